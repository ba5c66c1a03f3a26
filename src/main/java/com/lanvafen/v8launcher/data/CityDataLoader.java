/*
 * Downloads the city list on a background thread, turning each "code,name" line into a CityInfo,
 * and searches the names by substring. startDownload publishes a finished list through a volatile
 * field, and search reads it.
 */
package com.lanvafen.v8launcher.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads the city list, one "code,name" line each, and searches it by name.
 */
public class CityDataLoader {

	/** Where the city list is downloaded from: the stand-in in stubs/ on this machine. */
	public static String DOWNLOAD_URL = "http://localhost:8765/cities.txt";

	private static CityDataLoader instance = new CityDataLoader();
	/**
	 * Null until a download succeeds; volatile so a list set by the download thread is seen by
	 * other threads.
	 */
	private volatile ArrayList<CityStore.CityInfo> allCities;

	public static CityDataLoader getInstance(){
		return instance;
	}

	/**
	 * Each call starts a new thread; whichever download finishes last sets the list.
	 */
	public void startDownload(){
		new Thread(){

			@Override
			public void run() {
				try {
					ArrayList<CityStore.CityInfo> list = new ArrayList<CityStore.CityInfo>();
					BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(DOWNLOAD_URL).openStream(), "UTF-8"));
					try {
						String line;
						while((line = reader.readLine()) != null){
							// The limit of 2 splits at the first comma only, so
							// "101010100,Beijing" gives code "101010100" and name "Beijing"; lines
							// without a comma are skipped.
							String[] parts = line.split(",", 2);
							if(parts.length == 2){
								CityStore.CityInfo city = new CityStore.CityInfo();
								city.code = parts[0].trim();
								city.name = parts[1].trim();
								list.add(city);
							}
						}
					} finally {
						reader.close();
					}
					// The list is assigned only after the whole file is read, so search never sees
					// a partial list.
					allCities = list;
				} catch (Exception e) {
					// A failed download leaves the previous list, or null, in place.
					Log.e("CityDataLoader", "city list download failed", e);
				}
			}

		}.start();
	}

	/**
	 * Throws IllegalStateException until a list exists; otherwise matches case-insensitively and
	 * keeps list order. An empty keyword matches every city.
	 */
	public ArrayList<CityStore.CityInfo> search(String keyword){
		ArrayList<CityStore.CityInfo> list = allCities;
		if(list == null){
			throw new IllegalStateException("the city list is not downloaded yet");
		}
		String key = keyword.toLowerCase(Locale.ROOT);
		ArrayList<CityStore.CityInfo> result = new ArrayList<CityStore.CityInfo>();
		for(CityStore.CityInfo city : list){
			if(city.name.toLowerCase(Locale.ROOT).contains(key)){
				result.add(city);
			}
		}
		return result;
	}
}
