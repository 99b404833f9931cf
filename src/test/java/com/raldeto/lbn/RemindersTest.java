package com.raldeto.lbn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.raldeto.lbn.event.LocationNotifyService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

public class RemindersTest extends AppTest {

    static final String EVENTS = "{\"Events\":["
            + "{\"EventId\":\"1\",\"Date\":\"2099-03-05\",\"Time\":\"10:30\",\"Description\":\"Dentist\",\"LocationName\":\"\",\"LocationAddress\":\"\",\"Latitude\":\"0.0\",\"Longitude\":\"0.0\"},"
            + "{\"EventId\":\"2\",\"Date\":\"\",\"Time\":\"\",\"Description\":\"Buy milk\",\"LocationName\":\"Shop\",\"LocationAddress\":\"High St\",\"Latitude\":\"51.5\",\"Longitude\":\"-0.12\"}]}";

    static void start(Intent intent) {
        Robolectric.buildService(LocationNotifyService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void datedEventGetsAnAlarmThatNotifiesAndDeleteRemovesIt() {
        prefs().edit().putString("allEvents", EVENTS).commit();
        Context app = RuntimeEnvironment.getApplication();
        start(new Intent(app, LocationNotifyService.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        start(shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Dentist", posted.extras.getString(Notification.EXTRA_TITLE));

        start(new Intent(app, LocationNotifyService.class).putExtra("delEventId", "1"));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** Records proximity alerts, which Robolectric's LocationManager does not keep. */
    @Implements(LocationManager.class)
    public static class ShadowProximityAlerts extends ShadowLocationManager {
        static final Map<PendingIntent, Float> alerts = new HashMap<>();

        @Implementation
        protected void addProximityAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
            alerts.put(intent, radius);
        }

        @Implementation
        protected void removeProximityAlert(PendingIntent intent) {
            alerts.remove(intent);
        }
    }

    @Test
    @Config(shadows = ShadowProximityAlerts.class)
    public void placedEventGetsAProximityAlertThatNotifiesOnEntering() {
        prefs().edit().putString("allEvents", EVENTS).commit();
        Context app = RuntimeEnvironment.getApplication();
        start(new Intent(app, LocationNotifyService.class).putExtra("updateEventId", "2"));
        assertEquals(1, ShadowProximityAlerts.alerts.size());
        PendingIntent alert = ShadowProximityAlerts.alerts.keySet().iterator().next();
        assertEquals(500f, ShadowProximityAlerts.alerts.get(alert), 0f);
        start(new Intent(shadowOf(alert).getSavedIntent()).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Shop", posted.extras.getString(Notification.EXTRA_TEXT));

        start(new Intent(app, LocationNotifyService.class).putExtra("delEventId", "2"));
        assertEquals(0, ShadowProximityAlerts.alerts.size());
    }
}
