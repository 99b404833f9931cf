/*
 * Registers the device as a user without an account. onCreate sets no layout and calls insertUser
 * straight away. insertUser checks connectivity and posts a device identifier and device name to
 * the web service through LbnWebService. That task's onPostExecute passes the reply to
 * handleResponse, which stores the returned user id and a "view" of "0" in "MyPref" and then opens
 * EventActivity.
 */
package com.raldeto.lbn.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.event.EventActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateACLaterActivity extends Activity{
	

	private static final String TAG = "CreateACLaterActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		insertUser();
	}
	

	/**
	 * Concatenates ANDROID_ID with the telephony device id. If the second lookup throws, only the
	 * first part is returned, and a null device id is appended as the text "null", so "abc"
	 * becomes "abcnull".
	 */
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
	

	public void insertUser(){
		String deviceName = android.os.Build.MODEL;
		String deviceMan = android.os.Build.MANUFACTURER;
			
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		// When there is no connection, the user only sees a dialog and no request is made.
		if (!isInternetPresent) 	{
			showAlertDialog(CreateACLaterActivity.this, "no network!","please make sure that you are connected to the internet");
			return;
		}
		else{
			LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, CreateACLaterActivity.this,"");
			wst.addNameValuePair("deviceid", getUniqueId());	
			// The manufacturer and model are joined with no separator.
			wst.addNameValuePair("device", deviceMan+""+deviceName);
			final String SERVICE_URL = "https://www.service.example:8080/LBNWebService/api/createacLaterUser";
			// The request runs asynchronously, and its result comes back through
			// LbnWebService.onPostExecute into handleResponse.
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
		// A null reply shows a toast but does not return, so the connectivity check below still
		// runs.
		if (response == null ) {
			Toast.makeText(CreateACLaterActivity.this, R.string.host_unavaialable, Toast.LENGTH_LONG).show();
		}
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) 	{
			showAlertDialog(CreateACLaterActivity.this, "no network!","please make sure that you are connected to the internet");
			return;
		}
		else{
			String userId = "";
			if (response != null) {
				try {
					JSONObject allEventsObj;
					allEventsObj = new JSONObject(response);
					JSONArray userObjs = (JSONArray) allEventsObj.get("User");
					// Only the first entry of the "User" array is read; a missing key or an empty
					// array ends up in the JSONException catch, with no navigation.
					userId =(String) ((JSONObject) userObjs.get(0)).get("UserId");

					SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); 
					SharedPreferences.Editor editor = pref.edit(); 
					editor.putString("userId",userId);
					// A "view" of "0" is the value that home() in other screens maps to
					// EventActivity.
					editor.putString("view", "0");
					// commit() writes synchronously, so the stored user id is already available
					// when EventActivity starts.
					editor.commit(); 
					Intent intent = new Intent(CreateACLaterActivity.this,EventActivity.class);
					intent.putExtra("allEvents", "");
					startActivity(intent);
				} catch (JSONException ex) {
					Log.e(TAG, ex.getLocalizedMessage(), ex);
				}
			}
		}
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
