/*
 * Robolectric tests for the flag quiz screen startPage. One test plays a round: a wrong answer
 * keeps the flag, and the right one moves to a new flag with four fresh choices. The other test
 * shows that, with the "internetOff" preference set, pressing play first asks for the parent
 * password, and the game starts only after the right one. The static startPage.networkAllowed is
 * set to false before every test.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetix.LittleHandsLite.FunWithFlags.startPage;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlagGameTest {

	@Before
	public void reset() {
		// The field is static, so without this line a value set in one test would carry into the
		// next.
		startPage.networkAllowed = false;
	}

	static TextView text(startPage game, int id) {
		return (TextView) game.findViewById(id);
	}

	static LinearLayout choices(startPage game) {
		return (LinearLayout) game.findViewById(R.id.flag_choices);
	}

	/**
	 * Runs the pending fragment transactions first, so the password dialog exists before its
	 * EditText is looked up.
	 */
	static void typePassword(startPage game, String password) {
		game.getFragmentManager().executePendingTransactions();
		TestSupport.type(TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class), password);
	}

	@Test
	public void playShowsAFlagAndOnlyItsNameMovesOn() {
		startPage game = Robolectric.buildActivity(startPage.class).setup().get();
		game.findViewById(R.id.play_button).performClick();
		assertEquals(View.GONE, game.findViewById(R.id.play_button).getVisibility());
		String flag = text(game, R.id.flag_text).getText().toString();
		// The emoji and country arrays run in parallel. The emoji's index in one gives its answer
		// in the other.
		int index = Arrays.asList(game.getResources().getStringArray(R.array.flag_emoji)).indexOf(flag);
		String right = game.getResources().getStringArray(R.array.flag_countries)[index];
		assertEquals(4, choices(game).getChildCount());

		TextView rightChoice = null;
		for (int i = 0; i < 4; i++) {
			TextView choice = (TextView) choices(game).getChildAt(i);
			if (choice.getText().toString().equals(right)) {
				// Fails if a second choice carries the right name, so exactly one right answer
				// must be offered.
				assertNull(rightChoice);
				rightChoice = choice;
			}
		}
		// Takes child 1 when the right answer is child 0, and child 0 otherwise, so the click is
		// always on a wrong choice.
		TextView wrong = (TextView) choices(game).getChildAt(choices(game).getChildAt(0) == rightChoice ? 1 : 0);
		wrong.performClick();
		assertEquals(flag, text(game, R.id.flag_text).getText().toString());
		assertEquals(game.getString(R.string.flags_try_again), text(game, R.id.flag_result).getText().toString());

		rightChoice.performClick();
		// The next flag must differ from the one just answered.
		assertNotEquals(flag, text(game, R.id.flag_text).getText().toString());
		assertEquals(game.getString(R.string.flags_question), text(game, R.id.flag_result).getText().toString());
		assertEquals(4, choices(game).getChildCount());
	}

	@Test
	public void withTheInternetOffPlayAsksForThePasswordFirst() {
		new PasswordClass().setPassword("1234");
		// Sets the same preference file and key the home grid tests use for cutting the network.
		TestSupport.context().getSharedPreferences("LittleHandsPrefs", 0).edit().putBoolean("internetOff", true).commit();
		startPage game = Robolectric.buildActivity(startPage.class).setup().get();
		game.findViewById(R.id.play_button).performClick();
		typePassword(game, "1111");
		assertEquals(game.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
		// A wrong password starts no round, so no choices are built.
		assertEquals(0, choices(game).getChildCount());

		// Play is pressed again because the failed attempt left the game unstarted.
		game.findViewById(R.id.play_button).performClick();
		typePassword(game, "1234");
		assertEquals(View.GONE, game.findViewById(R.id.play_button).getVisibility());
		assertEquals(4, choices(game).getChildCount());
	}
}
