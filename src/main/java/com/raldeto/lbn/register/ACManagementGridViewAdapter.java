/*
 * Adapter that draws each Item as a tile from the supplied layout, filling its image and text
 * views. Tiles are reused when the grid passes back a recycled view, so each call sets both fields
 * again.
 */
package com.raldeto.lbn.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.lbn.R;
import com.raldeto.lbn.settings.Item;

import java.util.ArrayList;

/**
 * The tile grid of the launcher, settings, account and place-search screens: each Item's image
 * and title in the given tile layout.
 */
public class ACManagementGridViewAdapter extends ArrayAdapter<Item> {

	/**
	 * The tile layout, which must contain views with the ids item_image and item_text.
	 */
	private final int layoutResourceId;

	public ACManagementGridViewAdapter(Context context, int layoutResourceId, ArrayList<Item> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tile = convertView;
		if (tile == null)
			tile = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		Item item = getItem(position);
		((ImageView) tile.findViewById(R.id.item_image)).setImageBitmap(item.getImage());
		((TextView) tile.findViewById(R.id.item_text)).setText(item.getTitle());
		return tile;
	}
}
