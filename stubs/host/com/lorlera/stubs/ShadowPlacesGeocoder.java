// Stand-in for Google's geocoding server: answers Geocoder queries from the place list places.txt,
// and, like the server, can't be reached when the device has no connected network.
package com.lorlera.stubs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder
{

	private static List<Address> places;

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException
	{
		NetworkInfo network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new IOException("Service not Available");
		}
		String query = locationName.toLowerCase(Locale.ROOT);
		List<Address> found = new ArrayList<Address>();
		for (Address place : places()) {
			// A place matches when its name occurs anywhere in the lower-cased query, and the
			// longest names come first; Google's geocoder parses the query instead.
			if (query.contains(place.getFeatureName().toLowerCase(Locale.ROOT))) {
				found.add(place);
			}
		}
		found.sort((a, b) -> b.getFeatureName().length() - a.getFeatureName().length());
		List<Address> result = new ArrayList<Address>();
		for (int i = 0; i < found.size() && i < maxResults; i++) {
			Address place = found.get(i);
			// Only the name and coordinates are filled in; Google's answers also carry address
			// lines, locality and postal code.
			Address address = new Address(Locale.US);
			address.setFeatureName(place.getFeatureName());
			address.setLatitude(place.getLatitude());
			address.setLongitude(place.getLongitude());
			result.add(address);
		}
		return result;
	}

	private static synchronized List<Address> places()
	{
		if (places == null) {
			List<Address> list = new ArrayList<Address>();
			try (InputStream in = ShadowPlacesGeocoder.class.getResourceAsStream("/places.txt")) {
				if (in == null) {
					throw new IllegalStateException("places.txt is not on the class path");
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					int lng = line.lastIndexOf(',');
					int lat = lng < 0 ? -1 : line.lastIndexOf(',', lng - 1);
					if (lat <= 0) {
						continue;
					}
					Address place = new Address(Locale.US);
					place.setFeatureName(line.substring(0, lat).trim());
					place.setLatitude(Double.parseDouble(line.substring(lat + 1, lng).trim()));
					place.setLongitude(Double.parseDouble(line.substring(lng + 1).trim()));
					list.add(place);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			places = list;
		}
		return places;
	}
}
