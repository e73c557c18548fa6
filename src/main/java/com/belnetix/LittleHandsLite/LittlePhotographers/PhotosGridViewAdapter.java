package com.belnetix.LittleHandsLite.LittlePhotographers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;

import java.util.ArrayList;

public class PhotosGridViewAdapter extends BaseAdapter {

	Context context;
	// The activity's own list: it removes deleted paths from it and calls notifyDataSetChanged.
	ArrayList<String> paths;
	String[] names;

	public PhotosGridViewAdapter(Context context, ArrayList<String> paths, String[] names) {
		this.context = context;
		this.paths = paths;
		this.names = names;
	}

	@Override
	public int getCount() {
		// null when the picture folder is not a directory
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Thumbnail imageView;
		if (convertView == null) {
			imageView = new Thumbnail(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (Thumbnail) convertView;
			imageView.setImageBitmap(null);
		}
		// thumbnails go through the memory cache, sampled down to a quarter
		new LoadImage(paths.get(position), true, 4, imageView).execute();
		return imageView;
	}

	/** A square thumbnail that is tinted while it is checked in the multi-select grid. */
	static class Thumbnail extends ImageView implements Checkable {
		boolean checked;

		Thumbnail(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// as tall as the column is wide
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
			if (checked)
				setColorFilter(0x8033B5E5, PorterDuff.Mode.SRC_ATOP);
			else
				clearColorFilter();
		}

		public boolean isChecked() {
			return checked;
		}

		public void toggle() {
			setChecked(!checked);
		}
	}
}
