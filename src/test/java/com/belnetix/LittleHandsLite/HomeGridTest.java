package com.belnetix.LittleHandsLite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

	@Test
	public void gridShowsTheFlagTileThenTheWhiteListedApps() throws Exception {
		TestSupport.installApp("com.example.paint", "Paint");
		TestSupport.installApp("com.example.abc", "ABC");
		TestSupport.installApp("com.example.browser", "Browser");
		TestSupport.whiteList("com.example.paint", "com.example.abc");

		AppsGridFragmentActivity activity = Robolectric.buildActivity(AppsGridFragmentActivity.class).setup().get();
		TestSupport.idle();
		GridView grid = (GridView) activity.findViewById(android.R.id.list);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals(activity.getString(R.string.guess_the_flag), ((App) adapter.getItem(0)).getLabel());
		assertEquals("ABC", ((App) adapter.getItem(1)).getLabel());
		assertEquals("Paint", ((App) adapter.getItem(2)).getLabel());
	}
}
