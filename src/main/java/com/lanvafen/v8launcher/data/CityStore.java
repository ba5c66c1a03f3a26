/*
 * Saves the city whose weather the launcher shows, as a name and code pair in the shared prefs
 * file.
 */
package com.lanvafen.v8launcher.data;

import android.content.Context;

import com.lanvafen.v8launcher.PrefsHelper;

/**
 * Keeps the current city, the one whose weather the launcher shows.
 */
public class CityStore {

	public static String PREF_CURRENT_CITY_NAME = "current_city_name";
	public static String PREF_CURRENT_CITY_CODE = "current_city_code";

	private static CityStore instance = new CityStore();

	public static class CityInfo {
		public String name;
		public String code;
	}

	public static CityStore getInstance(){
		return instance;
	}

	/**
	 * Both keys go in one edit, so a reader never sees a new name with an old code once applied.
	 */
	public void setCurrentCity(Context context, String name, String code){
		PrefsHelper.getPrefs(context).edit()
				.putString(PREF_CURRENT_CITY_NAME, name)
				.putString(PREF_CURRENT_CITY_CODE, code)
				.apply();
	}
}
