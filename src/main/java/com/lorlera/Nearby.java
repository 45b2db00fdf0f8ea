/*
 * Shows a list of stores near the device, read from a "]"-delimited text file of 26-field records,
 * filtered by a flag column and a one-degree box around the current position, and sorted by
 * distance. PlaceholderFragment builds the screen: it loads the file into its list, takes a
 * position from GPSTracker and filters the records into the static ar, then hands off to
 * CustomAdapter, which turns each record of ar into a Row and sorts the rows. Most state is shared
 * through static fields of Nearby (view, ar, userLocation, lat, lng, cbKilo, quickAction and its
 * items), so the fragment must set view, userLocation and ar before an adapter is built. Each row
 * offers a call, directions, a details dialog and a popup QuickAction menu whose entries and
 * handler are rebuilt on each tap of the row's name or services icon.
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
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.lorlera.QuickAction.OnActionItemClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

public class Nearby extends Activity {
	/**
	 * One popup menu shared by the whole screen. Each row's tap handlers clear its items and
	 * replace its click listener before showing it, so at any moment it holds the setup of the
	 * last row tapped.
	 */
	static QuickAction quickAction;
	/**
	 * Action ids carried by the menu items. The click handlers dispatch on these ids, not on item
	 * position: ID_Hours, ID_Service, ID_Web and ID_All are tested explicitly, and ID_Store falls
	 * to the final else branch.
	 */
	private static final int ID_Service = 1;
	/**
	 * Menu items created in onCreateView. The field names do not follow their ids: nextItem
	 * carries ID_Service, prevItem ID_Hours, searchItem ID_Web, shopItem ID_Store and all ID_All.
	 */
	public static ActionItem searchItem;
	public static ActionItem nextItem;
	public static ActionItem shopItem;
	public static ActionItem prevItem;
	public static ActionItem all;
	private static final int ID_Hours = 2;
	private static final int ID_Web = 3;
	private static final int ID_Store = 4;
	private static final int ID_All = 5;
	/**
	 * Progress bar that is made visible on refresh and handed to each row's image download task;
	 * it is looked up again from view each time it is used.
	 */
	public static ProgressBar pb;
	/**
	 * Root view of the fragment, assigned first in onCreateView. networkAvailable and many dialogs
	 * and toasts take their Context from it, so it must be set before createFiles runs.
	 */
	public static View view;
	/**
	 * Position used for distances. Row reads it in its constructor, so it must be set before any
	 * CustomAdapter is created.
	 */
	static Location userLocation;
	/**
	 * Latitude and longitude of the last fix; getListAdresses centers its box on these fields
	 * rather than on its parameters.
	 */
	static Double lat;
	static Double lng;
	private static Button distanceButton;
	static ListView listView;
	/**
	 * When checked, distances are shown in kilometers, otherwise in miles; getView reads it when
	 * each row is drawn.
	 */
	public static CheckBox cbKilo;
	/**
	 * Records that passed the filter, each a list of 26 strings. CustomAdapter reads it only in
	 * its constructor, so a new adapter is needed after it changes.
	 */
	public static ArrayList<ArrayList<String>> ar = null;
	/**
	 * Column index of the yes/no flag tested when the filter does not ask for both: 18 or 19,
	 * starting at 0.
	 */
	private static int type = 0;
	/**
	 * Lower-cased search text from the launching intent; the fragment checks it for "parts",
	 * "services" and "both".
	 */
	private static String filterText = null;
	private static boolean connected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_me);
		
		// The "test" extra is required here. It is read before the fragment is added, so the
		// static filterText is ready when onCreateView runs.
		filterText = getIntent().getCharSequenceExtra("test").toString().toLowerCase();

		// On recreation the framework restores the fragment by itself, so it is added only on a
		// fresh start; adding it again would put a second copy in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment())
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.near_me, menu);
		return true;
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment implements LocationListener {
		/**
		 * All records parsed from the data file, unfiltered, each with 26 fields; createFiles
		 * fills it and getListAdresses scans it.
		 */
		private ArrayList<ArrayList<String>> list;

		public PlaceholderFragment() {
		}

		/**
		 * Sets up the screen in a fixed order: publish the root view, choose the flag column, load
		 * the file, build the menu items, then fetch a position, filter and attach the adapter.
		 * The adapter step depends on userLocation and ar being assigned just before it.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final View rootView = inflater.inflate(R.layout.fragment_near_me,
					container, false);
			// Must come before createFiles, whose networkAvailable call takes its context from
			// view.
			view = rootView;
			
			// The checks run in this order, so a filter containing both "parts" and "services"
			// picks column 18. type is static: if neither word appears, it keeps the value an
			// earlier view set, initially 0.
			if(filterText.contains("parts")){
				type = 18;
			}
			else if(filterText.contains("services")){
				type = 19;
			}

			// Without a data file the list is empty and the user is told.
			try {
				createFiles(rootView);
			} catch (IOException e) {
				
				e.printStackTrace();
				list = new ArrayList<ArrayList<String>>();
				Toast.makeText(rootView.getContext(), Home.FILE_NOT_AVAILABLE, Toast.LENGTH_LONG).show();
			}
			// Each item pairs an action id with a label and an icon; the id, not the label,
			// decides what a tap does.
			nextItem = new ActionItem(ID_Service, "Services", getResources()
					.getDrawable(R.drawable.icon_service_sm));
			prevItem = new ActionItem(ID_Hours, "Hours", getResources()
					.getDrawable(R.drawable.icon_25_clock));
			searchItem = new ActionItem(ID_Web, "Web Site", getResources()
					.getDrawable(R.drawable.icon_globe));
			shopItem = new ActionItem(ID_Store, "Store", getResources()
					.getDrawable(R.drawable.icon_shopcart_one));
			all = new ActionItem(ID_All, "All Info", getResources()
					.getDrawable(R.drawable.icon_25_info));

			quickAction = new QuickAction(view.getContext(), 1);

			// Row taps in CustomAdapter install their own listener on this shared menu before
			// showing it, which replaces this one.
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							ActionItem actionItem = quickAction
									.getActionItem(pos);

							
							if (actionId == ID_Service) { 
								Toast.makeText(view.getContext(),
										"Let's do some search action",
										Toast.LENGTH_SHORT).show();
							} else if (actionId == ID_Hours) {
								Toast.makeText(view.getContext(),
										"I have no info this time",
										Toast.LENGTH_SHORT).show();
							} else if (actionId == ID_Web) {
								Toast.makeText(
										view.getContext(),
										actionItem.getTitle() + " selected",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										view.getContext(),
										actionItem.getTitle() + " selected",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

			// The position is read once here from GPSTracker; the string given to Location is only
			// its provider name, and only latitude and longitude are set.
			GPSTracker gps1 = new GPSTracker(rootView.getContext());
			userLocation = new Location("tt");
			lat = gps1.getLatitude();
			lng = gps1.getLongitude();
			userLocation.setLatitude(lat);
			userLocation.setLongitude(lng);
			// Parameters are passed, but the box is centered on Nearby.lat and Nearby.lng, which
			// hold the same values at this point.
			ar = getListAdresses(lat, lng);

			// Building the adapter sorts the records of ar by distance from the userLocation set
			// above.
			listView = (ListView) rootView.findViewById(R.id.listView1);
			CustomAdapter ca = new CustomAdapter(rootView.getContext());
			listView.setAdapter(ca);
			cbKilo = (CheckBox) view.findViewById(R.id.cbKilometers);
			// Toggling units rebuilds the whole list from a new fix and a new adapter, so the rows
			// are redrawn with the new unit label and conversion.
			cbKilo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pb = (ProgressBar) view.findViewById(R.id.progressBar1);
					pb.setVisibility(View.VISIBLE);
					GPSTracker gps1 = new GPSTracker(rootView.getContext());
					userLocation = new Location("tt");
					lat = gps1.getLatitude();
					lng = gps1.getLongitude();
					userLocation.setLatitude(lat);
					userLocation.setLongitude(lng);
					ar = getListAdresses(lat, lng);

					listView = (ListView) rootView.findViewById(R.id.listView1);
					CustomAdapter ca = new CustomAdapter(rootView.getContext());
					listView.setAdapter(ca);

				}

			});
			
			// The refresh button repeats the checkbox steps: new fix, refilter from list, new
			// adapter. list is not reread from disk here.
			Button b1 = (Button) rootView.findViewById(R.id.button1);
			b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				pb = (ProgressBar) view.findViewById(R.id.progressBar1);
				pb.setVisibility(View.VISIBLE);
				GPSTracker gps1 = new GPSTracker(rootView.getContext());
				userLocation = new Location("tt");
				lat = gps1.getLatitude();
				lng = gps1.getLongitude();
				userLocation.setLatitude(lat);
				userLocation.setLongitude(lng);
				ar = getListAdresses(lat, lng);

				listView = (ListView) rootView.findViewById(R.id.listView1);
				CustomAdapter ca = new CustomAdapter(rootView.getContext());
				listView.setAdapter(ca);
				}
			});


			return rootView;
		}

		/**
		 * Stores the fix in the shared lat and lng only; userLocation and ar stay as they are, and
		 * the next refresh reads GPSTracker again.
		 */
		public void onLocationChanged(Location location) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		}
		
		/**
		 * Picks the data file and parses it into list. A file named for today's date is preferred;
		 * with no network, or when today's file is absent, locations.txt in the same folder is
		 * used.
		 */
		public void createFiles(View v) throws IOException{
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so January is 0 and becomes "01" here.
			String month = String.format(Locale.US, "%02d", c.get(Calendar.MONTH)+1);
			String day = String.format(Locale.US, "%02d", c.get(Calendar.DATE));
			String year = String.valueOf(c.get(Calendar.YEAR));
			
			// The folder is textet inside the public Downloads directory.
			File directory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+"/textet");
			// Month and day take two digits each, then the year: month 1 day 12 gives "0112" and
			// month 11 day 2 gives "1102", each followed by the year.
			File is = new File(directory,month+day+year+".txt");
			
			
			// When offline, the dated file is skipped even if it exists.
			if(!networkAvailable()){
				is = new File(directory,"locations.txt");
			}
			else if(!is.exists()){
				is = new File(directory,"locations.txt");
			}
			
			
			// Scanner throws FileNotFoundException when the chosen file is missing. list is
			// assigned only after the file opens; onCreateView then gives it an empty list.
			Scanner sc = new Scanner(is); 
			try {
				sc.useDelimiter("]");
				// Each call replaces list with a fresh one, so reading the file again does not add
				// to earlier records.
				list = new ArrayList<ArrayList<String>>();

				// Each record must be exactly 26 "]"-terminated tokens. The inner loop reads all 26
				// without checking, so if the token count is not a multiple of 26, sc.next() throws
				// NoSuchElementException partway through the last record; the file is closed all
				// the same.
				while (sc.hasNext() &sc!=null) {
					ArrayList<String> temp = new ArrayList<String>();
					for (int u = 0; u < 26; u++) {
						temp.add(sc.next());
					}
					list.add(temp);
					
				}
			} finally {
				sc.close();
			}
		}
		
		/**
		 * True only when there is an active network that reports itself connected; a null active
		 * network counts as offline.
		 */
		private boolean networkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		
		/**
		 * Returns the records within one degree of the stored position whose flag column says yes.
		 * Records keep their file order; sorting happens later in CustomAdapter.
		 */
		public ArrayList<ArrayList<String>> getListAdresses(double lat,
				double lng) {
			ArrayList<ArrayList<String>> ans = new ArrayList<ArrayList<String>>();
			for (int i = 0; i < list.size(); i++) {
				// Column 9 holds latitude and column 8 longitude; a non-numeric value throws
				// NumberFormatException out of this method.
				Double dlat = Double.parseDouble(list.get(i).get(9).toString());
				// The box below is open on all sides: with the user at 40.5, -74.2, a record at
				// 41.3, -73.5 is kept, while one at latitude 41.5 is dropped.
				Double dlng = Double.parseDouble(list.get(i).get(8).toString());
				// compares against the stored user position, not the parameters
				if(dlat<Nearby.lat+1&&dlat>Nearby.lat-1&&dlng<Nearby.lng+1&&dlng>Nearby.lng-1)
				{
					// The flag test is a case-insensitive substring match on column type, so "Yes"
					// and "yes, limited" both pass.
					if((!filterText.contains("both"))&&((list.get(i).get(type).toString().toLowerCase()).contains("yes"))){
						
						ans.add(list.get(i));
 
					}
					else if(filterText.contains("both")&&(list.get(i).get(18).toString().toLowerCase()).contains("yes")
							&&(list.get(i).get(19).toString().toLowerCase()).contains("yes")){
						
						// With "both" in the filter, type is ignored and columns 18 and 19 must
						// each contain yes.
						ans.add(list.get(i));

					}
				}

				
			}

			
			return ans;
		}

	}


	
	
	
	/**
	 * One display row built from a filtered record. Its distance to userLocation is computed once
	 * in the constructor, so userLocation must be set first and later fixes do not change it.
	 */
	public static class Row{
		String storeName;     
		String streetAdress;
		String location;
		/**
		 * Holds column 7, which getView shows on the call button and dials as a tel: number.
		 */
		String country;
		Double latitude;
		Double longitude;
		/**
		 * Meters, from Location.distanceTo; getView converts it to miles or kilometers.
		 */
		float dist;
		String region;
		String web;
		String img;
		String services;
		/**
		 * Seven hours fields, columns 10 to 16, joined with "#"; the dialogs split it back on "#".
		 */
		String storeTimes;
		String shop;
		String store;
		/**
		 * Column 24. Any value other than exactly "False" (case-sensitive) adds the Store entry to
		 * the menu.
		 */
		String storeBool;
		Row(String name, String address, String location, String country, String region, double latitude,
				double longitude, String web, String img, String service, String storeTimes, String shop, String store, String storeBool){
			this.storeName = name;
			this.streetAdress = address;
			this.location = location;
			this.country = country;
			this.latitude = latitude;
			this.longitude = longitude;
			// The provider name is a label only; distanceTo uses just the latitude and longitude.
			Location loc = new Location("bb");
			loc.setLatitude(latitude);
			loc.setLongitude(longitude);
			this.dist = userLocation.distanceTo(loc);
			this.region = region;
			this.web = web;
			this.img = img;
			this.services = service;
			this.storeTimes = storeTimes;
			this.shop = shop;
			this.store = store;
			this.storeBool = storeBool;
		}
		
		
	}
	
	
