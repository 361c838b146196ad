package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.account.LoginActivityTest;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.DreyeDictDBApi.OrderType;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.dravoro.app.dreye.soap.Util;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import standin.DictService;

/** Job 2: the drawer (each item opens its screen, or says why it can't), the word of the day, the daily sync of new words. */
@RunWith(RobolectricTestRunner.class)
public class DrEyeHomeTest {

	private DrEyeHome home;

	@Before
	public void openHome() throws Exception {
		SPUtils.getInstance().clear(true);	// the word-of-the-day cache outlives a test's application
		// the word-of-the-day host: a closed port on this machine
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("dreye.host", "http://127.0.0.1:" + s.getLocalPort());
		}
		home = Robolectric.buildActivity(DrEyeHome.class, new Intent(RuntimeEnvironment.getApplication(), DrEyeHome.class))
				.setup().get();
		// Run what the start posted to the main looper before any test looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void clearHost() {
		System.clearProperty("dreye.host");
		// Clear again so a cache written by this test isn't seen by the next one.
		SPUtils.getInstance().clear(true);
	}

	/**
	 * A fresh home on the current dreye.host, used to see what a later launch does with what an
	 * earlier one saved.
	 */
	private static DrEyeHome start() {
		DrEyeHome home = Robolectric.buildActivity(DrEyeHome.class, new Intent(RuntimeEnvironment.getApplication(), DrEyeHome.class))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/**
	 * A real JPEG of the given size, so the decoded bitmap's width can be checked.
	 */
	public static byte[] jpeg(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Runs a drawer item as a tap would. A null result means the item started no screen, for
	 * example because it showed a dialog.
	 */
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
		// enter_list picks the list: 0 is history, 1 is new words. click_button picks the page: 1
		// is about, 0 is settings.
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
		// With no saved credentials, the tap starts nothing and shows need_login; its OK goes to
		// the login screen.
		assertNull(pick(R.id.setting_newword));
		assertEquals(home.getString(R.string.need_login), dialogText(R.id.txt_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertEquals(DrEyeLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The sync time is saved first, so the logged-in state looks like one that has already
		// synced today.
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

	@Test
	public void wordOfTheDayComesFromTheServerOnceADay() throws Exception {
		// the server down (the home of openHome): the one offline page
		ViewPager pager = home.findViewById(R.id.home_view_pager);
		assertEquals(1, pager.getAdapter().getCount());
		// The offline page has an empty word.
		assertEquals("", text(pager.getChildAt(0), R.id.textViewE));

		DictService server = DictService.start();
		try {
			System.setProperty("dreye.host", server.origin());
			// Today's date in the form the server keys its words by and the app saves as
			// RefreshTime.
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			// An older day is added before today, yet today must come first in the carousel.
			server.addWordOfTheDay("2024-05-01", "さくら", "櫻花", jpeg(40, 30));
			server.addWordOfTheDay(today, "やま", "山", jpeg(20, 10));
			ViewPager carousel = start().findViewById(R.id.home_view_pager);
			// The words arrive asynchronously; wait until both days are in the pager.
			LoginActivityTest.await(() -> carousel.getAdapter().getCount() == 2);
			assertEquals(today, SPUtils.getInstance().getString("RefreshTime"));
			pager = carousel;
			View page = pager.getChildAt(0);
			assertEquals(today, text(page, R.id.textview_date));
			assertEquals("やま", text(page, R.id.textViewE));
			assertEquals("山", text(page, R.id.textViewC));
			Bitmap image = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.sentence_image)).getDrawable()).getBitmap();
			// A width of 20 shows that today's own image was used, not the 40-wide one from the
			// other day.
			assertEquals(20, image.getWidth());
			assertEquals("さくら", text(pager.getChildAt(1), R.id.textViewE));
		} finally {
			server.stop();
		}

		// a second start the same day asks nobody and shows the day's words (offline: the Hami pass check stays home)
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		try (ServerSocket host = new ServerSocket(0)) {
			System.setProperty("dreye.host", "http://127.0.0.1:" + host.getLocalPort());
			// This time a socket listens, so any request would be accepted; a timeout in accept
			// shows none came.
			host.setSoTimeout(300);
			pager = start().findViewById(R.id.home_view_pager);
			assertEquals(2, pager.getAdapter().getCount());
			try {
				host.accept().close();
				fail("the word of the day was asked again");
			} catch (SocketTimeoutException expected) {
			}
		}
	}

	@Test
	public void aWordOfTheDayWhoseImageIsMissingStillShowsTheDaysWords() throws Exception {
		DictService server = DictService.start();
		try {
			System.setProperty("dreye.host", server.origin());
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			server.addWordOfTheDay("2024-05-01", "さくら", "櫻花", jpeg(40, 30));
			server.addWordOfTheDay(today, "やま", "山", null);	// its image: 404
			// Otherwise Robolectric makes a bitmap from any bytes, even none, and the missing
			// image would go unnoticed.
			ShadowBitmapFactory.setAllowInvalidImageData(false);	// as on a device: no bitmap from an empty body
			ViewPager carousel = start().findViewById(R.id.home_view_pager);
			LoginActivityTest.await(() -> carousel.getAdapter().getCount() == 2);
			assertEquals("やま", text(carousel.getChildAt(0), R.id.textViewE));
			assertEquals("さくら", text(carousel.getChildAt(1), R.id.textViewE));
		} finally {
			server.stop();
		}
	}

	@Test
	public void newWordsSyncOnceADayWhenLoggedIn() throws Exception {
		DictService server = DictService.start();
		try {
			System.setProperty("dreye.host", server.origin());
			server.addAccount("amy", "pw1", true);
			// One note to pull, and one server-side deletion for the local ねこ mark that was
			// already synced.
			server.putNote("amy", "いぬ", "00738483", "20240101000000");
			server.deleteNote("amy", "ねこ", "00738384", "20240102000000");
			TableMark synced = new TableMark();
			// mSyncFlag 1 marks ねこ as synced before. The added mark has no flag, so it must be
			// sent up.
			synced.mWord = "ねこ"; synced.mDictId = "0"; synced.mTimeMillis = 1000; synced.mSyncFlag = 1; synced.mCataLog = "";
			TableMark added = new TableMark();
			added.mWord = "さくら@@@さくら"; added.mDictId = "0"; added.mTimeMillis = 2000; added.mCataLog = "";
			added.mLangFr = "04"; added.mLangTo = "03";
			assertTrue(DreyeDictDBApi.dictdb_mark_addMark(home, synced, added));
			// logged in on an earlier day: the session the device kept has expired on the server
			PublicMethodPreferences.saveUserName(home, "amy");
			PublicMethodPreferences.savePassword(home, "pw1");
			// The sync must still succeed, so it has to get a new session from the saved name and
			// password.
			Util.setSID(home, "expired");
			long lastSync = PublicMethodPreferences.getUserAutoSyncTime(home);

			start();
			// A change in the saved sync time is the sign that the sync has finished.
			LoginActivityTest.await(() -> PublicMethodPreferences.getUserAutoSyncTime(home) != lastSync);
			List<String> marks = new ArrayList<String>();
			for (TableMark m : DreyeDictDBApi.dictdb_mark_getAllMark(home, OrderType.WordAsc))
				marks.add(m.mWord + "/" + m.mDictId);
			// The server's dict codes are mapped to local ids: the pulled note lands as dictionary
			// 1, and the deletion removes ねこ of dictionary 0.
			assertTrue(marks.toString(), marks.contains("いぬ/1"));
			assertFalse(marks.toString(), marks.contains("ねこ/0"));
			List<String> notes = new ArrayList<String>();
			for (DictService.Note n : server.notes("amy"))
				notes.add(n.word + "/" + n.dict);
			// The mark goes up under its word without the @@@ key part.
			assertTrue(notes.toString(), notes.contains("さくら/00738384"));
		} finally {
			server.stop();
		}

		// started again within the day: no sync (offline it would have said so)
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		assertNotEquals(home.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}
}
