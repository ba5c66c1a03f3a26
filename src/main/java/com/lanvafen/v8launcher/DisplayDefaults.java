package com.lanvafen.v8launcher;

/**
 * The size codes stored for icon and label size, and the layout a first run starts with.
 */
public class DisplayDefaults {

	public static int SIZE_SMALL = 0;
	public static int SIZE_MIDDLE = 1;
	public static int SIZE_BIG = 2;

	public static int DEFAULT_PAGE_APP_ROW = 5;
	public static int DEFAULT_PAGE_APP_COLUMN = 4;
	public static int DEFAULT_DOCK_APP_COLUMN = 4;
}
