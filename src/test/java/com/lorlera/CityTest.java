/*
 * Drives the City search screen under Robolectric and checks the rows it lists, the toasts it
 * shows and the screens its row buttons open. Each test reaches City through the Stores helpers,
 * which also set up the device position, the data file and the offline state. The local helpers
 * then choose a spinner entry, type a city and press Search. They read each row back as "name:
 * text" strings so the order and the distances can be compared in one assertion. One test counts
 * the threads City starts and checks that destroying the screen ends them.
 */
package com.lorlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

	/**
	 * Every test that calls this starts from the same device position and the same City screen, so
	 * the distances expected below are comparable across tests.
	 */
	private static City open() throws Exception {
		Stores.deviceAt(Stores.BEVERLY_HILLS_LAT, Stores.BEVERLY_HILLS_LNG);
		return Stores.search(R.id.radio0, R.id.button2, City.class);
	}

	/** Chooses the spinner's entry, types the city and presses Search; gives the list. */
	private static ListView search(City city, int state, String text) {
		((Spinner) city.findViewById(R.id.spinner1)).setSelection(state);
		((EditText) city.findViewById(R.id.editText1)).setText(text);
		// The spinner and the text must be set before pressing Search, because the press reads
		// them at that moment.
		Stores.press(city, "Search");
		ListView list = (ListView) city.findViewById(R.id.listView1);
		// Robolectric does not lay out a ListView, so without this call getChildCount stays 0 and
		// getChildAt finds no rows.
		shadowOf(list).populateItems();
		return list;
	}

	/** Each row's name and the text of the given view in it. */
	private static List<String> rows(ListView list, int id) {
		// Rows come out in list order, so assertions on this list also check the sort order, for
		// example "Hills Parts: 1 Mi. Away " before "Last Stop Parts: 6 Mi. Away ".
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(text(list.getChildAt(i), R.id.textView1) + ": " + text(list.getChildAt(i), id));
		return rows;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Looks in the window's decor view, so it finds a view on any screen, such as Store or
	 * Services, without a cast to a screen type.
	 */
	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.textView1).equals(name))
				return list.getChildAt(i);
		// Throwing AssertionError makes a missing row a test failure with the store's name, not a
		// NullPointerException at the later findViewById.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void stateWithoutCityListsItsStoresOfTheTypeNearestTheDevice() throws Exception {
		City city = open();
		Spinner states = (Spinner) city.findViewById(R.id.spinner1);
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < states.getCount(); i++)
			entries.add((String) states.getItemAtPosition(i));
		// The indexes used by search follow this list: 0 is the "USA States" header, 1 is "CA
		// California", and the empty entries are separators.
		assertEquals(Arrays.asList("USA States", "CA California", "NY New York", "", "Canadian Provinces",
				"ON Ontario", "", "Mexico States", "NL Nuevo Leon"), entries);

		// Index 1 picks "CA California", and the empty text means that state alone is searched.
		ListView list = search(city, 1, "");
		assertEquals(View.VISIBLE, list.getVisibility());
		// Parts only (Valley Service is service), measured from the device in Beverly Hills.
		assertEquals(Arrays.asList("Hills Parts: 1 Mi. Away ", "Last Stop Parts: 6 Mi. Away ",
				"Downtown Auto: 9 Mi. Away ", "Harbor Parts: 118 Mi. Away ", "Bay Parts: 339 Mi. Away "),
				rows(list, R.id.button2));
		// The third text view joins city and zip with a comma and no state; the Burbank test below
		// shows the state there too.
		assertEquals("Beverly Hills, 90210", text(list.getChildAt(0), R.id.textView3));
	}

	@Test
	public void cityWithStateListsStoresWithinADegreeOfThePlaceNearestToIt() throws Exception {
		ListView list = search(open(), 1, "Los Angeles");
		// Los Angeles is at 34.0522,-118.2437 (places.txt); San Diego and San Francisco are out of reach.
		assertEquals(Arrays.asList("Downtown Auto: 0 Mi. Away ", "Last Stop Parts: 4 Mi. Away ",
				"Hills Parts: 9 Mi. Away "), rows(list, R.id.button2));
	}

	@Test
	public void rowOfAOneWordCityShowsCityStateAndZip() throws Exception {
		Stores.deviceAt(Stores.BEVERLY_HILLS_LAT, Stores.BEVERLY_HILLS_LNG);
		Stores.write(Stores.withBurbank());
		// Stores.write replaces the standard data with data that includes Burbank before the
		// screen opens, so this test builds its own screen instead of calling open.
		ListView list = search(Stores.open(R.id.radio0, R.id.button2, City.class, true), 1, "");
		assertEquals("Burbank, CA 91502", text(row(list, "Burbank Parts"), R.id.textView3));
	}

	@Test
	public void offlineWithoutLocationsFileSaysFileNotAvailableAndListsNoState() throws Exception {
		Stores.write(Stores.standard());
		// The last argument is false here and true in the Burbank test; with false, the screen
		// shows the NO_FILE toast.
		City city = Stores.open(R.id.radio0, R.id.button2, City.class, false);
		assertTrue(ShadowToast.showedToast(Stores.NO_FILE));
		// The headers and separators alone.
		assertEquals(5, ((Spinner) city.findViewById(R.id.spinner1)).getCount());
	}

	@Test
	public void failedLookupsListNothingAndOfflineOneIsTold() throws Exception {
		City city = open();
		// Three rows, the same as in the Los Angeles test above, so the next search starts from a
		// filled list.
		assertEquals(3, search(city, 1, "Los Angeles").getCount());
		// Not found after a city that was: no stores of the city before.
		assertEquals(0, search(city, 1, "Atlantis").getCount());
		Stores.offline();
		// Resetting the toast log means the assertion below sees only the toast from this offline
		// search.
		ShadowToast.reset();
		assertEquals(0, search(city, 1, "Los Angeles").getCount());
		assertEquals("Unable to find location. Try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void itsThreadsEndWhenTheScreenIsDestroyed() throws Exception {
		Stores.write(Stores.standard());
		// Threads that were alive before setup are set aside, so the runner's own threads are not
		// counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<City> screen = Robolectric.buildActivity(City.class,
				new Intent(RuntimeEnvironment.getApplication(), City.class).putExtra("type", "Parts")).setup();
		List<Thread> threads = new ArrayList<>();
		// A nested or anonymous class's name starts with its outer class's name plus "$", so this
		// keeps only threads whose class is City or is declared inside it.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith(City.class.getName()) && !before.contains(thread))
				threads.add(thread);
		assertEquals(2, threads.size());
		screen.destroy();
		for (Thread thread : threads) {
			// The two-second bound makes a thread that never ends fail the isAlive check instead
			// of hanging the test.
			thread.join(2000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void headerWithoutCitySaysSelectAStateAndCity() throws Exception {
		City city = open();
		// Index 0 is the "USA States" header, so the search is refused and the list is hidden, not
		// left empty.
		ListView list = search(city, 0, "");
		assertEquals("Select a State and City", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void rowCallsAndShowsTheStoreOnTheMapOrItsServices() throws Exception {
		City city = open();
		View hills = row(search(city, 1, ""), "Hills Parts");
		// This button dials with ACTION_DIAL; the map dialog in MapTest uses ACTION_CALL for the
		// same number.
		hills.findViewById(R.id.button1).performClick();
		Intent dial = shadowOf(city).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-11", dial.getDataString());

		hills.findViewById(R.id.button2).performClick();
		// The row's map button opens Map2 with one marker for that store, at Beverly Hills'
		// coordinates.
		Map2 map = Stores.follow(city, Map2.class);
		GoogleMap google = Stores.map(map);
		assertEquals(1, google.getMarkers().size());
		Marker marker = google.getMarkers().get(0);
		assertEquals("Beverly Hills, CA California 90210", marker.getTitle());
		assertEquals(34.0736, marker.getPosition().latitude, 1e-9);
		assertEquals(-118.4004, marker.getPosition().longitude, 1e-9);

		hills.findViewById(R.id.imageView2).performClick();
		assertEquals("Oil changes", text(Stores.follow(city, Services.class), R.id.textView1));

		ShadowToast.reset();
		// Last Stop Parts has no services, so the same button shows a toast and starts nothing,
		// and the null check below confirms that.
		row((ListView) city.findViewById(R.id.listView1), "Last Stop Parts").findViewById(R.id.imageView2).performClick();
		assertEquals("No Information available ", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(city).getNextStartedActivity());
	}

	@Test
	public void rowImageOpensStorePageWithDistanceHoursAndOnlineStore() throws Exception {
		City city = open();
		ListView list = search(city, 1, "");
		row(list, "Hills Parts").findViewById(R.id.imageView1).performClick();
		Store store = Stores.follow(city, Store.class);
		assertEquals("Beverly Hills, CA California 90210", text(store, R.id.textView1));
		assertEquals("1 Mi.", text(store, R.id.textView2));
		assertTrue(text(store, R.id.textView3).startsWith("Mo: Mon 8-6\nTu: Tue 8-6"));
		store.findViewById(R.id.button1).performClick();
		Intent search = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		assertEquals("shop.example.com/hills-parts", search.getStringExtra(SearchManager.QUERY));

		// Checking the km box searches again in km.
		city.findViewById(R.id.cbKilometers).performClick();
		// The checkbox starts a new search, so the test waits for it to finish and then
		// repopulates before reading the rows again.
		Stores.idle();
		shadowOf(list).populateItems();
		// Index 1 is still Last Stop Parts, because changing the unit does not change the order.
		assertEquals("Last Stop Parts: 9 Km. Away ", rows(list, R.id.button2).get(1));
		row(list, "Last Stop Parts").findViewById(R.id.imageView1).performClick();
		store = Stores.follow(city, Store.class);
		assertEquals("9 Km.", text(store, R.id.textView2));
		// Unlike Hills Parts, this store's page hides the online-store button.
		assertEquals(View.GONE, store.findViewById(R.id.button1).getVisibility());
	}
}
