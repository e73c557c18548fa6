/*
 * Asks for the four-digit password before a guarded action, then runs that action if the entry
 * matches PasswordClass's password. The arguments choose the action: "littlePhotographer" stores a
 * flag and opens LittlePhotographersActvity, then ends the process. "funWithFlags" sets
 * startPage's static networkAllowed and clicks its play button. Every fourth-digit check closes
 * the dialog, and its result is kept in check for sendCheck. Cancel plays a click, hides the
 * keyboard and dismisses.
 */
package com.belnetix.LittleHandsLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.belnetix.LittleHandsLite.FunWithFlags.startPage;
import com.belnetix.LittleHandsLite.LittlePhotographers.LittlePhotographersActvity;

public class VerifyPasswordPopUp extends DialogFragment implements
		View.OnClickListener {
	PasswordClass ps = new PasswordClass();
	private String getpassword;
	private EditText input;
	private boolean check;
	boolean littlePhotographer=false;
	boolean funWithFlags=false;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Without arguments both flags stay false, so a correct password only hides the keyboard
		// and closes the dialog.
		if(getArguments()!=null)
		{
			littlePhotographer=getArguments().getBoolean("littlePhotographer",false);
			funWithFlags=getArguments().getBoolean("funWithFlags",false);
		}

		input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		input.addTextChangedListener(watcher);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

		builder.setView(input);
		input.setTextSize(35);
		input.setGravity(Gravity.CENTER_HORIZONTAL);

		String str = getResources().getString(R.string.enterpassword);
		input.setHint(str);

		builder.setIcon(R.drawable.ic_action_accounts);
		// The title is a literal string, unlike the other texts, which come from resources.
		builder.setTitle("Verification").setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						SoundManager.play(R.raw.bottonclick);
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						dismiss();
					}
				});
		
		InputMethodManager keyboard = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		return builder.create();
	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// the fourth digit has been entered
			if (start == 3) {
				// The same start == 3 test as TimerPopup applies. With the four-character limit,
				// only digit-by-digit typing reaches it.
				getpassword = input.getText().toString();

				if (ps.getPassword().equals(getpassword)) {
					check = true;
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
					
					// littlePhotographer is tested first, so if both flags are set only that
					// branch runs.
					if (littlePhotographer) {
						SharedPreferences sharedpreferences = getActivity()
								.getSharedPreferences("LittleHandsPrefs",
										Context.MODE_PRIVATE);
						
						SharedPreferences.Editor edit=sharedpreferences.edit();
						edit.putBoolean("LittlePhotographers", true);
						edit.commit();

						Intent intent = new Intent(getActivity(),
								LittlePhotographersActvity.class);
						startActivity(intent);
						// Ends the process right after the new activity is started, so nothing
						// after this line takes effect in this process.
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
					
					else if(funWithFlags)
					{
						// networkAllowed is set before performClick so the play button's handler
						// sees it. playButton must already exist, meaning startPage has been
						// created.
						startPage.networkAllowed = true;
						startPage.playButton.performClick();
					}
					

				}

				else {
					check = false;
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
					String str = getResources().getString(
							R.string.wrongpassword);
					Toast toast = Toast.makeText(getActivity(), str,
							Toast.LENGTH_LONG);
					toast.show();
					((Vibrator) getActivity().getSystemService(
							getActivity().VIBRATOR_SERVICE)).vibrate(500);
				}
				
				// The dialog closes on both outcomes, so a wrong password needs a new dialog to
				// retry, unlike TimerPopup.
				dismiss();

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
	
	
	/**
	 * Returns the result of the last completed check, and false if no fourth digit has been
	 * entered yet.
	 */
	public boolean sendCheck() {
		return check;
	}

	@Override
	public void onClick(View v) {

	}
	
	public void showPopUp(Activity c) {
		FragmentManager fm = c.getFragmentManager();
		// isAdded() stops a second show() while this instance is already attached. The tag is
		// empty.
		if (this.isAdded() == false)
			show(fm, "");
	}


}
