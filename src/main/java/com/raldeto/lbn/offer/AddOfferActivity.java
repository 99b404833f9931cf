/*
 * Creates or updates an offer for a business. onCreate reads the business id and name from the
 * intent and the stored userId from "MyPref". When the updateOffer extra is "true", it also
 * prefills every field from intent extras and retitles the toolbar. Two image buttons open date
 * pickers that write the start and end dates into the from and to fields. The toolbar action calls
 * addOffer, which checks that the start date parses and then posts the form to the update or add
 * endpoint through LbnWebService. A non-null reply opens ClientOfferActivity.
 */
package com.raldeto.lbn.offer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.WebServiceTask;

import java.util.Calendar;

public class AddOfferActivity extends ActionBarActivity  implements View.OnClickListener{

	EditText textOffer, textOfferdBy, textOfferDetails, textTotalValue, textOfferFrom, textOfferto, textDiscount;
	Button addOfferBtn;	
	ImageButton imageButton1, imageButton2;
	private Calendar cal;
	/**
	 * day, month and year hold the date at screen creation and seed both pickers; month stays
	 * zero-based as Calendar returns it.
	 */
	private int day;
	private int month;
	private int year;
	private Toolbar toolbar;
	String editTextBusiness = "";
	String bid = "";
	String bName = "";
	String userId = "";
	/**
	 * Any value other than 0 works here, since 0 is the start-date picker's id; onCreateDialog
	 * tells the two pickers apart by it.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Set to "true" only in update mode; addOffer checks it to choose the update endpoint and the
	 * extra fields it sends.
	 */
	private String updateOffer;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_event_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// The add_event_menu item acts as the submit action for this form.
		if(item.getItemId() == R.id.addEventBtn) {
			addOffer();
		} 
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_offer_layout);		
		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		
		String updateOfferStr = getIntent().getExtras().getString("updateOffer");
		bName = getIntent().getExtras().getString("bName");
		bid = getIntent().getExtras().getString("bid");
		
		 SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPref", MODE_PRIVATE);		 										
				if(pref.getString("userId", null) != null){
					userId = pref.getString("userId", null); 
				}
		
		textOffer = (EditText) this.findViewById(R.id.textOffer);
		textOfferdBy = (EditText) this.findViewById(R.id.textOfferdBy);
		// The business name is read-only; in update mode the offerBusinessName extra replaces it.
		textOfferdBy.setText(bName);
		textOfferdBy.setEnabled(false);
		textOfferDetails = (EditText) this.findViewById(R.id.textOfferDetails);
		textTotalValue = (EditText) this.findViewById(R.id.textTotalValue);
		textDiscount = (EditText) this.findViewById(R.id.textDiscount);
				
		textOfferFrom = (EditText) this.findViewById(R.id.textOfferFrom);
		textOfferto = (EditText) this.findViewById(R.id.textOfferto);
		
		imageButton1 = (ImageButton) this.findViewById(R.id.imageButton1);	
		imageButton2 = (ImageButton) this.findViewById(R.id.imageButton2);

		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		
		// imageButton1 goes through this activity's onClick, which shows dialog id 0 for the start
		// date; imageButton2 shows DATE_DIALOG_ID for the end date.
		imageButton1.setOnClickListener(this);
		imageButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		// Any other value, or no extra at all, leaves updateOffer null, so addOffer takes the add
		// path.
		if(updateOfferStr != null && updateOfferStr.equals("true")){
			
			getSupportActionBar().setTitle("Update Offer");
			
			updateOffer = "true";
			String offerDiscountStr = getIntent().getExtras().getString("offerDiscount");
			textDiscount.setText(offerDiscountStr);
			String offerDetailsStr = getIntent().getExtras().getString("offerDetails");
			textOfferDetails.setText(offerDetailsStr);
			String offerTotalValueStr = getIntent().getExtras().getString("offerTotalValue");
			textTotalValue.setText(offerTotalValueStr);
			String offerBusinessNameStr = getIntent().getExtras().getString("offerBusinessName");
			textOfferdBy.setText(offerBusinessNameStr);
			String offerperiodFromStr = getIntent().getExtras().getString("offerperiodFrom");
			textOfferFrom.setText(offerperiodFromStr);
			String offerperiodToStr = getIntent().getExtras().getString("offerperiodTo");
			textOfferto.setText(offerperiodToStr);
			String offerNameStr = getIntent().getExtras().getString("offerName");
			textOffer.setText(offerNameStr);
			
		}
	}
	private boolean isValid(String value) {
		boolean isvalid = true;
		if (value == null || (value.trim()).length() == 0) {
			isvalid = false;
		}
		return isvalid;
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		showDialog(0);

	}
	// the callback received when the user "set" the date in the dialog
	private DatePickerDialog.OnDateSetListener timePickerListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			//Show the values in the edittexts.
			textOfferto.setText(selectedDay + " / " + (selectedMonth+1) + " / " + selectedYear);
		}   	
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are created once per id and reused; DATE_DIALOG_ID gets the end-date
		// listener, and any other id, here 0, gets the start-date one.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, timePickerListener, year, month, day);        
		}
		return new DatePickerDialog(this, datePickerListener, year, month, day);        

	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			//Show the values in the edittexts.
			textOfferFrom.setText(selectedDay + " / " + (selectedMonth+1) + " / " + selectedYear);

		}   	
	};
	

	public void addOffer() {
		
		 // userId is read from preferences again, so a value saved after onCreate is used; with
		 // none stored, it keeps its earlier value.
		 SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("MyPref", MODE_PRIVATE);		 										
			if(pref.getString("userId", null) != null){
				userId = pref.getString("userId", null); 
			}
		
		String txtOffer = textOffer.getText().toString();	
        String txtOfferdBy = textOfferdBy.getText().toString();        
        String txtOfferFrom = textOfferFrom.getText().toString();
		String txtOfferto = textOfferto.getText().toString();	
        String txtOfferDetails = textOfferDetails.getText().toString();
		String txtTotalValue = textTotalValue.getText().toString();
		String txtDiscount = textDiscount.getText().toString();
				
			Calendar calendar =  Calendar.getInstance();		
			try {
			// The start date is parsed only as a check: "d / m / y" text from the picker splits on
			// "/", "y-m-d" text splits on "-", and other text passes. For example, "12/5" gives
			// two parts, so index 2 throws, the field shows date_check, and nothing is sent.
			if (txtOfferFrom.contains("/")) {
				String[] offerDateArr = txtOfferFrom.split("/");
				calendar.set(Calendar.DAY_OF_MONTH,
						Integer.parseInt(offerDateArr[0].trim()));
				// calendar is zero based.
				calendar.set(Calendar.MONTH,
						Integer.parseInt(offerDateArr[1].trim()) - 1);
				calendar.set(Calendar.YEAR,
						Integer.parseInt(offerDateArr[2].trim()));
			} else if (txtOfferFrom.contains("-")) {
				String[] offerDateArr = txtOfferFrom.split("-");
				calendar.set(Calendar.YEAR,
						Integer.parseInt(offerDateArr[0].trim()));
				// calendar is zero based.
				calendar.set(Calendar.MONTH,
						Integer.parseInt(offerDateArr[1].trim()) - 1);
				calendar.set(Calendar.DAY_OF_MONTH,
						Integer.parseInt(offerDateArr[2].trim()));
			}		
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				textOfferFrom.setError(getString(R.string.date_check));
				return;
			}
			// The to date and the other fields are sent as typed, without a parse check.
			LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK,
					AddOfferActivity.this, "");
        	wst.addNameValuePair("txtOffer",txtOffer);
        	wst.addNameValuePair("txtOfferdBy",txtOfferdBy);
        	wst.addNameValuePair("txtOfferFrom",txtOfferFrom);
        	wst.addNameValuePair("txtOfferto",txtOfferto);
        	wst.addNameValuePair("txtOfferDetails",txtOfferDetails);
        	wst.addNameValuePair("txtTotalValue",txtTotalValue);
        	wst.addNameValuePair("userid",userId);
        	wst.addNameValuePair("usertype","Client");
        	String SERVICE_URL = "";
        	
        	// In update mode, the oId and oBID extras identify the offer and its business, and "%"
        	// is stripped from the discount ("15%" becomes "15"); in add mode, the discount is
        	// sent unchanged with the bid from onCreate.
        	if(updateOffer != null && updateOffer.equals("true")){
        		String oIdStr = getIntent().getExtras().getString("oId");
    			String oBIDStr = getIntent().getExtras().getString("oBID");   			
    			 wst.addNameValuePair("txtDiscount", txtDiscount.replace("%", ""));
    			 wst.addNameValuePair("bid", oBIDStr);
    			 wst.addNameValuePair("oId", oIdStr);
    			SERVICE_URL = "https://www.lbn-host.example:8080/LBNWebService/api/updateOffer";	
        	} else {
        		 wst.addNameValuePair("txtDiscount", txtDiscount);
            	SERVICE_URL = "https://www.lbn-host.example:8080/LBNWebService/api/addOffer";
            	wst.addNameValuePair("bid", bid);
        	}
         	 
			wst.execute(new String[] { SERVICE_URL });
		}

	

	/**
	 * onPreExecute has an empty body, so the base version is not run; onPostExecute sends the
	 * reply to handleResponse.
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
    	// Only a non-null reply leads to ClientOfferActivity; a null reply leaves the form on
    	// screen with no message.
    	if(response != null){
    		Intent intent = new Intent(AddOfferActivity.this,
	        		ClientOfferActivity.class);
	        startActivity(intent);
    	}
		
	}

}
