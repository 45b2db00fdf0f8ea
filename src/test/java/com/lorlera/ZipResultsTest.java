package com.lorlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

// Tall enough for every row to be laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class ZipResultsTest {

	@Before
	public void writeData() throws IOException {
		Stores.write(Stores.standard());
	}

	/** Home with the type whose radio button is given, its zip button, then a search. */
	private static ZipResults search(int typeButton, String zip, int miles) {
		Home home = Stores.home();
		home.findViewById(typeButton).performClick();
		home.findViewById(R.id.button1).performClick();
		ZipResults screen = Stores.follow(home, ZipResults.class);
		((EditText) screen.findViewById(R.id.editText1)).setText(zip);
		Spinner distance = (Spinner) screen.findViewById(R.id.spinner1);
		for (int i = 0; i < distance.getCount(); i++)
			if (distance.getItemAtPosition(i).equals(miles))
				distance.setSelection(i);
		screen.search(null);
		Stores.idle();
		return screen;
	}

	private static String rows(ZipResults screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		String names = "";
		for (int i = 0; i < list.getChildCount(); i++)
			names += ((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText() + " "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.button2)).getText() + "; ";
		return names;
	}

	@Test
	public void listsStoresOfTheTypeWithinTheMilesNearestFirst() {
		ZipResults screen = search(R.id.radio0, "90210", 10);
		assertEquals("Hills Parts 1 Mi. Away ; Last Stop Parts 6 Mi. Away ; Downtown Auto 9 Mi. Away ; ", rows(screen));
		View first = ((ListView) screen.findViewById(R.id.listView1)).getChildAt(0);
		assertEquals("Beverly Hills, 90210", ((TextView) first.findViewById(R.id.textView3)).getText().toString());
	}

	@Test
	public void bothNeedsPartsAndService() {
		assertEquals("Downtown Auto 9 Mi. Away ; Harbor Parts 119 Mi. Away ; ", rows(search(R.id.radio2, "90210", 250)));
	}

	@Test
	public void badZipsAndEmptyResultsAreTold() {
		ZipResults screen = search(R.id.radio0, "9021", 10);
		assertEquals("Not a USA Zipcode", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.editText1)).setText("00000");
		screen.search(null);
		assertEquals("Unable to find zipcode. Try again.", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.editText1)).setText("60601");
		screen.search(null);
		assertEquals("No Results", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageOpensAllInfoWhoseButtonsGiveDirectionsAndCall() {
		ZipResults screen = search(R.id.radio0, "90210", 10);
		((ListView) screen.findViewById(R.id.listView1)).getChildAt(0).findViewById(R.id.imageView1).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Hills Parts", ((TextView) info.findViewById(R.id.textView12)).getText().toString());
		assertEquals("Mon 8-6", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Sun closed", ((TextView) info.findViewById(R.id.textView7)).getText().toString());
		assertEquals("Call for complete list of offerings.", ((TextView) info.findViewById(R.id.textView11)).getText().toString());
		info.findViewById(R.id.button1).performClick();
		Intent directions = shadowOf(screen).getNextStartedActivity();
		assertEquals("geo:0,0?q=1 Hills Parts Way Beverly Hills, CA California 90210United States", directions.getDataString());
		info.findViewById(R.id.button2).performClick();
		assertEquals("tel:555-11", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	/** Shows the quick action of the row's view and chooses the item titled choice. */
	private static void choose(View anchor, String choice) {
		anchor.performClick();
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++)
			if (((TextView) items.getChildAt(i)).getText().toString().equals(choice))
				items.getChildAt(i).performClick();
		Stores.idle();
	}

	@Test
	public void quickActionsOpenStoreOrSayThereIsNoneAndShowServices() {
		ZipResults screen = search(R.id.radio0, "90210", 10);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		choose(list.getChildAt(0).findViewById(R.id.textView1), "Store");
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, store.getAction());
		assertEquals("shop.example.com/hills-parts", store.getStringExtra(SearchManager.QUERY));

		choose(list.getChildAt(2).findViewById(R.id.textView1), "Store");
		assertEquals("No URL found", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		choose(list.getChildAt(2).findViewById(R.id.imageView2), "Services");
		assertEquals("Oil changes", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString());
	}
}
