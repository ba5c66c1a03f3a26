/*
 * Shows and edits the launcher's display settings: the page row count, page and dock column
 * counts, icon and label size, label text color and page transition effect. onResume reads each
 * value through PrefsHelper into a field and draws it in its row. Tapping a row finds that value's
 * position in the matching values array and opens SingleSelectActivity with a parallel label array
 * and a listener. The listener maps the picked index back to a value and stores it under its PREF_
 * key. Grid and size changes also broadcast Launcher.ACTION_DISPLAY_SETTINGS_CHANGED, while an
 * effect change goes straight to EffectManager.
 */
package com.lanvafen.v8launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvafen.v8launcher.data.EffectManager;
import com.switcher.os102017.R;

public class DisplaySettingsActivity extends Activity implements OnClickListener{

	/**
	 * Preference keys that PrefsHelper uses to store each setting. The stored values are the ones
	 * in the value arrays below.
	 */
	public static String PREF_PAGE_APP_ROW = "page_app_row";
	public static String PREF_PAGE_APP_COLUMN = "page_app_column";
	public static String PREF_DOCK_APP_COLUMN = "dock_app_column";
	public static String PREF_TEXT_COLOR = "text_color_value";
	public static String PREF_ICON_SIZE = "icon_size";
	public static String PREF_LABEL_SIZE = "label_size";	
	public static String PREF_EFFECT_TYPE = "effect_type_value";
	/**
	 * These two keys hold the flags that decide whether the new-feature badges are shown, and
	 * updateNewFeatureBadges treats them as true when unset.
	 */
	public static String PREF_EFFECT_NEW_FEATURE = "effect_new_feature";
	public static String PREF_TEXT_COLOR_NEW_FEATURE = "text_color_new_feature";
	
	/**
	 * The stored text color is a position in TEXT_COLORS and not a color int, so the default of 0
	 * selects the first entry.
	 */
	public static int DEFAULT_TEXT_COLOR = 0;
	public static int BLACK_TEXT_COLOR = 1;
	
	/**
	 * Effect ids that are stored under PREF_EFFECT_TYPE, handed to EffectManager.setEffectType and
	 * turned into labels by loadEffectType.
	 */
	public static int EFFECT_DEFAULT = 0;
	public static int EFFECT_ZROTATE = 1;
	public static int EFFECT_SCALE = 2;
	public static int EFFECT_WILD = 3;
	public static int EFFECT_BULLDOZE = 4;
	public static int EFFECT_CARDSTACK = 5;
	public static int EFFECT_CUBE = 6;
	public static int EFFECT_FADE = 7;
	public static int EFFECT_FLIP = 8;
	public static int EFFECT_FLIPX = 9;
	
	/**
	 * Hex strings that loadTextColor parses with Color.parseColor. The color picker also receives
	 * them as its item list with TYPE_COLOR.
	 */
	public static String[] TEXT_COLORS = new String[]{"#ffffff", 
														"#000000",
														"#723e28",
														"#fcab98",
														"#426cb6",
														"#335815",
														"#8575cd",
														"#19d1c9",
														"#fc8a03",
														"#3130c9",
														"#fc525d",
														"#491560",
														"#93da00",
														"#ffb600",
														"#100fab",
														"#00a52c",
														"#dd331c",
														"#fff000",
														"#f044a6"};
	
	TextView pageAppRowValue;
	TextView pageAppColumnValue;
	TextView dockAppColumnValue;
	View textColorView;
	TextView iconSizeValue;
	TextView textSizeValue;
	TextView effectTypeValue;
	ImageView textColorNewFeature;
	ImageView effectNewFeature;

	/**
	 * Current values, set by the load methods and the listeners. The pick methods read them to
	 * preselect the current entry in the picker.
	 */
	int pageAppRow;
	int pageAppColumn;
	int dockAppColumn;
	int textColor;
	int iconSize;
	int labelSize;
	int effectType;
	
	/**
	 * Parallel to PAGE_ROW_LABELS, so picker index 1 means a value of 5 rows.
	 */
	int[] PAGE_ROW_VALUES = new int[]{4, 5, 6};
	String[] PAGE_ROW_LABELS = new String[]{"4", "5", "6"};
	
	/**
	 * One value array serves both the page column picker and the dock column picker.
	 */
	int[] COLUMN_VALUES = new int[]{4, 5};
	String[] COLUMN_LABELS = new String[]{"4","5"};
	
