/*
 * Builds an upgrade prompt whose message is a string resource id passed in the arguments. Choosing
 * upgrade switches the activity to the exit splash layout and writes "didExit" = true to
 * "LittleHandsPrefs". It then runs StopAlarmAsync with true. Cancel does nothing beyond the
 * dialog's default close.
 */
package com.belnetix.LittleHandsLite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class UpgradeAppPopup extends DialogFragment implements
		android.view.View.OnClickListener {

	public boolean checkboxInternet = false;
	public boolean checkboxDataInternet = false;
	public int popupText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// getArguments() must be non-null here. Missing keys read as false or 0.
		checkboxInternet = getArguments().getBoolean("internetOff");
		checkboxDataInternet = getArguments().getBoolean("dataDisabled");
		// popupText is used as a resource id in setText(int), so a missing value of 0 would not
		// resolve to a string.
		popupText = getArguments().getInt("popupText");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		TextView text = new TextView(getActivity());
		text.setText(popupText);
		text.setTextSize(20.0f);
		text.setGravity(Gravity.CENTER_HORIZONTAL);

		builder.setTitle(R.string.upgrade_title);
		builder.setIcon(R.drawable.ic_action_warning);
		builder.setView(text)
				.setPositiveButton(R.string.upgrade_to_paid_version,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The layout is swapped before the preference is written and the
								// async task starts, so the exit screen shows while that work
								// runs.
								getActivity().setContentView(
										R.layout.splash_screen_exit);
								SharedPreferences sharedpreferences = getActivity()
										.getSharedPreferences(
												"LittleHandsPrefs",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedpreferences
										.edit();

								editor.putBoolean("didExit", true);
								editor.commit();

								new StopAlarmAsync(getActivity(), true)
										.execute();
							}
						})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					// Left empty: AlertDialog already dismisses itself when a button is pressed.
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				})

		;

		return builder.create();
	}

	@Override
	public void onClick(View v) {

	}

}
