package com.belnetix.LittleHandsLite;

import android.support.v4.app.Fragment;

/**
 * The launcher: the password screen until a password is stored, then the setup screen.
 */
public class SetUpPageActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		if (new PasswordClass().getPassword().equals("")) {
			return new PasswordFragment();
		}
		return new SetUpPageFragment();
	}
}
