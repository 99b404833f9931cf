/*
 * Array adapter that shows each string of the given array as one row of the search_list_item
 * layout.
 */
package com.raldeto.lbn.event;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldeto.lbn.R;

public class SearchList extends ArrayAdapter<String>{
	
	private final Activity context;
	private final String[] listItem;
	
	public SearchList(Activity context, String[] listItem)
	{
		super(context, R.layout.search_list_item, listItem);
		
		this.context=context;
		this.listItem=listItem;
	}
	
	/**
	 * Inflates a fresh row on every call, ignoring the recycled view, and sets its text from
	 * listItem at the same position.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		LayoutInflater inflater=context.getLayoutInflater();
		View rowView=inflater.inflate(R.layout.search_list_item, null, true);
		
		TextView listText = (TextView) rowView.findViewById(R.id.listText);
		listText.setText(listItem[position]);
		
		return rowView;
	}

}
