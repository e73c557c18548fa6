package com.belnetix.LittleHandsLite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/******************************************
 * Reboot receiver - goes back to the Android
 * launcher if this app is the default launcher.
 *****************************************/
public class RebootExitService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Reboot","Received a reboot");
		// On each received broadcast, hands control back to the Android launcher only when this
		// app is the default launcher.
		boolean isDefault = utils.isMyAppLauncherDefault(context);
		Log.d("Launcher","Is it set? " + isDefault);
		if (isDefault) {
			utils.backToAndroidLauncher(context, false);
		}
	}

}
