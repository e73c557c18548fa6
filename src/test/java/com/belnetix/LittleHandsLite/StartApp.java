/*
 * Launches the setup screen with a launcher intent, prints every visible non-empty text in its
 * view tree, and renders the laid-out window into a PNG file.
 */
package com.belnetix.LittleHandsLite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher icon does, prints the texts on the screen and writes a picture of
 * it to target/start-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// `visible()` attaches and lays out the window, so the decor view has a non-zero size for
		// the bitmap below.
		Activity activity = Robolectric.buildActivity(SetUpPageActivity.class, launcher).setup().visible().get();
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// ARGB_8888 stores 4 bytes per pixel; a 1080×1920 screen needs about 8 MB.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream throws FileNotFoundException if the target directory does not exist.
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		// The quality argument does not affect PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/start-screen.png");
	}

	/**
	 * Walks the tree depth-first. A view that is not VISIBLE ends the walk for its whole subtree,
	 * so texts inside hidden containers are skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
