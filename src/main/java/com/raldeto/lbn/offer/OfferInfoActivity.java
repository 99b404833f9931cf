/*
 * Shows one offer's details from the launching intent, lists its comments, and lets the current
 * user rate, comment on, subscribe to and redeem the offer. Comments come either as an intent
 * extra parsed by getallComments or as a web service response parsed by handleResponse. Both fill
 * the same parallel String arrays, which the inner adapter renders row by row. Every request goes
 * through LbnWebService, whose result returns to handleResponse; that method picks a branch by
 * looking for substrings in the response text. The user id is re-read from the "MyPref"
 * preferences before each request, and cID carries a pending comment edit from a row's edit button
 * to the next addComments call.
 */
package com.raldeto.lbn.offer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.common.WebServiceTask;
import com.raldeto.lbn.event.CalendarView;
import com.raldeto.lbn.event.EventActivity;
import com.raldeto.lbn.event.MapViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferInfoActivity extends ActionBarActivity {
	
	TextView businessName;
	TextView oName;
	TextView oDetails;
	TextView oPeriod;
	TextView oTotalValue;
	TextView discountAmt;
	EditText textComments;
	RatingBar ratingBar;
	RatingBar ratingBar1;
	ListView list;
	Button subscribeBtn;
	JSONArray commentsJson;

	String userId = "";		// Current userId from shared variable
	/**
	 * Parallel arrays indexed by comment position; both parsers reallocate every one to the JSON
	 * array's length, and the empty starting arrays mean zero rows until a parse succeeds.
	 */
	String[] userid = new String[0];
	String[] rating = new String[0];
	String[] comments = new String[0];
	/**
	 * Holds the pieces of the last Username split on "@"; only its first element is used.
	 */
	String[] output = new String[0];
	/**
	 * Text before the first "@" of each Username; the adapter receives this array as its userid
	 * parameter.
	 */
	String[] username = new String[0];
	String[] commentsID = new String[0];
	String[] currentUser = new String[0];
	/**
	 * Comment id picked by a row's edit button; addComments sends it once and then resets it, so
	 * the following submission counts as a new comment.
	 */
	String cID = "";
	private Toolbar toolbar;
	private ImageButton addCommentsBtn;
	String oId;
	String cName = "";
	String offerName;
	String offerDiscount;
	String offerDetails;
	String offerTotalValue;
	String offerBusinessName;
	String offerPeriod;
	String editTextComments = "";
	/**
	 * Theme code from Utils, compared with Utils.THEME_DEFAULT both here and in the adapter to
	 * choose the colours.
	 */
	int theme = 0;
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.redeem_offer_menu, menu); 
		return true;
	}
	
	/**
	 * Both ids are checked independently and the event is always passed on to super, so the return
	 * value never depends on which item was chosen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        if (id == R.id.homeButton) {
              home();
        } 
        if (id == R.id.redeemOfferButton) {
            getRedeemOffer();
      }
	return super.onOptionsItemSelected(item);
	}
	
	/**
	 * This method is to redirect on previous page
	 */
	public void home(){
		
		// Starts as "" so that a missing preference falls through every branch below and leaves
		// the user on this screen.
		String view = "";				// currently saved view from shared variable
		
		// retrieving and setting the stored view from shared variable
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);   
	       if (pref.getString("view", null) != null) {     
	    	   view = pref.getString("view", null);   
	       }  
	    String Myview = view;  
	    
	    // Stored view "1" opens the calendar, "2" the map and "0" the event list; any other value
	    // does nothing. Each branch clears the stack above the target and finishes this activity.
	    if(Myview.equals("1")) {
	    	
	    	Intent intent = new Intent(OfferInfoActivity.this, CalendarView.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
	    	
	    } else if(Myview.equals("2")) {
	    	
	    	Intent intent = new Intent(OfferInfoActivity.this, MapViewActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
	    	
	    } else if(Myview.equals("0")){
	    	
	    	Intent intent = new Intent(OfferInfoActivity.this, EventActivity.class);
			intent.putExtra("allEvents", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			   	   
	   }
	 }

	/*On create initialization*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme setup runs before setContentView so that the inflated layout picks up the chosen
		// theme.
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		theme = Utils.themedata();
		setContentView(R.layout.offer_info_layout);
		 toolbar = (Toolbar) findViewById(R.id.tool_bar);
		 addCommentsBtn = (ImageButton) findViewById(R.id.addCommentsBtn);
		 ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		 // The progress drawable is taken before the theme check so that its filled-star layer can
		 // be tinted to match the toolbar.
		 LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		 if(theme == Utils.THEME_DEFAULT)
		 {
		 toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
		 addCommentsBtn.setBackgroundResource(R.drawable.icon_update);
		 stars.getDrawable(2).setColorFilter(Color.parseColor("#FF5722"), PorterDuff.Mode.SRC_ATOP); //star bar full mode ink
		 }
		 else{
		 toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
		 addCommentsBtn.setBackgroundResource(R.drawable.icon_update_blue_32);
		 stars.getDrawable(2).setColorFilter(Color.parseColor("#FF2885B7"), PorterDuff.Mode.SRC_ATOP); //star bar full mode ink
		 }
		 setSupportActionBar(toolbar);
		 // Assumes the launching intent carries extras; if getExtras() returned null, every lookup
		 // here would throw.
		 oId = getIntent().getExtras().getString("oId");
		 offerName = getIntent().getExtras().getString("oName");
		 offerDiscount = getIntent().getExtras().getString("oDiscount");
		 offerDetails = getIntent().getExtras().getString("oDetails");
		 offerTotalValue = getIntent().getExtras().getString("ototalValue");
		 offerBusinessName = getIntent().getExtras().getString("obusinessName");
		 offerPeriod = getIntent().getExtras().getString("oDate");
		 cName = getIntent().getExtras().getString("cName");
		 businessName = (TextView) findViewById(R.id.businessName);
		 oName = (TextView) findViewById(R.id.oName);
		 oPeriod = (TextView) findViewById(R.id.oPeriod);
		 oDetails = (TextView) findViewById(R.id.oDetails);
		 oTotalValue = (TextView) findViewById(R.id.oTotalValue);
		 discountAmt = (TextView) findViewById(R.id.discountAmt);
		 textComments = (EditText) findViewById(R.id.textComments);
		 subscribeBtn = (Button) findViewById(R.id.subscribeBtn);
		 businessName.setText(offerBusinessName);
		 oName.setText(offerName);
		 oPeriod.setText(offerPeriod);
		 oDetails.setText(offerDetails);
		 oTotalValue.setText(offerTotalValue);
		 discountAmt.setText(offerDiscount);
		
		// To view all comments of Offers
		 String allComments = getIntent().getExtras().getString("allComments");
		 // The comment list is filled only when the caller passed a JSON comments payload;
		 // otherwise the list stays empty until a response arrives.
		 if(allComments != null) {
			getallComments(allComments); 
		 }
		 // The rating bar starts editable, but getallComments above may already have locked it, so
		 // this line reopens it after any parse.
		 ratingBar.setIsIndicator(false);

		 
		 addCommentsBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					String textcomments  = textComments.getText().toString();
					// Blank or whitespace-only text is rejected with an inline error and nothing
					// is sent.
					if (!isValid(textcomments)) {
						textComments.setError("Please enter comments");
					}
					else {
					addComments();
					textComments.setText("");
					// Locks the rating after submitting; a row's edit button unlocks it again.
					ratingBar.setIsIndicator(true);
					}
				}
				
			});
		
	}	

	/**
	 * This method is used for get redeem offers for current offer
	 */
	public void getRedeemOffer() {
		
		// RetrIeving userId of current user from shared variable
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);   
	       // Keeps the previously held userId when the preference is missing, so a request can go
	       // out with an empty id.
	       if (pref.getString("userId", null) != null) {     
	     	  userId = pref.getString("userId", null);        
	     }
	       // Executing webservice. Passing current userId.
	LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, getApplicationContext(), "");
	String SERVICE_URL = "https://www.lbn-api.example:8080/LBNWebService/api/getRedeemOffersList";
	wst.addNameValuePair("userid", userId);
	wst.execute(new String[] { SERVICE_URL });
	
	}
	
	/**
	 * Function to check the validation
	 * @param text
	 * @return
	 */
	private boolean isValid(String text) {
		// For example, "  " trims to length 0 and returns false, while " ok " returns true.
		return text != null && text.trim().length() != 0;
	}
	
	/**
	 * This method is used for to subscribe an offer
	 * @param view
	 */
	public void subscribeBtn(View view){
		
		// To get the userId of current user
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);   
	       // The same userId lookup as in getRedeemOffer; the response's "Subscription" text later
	       // disables the button in handleResponse.
	       if (pref.getString("userId", null) != null) {     
	     	  userId = pref.getString("userId", null);        
	     }
	       // Executing webservice. Passing current userId & offerId. Calls the service for display confirmation message
	LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK, getApplicationContext(), "");
	wst.addNameValuePair("offerid", oId);
	wst.addNameValuePair("userid", userId);
	String SERVICE_URL = "https://www.lbn-api.example:8080/LBNWebService/api/addSubscription";
	wst.execute(new String[] { SERVICE_URL });
		
	}
	
	/**
	 * This method is used for to get all the existing comments of offers
	 * @param allComments
	 */
	public void getallComments(String allComments) {
		// Malformed JSON, a missing key or a non-string value throws JSONException and is only
		// printed, leaving the arrays and list as they were.
		try {
			// Parsing Json message and getting comments info
			JSONObject obj = new JSONObject(allComments);
			commentsJson = (JSONArray) obj.get("Comments");
			
			userid = new String[commentsJson.length()];
			comments = new String[commentsJson.length()];
			rating = new String[commentsJson.length()];
			username = new String[commentsJson.length()];
			commentsID = new String[commentsJson.length()];
			currentUser = new String[commentsJson.length()];
			for (int i = 0; i < commentsJson.length(); i++) {
				
				
				String curUser = (String) ((JSONObject) commentsJson.get(i)).get("UserId");
				
				
				// Retrieving and set the rating of current user for this offer
				if(curUser.equals(getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getString("userId", null))){
					ratingBar.setRating(Float.parseFloat((String) ((JSONObject) commentsJson.get(i)).get("Rating")));
				}
				
				userid[i] = (String) ((JSONObject) commentsJson.get(i)).get("Username");
				// For example, "amy@host" becomes "amy", and a value without "@" is kept whole. An
				// empty value gives "", which the adapter shows as "Guest User".
				output = userid[i].split("@");
				username[i] = output[0];
				comments[i] = (String) ((JSONObject) commentsJson.get(i)).get("Comments");
				rating[i] = (String) ((JSONObject) commentsJson.get(i)).get("Rating");
				commentsID[i] = (String) ((JSONObject) commentsJson.get(i)).get("CommentsId");
				currentUser[i] = (String) ((JSONObject) commentsJson.get(i)).get("UserId");
				
				// The lock state is rewritten on every pass, so the last comment decides it. With
				// ratings "4.0" then "0.0", the bar ends up editable.
				if(commentsJson.length()!=0)
				{
					if(!rating[i].equals("0.0"))
					{
					
					ratingBar.setIsIndicator(true);
					}
				else{
					ratingBar.setIsIndicator(false);
					}
				}

		}
			
			// Setting the adapter to show the actual data through the list
			CommentsCustomList adapter = new CommentsCustomList(OfferInfoActivity.this, username,
					comments, rating,commentsID,currentUser);
			list = (ListView) findViewById(R.id.commentsList);
			list.setAdapter(adapter); 
			
			
			// To get the height of the list view
			Helper.getListViewSize(list);
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * This method is used for add new comments
	 */
	public void addComments() {
		
		editTextComments = textComments.getText().toString();
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);   
	       if (pref.getString("userId", null) != null) {     
	     	  userId = pref.getString("userId", null);        
	     }
		// The rating is sent as the float's string form, so 3.5 stars becomes "3.5".
		String rating = String.valueOf(ratingBar.getRating());
		LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK,
				OfferInfoActivity.this, "");
		wst.addNameValuePair("userid", userId);
		wst.addNameValuePair("comments", editTextComments);
		wst.addNameValuePair("offerid", oId);
		wst.addNameValuePair("rating", rating);
		// Only present when an edit button has set cID; without it the server receives no comment
		// id.
		if(cID!="")
		{
			wst.addNameValuePair("commentsid", cID);
			cID = "";
		}

		wst.addNameValuePair("appid", "1");
		String SERVICE_URL = "https://www.lbn-api.example:8080/LBNWebService/api/addComments";
		wst.execute(new String[] { SERVICE_URL });
	}

	/**
	 * This method used for handle the responses of the web service calls
	 * @param response
	 */
	public void handleResponse(String response) { 
		
		// Checking the string contain comments or not
		try {
			// Checked first, so any response carrying a "Comments" key refreshes the list even if
			// it also contains "Offer" or "Subscription".
			if (response.contains("\"Comments\":")) {
				JSONObject obj = new JSONObject(response);
				commentsJson = (JSONArray) obj.get("Comments");
				
				userid =  new String[commentsJson.length()];
				comments =  new String[commentsJson.length()];
				rating =  new String[commentsJson.length()];
				username = new String[commentsJson.length()];
				commentsID = new String[commentsJson.length()];
				currentUser = new String[commentsJson.length()];
			// Same parsing as getallComments, except that the main rating bar's lock state is left
			// alone here.
			for (int i = 0; i < commentsJson.length(); i++) {
				userid[i] = (String) ((JSONObject) commentsJson.get(i)).get("Username");
				output = userid[i].split("@");
				username[i] = output[0];
				comments[i] = (String) ((JSONObject) commentsJson.get(i)).get("Comments");
				rating[i] = (String) ((JSONObject) commentsJson.get(i)).get("Rating");
				
				String curUser = (String) ((JSONObject) commentsJson.get(i)).get("UserId");
				
				
				if(curUser.equals(getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getString("userId", null))){
					ratingBar.setRating(Float.parseFloat((String) ((JSONObject) commentsJson.get(i)).get("Rating")));
				}
				
				commentsID[i] = (String) ((JSONObject) commentsJson.get(i)).get("CommentsId");
	    		currentUser[i] = (String) ((JSONObject) commentsJson.get(i)).get("UserId");
				
			}
				// Setting the adapter to show the actual data through the list
				CommentsCustomList adapter = new CommentsCustomList(OfferInfoActivity.this, username,
						comments, rating,commentsID,currentUser);
				list = (ListView) findViewById(R.id.commentsList);
				list.setAdapter(adapter); 
				
				// To get the height of the list view
				Helper.getListViewSize(list);	
			 }
			
			// Checking the string contain offer or not  
			else if(response.contains("Offer")){
				
				// if oke, then redirect on another page
				Intent intent = new Intent(OfferInfoActivity.this, RedeemOfferActivity.class);
			    // The raw response is forwarded unparsed, together with the business and cName
			    // values this screen received.
			    intent.putExtra("allRedeemOffer", response);
			    intent.putExtra("bName", offerBusinessName);
				intent.putExtra("cName", cName);
			    startActivity(intent);
				
			// if string contain Subscription means need to display confirmation msg
			} else if(response.contains("Subscription")){
				Toast.makeText(OfferInfoActivity.this, "Offer subscribed successfully", Toast.LENGTH_SHORT).show();
				// Disabling the button prevents a second subscribe request from this screen.
				subscribeBtn.setEnabled(false);
			}

	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * This method is used for to handle all the commentsJson data 
	 * @Class CommentsCustomList
	 */
	public class CommentsCustomList extends ArrayAdapter<String> {
		private final Activity context;
		/**
		 * These fields share the activity's arrays passed in at construction; a later parse
		 * assigns new arrays to the activity and installs a new adapter instead of changing these.
		 */
		private final String[] userid;
		private final String[] comments;
		private final String[] rating;
		private final String[] commentsID;
		private final String[] currentUser;
		
		public CommentsCustomList(Activity context, String[] userid,
				String[] comments, String[] rating,String[] commentsID,String[] currentUser) {
			// The row count comes from the first array's length, so every parallel array must be
			// at least that long.
			super(context, R.layout.list_comments, userid);
			this.context = context;
			this.userid = userid;
			this.comments = comments;
			this.rating = rating;
			this.commentsID = commentsID;
			this.currentUser = currentUser;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A fresh row is inflated on every call, and the recycled view parameter is never
			// reused.
			View rowView = inflater.inflate(R.layout.list_comments, null, true);
			TextView txtTitle2 = (TextView) rowView.findViewById(R.id.userName);
			String name = userid[position];
			// A null or empty name is displayed as "Guest User".
			if (name != null && !name.equals("")) {
				txtTitle2.setText(TextUtils.concat(Html.fromHtml("<font color='#607D8B'><small>By</small></font>"),"  ",Html.fromHtml("<font color='#0000A0'>"+"<small>"+userid[position]+"</small></font>"))); 	
			}else{
				txtTitle2.setText(TextUtils.concat(Html.fromHtml("<font color='#607D8B'><small>By</small></font>"),"  ",Html.fromHtml("<font color='#0000A0'>"+"<small>"+"Guest User"+"</small></font>"))); 	
			}
			RatingBar rb = (RatingBar) rowView.findViewById(R.id.ratingBar1);
			// A rating string that is not numeric throws NumberFormatException while the row is
			// being drawn.
			rb.setRating(Float.parseFloat(rating[position]));
			LayerDrawable stars1 = (LayerDrawable) rb.getProgressDrawable();
			// Besides tinting this row's stars, this branch also repaints the activity's toolbar
			// and add button on every row drawn.
			if(theme == Utils.THEME_DEFAULT)
			{
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
			addCommentsBtn.setBackgroundResource(R.drawable.icon_update);
			stars1.getDrawable(2).setColorFilter(Color.parseColor("#FF5722"), PorterDuff.Mode.SRC_ATOP); //star bar full mode ink
			}
			else{
			toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF2885B7")));
			addCommentsBtn.setBackgroundResource(R.drawable.icon_update_blue_32);
			stars1.getDrawable(2).setColorFilter(Color.parseColor("#FF2885B7"), PorterDuff.Mode.SRC_ATOP); //star bar full mode ink
			}
			stars1.getDrawable(0).setColorFilter(Color.parseColor("#D3D3D3"), PorterDuff.Mode.SRC_ATOP); //star bar background
			TextView txtTitle3 = (TextView) rowView.findViewById(R.id.offerComments);
			txtTitle3.setText(comments[position]);
			
			String curUser = currentUser[position];
			
			// Edit controls are shown and wired only on rows whose user id equals the stored one.
			if(curUser.equals(getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getString("userId", null))){
				ImageButton editButton = (ImageButton) rowView.findViewById(R.id.editButton);
				editButton.setBackgroundResource(R.drawable.icon_edit);
				rowView.findViewById(R.id.editWord).setVisibility(View.VISIBLE);
				// The position is stored on the button and read back in the listener, so each
				// click refers to its own row.
				editButton.setTag(Integer.valueOf(position));
				
				/*If button is clicked, then will display the comments onto edit text i.e. text comments box*/
				editButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						 int position=(Integer) v.getTag();
						// Loading the comment's id, text and rating into the main form turns the
						// next add-button press into an edit of this comment.
						cID = commentsID[position];
						textComments.setText(comments[position]);
						ratingBar.setRating(Float.parseFloat(rating[position]));
						// Unlocks the rating bar that was locked after the last submission or by
						// getallComments.
						ratingBar.setIsIndicator(false);
					    }
					});
			}
			return rowView;
			};
		}
	
	/**
	 * Web service task that passes its result on to handleResponse
	 */
	private class LbnWebService extends WebServiceTask {
		public LbnWebService(int taskType, Context mContext, String processMessage) {
			super(taskType, mContext, processMessage);
		}

		protected void onPreExecute() {
		};

		/**
		 * Every request made from this screen ends here, so handleResponse must tell the result
		 * types apart by their content alone.
		 */
		protected void onPostExecute(String result) {
			// Sent to the separate method for parsing
			handleResponse(result);

		}
	}

}
