/*
 * Immutable name and coordinates of one search result, built by GooglePlaces and read by the
 * search screens for its name.
 */
package com.raldeto.lbn.event;

public class Place {
	private final String name;
	private final double latitude;
	private final double longitude;

	public Place(String name, double latitude, double longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
