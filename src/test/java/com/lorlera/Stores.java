/*
 * Shared test steps. It builds 26-field store records and writes them, "]"-terminated, to
 * Download/textet under today's date. It sets the GPS fix and network state on Robolectric
 * shadows, starts Home with AsyncTask work run inline, clicks a type radio and a search button,
 * and builds the activity Home started from its intent. Data and fix must be in place before
 * home() runs, and offline() fits between the radio and the search button. idle follows each click
 * so that posted main-looper work has run.
 */
package com.lorlera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.lorlera.stubs.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Test data written where Home's download puts it, and the steps from Home to a screen. */
final class Stores {
	/**
	 * NearbyTest matches this against the toast text as a whole, so it must match character for
	 * character.
	 */
	static final String NO_FILE = "File not Available. Make sure you are connected to the Internet and restart the app to download data file.";
	static final double BEVERLY_HILLS_LAT = 34.0901, BEVERLY_HILLS_LNG = -118.4065;

	private Stores() {
	}

	/** One store's 26 fields, in the data file's column order. */
	static String[] store(String name, String city, String state, String zip, String country,
			double lat, double lng, String parts, String service) {
		// Spaces become hyphens after lower-casing: "Hills Parts" gives "hills-parts", the path
		// ZipResultsTest expects in the shop URL.
		String key = name.toLowerCase().replace(' ', '-');
		// Fields by index: 0 name, 2 street, 3 city, 4 state, 5 zip, 6 country, 7 phone, 8
		// longitude before 9 latitude, 10 to 16 Monday to Sunday, 17 web site, 18 parts, 19
		// service, 20 image, 21 and 23 the service texts, 24 store flag, 25 shop URL. The phone is
		// "555-" plus the name's length, so Hills Parts (11 characters) gets 555-11.
		return new String[] { name, "", "1 " + name + " Way", city, state, zip, country, "555-" + name.length(),
				String.valueOf(lng), String.valueOf(lat), "Mon 8-6", "Tue 8-6", "Wed 8-6", "Thu 8-6", "Fri 8-6",
				"Sat 9-1", "Sun closed", "www.example.com/" + key, parts, service,
				"http://images.example/upload/images/store.png", "Oil changes", "", "Tires, batteries", "True",
				"shop.example.com/" + key };
	}

	/**
	 * The data file of most tests, in file order. Near Beverly Hills: Hills Parts (1.2 miles),
	 * Valley Service (service only, 4.8), Last Stop Parts (6.1) and Downtown Auto (9.4); further: San
	 * Diego, San Francisco, New York, Toronto and Monterrey.
	 */
	static String[][] standard() {
		String[] downtown = store("Downtown Auto", "Los Angeles", "CA California", "90012", "United States", 34.05, -118.25, "yes", "yes");
		// These edits give single stores the odd cases. Downtown Auto has no shop URL, which leads
		// to the "No URL found" toast. Hills Parts has no second service text, and Last Stop Parts
		// has a store flag of "False" and so no Store item.
		downtown[25] = "";
		String[] hills = store("Hills Parts", "Beverly Hills", "CA California", "90210", "United States", 34.0736, -118.4004, "yes", "no");
		hills[23] = "";
		String[] lastStop = store("Last Stop Parts", "Los Angeles", "CA California", "90028", "United States", 34.098, -118.3, "Yes", "no");
		lastStop[21] = "Services not offered";
		lastStop[24] = "False";
		// File order is not distance order, so the nearest-first lists the tests expect come from
		// the screens' sorting.
		return new String[][] { downtown, hills,
				store("Valley Service", "Los Angeles", "CA California", "91403", "United States", 34.15, -118.45, "no", "yes"),
				store("Harbor Parts", "San Diego", "CA California", "92101", "United States", 32.7157, -117.1611, "yes", "yes"),
				store("Bay Parts", "San Francisco", "CA California", "94103", "United States", 37.7749, -122.4194, "yes", "no"),
				store("Empire Parts", "New York", "NY New York", "10001", "United States", 40.7506, -73.9972, "yes", "yes"),
				store("Maple Parts", "Toronto", "ON Ontario", "M5V 2T6", "Canada", 43.6532, -79.3832, "yes", "no"),
				store("Norte Parts", "Monterrey", "NL Nuevo Leon", "64000", "Mexico", 25.6866, -100.3161, "yes", "no"),
				lastStop };
	}

	/** Today's data file's name: two-digit month and day, then the year. */
	static String today() {
		Calendar c = Calendar.getInstance();
		// Calendar counts months from 0, hence the +1. Month and day are padded to two digits; the
		// year is not.
		return String.format("%02d%02d%d.txt", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR));
	}

	/** Writes today's data file. */
	static void write(String[]... stores) throws IOException {
		write(today(), stores);
	}

	/** Writes the named data file: every field ends with "]", nothing after the last one. */
	static void write(String name, String[]... stores) throws IOException {
		// Download/textet is the folder ShadowLegacyDownloadRequest lets Home's download use.
		File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/textet");
		directory.mkdirs();
		try (FileWriter out = new FileWriter(new File(directory, name))) {
			for (String[] store : stores)
				for (String field : store)
					out.write(field + "]");
		}
	}

	/** The device's last GPS fix. */
	static void deviceAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// This replaces any earlier GPS fix and leaves the other providers as they were.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Starts Home as a device would, with the content server up and downloads run in turn. */
	static Home home() {
		ContentServer.start();
		// Each AsyncTask's background work runs at once on the calling thread, so Home's downloads
		// finish during setup and idle without sleeping.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		idle();
		return home;
	}

	/** Home on the standard data, the type's radio button checked, then the search button. */
	static <T extends Activity> T search(int typeRadio, int searchButton, Class<T> screen) throws IOException {
		write(standard());
		return open(typeRadio, searchButton, screen, true);
	}

	/** Home on the data written, the type's radio button checked, online or not, then the search button. */
	static <T extends Activity> T open(int typeRadio, int searchButton, Class<T> screen, boolean online) {
		Home home = home();
		home.findViewById(typeRadio).performClick();
		// Going offline after home() lets Home start online; only the search and what follows run
		// without a network.
		if (!online)
			offline();
		home.findViewById(searchButton).performClick();
		return follow(home, screen);
	}

	/** The standard data and Burbank Parts, whose city is one word (8.4 miles from Beverly Hills). */
	static String[][] withBurbank() {
		String[][] stores = Arrays.copyOf(standard(), 10);
		stores[9] = store("Burbank Parts", "Burbank", "CA California", "91502", "United States", 34.1808, -118.309, "yes", "yes");
		return stores;
	}

	/** The device loses its network. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ShadowPlacesGeocoder throws IOException for every lookup.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Starts the screen that the last action on from started. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity hands each intent out only once. When nothing was started it
		// gives null, and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building with the intent passes its extras to the new screen, and setup takes that
		// screen to resumed.
		T started = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return started;
	}

	/** Clicks the button with this label (the layouts give those buttons no id). */
	static void press(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// Android matches the label case-insensitively by containment and the first match is
		// clicked, so the label must not occur in an earlier view's text.
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	static void choose(Spinner spinner, Object item) {
		Adapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).equals(item))
				spinner.setSelection(i);
		assertEquals(item, spinner.getSelectedItem());
		idle();
	}

	/** The maps stand-in's map of a screen. */
	static GoogleMap map(Activity screen) {
		return ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.fragment1)).getMap();
	}

	/** The items of the quick action popup shown last. */
	static ViewGroup quickAction() {
		// The popup's content view holds one TextView per item, which is how the tests cast them.
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
