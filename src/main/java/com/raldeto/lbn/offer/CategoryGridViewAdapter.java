/*
 * Supplies grid cells from parallel category description and image arrays. The cell count is the
 * description array's length. getView reuses the recycled cell when one is provided, otherwise
 * inflates category_grid_item, and in both cases sets the image and text for the requested
 * position.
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

public class CategoryGridViewAdapter extends BaseAdapter {
	private Context context;
	private String[] categoryDesc;
	private final Bitmap[] categoryImage;
	
	/**
	 * Cells read both arrays by position, so the image array must be at least as long as the
	 * description array.
	 */
	public CategoryGridViewAdapter(Context context, String[] categoryDesc, Bitmap[] categoryImage) {
	    this.context = context;
	    this.categoryDesc = categoryDesc;
	    this.categoryImage = categoryImage;
	  }
	
	@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	      View grid;
	      LayoutInflater inflater = (LayoutInflater) context
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	      // Inflates a cell only when there is no recycled one to reuse.
	      if (convertView == null) {
	    	  
	        grid = inflater.inflate(R.layout.category_grid_item, null);
	      } else {
	        grid = convertView;
	      }

	      // Bind every time so recycled cells show the item at this position
	      ImageView iv = (ImageView) grid.findViewById(R.id.item_image);
	      iv.setImageBitmap(categoryImage[position]);
	      
	      TextView textView1 = (TextView) grid.findViewById(R.id.item_text);
	      textView1.setText(categoryDesc[position]);

	      return grid;
	    }

	    /**
	     * The count comes only from the description array.
	     */
	    @Override
	    public int getCount() {
	      return categoryDesc.length;
	    }

	    /**
	     * No item object is returned for any position.
	     */
	    @Override
	    public Object getItem(int position) {
	      return null;
	    }

	    /**
	     * Always 0, so item ids do not distinguish cells and callers must rely on position.
	     */
	    @Override
	    public long getItemId(int position) {
	      return 0;
	    }
	  }
