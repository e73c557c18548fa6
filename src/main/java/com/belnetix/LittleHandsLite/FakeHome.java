package com.belnetix.LittleHandsLite;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second, normally disabled home activity. utils.startLauncherChooser enables it for a moment so
 * the system asks which home to use; if it is ever started, it just closes.
 */
public class FakeHome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
