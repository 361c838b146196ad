package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableHistory;
import com.pelvivan.vtapi.VTPelviVan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.evvitia.java.vtapi.VoiceText;

/** Job 1: the search screen the home screen's search bar opens: grouped results, entry pages, the history row. */
@RunWith(RobolectricTestRunner.class)
public class DrEyeListTest {
	private ApplicationHelper app;

	@Before
	public void openDictionaries() {
		app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.openDrEyeFile(); // as DrEyeHome does when it starts
	}

	/**
	 * Group headers such as 假名 are rows too, as plain strings.
	 */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add((String) adapter.getItem(i));
		return rows;
	}

	/**
	 * Idle first so the pager has created its page. The entry HTML is what was handed to
	 * loadDataWithBaseURL.
	 */
	static String pageData(ViewPager pager) {
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = (WebView) ((DrViewPagerAdapter) pager.getAdapter()).getPrimaryItem();
		return shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	/** each ♪ link of a page, as the web view hands a tap on: the href, its non-ASCII text %-encoded */
	static List<String> voiceLinks(String page) {
		List<String> links = new ArrayList<String>();
		Matcher m = Pattern.compile("href=\"(voi:[^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(page);
		// Uri.encode keeps ':' and '/' so the scheme and path survive; やま becomes
		// %E3%82%84%E3%81%BE.
		while (m.find())
			links.add(Uri.encode(m.group(1), ":/"));
		return links;
	}

	/** the app's TTS, as the screens take it from the application: each readText and its answer */
	static List<String> recordReads(ApplicationHelper app) {
		final List<String> reads = new ArrayList<String>();
		// The override still calls the real engine, so the recorded answer is the engine's own.
		app.setVTPelviVan(new VTPelviVan(app) {
			@Override
			public boolean readText(String text, int type, int speed) {
				boolean read = super.readText(text, type, speed);
				reads.add(text + " " + type + " " + speed + " " + read);
				return read;
			}
		});
		return reads;
	}

	@Test
	public void typedWordListsGroupedResultsOpensTheEntryAndWritesHistory() {
		// the intent DrEyeHome's search bar sends
		Intent intent = new Intent(app, DrEyeList.class);
		// Resolving the explicit intent checks that the manifest declares DrEyeList.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		DrEyeList screen = Robolectric.buildActivity(DrEyeList.class, intent).setup().get();
		EditText search = screen.findViewById(R.id.search_edit);
		ListView list = screen.findViewById(R.id.group_list);
		ViewPager pager = screen.findViewById(R.id.dr_view_pager);

		search.setText("たべる");
		// The first row is a group header and the entries follow it.
		assertEquals(List.of("假名", "たべる【食べる】"), rows(list));
		search.setText("水");	// a Japanese kanji (jcdict, kanji dictionary) and a Chinese hanzi
		assertEquals(List.of("日文漢字", "みず【水】", "中文漢字", "水"), rows(list));
		// Row 2 is the 中文漢字 header, which can't be tapped.
		assertFalse(list.getAdapter().isEnabled(2));
		search.setText("愛");	// kanji keys are stored simplified; Chinese hanzi: the typed text first, then simplified
		assertEquals(List.of("日文漢字", "あい【愛】", "中文漢字", "爱"), rows(list));
		// kana fold as the keys do: katakana as hiragana, ー as its vowel (not a cut)
		search.setText("ガクセイ");
		assertEquals(List.of("假名", "がくせい【学生】"), rows(list));
		search.setText("てれび");
		assertEquals(List.of("假名", "テレビ【television】"), rows(list));
		search.setText("コーヒ");
		assertEquals(List.of("假名", "コーヒー【珈琲】"), rows(list));
		search.setText("ラーメン");
		// Even with ー folded to its vowel, no key matches, so not even a header is shown.
		assertEquals(0, list.getAdapter().getCount());
		search.setText("水");

		// Row 3 is the Chinese hanzi 水 under 中文漢字.
		shadowOf(list).performItemClick(3);
		assertEquals(View.VISIBLE, pager.getVisibility());
		String page = pageData(pager);
		assertTrue(page, page.contains("華日辭典") && page.contains("<ruby>水<rp>(</rp><rt>みず"));
		ArrayList<TableHistory> history = DreyeDictDBApi.dictdb_history_getAllHistory(app, DreyeDictDBApi.OrderType.TimeMillisDesc, 10);
		assertEquals(1, history.size());
		// History stores display@@@key; for this hanzi both parts are the same.
		assertEquals("水@@@水", history.get(0).hWord);
		assertEquals("1", history.get(0).hDictId);

		// BACK returns to the results; a word that isn't there shows the hint
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, pager.getVisibility());
		search.setText("ねこ");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.not_found).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(0, list.getAdapter().getCount());

		// the searched word is in the history list
		Intent historyIntent = new Intent(app, DrEyeHistoryList.class).putExtra("enter_list", 0);
		// A new screen reads history from the database, so the row written above shows up there.
		DrEyeHistoryList historyList = Robolectric.buildActivity(DrEyeHistoryList.class, historyIntent).setup().get();
		HistoryListViewAdapter adapter = (HistoryListViewAdapter) ((androidx.recyclerview.widget.RecyclerView)
				historyList.findViewById(R.id.history_list)).getAdapter();
		assertEquals(1, adapter.getItemCount());
		assertEquals("水", adapter.getItem(0));
	}

	@Test
	public void voiceOfAnEntryNeedsAPurchaseWhichNeedsTheStore() {
		DrEyeList screen = Robolectric.buildActivity(DrEyeList.class, new Intent(app, DrEyeList.class)).setup().get();
		((EditText) screen.findViewById(R.id.search_edit)).setText("やま");
		shadowOf((ListView) screen.findViewById(R.id.group_list)).performItemClick(1);
		pageData(screen.findViewById(R.id.dr_view_pager));
		WebView page = (WebView) ((DrViewPagerAdapter) ((ViewPager) screen.findViewById(R.id.dr_view_pager)).getAdapter()).getPrimaryItem();

		// unpaid: the Hami pass dialog first, as on the other entry screens; its OK opens the purchase
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "voi:fileidx:///JPK:%E3%82%84%E3%81%BE:"));
		AlertDialog hami = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.hamipass1),
				shadowOf((WebView) hami.findViewById(R.id.webViewBuy)).getLastLoadData().data);
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The negative button is the one that opens the purchase.
		hami.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent buy = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(1, buy.getIntExtra("no_alertdialog", 0));

		// no store on this machine: the purchase can't start and the app stays unpaid
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, buy).setup().get();
		// PurchaseActivity shows no dialog of its own; the latest dialog is still the one from the
		// entry page.
		assertSame(hami, ShadowDialog.getLatestDialog());
		purchase.findViewById(R.id.bt_purchase).performClick();
		assertEquals(app.getString(R.string.in_app_billing_fail), ShadowToast.getTextOfLatestToast());
		// 0 is the unpaid state.
		assertEquals(0, ApplicationHelper.getApplicationBuyState());
	}

	@Test
	public void paidVoiceOfAnEntryIsReadByTheTtsWhichWantsALicence() throws Exception {
		// A purchase of ITEM_SKU reported as OK makes the app paid before the screen opens.
		app.getBillingDataSource().onPurchasesUpdated(BuyGateTest.OK,
				Arrays.asList(BuyGateTest.purchase(ApplicationHelper.ITEM_SKU, 0)));
		List<String> reads = recordReads(app);
		DrEyeList screen = Robolectric.buildActivity(DrEyeList.class, new Intent(app, DrEyeList.class)).setup().get();
		((EditText) screen.findViewById(R.id.search_edit)).setText("やま");
		shadowOf((ListView) screen.findViewById(R.id.group_list)).performItemClick(1);
		ViewPager pager = screen.findViewById(R.id.dr_view_pager);
		// the head word's ♪, in the form the app's handlers read: voi:fileidx:///JPK:<word>:
		List<String> links = voiceLinks(pageData(pager));
		assertEquals(List.of("voi:fileidx:///JPK:%E3%82%84%E3%81%BE:"), links);
		String link = links.get(0);
		WebView page = (WebView) ((DrViewPagerAdapter) pager.getAdapter()).getPrimaryItem();

		// no engine without a licence: readText (Japanese voice, gender + 2, the set speed) is refused, twice alike
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		String read = "やま " + (app.getVoiceGender() + 2) + " " + ApplicationHelper.getVoiceSpeedValue() + " false";
		assertEquals(List.of(read, read), reads);
		// The engine's last error names the licence file it couldn't verify.
		assertTrue(new VoiceText().vtapiGetLastError().getErrmsg().endsWith("/ReadSpeaker/D16/verify/verification.txt"));
		// no purchase asked for, the entry still shown
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, pager.getVisibility());
	}
}
