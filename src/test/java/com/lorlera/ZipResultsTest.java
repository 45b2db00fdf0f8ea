/*
 * Robolectric tests of the ZipResults screen, reached from Home's button1 after a type radio is
 * checked. The search helper types a zip, picks the miles spinner entry and presses Search by its
 * label. Rows are read only after populateItems has given every adapter item a view. The tests
 * check list order and distances, toasts for bad or empty input, the intents sent by the all-info
 * dialog's buttons, and the quick action items.
 */
package com.lorlera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ZipResultsTest {

	/** Home with the type whose radio button is given, its zip button, then a search. */
	private static ZipResults search(int typeButton, String zip, int miles) throws IOException {
		ZipResults screen = Stores.search(typeButton, R.id.button1, ZipResults.class);
		((EditText) screen.findViewById(R.id.editText1)).setText(zip);
		// miles is boxed to an Integer, so the spinner's items must be Integers for choose to
		// match one.
		Stores.choose((Spinner) screen.findViewById(R.id.spinner1), miles);
		Stores.press(screen, "Search");
		return screen;
	}

	/** Row i, laid out with all the others. */
	private static View row(ZipResults screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// populateItems gives every adapter row a view, so getChildAt reaches rows off screen; for
		// the same reason rows() counts with getCount.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	private static String rows(ZipResults screen) {
		String names = "";
		for (int i = 0; i < ((ListView) screen.findViewById(R.id.listView1)).getCount(); i++)
			names += ((TextView) row(screen, i).findViewById(R.id.textView1)).getText() + " "
					+ ((TextView) row(screen, i).findViewById(R.id.button2)).getText() + "; ";
		return names;
	}

	@Test
	public void listsStoresOfTheTypeWithinTheMilesNearestFirst() throws IOException {
		ZipResults screen = search(R.id.radio0, "90210", 10);
		// Valley Service is left out because its parts field is "no". The distances match those
		// from the Beverly Hills fix in NearbyTest.
		assertEquals("Hills Parts 1 Mi. Away ; Last Stop Parts 6 Mi. Away ; Downtown Auto 9 Mi. Away ; ", rows(screen));
		View first = row(screen, 0);
		assertEquals("Beverly Hills, 90210", ((TextView) first.findViewById(R.id.textView3)).getText().toString());
	}

	@Test
	public void bothNeedsPartsAndService() throws IOException {
		// Radio2 needs parts and service both "yes". Of the other stores, Hills Parts and Last
		// Stop Parts lack service, Valley Service lacks parts, and Empire Parts in New York lies
		// beyond 250 miles.
		assertEquals("Downtown Auto 9 Mi. Away ; Harbor Parts 119 Mi. Away ; ", rows(search(R.id.radio2, "90210", 250)));
	}

	@Test
	public void badZipsAndEmptyResultsAreTold() throws IOException {
		// A four-digit zip gets a different toast from "00000", which has five digits but matches
		// no place.
		ZipResults screen = search(R.id.radio0, "9021", 10);
		assertEquals("Not a USA Zipcode", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.editText1)).setText("00000");
		Stores.press(screen, "Search");
		assertEquals("Unable to find zipcode. Try again.", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.editText1)).setText("60601");
		Stores.press(screen, "Search");
		// 60601 is found, but no store of the type lies within 10 miles of it.
		assertEquals("No Results", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageOpensAllInfoWhoseButtonsGiveDirectionsAndCall() throws IOException {
		ZipResults screen = search(R.id.radio0, "90210", 10);
		row(screen, 0).findViewById(R.id.imageView1).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Hills Parts", ((TextView) info.findViewById(R.id.textView12)).getText().toString());
		assertEquals("Mon 8-6", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Sun closed", ((TextView) info.findViewById(R.id.textView7)).getText().toString());
		assertEquals("Call for complete list of offerings.", ((TextView) info.findViewById(R.id.textView11)).getText().toString());
		info.findViewById(R.id.button1).performClick();
		Intent directions = shadowOf(screen).getNextStartedActivity();
		// The query is street, city, comma, state, zip and country, with no space between zip and
		// country.
		assertEquals("geo:0,0?q=1 Hills Parts Way Beverly Hills, CA California 90210United States", directions.getDataString());
		info.findViewById(R.id.button2).performClick();
		assertEquals("tel:555-11", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	/** Shows the quick action of the row's view and chooses the item titled choice. */
	private static void choose(View anchor, String choice) {
		anchor.performClick();
		ViewGroup items = Stores.quickAction();
		for (int i = 0; i < items.getChildCount(); i++)
			if (((TextView) items.getChildAt(i)).getText().toString().equals(choice))
				items.getChildAt(i).performClick();
		Stores.idle();
	}

	@Test
	public void quickActionsOpenStoreOrSayThereIsNoneAndShowServices() throws IOException {
		ZipResults screen = search(R.id.radio0, "90210", 10);
		choose(row(screen, 0).findViewById(R.id.textView1), "Store");
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, store.getAction());
		assertEquals("shop.example.com/hills-parts", store.getStringExtra(SearchManager.QUERY));

		// Row 2 is Downtown Auto, whose shop URL field is blank, so only a toast appears and no
		// intent is sent.
		choose(row(screen, 2).findViewById(R.id.textView1), "Store");
		assertEquals("No URL found", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// The second image also opens a quick action, and its Services dialog shows field 21, "Oil
		// changes".
		choose(row(screen, 2).findViewById(R.id.imageView2), "Services");
		assertEquals("Oil changes", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString());
	}
}
