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
import android.view.ViewGroup;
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

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Test
	public void nearMeListsPartsStoresWithinADegreeNearestFirstInMilesOrKm() throws Exception {
		Nearby nearby = nearby(R.id.radio0);
		// On the WGS84 ellipsoid: Hills Parts 1.9 km, Last Stop Parts 9.9 km, Downtown Auto 15.1 km.
		assertEquals(Arrays.asList("Hills Parts|1 Mi. Away", "Last Stop Parts|6 Mi. Away", "Downtown Auto|9 Mi. Away"),
				rows(nearby));
		nearby.findViewById(R.id.cbKilometers).performClick();
		Stores.idle();
		assertEquals(Arrays.asList("Hills Parts|1 Km. Away", "Last Stop Parts|9 Km. Away", "Downtown Auto|15 Km. Away"),
				rows(nearby));
	}

	@Test
	public void servicesChoiceListsServiceStores() throws Exception {
		assertEquals(Arrays.asList("Valley Service|4 Mi. Away", "Downtown Auto|9 Mi. Away"), rows(nearby(R.id.radio1)));
	}

	@Test
	public void gpsOffAsksToEnableLocationServicesInsteadOfStartingNearby() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Stores.write(Stores.standard());
		Home home = Stores.home();
		home.findViewById(R.id.button3_ref).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("You need to enable Location Services to use this feature. Do you want to enable it?",
				shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void rowImageOpensAllInfoDialog() throws Exception {
		row(nearby(R.id.radio0), 0).findViewById(R.id.imageView1).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("Hills Parts", text(info, R.id.textView12));
		assertEquals("Mon 8-6|Tue 8-6|Wed 8-6|Thu 8-6|Fri 8-6|Sat 9-1|Sun closed",
				String.join("|", text(info, R.id.textView1), text(info, R.id.textView2), text(info, R.id.textView3),
						text(info, R.id.textView4), text(info, R.id.textView5), text(info, R.id.textView6),
						text(info, R.id.textView7)));
		assertEquals("Oil changes", text(info, R.id.textView9));
		assertEquals("Call for complete list of offerings.", text(info, R.id.textView11));
	}

	@Test
	public void nameQuickActionListsItemsAndShowsHours() throws Exception {
		Nearby nearby = nearby(R.id.radio0);
		row(nearby, 0).findViewById(R.id.textView1).performClick();
		assertEquals(Arrays.asList("Hours", "Services", "Web Site", "Store", "All Info"), popupItems());
		// Last Stop Parts has storeBool "False": no Store item.
		row(nearby, 1).findViewById(R.id.textView1).performClick();
		assertEquals(Arrays.asList("Hours", "Services", "Web Site", "All Info"), popupItems());
		popup().getChildAt(0).performClick();
		Stores.idle();
		Dialog hours = ShadowDialog.getLatestDialog();
		assertTrue(hours.isShowing());
		assertEquals("Last Stop Parts", text(hours, R.id.textView8));
		assertEquals("Mo: Mon 8-6|Tu: Tue 8-6|We: Wed 8-6|Th: Thu 8-6|Fr: Fri 8-6|Sa: Sat 9-1|Su: Sun closed",
				String.join("|", text(hours, R.id.textView1), text(hours, R.id.textView2), text(hours, R.id.textView3),
						text(hours, R.id.textView4), text(hours, R.id.textView5), text(hours, R.id.textView6),
						text(hours, R.id.textView7)));
	}

	/** Standard data, device in Beverly Hills, Home's type radio checked, Near Me pressed. */
	private static Nearby nearby(int typeRadio) throws Exception {
		Stores.write(Stores.standard());
		Stores.deviceAt(Stores.BEVERLY_HILLS_LAT, Stores.BEVERLY_HILLS_LNG);
		Home home = Stores.home();
		home.findViewById(typeRadio).performClick();
		home.findViewById(R.id.button3_ref).performClick();
		return Stores.follow(home, Nearby.class);
	}

	private static View row(Nearby nearby, int i) {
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

	private static ViewGroup popup() {
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static List<String> popupItems() {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < popup().getChildCount(); i++)
			items.add(((TextView) popup().getChildAt(i)).getText().toString());
		return items;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
