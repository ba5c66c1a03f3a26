/*
 * Robolectric tests of DisplaySettingsActivity. Each tap on a setting row is followed into the
 * SingleSelectActivity it starts, and the test checks the value saved through PrefsHelper, the
 * label shown, the new-feature badges and the ACTION_DISPLAY_SETTINGS_CHANGED broadcasts.
 * Robolectric records started activities instead of running them, so the picker is built by hand
 * from the recorded Intent. The screen is paused while the picker is up and resumed afterwards.
 * reopen() rebuilds the screen, so a test can seed prefs and check how a fresh screen reads them.
 */
package com.lanvafen.v8launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvafen.v8launcher.data.EffectManager;
import com.switcher.os102017.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsActivityTest {

	/**
	 * Kept so tests can pause, resume and tear down the screen around each picker.
	 */
	ActivityController<DisplaySettingsActivity> controller;
	DisplaySettingsActivity activity;

	@Before
	public void open(){
		controller = Robolectric.buildActivity(DisplaySettingsActivity.class).setup();
		activity = controller.get();
	}

	private void reopen(){
		// A full teardown followed by a fresh setup makes onCreate read the stored prefs again.
		controller.pause().stop().destroy();
		open();
	}

	/** Taps the row and starts the picker from the Intent the screen sent, the screen going behind it. */
	private SingleSelectActivity openPicker(int rowId){
		activity.findViewById(rowId).performClick();
		// Takes the oldest recorded start, so each openPicker gets the Intent of its own tap.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SingleSelectActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing first follows the order on a device; the picker's onResume then makes it
		// ActivityTracker's current activity.
		controller.pause();
		return Robolectric.buildActivity(SingleSelectActivity.class, intent).setup().get();
	}

	private CheckedTextView item(SingleSelectActivity picker, int index){
		// onCreate adds one row per item in order, so child index equals item index.
		return (CheckedTextView)((LinearLayout)picker.findViewById(R.id.list)).getChildAt(index);
	}

	/** Checks the picker's labels and marked row, picks pickIndex and returns to the screen. */
	private void pick(int rowId, String[] labels, int marked, int pickIndex){
		// marked is the index expected to be checked. The click hands its index to the listener
		// stored by the latest show() and finishes the picker, and results are checked only after
		// the screen resumes.
		SingleSelectActivity picker = openPicker(rowId);
		assertEquals(labels.length, ((LinearLayout)picker.findViewById(R.id.list)).getChildCount());
		for(int i = 0; i<labels.length; i++){
			assertEquals(labels[i], item(picker, i).getText().toString());
			assertEquals(i == marked, item(picker, i).isChecked());
		}
		item(picker, pickIndex).performClick();
		assertTrue(picker.isFinishing());
		controller.resume();
	}

	private int broadcasts(){
		int count = 0;
		// Robolectric gives each test a fresh application, so only this test's broadcasts of this
		// action are counted.
		for(Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()){
			if(Launcher.ACTION_DISPLAY_SETTINGS_CHANGED.equals(intent.getAction())){
				count++;
			}
		}
		return count;
	}

	private String text(int id){
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	private int swatchColor(){
		// The text colour row shows its colour as a ColorDrawable background.
		return ((ColorDrawable)activity.findViewById(R.id.text_color_view).getBackground()).getColor();
	}

	private void checkLayoutSetting(int rowId, int valueId, String[] labels, int marked, int pickIndex,
			String key, int stored){
		pick(rowId, labels, marked, pickIndex);
		// The -1 default shows up a key that was never written.
		assertEquals(stored, PrefsHelper.getInt(activity, key, -1));
		// Each pick must send the change broadcast exactly once.
		assertEquals(1, broadcasts());
		assertEquals(labels[pickIndex], text(valueId));
	}

	@Test
	public void firstOpenShowsDefaultsAndBadges(){
		// A first run shows the DisplayDefaults layout of 5 rows, 4 columns and 4 dock columns,
		// and SIZE_MIDDLE shown as "Middle".
		assertEquals("5", text(R.id.page_app_row_value));
		assertEquals("4", text(R.id.page_app_column_value));
		assertEquals("4", text(R.id.dock_app_column_value));
		assertEquals("Middle", text(R.id.icon_size_value));
		assertEquals("Middle", text(R.id.text_size_value));
		assertEquals(Color.WHITE, swatchColor());
		assertEquals("Default", text(R.id.effect_type_value));
		// Both badges show because neither picker has yet cleared its new-feature flag.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_color_new_feature).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.effct_new_feature).getVisibility());
	}

	@Test
	public void pageAppRow(){
		// The default 5 is marked at index 1; picking index 2 stores the number 6, not the index.
		checkLayoutSetting(R.id.page_app_row, R.id.page_app_row_value, new String[]{"4", "5", "6"}, 1, 2,
				DisplaySettingsActivity.PREF_PAGE_APP_ROW, 6);
	}

	@Test
	public void pageAppColumn(){
		checkLayoutSetting(R.id.page_app_column, R.id.page_app_column_value, new String[]{"4", "5"}, 0, 1,
				DisplaySettingsActivity.PREF_PAGE_APP_COLUMN, 5);
	}

	@Test
	public void dockAppColumn(){
		checkLayoutSetting(R.id.dock_app_column, R.id.dock_app_column_value, new String[]{"4", "5"}, 0, 1,
				DisplaySettingsActivity.PREF_DOCK_APP_COLUMN, 5);
	}

	@Test
	public void iconSize(){
		// Size pickers store the index as the size code: index 2 gives SIZE_BIG (2) and, for
		// labels, index 0 gives SIZE_SMALL (0).
		checkLayoutSetting(R.id.icon_size, R.id.icon_size_value, new String[]{"Small", "Middle", "Big"}, 1, 2,
				DisplaySettingsActivity.PREF_ICON_SIZE, DisplayDefaults.SIZE_BIG);
	}

	@Test
	public void labelSize(){
		checkLayoutSetting(R.id.text_size, R.id.text_size_value, new String[]{"Small", "Middle", "Big"}, 1, 0,
				DisplaySettingsActivity.PREF_LABEL_SIZE, DisplayDefaults.SIZE_SMALL);
	}

	@Test
	public void textColorShowsSwatchesAndClearsItsBadge(){
		SingleSelectActivity picker = openPicker(R.id.text_color);
		// One swatch row per TEXT_COLORS entry, each GradientDrawable holding that entry's parsed
		// colour.
		assertEquals(19, ((LinearLayout)picker.findViewById(R.id.list)).getChildCount());
		for(int i = 0; i<19; i++){
			GradientDrawable swatch = (GradientDrawable)item(picker, i).getCompoundDrawables()[0];
			assertEquals(Color.parseColor(DisplaySettingsActivity.TEXT_COLORS[i]), swatch.getColor().getDefaultColor());
		}
		assertTrue(item(picker, 0).isChecked());
		// Index 1 is stored as the setting, and the screen's swatch turns Color.BLACK. Only this
		// badge clears, because opening a TYPE_COLOR picker writes just the text-colour flag.
		item(picker, 1).performClick();
		controller.resume();

		assertEquals(1, PrefsHelper.getInt(activity, DisplaySettingsActivity.PREF_TEXT_COLOR, -1));
		assertEquals(Color.BLACK, swatchColor());
		assertEquals(View.GONE, activity.findViewById(R.id.text_color_new_feature).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.effct_new_feature).getVisibility());
	}

	@Test
	public void effectTypeIsSavedAppliedAndClearsItsBadge(){
		// Picking "Cube" at index 6 stores 6 and also applies it to EffectManager.
		pick(R.id.effect_type, new String[]{"Default", "Z rotate", "Scale", "Wild", "Bulldoze", "Card stack",
				"Cube", "Fade", "Flip"}, 0, 6);
		assertEquals(6, PrefsHelper.getInt(activity, DisplaySettingsActivity.PREF_EFFECT_TYPE, -1));
		assertEquals(6, EffectManager.effectType);
		assertEquals("Cube", text(R.id.effect_type_value));
		assertEquals(View.GONE, activity.findViewById(R.id.effct_new_feature).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_color_new_feature).getVisibility());
	}

	@Test
	public void backClosesTheScreenAndThePickerChangesNothing(){
		SingleSelectActivity picker = openPicker(R.id.page_app_row);
		// Back closes the picker without calling the listener, so nothing is stored, nothing is
		// broadcast and the label keeps its default.
		picker.findViewById(R.id.back_btn).performClick();
		assertTrue(picker.isFinishing());
		controller.resume();
		assertFalse(PrefsHelper.getPrefs(activity).contains(DisplaySettingsActivity.PREF_PAGE_APP_ROW));
		assertEquals(0, broadcasts());
		assertEquals("5", text(R.id.page_app_row_value));

		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storedValueOutsideThePickerOpensOnTheFirstEntry(){
		// 7 is not among the picker's labels; the screen still shows "7", but the picker opens
		// with index 0 checked.
		PrefsHelper.putInt(activity, DisplaySettingsActivity.PREF_PAGE_APP_ROW, 7);
		reopen();
		assertEquals("7", text(R.id.page_app_row_value));
		pick(R.id.page_app_row, new String[]{"4", "5", "6"}, 0, 0);
		assertEquals(4, PrefsHelper.getInt(activity, DisplaySettingsActivity.PREF_PAGE_APP_ROW, -1));
	}

	@Test
	public void storedFlipXIsShownByName(){
		// EFFECT_FLIPX is shown as "Flip X" even though the picker's labels end with "Flip", and
		// reopening also applies the stored effect to EffectManager.
		PrefsHelper.putInt(activity, DisplaySettingsActivity.PREF_EFFECT_TYPE, DisplaySettingsActivity.EFFECT_FLIPX);
		reopen();
		assertEquals("Flip X", text(R.id.effect_type_value));
		assertEquals(DisplaySettingsActivity.EFFECT_FLIPX, EffectManager.effectType);
	}
}
