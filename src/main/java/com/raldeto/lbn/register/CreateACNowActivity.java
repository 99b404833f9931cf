/*
 * Creates an account from an email address typed by the user. The toolbar action calls createAC,
 * which validates the address and then calls insertUser. insertUser posts the stored user type and
 * user id, the email, an empty password and device details to the web service. The reply comes
 * back through LbnWebService to handleResponse, which shows the server's error message or stores
 * the new user id and calls createACNow. createACNow sends an activation email on a background
 * thread and opens LoginActivity with the email prefilled.
 */
package com.raldeto.lbn.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.login.LoginActivity;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateACNowActivity extends ActionBarActivity{
	private static final String TAG = "CreateACNowActivity";
	EditText emailId;
	private Toolbar toolbar;
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reset_password_menu, menu);
		return true;
	}



	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    // The action with id updatePasswordBtn from the reset-password menu is the one that
	    // submits account creation here.
	    if (id == R.id.updatePasswordBtn) {
	      createAC();
	    }
	    return super.onOptionsItemSelected(item);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);

		int theme=Utils.themedata();
		setContentView(R.layout.create_acnow_layout);
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		if(theme==Utils.THEME_DEFAULT){
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		}
		else{
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		}
		setSupportActionBar(toolbar);
		emailId = (EditText)findViewById(R.id.emailId);
		
	}
	
	public void createAC(){
		String email = emailId.getText().toString();
		// The empty check comes first, so an empty field gets the "required" error rather than the
		// "invalid" one.
		if (TextUtils.isEmpty(email)) {
			emailId.setError(getString(R.string.field_required));
			emailId.requestFocus();
		}
		else if (!isEmailValid(email)) {
			emailId.setError(getString(R.string.invalid_email));
			emailId.requestFocus();
		}
		else {
			insertUser(email, "");
		}
	}
	private boolean isEmailValid(String email) {
		// The only rule is containing "@": "a@" passes and "abc" fails.
		return email.contains("@");
	}
	
	
	public String getUniqueId(){
		String id="";
		String SerialNo="";
		try {
			id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			Context context = getApplicationContext();
			TelephonyManager mngr = (TelephonyManager) getSystemService(context.TELEPHONY_SERVICE); 
			SerialNo = mngr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Joins ANDROID_ID with the telephony device id. If the second lookup throws, only the
		// first part remains, and a null device id becomes the text "null".
		SerialNo = id + SerialNo;
		return SerialNo;
	}
	
	/**
	 * Returns the line-1 number, or an empty string if the telephony lookup throws.
	 */
	public String getMobNum(){
		String number = "";
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			number = tm.getLine1Number();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	public void insertUser(String email,String pwd){
		String deviceName = android.os.Build.MODEL;
		String deviceMan = android.os.Build.MANUFACTURER;
		String userId ="";
		String userType ="";
		
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) 	{
			showAlertDialog(CreateACNowActivity.this, "no network!","please make sure that you are connected to the internet");
			return;
		}
		else{
			LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, CreateACNowActivity.this,"");

			SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			// Values missing from "MyPref" are sent as empty strings rather than null, so a
			// first-time user posts an empty userId and userType.
			if(pref.getString("userId", null)!=null){
				userId = pref.getString("userId", null);
			}
			if(pref.getString("userType", null)!=null){
				userType = pref.getString("userType", null);
			}
			wst.addNameValuePair("userType", userType);
			wst.addNameValuePair("userId", userId);
			wst.addNameValuePair("loginid", email);
			// The password is always empty when called from createAC.
			wst.addNameValuePair("password", pwd);
			wst.addNameValuePair("deviceid", getUniqueId());	
			wst.addNameValuePair("device", deviceMan+""+deviceName);
			final String SERVICE_URL = "https://www.service.example:8080/LBNWebService/api/insertUser";
			// This returns at once, and the server reply arrives later through onPostExecute.
			wst.execute(new String[] { SERVICE_URL });
		}
	}
	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	public void handleResponse(String response) {
		if (response == null ) {
			Toast.makeText(CreateACNowActivity.this, R.string.host_unavaialable, Toast.LENGTH_LONG).show();
		}
		if (response != null) {
			try {
				JSONObject allEventsObj = new JSONObject(response);
				 // The reply must contain an "Error" array even on success; a missing key goes to
				 // the JSONException catch.
				 JSONArray allErrors = (JSONArray)allEventsObj.get("Error");
				if(allErrors.length()!=0){
					// Only the first error message is shown, and the account flow stops there.
					String message = (String)((JSONObject)allErrors.get(0)).get("Message");
					Toast.makeText(CreateACNowActivity.this,message,Toast.LENGTH_LONG).show();
				}
				else{ 
					JSONArray userObjs = (JSONArray) allEventsObj.get("User");
					String userId =(String) ((JSONObject) userObjs.get(0)).get("UserId");
					SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit(); 
					editor.putString("userId",userId);
					editor.commit(); 
					// The email is read from the field again when the reply arrives, not taken
					// from the value that was submitted.
					String email = emailId.getText().toString();
					createACNow(email);
				}
			} catch (JSONException ex) {
				Log.e(TAG, ex.getLocalizedMessage(), ex);
			}
		}
	}

	public void createACNow(final String email){
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) 	{
			showAlertDialog(CreateACNowActivity.this, "no network!","please make sure that you are connected to the internet");
			return;
		}
		else{
			// The waiting dialog belongs to this screen, which is covered straight away by
			// LoginActivity.
			showAlertDialog(CreateACNowActivity.this, "Waiting For ","Account activation...");
			// Mail is sent off the main thread, because Android throws
			// NetworkOnMainThreadException for network calls made on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					sendEmail(email);
				}
			}).start();
			// LoginActivity starts without waiting for the mail thread, so a sending failure only
			// appears later as a toast.
			Intent intent = new Intent(CreateACNowActivity.this, LoginActivity.class);
			intent.putExtra("loginid",email);
			startActivity(intent);
		}
	}
	protected void sendEmail(String newUserId) {
		Log.i("Send email", "");

		Properties props = new Properties();
		// SMTP authentication is enabled with STARTTLS on port 587, and the session's
		// authenticator supplies the sender credentials.
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.host", "smtp.gmail.com");
		props.put("mail.smtp.port", "587");


		Session session = Session.getInstance(props,
				new javax.mail.Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication("sender@mail.example","YOUR_SMTP_PASSWORD");
			}
		});

		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress("sender@mail.example"));
			message.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(newUserId));
			message.setSubject("Location Reminder New User Activation");
			message
			.setContent(
					"<html><body>" +
					"<p>To be able to sign in to your account, please verify your email address first by " +
					"clicking the following link : </p>" +
					"<a href=\"https://192.168.1.100:8080/LBNWebService/api/activateLRUser/" +
					newUserId+"\">Click Here</a>" +
					"</body></html>",
					"text/html; charset=utf-8");

			Transport.send(message);

		} catch (final MessagingException e) {
			// The toast is posted to the UI thread because this catch runs on the background mail
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), R.string.mail_not_sent, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	private void hideKeyboard() {   
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		// A view must have focus, because getCurrentFocus() returns null otherwise and
		// getWindowToken would throw.
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);       
	}
	private class LbnWebService extends WebServiceTask{

		public LbnWebService(int taskType, Context mContext,String processMessage) {
			super(taskType,mContext,processMessage);
		}
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected void onPostExecute(final String result) {
			handleResponse(result);
		}
		
	}
}
