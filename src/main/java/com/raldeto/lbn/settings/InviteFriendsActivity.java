/*
 * Lists five messaging channels with icons and sends a tap on to the screen that picks contacts or
 * composes the message for that channel. onCreate fills two parallel arrays index for index and
 * hands both to the ContactList adapter, and showContacts reads the tapped row's name back from
 * socialMediaName by position. SMS and Twitter open ContactListView with a "SocialMedia" extra,
 * while the other three open InviteSocialMediaActivity with a lower-case "socialMedia" extra,
 * which is the key that activity reads. Back leads to SettingsActivity rather than the previous
 * screen.
 */
package com.raldeto.lbn.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;

public class InviteFriendsActivity extends ActionBarActivity {

    /**
     * Parallel to socialMediaName: slot i holds the icon for the name in slot i, and both arrays
     * have exactly five slots, all filled in onCreate.
     */
    Bitmap[] socialMediaImage = new Bitmap[5];
    String[] socialMediaName = new String[5];
    ListView list;
    private Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.onActivityCreateSetTheme(this);
        final int themeData = Utils.themedata();
        setContentView(R.layout.invite_friends_layout);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if(themeData == Utils.THEME_DEFAULT)
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
        else
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
        setSupportActionBar(toolbar);

        // The order here sets the row order; showContacts matches by name rather than by index, so
        // rows can be reordered as long as both arrays change together.
        socialMediaImage[0] = BitmapFactory.decodeResource(getResources(), R.drawable.whatsapp);
        socialMediaName[0] = "Whatsapp";
        socialMediaImage[1] = BitmapFactory.decodeResource(getResources(), R.drawable.sms);
        socialMediaName[1] = "SMS";
        socialMediaImage[2] = BitmapFactory.decodeResource(getResources(), R.drawable.twitter);
        socialMediaName[2] = "Twitter";
        socialMediaImage[3] = BitmapFactory.decodeResource(getResources(), R.drawable.skype);
        socialMediaName[3] = "Skype";
        socialMediaImage[4] = BitmapFactory.decodeResource(getResources(), R.drawable.viber);
        socialMediaName[4] = "Viber";

         ContactList adapter = new
                ContactList(InviteFriendsActivity.this, socialMediaImage, socialMediaName);
            list=(ListView) findViewById(R.id.contactListView);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position is used directly as an index into socialMediaName.
                    showContacts(position);
                }
            });
    }
    public void goToSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // With CLEAR_TOP, an existing SettingsActivity in the task has every activity above it
        // removed; finish() also ends this one either way.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        goToSettings();
    }

    public void showContacts(int position){
        // A name that matches none of the five branches starts nothing.
        if(socialMediaName[position].equals("Whatsapp")){
            Intent intent = new Intent(this,InviteSocialMediaActivity.class);
            intent.putExtra("socialMedia","whatsapp");
            startActivity(intent);
        }
        else if(socialMediaName[position].equals("SMS")){
            // This key is spelled "SocialMedia" with a capital S, unlike the "socialMedia" key
            // sent to InviteSocialMediaActivity, so the receiver must read that exact spelling.
            Intent smsIntent = new Intent(this, ContactListView.class);
            smsIntent.putExtra("SocialMedia","sms");
            startActivity(smsIntent);
        }
        else if(socialMediaName[position].equals("Twitter")){
            Intent twitterIntent = new Intent(this, ContactListView.class);
            twitterIntent.putExtra("SocialMedia","twitter");
            startActivity(twitterIntent);
        }
        else if(socialMediaName[position].equals("Skype")){
            Intent intent = new Intent(this,InviteSocialMediaActivity.class);
            intent.putExtra("socialMedia","skype");
            startActivity(intent);
        }
        else if(socialMediaName[position].equals("Viber")){
            Intent intent = new Intent(this,InviteSocialMediaActivity.class);
            intent.putExtra("socialMedia","viber");
            startActivity(intent);
        }

    }
}
