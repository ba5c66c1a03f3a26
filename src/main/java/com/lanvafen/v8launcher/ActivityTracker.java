package com.lanvafen.v8launcher;

import android.app.Activity;

/**
 * Keeps the launcher activity that is now in front, or null when none is.
 */
public class ActivityTracker {

	public static Activity currentActivity;

	public static void onResume(Activity activity){
		currentActivity = activity;
	}

	public static void onPause(Activity activity){
		if(currentActivity == activity){
			currentActivity = null;
		}
	}
}
