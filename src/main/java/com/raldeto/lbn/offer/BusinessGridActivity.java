/*
 * Shows the same business data as BusinessActivity, laid out in a grid. onCreate reads the JSON
 * from the "businessGrid" extra instead of "allBusiness". getallBusiness fills three parallel
 * arrays and gives the names and images to BusinessGridViewAdapter. A tap records bid and bName
 * and calls businessOffer, which posts to the offers service for a Customer or opens
 * AddOfferActivity for a Client. The service reply comes back through LbnWebService to
 * handleResponse, which opens OfferDetailsActivity. The list toggle starts BusinessActivity with
 * the JSON under "allBusiness", so the two screens pass the data back and forth under different
 * keys.
 */
package com.raldeto.lbn.offer;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessGridActivity extends ActionBarActivity {
    /**
     * Parallel arrays: index i in each refers to the same business. They begin empty and are
     * rebuilt together by getallBusiness.
     */
    String [] businessId = new String [0];
    String [] businessName = new String [0];
	Bitmap[] businessImage = new Bitmap[0];
	/**
	 * The last tapped business, kept in fields for handleResponse, which runs after the
	 * asynchronous request.
	 */
	String bName = "";
	String bid = "";
	String userId = "";
	String cid = "";
	String cName = "";
	/**
	 * The raw JSON is kept to hand on to the list view and to the offer details screen.
	 */
	String allBusiness = "";
	GridView gridView;
	
	private Toolbar toolbar;
	
	/**
	 * Builds the menu from menu_main and sets item visibility from the stored user type.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		// Null when no user type is stored; "Client".equals(null) is false, so the add item is
		// hidden in that case.
		String userType = null;
		if(pref.getString("userType", null) != null){
			userType =  pref.getString("userType", null);
		}
		
		// Add is shown to a Client only; of the rest, only the list toggle stays visible.
		MenuItem addImageButton = menu.findItem(R.id.addImageButton);
	    addImageButton.setVisible("Client".equals(userType));
        
        MenuItem searchImageButton = menu.findItem(R.id.searchPlacesImageButton);
        searchImageButton.setVisible(false);
        
        MenuItem settingsImageButton = menu.findItem(R.id.settingsImageButton);
        settingsImageButton.setVisible(false);
        
        return true;
    }
	
	/**
	 * Handles add and list-toggle taps; all items are then passed to the superclass as well.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.addImageButton:
                addBusinessLayout();
                break;
            case R.id.listViewButton:
                listView();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Uses the "allBusiness" key that BusinessActivity reads; this grid stays on the back stack.
	 */
	public void listView(){
		Intent intent = new Intent(this, BusinessActivity.class);
		intent.putExtra("allBusiness",allBusiness);
		intent.putExtra("cid", cid);
		intent.putExtra("cName", cName);
		intent.putExtra("allCategory", getIntent().getExtras().getString("allCategory"));
		startActivity(intent);
	}

	/**
	 * The intent's extras are read without a null check, so "businessGrid", "cid" and "cName" must
	 * be supplied by whoever starts this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		setContentView(R.layout.business_grid_layout);
		
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		
		// Toolbar colour follows Utils.themedata(): one colour for THEME_DEFAULT and the other for
		// any other value.
		if(theme == Utils.THEME_DEFAULT){
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		}else{
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		}
		// Setting toolbar as the ActionBar with setSupportActionBar() call
		setSupportActionBar(toolbar);
		
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		// "" rather than null keeps the equals call below from throwing when nothing is stored.
		String userType = "";
		if(pref.getString("userType", null) != null){
			userType =  pref.getString("userType", null);
		}
		
		// The title is set only for a Client.
		if(userType.equals("Client")){
			getSupportActionBar().setTitle("Business");
		}

		allBusiness = getIntent().getExtras().getString("businessGrid");
		cid = getIntent().getExtras().getString("cid");
		cName = getIntent().getExtras().getString("cName");
		
		getallBusiness(allBusiness);
	}
	
	/**
	 * Goes back to OfferActivity with the category JSON and clears any activities above it, then
	 * closes this screen.
	 */
	public void goToCategory() {
		Intent intent = new Intent(this, OfferActivity.class);
		intent.putExtra("allCategory", getIntent().getExtras().getString("allCategory"));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Back skips any earlier list or grid screens and returns to the categories.
	 */
	@Override
	public void onBackPressed() {
		 goToCategory();
	}
	
	/**
	 * Opens AddBusinessActivity for this category, passing its id, name and the category JSON.
	 */
	public void addBusinessLayout(){
	       Intent i = new Intent(this,AddBusinessActivity.class);
           i.putExtra("cid", cid);
           i.putExtra("cName",cName);
           i.putExtra("allCategory", getIntent().getExtras().getString("allCategory"));
           startActivity(i);
	}
	
    /**
     * Parses {"Business":[{"BusinessId":…,"BusinessName":…},…]}. Three entries give three-slot
     * arrays, each holding the same bundled icon. The two fields are cast to String. A
     * JSONException is printed, and the grid is then left without an adapter or click listener.
     */
    public void getallBusiness(String allBusiness){
    	try {	
            JSONObject jObject = new JSONObject(allBusiness);
           
            JSONArray business = (JSONArray)jObject.get("Business");
            
            businessId = new String [business.length()];
            businessName = new String [business.length()];
            businessImage = new Bitmap[business.length()];
            
        	for(int i=0; i < business.length(); i++){
            
        		 businessId[i] = (String) ((JSONObject) business.get(i)).get("BusinessId");
        		 businessName[i] = (String) ((JSONObject) business.get(i)).get("BusinessName");
        		 businessImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_business_128);
            }           
        	
        	// The adapter receives only names and images. The ids stay in businessId and are
        	// looked up by position in the click listener.
        	BusinessGridViewAdapter adapter = new BusinessGridViewAdapter(BusinessGridActivity.this, businessName, businessImage);
			gridView=(GridView)findViewById(R.id.businessGrid);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, final View view,
	                int position, long id) {
	            	// position selects the same index in each parallel array.
	            	bid = businessId[position];
	            	bName = businessName[position];
	            	businessOffer(bid);
	            }
	        });
        	
            } catch (JSONException e1) {
            	e1.printStackTrace();
            }
    }
    
    /**
     * A Customer posts bid and userid to the offers list service, and a Client opens
     * AddOfferActivity. Any other user type falls through without doing anything. userId keeps its
     * previous value when none is stored.
     */
    public void businessOffer(String bid){
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		String userType = "";
		if(pref.getString("userId", null) != null){
			userId =  pref.getString("userId", null);
		}
		
		if(pref.getString("userType", null) != null){
			userType =  pref.getString("userType", null);
		}
		
		if(userType.equals("Customer")){
		// Empty processMessage for WebServiceTask.
		LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, this,"");
              
		wst.addNameValuePair("bid", bid);
		wst.addNameValuePair("userid", userId);
	      
		String SERVICE_URL = "https://api.example:8080/LBNWebService/api/getOffersList";
		// Runs asynchronously; the result reaches handleResponse via onPostExecute.
		wst.execute(new String[] { SERVICE_URL });
		}else if(userType.equals("Client")){
			Intent i = new Intent(this,AddOfferActivity.class);
			i.putExtra("bName", bName);
			i.putExtra("bid", bid);
            startActivity(i);
		}
    }
    
    //Handle Result
	public void handleResponse(String response) {
		// Bundles the offers response with the selected business, category name and both JSON
		// strings for OfferDetailsActivity.
		Intent intent = new Intent(this, OfferDetailsActivity.class);
		intent.putExtra("allOffer", response);
		intent.putExtra("bName", bName);
		intent.putExtra("bid", bid);
		intent.putExtra("cName", cName);
		intent.putExtra("allBusiness", allBusiness);
		intent.putExtra("allCategory", getIntent().getExtras().getString("allCategory"));
		startActivity(intent);
	}
	 
	//Offers list WebService Call
	private class LbnWebService extends WebServiceTask {

		/**
		 * Non-static inner class, so onPostExecute can reach this activity's handleResponse.
		 */
		public LbnWebService(int taskType, Context mContext, String processMessage) {

			super(taskType, mContext, processMessage);
		}

		/**
		 * Empty override that does not call super.
		 */
		@Override
		protected void onPreExecute() {

		}
	    
		/**
		 * Hands the raw response string to handleResponse.
		 */
		@Override
	    protected void onPostExecute(String result) {   	
			handleResponse(result);	        
		}
		

	}
}
