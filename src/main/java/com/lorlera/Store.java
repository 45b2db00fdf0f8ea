/*
 * onCreate reads every value from the launching intent and fills the layout in order: image
 * download, place text, distance in the unit chosen on City, the '#'-separated hours under day
 * labels, and the online-store button. openStore is static and package-visible so Services shares
 * the same search-or-toast step.
 */
package com.lorlera;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Scanner;

/**
 * A store's page, opened from a City row: its image, place, distance, the week's hours and,
 * unless storeBool is "False", a button to its online store.
 */
public class Store extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		Intent in = getIntent();
		// The image arrives asynchronously. Passing null means no loading view is hidden.
		new DownloadImageTask((ImageView) findViewById(R.id.imageView1), null).execute(in.getStringExtra("img"));
		((TextView) findViewById(R.id.textView1)).setText(in.getStringExtra("place"));

		// distance is in metres; City's kilometres box picks the unit, as on its rows.
		float distance = in.getFloatExtra("distance", 0);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		// Reads City's static checkbox, so it must already exist when this page opens. Example:
		// 10500 metres gives 10500 × 0.000621371 = 6.52, shown as "6 Mi.", or 6.52 × 1.60934 =
		// 10.49, shown as "10 Km.". The int cast drops the fraction.
		if (!City.cbKilo.isChecked())
			tv2.setText((int) (distance * 0.000621371) + " Mi.");
		else
			tv2.setText((int) (distance * 0.000621371 * 1.60934) + " Km.");

		// Splits on '#'. Example: "9-5#9-5#closed" fills only Monday to Wednesday ("Mo: 9-5", "Tu:
		// 9-5", "We: closed"), and tokens past the seventh are never read.
		Scanner scan = new Scanner(in.getStringExtra("storeTimes"));
		scan.useDelimiter("#");
		String hours = "";
		// Each line ends with a newline, and the final trim removes the last one.
		for (String day : new String[] { "Mo: ", "Tu: ", "We: ", "Th: ", "Fr: ", "Sa: ", "Su: " })
			if (scan.hasNext())
				hours += day + scan.next().trim() + "\n";
		((TextView) findViewById(R.id.textView3)).setText(hours.trim());

		final String store = in.getStringExtra("store");
		Button b1 = (Button) findViewById(R.id.button1);
		// An exact, case-sensitive match. The listener is still attached, but a GONE button cannot
		// be tapped.
		if (in.getStringExtra("storeBool").equals("False"))
			b1.setVisibility(View.GONE);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openStore(Store.this, store);
			}
		});
	}

	/** Opens the online store address in a web search, or says there is none. */
	static void openStore(Context context, String store) {
		// A whitespace-only address counts as empty. Otherwise the trimmed address becomes the web
		// search query.
		if (store.trim().length() != 0) {
			Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
			it.putExtra(SearchManager.QUERY, store.trim());
			context.startActivity(it);
		} else {
			Toast toast = Toast.makeText(context, "No URL found", Toast.LENGTH_LONG);
			// Restyles the default toast view: red background, centred, and its
			// android.R.id.message text enlarged.
			toast.getView().setBackgroundColor(Color.RED);
			toast.setGravity(Gravity.CENTER, 0, 0);
			TextView tt = (TextView) toast.getView().findViewById(android.R.id.message);
			// The size is in sp.
			tt.setTextSize(25);
			toast.show();
		}
	}
}
