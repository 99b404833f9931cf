/*
 * Lets the user pick a place category (restaurant, hospital or shopping) from either a grid or a
 * list of the same three entries, then opens SearchListActivity for it. onCreate builds both views
 * over the same order of icons and labels. onCreateOptionsMenu stores the menu and shows the grid
 * first, and the list and grid menu buttons swap which view is visible. A tap in either view
 * passes its position to search, which checks the connection and turns the position into a place
 * type and a radius taken from preferences.
 */
package com.raldeto.lbn.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.register.ACManagementGridViewAdapter;
import com.raldeto.lbn.settings.Item;

import java.util.ArrayList;

public class SearchPlacesActivity extends ActionBarActivity {

ACManagementGridViewAdapter imgAdapter;
    
    GridView grid;
    ListView list;
    ArrayList<Item> gridArray = new ArrayList<Item>();
    
    /**
     * Set in onCreateOptionsMenu and read by listView and gridView, so those two depend on the
     * menu having been created.
     */
    private Menu menu;
	private Toolbar tool_bar;
    
    /**
     * Starts in grid mode, so the grid button is hidden because the grid is already shown. It uses
     * grid and list, so onCreate must already have set them.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.search_places_menu, menu);
		this.menu = menu;
		MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(false);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(true);
		
		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
		
		return true;
	}
	
    /**
     * Returns the superclass result for every item, including the two handled here.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.listViewButton)
		{
			listView();
		}

		if (id == R.id.gridViewButton)
		{
			gridView();
		}
		
		
		return super.onOptionsItemSelected(item);
	}

    /**
     * Shows the list and hides the grid, and leaves visible only the button that switches back to
     * the grid.
     */
    public void listView()
	{
    	MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
		gridViewButton.setVisible(true);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(false);
		
		list.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
	}
	
    /**
     * Reverses listView, restoring the same state that onCreateOptionsMenu sets up.
     */
    public void gridView()
    {
    	MenuItem gridViewButton = menu.findItem(R.id.gridViewButton);
    	gridViewButton.setVisible(false);
		MenuItem listViewButton = menu.findItem(R.id.listViewButton);
		listViewButton.setVisible(true);

		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Utils.onActivityCreateSetTheme(this);
		int theme = Utils.themedata();

        setContentView(R.layout.search_places_layout);

        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
		if(theme == Utils.THEME_DEFAULT)
			tool_bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		else
			tool_bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
        setSupportActionBar(tool_bar);
        grid=(GridView)findViewById(R.id.grid_view);
        
        Bitmap restaurantIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_restaurant_128);
        Bitmap hospitalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hospital_128);
        Bitmap shoppingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_shopping_128);

        //Restaurant - 0
        gridArray.add(new Item(restaurantIcon, "Restaurant"));
        //Hospital - 1
        gridArray.add(new Item(hospitalIcon, "Hospital"));
        //Shopping - 2
        gridArray.add(new Item(shoppingIcon, "Shopping"));
        
        imgAdapter=new ACManagementGridViewAdapter(this,R.layout.search_place_grid_layout,gridArray);
        
        grid.setAdapter(imgAdapter);
        
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
            	search(position);
            }
        });
        
        Bitmap restaurantListIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_restaurant_128);
        Bitmap hospitalListIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hospital_128);
        Bitmap shoppingListIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_shopping_128);
        
        // The grid and the list both follow the order 0 restaurant, 1 hospital, 2 shopping, which
        // is the order search maps positions to types; changing one order without the other opens
        // the wrong category.
        Bitmap[] searchImage = new Bitmap[3];
        String[] searchText = new String[3];
        
  		searchImage[0] = restaurantListIcon;
  		searchImage[1] = hospitalListIcon;
  		searchImage[2] = shoppingListIcon;
  		
  		searchText[0] = "Restaurant";
  		searchText[1] = "Hospital";
  		searchText[2] = "Shopping";
  		
        SearchPlaceListViewAdapter adapter = new SearchPlaceListViewAdapter(this, searchImage, searchText);
        list = (ListView) findViewById(R.id.searchPlaceList);
        list.setAdapter(adapter);
 
        // Grid and list taps go through the same search method, keyed only by position.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
            	search(position);
            }
        });
    }

    /**
     * When offline, this only shows the no-network dialog. Otherwise the radius comes from the
     * MyPref "radius" value, and exceptions are swallowed, so a failure just leaves the screen as
     * it is.
     */
    public void search(int position)
    {
    	try
		{
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
	        Boolean isInternetPresent = cd.isConnectingToInternet();
	        if (!isInternetPresent)
			{
	        	showAlertDialog(SearchPlacesActivity.this, "no network!",
	                    "please make sure that you are connected to the internet");
			}
	        else
	        {
	        	Intent intent = new Intent(SearchPlacesActivity.this, SearchListActivity.class);
	            String rad = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getString("radius", null);
	            // A missing value or "0" falls back to "500": a stored "1000" is passed as "1000",
	            // while a stored "0" becomes "500".
	            if(rad != null && rad.equals("0") != true)
	                intent.putExtra("radius", rad);
	            else
	            {
	            	intent.putExtra("radius", "500");
	            }
	            // Positions 0, 1 and 2 map to the three type strings below; any other position
	            // starts the activity with no type extra.
	            if(position == 0)
	            {
	            	intent.putExtra("type", "cafe|restaurant");
	            }
	            else if(position == 1)
	            {
	            	intent.putExtra("type", "hospital");
	            }
	            else if(position == 2)
	            {
	            	intent.putExtra("type", "shopping_mall");
	            }
	            startActivity(intent);
	        }
		} catch (Exception e){}
    }
    
    /**
     * Same one-button dialog as in MapViewActivity, where OK only dismisses it.
     */
    public void showAlertDialog(Context context, String title, String message)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener()
				{
                    public void onClick(DialogInterface dialog, int which)
					{
					}
		});
        alertDialog.show();
    }
    
}
