package com.belnetix.LittleHandsLite;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Reads and writes the white list in the app's private file: a JSON array of objects with App's
 * package name key, as App.toJSON writes them.
 */
public class JSONSerializerForAppsFile {

	private Context mContext;
	private String mFileName;

	public JSONSerializerForAppsFile(Context c, String fileName) {
		mContext = c;
		mFileName = fileName;
	}

	/**
	 * Returns the saved package names, or an empty list when there is no file yet.
	 */
	public ArrayList<String> loadApps() throws IOException, JSONException {
		ArrayList<String> packageNames = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(mContext.openFileInput(mFileName)));
			StringBuilder jsonString = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				jsonString.append(line);
			}
			JSONArray array = (JSONArray) new JSONTokener(jsonString.toString()).nextValue();
			for (int i = 0; i < array.length(); i++) {
				packageNames.add(array.getJSONObject(i).getString(App.JSON_PACKAGENAME));
			}
		} catch (FileNotFoundException e) {
			// Nothing saved yet.
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return packageNames;
	}

	public void saveApps(ArrayList<String> packageNames) throws JSONException, IOException {
		JSONArray array = new JSONArray();
		for (String packageName : packageNames) {
			array.put(new JSONObject().put(App.JSON_PACKAGENAME, packageName));
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(mContext.openFileOutput(mFileName, Context.MODE_PRIVATE));
			writer.write(array.toString());
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
