/*
 * Takes one cached position in the constructor and never refreshes it, so every getter reports
 * that snapshot. Callers test canGetLocation first. When it is false they can call
 * showSettingsAlert, which offers to open the system location settings.
 */
package com.lorlera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's position: the last known fix of the GPS provider, else of the network provider.
 * Latitude and longitude are 0 when there is none.
 */
public class GPSTracker {
	private final Context context;
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation returns a cached fix without starting a new request, so it can be
		// old. Without location permission it throws SecurityException.
		location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * True only when either provider had a cached fix at construction time.
	 */
	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		// 0 is also a real coordinate, so test canGetLocation instead of comparing against 0.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	public void showSettingsAlert() {
		// The dialog is built on the stored context. Settings opens the location-source screen and
		// Cancel just closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle("Location settings")
				.setMessage("Location is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
