/*
 * Shows the contacts handed over by the launching screen and, when the invite button is tapped,
 * sends the typed message through the channel named by the "socialMedia" extra. onCreate reads
 * that extra into socialMedia and puts the "selectedContactList" extra into the list view.
 * inviteFriends later checks connectivity and branches on socialMedia to one invite method. The
 * Twitter path runs on a worker thread and pages through followers with twitter4j. The other paths
 * start one external activity per entry of the "selectedNumberList" extra, and each reads the text
 * from inviteMessage when it runs rather than keeping a copy.
 */
package com.raldeto.lbn.settings;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class InviteActivity extends ActionBarActivity {

    private Toolbar toolbar;
    /**
     * Names shown in the list view, which are also matched against follower display names in
     * inviteTwitterFriends; the empty initial list is replaced in onCreate by the intent's list.
     */
    ArrayList<String> selectedContactList = new ArrayList<String>();
    /**
     * Channel key from the intent; only "twitter", "whatsapp", "sms", "viber" and "skype" change
     * the title or start an invite, and any other value leaves both untouched.
     */
    String socialMedia;
    EditText inviteMessage;
    ImageView inviteBtn;
    /**
     * Read from the intent only when the Twitter invite runs, then passed to getFollowersList as
     * the account whose followers are paged.
     */
    String twitterUserId;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Utils.onActivityCreateSetTheme(this);
        final int themeData = Utils.themedata();
        setContentView(R.layout.invite_layout);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // Picks one of two fixed toolbar colours: the first for THEME_DEFAULT, the second for any
        // other theme value.
        if(themeData == Utils.THEME_DEFAULT)
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
        else
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
        setSupportActionBar(toolbar);
        // getExtras() returns null when the launching intent has no extras, so this activity must
        // be started with a "socialMedia" extra; a missing key yields null and the equals call
        // below throws.
        socialMedia = getIntent().getExtras().getString("socialMedia");
        if(socialMedia.equals("twitter"))
            getSupportActionBar().setTitle("Twitter Contacts");
        else if(socialMedia.equals("whatsapp"))
            getSupportActionBar().setTitle("Whatsapp Contacts");
        else if(socialMedia.equals("sms"))
            getSupportActionBar().setTitle("SMS Contacts");
        else if(socialMedia.equals("viber"))
            getSupportActionBar().setTitle("Viber Contacts");
        else if(socialMedia.equals("skype"))
            getSupportActionBar().setTitle("Skype Contacts");

        // Requires the "selectedContactList" extra; each string becomes one row using the
        // activity_listview layout.
        selectedContactList = getIntent().getExtras().getStringArrayList("selectedContactList");
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.activity_listview, selectedContactList);
        ListView listView = (ListView) findViewById(R.id.contactList);
        listView.setAdapter(adapter);
        inviteMessage = (EditText) findViewById(R.id.inviteMessage);
        inviteBtn = (ImageView) findViewById(R.id.inviteBtn);
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteFriends();
            }
        });
    }

    /**
     * Function to display alert dialog
     * @param context - context the dialog is shown in
     * @param title - alert dialog title
     * @param message - alert message
     * */
    public void showAlertDialog(Context context, String title, String message) {
        // The empty listener below still closes the dialog, since AlertDialog dismisses itself
        // after any of its buttons is clicked.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    public void inviteFriends() {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // When offline nothing is sent, and this dialog is the only feedback.
        if (!isInternetPresent) {
            showAlertDialog(this, "no network!", "please make sure that you are connected to the internet");
        } else {
            // Twitter calls are network requests, which Android does not allow on the main thread,
            // so only this branch runs on a new Thread; the other branches just start activities
            // from the UI thread.
            if (socialMedia.equals("twitter"))
                new Thread(new Runnable() {
                    public void run() {
                        inviteTwitterFriends();
                    }
                }).start();
            else if(socialMedia.equals("whatsapp"))
                inviteWhatsappFriends();
            else if(socialMedia.equals("sms"))
                inviteSmsFriends();
            else if(socialMedia.equals("viber"))
                inviteViberFriends();
            else if(socialMedia.equals("skype"))
                inviteSkypeFriends();
        }
    }
    public void inviteTwitterFriends() {

        twitterUserId = getIntent().getExtras().getString("twitterUserId");

        List<String> screenNameList = new ArrayList<String>();
        Twitter twitter = new TwitterFactory().getInstance();
        try{

            // Consumer key and secret and a fixed access token all come from string resources and
            // are set before any request, so every call below acts as that token's account.
            twitter.setOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
            String access_token = getString(R.string.twitter_access_token);
            String access_token_secret = getString(R.string.twitter_access_token_secret);
            AccessToken accessToken = new AccessToken(access_token,access_token_secret);
            twitter.setOAuthAccessToken(accessToken);

            // twitter4j cursors start at -1 for the first page; each page returns the next cursor,
            // and 0 means the last page was read, which ends the do-while.
            long cursor = -1;
            twitter.getScreenName();


            do {
                PagableResponseList<User> pagableFollowers = twitter.getFollowersList(twitterUserId, cursor);
                for (User user : pagableFollowers) {
                    String userName = user.getName();
                    // A follower is kept when its display name equals a selected name exactly
                    // (case-sensitive), so a name listed twice, or two followers with the same
                    // display name, yields repeated screen names and repeated messages.
                    for ( String selectedContact : selectedContactList ) {
                        if(userName.equals(selectedContact)){
                            String screenName = user.getScreenName();
                            screenNameList.add(screenName);
                        }
                    }
                }
                cursor = pagableFollowers.getNextCursor();
            } while (cursor != 0);
            Iterator iterator = screenNameList.iterator();
            while(iterator.hasNext()) {
                String screenName = (String) iterator.next();
                String inviteMsg = inviteMessage.getText().toString();
                // One direct message per matched screen name; a TwitterException on any send jumps
                // to the catch, and names later in the list get nothing.
                twitter.sendDirectMessage(screenName, inviteMsg);
                // A Toast must be shown from the UI thread, so each successful send posts one
                // there; three matches give three toasts.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(InviteActivity.this, R.string.invite_message_sent, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }catch (TwitterException te) {
            // Any failure, while paging or sending, only prints the stack trace and shows the user
            // nothing.
            te.printStackTrace();
        }
    }
    public void inviteWhatsappFriends(){
        ArrayList<String> selectedNumberList = getIntent().getExtras().getStringArrayList("selectedNumberList");
        String inviteMsg = inviteMessage.getText().toString();
        // Starts one share intent per entry, each typed text/plain, carrying the same message and
        // limited to the package set below; an empty list starts nothing. If no activity in that
        // package handles ACTION_SEND, startActivity throws ActivityNotFoundException.
        Iterator iterator = selectedNumberList.iterator();
        while(iterator.hasNext()) {
            String selectedNumber = (String) iterator.next();

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
            startActivity(waIntent);
        }
    }
    public void inviteSmsFriends(){
        ArrayList<String> selectedNumberList = getIntent().getExtras().getStringArrayList("selectedNumberList");
        String inviteMsg = inviteMessage.getText().toString();
        Iterator iterator = selectedNumberList.iterator();
        while(iterator.hasNext()) {
            String selectedContact = (String) iterator.next();
            // The number must follow the first comma: "x,123" splits to ["x","123"] and "123"
            // becomes the address, while an entry with no comma has no index 1 and throws
            // ArrayIndexOutOfBoundsException.
            String[] selectedContactNumber = selectedContact.split(",");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setType clears previously set data, so the smsto: URI is dropped and the address and
            // body travel only as extras.
            intent.setData(Uri.parse("smsto:"));
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("address", selectedContactNumber[1]);
            intent.putExtra("sms_body", inviteMsg);
            startActivity(intent);
        }
    }
    public void inviteViberFriends(){
        ArrayList<String> selectedNumberList = getIntent().getExtras().getStringArrayList("selectedNumberList");
        String inviteMsg = inviteMessage.getText().toString();
        // Same per-entry share as inviteWhatsappFriends, aimed at a different package.
        Iterator iterator = selectedNumberList.iterator();
        while(iterator.hasNext()) {
            String selectedNumber = (String) iterator.next();

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            waIntent.setPackage("com.viber.voip");

            waIntent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
            startActivity(waIntent);
        }
    }
    public void inviteSkypeFriends(){
        ArrayList<String> selectedNumberList = getIntent().getExtras().getStringArrayList("selectedNumberList");
        String inviteMsg = inviteMessage.getText().toString();
        Iterator iterator = selectedNumberList.iterator();
        while(iterator.hasNext()) {
            String selectedNumber = (String) iterator.next();
            Intent skypeIntent = new Intent(Intent.ACTION_SEND);
            // Targets one explicit component instead of a package and sets no MIME type; if that
            // component is absent, startActivity throws ActivityNotFoundException.
            skypeIntent.setComponent(new ComponentName("com.skype.raider","com.skype.raider.Main"));
            skypeIntent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
            startActivity(skypeIntent);
        }
    }
}
