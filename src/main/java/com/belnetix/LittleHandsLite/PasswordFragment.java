package com.belnetix.LittleHandsLite;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Displays the password screen fragment and interacts with the user
 * for setting up password 
 */
public class PasswordFragment extends Fragment implements View.OnClickListener {

	/** Boolean variable used to check if password matches */
	private Boolean passwCheck = true;
	
	/** Boolean variable used to check if password is of 4 digits */
	private Boolean countCheck = false;
	
	/** EditText field to input password */
	private EditText passw;
	
	/** EditText field to retype password */
	private EditText repassw;
	
	/** Holds the user entered password */
	private String passwInput = "";
	
	/** Holds the user entered retype password */
	private String repasswInput = "";

	/** Button to go back and retype password */
	private Button btnback;
	
	/** TextView for the indicating password and repassword field */
	private TextView pHint;
	
	/** Maximum allowed number of input characters in the password and repassword field */
	static final int maxLenght = 4;

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must hold back, editTextPassword, editTextReTypePssw and passHintTextView; a
		// missing id gives null and the next call on it throws.
		View view = inflater.inflate(R.layout.passwordlayout, container, false);
		btnback = (Button) view.findViewById(R.id.back);
		btnback.setOnClickListener(this);

		passw = (EditText) view.findViewById(R.id.editTextPassword);
		passw.setGravity(Gravity.CENTER_HORIZONTAL);
		repassw = (EditText) view.findViewById(R.id.editTextReTypePssw);
		repassw.setGravity(Gravity.CENTER_HORIZONTAL);
		pHint = (TextView) view.findViewById(R.id.passHintTextView);


		// The length filter caps each field at maxLenght (4), so start == 3 in the watchers means
		// the fourth character was just typed.
		passw.addTextChangedListener(watcher);
		passw.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(maxLenght)
			});

		repassw.addTextChangedListener(watcher2);
		repassw.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(maxLenght)
			});

		return view;
	}

	/**
	 *Application instance to be able to use class variables and methods from other classes
	 */
	Application application = (Application) PasswordClass.getContext();
	
	/**  PasswordClass variables, methods can be accessed from here now*/
	PasswordClass ps = (PasswordClass) application;
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 *
	 *If the user is on the repassword field, the back button
	 *clears both fields and lets her type the password again
	 */
	@Override
	public void onClick(View v) {
		SoundManager.play(R.raw.bottonclick);
		if(v == btnback){
			// Undoes the step made by watcher: shows the first field again and clears both stored
			// inputs, so a fresh pair must be typed.
			repassw.setVisibility(View.GONE);
			passw.setVisibility(View.VISIBLE);
			passw.setText("");
			repassw.setText("");

			passwInput = "";
			repasswInput = "";
			passw.requestFocus();
			String hint = getResources().getString(R.string.passGuidence);
			pHint.setText(hint);
			btnback.setVisibility(View.GONE);
		}
	}

	/**
	 * This code is used to display an alert to the user if
	 * the password and re-typed password the user enters are
	 * the same. If they are not the same they will be prompted
	 * to type them in again.
	 * 
	 * @param passwInput the String the user types in the first box
	 * @param repasswInput the String the user types in the second box
	 * @return true if they match false if not
	 */
	public boolean validation(String passwInput, String repasswInput)
	{
		try{
			// Empty input shows a toast and returns false; repassw is left as is in this case.
			if(passwInput.equals("") || repasswInput.equals(""))
			{
				String str = "Don't leave empty field!";
				Toast toast = Toast.makeText(getActivity(), str,  Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();

				passwCheck = false;

				return passwCheck;
			}
			else if(passwInput.equals(repasswInput))
			{
				passwCheck = true;
				return passwCheck;
			}

			else   
			{  
				// On a mismatch only repassw is cleared, so the user stays on the retype field and
				// passwInput is kept.
				String str = getResources().getString(R.string.notsamepassword);
				Toast toast = Toast.makeText(getActivity(), str,  Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 250);
				toast.show();

				passwCheck = false;
				// Clearing the text fires watcher2 again, but the new start is 0, so validation is
				// not rerun.
				repassw.setText("");

			}

		}
		catch(Exception e) {
		     
		}
		
		// Reached on a mismatch, or if an exception was swallowed; then passwCheck keeps its last
		// value.
		return passwCheck;
	}

	/**
	 * This code is used to ensure that the password the user
	 * has typed in has at least four characters
	 * 
	 * @param passwInput the String that the user has entered as their password
	 * @return true if it has at least four characters and false if it does not
	 */
	public boolean countNumCheck(String passwInput)
	{
		int count = passwInput.length();
		// Fewer than 4 characters fails; with the length filter a longer value cannot reach here.
		if(count < maxLenght){
			String str = "Password must be four digits!";
			Toast toast = Toast.makeText(getActivity(), str,  Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();

			countCheck = false;

		}
		else {
			
			countCheck = true;

		}

		return countCheck;

	}

	/**
	 * When a user enters in a four digit number in the password
	 * they are then navigated to the repassword field where they can
	 * input their four digits again
	 */
	TextWatcher watcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Fires whenever a change starts at index 3, e.g. typing the fourth digit; the whole
			// field text is then taken as the password.
			if (start == 3){
				passwInput = passw.getText().toString();

				passw.setVisibility(View.GONE);
				repassw.setVisibility(View.VISIBLE);
				btnback.setVisibility(View.VISIBLE);

				String hint = getResources().getString(R.string.retypePassword);
				pHint.setText(hint);

				repassw.requestFocus();

			}

		}

		public void afterTextChanged(Editable s) {

		}


	};
	
	TextWatcher watcher2 = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Runs once the fourth retyped digit is in; validation runs first so a mismatch is
			// reported before the length check.
			if (start == 3){

				repasswInput = repassw.getText().toString();
				// countNumCheck is only evaluated when validation returns true, because &&
				// short-circuits.
				if(validation(passwInput, repasswInput) && countNumCheck(passwInput)){
					PasswordClass.getContext();
					ps.setPassword(passwInput);
					
					FragmentManager fragmentManager = getFragmentManager() ;
		    		fragmentManager.beginTransaction();
		    		
		    		
		    		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard before leaving this screen.
					im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		    		
		    		
		    		Intent i = new Intent(getActivity(), SetUpPageActivity.class);
		    		startActivity(i);
		    		// Ends this process right after starting SetUpPageActivity, so nothing in this
		    		// fragment may run after this line.
		    		Process.killProcess(Process.myPid());
				}

			}

		}
		public void afterTextChanged(Editable s) {

		}


	};


}
