/*
 * Shows three account actions, Sign Up, Reset Password and Link A/C, both as a grid and as a list
 * that onCreate builds, with only one of the two visible at a time. Menu items swap between the
 * two layouts, and the grid is shown first. A tap in either view is dispatched by its title text
 * to createAC, resetPassword or linkAC. Each of these first checks connectivity and, when offline,
 * shows an alert dialog instead of navigating. Home reads the preferred event view from shared
 * preferences, and Back returns to settings; both finish this screen.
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
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.event.CalendarView;
import com.raldeto.lbn.event.EventActivity;
import com.raldeto.lbn.event.MapViewActivity;
import com.raldeto.lbn.event.SearchPlacesActivity;
import com.raldeto.lbn.login.LoginActivity;
import com.raldeto.lbn.register.ACManagementGridViewAdapter;
import com.raldeto.lbn.register.CreateACNowActivity;

import java.util.ArrayList;

public class AccountManagementActivity extends ActionBarActivity {

	GridView grid;
	private Toolbar toolbar;
	ListView list;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.account_menu, menu);
		// Kept so listView and gridView can toggle these items later; those methods are reached
		// only through menu item clicks, so the field is set by the time they run.
		this.menu=menu;
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(false);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(true);
		// Resets to grid mode each time the menu is built; list and grid are already assigned,
		// because onCreate runs before the options menu is created.
		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The checks are separate ifs rather than else-if, but each id matches at most one branch,
		// and the call to super still runs afterwards.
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

	private static final String TAG = "AccountManagementActivity";

	ACManagementGridViewAdapter customGridAdapter;
	ArrayList<Item> gridArray = new ArrayList<>();

	private Menu menu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		setContentView(R.layout.account_management_layout);
		
		
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		// Toolbar colour follows the theme: the default theme gets the first colour and any other
		// theme gets the second.
		if (theme == Utils.THEME_DEFAULT)
			toolbar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#FF5722")));
		else
			toolbar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#FF2885B7")));
		setSupportActionBar(toolbar);
		// On API levels above Gingerbread, this lets the main thread do disk or network work
		// without StrictMode penalties.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Bitmap acIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_ac_mgmt_for_button);
		Bitmap resetPwdIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_password_for_button);
		Bitmap linkAcIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_link_ac);

		// These titles also serve as the keys the click listener compares against, so renaming one
		// means changing the matching equals check too.
		gridArray.add(new Item(acIcon, "Sign Up"));
		gridArray.add(new Item(resetPwdIcon, "Reset Password"));
		gridArray.add(new Item(linkAcIcon, "Link A/C"));
		grid = (GridView) findViewById(R.id.gridView1);
		customGridAdapter = new ACManagementGridViewAdapter(this,
				R.layout.ac_grid_layout, gridArray);
		grid.setAdapter(customGridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Position indexes gridArray, the same list the adapter shows, so position 1
				// yields "Reset Password" and calls resetPassword.
				String selectedItem = gridArray.get(position).getTitle();

				if (selectedItem.equals("Sign Up"))
					createAC();
				if (selectedItem.equals("Reset Password"))
					resetPassword();
				if (selectedItem.equals("Link A/C"))
					linkAC();

			}
		});

		Bitmap acListIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_ac_mgmt_for_button);
		Bitmap resetPwdListIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_password_for_button);
		Bitmap linkAcListIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_link_ac);
		// These are parallel arrays: index i pairs acImage[i] with acText[i], and the list adapter
		// takes its row count from acText.
		Bitmap acImage[] = new Bitmap[3];
		String acText[] = new String[3];
		acImage[0] = acListIcon;
		acImage[1] = resetPwdListIcon;
		acImage[2] = linkAcListIcon;
		acText[0] = "Sign Up";
		acText[1] = "Reset Password";
		acText[2] = "Link A/C";

		AccountManagementListViewAdapter adapter = new AccountManagementListViewAdapter(
				this, acImage, acText);
		list = (ListView) findViewById(R.id.accountList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads the title from the same array the list adapter was given, so list taps map
				// to actions in the same way as grid taps.
				String selectedItem = acText[position];

				if (selectedItem.equals("Sign Up"))
					createAC();
				if (selectedItem.equals("Reset Password"))
					resetPassword();
				if (selectedItem.equals("Link A/C"))
					linkAC();
			}
		});

	}

	// Go to the event view chosen in the preferences
	@SuppressWarnings("deprecation")
	public void eventHome() {
		// Starts empty so a missing "view" preference matches no branch, and nothing happens.
		// The stored value is the view's index: "0" list, "1" calendar, "2" map.
		String view = "";
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		if (pref.getString("view", null) != null)
			view = pref.getString("view", null);
		if (view.equals("1")) {
			Intent intent = new Intent(this, CalendarView.class);
			intent.putExtra("allEvents", "");
			// Clearing the top and finishing means this screen is not left beneath the chosen
			// event view.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (view.equals("2")) {
			Intent intent = new Intent(this, MapViewActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (view.equals("0")) {
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	// go to settings
	public void goToSettings() {
		// Unlike settingsView, this clears any activities above an existing settings instance and
		// finishes this one, so Back does not return here.
		Intent intent = new Intent(this, SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	

	@Override
	public void onBackPressed() {
		// Back always leads to settings rather than to whichever activity started this one.
		goToSettings();
	}

	// Go to Create AC Activity
	public void createAC() {
		// When offline, only the dialog appears and this screen stays open; when online, the
		// sign-up screen opens on top without finishing this one.
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			showAlertDialog(this, "no network!",
					"please make sure that you are connected to the internet");
		} else {

			Intent intent = new Intent(this, CreateACNowActivity.class);
			startActivity(intent);

		}
	}

	// Go to Link AC Activity
	public void linkAC() {
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			showAlertDialog(this, "no network!",
					"please make sure that you are connected to the internet");
		} else {

			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("loginid", "");
			startActivity(intent);
	
		}
	}

	// Go To Settings View
	public void settingsView() {
		// Opens settings on top of this screen, which stays in the back stack, unlike
		// goToSettings.
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	// Search Places
	public void searchPlaces() {
		Intent intent = new Intent(this, SearchPlacesActivity.class);
		startActivity(intent);
	}

	// List View
	public void listView() {

		// Each toggle shows only the menu button for the other layout, so the visible button
		// always switches away from the current view.
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(true);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(false);
		list.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
	}

	// Grid View
	public void gridView() {
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(false);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(true);
		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);

	}
	//show alert dialog
	public void showAlertDialog(Context context, String title, String message) {
		// The OK listener is empty; AlertDialog dismisses itself when a button is pressed, so OK
		// just closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}
	
	//Reset Password
		public void resetPassword() {
			// Uses the same offline check as createAC and linkAC; only the target activity
			// differs.
			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());
			Boolean isInternetPresent = cd.isConnectingToInternet();
			if (!isInternetPresent) {
				showAlertDialog(this, "no network!",
						"please make sure that you are connected to the internet");
			} else {
				Intent intent = new Intent(this, ResetPasswordActivity.class);
				startActivity(intent);
			}
		}
	}
