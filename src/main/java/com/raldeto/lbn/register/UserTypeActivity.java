/*
 * Decides at launch whether to show the user-type chooser or to send a signed-in user straight on.
 * onCreate reads the theme id from MyPref, then either routes by the stored userType or shows a
 * two-item grid. Client goes to the offer screen, and Customer goes to one of three event screens
 * chosen by the stored view setting. Tapping User or Client stores userType as Customer or Client
 * after a connectivity check and opens MainActivity. MyPref holds theme, userType, userId and
 * view, while the first-run flag lives in this activity's own preferences.
 */
package com.raldeto.lbn.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.event.CalendarView;
import com.raldeto.lbn.event.EventActivity;
import com.raldeto.lbn.event.MapViewActivity;
import com.raldeto.lbn.offer.ClientOfferActivity;
import com.raldeto.lbn.settings.Item;

import java.util.ArrayList;

public class UserTypeActivity extends ActionBarActivity {

	ACManagementGridViewAdapter customUserTypeGrid;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	GridView gridView;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The theme id falls back to THEME_DEFAULT when MyPref holds no value.
	int themeid = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getInt("theme", Utils.THEME_DEFAULT);
	Utils.setTheme(themeid);
	
	// isFirstTime runs first and records the first launch as a side effect, and isLoggedOut runs only
	// on later launches. This branch is taken on a later launch when isLoggedOut is false, meaning a
	// non-empty userId is stored. It skips the layout and forwards by the stored userType.
	if (!isFirstTime() && !isLoggedOut()) {
		
		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("MyPref",
						Context.MODE_PRIVATE);
		// userType stays empty when absent, so equals never sees null. Any value other than Client
		// or Customer, including empty, starts no activity and sets no content view.
		String userType="";
		if ((pref.getString("userType", null)) != null)
			userType = ((pref.getString("userType", null)));
		if(userType.equals("Client")){
			getAllOffers();
		}else if(userType.equals("Customer")){
			getAllEvents();
		}
		

	}else{
			// Reached on the first launch, or on any launch where no non-empty userId is stored.
			Utils.onActivityCreateSetTheme(this);
	int theme=Utils.themedata();
	setContentView(R.layout.user_type_layout);

	// Set a Toolbar to replace the ActionBar.
    toolbar = (Toolbar) findViewById(R.id.tool_bar);
    if(theme==Utils.THEME_DEFAULT){
    	toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
	    }else{
	    	toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));	
	    }
    
    setSupportActionBar(toolbar);

	
	Bitmap userIcon = BitmapFactory.decodeResource(this.getResources(),
			R.drawable.icon_user_type);
	Bitmap clientIcon = BitmapFactory.decodeResource(this.getResources(),
			R.drawable.icon_client_type);
	
	// Grid order fixes the positions, 0 for User and 1 for Client. The click handler reads the
	// title back from gridArray, so these titles must match the literals it tests.
	gridArray.add(new Item(userIcon, "User"));
	gridArray.add(new Item(clientIcon, "Client"));
	
	gridView = (GridView) findViewById(R.id.gridView1);

	customUserTypeGrid = new ACManagementGridViewAdapter(this,
			R.layout.user_type_grid_layout, gridArray);
	gridView.setAdapter(customUserTypeGrid);
	
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
        	{
        	 String selectedItem = gridArray.get(position).getTitle();
        	 // The User tile calls customerPage, which stores userType as Customer, so the shown
        	 // label and the stored value differ.
        	 if (selectedItem.equals("User")) {
     			customerPage();
     		}
     		if (selectedItem.equals("Client")) {
     			clientPage();
     		}
            }
    });
	
	}
	}

	/**
	 * Like the other paths, this finishes, so the activity does not stay beneath the offer screen.
	 */
	public void getAllOffers() {
		
		Intent intent = new Intent(this, ClientOfferActivity.class);
		startActivity(intent);
		finish();

	}
	
	public void getAllEvents() {
			
			// Permits all operations on the main thread on API levels above FROYO, a lower
			// threshold than MainActivity uses.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) { 
				StrictMode.ThreadPolicy policy = 
	new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
	StrictMode.setThreadPolicy(policy); 
	}

			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPref",
							Context.MODE_PRIVATE);
			// view defaults to 0 when nothing is stored, and 0 selects EventActivity. The value is
			// stored as a string and parsed, so a non-numeric string makes parseInt throw
			// NumberFormatException. For example, a stored "2" gives view 2 and opens
			// MapViewActivity; a value outside 0 to 2 starts nothing, and this activity is not
			// finished.
			String viewStr="";
			int view=0;
			if ((pref.getString("view", null)) != null){
				viewStr = ((pref.getString("view", null)));
				view=Integer.parseInt(viewStr);
			}
				
			
			if (view == 1) {
				Intent intent = new Intent(this, CalendarView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			} else if (view == 2) {
				Intent intent = new Intent(this, MapViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			} else if (view == 0) {
				Intent intent = new Intent(this, EventActivity.class);
				// EventActivity is started with an empty allEvents extra.
				intent.putExtra("allEvents", "");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}

		}
	
	/**
	 * Returns true when userId is absent or empty; any non-empty string counts as logged in.
	 */
	private boolean isLoggedOut() {
		boolean logined = false;
		String userId = "";

		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("MyPref",
						Context.MODE_PRIVATE);
		if ((pref.getString("userId", null)) != null)
			userId = ((pref.getString("userId", null)));
		logined = !(userId.equals(""));

		if (!logined) {
			return true;
		}

		else {
			return false;
		}
	}

	/**
	 * The OK listener is empty because pressing the button dismisses the dialog by itself.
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
	 * RanBefore is read from this activity's own preferences, not from MyPref. The first call
	 * writes true, so later calls return false until those preferences are cleared. commit writes
	 * synchronously, so the flag is stored before onCreate goes on to isLoggedOut.
	 */
	private boolean isFirstTime() {
		boolean firstTime = false;
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		firstTime = preferences.getBoolean("RanBefore", false);
		if (!firstTime) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("RanBefore", true);
			editor.commit();
		}
		return !firstTime;
	}

	
/**
 * Offline, only the alert shows and nothing is stored. Online, userType is committed before
 * MainActivity starts, so the stored type is there for the next launch's routing, and this
 * activity then finishes.
 */
public void customerPage() {
		
		// Check if Internet present
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			// Internet Connection is not present
			showAlertDialog(UserTypeActivity.this, "no network!",
					"please make sure that you are connected to the internet");
		} else {
			
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPref",
							Context.MODE_PRIVATE); // 0 - for private mode
			SharedPreferences.Editor editor = pref
					.edit();
			editor.putString("userType", "Customer");
			editor.commit(); // commit changes
			
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}


/**
 * Mirrors customerPage but stores Client as the userType.
 */
public void clientPage() {
		
		// Check if Internet present
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			// Internet Connection is not present
			showAlertDialog(UserTypeActivity.this, "no network!",
					"please make sure that you are connected to the internet");
		} else {
			
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPref",
							Context.MODE_PRIVATE); // 0 - for private mode
			SharedPreferences.Editor editor = pref
					.edit();
			editor.putString("userType", "Client");
			editor.commit(); // commit changes
			
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
