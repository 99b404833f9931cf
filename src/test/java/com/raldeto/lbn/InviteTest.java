/*
 * Checks the invite flows: SMS invites read the phone's contacts from the fake PhoneContacts
 * provider, Twitter invites go through the TwitterService stub, whose sent list records each
 * direct message, and WhatsApp, Viber and Skype each get a send intent. select ticks the named
 * rows of the contact list and moves on to the message screen, and started collects the intents a
 * screen launched, so a test can read the first outgoing one.
 */
package com.raldeto.lbn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.raldeto.lbn.settings.ContactListView;
import com.raldeto.lbn.settings.InviteActivity;
import com.raldeto.lbn.settings.InviteFriendsActivity;
import com.raldeto.lbn.settings.InviteSocialMediaActivity;

import java.util.ArrayList;
import java.util.List;

import lbnstubs.TwitterService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class InviteTest extends AppTest {

    /** The phone's contacts: two people with a number and one without. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row is id, name and phone number; a null number marks a contact without one.
         */
        static final String[][] PEOPLE = {{"1", "Zoe", "555-0101"}, {"2", "Adam", "555-0102"}, {"3", "Mia", null}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Paths under "/data/phones" are phone lookups for one contact, whose id is args[0];
            // any other path lists every contact with a has_phone_number flag.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(phones ? new String[] {"contact_id", "data1"}
                    : new String[] {"_id", "display_name", "has_phone_number"});
            // A lookup for "1" gives one row, {"1", "555-0101"}; a lookup for Mia's "3" gives
            // none, and in the contact listing she has has_phone_number "0".
            for (String[] person : PEOPLE)
                if (!phones)
                    cursor.addRow(new Object[] {person[0], person[1], person[2] == null ? "0" : "1"});
                else if (person[0].equals(args[0]) && person[2] != null)
                    cursor.addRow(new Object[] {person[0], person[2]});
            return cursor;
        }

        /**
         * onCreate returns true so the provider can be set up; the write methods change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Checks the named rows of the contact list and taps next; returns the invite screen. */
    static InviteActivity select(ContactListView contacts, String... names) {
        ListView list = (ListView) contacts.findViewById(R.id.list);
        // populateItems lays out the rows, so getChildAt has a view for each position.
        shadowOf(list).populateItems();
        // Each name is compared with every row, and a matching row is clicked; a name that matches
        // no row clicks nothing.
        for (String name : names)
            for (int i = 0; i < list.getCount(); i++)
                if (list.getItemAtPosition(i).equals(name))
                    list.performItemClick(list.getChildAt(i), i, i);
        contacts.findViewById(R.id.inviteNextBtn).performClick();
        return follow(contacts, InviteActivity.class);
    }

    static List<Intent> started(android.app.Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // Intents come out oldest first until none are left; the list is empty if nothing was
        // started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;)
            intents.add(next);
        return intents;
    }

    @Test
    public void smsInvitesGoToTheSelectedContactsNumbers() {
        // The fake provider is registered under the contacts authority, so the app's contact
        // queries reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ContactListView contacts = Robolectric.buildActivity(ContactListView.class,
                new Intent().putExtra("SocialMedia", "sms")).setup().get();
        // Only two rows are listed, because Mia has no number.
        assertEquals(2, ((ListView) contacts.findViewById(R.id.list)).getCount());
        contacts.findViewById(R.id.inviteNextBtn).performClick();
        // Pressing next with nothing ticked shows the contact_select toast.
        assertEquals(contacts.getString(R.string.contact_select), toast());
        InviteActivity invite = select(contacts, "Zoe");
        ((EditText) invite.findViewById(R.id.inviteMessage)).setText("Join LBN");
        invite.findViewById(R.id.inviteBtn).performClick();
        // The first started activity is the SMS, carrying the selected number in "address" and the
        // message in "sms_body".
        Intent sms = started(invite).get(0);
        assertEquals("555-0101", sms.getStringExtra("address"));
        assertEquals("Join LBN", sms.getStringExtra("sms_body"));
    }

    @Test
    public void twitterFollowersAreListedAndSelectedOnesGetADirectMessage() {
        ContactListView contacts = Robolectric.buildActivity(ContactListView.class,
                new Intent().putExtra("SocialMedia", "twitter")).setup().get();
        // For Twitter, a dialog asks for a screen name; confirming "lbn_app" must list three
        // followers.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("lbn_app");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((ListView) contacts.findViewById(R.id.list)).getCount() == 3);
        InviteActivity invite = select(contacts, "Ben T", "Carl M");
        ((EditText) invite.findViewById(R.id.inviteMessage)).setText("Try LBN");
        // The stub's sent list is static, so it is cleared here before the messages are counted.
        TwitterService.sent.clear();
        refusingNetworkOnMainThread(() -> invite.findViewById(R.id.inviteBtn).performClick());
        // Two ticked followers give exactly two records, each holding the recipient at 0 and the
        // text at 1; "Ben T" is sent to "ben_t".
        waitFor(() -> TwitterService.sent.size() == 2);
        assertEquals(invite.getString(R.string.invite_message_sent), toast());
        assertEquals("ben_t", TwitterService.sent.get(0)[0]);
        assertEquals("Try LBN", TwitterService.sent.get(1)[1]);
    }

    @Test
    public void whatsappViberAndSkypeGetAShareIntent() {
        InviteFriendsActivity friends = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        ListView channels = (ListView) friends.findViewById(R.id.contactListView);
        // Each pair is a row position in the channel list and the package its share must target:
        // row 0 WhatsApp, row 4 Viber, row 3 Skype.
        String[][] expected = {{"0", "com.whatsapp"}, {"4", "com.viber.voip"}, {"3", "com.skype.raider"}};
        for (String[] channel : expected) {
            click(channels, Integer.parseInt(channel[0]));
            InviteSocialMediaActivity message = follow(friends, InviteSocialMediaActivity.class);
            ((EditText) message.findViewById(R.id.inviteMessage)).setText("Hello");
            menu(message, R.id.nextImageButton);
            Intent share = started(message).get(0);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The target may be set either as the intent's package or as an explicit component, so
            // either one is accepted.
            assertEquals(channel[1], share.getPackage() != null ? share.getPackage() : share.getComponent().getPackageName());
            assertEquals("Hello", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
