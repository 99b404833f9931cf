/*
 * Shows nearby places of one type as markers on a map. onCreate reads the radius and type extras
 * and calls getPlace. getPlace takes the device's last known network location, asks GooglePlaces
 * for places within the radius, adds one icon marker per place and centres the camera on the
 * first.
 */
package com.raldeto.lbn.event;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;

import java.util.List;

public class SearchListMapActivity extends FragmentActivity implements LocationListener
{

	GoogleMap mMap;
	LocationManager locationManager;
	private Toolbar tool_bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Utils.onActivityCreateSetTheme(this);
		Utils.themedata();
		
		setContentView(R.layout.search_list_map_layout);

        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.searchListMap)).getMap();

        // The activity must be started with both "radius" and "type" extras, and radius is a
        // number held as a string.
        String radius = getIntent().getExtras().getString("radius");
        String type = getIntent().getExtras().getString("type");
        
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        getPlace(radius, type);
	}
	
	public void getPlace(String radius, String type)
	{
		GooglePlaces googlePlaces;

		googlePlaces = new GooglePlaces();
		
		try
		{
			
			List<Place> nearPlaces = null;
			List<Place> sortedPlaces = null;
			
			// Without a location manager or a last known fix, the search uses 0.0, 0.0 as its
			// centre.
			double latitude = 0.0;
			double longitude = 0.0;
			
			  if (locationManager != null)
			  {
				  Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				     
				  if (location != null)
				  {
					  latitude = location.getLatitude();
					  longitude = location.getLongitude();
				  }
			  }
			
			  // The radius string is parsed here, so "500" becomes 500.0; a non-numeric value
			  // throws and lands in the catch below, leaving the map without markers.
			  nearPlaces = googlePlaces.search(latitude, longitude, Double.parseDouble(radius), type);
			  
			  boolean isFirst = false;
			  
			  if (nearPlaces != null && nearPlaces.size() > 0)
			  {
			    	sortedPlaces = nearPlaces;
			    
			    	for (Place placeDetail : sortedPlaces)
			    	{
			      		if (placeDetail != null)
			      		{
			      			int iconId = 0;
			      			// Picks the marker icon from the exact type string; only these three
			      			// values are matched.
			      			if(type.equals("cafe|restaurant"))
			      			{
			      				iconId = R.drawable.icon_restaurant;
			      			}
			      			else if(type.equals("hospital"))
			      			{
			      				iconId = R.drawable.icon_hospital;
			      			}
			      			else if(type.equals("shopping_mall"))
			      			{
			      				iconId = R.drawable.icon_grocery;
			      			}
			      			
	        				MarkerOptions mo1 = new MarkerOptions();
	        		        mo1.position(new LatLng(placeDetail.getLatitude(), placeDetail.getLongitude()));
	        		        mo1.title(placeDetail.getName());
	        		        mo1.icon(BitmapDescriptorFactory.fromResource(iconId));
	        		        
	        		        mMap.addMarker(mo1);
			        		        
			        		// isFirst makes only the first non-null place move the camera, first
			        		// to that point and then to zoom level 15.
			        		if(!isFirst)
							{ 
			        			CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(placeDetail.getLatitude(), placeDetail.getLongitude()));
					            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
	
							    mMap.moveCamera(center);
							    mMap.animateCamera(zoom);
								isFirst = true;
							}			        		
					        		
						  }
					}
		      }

		} 
		catch (SecurityException e)
		{
		    // getLastKnownLocation throws SecurityException when location permission is not
		    // granted; the error is only printed, so the map stays empty.
		    System.out.println(e.toString());
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}


	/**
	 * The location callbacks are empty; markers come only from the single search started in
	 * onCreate.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}


}
