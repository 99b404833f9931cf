/*
 * Adds a category: the typed text is checked for non-blank content and posted as the single
 * category field to an add-category web service. The service's reply is passed unparsed to
 * OfferActivity as its allCategory extra.
 */
package com.raldeto.lbn.offer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.WebServiceTask;

public class AddCategoryActivity extends ActionBarActivity {
	
	EditText textCategory;
	Button addCategoryBtn;
	String editTextCategory = "";
	
	private Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_category_layout);
		
		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		
		textCategory = (EditText) this.findViewById(R.id.textCategory);
		addCategoryBtn= (Button) this.findViewById(R.id.addCategoryBtn);
		addCategoryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String txtCategory = textCategory.getText().toString();
				boolean isValid = isValid(txtCategory);
				// Whitespace-only text counts as empty and only shows an error; valid text starts
				// the request and the field is cleared before any reply arrives.
				if (!isValid) {
					textCategory.setError("Please enter category");
				} else {				
					addCategory();
					textCategory.setText("");
				}
			}
		});
	}
	
	private boolean isValid(String value) {
		boolean isvalid = true;
		if (value == null || (value.trim()).length() == 0) {
			isvalid = false;
		}
		return isvalid;
	}
	
	/**
	 * onPreExecute has an empty body, so the base task's version is not run; onPostExecute hands
	 * the reply string to handleResponse.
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
	
	public void addCategory() {
		editTextCategory = textCategory.getText().toString();
		LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK,
				AddCategoryActivity.this, "");
		wst.addNameValuePair("category", editTextCategory);
		String SERVICE_URL = "https://www.lbn-host.example:8080/LBNWebService/api/addCategory";
		wst.execute(new String[] { SERVICE_URL });
	}
	
	public void handleResponse(String response) {
		Intent intent = new Intent(AddCategoryActivity.this,	OfferActivity.class);
		// The reply is forwarded as it came back, null included, so OfferActivity opens with
		// whatever the add call returned.
		intent.putExtra("allCategory", response);
		startActivity(intent);
	}
	

}
