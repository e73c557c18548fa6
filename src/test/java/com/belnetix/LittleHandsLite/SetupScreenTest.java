/*
 * Exercises the setup screen under Robolectric. Each test builds the activity with `open`, clicks
 * its views or menu items, and then checks what the screen left behind: shared preferences,
 * component enabled states, the scheduled alarm, the next started activity, dialogs and toasts.
 * `state` reads a component's enabled setting from the package manager. Before each test, "1234"
 * is stored as the password, which gives the password field and the change-password dialog a known
 * starting value.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {

	/**
	 * Runs before every test; the password-field and change-password tests compare against this
	 * stored "1234".
	 */
	@Before
	public void storePassword() {
		new PasswordClass().setPassword("1234");
	}

	/**
	 * `setup()` drives the activity through its whole start-up lifecycle, so its views exist and
	 * are clickable when this returns.
	 */
	private static SetUpPageActivity open(Intent intent) {
		return Robolectric.buildActivity(SetUpPageActivity.class, intent).setup().get();
	}

	/**
	 * Returns one of the COMPONENT_ENABLED_STATE_* constants; a component whose setting was never
	 * changed reports DEFAULT, not ENABLED.
	 */
	private static int state(Class<?> component) {
		Context c = TestSupport.context();
		return c.getPackageManager().getComponentEnabledSetting(new ComponentName(c, component));
	}

	@Test
	public void lockSavesTheChoicesSetsTheTimerAndStartsTheGrid() {
		// These are the same extras the timer screen sends: a checked timer of 30 minutes.
		Intent intent = new Intent().putExtra("timerChecked", true).putExtra("timerMinutes", 30);
		SetUpPageActivity activity = open(intent);
		// The boxes are clicked before the lock button because the lock saves the boxes' current
		// states.
		activity.findViewById(R.id.little_photo_id).performClick();
		activity.findViewById(R.id.powerButtonCheckBox).performClick();
		activity.findViewById(R.id.toggleButton).performClick();

		SharedPreferences prefs = activity.getSharedPreferences("LittleHandsPrefs", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("LittlePhotographers", false));
		assertTrue(prefs.getBoolean("powerDisabled", false));
		// Each default is the opposite of the expected value, so the assertion fails if lock wrote
		// nothing under the key. The boxes not clicked keep phone calls and internet off, data off
		// and wifi on.
		assertFalse(prefs.getBoolean("allowPhoneCalls", true));
		assertFalse(prefs.getBoolean("internetOff", true));
		assertFalse(prefs.getBoolean("dataOn", true));
		assertTrue(prefs.getBoolean("wifiOn", false));
		assertTrue(prefs.getBoolean("startTheAlarm", false));
		assertFalse(prefs.getBoolean("didExit", true));
		// Locking enables both the home grid and the outgoing-call listener, then starts the grid.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(AppsGridFragmentActivity.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(CustomOutgoingCallListener.class));
		assertEquals(AppsGridFragmentActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(TimerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// 30 min × 60 s × 1000 ms = 1,800,000 ms ahead; the 5000 ms tolerance absorbs the time
		// between scheduling and this check.
		assertEquals(30 * 60 * 1000L, alarm.triggerAtTime - System.currentTimeMillis(), 5000);
	}

	@Test
	public void reopeningRestoresTheBoxesSavedByLock() {
		SetUpPageActivity activity = open(new Intent());
		activity.findViewById(R.id.checkBoxAllowPhoneCalls).performClick();
		activity.findViewById(R.id.little_photo_id).performClick();
		activity.findViewById(R.id.toggleButton).performClick();
		// With phone calls allowed, lock leaves the call listener not enabled.
		assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(CustomOutgoingCallListener.class));

		// A second activity reads the same preferences, so its boxes show what the first one saved
		// at lock.
		SetUpPageActivity again = open(new Intent());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxAllowPhoneCalls)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.little_photo_id)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.powerButtonCheckBox)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.timerCheckBox)).isChecked());
	}

	@Test
	public void passwordFieldTellsCorrectOrIncorrectAndClears() {
		SetUpPageActivity activity = open(new Intent());
		TextView field = (TextView) activity.findViewById(R.id.eT);
		TextView result = (TextView) activity.findViewById(R.id.hiddenTextView);
		// After the fourth typed character, the result text shows the verdict and the field is
		// emptied, ready for the next attempt.
		TestSupport.type(field, "1234");
		assertEquals(activity.getString(R.string.correct), result.getText().toString());
		assertEquals("", field.getText().toString());
		TestSupport.type(field, "1243");
		assertEquals(activity.getString(R.string.incorrect), result.getText().toString());
		assertEquals("", field.getText().toString());
	}

	@Test
	public void eachHelpIconOpensItsOverlayAndATapClosesIt() {
		SetUpPageActivity activity = open(new Intent());
		// Parallel arrays: the icon at index i must open the overlay showing the text at index i.
		int[] icons = {R.id.dpchelp, R.id.dihelp, R.id.dpbhelp, R.id.lphelp, R.id.sthelp};
		int[] texts = {R.string.phonecallshelp, R.string.internettutorial, R.string.disablepwerhelp,
				R.string.help_little_photographers, R.string.help_set_timer};
		for (int i = 0; i < icons.length; i++) {
			activity.findViewById(icons[i]).performClick();
			Dialog overlay = ShadowDialog.getLatestDialog();
			assertTrue(overlay.isShowing());
			assertEquals(activity.getString(texts[i]), ((TextView) overlay.findViewById(R.id.helptext)).getText().toString());
			// A tap anywhere on the overlay's master view dismisses it.
			overlay.findViewById(R.id.coach_mark_master_view).performClick();
			assertFalse(overlay.isShowing());
		}
	}

	@Test
	public void changePasswordKeepsTheOldOnMismatchAndStoresAMatch() {
		SetUpPageActivity activity = open(new Intent());
		shadowOf(activity).clickMenuItem(R.id.menu_item_change_password);
		// The menu shows the dialog through a fragment transaction, which runs only when pending
		// transactions are executed.
		activity.getFragmentManager().executePendingTransactions();
		Dialog popup = ShadowDialog.getLatestDialog();
		TestSupport.type((TextView) popup.findViewById(R.id.newPasswordEdit), "5678");
		TextView retype = (TextView) popup.findViewById(R.id.retypePassEdit);
		// A mismatched retype shows the toast and leaves the stored password as it was.
		TestSupport.type(retype, "5679");
		assertEquals(activity.getString(R.string.notsamepassword), ShadowToast.getTextOfLatestToast());
		assertEquals("1234", new PasswordClass().getPassword());
		// `type` appends, so this step expects the retype field to be empty again after the
		// mismatch.
		TestSupport.type(retype, "5678");
		assertEquals("5678", new PasswordClass().getPassword());
		// A matching retype both stores the new password and closes the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void freeBuildTimerBoxShowsTheUpgradePopupAndStaysUnchecked() {
		SetUpPageActivity activity = open(new Intent());
		CheckBox timer = (CheckBox) activity.findViewById(R.id.timerCheckBox);
		// In this build, clicking the timer box opens the upgrade popup instead of the timer
		// screen, and the box is left unchecked.
		timer.performClick();
		activity.getFragmentManager().executePendingTransactions();
		assertFalse(timer.isChecked());
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		// The popup's custom view is a single `TextView` holding the upgrade message.
		assertEquals(activity.getString(R.string.upgrade_popup_timer), ((TextView) shadowOf(popup).getView()).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
