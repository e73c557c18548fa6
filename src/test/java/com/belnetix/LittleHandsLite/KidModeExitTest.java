/*
 * Robolectric tests for leaving kid mode and guarding it. They cover the top-activity watcher
 * receiver, which brings the grid back over unlisted apps. They also cover ExitActivity and the
 * store-page upgrade exit, which finish after a delay: waitForExit polls for them. Boot handling
 * is covered too, since home is given back only when this app is the default home. The last part
 * is the outgoing-call blocker, tested with ordered broadcasts.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KidModeExitTest {
	Context c = TestSupport.context();
	SharedPreferences prefs = c.getSharedPreferences("LittleHandsPrefs", Context.MODE_PRIVATE);
	/**
	 * The home grid component. The exit paths must leave it disabled.
	 */
	ComponentName grid = new ComponentName(c, AppsGridFragmentActivity.class);

	/**
	 * Fakes a single running task whose top activity is in package top. Runs the receiver directly
	 * with the camera package as an extra, then returns the activity it started, or null.
	 */
	private Intent watch(String top, String camera) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(top, top + ".Main");
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		new CheckTopActivityReceiver().onReceive(c, new Intent().putExtra("cameraPackageName", camera));
		return shadowOf((Application) c).getNextStartedActivity();
	}

	/** Idles the main looper until StopAlarmAsync (2 s) has started an activity, at most 10 s. */
	private static Intent waitForExit() throws Exception {
		// 200 rounds of 50 ms give the 10 s limit. Each round runs the main looper so posted work
		// can start the activity.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf((Application) TestSupport.context()).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void watcherBringsTheGridBackOnlyOverAppsNotAllowed() throws Exception {
		TestSupport.whiteList("com.example.paint");
		Intent back = watch("com.example.browser", "com.example.camera");
		assertEquals(AppsGridFragmentActivity.class.getName(), back.getComponent().getClassName());
		// The receiver starts the grid from a non-activity context, which on Android needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(watch("com.example.paint", "com.example.camera"));
		// The camera is not white-listed, so it is sent back to the grid unless
		// "LittlePhotographers" is set.
		assertNotNull(watch("com.example.camera", "com.example.camera"));
		prefs.edit().putBoolean("LittlePhotographers", true).commit();
		assertNull(watch("com.example.camera", "com.example.camera"));
		prefs.edit().putBoolean("didExit", true).commit();
		// Once "didExit" is set, the watcher starts nothing, even over an unlisted app.
		assertNull(watch("com.example.browser", "com.example.camera"));
	}

	@Test
	public void exitRestoresWifiCancelsAlarmsAndGoesHome() throws Exception {
		// Wi-Fi is off while "internetOff" and "wifiOn" are set, so exit must turn it back on.
		prefs.edit().putBoolean("internetOff", true).putBoolean("wifiOn", true).commit();
		WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		AlarmManager alarms = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// Schedules a repeating watcher alarm and a one-shot timer alarm. The test expects no
		// scheduled alarm to be left after the exit.
		alarms.setRepeating(AlarmManager.RTC_WAKEUP, 0, 2000, PendingIntent.getBroadcast(c, 234324243,
				new Intent(c, CheckTopActivityReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
		alarms.set(AlarmManager.RTC_WAKEUP, 0, PendingIntent.getBroadcast(c, 12341234,
				new Intent(c, TimerReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
		// Enables the grid and the call blocker, so the test can see exit disable both.
		c.getPackageManager().setComponentEnabledSetting(grid, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
		utils.blockOutgoingCalls(c);

		Robolectric.buildActivity(ExitActivity.class).setup();
		Intent home = waitForExit();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(wifi.isWifiEnabled());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, c.getPackageManager().getComponentEnabledSetting(grid));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, c.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(c, CustomOutgoingCallListener.class)));
	}

	@Test
	public void upgradeButtonExitsToTheStorePage() throws Exception {
		AppsGridFragmentActivity activity = Robolectric.buildActivity(AppsGridFragmentActivity.class).setup().get();
		c.getPackageManager().setComponentEnabledSetting(grid, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
		activity.showUpgradePopup();
		activity.getFragmentManager().executePendingTransactions();
		while (shadowOf(activity).getNextStartedActivity() != null);
		// The loop above drains the activities started during setup, so waitForExit sees only the
		// one the upgrade button starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent store = waitForExit();
		assertTrue(prefs.getBoolean("didExit", false));
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The upgrade exit sets "didExit", views this store page and disables the grid.
		assertEquals("https://play.google.com/store/apps/details?id=com.belnetix.LittleHands", store.getDataString());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, c.getPackageManager().getComponentEnabledSetting(grid));
	}

	@Test
	public void bootHandsHomeBackOnlyWhenThisAppIsTheDefaultHome() {
		// This app is not the default home yet, so a boot starts nothing.
		new RebootExitService().onReceive(c, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf((Application) c).getNextStartedActivity());

		// As default home, a boot starts the home intent and disables the grid and the call
		// listener.
		TestSupport.makeDefaultHome();
		utils.blockOutgoingCalls(c);
		new RebootExitService().onReceive(c, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(shadowOf((Application) c).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, c.getPackageManager().getComponentEnabledSetting(grid));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, c.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(c, CustomOutgoingCallListener.class)));
	}

	@Test
	public void blockedCallsCancelOnlyTheListedNumber() throws Exception {
		utils.blockOutgoingCalls(c);
		// A null result means a receiver cancelled the call. Any other number keeps its data.
		assertNull(call("8009359935"));
		assertEquals("5551234", call("5551234"));
	}

	private String call(String number) throws Exception {
		// "unset" stays only if the final receiver never runs.
		final String[] result = {"unset"};
		c.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
				null, new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {
						result[0] = getResultData();
					}
				}, null, Activity.RESULT_OK, number, null);
		// Runs the queued broadcast delivery before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}
}
