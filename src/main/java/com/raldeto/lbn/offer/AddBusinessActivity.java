/*
 * Adds a business under the item given by the cid and cName extras. The button checks the typed
 * name and posts it with cid to an add-business web service. The reply is forwarded unparsed to
 * BusinessActivity, together with the values that screen needs.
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

public class AddBusinessActivity extends ActionBarActivity {
	
	EditText textBusiness, textCName;
	Button addBusinessBtn;
	String editTextBusiness = "";
	String cid = "";
	String cName = "";
	private Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_business_layout);
		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		// Both extras come from the starting intent; cName is shown in a disabled field, so only
		// the business name can be edited.
		cid = getIntent().getExtras().getString("cid");
		cName = getIntent().getExtras().getString("cName");
		
		textBusiness = (EditText) this.findViewById(R.id.textBusiness);
		textCName = (EditText) this.findViewById(R.id.textCName);
		addBusinessBtn= (Button) this.findViewById(R.id.addBusinessBtn);
		textCName.setText(cName);
		textCName.setEnabled(false);
		addBusinessBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String txtBusiness = textBusiness.getText().toString();
				boolean isValid = isValid(txtBusiness);
				// Blank or whitespace-only input such as "   " fails isValid and only sets an
				// error; otherwise the request starts and the field is cleared without waiting for
				// the reply.
				if (!isValid) {
					textBusiness.setError("Please enter business");
				} else {				
					addBusiness();
					textBusiness.setText("");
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
	 * The empty onPreExecute replaces the base task's pre-execute step, and onPostExecute hands
	 * the reply to handleResponse.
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
	
	public void addBusiness() {
		editTextBusiness = textBusiness.getText().toString();
		LbnWebService wst = new LbnWebService(WebServiceTask.POST_TASK,
				AddBusinessActivity.this, "");
		wst.addNameValuePair("cid", cid);
		wst.addNameValuePair("business", editTextBusiness);
		String SERVICE_URL = "https://www.lbn-host.example:8080/LBNWebService/api/addBusiness";
		wst.execute(new String[] { SERVICE_URL });
	}
	
	public void handleResponse(String response) {
		Intent intent = new Intent(AddBusinessActivity.this,	BusinessActivity.class);
		
		// The raw reply, possibly null, goes out as allBusiness, and allCategory is copied from
		// this activity's own intent so BusinessActivity receives it again.
		intent.putExtra("allBusiness", response);
		intent.putExtra("cid", cid);
		intent.putExtra("cName", cName);
		intent.putExtra("allCategory", getIntent().getExtras().getString("allCategory"));
		startActivity(intent);
	}
	

}
