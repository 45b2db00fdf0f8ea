/*
 * Tests the store maps under Robolectric: the state and city map opened from City, and the zip map
 * opened from ZipResults. It checks which markers are placed and their titles, positions and
 * snippets. It also covers the info window and its dialog, the Update button with other states,
 * cities and zip codes, and what is shown offline or with no locations.txt. Small helpers turn the
 * markers into strings such as "[Bay Parts]", so one assertion checks both the set and the order.
 */
package com.lorlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void stateMapShowsStoresWithInfoWindowDialogAndUpdatesToAnotherState() throws Exception {
		Map map = californiaMap();
		GoogleMap google = Stores.map(map);
		// The markers follow this order, so index 1 below is Hills Parts.
		assertEquals("[Downtown Auto, Hills Parts, Harbor Parts, Bay Parts, Last Stop Parts]", titles(google));
		Marker hills = google.getMarkers().get(1);
		assertEquals("[1 Hills Parts Way, Beverly Hills, CA 90210, 555-11]", head(hills));

		// The info window shows the title, the street and the city line in three separate text
		// views.
		View info = google.getInfoWindowAdapter().getInfoContents(hills);
		assertEquals("Hills Parts|1 Hills Parts Way|Beverly Hills, CA 90210", text(info, R.id.textView1) + "|"
				+ text(info, R.id.textView2) + "|" + text(info, R.id.textView3));

		// Clicking the info window opens a dialog whose four buttons are directions, call, web and
		// close.
		google.getOnInfoWindowClickListener().onInfoWindowClick(hills);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button1).performClick();
		Intent directions = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The geo URI puts 0,0 as the point and the street plus city line as the query.
		assertEquals("geo:0,0?q=1 Hills Parts Way Beverly Hills, CA 90210", directions.getData().toString());
		assertEquals("555-11", text(dialog, R.id.button2));
		dialog.findViewById(R.id.button2).performClick();
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:555-11", call.getAction() + " " + call.getData());
		dialog.findViewById(R.id.button3).performClick();
		Intent web = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
		// This differs from the query on City's Store page ("shop.example.com/hills-parts"), so
		// the two read different values for the same store.
		assertEquals("www.example.com/hills-parts", web.getStringExtra(SearchManager.QUERY));
		dialog.findViewById(R.id.button4).performClick();
		assertFalse(dialog.isShowing());

		Stores.choose((Spinner) map.findViewById(R.id.spinner1), "NY New York");
		Stores.press(map, "Update");
		assertEquals("[Empire Parts]", titles(google));
		LatLng target = google.getCameraUpdate().getTarget();
		// Empire Parts' address names New York, which places.txt puts at 40.7128, -74.0060.
		assertEquals("40.7128 -74.006 5.0", target.latitude + " " + target.longitude + " " + google.getCameraUpdate().getZoom());
	}

	@Test
	public void cityUpdateKeepsStoresWithinOneAndAHalfDegreesAndUnknownCityKeepsMarkers() throws Exception {
		Map map = californiaMap();
		GoogleMap google = Stores.map(map);
		EditText city = (EditText) map.findViewById(R.id.spinner2);
		city.setText("Atlantis");
		Stores.press(map, "Update");
		assertEquals("Unable to find location. Try again.", ShadowToast.getTextOfLatestToast());
		// After an unknown city the earlier five markers stay, and only the toast changes.
		assertEquals(5, google.getMarkers().size());

		city.setText("San Francisco");
		Stores.press(map, "Update");
		// Only Bay Parts is within 1.5 degrees of San Francisco, so the other four markers are
		// removed.
		assertEquals("[Bay Parts]", titles(google));
		// Not found after a city that was: no stores of the city before.
		city.setText("Atlantis");
		Stores.press(map, "Update");
		assertEquals(0, Map.ar.size());
		// The markers still show Bay Parts after this failed lookup.
		assertEquals("[Bay Parts]", titles(google));
	}

	@Test
	public void offlineMapPlacesNoStoreAtAnotherStoresPlaceAndTellsAMissingFile() throws Exception {
		City city = Stores.search(R.id.radio0, R.id.button2, City.class);
		Stores.choose((Spinner) city.findViewById(R.id.spinner1), "CA California");
		Stores.press(city, "Map");
		Map map = Stores.follow(city, Map.class);
		Stores.offline();
		Stores.choose((Spinner) map.findViewById(R.id.spinner1), "NY New York");
		Stores.press(map, "Update");
		// After going offline, the New York update places no markers at all.
		assertEquals("[]", titles(Stores.map(map)));

		// Offline, the map reads locations.txt: first missing, then there.
		Stores.press(city, "Map");
		assertEquals("[]", titles(Stores.map(Stores.follow(city, Map.class))));
		// showedToast looks through every toast shown, not just the latest, so the NO_FILE toast
		// counts even if another toast followed it.
		assertTrue(ShadowToast.showedToast(Stores.NO_FILE));
		Stores.write("locations.txt", Stores.standard());
		Stores.press(city, "Map");
		// Even with locations.txt present, the offline map still places no markers.
		assertEquals("[]", titles(Stores.map(Stores.follow(city, Map.class))));
	}

	@Test
	public void zipMapShowsStoresOfTheTypeWithinTheDistanceAndUpdatesOnlyForFiveDigits() throws Exception {
		ZipResults results = Stores.search(R.id.radio0, R.id.button1, ZipResults.class);
		((EditText) results.findViewById(R.id.editText1)).setText("90210");
		// Choosing position 10 gives a radius that takes in Downtown Auto at 9.4 miles.
		Stores.choose((Spinner) results.findViewById(R.id.spinner1), 10);
		Stores.press(results, "Map");
		MapZip zipMap = Stores.follow(results, MapZip.class);
		GoogleMap google = Stores.map(zipMap);
		// Downtown Auto is 9.4 miles away; Valley Service (4.8) offers no parts.
		assertEquals("[Downtown Auto, Hills Parts, Last Stop Parts]", titles(google));
		List<Marker> markers = google.getMarkers();
		// Markers 0 and 2 share one point, 34.0522,-118.2437, which is the Los Angeles place from
		// places.txt.
		assertEquals("34.0522 -118.2437|34.0736 -118.4004|34.0522 -118.2437",
				place(markers.get(0)) + "|" + place(markers.get(1)) + "|" + place(markers.get(2)));
		assertEquals("[1 Hills Parts Way, Beverly Hills, CA 90210, 555-11]", head(markers.get(1)));

		EditText zip = (EditText) zipMap.findViewById(R.id.editText1);
		zip.setText("9021");
		// "9021" has four digits, so Update shows a toast and leaves the three markers in place.
		Stores.press(zipMap, "Update");
		assertEquals("Not a USA Zipcode", ShadowToast.getTextOfLatestToast());
		assertEquals(3, google.getMarkers().size());

		zip.setText("10001");
		Stores.press(zipMap, "Update");
		assertEquals("[Empire Parts]", titles(google));
	}

	@Test
	public void zipMapTellsUnknownZipAndNoStoresInRange() throws Exception {
		ZipResults results = Stores.search(R.id.radio0, R.id.button1, ZipResults.class);
		EditText zip = (EditText) results.findViewById(R.id.editText1);
		// 99999 is an unknown zip, while 60601 is known but has no stores in range; each gives its
		// own toast and an empty map.
		for (String[] expected : new String[][] { { "99999", "Unable to find zipcode. Try again." },
				{ "60601", "No Results" } }) {
			zip.setText(expected[0]);
			Stores.press(results, "Map");
			MapZip zipMap = Stores.follow(results, MapZip.class);
			assertEquals(expected[1], ShadowToast.getTextOfLatestToast());
			assertEquals(0, Stores.map(zipMap).getMarkers().size());
		}
	}

	@Test
	public void zipMapOfflineTellsTheFailedLookupAndTheMissingFile() throws Exception {
		ZipResults results = Stores.search(R.id.radio0, R.id.button1, ZipResults.class);
		((EditText) results.findViewById(R.id.editText1)).setText("90210");
		Stores.press(results, "Map");
		MapZip zipMap = Stores.follow(results, MapZip.class);
		Stores.offline();
		ShadowToast.reset();
		((EditText) zipMap.findViewById(R.id.editText1)).setText("10001");
		Stores.press(zipMap, "Update");
		// showedToast is used because more than one toast may follow this update.
		assertTrue(ShadowToast.showedToast("Unable to find zipcode. Try again."));

		Stores.press(results, "Map");
		// Opening the zip map again offline places no markers and shows the NO_FILE toast.
		assertEquals(0, Stores.map(Stores.follow(results, MapZip.class)).getMarkers().size());
		assertTrue(ShadowToast.showedToast(Stores.NO_FILE));
	}

	/** Home, Find by City, "CA California" in City's state list, then City's map button. */
	private static Map californiaMap() throws Exception {
		City city = Stores.search(R.id.radio0, R.id.button2, City.class);
		Stores.choose((Spinner) city.findViewById(R.id.spinner1), "CA California");
		Stores.press(city, "Map");
		return Stores.follow(city, Map.class);
	}




	private static String titles(GoogleMap google) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : google.getMarkers())
			titles.add(marker.getTitle());
		// List.toString gives "[a, b]", so a map with no markers compares equal to "[]".
		return titles.toString();
	}

	/** Street, place and phone: the snippet's first three "#" fields. */
	private static String head(Marker marker) {
		// split drops trailing empty fields, and copyOf pads with null, so a snippet with fewer
		// than three fields still gives three entries.
		return Arrays.toString(Arrays.copyOf(marker.getSnippet().split("#"), 3));
	}

	private static String place(Marker marker) {
		return marker.getPosition().latitude + " " + marker.getPosition().longitude;
	}

	private static String text(Object parent, int id) {
		// A Dialog is not a View, so it needs its own findViewById; every other parent is cast to
		// View.
		View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
