package com.belnetix.LittleHandsLite.LittlePhotographers;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class fileUtils {
	

	/**
	 * The context is only used for logging; the result does not depend on it.
	 */
	public static File getDirectory(Context context){	//A function to return the directory for a file
		
		//Log the app's private file directory
		Log.d("Directory", context.getFilesDir().toString());
		
		//Return the shared public pictures directory
		return Environment.getExternalStoragePublicDirectory(
			    Environment.DIRECTORY_PICTURES);

		}
}
