/*
 * Supplies the rows of the settings list, each pairing an icon and a label taken by position from
 * two parallel arrays. The superclass receives the label array and takes the row count from it, so
 * settingsImage must be at least as long as settingsText.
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

public class SettingsListViewAdapter extends ArrayAdapter<String> {
	
	private final Activity context;
	private final Bitmap[] settingsImage;
	private final String[] settingsText;

	public SettingsListViewAdapter(Activity context, Bitmap[] settingsImage, String[] settingsText) {
		super(context, R.layout.settings_list_item, settingsText);
		this.context = context;
		this.settingsImage = settingsImage;
		this.settingsText = settingsText;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call, and the recycled view passed in is not reused.
		View rowView = inflater.inflate(R.layout.settings_list_item, null, true);

		ImageView imageView = (ImageView) rowView.findViewById(R.id.settings_listview_image);
		imageView.setImageBitmap(settingsImage[position]);
		TextView textView = (TextView) rowView.findViewById(R.id.settings_listview_text);
		textView.setText(settingsText[position]);
		return rowView;
	}

}
