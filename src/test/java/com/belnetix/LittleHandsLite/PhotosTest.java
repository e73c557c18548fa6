/*
 * Robolectric tests for the photo feature. The camera button either fires a capture intent into
 * the picture folder or shows a no-camera toast. The explorer grid lists pictures newest first and
 * opens the viewer at the tapped one. Deleting, from the explorer's action mode or from the
 * viewer's menu, asks for confirmation and removes the files. Exit from the photo menu works only
 * after the parent password. The pictures helper writes real PNG files with set modification
 * times.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.belnetix.LittleHandsLite.LittlePhotographers.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

	static File folder() {
		return new File(fileUtils.getDirectory(TestSupport.context()), PictureExplorerActivity.folderName);
	}

	// pictures named p0.. written oldest first
	static File[] pictures(int n) throws Exception {
		// Each picture is an 8×8 PNG. The file for index i gets a modification time of 1,000,000 ×
		// (i + 1) ms, so p0 is oldest and p2 newest.
		folder().mkdirs();
		File[] files = new File[n];
		for (int i = 0; i < n; i++) {
			files[i] = new File(folder(), "p" + i + ".png");
			FileOutputStream out = new FileOutputStream(files[i]);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			files[i].setLastModified(1000000L * (i + 1));
		}
		return files;
	}

	/**
	 * Presses the dialog's positive button, then runs the main looper so the deletion it posts is
	 * carried out.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraButtonSendsTheCaptureIntentOrSaysThereIsNoCamera() {
		LittlePhotographersActvity activity = Robolectric.buildActivity(LittlePhotographersActvity.class).setup().get();
		// Without the camera feature the button shows a toast and starts nothing.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		activity.findViewById(R.id.camera_button).performClick();
		assertEquals("No camera on this device", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		activity.findViewById(R.id.camera_button).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(folder(), out.getParentFile());
		// The output file goes in the picture folder, named "Picture_" plus 14 digits plus ".jpg".
		assertTrue(out.getName(), out.getName().matches("Picture_\\d{14}\\.jpg"));
		// a taken picture opens the camera again, a cancelled one does not
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void explorerListsNewestFirstAndOpensTheTappedPicture() throws Exception {
		File[] files = pictures(3);
		PictureExplorerActivity activity = Robolectric.buildActivity(PictureExplorerActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(files[2 - i].getAbsolutePath(), grid.getAdapter().getItem(i));

		// Position 1 is p1. The viewer gets that position and the path list in grid order.
		grid.performItemClick(null, 1, 1);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("position", -1));
		assertEquals(files[1].getAbsolutePath(), viewer.getStringArrayListExtra("filepath").get(1));
	}

	@Test
	public void deletingTwoSelectedPicturesRemovesTheirFilesAndItems() throws Exception {
		File[] files = pictures(3);
		ActivityController<PictureExplorerActivity> controller = Robolectric.buildActivity(PictureExplorerActivity.class).setup();
		GridView grid = (GridView) controller.get().findViewById(R.id.gridview);
		// In newest-first order, positions 0 and 2 are p2 and p0.
		grid.setItemChecked(0, true);
		grid.setItemChecked(2, true);
		// a rotation keeps the selection
		PictureExplorerActivity activity = controller.recreate().get();
		grid = (GridView) activity.findViewById(R.id.gridview);
		TestSupport.pickAction(grid, R.id.menu_item_delete_app);
		// Two checked items give the plural message, prefixed with the count.
		assertEquals("2 " + activity.getString(R.string.delete_image_plural),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();

		// Only p1 is left, and it is now the grid's single item.
		assertFalse(files[2].exists());
		assertFalse(files[0].exists());
		assertTrue(files[1].exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(files[1].getAbsolutePath(), grid.getAdapter().getItem(0));

		// a new selection starts from nothing, not from the selection before the rotation
		grid.setItemChecked(0, true);
		TestSupport.pickAction(grid, R.id.menu_item_delete_app);
		// A single checked item gives the singular message "1 …".
		assertEquals("1 " + activity.getString(R.string.delete_image),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void viewerDeletesTheShownPictureThenReturnsToTheExplorer() throws Exception {
		File[] files = pictures(2);
		PictureExplorerActivity explorer = Robolectric.buildActivity(PictureExplorerActivity.class).setup().get();
		((GridView) explorer.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		// Of two pictures, newest first, position 1 is files[0].
		Intent intent = shadowOf(explorer).getNextStartedActivity();

		ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
		// Deleting the shown picture removes files[0], finishes the viewer and starts a new one
		// for the pictures left.
		shadowOf(viewer).clickMenuItem(R.id.menu_delete_photo);
		confirm();
		assertFalse(files[0].exists());
		assertTrue(files[1].exists());
		assertTrue(viewer.isFinishing());
		intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());

		viewer = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
		shadowOf(viewer).clickMenuItem(R.id.menu_delete_photo);
		confirm();
		// Deleting the last picture leads back to the explorer instead of another viewer.
		assertFalse(files[1].exists());
		assertEquals(PictureExplorerActivity.class.getName(),
				shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitFromThePhotoMenuNeedsThePassword() throws Exception {
		new PasswordClass().setPassword("1234");
		LittlePhotographersActvity activity = Robolectric.buildActivity(LittlePhotographersActvity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.menu_exit);
		// Before the password is entered, exit starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The settings item brings up the password dialog. After the right password, exit starts
		// ExitActivity and sets "didExit".
		shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
		activity.getFragmentManager().executePendingTransactions();
		TestSupport.type(TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class), "1234");
		shadowOf(activity).clickMenuItem(R.id.menu_exit);
		assertEquals(ExitActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.getSharedPreferences("LittleHandsPrefs", 0).getBoolean("didExit", false));
	}
}
