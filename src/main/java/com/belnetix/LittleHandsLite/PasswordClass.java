package com.belnetix.LittleHandsLite;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The application. It keeps the parent password in a private file; callers may create their own
 * instance, so the password methods always work through the running application's context.
 */
public class PasswordClass extends Application {

	private static final String PASSWORD_FILE = "password";

	/** The enum is the tracker's name; one tracker is created for each. */
	public enum TrackerName {
		APP_TRACKER
	}

	/** Thumbnails of the photo screens, keyed by file path; an eighth of the memory at most. */
	public static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	private static Context sContext;
	private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
		SoundManager.initSounds(this);
	}

	public static Context getContext() {
		return sContext;
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(getContext()).newTracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}

	public void setPassword(String password) {
		try {
			FileOutputStream out = getContext().openFileOutput(PASSWORD_FILE, Context.MODE_PRIVATE);
			out.write(password.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Log.e("PasswordClass", "Error saving the password", e);
		}
	}

	/** Empty while no password has been set. */
	public String getPassword() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					getContext().openFileInput(PASSWORD_FILE), "UTF-8"));
			String password = in.readLine();
			in.close();
			return password == null ? "" : password;
		} catch (Exception e) {
			return "";
		}
	}

	public void deletePasswordFile() {
		getContext().deleteFile(PASSWORD_FILE);
	}
}
