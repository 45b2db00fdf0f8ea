/*
 * Runs the shared DownloadImageTask.fetch on the background thread, then applies the result on the
 * UI thread in onPostExecute. The view is used only for its Resources when wrapping the bitmap.
 */
package com.lorlera;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Fetches the bitmap at the URL and makes it the layout's background.
 */
public class DownloadBackgroundTask extends AsyncTask<String, Void, Bitmap> {
	private final RelativeLayout layout;
	private final View view;

	public DownloadBackgroundTask(RelativeLayout layout, View view) {
		this.layout = layout;
		this.view = view;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Only the first URL is read, and execute called with no URL throws here.
		return DownloadImageTask.fetch(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// fetch returns null on any failure, so the layout keeps its earlier background.
		if (bitmap != null)
			layout.setBackground(new BitmapDrawable(view.getResources(), bitmap));
	}
}
