/*
 * Shows the sign-up, guest and sign-in choices as a list and sends a tap to the matching screen.
 * onCreate applies the theme, colours the toolbar to match it, builds the icon and label arrays
 * and hands them to MainListViewAdapter. The click listener maps the tapped label back to one of
 * three methods. Each of those checks connectivity first and shows an alert when offline;
 * otherwise it starts the target activity and finishes this one. Back starts UserTypeActivity, the
 * screen that opens this one after storing the user type.
 */
package com.raldeto.lbn.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.login.LoginActivity;
import com.raldeto.lbn.settings.Item;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {

	private static final String TAG = "MainActivity";
	ACManagementGridViewAdapter customGridAdapter;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	GridView gridView;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Runs before setContentView, so the theme step happens before the layout is inflated;
	// themedata is then read only to pick the toolbar colour.
	Utils.onActivityCreateSetTheme(this);
	int theme=Utils.themedata();
	setContentView(R.layout.main_layout);

	// Set a Toolbar to replace the ActionBar.
    toolbar = (Toolbar) findViewById(R.id.tool_bar);
    // Only THEME_DEFAULT gets the first colour; every other theme value falls through to the
    // second.
    if(theme==Utils.THEME_DEFAULT){
    	toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
	    }else{
	    	toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));	
	    }
    
    setSupportActionBar(toolbar);
	
	// On API levels above GINGERBREAD this installs a thread policy that permits all operations on
	// the main thread; at or below it the default policy is kept.
	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) { 
		StrictMode.ThreadPolicy policy = 
new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
StrictMode.setThreadPolicy(policy); 
}
	
	
	Bitmap signUpIcon = BitmapFactory.decodeResource(this.getResources(),
			R.drawable.icon_sign_up);
	Bitmap guestIcon = BitmapFactory.decodeResource(this.getResources(),
			R.drawable.icon_guest_user);
	Bitmap signInIcon = BitmapFactory.decodeResource(this.getResources(),
			R.drawable.icon_sign_in);
	
	// The two arrays are index-aligned: list row i shows mainImage[i] and mainText[i], and the
	// click handler reads mainText[position], so reordering one means reordering the other. They
	// are final so the anonymous listener can capture them.
	final Bitmap[] mainImage = { signUpIcon, guestIcon, signInIcon};
	final String[] mainText = { "Sign Up", "Continue as Guest",
			"Sign In"};
	
	MainListViewAdapter adapter = new MainListViewAdapter(this, mainImage, mainText);
    ListView list=(ListView)findViewById(R.id.mainList);
    list.setAdapter(adapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 
	    	String selectedItem = mainText[position];
			// Dispatch compares against the same literals that fill mainText, so editing a label
			// means changing both places; for example, tapping position 1 reads "Continue as
			// Guest" and calls createACLater.
			if (selectedItem.equals("Sign Up")) {
				createACNow();
			}
			if (selectedItem.equals("Continue as Guest")) {
				createACLater();
			}
			if (selectedItem.equals("Sign In")) {
				AlreadyHaveAC();
			}
	    }
	});
	}
	
	/**
	 * The OK listener is empty because pressing an AlertDialog button dismisses the dialog by
	 * itself.
	 */
	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					} 
				});
		alertDialog.show();
	}

	/**
	 * Offline, it only shows the alert and this screen stays. Online, FLAG_ACTIVITY_CLEAR_TOP
	 * brings an existing CreateACNowActivity in the task forward and closes the activities above
	 * it, and finish removes this screen from the back stack.
	 */
	public void createACNow() {
		// Check if Internet present
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			// Internet Connection is not present
			showAlertDialog(MainActivity.this, "no network!",
					"please make sure that you are connected to the internet");
		} else {
			Intent intent = new Intent(this, CreateACNowActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Same connectivity gate and navigation as createACNow, but it targets CreateACLaterActivity.
	 */
	public void createACLater() {
		// Check if Internet present
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			// Internet Connection is not present
			showAlertDialog(MainActivity.this, "no network!",
					"please make sure that you are connected to the internet");
		} else {
			Intent intent = new Intent(this, CreateACLaterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	public void AlreadyHaveAC() {
		// Check if Internet present
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			// Internet Connection is not present
			showAlertDialog(MainActivity.this, "no network!",
					"please make sure that you are connected to the internet");
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			// LoginActivity is started with an empty loginid extra.
			intent.putExtra("loginid", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * super is not called, so this activity is not finished; UserTypeActivity is started on top of
	 * it instead.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, UserTypeActivity.class);
		startActivity(intent);
	}
}
