package com.raldeto.lbn.event;

import android.app.Activity;
import android.graphics.Bitmap;

/** The grid twin of CustomList: the same event cells, shown by EventActivity's grid. */
public class GridAdapter extends CustomList {

	public GridAdapter(Activity context, String[] eventDesc, String[] eventDetail, Bitmap[] eventImage) {
		super(context, eventDesc, eventDetail, eventImage);
	}
}
