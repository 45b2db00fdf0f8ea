// Stand-in for Google Maps' GoogleMap: keeps the markers, camera update and listeners it is given.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Records calls instead of drawing: animateCamera only keeps the last update, and the getters,
 * which the real map lacks, expose the live marker list and whatever was set.
 */
public final class GoogleMap
{

	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraUpdate cameraUpdate;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear()
	{
		markers.clear();
	}

	public void animateCamera(CameraUpdate update)
	{
		cameraUpdate = update;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
	{
		onInfoWindowClickListener = listener;
	}

	public List<Marker> getMarkers()
	{
		return markers;
	}

	public CameraUpdate getCameraUpdate()
	{
		return cameraUpdate;
	}

	public InfoWindowAdapter getInfoWindowAdapter()
	{
		return infoWindowAdapter;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener()
	{
		return onInfoWindowClickListener;
	}
}