/**
 * Turns the static ar into Rows sorted by distance and draws each one as a row view with call,
 * directions, image and menu actions.
 */
public static class CustomAdapter extends BaseAdapter{
		Context context;
		ArrayList<Row> specList;
		 
		 /**
		  * Works in three passes over ar: copy the needed columns into parallel lists, build a Row
		  * at each index, then sort by distance. All lists are filled for each i in the first
		  * pass, so they stay aligned with ar.
		  */
		 CustomAdapter(Context c)
		{
			 context = c;
			 
			 specList = new ArrayList<Row>();
			 ArrayList<String> storeName = new ArrayList<String>();
				ArrayList<String> streetAdress = new ArrayList<String>();
				ArrayList<String> location = new ArrayList<String>();
				ArrayList<String> country = new ArrayList<String>();
				ArrayList<String> latit = new ArrayList<String>();
				ArrayList<String> longit = new ArrayList<String>();
				ArrayList<String> region = new ArrayList<String>();
				ArrayList<String> web = new ArrayList<String>();
				ArrayList<String> img = new ArrayList<String>();
				ArrayList<String> service = new ArrayList<String>();
				ArrayList<String> storeTimes = new ArrayList<String>();
				ArrayList<String> shop = new ArrayList<String>();
				ArrayList<String> store = new ArrayList<String>();
				ArrayList<String> storeBool = new ArrayList<String>();
			 
				for (int i = 0; i < ar.size(); i++) {
					// Columns read: 0 name, 2 street, 3 to 5 location, 6 region, 7 call number, 8
					// and 9 coordinates, 10 to 16 hours, 17 web, 20 image, 21 services, 23 shop,
					// 24 store flag, 25 store. Columns 1, 18, 19 and 22 are not read here.
					storeName.add(ar.get(i).get(0).toString());
					streetAdress.add(ar.get(i).get(2).toString().trim());
					// Builds "col3, col4 col5": trimmed values "Town", "ST" and "12345" give
					// "Town, ST 12345"; getView later re-splits this text into words.
					location.add(ar.get(i).get(3).toString().trim() +", "
							+ ar.get(i).get(4).toString().trim() + " "
							+ ar.get(i).get(5).toString().trim());
					country.add(ar.get(i).get(7).toString());
					latit.add(ar.get(i).get(9).toString());
					longit.add(ar.get(i).get(8).toString());
					region.add(ar.get(i).get(6).toString());
					web.add(ar.get(i).get(17).toString());
					img.add(ar.get(i).get(20).toString());
					service.add(ar.get(i).get(21).toString().trim());
					// Joins the seven days with "#" so one string carries them; the Hours dialog
					// labels them Mo to Su in this order.
					storeTimes.add(ar.get(i).get(10).toString().trim() + 
							"#" + ar.get(i).get(11).toString().trim() + 
							"#" + ar.get(i).get(12).toString().trim() + 
							"#" + ar.get(i).get(13).toString().trim() + 
							"#" + ar.get(i).get(14).toString().trim() + 
							"#" + ar.get(i).get(15).toString().trim() + 
							"#" + ar.get(i).get(16).toString().trim());
					shop.add(ar.get(i).get(23).toString().trim());
					store.add(ar.get(i).get(25).toString().trim());
					storeBool.add(ar.get(i).get(24).toString().trim());

				}

				for (int i = 0; i < ar.size(); i++) {
					// Double.valueOf parses the same columns that getListAdresses already parsed,
					// so each record that reaches here has numeric coordinates.
					specList.add(new Row(storeName.get(i),streetAdress.get(i),location.get(i),
							country.get(i), region.get(i),Double.valueOf(latit.get(i)),Double.valueOf(longit.get(i)),
							web.get(i),img.get(i),service.get(i),storeTimes.get(i), shop.get(i), store.get(i), 
							storeBool.get(i)));
				}

				// Bubble sort, ascending by dist: ar.size() passes, each comparing neighbors.
				// Swaps happen only when strictly greater, so equal distances keep filter order.
				// E.g. 900, 300, 600 becomes 300, 600, 900 after two swaps in the first pass.
				for (int i = 0; i < ar.size(); i++) {
					for (int j = 0; j < ar.size() - 1; j++) {
						if (specList.get(j).dist > specList.get(j + 1).dist) {
							Row tre = specList.get(j);
							specList.set(j, specList.get(j + 1));
							specList.set(j + 1, tre);
						}
					}
				}
		}

