/*
 * Supplies rows for the account actions list, pairing each title with the bitmap at the same
 * index. The row count comes from the title array handed to ArrayAdapter, so the bitmap array must
 * be at least as long as the title array.
 */
package com.raldeto.lbn.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.lbn.R;

public class AccountManagementListViewAdapter extends ArrayAdapter<String>{

	
	private final Activity context;
	private final String[] acText;
	private final Bitmap[] acImage;

	public AccountManagementListViewAdapter(Activity context, Bitmap[] urlImages, String[] listText) {
	 super(context, R.layout.account_management_list_item, listText);
	 this.context = context;
	 this.acImage=urlImages;
	 this.acText = listText;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
	 LayoutInflater inflater=context.getLayoutInflater();
	 // Inflates a fresh row on every call and ignores the recycled view; because the root is null,
	 // the attach flag has no effect.
	 View rowView=inflater.inflate(R.layout.account_management_list_item, null,true);

	 //this code gets references to objects in the account_management_list_item layout
	 ImageView imageView = (ImageView) rowView.findViewById(R.id.ac_listview_image);
	 imageView.setImageBitmap(acImage[position]);

	 TextView txtTitle = (TextView) rowView.findViewById(R.id.ac_listview_text);
	 txtTitle.setText(acText[position]);
	 

	 return rowView;
	}
}
