/*
 * Robolectric test of the first-run password setup on SetUpPageActivity. Typing a password swaps
 * to a retype field. A mismatch shows a toast, clears the retype field and saves nothing. A match
 * saves the password and restarts SetUpPageActivity, which then shows the toggle screen with no
 * password field.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordFirstRunTest {

	@Test
	public void firstRunSetsThePasswordThenShowsTheSetupScreen() throws Exception {
		SetUpPageActivity activity = Robolectric.buildActivity(SetUpPageActivity.class).setup().get();
		EditText password = (EditText) activity.findViewById(R.id.editTextPassword);
		EditText retype = (EditText) activity.findViewById(R.id.editTextReTypePssw);
		TextView hint = (TextView) activity.findViewById(R.id.passHintTextView);
		assertEquals(activity.getString(R.string.passGuidence), hint.getText().toString());

		// The first entry hides its own field and shows the retype field with a new hint.
		TestSupport.type(password, "1234");
		assertEquals(View.GONE, password.getVisibility());
		assertEquals(View.VISIBLE, retype.getVisibility());
		assertEquals(activity.getString(R.string.retypePassword), hint.getText().toString());

		TestSupport.type(retype, "1235");
		assertEquals(activity.getString(R.string.notsamepassword), ShadowToast.getTextOfLatestToast());
		assertEquals("", retype.getText().toString());
		// After the mismatch, PasswordClass reads back an empty password.
		assertEquals("", new PasswordClass().getPassword());

		TestSupport.type(retype, "1234");
		assertEquals("1234", new PasswordClass().getPassword());
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The matching retype restarts the same activity, which then shows the setup toggle
		// instead of the password fields.
		assertEquals(SetUpPageActivity.class.getName(), next.getComponent().getClassName());

		SetUpPageActivity setup = Robolectric.buildActivity(SetUpPageActivity.class, next).setup().get();
		assertNotNull(setup.findViewById(R.id.toggleButton));
		assertTrue(setup.findViewById(R.id.editTextPassword) == null);
	}
}
