/*
 * Hosts DeleteAppsFragment; Back starts AppsGridFragmentActivity and finishes this activity, so
 * the user returns to the app grid.
 */
package com.belnetix.LittleHandsLite;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class DeleteAppsActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		
		return new DeleteAppsFragment();
	}
		
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, AppsGridFragmentActivity.class);
		startActivity(i);
		finish(); 
	}

}
