/*
 * Robolectric tests for the add and delete screens, which list apps in a checkable grid. Each test
 * installs fake apps, sets the white list, starts a screen with a "numberOfAppsAdded" extra, and
 * checks three things: the sorted labels, what the action-mode item saves, and which activity
 * comes next. In the add and delete tests, the next activity's intent is fed into a new home grid
 * to check what it shows.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddDeleteAppsTest {

	/**
	 * Passes the count of apps already added as an extra. Idles afterwards so the grid's adapter
	 * holds the loaded apps before labels reads it.
	 */
	static Activity start(Class<? extends Activity> screen, int added) throws Exception {
		Intent intent = new Intent(TestSupport.context(), screen).putExtra("numberOfAppsAdded", added);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		TestSupport.idle();
		return activity;
	}

	static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(android.R.id.list);
	}

	/**
	 * Joins the labels in adapter order, each followed by a comma. For example, ABC then Paint
	 * gives "ABC,Paint,".
	 */
	static String labels(Activity activity) {
		String labels = "";
		for (int i = 0; i < grid(activity).getAdapter().getCount(); i++) {
			labels += ((App) grid(activity).getAdapter().getItem(i)).getLabel() + ",";
		}
		return labels;
	}

	/** Picks an item of the action mode that checking a grid item started. */
	static void action(Activity activity, int item) throws Exception {
		TestSupport.pickAction(grid(activity), item);
		TestSupport.idle();
	}

	/**
	 * Resets AppLab before reading its package names, then compares them with a list in stored
	 * order.
	 */
	static Object savedApps() throws Exception {
		TestSupport.resetAppLab();
		return AppLab.get(TestSupport.context()).getPackageNames();
	}

	static void install() throws Exception {
		TestSupport.installApp("com.example.paint", "Paint");
		TestSupport.installApp("com.example.abc", "ABC");
		TestSupport.installApp("com.example.browser", "Browser");
	}

	@Test
	public void addingTwoCheckedAppsWhiteListsThemAndTheHomeGridShowsThem() throws Exception {
		install();
		TestSupport.whiteList();
		Activity add = start(AddAppsActivity.class, 0);
		// The apps are installed as Paint, ABC, Browser but are listed sorted by label.
		assertEquals("ABC,Browser,Paint,", labels(add));

		// Positions 0 and 2 are ABC and Paint, so Browser stays out.
		grid(add).setItemChecked(0, true);
		grid(add).setItemChecked(2, true);
		action(add, R.id.menu_item_add_app);
		// The stored order puts paint before abc, which is not the grid order.
		assertEquals(Arrays.asList("com.example.paint", "com.example.abc"), savedApps());
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(AppsGridFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(add.isFinishing());
		Activity home = Robolectric.buildActivity(AppsGridFragmentActivity.class, next).setup().get();
		TestSupport.idle();
		// The home grid puts the flag tile first, then the white-listed apps by label. Browser is
		// missing because it was not checked.
		assertEquals(home.getString(R.string.guess_the_flag) + ",ABC,Paint,", labels(home));
	}

	@Test
	public void theFreeBuildRefusesMoreAppsThanTheRoomLeft() throws Exception {
		install();
		TestSupport.whiteList("com.example.paint");
		// Paint is already listed, so the screen shows only the other two apps and gets 1 as the
		// count added.
		Activity add = start(AddAppsActivity.class, 1);
		assertEquals("ABC,Browser,", labels(add));

		grid(add).setItemChecked(0, true);
		grid(add).setItemChecked(1, true);
		// With one app already added, checking both remaining apps gets the upgrade popup. Nothing
		// is saved, nothing starts and the screen stays open.
		action(add, R.id.menu_item_add_app);
		assertTrue(add.getFragmentManager().getFragments().get(0) instanceof UpgradeAppPopup);
		assertEquals(Arrays.asList("com.example.paint"), savedApps());
		assertNull(shadowOf(add).getNextStartedActivity());
		assertFalse(add.isFinishing());
	}

	@Test
	public void deletingACheckedAppRemovesItFromTheWhiteListAndTheHomeGrid() throws Exception {
		install();
		TestSupport.whiteList("com.example.paint", "com.example.abc");
		Activity delete = start(DeleteAppsActivity.class, 0);
		// Only the two white-listed apps appear, sorted. Browser is left out.
		assertEquals("ABC,Paint,", labels(delete));

		// On the delete screen a click checks the item. Position 0 is ABC.
		grid(delete).performItemClick(null, 0, 0);
		action(delete, R.id.menu_item_delete_app);
		assertEquals(Arrays.asList("com.example.paint"), savedApps());
		Intent next = shadowOf(delete).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(AppsGridFragmentActivity.class, next).setup().get();
		TestSupport.idle();
		assertEquals(home.getString(R.string.guess_the_flag) + ",Paint,", labels(home));
	}

	@Test
	public void backFromAddOrDeleteReturnsToTheHomeGrid() throws Exception {
		// Uses no white list. The test only checks where back leads from each screen.
		TestSupport.resetAppLab();
		for (Class<? extends Activity> screen : Arrays.asList(AddAppsActivity.class, DeleteAppsActivity.class)) {
			Activity activity = start(screen, 0);
			activity.onBackPressed();
			assertEquals(AppsGridFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}
}
