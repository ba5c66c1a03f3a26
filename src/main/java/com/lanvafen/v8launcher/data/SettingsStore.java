/*
 * Saves the chosen city's name and code under keys of its own, using the context
 * LauncherApplication sets at startup.
 */
package com.lanvafen.v8launcher.data;

import android.content.Context;

import com.lanvafen.v8launcher.PrefsHelper;

/**
 * Keeps the chosen city. LauncherApplication hands it the application context at start.
 */
public class SettingsStore {

	public static String PREF_CITY_NAME = "city_name";
	public static String PREF_CITY_CODE = "city_code";

	private static SettingsStore instance = new SettingsStore();
	private Context context;

	public static SettingsStore getInstance(){
		return instance;
	}

	public void setContext(Context context){
		this.context = context;
	}

	/**
	 * Needs setContext to have run first. Its keys differ from CityStore's, so saving here leaves
	 * the current city unchanged.
	 */
	public void saveCity(String name, String code){
		PrefsHelper.getPrefs(context).edit()
				.putString(PREF_CITY_NAME, name)
				.putString(PREF_CITY_CODE, code)
				.apply();
	}
}
