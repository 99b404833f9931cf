package com.raldeto.lbn.settings;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class ContactListView extends ActionBarActivity {

    ListView list;
    //This Strings are used for getting social media type and Twitter user ID
    String socialMedia, twitterUserId;
    // All the lists which are used in this class are creating below.
    List<String> twitterUserList = new ArrayList<String>();
    /**
     * The name lists feed the adapters. The matching NumberList fields hold "name,number" text for
     * the same contacts, and inviteFriends joins the two by name.
     */
    List<String> whatsappUserList = new ArrayList<String>();
    List<String> whatsappNumberList = new ArrayList<String>();
    List<String> whatsappList = new ArrayList<String>();
    List<String> smsUserList = new ArrayList<String>();
    List<String> smsNumberList = new ArrayList<String>();
    List<String> viberUserList = new ArrayList<String>();
    List<String> viberNumberList = new ArrayList<String>();
    List<String> skypeUserList = new ArrayList<String>();
    List<String> skypeNumberList = new ArrayList<String>();
    ImageView inviteBtn;
    /**
     * Holds the positions of checked rows in the shown list. CheckBoxClick adds and removes them,
     * and inviteFriends only reads them.
     */
    ArrayList<Integer> selectedIndex = new ArrayList<Integer>();//This is selected contact Index
    private Toolbar toolbar;//This is toolbar declaration

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.onActivityCreateSetTheme(this);
        int theme=Utils.themedata();
        setContentView(R.layout.contact_list_layout);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);//Toolbar is linked in xml layout

        if(theme==Utils.THEME_DEFAULT){
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
        }else{
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
        }
        setSupportActionBar(toolbar);//Use the toolbar as the action bar

        //this is used to allow network calls on the main thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // getTwitterContacts runs from the dialog's click handler on the main thread, and
            // without this policy its network calls would be rejected there. The version check
            // keeps StrictMode calls off releases older than API 10.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The launching intent must carry extras, because a null Bundle throws here. A missing or
        // unknown "SocialMedia" value loads no list, but the invite button is still wired.
        Bundle extras = this.getIntent().getExtras();
        // get the social media name and set toolbar title based on the social media name
        socialMedia = extras.getString("SocialMedia");
        if (socialMedia != null) {
            // Checking for Internet connection
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            // check for Internet status
            if (isInternetPresent==false) {
                showAlertDialog(ContactListView.this, "no network!",
                        "please make sure that you are connected to the internet");
            }
            else if (socialMedia.equals("twitter")) {
                getSupportActionBar().setTitle("Twitter Contacts");

                // To display Alert dialog for user ID input
                AlertDialog.Builder builder = new AlertDialog.Builder(ContactListView.this);
                builder.setTitle(Html.fromHtml("<font color='#607D8B'><small>Enter User ID</small></font>"));

                // Set up the input
                final EditText input = new EditText(ContactListView.this.getApplicationContext());
                // Specify the type of input expected;
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setTextColor(Color.BLACK);
                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton(Html.fromHtml("<font color='#FF5722'><big>OK</big></font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Get a Twitter user ID
                        twitterUserId = input.getText().toString();
                        // An empty ID loads nothing. Otherwise the followers are fetched before
                        // the click handler returns.
                        if (twitterUserId.equals("") || twitterUserId.length() <= 0) {
                            input.setError("Please enter twitter User ID");
                        } else {
                            getTwitterContacts(twitterUserId);
                        }
                    }
                });
                builder.setNegativeButton(Html.fromHtml("<font color='#FF5722'><big>Cancel</big></font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
            else if (socialMedia.equals("whatsapp")) {
                getSupportActionBar().setTitle("Whatsapp Contacts");
                getWhatsappContacts();	// get Whatsapp contacts
            }
            else if (socialMedia.equals("sms")) {
                getSupportActionBar().setTitle("SMS Contacts");
                getSmsContacts();		// get SMS contacts
            }
            else if (socialMedia.equals("viber")) {
                getSupportActionBar().setTitle("Viber Contacts");
                getViberContacts();		// get Viber contacts
            }
            else if (socialMedia.equals("skype")) {
                getSupportActionBar().setTitle("Skype Contacts");
                getSkypeContacts();		// get Skype contacts
            }
        }
        //To get the id of the invite button and load invitefriends method when invite button is clicked.
        inviteBtn = (ImageView) findViewById(R.id.inviteNextBtn);
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection and selection checks happen inside inviteFriends, on each tap.
                inviteFriends(); // invite friends
            }
        });
    }

    // Shows a simple alert dialog with an OK button
    public void showAlertDialog(Context context, String title, String message) {

        // The OK button only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting alert dialog title
        alertDialog.setTitle(title);

        // Setting alert dialog message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    // when select invite button it checks internet connection if internet in not available it calls showAlertDialog method otherwise it invites the selected friends
    public void inviteFriends() {
        // Checking for Internet connection
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (isInternetPresent==false) {
            showAlertDialog(ContactListView.this, "no network!",
                    "please make sure that you are connected to the internet");
        }
        else {
            // Nothing is sent when no rows are checked. This also covers a missing or unknown
            // media name, where no list was loaded.
            if (selectedIndex.size() == 0) {
                Toast.makeText(ContactListView.this, R.string.contact_select, Toast.LENGTH_LONG).show();
            } else {
                // when select invite button it will select each checked contact index and display the selected contacts to InviteActivity..
                Intent i = new Intent(ContactListView.this, InviteActivity.class);
                // The outgoing key is "socialMedia", unlike the "SocialMedia" key read in
                // onCreate.
                i.putExtra("socialMedia", socialMedia);
                // If the name matches none of these, InviteActivity starts with only the media
                // extra.
                if (socialMedia.equals("twitter")) {
                    ArrayList<String> selectedContactList = new ArrayList<String>();
                    for (Integer id : selectedIndex) {
                        String selectedContact = twitterUserList.get(id);
                        selectedContactList.add(selectedContact);
                    }
                    i.putStringArrayListExtra("selectedContactList", selectedContactList);
                    i.putExtra("twitterUserId", twitterUserId);
                } else if (socialMedia.equals("whatsapp")) {
                    ArrayList<String> selectedContactList = new ArrayList<String>();
                    ArrayList<String> selectedNumberList = new ArrayList<String>();
                    for (Integer id : selectedIndex) {
                        String selectedContact = whatsappUserList.get(id);
                        // Entries in the number lists are "name,number". A contact matches when
                        // the text before the first comma equals the selected name. Every matching
                        // entry is added, and the name is added once per match, so both outgoing
                        // lists keep the same length and order. For example, "Ann,111" and
                        // "Ann,222" give two numbers and "Ann" twice.
                        for (String nameWithNumber : whatsappNumberList) {
                            String[] nameWithNumberArr = nameWithNumber.split(",");
                            if (nameWithNumberArr[0].equals(selectedContact)) {
                                selectedNumberList.add(nameWithNumber);
                                selectedContactList.add(selectedContact);
                            }
                        }
                        i.putStringArrayListExtra("selectedNumberList", selectedNumberList);
                    }
                    i.putStringArrayListExtra("selectedContactList", selectedContactList);
                } else if (socialMedia.equals("sms")) {
                    ArrayList<String> selectedContactList = new ArrayList<String>();
                    ArrayList<String> selectedNumberList = new ArrayList<String>();
                    for (Integer id : selectedIndex) {
                        String selectedContact = smsUserList.get(id);
                        for (String nameWithNumber : smsNumberList) {
                            String[] nameWithNumberArr = nameWithNumber.split(",");
                            if (nameWithNumberArr[0].equals(selectedContact)) {
                                selectedNumberList.add(nameWithNumber);
                                selectedContactList.add(selectedContact);
                            }
                        }
                        i.putStringArrayListExtra("selectedNumberList", selectedNumberList);
                    }
                    i.putStringArrayListExtra("selectedContactList", selectedContactList);
                } else if (socialMedia.equals("viber")) {
                    ArrayList<String> selectedContactList = new ArrayList<String>();
                    ArrayList<String> selectedNumberList = new ArrayList<String>();
                    for (Integer id : selectedIndex) {
                        String selectedContact = viberUserList.get(id);
                        for (String nameWithNumber : viberNumberList) {
                            String[] nameWithNumberArr = nameWithNumber.split(",");
                            if (nameWithNumberArr[0].equals(selectedContact)) {
                                selectedNumberList.add(nameWithNumber);
                                selectedContactList.add(selectedContact);
                            }
                        }
                        i.putStringArrayListExtra("selectedNumberList", selectedNumberList);
                    }
                    i.putStringArrayListExtra("selectedContactList", selectedContactList);
                } else if (socialMedia.equals("skype")) {
                    ArrayList<String> selectedContactList = new ArrayList<String>();
                    ArrayList<String> selectedNumberList = new ArrayList<String>();
                    for (Integer id : selectedIndex) {
                        String selectedContact = skypeUserList.get(id);
                        for (String nameWithNumber : skypeNumberList) {
                            String[] nameWithNumberArr = nameWithNumber.split(",");
                            if (nameWithNumberArr[0].equals(selectedContact)) {
                                selectedNumberList.add(nameWithNumber);
                                selectedContactList.add(selectedContact);
                            }
                        }
                        i.putStringArrayListExtra("selectedNumberList", selectedNumberList);
                    }
                    i.putStringArrayListExtra("selectedContactList", selectedContactList);
                }
                startActivity(i);
            }
        }
    }

    // To get twitter contacts
    public void getTwitterContacts(String userId) {
        // A fresh list on each call, so a second OK replaces the names rather than appending to
        // them.
        twitterUserList = new ArrayList<String>();
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(getString(R.string.twitter_consumer_key),getString(R.string.twitter_consumer_secret));
        AccessToken accessToken = new AccessToken(getString(R.string.twitter_access_token), getString(R.string.twitter_access_token_secret));
        twitter.setOAuthAccessToken(accessToken);

        // -1 asks for the first page. getNextCursor() returns 0 after the last page, which ends
        // the loop. Each page adds its followers' display names.
        long cursor = -1;//followers starting value
        PagableResponseList<User> followerList;
        try{
            //This will give all the followers list for the corresponding twitter account.
            do {
                followerList = twitter.getFollowersList(userId, cursor);
                for(User user : followerList) {
                    String userName = user.getName();
                    twitterUserList.add(userName);
                }
                cursor = followerList.getNextCursor();
            } while (cursor !=0);
        }
        catch (TwitterException e) {
            // On failure the names gathered from earlier pages are kept and are still sorted and
            // shown.
            e.printStackTrace();
        }

        //To sort follower list
        Collections.sort(twitterUserList);

        // The adapter uses the same sorted list that inviteFriends indexes, so a row position maps
        // straight to a name.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item, twitterUserList);
        // calling listview and attaching adaptor to the listview
        list = (ListView)findViewById( R.id.list );
        list.setAdapter( adapter );
        list.setItemsCanFocus( false );	// to select list items using single touch
        list.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
        list.setOnItemClickListener(new CheckBoxClick());    // call checkboxclick method when select an item

    }

    // To get whatsapp contacts
    public void getWhatsappContacts() {
        whatsappUserList = new ArrayList<String>();
        whatsappNumberList = new ArrayList<String>();
        String[] projection = new String[] { ContactsContract.Data.CONTACT_ID,  ContactsContract.Data.MIMETYPE,  ContactsContract.RawContacts.ACCOUNT_TYPE,  ContactsContract.Data.DATA3 };
        String selection = ContactsContract.Data.MIMETYPE + " =? and " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?";
        String[] selectionArgs = {"vnd.android.cursor.item/vnd.com.whatsapp.profile", "com.whatsapp"};
        // To get the contact id,mimetype,account type,mobile number of contact from contacts database
        ContentResolver cr = getContentResolver();
        Cursor c = cr.query( ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null );
        // Each Data row gives a contact ID and DATA3. A second query per row looks up the display
        // name for that ID.
        while(c.moveToNext()){
            String id = c.getString(c.getColumnIndex( ContactsContract.Data.CONTACT_ID));
            String number = c.getString( c.getColumnIndex( ContactsContract.Data.DATA3 ));
            // To get name of contact by comparing id of the contacts.
            Cursor mCursor = getContentResolver().query( ContactsContract.Contacts.CONTENT_URI,
                    new String[] {ContactsContract.Contacts.DISPLAY_NAME},
                    ContactsContract.Contacts._ID + " =?",
                    new String[] {id}, null);

            while(mCursor.moveToNext()){
                String whatsappName =mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // A row is skipped only when an earlier entry has both the same name and the same
                // DATA3 value. The same name with another value is kept as a further entry.
                // contains() finds the name anywhere in the "name,number" text, and then the
                // number part is compared exactly.
                boolean repeat=false;
                for(String name:whatsappUserList){
                    if(name.equals(whatsappName)){ // To check for any duplicate user ids and compare it with whatsappUserList
                        for(String nameNumber:whatsappNumberList){ // To check for any duplicate phone numbers and compare it with whatsappNumberList and get its user ID.
                            if(nameNumber.contains(name)) {
                                String num=nameNumber.split(",")[1];
                                if(num.equals(number)){
                                    repeat=true;
                                }
                            }
                        }
                    }
                }

                // if there are no duplicate numbers then add the contacts name to whatsappUserList
                if(repeat==false) {
                    whatsappUserList.add(whatsappName);
                    whatsappNumberList.add(whatsappName + "," + number);
                    // DATA3 is expected to contain "Message ", and the text after it becomes the
                    // second line of the shown row, e.g. "Ann\n 111". If the marker is absent,
                    // num[1] throws.
                    String[] num=number.split("Message ");
                    whatsappList.add(whatsappName +"\n " + num[1]);
                }
            }
            mCursor.close();
        }
        c.close();

        //To sort whatsapp user list in alphabetical ascending order
        Collections.sort(whatsappUserList);

        //To sort whatsapp list in alphabetical ascending order
        Collections.sort(whatsappList);

        // The shown rows come from whatsappList, in the "name\n text" form built above.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item, whatsappList);
        // calling listview and attaching adaptor to the listview
        list = (ListView)findViewById( R.id.list );
        list.setAdapter( adapter );
        list.setItemsCanFocus( false );	// to select list items using single touch
        list.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
        list.setOnItemClickListener(new CheckBoxClick());    // call checkboxclick method when select an item

    }

    // to get SMS contacts
    public void getSmsContacts() {
        smsUserList = new ArrayList<String>();
        smsNumberList = new ArrayList<String>();

        // it will get the contacts with a phone number from cell phone
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                Long id = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String id1= id.toString();
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER is read as a string and parsed. Any value above 0 means the
                // contact has at least one phone row.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id1}, null);
                    // Only the first phone row of a contact is used.
                    if (pCur.moveToNext()) {

                        String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // A name already present is skipped even when its number differs, so each
                        // name appears once and the first contact with it wins.
                        boolean first=false;
                        Iterator itr4 = smsUserList.iterator();
                        while(itr4.hasNext()){
                            String smsUser = (String) itr4.next();
                            if(name.equals(smsUser)){
                                first=true;
                                break;
                            }
                        }
                        // if there is no duplicate name then add the contacts name to smsUserList
                        if(first==false){
                            smsUserList.add(name);
                            smsNumberList.add(name+ ","+phoneNumber);
                        }
                    }
                    pCur.close();
                }
            }
        }
        cur.close();

        //To sort sms user list in alphabetical ascending order
        Collections.sort(smsUserList);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item, smsUserList);
        // calling listview and attaching adaptor to the listview
        list = (ListView)findViewById( R.id.list );
        list.setAdapter( adapter );
        list.setItemsCanFocus( false );	// to select list items using single touch
        list.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
        list.setOnItemClickListener(new CheckBoxClick());    // call checkboxclick method when select an item

    }

    // To get viber contacts
    public void getViberContacts() {
        viberUserList = new ArrayList<String>();
        viberNumberList = new ArrayList<String>();
        String[] projection = new String[] { ContactsContract.Data.CONTACT_ID,  ContactsContract.Data.MIMETYPE,  ContactsContract.RawContacts.ACCOUNT_TYPE,  ContactsContract.Data.DATA3 };
        String selection = ContactsContract.Data.MIMETYPE + " =? and " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?";
        String[] selectionArgs = {"vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message","com.viber.voip"};
        // To get the contact id,mimetype,account type,mobile number of contact from contacts database
        ContentResolver cr = getContentResolver();
        Cursor c = cr.query( ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null );
        // Rows are limited to the Viber mimetype and account type pair given in selectionArgs.
        while(c.moveToNext()){
            String id = c.getString(c.getColumnIndex( ContactsContract.Data.CONTACT_ID));
            String  number= c.getString(c.getColumnIndex(ContactsContract.Data.DATA3));
            // To get name of contact by comparing id of the contacts.
            Cursor mCursor = getContentResolver().query( ContactsContract.Contacts.CONTENT_URI,
                    new String[] {ContactsContract.Contacts.DISPLAY_NAME},
                    ContactsContract.Contacts._ID + " =?",
                    new String[] {id}, null);
            // There is no duplicate check here. A contact with several matching Data rows appears
            // once per row, each with its own "name,number" entry.
            while(mCursor.moveToNext()){
                String name =mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                viberUserList.add(name);
                viberNumberList.add(name+ ","+ number);
            }
            mCursor.close();
        }
        c.close();

        //To sort viber user list in alphabetical ascending order
        Collections.sort(viberUserList);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item, viberUserList);
        // calling listview and attaching adaptor to the listview
        list = (ListView)findViewById( R.id.list );
        list.setAdapter( adapter );
        list.setItemsCanFocus( false );	// to select list items using single touch
        list.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
        list.setOnItemClickListener(new CheckBoxClick());    // call checkboxclick method when select an item
    }

    public void getSkypeContacts() {
        skypeUserList = new ArrayList<String>();
        skypeNumberList = new ArrayList<String>();

        ContentResolver cr = getContentResolver();//Activity/Application android.content.Context
        // Every contact is read, and then all of its Data rows are queried one contact at a time.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);//Query the database.
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                // contactID is a Long, so concatenating it into the selection yields a plain
                // number.
                Long contactID = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));//The contact_id for the data row.

                //Query all data rows of this contact.
                Cursor skype = cr.query(ContactsContract.Data.CONTENT_URI,
                        null,
                        ContactsContract.Data.CONTACT_ID
                                + " = " + contactID, null, null);

                while (skype.moveToNext()) {
                    // Rows of every data kind are read here, not only IM rows. Only rows whose
                    // DATA5 equals a case below are acted on.
                    int type = skype.getInt(skype.getColumnIndex(ContactsContract.Data.DATA5));//The IM protocol of the row.
                    String name = skype.getString(skype.getColumnIndex(ContactsContract.Data.DATA1));
                    String displayName = skype.getString(skype.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    boolean isSkype = false;
                    switch (type) {
                        case ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE:
                            skypeUserList.add(displayName);
                            // The entry pairs the display name with DATA1, the row's IM handle.
                            skypeNumberList.add(displayName + "," + name);
                            isSkype = true;
                            break;

                        // PROTOCOL_CUSTOM rows are ignored, the same as any protocol without a
                        // case.
                        case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
                            break;
                    }

                    if (isSkype)//Only the first Skype entry of a contact is used
                        break;

                }
                skype.close();
            }
        }
        cur.close();
        //To sort skype user list in alphabetical ascending order
        Collections.sort(skypeUserList);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item, skypeUserList);
        // calling listview and attaching adaptor to the listview
        list = (ListView)findViewById( R.id.list );
        list.setAdapter( adapter );
        list.setItemsCanFocus( false );	// to select list items using single touch
        list.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
        list.setOnItemClickListener(new CheckBoxClick());    // call checkboxclick method when select an item
    }

    /**
     * Item listener shared by all five lists. With CHOICE_MODE_MULTIPLE the ListView flips the
     * row's checked state before this runs, so isChecked() already gives the new state. The row
     * view is cast to CheckedTextView, so R.layout.list_item must have one as its root.
     */
    public class CheckBoxClick implements AdapterView.OnItemClickListener {
        // keeps selectedIndex in step with the checked list positions
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            CheckedTextView ctv = (CheckedTextView) view;
            if (ctv.isChecked()) {
                // Positions are those of the list as shown, after sorting. inviteFriends reads the
                // user lists at these same positions.
                selectedIndex.add(position);
            }
            else{
                Iterator itr1=selectedIndex.iterator();
                while(itr1.hasNext()){
                    Integer id = (Integer)itr1.next();
                    // id is unboxed here, so this compares numbers, not Integer identity. Every
                    // copy of the position is removed, not only the first.
                    if(id==position){
                        itr1.remove();
                    }
                }
            }
        }

    }

}
