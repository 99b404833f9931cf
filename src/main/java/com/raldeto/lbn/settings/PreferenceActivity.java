/*
 * Lets the user edit a default view, default location and search radius, and posts them to a web
 * service. onCreate fills the fields from intent extras (view index, radius, coordinates) and
 * shows the location text stored in the "MyPref" shared preferences. A place picker result in
 * onActivityResult replaces the location text and coordinates. The save menu item runs
 * savePreference, which stores the location text locally and sends userId, view, coordinates and
 * radius in a background POST whose onPostExecute hands the reply to handleResponse.
 * handleResponse stores view and radius and returns to SettingsActivity, while the back button
 * returns there without saving.
 */
package com.raldeto.lbn.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;

import java.util.ArrayList;
import java.util.List;

public class PreferenceActivity extends ActionBarActivity{
	Spinner spinner;

	EditText defaultLocation;

	private Toolbar toolbar;

	private ImageButton defaultLocationButton;

	EditText defaultRadius;

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to recognise
	 * the picker's reply.
	 */
	int PLACE_PICKER_REQUEST = 1;

	/**
	 * Coordinates stay 0.0 unless an extra or the picker supplies them, and are sent as their
	 * toString form, e.g. "0.0".
	 */
	private Double defaultLatitude = 0.0;

	private Double defaultLongitude = 0.0;

	int pos = 0;

	/**
	 * Position in the spinner list (0 List View, 1 Calender View, 2 Map View). It is set from the
	 * "view" extra, then by the spinner, and sent as "view".
	 */
	int viewIndex = 0;

	/**
	 * Radius from the intent extra; when null the field keeps its "500" default.
	 */
	String rad;

