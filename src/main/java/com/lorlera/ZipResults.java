package com.lorlera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
 * lives in static fields shared by the fragment, the adapter and the row listeners
 * (ZipResults$CustomAdapter$3, $4 and $5).
 */
public class ZipResults extends Activity {
	static QuickAction quickAction;
	public static ActionItem nextItem;
	public static ActionItem prevItem;
	public static ActionItem searchItem;
	public static ActionItem storeItem;
	private static final int ID_Service = 1;
	private static final int ID_Hours = 2;
	private static final int ID_Web = 3;
	private static final int ID_Store = 4;
	public static View view;
	private static Spinner distanceSpinner;
	public static ArrayList<ArrayList<String>> list;
	public static ArrayList<ArrayList<String>> ar;
	private static CharSequence typeText;
	private static String searchType;
	private static int type;
	private static double lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zip_results);
		// "parts" filters on column 18 and "service" on column 19; "both" needs both columns.
		typeText = getIntent().getCharSequenceExtra("type");
		searchType = typeText.toString().toLowerCase();
		if (searchType.contains("parts"))
			type = 18;
		else if (searchType.contains("service"))
			type = 19;
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	/** The search button: the stores within the chosen miles of the zip code. */
	public void search(View v) {
		EditText et = (EditText) view.findViewById(R.id.editText1);
		String zip = et.getText().toString();
		if (zip.length() != 5) {
			redToast("Not a USA Zipcode");
			return;
		}
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
		List<Address> found = null;
		try {
			found = new Geocoder(this).getFromLocationName(zip, 1);
		} catch (IOException e) {
		}
		if (found == null || found.isEmpty()) {
			redToast("Unable to find zipcode. Try again.");
			return;
		}
		lat = found.get(0).getLatitude();
		lng = found.get(0).getLongitude();
		int dis = (Integer) distanceSpinner.getSelectedItem();
		ar = new ArrayList<ArrayList<String>>();
		for (ArrayList<String> store : list) {
			boolean wanted = searchType.contains("both")
					? store.get(18).toLowerCase().contains("yes") && store.get(19).toLowerCase().contains("yes")
					: store.get(type).toLowerCase().contains("yes");
			if (wanted && milesAway(store) <= dis)
				ar.add(store);
		}
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		lv.setAdapter(new CustomAdapter(view.getContext()));
		if (ar.size() == 0)
			redToast("No Results");
	}

	/** The map button: the same search on MapZip. */
	public void map(View v) {
		Intent intent = new Intent(this, MapZip.class);
		intent.putExtra("type", typeText);
		intent.putExtra("zip", ((EditText) view.findViewById(R.id.editText1)).getText().toString());
		intent.putExtra("dis", String.valueOf(distanceSpinner.getSelectedItem()));
		startActivity(intent);
	}

	/** Great-circle miles from the zip code searched last to the store (column 9 latitude, 8 longitude). */
	static double milesAway(ArrayList<String> store) {
		return MapZip.haversine(lat, lng, Double.parseDouble(store.get(9).trim()),
				Double.parseDouble(store.get(8).trim())) * .621371;
	}

	private void redToast(String text) {
		Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG);
		toast.getView().setBackgroundColor(Color.RED);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tt = (TextView) toast.getView().findViewById(android.R.id.message);
		tt.setTextSize(25);
		toast.show();
	}

	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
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
			Integer[] num = { 10, 25, 50, 100, 250, 500 };
			distanceSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
			distanceSpinner.setAdapter(new ArrayAdapter<Integer>(rootView.getContext(),
					android.R.layout.simple_spinner_dropdown_item, num));

			nextItem = new ActionItem(ID_Service, "Services", getResources().getDrawable(R.drawable.icon_service_sm));
			prevItem = new ActionItem(ID_Hours, "Hours", getResources().getDrawable(R.drawable.icon_25_clock));
			searchItem = new ActionItem(ID_Web, "Web Site", getResources().getDrawable(R.drawable.icon_globe));
			storeItem = new ActionItem(ID_Store, "Store", getResources().getDrawable(R.drawable.icon_shopcart_one));
			quickAction = new QuickAction(rootView.getContext(), 1);
			return rootView;
		}

		/**
		 * Loads today's data file (two-digit month and day, then the year) when the network is up
		 * and it exists, else locations.txt: fields end with "]", 26 fields a store.
		 */
		public void createFiles() throws IOException {
			Calendar c = Calendar.getInstance();
			File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/textet");
			File is = new File(directory, String.format(Locale.US, "%02d%02d%d.txt", c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR)));
			if (!networkAvailable() || !is.exists())
				is = new File(directory, "locations.txt");
			try (Scanner sc = new Scanner(is)) {
				sc.useDelimiter("]");
				list = new ArrayList<ArrayList<String>>();
				while (sc.hasNext()) {
					ArrayList<String> temp = new ArrayList<String>();
					for (int u = 0; u < 26; u++)
						temp.add(sc.next());
					list.add(temp);
				}
			}
		}

		private boolean networkAvailable() {
			ConnectivityManager connectivityManager = (ConnectivityManager) view.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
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

		Row(ArrayList<String> r) {
			storeName = r.get(0);
			streetAdress = r.get(2).trim();
			location = r.get(3).trim() + ", " + r.get(4).trim() + " " + r.get(5).trim();
			region = r.get(6);
			country = r.get(7);
			web = r.get(17);
			img = r.get(20).trim();
			storeTimes = r.get(10).trim() + "#" + r.get(11).trim() + "#" + r.get(12).trim() + "#"
					+ r.get(13).trim() + "#" + r.get(14).trim() + "#" + r.get(15).trim() + "#" + r.get(16).trim();
			service = r.get(21).trim();
			shop = r.get(23).trim();
			storeBool = r.get(24).trim();
			store = r.get(25).trim();
			distance = milesAway(r);
		}
	}

	/**
	 * Rows of the static ar, nearest first. Its listeners $3 (image: all info), $4 (name) and $5
	 * (services icon: quick actions) stand in their own files; $1 and $2 are the call and
	 * distance buttons below.
	 */
	public static class CustomAdapter extends BaseAdapter {
		Context context;
		ArrayList<Row> rows = new ArrayList<Row>();

		CustomAdapter(Context context) {
			this.context = context;
			for (ArrayList<String> r : ar)
				rows.add(new Row(r));
			Collections.sort(rows, (a, b) -> Double.compare(a.distance, b.distance));
		}

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View rw = inflater.inflate(R.layout.row, parent, false);
			final Row row = rows.get(position);
			TextView name = (TextView) rw.findViewById(R.id.textView1);
			name.setText(row.storeName);
			((TextView) rw.findViewById(R.id.textView2)).setText(row.streetAdress);
			// Words 1, 2 and 5 of "city, state zip", as the other lists show them; with fewer words,
			// the last one stands for the fifth.
			Scanner s = new Scanner(row.location);
			String first = s.next() + " " + s.next();
			String fifth = "";
			for (int w = 3; w <= 5 && s.hasNext(); w++)
				fifth = s.next();
			((TextView) rw.findViewById(R.id.textView3)).setText(first + " " + fifth);

			Button call = (Button) rw.findViewById(R.id.button1);
			new DownloadIcons(call, rw).execute("http://images.example/upload/images/appimages/appphoneicon.png");
			call.setText(row.country.trim());
			call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rw.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + row.country.trim())));
				}
			});

			Button distance = (Button) rw.findViewById(R.id.button2);
			new DownloadIcons(distance, rw).execute("http://images.example/upload/images/appimages/appmapicon.png");
			distance.setText((int) row.distance + " Mi. Away ");
			distance.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rw.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("geo:0,0?q=" + row.streetAdress + " " + row.location + row.region)));
				}
			});

			ImageView iv1 = (ImageView) rw.findViewById(R.id.imageView1);
			new DownloadImageTask(iv1, null).execute(row.img);
			iv1.setOnClickListener(new ZipResults$CustomAdapter$3(this, row, rw));
			name.setOnClickListener(new ZipResults$CustomAdapter$4(this, row, rw));
			rw.findViewById(R.id.imageView2).setOnClickListener(new ZipResults$CustomAdapter$5(this, row, rw));
			return rw;
		}
	}
}
