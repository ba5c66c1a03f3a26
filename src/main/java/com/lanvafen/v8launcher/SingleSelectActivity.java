/*
 * A single-choice picker that builds one checkable row per item from its Intent, marks the preset
 * index, and hands a tapped row's index to a static listener before closing. show() stores the
 * listener and packs the title, subtitle, items, selection and type into the Intent, and onCreate
 * unpacks them. Opening a colour or effect picker also writes false to the matching new-feature
 * flag in DisplaySettingsActivity. The picker reports itself to ActivityTracker on each resume and
 * pause.
 */
package com.lanvafen.v8launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.switcher.os102017.R;

/**
 * A single-choice picker. The chosen index goes to the listener given to show(); back closes the
 * picker and hands nothing.
 */
public class SingleSelectActivity extends Activity implements OnClickListener{

	/**
	 * Receives the zero-based index of the tapped row; the back button closes without calling it.
	 */
	public interface Listener {
		void onItemSelected(int index);
	}

	/** type: the items are plain labels */
	public static int TYPE_TEXT = 0;
	/** type: each item is a colour string, shown as a swatch */
	public static int TYPE_COLOR = 1;
	/** type: the transition effects */
	public static int TYPE_EFFECT = 2;

	/**
	 * Intent extra keys; show() writes them and onCreate reads them back.
	 */
	public static String EXTRA_TITLE = "title";
	public static String EXTRA_SUBTITLE = "subtitle";
	public static String EXTRA_ITEMS = "items";
	public static String EXTRA_SELECT_ITEM = "select_item";
	public static String EXTRA_TYPE = "type";

	// a listener can't travel in an Intent, so the one of the last show() waits here
	private static Listener listener;

	public static void show(Context context, String title, String subtitle, String[] items, int selectItem,
			int type, Listener selectListener){
		// The listener is stored in a static field before the start, so only the listener of the
		// latest show() call is kept.
		listener = selectListener;
		Intent intent = new Intent(context, SingleSelectActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_SUBTITLE, subtitle);
		intent.putExtra(EXTRA_ITEMS, items);
		intent.putExtra(EXTRA_SELECT_ITEM, selectItem);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	OnClickListener itemClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(listener != null){
				// The tag is the row's Integer index set in onCreate; with no listener the tap
				// only closes the picker.
				listener.onItemSelected((Integer)v.getTag());
			}
			finish();
		}};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.single_select_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);

		Intent intent = getIntent();
		// A missing type extra falls back to plain text rows.
		int type = intent.getIntExtra(EXTRA_TYPE, TYPE_TEXT);
		// Opening the colour or effect picker clears that setting's new-feature flag, whatever the
		// user then picks.
		if(type == TYPE_COLOR){
			PrefsHelper.putBoolean(this, DisplaySettingsActivity.PREF_TEXT_COLOR_NEW_FEATURE, false);
		}
		else if(type == TYPE_EFFECT){
			PrefsHelper.putBoolean(this, DisplaySettingsActivity.PREF_EFFECT_NEW_FEATURE, false);
		}

		((TextView)findViewById(R.id.title)).setText(intent.getStringExtra(EXTRA_TITLE));
		TextView subtitleView = findViewById(R.id.subtitle);
		String subtitle = intent.getStringExtra(EXTRA_SUBTITLE);
		// A null subtitle hides the view rather than leaving an empty line.
		if(subtitle != null){
			subtitleView.setText(subtitle);
		}
		else{
			subtitleView.setVisibility(View.GONE);
		}

		LinearLayout list = findViewById(R.id.list);
		String[] items = intent.getStringArrayExtra(EXTRA_ITEMS);
		// A selectItem outside 0 to items.length-1 leaves every row unchecked.
		int selectItem = intent.getIntExtra(EXTRA_SELECT_ITEM, 0);
		for(int i = 0; i<items.length; i++){
			CheckedTextView row = (CheckedTextView)getLayoutInflater().inflate(
					android.R.layout.simple_list_item_single_choice, list, false);
			row.setText(items[i]);
			row.setChecked(i == selectItem);
			if(type == TYPE_COLOR){
				GradientDrawable swatch = new GradientDrawable();
				// Color.parseColor throws IllegalArgumentException for a string it can't read, so
				// colour items must be colour strings such as "#RRGGBB".
				swatch.setColor(Color.parseColor(items[i]));
				// The 48 by 48 pixel swatch gets a 2 pixel grey outline so light colours stay
				// visible.
				swatch.setStroke(2, Color.GRAY);
				swatch.setSize(48, 48);
				row.setCompoundDrawablesWithIntrinsicBounds(swatch, null, null, null);
				row.setCompoundDrawablePadding(16);
			}
			// The index travels in the tag so the shared click listener knows which row was
			// tapped.
			row.setTag(i);
			row.setOnClickListener(itemClickListener);
			list.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener; item rows have their own.
		if(v.getId() == R.id.back_btn){
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}
}
