/*
 * Runs Home once without assertions and prints what a device would show. It starts the content
 * server, builds Home through its full lifecycle, then pumps the main looper thirty times with 100
 * ms sleeps in between, about three seconds in all. Unlike Stores.home, it leaves AsyncTask work
 * on its own threads, which is why it sleeps. Afterwards it walks the window's views depth first,
 * then prints the latest toast and each request the shadow DownloadManager recorded.
 */
package com.lorlera;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlera.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): launches Home in its host as a device would, with the content server up,
 * and prints what the home screen shows and the downloads it enqueued. Run by name only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

	@Test
	public void start() throws InterruptedException {
		ContentServer.start();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// The images, icons and ads arrive from background tasks.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Home shows:");
		print(home.getWindow().getDecorView());
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Downloads enqueued:");
		ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
		for (int id = 0; id < downloads.getRequestCount(); id++) {
			ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
			System.out.println("  " + request.getUri() + " -> " + request.getDestination());
		}
	}

	private static void print(View view) {
		// Returning here skips the whole subtree of a hidden view, not just the view itself.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// A view prints at most one line, chosen in this order: its text, then its drawable, then
		// the rl1 background.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			System.out.println("  image: " + view.getContentDescription());
		else if (view.getBackground() != null && view.getId() == R.id.rl1)
			System.out.println("  background image");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
