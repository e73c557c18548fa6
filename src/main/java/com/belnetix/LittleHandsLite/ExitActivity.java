package com.belnetix.LittleHandsLite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the exit splash screen while StopAlarmAsync stops the alarm and leaves for the home
 * screen.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_exit);
		new StopAlarmAsync(this, false).execute();
	}
}
