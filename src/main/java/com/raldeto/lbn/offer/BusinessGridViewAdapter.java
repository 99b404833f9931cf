/*
 * Supplies grid cells from parallel description and image arrays. getCount is the description
 * array's length. getView reuses a recycled cell when one is given, otherwise inflates
 * business_grid_item, and then fills image and text for the requested position.
 */
package com.raldeto.lbn.offer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.lbn.R;

public class BusinessGridViewAdapter extends BaseAdapter {
	private Context context;
	private String[] businessDesc;
	private final Bitmap[] businessImage;
	
	/**
	 * Both arrays are read by position, so the image array must be at least as long as the
	 * description array.
	 */
	public BusinessGridViewAdapter(Context context, String[] businessDesc, Bitmap[] businessImage) {
	    this.context = context;
	    this.businessDesc = businessDesc;
	    this.businessImage = businessImage;
	  }
	
	@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	      View grid;
	      LayoutInflater inflater = (LayoutInflater) context
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	      // A null convertView means no recycled cell is available, so a new one is inflated.
	      if (convertView == null) {
	    	  
	        grid = inflater.inflate(R.layout.business_grid_item, null);
	      } else {
	        grid = convertView;
	      }

	      // Bind every time so recycled cells show the item at this position
	      ImageView iv = (ImageView) grid.findViewById(R.id.business_image);
	      iv.setImageBitmap(businessImage[position]);
	      
	      TextView textView1 = (TextView) grid.findViewById(R.id.business_text);
	      textView1.setText(businessDesc[position]);

	      return grid;
	    }

	    /**
	     * The description array alone sets the cell count.
	     */
	    @Override
	    public int getCount() {
	      return businessDesc.length;
	    }

	    /**
	     * Returns no item object; callers work from the position instead.
	     */
	    @Override
	    public Object getItem(int position) {
	      return null;
	    }

	    /**
	     * Every position reports id 0, so the id passed to a click listener cannot tell cells
	     * apart; only position can.
	     */
	    @Override
	    public long getItemId(int position) {
	      return 0;
	    }
	  }
