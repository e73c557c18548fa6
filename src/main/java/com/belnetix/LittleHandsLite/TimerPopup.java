/*
 * Shows the "time up" dialog, which asks for a four-digit numeric password and cannot be
 * cancelled. When the dialog is created it plays the time-up sound and forces the soft keyboard
 * open. A TextWatcher checks the entry once the fourth digit is typed and compares it with
 * PasswordClass's password. On a match it hides the keyboard, writes "popUpNeeded" = false to the
 * shared "LittleHandsPrefs" file and dismisses the dialog. On a mismatch it shows a toast,
 * vibrates for 500 ms and clears the field. TimerReceiver sets the same preference to true.
 */
package com.belnetix.LittleHandsLite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class TimerPopup extends DialogFragment implements View.OnClickListener {
	PasswordClass ps = new PasswordClass();
	private String getpassword;
	private EditText input;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		input.addTextChangedListener(watcher);
		// The four-character cap means a change that starts at index 3 can only be the last digit.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

		builder.setView(input);
		input.setTextSize(35);
		input.setGravity(Gravity.CENTER_HORIZONTAL);

		String str = getResources().getString(R.string.enterpassword);
		input.setHint(str);
		builder.setCancelable(false);

		builder.setIcon(R.drawable.ic_action_accounts);
		builder.setTitle(R.string.time_up);
		builder.setCancelable(false);
		InputMethodManager keyboard = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up even though the field has not been tapped.
		keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		SoundManager.play(R.raw.timesup);

		return builder.create();

	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// the fourth digit has been entered
			if (start == 3) {
				// start is the index where the edit begins. Typing "1234" one digit at a time
				// reaches start 3 on the final digit, but pasting all four digits at once starts
				// at 0 and is never checked.
				getpassword = input.getText().toString();
				if (ps.getPassword().equals(getpassword)) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					SharedPreferences sharedpreferences = getActivity()
							.getSharedPreferences("LittleHandsPrefs",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putBoolean("popUpNeeded", false);
					// commit writes synchronously, so the flag is stored before the dialog goes
					// away.
					editor.commit();
					dismiss();
				} else {
					String str = getResources().getString(
							R.string.wrongpassword);
					Toast toast = Toast.makeText(getActivity(), str,
							Toast.LENGTH_LONG);
					toast.show();
					((Vibrator) getActivity().getSystemService(
							getActivity().VIBRATOR_SERVICE)).vibrate(500);
					// Clearing the text fires onTextChanged again with start 0, so the check does
					// not run again.
					input.setText("");

				}

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {

	}

}
