/*
 * Adapts parallel category id, name and image arrays to list rows. The id array backs the
 * ArrayAdapter and fixes the row count, and each getView call inflates a new list_category row
 * filled from the arrays at the same position.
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

public class CategoryCustomList extends ArrayAdapter<String>{


	  private final Activity context;
	  private final String[] categoryid;
	  private final String[] categoryName;
	  private final Bitmap[] categoryImage;

	  public CategoryCustomList(Activity context, String[] categoryid, String[] categoryName,
			  Bitmap[] categoryImage) {
	    // Row count is categoryid.length, so categoryName and categoryImage must be at least as
	    // long.
	    super(context, R.layout.list_category, categoryid);
	    this.context = context;
	    this.categoryid = categoryid;
	    this.categoryName = categoryName;
	    this.categoryImage = categoryImage;
	  }

	  @Override
	  public View getView(int position, View view, ViewGroup parent) {
		    LayoutInflater inflater = context.getLayoutInflater();
		    // The recycled view argument is not used; each call inflates a new row.
		    View rowView= inflater.inflate(R.layout.list_category, null, true);
		    
		    	ImageView imgView = (ImageView) rowView.findViewById(R.id.category_listview_image);
		    	imgView.setImageBitmap(categoryImage[position]);
		    
		    	TextView txtTitle2 = (TextView) rowView.findViewById(R.id.category);
		    	txtTitle2.setText(categoryName[position]);
	    
	    return rowView;
	  }
	}
