/*
 * Robolectric tests for the home grid activity. They cover the flag tile plus the white-listed
 * apps and what tapping each starts, including the Wi-Fi switch-off under "internetOff". They also
 * cover the back and power keys, the tutorial and help dialogs, and the watcher alarm set only as
 * the default home. The last part is the password-guarded parent menu, with its upgrade popup.
 * Settings go through the "LittleHandsPrefs" shared preferences and the TestSupport helpers.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.belnetix.LittleHandsLite.FunWithFlags.startPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

	static SharedPreferences prefs() {
		return TestSupport.context().getSharedPreferences("LittleHandsPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * Idles after setup so the loaded apps reach the grid before the test reads it.
	 */
	static AppsGridFragmentActivity home() throws Exception {
		AppsGridFragmentActivity activity = Robolectric.buildActivity(AppsGridFragmentActivity.class).setup().get();
		TestSupport.idle();
		return activity;
	}

	/** Picks a parent-menu item and, when given, types the password into the popup it shows. */
	static Intent menu(AppsGridFragmentActivity activity, int item, String password) throws Exception {
		shadowOf(activity).clickMenuItem(item);
		activity.getFragmentManager().executePendingTransactions();
		assertTrue(activity.verifyPasswordPopUp.getDialog().isShowing());
		if (password != null) {
			TestSupport.type(TestSupport.find(activity.verifyPasswordPopUp.getDialog().getWindow().getDecorView(), EditText.class), password);
		}
		TestSupport.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void gridShowsTheFlagTileThenTheWhiteListedAppsAndTapsStartThem() throws Exception {
		TestSupport.installApp("com.example.paint", "Paint");
		TestSupport.installApp("com.example.abc", "ABC");
		TestSupport.installApp("com.example.browser", "Browser");
		TestSupport.whiteList("com.example.paint", "com.example.abc");

		ActivityController<AppsGridFragmentActivity> controller = Robolectric.buildActivity(AppsGridFragmentActivity.class).setup();
		TestSupport.idle();
		// a rotation hands the loaded list to the grid again, which keeps a single flag tile
		AppsGridFragmentActivity activity = controller.recreate().get();
		TestSupport.idle();
		GridView grid = (GridView) activity.findViewById(android.R.id.list);
		ListAdapter adapter = grid.getAdapter();
		// Three items: the flag tile plus the two white-listed apps. Browser is installed but not
		// listed.
		assertEquals(3, adapter.getCount());
		assertEquals(activity.getString(R.string.guess_the_flag), ((App) adapter.getItem(0)).getLabel());
		assertEquals("ABC", ((App) adapter.getItem(1)).getLabel());
		assertEquals("Paint", ((App) adapter.getItem(2)).getLabel());

		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// With "internetOff" unset, starting ABC leaves Wi-Fi on.
		wifi.setWifiEnabled(true);
		grid.performItemClick(null, 1, 1);
		assertEquals("com.example.abc", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(wifi.isWifiEnabled());
		// Once "internetOff" is set, starting Paint also turns Wi-Fi off.
		prefs().edit().putBoolean("internetOff", true).commit();
		grid.performItemClick(null, 2, 2);
		assertEquals("com.example.paint", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(wifi.isWifiEnabled());
		// Position 0 is the flag tile, which opens the quiz instead of an app.
		grid.performItemClick(null, 0, 0);
		assertEquals(startPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backDoesNothingAndThePowerKeyIsConsumedOnlyWhenDisabled() throws Exception {
		AppsGridFragmentActivity activity = home();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		KeyEvent power = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER);
		// The power key passes through, not consumed, until "powerDisabled" is true.
		assertFalse(activity.dispatchKeyEvent(power));
		prefs().edit().putBoolean("powerDisabled", true).commit();
		assertTrue(activity.dispatchKeyEvent(power));
	}

	@Test
	public void notTheDefaultHomeShowsOnlyTheTutorialWhoseButtonOpensTheHomeChooser() throws Exception {
		// "startTheAlarm" is set, but this app is not the default home, so no alarm may be
		// scheduled.
		prefs().edit().putBoolean("startTheAlarm", true).commit();
		AppsGridFragmentActivity activity = home();
		AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		// The tutorial's button opens the system home chooser and disables the FakeHome component.
		tutorial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, chooser.getAction());
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(activity, FakeHome.class)));
	}

	@Test
	public void asDefaultHomeTheHelpShowsUntilAppsAreAddedAndTheAlarmIsSetOnRequest() throws Exception {
		// As default home, with no "addedApps", the coach-mark help shows and no alarm is set.
		TestSupport.makeDefaultHome();
		AppsGridFragmentActivity activity = home();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertNotNull(help.findViewById(R.id.coach_mark_master_view));
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertNull(shadowOf(am).getNextScheduledAlarm());

		// Registers a camera app for the image capture intent. The watcher alarm's intent is
		// checked below for its package name.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
		prefs().edit().putBoolean("addedApps", true).putBoolean("startTheAlarm", true).commit();
		home();
		// Shown dialogs add up within a test, so a count of 1 means the second home screen showed
		// no dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The watcher fires every 2000 ms, and "startTheAlarm" is cleared so the alarm is set only
		// once.
		assertEquals(2000, alarm.getIntervalMs());
		Intent check = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CheckTopActivityReceiver.class.getName(), check.getComponent().getClassName());
		assertEquals("com.example.camera", check.getStringExtra("cameraPackageName"));
		assertFalse(prefs().getBoolean("startTheAlarm", true));
	}

	@Test
	public void parentMenuOpensItsScreensOnlyAfterTheRightPassword() throws Exception {
		TestSupport.installApp("com.example.abc", "ABC");
		TestSupport.whiteList("com.example.abc");
		new PasswordClass().setPassword("1234");
		AppsGridFragmentActivity activity = home();

		// A wrong password starts nothing and shows the wrong-password toast.
		assertNull(menu(activity, R.id.menu_item_add_app, "9999"));
		assertEquals(activity.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
		// The right password itself starts nothing. The next pick, shown below without typing,
		// opens the screen.
		assertNull(menu(activity, R.id.menu_item_add_app, "1234"));

		Intent add = menu(activity, R.id.menu_item_add_app, null);
		assertEquals(AddAppsActivity.class.getName(), add.getComponent().getClassName());
		// The add screen is told one app is already added, matching the single white-listed app.
		assertEquals(1, add.getIntExtra("numberOfAppsAdded", -1));
		assertEquals(DeleteAppsActivity.class.getName(), menu(activity, R.id.menu_item_delete_app, null).getComponent().getClassName());
		assertEquals(ExitActivity.class.getName(), menu(activity, R.id.menu_exit, null).getComponent().getClassName());
	}

	@Test
	public void withTwoAppsTheFreeBuildShowsTheUpgradePopupInsteadOfTheAddScreen() throws Exception {
		// No app is installed here, but the upgrade popup still replaces the add screen.
		TestSupport.whiteList("com.example.abc", "com.example.paint");
		new PasswordClass().setPassword("1234");
		AppsGridFragmentActivity activity = home();
		menu(activity, R.id.menu_item_add_app, "1234");
		// After the unlock, picking add starts no activity, and an UpgradeAppPopup fragment is
		// present.
		assertNull(menu(activity, R.id.menu_item_add_app, null));
		assertTrue(activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpgradeAppPopup));
	}
}
