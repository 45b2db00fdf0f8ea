/*
 * Puts on a Google map the records from a downloaded text file that lie within a chosen number of
 * miles of a zip code and are marked "yes" for the requested kind of search. onCreate stores the
 * intent's type, zip and distance in static fields, and the fragment's onCreateView loads the
 * records, geocodes the zip through coord, filters with getListAdresses and places markers with
 * createMarkers. coord sets the static lat, lng and geocoder that the other two read, so it has to
 * run first. Each marker carries its details in a '#'-separated snippet that the info window and
 * the details dialog split again by position. updateMap reruns the search from the text box and
 * spinner.
 */
package com.lorlera;

import android.app.Activity;
import android.app.AlertDialog;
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
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class MapZip extends Activity
{

	/**
	 * Every record read from the file, each a list of exactly 26 fields; empty when the file could
	 * not be read.
	 */
	public static ArrayList<ArrayList<String>> list;
	/**
	 * Search centre in degrees, set by coord; 9999999999.0 in both marks "no location found".
	 */
	private static double lat, lng;
	/**
	 * Created anew by each coord call and reused by createMarkers to geocode record addresses.
	 */
	private static Geocoder geocoder;
	private static String zip;
	private static String searchType;
	private static String dis;
	/**
	 * Column index tested for "yes" by getListAdresses: 18 for a parts search, 19 for a service
	 * search. It is only assigned for those two cases, so a "both" search leaves it as it was.
	 */
	private static int type;
	/**
	 * The filtered records last drawn as markers.
	 */
	public static ArrayList<ArrayList<String>> ar;
	private static GoogleMap mMap;
	/**
	 * Root view of the fragment; the static methods take their Context from it, so it must be
	 * assigned before any of them run.
	 */
	static View view;
	private static Spinner distanceSpinner;
	protected static AlertDialog.Builder builder;
	/**
	 * Radius in kilometres, so haversine returns kilometres.
	 */
	public static final double EARTH_RADIUS = 6372.8;	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.activity_map_zip);						
		// Reset to the placeholder on each creation, so a location left in the static fields by an
		// earlier search does not pass the check in onCreateView.
		lat=9999999999.0;
		lng=9999999999.0;		
		// Each of the "type", "zip" and "dis" extras must be present. Values are lowercased, so
		// "Parts" and "parts" both give column 18.
		searchType = getIntent().getCharSequenceExtra("type").toString().toLowerCase();		
		if(searchType.contains("parts")){
			type = 18;
		}
		else if(searchType.contains("service")){
			type = 19;
		}
		zip = getIntent().getStringExtra("zip").toString().toLowerCase();
		dis = getIntent().getStringExtra("dis").toString().toLowerCase();
		// Only on a fresh start; on recreation the fragment manager restores the fragment it
		// already holds, and adding another would stack a second copy.
		if (savedInstanceState == null)
		{					
			getFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map_zip, menu);
		return true;
	}


	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment
	{

		public PlaceholderFragment()
		{
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{						
			View rootView = inflater.inflate(R.layout.fragment_map_zip, container, false);
			// Keeps the keyboard closed when the screen opens even though the layout holds a text
			// field.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Assigned before createFiles, whose networkAvailable check reads this view's context.
			view = rootView;				
			// The map must be in hand before createMarkers runs further down.
			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment1)).getMap();			
			// Without a data file the list is empty and the user is told.
			try {

				createFiles(rootView);

			} catch (IOException e) {
				e.printStackTrace();
				list = new ArrayList<ArrayList<String>>();
				Toast.makeText(rootView.getContext(), Home.FILE_NOT_AVAILABLE, Toast.LENGTH_LONG).show();
			}
			Integer[] num = { 10, 25, 50, 100, 250, 500 };			 
			ArrayAdapter<Integer> adp = new ArrayAdapter<Integer>(rootView.getContext(), android.R.layout.simple_spinner_dropdown_item,num);
			distanceSpinner = (Spinner)rootView.findViewById(R.id.spinner1);			
			distanceSpinner.setAdapter(adp);			
			// dis must parse as an integer; getPosition gives its index among the six choices, so
			// "50" selects position 2.
			distanceSpinner.setSelection(adp.getPosition(Integer.valueOf(dis)));
			EditText et = (EditText) rootView.findViewById(R.id.editText1);
			et.setText(zip);				
			coord(zip);				
			// lat/lng keep their initial placeholder value when the zip code was not found
			if(lat!=9999999999.0&& lng!=9999999999.0){					
				ar=getListAdresses(Integer.valueOf(dis));
				if(ar.size()==0){
					Toast toast = Toast.makeText(rootView.getContext(), "No Results", Toast.LENGTH_LONG);
					View v = toast.getView();
					v.setBackgroundColor(Color.RED);
					toast.setGravity(Gravity.CENTER, 0, 0);
					TextView tt = (TextView) toast.getView().findViewById(android.R.id.message);
					tt.setTextSize(25);
					toast.show();
				}				
				else{
					createMarkers(ar);
				}
			}
			else{
				Toast toast = Toast.makeText(rootView.getContext(), "Unable to find zipcode. Try again.", Toast.LENGTH_LONG);
				View v = toast.getView();
				v.setBackgroundColor(Color.RED);
				toast.setGravity(Gravity.CENTER, 0, 0);
				TextView tt = (TextView) toast.getView().findViewById(android.R.id.message);
				tt.setTextSize(25);
				toast.show();
			}
			return rootView;
		}

		
		/**
		 * Fills the static list from today's file, or from locations.txt when there is no
		 * connection or no file for today. An IOException, including a missing fallback file,
		 * reaches the caller, which then empties the list.
		 */
		public void createFiles(View v) throws IOException{
			Calendar c = Calendar.getInstance();
			String month = String.format(Locale.US, "%02d", c.get(Calendar.MONTH)+1);
			String day = String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH));
			String year = String.valueOf(c.get(Calendar.YEAR));
			// The dated name pads month and day to two digits: month 3 and day 5 give "0305"
			// followed by the four-digit year and ".txt".
			File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+"/textet");					
			File is = new File(directory,month+day+year+".txt");
			// Without a connection the fallback file is used even when today's file exists.
			if(!networkAvailable() || !is.exists()){									
				is = new File(directory,"locations.txt");				
			}										
			Scanner sc = new Scanner(is);
			// A partial last record makes next() throw; the file is closed all the same.
			try {
				// Every field ends at a ']', and each 26 consecutive fields make one record: 52
				// fields give two records.
				sc.useDelimiter("]");
				list = new ArrayList<ArrayList<String>>();
				while(sc.hasNext()&&sc!=null){
					ArrayList<String> temp = new ArrayList<String>();				
					for(int u =0; u<26; u++){
						temp.add(sc.next());
					}				
					list.add(temp);
				}			
			} finally {
				sc.close();
			}
		}
		/**
		 * True only when an active network exists and reports itself connected.
		 */
		private boolean networkAvailable() {
			ConnectivityManager connectivityManager 
			= (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
	}

	/**
	 * Geocodes s and stores the first match's latitude and longitude in lat and lng. With no match
	 * or an IOException it shows a message and leaves lat and lng untouched, so a caller holding
	 * earlier values keeps searching around them.
	 */
	public static void coord(String s) {
		geocoder = new Geocoder(view.getContext());
		try
		{
			List<Address> addresses = geocoder.getFromLocationName(s, 1);
			if (addresses != null && !addresses.isEmpty())
			{				
				Address address = addresses.get(0);
				lat=address.getLatitude();
				lng=address.getLongitude();
			}
			else
			{
				Toast toast = Toast.makeText(view.getContext(), "Unable to find zipcode. Try again.", Toast.LENGTH_LONG);
				View v = toast.getView();
				v.setBackgroundColor(Color.RED);
				toast.setGravity(Gravity.CENTER, 0, 0);
				TextView tt = (TextView) toast.getView().findViewById(android.R.id.message);
				tt.setTextSize(25);
				toast.show();
			}  
		}
		catch (IOException ex)
		{
			Toast.makeText(view.getContext(), "Unable to find zipcode. Try again.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the records within dis miles of lat/lng that offer the searched kind. Column 9 holds
	 * the latitude and column 8 the longitude; a non-numeric value makes Double.valueOf throw. A
	 * "both" search needs "yes" in both column 18 and column 19.
	 */
	public static ArrayList<ArrayList<String>> getListAdresses(int dis) {		
		ArrayList<ArrayList<String>> ans = new ArrayList<ArrayList<String>>();
		for(int i =0; i<list.size(); i++){
			double dlat = Double.valueOf(list.get(i).get(9).toString());		
			double dlng = Double.valueOf(list.get(i).get(8).toString());	
			// Kilometres to miles: a record 16.09 km away gives 16.09 × 0.621371 ≈ 9.998, which
			// passes a 10-mile search.
			double check = haversine(lat,lng,dlat,dlng)*.621371;				
			if((!searchType.contains("both")&&(check<=dis)&&(list.get(i).get(type).toString().toLowerCase().contains("yes")))){	
				ans.add(list.get(i));
			}
			else if(searchType.contains("both")&&(check<=dis)&&(list.get(i).get(18).toString().toLowerCase().contains("yes"))&&list.get(i).get(19).toString().toLowerCase().contains("yes")){
				ans.add(list.get(i));
			}			
		}		
		return ans;
	}

	/**
	 * Great-circle distance in kilometres on a sphere of EARTH_RADIUS. A 1 degree difference in
	 * latitude alone gives c of about 0.01745 rad, which is about 111.2 km.
	 */
	public static double haversine(double lat1, double lon1,double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		// Converted only after dLat and dLon are taken from the degree values, so those
		// differences are not converted twice.
		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
				(Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2));
		double c = 2 * Math.asin(Math.sqrt(a));
		return EARTH_RADIUS * c;
	}

	/**
	 * Geocodes each record's address, adds a marker for it and moves the camera to the middle of
	 * the markers placed so far. geocoder must already exist, so coord has to have run first.
	 */
	public static void createMarkers(ArrayList<ArrayList<String>> asl){
		// Opposite-end starting values, so the first address found sets both the minimum and the
		// maximum.
		double maxlat = -1E16;
		double minlat = 1E22;
		double maxlong = -1E17;
		double minlong = 1E23;
		for(int i =0; i<asl.size(); i++){										
			List<Address> address = null;		
			// Columns 2 to 6 are joined with no separator before being geocoded, and only the
			// first of up to 5 matches is used.
			String strAddress = asl.get(i).get(2)+asl.get(i).get(3)+asl.get(i).get(4)+asl.get(i).get(5)+asl.get(i).get(6);
			try {
				address = geocoder.getFromLocationName(strAddress, 5);

			} catch (IOException e) {			
				e.printStackTrace();
			}					
			if(address!=null&&address.size()!=0){
				Address location = address.get(0);	
				maxlat=Math.max(maxlat, location.getLatitude());
				minlat=Math.min(minlat, location.getLatitude());
				maxlong=Math.max(maxlong, location.getLongitude());
				minlong=Math.min(minlong, location.getLongitude());
				LatLng pos = new LatLng(location.getLatitude(),location.getLongitude());			
				// Snippet tokens in order: 0 column 2, 1 "column 3, first two letters of column 4
				// column 5", 2 column 7, 3 column 20, 4 to 10 columns 10 to 16, 11 column 21, 12
				// column 23, 13 column 17. Column 4 needs at least two characters after trimming
				// or substring throws, and no field may hold a '#', which would shift every later
				// token. An empty field still counts as a token.
				mMap.addMarker(new MarkerOptions()
				.position(pos)
				.title(asl.get(i).get(0))
				.snippet(asl.get(i).get(2).toString().trim()+"#"+asl.get(i).get(3).toString().trim()+", "+asl.get(i).get(4).toString().trim().substring(0, 2)+" "+asl.get(i).get(5).toString().trim()+"#"+
						asl.get(i).get(7).toString().trim()+"#" +asl.get(i).get(20).toString().trim() +"#"	+asl.get(i).get(10).toString().trim()+"#"+asl.get(i).get(11).toString().trim() +
						"#" + asl.get(i).get(12).toString().trim()+"#" +asl.get(i).get(13).toString().trim() + "#" +asl.get(i).get(14).toString().trim()+"#"+asl.get(i).get(15).toString().trim()+
						"#" +asl.get(i).get(16).toString().trim()+"#"+asl.get(i).get(21).toString().trim() +"#"	+
						asl.get(i).get(23).toString().trim() +"#" +asl.get(i).get(17).toString().trim()
						));
				// One adapter serves every marker on the map and reads each marker's own title and
				// snippet; the title is underlined, tokens 0 and 1 give the address lines.
				mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


					@Override
					public View getInfoContents(final Marker marker) {
						LayoutInflater layoutInflater = (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
						       View v = layoutInflater.inflate(R.layout.info_window, null);
					       marker.getPosition();
					       TextView tv1 = (TextView) v.findViewById(R.id.textView1);
					       TextView tv2 = (TextView) v.findViewById(R.id.textView2);
					       TextView tv3 = (TextView) v.findViewById(R.id.textView3);
					       String title = marker.getTitle().trim();
					       String informations = marker.getSnippet();
					       Scanner s = new Scanner(informations);
					       s.useDelimiter("#");
					       SpannableString content = new SpannableString(title);
					       content.setSpan(new UnderlineSpan(), 0, title.length(), 0);
					       tv1.setText(content);
					       tv2.setText(s.next());
					       tv3.setText(s.next());
					       return v;
					}



					// Use the default info window frame
					@Override
					public View getInfoWindow(Marker marker) {				
						return null;
					}


				});
				// Opens a dialog for the clicked marker, each part read from the snippet by
				// position.
				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){				

					@Override
					public void onInfoWindowClick(final Marker marker) {
						final Dialog dd = new Dialog(view.getContext());
						dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dd.setContentView(R.layout.spec);
						String title = marker.getTitle().toString().trim();
						final Scanner scan = new Scanner(marker.getSnippet());
						scan.useDelimiter("#");						
						// Skips tokens 0 to 3 so that the next read gets token 4 (column 10).
						scan.next();
						scan.next();
						scan.next();
						scan.next();
						Button b1 = (Button) dd.findViewById(R.id.button1);
						b1.setText("Directions");
						b1.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								Scanner s = new Scanner(marker.getSnippet());
								s.useDelimiter("#");
								// Tokens 0 and 1, joined with a space, become the query of a geo:
								// map intent.
								String h =s.next()+" ";
								h=h.concat(s.next());		
								Intent itn = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+h));				
								view.getContext().startActivity(itn);
							}
						});
						Button b2 = (Button)dd.findViewById(R.id.button2);
						String h =marker.getSnippet();
						Scanner scanPhone = new Scanner(h);
						scanPhone.useDelimiter("#");
						scanPhone.next();
						scanPhone.next();
						// Token 2 (column 7) is shown as the phone button's label and dialled,
						// trimmed, when the button is pressed.
						h=scanPhone.next();
						b2.setText(h);
						b2.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								String h = marker.getSnippet();
								Scanner s = new Scanner(h);
								s.useDelimiter("#");
								s.next();
								s.next();
								Uri u = Uri.parse("tel:"+s.next().trim());
								Intent i = new Intent(Intent.ACTION_CALL,u);
								view.getContext().startActivity(i);
							}
						});					
						Button b4 = (Button) dd.findViewById(R.id.button4);
						b4.setText("Return");
						b4.setOnClickListener(new View.OnClickListener(){					
							@Override
							public void onClick(View v){
								dd.cancel();
							}			
						});	
						TextView tv1 = (TextView) dd.findViewById(R.id.textView1);
						// The seven text views take tokens 4 to 10 (columns 10 to 16) in order.
						tv1.setText(""+scan.next().toString().trim());
						TextView tv2 = (TextView) dd.findViewById(R.id.textView2);					
						tv2.setText(""+scan.next().toString().trim());
						TextView tv3 = (TextView) dd.findViewById(R.id.textView3);
						tv3.setText(""+scan.next().toString().trim());			
						TextView tv4 = (TextView) dd.findViewById(R.id.textView4);
						tv4.setText(""+scan.next().toString().trim());
						TextView tv5 = (TextView) dd.findViewById(R.id.textView5);
						tv5.setText(""+scan.next().toString().trim());
						TextView tv6 = (TextView) dd.findViewById(R.id.textView6);
						tv6.setText(""+scan.next().toString().trim());
						TextView tv7 = (TextView) dd.findViewById(R.id.textView7);
						tv7.setText(""+scan.next().toString().trim());
						TextView tv9 = (TextView) dd.findViewById(R.id.textView9);
						// Token 11 (column 21).
						tv9.setText(scan.next().trim());
						TextView tv8 = (TextView) dd.findViewById(R.id.textView8);
						tv8.setTypeface(null, Typeface.BOLD);
						tv8.setTextSize(20);
						TextView tv10 = (TextView) dd.findViewById(R.id.textView10);
						tv10.setTypeface(null, Typeface.BOLD);
						tv10.setTextSize(20);
						TextView tv11 = (TextView) dd.findViewById(R.id.textView11);
						// Token 12 (column 23); an empty value shows a fixed fallback text.
						String offerings = scan.next().trim();
						if(offerings.length()!=0)tv11.setText(""+offerings.trim());
						else tv11.setText("Call for complete list of offerings.");					

						Button b3 = (Button) dd.findViewById(R.id.button3);
						b3.setText("Website");
						b3.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){

								Intent it=new Intent(Intent.ACTION_WEB_SEARCH);
								// Each click reads token 13 (column 17) with its own scanner.
								Scanner web = Map.website(marker.getSnippet());
								if(web.hasNext()){
									String t = web.next().toString().trim();
									if(t.length()!=0){
										it.putExtra(SearchManager.QUERY, t);
										view.getContext().startActivity(it);	
									}
									else{
										Toast toast = Toast.makeText(view.getContext(), "No URL found", Toast.LENGTH_LONG);
										View v2 = toast.getView();
										v2.setBackgroundColor(Color.RED);
										toast.setGravity(Gravity.CENTER, 0, 0);
										TextView tt = (TextView) toast.getView().findViewById(android.R.id.message);
										tt.setTextSize(25);
										toast.show();
									}
								}						
							}
						});
						TextView tv12 = (TextView) dd.findViewById(R.id.textView12);
						tv12.setText(title);
						tv12.setTextColor(Color.parseColor("#FFFFFF"));
						tv12.setTextSize(30);
						tv12.setBackgroundColor(Color.parseColor("#3E93CF"));
						tv12.setTypeface(null,Typeface.BOLD);
						tv12.setGravity(Gravity.CENTER);
						dd.show();

					}				
				});
				// Midpoint of the bounding box of the addresses found so far; the camera moves
				// after every marker, so the last move centres on them all.
				LatLng lt = new LatLng((maxlat+minlat)/(2),(maxlong+minlong)/(2));				
				float zl;
				// The zoom comes from dis, the distance of the intent or of the last update. Any
				// value outside the six spinner choices gets zoom 15.
				if(Integer.valueOf(dis)==10){
					zl = 10;
				}
				else if(Integer.valueOf(dis)==25){zl = 9;}
				else if(Integer.valueOf(dis)==50){zl = 7;}
				else if(Integer.valueOf(dis)==100){zl = 5;}
				else if(Integer.valueOf(dis)==250){zl = 4;}
				else if(Integer.valueOf(dis)==500){zl = 2;}
				else{zl = 15;}
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lt, zl));				
			}
			else{
				// Shown once for every record whose address gives no match; the map is left as it
				// is for that record.
				Toast.makeText(view.getContext(), "Invalid Address. Please use list option.", Toast.LENGTH_LONG).show();				
			}
		}		
	}

	/**
	 * Validates the entered zip, geocodes it, filters the records within the spinner's distance
	 * and redraws the markers.
	 */
	public void updateMap(View v){
		EditText et = (EditText) view.findViewById(R.id.editText1);
		// Only the length is checked: any five characters pass.
		if(et.getText().toString().length()!=5){
			Toast toast = Toast.makeText(view.getContext(), "Not a USA Zipcode", Toast.LENGTH_LONG);
			View v2 = toast.getView();
			v2.setBackgroundColor(Color.RED);
			toast.setGravity(Gravity.CENTER, 0, 0);
			TextView tt = (TextView) toast.getView().findViewById(android.R.id.message);
			tt.setTextSize(25);
			toast.show();
		}
		else{			
			String text = et.getText().toString();
			Integer dist =	(Integer) distanceSpinner.getSelectedItem();				
			// coord must run before getListAdresses, which filters around the static lat/lng. A
			// failed lookup is told and leaves those at their previous values. The zoom follows
			// the distance searched.
			coord(text);
			dis = dist.toString();
			ar=getListAdresses(dist);
			InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(et.getWindowToken(), 0);				
			// With no results the old markers stay on the map and no message is shown.
			if(ar.size()!=0){
				mMap.clear();
				createMarkers(ar);			
			}
		}
	}
}
