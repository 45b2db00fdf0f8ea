/*
 * Checks the Home screen as it starts: its three search buttons, the default store type, the
 * images loaded from the content server and the two DownloadManager requests for the data file. It
 * also checks the cases where no search can go ahead: no data file, with a toast, and location
 * turned off, with a settings alert. The last test checks that the logo starts a web search. Every
 * test gets its screen from Stores.home.
 */
package com.lorlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startShowsSearchesAndEnqueuesTodaysFileWhenMissing() {
		Home home = Stores.home();
		assertEquals("Find by Zip Code", ((Button) home.findViewById(R.id.button1)).getText().toString());
		assertEquals("Find Near Me", ((Button) home.findViewById(R.id.button3_ref)).getText().toString());
		assertEquals("Find by City", ((Button) home.findViewById(R.id.button2)).getText().toString());
		RadioGroup types = (RadioGroup) home.findViewById(R.id.radioGroup1);
		// The checked button of the type group is read through its id, so this fails if no type is
		// checked when Home starts.
		assertEquals("Parts", ((RadioButton) home.findViewById(types.getCheckedRadioButtonId())).getText().toString());
		// The content server's background, logo, ad and icons have arrived; the ad's "Loading…" is gone.
		assertNotNull(home.findViewById(R.id.rl1).getBackground());
		assertNotNull(((ImageView) home.findViewById(R.id.imageView1)).getDrawable());
		assertNotNull(((ImageView) home.findViewById(R.id.ImageView01)).getDrawable());
		// The ad's text view is gone only after the ad has loaded, so this also shows the content
		// fetch has finished.
		assertEquals(View.GONE, home.findViewById(R.id.textView3).getVisibility());
		assertNotNull(((Button) home.findViewById(R.id.button1)).getCompoundDrawables()[0]);

		// Both downloads fetch the data file: one under today's name, one as locations.txt.
		ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
		// Request indexes 0 and 1 follow the order of the names array below: today's name first,
		// then locations.txt.
		assertEquals(2, downloads.getRequestCount());
		String[] names = { Stores.today(), "locations.txt" };
		for (int id = 0; id < 2; id++) {
			ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
			assertEquals("http://content.example/upload/locations.txt", request.getUri().toString());
			// Both requests fetch the same URI and differ only in the file name under the
			// Download/textet folder.
			assertTrue(request.getDestination().getPath().endsWith("/Download/textet/" + names[id]));
		}
	}

	@Test
	public void withoutDataFileEachSearchSaysFileNotAvailable() {
		Home home = Stores.home();
		for (int id : new int[] { R.id.button1, R.id.button3_ref, R.id.button2 }) {
			// The toast log is reset on each pass, so every button is checked against its own
			// toast and not one left over from the button before.
			ShadowToast.reset();
			home.findViewById(id).performClick();
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File not Available"));
			// A null next activity shows that the click opened no search screen.
			assertEquals(null, shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void locationOffShowsSettingsAlertThatOpensLocationSettings() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// The alert needs both GPS and network turned off; with either one on, Home would not be
		// expected to show it.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Home home = Stores.home();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's work is queued, so the test runs pending tasks before reading the started
		// activity.
		Stores.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void logoOpensWebSearchForTheLinkedAddress() {
		Home home = Stores.home();
		home.findViewById(R.id.imageView1).performClick();
		// The started activity is read only after idle, because the click's work runs on the main
		// looper.
		Stores.idle();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		assertEquals("http://www.example.com/logo", search.getStringExtra(SearchManager.QUERY));
	}
}
