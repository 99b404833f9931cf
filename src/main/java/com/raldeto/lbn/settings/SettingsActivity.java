/*
 * Shows the settings entries as a grid and as a list, swaps between the two from the toolbar, and
 * starts the screen each entry stands for. Both views map a tapped position to its title and
 * branch on that title, so an entry runs the same handler from either view. The offer and
 * preference entries first check connectivity, then start an LbnWebService request whose result
 * reaches handleResponse when it completes, and handleResponse picks the next activity from the
 * shape of the reply. The home and back actions read the stored "view" preference to choose which
 * event screen to return to.
 */
package com.raldeto.lbn.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.event.CalendarView;
import com.raldeto.lbn.event.EventActivity;
import com.raldeto.lbn.event.MapViewActivity;
import com.raldeto.lbn.event.SearchPlacesActivity;
import com.raldeto.lbn.register.ACManagementGridViewAdapter;
import com.raldeto.lbn.offer.OfferActivity;

import java.util.ArrayList;

public class SettingsActivity extends ActionBarActivity {

	GridView grid;
	ACManagementGridViewAdapter customGridAdapter;
	/**
	 * Backs the grid adapter and is read by the grid click handler, so its order must match the
	 * positions shown.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	ListView list;
	/**
	 * Set in onCreateOptionsMenu; listView and gridView dereference it, so they need the options
	 * menu to exist before they run.
	 */
	private Menu menu;
	private Toolbar toolbar;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings_menu, menu);
		// Kept so listView and gridView can toggle these items later.
		this.menu = menu;
		// Grid mode is the starting state: only the switch-to-list button is visible and the list
		// is hidden.
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(false);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(true);
		// list and grid are assigned in onCreate, which runs before the options menu is built.
		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The checks are separate ifs, but each id matches at most one of them, and the item is
		// always passed on to the superclass afterwards.
		int id = item.getItemId();

		if (id == R.id.homeImageButton) {
			eventHome();
		}

		if (id == R.id.searchPlacesImageButton) {
			searchPlaces();
		}

		if (id == R.id.settingsImageButton) {
			settingsView();
		}
		
		if (id == R.id.listViewButton) {
			listView();
		}
		
		if (id == R.id.gridViewButton) {
			gridView();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the stored "view" string and treats a missing one as 0. For example, "2" opens the map
	 * screen. Each branch clears the activities above the target and finishes this one. A stored
	 * value other than 0, 1 or 2 starts nothing and leaves this screen open.
	 */
	public void eventHome() {
		int view = 0;
		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		if (pref.getString("view", null) != null) {
			String viewStr = pref.getString("view", null);
			view = Integer.parseInt(viewStr);
		}
		if (view == 1) {
			Intent intent = new Intent(this, CalendarView.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (view == 2) {
			Intent intent = new Intent(this, MapViewActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (view == 0) {
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Mirror of gridView: it shows the list, hides the grid, and swaps the toggle buttons so that
	 * only the other mode is offered.
	 */
	public void listView() {
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(true);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(false);
		list.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
	}
	
	public void gridView() {
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(false);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(true);
		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
	}

	public void searchPlaces() {
		Intent intent = new Intent(this, SearchPlacesActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts a new instance of this same activity without clearing the back stack.
	 */
	public void settingsView() {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so whatever it sets is in place before the layout is
		// inflated.
		Utils.onActivityCreateSetTheme(this);
		int themeIndex = Utils.themedata();
		setContentView(R.layout.settings_layout);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		// Only THEME_DEFAULT gets the first toolbar colour. Every other theme index falls back to
		// the second.
		if (themeIndex == Utils.THEME_DEFAULT)
			toolbar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#FF5722")));
		else
			toolbar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#FF2885B7")));
		setSupportActionBar(toolbar);

		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"MyPref", Context.MODE_PRIVATE);
		// Saves the current theme index under "theme" in the same preferences file that eventHome
		// reads; commit writes it synchronously.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("theme", themeIndex);
		editor.commit();

		Bitmap acIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_account_mgmt);
		Bitmap preferenceIcon = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.icon_preferences);
		Bitmap friendsIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_invite_friends);
		Bitmap offerIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_offer_mgmt);
		Bitmap themeIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_themes);

		// This order fixes the grid positions, and the click handler reads the titles back from
		// this list by position.
		gridArray.add(new Item(acIcon, "AC Management"));
		gridArray.add(new Item(offerIcon, "Offer Management"));
		gridArray.add(new Item(preferenceIcon, "Preferences"));
		gridArray.add(new Item(friendsIcon, "Invite Friends"));
		gridArray.add(new Item(themeIcon, "Personalization"));

		grid = (GridView) findViewById(R.id.gridView1);
		customGridAdapter = new ACManagementGridViewAdapter(this,
				R.layout.settings_grid_layout, gridArray);
		grid.setAdapter(customGridAdapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Dispatch is by title, so the titles added above must match these literals
				// exactly. A title that matches none of them does nothing.
				String selectedItem = gridArray.get(position).getTitle();

				if (selectedItem.equals("AC Management"))
					acManagement();
				if (selectedItem.equals("Offer Management"))
					offerManagement();
				if (selectedItem.equals("Preferences"))
					preferenceManagement();
				if (selectedItem.equals("Invite Friends"))
					inviteFriends();
				if (selectedItem.equals("Personalization"))
					theme();
			}
		});
		
		
		// The list gets its own decoded bitmaps and parallel arrays, in the same order as the
		// grid, so both views show the entries in the same sequence.
		Bitmap acIconList = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_account_mgmt);
		Bitmap preferenceIconList = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.icon_preferences);
		Bitmap friendsIconList = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_invite_friends);
		Bitmap offerIconList = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_offer_mgmt);
		Bitmap themeIconList = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_themes);

		// The two arrays are parallel: index i of each describes row i, and
		// SettingsListViewAdapter depends on that pairing.
		Bitmap[] settingsImage = new Bitmap[5];
		String[] settingsText = new String[5];
		
		settingsImage[0] = acIconList;
		settingsImage[1] = offerIconList;
		settingsImage[2] = preferenceIconList;
		settingsImage[3] = friendsIconList;
		settingsImage[4] = themeIconList;
		
		settingsText[0] = "AC Management";
		settingsText[1] = "Offer Management";
		settingsText[2] = "Preferences";
		settingsText[3] = "Invite Friends";
		settingsText[4] = "Personalization";
		
		SettingsListViewAdapter adapter = new SettingsListViewAdapter(this, settingsImage, settingsText);
		list = (ListView) findViewById(R.id.settingsList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// settingsText is a local that is never reassigned, which lets this anonymous
				// listener read it by position.
				String selectedItem = settingsText[position];
				if (selectedItem.equals("AC Management"))
					acManagement();
				if (selectedItem.equals("Offer Management"))
					offerManagement();
				if (selectedItem.equals("Preferences"))
					preferenceManagement();
				if (selectedItem.equals("Invite Friends"))
					inviteFriends();
				if (selectedItem.equals("Personalization"))
					theme();
			}

		});
	}

	@Override
	public void onBackPressed() {
		// Back goes through eventHome instead of popping the stack, so the user lands on the event
		// screen chosen by the saved view.
		eventHome();

	}

	public void acManagement() {
		Intent intent = new Intent(this, AccountManagementActivity.class);
		startActivity(intent);
	}

	public void theme() {
		Intent intent = new Intent(this, ThemeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The OK button's listener is empty, so tapping it only dismisses the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                });
        alertDialog.show();
    }
	
	/**
	 * Without connectivity only the alert is shown. Otherwise a GET starts asynchronously and its
	 * reply arrives in handleResponse through LbnWebService.onPostExecute.
	 */
	public void offerManagement() {
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();

		if (!isInternetPresent) {
			showAlertDialog(SettingsActivity.this, "no network!",
					"please make sure that you are connected to the internet");
		} else {			
			LbnWebService wst = new LbnWebService(WebServiceTask.GET_TASK, SettingsActivity.this, "");
			String SERVICE_URL = "https://www.service-host.example:8080/LBNWebService/api/getCategoryList";
			
			wst.execute(new String[] { SERVICE_URL });
		}
	}
	
	/**
	 * Tells the two requests apart by their content. A reply that starts with "Preference," is
	 * split on commas, and fields 1 to 4 become view, radius, default latitude and default
	 * longitude; for example "Preference,a,b,c,d" yields view=a and radius=b. Any other non-null
	 * reply goes whole to OfferActivity as the category list. A null result only shows the
	 * host-unavailable toast.
	 */
	public void handleResponse(String response) {
		if (response != null) {
			if(response.startsWith("Preference,")){
				String[] result = response.split(",");
				Intent intent = new Intent(this, PreferenceActivity.class);
				intent.putExtra("view", result[1]);
				intent.putExtra("radius", result[2]);
				intent.putExtra("defaultLatitude", result[3]);
				intent.putExtra("defaultLongitude", result[4]);
				startActivity(intent);
			} else{
				Intent intent = new Intent(SettingsActivity.this,
						OfferActivity.class);
				intent.putExtra("allCategory", response);
				startActivity(intent);
			}				
		} else if (response == null) {
			Toast.makeText(this, R.string.host_unavaialable, Toast.LENGTH_LONG)
					.show();
		}

	}
	
	/**
	 * Non-static inner class, so onPostExecute can call the enclosing activity's handleResponse.
	 * onPreExecute is overridden with an empty body and does not call the superclass.
	 */
	private class LbnWebService extends WebServiceTask {

		public LbnWebService(int taskType, Context mContext, String processMessage) {
			super(taskType, mContext, processMessage);
		}

		@Override
		protected void onPreExecute() {

		}
		
		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

	}
	
	public void preferenceManagement(){
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();

		if (!isInternetPresent) {
			showAlertDialog(SettingsActivity.this, "no network!",
					"please make sure that you are connected to the internet");
		} else {			
			// userId stays the empty string when none is stored, and it is sent as the userId
			// parameter of the POST.
			String userId = "";
			SharedPreferences pref = getApplicationContext().getSharedPreferences(
					"MyPref", Context.MODE_PRIVATE);
			if(pref.getString("userId", null) != null){
				userId = pref.getString("userId", null);
			}
			
			LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, SettingsActivity.this, "");
			String SERVICE_URL = "https://www.service-host.example:8080/LBNWebService/api/getPreference";
			wst.addNameValuePair("userId", userId);
			wst.execute(new String[] { SERVICE_URL });
		}
		
	}
	
	public void inviteFriends() {
		Intent intent = new Intent(this, InviteFriendsActivity.class);
		startActivity(intent);
	}

}
