package com.belnetix.LittleHandsLite;

/**
 * Key names for shared preferences; changing a value makes stored entries under the old key
 * unreadable.
 */
public class PrefsContract {

	/** BOOLEAN: indicates if the app crashed */
	public static final String PREF_APP_HAS_CRASHED = "pref_app_has_crashed";
	
	/** BOOLEAN: dont show the rating dialog if the app has crashed */
	public static final String PREF_DONT_SHOW_IF_CRASHED = "pref_dont_show_if_crashed";
	/** Key used to store when the user doesnt want the dialog to show again in shared prefs. */
	public static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";
	/** Key used to store the number of times the app has been launched in shared prefs. */
	public static final String PREF_LAUNCH_COUNT = "launch_count";
	/** Key used to store the date of the first launch of the app in shared prefs. */
	public static final String PREF_DATE_FIRST_LAUNCH = "date_firstlaunch";
	/** Name of the shared prefs file */
	public static final String SHARED_PREFS_NAME = "apprate_prefs";
	
}
