package com.belnetix.LittleHandsLite.LittlePhotographers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belnetix.LittleHandsLite.PasswordClass;

/**
 * Decodes a picture file off the UI thread, sampled down by sampleSize, and shows it in the view.
 * With useCache the bitmap is taken from, or stored in, the app's memory cache under its path.
 */
public class LoadImage extends AsyncTask<Void, Void, Bitmap> {

	String path;
	boolean useCache;
	int sampleSize;
	ImageView view;

	public LoadImage(String path, boolean useCache, int sampleSize, ImageView view) {
		this.path = path;
		this.useCache = useCache;
		this.sampleSize = sampleSize;
		this.view = view;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		if (useCache) {
			Bitmap cached = PasswordClass.mMemoryCache.get(path);
			if (cached != null)
				return cached;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// a file that is not a picture decodes to null, which the cache cannot hold
		if (useCache && bitmap != null)
			PasswordClass.mMemoryCache.put(path, bitmap);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}
}
