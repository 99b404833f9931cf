/*
 * Shows the names of places near the device found through GooglePlaces. onCreate reads radius and
 * type from the launching intent's extras, takes the last network location, runs the search and
 * fills the list. The map menu item hands the same radius and type on to the map screen. The
 * launching intent must carry both extras.
 */
package com.raldeto.lbn.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;

import java.util.List;

/** The places of the picked type within the radius around the phone, listed by name. */
public class SearchListActivity extends ActionBarActivity {

	/**
	 * Kept as the received text so they can be passed on unchanged to the map screen.
	 */
	String radius;
	String type;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.searchListMapButton) {
			Intent intent = new Intent(this, SearchListMapActivity.class);
			intent.putExtra("radius", radius);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		setContentView(R.layout.search_list_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		if (theme == Utils.THEME_DEFAULT)
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		else
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		setSupportActionBar(toolbar);

		radius = getIntent().getExtras().getString("radius");
		type = getIntent().getExtras().getString("type");
		try {
			double latitude = 0.0;
			double longitude = 0.0;
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Only the network provider's last fix is used; if there is none, the search centres
			// on 0,0.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			// radius must parse as a number, such as "500"; otherwise parsing throws and the list
			// is left empty.
			List<Place> places = new GooglePlaces().search(latitude, longitude, Double.parseDouble(radius), type);
			String[] names = new String[places.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = places.get(i).getName();
			((ListView) findViewById(R.id.searchList)).setAdapter(new SearchList(this, names));
		} catch (Exception e) {
			// Any failure in location, network or parsing is printed, and the screen stays without
			// rows.
			System.out.println(e.toString());
		}
	}
}
