/*
 * Process-wide store of whitelisted package names, loaded once from the apps file named by a
 * string resource and written back through JSONSerializerForAppsFile. get creates the single
 * instance on first use from the application context, so it outlives any activity.
 */
package com.belnetix.LittleHandsLite;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class AppLab {

	private static final String TAG = "AppLab";

	private JSONSerializerForAppsFile mSerializer;

	private ArrayList<String> mPackageNames;
	private Context mAppContext;

	private static AppLab sAppLab;

	private AppLab(Context appContext){
		mAppContext = appContext;
		String FILENAME = appContext.getResources().getString(R.string.apps_file_name);
		mSerializer = new JSONSerializerForAppsFile(mAppContext, FILENAME);
		
		try{
			// If loading fails for any reason, the store starts empty and the error is logged.
			mPackageNames = mSerializer.loadApps();
		}catch (Exception e){
			mPackageNames = new ArrayList<String>();
			Log.e(TAG, "Error loading apps: ", e);
		}
	}

	public static AppLab get( Context c){
		if (sAppLab == null){
			sAppLab = new AppLab (c.getApplicationContext());
		}
		return sAppLab;
	}

	public void addApp(String packageName){
		mPackageNames.add(packageName);
	}
	public void deleteApp(String packageName){		
		mPackageNames.remove(packageName);
	}

	/**
	 * Writes the list passed in, which need not be mPackageNames; returns false and logs on any
	 * exception.
	 */
	public boolean saveApps(ArrayList<String> packageNames){
		
			try{
				mSerializer.saveApps(packageNames);
				Log.d(TAG, "package names saved to file");
				return true;
			}catch(Exception e){
				Log.e(TAG, "Error saving package names: " , e );
				return false;
			}

	}

	/**
	 * Returns the live list, so callers that add to it change the store's in-memory state.
	 */
	public ArrayList<String> getPackageNames(){
		return mPackageNames;
	}

	/**
	 * Returns the stored string equal to the app's package name, or null when none matches.
	 */
	public String getApp(App app){			
		for(String packageNames : mPackageNames){
			
			if ((app.sameApp(packageNames))){
				return packageNames;
			}
		}

		return null;
	}
}
