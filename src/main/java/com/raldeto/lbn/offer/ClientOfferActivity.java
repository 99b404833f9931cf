/*
 * Lists the signed-in user's offers fetched from a web service and lets the user open, delete or
 * add offers. Each request goes through the inner LbnWebService task, and every reply comes back
 * into handleResponse. That method either forwards a category list to OfferActivity or parses an
 * offer list into parallel arrays, which feed the OfferCustomList rows. A row click copies that
 * offer's values into extras for ClientOfferInfoActivity. A long press asks for confirmation and
 * then calls deleteOffer.
 */
package com.raldeto.lbn.offer;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.ConnectionDetector;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientOfferActivity extends ActionBarActivity {

	/**
	 * Parallel arrays: after an offer-list reply all eight share one length, and index i of each
	 * describes the same offer, which is also that row's list position. They start empty so the
	 * click handler and adapter always have arrays to read.
	 */
	String offerId[] = new String[0];
	String offerName[] = new String[0];
	String offerDiscount[] = new String[0];
	String offerDate[] = new String[0];
	String businessName[] = new String[0];
	String offerDetails[] = new String[0];
	String totalValue[] = new String[0];
	String bID[] = new String[0];

	/**
	 * Values of the last clicked row, copied out of the arrays just before they are sent as extras
	 * to the details screen.
	 */
	String oId = "";
	String oName = "";
	String oDiscount = "";
	String oDetails = "";
	String ototalValue = "";
	String obusinessName = "";
	String oDate = "";
	String oBID = "";

	private Toolbar toolbar;

	// this method is used to create options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// The search and settings items of the shared main menu are hidden here; the add item
		// stays visible and is handled in onOptionsItemSelected.
		MenuItem searchButton = menu.findItem(R.id.searchImageButton);
		searchButton.setVisible(false);
		
		MenuItem settingsBtn = menu.findItem(R.id.settingsImageButton);
		settingsBtn.setVisible(false);
		return true;
	}

	// this event handler is called when user clicks on any item from the menu
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// This only starts the category request; the screen change happens later, in
		// handleResponse, when the reply arrives.
		if (item.getItemId() == R.id.addImageButton) {
			addBusinessLayout();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Raw "Offer" array from the latest list reply; the long-click handler reads names and ids
	 * from it by row position instead of from the parallel arrays.
	 */
	JSONArray offers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Runs before setContentView, so the layout is inflated afterwards; themedata then picks
        // the toolbar colour, with the orange one for the default theme.
        Utils.onActivityCreateSetTheme(this);
        int theme = Utils.themedata();
		
		setContentView(R.layout.client_offer_layout);
		
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if(theme == Utils.THEME_DEFAULT)
        	toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
        else
        	toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
        	
        
        setSupportActionBar(toolbar);

		// The offer list is requested on every creation, and the reply fills the list in
		// handleResponse.
		getAllOffer();
	}

	/**
	 * A GET with no parameters; its reply is told apart in handleResponse by the "Category" key it
	 * contains.
	 */
	public void addBusinessLayout() {
		// task type 2: category list request
		LbnWebService wst = new LbnWebService(
				WebServiceTask.GET_TASK, this, "");
		String SERVICE_URL = "https://www.offers-backend.example:8080/LBNWebService/api/getCategoryList";
		wst.execute(new String[] { SERVICE_URL });
	}

	/**
	 * Both ids come from the "MyPref" preferences; when a key is missing, an empty string is
	 * posted in its place.
	 */
	public void getAllOffer() {
		String userId = "", userType = "";
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"MyPref", MODE_PRIVATE);

		if (pref.getString("userId", null) != null)
			userId = pref.getString("userId", null);

		if (pref.getString("userType", null) != null) {
			userType = pref.getString("userType", null);
		}

		// task type 1: request with posted name/value pairs
		LbnWebService wst = new LbnWebService(
				WebServiceTask.POST_TASK, this, "");
		wst.addNameValuePair("userid", userId);
		wst.addNameValuePair("usertype", userType);
		String SERVICE_URL = "https://www.offers-backend.example:8080/LBNWebService/api/clientOffersList";
		wst.execute(new String[] { SERVICE_URL });
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Every LbnWebService reply arrives here through onPostExecute, including the reply from
	 * deleteOffer. A null reply only shows the host-unavailable toast. A reply containing the
	 * category key opens OfferActivity with the raw text. Any other reply is parsed as an object
	 * holding an "Offer" array; a JSONException there leaves the list as it was.
	 */
	public void handleResponse(String response) {
		if (response == null) {
			Toast.makeText(this, R.string.host_unavaialable,
					Toast.LENGTH_LONG).show();
		}
		if (response != null) {

			if (response.contains("\"Category\":")) // that comes from addBusiness
												// menu
			{
				Intent intentGetCategories = new Intent(this,
						OfferActivity.class);
				intentGetCategories.putExtra("allCategory", response); // passing
																		// category
																		// list
																		// to
																		// another
																		// activity
				startActivity(intentGetCategories);
			} else {
				try {
					JSONObject offerObject = new JSONObject(response);
					offers = (JSONArray) offerObject.get("Offer");
					// All eight arrays are resized to the reply's offer count before filling,
					// which keeps the shared-index rule.
					offerId = new String[offers.length()];
					offerName = new String[offers.length()];
					offerDiscount = new String[offers.length()];
					offerDate = new String[offers.length()];
					businessName = new String[offers.length()];
					offerDetails = new String[offers.length()];
					totalValue = new String[offers.length()];
					bID = new String[offers.length()];

					// Server timestamps in year-month-day form with a time part are reparsed and
					// shown as day/month/year; the hh pattern reads the hour on a 12-hour clock.
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					DateFormat inputFormat = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss.S");

					for (int i = 0; i < offers.length(); i++) {
						offerId[i] = (String) ((JSONObject) offers.get(i))
								.get("OfferId");
						offerName[i] = (String) ((JSONObject) offers.get(i))
								.get("OfferName");
						
						// The percent sign is appended here, so a discount of "10" is stored and
						// later shown as "10%".
						offerDiscount[i] = (String) ((JSONObject) offers.get(i))
								.get("OfferDiscount")
								+ "%";
						offerDetails[i] = (String) ((JSONObject) offers.get(i))
								.get("OfferDetails");
						totalValue[i] = (String) ((JSONObject) offers.get(i))
								.get("TotalValue");
						businessName[i] = (String) ((JSONObject) offers.get(i))
								.get("Bname");
						bID[i] = (String) ((JSONObject) offers.get(i))
								.get("Bid");

						// Both ends are joined as "from - to", which ClientOfferInfoActivity later
						// splits on the dash. If either end fails to parse, this offer's period
						// stays null and the loop carries on.
						try {
							offerDate[i] = sdf
									.format(inputFormat
											.parse((String) ((JSONObject) offers
													.get(i)).get("OfferFrom")))
									+ " - "
									+ sdf.format(inputFormat
											.parse((String) ((JSONObject) offers
													.get(i)).get("OfferTo")));
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}// end of for
					
					// passing all the offer info to the OfferCustomList adapter
					OfferCustomList adapter = new OfferCustomList(ClientOfferActivity.this, offerId, businessName,
							offerName, offerDate, offerDetails, totalValue,
							offerDiscount, bID);
					
					// The adapter was built on offerId, so a row's position equals its index in
					// every array.
					ListView list = (ListView) findViewById(R.id.redeemOfferList);
					list.setAdapter(adapter);

					list.setItemsCanFocus(true);
					list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

					// Defines a listener for click events.
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						/**
						 * Callback method to be invoked when an item in this AdapterView has been
						 * clicked.
						 * <p>
						 * Implementers can call getItemAtPosition(position) if they need to access
						 * the data associated with the selected item.
						 * @param parent The AdapterView where the click happened.
						 * @param view   The view within the AdapterView that was clicked (this will 
						 *               be a view provided by the adapter)
						 * @param position  The position of the view in the adapter.
						 * @param id        The row id of the item that was clicked
						 */
						@Override
						public void onItemClick(AdapterView<?> parent,
								final View view, int position, long id) {
							
							// Position indexes the parallel arrays directly, since they and the
							// rows share one order.
							oId = offerId[position];
							oName = offerName[position];
							oDiscount = offerDiscount[position];
							oDetails = offerDetails[position];
							ototalValue = totalValue[position];
							obusinessName = businessName[position];
							oDate = offerDate[position];
							oBID = bID[position];
							Intent intent = new Intent(ClientOfferActivity.this,
									ClientOfferInfoActivity.class);
								// These keys are the ones ClientOfferInfoActivity reads in its
								// onCreate.
								intent.putExtra("oId", oId); 
								intent.putExtra("oName", oName); 
								intent.putExtra("oDiscount", oDiscount); 
								intent.putExtra("oDetails", oDetails); 
								intent.putExtra("ototalValue", ototalValue); 
								intent.putExtra("obusinessName", obusinessName); 
								intent.putExtra("oDate", oDate); 
								intent.putExtra("oBID", oBID); 
								startActivity(intent);

						}
					});
					
					// Defines a listener for long click events for deleting events.
					list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						
								@Override
								public boolean onItemLongClick(AdapterView<?> parent, View view,
										final int position, long id) {
									// The position is copied into a final local so the OK handler,
									// which runs later, deletes the offer that was long-pressed.
									final int indx  = position;
									String offerName;
									try {
										offerName = (String) ((JSONObject) offers.get(position))
												.get("OfferName");
										AlertDialog alertDialog = new AlertDialog.Builder(ClientOfferActivity.this).create();								
										alertDialog.setTitle("Delete Event");
										alertDialog.setMessage("Do you want to delete offer "+offerName);
										// Only an OK button is set; the offer id is read from
										// offers again at click time and sent through deleteOffer.
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which) { 
							                    
							                    try {
													String offerId = (String) ((JSONObject) offers.get(indx))
															.get("OfferId");
													deleteOffer(offerId);
							                    } catch (JSONException e) {
														e.printStackTrace();
													}
							                	  	 	
											}
										});

										alertDialog.show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Returning true consumes the long press, so the click handler
									// does not also open the details screen.
									return true;
								}
							});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks connectivity first. With no connection it shows a dialog and sends nothing; otherwise
	 * it posts the id, and the reply returns through handleResponse like any other.
	 */
	public void deleteOffer(String offerId)
	{
		// checking internetconnection
		ConnectionDetector cd;

		cd = new ConnectionDetector(getApplicationContext());

		// Check if Internet present
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			// Internet Connection is not present
			showAlertDialog(this,
					"no network!",
					"please make sure that you are connected to the internet");
			// stop executing code by return
			return;
		} else {
			LbnWebService wst = new LbnWebService(
					WebServiceTask.POST_TASK, this, "");
			// posting
			wst.addNameValuePair("offerid", offerId);
			String SERVICE_URL = "https://www.offers-backend.example:8080/LBNWebService/api/deleteOffer";
			wst.execute(new String[] { SERVICE_URL });
		}
	}
	
	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// The listener is empty, so pressing OK only closes the dialog.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Web Service Task to communicate with Web Service asynchronously
	 */
	private class LbnWebService extends WebServiceTask {

		public LbnWebService(int taskType, Context mContext,
				String processMessage) {
			super(taskType, mContext, processMessage);
		}

		/**
		 * The empty body replaces whatever the base class would run before the request.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			// Passes every result, null included, on to handleResponse.
			handleResponse(result);
		}

	}

	/**
	 * The offerid array given to the superclass sets the row count. getView reads the
	 * business-name and offer-name arrays at the same position, so those arrays need at least as
	 * many entries as offerid.
	 */
	public class OfferCustomList extends ArrayAdapter<String> {
		private final Activity context;
		private final String[] offerid, offerName, offerPeriod, offerDetails,
				businessName, offerDiscount, totalValue, bID;
		TableLayout tl;

		public OfferCustomList(Activity context, String[] offerid,
				String[] businessName, String[] offerName,
				String[] offerPeriod, String[] offerDetails,
				String[] totalValue, String[] offerDiscount, String[] bID) {
			super(context, R.layout.list_client_offers, offerid);

			this.context = context;
			this.offerid = offerid;
			this.offerName = offerName;
			this.offerPeriod = offerPeriod;
			this.offerDetails = offerDetails;
			this.businessName = businessName;
			this.offerDiscount = offerDiscount;
			this.totalValue = totalValue;
			this.bID = bID;

		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A fresh row is inflated on every call; the recycled view passed in is not reused.
			View rowView = inflater.inflate(R.layout.list_client_offers, null,
					true);

			TextView txtTitle1 = (TextView) rowView.findViewById(R.id.bName);
			txtTitle1.setText(businessName[position]);

			TextView txtTitle2 = (TextView) rowView
					.findViewById(R.id.offerName);
			txtTitle2.setText(offerName[position]);

			return rowView;
		}
	}
}
