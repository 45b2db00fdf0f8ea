/*
 * Builds the home screen and keeps the dated data file current, then opens a search screen with
 * the chosen place type. onCreate checks that a location provider is on (asking GPSTracker to show
 * its settings alert if not) and adds PlaceholderFragment on first creation only. The fragment
 * inflates the layout and stores it in the static rt, which isNetworkAvailable and the three find*
 * handlers later read. It also starts image and icon downloads, picks random reachable images on
 * background threads, and queues the data file downloads when today's file is missing. The find*
 * handlers rely on rt and todaysFile being set by onCreateView, so they work only after the
 * fragment's view exists.
 */
package com.lorlera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Home extends Activity {

	/** Told when no data file can be read. */
	static final String FILE_NOT_AVAILABLE = "File not Available. Make sure you are connected to the Internet and restart the app to download data file.";

	/**
	 * Set in onCreateView to Downloads/textet/MMDDYYYY.txt; the find* handlers call exists() on
	 * it, so it is null until the fragment view has been built.
	 */
	private static File todaysFile;
	private static RadioGroup rg;
	private static RadioButton rb;
	/**
	 * Root view of the fragment, shared through a static field so the activity's click handlers
	 * can find the radio group and isNetworkAvailable can get a Context.
	 */
	private static View rt;
	/**
	 * Calendar month shifted to 1–12 (dayi holds the day of month), written each time onCreateView
	 * runs.
	 */
	private static int monthi;
	private static int dayi;
	private static CheckBox cb;
	/**
	 * Assigned only when a fresh download is queued; otherwise it keeps its previous value, which
	 * may be null, so the find* checks test for null before exists().
	 */
	public static File locationsFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		// Only when neither the network nor the GPS provider is enabled does
		// GPSTracker.showSettingsAlert run.
		if (!isLocationAvailable()) {
			final GPSTracker gps = new GPSTracker(Home.this);
			gps.showSettingsAlert();
		}

		// A restored activity gets its fragment back from the fragment manager, so adding one
		// again would place a second fragment in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}

	}

	/**
	 * Reads its Context from rt, so it may only be called after onCreateView has assigned rt, as
	 * happens in this file.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) rt
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * True if either provider is on; findNearMe separately requires the GPS provider itself.
	 */
	private boolean isLocationAvailable() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER));
	}

	public static class PlaceholderFragment extends Fragment {

		/**
		 * Fragments are recreated by the framework through their public no-argument constructor,
		 * so it must stay.
		 */
		public PlaceholderFragment() {
		}

		@SuppressLint("ShowToast")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			final View rootView = inflater.inflate(R.layout.fragment_home,
					container, false);
			// Publishing the view here is what lets the activity's static helpers and click
			// handlers reach it.
			rt = rootView;

			RelativeLayout rl = (RelativeLayout) rootView
					.findViewById(R.id.rl1);

			new DownloadBackgroundTask(rl, rootView)
					.execute(new String[] { "http://content.example/upload/images/appimages/appbackground.png" });

			ImageView logo = (ImageView) rootView.findViewById(R.id.imageView1);
			new DownloadHomeImageTask(logo, null)
					.execute(new String[] { "http://content.example/upload/images/appimages/applogo.png" });
			// A tap hands a WEB_SEARCH intent and the root view to DownloadWebPageTask together
			// with the link text file's address.
			logo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent("android.intent.action.WEB_SEARCH");
					new DownloadWebPageTask(it, rootView)
							.execute(new String[] { "http://content.example/upload/links/logo.txt" });
				}
			});

			// pingImage makes network calls, so this thread checks the five candidate images off
			// the main thread, keeps the reachable ones in order and shows one at random in
			// ImageView01.
			new Thread() {
				public void run() {

					List<String> picArray = new ArrayList<String>();
					int randInt = 0;
					Random rand = new Random();

					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomead.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomead.png");
					}
					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomead2.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomead2.png");
					}
					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomead3.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomead3.png");
					}
					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomead4.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomead4.png");
					}
					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomead5.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomead5.png");
					}

					int size = picArray.size();
					// Random.nextInt throws for a zero bound, so the draw is skipped when no image
					// answered and randInt stays 0. With three reachable images it yields 0, 1 or
					// 2.
					if (picArray.size() != 0)
						randInt = rand.nextInt(size);

					final int arrayRandVariable = randInt;

					// With an empty list nothing is replaced, so the image loaded below stays in
					// place.
					if (picArray.size() != 0) {
						final ImageView iv1 = (ImageView) rootView
								.findViewById(R.id.ImageView01);
						new DownloadHomeImageTask(iv1, null)
								.execute(new String[] { picArray
										.get(arrayRandVariable) });

						// The link opened on click is chosen by the drawn position in picArray, so
						// with three reachable images only the first three branches can run.
						if (arrayRandVariable == 0) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homead.txt" });
								}
							});
						} else if (arrayRandVariable == 1) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homead2.txt" });
								}
							});
						} else if (arrayRandVariable == 2) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homead3.txt" });
								}
							});
						} else if (arrayRandVariable == 3) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homead4.txt" });
								}
							});
						} else if (arrayRandVariable == 4) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homead5.txt" });
								}
							});
						}
					}

				}
			}.start();
			// Runs on the main thread right away: the first image, textView3 and its link go into
			// ImageView01, and the thread above may later replace both image and listener on the
			// same view.
			final ImageView iv1 = (ImageView) rootView
					.findViewById(R.id.ImageView01);
			final TextView tv = (TextView) rootView.findViewById(R.id.textView3);
			new DownloadHomeImageTask(iv1, tv)
					.execute(new String[] { "http://content.example/upload/images/appimages/apphomead.png" });
			iv1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent("android.intent.action.WEB_SEARCH");
					new DownloadWebPageTask(it, rootView)
							.execute(new String[] { "http://content.example/upload/links/homead.txt"});
				}
			});

			// Same selection as above for the five banner images, loaded into imageView5 with
			// DownloadImageTask and given the matching homebanner link by position.
			new Thread() {
				public void run() {

					List<String> picArray = new ArrayList<String>();
					int randInt = 0;
					Random rand = new Random();

					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomebanner.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomebanner.png");
					}
					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomebanner2.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomebanner2.png");
					}
					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomebanner3.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomebanner3.png");
					}
					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomebanner4.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomebanner4.png");
					}
					if (PlaceholderFragment
							.pingImage("http://content.example/upload/images/appimages/apphomebanner5.png")) {
						picArray.add("http://content.example/upload/images/appimages/apphomebanner5.png");
					}

					int size = picArray.size();
					if (picArray.size() != 0)
						randInt = rand.nextInt(size);

					final int arrayRandVariable = randInt;

					if (picArray.size() != 0) {
						final ImageView iv1 = (ImageView) rootView
								.findViewById(R.id.imageView5);
						new DownloadImageTask(iv1, null).execute(new String[] { picArray
								.get(arrayRandVariable) });
						if (arrayRandVariable == 0) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homebanner.txt" });
								}
							});
						} else if (arrayRandVariable == 1) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homebanner2.txt" });
								}
							});
						} else if (arrayRandVariable == 2) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homebanner3.txt" });
								}
							});
						} else if (arrayRandVariable == 3) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homebanner4.txt" });
								}
							});
						} else if (arrayRandVariable == 4) {
							iv1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent(
											"android.intent.action.WEB_SEARCH");
									new DownloadWebPageTask(it, rootView)
											.execute(new String[] { "http://content.example/upload/links/homebanner5.txt" });
								}
							});
						}
					}

				}
			}.start();
			// Each DownloadIcons task gets its button and the root view and fetches that button's
			// icon.
			final Button b = (Button) rootView.findViewById(R.id.button3_ref);
			new DownloadIcons(b, rootView)
					.execute(new String[] { "http://content.example/upload/images/appimages/appnearbyicon.png" });

			final Button b1 = (Button) rootView.findViewById(R.id.button1);
			new DownloadIcons(b1, rootView)
					.execute(new String[] { "http://content.example/upload/images/appimages/appzipicon.png" });

			final Button b2 = (Button) rootView.findViewById(R.id.button2);
			new DownloadIcons(b2, rootView)
					.execute(new String[] { "http://content.example/upload/images/appimages/appcityicon.png" });

			Calendar c = Calendar.getInstance();
			// Today's file: two-digit month and day, then the year.
			final String month1 = String.format(Locale.US, "%02d", c.get(Calendar.MONTH) + 1);
			// Calendar.MONTH is zero-based, hence the +1 both here and in month1.
			monthi = c.get(Calendar.MONTH) + 1;
			final String day1 = String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH));
			dayi = c.get(Calendar.DAY_OF_MONTH);
			final String year1 = String.valueOf(c.get(Calendar.YEAR));

			// mkdir creates only the last folder level, so textet is made only if the public
			// Downloads folder already exists.
			File directory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS
							+ "/textet");
			if (!directory.exists()) {
				directory.mkdir();
			}

			DownloadManager mManager;
			mManager = (DownloadManager) getActivity().getSystemService(
					Context.DOWNLOAD_SERVICE);

			// For month 3 and day 5 the name becomes "0305", then the four-digit year, then
			// ".txt"; it changes daily, so its absence marks stale data.
			todaysFile = new File(directory, month1 + day1 + year1 + ".txt");

			// Nothing is downloaded when today's file is already present or there is no network;
			// the find* handlers then rely on whatever files exist.
			if (todaysFile.exists() || !isNetworkAvailable()) {
			} else {

				// Today's file is missing: clear old data files before downloading again. listFiles
				// gives null when directory isn't a readable folder.
				File[] tempFile = directory.listFiles();
				if (tempFile != null) {
					for (File temp : tempFile) {
						temp.delete();
					}
				}

				// File.delete removes a folder only when it is empty, which is why its contents
				// are deleted first; the folder is then made again for the new downloads.
				directory.delete();
				directory.mkdir();

				// The same remote file is saved under today's dated name, so the next launch that
				// day finds todaysFile and skips downloading.
				DownloadManager.Request mRqRequest = new DownloadManager.Request(
						Uri.parse("http://content.example/upload/locations.txt"));

				mRqRequest.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS + "/textet", month1
								+ day1 + year1 + ".txt");
				mRqRequest.setDescription("Data File");

				// A second copy is saved under the fixed name locations.txt, with any older copy
				// deleted first.
				locationsFile = new File(directory, "locations.txt");

				if (locationsFile.exists()) {
					locationsFile.delete();
				}

				DownloadManager.Request rq = new DownloadManager.Request(
						Uri.parse("http://content.example/upload/locations.txt"));

				rq.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS + "/textet",
						"locations.txt");
				rq.setDescription("Data File");

				// DownloadManager runs both downloads in the background, so right after this the
				// files may not exist yet and the find* handlers show FILE_NOT_AVAILABLE until one
				// arrives.
				mManager.enqueue(mRqRequest);
				mManager.enqueue(rq);

				Toast.makeText(rootView.getContext(), "Downloading File",
						Toast.LENGTH_LONG).show();

			}

			return rootView;
		}

		/**
		 * Any response other than 404 counts as reachable, so a 500 still returns true; a bad URL,
		 * no network or any other exception returns false. The connection is closed in finally on
		 * both paths.
		 */
		public static boolean pingImage(String urlName) {
			try {
				URL url = new URL(urlName);
				HttpURLConnection huc = (HttpURLConnection) url
						.openConnection();
				try {
					return huc.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND;
				} finally {
					huc.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	/**
	 * Takes a View so it can serve as a click handler. It proceeds if either data file exists and
	 * passes the checked radio button's text to ZipResults under the key "type".
	 */
	public void findByZipCode(View v) {
		if (todaysFile.exists() || (locationsFile != null && locationsFile.exists())) {
			Intent intent = new Intent(this, ZipResults.class);
			rg = (RadioGroup) rt.findViewById(R.id.radioGroup1);
			int checkedRadioButton = rg.getCheckedRadioButtonId();
			// getCheckedRadioButtonId returns the id of the checked button, which is then looked
			// up inside the fragment view rt.
			rb = (RadioButton) rt.findViewById(checkedRadioButton);
			CharSequence type = rb.getText();

			intent.putExtra("type", type);
			startActivity(intent);
		} else {
			Toast.makeText(
					this,
					FILE_NOT_AVAILABLE,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same file check and radio lookup as findByZipCode, but the type goes to Nearby under the key
	 * "test", and the GPS provider must be enabled.
	 */
	public void findNearMe(View v) {
		if (todaysFile.exists() || (locationsFile != null && locationsFile.exists())) {
			Intent intent = new Intent(this, Nearby.class);
			rg = (RadioGroup) rt.findViewById(R.id.radioGroup1);
			int checkedRadioButton = rg.getCheckedRadioButtonId();
			rb = (RadioButton) rt.findViewById(checkedRadioButton);
			CharSequence type = rb.getText();
			intent.putExtra("test", type);

			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean gps_enabled = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// With GPS off, the dialog is shown instead and Nearby is not started; the user must
			// tap again after enabling it.
			if (!gps_enabled)
				buildAlertMessageNoGps();

			else {
				startActivity(intent);
			}

		} else {
			Toast.makeText(
					this,
					FILE_NOT_AVAILABLE,
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The dialog cannot be dismissed with back; "Yes" opens the system location settings and "No"
	 * closes the dialog without starting anything.
	 */
	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"You need to enable Location Services to use this feature. Do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same as findByZipCode, except that it opens City.
	 */
	public void findByCity(View v) {
		if (todaysFile.exists() || (locationsFile != null && locationsFile.exists())) {
			Intent intent = new Intent(this, City.class);
			rg = (RadioGroup) rt.findViewById(R.id.radioGroup1);
			int checkedRadioButton = rg.getCheckedRadioButtonId();
			rb = (RadioButton) rt.findViewById(checkedRadioButton);
			CharSequence type = rb.getText();
			intent.putExtra("type", type);
			startActivity(intent);
		} else {
			Toast.makeText(
					this,
					FILE_NOT_AVAILABLE,
					Toast.LENGTH_LONG).show();
		}
	}
}
