/*
 * Adapts parallel business id, name and image arrays to list rows. The id array backs the
 * ArrayAdapter and so decides the row count; each getView call inflates a fresh list_business row
 * and fills its image and name from the arrays at the same position.
 */
package com.raldeto.lbn.offer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.lbn.R;

public class BusinessCustomList extends ArrayAdapter<String>{


	  private final Activity context;
	  private final String[] businessid;
	  private final String[] businessName;
	  private final Bitmap[] businessImage;

	  public BusinessCustomList(Activity context, String[] businessid, String[] businessName,
			  Bitmap[] businessImage) {
	    // Passing businessid as the item list makes getCount equal its length, so businessName and
	    // businessImage must be at least that long.
	    super(context, R.layout.list_business, businessid);
	    this.context = context;
	    this.businessid = businessid;
	    this.businessName = businessName;
	    this.businessImage = businessImage;
	  }

	  @Override
	  public View getView(int position, View view, ViewGroup parent) {
		    LayoutInflater inflater = context.getLayoutInflater();
		    // The recycled view argument is ignored and a new row is inflated on every call.
		    View rowView= inflater.inflate(R.layout.list_business, null, true);
		    
		    	ImageView imgView = (ImageView) rowView.findViewById(R.id.business_listview_image);
		    	imgView.setImageBitmap(businessImage[position]);
		    
		    	TextView txtTitle2 = (TextView) rowView.findViewById(R.id.business);
		    	txtTitle2.setText(businessName[position]);
	    
	    return rowView;
	  }
	}
