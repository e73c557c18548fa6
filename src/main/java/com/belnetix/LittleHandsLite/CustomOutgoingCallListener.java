/*
 * Cancels outgoing calls to one fixed number by setting the broadcast's result data to null and
 * showing a toast; other numbers go through unchanged.
 */
package com.belnetix.LittleHandsLite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class CustomOutgoingCallListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// traps phone number
		
		
		if (intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER).toString().contentEquals("8009359935")) {
		// cancels the call
		setResultData(null);
		// The toast appears only when the call is cancelled.
		Toast.makeText(context, "This call is not Allowed",
		Toast.LENGTH_LONG).show();
	}
	}
	
 }
