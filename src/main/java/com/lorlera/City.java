/*
 * Lets the user pick a state or province and optionally type a city, then lists stores from a
 * local data file sorted by distance. PlaceholderFragment builds the screen: it reads a date-named
 * file (or locations.txt) from the Downloads/textet folder into list, keeps the rows flagged for
 * the requested type in addresses, and fills the state spinner from them. submit narrows addresses
 * into ar1, either by state or by a one-degree box around a geocoded city, sets the static
 * userLocation, and installs a customAdapter that turns ar1 into distance-sorted Row objects.
 * State is shared through static fields, so onCreate must set type and typeColumn before the
 * fragment's view is created, and userLocation must be set before any Row is built.
 */
package com.lorlera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class City extends Activity {
	/**
	 * The static fields below are shared by the activity, PlaceholderFragment and customAdapter;
	 * most are assigned in onCreateView or submit and read later, so they hold the values of the
	 * most recent screen.
	 */
	static EditText cityEditText;
	static String states;
	private static String cities;
	private static Spinner stateSpinner;
	static View rootView;
	public static ProgressBar pb;
	/**
	 * Rows of list whose type flag says "yes"; the source for the spinner, getCities and every
	 * search in submit.
	 */
	private static ArrayList<ArrayList<String>> addresses;
	/**
	 * The rows currently shown; submit replaces it before each new customAdapter reads it.
	 */
	public static ArrayList<ArrayList<String>> ar1;
	public static final int ID_Store=4;
	/**
	 * lat and lng hold the last point coord found, or 9999999999.0 when none was found; submit
	 * compares against that exact value.
	 */
	protected double lat;
	protected double lng;
	/**
	 * The point distances are measured from. Row reads it in its constructor, so it must be
	 * non-null before a customAdapter is built.
	 */
	private static Location userLocation;
	static ImageView loadingImage;
	static QuickAction quickAction;
	public static ActionItem storeItem;
	public static ActionItem searchItem;
	public static ActionItem nextItem;
	public static ActionItem prevItem;
	private static final int ID_Service=1;
	private static final int ID_Hours=2;
	private static final int ID_Web=3;
	/**
	 * Column checked for "yes" by getListAdresses when type does not contain "both".
	 */
	private static int typeColumn; 
	private static boolean ct;
	private static String type;
	public static CheckBox cbKilo;
	/**
	 * Every parsed row of the data file, 26 string cells each, as filled by createFiles.
	 */
	private static ArrayList<ArrayList<String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// Start at the "not found" value. The launching Intent must carry a "type" extra, since a
		// null from getStringExtra would throw at toString below.
		lat=9999999999.0;
		lng=9999999999.0;
		// Column 18 is the "parts" flag and column 19 the "service" flag. If type contains neither
		// word, typeColumn keeps its previous static value, which starts at 0.
		type = getIntent().getStringExtra("type").toString().toLowerCase(); 
		if(type.contains("parts"))				typeColumn=18;
		else if(type.contains("service"))		typeColumn=19;
		// Add the fragment only on a fresh start; after recreation the fragment manager restores
		// the existing one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
			.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.city, menu);
		return true;
	}

	/**
	 * Keeps rows whose city cell (column 3) contains cities and whose state cell (column 4)
	 * contains states, ignoring case; both fields must be set first. Matching is by substring, so
	 * an empty cities keeps every row of the state.
	 */
	private ArrayList<ArrayList<String>> getNewListAdresses(ArrayList<ArrayList<String>> rows){

		ArrayList<ArrayList<String>> temp =new ArrayList<ArrayList<String>>();

		for(int i=0;i<rows.size();i++){
			if( rows.get(i).get(3).toString().toLowerCase().contains(cities.toLowerCase()) ){
				if(rows.get(i).get(4).toString().toLowerCase().contains(states.toLowerCase()) )
					temp.add(rows.get(i));
			}
		}
		return temp;
	}


	/**
	 * Looks up "state city" and takes at most one result. On success it updates both lat/lng and
	 * userLocation. On an empty result or an IOException it shows a toast, and lat/lng keep the
	 * "not found" value.
	 */
	public  void coord(String sta,String cit){

		Geocoder g = new Geocoder(this);
		List<android.location.Address> add ;
		lat=9999999999.0;
		lng=9999999999.0;
		try {

			add = g.getFromLocationName(sta+" "+cit, 1);
			if(add!=null && !add.isEmpty()){

				android.location.Address address= add.get(0);
				lat= address.getLatitude();
				lng = address.getLongitude();
				// userLocation must already exist; submit creates it before calling here.
				userLocation.setLatitude(lat);
				userLocation.setLongitude(lng); 

			}
			else{
				// The same red, centered toast with 25-size message text is built again in submit
				// and mapLoc.
				Toast curr=Toast.makeText(rootView.getContext(), "Unable to find location. Try again.", Toast.LENGTH_LONG);
				curr.getView().setBackgroundColor(Color.RED);
				curr.setGravity(Gravity.CENTER, 0,0);
				TextView tvv = (TextView)curr.getView().findViewById(android.R.id.message);
				tvv.setTextSize(25);
				curr.show();
			}

		}
		catch(IOException e){
			Toast.makeText(rootView.getContext(), "Unable to find location. Try again.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs a search from the city text and spinner choice and shows the result in listView1. A
	 * real state with no city lists that state's rows; a real state with a city, or a header entry
	 * with a city, geocodes the city and keeps nearby rows; a header entry with no city only shows
	 * a toast. A new userLocation is made on each call, so the rows built here measure distance
	 * from this call's point.
	 */
	public void submit(View view) {

		cityEditText = (EditText) rootView.findViewById(R.id.editText1);
		cityEditText.setTextColor(Color.WHITE);
		cities = cityEditText.getText().toString().trim();
		states= (String) stateSpinner.getSelectedItem();
		// A new Location starts at latitude and longitude 0, which stays the reference point when
		// GPS gives no fix in the state-only case.
		userLocation= new Location("kk");
		// A header or separator entry of getStates counts as no state chosen.
		if(!header(states)) { 
			if(cities== null || cities.length()==0) {
				ArrayList<ArrayList<String>> temp =new ArrayList<ArrayList<String>>();

				// Case-insensitive substring match of the chosen state against column 4.
				for(int i=0;i<addresses.size();i++){
					if( addresses.get(i).get(4).toString().toLowerCase().contains(states.toLowerCase()) ){
						temp.add(addresses.get(i));
					}
				}
				ar1=temp;

				pb.setVisibility(View.VISIBLE);
				loadingImage.setVisibility(View.GONE);
				// GPS only sets the reference point for distances; which rows appear is already
				// fixed by the state filter.
				GPSTracker gps = new GPSTracker(this);

				if(gps.canGetLocation()){
					userLocation.setLatitude(gps.getLatitude());
					userLocation.setLongitude(gps.getLongitude());
				}
				ListView lv= (ListView) rootView.findViewById(R.id.listView1);

				// The adapter reads ar1 and userLocation in its constructor, so both are set
				// before it.
				customAdapter ca = new customAdapter(rootView.getContext());
				lv.setAdapter(ca);
				lv.setVisibility(View.VISIBLE);

			}
			else { 
				InputMethodManager inputMgr=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputMgr.hideSoftInputFromWindow(cityEditText.getWindowToken(), 0);
				// If geocoding fails or throws IOException, lat and lng hold the "not found" value,
				// which keeps no row below.
				coord(states,cities); 
				ArrayList<ArrayList<String>> temp =new ArrayList<ArrayList<String>>();

				// Column 9 is latitude and 8 longitude; a non-numeric cell throws
				// NumberFormatException. The box is open on both ends: with lat 40.5 a row is kept
				// only for 39.5 < dlat < 41.5, and likewise for longitude.
				for(int i=0;i<addresses.size();i++){
					Double dlat=Double.parseDouble(addresses.get(i).get(9).toString());
					Double dlng =Double.parseDouble(addresses.get(i).get(8).toString());
					if(dlat<lat+1 && dlat>lat-1){
						if(dlng<lng+1 && dlng>lng-1){
							temp.add(addresses.get(i));
						}
					}

				}
				ar1=temp;
				pb.setVisibility(View.VISIBLE);
				loadingImage.setVisibility(View.GONE);

				ListView lv= (ListView) rootView.findViewById(R.id.listView1);
				customAdapter ca = new customAdapter(rootView.getContext());
				lv.setAdapter(ca);
				lv.setVisibility(View.VISIBLE);

			}

		}
		else if( header(states) && (cities.length()!=0) )	{

			InputMethodManager inputMgr=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputMgr.hideSoftInputFromWindow(cityEditText.getWindowToken(), 0);
			// With no state chosen only the city text is geocoded, and the sentinel check below
			// tells success from failure.
			coord("",cities); 

			if( (lat!=9999999999.0 ) && (lng!=9999999999.0) ){

				ArrayList<ArrayList<String>> temp =new ArrayList<ArrayList<String>>();

				for(int i=0;i<addresses.size();i++){
					Double dlat=Double.parseDouble(addresses.get(i).get(9).toString());
					Double dlng =Double.parseDouble(addresses.get(i).get(8).toString());
					if(dlat<lat+1 && dlat>lat-1){
						if(dlng<lng+1 && dlng>lng-1){
							temp.add(addresses.get(i));
						}
					}

				}
				ar1=temp;
				pb.setVisibility(View.VISIBLE);
				loadingImage.setVisibility(View.GONE);

				ListView lv= (ListView) rootView.findViewById(R.id.listView1);
				customAdapter ca = new customAdapter(rootView.getContext());
				lv.setAdapter(ca);
				lv.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
			}
			else{
				Toast curr=Toast.makeText(rootView.getContext(), "Unable to find location. Try again.", Toast.LENGTH_LONG);
				curr.getView().setBackgroundColor(Color.RED);
				curr.setGravity(Gravity.CENTER, 0,0);
				TextView tvv = (TextView)curr.getView().findViewById(android.R.id.message);
				tvv.setTextSize(25);
				curr.show();
			}
		}
		else{
			// Reached when a header entry is selected and the city text is empty.
			Toast curr=Toast.makeText(rootView.getContext(), "Select a State and City", Toast.LENGTH_LONG);
			curr.getView().setBackgroundColor(Color.RED);
			curr.setGravity(Gravity.CENTER, 0,0);
			TextView tvv = (TextView)curr.getView().findViewById(android.R.id.message);
			tvv.setTextSize(25);
			curr.show();
		}

		// Registered on every submit, so toggling the kilometers box reruns the search and redraws
		// the list in the new unit.
		cbKilo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				submit(v);

			}
		});
	}

	/** The entries that getStates adds around the states: "", "USA States", "Canadian Provinces", "Mexico States". */
	private static boolean header(String entry){
		return entry.length()==0 || entry.toLowerCase().contains("states") || entry.contains("Provinces");
	}

	/**
	 * Opens Map with the state, city and type as extras, using the same three cases as submit; a
	 * header entry sends an empty state. cityEditText must already be set, which onCreateView
	 * does.
	 */
	public void mapLoc(View view){
		cities = cityEditText.getText().toString().trim();
		states= (String) stateSpinner.getSelectedItem();

		if(!header(states)) { 

			Intent mapInt=new Intent(this,Map.class);
			mapInt.putExtra("state", states)	;
			mapInt.putExtra("cities", cities);
			mapInt.putExtra("type", type);
			startActivity(mapInt);

		}
		else if(header(states) && (cities.length()!=0) ) {		
			Intent mapInt=new Intent(this,Map.class);
			mapInt.putExtra("state", "");
			mapInt.putExtra("cities", cities);
			mapInt.putExtra("type", type);
			startActivity(mapInt);
		}

		else{
			Toast curr=Toast.makeText(rootView.getContext(), "Select a State and City", Toast.LENGTH_LONG);
			curr.getView().setBackgroundColor(Color.RED);
			curr.setGravity(Gravity.CENTER, 0,0);
			TextView tvv = (TextView)curr.getView().findViewById(android.R.id.message);
			tvv.setTextSize(25);
			curr.show();
		}
	}

	/**
	 * Geocodes "city,state" from the fields submit or mapLoc last stored, asks for up to five
	 * matches and uses the first. Only userLocation changes, not lat and lng, and an IOException
	 * leaves it untouched with no message.
	 */
	public void coord(){

		Geocoder g = new Geocoder(this);
		List<android.location.Address> add ;
		try {

			add = g.getFromLocationName(cities+","+states, 5);
			if(add!=null && !add.isEmpty()){

				android.location.Address address= add.get(0);
				userLocation.setLatitude(address.getLatitude());

				userLocation.setLongitude(address.getLongitude()); 

			}
			else{
				Toast.makeText(this, "Unable to geocode zipcode", Toast.LENGTH_LONG).show();

			}

		}
		catch(IOException e){}
	}







	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * Started in onCreateView and interrupted in onDestroyView.
		 */
		private Thread t, t2;

		public PlaceholderFragment() {
		}

		/**
		 * Builds the screen and publishes its widgets through City's static fields, which submit,
		 * mapLoc and customAdapter read later.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_city, container,
					false);
			// Set before createFiles runs, since networkAvailable reads City.rootView.
			City.rootView=rootView;

			pb = (ProgressBar) rootView.findViewById(R.id.progressBar1);	
			pb.setVisibility(View.GONE);
			loadingImage = (ImageView) rootView.findViewById(R.id.loadingImage);

			cityEditText = (EditText) City.rootView.findViewById(R.id.editText1);

			cityEditText.setTextColor(Color.WHITE);

			// Quick-action entries keyed by the ID_ constants; the click listener below picks a
			// toast message by action id.
			nextItem = new ActionItem(ID_Service, "Services", getResources().getDrawable(R.drawable.icon_service_sm));
			prevItem = new ActionItem(ID_Hours, "Hours", getResources().getDrawable(R.drawable.icon_25_clock));
			searchItem = new ActionItem(ID_Web, "Web Site", getResources().getDrawable(R.drawable.icon_globe));
			storeItem = new ActionItem(ID_Store, "Store", getResources().getDrawable(R.drawable.icon_shopcart_one));
			quickAction= new QuickAction(City.rootView.getContext(),1);
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					if (actionId == ID_Service) {
						Toast.makeText(City.rootView.getContext(), getString(R.string.main_click_next_toast) + " " + pos, Toast.LENGTH_SHORT).show();
					} else if (actionId == ID_Hours) {
						Toast.makeText(City.rootView.getContext(), getString(R.string.main_click_prev_toast) + " " + pos, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(City.rootView.getContext(), getString(R.string.main_click_item_toast) + " " + pos, Toast.LENGTH_SHORT).show();
					}
				}
			});

			// The order matters. createFiles fills list, getListAdresses filters list using type
			// and typeColumn (set in City.onCreate), and populateSpinner reads the resulting addresses.
			// Without a data file the list is empty and the user is told.
			try {
				createFiles(rootView);
			} catch (IOException e) {
				e.printStackTrace();
				// An empty list lets getListAdresses and getStates run with no rows, so the
				// spinner shows only the header entries.
				list = new ArrayList<ArrayList<String>>();
				Toast.makeText(rootView.getContext(), Home.FILE_NOT_AVAILABLE, Toast.LENGTH_LONG).show();
			}
			addresses=getListAdresses();

			populateSpinner(rootView);

			// Keep the soft keyboard hidden when the screen opens.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			cbKilo= (CheckBox) rootView.findViewById(R.id.cbKilometers);

			// Both threads end when the view is destroyed (onDestroyView).
			t = new Thread(){
				public void run(){
					// Each pass posts a runnable to the view's queue and sleeps three seconds. An
					// interrupt during sleep clears the interrupted flag, so the catch sets it
					// again to end the loop.
					while(!isInterrupted()){

						rootView.post(new Runnable(){

							public void run() { 
							}
						});

						try { 
							Thread.sleep(3000);
						} catch (InterruptedException e) { 
							interrupt();
						}
					}
				}};
				t.start();
				t2= new Thread(){
					public void run(){
						while(!isInterrupted()){

							rootView.post(new Runnable(){

								public void run() {
								}
							});

							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								interrupt();
							}
						}
					}};
					t2.start();
					return rootView;

		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// t and t2 are created in onCreateView, which runs before this.
			t.interrupt();
			t2.interrupt();
		}



		/**
		 * Fills list from a date-named text file in Downloads/textet, or from locations.txt there
		 * when offline or that file is absent. Scanner throws FileNotFoundException, an
		 * IOException, when the chosen file does not exist.
		 */
		public void createFiles(View v) throws IOException{
			File is;


			Calendar c = Calendar.getInstance(); 
			// Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
			int month= c.get(Calendar.MONTH)+1;
			int day= c.get(Calendar.DAY_OF_MONTH);
			int year= c.get(Calendar.YEAR);
			// Locale.US keeps ASCII digits whatever the device locale, so the file name matches.
			String monthString=String.format(Locale.US, "%02d", month);
			String dayString=String.format(Locale.US, "%02d", day);
			String yearString=String.valueOf(year);



			File directory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+"/textet"); 
			// The file name is month and day with two digits each, then the year, so month 3 and
			// day 5 give "0305" followed by the year and ".txt".
			is= new File(directory, monthString+dayString+yearString+".txt");

			// fall back to the stored locations file when offline or today's file is missing
			if(!networkAvailable() || !is.exists()) { 

				is = new File(directory, "locations.txt");
			}	

			Scanner sc= new Scanner(is);
			// Records are split on "]" and every 26 consecutive tokens form one row. If the token
			// count is not a multiple of 26, the inner sc.next() throws NoSuchElementException
			// partway through a row; the file is closed all the same.
			try {
				sc.useDelimiter("]");
				list = new ArrayList<ArrayList<String>>();
				while(sc.hasNext() && sc!= null){
					ArrayList<String> temp = new ArrayList<String>();
					for(int u=0; u<26;u++)
						temp.add(sc.next());
					list.add(temp);
				}
			} finally {
				sc.close();
			}



		}

		/**
		 * Reads City.rootView, so it needs onCreateView to have set it.
		 */
		private boolean networkAvailable() {
			ConnectivityManager connectivityManager= (ConnectivityManager) rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			return networkInfo != null && networkInfo.isConnected();
		}

		/**
		 * Returns false only for a 404 response or when the request throws, for example on a
		 * malformed URL or no connection; any other status counts as reachable. getResponseCode
		 * does the network request on the calling thread.
		 */
		public static boolean pingImage(String urlName) {
			boolean isok = true;
			try {
				URL url1 = new URL(urlName);
				HttpURLConnection huc = (HttpURLConnection) url1.openConnection();
				boolean is404 = huc.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND; 
				if(is404) 
					isok = false;
			} 
			catch (Exception e) { 
				e.printStackTrace();
				isok = false;
			}
			return isok;
		}


		/**
		 * Keeps rows whose flag cell contains "yes" in any case. Example: with type "parts",
		 * typeColumn is 18, so a row with "Yes" in column 18 and "no" in 19 is kept; with type
		 * "both" the same row is dropped.
		 */
		public ArrayList<ArrayList<String>> getListAdresses() { 
			ArrayList<ArrayList<String>> ans = new ArrayList<ArrayList<String>>();

			for(int i=0; i<list.size(); i++){

				// "both" requires "yes" in both columns 18 and 19. Any other type checks only
				// column typeColumn.
				if(!type.contains("both")){
					if(list.get(i).get(typeColumn).toString().toLowerCase().contains("yes"))
						ans.add(list.get(i));
				}
				else{
					if(list.get(i).get(18).toString().toLowerCase().contains("yes") && list.get(i).get(19).toString().toLowerCase().contains("yes"))
						ans.add(list.get(i));
				}

			}
			return ans;
		}

		/**
		 * Fills spinner1 from getStates. submit and mapLoc read the selection directly, and the
		 * listener does nothing.
		 */
		public void populateSpinner(View v){

			stateSpinner= (Spinner) v.findViewById(R.id.spinner1);

			ArrayAdapter<String> adp1=new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item,
					getStates());

			adp1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			stateSpinner.setAdapter(adp1);
			stateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		}


		/**
		 * Builds the spinner list from addresses: each country's distinct state cells (column 4),
		 * sorted, with a title before each group and an empty entry between groups; column 6
		 * decides the country by substring. With US states A and B and Canadian province P the
		 * result is "USA States", "A", "B", "", "Canadian Provinces", "P", "", "Mexico States".
		 */
		public ArrayList<String> getStates() {

			ArrayList<String> usa= new ArrayList<String>();
			ArrayList<String> mexico= new ArrayList<String>();
			ArrayList<String> canada= new ArrayList<String>();

			for(int i=0;i<addresses.size();i++){
				// contains compares the raw cell, so a state is skipped only when the exact same
				// text is already in the list.
				if(!usa.contains(addresses.get(i).get(4)) 
						&&
						(addresses.get(i).get(6)).toString().contains("United States")
						)
					usa.add((addresses.get(i).get(4)).toString());
			}

			Collections.sort(usa);
			usa.add(0, "USA States");

			for(int i=0;i<addresses.size();i++){
				if(!canada.contains(addresses.get(i).get(4)) &&
						(addresses.get(i).get(6)).toString().contains("Canada")
						)
					canada.add((addresses.get(i).get(4)).toString());
			}

			Collections.sort(canada);
			canada.add(0,"");
			canada.add(1, "Canadian Provinces");

			for(int i=0;i<addresses.size();i++){
				if(!mexico.contains(addresses.get(i).get(4)) &&
						addresses.get(i).get(6).toString().contains("Mexico")
						)
					mexico.add((addresses.get(i).get(4)).toString());
			}

			Collections.sort(mexico);


			mexico.add(0,"");
			mexico.add(1, "Mexico States");	


			usa.addAll(canada);
			usa.addAll(mexico);
			return usa;



		}

		/**
		 * Distinct city cells of rows whose state cell contains sta, ignoring case, sorted; an
		 * empty sta matches every row.
		 */
		public ArrayList<String> getCities(String sta) { 


			ArrayList<String> temp= new ArrayList<String>();
			for(int i=0;i<addresses.size();i++){
				if(!temp.contains(addresses.get(i).get(3)) && (addresses.get(i).get(4)).toString().toLowerCase().contains(sta.toLowerCase()))
					temp.add((addresses.get(i).get(3)).toString());
			}
			Collections.sort(temp);
			return temp;

		}



	}
	/**
	 * One display row built from a data row. distance is in meters, computed once in the
	 * constructor from the static userLocation, so it reflects the point current when the Row was
	 * made.
	 */
	public static class Row{
		Double longitude;
		Double latitude;
		String location;
		String storeName;
		String streetAdress;
		String country;
		String web;
		String img;
		String service;
		String storeTimes;
		String shop;
		String store;
		String storeBool ;
		float distance;
		String region;

		

		Row(String name,String adress,String loc,String ctry,
				String region,double lat,double longi,String web,String img, String service,
				String storeTimes, String shop, String store, String storeBool){
			this.storeName=name;
			this.streetAdress=adress;
			this.location=loc;
			this.country=ctry;
			this.latitude=lat;
			this.longitude=longi;
			Location tem= new Location("pp");
			tem.setLatitude(lat);
			tem.setLongitude(longi);
			distance=tem.distanceTo(userLocation);
			this.region=region;
			this.web=web;
			this.img=img;
			this.service=service;
			this.storeTimes=storeTimes;
			this.shop=shop;
			this.store=store;
			this.storeBool=storeBool;
		}
	}
	/**
	 * Turns ar1 into Row objects sorted by ascending distance and renders each with call, map,
	 * store and services actions. ar1 and userLocation must be set before construction, and cbKilo
	 * before getView.
	 */
	public static class customAdapter extends BaseAdapter{
		ArrayList<Row> arr= new ArrayList<Row>();
		Context context;
		customAdapter(Context context){
			this.context=context;
			ArrayList<String> storeName=new ArrayList<String>();
			ArrayList<String> streetAdress=new ArrayList<String>();
			ArrayList<String> location=new ArrayList<String>();
			ArrayList<String> country=new ArrayList<String>();
			ArrayList<String> latit=new ArrayList<String>();
			ArrayList<String> longit=new ArrayList<String>();
			ArrayList<String> region=new ArrayList<String>();
			ArrayList<String> web=new ArrayList<String>();
			ArrayList<String> img=new ArrayList<String>();
			ArrayList<String> service=new ArrayList<String>();
			ArrayList<String> storeTimes=new ArrayList<String>();
			ArrayList<String> shop=new ArrayList<String>();
			ArrayList<String> store=new ArrayList<String>();
			ArrayList<String> storeBool=new ArrayList<String>();
			
			// Columns read here: 0 name, 2 street, 3 to 5 joined as "c3, c4 c5", 6 region, 7 the
			// number shown on and dialed by the call button, 8 longitude, 9 latitude, 10 to 16
			// joined with "#", 17 web, 20 image URL, 21 service, 23 shop, 24 storeBool, 25 store.
			for(int i=0;i<ar1.size();i++){
				storeName.add(ar1.get(i).get(0).toString());
				streetAdress.add(ar1.get(i).get(2).toString().trim());
				location.add(ar1.get(i).get(3).toString().trim()+", "+ar1.get(i).get(4).toString().trim()+" "+ar1.get(i).get(5).toString().trim());
				country.add(ar1.get(i).get(7).toString());
				latit.add(ar1.get(i).get(9).toString());
				longit.add(ar1.get(i).get(8).toString());
				region.add(ar1.get(i).get(6).toLowerCase())	;
				web.add(ar1.get(i).get(17).toLowerCase())	;
				img.add(ar1.get(i).get(20).toLowerCase())	;
				storeTimes.add(ar1.get(i).get(10).toString().trim()+"#"
				+ar1.get(i).get(11).toString().trim()+"#"
				+ar1.get(i).get(12).toString().trim()+"#"
				+ar1.get(i).get(13).toString().trim()+"#"
				+ar1.get(i).get(14).toString().trim()+"#"
				+ar1.get(i).get(15).toString().trim()+"#"
				+ar1.get(i).get(16).toString().trim());
				service.add(ar1.get(i).get(21).trim());
				shop.add(ar1.get(i).get(23).toString().trim());			
				store.add(ar1.get(i).get(25).toString().trim());			
				storeBool.add(ar1.get(i).get(24).toString().trim());
				
			}

			for (int i=0;i<ar1.size();i++){
				// Double.valueOf throws NumberFormatException on a non-numeric coordinate cell,
				// which stops the adapter from being built.
				arr.add(new Row(storeName.get(i),streetAdress.get(i),location.get(i),country.get(i),
						region.get(i),Double.valueOf(latit.get(i)),Double.valueOf(longit.get(i)),web.get(i),img.get(i), service.get(i), 
						storeTimes.get(i), shop.get(i), store.get(i),storeBool.get(i)));
			}

			// sort rows by distance
			Row tre=null;
			// Bubble sort with n full passes over adjacent pairs; the strict greater-than leaves
			// equal distances in their original order.
			for (int i=0;i<ar1.size();i++){
				for(int j=0; j<ar1.size()-1;j++){ 
					if(arr.get(j).distance>arr.get(j+1).distance){
						tre=arr.get(j);
						arr.set(j, arr.get(j+1));
						arr.set(j+1, tre);
					}
				}
			}

		}
		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public Object getItem(int position) {

			return arr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row for each call and wires its controls to the Row at position; temp
		 * is final so the click listeners can capture it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rw= inflater.inflate(R.layout.row, parent,false);
			TextView name=(TextView)rw.findViewById(R.id.textView1);
			TextView adress=(TextView)rw.findViewById(R.id.textView2);
			TextView loc=(TextView) rw.findViewById(R.id.textView3);

			final Row temp= arr.get(position);
			name.setText(temp.storeName);
			adress.setText(temp.streetAdress);		
			String first;
			// Example: "Ann Arbor, MI 48104" gives the words "Ann", "Arbor,", "MI" and "48104", so
			// the text is "Ann Arbor, 48104". A location of fewer than two words makes the second
			// next throw NoSuchElementException.
			Scanner s= new Scanner(temp.location.trim());
			// Words 1, 2 and 5; with fewer words, the last one stands for the fifth.
			first=s.next();
			first+=" "+s.next();
			String fifth="";
			for(int w=3; w<=5 && s.hasNext(); w++)
				fifth=s.next();
			first+=" "+fifth;
			loc.setText(first);
			Integer tem;
			// distance is in meters; 0.000621371 converts to miles and 1.60934 then to kilometers,
			// and the int cast truncates. Example: 2500 m gives 1 mile and 2 km.
			if(!cbKilo.isChecked())
				tem = (int) (arr.get(position).distance*0.000621371);
			else {
				tem = (int) (arr.get(position).distance*0.000621371*1.60934);

			}

			Button call = (Button)rw.findViewById(R.id.button1);
			new DownloadIcons(call,rw).execute("http://images.example/upload/images/appimages/appphoneicon.png");

			call.setText(arr.get(position).country.trim());

			call.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Dials the column 7 text stored in Row.country.
					Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + temp.country.trim()));
					context.startActivity(in);

				}

			});

			Button b = (Button) rw.findViewById(R.id.button2);

			new DownloadIcons(b,rw).execute("http://images.example/upload/images/appimages/appmapicon.png");

			if(!cbKilo.isChecked())
				b.setText(tem+" Mi. Away "); 

			else
				b.setText(tem+" Km. Away ");

			b.setOnClickListener(new View.OnClickListener() {	

				@Override
				public void onClick(View v) {

					// Map2 gets the location text and a two-element list of latitude then
					// longitude.
					Intent mapInt=new Intent(context,Map2.class);
					ArrayList <Double> loc = new ArrayList<Double>();
					loc.add(temp.latitude);
					loc.add(temp.longitude);
					mapInt.putExtra("location", temp.location);
					mapInt.putExtra("loc", loc);

					context.startActivity(mapInt);

				}
			});

			ImageView iv1 = (ImageView) rw.findViewById(R.id.imageView1);

			// The shared progress bar is shown and handed to DownloadImageTask with the image URL
			// from column 20.
			pb.setVisibility(View.VISIBLE);
			new DownloadImageTask(iv1,pb).execute(temp.img);
			iv1.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Store gets the image, store, "#"-joined hours text, storeBool, the distance
					// in meters and the location text; the name click below sends the same extras.
					Intent i=new Intent(context,Store.class);
					i.putExtra("img", temp.img)	;
					i.putExtra("store", temp.store);
					i.putExtra("storeTimes", temp.storeTimes);
					i.putExtra("storeBool", temp.storeBool);
					i.putExtra("distance", temp.distance);
					i.putExtra("place", temp.location);

					City.cbKilo.setChecked(City.cbKilo.isChecked());

					context.startActivity(i);

				}
			});


			name.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent i=new Intent(context,Store.class);
					i.putExtra("img", temp.img)	;
					i.putExtra("store", temp.store);
					i.putExtra("storeTimes", temp.storeTimes);
					i.putExtra("storeBool", temp.storeBool);
					i.putExtra("distance", temp.distance);
					i.putExtra("place", temp.location);

					City.cbKilo.setChecked(City.cbKilo.isChecked());

					context.startActivity(i);

				}
			});

			final ImageView servicesIcon = (ImageView) rw.findViewById(R.id.imageView2);
			servicesIcon.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The service text is only trimmed, so the check for "not" is case-sensitive;
					// any text without it opens Services.
					if(!temp.service.contains("not")){
						Intent i=new Intent(context,Services.class);
						i.putExtra("earth", temp.service);
						i.putExtra("store", temp.store);

						City.cbKilo.setChecked(City.cbKilo.isChecked());

						context.startActivity(i);
					}

					else{
						Toast curr=Toast.makeText(context, "No Information available ", Toast.LENGTH_LONG);
						curr.getView().setBackgroundColor(Color.RED);
						curr.setGravity(Gravity.CENTER, 0,0);
						curr.show();

					}


				}
			});

			return rw;
		}
		/**
		 * Shows a dialog that the back button cannot dismiss; Yes opens the system location
		 * settings through the adapter's context and No closes it.
		 */
		final void buildAlertMessageNoGps(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}



}
