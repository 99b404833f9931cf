/*
 * Shows a calendar with the events of the chosen day listed beneath it. onCreate sets today as
 * selectedDate and posts the stored user id to the event-list endpoint. The reply comes back
 * through LbnWebService.onPostExecute into handleResponse, which stores the "Events" array and
 * calls showDay. Each date change in the calendar updates selectedDate and calls showDay again,
 * which filters the stored array without making a new request. The options menu opens the
 * add-event, place-search and settings screens.
 */
package com.raldeto.lbn.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Config;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The user's events on a calendar; the events of the picked day are listed below it. */
public class CalendarView extends ActionBarActivity {

	/**
	 * Starts empty, so showDay lists nothing until a reply has been parsed.
	 */
	JSONArray events = new JSONArray();
	/**
	 * Always in dateOf's yyyy-MM-dd form, compared as text with each event's Date field.
	 */
	String selectedDate;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.addImageButton) {
			Intent intent = new Intent(this, AddEventActivity.class);
			// The add screen is given blank or zero values for every extra it is sent.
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
		if (id == R.id.searchPlacesImageButton)
			startActivity(new Intent(this, SearchPlacesActivity.class));
		if (id == R.id.settingsImageButton)
			startActivity(new Intent(this, SettingsActivity.class));
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		setContentView(R.layout.calendar_view_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		// The toolbar colour is picked according to the current theme.
		if (theme == Utils.THEME_DEFAULT)
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		else
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		setSupportActionBar(toolbar);

		// The list starts out showing today's events, before any date is picked.
		Calendar today = Calendar.getInstance();
		selectedDate = dateOf(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		android.widget.CalendarView calendar = (android.widget.CalendarView) findViewById(R.id.calendarView);
		calendar.setOnDateChangeListener(new android.widget.CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
				selectedDate = dateOf(year, month, dayOfMonth);
				showDay();
			}
		});

		// Falls back to an empty user id if none is saved; the request still goes out with an
		// empty userid field.
		String userId = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getString("userId", "");
		LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, this, "");
		wst.addNameValuePair("userid", userId);
		wst.execute(new String[] { Config.LBN_WS_URL + Config.EVENT_LIST });
	}

	static String dateOf(int year, int month, int day) {
		// Calendar months are zero-based, hence the +1; month 0 becomes 01 and day 5 becomes 05,
		// zero-padded to match the server's Date text. Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
	}

	public void handleResponse(String response) {
		// Null means the host was unreachable or the server returned an error status; a toast is
		// shown and the current list stays as it is.
		if (response == null) {
			Toast.makeText(this, R.string.host_unavaialable, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			events = new JSONObject(response).getJSONArray("Events");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDay();
	}

	/** Lists the events dated selectedDate, with their time and place. */
	void showDay() {
		List<String> desc = new ArrayList<String>();
		List<String> detail = new ArrayList<String>();
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.optJSONObject(i);
			// An event with no Date never matches, because optString gives "".
			if (selectedDate.equals(event.optString("Date"))) {
				desc.add(event.optString("Description"));
				// trim drops the separating space when Time or LocationName is empty: a time of ""
				// and a place of "Park" gives "Park".
				detail.add((event.optString("Time") + " " + event.optString("LocationName")).trim());
			}
		}
		Bitmap[] images = new Bitmap[desc.size()];
		// One icon bitmap is decoded and shared by every row.
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cal_64);
		for (int i = 0; i < images.length; i++)
			images[i] = icon;
		((ListView) findViewById(R.id.list)).setAdapter(new CustomList(this, desc.toArray(new String[0]),
				detail.toArray(new String[0]), images));
	}

	/**
	 * Ties the task's reply to this activity; onPostExecute runs on the main thread, so
	 * handleResponse may touch views.
	 */
	private class LbnWebService extends WebServiceTask {
		public LbnWebService(int taskType, Context mContext, String processMessage) {
			super(taskType, mContext, processMessage);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}
	}
}
