package com.dravoro.app.dreye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateUtils;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.chinatel.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceGateTest {
	private static final String VOICE = "voi:fileidx:///JPK:%E3%81%BF%E3%81%9A:";

	/** the gate's dialog after a voice link; returns the text it shows */
	private static String voiceDialog(WebView page) {
		// True means the app handles the link and the WebView does not load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, VOICE));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's text is whatever its WebView was last given as data.
		return shadowOf((WebView) dialog.findViewById(R.id.webViewBuy)).getLastLoadData().data;
	}

	/**
	 * unpaid: a voice link of a history entry → the Hami pass dialog → its OK opens the purchase with no_alertdialog=1;
	 * once today's Hami pass is passed, each ♪ of the entry reads its word
	 */
	@Test
	public void unpaidVoiceShowsTheHamiPassDialogWhoseOkOpensThePurchase() {
		ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.openDrEyeFile();
		// Every read is recorded as "word gender speed flag"; the list must stay empty while the
		// gate refuses.
		List<String> reads = DrEyeListTest.recordReads(app);
		DrEyeHistoryListTest.history("みず【水】@@@水", "3", 1000);
		DrEyeHistoryList screen = Robolectric.buildActivity(DrEyeHistoryList.class,
				new Intent(app, DrEyeHistoryList.class).putExtra("enter_list", 0)).setup().get();
		RecyclerView list = screen.findViewById(R.id.history_list);
		DrEyeHistoryListTest.row(list, 0, R.id.history_list_item_text).performClick();
		ViewPager pager = screen.findViewById(R.id.history_view_pager);
		DrEyeListTest.pageData(pager);
		WebView page = (WebView) ((DrViewPagerAdapter) pager.getAdapter()).getPrimaryItem();

		assertEquals(app.getString(R.string.hamipass1), voiceDialog(page));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the task posted by the button, so the started activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult buy = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(PurchaseActivity.class.getName(), buy.intent.getComponent().getClassName());
		// no_alertdialog=1 opens the purchase without its opening explanation dialog.
		assertEquals(1, buy.intent.getIntExtra("no_alertdialog", 0));

		// today's refused Hami pass sign-in: the dialog tells why
		ApplicationHelper.setHamiPassChecked(Result.NoRentError, DateUtils.formatDateTime(app, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR));
		// A refused sign-in for today shows its own reason and still blocks the read.
		assertEquals(app.getString(R.string.hamipass_norenterr), voiceDialog(page));
		assertTrue(reads.isEmpty());

		// The date uses the same format as the sign-in's day string; this marks today as passed.
		ApplicationHelper.setHamiPassChecked(Result.Success, DateUtils.formatDateTime(app, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR));
		List<String> links = DrEyeListTest.voiceLinks(DrEyeListTest.pageData(pager));
		assertEquals(List.of("voi:fileidx:///JPK:%E3%81%BF%E3%81%9A:"), links);	// jcdict's みず; HZDetail's 水 has none
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(0)));
		// Gender is sent as the stored choice plus 2, e.g. choice 1 is sent as 3.
		assertEquals(List.of("みず " + (app.getVoiceGender() + 2) + " " + ApplicationHelper.getVoiceSpeedValue() + " false"), reads);
	}
}
