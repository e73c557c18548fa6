package com.belnetix.LittleHandsLite;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Fired every 2 s by the alarm that AppsGridFragmentActivity sets. When an app that is not allowed
 * comes to the front, the grid is brought back.
 */
public class CheckTopActivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("LittleHandsPrefs",
				Context.MODE_PRIVATE);
		// After an exit the alarm may still fire once or twice; it must not bring the grid back.
		if (prefs.getBoolean("didExit", false)) {
			return;
		}
		boolean photoAllowed = prefs.getBoolean("LittlePhotographers", false);
		// Absent when no camera app was found.
		String cameraPackageName = intent.getStringExtra("cameraPackageName");

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return;
		}
		String topPackage = tasks.get(0).topActivity.getPackageName();

		if (topPackage.equals(context.getPackageName())) {
			return;
		}
		if (AppLab.get(context).getPackageNames().contains(topPackage)) {
			return;
		}
		// The camera is allowed only while Little Photographers is on.
		if (photoAllowed && topPackage.equals(cameraPackageName)) {
			return;
		}

		Intent i = new Intent(context, AppsGridFragmentActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
