/*
 * Lets the user pick a number of minutes on a circular seek bar and hands it to the setup screen.
 * The seek bar is created in code and made the activity's content view, while the button comes
 * from the inflated layout that this method returns. A click reads the minutes, plays a click
 * sound and starts SetUpPageActivity with the timer flag and minutes as extras. It then ends the
 * process.
 */
package com.belnetix.LittleHandsLite;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class TimerFragment extends Fragment {
	HoloCircleSeekBar circularSeekbar;
	Button setTimer;

	int startTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstances) {
		View view = inflater.inflate(R.layout.timer_activity, container, false);

		circularSeekbar = new HoloCircleSeekBar(getActivity());
		// The seek bar becomes the activity's whole content view, so the inflated layout is only
		// used to find the button.
		getActivity().setContentView(circularSeekbar);
		circularSeekbar.invalidate();

		setTimer = (Button) view.findViewById(R.id.setTimerButton);
		setTimer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Minutes come from the seek bar installed as the content view.
				startTime = circularSeekbar.getMins();
				SoundManager.play(R.raw.bottonclick);
				Intent i = new Intent(getActivity(), SetUpPageActivity.class);
				i.putExtra("timerChecked", true);
				// The minutes reach the next screen only through these extras, because the process
				// is ended right after startActivity.
				i.putExtra("timerMinutes", startTime);
				startActivity(i);
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});
		return view;
	}

}
