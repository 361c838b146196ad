package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/** Job 2, the drawer: each item opens its screen, or says why it can't. */
@RunWith(RobolectricTestRunner.class)
public class DrEyeHomeTest {

	private DrEyeHome home;

	@Before
	public void openHome() throws Exception {
		// offline: the home screen's Hami pass check doesn't start
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// the word-of-the-day host: a closed port on this machine
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("dreye.host", "http://127.0.0.1:" + s.getLocalPort());
		}
		home = Robolectric.buildActivity(DrEyeHome.class, new Intent(RuntimeEnvironment.getApplication(), DrEyeHome.class))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void clearHost() {
		System.clearProperty("dreye.host");
	}

	private Intent pick(int item) {
		NavigationView drawer = home.findViewById(R.id.navigation_view);
		assertTrue(drawer.getMenu().performIdentifierAction(item, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(home).getNextStartedActivity();
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void historyAboutAndSettingsOpenTheirScreens() {
		Intent history = pick(R.id.setting_history);
		assertEquals(DrEyeHistoryList.class.getName(), history.getComponent().getClassName());
		assertEquals(0, history.getIntExtra("enter_list", -1));
		Intent about = pick(R.id.setting_about);
		assertEquals(DrEyeAbout.class.getName(), about.getComponent().getClassName());
		assertEquals(1, about.getIntExtra("click_button", -1));
		Intent settings = pick(R.id.setting_setting);
		assertEquals(DrEyeAbout.class.getName(), settings.getComponent().getClassName());
		assertEquals(0, settings.getIntExtra("click_button", -1));
	}

	@Test
	public void newWordsNeedALogin() {
		assertNull(pick(R.id.setting_newword));
		assertEquals(home.getString(R.string.need_login), dialogText(R.id.txt_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertEquals(DrEyeLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		PublicMethodPreferences.saveUserAutoSyncTime(home);
		PublicMethodPreferences.saveUserName(home, "reader");
		PublicMethodPreferences.savePassword(home, "secret");
		Intent words = pick(R.id.setting_newword);
		assertEquals(DrEyeHistoryList.class.getName(), words.getComponent().getClassName());
		assertEquals(1, words.getIntExtra("enter_list", -1));
	}

	@Test
	public void wordCardsNeedSavedWords() {
		assertNull(pick(R.id.item_wordcard));
		Dialog none = ShadowDialog.getLatestDialog();
		assertTrue(none.isShowing());
		assertEquals(home.getString(R.string.new_word_null), dialogText(R.id.DailogMessage));

		TableMark mark = new TableMark();
		mark.mWord = "たべる@@@たべる"; mark.mDictId = "0"; mark.mTimeMillis = 1; mark.mCataLog = "";
		assertTrue(DreyeDictDBApi.dictdb_mark_addMark(home, mark));
		Intent cards = pick(R.id.item_wordcard);
		assertEquals(ActivityWordCard.class.getName(), cards.getComponent().getClassName());
	}
}
