/*
 * Lets the user create a new event or edit an existing one through a form of date, time,
 * description and place, then posts it to a web service. onCreate fills the form from intent
 * extras, and the date, time and place pickers write back into the same fields and members.
 * addEvent validates those values and, if they pass and a network is present, sends them through
 * LbnWebService. The response comes back via handleResponse and handleNotification, which find the
 * saved event in the returned list and start a location notification service for it before opening
 * the event list.
 */
package com.raldeto.lbn.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEventListViewActivity extends ActionBarActivity implements
		OnClickListener {

	/**
	 * Request code that ties the PlacePicker result in onActivityResult back to the call made in
	 * pickPlace.
	 */
	int PLACE_PICKER_REQUEST = 1;
	/**
	 * Starts from the "userid" extra, but addEvent replaces it with the stored "userId" preference
	 * whenever that preference is set.
	 */
	String userId = "";
	private String eventTitle;
	private String locationName;
	private String locationAddress;
	/**
	 * Boxed coordinates taken from the extras or the place picker; addEvent and handleNotification
	 * call toString on them and compare the text against "0.0" and server strings.
	 */
	private Double eventLongitude;
	private Double eventLatitude;
	private EditText eventDate;
	private EditText eventTime;
	private EditText eventDesc;
	private EditText eventLocation;
	private ImageView timeImage;
	private ImageView mapImage;
	/**
	 * Holds "true" only when the activity was opened to edit an event; it selects the update
	 * endpoint and the updateEventId extra.
	 */
	private String updateEvent;
	private ImageView calImage;
	private Calendar cal;
	private int day;
	private int month;
	private int year;
	/**
	 * Feed the time picker's starting value; they stay at 0 until the first pick, so the first
	 * dialog opens at 00:00.
	 */
	private int hour;
	private int minute;
	/**
	 * Dialog id for the time picker; any other id passed to showDialog opens the date picker
	 * instead (see onCreateDialog).
	 */
	static final int TIME_DIALOG_ID = 999;
	private Toolbar toolbar;
	TextView calTitle;
	TextView timeTitle;
	TextView mapTitle;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.add_event_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two checks are independent, and every item still reaches the superclass handler
		// afterwards.
		int id = item.getItemId();
		if (id == R.id.addEventBtn) {
			addEvent();
		}
		if (id == R.id.gridViewBtn) {
			gridView();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_event_list_layout);
		// The theme is applied after setContentView, and themedata then picks the accent colour
		// used for the toolbar and the three section titles.
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		calTitle=(TextView)findViewById(R.id.calTitle);
		timeTitle=(TextView)findViewById(R.id.timeTitle);
		mapTitle=(TextView)findViewById(R.id.mapTitle);
		if (theme == Utils.THEME_DEFAULT) {
			toolbar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#FF5722")));
			calTitle.setTextColor(Color.parseColor("#FF5722"));
			timeTitle.setTextColor(Color.parseColor("#FF5722"));
			mapTitle.setTextColor(Color.parseColor("#FF5722"));
		} else {
			toolbar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#FF2885B7")));
			calTitle.setTextColor(Color.parseColor("#FF2885B7"));
			timeTitle.setTextColor(Color.parseColor("#FF2885B7"));
			mapTitle.setTextColor(Color.parseColor("#FF2885B7"));
		}
		setSupportActionBar(toolbar);
		calImage = (ImageView) findViewById(R.id.calImage);
		// Today's date seeds the date picker dialog built in onCreateDialog.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);

		eventDate = (EditText) findViewById(R.id.eventDate);
		// The activity itself is the calendar icon's listener, so its onClick opens dialog 0, the
		// date picker.
		calImage.setOnClickListener(this);
		eventTime = (EditText) findViewById(R.id.eventTime);
		eventDesc = (EditText) findViewById(R.id.eventDesc);
		eventLocation = (EditText) findViewById(R.id.eventLocation);

		// The local variables shadow the fields of the same names, which is why the copies below
		// use this. to reach the views and members.
		String userid = getIntent().getExtras().getString("userid");
		String eventDate = getIntent().getExtras().getString("eventDate");
		String eventTime = getIntent().getExtras().getString("eventTime");
		String eventDesc = getIntent().getExtras().getString("eventDesc");
		// Bundle.getDouble returns 0.0 when the key is missing, so after boxing these values are
		// never null and a new event starts at 0.0, 0.0.
		Double eventLatitude = getIntent().getExtras()
				.getDouble("eventLatitude");
		Double eventLongitude = getIntent().getExtras().getDouble(
				"eventLongitude");
		String eventTitle = getIntent().getExtras().getString("eventTitle");
		locationName = getIntent().getExtras().getString("locationName");
		locationAddress = getIntent().getExtras().getString("locationAddress");
		String updateEvent = getIntent().getExtras().getString("updateEvent");
		if ((updateEvent != null) && (updateEvent.equals("true"))) {
			getSupportActionBar().setTitle("Update Event");
			this.updateEvent = "true";
			// In edit mode the coordinates arrive as strings, which getDouble above cannot read,
			// so they are parsed here and override the 0.0 defaults.
			String eventLatitudeStr = getIntent().getExtras().getString(
					"eventLatitude");
			String eventLongitudeStr = getIntent().getExtras().getString(
					"eventLongitude");
			if ((eventLatitudeStr != null) && (eventLongitudeStr != null)) {
				eventLatitude = Double.parseDouble(eventLatitudeStr);
				eventLongitude = Double.parseDouble(eventLongitudeStr);
			}
		}
		if (userid != null) {
			userId = userid;
		}

		if (eventDate != null) {
			this.eventDate.setText(eventDate);
		}
		if (eventTime != null) {
			this.eventTime.setText(eventTime);
		}
		if (eventDesc != null) {
			this.eventDesc.setText(eventDesc);
		}
		if (eventLatitude != null) {
			this.eventLatitude = eventLatitude;
		}
		if (eventLongitude != null) {
			this.eventLongitude = eventLongitude;
		}
		if (eventTitle != null) {
			this.eventTitle = eventTitle;
		}
		if (locationName != null) {
			this.eventLocation.setText(locationName);
		}

		timeImage = (ImageView) findViewById(R.id.timeImage);
		timeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
		mapImage = (ImageView) findViewById(R.id.mapImage);
		mapImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pickPlace();

			}
		});

	}

	public void gridView() {
		// Hands the untouched incoming extras, not the current form contents, to the grid-style
		// add screen, so edits made here are not carried over.
		Intent intent = new Intent(this, AddEventActivity.class);
		String userid = getIntent().getExtras().getString("userid");
		String eventDate = getIntent().getExtras().getString("eventDate");
		String eventTime = getIntent().getExtras().getString("eventTime");
		String eventDesc = getIntent().getExtras().getString("eventDesc");
		Double eventLatitude = getIntent().getExtras()
				.getDouble("eventLatitude");
		Double eventLongitude = getIntent().getExtras().getDouble(
				"eventLongitude");
		String eventTitle = getIntent().getExtras().getString("eventTitle");
		String locationName = getIntent().getExtras().getString("locationName");
		String locationAddress = getIntent().getExtras().getString(
				"locationAddress");
		String updateEvent = getIntent().getExtras().getString("updateEvent");
		intent.putExtra("userid", userid);
		intent.putExtra("eventDate", eventDate);
		intent.putExtra("eventTime", eventTime);
		intent.putExtra("eventDesc", eventDesc);
		intent.putExtra("eventLatitude", eventLatitude);
		intent.putExtra("eventLongitude", eventLongitude);
		intent.putExtra("eventTitle", eventTitle);
		intent.putExtra("locationName", locationName);
		intent.putExtra("locationAddress", locationAddress);
		intent.putExtra("updateEvent", updateEvent);
		intent.putExtra("eventId", getIntent().getExtras().getString("eventId"));
		startActivity(intent);
	}

	/**
	 * Picks the home screen from the stored "view" preference: "1" opens the calendar, "2" the
	 * map, and "0" or no stored value the event list. Any other stored value starts nothing and
	 * leaves this activity open. CLEAR_TOP together with finish removes this form from the back
	 * stack.
	 */
	public void eventHome() {
		String view = "0";
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		if (pref.getString("view", null) != null) {
			view = pref.getString("view", null);
		}
		if (view.equals("1")) {
			Intent intent = new Intent(this, CalendarView.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		} else if (view.equals("2")) {
			Intent intent = new Intent(this, MapViewActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (view.equals("0")) {
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}

	}

	@Override
	public void onBackPressed() {
		// Back always goes through eventHome instead of the default pop, so the user lands on
		// their preferred view.
		eventHome();
	}

	public void pickPlace() {
		// Reads four stored corner coordinates, defaulting each missing one to an empty string.
		try {
			String northeastLongitudeStr = "";
			String northeastLatitudeStr = "";
			String southwestLongitudeStr = "";
			String southwestLatitudeStr = "";
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPref", MODE_PRIVATE);
			if (pref.getString("northeastLongitude", null) != null) {
				northeastLongitudeStr = pref.getString("northeastLongitude",
						null);
			}
			if (pref.getString("northeastLatitude", null) != null) {
				northeastLatitudeStr = pref.getString("northeastLatitude", null);
			}
			if (pref.getString("southwestLongitude", null) != null) {
				southwestLongitudeStr = pref
						.getString("southwestLongitude", null);
			}
			if (pref.getString("southwestLatitude", null) != null) {
				southwestLatitudeStr = pref.getString("southwestLatitude", null);
			}

			PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
			// The initial map bounds are set only when all four corners are stored; otherwise the
			// picker opens at its own default view.
			if (!northeastLongitudeStr.equals("")
					&& !northeastLatitudeStr.equals("")
					&& !southwestLongitudeStr.equals("")
					&& !southwestLatitudeStr.equals("")) {
				// LatLngBounds takes the southwest corner first, then the northeast corner.
				LatLngBounds defaultView = new LatLngBounds(new LatLng(
						Double.parseDouble(southwestLatitudeStr),
						Double.parseDouble(southwestLongitudeStr)),
						new LatLng(Double.parseDouble(northeastLatitudeStr),
								Double.parseDouble(northeastLongitudeStr)));
				builder.setLatLngBounds(defaultView);
			}
			startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PLACE_PICKER_REQUEST
				&& resultCode == Activity.RESULT_OK) {
			// A picked place replaces the displayed name, the coordinates and the stored name and
			// address together, so the request built in addEvent stays consistent.
			Place place = PlacePicker.getPlace(data, this);
			String plName = String.format("%s", place.getName());
			String plAddr = String.format("%s", place.getAddress());
			this.eventLocation.setText(plName);
			this.eventLatitude = place.getLatLng().latitude;
			this.eventLongitude = place.getLatLng().longitude;
			this.locationName = plName;
			this.locationAddress = plAddr;
		}

	}

	public void addEvent() {
		// Validates the form in stages; each parse or range failure shows a toast and returns at
		// once. The later checks only clear inputStr, and the request is sent only when inputStr
		// is still true at the end.
		String eventDateStr = this.eventDate.getText().toString();
		String eventTimeStr = this.eventTime.getText().toString();
		String eventDescStr = this.eventDesc.getText().toString();
		// Read before validation because the "nothing entered" check compares these strings with
		// "0.0", the default set up in onCreate.
		String lat = this.eventLatitude.toString();
		String lon = this.eventLongitude.toString();
		boolean inputStr = false;
		if (!eventDateStr.equals("")) {
			try {
				// The date picker writes day / month / year with spaces, hence the trim. For the
				// parts 7, 4 and a four-digit year, the month index becomes 3 and passes. A
				// two-digit year is rejected by the length check.
				if (eventDateStr.contains("/")) {
					String[] eventDateArr = eventDateStr.split("/");
					int day = Integer.parseInt(eventDateArr[0].trim());
					int month = Integer.parseInt(eventDateArr[1].trim()) - 1;
					String year = eventDateArr[2].trim();
					if (day > 31 || month > 11 || year.length() != 4) {
						Toast.makeText(AddEventListViewActivity.this,
								R.string.date_check, Toast.LENGTH_LONG).show();
						return;
					}

				} else if (eventDateStr.contains("-")) {
					// The dash form is read as year-month-day, which is the order used when an
					// existing event's date comes back from the server.
					String[] eventDateArr = eventDateStr.split("-");
					String year = eventDateArr[0].trim();
					int month = Integer.parseInt(eventDateArr[1].trim()) - 1;
					int day = Integer.parseInt(eventDateArr[2].trim());
					if (day > 31 || month > 11 || year.length() != 4) {
						Toast.makeText(AddEventListViewActivity.this,
								R.string.date_check, Toast.LENGTH_LONG).show();
						return;
					}

				}

			} catch (Exception e) {
				Toast.makeText(AddEventListViewActivity.this,
						R.string.date_check, Toast.LENGTH_LONG).show();
				return;
			}

		}
		if (!eventTimeStr.equals("")) {
			try {
				// Expects H:MM text as written by the time picker. For example, "14:05" gives 14
				// and 5 and passes, while "24:00" fails the hour check.
				String[] eventTimeArr = eventTimeStr.split(":");
				int hour = Integer.parseInt(eventTimeArr[0]);
				int min = Integer.parseInt(eventTimeArr[1]);
				if (hour > 23 || min > 59) {
					Toast.makeText(AddEventListViewActivity.this,
							R.string.time_check, Toast.LENGTH_LONG).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(AddEventListViewActivity.this,
						R.string.time_check, Toast.LENGTH_LONG).show();
				return;
			}

		}
		String eventLoc = this.eventLocation.getText().toString();
		// Rejects a form with no date, no time, no coordinates and no location text. Otherwise a
		// description is the one field that is always required.
		if (eventDateStr.equals("") && eventTimeStr.equals("")
				&& lat.equals("0.0") && lon.equals("0.0")
				&& eventLoc.equals("")) {
			Toast.makeText(AddEventListViewActivity.this, R.string.input_check,
					Toast.LENGTH_LONG).show();
		} else if (eventDescStr.equals("")) {
			Toast.makeText(AddEventListViewActivity.this, R.string.event_desc,
					Toast.LENGTH_LONG).show();
		} else {
			inputStr = true;
		}

		if (!eventDateStr.equals("") && !eventTimeStr.equals("")) {
			// Starts from now and overwrites the date, hour and minute. Seconds and milliseconds
			// stay at the current values, so a time equal to the current minute compares as past.
			Calendar calendar = Calendar.getInstance();
			if (eventDateStr.contains("/")) {
				String[] eventDateArr = eventDateStr.split("/");
				calendar.set(Calendar.DAY_OF_MONTH,
						Integer.parseInt(eventDateArr[0].trim()));
				calendar.set(Calendar.MONTH,
						Integer.parseInt(eventDateArr[1].trim()) - 1);
				calendar.set(Calendar.YEAR,
						Integer.parseInt(eventDateArr[2].trim()));
			} else if (eventDateStr.contains("-")) {
				String[] eventDateArr = eventDateStr.split("-");
				calendar.set(Calendar.YEAR,
						Integer.parseInt(eventDateArr[0].trim()));
				calendar.set(Calendar.MONTH,
						Integer.parseInt(eventDateArr[1].trim()) - 1);
				calendar.set(Calendar.DAY_OF_MONTH,
						Integer.parseInt(eventDateArr[2].trim()));

			}

			String[] eventTimeArr = eventTimeStr.split(":");
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(eventTimeArr[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(eventTimeArr[1]));
			Calendar calendar1 = Calendar.getInstance();
			// compareTo below zero means the chosen moment is earlier than now.
			if (calendar.compareTo(calendar1) < 0) {
				inputStr = false;
				Toast.makeText(AddEventListViewActivity.this,
						R.string.date_time_check, Toast.LENGTH_LONG).show();
			}
		}

		if (!eventDateStr.equals("") && eventTimeStr.equals("")) {
			// With no time given, the current time of day is kept. This calendar is built before
			// calendar1, so a date of today is never later than now and is rejected through one of
			// the two branches below. Any later day passes.
			Calendar calendar = Calendar.getInstance();
			if (eventDateStr.contains("/")) {
				String[] eventDateArr = eventDateStr.split("/");
				calendar.set(Calendar.DAY_OF_MONTH,
						Integer.parseInt(eventDateArr[0].trim()));
				calendar.set(Calendar.MONTH,
						Integer.parseInt(eventDateArr[1].trim()) - 1);
				calendar.set(Calendar.YEAR,
						Integer.parseInt(eventDateArr[2].trim()));
			} else if (eventDateStr.contains("-")) {
				String[] eventDateArr = eventDateStr.split("-");
				calendar.set(Calendar.YEAR,
						Integer.parseInt(eventDateArr[0].trim()));
				calendar.set(Calendar.MONTH,
						Integer.parseInt(eventDateArr[1].trim()) - 1);
				calendar.set(Calendar.DAY_OF_MONTH,
						Integer.parseInt(eventDateArr[2].trim()));

			}
			Calendar calendar1 = Calendar.getInstance();
			if (calendar.compareTo(calendar1) < 0) {
				inputStr = false;
				Toast.makeText(AddEventListViewActivity.this,
						R.string.date_time_check, Toast.LENGTH_LONG).show();
			} else if (calendar.compareTo(calendar1) == 0) {
				inputStr = false;
				Toast.makeText(AddEventListViewActivity.this,
						R.string.date_time_check, Toast.LENGTH_LONG).show();
			}
		}

		if (inputStr) {

			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPref", MODE_PRIVATE);
			// A stored user id takes precedence over the one from the intent.
			if (pref.getString("userId", null) != null) {
				userId = pref.getString("userId", null);
			}
			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());
			Boolean isInternetPresent = cd.isConnectingToInternet();
			if (!isInternetPresent) {
				showAlertDialog(AddEventListViewActivity.this, "no network!",
						"please make sure that you are connected to the internet");
			} else {
				try {
					LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK,
							AddEventListViewActivity.this, "");
					wst.addNameValuePair("userid", this.userId);
					wst.addNameValuePair("eventDate", eventDateStr);
					wst.addNameValuePair("eventTime", eventTimeStr);
					wst.addNameValuePair("eventDesc", eventDescStr);
					wst.addNameValuePair("eventLatitude",
							this.eventLatitude.toString());
					wst.addNameValuePair("eventLongitude",
							this.eventLongitude.toString());
					// The description is also sent as the title; the eventTitle field read in
					// onCreate is not used in the request.
					wst.addNameValuePair("eventTitle", eventDescStr);
					wst.addNameValuePair("locationName", locationName);
					wst.addNameValuePair("locationAddress",
							this.locationAddress);
					String SERVICE_URL = "";
					// Edit mode adds the original eventId and targets updateEvent; otherwise the
					// same fields go to insertEvent.
					if ((this.updateEvent != null)
							&& (this.updateEvent.equals("true"))) {
						String eventId = getIntent().getExtras().getString(
								"eventId");
						wst.addNameValuePair("eventId", eventId);
						SERVICE_URL = "https://www.eventserver.example:8080/LBNWebService/api/updateEvent";
					} else {
						SERVICE_URL = "https://www.eventserver.example:8080/LBNWebService/api/insertEvent";

					}
					// Runs asynchronously; the result arrives in LbnWebService.onPostExecute and
					// then handleResponse.
					wst.execute(new String[] { SERVICE_URL });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	public void showAlertDialog(Context context, String title, String message) {
		// A plain informational dialog whose OK button only dismisses it.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertDialog.show();

	}

	/**
	 * Binds the shared web service task to this screen by sending the result to handleResponse,
	 * and overrides the pre-execute hook to do nothing.
	 */
	private class LbnWebService extends WebServiceTask {

		public LbnWebService(int taskType, Context mContext, String processMessage) {
			super(taskType, mContext, processMessage);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		@Override
		protected void onPreExecute() {

		}

	}

	/**
	 * Finds the saved event in the server's "Events" array by matching latitude, longitude,
	 * description, time and date text against the form. Each match stores the full response under
	 * "allEvents" and starts LocationNotifyService. A JSON or date parse error stops the scan and
	 * only prints the trace.
	 */
	private void handleNotification(String allEvents) {
		String eventDateStr = this.eventDate.getText().toString();
		String eventTimeStr = this.eventTime.getText().toString();
		String eventDescStr = this.eventDesc.getText().toString();
		String eventLatitudeStr = this.eventLatitude.toString();
		String eventLongitudeStr = this.eventLongitude.toString();
		try {
			JSONObject allEventsObj = new JSONObject(allEvents);
			JSONArray events = (JSONArray) allEventsObj.get("Events");
			for (int i = 0; i < events.length(); i++) {
				String date = (String) (((JSONObject) events.get(i)))
						.get("Date");
				String time = (String) (((JSONObject) events.get(i)))
						.get("Time");
				String description = (String) (((JSONObject) events.get(i)))
						.get("Description");
				String longitude = (String) (((JSONObject) events.get(i)))
						.get("Longitude");
				String latitude = (String) (((JSONObject) events.get(i)))
						.get("Latitude");
				String eventId = (String) (((JSONObject) events.get(i)))
						.get("EventId");
				// Converts the form date to java.sql.Date text (yyyy-MM-dd), so that it can be
				// compared with the server's "Date" field. For example, "7 / 4 / 2030" and
				// "2030-04-07" become the same string.
				SimpleDateFormat sdf = new SimpleDateFormat("dd / M / yyyy");
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				String sqlDateStr = "";
				if (eventDateStr.contains("/")) {
					java.util.Date utilDate = sdf.parse(eventDateStr);
					java.sql.Date sqlDate = new java.sql.Date(
							utilDate.getTime());
					sqlDateStr = sqlDate.toString();
				} else if (eventDateStr.contains("-")) {
					java.util.Date utilDate = sdf1.parse(eventDateStr);
					java.sql.Date sqlDate = new java.sql.Date(
							utilDate.getTime());
					sqlDateStr = sqlDate.toString();

				}
				// Coordinates are compared as text, so the server must return them in the same
				// form that Double.toString produces here.
				if (eventLatitudeStr.equals(latitude)
						&& eventLongitudeStr.equals(longitude)
						&& eventDescStr.equals(description)
						&& eventTimeStr.equals(time)
						&& sqlDateStr.equals(date)) {
					Intent intentObj = new Intent(AddEventListViewActivity.this,
							LocationNotifyService.class);
					SharedPreferences pref = getApplicationContext()
							.getSharedPreferences("MyPref", MODE_PRIVATE);
					Editor editor = pref.edit();
					editor.putString("allEvents", allEvents);
					editor.commit();
					if ((this.updateEvent != null)
							&& (this.updateEvent.equals("true"))) {
						// In edit mode the service also receives the id of the event that changed.
						intentObj.putExtra("updateEventId", eventId);
					}

					startService(intentObj);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

	}

	public void handleResponse(String response) {

		// A null result shows the host-unavailable toast and keeps the form open. Any other
		// result, even one the JSON parse rejects, opens the event list.
		if (response != null) {
			this.handleNotification(response);
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("allEvents", "");
			startActivity(intent);

		} else if (response == null) {
			Toast.makeText(this, R.string.host_unavaialable, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Registered only on the calendar icon; id 0 reaches the default branch of onCreateDialog.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Every id except TIME_DIALOG_ID falls to this branch and gets a date picker seeded with
		// today's date from onCreate.
		default:
			dialog = new DatePickerDialog(this, datePickerListener, year,
					month, day);
			break;
		case TIME_DIALOG_ID:
			// false requests a 12-hour picker, but the listener still writes 24-hour text, which
			// is the range addEvent checks.
			dialog = new TimePickerDialog(this, timePickerListener, hour,
					minute, false);
			break;
		}
		return dialog;

	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			// Writes HH:MM with zero padding; for example, 9 and 5 become "09:05".
			eventTime.setText(new StringBuilder().append(pad(hour)).append(":")
					.append(pad(minute)));
		}
	};
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// selectedMonth is zero-based, so one is added. The spaced slash form written here is
			// the one addEvent and handleNotification parse.
			eventDate.setText(selectedDay + " / " + (selectedMonth + 1) + " / "
					+ selectedYear);
		}
	};

	/**
	 * Left-pads single digits to two characters; for example, 7 becomes "07" and 12 stays "12". A
	 * negative value would also get a leading zero.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

}
