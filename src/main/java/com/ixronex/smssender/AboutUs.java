package com.ixronex.smssender;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

public class AboutUs extends Activity {

	/*******************************************************************************
	 * Activity Created and Initialized (non-Javadoc)
	 ******************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/*******************************************************************************
	 * Life Cycle method called when the activity is paused (non-Javadoc)
	 ******************************************************************************/
	@Override
	protected void onPause() {

		super.onPause();
	}

	/*******************************************************************************
	 * Menu Initialization and Create Item(non-Javadoc)
	 ******************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_about_us, menu);
		return true;
	}

	/*******************************************************************************
	 * onClick method to take users to different page added to the menu (non-Javadoc)
	 ******************************************************************************/

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		// Handle item selection
		switch (item.getItemId()) {
		// Navigation bar back button
			case android.R.id.home:
				startActivity(upIntent);
				return true;

			case R.id.exit:
				finish();
				return true;

			case R.id.smssender:

				Intent i = new Intent("com.ixronex.smssender.Homescreen");
				startActivity(i);
				finish();
				return true;

		}//End switch
		return super.onOptionsItemSelected(item);

	}
}
