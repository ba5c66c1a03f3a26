/*
 * Robolectric tests of CityListActivity, the city search screen, with CityDataLoader reading
 * stubs/cities.txt from a local HttpServer. Each test clears the loader's list by reflection, so a
 * test either downloads first or checks the screen with no data. Search results reach the list
 * from another thread, so helpers count the adapter's change notifications and idle the main
 * looper until enough have come. A chosen city is checked through the SharedPreferences keys of
 * SettingsStore and CityStore.
 */
package com.lanvafen.v8launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvafen.v8launcher.data.CityDataLoader;
import com.lanvafen.v8launcher.data.CityStore;
import com.lanvafen.v8launcher.data.SettingsStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.switcher.os102017.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

	HttpServer server;
	CityListActivity activity;
	/**
	 * Number of adapter onChanged calls since open(); type() and awaitUpdates() wait by comparing
	 * against it.
	 */
	int updates;

	/** Serves the stand-in's city list on a free local port and starts each test with no list. */
	@Before
	public void serveCities() throws Exception{
		// The file is read once and the same bytes are sent for every request.
		final byte[] data = Files.readAllBytes(Paths.get("stubs/cities.txt"));
		// Port 0 lets the system pick a free port, which the DOWNLOAD_URL line then points the
		// loader at.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cities.txt", new HttpHandler(){

			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}});
		server.start();
		CityDataLoader.DOWNLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/cities.txt";
		// The loader is a single shared instance, so without this a list downloaded in one test
		// would carry into the next.
		Field cities = CityDataLoader.class.getDeclaredField("allCities");
		cities.setAccessible(true);
		cities.set(CityDataLoader.getInstance(), null);
	}

	@After
	public void stopServer(){
		server.stop(0);
	}

	/**
	 * search("") matches every city and throws only while no list exists, so it serves as a
	 * readiness check. 500 tries of 10 ms allow about five seconds.
	 */
	private void download() throws Exception{
		CityDataLoader.getInstance().startDownload();
		for(int i = 0; i<500; i++){
			try {
				CityDataLoader.getInstance().search("");
				return;
			} catch (IllegalStateException e) {
				Thread.sleep(10);
			}
		}
		fail("the city list was not downloaded");
	}

	/**
	 * SET_CURRENT_CITY decides whether a choice also sets CityStore's current city, as the last
	 * two choice tests check. The observer is added after setup, so only later changes are
	 * counted.
	 */
	private void open(boolean setCurrentCity){
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class);
		intent.putExtra("SET_CURRENT_CITY", setCurrentCity);
		activity = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
		list().getAdapter().registerDataSetObserver(new DataSetObserver(){

			@Override
			public void onChanged() {
				updates++;
			}});
	}

	private ListView list(){
		return activity.findViewById(R.id.list);
	}

	/** Runs the main looper until the list has been updated the given number of times. */
	private void awaitUpdates(int count) throws Exception{
		// Idling runs posted main-thread work such as result delivery. The loop stops at the count
		// or after about five seconds, and the assert fails on timeout.
		for(int i = 0; i<500 && updates<count; i++){
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(updates >= count);
	}

	/** Types the text and waits until the search thread's result reaches the list. */
	private void type(String text) throws Exception{
		// The target is taken before setText, because setting the text can start the update at
		// once.
		int count = updates + 1;
		((EditText)activity.findViewById(R.id.search_text)).setText(text);
		awaitUpdates(count);
	}

	private String row(int position){
		// Builds a fresh row with a null convertView just to read its label.
		return ((TextView)list().getAdapter().getView(position, null, list())).getText().toString();
	}

	private SharedPreferences prefs(){
		return PrefsHelper.getPrefs(RuntimeEnvironment.getApplication());
	}

	/**
	 * Expects Beijing as the first match for "beij", stored with code 101010100.
	 */
	private void chooseBeijing() throws Exception{
		download();
		type("beij");
		list().getAdapter().getView(0, null, list()).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("Beijing", prefs().getString(SettingsStore.PREF_CITY_NAME, null));
		assertEquals("101010100", prefs().getString(SettingsStore.PREF_CITY_CODE, null));
	}

	@Test
	public void searchListsMatchingCitiesAndClearEmptiesTheBox() throws Exception{
		download();
		open(false);
		View clear = activity.findViewById(R.id.clear_btn);
		assertEquals(View.INVISIBLE, clear.getVisibility());
		type("bei");
		// Both matches come in file order, since search keeps list order; the clear button shows
		// only while there is text.
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("Beijing", row(0));
		assertEquals("Beihai", row(1));
		assertEquals(View.VISIBLE, clear.getVisibility());

		clear.performClick();
		assertEquals("", ((EditText)activity.findViewById(R.id.search_text)).getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());
	}

	@Test
	public void anOlderSearchFinishingLastKeepsTheNewerResults() throws Exception{
		download();
		open(false);
		Field lockField = CityListActivity.class.getDeclaredField("lock");
		lockField.setAccessible(true);
		// both searches wait on the screen's lock, and may take it in either order
		synchronized (lockField.get(activity)) {
			((EditText)activity.findViewById(R.id.search_text)).setText("bei");
			((EditText)activity.findViewById(R.id.search_text)).setText("shenz");
			// Gives both search threads time to start and block on the lock before it is released.
			Thread.sleep(200);
		}
		// One update per search; whichever finishes last, the list must hold only the "shenz"
		// match.
		awaitUpdates(2);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("Shenzhen", row(0));
	}

	@Test
	public void searchWithoutCityDataAsksToWaitAndStartsTheDownload() throws Exception{
		open(false);
		// With no list the loader throws, so the screen shows the wait toast, keeps the list empty
		// and starts the download.
		type("bei");
		assertEquals("Please Waiting for Download City infomation……try again later", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list().getAdapter().getCount());
		// Retypes every 10 ms until the download has finished and a search fills the list.
		for(int i = 0; i<500 && list().getAdapter().getCount() == 0; i++){
			Thread.sleep(10);
			type("bei");
		}
		assertEquals("Beijing", row(0));
		// A keyword matching no city empties the list.
		type("nowhere");
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void choosingACitySavesItAndLeavesTheCurrentCity() throws Exception{
		open(false);
		chooseBeijing();
		assertFalse(prefs().contains(CityStore.PREF_CURRENT_CITY_NAME));
	}

	@Test
	public void choosingTheCurrentCityAlsoSetsIt() throws Exception{
		open(true);
		chooseBeijing();
		assertEquals("Beijing", prefs().getString(CityStore.PREF_CURRENT_CITY_NAME, null));
		assertEquals("101010100", prefs().getString(CityStore.PREF_CURRENT_CITY_CODE, null));
	}

	@Test
	public void backClosesTheScreen(){
		open(false);
		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loaderThrowsWithoutAListAndIgnoresCase() throws Exception{
		// Before any download search throws; afterwards "SHENZ" is lower-cased to "shenz" and
		// matches "Shenzhen".
		try {
			CityDataLoader.getInstance().search("bei");
			fail("searched without a city list");
		} catch (IllegalStateException e) {
		}
		download();
		assertEquals("Shenzhen", CityDataLoader.getInstance().search("SHENZ").get(0).name);
	}
}
