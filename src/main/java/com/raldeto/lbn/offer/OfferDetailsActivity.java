/*
 * Shows the offers of one business from the "allOffer" JSON extra. Tapping a row fetches that
 * offer's comments, and ticked checkboxes subscribe the user to offers. getallOffer parses the
 * offers into parallel arrays and fills the list. Row taps, onClick and getRedeemOffer each start
 * an LbnWebService POST whose result comes back through handleResponse, which chooses an action
 * from the text of the reply. The tapped offer's details wait in the o* fields between the tap and
 * the reply. Back returns to BusinessActivity with the extras this screen was given.
 */
package com.raldeto.lbn.offer;

import android.app.Activity;
import android.content.Context;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.raldeto.lbn.common.WebServiceTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetailsActivity extends ActionBarActivity implements OnClickListener {

	ListView list;
	/**
	 * Kept after parsing because onClick walks it again to find each offer's checkbox.
	 */
	JSONArray offers;
	/**
	 * Holds the "Subscription" array parsed from the latest subscription reply.
	 */
	JSONArray commentsJson;

	/**
	 * Parallel arrays indexed by list position; getallOffer re-creates all of them at the offer
	 * count.
	 */
	String[] offerId = new String[] {};
	String[] offerName = new String[] {};
	String[] offerDiscount = new String[] {};
	String[] offerDate = new String[] {};
	String[] businessName = new String[] {};
	String[] offerDetails = new String[] {};
	String[] totalValue = new String[] {};
	Bitmap[] categoryImage = new Bitmap[] {};

	Button redeemOfferbtn;
	List<Integer> offerIndex = new ArrayList<Integer>();
	/**
	 * Details of the tapped offer, saved before the comments request so that handleResponse can
	 * forward them to OfferInfoActivity.
	 */
	String oId=""; 
	String oName="";
	String oDiscount ="";
	String oDetails="";
	String ototalValue="";
	String obusinessName="";
	String oDate="";
	String bid ="";
	String bName ="";
	String cName="";
	/**
	 * Read from the "userId" preference just before each request that needs it; stays "" if the
	 * preference is absent.
	 */
	String userId = "";
	String allOffer="";
	/**
	 * Offer ids from the latest subscription reply, used to look up the matching checkboxes.
	 */
	String[] allofferId = new String[] {};
	private Toolbar toolbar;

	// when Activity is called
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		setContentView(R.layout.offer_layout);
		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		if(theme==Utils.THEME_DEFAULT)
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));  
		else
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7"))); 
		
		setSupportActionBar(toolbar);
		// The extras must include "allOffer", "bName", "bid" and "cName"; cName must be non-null
		// because getallOffer calls equals on it.
		allOffer =  getIntent().getExtras().getString("allOffer");
		bName = getIntent().getExtras().getString("bName");
		bid = getIntent().getExtras().getString("bid");
		cName = getIntent().getExtras().getString("cName");
		getallOffer(allOffer, bName, cName);
	}

	//Go back to the business list
	public void goToBusiness() {
		Intent intent = new Intent(this, BusinessActivity.class);
		// Hands back the "allBusiness" and "allCategory" extras this screen was launched with,
		// together with the current business and category.
		intent.putExtra("allBusiness", getIntent().getExtras().getString("allBusiness"));
		intent.putExtra("bName", bName);
		intent.putExtra("bid", bid);
		intent.putExtra("cName", cName);
		intent.putExtra("allCategory", getIntent().getExtras().getString("allCategory"));
		//Clears history
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}	
	@Override
	public void onBackPressed() 
	{
		goToBusiness();	
	}
	
	//Select redeem offers list
	public void getRedeemOffer() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		if (pref.getString("userId", null)!=null) {
			userId = pref.getString("userId", null);
		}
		LbnWebService wst = new LbnWebService (WebServiceTask.POST_TASK, getApplicationContext(), "");
		String SERVICE_URL = "https://service.example:8080/LBNWebService/api/getRedeemOffersList";
		wst.addNameValuePair("userid", userId);
		wst.execute(new String[] { SERVICE_URL });
	}

	//Display offers of the selected business
	public void getallOffer(String allOffer,String bName,String cName) {
		try {
			JSONObject offerjsonObject = new JSONObject(allOffer);
			offers = (JSONArray) offerjsonObject.get("Offer");
			offerId = new String[offers.length()];
			offerName = new String[offers.length()];
			offerDiscount = new String[offers.length()];
			offerDate = new String[offers.length()];
			businessName = new String[offers.length()];
			offerDetails = new String[offers.length()];
			totalValue = new String[offers.length()];
			categoryImage = new Bitmap[offers.length()];

			// The server's "yyyy-MM-dd hh:mm:ss.S" timestamps are turned into day/month/year, and
			// the two ends are joined with " - ".
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.S");
			for (int i=0;i<offers.length();i++){
				offerId[i]= (String) ((JSONObject)offers.get(i)).get("OfferId");
				offerName[i]= (String) ((JSONObject)offers.get(i)).get("OfferName");
				// A "%" is appended for display, so "10" becomes "10%".
				offerDiscount[i]= (String) ((JSONObject)offers.get(i)).get("OfferDiscount")+"%";
				offerDetails[i]= (String) ((JSONObject)offers.get(i)).get("OfferDetails");
				totalValue[i]= (String) ((JSONObject)offers.get(i)).get("TotalValue");
				businessName[i]= bName;
				// A date that does not parse is only printed; offerDate[i] stays null, while the
				// other fields of that row remain set.
				try {
					offerDate[i]= sdf.format(inputFormat.parse((String) ((JSONObject)offers.get(i)).get("OfferFrom"))) +" - "+ sdf.format(inputFormat.parse((String) ((JSONObject)offers.get(i)).get("OfferTo")));

				} catch (ParseException e) {
					e.printStackTrace();
				}	
				// The icon depends only on cName, so every row gets the same image.
				if(cName.equals("Hospital")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hospital_128);
				} else if(cName.equals("Restaurant")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_restaurant_128);
				} else if(cName.equals("Shopping")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_shopping_128);
				} else if(cName.equals("Books")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_books_128);
				} else if(cName.equals("Electronics")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_electronics_128);
				} else if(cName.equals("Home and Furniture")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_furniture_128);
				} else if(cName.equals("Lifestyle")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_lifestyle_128);
				} else if(cName.equals("Movies")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_movies_128);
				} else {
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_offer_mgmt);
				}
			}
		
			OfferCustomList adapter = new OfferCustomList(this,offerId, businessName, offerName,offerDate, offerDetails, totalValue,offerDiscount, categoryImage);
			list=(ListView)findViewById(R.id.offerList);
			list.setAdapter(adapter);
			// Lets focusable views inside the rows take focus, and allows several rows to be
			// checked at once.
			list.setItemsCanFocus(true);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			list.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Saves all the tapped row's details before the request starts, because the
					// reply lands later in handleResponse, which reads these fields.
					oId = offerId[+position];
					oName = offerName[+position];
					oDiscount = offerDiscount[+position];
					oDetails = offerDetails[+position];
					ototalValue = totalValue[+position];
					obusinessName = businessName[+position];
					oDate = offerDate[+position];
					LbnWebService wst = new LbnWebService (WebServiceTask.POST_TASK, OfferDetailsActivity.this.getApplicationContext(), "");
					wst.addNameValuePair("offerid", oId);
					String SERVICE_URL = "https://service.example:8080/LBNWebService/api/getCommentsList";
					wst.execute(new String[] { SERVICE_URL });

				}

			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each offer, looks up a view whose id equals the numeric OfferId. If that CheckBox is
	 * checked, it posts addSubscription with the offer and the stored user. One request goes out
	 * per checked offer, and each reply reaches handleResponse separately.
	 */
	@Override
	public void onClick(View v) {
		
		for (int i =0; i<offers.length(); i++) {
			try {
				offerId[i]= (String) ((JSONObject)offers.get(i)).get("OfferId");
			
			Integer[] intarray = new Integer[offers.length()];
			intarray[i] = Integer.parseInt(offerId[i]);
			offerCheckBox = (CheckBox)findViewById(intarray[i]);
			if(offerCheckBox.isChecked()) {
				
				// The user id is read once for each checked box, inside the loop.
				SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				if (pref.getString("userId", null)!=null) {
					userId = pref.getString("userId", null);
				}
				LbnWebService wst = new LbnWebService (WebServiceTask.POST_TASK, OfferDetailsActivity.this.getApplicationContext(), "");
				wst.addNameValuePair("offerid", offerId[i]);
				wst.addNameValuePair("userid", userId);
				String SERVICE_URL = "https://service.example:8080/LBNWebService/api/addSubscription";
				wst.execute(new String[] { SERVICE_URL });

			}
			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
			
		}
		
	}
	CheckBox offerCheckBox;
	//Handles the web service responses
	public void handleResponse(String response) {
		if(response.contains("\"Comments\":")){
			Intent intent = new Intent(this, OfferInfoActivity.class);
			intent.putExtra("oId", oId);
			intent.putExtra("oName", oName);
			intent.putExtra("oDiscount", oDiscount);
			intent.putExtra("oDetails", oDetails);
			intent.putExtra("ototalValue", ototalValue);
			intent.putExtra("obusinessName", obusinessName);
			intent.putExtra("oDate", oDate);
			// The full comment JSON is passed as text, next to the offer details saved when the
			// row was tapped.
			intent.putExtra("allComments", response);
			intent.putExtra("cName", cName);
			startActivity(intent);
		} else if(response.contains("Offer")){
			Intent intent = new Intent(this, RedeemOfferActivity.class);
			intent.putExtra("allRedeemOffer", response);
			intent.putExtra("bName", bName);
			startActivity(intent);
		} else if(response.contains("Subscription")){
			try {
				JSONObject offerjsonObject = new JSONObject(response);
				// For each subscribed offer id, the view with that id is looked up; a checked box
				// is hidden and disabled, with one toast per box.
				commentsJson = (JSONArray) offerjsonObject.get("Subscription");
				allofferId = new String[commentsJson.length()];
				for (int i=0;i<commentsJson.length();i++){
					allofferId[i]= (String) ((JSONObject)commentsJson.get(i)).get("OId");
					Integer[] intarray = new Integer[commentsJson.length()];
					intarray[i] = Integer.parseInt(allofferId[i]);
					offerCheckBox = (CheckBox)findViewById(intarray[i]);
					if(offerCheckBox.isChecked()){
						offerCheckBox.setVisibility(View.INVISIBLE);
						offerCheckBox.setEnabled(false);
						Toast.makeText(this, "Offer subscribed successfully", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Every request from this screen ends in handleResponse, whatever its endpoint, so the
	 * dispatch there must tell the replies apart.
	 */
	private class LbnWebService extends WebServiceTask {
		public LbnWebService(int taskType, Context mContext, String processMessage) {
			super(taskType, mContext, processMessage);
		}
		protected void onPreExecute() {}
		protected void onPostExecute(String result) {

			handleResponse(result);

		}
	}

	/**
	 * getView reads only the image, business-name and offer-name arrays; the other arrays are
	 * stored but not displayed.
	 */
	public class OfferCustomList extends ArrayAdapter<String> {
		private final Activity context;
		private final String[] offerid;
		private final String[] offerName;
		private final String[] offerPeriod;
		private final String[] offerDetails;
		private final String[] businessName;
		private final String[] offerDiscount;
		private final String[] totalValue;
		private final Bitmap[] categoryImage;
		TableLayout tl;

		public OfferCustomList(Activity context,String[] offerid, String[] businessName, String[] offerName,String[] offerPeriod,String[] offerDetails,String[] totalValue, String[] offerDiscount, Bitmap[] categoryImage) {
			// Using offerid as the backing list makes the adapter's count equal to the number of
			// offers.
			super(context, R.layout.list_offers, offerid);
			this.context = context;
			this.offerid = offerid;
			this.offerName = offerName;
			this.offerPeriod = offerPeriod;
			this.offerDetails = offerDetails;
			this.businessName = businessName;
			this.offerDiscount = offerDiscount;
			this.totalValue = totalValue;
			this.categoryImage = categoryImage;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A new row is inflated on each call; the recycled view passed in is not reused.
			View rowView = inflater.inflate(R.layout.list_offers, null, true);
			ImageView imgView = (ImageView) rowView.findViewById(R.id.imageView);
			imgView.setImageBitmap(categoryImage[position]);
			TextView txtTitle1 = (TextView) rowView.findViewById(R.id.bName);
			txtTitle1.setText(businessName[position]);
			TextView txtTitle2 = (TextView) rowView.findViewById(R.id.offerName);
			txtTitle2.setText(offerName[position]);
			return rowView;
		}

	}


}
