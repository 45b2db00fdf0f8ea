/*
 * Adds no behaviour of its own: the constructor passes the TextView as the loading view, so
 * DownloadImageTask's onPostExecute sets it to GONE once the fetch ends, whether or not it
 * succeeded.
 */
package com.lorlera;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Home's logo and ad: the image is fetched as DownloadImageTask does, and the "Loading…" text
 * beside it, when one is given, is hidden once the fetch is over.
 */
public class DownloadHomeImageTask extends DownloadImageTask {

	public DownloadHomeImageTask(ImageView imageView, TextView loadingText) {
		super(imageView, loadingText);
	}
}
