/*
 * Drives the event screens through Robolectric as a guest user: each test starts from the event
 * list reached from the guest-account screen, adds events through the add form, and then checks
 * the stored "allEvents" preference text, the grid and list adapters, the name and date searches,
 * the calendar, the map and the back and home navigation. addEvent and the tests that come back
 * from a form reassign the shared events field, so later steps always act on the list screen shown
 * last. grid waits for the grid to have an adapter before any count is read.
 */
package com.raldeto.lbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.raldeto.lbn.event.AddEventActivity;
import com.raldeto.lbn.event.AddEventListViewActivity;
import com.raldeto.lbn.event.CalendarView;
import com.raldeto.lbn.event.EventActivity;
import com.raldeto.lbn.event.LocationNotifyService;
import com.raldeto.lbn.event.MapViewActivity;
import com.raldeto.lbn.register.CreateACLaterActivity;
import com.raldeto.lbn.settings.AccountManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class EventsTest extends AppTest {

    /**
     * The list screen each test currently acts on; set in setup, then replaced whenever a form
     * saves and a new list screen is followed.
     */
    EventActivity events;

    @Before
    public void guestWithEventList() {
        // Setup builds the guest-account screen and follows it to the event list, so every test
        // begins as a guest with the list open.
        CreateACLaterActivity guest = Robolectric.buildActivity(CreateACLaterActivity.class).setup().get();
        events = follow(guest, EventActivity.class);
    }

    /** Adds an event through EventActivity's menu and AddEventActivity; returns the new list. */
    EventActivity addEvent(String date, String time, String desc, String place) {
        menu(events, R.id.addImageButton);
        // The form takes the date as "day / month / year" text with spaces, as every caller passes
        // it; "5 / 3 / 2099" is stored as "2099-03-05".
        AddEventActivity add = open(nextStarted(events));
        ((EditText) add.findViewById(R.id.eventDate)).setText(date);
        ((EditText) add.findViewById(R.id.eventTime)).setText(time);
        ((EditText) add.findViewById(R.id.eventDesc)).setText(desc);
        // A null place skips the map pick, so the saved event has no location.
        if (place != null) {
            add.findViewById(R.id.mapImage).performClick();
            // The map image starts a picker; instead of running it, the test hands back a result
            // whose address is the place plus " Street" at latitude 51.5 and longitude -0.12.
            // Later tests look for this stored address, for example "Pool Street", and expect
            // marker titles such as "Cafe Street, Cafe".
            Intent picked = new Intent().putExtra("name", place).putExtra("address", place + " Street")
                    .putExtra("latitude", 51.5).putExtra("longitude", -0.12);
            // receiveResult pairs the result with the intent that the map click started, so the
            // form gets the answer to its own request.
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, picked);
        }
        // Saving returns to a new list screen, so the field is replaced and later grid() calls
        // read that screen.
        menu(add, R.id.addEventBtn);
        return events = follow(add, EventActivity.class);
    }

    /**
     * Returns the list screen's grid only once it has an adapter, so count assertions never run
     * against a null adapter.
     */
    GridView grid() {
        GridView grid = (GridView) events.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Opens the date search dialog and confirms it. The month is zero-based as in DatePicker, so
     * (2099, 2, 5) is 5 March 2099, the date typed as "5 / 3 / 2099".
     */
    void pickSearchDate(int year, int month, int day) {
        events.findViewById(R.id.calButton).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void addedEventIsListedSearchedAndRemindedOf() {
        events = addEvent("5 / 3 / 2099", "10:30", "Dentist", "Clinic");
        // The typed "5 / 3 / 2099" must be stored as year-month-day, "2099-03-05".
        assertTrue(prefs().getString("allEvents", "").contains("\"Date\":\"2099-03-05\""));
        // No search action is pressed: changing the name field alone filters the grid, so "Dent"
        // keeps the Dentist event (1) and "Party" leaves none (0).
        assertEquals(1, grid().getAdapter().getCount());
        ((EditText) events.findViewById(R.id.searchEventName)).setText("Dent");
        assertEquals(1, grid().getAdapter().getCount());
        ((EditText) events.findViewById(R.id.searchEventName)).setText("Party");
        assertEquals(0, grid().getAdapter().getCount());
        // The list view must show the same single event in a visible ListView.
        menu(events, R.id.listViewButton);
        ListView list = (ListView) events.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void addEventChecksItsFields() {
        menu(events, R.id.addImageButton);
        AddEventActivity grid = open(nextStarted(events));
        // The checks run on the list-style form, reached from the grid form's listViewBtn.
        menu(grid, R.id.listViewBtn);
        AddEventListViewActivity add = follow(grid, AddEventListViewActivity.class);
        menu(add, R.id.addEventBtn);
        // With every field empty, the general input check message is the toast.
        assertEquals(add.getString(R.string.input_check), toast());
        ((EditText) add.findViewById(R.id.eventDate)).setText("1 / 1 / 2001");
        ((EditText) add.findViewById(R.id.eventDesc)).setText("Past");
        menu(add, R.id.addEventBtn);
        // A past date with a description fails the date-time check before the date itself is
        // judged.
        assertEquals(add.getString(R.string.date_time_check), toast());
        ((EditText) add.findViewById(R.id.eventDate)).setText("40 / 1 / 2099");
        menu(add, R.id.addEventBtn);
        // Day 40 is rejected with the date check message.
        assertEquals(add.getString(R.string.date_check), toast());
        ((EditText) add.findViewById(R.id.eventDate)).setText("1 / 1 / 2099");
        ((EditText) add.findViewById(R.id.eventTime)).setText("25:00");
        menu(add, R.id.addEventBtn);
        // With a valid future date, hour 25 is the only fault left, so the time check message is
        // shown.
        assertEquals(add.getString(R.string.time_check), toast());
    }

    @Test
    public void tappedEventIsUpdatedAndLongPressDeletesIt() {
        // An empty time and a null place give an event that has only a date and a description.
        addEvent("6 / 4 / 2099", "", "Gym", null);
        GridView grid = grid();
        click(grid, 0);
        AddEventActivity update = open(nextStarted(events));
        // The update form is prefilled with the date in its stored form, "2099-04-06", not as it
        // was typed.
        assertEquals("2099-04-06", ((EditText) update.findViewById(R.id.eventDate)).getText().toString());
        ((EditText) update.findViewById(R.id.eventDesc)).setText("Gym class");
        menu(update, R.id.addEventBtn);
        // Saving an update starts LocationNotifyService.
        assertEquals(LocationNotifyService.class.getName(), shadowOf(update).getNextStartedService().getComponent().getClassName());
        events = follow(update, EventActivity.class);
        waitFor(() -> prefs().getString("allEvents", "").contains("Gym class"));

        GridView updated = grid();
        // The long press is made by calling the listener directly at position 0 with a null view;
        // confirming the dialog's positive button deletes the event.
        updated.getOnItemLongClickListener().onItemLongClick(updated, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> updated.getAdapter().getCount() == 0);
        Intent service, last = null;
        // Every service started from the list screen is drained and only the last is kept; that
        // one must carry a "delEventId" extra.
        while ((service = shadowOf(events).getNextStartedService()) != null)
            last = service;
        assertTrue(last.hasExtra("delEventId"));
    }

    @Test
    public void updateThroughBothFormsKeepsThePlaceAndTheEvent() {
        // The place picked here must survive an update through the list form and another through
        // the grid form.
        addEvent("9 / 7 / 2099", "08:00", "Swim", "Pool");
        click(grid(), 0);
        AddEventActivity update = open(nextStarted(events));
        menu(update, R.id.listViewBtn);
        AddEventListViewActivity list = follow(update, AddEventListViewActivity.class);
        ((EditText) list.findViewById(R.id.eventTime)).setText("09:00");
        menu(list, R.id.addEventBtn);
        events = follow(list, EventActivity.class);
        waitFor(() -> prefs().getString("allEvents", "").contains("09:00"));
        // The address and latitude must still sit side by side in the stored JSON, showing that
        // changing the time did not clear the location.
        assertTrue(prefs().getString("allEvents", "").contains("\"LocationAddress\":\"Pool Street\",\"Latitude\":\"51.5\""));

        click(grid(), 0);
        update = open(nextStarted(events));
        menu(update, R.id.listViewBtn);
        menu(follow(update, AddEventListViewActivity.class), R.id.gridViewBtn);
        update = open(nextStarted(update));
        ((EditText) update.findViewById(R.id.eventTime)).setText("10:00");
        menu(update, R.id.addEventBtn);
        events = follow(update, EventActivity.class);
        waitFor(() -> prefs().getString("allEvents", "").contains("10:00"));
        // Still one event after two updates: each update replaced the event instead of adding a
        // copy.
        assertEquals(1, grid().getAdapter().getCount());
        assertTrue(prefs().getString("allEvents", "").contains("\"LocationAddress\":\"Pool Street\",\"Latitude\":\"51.5\""));
    }

    @Test
    public void dateSearchFindsSingleDigitDaysAndClearOrViewSwitchDropsTheDate() {
        addEvent("5 / 3 / 2099", "", "Dentist", null);
        assertEquals(1, grid().getAdapter().getCount());
        // The stored day 5 is a single digit, yet picking 5 March (month 2, zero-based) must still
        // find the event.
        pickSearchDate(2099, 2, 5);
        assertEquals(1, grid().getAdapter().getCount());
        pickSearchDate(2099, 2, 6);
        assertEquals(0, grid().getAdapter().getCount());
        // clearEventData drops the picked date, so the name search alone finds the event again.
        events.clearEventData(null);
        ((EditText) events.findViewById(R.id.searchEventName)).setText("Dent");
        assertEquals(1, grid().getAdapter().getCount());
        pickSearchDate(2099, 2, 6);
        // A date that matches nothing is picked, then the view is switched; the list still shows
        // the event for "Dent", so the switch dropped the date.
        menu(events, R.id.listViewButton);
        ((EditText) events.findViewById(R.id.searchEventName)).setText("Dent");
        assertEquals(1, ((ListView) events.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void searchAndErrorReplyBeforeTheListLoadsAndPassedEventsShowInTheGrid() {
        // A list screen opened with an empty "allEvents" extra must accept search text and an
        // error reply before any list exists; the reply's Error Message becomes the toast.
        EventActivity fresh = Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("allEvents", "")).setup().get();
        ((EditText) fresh.findViewById(R.id.searchEventName)).setText("Gym");
        fresh.handleResponse("{\"Error\":[{\"Message\":\"No events\"}]}");
        assertEquals("No events", ShadowToast.getTextOfLatestToast());
        String one = "{\"Events\":[{\"EventId\":\"1\",\"Date\":\"2099-01-02\",\"Time\":\"\",\"Description\":\"Run\","
                + "\"LocationName\":\"\",\"LocationAddress\":\"\",\"Latitude\":\"0.0\",\"Longitude\":\"0.0\"}]}";
        // Events passed in the extra are shown at once: the grid is visible with one tile, with no
        // wait.
        EventActivity passed = Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("allEvents", one)).setup().get();
        GridView grid = (GridView) passed.findViewById(R.id.grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void calendarListsThePickedDaysEvents() {
        addEvent("7 / 5 / 2099", "09:00", "Meeting", null);
        // The calendar opens with an empty "allEvents" extra, and its list is empty until a day is
        // picked.
        CalendarView calendar = Robolectric.buildActivity(CalendarView.class, new Intent().putExtra("allEvents", "")).setup().get();
        ListView list = (ListView) calendar.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        // The platform CalendarView keeps its date listener in an inner delegate, so the test
        // reaches it by reflection through "mDelegate" and "mOnDateChangeListener" and calls it as
        // a user pick would.
        Object delegate = ReflectionHelpers.getField(calendar.findViewById(R.id.calendarView), "mDelegate");
        android.widget.CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        // Month 4 is zero-based, so this picks 7 May 2099, the day typed as "7 / 5 / 2099".
        listener.onSelectedDayChange(null, 2099, 4, 7);
        assertEquals("Meeting", list.getAdapter().getItem(0));
    }

    @Test
    public void mapShowsAMarkerForEachEvent() {
        addEvent("8 / 6 / 2099", "", "Lunch", "Cafe");
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
        waitFor(() -> fragment.getMap().getMarkers().size() == 1);
        assertEquals("No of events : 1", ((TextView) map.findViewById(R.id.noOfEventsMapStr)).getText().toString());
        // The marker title is the address, then the name: "Cafe Street, Cafe".
        assertEquals("Cafe Street, Cafe", fragment.getMap().getMarkers().get(0).getTitle());
    }

    @Test
    public void backAndHomeGoToTheStoredView() {
        AccountManagementActivity guestAccount = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        // Before the test writes any "view" preference, home from the account screen opens
        // EventActivity.
        menu(guestAccount, R.id.homeImageButton);
        assertEquals(EventActivity.class.getName(), nextStarted(guestAccount).getComponent().getClassName());
        // A "view" of "1" sends back from the add form to CalendarView, and "2" sends home to
        // MapViewActivity.
        prefs().edit().putString("view", "1").commit();
        menu(events, R.id.addImageButton);
        AddEventActivity add = open(nextStarted(events));
        add.onBackPressed();
        assertEquals(CalendarView.class.getName(), nextStarted(add).getComponent().getClassName());
        prefs().edit().putString("view", "2").commit();
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        menu(account, R.id.homeImageButton);
        assertEquals(MapViewActivity.class.getName(), nextStarted(account).getComponent().getClassName());
        // With "view" removed, back from the list form returns to EventActivity.
        prefs().edit().remove("view").commit();
        menu(events, R.id.addImageButton);
        AddEventActivity form = open(nextStarted(events));
        menu(form, R.id.listViewBtn);
        AddEventListViewActivity listForm = follow(form, AddEventListViewActivity.class);
        listForm.onBackPressed();
        assertEquals(EventActivity.class.getName(), nextStarted(listForm).getComponent().getClassName());
    }
}
