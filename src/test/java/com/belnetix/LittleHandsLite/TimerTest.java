/*
 * Tests the timer in two stages. The first sets 30 minutes by touching the dial, then follows the
 * resulting intent into the setup screen. The second fires the timer receiver directly, then opens
 * the home grid it starts. On the grid, a time-up popup that cannot be cancelled accepts only the
 * stored password, which closes it and clears the `popUpNeeded` flag.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

	@Test
	public void thirtyMinutesOnTheDialReachTheSetupScreen() {
		new PasswordClass().setPassword("1234");
		// `visible()` lays the dial out, so its width and height are usable as touch coordinates.
		TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().visible().get();
		HoloCircleSeekBar dial = TestSupport.find(timer.getWindow().getDecorView(), HoloCircleSeekBar.class);
		assertTrue(dial.getHeight() > 0);
		// 30 of 60 minutes is half a turn from 12 o'clock: straight below the centre.
		long now = SystemClock.uptimeMillis();
		MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				dial.getWidth() / 2f, dial.getHeight() * 0.75f, 0);
		dial.dispatchTouchEvent(touch);
		// The set button starts the setup screen, carrying the checked flag and the chosen
		// minutes.
		timer.findViewById(R.id.setTimerButton).performClick();

		Intent next = shadowOf(timer).getNextStartedActivity();
		assertEquals(SetUpPageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("timerChecked", false));
		assertEquals(30, next.getIntExtra("timerMinutes", 0));

		// Building the setup screen from that very intent shows that the extras are read: the box
		// is checked and the label mentions 30.
		SetUpPageActivity setup = Robolectric.buildActivity(SetUpPageActivity.class, next).setup().get();
		assertTrue(((CheckBox) setup.findViewById(R.id.timerCheckBox)).isChecked());
		assertTrue(((TextView) setup.findViewById(R.id.timertextid)).getText().toString().contains("30"));
	}

	@Test
	public void timeUpShowsAPopupThatOnlyThePasswordCloses() throws Exception {
		new PasswordClass().setPassword("1234");
		// Stores an empty white list, so the grid loads no apps left over from an earlier test.
		TestSupport.whiteList();
		Context context = TestSupport.context();
		// The receiver runs with an empty intent; it sets `popUpNeeded` and starts the grid from
		// the application context.
		new TimerReceiver().onReceive(context, new Intent());
		SharedPreferences prefs = context.getSharedPreferences("LittleHandsPrefs", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("popUpNeeded", false));
		// The start came from the application, not from an activity, so it is read from the
		// application's shadow.
		Intent grid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppsGridFragmentActivity.class.getName(), grid.getComponent().getClassName());

		AppsGridFragmentActivity activity = Robolectric.buildActivity(AppsGridFragmentActivity.class, grid).setup().get();
		// Lets the grid's background loading finish before the fragment's popup is inspected.
		TestSupport.idle();
		AppsGridFragment fragment = (AppsGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		TimerPopup popup = fragment.timerPopup;
		assertFalse(popup.isCancelable());
		AlertDialog dialog = (AlertDialog) popup.getDialog();
		assertTrue(dialog.isShowing());
		// The dialog's custom view is the password input itself.
		TextView input = (TextView) shadowOf(dialog).getView();

		// A wrong four-character password shows a toast and leaves both the dialog and the flag in
		// place.
		TestSupport.type(input, "4321");
		assertEquals(activity.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertTrue(prefs.getBoolean("popUpNeeded", false));

		TestSupport.type(input, "1234");
		// Idling delivers the work that dismisses the dialog and clears the flag.
		TestSupport.idle();
		assertFalse(dialog.isShowing());
		assertFalse(prefs.getBoolean("popUpNeeded", true));
	}
}
