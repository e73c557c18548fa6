/*
 * On a broadcast, sets "popUpNeeded" to true in "LittleHandsPrefs" and brings up
 * AppsGridFragmentActivity. The flag is cleared again by TimerPopup once the right password is
 * entered.
 */
package com.belnetix.LittleHandsLite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class TimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				"LittleHandsPrefs", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean("popUpNeeded", true);
		editor.commit();

		Intent i = new Intent(context, AppsGridFragmentActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs NEW_TASK.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

	}

}
