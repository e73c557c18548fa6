package com.belnetix.LittleHandsLite.FunWithFlags;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetix.LittleHandsLite.R;
import com.belnetix.LittleHandsLite.SoundManager;
import com.belnetix.LittleHandsLite.VerifyPasswordPopUp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Fun With Flags: shows one flag at a time and asks which country it belongs to. While the parent
 * has turned the internet off, the play button first asks for the parent password.
 */
public class startPage extends Activity {
	// Static so that VerifyPasswordPopUp can allow play and press the button again.
	public static Button playButton;
	public static boolean networkAllowed;

	static final int CHOICES = 4;

	String[] countries, flags;
	TextView flagText, resultText;
	LinearLayout choices;
	int current = -1;
	Random random = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flags_start_page);
		countries = getResources().getStringArray(R.array.flag_countries);
		flags = getResources().getStringArray(R.array.flag_emoji);
		flagText = (TextView) findViewById(R.id.flag_text);
		resultText = (TextView) findViewById(R.id.flag_result);
		choices = (LinearLayout) findViewById(R.id.flag_choices);

		playButton = (Button) findViewById(R.id.play_button);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.play(R.raw.bottonclick);
				boolean internetOff = getSharedPreferences("LittleHandsPrefs", MODE_PRIVATE)
						.getBoolean("internetOff", false);
				if (internetOff && !networkAllowed) {
					// A correct password sets networkAllowed and clicks play again.
					VerifyPasswordPopUp verifyPasswordPopUp = new VerifyPasswordPopUp();
					Bundle args = new Bundle();
					args.putBoolean("funWithFlags", true);
					verifyPasswordPopUp.setArguments(args);
					verifyPasswordPopUp.showPopUp(startPage.this);
				} else {
					playButton.setVisibility(View.GONE);
					nextFlag();
				}
			}
		});
	}

	// Picks a flag other than the current one and lays out the right name and random others,
	// shuffled.
	void nextFlag() {
		int next;
		do {
			next = random.nextInt(flags.length);
		} while (next == current);
		current = next;

		ArrayList<Integer> picks = new ArrayList<Integer>();
		picks.add(current);
		while (picks.size() < CHOICES) {
			int other = random.nextInt(countries.length);
			if (!picks.contains(other)) {
				picks.add(other);
			}
		}
		Collections.shuffle(picks, random);

		flagText.setText(flags[current]);
		resultText.setText(R.string.flags_question);
		choices.removeAllViews();
		for (final int pick : picks) {
			Button choice = new Button(this);
			choice.setText(countries[pick]);
			choice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pick == current) {
						SoundManager.play(R.raw.waterdrop);
						nextFlag();
					} else {
						resultText.setText(R.string.flags_try_again);
					}
				}
			});
			choices.addView(choice);
		}
	}

}
