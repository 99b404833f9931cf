/*
 * Loads the event list from the web service and shows each event as a marker on a Google map, with
 * a toolbar menu that opens the add-event, place-search and settings screens. onCreate starts the
 * request through sendLocReq, and the LbnWebService task hands the raw reply to handleResponse.
 * handleResponse parses the JSON into LocationInfo objects in locationInfoList and shows the event
 * count. GeocoderTask then turns that list into Address objects on a background thread and, when
 * done, redraws the markers and moves the camera to the first one.
 */
package com.raldeto.lbn.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapViewActivity extends ActionBarActivity
{
	GoogleMap googleMap;
	
	LatLng latLng;
	MarkerOptions markerOptions;
	String[] loc;
	ImageButton addImageButton, calImageButton, settingsImageButton,listViewImageButton, searchImageButton;
	String allEvents;
	
	TextView noOfEventsMapStr;
	
	private Toolbar tool_bar;
    
    /**
     * Filled by handleResponse and read by GeocoderTask.doInBackground; entries are only appended,
     * never cleared, so a second response would add to the earlier ones.
     */
    List<LocationInfo> locationInfoList;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Returns whatever the superclass returns, including for the three ids handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.addImageButton)
		{
			addEvent();
		}
		
		if (id == R.id.searchPlacesImageButton)
		{
			searchPlaces();
		}

		if (id == R.id.settingsImageButton)
		{
			settingsView();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * sendLocReq only starts the request; parsed events reach the list, counter and map later
	 * through handleResponse.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		
		setContentView(R.layout.map_view_layout);
		sendLocReq();
		
		locationInfoList = new ArrayList<LocationInfo>();
		
		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		googleMap = supportMapFragment.getMap();
		noOfEventsMapStr = (TextView) findViewById(R.id.noOfEventsMapStr);
		
		tool_bar = (Toolbar) findViewById(R.id.tool_bar);
		// Picks the toolbar colour from the theme value: THEME_DEFAULT gets the first colour, any
		// other theme gets the second.
		if(theme == Utils.THEME_DEFAULT)
			tool_bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		else
			tool_bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
        setSupportActionBar(tool_bar);
	}

	
	public void settingsView()
	{
        Intent intent = new Intent(MapViewActivity.this, SettingsActivity.class);
        startActivity(intent);
    }
	
	/**
	 * Opens AddEventActivity with each string extra set to an empty string and both coordinates
	 * set to 0.0.
	 */
	public void addEvent()
	{
        Intent intent = new Intent(MapViewActivity.this, AddEventActivity.class);
        intent.putExtra("userid", "");
        intent.putExtra("eventDate", "");
        intent.putExtra("eventTime", "");
        intent.putExtra("eventDesc", "");
        intent.putExtra("eventLatitude", 0.0);
        intent.putExtra("eventLongitude", 0.0);
        intent.putExtra("eventTitle", "");
		intent.putExtra("updateEvent", "");
        startActivity(intent);
    }

	public void searchPlaces()
	{
        Intent intent = new Intent(MapViewActivity.this, SearchPlacesActivity.class);
        startActivity(intent);
    }
	
	/**
	 * Shows a one-button dialog; the OK listener does nothing, so pressing it only dismisses the
	 * dialog through AlertDialog's default button handling.
	 */
	public void showAlertDialog(Context context, String title, String message)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener()
				{
                    public void onClick(DialogInterface dialog, int which)
					{
					}
		});
        alertDialog.show();
    }
	/**
	 * Binds the shared WebServiceTask to this screen so the reply string, null included, goes
	 * straight to handleResponse.
	 */
	private class LbnWebService extends WebServiceTask
	{
        public LbnWebService(int taskType, Context mContext, String processMessage)
		{
            super(taskType, mContext, processMessage);
        }

        @Override
        protected void onPreExecute()
		{
        }

        @Override
        protected void onPostExecute(String result)
		{
        	handleResponse(result);
        }
    }
	
	/**
	 * Sends the event-list request only when ConnectionDetector reports a connection; otherwise it
	 * shows the no-network dialog and sends nothing. Any exception while building or starting the
	 * task is swallowed, leaving the map empty.
	 */
	public void sendLocReq()
	{
		try
		{
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
	        Boolean isInternetPresent = cd.isConnectingToInternet();
	        if (!isInternetPresent)
			{
	        	showAlertDialog(MapViewActivity.this, "no network!",
	                    "please make sure that you are connected to the internet");
			}
	        else
	        {
	        	String userId = "";
		
		        // The user id comes from the private MyPref preferences; when none is stored, the
		        // request still goes out with an empty userid value.
		        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				if(pref.getString("userId", null)!= null)
		        	userId = pref.getString("userId", null);
		
		        LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, MapViewActivity.this, "");
		        wst.addNameValuePair("userid", userId);
		        String SERVICE_URL = "https://www.events-host.example:8080/LBNWebService/api/eventList";
		        wst.execute(new String[]
		        { SERVICE_URL });
	        }
		}catch (Exception e){}
    }
	
	/**
	 * A non-null reply must be a JSON object whose Events array holds one object per event, while
	 * a null reply only shows the host-unavailable toast. A failure on the outer object, such as a
	 * missing Events key, is caught below and printed, and neither the counter nor the markers are
	 * updated.
	 */
	public void handleResponse(String response)
	{
		if (response != null)
		{
			try
			{
		        allEvents = response;
				JSONArray eventsList = null;
				
				JSONObject data = new JSONObject(response);
				eventsList = (JSONArray) data.get("Events");
				
		        String description;
		        String locationName = "";
		        String locationAddress = "";
		        String latitude = "";
		        String longitude = "";
		        
		        
		        // The count is the raw array length, so it also counts entries that are skipped
		        // below because a field is missing or a coordinate is not a number.
		        noOfEventsMapStr.setText("No of events : " + eventsList.length());
			 	for (int n = 0; n < eventsList.length(); n++)
		        {
		            JSONObject jsonObject = null;

		            try
					{
		                jsonObject = eventsList.getJSONObject(n);

		                description = jsonObject.getString("Description");
		                locationName = jsonObject.getString("LocationName");
		                locationAddress = jsonObject.getString("LocationAddress");
		                latitude = jsonObject.getString("Latitude");
		                longitude = jsonObject.getString("Longitude");
		                
		                LocationInfo locationInfo = new LocationInfo();
		                
		                locationInfo.setName(locationName);
		                locationInfo.setAddress(locationAddress);
		                // Coordinates arrive as strings: "48.85" becomes 48.85, while "abc" throws
		                // NumberFormatException. That entry is then dropped before it reaches the
		                // list, and the loop goes on with the next one.
		                locationInfo.setLatitude(Double.valueOf(latitude));
		                locationInfo.setLongitude(Double.valueOf(longitude));
		                
		                locationInfoList.add(locationInfo);

		            }
					catch (JSONException | NumberFormatException e){}
		          
		            
				}
				new GeocoderTask().execute("");	
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} 
		else if (response == null)
		{
			Toast.makeText(MapViewActivity.this, R.string.host_unavaialable,
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
    public void onBackPressed() 
	{
		finish();
    }
	
	/**
	 * Turns locationInfoList into Address objects on a background thread and draws them on the map
	 * when done; only the first argument is read, as a name or address filter.
	 */
	private class GeocoderTask extends AsyncTask<String, Void, List<Address>>
    {
    	@Override
		protected synchronized List<Address> doInBackground(String... locationName)
    	{
    		
        	// Build addresses from the loaded events whose name or address matches the filter (empty matches all)
            List<Address> addresses = new ArrayList<Address>();
            for (LocationInfo locationInfo : locationInfoList)
			{
            	String locationNameStr = locationName[0];
            	
            	// With the "" passed by handleResponse every entry passes, since contains("") is
            	// true for any string.
            	if(locationInfo.getName().contains(locationNameStr) || locationInfo.getAddress().contains(locationNameStr) || "".equals(locationNameStr))
            	{
            		Address addressin = new Address(Locale.ENGLISH);

	        		addressin.setLatitude(locationInfo.getLatitude());
	        		addressin.setLongitude(locationInfo.getLongitude());
	    		
	        		addressin.setAddressLine(0, locationInfo.getAddress());
	        		// The country-name field carries the event's location name, which
	        		// onPostExecute reads back for the marker title.
	        		addressin.setCountryName(locationInfo.getName());
	        		
		    		addresses.add(addressin);
            	}
        		
			}

	        return addresses;
        }

        @Override
        protected void onPostExecute(List<Address> addresses)
        {
        	// An empty result shows the toast but still clears the map below, so old markers
        	// disappear.
        	if(addresses==null || addresses.size()==0)
            {
                Toast.makeText(getBaseContext(), "No Location found", Toast.LENGTH_SHORT).show();
            }
        	
        	googleMap.clear();
            
            int addressesSize = 0;
                            
            if(addresses != null)
            	addressesSize = addresses.size();
            
            for(int i=0;addressesSize>i;i++)
            {
                Address address = addresses.get(i);
                latLng = new LatLng(address.getLatitude(), address.getLongitude());
                // The title is the address and then the name: address "1 Main St" and name "Hall"
                // give "1 Main St, Hall".
                String addressText = String.format("%s, %s", address.getAddressLine(0), address.getCountryName());
                markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title(addressText);
                googleMap.addMarker(markerOptions);
                
                // Only the first address moves the camera: it jumps to that point and then
                // animates to zoom level 11.
                if(i==0)
				{
                	CameraUpdate center = CameraUpdateFactory.newLatLng(latLng);
		            CameraUpdate zoom = CameraUpdateFactory.zoomTo(11);
				    googleMap.moveCamera(center);
				    googleMap.animateCamera(zoom);
				}
            }
        }
    }
}
