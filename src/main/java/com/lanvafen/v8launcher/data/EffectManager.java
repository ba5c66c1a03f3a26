package com.lanvafen.v8launcher.data;

/**
 * Holds the page transition effect, one of the DisplaySettingsActivity.EFFECT_* numbers.
 */
public class EffectManager {

	public static int effectType = 0;

	public static void setEffectType(int type){
		effectType = type;
	}
}
