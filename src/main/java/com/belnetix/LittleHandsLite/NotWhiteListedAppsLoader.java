package com.belnetix.LittleHandsLite;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

/**
 * Loads the launchable installed apps that are not in the white list, leaving out this app.
 */
public class NotWhiteListedAppsLoader extends WhiteListedAppsLoader {

	public NotWhiteListedAppsLoader(Context context, ArrayList<String> packageNames) {
		super(context, packageNames);
	}

	@Override
	boolean accept(ApplicationInfo info) {
		return !super.accept(info)
				&& !info.packageName.equals(getContext().getPackageName())
				&& getContext().getPackageManager().getLaunchIntentForPackage(info.packageName) != null;
	}
}
