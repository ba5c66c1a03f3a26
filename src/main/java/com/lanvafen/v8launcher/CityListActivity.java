/*
 * Shows a searchable list of cities and saves the one the user taps. Each edit in the search box
 * starts a background lookup through CityDataLoader. The lookup's result replaces cities under
 * lock, and MSG_UPDATE_LIST then makes the handler copy cities into filteredCities and notify the
 * adapter on the handler's thread. A tapped row saves its city through SettingsStore, also sets it
 * as current in CityStore when the launching intent asks for that, and then closes the activity.
 */
package com.lanvafen.v8launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvafen.v8launcher.data.CityDataLoader;
import com.lanvafen.v8launcher.data.CityStore;
import com.lanvafen.v8launcher.data.SettingsStore;
import com.switcher.os102017.R;

import java.util.ArrayList;

public class CityListActivity extends Activity implements OnClickListener{

	private ListView listView;
	private CityAdapter adapter;
	/**
	 * Latest search result, written by search threads under lock and copied into filteredCities by
	 * refreshList.
	 */
	private ArrayList<CityStore.CityInfo> cities;
	/**
	 * Backing list for the adapter, changed only inside refreshList while holding lock.
	 */
	private ArrayList<CityStore.CityInfo> filteredCities = new ArrayList<CityStore.CityInfo>();
	private LayoutInflater inflater;
	private EditText searchText;
	private View clearButton;
	/**
	 * Read from the SET_CURRENT_CITY intent extra in onCreate, and false when the extra is absent.
	 */
	private boolean setCurrentCity = false;
	
	class CityAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            if(filteredCities!=null){
                return filteredCities.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Only a fresh row gets a holder, so a recycled convertView keeps the holder it
                // was given here.
                convertView = inflater.inflate(R.layout.city_list_item, null);
                ViewHolder holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                
                convertView.setTag(holder);
            }
            
            CityStore.CityInfo city = filteredCities.get(position);
            
            ViewHolder holder = (ViewHolder)convertView.getTag();
            if(holder!=null){
            	holder.title.setText(city.name);
            	// A recycled row is rebound on every call, so the holder always names the city now
            	// shown and itemClickListener saves that city.
            	holder.city = city;
            }
            
            convertView.setOnClickListener(itemClickListener);
            
            return convertView;
        }
        
    }
    
    class ViewHolder{
        public TextView title;
        public CityStore.CityInfo city;
    }
	
    private Object lock = new Object();
    private final int MSG_UPDATE_LIST = 6;
    private final int MSG_DOWNLOAD_WAIT = 7;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * refreshList and the toast run there and not on the search threads.
     */
    private Handler handler = new Handler(){
    			
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
            	case MSG_UPDATE_LIST:
            			// Any search thread can trigger this, so the copy into filteredCities and
            			// the adapter notification run together on one thread.
            			refreshList();
            		break;
            	case MSG_DOWNLOAD_WAIT:
            		Toast.makeText(CityListActivity.this, "Please Waiting for Download City infomation……try again later",
            				Toast.LENGTH_SHORT).show();
            		
            		// city data is not available yet, start fetching it again
            		CityDataLoader.getInstance().startDownload();
            		break;
            }
        }
        
    };
    
    private void refreshList(){
    	// Holding lock keeps a search thread from replacing cities between clear and addAll.
    	synchronized (lock) {
    		filteredCities.clear();
    		if(cities!=null){
    			filteredCities.addAll(cities);
    		}
    		adapter.notifyDataSetChanged();
		}
    }
    
	private void initViews(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		listView = findViewById(R.id.list);
		adapter = new CityAdapter();
		listView.setAdapter(adapter);
		
		inflater = LayoutInflater.from(this);
		
		searchText = findViewById(R.id.search_text);
		searchText.addTextChangedListener(searchWatcher);
		
		clearButton = findViewById(R.id.clear_btn);
		clearButton.setOnClickListener(this);
	}
	
	TextWatcher searchWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			String keyword = s.toString();
			// An empty keyword starts no search and only hides the clear button, so the list keeps
			// the last result shown.
			if(keyword.length()==0){
				clearButton.setVisibility(View.INVISIBLE);
			}
			else{
				searchCities(keyword);
				clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}};
		
	private volatile String latestKeyword;

	// runs the lookup off the UI thread and posts the result back through the handler
	private void searchCities(final String keyword){
		latestKeyword = keyword;
		new Thread(){

			@Override
			public void run() {
				// The lookup runs outside the lock, so refreshList never waits for it. Only the
				// latest keyword's result is kept, whichever search finishes last.
				try {
					ArrayList<CityStore.CityInfo> result = CityDataLoader.getInstance().search(keyword);
					synchronized (lock) {
						// If "b" and then "be" are typed and the "b" lookup finishes last,
						// latestKeyword is "be", so the "b" result is dropped.
						if(keyword.equals(latestKeyword)){
							cities = result;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_DOWNLOAD_WAIT);
				}
				// Sent after a failed lookup as well, so a failure shows the toast and then
				// redraws the list from whatever cities still holds.
				handler.sendEmptyMessage(MSG_UPDATE_LIST);
			}
			
		}.start();
		
	}
		
	OnClickListener itemClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder)v.getTag();
			if(holder!=null){
				// Both branches save the city through SettingsStore. Only the SET_CURRENT_CITY
				// case also updates CityStore.
				if(setCurrentCity){
					CityStore.getInstance().setCurrentCity(CityListActivity.this, holder.city.name, holder.city.code);
					SettingsStore.getInstance().saveCity(holder.city.name, holder.city.code);
				}
				else{
					SettingsStore.getInstance().saveCity(holder.city.name, holder.city.code);
				}
				CityListActivity.this.finish();
			}
		}};
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId== R.id.back_btn ){
			finish();
		}
		else if(viewId == R.id.clear_btn){
			// Clearing the text fires afterTextChanged with an empty keyword, which hides this
			// button again.
			searchText.setText("");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d("Activity",this.getClass().getName());
		setContentView(R.layout.city_list_layout);
		
		Intent intent = getIntent();
		setCurrentCity = intent.getBooleanExtra("SET_CURRENT_CITY", false);
		
		initViews();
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
	
	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}	
}
