/*
 * Holds the single URL-to-Bitmap routine, fetch, which the other download tasks also call from
 * their doInBackground. The task itself adds the UI step: set the image on success, then always
 * hide the optional loading view.
 */
package com.lorlera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the bitmap at the URL and shows it in the image view, then hides the view it was given
 * (a progress bar, or null for none). A failed fetch leaves the image as it was.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	private final ImageView imageView;
	private final View loading;

	public DownloadImageTask(ImageView imageView, View loading) {
		this.imageView = imageView;
		this.loading = loading;
	}

	/** The bitmap at url, or null when it can't be fetched. */
	static Bitmap fetch(String url) {
		// Any exception, such as a malformed URL or an I/O error, becomes null, so callers only
		// need a null test.
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream may itself return null for data it cannot decode. The finally
				// closes the stream on both paths.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return fetch(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		// Runs whether or not the fetch succeeded, so the loading view is hidden on every
		// completion.
		if (loading != null)
			loading.setVisibility(View.GONE);
	}
}
