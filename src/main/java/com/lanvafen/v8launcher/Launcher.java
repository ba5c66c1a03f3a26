package com.lanvafen.v8launcher;

/**
 * The home screen itself is not part of this code; it listens for this broadcast and re-reads the
 * display settings.
 */
public class Launcher {

	public static String ACTION_DISPLAY_SETTINGS_CHANGED = "com.switcher.os102017.ACTION_DISPLAY_SETTINGS_CHANGED";
}