		/**
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return specList.size();
		}

		/**
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			return specList.get(position);
		}

		/**
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list is rebuilt.
			return position;
		}

		/**
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row view on each call without reusing convertView, fills it from
			// the Row at position and wires its buttons. The listeners capture temp and rw, so
			// each row's actions refer to that row.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View rw = inflater.inflate(R.layout.row, parent, false);
			TextView name = (TextView) rw.findViewById(R.id.textView1);
			TextView adress = (TextView) rw.findViewById(R.id.textView2);
			TextView location = (TextView) rw.findViewById(R.id.textView3);

			final Row temp = specList.get(position);

			name.setText(temp.storeName);
			adress.setText(temp.streetAdress);
			
			// location has the form "col3, col4 col5". Whitespace-separated words 1, 2 and 5 are
			// kept and 3 and 4 dropped, e.g. "a b, c d e" shows "a b, e". With fewer than five
			// words, the last one stands for the fifth: "a, c e" shows "a, c e".
			Scanner s = new Scanner(temp.location.trim());
			String first = s.next();
			first = first + " " + s.next();
			String fifth = "";
			for (int w = 3; w <= 5 && s.hasNext(); w++)
				fifth = s.next();
			first = first + " " + fifth;
			location.setText(first);

			Integer tem;
			
			// Distance is truncated to a whole number: meters times 0.000621371 gives miles, and
			// the extra 1.60934 gives kilometers. For 2500 m that is 1 mile or 2 km, since 2500 ×
			// 0.000621371 × 1.60934 is about 2.49999.
			if(!cbKilo.isChecked()){
				tem = ((int) (temp.dist * 0.000621371));
			}
			else{
				tem = ((int) (temp.dist * 0.000621371 * 1.60934));
			}

			Button call = (Button) rw.findViewById(R.id.button1);
			new DownloadIcons(call, rw)
					.execute("http://images.example/upload/images/appimages/appphoneicon.png");
			// The button text and the dialed number both come from the country field, column 7.
			call.setText(temp.country.trim());
			call.setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View v) {
					// ACTION_CALL starts the call directly instead of opening the dialer, which
					// needs the CALL_PHONE permission.
					Uri u = Uri.parse("tel:" + temp.country);
					Intent i = new Intent(Intent.ACTION_CALL, u);
					rw.getContext().startActivity(i);

				}
			});
			// distanceButton is a static field reassigned in each getView; the click listener uses
			// the captured temp, so a later row reassigning the field does not change what an
			// earlier row's button opens.
			distanceButton  = (Button) rw.findViewById(R.id.button2);
			new DownloadIcons(distanceButton, rw)
					.execute("http://images.example/upload/images/appimages/appmapicon.png");
			if(!cbKilo.isChecked()){
				distanceButton.setText(tem + " Mi. Away ");
			}
			else{
				distanceButton.setText(tem + " Km. Away ");
			}
			distanceButton .setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
						
					LocationManager manager = (LocationManager) rw.getContext().getSystemService(
							Context.LOCATION_SERVICE);
					// With the GPS provider off, a large red centered toast is shown instead of
					// opening a map.
					if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						Toast toast = Toast.makeText(view.getContext(), "turn on GPS", Toast.LENGTH_LONG);
						View vee = toast.getView();
						vee.setBackgroundColor(Color.RED);
						toast.setGravity(Gravity.CENTER, 0, 0);
							TextView vi = (TextView) toast.getView().findViewById(
									android.R.id.message);
							vi.setTextSize(25);
							toast.show();

						
					} else {
						// The query is street, a space, then location and region joined with no
						// separator; geo:0,0 leaves the place to the query. setClassName targets
						// one maps activity instead of letting the system choose.
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse("geo:0,0?q=" + temp.streetAdress
								 + " " + temp.location + temp.region));

				
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					rw.getContext().startActivity(intent);
					}
				}
			});
			ImageView iv1 = (ImageView) rw.findViewById(R.id.imageView1);
			// The progress bar from the fragment view goes to DownloadImageTask along with the
			// row's image view and image address.
			pb = (ProgressBar) view.findViewById(R.id.progressBar1);
			new DownloadImageTask(iv1, pb)
					.execute(temp.img.toString().trim());
			// Tapping the image opens the details dialog from the spec layout: seven hours fields,
			// services, offerings, title and four buttons.
			iv1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Dialog dd = new Dialog(view.getContext());
					dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dd.setContentView(R.layout.spec);
					String title = temp.storeName.toString().trim();
					
					// The hasNext guards let a record with fewer than seven hours fields leave the
					// remaining fields as the layout set them.
					Scanner scan = new Scanner(temp.storeTimes.toString().trim());
					scan.useDelimiter("#");
					TextView tv1 = (TextView) dd.findViewById(R.id.textView1);
					if(scan.hasNext()){
						tv1.setText("" + scan.next().toString().trim());
					}
					TextView tv2 = (TextView) dd.findViewById(R.id.textView2);
					if(scan.hasNext()){
						tv2.setText("" + scan.next().toString().trim());
					}
					TextView tv3 = (TextView) dd.findViewById(R.id.textView3);
					if(scan.hasNext()){
						tv3.setText("" + scan.next().toString().trim());
					}
					TextView tv4 = (TextView) dd.findViewById(R.id.textView4);
					if(scan.hasNext()){
						tv4.setText("" + scan.next().toString().trim());
					}
					TextView tv5 = (TextView) dd.findViewById(R.id.textView5);
					if(scan.hasNext()){
						tv5.setText("" + scan.next().toString().trim());
					}
					TextView tv6 = (TextView) dd.findViewById(R.id.textView6);
					if(scan.hasNext()){
						tv6.setText("" + scan.next().toString().trim());
					}
					TextView tv7 = (TextView) dd.findViewById(R.id.textView7);
					if(scan.hasNext()){
						tv7.setText("" + scan.next().toString().trim());
					}
				
					TextView tv9 = (TextView) dd.findViewById(R.id.textView9);
					tv9.setText(temp.services.toString().trim());

					
					// textView8 and textView10 only get styling here; their text comes from the
					// spec layout.
					TextView tv8 = (TextView) dd.findViewById(R.id.textView8);
					tv8.setTypeface(null, Typeface.BOLD);
					tv8.setTextSize(20);
					
					TextView tv10 = (TextView) dd.findViewById(R.id.textView10);
					tv10.setTypeface(null, Typeface.BOLD);
					tv10.setTextSize(20);
					
					TextView tv11 = (TextView) dd.findViewById(R.id.textView11);
					String offerings = temp.shop.toString().trim();
					// The offerings text is trimmed first, so a whitespace-only value counts as
					// empty and shows the call prompt.
					if(offerings.length() != 0){
						tv11.setText(offerings.trim());
					}
					else{
						tv11.setText("Call for complete list of offerings.");
					}
					
	
					TextView tv12 = (TextView) dd.findViewById(R.id.textView12);
					tv12.setText(title);
					tv12.setTextColor(Color.parseColor("#FFFFFF"));
					tv12.setTextSize(30);
					tv12.setBackgroundColor(Color.parseColor("#3E93CF"));
					tv12.setTypeface(null, Typeface.BOLD);
					tv12.setGravity(Gravity.CENTER);




					// Directions, call, website and return repeat the row's own actions; the call
					// button here takes its context from view, the others from the row.
					Button b1 = (Button) dd.findViewById(R.id.button1);
					b1.setText("Directions");

					b1.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							
							LocationManager manager = (LocationManager) rw.getContext().getSystemService(
									Context.LOCATION_SERVICE);
							if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
								Toast toast = Toast.makeText(view.getContext(), "turn on GPS", Toast.LENGTH_LONG);
								View vee = toast.getView();
								vee.setBackgroundColor(Color.RED);
								toast.setGravity(Gravity.CENTER, 0, 0);
		
									TextView vi = (TextView) toast.getView().findViewById(
											android.R.id.message);
									vi.setTextSize(25);
									toast.show();
		
								
							} else {
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
										Uri.parse("geo:0,0?q=" + temp.streetAdress
										+ " " + temp.location + temp.region));

						
							intent.setClassName("com.google.android.apps.maps",
									"com.google.android.maps.MapsActivity");
							rw.getContext().startActivity(intent);
							}

						}
					});
					Button b2 = (Button) dd.findViewById(R.id.button2);
					b2.setText(temp.country.toString().trim());

					b2.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							Uri u = Uri.parse("tel:"
									+ temp.country.toString().trim());
							Intent i = new Intent(Intent.ACTION_CALL, u);
							view.getContext().startActivity(i);
						}
					});

					Button b3 = (Button) dd.findViewById(R.id.button3);
					b3.setText("Website");
					b3.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {

							// The web column is passed as the text of a web search through
							// ACTION_WEB_SEARCH, not opened as a link.
							Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
							it.putExtra(SearchManager.QUERY, temp.web.trim());
							rw.getContext().startActivity(it);
						}
					});

					Button b4 = (Button) dd.findViewById(R.id.button4);
					b4.setText("Return");
					b4.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							dd.cancel();
						}
					});

					dd.show();

				}
			});
			// Name tap: builds the menu for this row, installs a listener bound to temp and shows
			// the popup anchored at the tapped name.
			name.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The list is filled with Hours, Service, Web and All; when storeBool is
					// anything but exactly "False", it is reset again and rebuilt with Store
					// placed before All.
					quickAction.resetActionItemList();
					quickAction.addActionItem(prevItem);
					quickAction.addActionItem(nextItem);
					quickAction.addActionItem(searchItem);
					quickAction.addActionItem(all);
					
					if(!temp.storeBool.equals("False")){
						quickAction.resetActionItemList();
						quickAction.addActionItem(prevItem);
						quickAction.addActionItem(nextItem);
						quickAction.addActionItem(searchItem);
						quickAction.addActionItem(shopItem);
						quickAction.addActionItem(all);
					}


					// Replacing the shared listener ties the menu's actions to this row; the last
					// row to open the menu decides what its entries do.
					quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
								public void onItemClick(QuickAction source,
										int pos, int actionId) {
									quickAction.getActionItem(pos);
									// The Service entry opens listdialog1 with the name, image,
									// services and offerings, plus call and close buttons.
									if(actionId == ID_Service){ 
										Dialog d = new Dialog(rw.getContext());
										d.requestWindowFeature(Window.FEATURE_NO_TITLE);
										d.setContentView(R.layout.listdialog1);
										TextView tv = (TextView) d.findViewById(R.id.textView8);
										tv.setText(temp.storeName.trim());
										tv.setTextColor(Color.parseColor("#FFFFFF"));
										tv.setTextSize(30);
										tv.setBackgroundColor(Color.parseColor("#3E93CF"));
										tv.setTypeface(null, Typeface.BOLD);
										tv.setGravity(Gravity.CENTER);

										ImageView iv1 = (ImageView) d.findViewById(R.id.imageView1);
										new DownloadImageTask(iv1, null).execute(temp.img);
										TextView tv2 = (TextView) d.findViewById(R.id.textView2);
										tv2.setText(temp.services);
										TextView tv1 = (TextView) d.findViewById(R.id.textView1);
										tv1.setTypeface(null, Typeface.BOLD);
										tv1.setTextSize(20);
										TextView tv3 = (TextView) d.findViewById(R.id.textView3);
										tv3.setTypeface(null, Typeface.BOLD);
										tv3.setTextSize(20);
										
										TextView tv4 = (TextView) d.findViewById(R.id.textView4);
										// An empty shop value shows the call prompt instead of an
										// empty field.
										if(temp.shop.length() != 0){
											tv4.setText(temp.shop.trim());
										}
										else{
											tv4.setText("Call for complete list of offerings.");
										}
										
										
										
										Button bCall = (Button) d.findViewById(R.id.button1); 
										
										new DownloadIcons(bCall, rw)
												.execute("http://images.example/upload/images/appimages/appphoneicon.png");
										bCall.setText(temp.country.trim());

										bCall.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												Uri u = Uri.parse("tel:" + temp.country);
												Intent i = new Intent(Intent.ACTION_CALL, u);
												rw.getContext().startActivity(i);
												
											}
										});

										Button bExit = (Button) d.findViewById(R.id.button2);
										
										bExit.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												d.cancel();
											}
										});
										
										d.show();
									}
									else if(actionId == ID_Hours){
										// The seven scan.next() calls need seven "#"-separated
										// parts. With fewer, NoSuchElementException is caught
										// below and the no-hours toast appears instead, so the
										// dialog is never shown.
										try{
										Scanner scan = new Scanner(temp.storeTimes);
										
										scan.useDelimiter("#");
										Dialog dd = new Dialog(rw.getContext());
										dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dd.setContentView(R.layout.listdialog);

										TextView tv = (TextView) dd.findViewById(R.id.textView8);
										tv.setText(temp.storeName.trim());
										tv.setTextColor(Color.parseColor("#FFFFFF"));
										tv.setTextSize(30);
										tv.setBackgroundColor(Color.parseColor("#3E93CF"));
										tv.setTypeface(null, Typeface.BOLD);
										tv.setGravity(Gravity.CENTER);

										ImageView iv1 = (ImageView) dd.findViewById(R.id.imageView1);
										new DownloadImageTask(iv1, null).execute(temp.img);
										TextView tv1 = (TextView) dd.findViewById(R.id.textView1);
										tv1.setText("Mo: " + scan.next().trim());
										TextView tv2 = (TextView) dd.findViewById(R.id.textView2);
										tv2.setText("Tu: " + scan.next().trim());
										TextView tv3 = (TextView) dd.findViewById(R.id.textView3);
										tv3.setText("We: " + scan.next().trim());
										TextView tv4 = (TextView) dd.findViewById(R.id.textView4);
										tv4.setText("Th: " + scan.next().trim());
										TextView tv5 = (TextView) dd.findViewById(R.id.textView5);
										tv5.setText("Fr: " + scan.next().trim());
										TextView tv6 = (TextView) dd.findViewById(R.id.textView6);
										tv6.setText("Sa: " + scan.next().trim());
										TextView tv7 = (TextView) dd.findViewById(R.id.textView7);
										tv7.setText("Su: " + scan.next().trim());
										
										dd.show();
										}
										catch(Exception e){
											Toast toast = Toast.makeText(view.getContext(), "No hours listed for this location.", Toast.LENGTH_LONG);
											View vee = toast.getView();
											vee.setBackgroundColor(Color.RED);
											toast.setGravity(Gravity.CENTER, 0, 0);
												TextView vi = (TextView) toast.getView().findViewById(
														android.R.id.message);
												vi.setTextSize(25);

												toast.show();
										}
									}
									else if(actionId == ID_Web){
										// Web Site runs a web search with the web column as the
										// query text.
										Intent it = new Intent(
												Intent.ACTION_WEB_SEARCH);
										it.putExtra(SearchManager.QUERY, temp.web.trim());
										rw.getContext().startActivity(it);
									}	
									else if(actionId == ID_All){
										// All Info opens the same spec dialog as the image tap,
										// filled the same way.
										Dialog dd = new Dialog(view.getContext());
										dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dd.setContentView(R.layout.spec);
										String title = temp.storeName.toString().trim();
										
										Scanner scan = new Scanner(temp.storeTimes.toString().trim());
										scan.useDelimiter("#");
										TextView tv1 = (TextView) dd.findViewById(R.id.textView1);
										if(scan.hasNext()){
											tv1.setText("" + scan.next().toString().trim());
										}
										TextView tv2 = (TextView) dd.findViewById(R.id.textView2);
										if(scan.hasNext()){
											tv2.setText("" + scan.next().toString().trim());
										}
										TextView tv3 = (TextView) dd.findViewById(R.id.textView3);
										if(scan.hasNext()){
											tv3.setText("" + scan.next().toString().trim());
										}
										TextView tv4 = (TextView) dd.findViewById(R.id.textView4);
										if(scan.hasNext()){
											tv4.setText("" + scan.next().toString().trim());
										}
										TextView tv5 = (TextView) dd.findViewById(R.id.textView5);
										if(scan.hasNext()){
											tv5.setText("" + scan.next().toString().trim());
										}
										TextView tv6 = (TextView) dd.findViewById(R.id.textView6);
										if(scan.hasNext()){
											tv6.setText("" + scan.next().toString().trim());
										}
										TextView tv7 = (TextView) dd.findViewById(R.id.textView7);
										if(scan.hasNext()){
											tv7.setText("" + scan.next().toString().trim());
										}
									
										TextView tv9 = (TextView) dd.findViewById(R.id.textView9);
										tv9.setText(temp.services.toString().trim());

										
										TextView tv8 = (TextView) dd.findViewById(R.id.textView8);
										tv8.setTypeface(null, Typeface.BOLD);
										tv8.setTextSize(20);
										
										TextView tv10 = (TextView) dd.findViewById(R.id.textView10);
										tv10.setTypeface(null, Typeface.BOLD);
										tv10.setTextSize(20);
										
										TextView tv11 = (TextView) dd.findViewById(R.id.textView11);
										String offerings = temp.shop.toString().trim();
										if(offerings.length() != 0){
											tv11.setText(offerings.trim());
										}
										else{
											tv11.setText("Call for complete list of offerings.");
										}
										
						
										TextView tv12 = (TextView) dd.findViewById(R.id.textView12);
										tv12.setText(title);
										tv12.setTextColor(Color.parseColor("#FFFFFF"));
										tv12.setTextSize(30);
										tv12.setBackgroundColor(Color.parseColor("#3E93CF"));
										tv12.setTypeface(null, Typeface.BOLD);
										tv12.setGravity(Gravity.CENTER);




										Button b1 = (Button) dd.findViewById(R.id.button1);
										b1.setText("Directions");

										b1.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {
												
												LocationManager manager = (LocationManager) rw.getContext().getSystemService(
														Context.LOCATION_SERVICE);
												if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
													Toast toast = Toast.makeText(view.getContext(), "turn on GPS", Toast.LENGTH_LONG);
													View vee = toast.getView();
													vee.setBackgroundColor(Color.RED);
													toast.setGravity(Gravity.CENTER, 0, 0);
							
														TextView vi = (TextView) toast.getView().findViewById(
																android.R.id.message);
														vi.setTextSize(25);
														toast.show();
							
													
												} else {
													Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
															Uri.parse("geo:0,0?q=" + temp.streetAdress
															+ " " + temp.location + temp.region));


												intent.setClassName("com.google.android.apps.maps",
														"com.google.android.maps.MapsActivity");
												rw.getContext().startActivity(intent);
												}


											}
										});
										Button b2 = (Button) dd.findViewById(R.id.button2);
										b2.setText(temp.country.toString().trim());

										b2.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {
												Uri u = Uri.parse("tel:"
														+ temp.country.toString().trim());
												Intent i = new Intent(Intent.ACTION_CALL, u);
												view.getContext().startActivity(i);
											}
										});

										Button b3 = (Button) dd.findViewById(R.id.button3);
										b3.setText("Website");
										b3.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {

												Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
												it.putExtra(SearchManager.QUERY, temp.web.trim());
												rw.getContext().startActivity(it);
											}
										});

										Button b4 = (Button) dd.findViewById(R.id.button4);
										b4.setText("Return");
										b4.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {
												dd.cancel();
											}
										});

										dd.show();
									}
									else{
										// Only ID_Store reaches this branch. An empty store column
										// after trim shows a toast instead of starting a search.
										if(temp.store.trim().length() != 0){
											Intent it = new Intent(
													Intent.ACTION_WEB_SEARCH);
											it.putExtra(SearchManager.QUERY, temp.store.trim());
											rw.getContext().startActivity(it);
										}
										else{
											Toast toast = Toast.makeText(view.getContext(), "No URL found", Toast.LENGTH_LONG);
											View vee = toast.getView();
											vee.setBackgroundColor(Color.RED);
											toast.setGravity(Gravity.CENTER, 0, 0);
												TextView vi = (TextView) toast.getView().findViewById(
														android.R.id.message);
												vi.setTextSize(25);
												toast.show();
										}

									}
								}
							});
					// Shows the popup anchored to the tapped name view.
					quickAction.show(v);
				}
			});
			

			// The services icon opens the same menu as the name, with identical entries and
			// handlers, so a change to one handler has to be made in both.
			ImageView servicesIcon = (ImageView) rw.findViewById(R.id.imageView2);
			servicesIcon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					quickAction.resetActionItemList();
					quickAction.addActionItem(prevItem);
					quickAction.addActionItem(nextItem);
					quickAction.addActionItem(searchItem);
					quickAction.addActionItem(all);
					
					if(!temp.storeBool.equals("False")){
						quickAction.resetActionItemList();
						quickAction.addActionItem(prevItem);
						quickAction.addActionItem(nextItem);
						quickAction.addActionItem(searchItem);
						quickAction.addActionItem(shopItem);
						quickAction.addActionItem(all);
					}


					quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
								public void onItemClick(QuickAction source,
										int pos, int actionId) {
									quickAction.getActionItem(pos);
									if(actionId == ID_Service){ 
										Dialog d = new Dialog(rw.getContext());
										d.requestWindowFeature(Window.FEATURE_NO_TITLE);
										d.setContentView(R.layout.listdialog1);
										TextView tv = (TextView) d.findViewById(R.id.textView8);
										tv.setText(temp.storeName.trim());
										tv.setTextColor(Color.parseColor("#FFFFFF"));
										tv.setTextSize(30);
										tv.setBackgroundColor(Color.parseColor("#3E93CF"));
										tv.setTypeface(null, Typeface.BOLD);
										tv.setGravity(Gravity.CENTER);

										ImageView iv1 = (ImageView) d.findViewById(R.id.imageView1);
										new DownloadImageTask(iv1, null).execute(temp.img);
										TextView tv2 = (TextView) d.findViewById(R.id.textView2);
										tv2.setText(temp.services);
										TextView tv1 = (TextView) d.findViewById(R.id.textView1);
										tv1.setTypeface(null, Typeface.BOLD);
										tv1.setTextSize(20);
										TextView tv3 = (TextView) d.findViewById(R.id.textView3);
										tv3.setTypeface(null, Typeface.BOLD);
										tv3.setTextSize(20);
										
										TextView tv4 = (TextView) d.findViewById(R.id.textView4);
										if(temp.shop.length() != 0){
											tv4.setText(temp.shop.trim());
										}
										else{
											tv4.setText("Call for complete list of offerings.");
										}
										
										
										
										Button bCall = (Button) d.findViewById(R.id.button1); 
										
										new DownloadIcons(bCall, rw)
												.execute("http://images.example/upload/images/appimages/appphoneicon.png");
										bCall.setText(temp.country.trim());

										bCall.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												Uri u = Uri.parse("tel:" + temp.country);
												Intent i = new Intent(Intent.ACTION_CALL, u);
												rw.getContext().startActivity(i);
												
											}
										});

										Button bExit = (Button) d.findViewById(R.id.button2);
										
										bExit.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												d.cancel();
											}
										});
										
										d.show();
									}
									else if(actionId == ID_Hours){
										// Same as the name-tap Hours entry: fewer than seven
										// "#"-separated parts ends in the no-hours toast instead
										// of the dialog.
										try{
										Scanner scan = new Scanner(temp.storeTimes);
										
										scan.useDelimiter("#");
										Dialog dd = new Dialog(rw.getContext());
										dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dd.setContentView(R.layout.listdialog);

										TextView tv = (TextView) dd.findViewById(R.id.textView8);
										tv.setText(temp.storeName.trim());
										tv.setTextColor(Color.parseColor("#FFFFFF"));
										tv.setTextSize(30);
										tv.setBackgroundColor(Color.parseColor("#3E93CF"));
										tv.setTypeface(null, Typeface.BOLD);
										tv.setGravity(Gravity.CENTER);

										ImageView iv1 = (ImageView) dd.findViewById(R.id.imageView1);
										new DownloadImageTask(iv1, null).execute(temp.img);
										TextView tv1 = (TextView) dd.findViewById(R.id.textView1);
										tv1.setText("Mo: " + scan.next().trim());
										TextView tv2 = (TextView) dd.findViewById(R.id.textView2);
										tv2.setText("Tu: " + scan.next().trim());
										TextView tv3 = (TextView) dd.findViewById(R.id.textView3);
										tv3.setText("We: " + scan.next().trim());
										TextView tv4 = (TextView) dd.findViewById(R.id.textView4);
										tv4.setText("Th: " + scan.next().trim());
										TextView tv5 = (TextView) dd.findViewById(R.id.textView5);
										tv5.setText("Fr: " + scan.next().trim());
										TextView tv6 = (TextView) dd.findViewById(R.id.textView6);
										tv6.setText("Sa: " + scan.next().trim());
										TextView tv7 = (TextView) dd.findViewById(R.id.textView7);
										tv7.setText("Su: " + scan.next().trim());
										
										dd.show();
										}
										catch(Exception e){
											Toast toast = Toast.makeText(view.getContext(), "No hours listed for this location.", Toast.LENGTH_LONG);
											View vee = toast.getView();
											vee.setBackgroundColor(Color.RED);
											toast.setGravity(Gravity.CENTER, 0, 0);
												TextView vi = (TextView) toast.getView().findViewById(
														android.R.id.message);
												vi.setTextSize(25);

												toast.show();
										}
									}
									else if(actionId == ID_Web){
										Intent it = new Intent(
												Intent.ACTION_WEB_SEARCH);
										it.putExtra(SearchManager.QUERY, temp.web.trim());
										rw.getContext().startActivity(it);
									}
									else if(actionId == ID_All){
										// Same spec dialog as the image tap and the name menu's
										// All Info entry.
										Dialog dd = new Dialog(view.getContext());
										dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dd.setContentView(R.layout.spec);
										String title = temp.storeName.toString().trim();
										
										Scanner scan = new Scanner(temp.storeTimes.toString().trim());
										scan.useDelimiter("#");
										TextView tv1 = (TextView) dd.findViewById(R.id.textView1);
										if(scan.hasNext()){
											tv1.setText("" + scan.next().toString().trim());
										}
										TextView tv2 = (TextView) dd.findViewById(R.id.textView2);
										if(scan.hasNext()){
											tv2.setText("" + scan.next().toString().trim());
										}
										TextView tv3 = (TextView) dd.findViewById(R.id.textView3);
										if(scan.hasNext()){
											tv3.setText("" + scan.next().toString().trim());
										}
										TextView tv4 = (TextView) dd.findViewById(R.id.textView4);
										if(scan.hasNext()){
											tv4.setText("" + scan.next().toString().trim());
										}
										TextView tv5 = (TextView) dd.findViewById(R.id.textView5);
										if(scan.hasNext()){
											tv5.setText("" + scan.next().toString().trim());
										}
										TextView tv6 = (TextView) dd.findViewById(R.id.textView6);
										if(scan.hasNext()){
											tv6.setText("" + scan.next().toString().trim());
										}
										TextView tv7 = (TextView) dd.findViewById(R.id.textView7);
										if(scan.hasNext()){
											tv7.setText("" + scan.next().toString().trim());
										}
									
										TextView tv9 = (TextView) dd.findViewById(R.id.textView9);
										tv9.setText(temp.services.toString().trim());

										
										TextView tv8 = (TextView) dd.findViewById(R.id.textView8);
										tv8.setTypeface(null, Typeface.BOLD);
										tv8.setTextSize(20);
										
										TextView tv10 = (TextView) dd.findViewById(R.id.textView10);
										tv10.setTypeface(null, Typeface.BOLD);
										tv10.setTextSize(20);
										
										TextView tv11 = (TextView) dd.findViewById(R.id.textView11);
										String offerings = temp.shop.toString().trim();
										if(offerings.length() != 0){
											tv11.setText(offerings.trim());
										}
										else{
											tv11.setText("Call for complete list of offerings.");
										}
										
						
										TextView tv12 = (TextView) dd.findViewById(R.id.textView12);
										tv12.setText(title);
										tv12.setTextColor(Color.parseColor("#FFFFFF"));
										tv12.setTextSize(30);
										tv12.setBackgroundColor(Color.parseColor("#3E93CF"));
										tv12.setTypeface(null, Typeface.BOLD);
										tv12.setGravity(Gravity.CENTER);




										Button b1 = (Button) dd.findViewById(R.id.button1);
										b1.setText("Directions");

										b1.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {
												
												LocationManager manager = (LocationManager) rw.getContext().getSystemService(
														Context.LOCATION_SERVICE);
												if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
													Toast toast = Toast.makeText(view.getContext(), "turn on GPS", Toast.LENGTH_LONG);
													View vee = toast.getView();
													vee.setBackgroundColor(Color.RED);
													toast.setGravity(Gravity.CENTER, 0, 0);
							
														TextView vi = (TextView) toast.getView().findViewById(
																android.R.id.message);
														vi.setTextSize(25);
														toast.show();
							
													
												} else {
													Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
															Uri.parse("geo:0,0?q=" + temp.streetAdress
															+ " " + temp.location + temp.region));


												intent.setClassName("com.google.android.apps.maps",
														"com.google.android.maps.MapsActivity");
												rw.getContext().startActivity(intent);
												}


											}
										});
										Button b2 = (Button) dd.findViewById(R.id.button2);
										b2.setText(temp.country.toString().trim());

										b2.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {
												Uri u = Uri.parse("tel:"
														+ temp.country.toString().trim());
												Intent i = new Intent(Intent.ACTION_CALL, u);
												view.getContext().startActivity(i);
											}
										});

										Button b3 = (Button) dd.findViewById(R.id.button3);
										b3.setText("Website");
										b3.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {

												Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
												it.putExtra(SearchManager.QUERY, temp.web.trim());
												rw.getContext().startActivity(it);
											}
										});

										Button b4 = (Button) dd.findViewById(R.id.button4);
										b4.setText("Return");
										b4.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {
												dd.cancel();
											}
										});

										dd.show();
									}
									else{
										// Store entry: searches for the store column, or shows "No
										// URL found" when it is empty after trim.
										if(temp.store.trim().length() != 0){
											Intent it = new Intent(
													Intent.ACTION_WEB_SEARCH);
											it.putExtra(SearchManager.QUERY, temp.store.trim());
											rw.getContext().startActivity(it);
										}
										else{
											Toast toast = Toast.makeText(view.getContext(), "No URL found", Toast.LENGTH_LONG);
											View vee = toast.getView();
											vee.setBackgroundColor(Color.RED);
											toast.setGravity(Gravity.CENTER, 0, 0);
												TextView vi = (TextView) toast.getView().findViewById(
														android.R.id.message);
												vi.setTextSize(25);
												toast.show();
										}
								}
								}
							});
					// Shows the popup anchored to the tapped services icon.
					quickAction.show(v);
				}
			});



			return rw;
		}
		
	}

}
