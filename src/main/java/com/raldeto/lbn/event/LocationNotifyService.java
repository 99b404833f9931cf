/*
 * Schedules, cancels and delivers event reminders inside onStartCommand, stopping after each start
 * has been handled. Scheduling reads the saved event list; for each selected event it cancels the
 * old reminders before creating new ones. Both reminder kinds are PendingIntents that restart this
 * same service carrying the event's text. Requests are told apart by their extras: a fired
 * reminder carries notifyDesc, a removal carries delEventId, and anything else reschedules.
 * Cancelling works because reminder builds the same component and request code for a given event
 * and kind.
 */
package com.raldeto.lbn.event;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;

import com.raldeto.lbn.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event reminders. Started with no extras it sets a reminder for every event in the "allEvents"
 * preference; "updateEventId" replaces one event's reminders and "delEventId" removes them. A
 * dated event gets an alarm at its date and time, a placed one a proximity alert of the "radius"
 * preference. When either fires, this service is started with the event's description and place
 * and posts a notification.
 */
public class LocationNotifyService extends Service {

	/**
	 * Notification channel id; on Android O and later the channel is created before each
	 * notification is posted.
	 */
	static final String CHANNEL = "events";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null && intent.hasExtra("notifyDesc")) {
				// Alarms carry no KEY_PROXIMITY_ENTERING extra, so the default of true lets them
				// notify; a proximity exit gives false and is ignored.
				if (intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, true))
					notifyEvent(intent.getStringExtra("notifyEventId"), intent.getStringExtra("notifyDesc"),
							intent.getStringExtra("notifyPlace"));
			} else if (intent != null && intent.hasExtra("delEventId")) {
				cancel(intent.getStringExtra("delEventId"));
			} else {
				// With no updateEventId every saved event is rescheduled; with one, only the event
				// whose EventId matches.
				String updateEventId = intent == null ? null : intent.getStringExtra("updateEventId");
				SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
				// A missing allEvents preference is read as an empty list, so nothing is
				// scheduled.
				JSONArray events = new JSONObject(pref.getString("allEvents", "{\"Events\":[]}")).getJSONArray("Events");
				for (int i = 0; i < events.length(); i++) {
					JSONObject event = events.getJSONObject(i);
					if (updateEventId == null || updateEventId.equals(event.getString("EventId"))) {
						cancel(event.getString("EventId"));
						schedule(event, pref);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		stopSelf(startId);
		// If the process is killed the service is not restarted, but reminders already registered
		// stay with the alarm and location services.
		return START_NOT_STICKY;
	}

	private PendingIntent reminder(String eventId, int kind, JSONObject event) {
		Intent intent = new Intent(this, LocationNotifyService.class);
		intent.putExtra("notifyEventId", eventId);
		if (event != null) {
			intent.putExtra("notifyDesc", event.optString("Description"));
			intent.putExtra("notifyPlace", event.optString("LocationName"));
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT
				| (kind == 0 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_MUTABLE);
		// The request code keeps the two kinds apart: an event whose id hashes to 7 uses 14 for
		// its alarm and 15 for its proximity alert. Extras are not part of PendingIntent matching,
		// so cancel finds these intents without the event.
		return PendingIntent.getService(this, eventId.hashCode() * 2 + kind, intent, flags);
	}

	private void schedule(JSONObject event, SharedPreferences pref) throws JSONException {
		String eventId = event.getString("EventId");
		String date = event.optString("Date");
		if (!date.equals("")) {
			String time = event.optString("Time");
			try {
				// An empty time defaults to midnight; the text is parsed in the device's default
				// time zone.
				Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + (time.equals("") ? "00:00" : time));
				// Times already in the past are skipped, so an old event sets no alarm.
				if (when.getTime() > System.currentTimeMillis())
					((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
							when.getTime(), reminder(eventId, 0, event));
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		}
		String lat = event.optString("Latitude");
		String lon = event.optString("Longitude");
		double latitude = lat.equals("") ? 0.0 : Double.parseDouble(lat);
		double longitude = lon.equals("") ? 0.0 : Double.parseDouble(lon);
		// Coordinates of 0 on both axes mean no place was set.
		if (latitude != 0.0 || longitude != 0.0) {
			String radius = pref.getString("radius", null);
			// A missing radius or "0" falls back to 500 metres; an expiration of -1 keeps the
			// alert until it is removed.
			float meters = radius == null || radius.equals("0") ? 500 : Float.parseFloat(radius);
			try {
				((LocationManager) getSystemService(Context.LOCATION_SERVICE)).addProximityAlert(latitude, longitude,
						meters, -1, reminder(eventId, 1, event));
			} catch (SecurityException e) {
				System.out.println(e.toString());
			}
		}
	}

	private void cancel(String eventId) {
		// Builds matching PendingIntents only to cancel them, with the service and on the intents
		// themselves, so a later schedule starts fresh.
		PendingIntent alarm = reminder(eventId, 0, null);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
		alarm.cancel();
		PendingIntent proximity = reminder(eventId, 1, null);
		try {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeProximityAlert(proximity);
		} catch (SecurityException e) {
			System.out.println(e.toString());
		}
		proximity.cancel();
	}

	private void notifyEvent(String eventId, String description, String place) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Events", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = new Intent(this, EventActivity.class);
		open.putExtra("allEvents", "");
		builder.setSmallIcon(R.drawable.icon_cal_64).setContentTitle(description).setContentText(place)
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The notification id comes from the event id, so a second reminder for the same event
		// replaces the first.
		manager.notify(eventId.hashCode(), builder.build());
	}
}
