/*
 * Queries the places service with coordinates, radius, type filter and key, reads the whole JSON
 * reply and turns each entry of its results array into a Place. The call blocks while the reply
 * downloads. Any I/O or JSON failure propagates to the caller.
 */
package com.raldeto.lbn.event;

import com.raldeto.lbn.common.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Places nearby search: the places of a type ("cafe|restaurant" means either) within a
 * radius in metres. A places.url system property replaces Config.PLACES_URL.
 */
public class GooglePlaces {

	public List<Place> search(double latitude, double longitude, double radius, String types) throws Exception {
		// Numbers are appended in Double's text form, so a radius of 500 gives radius=500.0; types
		// is encoded, so "cafe|restaurant" is sent as cafe%7Crestaurant.
		String url = System.getProperty("places.url", Config.PLACES_URL) + "?location=" + latitude + "," + longitude
				+ "&radius=" + radius + "&types=" + URLEncoder.encode(types, "UTF-8") + "&key=" + Config.PLACES_KEY;
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			reply.write(buffer, 0, n);
		in.close();
		JSONArray results = new JSONObject(reply.toString("UTF-8")).getJSONArray("results");
		List<Place> places = new ArrayList<Place>();
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
			// Every result must have a name and geometry.location lat/lng; if one is missing, an
			// exception is thrown and no list is returned.
			places.add(new Place(result.getString("name"), location.getDouble("lat"), location.getDouble("lng")));
		}
		return places;
	}
}
