/*
 * A two-step dialog sets a new password of up to maxLenght characters. When the fourth character
 * is typed, the first field hides itself and shows the retype field. When the retype field fills,
 * the two entries are compared. On a match, PasswordClass deletes the old password file and stores
 * the new one, and the dialog hides the keyboard and dismisses itself. On a mismatch, pValidation
 * shows a toast, vibrates and clears the retype field. np and rtp carry the entries between the
 * two watchers, and the back button resets both fields to the first step.
 */
package com.belnetix.LittleHandsLite;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ChangePasswordPopup extends DialogFragment {
	TextView banner;
	TextView textHint;
	EditText newPass;
	EditText retypePass;
	Button backHintBtn;
	String np;
	String rtp;
	View view;
	public boolean pcheck;
	/**
	 * With the length filters this makes index 3 the last position either field can hold.
	 */
	static final int maxLenght = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());

		view = getActivity().getLayoutInflater().inflate(R.layout.change_password_layout, null);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		// The keyboard is forced open here and hidden again only after a successful change.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
		banner = (TextView) view.findViewById(R.id.textView);
		// Alpha runs from 0 to 255, so 185 leaves the banner background partly see-through.
		banner.getBackground().setAlpha(185);
		backHintBtn = (Button) view.findViewById(R.id.backBtn);
		textHint = (TextView) view.findViewById(R.id.passHintTextView);


		newPass = (EditText) view.findViewById(R.id.newPasswordEdit);
		newPass.setGravity(Gravity.CENTER_HORIZONTAL);

		retypePass = (EditText) view.findViewById(R.id.retypePassEdit);
		retypePass.setGravity(Gravity.CENTER_HORIZONTAL );

		 
		newPass.addTextChangedListener(watcher);
	    newPass.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenght) });
		retypePass.addTextChangedListener(watcher2);
		retypePass.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenght) });
		
	
	    

		
		// Resets to the first step: clears both entries, shows only the new-password field and
		// hides this button again.
		backHintBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.play(R.raw.bottonclick);
				retypePass.setVisibility(EditText.GONE);
				newPass.setVisibility(EditText.VISIBLE);
				newPass.setText("");
				retypePass.setText("");
                np = "";
                rtp = "";
                newPass.requestFocus();
                String s = getActivity().getResources().getString(R.string.type_new_password);
				textHint.setText(s);
                backHintBtn.setVisibility(Button.INVISIBLE);

				
			}
		});
		dialog.setContentView(view);

		dialog.show();
		

		
		return dialog;
	}
	
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// start is where the change begins; "123" to "1234" gives start 3, which equals
			// maxLenght - 1 and advances, while earlier keystrokes give 0 to 2.
			if (start == maxLenght - 1) {
				np = newPass.getText().toString();
				String s2 = getActivity().getResources().getString(R.string.retypeNewPassword);
				textHint.setText(s2);
				newPass.setVisibility(EditText.GONE);
				retypePass.setVisibility(EditText.VISIBLE);
				backHintBtn.setVisibility(Button.VISIBLE);
				retypePass.requestFocus();
				
			}
			
	}
		
	};
	
	TextWatcher watcher2 = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The same trigger as the first field: typing the fourth character runs the
			// comparison.
			if (start == maxLenght - 1) {
				PasswordClass p = new PasswordClass();
				rtp = retypePass.getText().toString();
				pValidation(np, rtp);
				
				if (pcheck) {
					// The old file is deleted before the new password is written.
					p.deletePasswordFile();
					p.setPassword(np);
					Toast toast = Toast.makeText(getActivity(), "New Password created", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0 , 250);
					toast.show();
					InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				    dismiss();
				    
				} else {
					// Clearing gives start 0, so it does not trigger this check again.
					retypePass.setText("");
				}
				
			}
			
	}
		
	};
	
	/**
	 * Stores its result in pcheck as well as returning it; p must be non-null because equals is
	 * called on it.
	 */
	public boolean pValidation(String p, String r) {
		
		if (!p.equals(r)) {
			String s = getActivity().getResources().getString(R.string.notsamepassword);
			Toast toast = Toast.makeText(getActivity(), s, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 250);
			toast.show();
			
			((Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE)).vibrate(500);

			pcheck = false;
		} else {
			pcheck = true;
		}
		
		return pcheck;
	}

}
