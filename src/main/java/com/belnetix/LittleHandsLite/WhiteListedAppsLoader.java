/*
 * Background loader that builds the list of installed apps whose package name is in the given
 * list, loads each label and sorts the list by label with the locale's Collator. The last list is
 * cached in mApps, and the loader callbacks use that cache. onStartLoading hands the cached list
 * over at once and loads again only when nothing is cached or the content changed. deliverResult
 * drops results after a reset, and onReset clears the cache.
 */
package com.belnetix.LittleHandsLite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v4.content.AsyncTaskLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads the installed apps whose package is in the white list, with their labels, sorted by label.
 */
public class WhiteListedAppsLoader extends AsyncTaskLoader<ArrayList<App>> {

	/**
	 * Package names to keep. accept calls contains on it, so a null list fails in the background
	 * load and an empty list gives an empty result.
	 */
	final ArrayList<String> mPackageNames;
	/**
	 * Last list loaded. It is null before the first load and after a reset.
	 */
	ArrayList<App> mApps;

	public WhiteListedAppsLoader(Context context, ArrayList<String> packageNames) {
		super(context);
		mPackageNames = packageNames;
	}

	/**
	 * Whether the installed app goes into the result.
	 */
	boolean accept(ApplicationInfo info) {
		// Each installed app is checked once, so a name listed twice still gives one entry.
		return mPackageNames.contains(info.packageName);
	}

	@Override
	public ArrayList<App> loadInBackground() {
		ArrayList<App> apps = new ArrayList<App>();
		for (ApplicationInfo info : getContext().getPackageManager().getInstalledApplications(0)) {
			if (accept(info)) {
				App app = new App(getContext(), info);
				// Runs on the loader's background thread, before the sort reads getLabel.
				app.loadLabel(getContext());
				apps.add(app);
			}
		}
		final Collator collator = Collator.getInstance();
		Collections.sort(apps, new Comparator<App>() {
			@Override
			public int compare(App a, App b) {
				return collator.compare(a.getLabel(), b.getLabel());
			}
		});
		return apps;
	}

	@Override
	public void deliverResult(ArrayList<App> apps) {
		// A result that arrives after reset is dropped and not cached.
		if (isReset()) {
			return;
		}
		mApps = apps;
		if (isStarted()) {
			super.deliverResult(apps);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mApps != null) {
			deliverResult(mApps);
		}
		// Reloads only when nothing is cached or the content changed. A plain restart reuses the
		// cached list.
		if (takeContentChanged() || mApps == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// Clearing the cache makes the next start load again.
		mApps = null;
	}
}
