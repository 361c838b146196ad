package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3 and 4: DrEyeAbout as the settings list (click_button 0, voice 2) and the about list (click_button 1).
 * The buy row and its Hami-pass rule: PurchaseActivityTest, HamipassVerifyTest. */
@RunWith(RobolectricTestRunner.class)
public class DrEyeAboutTest {

	/**
	 * click_button picks the list: 0 settings, 1 about, 2 voice.
	 */
	private DrEyeAbout open(int clickButton) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrEyeAbout.class).putExtra("click_button", clickButton);
		return Robolectric.buildActivity(DrEyeAbout.class, intent).setup().get();
	}

	/**
	 * The main looper is idled so any posted start runs; the result is null when the row opened no
	 * activity.
	 */
	private static Intent click(DrEyeAbout screen, int position) {
		ListView list = screen.findViewById(R.id.about_list);
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void settingsOpenFontSizeAndTheVoiceChoices() {
		DrEyeAbout settings = open(0);
		assertEquals(settings.getString(R.string.setting_setting), ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
		// Three rows: 0 opens the font size screen, 1 opens this screen again as the voice list.
		assertEquals(3, ((ListView) settings.findViewById(R.id.about_list)).getCount());
		assertEquals(ActivityFontSet.class.getName(), click(settings, 0).getComponent().getClassName());
		Intent voice = click(settings, 1);
		assertEquals(2, voice.getIntExtra("click_button", -1));

		DrEyeAbout voiceSettings = Robolectric.buildActivity(DrEyeAbout.class, voice).setup().get();
		Intent speed = click(voiceSettings, 0);
		assertEquals(SettingSingleChoiceList.class.getName(), speed.getComponent().getClassName());
		// The voice rows open the single-choice list, with choice_list 1 for row 0 and 2 for row
		// 1.
		assertEquals(1, speed.getIntExtra("choice_list", -1));
		assertEquals(2, click(voiceSettings, 1).getIntExtra("choice_list", -1));
	}

	@Test
	public void aboutShowsAssetPagesRateUsPrivacyAndLicence() {
		DrEyeAbout about = open(1);
		// Six rows: 0, 1, 2 and 4 show asset pages in this screen, 3 rates the app and 5 opens the
		// licence.
		assertEquals(6, ((ListView) about.findViewById(R.id.about_list)).getCount());
		String[][] pages = { { "0", "cixi" }, { "1", "cankao" }, { "2", "mingci" }, { "4", "about" } };
		int[] views = { R.id.cixi_webview, R.id.cankao_webview, R.id.mingci_webview, R.id.about_webview };
		String[] urls = { "file:///android_asset/DR.eye_Cixing.html", "file:///android_asset/JCHTML/TaiWan_All_cankaoziliao_menu.html",
				"file:///android_asset/PNOUN/Contents.html", "file:///android_asset/privacy_policy.html" };
		for (int i = 0; i < views.length; i++) {
			// These pages open in place, so no activity is started.
			assertNull(click(about, Integer.parseInt(pages[i][0])));
			WebView page = about.findViewById(views[i]);
			assertEquals(View.VISIBLE, page.getVisibility());
			assertEquals(urls[i], shadowOf(page).getLastLoadedUrl());
			assertEquals(View.GONE, about.findViewById(R.id.about_list).getVisibility());
			// BACK leaves the page for the list
			about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(View.VISIBLE, about.findViewById(R.id.about_list).getVisibility());
			assertEquals(View.GONE, page.getVisibility());
		}
		// Rating opens the app's own store listing through a VIEW intent.
		Intent rate = click(about, 3);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.dravoro.app.dict.engine", rate.getDataString());

		Intent licence = click(about, 5);
		assertEquals(AboutContent.class.getName(), licence.getComponent().getClassName());
		// The version must be saved before AboutContent is built, since its title is formatted
		// with it: "1.0" here.
		ApplicationHelper.saveAppVersion();
		AboutContent content = Robolectric.buildActivity(AboutContent.class, licence).setup().get();
		assertEquals(content.getString(R.string.about_title, "1.0"),
				((TextView) content.findViewById(R.id.TextViewAboutTitle)).getText().toString());
	}
}
