package com.belnetix.LittleHandsLite;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: typing, finding views, installing apps and a fresh white list. */
final class TestSupport {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Types one character at a time, as a keyboard does, so the fields' watchers see each one. */
	static void type(TextView field, String text) {
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	/** The first view of the given type below root, or null. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lets background work (loaders, async tasks) finish and delivers its results. */
	static void idle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Forgets the white list that an earlier test loaded, so AppLab reads this test's files. */
	static void resetAppLab() throws Exception {
		Field field = AppLab.class.getDeclaredField("sAppLab");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Installs a launchable app whose label loads from its (existing) APK file. */
	static void installApp(String packageName, String label) throws Exception {
		File apk = new File(context().getCacheDir(), packageName + ".apk");
		apk.createNewFile();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Makes the home grid the default home, as the parent's "Always" choice does. */
	static void makeDefaultHome() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		context().getPackageManager().addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY,
				null, new ComponentName(context(), AppsGridFragmentActivity.class));
	}

	/** Picks an item of the action mode that checking a grid item started. */
	static void pickAction(AbsListView grid, int item) throws Exception {
		Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
		mode.setAccessible(true);
		((ActionMode) mode.get(grid)).getMenu().performIdentifierAction(item, 0);
	}

	/** Stores the white list in the apps file, as the add screen does. */
	static void whiteList(String... packageNames) throws Exception {
		resetAppLab();
		java.util.ArrayList<String> list = new java.util.ArrayList<String>(java.util.Arrays.asList(packageNames));
		AppLab.get(context()).saveApps(list);
		resetAppLab();
	}
}
