/*
 * Front screen of the picture-taking section: one button launches the system camera to save a
 * timestamped JPEG into the shared pictures folder, and the other opens PictureExplorerActivity
 * and finishes this screen. Each successful capture returns through onActivityResult, which starts
 * the camera again, so shooting continues until the camera returns a non-OK result. The options
 * menu and back key lead to the home grid or the settings password popup, or take an exit path
 * gated by VerifyPasswordPopUp.sendCheck. onStart and onStop report visibility to Google
 * Analytics.
 */
package com.belnetix.LittleHandsLite.LittlePhotographers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.belnetix.LittleHandsLite.AppsGridFragmentActivity;
import com.belnetix.LittleHandsLite.ExitActivity;
import com.belnetix.LittleHandsLite.PasswordClass;
import com.belnetix.LittleHandsLite.R;
import com.belnetix.LittleHandsLite.SoundManager;
import com.belnetix.LittleHandsLite.VerifyPasswordPopUp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LittlePhotographersActvity extends Activity {
	
	/**
	 * Request code that ties startActivityForResult in startCamera to the check in
	 * onActivityResult.
	 */
	private static final int CAMERA_REQUEST = 1888; 
	VerifyPasswordPopUp verifyPasswordPopUp = new VerifyPasswordPopUp();
	ImageButton camera_button, pics_button;
	Tracker tracker;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.little_photographers);
		// The application object must be a PasswordClass, or this cast throws when the screen is
		// created.
		tracker = ((PasswordClass) getApplication()).getTracker(
				PasswordClass.TrackerName.APP_TRACKER);
		//set up the camera button
		camera_button = (ImageButton) findViewById(R.id.camera_button);
		camera_button.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View view) {
	        	//play button click sound
	        	SoundManager.play(R.raw.bottonclick);
	            // Checks for the camera feature before building the capture intent; without a
	            // camera the user only sees a toast.
	            if (getPackageManager().hasSystemFeature(
	                        PackageManager.FEATURE_CAMERA)){

	                  startCamera();
	            }else{
	                  Toast.makeText(getApplicationContext(), "No camera on this device", Toast.LENGTH_LONG).show();
	            }

	        }
		});
		pics_button = (ImageButton) findViewById(R.id.pics_button);
		pics_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SoundManager.play(R.raw.bottonclick);
				Intent intent = new Intent(LittlePhotographersActvity.this, PictureExplorerActivity.class);
	            startActivity(intent);
	            // This screen is finished, so the explorer's back handler starts a fresh instance
	            // of it rather than returning to this one.
	            finish();
			}
          });
	} 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Cancelling the camera gives a non-OK result, which is what ends the capture loop.
		  if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
		         startCamera();
		  }
	}
	
	public void startCamera(){
		// format to get the current date and time
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The pattern yields fourteen digits with one-second resolution, so two captures in the
        // same second get the same name and the later file replaces the earlier.
        String date = dateFormat.format(new Date());
        // name the picture with the current date and time
        String filename = "Picture_" + date + ".jpg";
        // create a file with the directory and pass the file name to the constructor
        Log.d("Directory Camera", fileUtils.getDirectory(getApplicationContext()) + File.separator + PictureExplorerActivity.folderName);
        // Same folder the explorer lists; that folder is created by the explorer's mkdirs call,
        // not here.
        File file = new File(fileUtils.getDirectory(getApplicationContext()) + File.separator + PictureExplorerActivity.folderName, filename); 

        //opens Camera App
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file URI in EXTRA_OUTPUT makes the camera app write the full image straight to that
        // path instead of returning it in the intent.
        Uri uriSavedImage = Uri.fromFile(file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.little_photographers_main_screen_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SoundManager.play(R.raw.bottonclick);
		int id = item.getItemId();
		if (id == R.id.menu_item_return_home) {
			Intent i = new Intent(this,
					AppsGridFragmentActivity.class);
			startActivity(i);
			// kill the process
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		} else {
			if (item.getItemId() == R.id.menu_item_settings) {
				verifyPasswordPopUp.showPopUp(this);
			}
			// sendCheck is queried for every item except home, including right after the settings
			// popup is shown. Only the exit item acts on its result.
			boolean c = verifyPasswordPopUp.sendCheck();
			if (c) {
				if (id == R.id.menu_exit) {
					setContentView(R.layout.splash_screen_exit);
	            	// The didExit flag is committed to LittleHandsPrefs before ExitActivity is
	            	// launched.
	            	SharedPreferences sharedPref = getSharedPreferences("LittleHandsPrefs", MODE_PRIVATE);
	    			SharedPreferences.Editor edit = sharedPref.edit();
			        edit.putBoolean("didExit", true);
			        edit.commit();
			        Intent intent = new Intent(this, ExitActivity.class);
	 	            startActivity(intent);
	 	            finish();
				}
			}
		}
		// Every item except home, whether or not handled above, falls through to the default
		// handling.
		return super.onOptionsItemSelected(item);

	}

	 @Override
     protected void onPause() {
		     super.onPause();
     }
	 
	 @Override
	    public void onStart() {
	        super.onStart();
	        GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    }
	 
	 @Override
		public void onBackPressed() {
				
				// Back goes to the home grid and finishes this screen without killing the process.
				Intent i = new Intent(this, AppsGridFragmentActivity.class);
				startActivity(i);
				finish();
		}
	
}
