/*
 * Shows rows of a local text data file as map markers, filtered by the launching intent's "type"
 * extra and then by state and city. The fragment's onCreateView loads the file into list, narrows
 * it to ar1 by a yes column, filters ar1 with getListAdresses, fills the state spinner and draws
 * the first markers; updateMap redoes the filtering and drawing for later input. State is shared
 * through static fields of Map, so vw, coder, mMap, list and ar1 must be set before any lookup or
 * marker call. Each marker packs its row into a '#'-separated snippet that the info window and
 * dialog read back by position.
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
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Keeps all of its state in static fields that the activity, its fragment and every listener read,
 * so a newly created instance overwrites what an earlier one set.
 */
public class Map extends Activity {


	/**
	 * Last geocoder result list from a createMarkers loop; the activity's createMarkers tests its
	 * size after the loop to decide whether to move the camera.
	 */
	private static  List<Address> address;
	/**
	 * Map taken from the fragment1 MapFragment in onCreateView; both copies of createMarkers and
	 * updateMap draw on it.
	 */
	private static GoogleMap mMap;
	private static Geocoder coder;
	/**
	 * Root view of the fragment; its Context serves coord, the info windows, dialogs, toasts and
	 * networkAvailable, so onCreateView sets it first.
	 */
	public static View vw;
	/**
	 * Every row of the data file, each a list of 26 tokens; column 0 becomes the marker title, 2
	 * to 6 the address with 4 as state and 6 as country, 7 the phone, 9 and 8 latitude and
	 * longitude, 10 to 16 daily hours, 17 website, 18 and 19 yes flags, 23 offerings.
	 */
	public static ArrayList<ArrayList<String>> list;
	/**
	 * State and city from the intent extras "state" and "cities"; the city also picks the camera
	 * zoom in createMarkers.
	 */
	private static String city;
	private static String state;
	public static Intent it;
	/**
	 * Search inputs read by updateMap; cityEditText is bound to the view with id spinner2.
	 */
	public static Spinner stateSpinner;
	public static EditText cityEditText;
	/**
	 * Last spinner selection, used only as a flag: it is null until the first onItemSelected call.
	 */
	static String states;
	/**
	 * Rows currently drawn, the output of getListAdresses.
	 */
	public static ArrayList < ArrayList <String > > ar;
	/**
	 * Rows whose flag column says yes for the search type; getListAdresses and getStates read only
	 * this pool.
	 */
	public static ArrayList < ArrayList <String > > ar1;
	/**
	 * Column tested for "yes" by getSpecListAdresses: 18 for parts, 19 for service. A type with
	 * neither word keeps the earlier static value, 0 at first; the "both" case ignores it.
	 */
	public static int type;
	/**
	 * Spinner adapter; onCreateView asks it for the position of the intent's state.
	 */
	private static ArrayAdapter<String> adp1;
	private static ArrayAdapter<String> adp2;
	/**
	 * Point from the last coord call, or 9999999999.0 when none was found.
	 */
	private static Double lat;
	private static Double lng;
	private static String cities;
	/**
	 * Lower-cased "type" extra; getSpecListAdresses also checks it for "both".
	 */
	public static String searchType;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// Marks "no geocoded position". coord sets it again before each lookup, so a failed lookup
		// leaves it.
		lat = 9999999999.0;
		lng = 9999999999.0;
		// Throws NullPointerException when the intent has no "type" extra. A value holding both
		// "parts" and "service" gets 18, since parts is tested first.
		searchType = getIntent().getCharSequenceExtra("type").toString().toLowerCase();
		if(searchType.contains("parts"))
			type = 18;
		else if (searchType.contains("service"))
			type = 19;


