/*
 * Robolectric tests of the Nearby screen as reached from Home. Each test puts the device's last
 * GPS fix in Beverly Hills, writes store data, starts Home, checks a type radio button and presses
 * the near-me button through Stores, then follows the started intent to Nearby. Rows are read back
 * as "name|distance" strings from each row's textView1 and button2. Clicks on row views are
 * checked through the latest dialog or quick action popup, and Stores.idle follows any click whose
 * effect is read afterwards.
 */
package com.lorlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Test
	public void nearMeListsPartsStoresWithinADegreeNearestFirstInMilesOrKm() throws Exception {
		Nearby nearby = nearby(R.id.radio0);
		// On the WGS84 ellipsoid: Hills Parts 1.9 km, Last Stop Parts 9.9 km, Downtown Auto 15.1 km.
		assertEquals(Arrays.asList("Hills Parts|1 Mi. Away", "Last Stop Parts|6 Mi. Away", "Downtown Auto|9 Mi. Away"),
				rows(nearby));
		// The checkbox switches the unit, and idle lets any work posted by the click run before
		// the rows are read again. The kilometre values show the same truncation: 9.9 gives 9 and
		// 15.1 gives 15.
		nearby.findViewById(R.id.cbKilometers).performClick();
		Stores.idle();
		assertEquals(Arrays.asList("Hills Parts|1 Km. Away", "Last Stop Parts|9 Km. Away", "Downtown Auto|15 Km. Away"),
				rows(nearby));
	}

	@Test
	public void servicesChoiceListsServiceStores() throws Exception {
		// Radio1 keeps the stores whose service field is "yes": Valley Service at 4.8 miles shows
		// 4 and Downtown Auto at 9.4 shows 9. Hills Parts and Last Stop Parts, both "no", drop
		// out.
		assertEquals(Arrays.asList("Valley Service|4 Mi. Away", "Downtown Auto|9 Mi. Away"), rows(nearby(R.id.radio1)));
	}

	@Test
	public void gpsOffAsksToEnableLocationServicesInsteadOfStartingNearby() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// The data file is still written, so only the provider differs from the other tests.
		Stores.write(Stores.standard());
		Home home = Stores.home();
		home.findViewById(R.id.button3_ref).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("You need to enable Location Services to use this feature. Do you want to enable it?",
				shadowOf(alert).getMessage().toString());
		// Nothing was started, so the near-me button stopped at the dialog.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void rowImageOpensAllInfoDialog() throws Exception {
		row(nearby(R.id.radio0), 0).findViewById(R.id.imageView1).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("Hills Parts", text(info, R.id.textView12));
		assertEquals("Mon 8-6|Tue 8-6|Wed 8-6|Thu 8-6|Fri 8-6|Sat 9-1|Sun closed",
				week(info));
		assertEquals("Oil changes", text(info, R.id.textView9));
		// Hills Parts has field 23 blanked in Stores.standard, and this fixed sentence is expected
		// in its place.
		assertEquals("Call for complete list of offerings.", text(info, R.id.textView11));
	}

	@Test
	public void nameQuickActionListsItemsAndShowsHours() throws Exception {
		Nearby nearby = nearby(R.id.radio0);
		row(nearby, 0).findViewById(R.id.textView1).performClick();
		// Row 0 is Hills Parts, whose store flag (field 24) is "True", so its popup has all five
		// items.
		assertEquals(Arrays.asList("Hours", "Services", "Web Site", "Store", "All Info"), popupItems());
		// Last Stop Parts has storeBool "False": no Store item.
		row(nearby, 1).findViewById(R.id.textView1).performClick();
		assertEquals(Arrays.asList("Hours", "Services", "Web Site", "All Info"), popupItems());
		// Child 0 is the "Hours" item of the popup shown last, the one for Last Stop Parts. Its
		// dialog prefixes each day's field with a two-letter label.
		Stores.quickAction().getChildAt(0).performClick();
		Stores.idle();
		Dialog hours = ShadowDialog.getLatestDialog();
		assertTrue(hours.isShowing());
		assertEquals("Last Stop Parts", text(hours, R.id.textView8));
		assertEquals("Mo: Mon 8-6|Tu: Tue 8-6|We: Wed 8-6|Th: Thu 8-6|Fr: Fri 8-6|Sa: Sat 9-1|Su: Sun closed",
				week(hours));
	}

	@Test
	public void rowOfAOneWordCityShowsCityStateAndZip() throws Exception {
		Stores.deviceAt(Stores.BEVERLY_HILLS_LAT, Stores.BEVERLY_HILLS_LNG);
		Stores.write(Stores.withBurbank());
		Nearby nearby = Stores.open(R.id.radio0, R.id.button3_ref, Nearby.class, true);
		// Burbank Parts at 8.4 miles falls between Last Stop Parts (6.1) and Downtown Auto (9.4),
		// so it is row 2.
		assertEquals("Burbank Parts|8 Mi. Away", rows(nearby).get(2));
		// The state field "CA California" is expected as "CA" after the one-word city.
		assertEquals("Burbank, CA 91502", text(row(nearby, 2), R.id.textView3));
	}

	@Test
	public void offlineWithoutLocationsFileSaysFileNotAvailableAndListsNothing() throws Exception {
		Stores.deviceAt(Stores.BEVERLY_HILLS_LAT, Stores.BEVERLY_HILLS_LNG);
		Stores.write(Stores.standard());
		// The network is dropped after Home has started and before the search button is pressed.
		// The NO_FILE toast and an empty list are expected even though today's data file was
		// written.
		Nearby nearby = Stores.open(R.id.radio0, R.id.button3_ref, Nearby.class, false);
		assertTrue(ShadowToast.showedToast(Stores.NO_FILE));
		assertEquals(0, ((ListView) nearby.findViewById(R.id.listView1)).getCount());
	}

	/** Standard data, device in Beverly Hills, Home's type radio checked, Near Me pressed. */
	private static Nearby nearby(int typeRadio) throws Exception {
		Stores.deviceAt(Stores.BEVERLY_HILLS_LAT, Stores.BEVERLY_HILLS_LNG);
		return Stores.search(typeRadio, R.id.button3_ref, Nearby.class);
	}

	private static View row(Nearby nearby, int i) {
		// Only laid-out children are read, so an index past the rows on screen gives null.
		return ((ListView) nearby.findViewById(R.id.listView1)).getChildAt(i);
	}

	private static List<String> rows(Nearby nearby) {
		ListView list = (ListView) nearby.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText() + "|"
					+ ((TextView) list.getChildAt(i).findViewById(R.id.button2)).getText().toString().trim());
		return rows;
	}


	private static List<String> popupItems() {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < Stores.quickAction().getChildCount(); i++)
			items.add(((TextView) Stores.quickAction().getChildAt(i)).getText().toString());
		return items;
	}

	/** textView1 to textView7: Monday to Sunday. */
	private static String week(Dialog dialog) {
		return String.join("|", text(dialog, R.id.textView1), text(dialog, R.id.textView2), text(dialog, R.id.textView3),
				text(dialog, R.id.textView4), text(dialog, R.id.textView5), text(dialog, R.id.textView6),
				text(dialog, R.id.textView7));
	}

	private static String text(Dialog dialog, int id) {
		// An id the dialog lacks gives null from findViewById and so a NullPointerException, which
		// fails the test.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
