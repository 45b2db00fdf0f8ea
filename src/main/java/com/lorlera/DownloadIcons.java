/*
 * Same pattern as DownloadBackgroundTask: the static DownloadImageTask.fetch runs off the UI
 * thread, and onPostExecute wraps the bitmap using the view's Resources.
 */
package com.lorlera;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

/**
 * Fetches the icon at the URL and puts it on the button, left of its text.
 */
public class DownloadIcons extends AsyncTask<String, Void, Bitmap> {
	private final Button button;
	private final View view;

	public DownloadIcons(Button button, View view) {
		this.button = button;
		this.view = view;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return DownloadImageTask.fetch(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The icon fills only the left slot, at the bitmap's intrinsic size. A null bitmap leaves
		// whatever drawable the button already had.
		if (bitmap != null)
			button.setCompoundDrawablesWithIntrinsicBounds(
					new BitmapDrawable(view.getResources(), bitmap), null, null, null);
	}
}
