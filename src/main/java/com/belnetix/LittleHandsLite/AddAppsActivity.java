/*
 * Hosts the add-apps screen as a single fragment, records in shared preferences that the screen
 * was opened, and tells the fragment through static calls whether the screen is visible.
 */
package com.belnetix.LittleHandsLite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

public class AddAppsActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		//Remember that the add apps screen has been opened
		SharedPreferences settings = getSharedPreferences("LittleHandsPrefs", MODE_PRIVATE);
   		SharedPreferences.Editor edit = settings.edit(); 		  		
   		edit.putBoolean("addedApps", true);
   		// commit writes synchronously, so the addedApps flag is stored before the fragment is
   		// created.
   		edit.commit();

		return new AddAppsFragment();
	}
	
	@Override
	public void onBackPressed(){		
		Intent i = new Intent(this, AppsGridFragmentActivity.class);            
		startActivity(i);
		// Finishing removes this screen, so back from the grid does not return here.
		finish();	
    	
	}
	@Override
	protected void onResume() {
		super.onResume();
		AddAppsFragment.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AddAppsFragment.activityPaused();
	}


}
