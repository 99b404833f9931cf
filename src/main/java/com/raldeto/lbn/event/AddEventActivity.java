/*
 * Lets the user create or edit an event from a date, a time, a description and a chosen place,
 * then posts it to a web service. onCreate fills the form from the intent extras and switches to
 * update mode when updateEvent is "true". The date, time and place pickers write into the same
 * fields and location values that addEvent later reads and validates. The request runs through
 * LbnWebService, whose result goes to handleResponse and then handleNotification, which finds the
 * saved event in the returned JSON and starts LocationNotifyService. Leaving the screen goes to
 * the list, calendar or map screen named by the stored "view" preference.
 */
package com.raldeto.lbn.event;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the calendar image, and its onClick always opens
 * the date dialog.
 */
public class AddEventActivity extends ActionBarActivity implements
        View.OnClickListener {
    private EditText eventDate;
    private EditText eventTime;
    private EditText eventDesc;
    private EditText eventLocation;
    /**
     * Set from the extras or from the place picker, and sent unchanged with the event; only
     * locationName is shown in the form.
     */
    private String locationName;
    private String locationAddress;
    /**
     * Boxed coordinates. When no coordinate extra exists, Bundle.getDouble yields 0.0, and
     * addEvent reads "0.0" in both as "no place chosen".
     */
    private Double eventLatitude;
    private Double eventLongitude;
    private String eventTitle;
    /**
     * Request code passed to startActivityForResult in pickPlace and matched again in
     * onActivityResult.
     */
    int PLACE_PICKER_REQUEST = 1;
    /**
     * Starts empty, then takes the userid extra, and addEvent replaces it with a stored userId
     * preference when one exists.
     */
    String userId = "";
    /**
     * Holds "true" in update mode. addEvent then adds eventId and uses the update endpoint, and
     * handleNotification passes updateEventId to the service.
     */
    private String updateEvent;
    private ImageView calImage;
    private ImageView timeImage;
    private ImageView mapImage;
    private Toolbar toolbar;
    TextView calTitle;
    TextView timeTitle;
    TextView mapTitle;

    /**
     * Zero-pads to two digits for the time field, e.g. 7 gives "07" and 12 stays "12".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_event_grid_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The two checks are independent, and the super result is returned for every item, handled
        // or not.
        if (id == R.id.addEventBtn) {
            addEvent();
        }
        if (id == R.id.listViewBtn) {
            listView();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_event_layout);


        Utils.onActivityCreateSetTheme(this);
        int theme = Utils.themedata();

        //toolbar and section titles take the theme colour
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        calTitle = (TextView) findViewById(R.id.calTitle);
        timeTitle = (TextView) findViewById(R.id.timeTitle);
        mapTitle = (TextView) findViewById(R.id.mapTitle);


        // Picks one of two accent colours from the theme value: THEME_DEFAULT gets the first, and
        // any other value gets the second, for the toolbar and all three section titles.
        if (theme == Utils.THEME_DEFAULT) {
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
            calTitle.setTextColor(Color.parseColor("#FF5722"));
            timeTitle.setTextColor(Color.parseColor("#FF5722"));
            mapTitle.setTextColor(Color.parseColor("#FF5722"));

        } else {
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
            calTitle.setTextColor(Color.parseColor("#FF2885B7"));
            timeTitle.setTextColor(Color.parseColor("#FF2885B7"));
            mapTitle.setTextColor(Color.parseColor("#FF2885B7"));
        }


        setSupportActionBar(toolbar);

        //find ImageViews
        calImage = (ImageView) findViewById(R.id.calImage);
        // Today's date seeds the date dialog. showDialog only builds a dialog on its first call
        // for an id, so later openings reuse the same dialog and its last selection.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        // find the Date EditText view
        eventDate = (EditText) findViewById(R.id.eventDate);

        // the calendar image opens the date picker
        calImage.setOnClickListener(this);

        // find the Time EditText view
        eventTime = (EditText) findViewById(R.id.eventTime);

        // find the Description EditText view
        eventDesc = (EditText) findViewById(R.id.eventDesc);

        // find the Location EditText view
        eventLocation = (EditText) findViewById(R.id.eventLocation);

        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle.
        String userid = getIntent().getExtras().getString("userid");
        String eventDate = getIntent().getExtras().getString("eventDate");
        String eventTime = getIntent().getExtras().getString("eventTime");
        String eventDesc = getIntent().getExtras().getString("eventDesc");
        // getDouble returns a primitive, so a missing key gives 0.0 rather than null, and the null
        // checks further down always pass for the coordinates.
        Double eventLatitude = getIntent().getExtras().getDouble(
                "eventLatitude");
        Double eventLongitude = getIntent().getExtras().getDouble(
                "eventLongitude");
        String eventTitle = getIntent().getExtras().getString("eventTitle");
        locationName = getIntent().getExtras().getString("locationName");
        locationAddress = getIntent().getExtras().getString("locationAddress");
        String updateEventStr = getIntent().getExtras().getString(
                "updateEvent");

        // Only the exact string "true" turns on update mode, which changes the title and the
        // endpoint addEvent uses.
        if (updateEventStr != null && updateEventStr.equals("true")) {

            getSupportActionBar().setTitle("Update Event");
            updateEvent = "true";

            // In update mode the coordinates are also looked up as strings. Both must be present
            // to replace the values read by getDouble above, and a non-numeric string makes
            // parseDouble throw.
            String eventLatitudeStr = getIntent().getExtras().getString(
                    "eventLatitude");

            String eventLongitudeStr = getIntent().getExtras().getString(
                    "eventLongitude");

            if (eventLatitudeStr != null && eventLongitudeStr != null) {
                eventLatitude = Double.parseDouble(eventLatitudeStr);
                eventLongitude = Double.parseDouble(eventLongitudeStr);
            }
        }


        if (userid != null) {

            userId = userid;
        }

        // Each extra overwrites its field only when present, so missing values leave the layout's
        // defaults.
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

        // The location field shows the place name, while the address is kept only in
        // locationAddress for sending.
        if (locationName != null) {
            this.eventLocation.setText(locationName);
        }

        // The clock image opens the time dialog through TIME_DIALOG_ID, which onCreateDialog maps
        // to a TimePickerDialog.
        timeImage = (ImageView) findViewById(R.id.timeImage);
        timeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
            }
        });

        //find Map ImageView
        mapImage = (ImageView) findViewById(R.id.mapImage);
        // The map image starts the place picker, and the chosen place comes back through
        // onActivityResult.
        mapImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickPlace();
            }
        });

    }


    /**
     * Returns to the screen chosen by the "view" preference, with "0" as the default when nothing
     * is stored.
     */
    public void eventHome() {

        String view = "0";
        SharedPreferences ev = getApplicationContext().getSharedPreferences(
                "MyPref", MODE_PRIVATE);
        if (ev.getString("view", null) != null) {

            view = ev.getString("view", null);
        }

        // "1" opens CalendarView, "2" opens MapViewActivity and "0" opens EventActivity. Any other
        // stored value starts nothing and leaves this activity open.
        if (view.equals("1")) {

            Intent calIntent = new Intent(AddEventActivity.this,
                    CalendarView.class);
            calIntent.putExtra("allEvents", "");
            // CLEAR_TOP plus finish() drops this form and anything above the target from the back
            // stack.
            calIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(calIntent);
            finish();
        } else if (view.equals("2")) {
            Intent calIntent = new Intent(AddEventActivity.this,
                    MapViewActivity.class);
            calIntent.putExtra("allEvents", "");
            calIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(calIntent);
            finish();
        } else if (view.equals("0")) {

            Intent calIntent = new Intent(AddEventActivity.this,
                    EventActivity.class);
            calIntent.putExtra("allEvents", "");
            calIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(calIntent);
            finish();
        }
    }

    /**
     * Does not call super, so the default back handling is replaced by the transition finish
     * followed by navigation to the home screen from eventHome.
     */
    @Override
    public void onBackPressed() {
        ActivityCompat.finishAfterTransition(this);
        eventHome();

    }

    /**
     * Forwards the original extras to the list-based editor. Text typed here is not forwarded, but
     * the coordinates come from the fields, so a place picked on this screen is carried over.
     */
    public void listView() {

        Intent listViewIntent = new Intent(AddEventActivity.this,
                AddEventListViewActivity.class);

        String userid = getIntent().getExtras().getString("userid");
        String eventDate = getIntent().getExtras().getString("eventDate");
        String eventTime = getIntent().getExtras().getString("eventTime");
        String eventDesc = getIntent().getExtras().getString("eventDesc");
        String eventTitle = getIntent().getExtras().getString("eventTitle");
        String locationName = getIntent().getExtras().getString("locationName");
        String locationAddress = getIntent().getExtras().getString(
                "locationAddress");

        String updateEvent = getIntent().getExtras().getString("updateEvent");
        String eventId = getIntent().getExtras().getString("eventId");

        listViewIntent.putExtra("eventId", eventId);
        listViewIntent.putExtra("userid", userid);
        listViewIntent.putExtra("eventDate", eventDate);
        listViewIntent.putExtra("eventTime", eventTime);
        listViewIntent.putExtra("eventDesc", eventDesc);
        listViewIntent.putExtra("eventLatitude", eventLatitude);
        listViewIntent.putExtra("eventLongitude", eventLongitude);
        listViewIntent.putExtra("eventTitle", eventTitle);
        listViewIntent.putExtra("locationName", locationName);
        listViewIntent.putExtra("locationAddress", locationAddress);
        listViewIntent.putExtra("updateEvent", updateEvent);

        startActivity(listViewIntent);
    }

    public void pickPlace() {
        try {
            String NortheastLongitude = "";
            String NortheastLatitude = "";
            String SouthwestLongitude = "";
            String SouthwestLatitude = "";

            SharedPreferences ev = getApplicationContext()
                    .getSharedPreferences("MyPref", MODE_PRIVATE);
            // Each corner is read separately, and a missing key leaves its string empty.
            if (ev.getString("northeastLongitude", null) != null) {

                NortheastLongitude = ev
                        .getString("northeastLongitude", null);

            }
            if (ev.getString("northeastLatitude", null) != null) {

                NortheastLatitude = ev.getString("northeastLatitude", null);

            }
            if (ev.getString("southwestLongitude", null) != null) {

                SouthwestLongitude = ev
                        .getString("southwestLongitude", null);

            }
            if (ev.getString("southwestLatitude", null) != null) {

                SouthwestLatitude = ev.getString("southwestLatitude", null);

            }

            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

            // The picker bounds are only set when all four corners are stored
            if (!NortheastLongitude.equals("") && !NortheastLatitude.equals("") && !SouthwestLongitude.equals("") && !SouthwestLatitude.equals("")) {

                // LatLngBounds takes the southwest corner first and the northeast corner second,
                // and the picker opens centred on that box.
                LatLngBounds defaultView = new LatLngBounds(new LatLng(Double.parseDouble(SouthwestLatitude), Double.parseDouble(SouthwestLongitude)), new LatLng(Double.parseDouble(NortheastLatitude), Double.parseDouble(NortheastLongitude)));

                builder.setLatLngBounds(defaultView);


            }

            // If Play Services is missing or needs repair, build() throws; the exception is only
            // printed and no picker opens.
            startActivityForResult(builder.build(AddEventActivity.this),
                    PLACE_PICKER_REQUEST);

        } catch (GooglePlayServicesNotAvailableException e) {

            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result from the place picker changes state, so a cancelled pick keeps the
        // previous location.
        if (requestCode == PLACE_PICKER_REQUEST) {

            if (resultCode == RESULT_OK) {

                Place place = PlacePicker.getPlace(data, AddEventActivity.this);

                // String.format turns the CharSequence values from Place into Strings.
                String plName = String.format("%s", place.getName());
                String plAddr = String.format("%s", place.getAddress());
                eventLocation.setText(plName);
                // These replace the coordinates from the extras, so the place chosen last is what
                // addEvent sends.
                eventLatitude = place.getLatLng().latitude;
                eventLongitude = place.getLatLng().longitude;
                locationName = plName;
                locationAddress = plAddr;

            }
        }
    }

    /**
     * Validates the form, showing a toast for each failed check. It returns early on unparsable
     * date or time text and otherwise collects failures in inputStr. The request is posted only
     * when every check passes and a connection is available.
     */
    public void addEvent() {

        boolean inputStr = true;
        String eventDateStr = eventDate.getText().toString();
        String eventTimeStr = eventTime.getText().toString();
        String eventDescStr = eventDesc.getText().toString();

        // String forms of the coordinates, so an unset location compares as "0.0".
        String lat = eventLatitude.toString();
        String lon = eventLongitude.toString();

        if (!eventDateStr.equals("")) {
            try {
                int day;
                int month;
                String year;

                // The date picker writes "d / m / yyyy" with spaces around the slashes; splitting
                // on "/" leaves those spaces, which trim() removes.
                if (eventDateStr.contains("/")) {

                    String[] eventDateArr = eventDateStr.split("/");

                    day = Integer.parseInt(eventDateArr[0].trim());
                    // Converts to the 0-based Calendar month, e.g. a typed 13 becomes 12 and fails
                    // the month > 11 check.
                    month = Integer.parseInt(eventDateArr[1].trim()) - 1;
                    year = eventDateArr[2].trim();

                    // Only upper bounds and a four-character year are checked, so any day up to 31
                    // passes for any month.
                    if (day > 31 || month > 11 || year.length() != 4) {

                        Toast.makeText(AddEventActivity.this, R.string.date_check,
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                } else if (eventDateStr.contains("-")) {
                    // Year-first text such as the yyyy-MM-dd form: year, then month, then day.
                    String[] eventDateArr = eventDateStr.split("-");

                    year = eventDateArr[0].trim();
                    month = Integer.parseInt(eventDateArr[1].trim()) - 1;
                    day = Integer.parseInt(eventDateArr[2].trim());

                    if (day > 31 || month > 11 || year.length() != 4) {

                        Toast.makeText(AddEventActivity.this, R.string.date_check,
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                }

            } catch (Exception ex) {
                // Any parse failure, including a missing part that makes the array index fail,
                // shows the same date message and stops.
                Toast.makeText(AddEventActivity.this, R.string.date_check,
                        Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (!eventTimeStr.equals("")) {
            int hour;
            int min;

            try {
                // Expects "H:M" with or without zero padding; anything after the minutes, such as
                // seconds, is ignored.
                String[] eventTimeArr = eventTimeStr.split(":");

                hour = Integer.parseInt(eventTimeArr[0]);
                min = Integer.parseInt(eventTimeArr[1]);

                if (hour > 23 || min > 59) {

                    Toast.makeText(AddEventActivity.this, R.string.time_check,
                            Toast.LENGTH_LONG).show();
                    return;
                }

            } catch (Exception ex) {
                Toast.makeText(AddEventActivity.this, R.string.time_check,
                        Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Rejects a form where nothing is entered at all: no date, no time, both coordinates at
        // 0.0 and an empty location.
        String eventLoc = eventLocation.getText().toString();
        if (eventDateStr.equals("") && eventTimeStr.equals("")
                && lat.equals("0.0") && lon.equals("0.0")
                && eventLoc.equals("")) {
            Toast.makeText(AddEventActivity.this, R.string.input_check,
                    Toast.LENGTH_LONG).show();

            inputStr = false;
        } else if (eventDescStr.equals("")) {

            // Reached only when something was entered, since the description is required on its
            // own.
            Toast.makeText(AddEventActivity.this, R.string.event_desc,
                    Toast.LENGTH_LONG).show();

            inputStr = false;
        }

        // With both a date and a time, the event must not be in the past.
        if (!eventDateStr.equals("") && !eventTimeStr.equals("")) {
            Calendar cal = Calendar.getInstance();

            if (eventDateStr.contains("/")) {
                String[] eventDateArr = eventDateStr.split("/");

                cal.set(Calendar.DAY_OF_MONTH,
                        Integer.parseInt(eventDateArr[0].trim()));
                cal.set(Calendar.MONTH,
                        Integer.parseInt(eventDateArr[1].trim()) - 1);
                cal.set(Calendar.YEAR, Integer.parseInt(eventDateArr[2].trim()));

            } else if (eventDateStr.contains("-")) {
                String[] eventDateArr = eventDateStr.split("-");

                cal.set(Calendar.YEAR, Integer.parseInt(eventDateArr[0].trim()));
                cal.set(Calendar.MONTH,
                        Integer.parseInt(eventDateArr[1].trim()) - 1);
                cal.set(Calendar.DAY_OF_MONTH,
                        Integer.parseInt(eventDateArr[2].trim()));

            }

            String[] eventTimeArr = eventTimeStr.split(":");

            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(eventTimeArr[0]));
            cal.set(Calendar.MINUTE, Integer.parseInt(eventTimeArr[1]));

            // cal keeps the seconds and milliseconds from its creation, which comes just before
            // calObj. Choosing the current minute therefore compares as earlier and is rejected.
            Calendar calObj = Calendar.getInstance();

            if (cal.compareTo(calObj) < 0) {

                inputStr = false;
                Toast.makeText(AddEventActivity.this, R.string.date_time_check,
                        Toast.LENGTH_LONG).show();
            }

        }

        // A date without a time is compared with the time of day unchanged. cal is created before
        // calObj, so choosing today always compares as less than or equal and is rejected; only
        // later days pass.
        if (!eventDateStr.equals("") && eventTimeStr.equals("")) {
            Calendar cal = Calendar.getInstance();
            if (eventDateStr.contains("/")) {
                String[] eventDateArr = eventDateStr.split("/");

                cal.set(Calendar.DAY_OF_MONTH,
                        Integer.parseInt(eventDateArr[0].trim()));
                cal.set(Calendar.MONTH,
                        Integer.parseInt(eventDateArr[1].trim()) - 1);
                cal.set(Calendar.YEAR, Integer.parseInt(eventDateArr[2].trim()));
            } else if (eventDateStr.contains("-")) {
                String[] eventDateArr = eventDateStr.split("-");

                cal.set(Calendar.YEAR, Integer.parseInt(eventDateArr[0].trim()));
                cal.set(Calendar.MONTH,
                        Integer.parseInt(eventDateArr[1].trim()) - 1);
                cal.set(Calendar.DAY_OF_MONTH,
                        Integer.parseInt(eventDateArr[2].trim()));
            }

            Calendar calObj = Calendar.getInstance();
            if (cal.compareTo(calObj) < 0) {

                inputStr = false;
                Toast.makeText(AddEventActivity.this, R.string.date_time_check,
                        Toast.LENGTH_LONG).show();
            } else if (cal.compareTo(calObj) == 0) {

                inputStr = false;
                Toast.makeText(AddEventActivity.this, R.string.date_time_check,
                        Toast.LENGTH_LONG).show();
            }

        }

        // Reached only when no check above cleared the flag.
        if (inputStr) {

            SharedPreferences preferences = getApplicationContext()
                    .getSharedPreferences("MyPref", MODE_PRIVATE);
            // A stored userId takes precedence over the one from the extras.
            if (preferences.getString("userId", null) != null) {
                userId = preferences.getString("userId", null);
            }

            ConnectionDetector cd = new ConnectionDetector(
                    getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            // Without a connection only a dialog is shown, and nothing is queued for later.
            if (!isInternetPresent) {

                showAlertDialog(AddEventActivity.this, "no network!",
                        "please make sure that you are connected to the internet");

            } else {

                try {
                    // Empty process message. The POST result comes back through
                    // LbnWebService.onPostExecute into handleResponse.
                    LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK,
                            this, "");
                    wst.addNameValuePair("userid", userId);

                    wst.addNameValuePair("eventDate", eventDateStr);
                    wst.addNameValuePair("eventTime", eventTimeStr);
                    wst.addNameValuePair("eventDesc", eventDescStr);
                    wst.addNameValuePair("eventLatitude",
                            eventLatitude.toString());
                    wst.addNameValuePair("eventLongitude",
                            eventLongitude.toString());
                    wst.addNameValuePair("eventTitle", eventDescStr);

                    wst.addNameValuePair("locationName", locationName);
                    wst.addNameValuePair("locationAddress", locationAddress);

                    String SERVICE_URL = "";
                    // Update mode adds the eventId from the original extras and targets the update
                    // endpoint, and a new event goes to the insert endpoint.
                    if (updateEvent != null && updateEvent.equals("true")) {

                        String eventId = getIntent().getExtras().getString(
                                "eventId");

                        wst.addNameValuePair("eventId", eventId);
                        SERVICE_URL = "https://events-service.example:8080/LBNWebService/api/updateEvent";
                    } else {

                        SERVICE_URL = "https://events-service.example:8080/LBNWebService/api/insertEvent";
                    }
                    // The only argument is the endpoint URL.
                    wst.execute(new String[]{SERVICE_URL});

                } catch (Exception ex) {

                    // Errors while building or starting the request are only printed, so the user
                    // sees no message.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The OK listener does nothing, because AlertDialog buttons dismiss the dialog by themselves.
     */
    public void showAlertDialog(Context context, String title, String message) {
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
     * Looks for the event just saved in the server's response and, if it is found, stores the full
     * response and starts LocationNotifyService. A match needs all five values to be equal as
     * strings.
     */
    private void handleNotification(String allEvents) {

        String eventDateStr = eventDate.getText().toString();
        String eventTimeStr = eventTime.getText().toString();
        String eventDescStr = eventDesc.getText().toString();
        // Double.toString text, e.g. 12.5 gives "12.5", so the server's Latitude and Longitude
        // strings must use the same form to match.
        String eventLatitudeStr = eventLatitude.toString();
        String eventLongitudeStr = eventLongitude.toString();

        try {

            JSONObject allEventsObj = new JSONObject(allEvents);

            // The response must be an object with an "Events" array whose entries carry the Date,
            // Time, Description, Longitude, Latitude and EventId strings.
            JSONArray events = (JSONArray) allEventsObj.get("Events");

            for (int i = 0; i < events.length(); i++) {

                String date = (String) ((JSONObject) events.get(i)).get("Date");
                String time = (String) ((JSONObject) events.get(i)).get("Time");
                String description = (String) ((JSONObject) events.get(i))
                        .get("Description");
                String longitude = (String) ((JSONObject) events.get(i))
                        .get("Longitude");
                String latitude = (String) ((JSONObject) events.get(i))
                        .get("Latitude");
                String eventIdStr = (String) ((JSONObject) events.get(i))
                        .get("EventId");

                // The first pattern matches the picker text "d / m / yyyy", and the second matches
                // year-first text.
                SimpleDateFormat sdf = new SimpleDateFormat("dd / M / yyyy");
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                String sqlDateStr = "";

                if (eventDateStr.contains("/")) {
                    Date parsed = sdf.parse(eventDateStr);
                    // java.sql.Date.toString gives yyyy-mm-dd, which is the form compared with
                    // each event's Date.
                    java.sql.Date sql = new java.sql.Date(parsed.getTime());
                    sqlDateStr = sql.toString();

                } else if (eventDateStr.contains("-")) {
                    Date parsed = sdf1.parse(eventDateStr);
                    java.sql.Date sql = new java.sql.Date(parsed.getTime());
                    sqlDateStr = sql.toString();

                }
                // The time is compared as typed, so "9:05" does not match a server value of
                // "09:05".
                if (eventLatitudeStr.equals(latitude)
                        && eventLongitudeStr.equals(longitude)
                        && eventDescStr.equals(description)
                        && eventTimeStr.equals(time)
                        && sqlDateStr.equals(date)) {

                    Intent intentObj = new Intent(AddEventActivity.this,
                            LocationNotifyService.class);

                    SharedPreferences preferences = getApplicationContext()
                            .getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The whole response, not just the matching event, is saved under "allEvents"
                    // before the service starts.
                    editor.putString("allEvents", allEvents);

                    editor.commit();

                    // Only in update mode does the service receive the matched event's id.
                    if (updateEvent != null && updateEvent.equals("true")) {
                        intentObj.putExtra("updateEventId", eventIdStr);
                    }
                    // The service starts once for each matching entry, so duplicates in the
                    // response start it more than once.
                    startService(intentObj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes the web request's result to handleResponse.
     */
    private class LbnWebService extends WebServiceTask {

        public LbnWebService(int taskType, Context mContext, String processMessage) {
            super(taskType, mContext, processMessage);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        /**
         * Left empty without calling super, so nothing runs before the request here.
         */
        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * A null result means no reply from the server; any other result counts as success.
     */
    public void handleResponse(String response) {

        if (response != null) {

            handleNotification(response);

            // No CLEAR_TOP and no finish() here, so this form stays on the back stack beneath the
            // event list.
            Intent intent = new Intent(AddEventActivity.this, EventActivity.class);
            intent.putExtra("allEvents", "");
            startActivity(intent);
        } else if (response == null) {
            Toast.makeText(AddEventActivity.this, R.string.host_unavaialable,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Date dialog seed values from onCreate; month is 0-based as Calendar returns it.
     */
    private Calendar cal;
    private int day;
    private int month;
    private int year;

    @Override
    public void onClick(View v) {

        // Id 0 is not TIME_DIALOG_ID, so onCreateDialog falls to its default branch and builds the
        // date picker.
        showDialog(0);

    }

    /**
     * Dialog id for the time picker; every other id gives the date picker.
     */
    static final int TIME_DIALOG_ID = 999;
    /**
     * These start at 0, so the time dialog first opens at midnight, and onTimeSet updates them
     * after each pick.
     */
    private int hour;
    private int minute;

    /**
     * The false flag selects the 12-hour picker view, while the text written to the field is still
     * 24-hour "HH:mm".
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:

                return new TimePickerDialog(this, timePickerListener, hour,
                        minute, false);

            default:
                return new DatePickerDialog(this, datePickerListener, year,
                        month, day);
        }

    }

    /**
     * Stores the pick and writes it padded, e.g. hour 9 and minute 5 become "09:05", which
     * addEvent splits on ":".
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;

            // set the chosen time into the time field
            eventTime.setText(new StringBuilder().append(pad(hour))
                    .append(":").append(pad(minute)));

        }
    };

    /**
     * Writes "d / m / yyyy" with spaces, which addEvent trims and handleNotification parses with
     * "dd / M / yyyy". For example, selectedMonth 0 is written as 1.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // called when a date is chosen in the dialog; month is 0 based so add 1
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            eventDate.setText(selectedDay + " / " + (selectedMonth + 1)
                    + " / " + selectedYear);
        }
    };


}
