/*
 * Gives SettingsStore the application context when the process starts, before any activity opens.
 */
package com.lanvafen.v8launcher;

import android.app.Application;

import com.lanvafen.v8launcher.data.SettingsStore;

public class LauncherApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SettingsStore.getInstance().setContext(getApplicationContext());
	}
}
