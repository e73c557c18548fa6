/*
 * Wraps one installed application, holding its ApplicationInfo, APK file and package name, and
 * loads its icon and label lazily from the package manager, reloading them when the APK reappears
 * after being missing. Instances match against stored package-name strings and serialize to JSON
 * as only the package name.
 */
package com.belnetix.LittleHandsLite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class App {

	static final String JSON_PACKAGENAME = "PackageName";

	private final File mApkFile;
	private boolean mMounted;
	private final Context mContext;
	private final ApplicationInfo mInfo;
	private final String mPackageName;
	private Drawable mIcon;
	private String mAppLabel;


	public App(Context context,  ApplicationInfo info) {
		mContext = context;
		mInfo = info;
		mApkFile = new File(info.sourceDir);
		mPackageName = info.packageName;
	}

	/**
	 * Builds an entry from an icon and label only; the package name, info and APK file stay null,
	 * so the package-name methods and toJSON need the other constructor.
	 */
	public App(Context context, Drawable icon, String label)
	{
		mContext = context;
		mAppLabel = label;
		mIcon=icon;
		mInfo = null;
		mPackageName = null;
		mApkFile= null;
	}

	public JSONObject toJSON() throws JSONException {  	
		JSONObject json = new JSONObject(); 	
		json.put(JSON_PACKAGENAME, mPackageName.toString());
		return json;

	}

	public Boolean sameApp(String s){
		// Exact, case-sensitive match: compareTo returns 0 only for equal strings.
		return (mPackageName.compareTo(s) == 0) ? true : false;
	}
	public Boolean findAppInList(ArrayList<String> l){
		for (String s : l){
			if (sameApp(s))
				return true;
		}
		return false;
	}


	public ApplicationInfo getAppInfo() {
		return mInfo;
	}


	public String getApplicationPackageName(){
		return getAppInfo().packageName;

	}

	public String getLabel() {
		return mAppLabel;
	}

	/**
	 * With no cached icon, loads it if the APK exists; otherwise marks the app unmounted and
	 * returns the system default app icon. With a cached icon and an unmounted app, reloads the
	 * icon once the file exists again.
	 */
	public Drawable getIcon() {
		if (mIcon == null) {
			if (mApkFile.exists()) {
				mIcon = mInfo.loadIcon(mContext.getPackageManager());
				return mIcon;
			} else {
				mMounted = false;
			}
		} else if (!mMounted) {
			// If the app wasn't mounted but is now mounted, reload
			// its icon.
			if (mApkFile != null && mApkFile.exists()) {
				mMounted = true;
				mIcon = mInfo.loadIcon(mContext.getPackageManager());
				return mIcon;
			} else {
				return mIcon;
			}
		} else {
			Log.d("Returning icon", "Here");
			return mIcon;
		}

		return mContext.getResources().getDrawable(
				android.R.drawable.sym_def_app_icon);
	}
	//Loads and caches the label
	void loadLabel(Context context) {
		// Reloads when no label is cached or the app was last seen unmounted; a missing APK or a
		// null label falls back to the package name.
		if (mAppLabel == null || !mMounted) {
			if (!mApkFile.exists()) {
				mMounted = false;
				mAppLabel = mInfo.packageName;
			} else {
				mMounted = true;
				CharSequence label = mInfo.loadLabel(context.getPackageManager());
				mAppLabel = label != null ? label.toString() : mInfo.packageName;
			}
		}
	}

}
