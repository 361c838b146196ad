/*
 * Shows a portrait-only about screen whose title is filled with the app version read from
 * ApplicationHelper. The chosen section number is read from the intent extras and kept in a field.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;

public class AboutContent extends Activity {

	static final int ABOUT_PRIVACY = 0;
	static final int ABOUT_LICENECE = 1;
	static final int ABOUT_COPYRIGHT = 2;

	private int mAboutContentNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle extras = getIntent().getExtras();
		// The "about_content" extra is read from getExtras() without a null check, so the
		// launching intent must carry an extras bundle.
		mAboutContentNo = extras.getInt("about_content");

		setContentView(R.layout.content_about_dreye);

		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);


		TextView txtAboutTitle = (TextView) findViewById(R.id.TextViewAboutTitle);
		// The about_title resource is formatted with the version name as its argument, so it needs
		// a matching format placeholder.
		txtAboutTitle.setText(getString(R.string.about_title, getVersionName()));
	}

	/**
	 * Static, so the version can be read without an activity instance; it forwards to
	 * ApplicationHelper.
	 */
	public static String getVersionName() {
		return ApplicationHelper.getAppSaveVersion();
	}
}
