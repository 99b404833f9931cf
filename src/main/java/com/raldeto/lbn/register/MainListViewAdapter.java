/*
 * Binds index-aligned icon and label arrays to list rows. The label array is also passed to
 * ArrayAdapter, which sets the row count from it, and getView fills each row's image and text from
 * the same position.
 */
package com.raldeto.lbn.register;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.lbn.R;

public class MainListViewAdapter extends ArrayAdapter<String> {
	 
    private final Activity context;
	private final Bitmap[] mainImage;		
	private final String[] mainText;
	
    public MainListViewAdapter(Activity context, Bitmap[] mainImage, String[] mainText) {
        super(context, R.layout.main_list_item, mainText);
        this.context = context;
        this.mainImage = mainImage;
        this.mainText = mainText;
    }
 
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a new row rather than reusing the passed-in view, and inflating with
        // a null parent means no parent layout params are applied to the root.
        View rowView = inflater.inflate(R.layout.main_list_item, null, true);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.main_listview_image);
        // mainImage must be at least as long as mainText, since the row count comes from mainText.
        imageView.setImageBitmap(mainImage[position]);
        TextView descText = (TextView) rowView.findViewById(R.id.main_listview_text);
        descText.setText(mainText[position]);
 
        return rowView;
    }
}
