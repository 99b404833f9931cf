/*
 * Shows the offer categories from the "allCategory" JSON extra as a list or a grid, and lets the
 * user open the businesses of one category. onCreate binds the views and calls getCategory, which
 * parses the JSON into three parallel arrays and attaches an adapter for whichever layout
 * layoutView names. The menu buttons flip layoutView and rebuild the adapter. Tapping a category
 * stores its id and name in cid and cName and posts the id to the business-list service;
 * handleResponse forwards the reply to BusinessActivity. Back always returns to SettingsActivity.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.settings.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferActivity extends ActionBarActivity{

	ListView list;
	GridView grid;

	/**
	 * Parallel arrays filled by getCategory: index i in each refers to the same category, and list
	 * or grid positions index into them directly.
	 */
	String[] categoryid = new String[] {};
	String[] categoryName = new String[] {};
	Bitmap[] categoryImage = new Bitmap[] {};
	private Toolbar toolbar;
	/**
	 * Set just before the business request so that handleResponse, which runs when the reply
	 * arrives, can pass the chosen category along.
	 */
	String cid = "";
	String cName = "";
	/**
	 * Raw category JSON, kept so that switching layouts can parse it again and so that it can be
	 * forwarded to BusinessActivity.
	 */
	String allCategory = "";
	/**
	 * "ListView" selects the list adapter in getCategory; any other value, such as the empty
	 * string set by gridView, selects the grid.
	 */
	String layoutView = "";
	/**
	 * gridView and listView toggle buttons on this menu, so they can only run after
	 * onCreateOptionsMenu has stored it.
	 */
	private Menu menu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.offer_menu, menu);
		this.menu=menu;
		// Building the menu resets the screen to list mode: only the grid button shows, and the
		// grid view is hidden.
		layoutView="ListView";
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(true);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(false);
		MenuItem addImageButton = menu.findItem(R.id.addImageButton);
		// Only a stored "userType" of "Client" shows the add-category button; a missing preference
		// gives null, and the equals test is false.
		addImageButton.setVisible("Client".equals(getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getString("userType", null)));
		list.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Switch between list and grid layout of the categories, or add one
		int id = item.getItemId();

		if ( id == R.id.listViewButton ) {
			
			listView();

		}

		if ( id == R.id.gridViewButton ) {
			
			gridView();

		}

		if ( id == R.id.addImageButton ) {
			startActivity(new Intent(this, AddCategoryActivity.class));
		}

		return super.onOptionsItemSelected(item);
	}
	// when Activity is called
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();
		setContentView(R.layout.category_layout);
		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		// The toolbar colour follows the theme reported by Utils.themedata(); it is set before the
		// toolbar becomes the action bar.
		if(theme==Utils.THEME_DEFAULT)
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));  
		else
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7"))); 
		setSupportActionBar(toolbar);
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		String userType ="";
		// userType stays "" when the preference is absent, so the equals call below never runs on
		// null.
		if (pref.getString("userType", null)!=null) {
			userType = pref.getString("userType", null);
		}
		if( userType.equals("Client")){
			getSupportActionBar().setTitle("Category");
		}
		layoutView="ListView";
		list = (ListView) findViewById(R.id.categoryList);
		grid = (GridView) findViewById(R.id.categoryGrid);
		// The launching intent must carry extras holding "allCategory"; getCategory then builds
		// the first list from it.
		allCategory = getIntent().getExtras().getString("allCategory");
		getCategory(allCategory);

	}
	//Go to settings page when back button is pressed.
	public void goToSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		//Clears history
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}	
	
	@Override
	public void onBackPressed() 
	{
		goToSettings();
	}
	
	/**
	 * Expects {"Category":[{"CategoryId":...,"CategoryName":...},...]} with string values; a
	 * numeric value fails the String casts. Each name is matched against fixed names to pick a
	 * bundled icon, with a generic offer icon otherwise: "Books" gets the books icon, "Toys" the
	 * fallback. A JSONException is only printed, so the view keeps whatever adapter it had.
	 */
	public void getCategory(String allCategory) {
		try {
			JSONObject categoryjsonObject = new JSONObject(allCategory);
			JSONArray categoryList = (JSONArray) categoryjsonObject.get("Category");
			// The arrays are re-created on each call, so a layout switch rebuilds them from
			// allCategory.
			categoryid = new String[categoryList.length()]; 
			categoryName = new String[categoryList.length()];
			categoryImage = new Bitmap[categoryList.length()];
			for (int i=0;i<categoryList.length();i++){
				categoryid[i]= (String) ((JSONObject)categoryList.get(i)).get("CategoryId");
				categoryName[i]= (String) ((JSONObject)categoryList.get(i)).get("CategoryName");
				String c= (String) ((JSONObject)categoryList.get(i)).get("CategoryName");
				if(c.equals("Hospital")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hospital_128);
				} else if(c.equals("Restaurant")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_restaurant_128);
				} else if(c.equals("Shopping")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_shopping_128);
				} else if(c.equals("Books")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_books_128);
				} else if(c.equals("Electronics")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_electronics_128);
				} else if(c.equals("Home and Furniture")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_furniture_128);
				} else if(c.equals("Lifestyle")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_lifestyle_128);
				} else if(c.equals("Movies")){
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_movies_128);
				} else {
					categoryImage[i] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_offer_mgmt);
				}
			}
			if(layoutView.equals("ListView")){
				// The list adapter also receives the ids; the grid adapter gets only the names and
				// images.
				CategoryCustomList adapter = new CategoryCustomList(this, categoryid, categoryName, categoryImage);
				list=(ListView)findViewById(R.id.categoryList);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position is the row index, which maps straight into the parallel arrays;
						// the unary plus leaves it unchanged.
						cid = categoryid[+position];
						cName = categoryName[+position];
						businessOffer(cid);

					}

				});
			} else{
				CategoryGridViewAdapter adapter = new CategoryGridViewAdapter(this,categoryName, categoryImage);
				grid = (GridView)findViewById(R.id.categoryGrid);
				grid.setAdapter(adapter);
				grid.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						cid = categoryid[+position];
						cName = categoryName[+position];
						businessOffer(cid);
					}

				});
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}	
	
	//Sets Grid view for categories
	public void gridView(){
		// Any value other than "ListView" means grid; getCategory runs after the visibility switch
		// to attach a grid adapter.
		layoutView="";
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(false);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(true);
		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
		getCategory(allCategory);
	}
	
	//Sets list view for categories
	public void listView(){
		layoutView="ListView";
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(true);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(false);
		list.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
		getCategory(allCategory);
	}

	/**
	 * Sends cid as a POST parameter; the reply comes back through LbnWebService.onPostExecute into
	 * handleResponse.
	 */
	public void businessOffer(String cid) {

		LbnWebService wst = new LbnWebService (WebServiceTask.POST_TASK, OfferActivity.this, "");
		wst.addNameValuePair("cid", cid);
		String SERVICE_URL = "https://service.example:8080/LBNWebService/api/getBusinessList";
		wst.execute(new String[] { SERVICE_URL });

	}	

	/**
	 * Routes every service result back to this activity. onPreExecute is overridden with an empty
	 * body, which replaces the superclass version.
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
	 * Passes on the raw business JSON with cid, cName and allCategory; allCategory is the same
	 * extra this activity's onCreate requires.
	 */
	public void handleResponse(String response) {
		Intent intent = new Intent(this, BusinessActivity.class);
		intent.putExtra("allBusiness", response);
		intent.putExtra("cid", cid);
		intent.putExtra("cName", cName);
		intent.putExtra("allCategory", allCategory);
		startActivity(intent);
	}

}
