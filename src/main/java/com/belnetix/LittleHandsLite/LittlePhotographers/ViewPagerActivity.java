/*
 * Shows a set of image files full screen in a swipeable pager, starting at the page index passed
 * in the launching intent, and lets the user delete the shown image or go back to the picture
 * explorer. The path list is kept in a static field so the static nested adapter can read it. Both
 * the page count and each page load go through that list, so it must be set in onCreate before the
 * adapter is attached. Deleting an image removes its file, its cache entry and its list entry,
 * then relaunches this activity or, for the last image, opens the explorer.
 */
package com.belnetix.LittleHandsLite.LittlePhotographers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belnetix.LittleHandsLite.PasswordClass;
import com.belnetix.LittleHandsLite.R;
import com.belnetix.LittleHandsLite.SoundManager;

import java.io.File;
import java.util.ArrayList;

public class ViewPagerActivity extends Activity {

	/**
	 * Static so that TouchImageAdapter, a static nested class, can reach it; every instance of
	 * this activity shares the same list.
	 */
	static ArrayList<String> filepath;
	ExtendedViewPager mViewPager;
	TouchImageAdapter touchImageAdapter;
	int position;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		Intent intent = getIntent();
		filepath = intent.getStringArrayListExtra("filepath");
		Bundle extras = intent.getExtras();
		// Index of the page to show first; for example, 3 opens the fourth path in the list.
		position = extras.getInt("position");
		touchImageAdapter = new TouchImageAdapter(getApplicationContext());
		mViewPager.setAdapter(touchImageAdapter);
		mViewPager.setCurrentItem(position);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.little_photographers_view_image_menu, menu);
		return true;
	}

	// Handle item selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SoundManager.play(R.raw.bottonclick);
		if (item.getItemId() == R.id.menu_delete_photo) {
			Log.d("LittlePhotographers", "Before delete. Position: " + mViewPager.getCurrentItem() + "Count: " + filepath.size());
			deleteImagePopup();
		}  else if (item.getItemId() == R.id.menu_item_return_to_folder) {
			toPictureExplorer();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void deleteImagePopup(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.delete_image);
		alertDialog.setCancelable(true);
		
		alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				//if there is more than 1 image in current projects
				SoundManager.play(R.raw.bottonclick);
				Log.d("LittlePhotographers", "Position: " + position + "Count: " + filepath.size());
				// With two or more images, something is still left to show after the deletion, so
				// the activity finishes and relaunches itself with its own intent. With only one
				// image, the list would be empty, so the explorer opens instead.
				if(filepath.size() >1){
							deleteImage(mViewPager.getCurrentItem());
				//notify chance in data contained in adapter
				touchImageAdapter.notifyDataSetChanged();

				//remove activity
				finish();
				
				//start a new instance of activity so that exit return to PictureExplorer is seamless
				startActivity(getIntent());
				} else {
					deleteImage(mViewPager.getCurrentItem());
					Intent intent = new Intent(getApplicationContext(), PictureExplorerActivity.class);
					//start a new instance of activity so that exit return to PictureExplorer is seamless
					startActivity(intent);
					
					//remove activity
					finish();
				}
				
			}
		});
		
		alertDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				//cancel dialog
				SoundManager.play(R.raw.bottonclick);
				dialog.cancel();
				
			}
		});
		
		alertDialog.show();
	}

	/**
	 * Deletes the file on disk, drops the cache entry keyed by the same path, then removes the
	 * path from the list. The list removal must come last because the two earlier steps read the
	 * path from the list at this index. Any exception, such as an out-of-range index, is logged
	 * and stops the work at the step that failed.
	 */
	public void deleteImage(int position){
		try {
			/*Get the current image and delete it*/
			File tempFile = new File(filepath.get(position));
			tempFile.delete();
			//delete from cache
			PasswordClass.mMemoryCache.remove(filepath.get(position));
			//remove image at current position from arraylist
			filepath.remove(position);
		} catch (Exception e) {
			Log.d("tag", e.getMessage());
		}	
	}
	
	public void toPictureExplorer(){
		Intent intent = new Intent(ViewPagerActivity.this, PictureExplorerActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Back goes to the explorer the same way the menu item does: it starts the explorer and
	 * finishes this activity instead of returning to the previous screen.
	 */
	public void onBackPressed(){
		toPictureExplorer();
	}
	
	static class TouchImageAdapter extends PagerAdapter {
		
		Context context;

		public TouchImageAdapter(Context context) {
			//set context
			this.context = context;
		}

		@Override
		public int getCount() {
			//return number of images
			return filepath.size();
		}

		/**
		 * Builds a new zoomable view for each page and starts LoadImage for that page's path. The
		 * view is added to the container at full size right away and returned as the page's key
		 * object.
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView img = new TouchImageView(container.getContext());
			LoadImage loadImage = new LoadImage(filepath.get(position), false, 2, img);
			loadImage.execute();
			
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, because instantiateItem returns the view.
			return view == object;
		}
	}
}
