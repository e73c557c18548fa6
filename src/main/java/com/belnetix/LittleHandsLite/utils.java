/*
 * Static helpers for leaving this launcher mode and for switching call blocking. appExit cancels
 * the pending TimerReceiver alarm, then calls backToAndroidLauncher. That method disables
 * AppsGridFragmentActivity as a component, unblocks outgoing calls, and opens either the store
 * page or the home screen. Call blocking works by enabling or disabling the
 * CustomOutgoingCallListener component. startLauncherChooser enables FakeHome only around one HOME
 * intent. isMyAppLauncherDefault asks the PackageManager for preferred activities of this package.
 */
package com.belnetix.LittleHandsLite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class utils {
	/**
	 * Holds the last Context given to appExit; nothing else in these helpers sets it.
	 */
	static Context context;

	public static void appExit(Context c, boolean fromUpgradePopup) {
		SharedPreferences prefs = c.getSharedPreferences("LittleHandsPrefs",
				Context.MODE_PRIVATE);
		prefs.getBoolean("internetOff", false);
		prefs.getBoolean("wifiOn", true);
		prefs.getBoolean("dataOn", true);

		context = c;

		// cancel the pending timer alarm
		Intent intent2 = new Intent(c.getApplicationContext(),
				TimerReceiver.class);
		// cancel only finds the alarm if this PendingIntent matches the scheduled one: same
		// component, request code 12341234 and matching extras-free intent.
		PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
				c.getApplicationContext(), 12341234, intent2, 0);

		AlarmManager alarmManager1 = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager1.cancel(pendingIntent1);

		backToAndroidLauncher(c, fromUpgradePopup);
	}

	public static void blockOutgoingCalls(Context a) {

		// retrieve the state of component enabled
		ComponentName component = new ComponentName(a.getApplicationContext(),
				CustomOutgoingCallListener.class);
		int status = a.getPackageManager().getComponentEnabledSetting(component);

		// if state is different from COMPONENT_ENABLED_STATE_ENABLED
		if (status != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {

			// enable the listener so it blocks outgoing calls
			Log.d("LittleHands", "Outgoing calls are allowed. Blocking them now.");
			// DONT_KILL_APP keeps this app's process running while its component state changes.
			a.getApplicationContext().getPackageManager()
					.setComponentEnabledSetting(
							component,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
		}

	}

	public static void unblockOutgoingCalls(Context a) {

		// retrieve the state of component enabled
		ComponentName component = new ComponentName(a.getApplicationContext(),
				CustomOutgoingCallListener.class);
		int status = a.getPackageManager().getComponentEnabledSetting(component);

		// if state is enabled
		if (status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {

			// disable the listener so outgoing calls go through
			Log.d("LittleHands", "Outgoing calls are blocked. Unblocking them now.");
			a.getApplicationContext()
					.getPackageManager()
					.setComponentEnabledSetting(
							component,
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
		} else
			Log.d("LittleHands", "Outgoing call are allowed. Receiver state: " + status);

	}

	public static void startLauncherChooser(Context c) {
		PackageManager p = c.getPackageManager();
		ComponentName cN = new ComponentName(c, FakeHome.class);
		// FakeHome is a HOME candidate only while startActivity resolves the intent just below,
		// and it is disabled again right after.
		p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		c.startActivity(selector);

		p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static void backToAndroidLauncher(Context c, boolean fromUpgradePopup) {
		PackageManager pm2 = c.getPackageManager();
		ComponentName cN = new ComponentName(c, AppsGridFragmentActivity.class);
		// Disabling AppsGridFragmentActivity happens before the store page or home screen is
		// started, so the HOME intent below is resolved without it.
		pm2.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		unblockOutgoingCalls(c);
		
		// true opens the store listing for the LittleHands package; false starts the HOME intent
		// as a new task.
		if (fromUpgradePopup) {
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=com.belnetix.LittleHands"));
			c.startActivity(intent1);
		} else {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(homeIntent);
		}
	}

	public static boolean isMyAppLauncherDefault(Context c) {
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);

		final List<IntentFilter> filters = new ArrayList<IntentFilter>();
		filters.add(filter);

		final String myPackageName = c.getPackageName();
		final List<ComponentName> activities = new ArrayList<ComponentName>();
		final PackageManager packageManager = c.getPackageManager();

		// getPreferredActivities fills both lists with the preferred entries recorded for this
		// package. The result is true when at least one activity comes back, and the prefilled
		// HOME filter stays as the first list element.
		packageManager.getPreferredActivities(filters, activities, myPackageName);

		if (activities != null && activities.size() > 0)
			return true;

		return false;

	}
}
