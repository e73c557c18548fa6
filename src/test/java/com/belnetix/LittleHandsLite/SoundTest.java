/*
 * Checks that the shared sound pool plays the button click when a setup-screen box is clicked, and
 * not while the screen starts up.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	@Test
	public void appStartLoadsTheSoundsAndButtonsPlayTheClick() throws Exception {
		// `sndPool` is a private static field, so reflection reads it, and `get(null)` needs no
		// instance.
		Field field = SoundManager.class.getDeclaredField("sndPool");
		field.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));
		// Marks the click sound as loaded before the screen opens, so later play calls are
		// recorded against it.
		pool.notifyResourceLoaded(R.raw.bottonclick, true);

		new PasswordClass().setPassword("1234");
		SetUpPageActivity activity = Robolectric.buildActivity(SetUpPageActivity.class).setup().get();
		// Starting the screen alone plays no click.
		assertFalse(pool.wasResourcePlayed(R.raw.bottonclick));
		activity.findViewById(R.id.little_photo_id).performClick();
		assertTrue(pool.wasResourcePlayed(R.raw.bottonclick));
	}
}
