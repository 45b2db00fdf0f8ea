/*
 * onCreate turns the type extra into a column number. The fragment loads the store file into the
 * static list, fills the distance spinner and builds the shared popup items. search geocodes the
 * zip code, filters list into ar by type column and distance, and hands ar to CustomAdapter, which
 * sorts rows by distance and attaches three click handlers to each row. Because the fragment,
 * adapter and listeners communicate through static fields, onCreateView must run before search,
 * and every search replaces ar and the adapter.
 */
package com.lorlera;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Lists the stores of the chosen type within the chosen miles of a zip code, nearest first. State
 * lives in static fields shared by the fragment, the adapter and the row listeners.
 */
public class ZipResults extends Activity {
	/**
	 * A single popup shared by every row. NameListener and ServicesIconListener replace its items
	 * and listener on each click.
	 */
	static QuickAction quickAction;
	/**
	 * Built in onCreateView. nextItem carries ID_Service and the Services title, prevItem
	 * ID_Hours, searchItem ID_Web and storeItem ID_Store. The listeners add prevItem first, so
	 * Hours is the top entry.
	 */
	public static ActionItem nextItem;
	public static ActionItem prevItem;
	public static ActionItem searchItem;
	public static ActionItem storeItem;
	/**
	 * The popup listeners dispatch on these ids. Any id other than 1, 2 or 3 takes the store
	 * branch.
	 */
	private static final int ID_Service = 1;
	private static final int ID_Hours = 2;
	private static final int ID_Web = 3;
	private static final int ID_Store = 4;
	/**
	 * Root view of the fragment, set in onCreateView. search, map, redToast and networkAvailable
	 * reach views and context through it, so they need the fragment to have been created.
	 */
	public static View view;
	private static Spinner distanceSpinner;
	/**
	 * Every store from the data file, each a list of 26 string fields that may carry surrounding
	 * whitespace. ar holds the stores kept by the latest search.
	 */
	public static ArrayList<ArrayList<String>> list;
	public static ArrayList<ArrayList<String>> ar;
	private static CharSequence typeText;
	private static String searchType;
	/**
	 * Static, so when the type names neither parts nor service it keeps the value from an earlier
	 * ZipResults, or 0 at first. With "both" it is not read.
	 */
	private static int type;
	/**
	 * Coordinates of the last geocoded zip code. milesAway and Row read them, so search sets them
	 * before it filters or builds an adapter.
	 */
	private static double lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zip_results);
		// "parts" filters on column 18 and "service" on column 19; "both" needs both columns.
		typeText = getIntent().getCharSequenceExtra("type");
		searchType = typeText.toString().toLowerCase();
		// "parts" is tested first, so a type that contains both words filters on column 18.
		if (searchType.contains("parts"))
			type = 18;
		else if (searchType.contains("service"))
			type = 19;
		// Only on a fresh start. After a configuration change the fragment manager restores the
		// existing fragment, and adding another would stack two.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	/** The search button: the stores within the chosen miles of the zip code. */
	public void search(View v) {
		// The field is looked up through the static fragment view, not this activity's views.
		EditText et = (EditText) view.findViewById(R.id.editText1);
		String zip = et.getText().toString();
		// Length is the only test, so "0213" is rejected here while any five characters go on to
		// the geocoder.
		if (zip.length() != 5) {
			redToast("Not a USA Zipcode");
			return;
		}
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the soft keyboard so the result list is not covered.
		inputMgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
		List<Address> found = null;
		try {
			// Asks for at most one match. An IOException leaves found null, which the next check
			// reports the same way as no match.
			found = new Geocoder(this).getFromLocationName(zip, 1);
		} catch (IOException e) {
		}
		if (found == null || found.isEmpty()) {
			redToast("Unable to find zipcode. Try again.");
			return;
		}
		lat = found.get(0).getLatitude();
		lng = found.get(0).getLongitude();
		// The spinner holds Integer values, so this unboxes the miles chosen, for example 25.
		int dis = (Integer) distanceSpinner.getSelectedItem();
		ar = new ArrayList<ArrayList<String>>();
		// A store is kept when its type column contains "yes" in any case and it lies within dis
		// miles. With dis 25, a store 24.9 miles away stays and one at 25.1 is dropped.
		for (ArrayList<String> store : list) {
			// For "both", columns 18 and 19 must each contain "yes". This is a substring test, so
			// "Yes, limited" also passes.
			boolean wanted = searchType.contains("both")
					? store.get(18).toLowerCase().contains("yes") && store.get(19).toLowerCase().contains("yes")
					: store.get(type).toLowerCase().contains("yes");
			if (wanted && milesAway(store) <= dis)
				ar.add(store);
		}
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		// Each search creates a new adapter, which turns the current ar into Row objects sorted by
		// distance.
		lv.setAdapter(new CustomAdapter(view.getContext()));
		// The adapter is set even when ar is empty, so results from an earlier search are cleared
		// before the toast.
		if (ar.size() == 0)
			redToast("No Results");
	}

	/** The map button: the same search on MapZip. */
	public void map(View v) {
		// Passes the raw inputs to MapZip: the type text unchanged, the zip as typed without
		// search's length check, and the distance as a string such as "50".
		Intent intent = new Intent(this, MapZip.class);
		intent.putExtra("type", typeText);
		intent.putExtra("zip", ((EditText) view.findViewById(R.id.editText1)).getText().toString());
		intent.putExtra("dis", String.valueOf(distanceSpinner.getSelectedItem()));
		startActivity(intent);
	}

	/** Great-circle miles from the zip code searched last to the store (column 9 latitude, 8 longitude). */
	static double milesAway(ArrayList<String> store) {
		// The haversine result is multiplied by 0.621371, the kilometre-to-mile factor, so 40.2 km
		// becomes about 25 miles. Note the order: column 9 is passed as latitude and column 8 as
		// longitude. A column that is not a number throws NumberFormatException.
		return MapZip.haversine(lat, lng, Double.parseDouble(store.get(9).trim()),
				Double.parseDouble(store.get(8).trim())) * .621371;
	}

	/**
	 * Shared by search's error messages. It takes its context from the fragment view, so it also
	 * needs onCreateView to have run.
	 */
	private void redToast(String text) {
		Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG);
		toast.getView().setBackgroundColor(Color.RED);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tt = (TextView) toast.getView().findViewById(android.R.id.message);
		tt.setTextSize(25);
		toast.show();
	}

	/**
	 * Builds the search screen and the static state that search, the adapter and the listeners
	 * read. Its onCreateView must have run before the search or map buttons work.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated without attaching, because the fragment manager adds the returned view to
			// the container.
			View rootView = inflater.inflate(R.layout.fragment_zip_results, container, false);
			// networkAvailable takes its Context from the static view.
			view = rootView;
			// Without a data file the list is empty and the user is told.
			try {
				createFiles();
			} catch (IOException e) {
				e.printStackTrace();
				list = new ArrayList<ArrayList<String>>();
				Toast.makeText(rootView.getContext(), Home.FILE_NOT_AVAILABLE, Toast.LENGTH_LONG).show();
			}
			// The miles offered. search reads the selected Integer directly.
			Integer[] num = { 10, 25, 50, 100, 250, 500 };
			distanceSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
			distanceSpinner.setAdapter(new ArrayAdapter<Integer>(rootView.getContext(),
					android.R.layout.simple_spinner_dropdown_item, num));

			// Each title is paired with its id here. The popup listener dispatches on the id, not
			// on the position.
			nextItem = new ActionItem(ID_Service, "Services", getResources().getDrawable(R.drawable.icon_service_sm));
			prevItem = new ActionItem(ID_Hours, "Hours", getResources().getDrawable(R.drawable.icon_25_clock));
			searchItem = new ActionItem(ID_Web, "Web Site", getResources().getDrawable(R.drawable.icon_globe));
			storeItem = new ActionItem(ID_Store, "Store", getResources().getDrawable(R.drawable.icon_shopcart_one));
			// 1 is LinearLayout.VERTICAL, so the popup items stack in a column.
			quickAction = new QuickAction(rootView.getContext(), 1);
			return rootView;
		}

		/**
		 * Loads today's data file (two-digit month and day, then the year) when the network is up
		 * and it exists, else locations.txt: fields end with "]", 26 fields a store.
		 */
		public void createFiles() throws IOException {
			Calendar c = Calendar.getInstance();
			// A missing or unreadable file makes the Scanner constructor below throw
			// FileNotFoundException, an IOException that onCreateView catches.
			File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/textet");
			// Calendar.MONTH counts from 0, hence the +1. Month index 2 and day 3 give the prefix
			// "0303", followed by the full year.
			File is = new File(directory, String.format(Locale.US, "%02d%02d%d.txt", c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR)));
			// With no network the dated file is skipped even when it exists, and locations.txt is
			// read instead.
			if (!networkAvailable() || !is.exists())
				is = new File(directory, "locations.txt");
			// try-with-resources closes the Scanner and its file on every path.
			try (Scanner sc = new Scanner(is)) {
				sc.useDelimiter("]");
				// list is replaced only after the file opens. If opening throws, onCreateView's
				// catch sets it to an empty list instead.
				list = new ArrayList<ArrayList<String>>();
				while (sc.hasNext()) {
					ArrayList<String> temp = new ArrayList<String>();
					// Fields are taken 26 at a time without checking hasNext, so the field count
					// must be a multiple of 26. Otherwise next throws NoSuchElementException,
					// which the IOException catch in onCreateView does not cover. Fields keep any
					// whitespace or newline around them, which is why Row trims most of them.
					for (int u = 0; u < 26; u++)
						temp.add(sc.next());
					list.add(temp);
				}
			}
		}

		/**
		 * Uses the static view's context, so view must be set first, as onCreateView does before
		 * calling createFiles.
		 */
		private boolean networkAvailable() {
			ConnectivityManager connectivityManager = (ConnectivityManager) view.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active.
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
	}

	/** One result row; country holds the phone number (column 7), as in Nearby and City. */
	public static class Row {
		String storeName;
		String streetAdress;
		String location;
		String region;
		String country;
		String web;
		String img;
		String service;
		String storeTimes;
		String shop;
		String store;
		String storeBool;
		double distance;

		/**
		 * Column map: 0 name, 2 street, 3 to 5 place, 6 region, 7 phone, 10 to 16 the week's
		 * times, 17 web, 20 image, 21 services, 23 shop, 24 storeBool and 25 store. Row does not
		 * read columns 1, 18, 19 or 22.
		 */
		Row(ArrayList<String> r) {
			storeName = r.get(0);
			streetAdress = r.get(2).trim();
			// Fields " Town", " ST" and " 12345" become "Town, ST 12345".
			location = r.get(3).trim() + ", " + r.get(4).trim() + " " + r.get(5).trim();
			region = r.get(6);
			country = r.get(7);
			web = r.get(17);
			img = r.get(20).trim();
			// Each day keeps its place between '#' marks. The dialogs and Store split the string
			// again on the same character.
			storeTimes = r.get(10).trim() + "#" + r.get(11).trim() + "#" + r.get(12).trim() + "#"
					+ r.get(13).trim() + "#" + r.get(14).trim() + "#" + r.get(15).trim() + "#" + r.get(16).trim();
			service = r.get(21).trim();
			shop = r.get(23).trim();
			storeBool = r.get(24).trim();
			store = r.get(25).trim();
			// Computed once from the current lat and lng, so rows must be built after search sets
			// them.
			distance = milesAway(r);
		}
	}

	/**
	 * Rows of the static ar, nearest first. The image opens all the row's information
	 * (ImageListener), the name and the services icon its quick actions (NameListener,
	 * ServicesIconListener).
	 */
	public static class CustomAdapter extends BaseAdapter {
		Context context;
		ArrayList<Row> rows = new ArrayList<Row>();

		CustomAdapter(Context context) {
			this.context = context;
			// Built from ar as it is at construction. A later search creates a new adapter rather
			// than changing this one.
			for (ArrayList<String> r : ar)
				rows.add(new Row(r));
			// Sorted by ascending miles. Collections.sort is stable, so stores at equal distance
			// keep their file order.
			Collections.sort(rows, (a, b) -> Double.compare(a.distance, b.distance));
		}

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id, since rows have no other key.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: every call inflates a new row and starts new icon and
			// image downloads, including when a row scrolls back into view.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View rw = inflater.inflate(R.layout.row, parent, false);
			final Row row = rows.get(position);
			TextView name = (TextView) rw.findViewById(R.id.textView1);
			name.setText(row.storeName);
			((TextView) rw.findViewById(R.id.textView2)).setText(row.streetAdress);
			// Words 1, 2 and 5 of "city, state zip", as the other lists show them; with fewer words,
			// the last one stands for the fifth.
			Scanner s = new Scanner(row.location);
			// Needs at least two words, or next throws. "Big Lake Town, ST 12345" has tokens Big,
			// Lake, "Town,", ST and 12345, so it shows "Big Lake 12345", while "Town, ST 12345"
			// shows in full.
			String first = s.next() + " " + s.next();
			String fifth = "";
			for (int w = 3; w <= 5 && s.hasNext(); w++)
				fifth = s.next();
			((TextView) rw.findViewById(R.id.textView3)).setText(first + " " + fifth);

			Button call = (Button) rw.findViewById(R.id.button1);
			// The button's text is the phone number from column 7. The icon is placed left of it
			// once downloaded.
			new DownloadIcons(call, rw).execute("http://images.example/upload/images/appimages/appphoneicon.png");
			call.setText(row.country.trim());
			call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Dials the trimmed number, the same text the button shows.
					rw.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + row.country.trim())));
				}
			});

			Button distance = (Button) rw.findViewById(R.id.button2);
			new DownloadIcons(distance, rw).execute("http://images.example/upload/images/appimages/appmapicon.png");
			// The int cast truncates, so 12.8 miles shows "12 Mi. Away ".
			distance.setText((int) row.distance + " Mi. Away ");
			distance.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The address text goes into a geo URI with 0,0 coordinates, so the map app
					// searches for the address.
					rw.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("geo:0,0?q=" + row.streetAdress + " " + row.location + row.region)));
				}
			});

			ImageView iv1 = (ImageView) rw.findViewById(R.id.imageView1);
			// null means there is no loading view to hide for the row image.
			new DownloadImageTask(iv1, null).execute(row.img);
			iv1.setOnClickListener(new ImageListener(this, row, rw));
			name.setOnClickListener(new NameListener(this, row, rw));
			// imageView2 is the services icon. Each listener keeps this row and its row view for
			// the dialogs it opens.
			rw.findViewById(R.id.imageView2).setOnClickListener(new ServicesIconListener(this, row, rw));
			return rw;
		}

		/**
		 * Click handler for a result row's image. Each click builds and shows a new dialog with the
		 * row's name, four buttons, seven daily times, services and offerings.
		 */
		static class ImageListener implements View.OnClickListener {

			/**
			 * view is the row view. Its context starts the website search, and DirectionsListener
			 * receives it as well.
			 */
			ImageListener(ZipResults.CustomAdapter adapter, ZipResults.Row row, View view)
			{
				this.adapter = adapter;
				this.row = row;
				this.view = view;
			}

			public void onClick(View arg0)
			{
				final Dialog dd = new Dialog(arg0.getContext());
				// Window features must be requested before setContentView, or the platform throws.
				dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dd.setContentView(R.layout.spec);
				// The trimmed name is set as the header text near the end.
				String title = row.storeName.trim();
				Button b1 = (Button)dd.findViewById(R.id.button1);
				b1.setText("Directions");
				// Given the row view, not this dialog, to start the map activity.
				b1.setOnClickListener( new DirectionsListener(this, view, row));
				Button b2 = (Button)dd.findViewById(R.id.button2);
				// The button is labelled with the trimmed row.country; its click is handled by
				// CallListener.
				b2.setText(row.country.trim());
				b2.setOnClickListener( new CallListener(this, row));
				Button b3 = (Button)dd.findViewById(R.id.button3);
				b3.setText("Website");
				b3.setOnClickListener( new View.OnClickListener() {

					public void onClick(View arg0)
					{
						Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
						// Passes the trimmed web field. The popup's Web Site item passes it
						// untrimmed.
						it.putExtra(SearchManager.QUERY, row.web.trim());
						view.getContext().startActivity(it);
					}

				});
				Button b4 = (Button)dd.findViewById(R.id.button4);
				b4.setText("Return");
				b4.setOnClickListener( new View.OnClickListener() {

					public void onClick(View arg0)
					{
						dd.cancel();
					}

				});
				// storeTimes holds the seven daily opening times separated by '#'
				int i = 0;
				TextView txt1;
				// Exactly seven tokens are read, one per pass, into textView1 to textView7 in order. Fewer than
				// seven throws NoSuchElementException, which nothing here catches, so the dialog is never shown.
				// Tokens past the seventh are ignored.
				for(Scanner scan = new Scanner(row.storeTimes.trim()); i < 7; i++)
				{
					String times = "";
					// The delimiter only has to be set before the first next(). Setting it again on later passes
					// changes nothing.
					scan.useDelimiter("#");
					if(i == 0)
						times = scan.next().trim();
					if(i == 1)
						times = scan.next().trim();
					if(i == 2)
						times = scan.next().trim();
					if(i == 3)
						times = scan.next().trim();
					if(i == 4)
						times = scan.next().trim();
					if(i == 5)
						times = scan.next().trim();
					if(i == 6)
						times = scan.next().trim();
					if(i == 0)
					{
						txt1 = (TextView)dd.findViewById(R.id.textView1);
						txt1.setText(times);
					}
					if(i == 1)
					{
						txt1 = (TextView)dd.findViewById(R.id.textView2);
						txt1.setText(times);
					}
					if(i == 2)
					{
						txt1 = (TextView)dd.findViewById(R.id.textView3);
						txt1.setText(times);
					}
					if(i == 3)
					{
						txt1 = (TextView)dd.findViewById(R.id.textView4);
						txt1.setText(times);
					}
					if(i == 4)
					{
						txt1 = (TextView)dd.findViewById(R.id.textView5);
						txt1.setText(times);
					}
					if(i == 5)
					{
						txt1 = (TextView)dd.findViewById(R.id.textView6);
						txt1.setText(times);
					}
					if(i == 6)
					{
						txt1 = (TextView)dd.findViewById(R.id.textView7);
						txt1.setText(times);
					}
				}

				// textView9 shows the services text. textView8 and textView10 only get bold 20sp
				// styling.
				TextView txt = (TextView)dd.findViewById(R.id.textView9);

				txt.setText(row.service.trim());
				txt = (TextView)dd.findViewById(R.id.textView8);
				txt.setTypeface(null, Typeface.BOLD);
				txt.setTextSize(20F);
				txt = (TextView)dd.findViewById(R.id.textView10);
				txt.setTypeface(null, Typeface.BOLD);
				txt.setTextSize(20F);
				// textView11 shows the offerings, or the fallback text when there are none.
				txt = (TextView)dd.findViewById(R.id.textView11);

				String offerings = row.shop.trim();

				// The value is trimmed before the test, so a whitespace-only shop also gets the fallback text.
				if(offerings.length() != 0)
				{

					txt.setText(offerings.trim());
				}
				else
				{
					txt.setText("Call for complete list of offerings.");
				}

				// textView12 is the dialog header.
				txt = (TextView)dd.findViewById(R.id.textView12);
				txt.setText(title);
				txt.setTextColor(Color.parseColor("#FFFFFF"));
				// Header styling: 30sp white text on blue, bold and centred.
				txt.setTextSize(30F);
				txt.setBackgroundColor(Color.parseColor("#3E93CF"));
				txt.setTypeface(null, Typeface.BOLD);

				txt.setGravity(Gravity.CENTER);

				// Shown only after every view is filled, so an exception above leaves no dialog on screen.
				dd.show();
			}

			final ZipResults.CustomAdapter adapter;
			private final ZipResults.Row row;
			private final View view;
		}

		/**
		 * Directions button of the all-info dialog: a map query of the store's street and place.
		 */
		static class DirectionsListener implements View.OnClickListener {

			DirectionsListener(ImageListener imageListener, View view, ZipResults.Row row)
			{
				this.imageListener = imageListener;
				this.view = view;
				this.row = row;
			}

			public void onClick(View arg0)
			{
				// The same query text as the row's distance button, so both open the same map
				// search.
				Intent itn = new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?q=" + row.streetAdress + " " + row.location + row.region));
				// The context comes from the row view passed in, not from the dialog's button.
				view.getContext().startActivity(itn);
			}

			final ImageListener imageListener;
			private final View view;
			private final ZipResults.Row row;
		}

		/**
		 * Phone button of the all-info dialog: calls the store.
		 */
		static class CallListener implements View.OnClickListener {

			CallListener(ImageListener imageListener, ZipResults.Row row)
			{
				this.imageListener = imageListener;
				this.row = row;
			}

			public void onClick(View arg0)
			{
				// The number is trimmed before dialling and matches the label ImageListener put on
				// the button.
				Uri u = Uri.parse("tel:" + row.country.trim());
				// Started from the clicked button's context, which belongs to the all-info dialog.
				arg0.getContext().startActivity(new Intent(Intent.ACTION_CALL, u));
			}

			final ImageListener imageListener;
			private final ZipResults.Row row;
		}

		/**
		 * Click handler for a result row's name: rebuilds the shared ZipResults.quickAction menu for
		 * this row and shows it anchored at the clicked view.
		 */
		static class NameListener implements View.OnClickListener {

			NameListener(final ZipResults.CustomAdapter adapter, final ZipResults.Row row, final View view)
			{
				this.adapter = adapter;
				this.row = row;
				this.view = view;
			}

			public void onClick(final View v)
			{

				// quickAction is static and shared by all rows, so it is cleared first. Without the reset, items
				// from earlier clicks would pile up.
				ZipResults.quickAction.resetActionItemList();
				// Adding order sets the popup positions: Hours at 0, Services at 1, Web Site at 2,
				// and Store at 3 when added.
				ZipResults.quickAction.addActionItem(ZipResults.prevItem);
				ZipResults.quickAction.addActionItem(ZipResults.nextItem);
				ZipResults.quickAction.addActionItem(ZipResults.searchItem);
				// Only the exact string "False" hides the store item. Any other value, including "false",
				// adds it. A null storeBool throws here.
				if(!row.storeBool.equals("False"))
				{
					// Cleared and rebuilt so the store item ends up fourth, after the three common items.
					ZipResults.quickAction.resetActionItemList();
					ZipResults.quickAction.addActionItem(ZipResults.prevItem);
					ZipResults.quickAction.addActionItem(ZipResults.nextItem);
					ZipResults.quickAction.addActionItem(ZipResults.searchItem);
					ZipResults.quickAction.addActionItem(ZipResults.storeItem);
				}

				//Set listener for action item clicked
				ZipResults.quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					// The listener is replaced on every click, so the actions always use the row clicked
					// last.
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						// The returned item is not used.
						ZipResults.quickAction.getActionItem(pos);

						// Every other id (ID_Store) falls through to the final branch.
						if(actionId == ID_Service)
						{
							// Services dialog from listdialog1: header, store image, services
							// text, offerings and a call and close button pair.
							final Dialog d = new Dialog(view.getContext());
							d.requestWindowFeature(Window.FEATURE_NO_TITLE);
							// The content is set before any findViewById call, because those look
							// inside the dialog's content.
							d.setContentView(R.layout.listdialog1);
							TextView tv = (TextView)d.findViewById(R.id.textView8);
							tv.setText(row.storeName.trim());
							tv.setTextColor(Color.parseColor("#FFFFFF"));
							tv.setTextSize(30F);
							tv.setBackgroundColor(Color.parseColor("#3E93CF"));
							tv.setTypeface(null, Typeface.BOLD);

							tv.setGravity(Gravity.CENTER);
							ImageView iv1 = (ImageView)d.findViewById(R.id.imageView1);
							// The image loads asynchronously, so the dialog may show before it arrives.
							new DownloadImageTask(iv1, null).execute(row.img);

							tv = (TextView)d.findViewById(R.id.textView2);
							tv.setText(row.service);

							// textView1 and textView3 only get bold 20sp styling here.
							tv = (TextView)d.findViewById(R.id.textView1);
							tv.setTypeface(null, Typeface.BOLD);
							tv.setTextSize(20F);
							tv = (TextView)d.findViewById(R.id.textView3);
							tv.setTypeface(null, Typeface.BOLD);
							tv.setTextSize(20F);
							tv=(TextView)d.findViewById(R.id.textView4);
							// Row trims shop, so a whitespace-only shop gets the fallback text.
							if(row.shop.length() != 0)
								tv.setText(row.shop.trim());
							else
							{
								tv.setText("Call for complete list of offerings.");
							}

							// The phone icon goes left of the number once downloaded. view
							// supplies the resources for it.
							Button b = (Button)d.findViewById(R.id.button1);
							new DownloadIcons(b,view).execute("http://images.example/upload/images/appimages/appphoneicon.png");
							// The label is trimmed, but the number dialled below uses row.country
							// untrimmed.
							b.setText(row.country.trim());
							b.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									//  "tel:123456789"
									Uri u = Uri.parse("tel:" + row.country);

									// Create the intent and set the data for the
									// intent as the phone number.
									Intent i = new Intent(Intent.ACTION_CALL, u);

									// ACTION_CALL dials directly and needs the CALL_PHONE permission.
									// Without it startActivity throws SecurityException.
									view.getContext().startActivity(i);
								}
							});

							// button2 only closes this dialog.
							Button b1 = (Button)d.findViewById(R.id.button2);
							b1.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									d.cancel();
								}

							});
							d.show();
						}

						else if(actionId == ID_Hours)
						{

							// Any exception while building the hours dialog shows the toast instead. This
							// includes NoSuchElementException when storeTimes has fewer than seven
							// '#'-separated entries. Because the dialog is shown last, a failed parse
							// never leaves a half-filled dialog.
							try
							{
								// A new Scanner on every click, over the '#'-joined times built by
								// Row.
								Scanner scan = new Scanner(row.storeTimes);
								scan.useDelimiter("#");
								// Final so the close button's listener can capture it.
								final Dialog dd = new Dialog(view.getContext());
								dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dd.setContentView(R.layout.listdialog);

								TextView tv = (TextView)dd.findViewById(R.id.textView8);
								tv.setText(row.storeName.trim());
								tv.setTextColor(Color.parseColor("#FFFFFF"));
								tv.setTextSize(30F);
								tv.setBackgroundColor(Color.parseColor("#3E93CF"));
								tv.setTypeface(null, Typeface.BOLD);

								tv.setGravity(Gravity.CENTER);
								ImageView iv1 = (ImageView)dd.findViewById(R.id.imageView1);
								new DownloadImageTask(iv1, null).execute(row.img);

								tv = (TextView)dd.findViewById(R.id.textView1);
								// Tokens are consumed in order from Monday to Sunday. Entries past the
								// seventh are ignored.
								tv.setText("Mo: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView2);
								tv.setText("Tu: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView3);
								tv.setText("We: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView4);
								tv.setText("Th: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView5);
								tv.setText("Fr: "+scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView6);
								tv.setText("Sa: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView7);
								tv.setText("Su: "+scan.next().trim());

								// The same call button as in the services dialog: phone icon and
								// trimmed label, dialling the untrimmed number.
								Button b = (Button)dd.findViewById(R.id.button1);
								new DownloadIcons(b,view).execute("http://images.example/upload/images/appimages/appphoneicon.png");

								b.setText(row.country.trim());
								b.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										//  "tel:123456789"
										Uri u = Uri.parse("tel:" + row.country);

										// Create the intent and set the data for the
										// intent as the phone number.
										Intent i = new Intent(Intent.ACTION_CALL, u);

										// Started from the row view's context, like the other
										// popup actions.
										view.getContext().startActivity(i);
									}
								});

								Button b1 = (Button)dd.findViewById(R.id.button2);
								b1.setOnClickListener(new View.OnClickListener()
								{
									public void onClick(View v)
									{
										dd.cancel();
									}

								});
								dd.show();
							}
							catch(Exception ex)
							{

								// v is the name view from the outer onClick. The toast uses its
								// context.
								Toast toast = Toast.makeText(v.getContext(), "No hours listed for this location.", Toast.LENGTH_LONG);

								View toastView = toast.getView();

								//Sets the background colour of the Toast
								toastView.setBackgroundColor(Color.RED);
								toast.setGravity(Gravity.CENTER, 0, 0);
								//Gets the TextView from the Toast so it can be editted
								TextView text = (TextView) toastView.findViewById(android.R.id.message);
								text.setTextSize(25);
								toast.show();
							}

						}
						else if(actionId == ID_Web)
						{

							Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
							// row.web is passed untrimmed.
							it.putExtra(SearchManager.QUERY, row.web);
							// Started from the row view's context.
							view.getContext().startActivity(it);

						}
						else //Store
						{

							// A whitespace-only store counts as empty. A null store throws.
							if(row.store.trim().length() != 0)
							{
								// The trimmed address is the query, the same as Store.openStore.
								Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
								it.putExtra(SearchManager.QUERY, row.store.trim());
								view.getContext().startActivity(it);
							}
							else
							{
								// The same red, centred, 25sp toast that Store.openStore shows.
								Toast toast = Toast.makeText(view.getContext(), "No URL found", Toast.LENGTH_LONG);
								View vueToast = toast.getView();

								//Sets the background colour of the Toast
								vueToast.setBackgroundColor(Color.RED);
								toast.setGravity(Gravity.CENTER, 0, 0);
								//Gets the TextView from the Toast so it can be editted
								TextView text = (TextView) vueToast.findViewById(android.R.id.message);
								text.setTextSize(25);
								toast.show();
							}
						}

					}
				});
				// Shown only after the items and listener are set, anchored at the clicked view.
				ZipResults.quickAction.show(v);

			}

			final ZipResults.CustomAdapter adapter;
			private final ZipResults.Row row;
			private final View view;
		}

		/**
		 * Click handler for a result row's services icon: the same menu as NameListener, but here the
		 * hours dialog has only the seven day lines and no buttons.
		 */
		static class ServicesIconListener implements View.OnClickListener {

			/**
			 * adapter, row and view are kept for the popup actions. view is the row view whose
			 * context opens dialogs and activities.
			 */
			ServicesIconListener(final ZipResults.CustomAdapter adapter, final ZipResults.Row row, final View view)
			{
				this.adapter = adapter;
				this.row = row;
				this.view = view;
			}

			public void onClick(final View v)
			{

				// quickAction is static and shared by all rows, so it is cleared first. Without the reset, items
				// from earlier clicks would pile up.
				ZipResults.quickAction.resetActionItemList();
				// The same order as NameListener: Hours at 0, Services at 1, Web Site at 2, and
				// Store at 3 when added.
				ZipResults.quickAction.addActionItem(ZipResults.prevItem);
				ZipResults.quickAction.addActionItem(ZipResults.nextItem);
				ZipResults.quickAction.addActionItem(ZipResults.searchItem);
				// Only the exact string "False" hides the store item. Any other value, including "false",
				// adds it. A null storeBool throws here.
				if(!row.storeBool.equals("False"))
				{
					// Cleared and rebuilt so the store item ends up fourth, after the three common items.
					ZipResults.quickAction.resetActionItemList();
					ZipResults.quickAction.addActionItem(ZipResults.prevItem);
					ZipResults.quickAction.addActionItem(ZipResults.nextItem);
					ZipResults.quickAction.addActionItem(ZipResults.searchItem);
					ZipResults.quickAction.addActionItem(ZipResults.storeItem);
				}

				//Set listener for action item clicked
				ZipResults.quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					// The listener is replaced on every click, so the actions always use the row clicked
					// last.
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						// The item fetched is not used. Only actionId decides the branch.
						ZipResults.quickAction.getActionItem(pos);

						// Every other id (ID_Store) falls through to the final branch.
						if(actionId == ID_Service)
						{
							// The same services dialog as NameListener builds, from listdialog1.
							final Dialog d = new Dialog(view.getContext());
							d.requestWindowFeature(Window.FEATURE_NO_TITLE);
							d.setContentView(R.layout.listdialog1);

							TextView tv = (TextView)d.findViewById(R.id.textView8);
							tv.setText(row.storeName.trim());
							tv.setTextColor(Color.parseColor("#FFFFFF"));
							tv.setTextSize(30F);
							tv.setBackgroundColor(Color.parseColor("#3E93CF"));
							tv.setTypeface(null, Typeface.BOLD);

							tv.setGravity(Gravity.CENTER);
							ImageView iv1 = (ImageView)d.findViewById(R.id.imageView1);
							new DownloadImageTask(iv1, null).execute(row.img);

							tv = (TextView)d.findViewById(R.id.textView2);
							// Row has already trimmed service, so this matches the trimmed text
							// the all-info dialog shows.
							tv.setText(row.service);

							tv = (TextView)d.findViewById(R.id.textView1);
							tv.setTypeface(null, Typeface.BOLD);
							tv.setTextSize(20F);
							tv = (TextView)d.findViewById(R.id.textView3);
							tv.setTypeface(null, Typeface.BOLD);
							tv.setTextSize(20F);
							tv=(TextView)d.findViewById(R.id.textView4);
							// Row trims shop, so a whitespace-only shop gets the fallback text.
							if(row.shop.length() != 0)
								tv.setText(row.shop.trim());
							else
							{
								tv.setText("Call for complete list of offerings.");
							}

							Button b = (Button)d.findViewById(R.id.button1);
							// The phone icon is downloaded for this button each time the dialog
							// opens.
							new DownloadIcons(b,view).execute("http://images.example/upload/images/appimages/appphoneicon.png");
							b.setText(row.country.trim());
							b.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									//  "tel:123456789"
									Uri u = Uri.parse("tel:" + row.country);

									// Create the intent and set the data for the
									// intent as the phone number.
									Intent i = new Intent(Intent.ACTION_CALL, u);

									// ACTION_CALL dials directly with the untrimmed
									// row.country and needs the CALL_PHONE permission.
									// Without it startActivity throws SecurityException.
									view.getContext().startActivity(i);
								}
							});

							// button2 only closes this dialog.
							Button b1 = (Button)d.findViewById(R.id.button2);
							b1.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									d.cancel();
								}

							});
							d.show();

						}

						else if(actionId == ID_Hours)
						{

							// Any exception while building the hours dialog shows the toast instead. This
							// includes NoSuchElementException when storeTimes has fewer than seven
							// '#'-separated entries. The dialog is shown last, so a failed parse shows
							// nothing half-filled.
							try
							{
								// A new Scanner on every click, so each open reads the seven days
								// from the start.
								Scanner scan = new Scanner(row.storeTimes);
								scan.useDelimiter("#");
								// This dialog has no close button. It relies on the default cancelable
								// behaviour, such as the back key.
								Dialog dd = new Dialog(view.getContext());
								dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
								// listdialog is the same layout NameListener uses, so its two
								// buttons are present but get no label or listener here.
								dd.setContentView(R.layout.listdialog);

								TextView tv = (TextView)dd.findViewById(R.id.textView8);
								tv.setText(row.storeName.trim());
								tv.setTextColor(Color.parseColor("#FFFFFF"));
								tv.setTextSize(30F);
								tv.setBackgroundColor(Color.parseColor("#3E93CF"));
								tv.setTypeface(null, Typeface.BOLD);

								tv.setGravity(Gravity.CENTER);
								ImageView iv1 = (ImageView)dd.findViewById(R.id.imageView1);
								// The store image loads asynchronously, and the dialog may appear
								// before it arrives.
								new DownloadImageTask(iv1, null).execute(row.img);

								tv = (TextView)dd.findViewById(R.id.textView1);
								// Tokens are consumed in order from Monday to Sunday. Entries past the
								// seventh are ignored.
								tv.setText("Mo: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView2);
								tv.setText("Tu: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView3);
								tv.setText("We: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView4);
								tv.setText("Th: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView5);
								tv.setText("Fr: "+scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView6);
								tv.setText("Sa: "+ scan.next().trim());
								tv = (TextView)dd.findViewById(R.id.textView7);
								tv.setText("Su: "+scan.next().trim());

								// Reached only when all seven tokens were read.
								dd.show();
							}
							catch(Exception ex)
							{

								// Uses the context of the clicked services icon.
								Toast toast = Toast.makeText(v.getContext(), "No hours listed for this location.", Toast.LENGTH_LONG);

								View toastView = toast.getView();

								//Sets the background colour of the Toast
								toastView.setBackgroundColor(Color.RED);
								toast.setGravity(Gravity.CENTER, 0, 0);
								//Gets the TextView from the Toast so it can be editted
								TextView text = (TextView) toastView.findViewById(android.R.id.message);
								text.setTextSize(25);
								toast.show();
							}

						}
						else if(actionId == ID_Web)
						{

							// The query is the untrimmed web field from column 17.
							Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
							// row.web is passed untrimmed.
							it.putExtra(SearchManager.QUERY, row.web);
							view.getContext().startActivity(it);

						}
						else //Store
						{

							// A whitespace-only store counts as empty. A null store throws.
							if(row.store.trim().length() != 0)
							{
								// The trimmed store address from column 25 becomes the search
								// query.
								Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
								it.putExtra(SearchManager.QUERY, row.store.trim());
								view.getContext().startActivity(it);
							}
							else
							{
								// The same red, centred toast as Store.openStore, with 25sp text.
								Toast toast = Toast.makeText(view.getContext(), "No URL found", Toast.LENGTH_LONG);
								View vueToast = toast.getView();

								//Sets the background colour of the Toast
								vueToast.setBackgroundColor(Color.RED);
								toast.setGravity(Gravity.CENTER, 0, 0);
								//Gets the TextView from the Toast so it can be editted
								TextView text = (TextView) vueToast.findViewById(android.R.id.message);
								text.setTextSize(25);
								toast.show();
							}
						}

					}
				});
				// Shown only after the items and listener are set, anchored at the clicked view.
				ZipResults.quickAction.show(v);
			}

			final ZipResults.CustomAdapter adapter;
			private final ZipResults.Row row;
			private final View view;
		}
	}
}
