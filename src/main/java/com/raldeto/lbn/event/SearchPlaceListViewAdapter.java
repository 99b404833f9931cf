/*
 * List adapter that pairs a bitmap and a label in each row, taking both from two arrays at the
 * same index.
 */
package com.raldeto.lbn.event;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.lbn.R;

public class SearchPlaceListViewAdapter extends ArrayAdapter<String>
{
	private final Activity context;
	private final Bitmap[] searchImage;
	private final String[] searchText;
	
	/**
	 * The row count comes from searchText, so searchImage must hold at least as many entries, or
	 * getView indexes past its end.
	 */
	public SearchPlaceListViewAdapter(Activity context, Bitmap[] searchImage, String[] searchText)
	{
		super(context, R.layout.search_place_list_item, searchText);
		
		this.context=context;
		this.searchImage=searchImage;
		this.searchText=searchText;
	}
	
	/**
	 * Inflates a new row on every call rather than reusing the passed view.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		LayoutInflater inflater=context.getLayoutInflater();
		View rowView=inflater.inflate(R.layout.search_place_list_item, null, true);
		
		
		ImageView imageView = (ImageView) rowView.findViewById(R.id.searchPlaceImage);
		imageView.setImageBitmap(searchImage[position]);
		
		TextView textView = (TextView) rowView.findViewById(R.id.searchPlaceText);
		textView.setText(searchText[position]);

		return rowView;
	}
}
