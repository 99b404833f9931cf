/*
 * Adapts three parallel arrays into event list rows, each showing an image, a title and a detail
 * line.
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

public class CustomList extends ArrayAdapter<String> {
	private final Activity context;
	private final String[] eventDesc;
	private final String[] eventDetail;
	private final Bitmap[] eventImage;

	public CustomList(Activity context,
	                  String[] eventDesc, String[] eventDetail, Bitmap[] eventImage) {
		// The row count comes from eventDesc, so eventDetail and eventImage must be at least as
		// long to avoid an index error in getView.
		super(context, R.layout.event_list_item, eventDesc);
		this.context = context;
		this.eventDesc = eventDesc;
		this.eventDetail = eventDetail;
		this.eventImage = eventImage;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// Inflates a fresh row on every call and ignores the recycled view passed in.
		View rowView = inflater.inflate(R.layout.event_list_item, null, true);
		ImageView iv = (ImageView) rowView.findViewById(R.id.eventListImageView);

		iv.setImageBitmap(eventImage[position]);
		TextView titleText = (TextView) rowView.findViewById(R.id.titleText);
		titleText.setText(eventDesc[position]);
		TextView descText = (TextView) rowView.findViewById(R.id.descText);
		descText.setText(eventDetail[position]);

		return rowView;
	}

}
