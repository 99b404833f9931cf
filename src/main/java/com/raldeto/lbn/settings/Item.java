/*
 * Immutable pairing of a tile bitmap with its title, drawn by the grid adapter.
 */
package com.raldeto.lbn.settings;

import android.graphics.Bitmap;

public class Item {
	private final Bitmap image;
	private final String title;

	public Item(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
