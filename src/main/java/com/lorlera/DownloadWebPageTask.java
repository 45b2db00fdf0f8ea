/*
 * doInBackground reads the whole response body as one string on a worker thread. onPostExecute,
 * back on the UI thread, stores it in the caller's intent as the search query and starts that
 * intent.
 */
package com.lorlera;

import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the text at the URL, a web address, and starts the given web search intent with it as
 * the query, from the view's context. A failed fetch starts nothing.
 */
public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
	private final Intent intent;
	private final View view;

	public DownloadWebPageTask(Intent intent, View view) {
		this.intent = intent;
		this.view = view;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				// The \A delimiter matches only at the start of input, so next() returns the whole
				// stream as one token. An empty body makes next() throw, and the catch turns that
				// into null.
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String address) {
		if (address != null) {
			// The caller's intent is changed in place, so it keeps this query afterwards.
			intent.putExtra(SearchManager.QUERY, address);
			view.getContext().startActivity(intent);
		}
	}
}
