/*
 * Signs a user in: the typed login id and password are checked locally, then posted to a
 * login-check web service along with any user id and type saved earlier in the "MyPref"
 * preferences. The JSON reply decides where the app goes next. The toolbar action calls login,
 * which validates and passes to firstLoginCheck; that posts through the inner LbnWebService task,
 * whose onPostExecute calls handleResponse. handleResponse writes the returned user id to the same
 * preferences that firstLoginCheck reads, so later attempts send it. Customers go to a calendar,
 * map or event screen; clients go to the offer screen.
 */
package com.raldeto.lbn.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.event.CalendarView;
import com.raldeto.lbn.event.EventActivity;
import com.raldeto.lbn.event.MapViewActivity;
import com.raldeto.lbn.offer.ClientOfferActivity;
import com.raldeto.lbn.register.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActionBarActivity{

	// UI references.
	private AutoCompleteTextView emailTextView;
	private EditText passwordTextView;
	private Toolbar toolbar;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The reset_password_menu supplies the toolbar item whose id, updatePasswordBtn,
		// onOptionsItemSelected uses as the login trigger.
		getMenuInflater().inflate(R.menu.reset_password_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// Only this item starts a login; every item still goes on to the superclass handler.
		if(item.getItemId() == R.id.updatePasswordBtn) {
			login();
		} 
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		setContentView(R.layout.login_layout);
		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		// Utils.themedata() picks the toolbar colour: THEME_DEFAULT gets one fixed colour and any
		// other value gets a second one.
		if(theme == Utils.THEME_DEFAULT){
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		}else{
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		}
		
		setSupportActionBar(toolbar);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll removes StrictMode thread-policy checks on the UI thread, so disk or
			// network work done there is not flagged; the check runs only above Gingerbread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// getExtras() is used directly, so the starting intent must carry a bundle; a non-empty
		// loginid pre-fills the email field.
		String loginid = getIntent().getExtras().getString("loginid");

		emailTextView = (AutoCompleteTextView) findViewById(R.id.email);
		passwordTextView = (EditText) findViewById(R.id.password);

		if(loginid != null && loginid.length() > 0) {
			emailTextView.setText(loginid);			
		}

	}

	public void login() {

		// Store values at the time of the login attempt.
		String email = emailTextView.getText().toString();
		String password = passwordTextView.getText().toString();

		// Checks run in order and stop at the first failure, which gets an error and focus: empty
		// email, email without "@", empty password, short password; only input passing all four
		// reaches firstLoginCheck.
		if (TextUtils.isEmpty(email)) {
			emailTextView.setError(getString(R.string.field_required));
			emailTextView.requestFocus();
		} else if (!isEmailValid(email)) {
			emailTextView.setError(getString(R.string.invalid_email));
			emailTextView.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			passwordTextView.setError(getString(R.string.field_required));
			passwordTextView.requestFocus();
		} else if (isPasswordValid(password)) {
			passwordTextView.setError(getString(R.string.invalid_password));
			passwordTextView.requestFocus();
		} else {
			firstLoginCheck(email, password);
		}
	}
	
	public void firstLoginCheck(String email, String password) {
		// Check if Internet present
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// ConnectionDetector decides reachability; without it only a dialog is shown and nothing
		// is sent.
		Boolean isInternetPresent = cd.isConnectingToInternet();
		// Show alert dialog if Internet absent
		if (!isInternetPresent){
			showAlertDialog(LoginActivity.this, "no network!",
					"please make sure that you are connected to the internet");
		} else {
			LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, LoginActivity.this , "");
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPref", MODE_PRIVATE);
			String userId = "";
			String userType= "";
			// Values saved by an earlier handleResponse are sent back; on a first login both stay
			// empty strings rather than null.
			if(pref.getString("userId", null) != null){
				userId = pref.getString("userId", null); 
			}
			if(pref.getString("userType", null) != null){
				userType = pref.getString("userType", null); 
			}

			wst.addNameValuePair("userId",userId);
			wst.addNameValuePair("userType",userType);
			wst.addNameValuePair("loginid",email);
			wst.addNameValuePair("password",password);
			String SERVICE_URL = "https://www.lbn-host.example:8080/LBNWebService/api/loginCheck"; 
			wst.execute(new String[] { SERVICE_URL });				
		}	    
	}

	public void showAlertDialog(Context context, String title, String message) {
		// The OK listener does nothing, so pressing it only dismisses the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Showing Alert Message
		alertDialog.show();
	}

	private boolean isEmailValid(String email) {
		// Any string containing "@" passes, so "a@" is accepted and "ab" is not.
		return email.contains("@");
	}

	// Returns true when the password is too short.
	private boolean isPasswordValid(String password) {
		return password.length() < 4;
	}

	/**
	 * onPreExecute has an empty body, so the superclass version is not run; the reply string goes
	 * to handleResponse.
	 */
	private class LbnWebService extends WebServiceTask {

		public LbnWebService(int taskType, Context mContext,
				String processMessage) {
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

	public void handleResponse(String response) {

		// A null reply shows the host-unavailable toast, and the null check below then skips all
		// parsing.
		if(response == null) {
			Toast.makeText(this, R.string.host_unavaialable, Toast.LENGTH_LONG).show();	    		  
		} 

		try {
			if (response != null) {
				JSONObject allEventsObj = new JSONObject(response);
				// A non-empty "Error" array means the login was rejected, and only the first
				// entry's Message is shown.
				JSONArray error = (JSONArray) allEventsObj.get("Error");

				if (error.length()!=0) {
					String message =  (String) ((JSONObject) error.get(0)).get("Message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();	    		  					
				} else {

					// Only the first "User" entry is read; its UserId is saved only when a later
					// branch commits, so a type other than Customer or Client leaves it unsaved.
					JSONArray users = (JSONArray) allEventsObj.get("User");
					String userId =  (String) ((JSONObject) users.get(0)).get("UserId"); 

					SharedPreferences pref = getApplicationContext()
							.getSharedPreferences("MyPref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit(); // Storing
					editor.putString("userId", userId);

					String userType =  (String) ((JSONObject) users.get(0)).get("UserType");

					// For customers, the first Preference entry's integer view is stored as a
					// string and picks the start screen; for example, {"view":2} stores "2" and
					// opens MapViewActivity.
					if(userType != null && userType.equals("Customer")){
						int view = 0;
						JSONArray preference = (JSONArray) allEventsObj.get("Preference");
						if(preference != null && preference.length()>0){
							  view =  (Integer) ((JSONObject) preference.get(0)).get("view");
							  String viewStr = String.valueOf(view);
							editor.putString("view", viewStr);
						}
						editor.commit();
						
						// Each target starts with FLAG_ACTIVITY_CLEAR_TOP and this activity
						// finishes; a view other than 0, 1 or 2 commits but navigates nowhere.
						if(view == 1) {
							Intent intent = new Intent(LoginActivity.this,
				        		      CalendarView.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 startActivity(intent);
						 LoginActivity.this.finish();
						} else if(view == 2){
							Intent intent = new Intent(LoginActivity.this,
					       		      MapViewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					       				LoginActivity.this.startActivity(intent);
					       				LoginActivity.this.finish();
						} else if(view == 0){
							Intent intent = new Intent(LoginActivity.this,
				        		      EventActivity.class);
							intent.putExtra("allEvents", "LoginFlow");
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				       			    LoginActivity.this.startActivity(intent);
				       			    LoginActivity.this.finish();
						} 

					} else if(userType != null && userType.equals("Client")){
						// Clients commit the user id and open ClientOfferActivity without
						// finishing this activity.
						editor.commit();
						 Intent intent = new Intent(LoginActivity.this,
			        		      ClientOfferActivity.class);
			       			    LoginActivity.this.startActivity(intent);
					}
				}
			}
		} catch (JSONException e) {
		}

	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onBackPressed(){
	// super is not called, so Back opens MainActivity instead of closing this screen.
	Intent intent = new Intent(LoginActivity.this, MainActivity.class);
	startActivity(intent);
	}
	

}
