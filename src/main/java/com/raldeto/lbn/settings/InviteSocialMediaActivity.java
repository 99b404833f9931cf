/*
 * Lets the user type an invite message and, from the toolbar's next action, send it through the
 * channel named by the "socialMedia" extra. onCreate reads that extra to set the title and finds
 * the message field. The menu action calls inviteFriends, which checks connectivity and branches
 * to one invite method. The share-based channels start a single external activity that carries the
 * text and names no recipient, SMS starts one per entry of the "selectedNumberList" extra, and
 * Twitter pages through followers with twitter4j and messages those whose display name matches
 * selectedContactList.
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
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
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

public class InviteSocialMediaActivity extends ActionBarActivity {

    private Toolbar toolbar;
    ArrayList<String> selectedContactList = new ArrayList<String>();
    String socialMedia;
    EditText inviteMessage;
    String twitterUserId;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.invite_social_media_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The next action sends the invite; the event is still passed to super, and its result is
        // returned.
        if(id == R.id.nextImageButton){
            inviteFriends();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Utils.onActivityCreateSetTheme(this);
        final int themeData = Utils.themedata();
        setContentView(R.layout.invite_social_media_layout);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if(themeData == Utils.THEME_DEFAULT)
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
        else
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
        setSupportActionBar(toolbar);
        // The launching intent must carry extras with a "socialMedia" key, or getExtras() or the
        // equals call below throws a NullPointerException.
        socialMedia = getIntent().getExtras().getString("socialMedia");
        // Only the twitter and sms titles say Contacts, while the other three say Message; any
        // unknown value leaves the default title.
        if(socialMedia.equals("twitter"))
            getSupportActionBar().setTitle("Twitter Contacts");
        else if(socialMedia.equals("whatsapp"))
            getSupportActionBar().setTitle("Whatsapp Message");
        else if(socialMedia.equals("sms"))
            getSupportActionBar().setTitle("SMS Contacts");
        else if(socialMedia.equals("viber"))
            getSupportActionBar().setTitle("Viber Message");
        else if(socialMedia.equals("skype"))
            getSupportActionBar().setTitle("Skype Message");

        // Each invite method reads this field when it runs, so the text sent is whatever it holds
        // at the moment of the tap.
        inviteMessage = (EditText) findViewById(R.id.inviteMessage);

    }

    /**
     * Function to display alert dialog
     * @param context - context the dialog is shown in
     * @param title - alert dialog title
     * @param message - alert message
     * */
    public void showAlertDialog(Context context, String title, String message) {
        // The empty listener still closes the dialog, because AlertDialog dismisses itself after a
        // button click.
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
        if (!isInternetPresent) {
            // When offline nothing is sent, and this dialog is the only feedback.
            showAlertDialog(this, "no network!", "please make sure that you are connected to the internet");
        } else {
            // An unrecognised socialMedia value makes the menu tap do nothing.
            if (socialMedia.equals("twitter"))
                inviteTwitterFriends();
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

        // Passed below to getFollowersList as the account whose followers are paged; a missing
        // extra gives null.
        twitterUserId = getIntent().getExtras().getString("twitterUserId");

        List<String> screenNameList = new ArrayList<String>();
        Twitter twitter = new TwitterFactory().getInstance();
        try{

            // Consumer key and secret and a fixed access token come from string resources and must
            // be set before any request.
            twitter.setOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
            String access_token = getString(R.string.twitter_access_token);
            String access_token_secret = getString(R.string.twitter_access_token_secret);
            AccessToken accessToken = new AccessToken(access_token,access_token_secret);
            twitter.setOAuthAccessToken(accessToken);

            // twitter4j paging starts at cursor -1, and a next cursor of 0 marks the last page and
            // ends the do-while.
            long cursor = -1;
            twitter.getScreenName();


            do {
                PagableResponseList<User> pagableFollowers = twitter.getFollowersList(twitterUserId, cursor);
                for (User user : pagableFollowers) {
                    String userName = user.getName();
                    // Exact, case-sensitive match of display name against each selected name;
                    // duplicates on either side produce repeated screen names and repeated
                    // messages.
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
                // A TwitterException on any send skips every remaining name and goes straight to
                // the catch.
                twitter.sendDirectMessage(screenName, inviteMsg);
                // One toast per message sent.
                Toast.makeText(this, R.string.invite_message_sent, Toast.LENGTH_LONG).show();
            }
        }catch (TwitterException te) {
            // Failures only print a stack trace, and the user sees no message.
            te.printStackTrace();
        }
    }
    public void inviteWhatsappFriends(){
        String inviteMsg = inviteMessage.getText().toString();
        // A single text/plain share with no recipient, limited to the package below; if that
        // package has no ACTION_SEND activity, startActivity throws ActivityNotFoundException.
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");

        waIntent.setPackage("com.whatsapp");

        waIntent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
        startActivity(waIntent);
    }
    public void inviteSmsFriends(){
        ArrayList<String> selectedNumberList = getIntent().getExtras().getStringArrayList("selectedNumberList");
        String inviteMsg = inviteMessage.getText().toString();
        Iterator iterator = selectedNumberList.iterator();
        while(iterator.hasNext()) {
            String selectedContact = (String) iterator.next();
            // The number must follow the first comma: "x,123" gives address "123", and an entry
            // with no comma throws ArrayIndexOutOfBoundsException at index 1.
            String[] selectedContactNumber = selectedContact.split(",");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setType clears previously set data, so the smsto: URI is dropped and the address and
            // body go only as extras.
            intent.setData(Uri.parse("smsto:"));
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("address", selectedContactNumber[1]);
            intent.putExtra("sms_body", inviteMsg);
            startActivity(intent);
        }
    }
    public void inviteViberFriends(){
        String inviteMsg = inviteMessage.getText().toString();
        // Same single share as inviteWhatsappFriends, aimed at a different package.
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");

        waIntent.setPackage("com.viber.voip");

        waIntent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
        startActivity(waIntent);
    }
    public void inviteSkypeFriends(){
        String inviteMsg = inviteMessage.getText().toString();
        Intent skypeIntent = new Intent(Intent.ACTION_SEND);
        // Targets one explicit component and sets no MIME type; if that component is absent,
        // startActivity throws ActivityNotFoundException.
        skypeIntent.setComponent(new ComponentName("com.skype.raider","com.skype.raider.Main"));
        skypeIntent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
        startActivity(skypeIntent);
    }
}