		// The fragment is added only on first creation; after recreation the fragment manager
		// restores its own.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
			.add(R.id.container, new PlaceholderFragment())
			.commit();


		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}

	/**
	 * Click handler taking the clicked View. Filters ar1 by the spinner's state and the typed
	 * city; the map is cleared and redrawn only on a non-empty result, so a search with no match
	 * leaves the old markers on screen.
	 */
	public void updateMap(View v)
	{
		InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(cityEditText.getWindowToken(), 0);
		String state = (String)stateSpinner.getSelectedItem();
		String city = cityEditText.getText().toString().trim();
		// Reassigns the shared ar, which the activity's own createMarkers then draws.
		ar = getListAdresses(state,city);
		if(ar.size() != 0)
		{
			mMap.clear();
			createMarkers(ar);
		}


	}

	/**
	 * With an empty city, keeps ar1 rows whose column 4 contains the state; otherwise geocodes
	 * state plus city and keeps rows within 1.5 degrees of that point in both latitude and
	 * longitude, a square box rather than a circle. Returns an empty list, never null, when
	 * nothing matches.
	 */
	public static ArrayList<ArrayList<String>> getListAdresses(String state, String city) {

		ArrayList<ArrayList<String>> ans = new ArrayList<ArrayList<String>>();
		if(city.toString().trim().length() == 0)
		{
			for(int i=0;i<ar1.size();i++)
			{

				// A substring test, so state "Virginia" also keeps rows whose column 4 is "West
				// Virginia".
				if(ar1.get(i).get(4).toString().trim().contains(state.toString().trim()))
				{
					ans.add(ar1.get(i));
				}
			}
			return ans;
		}

		// coord writes the static lat and lng that the box below reads.
		Map.coord(state, city);
		if(lat == 999999999.0 || lng == 9999999999.0)
		{


			// No point was found; coord has already shown its toast.
			return ans;

		}
		for(int i =0; i< ar1.size(); i++)
		{
			// Column 9 is compared with latitude and column 8 with longitude; a non-numeric value
			// throws NumberFormatException out of this method.
			Double dlat =  Double.parseDouble(ar1.get(i).get(9).toString());
			Double dlng = Double.parseDouble(ar1.get(i).get(8).toString());
			// Strict bounds: with lat 40.0 a row passes only for 38.5 < dlat < 41.5, so a row
			// exactly 1.5 away is dropped.
			if(dlat < lat + 1.5 )
				if(dlat > lat - 1.5)
					if(dlng < lng + 1.5 )
						if(dlng > lng - 1.5)
							ans.add(ar1.get(i));

		}

		return ans;

	}

	/**
	 * Writes into the static lat and lng instead of returning. An empty result or an IOException
	 * shows a toast and leaves lat and lng at the "not found" value. Needs Map.vw for a Context.
	 */
	private static void coord(String state, String city) {

		Geocoder geocoder = new Geocoder(Map.vw.getContext());
		lat = 9999999999.0;
		lng = 9999999999.0;

		try {
			List<Address> addresses;
			// With no state the city alone is looked up, otherwise "state city" as one query.
			if (state.length() == 0) {
				// get a maximum of 1 locations with the address matcher
				addresses = geocoder.getFromLocationName(city, 1);
			} else {
				// get a maximum of 1 locations with the address matcher
				addresses = geocoder.getFromLocationName(state + " " + city,
						1);
			}

			if (addresses == null || addresses.isEmpty()) {
			  	   Toast toast = Toast.makeText(Map.vw.getContext(), "Unable to find location. Try again.", Toast.LENGTH_LONG);
			   	   toast.getView().setBackgroundColor(Color.RED);
			   	   toast.setGravity(Gravity.CENTER, 0, 0);
			   	   TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
			   	   v.setTextSize(25);
			   	   toast.show();
				return;
			}
			// get only one location found
			Address address = addresses.get(0);
			// get lat/lng
			lat = address.getLatitude();
			lng = address.getLongitude();
		}

		catch (IOException e) {
			Toast.makeText(Map.vw.getContext(), "Unable to find location. Try again.", Toast.LENGTH_LONG).show();
		}

	}

	/** A scanner over a marker's snippet, past the 13 "#" fields before the website. */
	static Scanner website(String snippet) {
		Scanner web = new Scanner (snippet);
		web.useDelimiter("#");
		// Stops early on a short snippet, so the caller's hasNext sees false instead of reaching a
		// wrong field.
		for(int k = 0; k < 13 && web.hasNext(); k++)
			web.next();
		return web;
	}

	/**
	 * Geocodes each row's address, adds one marker per found point while growing a bounding box,
	 * then centers the camera on the box. updateMap uses this copy; the fragment holds a matching
	 * one for the first draw.
	 */
	public void createMarkers(ArrayList<ArrayList<String>> asl){


		// Start outside any real coordinate, so the first found point replaces both ends of each
		// range.
		double maxlat = -1E16;
		double minlat = 1E22;
		double maxlong = -1E17;
		double minlong = 1E23;


		for(int i=0;i<asl.size();i++){
			// Columns 2 to 6 are joined with no separator, and this string, not columns 8 and 9,
			// decides where the marker goes.
			String strAddress=asl.get(i).get(2)
					+asl.get(i).get(3)
					+asl.get(i).get(4)
					+asl.get(i).get(5)
					+asl.get(i).get(6);

			try {
				// Up to 5 results are requested but only the first is used; an IOException counts
				// as no result and the row is skipped.
				address = coder.getFromLocationName(strAddress, 5);
			} catch (IOException e) {
				e.printStackTrace();
				address = new ArrayList<Address>();
			}



			if(address.size()!=0){

				Address location=address.get(0);

				maxlat = Math.max(maxlat, location.getLatitude());
				minlat = Math.min(minlat, location.getLatitude());
				maxlong = Math.max(maxlong, location.getLongitude());
				minlong = Math.min(minlong, location.getLongitude());

				final LatLng pos = new LatLng(location.getLatitude(),location.getLongitude());

				// The snippet packs 14 fields split by '#': 0 street, 1 city, first two letters of
				// the state and zip, 2 phone, 3 column 20, 4 to 10 Monday to Sunday, 11 column 21,
				// 12 offerings, 13 website. Readers go by position, so no field may contain '#';
				// adjacent '#' still yield an empty token, keeping positions. substring(0,2) needs
				// a state of at least two characters.
				mMap.addMarker(new MarkerOptions()

				.position(pos)
				.title(asl.get(i).get(0)).snippet(
						//addresses included here
						asl.get(i).get(2).toString().trim()+"#"+

						asl.get(i).get(3).toString().trim()+", "+
						asl.get(i).get(4).toString().trim().substring(0,2) +" "+ asl.get(i).get(5).toString().trim()+"#"+

						asl.get(i).get(7).toString().trim()+"#"+ //phone

						asl.get(i).get(20).toString().trim()+"#"+
						//opening times 
						
						asl.get(i).get(10).toString().trim()+"#"+ //mo
						asl.get(i).get(11).toString().trim()+"#"+ //tu
						asl.get(i).get(12).toString().trim()+"#"+ //we
						asl.get(i).get(13).toString().trim()+"#"+ //th
						asl.get(i).get(14).toString().trim()+"#"+ //fr
						asl.get(i).get(15).toString().trim()+"#"+ //sa
						asl.get(i).get(16).toString().trim()+"#"+ //su
						asl.get(i).get(21).toString().trim()+"#"+

						asl.get(i).get(23).toString().trim()+"#"+ //offerings
						asl.get(i).get(17).toString().trim()));//website






				//set the custom info window
				mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


					// Returning null makes the map use its default window frame and fill it from
					// getInfoContents.
					@Override
					public View getInfoWindow(Marker arg0) {


						return null;
					}

					// Shows the underlined title, then snippet fields 0 and 1, the street and the
					// city line.
					@Override
					public View getInfoContents(final Marker arg0) {
						LayoutInflater inflater = (LayoutInflater)vw.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View v = inflater.inflate(R.layout.info_window, null);
						TextView  tv1 = (TextView)v.findViewById(R.id.textView1);
						TextView  tv2 = (TextView)v.findViewById(R.id.textView2);
						TextView  tv3 = (TextView)v.findViewById(R.id.textView3);
						String title = arg0.getTitle().trim();

						String informations = arg0.getSnippet();
						Scanner s = new Scanner (informations);
						s.useDelimiter("#");

						SpannableString content = new SpannableString(title);
						content.setSpan(new UnderlineSpan(), 0, title.length(), 0);

						tv1.setText(content);
						tv2.setText(s.next());  // addresses

						tv3.setText(s.next());



						return v;
					}










				});











				// Set again for each found marker, each call replacing the last; since it reads
				// only the clicked marker's snippet, the last one serves all markers.
				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(final Marker arg0) {




						// Builds a detail dialog for the clicked marker; scan skips fields 0 to 3
						// so its later reads start at Monday.
						final Dialog dd = new Dialog( vw.getContext());
						dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dd.setContentView(R.layout.spec);
						String  title = arg0.getTitle().toString().trim();
						Scanner scan = new Scanner (arg0.getSnippet());
						scan.useDelimiter("#");
						scan.next();
						scan.next();
						scan.next();
						scan.next();

						Button b1=(Button)dd.findViewById(R.id.button1);
						b1.setText("Directions");

						b1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Scanner s = new Scanner (arg0.getSnippet());
								s.useDelimiter("#");
								// Street and city line joined by a space form the geo query handed
								// to a map app.
								String h =  s.next() +" ";
								h = h.concat(s.next());
								Intent itn = new Intent(android.content.Intent.ACTION_VIEW,
										Uri.parse("geo:0,0?q=" +h));  

								Map.vw.getContext().startActivity(itn); 



							}
						});

						Button b2=(Button)dd.findViewById(R.id.button2);
						String h = arg0.getSnippet();
						Scanner scanPhone = new Scanner (h);
						scanPhone.useDelimiter("#");

						// Skips street and city line, so the button label is field 2, the phone.
						scanPhone.next();
						scanPhone.next();


						b2.setText(scanPhone.next());



						b2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String h = arg0.getSnippet();
								Scanner s = new Scanner (h);
								s.useDelimiter("#");
								s.next();
								s.next();
								Uri u= Uri.parse("tel:"+s.next());
								// ACTION_CALL dials at once and needs the CALL_PHONE permission.
								Intent i=new Intent(Intent.ACTION_CALL,u);
								Map.vw.getContext().startActivity(i);

							}
						});





						Button b4=(Button)dd.findViewById(R.id.button4);
						b4.setText("Return");
						b4.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dd.cancel();

							}
						});


						TextView tv1 =(TextView)dd.findViewById(R.id.textView1);

						// Fields 4 to 10 in order; these seven next calls must keep this sequence.
						tv1.setText("Mo: "+scan.next());
						TextView tv2 =(TextView)dd.findViewById(R.id.textView2);

						tv2.setText("Tu: "+scan.next());
						TextView tv3 =(TextView)dd.findViewById(R.id.textView3);

						tv3.setText("We: "+scan.next());
						TextView tv4 =(TextView)dd.findViewById(R.id.textView4);

						tv4.setText("Th: "+scan.next());
						TextView tv5 =(TextView)dd.findViewById(R.id.textView5);

						tv5.setText("Fr: "+scan.next());
						TextView tv6 =(TextView)dd.findViewById(R.id.textView6);

						tv6.setText("Sa: "+scan.next());
						TextView tv7 =(TextView)dd.findViewById(R.id.textView7);

						tv7.setText("Su: "+scan.next());

						TextView tv9 = (TextView)dd.findViewById(R.id.textView9);

						// Field 11, taken from column 21.
						tv9.setText(scan.next().trim());

						TextView tv8 = (TextView)dd.findViewById(R.id.textView8);

						tv8.setTypeface(null, Typeface.BOLD);

						tv8.setTextSize(20);


						TextView tv10 = (TextView)dd.findViewById(R.id.textView10);

						tv10.setTypeface(null, Typeface.BOLD);
						tv10.setTextSize(20);

						TextView tv11 = (TextView)dd.findViewById(R.id.textView11);
						// Field 12; an empty value shows a fixed hint instead.
						String offerings = scan.next().trim();
						
						if(!(offerings.length()==0))
							tv11.setText(offerings.trim());
						else
							tv11.setText("Call for complete list of offerings.");
						
						Button b3=(Button)dd.findViewById(R.id.button3);
						b3.setText("Website");

						b3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								final Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
								// The website is the token after offerings; each click reads it
								// anew.
								Scanner web = website(h);
								// With an empty website the snippet ends in '#' and no token
								// remains, so the click does nothing.
								if(web.hasNext())
								{
									String t = web.next().toString().trim();
									if(t.length() != 0)
									{
										// ACTION_WEB_SEARCH runs a web search for the website text
										// instead of opening it as an address.
										it.putExtra(SearchManager.QUERY, t);
										Map.vw.getContext().startActivity(it);
									}
									else
									{
										Toast toast = Toast.makeText(Map.vw.getContext(), "No URL found", Toast.LENGTH_LONG);
										toast.getView().setBackgroundColor(Color.RED);
										toast.setGravity(Gravity.CENTER, 0, 0);
										TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
										v.setTextSize(25);
										toast.show();
									}
								}


							}
						});



						TextView tv12 = (TextView)dd.findViewById(R.id.textView12);

						tv12.setText(title);
						tv12.setTextColor(Color.parseColor("#FFFFFF"));
						tv12.setTextSize(30);
						tv12.setBackgroundColor(Color.parseColor("#3E93CF"));
						tv12.setTypeface(null, Typeface.BOLD);
						tv12.setGravity(Gravity.CENTER);
						dd.show();


					}

				});}



		}



		// address holds the last row's lookup, so the camera moves only when that row was found.
		// The center is the box midpoint: points at latitudes 30 and 40 give 35. Zoom is 5 for an
		// empty static city, 8 otherwise.
		if(address.size()!=0)
		{

			if(city.toString().trim().length() == 0)
			{
				LatLng  lt=new LatLng((minlat+maxlat)/2.0,(minlong+maxlong)/2.0);
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lt, 5));
			}
			else
			{
				LatLng  lt=new LatLng((minlat+maxlat)/2.0,(minlong+maxlong)/2.0);		
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lt, 8));
			}
		}


		InputMethodManager inputMgr = (InputMethodManager)this.vw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(cityEditText.getWindowToken(), 0);
	}

	/**
	 * Builds the search screen and does all first-time loading, writing its results into Map's
	 * static fields.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}



		@Override

		public View onCreateView(LayoutInflater inflater, ViewGroup container,

				Bundle savedInstanceState) {
			final View rootView = inflater.inflate(R.layout.fragment_map, container, false);

			// Set before createFiles, whose networkAvailable reads vw.
			Map.vw = rootView;
			Map.it = getActivity().getIntent();

			// Both extras must be present; getListAdresses and the setup below call toString on
			// them.
			Map.state = it.getExtras().getString("state");
			Map.city = it.getExtras().getString("cities");
			Map.mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment1)).getMap();
			try {
				// Fills Map.list, which getSpecListAdresses reads next. Without a data file the
				// list is empty and the user is told.
				createFiles(rootView);
			} catch (IOException e1) {
				e1.printStackTrace();
				Map.list = new ArrayList<ArrayList<String>>();
				Toast.makeText(rootView.getContext(), Home.FILE_NOT_AVAILABLE, Toast.LENGTH_LONG).show();
			}

			// Needed by createMarkers for every row lookup.
			Map.coder=new Geocoder(rootView.getContext());
			Map.address=null;

			// Order matters: ar1 feeds getListAdresses here and getStates inside populateSpinner.
			Map.ar1 = getSpecListAdresses(Map.type);
			Map.ar = Map.getListAdresses(Map.state, Map.city);


			// Cleared before the spinner is built, since the listener's first-call test relies on
			// it.
			Map.states = null;
			populateSpinner(rootView);  

			// getPosition gives -1 when the intent's state is not one of the items.
			Map.stateSpinner.setSelection(Map.adp1.getPosition(Map.state.toString().trim()));  
			Map.cityEditText.setText(Map.city.toString().trim()); 



			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);







			// The fragment's own createMarkers, drawing the rows found for the intent's state and
			// city.
			createMarkers(ar);
			InputMethodManager inputMgr = (InputMethodManager)Map.vw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(Map.cityEditText.getWindowToken(), 0);
			return rootView;
		}

		/**
		 * In "both" mode a row needs yes in both columns 18 and 19; otherwise column type alone
		 * decides. The test is a case-insensitive substring, so "Yes" and "yes, limited" both
		 * count.
		 */
		private ArrayList<ArrayList<String>> getSpecListAdresses(int type) {

			ArrayList<ArrayList<String>> ans = new ArrayList<ArrayList<String>>();
			if(searchType.contains("both"))
			{
				for(int i =0; i< Map.list.size(); i++){

					if(Map.list.get(i).get(18).toString().toLowerCase().contains("yes") && Map.list.get(i).get(19).toString().toLowerCase().contains("yes") )
					{
						ans.add(Map.list.get(i));

					}
				}
				return ans;
			}

			else
				for(int i =0; i< Map.list.size(); i++){

					if(Map.list.get(i).get(type).toString().toLowerCase().contains("yes") )
					{
						ans.add(Map.list.get(i));

					}
				}


			return ans;
		}


		/**
		 * Binds the two search inputs and fills the spinner from getStates; the listener only
		 * tracks selections, and a search waits for updateMap.
		 */
		public void populateSpinner(View v)
		{


			stateSpinner = (Spinner) v.findViewById(R.id.spinner1);
			cityEditText=(EditText)v.findViewById(R.id.spinner2);


			adp1 = new ArrayAdapter<String>(v.getContext(),
					android.R.layout.simple_spinner_item, getStates());
			adp1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			stateSpinner.setAdapter(adp1);


			stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?>arg0, View arg1,
						int arg2, long arg3) {
					// Choosing a state clears the typed city, so the next search covers the whole
					// state. The first call comes from the selection made for the launching intent,
					// and keeps its city.
					if(states != null)
						cityEditText.setText("");
					states = (String)arg0.getItemAtPosition(arg2);

				}

				@Override
				public void onNothingSelected(
						AdapterView<?> arg0) {

				}

			});


		}

		/**
		 * Returns the distinct column 4 values of rows whose column 6 contains "United States",
		 * "Canada" or "Mexico", each group sorted and headed by a label item. Rows US Ohio, Iowa,
		 * Ohio and Canada Quebec give USA States, Iowa, Ohio, Canada States, Quebec, Mexico
		 * States. Rows from other countries add nothing, and a header appears even for an empty
		 * group.
		 */
		public ArrayList<String> getStates()
		{ArrayList<String> usa = new ArrayList<String>();

		ArrayList<String> mexico = new ArrayList<String>();
		ArrayList<String> canada = new ArrayList<String>();
		int i;
		for(i=0;i<Map.ar1.size();i++)
		{
			if(!usa.contains(Map.ar1.get(i).get(4).toString().trim()))
				if(Map.ar1.get(i).get(6).toString().contains("United States"))
					usa.add(Map.ar1.get(i).get(4).toString().trim());
		}
		Collections.sort(usa);
		usa.add(0, "USA States");

		for(i=0;i<Map.ar1.size();i++)
		{
			if(!canada.contains(Map.ar1.get(i).get(4).toString().trim()))
				if(Map.ar1.get(i).get(6).toString().contains("Canada"))
					canada.add(Map.ar1.get(i).get(4).toString().trim());
		}
		Collections.sort(canada);
		canada.add(0, "Canada States");

		for(i=0;i<Map.ar1.size();i++)
		{
			if(!mexico.contains(Map.ar1.get(i).get(4).toString().trim()))
				if(Map.ar1.get(i).get(6).toString().contains("Mexico"))
					mexico.add(Map.ar1.get(i).get(4).toString().trim());
		}
		Collections.sort(mexico);
		mexico.add(0, "Mexico States");
		usa.addAll(canada);
		usa.addAll(mexico);
		return usa;
		}


		/**
		 * Copy of Map.createMarkers used for the first draw; it tests the bounds instead of
		 * address before moving the camera, and reads Map.city for zoom.
		 */
		public void createMarkers(ArrayList<ArrayList<String>> asl){


			double maxlat = -1E16;
			double minlat = 1E22;
			double maxlong = -1E17;
			double minlong = 1E23;


			for(int i=0;i<asl.size();i++){
				String strAddress=asl.get(i).get(2)
						+asl.get(i).get(3)
						+asl.get(i).get(4)
						+asl.get(i).get(5)
						+asl.get(i).get(6);

				try {
					address = Map.coder.getFromLocationName(strAddress, 5);
				} catch (IOException e) {
					e.printStackTrace();
					address = new ArrayList<Address>();
				}



				if(address.size()!=0){

					Address location=address.get(0);

					maxlat = Math.max(maxlat, location.getLatitude());
					minlat = Math.min(minlat, location.getLatitude());
					maxlong = Math.max(maxlong, location.getLongitude());
					minlong = Math.min(minlong, location.getLongitude());

					final LatLng pos = new LatLng(location.getLatitude(),location.getLongitude());

					Map.mMap.addMarker(new MarkerOptions()

					.position(pos)
					.title(asl.get(i).get(0)).snippet(
							//addresses included here
							asl.get(i).get(2).toString().trim()+"#"+

							asl.get(i).get(3).toString().trim()+", "+
							asl.get(i).get(4).toString().trim().substring(0,2) +" "+ asl.get(i).get(5).toString().trim()+"#"+

							asl.get(i).get(7).toString().trim()+"#"+ //phone

							asl.get(i).get(20).toString().trim()+"#"+
							//opening times 
							
							asl.get(i).get(10).toString().trim()+"#"+ //mo
							asl.get(i).get(11).toString().trim()+"#"+ //tu
							asl.get(i).get(12).toString().trim()+"#"+ //we
							asl.get(i).get(13).toString().trim()+"#"+ //th
							asl.get(i).get(14).toString().trim()+"#"+ //fr
							asl.get(i).get(15).toString().trim()+"#"+ //sa
							asl.get(i).get(16).toString().trim()+"#"+ //su
							asl.get(i).get(21).toString().trim()+"#"+

							asl.get(i).get(23).toString().trim()+"#"+ //offerings
							asl.get(i).get(17).toString().trim()));//website





					
						
					
					//set the custom info window
					Map.mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


						@Override
						public View getInfoWindow(Marker arg0) {


							return null;
						}

						@Override
						public View getInfoContents(final Marker arg0) {
							LayoutInflater inflater = (LayoutInflater)vw.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View v = inflater.inflate(R.layout.info_window, null);
							TextView  tv1 = (TextView)v.findViewById(R.id.textView1);
							TextView  tv2 = (TextView)v.findViewById(R.id.textView2);
							TextView  tv3 = (TextView)v.findViewById(R.id.textView3);
							String title = arg0.getTitle().trim();

							String informations = arg0.getSnippet();
							Scanner s = new Scanner (informations);
							s.useDelimiter("#");

							SpannableString content = new SpannableString(title);
							content.setSpan(new UnderlineSpan(), 0, title.length(), 0);

							tv1.setText(content);
							tv2.setText(s.next());  // addresses

							tv3.setText(s.next());



							return v;
						}





					});

					Map.mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(final Marker arg0) {



							final Dialog dd = new Dialog( vw.getContext());
							dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dd.setContentView(R.layout.spec);
							String  title = arg0.getTitle().toString().trim();
							final Scanner scan = new Scanner (arg0.getSnippet());
							scan.useDelimiter("#");
							scan.next();
							scan.next();
							scan.next();
							scan.next();

							Button b1=(Button)dd.findViewById(R.id.button1);
							b1.setText("Directions");

							b1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Scanner s = new Scanner (arg0.getSnippet());
									s.useDelimiter("#");
									String h =  s.next() +" ";
									h = h.concat(s.next());
									Intent itn = new Intent(android.content.Intent.ACTION_VIEW,
											Uri.parse("geo:0,0?q=" +h));  

									Map.vw.getContext().startActivity(itn); 



								}
							});

							Button b2=(Button)dd.findViewById(R.id.button2);
							String h = arg0.getSnippet();
							Scanner scanPhone = new Scanner (h);
							scanPhone.useDelimiter("#");

							scanPhone.next();
							scanPhone.next();


							b2.setText(scanPhone.next());



							b2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String h = arg0.getSnippet();
									Scanner s = new Scanner (h);
									s.useDelimiter("#");
									s.next();
									s.next();
									Uri u= Uri.parse("tel:"+s.next());
									Intent i=new Intent(Intent.ACTION_CALL,u);
									Map.vw.getContext().startActivity(i);

								}
							});





							Button b4=(Button)dd.findViewById(R.id.button4);
							b4.setText("Return");
							b4.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dd.cancel();

								}
							});


							TextView tv1 =(TextView)dd.findViewById(R.id.textView1);

							tv1.setText("Mo: "+scan.next());
							TextView tv2 =(TextView)dd.findViewById(R.id.textView2);

							tv2.setText("Tu: "+scan.next());
							TextView tv3 =(TextView)dd.findViewById(R.id.textView3);

							tv3.setText("We: "+scan.next());
							TextView tv4 =(TextView)dd.findViewById(R.id.textView4);

							tv4.setText("Th: "+scan.next());
							TextView tv5 =(TextView)dd.findViewById(R.id.textView5);

							tv5.setText("Fr: "+scan.next());
							TextView tv6 =(TextView)dd.findViewById(R.id.textView6);

							tv6.setText("Sa: "+scan.next());
							TextView tv7 =(TextView)dd.findViewById(R.id.textView7);

							tv7.setText("Su: "+scan.next());

							TextView tv9 = (TextView)dd.findViewById(R.id.textView9);

							tv9.setText(scan.next().trim());

							TextView tv8 = (TextView)dd.findViewById(R.id.textView8);

							tv8.setTypeface(null, Typeface.BOLD);

							tv8.setTextSize(20);


							TextView tv10 = (TextView)dd.findViewById(R.id.textView10);

							tv10.setTypeface(null, Typeface.BOLD);
							tv10.setTextSize(20);

							TextView tv11 = (TextView)dd.findViewById(R.id.textView11);
							String offerings = scan.next().trim();
							
							if(!(offerings.length()==0))
								tv11.setText(offerings.trim());
							else
								tv11.setText("Call for complete list of offerings.");
							
							Button b3=(Button)dd.findViewById(R.id.button3);
							b3.setText("Website");

							b3.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									final Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
									// h is the snippet captured above; website skips to field 13.
									Scanner web = website(h);
									if(web.hasNext())
									{
										String t = web.next().toString().trim();
										if(t.length() != 0)
										{
											it.putExtra(SearchManager.QUERY, t);
											Map.vw.getContext().startActivity(it);
										}
										else
										{
											Toast toast = Toast.makeText(Map.vw.getContext(), "No URL found", Toast.LENGTH_LONG);
											toast.getView().setBackgroundColor(Color.RED);
											toast.setGravity(Gravity.CENTER, 0, 0);
											TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
											v.setTextSize(25);
											toast.show();
										}
									}


								}
							});



							TextView tv12 = (TextView)dd.findViewById(R.id.textView12);

							tv12.setText(title);
							tv12.setTextColor(Color.parseColor("#FFFFFF"));
							tv12.setTextSize(30);
							tv12.setBackgroundColor(Color.parseColor("#3E93CF"));
							tv12.setTypeface(null, Typeface.BOLD);
							tv12.setGravity(Gravity.CENTER);
							dd.show();


						}
					});




				}
			}



			// Runs when at least one marker was placed, so the bounds hold real points.
			if(minlat <= maxlat)
			{

				// Zoom 5 for an empty intent city, 8 otherwise; the center is the box midpoint, so
				// longitudes -80 and -70 give -75.
				if(Map.city.toString().trim().length() == 0)
				{
					LatLng  lt=new LatLng((minlat+maxlat)/2.0,(minlong+maxlong)/2.0);
					Map.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lt, 5));
				}
				else
				{
					LatLng  lt=new LatLng((minlat+maxlat)/2.0,(minlong+maxlong)/2.0);		
					Map.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lt, 8));
				}
			}


			InputMethodManager inputMgr = (InputMethodManager)Map.vw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(Map.cityEditText.getWindowToken(), 0);
		}


		/**
		 * Loads list from Downloads/textet. Today's file name is month and day with two digits each,
		 * then the year: month 3 and day 7 give "0307" followed by the year. locations.txt is used
		 * when offline or when today's file is missing.
		 */
		public void createFiles(View v) throws IOException
		{

			Calendar c = Calendar.getInstance(); 
			int day = c.get(Calendar.DAY_OF_MONTH);
			int month = c.get(Calendar.MONTH)+1;
			int year = c.get(Calendar.YEAR);
			String monthString = String.format(Locale.US, "%02d", month);
			String dayString = String.format(Locale.US, "%02d", day);
			String yearString = String.valueOf(year);

			// A subfolder of the public Downloads directory on external storage.
			File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/textet");

			File is = new File(directory ,  monthString +dayString+ yearString+".txt");  

			// If locations.txt is also missing, new Scanner throws FileNotFoundException, an
			// IOException that onCreateView catches.
			if(!networkAvailable() || !is.exists())
				is = new File(directory ,  "locations.txt"); 

			Scanner sc = new Scanner(is);
			// Records are split on ']', and every 26 tokens form one row. A trailing partial row
			// makes next() throw NoSuchElementException; the file is closed all the same. Columns
			// read elsewhere go up to 23.
			try {
				sc.useDelimiter("]");
				// A fresh list replaces any earlier one before reading starts.
				list = new ArrayList<ArrayList<String>>();


				while (sc.hasNext()&& sc!=null)
				{
					ArrayList<String> temp=new ArrayList<String>();

					for(int u = 0; u < 26; u++)
						temp.add(sc.next());

					list.add(temp);
				}
			} finally {
				sc.close();
			}
		}//end of createFiles






		/**
		 * Reads vw for its Context. getActiveNetworkInfo returns null with no active network, so
		 * this is true only for a network that exists and reports connected.
		 */
		private boolean networkAvailable() {
			ConnectivityManager connectivityManager = (ConnectivityManager) vw.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}



	}





}
