/*
 * Updates a user's password: the form takes an email and the new password twice, and its checks
 * run in order, stopping at the first failing field, which gets an error and focus. The menu item
 * runs resetPassword; only when every check passes does updatePassword start a background POST.
 * The task's onPostExecute calls handleResponse, which reads the user id from the JSON reply and
 * opens LoginActivity with it.
 */
package com.raldeto.lbn.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResetPasswordActivity extends ActionBarActivity{

	private static final String TAG = "ResetPasswordActivity";

	private Toolbar toolbar;  // Declaring the Toolbar Object

	EditText newUserID;
	EditText password1;
	EditText password2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reset_password_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		if (id == R.id.updatePasswordBtn){
			resetPassword();
		}
				
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.onActivityCreateSetTheme(this);
		int themeId = Utils.themedata();
		setContentView(R.layout.reset_password_layout);

		toolbar = (Toolbar) findViewById(R.id.tool_bar); // Attaching the layout to the toolbar object
		if(themeId == Utils.THEME_DEFAULT) {
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		}else {
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		}		
		setSupportActionBar(toolbar);
		
		//Setting bind values
		newUserID=(EditText)findViewById(R.id.updateuserid);
		password1=(EditText)findViewById(R.id.updatepassword1);
		password2=(EditText)findViewById(R.id.updatepassword2);
	}
	
	/**
	 * Checks run in this order: email empty, email without "@", first password empty or short,
	 * second password empty or short, and then a mismatch. For example, "abcd" and "abce" pass
	 * every length check and fail only the last one, which marks password2.
	 */
	public void resetPassword(){
		Log.i("UpdatePasswordActivity", "Update new user password");

		//Retrieve the values from EditText fields
		String email = newUserID.getText().toString();
		String passwordStr1 = password1.getText().toString();
		String passwordStr2 = password2.getText().toString();

		// Check for a valid email and matching passwords.
		if (TextUtils.isEmpty(email)) {
			newUserID.setError(getString(R.string.field_required));
			newUserID.requestFocus();
		} else if (!isEmailValid(email)) {
			newUserID.setError(getString(R.string.invalid_email));
			newUserID.requestFocus();
		} else if (TextUtils.isEmpty(passwordStr1)) {
			password1.setError(getString(R.string.field_required));
			password1.requestFocus();
		} else if (isPasswordValid(passwordStr1)) {
			password1.setError(getString(R.string.invalid_password));
			password1.requestFocus();
		} else if (TextUtils.isEmpty(passwordStr2)) {
			password2.setError(getString(R.string.field_required));
			password2.requestFocus();
		} else if (isPasswordValid(passwordStr2)) {
			password2.setError(getString(R.string.invalid_password));
			password2.requestFocus();
		} else if( !passwordStr1.equals(passwordStr2)) {
			password2.setError(getString(R.string.incorrect_password));
			password2.requestFocus();
		}else{
			updatePassword(email, passwordStr1);
		}
	}
	
	private boolean isEmailValid(String email) {
		// Any text containing "@" passes, e.g. "a@".
		return email.contains("@");
	}

	// Returns true when the password is too short
	private boolean isPasswordValid(String password) {
		// A length of 3 returns true (rejected), while 4 returns false (accepted).
		return password.length() < 4;
	}
	
	public void updatePassword(String email,String password) {
		// The message is passed to the base task along with the request type.
		LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK,this,"Posting data...");

		wst.addNameValuePair("userid", email);
		wst.addNameValuePair("password", password);
		String SERVICE_URL = "https://lbn-service.example:8080/LBNWebService/api/updatePassword";
		wst.execute(new String[] { SERVICE_URL });
	}
	
	/**
	 * Expects a JSON object with a "Users" array and keeps the last element's UserId ("" for an
	 * empty array). Any failure, such as a non-JSON reply, is only logged, and the user sees no
	 * message.
	 */
	public void handleResponse(String response) {
		try {
			JSONObject jso = new JSONObject(response);

			JSONArray jarr = new JSONArray();
			jarr = jso.getJSONArray("Users");

			String userId="";
			for (int n = 0; n < jarr.length(); n++) {
				JSONObject object = jarr.getJSONObject(n);
				// The Id and Password values are discarded, but getString still throws when a key
				// is absent, so such an element ends in the catch block.
				object.getString("Id");
				userId = object.getString("UserId");
				object.getString("Password");
			}
			// This activity is not finished, so it stays on the back stack under LoginActivity.
			Intent intent = new Intent(ResetPasswordActivity.this,LoginActivity.class) ;
			intent.putExtra("loginid", userId);
			startActivity(intent);

			Toast.makeText(ResetPasswordActivity.this, "Password updated successfully.....", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		
	}
	/**
	 * Hides the soft keyboard
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/*
	 * Async Task to access the web service
	 */
	private class LbnWebService extends WebServiceTask {

		public LbnWebService(int taskType, Context mContext, String processMessage) {

			super(taskType, mContext, processMessage);
		}


		/**
		 * Overrides with an empty body and does not call super, so nothing runs here before the
		 * request.
		 */
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			// Passes the reply to handleResponse, where any parse error is caught.
			handleResponse(result);
		}

	}
}
