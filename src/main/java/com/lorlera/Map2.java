/*
 * Reads the coordinates and place name from the launching intent, adds one titled marker there and
 * animates the camera to it at zoom 15.
 */
package com.lorlera;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * One store on the map: "loc" holds its latitude and longitude, "location" its place.
 */
public class Map2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map2);
		@SuppressWarnings("unchecked")
		ArrayList<Double> loc = (ArrayList<Double>) getIntent().getSerializableExtra("loc");
		LatLng pos = new LatLng(loc.get(0), loc.get(1));
		// fragment1 is looked up in activity_map2, so setContentView must run first.
		GoogleMap mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment1)).getMap();
		mMap.addMarker(new MarkerOptions().position(pos).title(getIntent().getStringExtra("location")));
		// Zoom 15 is a street-level view centred on the marker.
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 15));
	}
}
