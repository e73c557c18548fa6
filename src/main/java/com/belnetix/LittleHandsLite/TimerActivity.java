package com.belnetix.LittleHandsLite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts TimerFragment, which puts the circular seek bar in as the content view and lays its set
 * button over it.
 */
public class TimerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the content frame, so the fragment's button view sits above the seek bar.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new TimerFragment()).commit();
		}
	}

}
