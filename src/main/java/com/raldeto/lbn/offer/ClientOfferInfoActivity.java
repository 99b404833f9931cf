/*
 * Shows one offer's details from the extras set by ClientOfferActivity on a row click, and lets
 * the user open AddOfferActivity to update that offer. onCreate reads the extras into fields and
 * text views and splits the period into its start and end. The edit menu item then passes those
 * fields on under new key names, with updateOffer set to "true".
 */
package com.raldeto.lbn.offer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;

import org.json.JSONArray;

public class ClientOfferInfoActivity extends ActionBarActivity {

	String  offerName,  offerPeriod, offerDetails, offerBusinessName, offerDiscount, offerTotalValue, oBID, oId;
	TextView businessName, oName, oPeriod, oDetails, oTotalValue, discountAmt;
	String userId = "";

	Button editOfferBtn;

	EditText textComments;

	ListView list;

	String userid[] = new String[0];
	String comments[] = new String[0];

	String editTextComments = "";

	JSONArray commentsJson;

	String offerperiodFrom="", offerperiodTo="";
	private Toolbar toolbar;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_event_menu, menu);
		return true;
	}

	// this event handler is called when user clicks on any item from the menu
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Uses the fields filled in onCreate, so it relies on the extras having been read there
		// first.
		if(item.getItemId() == R.id.EditEventBtn){         	 
			editOffer(oId, offerName, offerDiscount, offerDetails, offerTotalValue, offerBusinessName, offerperiodFrom, offerperiodTo, oBID);  
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 Utils.onActivityCreateSetTheme(this);
	      int theme = Utils.themedata();
		
		setContentView(R.layout.client_offer_info_layout);

		
		
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if(theme == Utils.THEME_DEFAULT)
        	toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
        else
        	toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Offer Details");
		
		
		// These keys must match the extras put by ClientOfferActivity when a row is clicked.
		oId = getIntent().getExtras().getString("oId");
		offerName = getIntent().getExtras().getString("oName");
		offerDiscount = getIntent().getExtras().getString("oDiscount");
		offerDetails = getIntent().getExtras().getString("oDetails");
		offerTotalValue = getIntent().getExtras().getString("ototalValue");
		
		offerBusinessName = getIntent().getExtras().getString("obusinessName");
		offerPeriod = getIntent().getExtras().getString("oDate");
		oBID = getIntent().getExtras().getString("oBID");

		// The period arrives as "dd/MM/yyyy - dd/MM/yyyy", and the dates hold no dash, so the
		// split yields two parts. The start keeps a trailing space and the end keeps a leading
		// one.
		String[] offerperiodArray = offerPeriod.split("-");
		 offerperiodFrom = offerperiodArray[0];
		 offerperiodTo = offerperiodArray[1];
		
		businessName = (TextView) findViewById(R.id.businessName);
		oName = (TextView) findViewById(R.id.oName);
		oPeriod = (TextView) findViewById(R.id.oPeriod);
		oDetails = (TextView) findViewById(R.id.oDetails);
		oTotalValue = (TextView) findViewById(R.id.oTotalValue);
		discountAmt = (TextView) findViewById(R.id.discountAmt);

		businessName.setText(offerBusinessName);
		oName.setText(offerName);
		oPeriod.setText(offerPeriod);
		oDetails.setText(offerDetails);
		oTotalValue.setText(offerTotalValue);
		// The discount text already carries the percent sign added in the list screen.
		discountAmt.setText(offerDiscount);
	}

	public void editOffer(String oId, String offerName, String offerDiscount, 
			String offerDetails, String offerTotalValue, String offerBusinessName, String offerperiodFrom, 
			String offerperiodTo, String oBID) {

		// The outgoing keys differ from the incoming ones, for example offerDiscount instead of
		// oDiscount. updateOffer is sent as the string "true", not as a boolean.
		Intent intent = new Intent(this, AddOfferActivity.class);

		intent.putExtra("updateOffer", "true");
		
		intent.putExtra("oId", oId);
		intent.putExtra("offerDiscount", offerDiscount);
		intent.putExtra("offerDetails", offerDetails);
		intent.putExtra("offerTotalValue", offerTotalValue);
		
		intent.putExtra("offerBusinessName", offerBusinessName);
		intent.putExtra("offerperiodFrom", offerperiodFrom);
		intent.putExtra("offerperiodTo", offerperiodTo);
		intent.putExtra("offerName", offerName);
		intent.putExtra("oBID", oBID);
		
		startActivity(intent);
	}
	
}