	/**
	 * Text saved under "defaultLocation"; after a pick it is "name,address".
	 */
	String defaultLocationStr = "";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.preference_menu, menu);
		return true;
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the save item is handled here; every item still goes on to the superclass.
		if (id == R.id.savePreferenceBtn){
			savePreference();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.onActivityCreateSetTheme(this);
		int themeId = Utils.themedata();
		setContentView(R.layout.preference_layout);

		// Each extra arrives as a string and is parsed, e.g. "2" gives viewIndex 2, which selects
		// Map View; a non-numeric value throws NumberFormatException.
		if(getIntent().getExtras().getString("view")!=null){
			String viewStr = getIntent().getExtras().getString("view");
			viewIndex = Integer.parseInt(viewStr);
		}

		if (getIntent().getExtras().getString("radius")!=null){
			rad = getIntent().getExtras().getString("radius");
		}

		if (getIntent().getExtras().getString("defaultLatitude")!=null){
			String latitude = getIntent().getExtras().getString("defaultLatitude");
			this.defaultLatitude = Double.parseDouble(latitude);
		}

		if (getIntent().getExtras().getString("defaultLongitude")!=null){
			String longitude = getIntent().getExtras().getString("defaultLongitude");
			this.defaultLongitude = Double.parseDouble(longitude);
		}

		spinner = (Spinner) findViewById(R.id.defaultView);
		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		// The order of these entries defines the index stored and sent as "view".
		categories.add("List View");
		categories.add("Calender View");
		categories.add("Map View");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categories);

		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);

		// Keeps viewIndex in step with the selection, so savePreference sends the latest choice.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				viewIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Starts the spinner on the view passed in, or on List View when no extra was given.
		spinner.setSelection(viewIndex);

		defaultLocation=(EditText)findViewById(R.id.defaultLocation);

		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

		// Only the location text is restored from preferences; the coordinates come from the
		// extras.
		if(pref.getString("defaultLocation",null)!= null)
		{
			defaultLocationStr = pref.getString("defaultLocation",null);
			defaultLocation.setText(defaultLocationStr);
		}

		defaultLocationButton=(ImageButton)findViewById(R.id.defaultLocationButton);

		defaultLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPlace();
			}
		});

		defaultRadius=(EditText)findViewById(R.id.defaultRadius);
		// Shows 500 unless a radius extra was passed.
		defaultRadius.setText("500");
		if(rad!=null) {
			defaultRadius.setText(rad);
		}

		toolbar = (Toolbar) findViewById(R.id.tool_bar); // Attaching the layout to the toolbar object
		if(themeId == Utils.THEME_DEFAULT) {
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		}else {
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		}

		setSupportActionBar(toolbar);
	}

	public void goToSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		// CLEAR_TOP removes the activities above an existing SettingsActivity, and finish closes
		// this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Leaving with the back button discards unsaved edits.
		goToSettings();
	}

	//Method to open the places API, for searching places
	public void pickPlace(){
		try {
			PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
			// The reply comes back through onActivityResult. If either exception is thrown, it is
			// only printed and nothing changes on screen.
			startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
		} catch (GooglePlayServicesNotAvailableException ex) {
			ex.printStackTrace();
		} catch (GooglePlayServicesRepairableException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PLACE_PICKER_REQUEST) {
			if (resultCode == RESULT_OK) {
				Place place = PlacePicker.getPlace(data, this);
				// Formatting with "%s" turns each CharSequence into a String, e.g. name "A" and
				// address "B" give "A,B".
				String plName = String.format("%s", place.getName());
				String plAddr = String.format("%s",place.getAddress());
				defaultLocationStr = plName +","+plAddr;
				defaultLocation.setText(defaultLocationStr);
				// The coordinates are only held in fields until savePreference sends them.
				defaultLatitude = place.getLatLng().latitude;
				defaultLongitude = place.getLatLng().longitude;
			}
		}
	}

	public void showAlertDialog(Context context, String title,
			String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting OK Button
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Showing Alert Message
		alertDialog.show();
	}

	public void savePreference(){
		//Check for internet connection
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		// Without a connection only the dialog appears; nothing is stored or sent.
		if (!isInternetPresent) {
			// No network available, alert message
			showAlertDialog(PreferenceActivity.this, "no network!",
					"please make sure that you are connected to the internet");
		} else{
			String userId="";
			// Reading from SharedPreferences
			SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			// userId stays "" when none is stored.
			if(pref.getString("userId",null)!= null)
			{
				userId = pref.getString("userId",null);
			}
			SharedPreferences.Editor editor = pref.edit();
			// The location text is committed before the request, so it is kept even if the request
			// fails.
			editor.putString("defaultLocation", defaultLocationStr);
			editor.commit(); // commit changes

			LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK,PreferenceActivity.this,"");
            wst.addNameValuePair("userId", userId);
            wst.addNameValuePair("view",String.valueOf(viewIndex));
			wst.addNameValuePair("defaultLatitude",defaultLatitude.toString());
			wst.addNameValuePair("defaultLongitude",defaultLongitude.toString());
			// The radius is sent exactly as typed.
			String radius =defaultRadius.getText().toString();
			wst.addNameValuePair("radius",radius);

			String SERVICE_URL = "https://lbn-service.example:8080/LBNWebService/api/insertPreference";
			// The reply arrives asynchronously through LbnWebService.onPostExecute.
			wst.execute(new String[] { SERVICE_URL });
		}
	}


	/**
	 * Expects a comma-separated reply whose first field is the view and second the radius, e.g.
	 * "2,500" stores view "2" and radius "500". A null reply shows a toast and the screen stays
	 * open.
	 */
	public void handleResponse(String response) {
		if (response!= null) {

			String[] result = response.split(",");

			// save values in SharedPreferences

			SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("view", result[0]);
			editor.putString("radius", result[1]);
			editor.commit();

			Intent intent = new Intent(PreferenceActivity.this,SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		} else if (response == null) {
			Toast.makeText(PreferenceActivity.this, R.string.host_unavaialable,
					Toast.LENGTH_LONG).show();
		}
	}
	/*
	 * Async Task to access the web service
	 */
	private class LbnWebService extends WebServiceTask {

		public LbnWebService(int taskType, Context mContext, String processMessage) {

			super(taskType, mContext, processMessage);
		}


		/**
		 * Overrides with an empty body and does not call super, so nothing runs here before the
		 * request.
		 */
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			// Passes the reply, including null, to handleResponse.
			handleResponse(result);
		}

	}
}
