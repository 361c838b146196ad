package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.database.TableMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Job 4: word cards from the marks: next card, flip to the entry, error / not sure / correct, the summary on BACK. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWordCardTest {

	@Test
	public void cardsComeFromTheMarksFlipToTheEntryAndCountTheAnswers() throws Exception {
		ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		// openDrEyeFile needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.openDrEyeFile();
		TableMark eat = NewWordListTest.mark("たべる【食べる】@@@たべる", "0", 1000);
		NewWordListTest.mark("みず【水】@@@水", "3", 2000);
		NewWordListTest.mark("やま【山】@@@やま", "0", 3000);
		NewWordListTest.mark("アイス【ice】@@@アイス", "2", 4000);
		// Each read is recorded as "word gender speed flag", the form built in the expected string
		// below.
		List<String> reads = DrEyeListTest.recordReads(app);

		ActivityWordCard card = Robolectric.buildActivity(ActivityWordCard.class,
				new Intent(app, ActivityWordCard.class).putExtra("enter_list", 2)).setup().get();
		TextView keyword = card.findViewById(R.id.tv_keyword);
		assertEquals("たべる【食べる】", keyword.getText().toString());	// the marks by word
		assertEquals(View.VISIBLE, card.findViewById(R.id.image_speaker).getVisibility());

		// flip: the back shows the entry
		card.findViewById(R.id.card_container).performClick();
		// The flip is animated; idling the main looper for 2 seconds lets it finish before
		// visibilities are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, card.findViewById(R.id.card_content).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.card_keyword).getVisibility());
		String back = shadowOf((WebView) card.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(back, back.contains("吃；生活，生计。"));

		// The error applies to たべる, the card shown; the next card comes up on its front.
		card.findViewById(R.id.button_error).performClick();
		assertEquals("みず【水】", keyword.getText().toString());
		assertEquals(View.VISIBLE, card.findViewById(R.id.card_keyword).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.image_speaker).getVisibility());	// a kanji word
		card.findViewById(R.id.button_not_sure).performClick();
		assertEquals("やま【山】", keyword.getText().toString());
		// a voiced word: after the flip, the speaker and (bought) the entry's ♪ read the word
		card.findViewById(R.id.card_container).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		card.findViewById(R.id.image_speaker).performClick();
		// The purchase of ITEM_SKU is delivered before the entry's voice links are followed.
		app.getBillingDataSource().onPurchasesUpdated(BuyGateTest.OK,
				Arrays.asList(BuyGateTest.purchase(ApplicationHelper.ITEM_SKU, 0)));
		WebView content = card.findViewById(R.id.wv_content);
		for (String link : DrEyeListTest.voiceLinks(shadowOf(content).getLastLoadDataWithBaseURL().data))
			assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, link));
		String read = "やま " + (app.getVoiceGender() + 2) + " " + ApplicationHelper.getVoiceSpeedValue() + " false";
		// Two reads of やま: one from the speaker and one from the entry's link.
		assertEquals(List.of(read, read), reads);
		card.findViewById(R.id.button_correct).performClick();
		assertEquals("アイス【ice】", keyword.getText().toString());
		// みず, answered "not sure", is kept in the not-sure set.
		assertEquals("みず【水】@@@水", app.getNotSureSet().get(0).mWord);

		// BACK: the summary; quitting counts the card shown as an error
		card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		String summary = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
		// One correct answer (やま) and one error (たべる) so far; アイス is still unanswered.
		assertTrue(summary, summary.contains("答對：1個") && summary.contains("答錯：1個"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		// The negative button quits, and the card shown, アイス, is added as an error after たべる.
		assertEquals(2, app.getErrorSet().size());
		assertEquals(eat.mWord, app.getErrorSet().get(0).mWord);
		assertEquals("アイス【ice】@@@アイス", app.getErrorSet().get(1).mWord);
		assertTrue(card.isFinishing());
	}

	@Test
	public void theSpeakerReadsTheCardShownNotTheVoiceLinkOfTheCardBefore() {
		ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.openDrEyeFile();
		NewWordListTest.mark("やま【山】@@@やま", "0", 1000);	// its entry has a voice link
		NewWordListTest.mark("アイス【ice】@@@アイス", "2", 2000);	// its entry has none
		List<String> reads = DrEyeListTest.recordReads(app);

		ActivityWordCard card = Robolectric.buildActivity(ActivityWordCard.class,
				new Intent(app, ActivityWordCard.class).putExtra("enter_list", 2)).setup().get();
		// Correct on やま moves to アイス without a flip, so the page loaded last belongs to やま.
		card.findViewById(R.id.button_correct).performClick();
		assertEquals("アイス【ice】", ((TextView) card.findViewById(R.id.tv_keyword)).getText().toString());
		card.findViewById(R.id.image_speaker).performClick();
		assertEquals(1, reads.size());
		// The read uses the shown keyword in full, not the voice link of the card before.
		assertTrue(reads.get(0), reads.get(0).startsWith("アイス【ice】"));
	}

	/**
	 * A fresh card screen at setup loads the back of its first card; the HTML loaded is returned.
	 */
	private static String back(ApplicationHelper app) {
		ActivityWordCard card = Robolectric.buildActivity(ActivityWordCard.class,
				new Intent(app, ActivityWordCard.class).putExtra("enter_list", 2)).setup().get();
		return shadowOf((WebView) card.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aCardOfTheDJDictionaryShowsItsEntryOnlyWhenTheDictionaryIsBought() {
		ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.openDrEyeFile();
		// Dictionary key 4 is the DJ dictionary.
		NewWordListTest.mark("およぐ【泳ぐ】@@@およぐ", "4", 1000);
		assertFalse(back(app).contains("泳いで"));
		// The flag is read when the screen is built, so a fresh screen shows the entry once it is
		// set.
		ApplicationHelper.setApplicationBuyDJState(1);
		assertTrue(back(app).contains("【て形】泳いで"));
	}
}
