/*
 * Hosts AppsGridFragment as the launcher screen and puts its menu actions behind a parent password
 * check. createFragment first checks whether this app is the default launcher. If not, it shows
 * LauncherTutorial; if so, it may show a help overlay and, when "startTheAlarm" is set, schedule a
 * repeating broadcast to CheckTopActivityReceiver and clear that flag. Menu items go through
 * VerifyPasswordPopUp before they open the add, delete or exit screens, and each of these ends the
 * process after starting. Focus changes collapse the status bar. Back is ignored, and power key
 * events are consumed when "powerDisabled" is set.
 */
package com.belnetix.LittleHandsLite;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belnetix.LittleHandsLite.LittlePhotographers.LittlePhotographersActvity;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

public class AppsGridFragmentActivity extends SingleFragmentActivity {
	/**
	 * One popup instance serves every menu tap, so arguments set for the photographer case stay on
	 * it for later taps.
	 */
	VerifyPasswordPopUp verifyPasswordPopUp =  new VerifyPasswordPopUp();
	boolean freeVersion;
	boolean photoAllowed;
	private boolean activityVisible;
	/**
	 * Static, assigned in createFragment and read in onOptionsItemSelected.
	 */
	static Tracker tracker;
	
	@Override
	protected Fragment createFragment() {
		tracker = ((PasswordClass) getApplication()).getTracker(PasswordClass.TrackerName.APP_TRACKER);
		boolean launcherSet = utils.isMyAppLauncherDefault(this);
		Log.d("Launcher", "Is it set? " + launcherSet);
		SharedPreferences prefs = getSharedPreferences("LittleHandsPrefs", MODE_PRIVATE);
		boolean addedApps = prefs.getBoolean("addedApps", false);
		boolean startTheAlarm = prefs.getBoolean("startTheAlarm", false);
		photoAllowed = prefs.getBoolean("LittlePhotographers", false);
		// The resource value "false" marks the paid build; any other value counts as free.
		if (getString(R.string.free_version).equals("false")) {
			freeVersion = false;
		} else {
			freeVersion = true;
		}
		if (!launcherSet) {
			// Portrait is forced before the tutorial; the alarm block below runs only when the
			// launcher is already set.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			LauncherTutorial launcherHelpPopup = new LauncherTutorial(); 
			FragmentManager fm = getFragmentManager();
			launcherHelpPopup.show(fm, "");
		} else {
			if (!addedApps) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				showHelpOverlay(R.layout.overlay_appsgridfragment);
				
		}
            // Picks the first activity that answers IMAGE_CAPTURE; when there is none, the
            // receiver gets no camera extra.
            if (startTheAlarm) {
			PackageManager packageManager = this.getPackageManager();
			Intent intentCam  = new Intent("android.media.action.IMAGE_CAPTURE");
		    List<ResolveInfo> listCam = packageManager.queryIntentActivities(intentCam, 0);
		    String cameraPackageName = "";
		    if (listCam.size() > 0) {
		           cameraPackageName = listCam.get(0).activityInfo.packageName;
		    }
		    
		    Calendar cal = Calendar.getInstance();
	        Intent intent = new Intent(getApplicationContext(), CheckTopActivityReceiver.class);

	        if (!cameraPackageName.equals(""))   {
	               intent.putExtra("cameraPackageName", cameraPackageName);  	
		    }	
	        // A fixed request code with FLAG_UPDATE_CURRENT means a later scheduling replaces this
	        // PendingIntent's extras instead of adding a second target.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, intent,PendingIntent.FLAG_UPDATE_CURRENT);
	        //intervals are in milliseconds   
	        AlarmManager am =(AlarmManager) getSystemService(ALARM_SERVICE);
	        
	        // Fires now and then every 2000 ms, waking the device; from API 19 the system may
	        // deliver repeating alarms inexactly.
	        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 2000 , pendingIntent);
	       
         SharedPreferences.Editor editor = getSharedPreferences("LittleHandsPrefs", MODE_PRIVATE).edit();
         // Clearing the flag keeps later launches from scheduling the alarm again.
         editor.putBoolean("startTheAlarm", false);
         editor.commit();
	            
	        }
		}	
		
		return new AppsGridFragment();

	}
	
	/**
	 * The overlay layout must contain coach_mark_master_view; tapping that view or outside the
	 * dialog dismisses it.
	 */
	public void showHelpOverlay(int overlayLayout) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(overlayLayout);
		dialog.setCanceledOnTouchOutside(true);
		View masterView = dialog.findViewById(R.id.coach_mark_master_view);
		masterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.show();
	}
	
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // Same choice as in the fragment: a window flag below Jelly Bean, a system UI flag from
	    // Jelly Bean on.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

		}	
	    
	    int currentApiVersion = android.os.Build.VERSION.SDK_INT;
	    
	    // Collapse the status bar through the hidden StatusBarManager API
	    try{
	        Object statusBarService = this.getSystemService("statusbar");
	        Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
	            
	        if(statusBarService != null){
	                
	           if(currentApiVersion<=Build.VERSION_CODES.JELLY_BEAN){
	        	   Method collapse = statusbarManager.getMethod("collapse");  
	                collapse.setAccessible(true);  
	                collapse.invoke(statusBarService);  
	            }
	           else {
	        	   Method collapsePanels = statusbarManager.getMethod("collapsePanels");
	                collapsePanels.setAccessible(true);
	                collapsePanels.invoke(statusBarService);
	            } 
	            
	        }
	    }
	    catch(Exception ex){

	    }
	}
	
	public void playSound() {
		SoundManager.play(R.raw.bottonclick);
	}
	
	public void alertDialogPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.allow_photos);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.okBtn,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		            }
		        });

		builder.show();
	}
	
	public void showUpgradePopup() {
		UpgradeAppPopup upgradeAppPopup = new UpgradeAppPopup();
		Bundle args = new Bundle();
		args.putInt("popupText", R.string.upgrade_popup);
		upgradeAppPopup.setArguments(args);
		FragmentManager fm = getFragmentManager();
		upgradeAppPopup.show(fm, "");
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item plays the click sound, whatever the password result.
		playSound();
	    if (item.getItemId() == R.id.menu_little_photographers) {
			tracker.send(new HitBuilders.EventBuilder().setCategory("LittleHands Events").setAction("Little Photographer started").build());
			photoAllowed = getSharedPreferences("LittleHandsPrefs", MODE_PRIVATE).getBoolean("LittlePhotographers", false);
			if (photoAllowed) {
				Intent intent = new Intent(this, LittlePhotographersActvity.class);
				startActivity(intent);
				// Reached only when the photographer preference is on, so the password popup below
				// is skipped for that case.
				android.os.Process.killProcess(android.os.Process.myPid());

			} else {
				 Bundle args = new Bundle();
				 // Marks the password request as coming from the photographer item.
				 args.putBoolean("littlePhotographer", true);
				 verifyPasswordPopUp.setArguments(args);

			}
			
	    
	    }
		// The result is read right after showing, so it depends on the state VerifyPasswordPopUp
		// holds at that moment.
		verifyPasswordPopUp.showPopUp(this); 
		boolean c = verifyPasswordPopUp.sendCheck();
	
			if (c) {
				switch (item.getItemId()) {
				case R.id.menu_item_add_app:
					// The free build caps the list at two apps: a list of 2 shows the upgrade
					// popup, a list of 1 opens AddAppsActivity with extra 1.
					if (freeVersion && AppLab.get(this).getPackageNames().size() == 2){
						showUpgradePopup();
						// activityVisible, set by onResume and onPause, decides whether the
						// process is ended after the upgrade popup.
						if (!activityVisible) {
							android.os.Process.killProcess(android.os.Process.myPid());

						}
					} else {
						Intent i = new Intent(this, AddAppsActivity.class);
						i.putExtra("numberOfAppsAdded", AppLab.get(this).getPackageNames().size());
						startActivity(i);
						android.os.Process.killProcess(android.os.Process.myPid());

				}
					break;
				case R.id.menu_item_delete_app:
					Intent j = new Intent(this, DeleteAppsActivity.class);
					startActivity(j);
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case R.id.menu_exit:
					
					Intent intent = new Intent(this, ExitActivity.class);
					startActivity(intent);
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
			}
				
			} else {
		        // On a failed check the menu is rebuilt and the item goes to the default handling.
		        supportInvalidateOptionsMenu();
		        return super.onOptionsItemSelected(item);
				
		    }
			return true;
	}
	
	/**
	 * Back never finishes this activity.
	 */
	@Override
	public void onBackPressed(){
	    // do nothing
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// The preference is read again for every key event, so a change applies at once.
		boolean powerDisabled = getSharedPreferences("LittleHandsPrefs", MODE_PRIVATE).getBoolean("powerDisabled", false);
		if (powerDisabled && event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            // Power with the preference on closes system dialogs and consumes the event; all other
            // keys go to the default dispatch.
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
            return true;
        } else {
        return super.dispatchKeyEvent(event);
        }
    }
	
	public void activityResumed() {
		activityVisible = true;
	}

	public void activityPaused() {
		activityVisible = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityPaused();

	}
	
	   @Override
	    public void onStart() {
	        super.onStart();
	        // Start and stop are reported to Google Analytics in pairs, following the activity
	        // lifecycle.
	        GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    }

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