	int[] SIZE_VALUES = new int[]{DisplayDefaults.SIZE_SMALL, DisplayDefaults.SIZE_MIDDLE, DisplayDefaults.SIZE_BIG};
	/**
	 * Filled in onCreate from string resources, and its order must match SIZE_VALUES.
	 */
	String[] SIZE_LABELS = new String[SIZE_VALUES.length];
	
	/**
	 * Maps each picker position to the index that gets stored, and it is the identity mapping:
	 * position 3 stores 3.
	 */
	int[] TEXT_COLOR_INDICES = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8,
										9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
	
	/**
	 * The effect picker offers these nine ids. EFFECT_FLIPX is not among them, though
	 * loadEffectType still gives it a label if it is stored.
	 */
	int[] EFFECT_VALUES = new int[]{EFFECT_DEFAULT, EFFECT_ZROTATE, EFFECT_SCALE, 
									EFFECT_WILD, EFFECT_BULLDOZE, EFFECT_CARDSTACK, 
									EFFECT_CUBE, EFFECT_FADE, EFFECT_FLIP};
	String[] EFFECT_LABELS = new String[EFFECT_VALUES.length];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_seting_layout);
		Log.d("Activity", this.getClass().getName());
		
		// Labels follow SIZE_VALUES order (small, middle, big), because a picker index must point
		// to the same entry in both arrays.
		SIZE_LABELS[0] = this.getString(R.string.setting_size_small);
		SIZE_LABELS[1] = this.getString(R.string.setting_size_middle);
		SIZE_LABELS[2] = this.getString(R.string.setting_size_big);
		
		// Each label sits at the same index as its id in EFFECT_VALUES.
		EFFECT_LABELS[0] = this.getString(R.string.effect_default);
		EFFECT_LABELS[1] = this.getString(R.string.effect_zrotate);
		EFFECT_LABELS[2] = this.getString(R.string.effect_scale);
		EFFECT_LABELS[3] = this.getString(R.string.effect_wild);
		EFFECT_LABELS[4] = this.getString(R.string.effect_bulldoze);
		EFFECT_LABELS[5] = this.getString(R.string.effect_cardstack);
		EFFECT_LABELS[6] = this.getString(R.string.effect_cube);
		EFFECT_LABELS[7] = this.getString(R.string.effect_fade);
		EFFECT_LABELS[8] = this.getString(R.string.effect_flip);
		
		// The views must be bound here because onResume, which always follows onCreate, writes
		// into them.
		bindViews();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
	}
	
	private void updateNewFeatureBadges(){
		if(PrefsHelper.getBoolean(this, PREF_TEXT_COLOR_NEW_FEATURE, true)){
			textColorNewFeature.setVisibility(View.VISIBLE);
		}
		else{
			textColorNewFeature.setVisibility(View.GONE);
		}
		if(PrefsHelper.getBoolean(this, PREF_EFFECT_NEW_FEATURE, true)){
			effectNewFeature.setVisibility(View.VISIBLE);
		}
		else{
			effectNewFeature.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
		
		// Every resume reloads all values, so a change made in the picker shows once this screen
		// is in front again.
		loadPageAppRow();
		loadPageAppColumn();
		loadDockAppColumn();
		loadTextColor();
		loadIconSize();
		loadLabelSize();
		loadEffectType();
		updateNewFeatureBadges();
	}
	
	private void bindViews(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.page_app_row).setOnClickListener(this);
		findViewById(R.id.page_app_column).setOnClickListener(this);
		findViewById(R.id.dock_app_column).setOnClickListener(this);
		findViewById(R.id.icon_size).setOnClickListener(this);
		findViewById(R.id.text_size).setOnClickListener(this);
		findViewById(R.id.text_color).setOnClickListener(this);
		findViewById(R.id.effect_type).setOnClickListener(this);
		
		pageAppRowValue = findViewById(R.id.page_app_row_value);
		pageAppColumnValue = findViewById(R.id.page_app_column_value);
		dockAppColumnValue = findViewById(R.id.dock_app_column_value);
		textColorView = findViewById(R.id.text_color_view);
		iconSizeValue = findViewById(R.id.icon_size_value);
		textSizeValue = findViewById(R.id.text_size_value);
		effectTypeValue = findViewById(R.id.effect_type_value);
		textColorNewFeature = findViewById(R.id.text_color_new_feature);
		effectNewFeature = findViewById(R.id.effct_new_feature);
	}

	private void loadPageAppRow(){
		// DisplayDefaults supplies the value whenever nothing has been stored yet.
		pageAppRow = PrefsHelper.getInt(this, PREF_PAGE_APP_ROW, DisplayDefaults.DEFAULT_PAGE_APP_ROW);
		pageAppRowValue.setText(String.valueOf(pageAppRow));
	}
	
	private void loadPageAppColumn(){
		pageAppColumn = PrefsHelper.getInt(this, PREF_PAGE_APP_COLUMN, DisplayDefaults.DEFAULT_PAGE_APP_COLUMN);
		pageAppColumnValue.setText(String.valueOf(pageAppColumn));
	}
	
	private void loadDockAppColumn(){
		dockAppColumn = PrefsHelper.getInt(this, PREF_DOCK_APP_COLUMN, DisplayDefaults.DEFAULT_DOCK_APP_COLUMN);
		dockAppColumnValue.setText(String.valueOf(dockAppColumn));
	}
	
	private void loadTextColor(){
		textColor = PrefsHelper.getInt(this, PREF_TEXT_COLOR, DEFAULT_TEXT_COLOR);
		// The stored index selects the string, so a stored 0 paints TEXT_COLORS[0] as the swatch
		// background.
		textColorView.setBackgroundColor(Color.parseColor(TEXT_COLORS[textColor]));
	}
	
	private void loadEffectType(){
		effectType = PrefsHelper.getInt(this, PREF_EFFECT_TYPE, EFFECT_DEFAULT);
		// An id not matched here leaves the label text unchanged, but the id is still passed to
		// EffectManager below.
		if(effectType==EFFECT_DEFAULT){
			effectTypeValue.setText(R.string.effect_default);
		}
		else if(effectType==EFFECT_ZROTATE){
			effectTypeValue.setText(R.string.effect_zrotate);
		}
		else if(effectType==EFFECT_SCALE){
			effectTypeValue.setText(R.string.effect_scale);
		}
		else if(effectType==EFFECT_WILD){
			effectTypeValue.setText(R.string.effect_wild);
		}
		else if(effectType==EFFECT_BULLDOZE){
			effectTypeValue.setText(R.string.effect_bulldoze);
		}
		else if(effectType==EFFECT_CARDSTACK){
			effectTypeValue.setText(R.string.effect_cardstack);
		}
		else if(effectType==EFFECT_CUBE){
			effectTypeValue.setText(R.string.effect_cube);
		}
		else if(effectType==EFFECT_FADE){
			effectTypeValue.setText(R.string.effect_fade);
		}		
		else if(effectType==EFFECT_FLIP){
			effectTypeValue.setText(R.string.effect_flip);
		}
		else if(effectType == EFFECT_FLIPX){
			effectTypeValue.setText(R.string.effect_flipx);
		}
		
		// Each resume pushes the stored effect into EffectManager, which keeps it in line with
		// preferences even when the picker was not used.
		EffectManager.setEffectType(effectType);
	}
	
	private void loadIconSize(){
		iconSize = PrefsHelper.getInt(this, PREF_ICON_SIZE, DisplayDefaults.SIZE_MIDDLE);
		// A stored size that matches none of the three constants leaves the label unchanged.
		if(iconSize==DisplayDefaults.SIZE_MIDDLE){
			iconSizeValue.setText(R.string.setting_size_middle);
		}
		else if(iconSize==DisplayDefaults.SIZE_SMALL){
			iconSizeValue.setText(R.string.setting_size_small);
		}
		else if(iconSize==DisplayDefaults.SIZE_BIG){
			iconSizeValue.setText(R.string.setting_size_big);
		}
	}
	
	private void loadLabelSize(){
		labelSize = PrefsHelper.getInt(this, PREF_LABEL_SIZE, DisplayDefaults.SIZE_MIDDLE);
		if(labelSize==DisplayDefaults.SIZE_MIDDLE){
			textSizeValue.setText(R.string.setting_size_middle);
		}
		else if(labelSize==DisplayDefaults.SIZE_SMALL){
			textSizeValue.setText(R.string.setting_size_small);
		}
		else if(labelSize==DisplayDefaults.SIZE_BIG){
			textSizeValue.setText(R.string.setting_size_big);
		}
	}	
	
	SingleSelectActivity.Listener textColorListener = new SingleSelectActivity.Listener(){

		@Override
		public void onItemSelected(int index) {
			// The index is a picker position. Choosing position 3 stores 3, so the next
			// loadTextColor paints TEXT_COLORS[3], and no broadcast is sent for color changes.
			if(index < TEXT_COLOR_INDICES.length){
				int value = TEXT_COLOR_INDICES[index];
				if(value==DEFAULT_TEXT_COLOR){
				}
				textColor = value;
				PrefsHelper.putInt(DisplaySettingsActivity.this, PREF_TEXT_COLOR, value);
			}
		}};

	SingleSelectActivity.Listener effectTypeListener = new SingleSelectActivity.Listener(){

		@Override
		public void onItemSelected(int index) {
			// Applies the effect at once through EffectManager instead of sending the
			// display-settings broadcast.
			if(index < EFFECT_VALUES.length){
				int value = EFFECT_VALUES[index];
				effectType = value;
				PrefsHelper.putInt(DisplaySettingsActivity.this, PREF_EFFECT_TYPE, value);
				
				EffectManager.setEffectType(value);
			}
		}};
		
	SingleSelectActivity.Listener pageAppRowListener = new SingleSelectActivity.Listener(){

		@Override
		public void onItemSelected(int index) {
			// Choosing index 2 stores 6 rows and then broadcasts ACTION_DISPLAY_SETTINGS_CHANGED
			// so that receivers of that action can read the new value.
			if(index < PAGE_ROW_VALUES.length){
				int value = PAGE_ROW_VALUES[index];
				pageAppRow = value;
				PrefsHelper.putInt(DisplaySettingsActivity.this, PREF_PAGE_APP_ROW, value);

				Intent intent = new Intent(Launcher.ACTION_DISPLAY_SETTINGS_CHANGED);
				DisplaySettingsActivity.this.sendBroadcast(intent);
			}
		}};
		
	private void pickPageAppRow(){
		// Falls back to index 0 when the stored value is not in the array. For example, a stored 7
		// would preselect "4".
		int selectItem = 0;
		for(int i = 0; i<PAGE_ROW_VALUES.length; i++){
			int value = PAGE_ROW_VALUES[i];
			if(pageAppRow==value){
				selectItem = i;
				break;
			}
		}
		
		// Text pickers pass null as the third argument, while the color and effect pickers in
		// onClick pass the launcher_settings string there.
		SingleSelectActivity.show(this, 
				this.getString(R.string.page_app_row), 
				null, 
				PAGE_ROW_LABELS, 
				selectItem,
				SingleSelectActivity.TYPE_TEXT,				
				pageAppRowListener);
	}

	SingleSelectActivity.Listener pageAppColumnListener = new SingleSelectActivity.Listener(){

		@Override
		public void onItemSelected(int index) {
			// The index is checked against COLUMN_VALUES, the same array the page column listener
			// uses, so both settings share the choices 4 and 5.
			if(index < COLUMN_VALUES.length){
				int value = COLUMN_VALUES[index];
				pageAppColumn = value;
				PrefsHelper.putInt(DisplaySettingsActivity.this, PREF_PAGE_APP_COLUMN, value);

				Intent intent = new Intent(Launcher.ACTION_DISPLAY_SETTINGS_CHANGED);
				DisplaySettingsActivity.this.sendBroadcast(intent);
			}
		}};
		
	private void pickPageAppColumn(){
		int selectItem = 0;
		for(int i = 0; i<COLUMN_VALUES.length; i++){
			int value = COLUMN_VALUES[i];
			if(pageAppColumn==value){
				selectItem = i;
				break;
			}
		}
		
		SingleSelectActivity.show(this, 
				this.getString(R.string.page_app_column), 
				null, 
				COLUMN_LABELS, 
				selectItem,
				SingleSelectActivity.TYPE_TEXT,
				pageAppColumnListener);
	}

	SingleSelectActivity.Listener dockAppColumnListener = new SingleSelectActivity.Listener(){

		@Override
		public void onItemSelected(int index) {
			if(index < COLUMN_VALUES.length){
				int value = COLUMN_VALUES[index];
				dockAppColumn = value;
				// This writes only the dock key, which leaves the page column value alone even
				// though both come from the same array.
				PrefsHelper.putInt(DisplaySettingsActivity.this, PREF_DOCK_APP_COLUMN, value);
				
				Intent intent = new Intent(Launcher.ACTION_DISPLAY_SETTINGS_CHANGED);
				DisplaySettingsActivity.this.sendBroadcast(intent);
			}
		}};
		
	private void pickDockAppColumn(){
		int selectItem = 0;
		for(int i = 0; i<COLUMN_VALUES.length; i++){
			int value = COLUMN_VALUES[i];
			if(dockAppColumn == value){
				selectItem = i;
				break;
			}
		}
		
		SingleSelectActivity.show(this, 
				this.getString(R.string.dock_app_column), 
				null, 
				COLUMN_LABELS, 
				selectItem,
				SingleSelectActivity.TYPE_TEXT,				
				dockAppColumnListener);
	}

	SingleSelectActivity.Listener iconSizeListener = new SingleSelectActivity.Listener(){

		@Override
		public void onItemSelected(int index) {
			// Picker position 0 maps to SIZE_SMALL, following the order in which SIZE_VALUES is
			// declared.
			if(index < SIZE_VALUES.length){
				int value = SIZE_VALUES[index];
				iconSize = value;
				PrefsHelper.putInt(DisplaySettingsActivity.this, PREF_ICON_SIZE, value);
				
				Intent intent = new Intent(Launcher.ACTION_DISPLAY_SETTINGS_CHANGED);
				DisplaySettingsActivity.this.sendBroadcast(intent);
			}
		}};
		
	private void pickIconSize(){
		int selectItem = 0;
		for(int i = 0; i<SIZE_VALUES.length; i++){
			int value = SIZE_VALUES[i];
			if(iconSize == value){
				selectItem = i;
				break;
			}
		}
		
		SingleSelectActivity.show(this, 
				this.getString(R.string.setting_icon_size), 
				null, 
				SIZE_LABELS, 
				selectItem,
				SingleSelectActivity.TYPE_TEXT,				
				iconSizeListener);
	}	

	SingleSelectActivity.Listener labelSizeListener = new SingleSelectActivity.Listener(){

		@Override
		public void onItemSelected(int index) {
			if(index < SIZE_VALUES.length){
				int value = SIZE_VALUES[index];
				labelSize = value;
				// Label size keeps its own key and field, separate from icon size, even though
				// both use SIZE_VALUES and SIZE_LABELS.
				PrefsHelper.putInt(DisplaySettingsActivity.this, PREF_LABEL_SIZE, value);
				
				Intent intent = new Intent(Launcher.ACTION_DISPLAY_SETTINGS_CHANGED);
				DisplaySettingsActivity.this.sendBroadcast(intent);
			}
		}};
		
	private void pickLabelSize(){
		int selectItem = 0;
		for(int i = 0; i<SIZE_VALUES.length; i++){
			int value = SIZE_VALUES[i];
			if(labelSize == value){
				selectItem = i;
				break;
			}
		}
		
		SingleSelectActivity.show(this, 
				this.getString(R.string.setting_label_size), 
				null, 
				SIZE_LABELS, 
				selectItem,
				SingleSelectActivity.TYPE_TEXT,				
				labelSizeListener);
	}
	
	/**
	 * Sends each tapped row to its picker. The color and effect pickers are built inline, and the
	 * rest go through the pick methods.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		if(viewId == R.id.back_btn){
			finish();
		}
		else if(viewId == R.id.text_color){
			int selectItem = 0;
			// Same preselect search as the pick methods. Since TEXT_COLOR_INDICES is the identity
			// mapping, the stored index is also the picker position.
			for(int i = 0; i<TEXT_COLOR_INDICES.length; i++){
				int value = TEXT_COLOR_INDICES[i];
				if(textColor == value){
					selectItem = i;
					break;
				}
			}
			
			// TYPE_COLOR hands the hex strings themselves to the picker as its items, instead of
			// text labels.
			SingleSelectActivity.show(this, 
					this.getString(R.string.setting_text_color), 
					this.getString(R.string.launcher_settings), 
					TEXT_COLORS, 
					selectItem,
					SingleSelectActivity.TYPE_COLOR,					
					textColorListener);
		}		
		else if(viewId == R.id.effect_type){
			int selectItem = 0;
			for(int i = 0; i<EFFECT_VALUES.length; i++){
				int value = EFFECT_VALUES[i];
				if(effectType == value){
					selectItem = i;
					break;
				}
			}
			
			// TYPE_EFFECT with EFFECT_LABELS, and the choice returns through effectTypeListener as
			// an index into EFFECT_VALUES.
			SingleSelectActivity.show(this, 
					this.getString(R.string.setting_effect_type), 
					this.getString(R.string.launcher_settings), 
					EFFECT_LABELS, 
					selectItem,
					SingleSelectActivity.TYPE_EFFECT,					
					effectTypeListener);
		}
		else if(viewId== R.id.page_app_row){
			pickPageAppRow();
		}
		else if(viewId== R.id.page_app_column){
			pickPageAppColumn();
		}
		else if(viewId== R.id.dock_app_column){
			pickDockAppColumn();
		}
		else if(viewId== R.id.icon_size){
			pickIconSize();
		}
		else if(viewId== R.id.text_size){
			pickLabelSize();
		}
	}
}
