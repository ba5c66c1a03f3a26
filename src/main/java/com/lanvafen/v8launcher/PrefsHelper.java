/*
 * Opens the launcher's single private SharedPreferences file by name and reads or writes int and
 * boolean settings in it. Every call looks the file up again from the given Context, so callers
 * keep no handle.
 */
package com.lanvafen.v8launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the launcher's settings, all kept in one SharedPreferences file.
 */
public class PrefsHelper {

	public static String PREFS_NAME = "launcher_prefs";

	public static SharedPreferences getPrefs(Context context){
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue){
		return getPrefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value){
		// apply() updates the in-memory prefs at once and writes to disk in the background, so a
		// getInt right after already sees the value.
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue){
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value){
		getPrefs(context).edit().putBoolean(key, value).apply();
	}
}
