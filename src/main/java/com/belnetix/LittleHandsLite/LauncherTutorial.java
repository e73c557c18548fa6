package com.belnetix.LittleHandsLite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shown while this app is not the default home: asks the parent to choose it as home ("Always").
 */
public class LauncherTutorial extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.launcher_tutorial_title);
		builder.setMessage(R.string.launcher_tutorial_text);
		builder.setPositiveButton(R.string.choose_home, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				utils.startLauncherChooser(getActivity());
			}
		});
		return builder.create();
	}
}
