/*
 * Shows a list of redeemable offers parsed from a JSON string passed in the launching intent.
 * onCreate applies the theme and toolbar colour, reads the intent extras and hands the JSON to
 * getallRedeemOffer. That method fills parallel arrays that share one index per offer and gives
 * them to the OfferCustomList adapter, which builds one row per offer. The home toolbar action
 * reads the stored "view" preference to pick which of three screens to return to.
 */
package com.raldeto.lbn.offer;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.event.CalendarView;
import com.raldeto.lbn.event.EventActivity;
import com.raldeto.lbn.event.MapViewActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemOfferActivity  extends ActionBarActivity{
  
	ListView list;
	/**
	 * These parallel arrays start empty and are replaced by getallRedeemOffer, after which index i
	 * in every array describes the same offer.
	 */
	String[] offerId = {};
	String[] offerName = {};
	String[] offerDiscount = {};
	String[] offerDate = {};
	String[] businessName = {};
	String[] offerDetails= {};
	String[] totalValue = {};
	Bitmap[] categoryImage = {};
	List<Integer> offerIndex;
	String oId = "";
	String oName = "";
	String oDiscount = "";
	String oDetails = "";
	String ototalValue = "";
	String obusinessName="";
	String oDate = "";
	JSONArray offers;
	String cName = "";
	Button redeemOfferbtn;
	CheckBox offerCheckBox; 
	private Toolbar toolbar;

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.redeem_offer_menu, menu);
		// The redeem action is declared in the menu resource but hidden here; returning true still
		// lets the rest of the menu show.
		MenuItem item = menu.findItem(R.id.redeemOfferButton);
		item.setVisible(false);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    if (id == R.id.homeButton) {
	       home();
	    }
	    // The superclass is called for every item, including the home button, after home() may
	    // already have called finish().
	    return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the layout is inflated with it.
		Utils.onActivityCreateSetTheme(this);

		int theme=Utils.themedata();
		setContentView(R.layout.redeem_offer_layout);
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		// The default theme gets one toolbar colour and any other theme gets the second colour.
		if(theme==Utils.THEME_DEFAULT){
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		}
		else{
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		}
		setSupportActionBar(toolbar);
		offerIndex = new ArrayList<Integer>();
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line would throw.
		String allRedeemOffer = getIntent().getExtras().getString("allRedeemOffer");
		String bName = getIntent().getExtras().getString("bName");
		cName = getIntent().getExtras().getString("cName");
		getallRedeemOffer(allRedeemOffer,bName,cName);			
	}

	
	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// The listener does nothing, so the OK button only closes the dialog.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	public void home(){
		String view = "";
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		// If "view" was never stored, view stays empty, no branch below matches, and the home
		// action does nothing.
		if(pref.getString("view", null)!=null){
			view = pref.getString("view", null);
		}
		if(view.equals("1")){
			Intent intent = new Intent(RedeemOfferActivity.this, CalendarView.class);
			intent.putExtra("allEvents", "");
			// CLEAR_TOP reuses an existing instance of the target screen in the back stack and
			// drops the screens above it; finish() then removes this screen as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else if(view.equals("2")){
			Intent intent = new Intent(RedeemOfferActivity.this, MapViewActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else if(view.equals("0")){
			Intent intent = new Intent(RedeemOfferActivity.this, EventActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	public void handleResponse(String response) {
		// A non-null reply is forwarded to OfferActivity as "allCategory", and a null reply only
		// shows a host-unavailable toast.
		if (response != null) {
			Intent intent = new Intent(RedeemOfferActivity.this, OfferActivity.class);
			intent.putExtra("allCategory", response);
			startActivity(intent);
		}
		if (response == null ) {
			Toast.makeText(RedeemOfferActivity.this, R.string.host_unavaialable, Toast.LENGTH_LONG).show();
		}
	}

	
	

public void getallRedeemOffer(String allRedeemOffer,String bName,String cName) {
	try {
		JSONObject offerObj = new JSONObject(allRedeemOffer);
		  // If "Offer" is missing, get throws JSONException, the outer catch logs it, and the list
		  // never receives an adapter.
		  offers = (JSONArray)offerObj.get("Offer");
		  offerId = new String[offers.length()];
			offerName = new String[offers.length()];
			offerDiscount = new String[offers.length()];
			offerDate = new String[offers.length()];
			businessName = new String[offers.length()];
			offerDetails= new String[offers.length()];
			totalValue = new String[offers.length()];
			categoryImage = new Bitmap[offers.length()];
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			 // Dates arrive in the form yyyy-MM-dd hh:mm:ss.S and are shown as dd/MM/yyyy, with
			 // the start and end joined by " - ".
			 DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.S"); 
			for(int i=0;i<offers.length();i++){
				offerId[i]=(String) ((JSONObject)offers.get(i)).get("OfferId");
				offerName[i]=(String) ((JSONObject)offers.get(i)).get("OfferName");
				// The raw discount gets a percent sign, so "10" becomes "10%".
				offerDiscount[i]=(String) ((JSONObject)offers.get(i)).get("OfferDiscount")+"%";
				offerDetails[i]=(String) ((JSONObject)offers.get(i)).get("OfferDetails");
				totalValue[i] = (String) ((JSONObject)offers.get(i)).get("TotalValue");
				businessName[i] = (String) ((JSONObject)offers.get(i)).get("Bname");
				try {
					offerDate[i]=sdf.format(inputFormat.parse((String) ((JSONObject)offers.get(i)).get("OfferFrom"))) +" - "+sdf.format(inputFormat.parse((String) ((JSONObject)offers.get(i)).get("OfferTo")));
				} catch (ParseException e) {
					// If either date fails to parse, offerDate[i] stays null for that offer and
					// the loop continues.
					e.printStackTrace();
				}
				// Every offer gets the same drawable icon, which is decoded again for each entry.
				categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_offer_mgmt);
			}	
     	OfferCustomList adapter = new
				OfferCustomList(RedeemOfferActivity.this,offerId,businessName,offerName,offerDate,offerDetails,totalValue,offerDiscount,categoryImage);
				list=(ListView)findViewById(R.id.redeemOfferList);
				list.setAdapter(adapter);
				list.setItemsCanFocus(true);
				// Multiple-choice mode lets the list track a checked state per row; the click
				// listener below adds no behaviour of its own.
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				  @Override
				  public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {//On list item click event
					
				  }
				});
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

/**
 * An ArrayAdapter backed by offerid, so the row count equals the number of ids; every other array
 * must be at least that long for getView's indexing.
 */
public class OfferCustomList extends ArrayAdapter<String>{
	private final Activity context;
	private final String[] offerid;	
	private final String[] offerName;
	private final String[] offerDetails;
	private final String[] offerPeriod;
	private final String[] businessName;
	private final String[] totalValue;
	private final String[] offerDiscount;
	private final Bitmap[] categoryImage;
	TableLayout tl;

	public OfferCustomList(Activity context,
			String[] offerid,String[] businessName,String[] offerName,String[] offerPeriod,String[] offerDetails,String[] totalValue,String[] offerDiscount,Bitmap[] categoryImage) {
		super(context, R.layout.list_offers, offerid);
		this.context = context;
		this.offerid = offerid;
		this.offerName=offerName;
		this.offerPeriod=offerPeriod;
		this.offerDetails=offerDetails;
		this.businessName = businessName;
		this.offerDiscount = offerDiscount;
		this.totalValue = totalValue;
		this.categoryImage=categoryImage;
	}

	 @Override
	 public View getView(int position, View view, ViewGroup parent) {
		 LayoutInflater inflater = context.getLayoutInflater();
		 // A new row is inflated on every call and the recycled view is ignored; with a null root,
		 // the attach flag has no effect.
		 View rowView = inflater.inflate(R.layout.list_offers, null,true);
		 ImageView imgView = (ImageView) rowView.findViewById(R.id.imageView);
		 // Only the icon, business name and offer name are bound to the row.
		 imgView.setImageBitmap(categoryImage[position]);
		 TextView txtTitle1 = (TextView) rowView.findViewById(R.id.bName);
		 txtTitle1.setText(businessName[position]);
		 TextView txtTitle2 = (TextView) rowView.findViewById(R.id.offerName);
		 txtTitle2.setText(offerName[position]);
		return rowView;
	  }

}

}
