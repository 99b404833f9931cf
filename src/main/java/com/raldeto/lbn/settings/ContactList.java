/*
 * Supplies rows that pair a social media name with the bitmap at the same index. ArrayAdapter is
 * given the names array, which sets the row count, so the bitmap array must cover every index.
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

public class ContactList extends ArrayAdapter<String>{

	
	private final Activity context;
	private final Bitmap[] socialMediaImage;
	private final String[] socialMediaName;

	public ContactList(Activity context, Bitmap[] urlImages, String[] text) {
	 super(context, R.layout.event_list_item, text);
	 this.context = context;
	 this.socialMediaImage=urlImages;
	 this.socialMediaName = text;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
	 LayoutInflater inflater=context.getLayoutInflater();
	 // Builds a new row from contact_list_item on each call without reusing the passed-in view;
	 // with a null root the attach flag has no effect.
	 View rowView=inflater.inflate(R.layout.contact_list_item, null,true);

	 //this code gets references to objects in the contact_list_item layout
	 ImageView imageView = (ImageView) rowView.findViewById(R.id.socialMediaImageView);
	 imageView.setImageBitmap(socialMediaImage[position]);

	 TextView txtTitle = (TextView) rowView.findViewById(R.id.socialMediaText);
	 txtTitle.setText(socialMediaName[position]);
	 

	 return rowView;
	}
}
