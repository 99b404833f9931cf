/*
 * Lets the user choose one of two themes and applies the choice through Utils.changeToTheme, while
 * tinting this screen's toolbar to match the theme currently in effect. Back does not simply pop
 * this screen. It starts SettingsActivity with the activities above it cleared, then finishes this
 * one.
 */
package com.raldeto.lbn.settings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.raldeto.lbn.R;
import com.raldeto.lbn.common.Utils;

public class ThemeActivity extends ActionBarActivity implements
		View.OnClickListener {

	private Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.theme_layout);

		Utils.onActivityCreateSetTheme(this);
		int themeIndex = Utils.themedata();

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		// As in SettingsActivity, only THEME_DEFAULT gets the first colour and any other index
		// gets the second.
		if (themeIndex == Utils.THEME_DEFAULT)
			toolbar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#FF5722")));
		else
			toolbar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#FF2885B7")));
		setSupportActionBar(toolbar);

		findViewById(R.id.orangeTheme).setOnClickListener(this);
		findViewById(R.id.greenTheme).setOnClickListener(this);
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes the activities above the settings screen, and finish drops
	 * this one as well.
	 */
	public void goToSettings(){
		Intent settings = new Intent(this, SettingsActivity.class);
		settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(settings);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		goToSettings();
	}

	@Override
	public void onClick(View v) {
		// A view with any other id falls through the switch with no effect.
		switch (v.getId()) {
		case R.id.orangeTheme:
			Utils.changeToTheme(this, Utils.THEME_DEFAULT);
			break;
		case R.id.greenTheme:
			Utils.changeToTheme(this, Utils.THEME_BLUE);
			break;
		}
	}
}
