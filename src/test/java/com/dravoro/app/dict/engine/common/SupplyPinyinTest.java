package com.dravoro.app.dict.engine.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngineTestData;
import com.dravoro.app.dict.engine.views.ExpViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The pinyin/zhuyin of Chinese text in an entry page: the page's bridge → common/SupplyPinyin → testsupplypinyin,
 * reading the sample tables the app copies from assets/bgo to its files on start.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplyPinyinTest {

	@Test
	public void anEntryPageAsksTheBridgeForPinyinAndZhuyin() throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		files.add(EngineTestData.dict("cjdict.egn"));
		Intent intent = new Intent(DictViewWindow.CROSSSEARCH_ACTION);
		intent.putExtra("keyword", "学习");
		intent.putStringArrayListExtra("fileNames", files);
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, intent).setup().get();
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof ExpViewFactory);
		WebView page = ((ExpViewFactory) window.getMainFactory()).getWebView();
		Object bridge = shadowOf(page).getJavascriptInterface("dictionary");
		Method pinyin = bridge.getClass().getMethod("getPinYinStr", String.class);
		Method zhuyin = bridge.getClass().getMethod("getZhuYinStr", String.class);
		assertTrue(pinyin.isAnnotationPresent(JavascriptInterface.class));

		assertEquals("xué․xí․", pinyin.invoke(bridge, "学习"));
		assertEquals("ㄒㄩㄝˊ․ㄒㄧˊ․", zhuyin.invoke(bridge, "學習"));
		// a character the tables don't have
		assertEquals("ài․hào․◎․", pinyin.invoke(bridge, "爱好："));
	}

	@Test
	public void readingsFollowPhrasesRegionsAndPresets() {
		SupplyPinyin pinyin = new SupplyPinyin();
		// a polyphone takes its phrase's reading, alone its first one; a phrase's neutral tone
		assertEquals("chánɡ․chénɡ․zhǎnɡ․hǎo․", pinyin.getPinyinString("长成长好"));
		assertEquals("xué․shenɡ․", pinyin.getPinyinString("学生"));
		// appended characters; ü
		assertEquals("línɡ․nǚ․lǜ․", pinyin.getPinyinString("〇女绿"));
		// zhuyin from the Taiwan tables
		assertEquals("ㄒㄩㄝˊ․ㄕㄥ․ㄒㄧㄥ․ㄑㄧˊ․", pinyin.getZhuyinString("學生星期"));
		assertEquals("xīnɡ․qī․", pinyin.getPinyinString("星期"));
		// a preset reading, "@@" and zhuyin keys, replaces the character's own (zy2pystr.bin), after the tables
		// were switched back and forth
		assertEquals("zhònɡ․ɡuó․", pinyin.getPinyinString("@@5J/4中国"));
	}
}
