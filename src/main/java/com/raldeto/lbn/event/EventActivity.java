/*
 * Shows the events for the user id stored in preferences, in a grid or a list, and lets the user
 * filter, open, add and delete them. onCreate chooses the data source from the starting intent. It
 * either renders a JSON string it was given, or sends a POST request whose reply passes through
 * LbnWebService into handleResponse, then loadEvents, then getEvents. The field events holds the
 * full list from the last load; searchEvents filters it by name and date with no network call,
 * while switching views or clearing the filters fetches again from the server. layoutView, set by
 * gridView and listView, decides which widget getEvents fills. The theme, the user id and the raw
 * event JSON are kept in the "MyPref" preferences.
 */
package com.raldeto.lbn.event;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.settings.SettingsActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends ActionBarActivity  implements View.OnClickListener
{
	/**
	 * Full event list from the most recent load. searchEvents filters from this, so only
	 * loadEvents replaces it; filtered results are never stored here.
	 */
	JSONArray events = new JSONArray();
	private Toolbar toolbar;
	private Menu menu;
	GridView grid;
	ListView list;
	/**
	 * Set in onCreate when the intent says "LoginFlow"; it makes handleResponse also pass the list
	 * to the notification service.
	 */
	boolean loginFlow = false;
	/**
	 * "GridView" selects the grid branch in getEvents. Any other value, including the empty string
	 * that listView sets, selects the list branch.
	 */
	String layoutView = "GridView";
	CustomList adapter;
	LinearLayout eventLinearLayout;
	EditText searchEventDate;
	EditText searchEventName;
	/**
	 * Current name and date filters. searchDate is year-month-day with the month and day
	 * zero-padded, so it can be compared exactly with event "Date" values.
	 */
	String searchText = "";
	String searchDate = "";
	ImageButton calButton;
	static final int TIME_DIALOG_ID = 999;
	/**
	 * Date the picker opens on, taken as today when onCreate runs; month is zero-based, as
	 * Calendar returns it.
	 */
	private int year;
	private int month;
	private int day;
	private Calendar cal;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu items for use in the action bar
		getMenuInflater().inflate(R.menu.event_menu, menu);
		// Keeps the menu so gridView and listView can toggle its buttons later. The screen always
		// starts in grid mode, with the list button shown as the way to switch. This relies on
		// onCreate having already assigned list and grid.
		this.menu = menu;
		layoutView = "GridView";
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(false);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(true);
		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The checks are independent, but item ids are distinct, so at most one action runs; the
		// item is still passed to the superclass.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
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
		if (id == R.id.gridViewButton)
		{
			gridView();
		}
		if (id == R.id.listViewButton)
		{
			listView();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is read from preferences, defaulting to Utils.THEME_DEFAULT, and applied
		// before setContentView so the inflated layout can use it.
		int themeid = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getInt("theme", Utils.THEME_DEFAULT);
		Utils.setTheme(themeid);
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		setContentView(R.layout.event_layout);
		String allEvents ="";
		// Expects the starting intent to carry extras. An absent or empty "allEvents" means fetch
		// from the server; "LoginFlow" means fetch and later hand the list to notifications; any
		// other value is taken as event JSON and rendered without a request.
		if (getIntent().getExtras().getString("allEvents") != null)
		{
			allEvents = getIntent().getExtras().getString("allEvents");
		}
		if ((allEvents == null) || (allEvents.equals("")))
		{
			getEventList();
		}
		else if (allEvents.equals("LoginFlow"))
		{
			loginFlow = true;
			getEventList();
		}
		else
			loadEvents(allEvents);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		if (theme == Utils.THEME_DEFAULT)
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		else
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));

		eventLinearLayout = (LinearLayout) findViewById(R.id.eventLinearLayout);
		// The toolbar and the header layout get the same background: one colour for the default
		// theme and another for every other theme.
		if (theme == Utils.THEME_DEFAULT)
		{
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
			eventLinearLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		}
		else
		{
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
			eventLinearLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		}
		calButton = (ImageButton) findViewById(R.id.calButton);
		cal=Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		searchEventDate = (EditText) findViewById(R.id.searchEventDate);
		// With the key listener removed the field can't be typed into, so it changes only through
		// the date picker.
		searchEventDate.setKeyListener(null);
		calButton.setOnClickListener(this);

		searchEventName = (EditText) findViewById(R.id.searchEventName);
		searchEventName.addTextChangedListener(new TextWatcher()
		{
			@Override

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override

			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// When user changed the Text
				searchText = searchEventName.getText().toString();
				// Each change of the name reruns the local filter together with the current date
				// filter, so typing never triggers a request.
				searchEvents(searchText, searchDate);
			}

			@Override

			public void afterTextChanged(Editable arg0) {
			}
		});
		// Looked up here so onCreateOptionsMenu, gridView and listView can toggle their
		// visibility.
		list = (ListView) findViewById(R.id.list);
		grid = (GridView) findViewById(R.id.grid);
		setSupportActionBar(toolbar);
	}

	/**
	 * Takes a View so it has the form of a click handler; it only delegates to clearEvent.
	 */
	public void clearEventData(View view)
	{
		clearEvent();
	}

	@Override
	public void onClick(View v)
	{
		// Only calButton registers this listener, so every click opens the date picker. showDialog
		// caches the dialog per id, so onCreateDialog runs only on first use.
		showDialog(0);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored; the picker starts on the date captured in onCreate.
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener
	= new DatePickerDialog.OnDateSetListener() {

		// called when a date is picked
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// selectedMonth is zero-based. For example, picking day 3 of month index 2 displays "3
			// / 3 / year" and stores a searchDate ending in "-03-03".
			searchEventDate.setText(selectedDay + " / " + (selectedMonth + 1) + " / " + selectedYear);
			searchDate = String.format("%d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay);
			searchEvents(searchText, searchDate);
		}
	};
	public void clearEvent()
	{
		// searchDate is cleared before the name field so that any search the field's watcher
		// triggers sees no date filter. The fetch that follows replaces events with the server's
		// current list.
		searchDate = "";
		searchEventName.setText("");
		searchEventDate.setText("Select Date");
		getEventList();
	}

	public void searchEvents(String searchText, String dateSearch)
	{
		try
		{
			JSONArray eventsArr = new JSONArray();
			// Four cases, by which filters are set: both must match, name only, date only, or
			// neither, which copies every event. The name match is a case-sensitive substring test
			// on Description or LocationName, so "Park" matches "City Park" but not "city park".
			// The date must equal searchDate exactly.
			for(int i = 0; i < events.length(); i++)
			{
				// Every event needs string Description, LocationName and Date. A missing key
				// throws JSONException, which ends the whole search at the catch and leaves the
				// previous display in place.
				String description = (String) ((JSONObject)events.get(i)).get("Description");
				String locationName = (String) ((JSONObject)events.get(i)).get("LocationName");
				String eventDate = (String) ((JSONObject)events.get(i)).get("Date");
				if (!searchText.equals("") && !dateSearch.equals(""))
				{
					if ((description.contains(searchText) || locationName.contains(searchText)) && eventDate.equals(dateSearch))
					{
						JSONObject eventVal = (JSONObject)events.get(i);
						eventsArr.put(eventVal);
					}
				}
				else if (!searchText.equals("") && dateSearch.equals(""))
				{
					if (description.contains(searchText) || locationName.contains(searchText))
					{
						JSONObject eventVal = (JSONObject)events.get(i);
						eventsArr.put(eventVal);
					}
				}
				else if (searchText.equals("") && !dateSearch.equals(""))
				{
					if (eventDate.equals(dateSearch))
					{
						JSONObject eventVal = (JSONObject)events.get(i);
						eventsArr.put(eventVal);
					}
				}
				else if (searchText.equals("") && dateSearch.equals(""))
				{
					JSONObject eventVal = (JSONObject)events.get(i);
					eventsArr.put(eventVal);
				}
			}
			// The filtered array is rendered but not stored in events, so the next search again
			// starts from the full list.
			getEvents(eventsArr);
		}
		catch (JSONException ex)
		{
			System.out.println(ex);
		}
	}

	public void settingsView()
	{
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	public void addEvent()
	{
		Intent intent = new Intent(this, AddEventActivity.class);
		// Empty strings, zero coordinates and an empty updateEvent, unlike the "true" and the real
		// values sent when an existing item is tapped.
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

	@Override
	public void onBackPressed()
	{
		finish();
	}

	public void searchPlaces()
	{
		try
		{
			// Opens place search only when a connection is detected. Any exception here is caught
			// and dropped, so the tap then does nothing.
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			// Check if Internet present
			Boolean isInternetPresent = cd.isConnectingToInternet();
			if (!isInternetPresent)
			{
				showAlertDialog(EventActivity.this, "no network!", "please make sure that you are connected to the internet");
			}
			else
			{
				Intent intent = new Intent(this, SearchPlacesActivity.class);
				startActivity(intent);
			}
		}
		catch (Exception ex)
		{

		}
	}
	public void gridView()
	{
		// Clears both filters, swaps the visible widget and menu buttons, then fetches again so
		// the grid is built with grid-sized icons; listView mirrors this for the list.
		searchDate = "";
		searchEventDate.setText("Select Date");
		searchEventName.setText("");
		layoutView = "GridView";
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(false);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(true);
		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
		getEventList();
	}

	public void listView()
	{
		searchDate = "";
		searchEventDate.setText("Select Date");
		searchEventName.setText("");
		// An empty layoutView makes getEvents take its list branch.
		layoutView = "";
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(true);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(false);
		list.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
		getEventList();
	}
	public void showAlertDialog(Context context, String title, String message)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// The OK listener is empty; the dialog's own button handling closes it.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		alertDialog.show();
	}
	public void getEventList()
	{
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// Check if Internet present
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent)
		{
			showAlertDialog(EventActivity.this, "no network!", "please make sure that you are connected to the internet");
		}
		else
		{
			String userId = "";
			SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			// Falls back to an empty user id when none is stored; the request is still sent.
			if (pref.getString("userId", null) != null)
			{
				userId = pref.getString("userId", null);
			}
			LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, this,"");
			wst.addNameValuePair("userid", userId);
			final String SERVICE_URL = "https://lbn-host.example:8080/LBNWebService/api/eventList";
			// The reply reaches handleResponse through LbnWebService.onPostExecute, the same path
			// deleteEvent's reply takes.
			wst.execute(new String[] {SERVICE_URL});
		}
	}

	public void handleResponse(String response)
	{
		// A null reply shows the host-unavailable toast. A reply containing "Error" anywhere is
		// parsed as an object whose "Error" array's first element holds a "Message" to show. Every
		// other reply is treated as event JSON.
		if (response != null)
		{
			if (response.contains("Error"))
			{
				try
				{
					// Before the message is shown, the list widget gets a fresh CustomList whose
					// arrays have one unfilled slot per entry in events.
					String[] eventDesc = new String[events.length()];
					String[] eventDetail = new String[events.length()];
					Bitmap[] eventImage = new Bitmap[events.length()];
					adapter = new CustomList(this, eventDesc, eventDetail, eventImage);
					list = (ListView)findViewById(R.id.list);
					list.setAdapter(adapter);
					String message = (String) ((JSONObject)((JSONArray)new JSONObject(response).get("Error")).get(0)).get("Message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				} catch (JSONException JE)
				{
					System.out.println(JE.toString());
				}
			}
			else
			{
				loadEvents(response);
				// Only in the login flow is the list also passed to the notification service.
				if (loginFlow == true)
				{
					handleNotification(response);
				}
			}
		}
		else if (response == null)
		{
			Toast.makeText(this, R.string.host_unavaialable, Toast.LENGTH_LONG).show();
		}
	}

	public void getEvents(JSONArray eventsArray)
	{
		String[] eventDesc;
		String[] eventDetail;
		Bitmap[] eventImage;
		// Shared-element transition name used when opening an event from either view.
		final String transitionName = getString(R.string.transition);
		// Both branches build the same data by the same rules. They differ only in icon size (128
		// versus 64 drawables) and in which widget and adapter receive the data.
		if (layoutView.equals("GridView"))
		{
			final JSONArray eventsArr = eventsArray;
			// Three parallel arrays indexed like eventsArr, so an adapter position is also the
			// index into eventsArr used by the click listeners, even when eventsArr is a filtered
			// subset.
			eventDesc = new String[eventsArr.length()];
			eventDetail = new String[eventsArr.length()];
			eventImage = new Bitmap[eventsArr.length()];
			for (int i = 0;i < eventsArr.length(); i++)
			{
				try
				{
					// get throws JSONException if a key is absent. That entry then keeps null text
					// and a null image, and the loop moves on to the next event.
					String date = (String) ((JSONObject) eventsArr.get(i)).get("Date");
					String time = (String) ((JSONObject) eventsArr.get(i)).get("Time");
					String description = (String) ((JSONObject) eventsArr.get(i)).get("Description");
					eventDesc[i] = description;
					String locationAddress = (String) ((JSONObject) eventsArr.get(i)).get("LocationAddress");
					String locationName = (String) ((JSONObject) eventsArr.get(i)).get("LocationName");
					String eventStr = "";
					// Icon priority is map if LocationName is set, otherwise calendar if Date is
					// set, otherwise clock if only Time is set; with none of them the image stays
					// null. For example, Date "D", Time "T" and LocationName "Central City Park"
					// give the text "D T\nCentral City..." with the map icon.
					if ((date != null) && (!date.equals("")))
					{
						eventImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cal_128);
						eventStr = date + " ";
					}
					if ((time != null) && (!time.equals("")))
					{
						if ((date == null) || (date.equals("")))
							eventImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_time_128);
						eventStr += time;
					}
					if ((locationName != null) && (!locationName.equals("")))
					{
						eventImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_128);
						String locationNameDisplay = "";
						if (locationName.length() > 0)
						{
							// Shows at most the first two whitespace-separated words: "Central
							// City Park" becomes "Central City...", while "Library" becomes
							// "Library " with no ellipsis.
							String[] locationNameStr = locationName.split("\\s+");
							locationNameDisplay = locationNameStr[0] + " ";
							if (locationNameStr.length >= 2)
								locationNameDisplay = locationNameDisplay + locationNameStr[1] + "...";
						}
						if (eventStr.length() > 0)
							eventStr += "\n" + locationNameDisplay;
						else
							eventStr += locationNameDisplay;
					}
					eventDetail[i] = eventStr;
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			GridAdapter gridAdapter = new GridAdapter(this, eventDesc, eventDetail, eventImage);
			GridView gridList = (GridView)findViewById(R.id.grid);
			gridList.setAdapter(gridAdapter);
			gridList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
				{
					try
					{
						// Tapping an item opens AddEventActivity with updateEvent "true" and that
						// event's fields, using the tapped view as the shared element of the
						// transition.
						String updateDate = (String) ((JSONObject)eventsArr.get(position)).get("Date");
						String updateTime = (String) ((JSONObject)eventsArr.get(position)).get("Time");
						String updateDesc = (String) ((JSONObject)eventsArr.get(position)).get("Description");
						String lat = (String) ((JSONObject)eventsArr.get(position)).get("Latitude");
						String lon = (String) ((JSONObject)eventsArr.get(position)).get("Longitude");
						String eventId = (String) ((JSONObject)eventsArr.get(position)).get("EventId");
						String locationName = (String) ((JSONObject)eventsArr.get(position)).get("LocationName");
						String locationAddress = (String) ((JSONObject)eventsArr.get(position)).get("LocationAddress");
						String userId = "";
						SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
						if (pref.getString("userId", null) != null)
						{
							userId = pref.getString("userId", null);
						}
						Intent intent = new Intent(EventActivity.this, AddEventActivity.class);
						intent.putExtra("updateEvent", "true");
						intent.putExtra("userid", userId);
						intent.putExtra("eventDate", updateDate);
						intent.putExtra("eventTime", updateTime);
						intent.putExtra("eventDesc", updateDesc);
						// The coordinate extras change type: they are a String when the event has
						// a value and a double 0.0 when it is empty, so the receiver must accept
						// both.
						if (!lat.equals(""))
							intent.putExtra("eventLatitude", lat);
						else
							intent.putExtra("eventLatitude", 0.0);
						if (!lon.equals(""))
							intent.putExtra("eventLongitude", lon);
						else
							intent.putExtra("eventLongitude", 0.0);
						intent.putExtra("eventId", eventId);
						intent.putExtra("locationName", locationName);
						intent.putExtra("locationAddress", locationAddress);
						ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(EventActivity.this, view, transitionName);
						ActivityCompat.startActivity(EventActivity.this, intent, options.toBundle());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
			gridList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Copied into a final local so the inner dialog listener can read the
					// position. Returning true consumes the long press, so no normal click
					// follows.
					final int indx = position;
					try {
						String eventDescDel = (String) ((JSONObject) eventsArr.get(position)).get("Description");
						AlertDialog alertDialog = new AlertDialog.Builder(EventActivity.this).create();
						alertDialog.setTitle("Delete Event");
						alertDialog.setMessage("Do you want to delete event " + eventDescDel);
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									try
									{
										// The delete runs only after OK is pressed, using the
										// EventId at the long-pressed position.
										String eventId = (String) ((JSONObject) eventsArr.get(indx)).get("EventId");
										deleteEvent(eventId);
									} catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							});

						alertDialog.show();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					return true;
				}
			});
		}
		else
		{
			// Same as the grid branch, but with 64-size icons and a CustomList kept in the adapter
			// field and set on the list widget.
			final JSONArray eventsArr = eventsArray;
			eventDesc = new String[eventsArr.length()];
			eventDetail = new String[eventsArr.length()];
			eventImage = new Bitmap[eventsArr.length()];
			for (int i = 0; i < eventsArr.length(); i++)
			{
				try
				{
					String date = (String) ((JSONObject) eventsArr.get(i)).get("Date");
					String time = (String) ((JSONObject) eventsArr.get(i)).get("Time");
					String description = (String) ((JSONObject) eventsArr.get(i)).get("Description");
					eventDesc[i] = description;
					String locationAddress = (String) ((JSONObject) eventsArr.get(i)).get("LocationAddress");
					String locationName = (String) ((JSONObject) eventsArr.get(i)).get("LocationName");
					String eventStr = "";
					if ((date != null) && (!date.equals("")))
					{
						eventImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cal_64);
						eventStr = date + " ";
					}
					if ((time != null) && (!time.equals("")))
					{
						if ((date == null) || (date.equals("")))
							eventImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_time_64);
						eventStr += time;
					}
					if ((locationName != null) && (!locationName.equals("")))
					{
						eventImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_64);
						String locationNameDisplay = "";
						if (locationName.length() > 0)
						{
							String[] locationNameStr = locationName.split("\\s+");
							locationNameDisplay = locationNameStr[0] + " ";
							if (locationNameStr.length >= 2)
								locationNameDisplay = locationNameDisplay + locationNameStr[1] + "...";
						}
						if (eventStr.length() > 0)
							eventStr += "\n" + locationNameDisplay;
						else
							eventStr += locationNameDisplay;
					}
					eventDetail[i] = eventStr;
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			adapter = new CustomList(this, eventDesc, eventDetail, eventImage);
			list = (ListView)findViewById(R.id.list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
				{
					try
					{
						String updateDate = (String) ((JSONObject)eventsArr.get(position)).get("Date");
						String updateTime = (String) ((JSONObject)eventsArr.get(position)).get("Time");
						String updateDesc = (String) ((JSONObject)eventsArr.get(position)).get("Description");
						String lat = (String) ((JSONObject)eventsArr.get(position)).get("Latitude");
						String lon = (String) ((JSONObject)eventsArr.get(position)).get("Longitude");
						String eventId = (String) ((JSONObject)eventsArr.get(position)).get("EventId");
						String locationName = (String) ((JSONObject)eventsArr.get(position)).get("LocationName");
						String locationAddress = (String) ((JSONObject)eventsArr.get(position)).get("LocationAddress");
						String userId = "";
						SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
						if (pref.getString("userId", null) != null)
						{
							userId = pref.getString("userId", null);
						}
						Intent intent = new Intent(EventActivity.this, AddEventActivity.class);
						intent.putExtra("updateEvent", "true");
						intent.putExtra("userid", userId);
						intent.putExtra("eventDate", updateDate);
						intent.putExtra("eventTime", updateTime);
						intent.putExtra("eventDesc", updateDesc);
						if (!lat.equals(""))
							intent.putExtra("eventLatitude", lat);
						else
							intent.putExtra("eventLatitude", 0.0);
						if (!lon.equals(""))
							intent.putExtra("eventLongitude", lon);
						else
							intent.putExtra("eventLongitude", 0.0);
						intent.putExtra("eventId", eventId);
						intent.putExtra("locationName", locationName);
						intent.putExtra("locationAddress", locationAddress);
						ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(EventActivity.this, view, transitionName);
						ActivityCompat.startActivity(EventActivity.this, intent, options.toBundle());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
			// Same delete confirmation as in the grid branch, bound to the list.
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					final int indx = position;
					try {
						String eventDescDel = (String) ((JSONObject) eventsArr.get(position)).get("Description");
						AlertDialog alertDialog = new AlertDialog.Builder(EventActivity.this).create();
						alertDialog.setTitle("Delete Event");
						alertDialog.setMessage("Do you want to delete event " + eventDescDel);
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try
									{
										String eventId = (String) ((JSONObject) eventsArr.get(indx)).get("EventId");
										deleteEvent(eventId);
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							});

						alertDialog.show();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					return true;
				}
			});
		}
	}

	public void loadEvents(String allEvents)
	{
		// Null or empty input is ignored, and events stays unchanged.
		if ((allEvents != null) && (!allEvents.equals("")))
		{
			try
			{
				SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// The raw string is saved under "allEvents" before parsing, so it is stored even
				// if reading "Events" then fails.
				editor.putString("allEvents", allEvents);
				editor.commit();
				// Replaces the list that searchEvents filters; the reply must be an object with an
				// "Events" array.
				events = (JSONArray) new JSONObject(allEvents).get("Events");
				getEvents(events);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void deleteEvent(String eventId)
	{
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// Check if Internet present
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent)
		{
			showAlertDialog(EventActivity.this, "no network!", "please make sure that you are connected to the internet");
		}
		else
		{
			SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			// deleting earlier notification
			Intent intentObj = new Intent(this, LocationNotifyService.class);
			intentObj.putExtra("delEventId", eventId);
			// The service is told before the server request is sent, so it runs whether or not the
			// delete later succeeds.
			startService(intentObj);
			String userId = "";
			if (pref.getString("userId", null) != null) {
				userId = pref.getString("userId", null);
			}
			// The reply goes to handleResponse, the same path as a list reply, so it is shown as
			// an error or rendered as event JSON.
			LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, this, "");
			wst.addNameValuePair("userid", userId);
			wst.addNameValuePair("eventid", eventId);
			final String SERVICE_URL = "https://lbn-host.example:8080/LBNWebService/api/deleteEvent";
			wst.execute(new String[]{SERVICE_URL});
		}
	}
	private void handleNotification(String allEvents)
	{
		// Used only in the login flow. It stores the reply again under "allEvents" and starts the
		// notification service with no extras, unlike the delete path, which passes delEventId.
		if ((allEvents != null) && (!allEvents.equals("")))
		{
			Intent intentObj = new Intent(this, LocationNotifyService.class);
			SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("allEvents", allEvents);
			editor.commit();
			startService(intentObj);
		}
	}
	/**
	 * Async Task to access the web service
	 */
	private class LbnWebService extends WebServiceTask
	{
		/**
		 * Passes the task type, the context and the process message, which the callers here always
		 * give as an empty string, to WebServiceTask.
		 */
		public LbnWebService(int taskType, Context mContext,String processMessage)
		{
			super(taskType, mContext, processMessage);
		}
		/**
		 * An empty override with no super call, so the base class's pre-request step does not run.
		 */
		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected void onPostExecute(String result)
		{
			// Routes every reply, from a list request or a delete, to the enclosing activity's
			// handleResponse.
			handleResponse(result);
		}

	}

}
