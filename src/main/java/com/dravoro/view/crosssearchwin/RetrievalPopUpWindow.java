/*
 * Shows a floating cross-search popup for a piece of selected text, or, in some cases, speaks the
 * text or opens one search without any popup. The constructor copies the caller's CrossSearchInfo,
 * works out the text's language, opens a SoftwareDBHelper and starts a PopUpdateDataThread.
 * callInitPopWindow then combines the main-thread and update-thread results under
 * INIT_SOFTWARE_LOCK, and initPopupView builds the window on the main looper. Button entries come
 * from a cached or XML setting, or from built-in tables, and initContentView filters them. A
 * button tap or the Enter key runs crossSearchDict, which launches the search and dismisses the
 * window.
 */
package com.dravoro.view.crosssearchwin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dravoro.util.sentencesearchorder.SentenceSearchOrder;
import com.dravoro.util.titlebar.BestaTitleBar;
import com.dravoro.util.voicecorrect.BestaCCorrectJar;
import com.dravoro.view.crosssearchwin.sign.SignHelper;
import com.dravoro.view.crosssearchwin.software.SoftwareDBHelper;
import com.dravoro.view.crosssearchwin.software.SoftwareUpdate;
import com.dravoro.view.crosssearchwin.stub.RetrievalPopUpWindowStub;
import com.dravoro.view.crosssearchwin.tools.FontConfig;
import com.dravoro.view.crosssearchwin.tools.MarqueeButton;
import com.dravoro.view.strokeorder.BestaStrokeOrder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RetrievalPopUpWindow
{
	private static final String TAG = "popupWin";
	
	/**
	 * A string literal is interned, so every instance synchronizes on the same monitor. This lets
	 * the main thread and the update thread of one popup take turns in callInitPopWindow.
	 */
	public static final String INIT_SOFTWARE_LOCK = "InitSoftwareLock";
	
	/**
	 * Passed to startActivityForResult when a dictionary engine is opened, so the host activity
	 * can recognise the result in onActivityResult.
	 */
	public static final int DICT_VIEW_REQUEST_CODE = 1;
	
	// 弹出窗体的宽度跟高度
	private static int popupWidth = 0;
	/**
	 * These statics are shared by all instances. initPopupView sets both to WRAP_CONTENT, then
	 * replaces the width with the measured width clamped to the screen. updatePosition passes both
	 * back to PopupWindow.update on every drag step.
	 */
	private static int popupHeight = 0;
	private static boolean popupFocusable = false;
	
	/**
	 * Stays null until initPopupView builds the window, and is reset to null by the constructor
	 * and the dismiss helpers. Readers must check for null.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Static, so one playback is shared by all instances. selfPronounceFinish and stopPronounce
	 * set it back to null.
	 */
	private static RealVoicePronounce realVoicePronounce;
	
	/**
	 * Set to true when a playback starts and reset only in selfPronounceFinish. While it is true,
	 * crossSearchRealVoice ignores new requests.
	 */
	private static boolean isPlayPronounce = false;
	
	/**
	 * Filled by initAnimation from the retrieval package. Both are null when that package's
	 * context cannot be created.
	 */
	private static Animation crossSearchWinFadeInAnimation;
	private static Animation crossSearchWinFadeOutAnimation;
	
	// 传递进来的数据
	private CrossSearchInfo crossSearchInfo;
	
	public static final String[] CROSS_SEARCH_EN_PRIOR = {"com.dravoro.app.dict.ecdict","com.dravoro.app.dict.oxdict","com.dravoro.app.dict.lmdict"};
	public static final String[] CROSS_SEARCH_ZH_PRIOR_CA = {"com.dravoro.app.dict.cedict","com.dravoro.app.dict.ccdict"};
	
	/**
	 * Each table lists entries in button order. An entry starting with the package prefix is an
	 * installed app, reached through its engine paths or as TTS, CCorrect or stroke. A cross_* key
	 * is a search mode served by the retrieval app. The _CA017 tables are used when the product id
	 * is 1 and the dictionary style is neither 2 (except its non-Chinese lists), 4 nor 6.
	 */
	private static final String[] crossZHDicts_CA017 = {
		"com.dravoro.app.dict.cedict", 
		"com.dravoro.app.dict.ccdict", 
		"cross_word",
		"cross_sentence", 
		"cross_examsentence",
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"com.dravoro.app.CCorrect",
		"cross_mark_font_show"};
	
	private static final String[] crossENDicts_CA017 = {
		"com.dravoro.app.dict.ecdict", 
		"com.dravoro.app.dict.oxdict", 
		"cross_word",
		"cross_sentence", 
		"cross_examsentence",
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossJADicts_CA017 = {
		"com.dravoro.app.dict.jcdict",
		"cross_word",
		"cross_sentence", 
		"cross_examsentence",
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossKODicts_CA017 = {
		"cross_word",
		"cross_sentence", 
		"cross_examsentence",
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossOtherDicts_CA017 = {
		"cross_word",
		"cross_sentence", 
		"cross_examsentence",
		"cross_fulltext",
		"cross_mark_font_show"};
	
	// 0是台湾华语，1大陆普通话，2香港粤语，3韩语，4日语
	public static final int STROKE_CODEPAGE_TW = 0;
	/**
	 * Codes 0 to 4 are what getStrokeCodepage returns and what crossSearchInfo stores. A stored -1
	 * means unset, and getStrokeCodepage then derives the code from the language.
	 */
	public static final int STROKE_CODEPAGE_CN = 1;
	public static final int STROKE_CODEPAGE_HK = 2;
	public static final int STROKE_CODEPAGE_KO = 3;
	public static final int STROKE_CODEPAGE_JA = 4;
	//-1表示not set，由程序内部判断取值
	
	public static final String[] CROSS_SEARCH_ZH_PRIOR_BA = {"com.dravoro.app.dict.cedict","com.dravoro.app.dict.chinese"};
	
	/**
	 * Chosen for Chinese text when FontConfig.getDictStyle() is 2. Under that style, other
	 * languages still use the _CA017 tables.
	 */
	private static final String[] crossZHDicts_BA017 = {
		"com.dravoro.app.dict.cedict", 
		"com.dravoro.app.dict.chinese", 
		"cross_word",
		"cross_sentence", 
		"cross_examsentence",
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"com.dravoro.app.CCorrect",
		"cross_mark_font_show"};
	
	
	/**
	 * The _KA017 tables belong to dictionary style 4. In that style, Japanese or Korean text
	 * containing Chinese characters switches to the _ZH variants below.
	 */
	private static final String[] crossZHDicts_KA017 = {
		"com.dravoro.app.dict.ck", 
		"com.dravoro.app.dict.cck", 
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"com.dravoro.app.CCorrect",
		"cross_mark_font_show"};
	
	private static final String[] crossENDicts_KA017 = {
		"com.dravoro.app.dict.dongek", 
		"com.dravoro.app.dict.collinsced", 
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossJADicts_KA017 = {
		"com.dravoro.app.dict.gcy",
		"com.dravoro.app.dict.dyjk",
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossJA_ZHDicts_KA017 = {
		"com.dravoro.app.dict.dykanji",
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossKODicts_KA017 = {
		"com.dravoro.app.dict.dyke",
		"com.dravoro.app.dict.doosankk",
		"com.dravoro.app.dict.glhzcd",
		"com.dravoro.app.dict.dyhrcd",
		"cross_word",
		"cross_sentence",
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossKO_ZHDicts_KA017 = {
		"com.dravoro.app.dict.hzcd",
		"com.dravoro.app.dict.hzzy",
		"com.dravoro.app.dict.hanjiaexam",
		"cross_word",
		"cross_sentence",
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossOtherDicts_KA017 = {
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"cross_mark_font_show"};
	
	public static final String[] CROSS_SEARCH_EN_PRIOR_TA = {"com.dravoro.app.dict.etdict","com.dravoro.app.dict.oxet","com.dravoro.app.dict.newetdic",
		"com.dravoro.app.dict.oxee7","com.dravoro.app.dict.lngmanee","com.dravoro.app.dict.britet","com.dravoro.app.dict.polydict","com.dravoro.app.dict.ecdict"};
	public static final String[] CROSS_SEARCH_TH_PRIOR_TA = {"com.dravoro.app.dict.tedict","com.dravoro.app.dict.ttdict","com.dravoro.app.dict.tcdict","com.dravoro.app.dict.tjdict"};
	
	/**
	 * The _TA014 tables belong to dictionary style 6, which is the only style with a separate Thai
	 * list.
	 */
	private static final String[] crossZHDicts_TA014 = {
		"com.dravoro.app.dict.cedict", 
		"com.dravoro.app.dict.ctdict", 
		"com.dravoro.app.dict.chnidiom",
		"com.dravoro.app.dict.polydict", 
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"com.dravoro.app.CCorrect",
		"cross_mark_font_show"};
	
	private static final String[] crossENDicts_TA014 = {
		"com.dravoro.app.dict.etdict", 
		"com.dravoro.app.dict.oxee7", 
		"com.dravoro.app.dict.oxet",
		"com.dravoro.app.dict.lngmanee", 
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossJADicts_TA014 = {
		"com.dravoro.app.dict.jtdict",
		"com.dravoro.app.dict.polydict",
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossKODicts_TA014 = {
		"com.dravoro.app.dict.polydict",
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"com.dravoro.media.audio.tts",
		"cross_mark_font_show"};
	
	private static final String[] crossTHDicts_TA014 = {
		"com.dravoro.app.dict.tedict", 
		"com.dravoro.app.dict.ttdict", 
		"com.dravoro.app.dict.tcdict",
		"com.dravoro.app.dict.tjdict"};
	
	private static final String[] crossOtherDicts_TA014 = {
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"cross_mark_font_show"};
	
	
	
	
	/**
	 * These are empty, so with product id 2 initCrossDicts shows only the packages that the
	 * database registers for the language. If none are found, the list is empty and
	 * initContentView shows the no-result tip.
	 */
	private static final String[] crossZHDicts_CA907 = {
		};
	
	private static final String[] crossENDicts_CA907 = {
		};
	
	private static final String[] crossJADicts_CA907 = {
		};
	
	private static final String[] crossKODicts_CA907 = {
		};
	
	private static final String[] crossOtherDicts_CA907 = {
		};
	
	private static final String[] crossDicts_CE1550 = {
		"cross_word",
		"cross_sentence", 
		"cross_examsentence",
		"cross_fulltext"
		};
	
	private static final String[] crossZHDicts_TO1526 = {
		};
	
	private static final String[] crossENDicts_TO1526 = {
		};
	
	private static final String[] crossJADicts_TO1526 = {
		};
	
	private static final String[] crossKODicts_TO1526 = {
		};
	
	private static final String[] crossOtherDicts_TO1526 = {
		};
	
	/**
	 * The fallback list used when the setting file has neither an entry for the language nor a
	 * "none" entry.
	 */
	private static final String[] crossDictsSettingDefault = {
		"cross_word",
		"cross_sentence", 
		"cross_fulltext",
		"cross_mark_font_show"};
	
	/**
	 * When this is set and reports a successful init, every public accessor below forwards to it
	 * instead of reading this object's own fields.
	 */
	private RetrievalPopUpWindowStub retrievalPopUpWindowStub;
	
	/**
	 * Returns null before initPopupView has built the window, and also after any dismiss path has
	 * cleared it.
	 */
	public PopupWindow getPopupWindow() {
		
		if (retrievalPopUpWindowStub != null && retrievalPopUpWindowStub.isInitSuccessed()) {
			return retrievalPopUpWindowStub.getPopupWindow();
		}
		return popupWindow;
	}

	public View getPopUpView() {
		
		if (retrievalPopUpWindowStub != null && retrievalPopUpWindowStub.isInitSuccessed()) {
			return retrievalPopUpWindowStub.getPopUpView();
		}
		return view;
	}

	/**
	 * Becomes true once a button's search has been launched. A close through the back key leaves
	 * it false.
	 */
	public boolean isCrossSearchEnter() {
		
		if (retrievalPopUpWindowStub != null && retrievalPopUpWindowStub.isInitSuccessed()) {
			return retrievalPopUpWindowStub.isCrossSearchEnter();
		}
		return isCrossSearchEnter;
	}
	
	/**
	 * Validates and copies the caller's info, builds the removal list, then picks a route from
	 * getArgument(). CHECK_WORD and CHECK_SENTENCE speak the text at once. CHECK_EXAM_SENTENCE
	 * speaks with voice type 1. Every other value goes through the popup setup.
	 */
	public RetrievalPopUpWindow(CrossSearchInfo newInfo)
	{
		if (newInfo != null &&  newInfo.getSearchContent() != null
				&& !newInfo.getSearchContent().equals("")) {
			crossSearchInfo = new CrossSearchInfo();
			crossSearchInfo.setContext(newInfo.getContext());
			
			// Used by updatePosition as the lowest allowed top edge while the window is dragged.
			TOOL_BAR_HEIGHT = FontConfig.getToolBarHeight(newInfo.getContext());
			
			
			// Keeps the full, untruncated text. Speech and the mark-font view use it, while the
			// searches use the truncated copy.
			originalSearchStr = newInfo.getSearchContent();
			
			// Example: a 600-character selection is searched as its first 512 characters, while
			// originalSearchStr still holds all 600.
			if (newInfo.getSearchContent().length() > SEARCH_STR_MAX_LEN) {
				crossSearchInfo.setSearchContent(newInfo.getSearchContent().substring(0, SEARCH_STR_MAX_LEN));
			} else {
				crossSearchInfo.setSearchContent(newInfo.getSearchContent());
			}
			
			crossSearchInfo.setHtml(newInfo.getHtml());
			
			// Marked mode (isHideSignUsed) needs both a non-empty HTML source and a mark range.
			// Many later branches also require SignHelper.currentMarkRange to have non-negative
			// begin and end positions.
			if (crossSearchInfo.getHtml() == null || 
				crossSearchInfo.getHtml().equals("") || newInfo.getMarkRange() == null) {
				isHideSignUsed = false;
			} else {
				isHideSignUsed = true;
			}
			
			crossSearchInfo.setMarkRange(newInfo.getMarkRange());
			crossSearchInfo.setDefaultParaphraseLan(newInfo.getDefaultParaphraseLan());
			
			crossSearchInfo.setSearchLanguage(newInfo.getSearchLanguage());
			
			crossSearchInfo.setSearchLayer(newInfo.getSearchLayer());
			
			popupWindow = null;
			
			crossSearchInfo.setPronounceFinish(newInfo.getPronounceFinish());
			
			// 内容全是UCS5字符时，移除部分应用
			isStrHasZHChars = FontConfig.isStringHasZHCharWithUC(crossSearchInfo.getSearchContent());
			// When the text has Chinese characters and all of them are UCS5 characters, CCorrect
			// is removed. TTS is removed as well, unless the text is in marked mode.
			if (isStrHasZHChars) {
				isContentAllUCS5Char = FontConfig.isContentAllUCS5Chars(crossSearchInfo.getSearchContent());
				if (isContentAllUCS5Char) {
					if (newInfo.getRemoveApList() == null) {
						newInfo.setRemoveApList("");
					}
					// The leading "|" makes split produce an empty first element. That element
					// matches no entry, so it has no effect.
					if (isHideSignUsed) {
						newInfo.setRemoveApList(newInfo.getRemoveApList() + "|com.dravoro.app.CCorrect");
					} else {
						newInfo.setRemoveApList(newInfo.getRemoveApList() + 
								"|com.dravoro.media.audio.tts|com.dravoro.app.CCorrect");
					}
				}
			}
			
			// Without this guard, string concatenation would turn a null list into the text
			// "null|…".
			if (newInfo.getRemoveApList() == null) {
				newInfo.setRemoveApList("");
			}
			
			// This runs on every path that reaches it. As a result, the mark-font, CCorrect and
			// markdict entries never become buttons, even though several tables list them.
			newInfo.setRemoveApList(newInfo.getRemoveApList() + 
					"|cross_mark_font_show|com.dravoro.app.CCorrect|com.dravoro.app.dict.markdict");
			
			
			// Example: "|cross_mark_font_show|com…CCorrect|com…markdict" splits into four
			// elements, the first of which is an empty string.
			removeApList = initRemoveApList(newInfo.getRemoveApList());
			// Because of the append above, the array is never empty here, so isRemoveSomeAp ends
			// up true.
			if (removeApList != null && removeApList.length > 0) {
				isRemoveSomeAp = true;
			} else {
				isRemoveSomeAp = false;
			}
			
			// Style 1 means the popup is hosted by its own activity. That activity is finished
			// when the window is dismissed or the back key is released.
			if (newInfo.getPopUpWinStyle() == 1) {
				isPopUpActivity = true;
			} else {
				isPopUpActivity = false;
			}
			
			crossSearchInfo.setSearchTitleName(newInfo.getSearchTitleName());
			crossSearchInfo.setSearchPkgName(newInfo.getSearchPkgName());
			crossSearchInfo.setTypefacePathStr(newInfo.getTypefacePathStr());
			crossSearchInfo.setDefaultLabelDictPath(newInfo.getDefaultLabelDictPath());
			
			
			// The caller's value is one-based. Example: 1 is stored as 0 (STROKE_CODEPAGE_TW) and
			// 5 as 4 (STROKE_CODEPAGE_JA). Any value of 0 or less is stored as -1, meaning unset.
			if (newInfo.getStrokeCodePage() <= 0) {
				crossSearchInfo.setStrokeCodePage(-1);
			} else {
				crossSearchInfo.setStrokeCodePage(newInfo.getStrokeCodePage() - 1);
			}
			
			
			switch (newInfo.getArgument()) {
			case CHECK_WORD:
				if (isHideSignUsed) {
					// In marked mode, after FontConfig.isPronounceUsedLanSign runs, the text to
					// speak and search is taken from SignHelper.readContent.
					FontConfig.isPronounceUsedLanSign(crossSearchInfo);
					
					crossSearchInfo.setSearchContent(SignHelper.readContent);
					originalSearchStr = SignHelper.readContent;
					
					// The range is inclusive and covers the whole text. Example: a 5-character
					// readContent gives begin 0 and end 4.
					MarkRange markRange = new MarkRange();
					markRange.setBeginPos(0);
					markRange.setEndPos(SignHelper.readContent.length() - 1);
					markRange.setBeginCount(0);
					crossSearchInfo.setMarkRange(markRange);
					crossSearchRealVoice(crossSearchInfo.getPronounceFinish(), crossSearchInfo);
				} else {
					// Unmarked word: speaks originalSearchStr with voice type 0 and a check value
					// of 0.
					crossSearchRealVoice(crossSearchInfo.getPronounceFinish());
				}
				break;
			case CHECK_EXAM_SENTENCE:
				// Voice type 1 with a check value of 0.
				crossSearchRealVoice(crossSearchInfo.getPronounceFinish(), 1, 0);
				break;
			case CHECK_SENTENCE:
				// Cantonese data is copied only when the caller sets a non-zero style; otherwise
				// the style is forced to 0.
				if (newInfo.getCantoneseStyle() != 0) {
					crossSearchInfo.setCantoneseStyle(newInfo.getCantoneseStyle());
					crossSearchInfo.setCantoneseList(newInfo.getCantoneseList());
				} else {
					crossSearchInfo.setCantoneseStyle(0);
				}
				
				if (isHideSignUsed) {
					FontConfig.isPronounceUsedLanSign(crossSearchInfo);
					
					crossSearchInfo.setSearchContent(SignHelper.readContent);
					originalSearchStr = SignHelper.readContent;
					
					MarkRange markRange = new MarkRange();
					markRange.setBeginPos(0);
					markRange.setEndPos(SignHelper.readContent.length() - 1);
					markRange.setBeginCount(0);
					crossSearchInfo.setMarkRange(markRange);
					crossSearchRealVoice(crossSearchInfo.getPronounceFinish(), 0, 1, crossSearchInfo);
				} else {
					// This single-int overload keeps voice type 0 and passes 1 as the check value.
					crossSearchRealVoice(crossSearchInfo.getPronounceFinish(), 1);
				}
				break;
			default:
				// The popup's layout, strings and icons all come from the retrieval app. Without
				// it the request ends with the no-result tip.
				if (!initRetrievalRes()) {
					FontConfig.showInfo(newInfo.getContext(), searchNoResultTips,toast);
					return;
				}
			
				initTipsString();
			
				// Returns true when the request was already handled, either by showing a tip or by
				// opening the mark dictionary, so no popup is built.
				if (judgeSpecialCondition()) {
					return;
				}
				
				// Dictionary style 9 skips the popup and opens the word search directly.
				if (FontConfig.getDictStyle() == 9) {
					// 直接进入单词检索
					crossSearchRetrievalDict(CHECK_WORD);
					return;
				}
				
				// The product id selects how initPopupView builds the entry list.
				currentProductId = FontConfig.getProductId(newInfo.getContext(), "");
				//完成 initSoftware ，再开线程更新，控制流程
				callInitPopWindow(initSoftware(), null);
				break;
			}
		} else {
			// No usable search text: the window is cleared and the no-result tip is shown.
			popupWindow = null;
			FontConfig.showInfo(newInfo.getContext(), searchNoResultTips,toast);
			Log.e("RetrievalPopUpWindow", "crossSearchInfo is null! Pls Check!");
			return;
		}
	}
	
	/**
	 * Value 1 picks the built-in tables by dictionary style and adds the stroke entry. Value 2
	 * merges the packages found in the database. It is set only on the default path of the
	 * constructor.
	 */
	private int currentProductId;
	
	/**
	 * Exactly one of the two arguments is non-null: isInitMain comes from the constructor,
	 * isInitThread from PopUpdateDataThread. The first success builds the popup. A failure waits
	 * for the other side's result, and a second failure shows the no-result tip.
	 */
	private void callInitPopWindow(final Boolean isInitMain, final Boolean isInitThread) {
		// The view must be built on the main thread. A call from the update thread is re-posted to
		// the main looper and handled there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callInitPopWindow(isInitMain, isInitThread);
				}
			});
			return;
		}
		
		boolean initResult = true;
		
		// Each side reads the flag set by the other side. Each flag is null until that side has
		// made its first decision.
		synchronized (INIT_SOFTWARE_LOCK) {
			if (isInitMain == null && isInitThread != null) {
				
				System.out.println("RetrievalPopUpWindow.callInitPopWindow(): this is thread init soft call!****");
				
				// The thread reports first. On failure it marks that it waits for the main result;
				// on success it builds the popup and tells the main side to stop.
				if (isWaitThreadInitSoftware == null) {
					if (!isInitThread) {
						isWaitMainInitSoftware = true;
						return;
					} else {
						isWaitMainInitSoftware = false;
						initResult = isInitThread;
					}
				} else {
					// The main side reported first. If it failed and is waiting, a thread failure
					// shows the tip and a thread success returns without building. If the main
					// side already built the popup, this call does nothing.
					if (isWaitThreadInitSoftware) {
						if (!isInitThread) {
							initResult = isInitThread;
						} else {
							return;
						}
					} else {
						return;
					}
				}
			} else if (isInitThread == null && isInitMain != null){
				
				System.out.println("RetrievalPopUpWindow.callInitPopWindow(): this is main init soft call!****");
				
				// The main side reports first. On failure it waits for the thread; on success it
				// builds the popup.
				if (isWaitMainInitSoftware == null) {
					if (!isInitMain) {
						isWaitThreadInitSoftware = true;
						return;
					} else {
						isWaitThreadInitSoftware = false;
						initResult = isInitMain;
					}
				} else {
					// The thread failed earlier and is waiting. A main failure now shows the tip;
					// any other outcome returns.
					if (isWaitMainInitSoftware) {
						if (!isInitMain) {
							initResult = isInitMain;
						} else {
							return;
						}
					} else {
						return;
					}
				}
			}
		}
		
		// Reached only by a side that decided the outcome. true builds the popup, false shows the
		// no-result tip.
		if (initResult) {
			initPopupView();
		} else {
			FontConfig.showInfo(crossSearchInfo.getContext(), searchNoResultTips, toast);
		}
	}
	
	/**
	 * Returns null for a null or empty list. Otherwise returns the pieces between "|" characters,
	 * including any empty ones.
	 */
	private String[] initRemoveApList(String newInfo) {
		String[] rtnStr = null;
		
		if (newInfo != null && !newInfo.equals("")) {
			rtnStr =  newInfo.split("\\|");
		}
		
		return rtnStr;
	}
	
	/**
	 * Each resource id is read from the retrieval app's meta-data. The tips are static, so the
	 * static helpers below also use them.
	 */
	private void initTipsString() {
		// 选用检索APK的资源
		notOnlineTips = retrievalRes.getString(
				retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_TIPS_NOT_ONLINE));
		searchNoResultTips = retrievalRes.getString(
				retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_TIPS_NO_SEARCH_RESULT));
		noStrokeExistsTips = retrievalRes.getString(
				retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_TIPS_NO_STROKE_EXISTS));
	}
	
	/**
	 * Both ids come from the retrieval app's meta-data and are resolved against that package's
	 * context.
	 */
	private void initAnimation() {
		
		Context retrievalPkgContext = FontConfig.getPkgContext(crossSearchInfo.getContext(), RETRIEVAL_PKG_NAME);
		if (retrievalPkgContext != null) {
			// 加载动画
			crossSearchWinFadeInAnimation = AnimationUtils.loadAnimation(retrievalPkgContext, retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_ANIM_CROSS_SEARCH_WIN_FADE_IN));
			crossSearchWinFadeOutAnimation = AnimationUtils.loadAnimation(retrievalPkgContext, retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_ANIM_CROSS_SEARCH_WIN_FADE_OUT));
		} else {
			crossSearchWinFadeInAnimation = null;
			crossSearchWinFadeOutAnimation = null;
		}
	}
	
	/**
	 * Language detection either fails, which shows the tip, or yields "biaozhu", which opens the
	 * mark dictionary if that app is installed. Both cases return true. Any other language returns
	 * false.
	 */
	private boolean judgeSpecialCondition() {
		String judgeLanStr = judgeLanguage();
		
		if (judgeLanStr == null) {
			FontConfig.showInfo(crossSearchInfo.getContext(), searchNoResultTips,toast);
			return true;
		} else if (judgeLanStr.equals("")) {
			FontConfig.showInfo(crossSearchInfo.getContext(), searchNoResultTips,toast);
			return true;
		}
		
		if (judgeLanStr.equals(CROSS_LANGUAGE_BIAOZHU)) {
			Context pkgContext = null;
			try {
				// Used only as a check that the mark-dictionary package is installed.
				// NameNotFoundException leaves the context null.
				pkgContext = crossSearchInfo.getContext().createPackageContext(CROSS_DICT_BIAOZHU,
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				pkgContext = null;
			}
			if (pkgContext == null) {
				FontConfig.showInfo(crossSearchInfo.getContext(), searchNoResultTips,toast);
				return true;
			}
			crossSearchBiaoZhuDict();
			return true;
		}
		return false;
	}
	
	/**
	 * Loads the retrieval app's info, resources and context. Its meta-data bundle supplies every
	 * resource id this class uses.
	 */
	private boolean initRetrievalRes() {
		// 用于获取检索界面的资源
		try {
			retrievalDictAI = crossSearchInfo.getContext().getPackageManager().getApplicationInfo(RETRIEVAL_DICT_PKG_NAME, PackageManager.GET_META_DATA);
			retrievalRes = crossSearchInfo.getContext().getPackageManager().getResourcesForApplication(retrievalDictAI);
			retrievalContext = crossSearchInfo.getContext().createPackageContext(RETRIEVAL_DICT_PKG_NAME, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// A NameNotFoundException on the first call leaves these fields null, so the method
		// returns false.
		if (retrievalDictAI == null || retrievalContext == null) {
			return false;
		}
		
		retrievalMetaDateBundle = retrievalDictAI.metaData;
		return true;
	}

	
	/**
	 * Detects the language only when none was supplied and stores the result in crossSearchInfo,
	 * so later calls return the stored value.
	 */
	private String judgeLanguage() {
		if (crossSearchInfo.getSearchLanguage() == null || crossSearchInfo.getSearchLanguage().equals("")) {
			if (isHideSignUsed) {
				// All three mark values being negative means there is nothing marked, so null is
				// returned and the caller shows the tip.
				if (crossSearchInfo.getMarkRange().getBeginCount() < 0 &&
					crossSearchInfo.getMarkRange().getBeginPos() < 0  &&
					crossSearchInfo.getMarkRange().getEndPos() < 0) {
					return null;
				}
				// FontConfig.judgeLanguage returns the language in element 0 and a possibly
				// rewritten search text in element 1. Both are stored.
				String[] resStrList = FontConfig.judgeLanguage(crossSearchInfo.getContext(), crossSearchInfo.getSearchContent(),
						crossSearchInfo.getHtml(), crossSearchInfo.getMarkRange(), crossSearchInfo.getDefaultParaphraseLan());
				crossSearchInfo.setSearchLanguage(resStrList[0]);
				crossSearchInfo.setSearchContent(resStrList[1]);
			} else {
				crossSearchInfo.setSearchLanguage(FontConfig.judgeLanguage(crossSearchInfo.getSearchContent()));
			}
		}
		
		return crossSearchInfo.getSearchLanguage();
	}
	
	/**
	 * The ordered list of entry keys for the popup, built by initPopupView and filtered in
	 * initContentView.
	 */
	private String[] crossDicts;
	
	/**
	 * These flags are set in initPopupView for the current language and decide whether the
	 * matching cross_* entry becomes a button.
	 */
	private boolean isCrossWordShow;
	
	private boolean isSentenceShow;
	
	private boolean isFullTextShow;
	
	private boolean isExamSentenceShow;
	
	/**
	 * Holds the meta-data of the app named in the last initAppInfo call. It is null when that app
	 * has no meta-data.
	 */
	private Bundle metaDateBundle;
	
	/**
	 * These four fields are filled by initRetrievalRes and are required by everything that builds
	 * the view.
	 */
	private ApplicationInfo retrievalDictAI;
	private Bundle retrievalMetaDateBundle;
	private Context retrievalContext;
	private Resources retrievalRes;
	
	// Pop新加的view
	private View view;
	/**
	 * The button row inside the inflated layout, found through a view id taken from meta-data.
	 */
	private LinearLayout linearLayout;
	
	/**
	 * Written by the update thread when it swaps in a new helper and read on the main thread,
	 * hence volatile.
	 */
	private volatile SoftwareDBHelper softwareDBHelper;
	
	/**
	 * Resolves the language, fills crossDicts, inflates the retrieval app's layout, adds the
	 * buttons and creates the PopupWindow. It stops with a null window when initContentView
	 * decides no popup is needed.
	 */
	private void initPopupView()
	{
		String searchLanguage = judgeLanguage();
		boolean isJaZh = false;
		boolean isKoZh = false;
		String language = searchLanguage;
		// A non-null result means a setting file defines the lists. Otherwise the built-in tables
		// are used.
		PopWinShowDicts dicts = getPopWinShowDicts(crossSearchInfo.getContext());
		if (dicts != null) {
			// Japanese or Korean selections whose content is detected as Chinese look up the ja_ZH
			// or ko_ZH entry. If no stroke code page was given, the stroke code page follows the
			// selection language.
			if (searchLanguage.equals(CROSS_LANGUAGE_JA)) {
				if (FontConfig.judgeLanguage(crossSearchInfo.getSearchContent()).startsWith(CROSS_LANGUAGE_ZH)) {
					language = CROSS_LANGUAGE_JA_ZH;
					if (crossSearchInfo.getStrokeCodePage() < 0) {
						crossSearchInfo.setStrokeCodePage(STROKE_CODEPAGE_JA);
					}
				}
			} else if (searchLanguage.equals(CROSS_LANGUAGE_KO)) {
				if (FontConfig.judgeLanguage(crossSearchInfo.getSearchContent()).startsWith(CROSS_LANGUAGE_ZH)) {
					language = CROSS_LANGUAGE_KO_ZH;
					if (crossSearchInfo.getStrokeCodePage() < 0) {
						crossSearchInfo.setStrokeCodePage(STROKE_CODEPAGE_KO);
					}
				}
			}
			
			PopWinShowDict staticDict = null;
			ArrayList<PopWinShowDict> dictList = dicts.getDicts();
			String currentLan = language;
			String[] dictListArray = null;
			if (dictList != null) {
				// The first entry whose language equals the key wins. A "none" entry is kept as
				// the fallback, and entries that are null or have no language are skipped.
				for (int i = 0; i < dictList.size(); i++) {
					PopWinShowDict tmpDict = dictList.get(i);
					if (tmpDict == null) {
						continue;
					}
					
					String tmpLanguage = tmpDict.getLanguage();
					if (tmpLanguage == null) {
						continue;
					}
					
					if (tmpLanguage.equals(CROSS_LANGUAGE_NONE)) {
						staticDict = tmpDict;
						continue;
					}
					
					if (tmpLanguage.equals(currentLan)) {
						dictListArray = tmpDict.getDict().toArray(new String[0]);
						break;
					}
				}
			}
			
			// Fallback order: the matching entry first, then the "none" entry, then
			// crossDictsSettingDefault.
			if (dictListArray == null) {
				if (staticDict == null) {
					dictListArray = crossDictsSettingDefault;
				} else {
					dictListArray = staticDict.getDict().toArray(new String[0]);
				}
			}
			
			crossDicts = dictListArray;
			
			// Only product 1 appends the stroke entry, and only for Chinese, ja_ZH or ko_ZH.
			// addStrokeDict then checks that the text has strokes.
			if (currentProductId == 1) {
				// 中文时增加笔划搜索
				if (currentLan.startsWith(CROSS_LANGUAGE_ZH)
						|| language.equals(CROSS_LANGUAGE_JA_ZH)
						|| language.equals(CROSS_LANGUAGE_KO_ZH)) {
					addStrokeDict();
				}
			}
		} else {
			// Without a setting file, product 1 picks a table by dictionary style, product 2
			// merges installed packages, and other ids leave crossDicts unchanged.
			if (currentProductId == 1) {
				int dictStyle = FontConfig.getDictStyle();
				// Examples: style 2 with English text gives crossENDicts_CA017, and style 6 with
				// "th" gives crossTHDicts_TA014.
				if (dictStyle == 2) {
					if (language.equals(CROSS_LANGUAGE_EN)) {
						crossDicts = crossENDicts_CA017;
					} else if (language.startsWith(CROSS_LANGUAGE_ZH)) {
						crossDicts = crossZHDicts_BA017;
					} else if (language.equals(CROSS_LANGUAGE_JA)) {
						crossDicts = crossJADicts_CA017;
					} else if (language.equals(CROSS_LANGUAGE_KO)) {
						crossDicts = crossKODicts_CA017;
					} else {
						crossDicts = crossOtherDicts_CA017;
					}
				} else if (dictStyle == 4) {
					if (language.equals(CROSS_LANGUAGE_EN)) {
						crossDicts = crossENDicts_KA017;
					} else if (language.startsWith(CROSS_LANGUAGE_ZH)) {
						crossDicts = crossZHDicts_KA017;
					} else if (language.equals(CROSS_LANGUAGE_JA)) {
						// Under style 4, Japanese text containing Chinese uses the kanji table and
						// may set the stroke code page, just as the settings path above does.
						if (FontConfig.judgeLanguage(crossSearchInfo.getSearchContent()).startsWith(CROSS_LANGUAGE_ZH)) {
							isJaZh = true;
							crossDicts = crossJA_ZHDicts_KA017;
							if (crossSearchInfo.getStrokeCodePage() < 0) {
								crossSearchInfo.setStrokeCodePage(STROKE_CODEPAGE_JA);
							}
						} else {
							crossDicts = crossJADicts_KA017;
						}
					} else if (language.equals(CROSS_LANGUAGE_KO)) {
						if(FontConfig.judgeLanguage(crossSearchInfo.getSearchContent()).startsWith(CROSS_LANGUAGE_ZH)) {
						isKoZh = true;
						crossDicts = crossKO_ZHDicts_KA017;
						if (crossSearchInfo.getStrokeCodePage() < 0) {
							crossSearchInfo.setStrokeCodePage(STROKE_CODEPAGE_KO);
						}
						} else {
							crossDicts = crossKODicts_KA017;
						}
					} else {
						crossDicts = crossOtherDicts_KA017;
					}
				} else if (dictStyle == 6) {
					if (language.equals(CROSS_LANGUAGE_EN)) {
						crossDicts = crossENDicts_TA014;
					} else if (language.startsWith(CROSS_LANGUAGE_ZH)) {
						crossDicts = crossZHDicts_TA014;
					} else if (language.equals(CROSS_LANGUAGE_JA)) {
						crossDicts = crossJADicts_TA014;
					} else if (language.equals(CROSS_LANGUAGE_KO)) {
						crossDicts = crossKODicts_TA014;
					} else if (language.equals(CROSS_LANGUAGE_TH)) {
						crossDicts = crossTHDicts_TA014;
					} else {
						crossDicts = crossOtherDicts_TA014;
					}
				} else {
					if (language.equals(CROSS_LANGUAGE_EN)) {
						crossDicts = crossENDicts_CA017;
					} else if (language.startsWith(CROSS_LANGUAGE_ZH)) {
						crossDicts = crossZHDicts_CA017;
					} else if (language.equals(CROSS_LANGUAGE_JA)) {
						crossDicts = crossJADicts_CA017;
					} else if (language.equals(CROSS_LANGUAGE_KO)) {
						crossDicts = crossKODicts_CA017;
					} else {
						crossDicts = crossOtherDicts_CA017;
					}
				}
				
				// 增加Stroke词典
				if (language.startsWith(CROSS_LANGUAGE_ZH)
						|| isJaZh || isKoZh) {
						// Adds the stroke entry for Chinese text and for Japanese or Korean text
						// containing Chinese.
						addStrokeDict();
				}
			} else if (currentProductId == 2) {
				// The nested conditional picks the empty _CA907 array for the language.
				// initCrossDicts puts the installed packages in front of it.
				initCrossDicts(language, 
						language.equals(CROSS_LANGUAGE_EN) ? crossENDicts_CA907
								: language.startsWith(CROSS_LANGUAGE_ZH) ? crossZHDicts_CA907
										: language.equals(CROSS_LANGUAGE_JA) ? crossJADicts_CA907
												: language.equals(CROSS_LANGUAGE_KO) ? crossKODicts_CA907
														: crossOtherDicts_CA907);
			}
		}
		
		// Both dimensions start as WRAP_CONTENT. The width is replaced after measuring.
		popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		popupFocusable = true;
		
		String viewStr = "layout_inflater";
		// The inflater comes from the retrieval app's context, so the layout id from that app
		// resolves correctly.
		LayoutInflater inflater = (LayoutInflater) retrievalContext.getSystemService(viewStr);
		view = inflater.inflate(retrievalRes.getLayout(retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_LAYOUT_POPUPWIN)), null);
		linearLayout = (LinearLayout) view.findViewById(retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_ID_LINEARLAYOUT04));
		
		
		// Word search is offered only when the database lists at least one installed package for
		// the language, or for its Chinese, Japanese or Korean group.
		isCrossWordShow = isLanCrossDictsExist(searchLanguage);
		isSentenceShow = FontConfig.isValidLanguageForBgoKey(crossSearchInfo.getContext(), searchLanguage);
		int fullTextQueryType = FontConfig.isValidLanguageForFullTextKey(crossSearchInfo.getContext(), searchLanguage);
		// A negative query type follows the word-search flag, a positive one shows full-text
		// search, and zero hides it.
		isFullTextShow = fullTextQueryType < 0 ? isCrossWordShow : fullTextQueryType > 0;
		
		try {
			// If the support check throws, the example-sentence entry is shown anyway.
			isExamSentenceShow = SentenceSearchOrder.isSupportLanguage(searchLanguage);
		} catch (Exception e) {
			e.printStackTrace();
			
			isExamSentenceShow = true;
		}
		
		// false means zero buttons (tip shown) or one button (its search already launched). Either
		// way no window is created.
		if (!initContentView()) {
			popupWindow = null;
			return;
		}
		
		// The view is measured without limits to learn its natural width.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWidth = view.getMeasuredWidth();
		
		DisplayMetrics dm = retrievalContext.getResources().getDisplayMetrics();
		if (dm != null) {
			int screenWidth = dm.widthPixels;
			System.out.println("mea width is: " + popupWidth + ", screen size is: " + screenWidth);
			// Example: a measured width of 900 on an 800-pixel screen becomes 800.
			popupWidth = popupWidth > screenWidth ? screenWidth : popupWidth;
		}
		
		// Focusable, so the buttons receive the back and Enter keys handled by popupOnKeyListener.
		popupWindow = new PopupWindow(view, popupWidth, popupHeight, popupFocusable);
		
		// Every dismissal closes the database helper and, for the activity style, finishes the
		// host activity.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
				closeSoftHelper(softwareDBHelper);
				
				if (isPopUpActivity) {
					if (crossSearchInfo != null && crossSearchInfo.getContext() != null) {
						((Activity)crossSearchInfo.getContext()).finish();
					}
				}
			}
		});
		
		// Watches every touch on the window so the whole popup can be dragged.
		popupWindow.setTouchInterceptor(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw screen coordinates give the absolute finger position. getX and getY give the
				// grab point inside the view.
				x = event.getRawX();
				y = event.getRawY();
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						startX = event.getX();
						startY = event.getY();
						isPopWinMove = false;
						break;
					case MotionEvent.ACTION_MOVE:
						// Once a drag starts, stopX and stopY stop updating, so the offset stays
						// past the threshold and updatePosition keeps moving the window.
						if(!isPopWinMove){
							stopX = event.getX();
							stopY = event.getY();
						}
						updatePosition();
						int offsetX = (int) (stopX - startX);
						int offsetY = (int) (stopY - startY);
						// A movement of more than 20 pixels on either axis from the grab point
						// counts as a drag.
						if(Math.abs(offsetX) > TOOL_BAR_BEGIN_MOVE_LENGTH 
								|| Math.abs(offsetY) > TOOL_BAR_BEGIN_MOVE_LENGTH){
							isPopWinMove = true;
						}
						break;
					// Resets the start and stop points to the lift point, so the next gesture
					// begins with zero offset.
					case MotionEvent.ACTION_UP:

						updatePosition();

						if (isPopWinMove) {
							isPopWinMove = false;
						}
						startX = event.getX();
						startY = event.getY();
						stopX = startX;
						stopY = startY;
						break;
				}
				// Returning false lets the touch reach the buttons, which run their own tap
				// detection.
				return false;
			}
		}); 
		
		// PopupWindow handles outside touches and the back key only when it has a background
		// drawable, so an empty bitmap drawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Drag state shared by the touch interceptor and updatePosition.
	 */
	private float x;
	private float y;
	private float startX;
	private float startY;
	private float stopX;
	private float stopY;
	/**
	 * Filled in the constructor from FontConfig.getToolBarHeight. The top of the window is never
	 * placed above it.
	 */
	public int TOOL_BAR_HEIGHT = 0;
	private boolean isPopWinMove = false;
	/**
	 * Places the window's top-left so that the grab point stays under the finger, but only once
	 * the movement has passed the drag threshold.
	 */
	private void updatePosition(){
		int offsetX = (int) (stopX - startX);
		int offsetY = (int) (stopY - startY);
		if(Math.abs(offsetX) > TOOL_BAR_BEGIN_MOVE_LENGTH || Math.abs(offsetY) > TOOL_BAR_BEGIN_MOVE_LENGTH){
			// Example: raw y 50, grab y 30, toolbar 40. Then 20 - 40 < 0, so the top edge is
			// clamped to 40.
			if(((int)(y - startY) - TOOL_BAR_HEIGHT) < 0){
				popupWindow.update(
						(int)(x - startX), TOOL_BAR_HEIGHT, popupWidth, popupHeight);
			}
			else{
				popupWindow.update(
						(int)(x - startX), (int)(y - startY), popupWidth, popupHeight);
			}
		}
	}
	
	/**
	 * Appends the stroke entry after all others, and only when isStrokeExists finds stroke data
	 * for the text. Example: 8 entries become 9, with stroke last.
	 */
	private void addStrokeDict() {
		if (!isStrokeExists()) {
			return;
		}
		
		String[] tempDicts = new String[crossDicts.length + 1];
		for (int i = 0; i < crossDicts.length; i++) {
			tempDicts[i] = crossDicts[i];
		}
		
		tempDicts[tempDicts.length - 1] = CROSS_DICT_STROKE;
		crossDicts = tempDicts;
	}
	
	/**
	 * Appends the word-search key to the end of crossDicts in the same way as addStrokeDict.
	 */
	@SuppressWarnings("unused")
	private void addTestDict() {
		String[] tempDicts = new String[crossDicts.length + 1];
		for (int i = 0; i < crossDicts.length; i++) {
			tempDicts[i] = crossDicts[i];
		}
		
		tempDicts[tempDicts.length - 1] = CROSS_WORD;
		crossDicts = tempDicts;
	}

	/**
	 * Returns false for an empty language or when no database helper is open.
	 */
	private boolean isLanCrossDictsExist(String language) {
		if (language == null || language.equals("")) {
			return false;
		}
		ArrayList<String> tempDicts = new ArrayList<String>();
				
		if (softwareDBHelper != null) {
			// Any zh-prefixed language also collects packages registered for zh, zh_CN, zh_TW,
			// zh_HK, ja and ko.
			if (language.startsWith(CROSS_LANGUAGE_ZH)) {
				addToTempDicts(CROSS_LANGUAGE_ZH, tempDicts);
				addToTempDicts(CROSS_LANGUAGE_ZH_CN, tempDicts);
				addToTempDicts(CROSS_LANGUAGE_ZH_TW, tempDicts);
				addToTempDicts(CROSS_LANGUAGE_ZH_HK, tempDicts);
				
				addToTempDicts(CROSS_LANGUAGE_JA, tempDicts);
				addToTempDicts(CROSS_LANGUAGE_KO, tempDicts);
			} else {
				addToTempDicts(language, tempDicts);
			}
			
			return tempDicts.size() > 0;
		}
		
		return false;
	}
	
	/**
	 * With installed packages found, crossDicts becomes those packages followed by cDicts.
	 * Otherwise crossDicts is cDicts alone.
	 */
	private void initCrossDicts(String language, String[] cDicts) {
		ArrayList<String> tempDicts = new ArrayList<String>();
		
		if (softwareDBHelper != null) {
			if (language.startsWith(CROSS_LANGUAGE_ZH)) {
				addToTempDicts(CROSS_LANGUAGE_ZH, tempDicts);
				addToTempDicts(CROSS_LANGUAGE_ZH_CN, tempDicts);
				addToTempDicts(CROSS_LANGUAGE_ZH_TW, tempDicts);
				addToTempDicts(CROSS_LANGUAGE_ZH_HK, tempDicts);
			} else {
				addToTempDicts(language, tempDicts);
			}
			
			if (tempDicts.size() > 0) {
				// Example: 2 packages found plus an empty cDicts gives a 2-element crossDicts.
				crossDicts = new String[tempDicts.size() + cDicts.length];
				int writeCount = 0;
				for (int i = 0; i < tempDicts.size(); i++) {
					crossDicts[writeCount++] = tempDicts.get(i);
				}
				for (int i = 0; i < cDicts.length; i++) {
					crossDicts[writeCount++] = cDicts[i];
				}
				
				return;
			}
		}
		
		crossDicts = cDicts;
	}

	/**
	 * Reads package names from column 0 of the language query. A name is kept only if
	 * isCSPkgExists confirms it and it is not already in the list, so the order of first
	 * appearance is kept without duplicates.
	 */
	private void addToTempDicts(String language, ArrayList<String> tempDicts) {
		Cursor cursor = softwareDBHelper.getLanguagePkgs(language);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				String cspkgName = cursor.getString(0);
				if (softwareDBHelper.isCSPkgExists(cspkgName) && tempDicts.indexOf(cspkgName) < 0) {
					tempDicts.add(cspkgName);
				}
			} while (cursor.moveToNext());
			
			// Setting the variable to null after closing stops the check below from closing the
			// cursor a second time. An empty cursor is still closed there.
			cursor.close();
			cursor = null;
		}
		
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Builds one button per surviving entry and returns true only when at least two were added.
	 */
	private boolean initContentView() {
		// A transparent drawable with 1-pixel bounds fills the left and right slots, so the icon
		// sits above the text.
		Drawable nullDrawable = new BitmapDrawable();
		// 图标完全透明
		nullDrawable.setBounds(0, 0, 1, 1);
		
		
		MarqueeButton proButton = null;
		Paint mPaint = new Paint();
		
		int successCount = 0;
		for (int i = 0; i < crossDicts.length; i++) {
			
			// Entries named in the removal list are skipped. Each piece is trimmed before the
			// comparison.
			if (isRemoveSomeAp) {
				boolean flag = false;
				
				for (int j = 0; j < removeApList.length; j++) {
					if (crossDicts[i].equals(removeApList[j].trim())) {
						flag = true;
						break;
					}
				}
				
				if (flag) {
					continue;
				}
			}
			
			// Each cross_* mode needs its show flag and also the app that serves it: the retrieval
			// app, the sentence-search app or the example-sentence app.
			if (crossDicts[i].equals(CROSS_WORD) && 
					(!isCrossWordShow 
						|| FontConfig.getPkgContext(crossSearchInfo.getContext(), RETRIEVAL_PKG_NAME) == null)) {
				continue;
			}
			
			if (crossDicts[i].equals(CROSS_SENTENCE) && 
					(!isSentenceShow || FontConfig.getPkgContext(crossSearchInfo.getContext(), CROSS_DICT_BSEARCH) == null)) {
				continue;
			}
			
			if (crossDicts[i].equals(CROSS_FULLTEXT) && 
					(!isFullTextShow || FontConfig.getPkgContext(crossSearchInfo.getContext(), CROSS_DICT_BSEARCH) == null)) {
				continue;
			}
			
			if (crossDicts[i].equals(CROSS_EXAMSENTENCE) && 
					(!isExamSentenceShow || FontConfig.getPkgContext(crossSearchInfo.getContext(), CROSS_DICT_EXAMPLEDICT) == null)) {
				continue;
			}
			
			// For marked Chinese UCS5 text, TTS is dropped when FontConfig.addPronList returns a
			// string the same length as the first handled string.
			if (crossDicts[i].equals(CROSS_DICT_TTS) && crossSearchInfo.getSearchLanguage().startsWith(CROSS_LANGUAGE_ZH)
					&& isContentAllUCS5Char && isHideSignUsed && 
					(SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
				String[] proStrList = FontConfig.handleForPronStr(crossSearchInfo, crossSearchInfo.getSearchContent());
				
				if (proStrList != null && proStrList.length > 0) {
					String pronStr = FontConfig.addPronList(proStrList[0]);
					if (pronStr != null) {
						if (pronStr.length() == proStrList[0].length()) {
							continue;
						}
					}
				}
			}
			
			// The tag holds the entry key, and crossSearchDict dispatches on it.
			proButton = new MarqueeButton(crossSearchInfo.getContext());
			proButton.setTag(crossDicts[i]);
			Drawable drawable = getDictDrawable(crossDicts[i]);
			// 设置图标的高度与宽度
			drawable.setBounds(0, 0, ICON_WIDTH_HIGH_H, ICON_WIDTH_HIGH_H);
			// setCompoundDrawables takes left, top, right and bottom, so the icon is placed at the
			// top.
			proButton.setCompoundDrawables(nullDrawable, drawable, nullDrawable, null);
			proButton.setText(getDictText(crossDicts[i]));
			proButton.setTextColor(Color.BLACK);
			
			// 文字过宽时改为跑马灯显示
			mPaint.setTextSize(proButton.getTextSize());
			// The pixel width of the label is summed from the per-character widths at the button's
			// text size.
			int count = proButton.getText().length();
			float[] widths = new float[count];
			mPaint.getTextWidths(proButton.getText().toString(), widths);
			float totalWidth = 0f;
			for (int j = 0; j < count; j++) {
				totalWidth += widths[j];
			}
			
			// Example: a label measuring 95 pixels exceeds 80, so the button is fixed at 70 pixels
			// and its text scrolls with no repeat limit (-1).
			if (totalWidth > 80) {
				proButton.setWidth(70);
				proButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				proButton.setMarqueeRepeatLimit(-1);
				proButton.setSingleLine();
			}
			proButton.setBackgroundDrawable(retrievalRes.getDrawable(retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_BTN_BG_NO_FOCUS)));
			proButton.setOnKeyListener(popupOnKeyListener);
			proButton.setOnTouchListener(btnOnTouchListener);
			proButton.setOnFocusChangeListener(btnOnFocusChangeListener);
			
			// For a package entry, the button is built first and discarded if its app info cannot
			// be loaded.
			if (crossDicts[i].startsWith(BESTA_PKG_HEAD)) {
				if (!initAppInfo(crossDicts[i])) {
					continue;
				}
			}
			
			linearLayout.addView(proButton);
			successCount++;
		}
		
		// With exactly one entry there is no choice to make, so its search is launched directly
		// and no window is shown.
		if (successCount == 1) {
			crossSearchDict(linearLayout.getChildAt(0));
			return false;
		}
		
		if (successCount <= 0) {
			FontConfig.showInfo(crossSearchInfo.getContext(), searchNoResultTips,toast);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Opens the database helper, starts the update thread before returning, and reports whether
	 * the helper initialised.
	 */
	private boolean initSoftware() {
		softwareDBHelper = initSoftHelper();
		
		// The thread runs in parallel with popup setup and may report through
		// callInitPopWindow(null, …).
		new PopUpdateDataThread(crossSearchInfo.getContext()).start();
		
		if (softwareDBHelper != null) {
			return softwareDBHelper.isInitSuccess();
		}
		
		return false;
	}
	
	private SoftwareDBHelper initSoftHelper() {
		return new SoftwareDBHelper(crossSearchInfo.getContext());
	}
	
	/**
	 * Null-tolerant close, used by onDismiss and around the one-off markdict lookups.
	 */
	private void closeSoftHelper(SoftwareDBHelper softwareDBHelper) {
		if (softwareDBHelper != null) {
			softwareDBHelper.close();
		}
	}
	
	/**
	 * Runs SoftwareUpdate. When data changed and the main helper is missing or failed, it opens a
	 * fresh helper and reports the outcome to callInitPopWindow.
	 */
	public class PopUpdateDataThread extends Thread 
	{
		private Context context;
		
		public PopUpdateDataThread(Context context) {
			this.context = context;
		}

		@Override
		public void run()
		{
			if (context == null) {
				return;
			}
			
			boolean isUpdate = false;
			
			// update() blocks on this thread. The callback only prints a log line.
			isUpdate = new SoftwareUpdate(context, new SoftwareUpdate.CallBack() {
				
				public void updateSoftwareFinish() {
					System.out.println("Pop Thread save finish");
				}
			}).update();
			
			// No report is made when nothing was updated or the main helper is already usable.
			if (isUpdate) {
				if (softwareDBHelper == null || 
						!softwareDBHelper.isInitSuccess()) {
					SoftwareDBHelper tmpSoftwareDBHelper = initSoftHelper();
					if (tmpSoftwareDBHelper != null) {
						if (tmpSoftwareDBHelper.isInitSuccess()) {
							// The new helper is swapped into the field first, then the old one is
							// closed, so the field is never left holding a closed helper from this
							// step.
							SoftwareDBHelper tmp = softwareDBHelper;
							softwareDBHelper = tmpSoftwareDBHelper;
							tmpSoftwareDBHelper = tmp;
							
							closeSoftHelper(tmpSoftwareDBHelper);
							callInitPopWindow(null, true);
						} else {
							callInitPopWindow(null, false);
						}
					} else {
						callInitPopWindow(null, false);
					}
				}
			}
		}
	}
	
	// 主线程与更新线程初始化结果的同步标志
	private Boolean isWaitThreadInitSoftware = null;
	/**
	 * These are null until the matching side has reported. isWaitThreadInitSoftware true means the
	 * main side failed and waits for the thread; isWaitMainInitSoftware true means the reverse.
	 */
	private Boolean isWaitMainInitSoftware = null;
	
	private Toast toast;
	/**
	 * Acts on key-up only. Back closes the window and, for the activity style, finishes the host;
	 * Enter launches the focused button's search. Returns false so other handlers still run.
	 */
	private View.OnKeyListener popupOnKeyListener = new View.OnKeyListener() {
		
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					System.out.println("view btn back");
					popupWindowDestory();
					
					if (isPopUpActivity) {
						if (crossSearchInfo != null && crossSearchInfo.getContext() != null) {
							((Activity)crossSearchInfo.getContext()).finish();
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
					crossSearchDict(v);
				}
				
				return false;
			}
			
			return false;
		}
	};
	
	private static final int ICON_WIDTH_HIGH_L = 36;
	private static final int ICON_WIDTH_HIGH_M = 48;
	/**
	 * Icons are given 60-pixel-square bounds before being attached to a button.
	 */
	private static final int ICON_WIDTH_HIGH_H = 60;
	
	/**
	 * Package entries take their label from that app. cross_* keys take theirs from the retrieval
	 * app's strings.
	 */
	private String getDictText(String dictPkg) {
		if (dictPkg.startsWith(BESTA_PKG_HEAD)) {
			return getApkDictText(dictPkg);
		} else {
			// 选用检索APK的资源
			return retrievalRes.getText(getStringId(dictPkg)).toString();
		}
	}
	
	/**
	 * Overwritten by every initAppInfo call. Label and icon lookups read whatever the most recent
	 * call loaded.
	 */
	private ApplicationInfo ai;
	private Resources res;
	
	/**
	 * Uses the app's short-name meta-data string id when present, otherwise its label. Falls back
	 * to the retrieval app's default text when the app cannot be loaded or the label is empty.
	 */
	private String getApkDictText(String dictPkg) {
		
		if (initAppInfo(dictPkg)) {
			int labelId = 0;
			if (metaDateBundle != null) {
				labelId = metaDateBundle.getInt(META_DICT_SHORT_NAME);
			}
			
			if (labelId == 0) {
				labelId = ai.labelRes;
			}
			
			String showStr = res.getText(labelId).toString();
			if (showStr != null && !showStr.equals("")) {
				return showStr;
			}
		}
		
		return retrievalRes.getText(retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_CROSS_DEFAULT)).toString();
	}

	/**
	 * Maps a cross_* key to a string id from meta-data. Unknown keys get the default text.
	 */
	private int getStringId(String dictPkg) {
		int sId;
		if (dictPkg.equals(CROSS_WORD)) {
			sId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_CROSS_WORD);
		} else if (dictPkg.equals(CROSS_EXAMSENTENCE)) {
			sId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_CROSS_EXAMSENTENCE);
		} else if (dictPkg.equals(CROSS_SENTENCE)) {
			sId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_CROSS_SENTENCE);
		} else if (dictPkg.equals(CROSS_FULLTEXT)) {
			sId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_CROSS_FULLTEXT);
		} else if (dictPkg.equals(CROSS_ONLINE)) {
			sId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_CROSS_ONLINE);
		} else if (dictPkg.equals(CROSS_MARK_FONT_SHOW)) {
			sId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_CROSS_MARK_FONT_SHOW);
		} else {
			sId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_STRING_CROSS_DEFAULT);
		}
		
		return sId;
	}
	
	/**
	 * Package entries use their own icon. cross_* keys use icons from the retrieval app.
	 */
	private Drawable getDictDrawable(String dictPkg) {
		
		if (dictPkg.startsWith(BESTA_PKG_HEAD)) {
			return getApkDictDrawable(dictPkg);
		} else {
			// 选用检索APK的资源
			return retrievalRes.getDrawable(getDrawabelId(dictPkg));
		}
	}
	
	/**
	 * Picks an icon id by key and dictionary style. Example: cross_sentence with style 4 uses the
	 * _KA icon, and with style 7 the _DEFAULT icon.
	 */
	private int getDrawabelId(String dictPkg) {
		int dId;
		
		// For product 2 the table is the same, except that online and mark-font entries get the
		// default icon.
		if (currentProductId != 2) {
			if (dictPkg.equals(CROSS_WORD)) {
				switch (FontConfig.getDictStyle()) {
				case 1:
				case 3:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD);
					break;
				case 2:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD_BA);
					break;
				case 4:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD_KA);
					break;
				default:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD_DEFAULT);
					break;
				}
			} else if (dictPkg.equals(CROSS_EXAMSENTENCE)) {
				switch (FontConfig.getDictStyle()) {
				case 1:
				case 3:
				case 2:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_EXAMSENTENCE);
					break;
				default:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_EXAMSENTENCE_DEFAULT);
					break;
				}
			} else if (dictPkg.equals(CROSS_SENTENCE)) {
				switch (FontConfig.getDictStyle()) {
				case 1:
				case 3:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE);
					break;
				case 2:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE_BA);
					break;
				case 4:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE_KA);
					break;
				default:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE_DEFAULT);
					break;
				}
			} else if (dictPkg.equals(CROSS_FULLTEXT)) {
				switch (FontConfig.getDictStyle()) {
				case 1:
				case 3:
				case 2:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_FULLTEXT);
					break;
				case 4:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_FULLTEXT_KA);
					break;
				default:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_FULLTEXT_DEFAULT);
					break;
				}
			} else if (dictPkg.equals(CROSS_ONLINE)) {
				dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_ONLINE);
			} else if (dictPkg.equals(CROSS_MARK_FONT_SHOW)) {
				dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_MARK_FONT_SHOW);
			} else {
				dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_DEFAULT);
			}
		} else {
			if (dictPkg.equals(CROSS_WORD)) {
				switch (FontConfig.getDictStyle()) {
				case 1:
				case 3:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD);
					break;
				case 2:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD_BA);
					break;
				case 4:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD_KA);
					break;
				default:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD_DEFAULT);
					break;
				}
			} else if (dictPkg.equals(CROSS_EXAMSENTENCE)) {
				switch (FontConfig.getDictStyle()) {
				case 1:
				case 3:
				case 2:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_EXAMSENTENCE);
					break;
				default:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_EXAMSENTENCE_DEFAULT);
					break;
				}
			} else if (dictPkg.equals(CROSS_SENTENCE)) {
				switch (FontConfig.getDictStyle()) {
				case 1:
				case 3:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE);
					break;
				case 2:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE_BA);
					break;
				case 4:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE_KA);
					break;
				default:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE_DEFAULT);
					break;
				}
			} else if (dictPkg.equals(CROSS_FULLTEXT)) {
				switch (FontConfig.getDictStyle()) {
				case 1:
				case 3:
				case 2:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_FULLTEXT);
					break;
				case 4:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_FULLTEXT_KA);
					break;
				default:
					dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_FULLTEXT_DEFAULT);
					break;
				}
			} else {
				dId =  retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_DEFAULT);
			}
		}
		
		return dId;
	}

	/**
	 * Uses the searchIcon meta-data id when present, otherwise the app icon. Falls back to the
	 * retrieval app's default icon when the app cannot be loaded.
	 */
	private Drawable getApkDictDrawable(String dictPkg) {
		if (initAppInfo(dictPkg)) {
			int iconId = 0;
			if (metaDateBundle != null) {
				iconId = metaDateBundle.getInt(META_DICT_SEARCH_ICON);
			}
			
			if (iconId == 0) {
				iconId = ai.icon;
			}
			
			Drawable showDrawable = res.getDrawable(iconId);
			if (showDrawable != null) {
				return showDrawable;
			}
		}
		
		return retrievalRes.getDrawable(retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_CROSS_DEFAULT));
	}
	
	/**
	 * Loads the app info and resources of an installed package into the shared fields. Returns
	 * false when the package is not found.
	 */
	private boolean initAppInfo(String dictPkg) {
		try {
			ai = crossSearchInfo.getContext().getPackageManager().getApplicationInfo(dictPkg, PackageManager.GET_META_DATA);
			res = crossSearchInfo.getContext().getPackageManager().getResourcesForApplication(ai);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
			res = null;
		}
		
		if (ai == null || res == null) {
			return false;
		}
		
		metaDateBundle = ai.metaData;
		return true;
	}

	/**
	 * Treats a touch as a tap only if the finger stayed within 20 pixels of where it went down. A
	 * drag of the window therefore does not launch a search.
	 */
	private View.OnTouchListener btnOnTouchListener = new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					btnStartX = event.getX();
					btnStartY = event.getY();
					isBtnMove = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if(!isBtnMove){
						btnStopX = event.getX();
						btnStopY = event.getY();
					}
					int offsetX = (int) (btnStopX - btnStartX);
					int offsetY = (int) (btnStopY - btnStartY);
					// This 20-pixel threshold matches TOOL_BAR_BEGIN_MOVE_LENGTH, so a window drag
					// and a cancelled tap start at the same distance.
					if(Math.abs(offsetX) > 20 || Math.abs(offsetY) > 20){
						isBtnMove = true;
					}
					break;
				case MotionEvent.ACTION_UP:

					btnStartX = event.getX();
					btnStartY = event.getY();
					btnStopX = btnStartX;
					btnStopY = btnStartY;
					// A moved gesture ends without launching anything. Only an unmoved release
					// reaches crossSearchDict.
					if (isBtnMove) {
						isBtnMove = false;
						break;
					}
					crossSearchDict(v);
					break;
			}
			return false;
		}
		
	}; 
	
	private float btnStartX;
	private float btnStartY;
	private float btnStopX;
	private float btnStopY;
	private boolean isBtnMove = false;
	
	/**
	 * Dispatches on the button tag, marks that a search was entered, then dismisses the window
	 * whatever the tag was.
	 */
	private void crossSearchDict(View v) {
		String dictPkg = (String) v.getTag();
		if (dictPkg.startsWith(BESTA_PKG_HEAD)) {
			
			crossSearchDictEngn(dictPkg);
		} else {
			if (dictPkg.equals(CROSS_WORD)) {
				crossSearchRetrievalDict(CHECK_WORD);
			} else if (dictPkg.equals(CROSS_EXAMSENTENCE)) {
				crossSearchRetrievalDict(CHECK_EXAM_SENTENCE);
			} else if (dictPkg.equals(CROSS_SENTENCE)) {
				crossSearchRetrievalDict(CHECK_SENTENCE);
			} else if (dictPkg.equals(CROSS_FULLTEXT)) {
				crossSearchRetrievalDict(RUN_SENSRCH_TYPE);
			} else if (dictPkg.equals(CROSS_ONLINE)) {
				crossSearchRetrievalDict(CHECK_CLOUD_SEARCH);
			} else if (dictPkg.equals(CROSS_MARK_FONT_SHOW)) {
				crossSearchMarkFontShow();
			}
		}
		isCrossSearchEnter = true;
		
		popupWindowDestory();
	}
	
	/**
	 * The language code is placed between these two parts, forming the first label of the host
	 * name. The search text is appended last.
	 */
	public static final String CLOUD_SEARCH_HTTP_HEAD = "http://";
	public static final String CLOUD_SEARCH_BODY = ".wiktionary.org/w/index.php?action=render&title=";
	/**
	 * When offline, shows the caller's message or the static not-online tip. Otherwise it starts
	 * the cloud-search activity with the built URL. A failed start is only logged.
	 */
	public static void crossSearchDictOnLine(Context context, String searchContent, String language, String unOnLine, Toast toast) {
		if (!isOnLine(context)) {
			
			if (unOnLine != null && !unOnLine.equals("")){
				FontConfig.showInfo(context, unOnLine,toast);
			} else {
				FontConfig.showInfo(context, notOnlineTips,toast);
			}
			return;
		}
			
		String url = CLOUD_SEARCH_HTTP_HEAD + language + CLOUD_SEARCH_BODY + searchContent;
		Intent intent = new Intent();
		intent.setAction(RETRIEVAL_DICT_CLOUD_SEARCH);
		intent.putExtra("url", url);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossSearchDictOnLine: access cloud search activity failed!");
		}
	}
	
	/**
	 * Opens the retrieval app's mark-font view with the styled text, typeface path and default
	 * language. The title bar is set first and cleared again if the activity cannot be started.
	 */
	private void crossSearchMarkFontShow() {
		Intent intent = new Intent();
		intent.setAction(RETRIEVAL_DICT_MARK_FONT_SHOW);
		
		Spanned markFontStr = null;
		// In marked mode, a null span stops the method before any title is set or activity
		// started.
		if (isHideSignUsed && 
				(SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
			markFontStr = FontConfig.getContenTypefaceSpan(
					FontConfig.handleForMarkFontStr(crossSearchInfo, crossSearchInfo.getSearchContent()), 
					crossSearchInfo.getDefaultParaphraseLan());
			if (markFontStr == null) {
				return;
			}
		} else {
			// Unmarked text falls back to a plain SpannableString when no UCS5 span can be built.
			markFontStr = FontConfig.getContentUCS5TypefaceSpan(originalSearchStr);
			if (markFontStr == null) {
				markFontStr = new SpannableString(originalSearchStr);
			}
		}
		intent.putExtra(RETRIEVAL_DICT_MARK_FONT_SHOW_CONTENT, markFontStr);
		
		if (crossSearchInfo.getTypefacePathStr() != null
				&& !crossSearchInfo.getTypefacePathStr().equals("")) {
			intent.putExtra(RETRIEVAL_DICT_MARK_FONT_TYPEFACE_PATH, crossSearchInfo.getTypefacePathStr());
		} else {
			intent.putExtra(RETRIEVAL_DICT_MARK_FONT_TYPEFACE_PATH, "");
		}
		
		if (crossSearchInfo.getDefaultParaphraseLan() != null
				&& !crossSearchInfo.getDefaultParaphraseLan().equals("")) {
			intent.putExtra(RETRIEVAL_DICT_MARK_FONT_DEFAULT_LAN, crossSearchInfo.getDefaultParaphraseLan());
		} else {
			intent.putExtra(RETRIEVAL_DICT_MARK_FONT_DEFAULT_LAN, "");
		}
		
		String titleStr = crossSearchInfo.getSearchPkgName();
		String searchTitleName = crossSearchInfo.getSearchTitleName();
		// Title priority: the source package name, then the search title name, then the host's own
		// package name.
		if (titleStr != null && !titleStr.equals("")) {
			BestaTitleBar.set(crossSearchInfo.getContext(), RETRIEVAL_PKG_NAME, null, titleStr);
		} else if (searchTitleName != null && !searchTitleName.equals("")) {
			BestaTitleBar.set(crossSearchInfo.getContext(), RETRIEVAL_PKG_NAME, searchTitleName, null);
		} else {
			BestaTitleBar.set(crossSearchInfo.getContext(), RETRIEVAL_PKG_NAME, null, crossSearchInfo.getContext().getPackageName());
		}
		
		try {
			crossSearchInfo.getContext().startActivity(intent);
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossSearchMarkFontShow: access MarkFontShow activity failed!");
			BestaTitleBar.clearEx(crossSearchInfo.getContext(), RETRIEVAL_PKG_NAME);
		}
	}
	
	/**
	 * Starts the search for one mode. Marked text is first rewritten through FontConfig's handle
	 * methods, and unmarked text is passed as it is.
	 */
	private void crossSearchRetrievalDict(int checkValue) {
		switch (checkValue) {
		case CHECK_WORD:
			Intent intent = new Intent();
			intent.setAction(RETRIEVAL_DICT_ACTION);
			intent.putExtra(RETRIEVAL_DICT_INTENT_SEARCH_TYPE, checkValue);
			
			// Marked word search sends the full styled content as plain text plus the trimmed
			// first piece of the handled search string.
			if (isHideSignUsed && 
					(SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
				CharSequence fullContentStringSpan = FontConfig.getContenTypefaceSpan(
						FontConfig.handleForMarkFontStr(crossSearchInfo, crossSearchInfo.getSearchContent()), 
						crossSearchInfo.getDefaultParaphraseLan());
				
				if (fullContentStringSpan != null) {
					intent.putExtra(RETRIEVAL_DICT_INTENT_SEARCH_FULL_CONTENT, fullContentStringSpan.toString());
				}
				
				String[] searchList = FontConfig.handleForSearchStr(crossSearchInfo, crossSearchInfo.getSearchContent());
				
				intent.putExtra(RETRIEVAL_DICT_INTENT_SEARCH_CONTENT, searchList[0].trim());
			} else {
				intent.putExtra(RETRIEVAL_DICT_INTENT_SEARCH_CONTENT, crossSearchInfo.getSearchContent());
			}
			
			intent.putExtra(RETRIEVAL_DICT_INTENT_SEARCH_LANGUAGE, crossSearchInfo.getSearchLanguage());
			
			try {
				crossSearchInfo.getContext().startActivity(intent);
			} catch (Exception e) {
				Log.e("RetrievalPopUpWindow", "crossSearchRetrievalDict: access RetrievalDict.WORD app failed!");
			}
			break;
		case CHECK_EXAM_SENTENCE:
			// Example-sentence search uses the same first trimmed piece in marked mode.
			String searchLanguage = crossSearchInfo.getSearchLanguage();
			if (isHideSignUsed && 
					(SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
				String[] searchList = FontConfig.handleForSearchStr(crossSearchInfo, crossSearchInfo.getSearchContent());
				crossSearchExampleSentenceDict(crossSearchInfo.getContext(), searchList[0].trim(), searchLanguage, null, toast);
			} else {
				crossSearchExampleSentenceDict(crossSearchInfo.getContext(), crossSearchInfo.getSearchContent(), searchLanguage, null, toast);
			}
			break;
		// Sentence search uses SEARCH_MODE_KEY. In marked mode it sends the styled text when one
		// can be built.
		case CHECK_SENTENCE:
			searchLanguage = crossSearchInfo.getSearchLanguage();
			
			if (isHideSignUsed && 
					(SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
				Spanned newSpanned = FontConfig.getContenTypefaceSpan(
						FontConfig.handleForMarkFontStr(crossSearchInfo, crossSearchInfo.getSearchContent()), 
						crossSearchInfo.getDefaultParaphraseLan());
				if (newSpanned != null) {
					crossSearchSentenceOrFullTextDict(crossSearchInfo.getContext(), newSpanned, searchLanguage, SEARCH_MODE_KEY);
				} else {
					crossSearchSentenceOrFullTextDict(crossSearchInfo.getContext(), crossSearchInfo.getSearchContent(), searchLanguage, SEARCH_MODE_KEY);
				}
			} else {
				crossSearchSentenceOrFullTextDict(crossSearchInfo.getContext(), crossSearchInfo.getSearchContent(), searchLanguage, SEARCH_MODE_KEY);
			}
			break;
		// Full-text search differs from sentence search only in using SEARCH_MODE_ALL.
		case RUN_SENSRCH_TYPE:
			searchLanguage = crossSearchInfo.getSearchLanguage();
			
			if (isHideSignUsed && 
					(SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
				Spanned newSpanned = FontConfig.getContenTypefaceSpan(
						FontConfig.handleForMarkFontStr(crossSearchInfo, crossSearchInfo.getSearchContent()), 
						crossSearchInfo.getDefaultParaphraseLan());
				if (newSpanned != null) {
					crossSearchSentenceOrFullTextDict(crossSearchInfo.getContext(), newSpanned, searchLanguage, SEARCH_MODE_ALL);
				} else {
					crossSearchSentenceOrFullTextDict(crossSearchInfo.getContext(), crossSearchInfo.getSearchContent(), searchLanguage, SEARCH_MODE_ALL);
				}
			} else {
				crossSearchSentenceOrFullTextDict(crossSearchInfo.getContext(), crossSearchInfo.getSearchContent(), searchLanguage, SEARCH_MODE_ALL);
			}
			break;
			
		case CHECK_CLOUD_SEARCH:
			crossSearchDictOnLine(crossSearchInfo.getContext(), 
					crossSearchInfo.getSearchContent(), crossSearchInfo.getSearchLanguage(), null, toast);
			break;
		}
	}
	
	/**
	 * Returns the value of SentenceSearchOrder.sentenceShow. A result of 0 shows the caller's
	 * message or the static no-result tip. If the call throws, 0 is returned.
	 */
	public static int crossSearchExampleSentenceDict(Context context, String searchContent, String searchLanguage, String unResult, Toast toast) {
		int rtnValue = 0;
		// The second language is English for Chinese text and Chinese for everything else.
		// Example: "ja" pairs with "zh".
		String tmpValue = searchLanguage.startsWith(
				CROSS_LANGUAGE_ZH) ? CROSS_LANGUAGE_EN : CROSS_LANGUAGE_ZH; 
		try {
			rtnValue = SentenceSearchOrder.sentenceShow(context, searchContent, searchLanguage, tmpValue, 4);
			if (rtnValue == 0) {
				if (unResult != null && !unResult.equals("")) {
					FontConfig.showInfo(context, unResult,toast);
				} else {
					FontConfig.showInfo(context, searchNoResultTips,toast);
				}
			}
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossSearchExampleSentenceDict: access ExampleSentence app failed!");
		}
		return rtnValue;
	}

	public static final String ACTION_PREVIEW = "com.dravoro.app.bsearch.PREVIEW";
	
	/**
	 * Extras keys read by the sentence-search app. Mode 0 searches full text and mode 1 searches
	 * by key.
	 */
	public static final String SEARCH_MODE = "SEARCH_MODE";
	public static final short SEARCH_MODE_ALL = 0;
	public static final short SEARCH_MODE_KEY = 1;

	public static final String SEARCH_STRING = "SEARCH_STRING";
	public static final String SEARCH_LAN = "SEARCH_LAN";
	
	/***
	 * crossSearchSentenceOrFullTextDict, include sentence and full text
	 * @param context
	 * @param content
	 * @param searchMode 0是全文模式,1是简单模式
	 */
	public static void crossSearchSentenceOrFullTextDict(Context context, String content, short searchMode) {
		Intent intent = new Intent(ACTION_PREVIEW);
	    Bundle bundle = new Bundle();
	    bundle.putShort(SEARCH_MODE, searchMode);
	    bundle.putString(SEARCH_STRING, content);
	    intent.putExtras(bundle);
	    try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossSearchSentenceOrFullTextDict: access SentenceOrFullText app failed!");
		}
	}
	
	/**
	 * Same as the two-argument form, but adds the language only when it is non-empty.
	 */
	public static void crossSearchSentenceOrFullTextDict(Context context, String content, String language, short searchMode) {
		Intent intent = new Intent(ACTION_PREVIEW);
	    Bundle bundle = new Bundle();
	    bundle.putShort(SEARCH_MODE, searchMode);
	    bundle.putString(SEARCH_STRING, content);
	    if (language != null && !language.equals("")) {
	    	bundle.putString(SEARCH_LAN, language);
	    }
	    intent.putExtras(bundle);
	    try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossSearchSentenceOrFullTextDict: access SentenceOrFullText app failed!");
		}
	}
	
	/**
	 * Stores the content with putCharSequence, so a Spanned argument goes into the extras as a
	 * CharSequence rather than a flattened String.
	 */
	public static void crossSearchSentenceOrFullTextDict(Context context, CharSequence content, short searchMode) {
		Intent intent = new Intent(ACTION_PREVIEW);
	    Bundle bundle = new Bundle();
	    bundle.putShort(SEARCH_MODE, searchMode);
	    bundle.putCharSequence(SEARCH_STRING, content);
	    intent.putExtras(bundle);
	    try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossSearchSentenceOrFullTextDict: access SentenceOrFullText app failed!");
		}
	}
	
	public static void crossSearchSentenceOrFullTextDict(Context context, CharSequence content, String language, short searchMode) {
		Intent intent = new Intent(ACTION_PREVIEW);
	    Bundle bundle = new Bundle();
	    bundle.putShort(SEARCH_MODE, searchMode);
	    bundle.putCharSequence(SEARCH_STRING, content);
	    if (language != null && !language.equals("")) {
	    	bundle.putString(SEARCH_LAN, language);
	    }
	    intent.putExtras(bundle);
	    try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossSearchSentenceOrFullTextDict: access SentenceOrFullText app failed!");
		}
	}
	
	/**
	 * A package with registered engine paths opens in the dictionary engine. Otherwise it is
	 * handled as stroke, TTS or CCorrect.
	 */
	private void crossSearchDictEngn(String dictPkg) {
		ArrayList<String> egnPath = getEgnPath(dictPkg);
		
		if (egnPath.size() <= 0) {
			crossSearchOtherAps(dictPkg);
		} else {
			crossSearchEgnDict(egnPath, dictPkg);
		}
	}
	
	/**
	 * Used as the title-bar key when an engine dictionary is opened.
	 */
	public static final String EGN_ACTION = "com.dravoro.app.dict.engine";
	public static final String DICT_ENGN_SEARCH_ACTION = "com.dravoro.app.dict.CROSSSEARCH";
	public static final String DICT_ENGN_SEARCH_ACTION_CONCISE = "com.dravoro.app.dict.CROSSSEARCH.SMALLWINDOW";
	public static final String CROSS_DICT_BRITET = "com.dravoro.app.dict.britet";
	public static final String CROSS_DICT_ECDICT = "com.dravoro.app.dict.ecdict";
	public static final String CROSS_DICT_OXDICT = "com.dravoro.app.dict.oxdict";
	public static final String CROSS_DICT_LMDICT = "com.dravoro.app.dict.lmdict";
	public static final String CROSS_DICT_CEDICT = "com.dravoro.app.dict.cedict";
	public static final String CROSS_DICT_CTDICT = "com.dravoro.app.dict.ctdict";
	public static final String CROSS_DICT_CHINESE = "com.dravoro.app.dict.chinese";
	public static final String CROSS_DICT_CCDICT = "com.dravoro.app.dict.ccdict";
	public static final String CROSS_DICT_POLYDICT = "com.dravoro.app.dict.polydict";
	public static final String CROSS_DICT_CHNIDIOM = "com.dravoro.app.dict.chnidiom";
	public static final String CROSS_DICT_JCDICT = "com.dravoro.app.dict.jcdict";
	public static final String CROSS_DICT_JTDICT = "com.dravoro.app.dict.jtdict";
	public static final String CROSS_DICT_TCDICT = "com.dravoro.app.dict.tcdict";
	public static final String CROSS_DICT_ETDICT = "com.dravoro.app.dict.etdict";
	public static final String CROSS_DICT_COLLINSCED = "com.dravoro.app.dict.collinsced";
	public static final String CROSS_DICT_TEDICT = "com.dravoro.app.dict.tedict";
	public static final String CROSS_DICT_TTDICT = "com.dravoro.app.dict.ttdict";
	public static final String CROSS_DICT_TJDICT = "com.dravoro.app.dict.tjdict";
	
	public static final String CROSS_DICT_DONGEK = "com.dravoro.app.dict.dongek";
	
	public static final String CROSS_DICT_JMDCCSC = "com.dravoro.app.dict.jmdccsc";
	
	// 标注词典
	public static final String CROSS_DICT_BIAOZHU = "com.dravoro.app.dict.markdict";
	
	public static final String CROSS_DICT_CCORRECT = "com.dravoro.app.CCorrect";
	
	// 笔划词典
	public static final String CROSS_DICT_STROKE = "com.dravoro.app.stroke.mainview";
	
	
	// com.dravoro.media.audio.tts，实时发音
	public static final String CROSS_DICT_TTS = "com.dravoro.media.audio.tts";
	
	public static final String CROSS_DICT_OXEE7 = "com.dravoro.app.dict.oxee7";
	public static final String CROSS_DICT_OXET = "com.dravoro.app.dict.oxet";
	public static final String CROSS_DICT_NEWET = "com.dravoro.app.dict.newetdic";
	public static final String CROSS_DICT_LNGMANEE = "com.dravoro.app.dict.lngmanee";
	
	public static final String CROSS_DICT_CK = "com.dravoro.app.dict.ck";
	public static final String CROSS_DICT_CCK = "com.dravoro.app.dict.cck";
	
	public static final String CROSS_DICT_DYJK = "com.dravoro.app.dict.dyjk";
	public static final String CROSS_DICT_GCY = "com.dravoro.app.dict.gcy";
	
	public static final String CROSS_DICT_DYKANJI = "com.dravoro.app.dict.dykanji";
	
	public static final String CROSS_DICT_DYKE = "com.dravoro.app.dict.dyke";
	public static final String CROSS_DICT_DOOSANKK = "com.dravoro.app.dict.doosankk";
	
	public static final String CROSS_DICT_HZCD = "com.dravoro.app.dict.hzcd";
	public static final String CROSS_DICT_HZZY = "com.dravoro.app.dict.hzzy";
	
	public static final String CROSS_DICT_HANJIAEXAM = "com.dravoro.app.dict.hanjiaexam";
	
	public static final String CROSS_DICT_GLHZCD = "com.dravoro.app.dict.glhzcd";
	public static final String CROSS_DICT_DYHRCD = "com.dravoro.app.dict.dyhrcd";
	
	public static final String CROSS_DICT_CONCISE = "com.dravoro.app.dict.concise";
	
	public static final String CROSS_DICT_EXAMPLEDICT = "com.dravoro.app.dict.exampledict";
	
	// 句库APK的PackageName
	public static final String CROSS_DICT_BSEARCH = "com.dravoro.app.bsearch";
	
	/**
	 * Element names read by PopWinShowDictsParserHander from the popup setting file.
	 */
	public static final String CROSS_DICT_LAN_ELEMENT = "cross_lan";
	public static final String CROSS_DICT_ELEMENT = "cross_dict";
	public static final String CROSS_DICT_LAN_DICT_ELEMENT = "dict";
	
	public static final String CROSS_LANGUAGE_EN = "en";
	public static final String CROSS_LANGUAGE_BIAOZHU = "biaozhu";
	public static final String CROSS_LANGUAGE_ZH = "zh";
	public static final String CROSS_LANGUAGE_ZH_CN = "zh_CN";
	public static final String CROSS_LANGUAGE_ZH_TW = "zh_TW";
	public static final String CROSS_LANGUAGE_ZH_HK = "zh_HK";
	
	public static final String CROSS_LANGUAGE_JA_ZH = "ja_ZH";
	public static final String CROSS_LANGUAGE_KO_ZH = "ko_ZH";
	public static final String CROSS_LANGUAGE_IN = "in";
	public static final String CROSS_LANGUAGE_AR = "ar";
	/**
	 * A setting entry with this language serves as the fallback for any language without its own
	 * entry.
	 */
	public static final String CROSS_LANGUAGE_NONE = "none";
	public static final String CROSS_LANGUAGE_JA = "ja";
	public static final String CROSS_LANGUAGE_KO = "ko";
	public static final String CROSS_LANGUAGE_JA_JP = "ja_JP";
	public static final String CROSS_LANGUAGE_KO_KR = "ko_KR";
	
	public static final String CROSS_LANGUAGE_AUTO = "auto";
	
	public static final String CROSS_LANGUAGE_HI = "hi";
	public static final String CROSS_LANGUAGE_DE = "de";
	public static final String CROSS_LANGUAGE_RU = "ru";
	public static final String CROSS_LANGUAGE_FR = "fr";
	public static final String CROSS_LANGUAGE_VI = "vi";
	public static final String CROSS_LANGUAGE_NL = "nl";
	public static final String CROSS_LANGUAGE_PT = "pt";
	public static final String CROSS_LANGUAGE_IT = "it";
	public static final String CROSS_LANGUAGE_ES = "es";
	public static final String CROSS_LANGUAGE_TH = "th";
	public static final String CROSS_LANGUAGE_MAY = "may";
	
	
	private static final String CROSS_DEFAULT_DICT = "";
	
	public static final String CROSS_SENTENCE = "cross_sentence";
	public static final String CROSS_EXAMSENTENCE = "cross_examsentence";
	public static final String CROSS_FULLTEXT = "cross_fulltext";
	public static final String CROSS_WORD = "cross_word";
	public static final String CROSS_ONLINE = "cross_online";
	public static final String CROSS_MARK_FONT_SHOW = "cross_mark_font_show";
	
	/**
	 * Used both as the constructor's argument values and as the searchType extra sent to the
	 * retrieval app.
	 */
	public static final int CHECK_WORD = 1;
	
	public static final int CHECK_EXAM_SENTENCE = 2;
	
	public static final int CHECK_SENTENCE = 3;
	
	public static final int RUN_SENSRCH_TYPE = 4;
	
	public static final int CHECK_CLOUD_SEARCH = 5;
	
	public static final String RETRIEVAL_DICT_ACTION = "com.dravoro.app.retrievaldict.CROSSSEARCH";
	public static final String RETRIEVAL_DICT_CLOUD_SEARCH = "com.dravoro.app.retrievaldict.CLOUDSEARCH";
	public static final String RETRIEVAL_DICT_MARK_FONT_SHOW = "com.dravoro.app.retrievaldict.MARKFONTSHOW";
	
	/**
	 * The package that supplies the popup's layout, strings, icons and animations.
	 */
	public static final String RETRIEVAL_DICT_PKG_NAME = "com.dravoro.app.retrievaldict";
	public static final String RETRIEVAL_PKG_NAME = RETRIEVAL_DICT_PKG_NAME;
	
	// Retrieval common字段
	// search type
	public static final String RETRIEVAL_DICT_INTENT_SEARCH_TYPE = "searchType";
	
	// content 
	public static final String RETRIEVAL_DICT_INTENT_SEARCH_CONTENT = "searchContent";
	
	// 全文字符串
	public static final String RETRIEVAL_DICT_INTENT_SEARCH_FULL_CONTENT = "searchFullContent";
	
	// content language 
	public static final String RETRIEVAL_DICT_INTENT_SEARCH_LANGUAGE = "searchLanguage";
	// content pkgName
	public static final String RETRIEVAL_DICT_INTENT_SEARCH_PKG_NAME = "searchPkgName";
	
	// Retrieval ReMark Font 字段
	public static final String RETRIEVAL_DICT_MARK_FONT_SHOW_CONTENT = "showContent";
	
	public static final String RETRIEVAL_DICT_MARK_FONT_TYPEFACE_PATH = "typeFace";
	
	public static final String RETRIEVAL_DICT_MARK_FONT_DEFAULT_LAN = "defaultLan";
	
	// search string 相关信息
	private static final String SEARCH_LABEL_LAN_KEY = "searchLang";
	
	private static final String SEARCH_LABEL_LAN_VALUE = "mk";
	
	/**
	 * The maximum number of characters kept for searching. Longer input is cut in the constructor.
	 */
	public static final int SEARCH_STR_MAX_LEN = 512;
	
	private boolean isStrHasZHChars;
	
	private boolean isContentAllUCS5Char;
	
	/**
	 * True when the caller supplied HTML and a mark range. It enables the SignHelper-based
	 * handling throughout this class.
	 */
	private boolean isHideSignUsed;
	
	private String[] removeApList;
	
	private boolean isRemoveSomeAp;
	
	private String originalSearchStr;
	
	private boolean isPopUpActivity;
	
	public static final String QUERY_KEYWORD_QUESTION_MARK = "?";
	public static final String FED_WORK_SEARCH_HEAD = "http://websearch.fedword.com/";
	public static final String QUERY_KEYWORD_PAGE_DEFAULT = "api.php";
	public static final String QUERY_KEYWORD_PAGE_CN = "api_cn.php";
	
	/**
	 * Entries starting with this prefix are treated as installed app packages. Every other entry
	 * is a cross_* key served by the retrieval app.
	 */
	public static final String BESTA_PKG_HEAD = "com.dravoro";
	
	// 初始化的提示字符
	private static String notOnlineTips;
	/**
	 * Static, so the static helpers can show them. They hold the values loaded by the most recent
	 * initTipsString and are null before any instance loads them.
	 */
	private static String searchNoResultTips;
	private static String noStrokeExistsTips;
	
	/**
	 * Forwards to the caller's callback, then clears the shared playback state so a new playback
	 * can start.
	 */
	private RealVoicePronounce.PronounceFinish selfPronounceFinish = new RealVoicePronounce.PronounceFinish()
	{
		public void finish()
		{
			System.out.println("RetrievalDictPopUpWindow play voice end!");
			
			if (outPronounceFinish != null) {
				outPronounceFinish.finish();
			}
			
			isPlayPronounce = false;
			realVoicePronounce = null;
		}
	};
	
	/**
	 * Replaced by each crossSearchRealVoice call, even when that call starts no playback.
	 */
	private RealVoicePronounce.PronounceFinish outPronounceFinish;
	
	/**
	 * These overloads fill in defaults. The voice type and check value default to 0, and the
	 * language defaults to crossSearchInfo's default paraphrase language.
	 */
	private void crossSearchRealVoice(RealVoicePronounce.PronounceFinish finishStr)
	{
		crossSearchRealVoice(finishStr, 0, 0);
	}
	
	private void crossSearchRealVoice(RealVoicePronounce.PronounceFinish finishStr, int isCheckExamSentence)
	{
		crossSearchRealVoice(finishStr, 0, isCheckExamSentence);
	}
	
	private void crossSearchRealVoice(RealVoicePronounce.PronounceFinish finishStr, int voiceType, int isCheckExamSentence)
	{
		crossSearchRealVoice(finishStr, voiceType, isCheckExamSentence, crossSearchInfo.getDefaultParaphraseLan());
	}
	
	/**
	 * Starts playback of originalSearchStr unless one is already running in any instance.
	 */
	private void crossSearchRealVoice(RealVoicePronounce.PronounceFinish finishStr, int voiceType, int isCheckc, String defaultLan)
	{
		outPronounceFinish = finishStr;
		
		System.out.println("normal style");
		
		if (!isPlayPronounce && realVoicePronounce == null)
		{
			isPlayPronounce = true;
			
			// 如果默认指定的发音语言不存在处理
			if (!(defaultLan != null && !defaultLan.equals("")) &&
					(crossSearchInfo.getSearchLanguage() != null && !crossSearchInfo.getSearchLanguage().equals(""))) {
				// Example: with no default language and the search language "en", the voice gets
				// "CHLAN:en".
				defaultLan = "CHLAN:" + crossSearchInfo.getSearchLanguage();
			}
			
			realVoicePronounce = new RealVoicePronounce(crossSearchInfo.getContext(), originalSearchStr, 
					selfPronounceFinish, voiceType, isCheckc, defaultLan);
		}
	}
	
	/**
	 * The marked-mode variants pass the whole CrossSearchInfo instead of a language string.
	 */
	private void crossSearchRealVoice(RealVoicePronounce.PronounceFinish finishStr, CrossSearchInfo info)
	{
		crossSearchRealVoice(finishStr, 0, 0, info);
	}
	
	private void crossSearchRealVoice(RealVoicePronounce.PronounceFinish finishStr, int voiceType, int isCheckExamSentence, CrossSearchInfo info)
	{
		outPronounceFinish = finishStr;
		
		System.out.println("clas lan sign");
		
		if (!isPlayPronounce && realVoicePronounce == null)
		{
			isPlayPronounce = true;
			
			realVoicePronounce = new RealVoicePronounce(info.getContext(), originalSearchStr,
					selfPronounceFinish, voiceType, isCheckExamSentence, info);
		}
	}
	
	/**
	 * Stops and drops the current playback. isPlayPronounce is reset only when the finish callback
	 * runs.
	 */
	public void stopPronounce()
	{
		if (retrievalPopUpWindowStub != null && retrievalPopUpWindowStub.isInitSuccessed()) {
			retrievalPopUpWindowStub.StopPronounce();
			return;
		}
		if (isPlayPronounce)
		{
			if (realVoicePronounce != null)
			{
				realVoicePronounce.stopVoicePlay();
				realVoicePronounce = null;
			}
		}
	}
	
	/**
	 * Dismisses only a window that is showing. A built but hidden window is left as it is.
	 */
	public void closePopUpWin()
	{
		if (retrievalPopUpWindowStub != null && retrievalPopUpWindowStub.isInitSuccessed()) {
			retrievalPopUpWindowStub.closePopUpWin();
			return;
		}
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * Dismisses the window whether or not it is showing.
	 */
	public void dismissPopUpWin()
	{
		if (retrievalPopUpWindowStub != null && retrievalPopUpWindowStub.isInitSuccessed()) {
			retrievalPopUpWindowStub.dismissPopUpWin();
			return;
		}
		popupWindowDestory();
	}
	
	public boolean isVoicePlay()
	{
		if (retrievalPopUpWindowStub != null && retrievalPopUpWindowStub.isInitSuccessed()) {
			return retrievalPopUpWindowStub.isVoicePlaying();
		}
		return isPlayPronounce;
	}
	
	public static final String CROSS_LAN_ATTR_NAME_TYPE = "type";
	
	/**
	 * Pixels a touch must move before it counts as a window drag.
	 */
	public static final int TOOL_BAR_BEGIN_MOVE_LENGTH = 20;
	
	public static final String ACTION_SETTING = "com.dravoro.app.bsearch.SETTING";
	
	private static final String META_DICT_TYPE = "besta.app.type";
	private static final String META_DICT_LANGUAGE = "besta.app.dict.language";
	private static final String META_DICT_SEARCH = "besta.app.dict.search";
	/**
	 * Optional meta-data of dictionary apps. Each key holds a string or drawable id inside that
	 * app; 0 means absent.
	 */
	private static final String META_DICT_SHORT_NAME = "besta.app.dict.shortName";
	private static final String META_DICT_SEARCH_ICON = "besta.app.dict.searchIcon";
	
	// 检索界面相关资源
	// 动画资源
	private static final String META_RETRIEVAL_DICT_ANIM_CROSS_SEARCH_WIN_FADE_IN = "besta.app.retrieval.anim.cross_search_win_fade_in";
	private static final String META_RETRIEVAL_DICT_ANIM_CROSS_SEARCH_WIN_FADE_OUT = "besta.app.retrieval.anim.cross_search_win_fade_out";
	
	// 按钮容器id
	private static final String META_RETRIEVAL_DICT_ID_LINEARLAYOUT04 = "besta.app.retrieval.id.linearlayout04";
	
	// 布局资源
	private static final String META_RETRIEVAL_DICT_LAYOUT_POPUPWIN = "besta.app.retrieval.layout.popupwin";
	
	// drawable资源
	private static final String META_RETRIEVAL_DICT_DRAWABLE_BTN_BG_NO_FOCUS = "besta.app.retrieval.drawable.default_btn_bg_no_focus";
	/**
	 * Each META_RETRIEVAL_* name is a meta-data key of the retrieval app. Its integer value is a
	 * resource id in that app, read with getInt, which gives 0 when the key is missing.
	 */
	private static final String META_RETRIEVAL_DICT_DRAWABLE_BTN_BG = "besta.app.retrieval.drawable.default_btn_bg";
	
	// 各检索项的drawable资源id
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_DEFAULT = "besta.app.retrieval.drawable.cross_default";
	
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD 
							= "besta.app.retrieval.drawable.cross_word";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD_BA
							= "besta.app.retrieval.drawable.cross_word_ba";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD_KA
							= "besta.app.retrieval.drawable.cross_word_ka";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_WORD_DEFAULT 
							= "besta.app.retrieval.drawable.cross_word_default";
	
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_EXAMSENTENCE 
							= "besta.app.retrieval.drawable.cross_examsentence";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_EXAMSENTENCE_DEFAULT 
							= "besta.app.retrieval.drawable.cross_examsentence_default";
	
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE 
							= "besta.app.retrieval.drawable.cross_sentence";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE_BA
							= "besta.app.retrieval.drawable.cross_sentence_ba";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE_KA
							= "besta.app.retrieval.drawable.cross_sentence_ka";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_SENTENCE_DEFAULT
							= "besta.app.retrieval.drawable.cross_sentence_default";
	
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_FULLTEXT
							= "besta.app.retrieval.drawable.cross_fulltext";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_FULLTEXT_KA
							= "besta.app.retrieval.drawable.cross_fulltext_ka";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_FULLTEXT_DEFAULT
							= "besta.app.retrieval.drawable.cross_fulltext_default";
	
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_ONLINE 
							= "besta.app.retrieval.drawable.cross_online";
	private static final String META_RETRIEVAL_DICT_DRAWABLE_CROSS_MARK_FONT_SHOW 
							= "besta.app.retrieval.drawable.cross_mark_font_show";
	
	// 词典对应描述string资源id
	private static final String META_RETRIEVAL_DICT_STRING_CROSS_DEFAULT = "besta.app.retrieval.string.cross_default";
	private static final String META_RETRIEVAL_DICT_STRING_CROSS_WORD = "besta.app.retrieval.string.cross_word";
	private static final String META_RETRIEVAL_DICT_STRING_CROSS_EXAMSENTENCE = "besta.app.retrieval.string.cross_examsentence";
	private static final String META_RETRIEVAL_DICT_STRING_CROSS_SENTENCE 	= "besta.app.retrieval.string.cross_sentence";
	private static final String META_RETRIEVAL_DICT_STRING_CROSS_FULLTEXT 	= "besta.app.retrieval.string.cross_fulltext";
	private static final String META_RETRIEVAL_DICT_STRING_CROSS_ONLINE 		= "besta.app.retrieval.string.cross_online";
	private static final String META_RETRIEVAL_DICT_STRING_CROSS_MARK_FONT_SHOW = "besta.app.retrieval.string.cross_mark_font_show";
	
	// 提示信息string资源id
	private static final String META_RETRIEVAL_DICT_STRING_TIPS_NOT_ONLINE = "besta.app.retrieval.string.tips_not_online";
	private static final String META_RETRIEVAL_DICT_STRING_TIPS_NO_SEARCH_RESULT = "besta.app.retrieval.string.tips_no_search_result";
	private static final String META_RETRIEVAL_DICT_STRING_TIPS_NO_STROKE_EXISTS = "besta.app.retrieval.string.tips_no_stroke_exists";
	
	/**
	 * true only when an active network exists and reports itself available.
	 */
	public static boolean isOnLine(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		
		return networkInfo != null && networkInfo.isAvailable();
	}
	
	/**
	 * Safe to call repeatedly. Once the field is null, later calls do nothing.
	 */
	private void popupWindowDestory()
	{
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	private void printInfo(String infoStr) {
		Log.i(TAG, infoStr);
	}
	
	/**
	 * The serialized cache of the parsed setting, kept in the host app's files directory.
	 */
	public static final String popWinShowDictsSaveFileName = "popWinShowDicts.save";
	
	/**
	 * All language entries from the setting file. It is serialized to the cache file as one
	 * object.
	 */
	public static class PopWinShowDicts implements Serializable {
		private static final long serialVersionUID = 8425841402277573932L;
		
		private ArrayList<PopWinShowDict> dicts;

		public ArrayList<PopWinShowDict> getDicts() {
			return dicts;
		}

		public void setDicts(ArrayList<PopWinShowDict> dicts) {
			this.dicts = dicts;
		}
		
	}
	
	/**
	 * One language entry: its code and the ordered keys to show for it.
	 */
	public static class PopWinShowDict implements Serializable {
		private static final long serialVersionUID = -793925287473304519L;
		
		private String language;
		
		private ArrayList<String> dict;

		public String getLanguage() {
			return language;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public ArrayList<String> getDict() {
			return dict;
		}

		public void setDict(ArrayList<String> dict) {
			this.dict = dict;
		}

	}
	
	/**
	 * Returns null when the cache file is missing or cannot be read or deserialized.
	 */
	public PopWinShowDicts getPopWinShowDictsFromSave() {
		
		Context context = crossSearchInfo.getContext();
		
		String pathName = context.getFilesDir().getAbsolutePath() + "/" + popWinShowDictsSaveFileName;
		
		File saveFile = new File(pathName);
		if (saveFile.exists()) {
			try {
				FileInputStream fileInputStream = new FileInputStream(saveFile);
				ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
				PopWinShowDicts tsf = (PopWinShowDicts) inputStream.readObject();
				inputStream.close();
				
				return tsf;
			} catch (IOException e) {
			} catch (ClassNotFoundException e) {
			}
		}
		
		return null;
	}
	
	/**
	 * Writes the cache only when no file exists yet, so the first saved setting is kept.
	 */
	public void setPopWinShowDictsToSave(PopWinShowDicts tsf) {
		
		if (tsf == null) {
			return;
		}
		
		Context context = crossSearchInfo.getContext();
		String pathName = context.getFilesDir().getAbsolutePath() + "/" + popWinShowDictsSaveFileName;
		
		File saveFile = new File(pathName);
		if (!saveFile.exists()) {
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(pathName);
				ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
				outputStream.writeObject(tsf);
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Serves the cached setting first. Otherwise it parses popwin_setting.xml and caches the
	 * result. Returns null for an empty path, a parse failure or a missing file.
	 */
	public PopWinShowDicts getPopWinShowDicts(Context context) {
		PopWinShowDicts samgPopWinShowDicts = getPopWinShowDictsFromSave();
		PopWinShowDicts resPopWinShowDicts = null;
		
		if (samgPopWinShowDicts != null) {
			return samgPopWinShowDicts;
		}
		
		String filePath = FontConfig.getSettingFilePath(context, "popwin_setting.xml");
		
		// An empty path from FontConfig.getSettingFilePath means there is no setting file, so the
		// built-in tables are used.
		if (filePath.equals("")) {
			return resPopWinShowDicts;
		}
		
		File settingFile = new File(filePath);
		if (settingFile.exists()) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// the handler matches element local names, which only a namespace-aware parser reports
			spf.setNamespaceAware(true);
			SAXParser saxParser = null;
			try {
				saxParser = spf.newSAXParser();
				XMLReader xmlReader = saxParser.getXMLReader();
				try {
					// External general and parameter entities are turned off. A parser that
					// rejects these features keeps its own defaults.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					// 解析器不支持时忽略
				}
				xmlReader.setContentHandler(new PopWinShowDictsParserHander());
				
				// The path is turned into a file URL so it can be opened through URL.openStream.
				String filePathUrl = filePath;
				if (!filePathUrl.startsWith("file://")) {
					filePathUrl = "file://" + filePath;
				}
				
				try {
					xmlReader.parse(new InputSource(new URL(filePathUrl).openStream()));
				} catch (IOException e) {
					return null;
				}
				
				PopWinShowDictsParserHander handler = (PopWinShowDictsParserHander)xmlReader.getContentHandler();
				resPopWinShowDicts = handler.getPopWinShowDicts();
			} catch (ParserConfigurationException e) {
				return null;
			} catch (SAXException e) {
				return null;
			}
		}
		
		// setPopWinShowDictsToSave ignores null, so a missing file caches nothing.
		setPopWinShowDictsToSave(resPopWinShowDicts);
		
		return resPopWinShowDicts;
	}
	
	/**
	 * Expects cross_dict holding cross_lan elements with a type attribute, each holding dict
	 * elements whose text is one entry key. Nested flags make sure only that structure is
	 * collected.
	 */
	public class PopWinShowDictsParserHander extends DefaultHandler {
		
		public PopWinShowDicts getPopWinShowDicts() {
			return popWinShowDicts;
		}
		
		private PopWinShowDicts popWinShowDicts;
		private PopWinShowDict popWinShowDict;
		
		private boolean startCrossDictParserFlag = false;
		private boolean startCrossDictLanParserFlag = false;
		private boolean startCrossDictLanDictParserFlag = false;
		
		private StringBuilder currentDataBuilder;

		// 处理文档开始
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		// 处理文档结束
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		// 处理节点开始
		@Override
		public void startElement(String uri, String localName, String gName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, gName, attributes);
			// Each cross_dict start replaces any list collected earlier.
			if (localName.equalsIgnoreCase(CROSS_DICT_ELEMENT))
			{
				popWinShowDicts = new PopWinShowDicts();
				popWinShowDicts.setDicts(new ArrayList<PopWinShowDict>());
				
				startCrossDictParserFlag = true;
			}
			else if (localName.equalsIgnoreCase(CROSS_DICT_LAN_ELEMENT) && startCrossDictParserFlag)
			{
				// A cross_lan without a type is skipped, together with its dict children.
				String lanType = attributes.getValue(CROSS_LAN_ATTR_NAME_TYPE);
				
				if (lanType != null && !lanType.equals("")) {
					popWinShowDict = new PopWinShowDict();
					popWinShowDict.setLanguage(lanType);
					popWinShowDict.setDict(new ArrayList<String>());
					
					startCrossDictLanParserFlag = true;
				}
			}
			else if (localName.equalsIgnoreCase(CROSS_DICT_LAN_DICT_ELEMENT) && startCrossDictParserFlag && startCrossDictLanParserFlag)
			{
				// A fresh builder for each dict element, because its text may arrive over several
				// characters calls.
				currentDataBuilder = new StringBuilder();
				startCrossDictLanDictParserFlag = true;
			}
		}

		// 处理节点结束
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equalsIgnoreCase(CROSS_DICT_ELEMENT) && startCrossDictParserFlag)
			{
				startCrossDictParserFlag = false;
			}
			else if (localName.equalsIgnoreCase(CROSS_DICT_LAN_ELEMENT) && startCrossDictParserFlag && startCrossDictLanParserFlag)
			{
				// The entry is added when its cross_lan element ends, so an entry without dict
				// children is still kept with an empty list.
				popWinShowDicts.getDicts().add(popWinShowDict);
				
				startCrossDictLanParserFlag = false;
			}
			else if (localName.equalsIgnoreCase(CROSS_DICT_LAN_DICT_ELEMENT) && startCrossDictParserFlag && startCrossDictLanParserFlag && startCrossDictLanDictParserFlag)
			{
				// The text is stored exactly as read, without trimming.
				popWinShowDict.getDict().add(currentDataBuilder.toString());
				
				startCrossDictLanDictParserFlag = false;
			}
		}

		// 处理节点内字符
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			
			if (startCrossDictParserFlag && startCrossDictLanParserFlag && startCrossDictLanDictParserFlag)
			{
				// characters may deliver the text in pieces, so they are appended rather than
				// assigned.
				currentDataBuilder.append(ch, start, length);
			}
		}
	}
	
	/**
	 * Swaps the button background between the focused and unfocused drawables, according to
	 * MarqueeButton.superIsFocused.
	 */
	private View.OnFocusChangeListener btnOnFocusChangeListener = new View.OnFocusChangeListener() {
		
		public void onFocusChange(View v, boolean hasFocus) {
			
			MarqueeButton btn = (MarqueeButton) v;
			if (btn.superIsFocused()) {
				btn.setBackgroundDrawable(retrievalRes.getDrawable(retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_BTN_BG)));
			} else {
				btn.setBackgroundDrawable(retrievalRes.getDrawable(retrievalMetaDateBundle.getInt(META_RETRIEVAL_DICT_DRAWABLE_BTN_BG_NO_FOCUS)));
			}
		}
	};
	
	/**
	 * Set by crossSearchDict and read through isCrossSearchEnter().
	 */
	private boolean isCrossSearchEnter = false;
	
	/**
	 * Decides whether the stroke entry is worth adding by asking the stroke-order helper to filter
	 * the Chinese part of the text. Any exception from the helper counts as no strokes.
	 */
	private boolean isStrokeExists() {
		String searchContent = "";
		boolean isStrHasZHChars = false;
		
		// 获取字符串
		if (isHideSignUsed 
				&& (SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
			// In marked mode, element 0 is the text and element i+1 is the language tag of
			// character i.
			String[] searchStrLists = FontConfig.handleForMarkFontStr(crossSearchInfo, crossSearchInfo.getSearchContent());
			
			if (searchStrLists == null || searchStrLists.length <= 0) {
				searchContent = crossSearchInfo.getSearchContent().trim();
				isStrHasZHChars = FontConfig.isStringHasZHChar(searchContent);
			} else {
				String tmpStr = searchStrLists[0];
				
				int beginIndex = 0;
				// 以发音方式断字
				String currentLan = "";
				
				int i = 0;
				// The text is split into runs of equal tags. Example: "ab" plus one Chinese
				// character tagged en, en, zh tests "ab" (no Chinese), then the final run with the
				// zh code page.
				for (; i < tmpStr.length(); i++) {
					if (currentLan.equals("")) {
						if (searchStrLists[i + 1] != null && !searchStrLists[i + 1].equals("")) {
							currentLan = searchStrLists[i + 1];
						}
					}
					
					else {
						if (searchStrLists[i + 1] != null && !searchStrLists[i + 1].equals("")) {
							if (!searchStrLists[i + 1].equals(currentLan)) {
								String tmpStrx = tmpStr.substring(beginIndex, i);

								if (FontConfig.isStringHasZHChar(tmpStrx)) {
									try {
										return BestaStrokeOrder.filterString(crossSearchInfo.getContext(), tmpStrx, getStrokeCodepage(currentLan));
									} catch (Exception e) {
										return false;
									}
								}

								beginIndex = i;
								currentLan = searchStrLists[i + 1];
							}
						}
					}
				}
				
				// The last run is tested after the loop. The first run that contains Chinese
				// decides the result.
				if (i == tmpStr.length() && !currentLan.equals("")) {
					String tmpStrx = tmpStr.substring(beginIndex);
					
					if (FontConfig.isStringHasZHChar(tmpStrx)) {
						try {
							return BestaStrokeOrder.filterString(crossSearchInfo.getContext(), tmpStrx, getStrokeCodepage(currentLan));
						} catch (Exception e) {
							return false;
						}
					}
				}
				
				return false;
			}
		} else {
			searchContent = crossSearchInfo.getSearchContent().trim();
			isStrHasZHChars = FontConfig.isStringHasZHChar(searchContent);
		}
		
		// Unmarked text is filtered as a whole with the code page derived from the search
		// language.
		if (isStrHasZHChars) {
			try {
				return BestaStrokeOrder.filterString(crossSearchInfo.getContext(), searchContent, getStrokeCodepage(""));
			} catch (Exception e) {
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Starts the stroke-order app. A failure is only logged.
	 */
	private void crossSearchStroke() {
		// 直接跳出笔划词典
		try {
			BestaStrokeOrder.launchStrokeOrder(crossSearchInfo.getContext());
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossSearchStroke: access Stroke app failed!");
		}
	}
	
	// ccorrect交互
	private void crossCCorrect(){
		// Marked text sends its first handled piece with a "CND:" pronunciation list. Unmarked
		// text sends the raw search text with an empty list. A negative code only prints a log
		// line.
		try {
			if (isHideSignUsed 
					&& (SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
				String[] contentStrList = FontConfig.handleForCorrectStr(
						crossSearchInfo, crossSearchInfo.getSearchContent());
				if (contentStrList != null && contentStrList.length > 0) {
					int errCode = BestaCCorrectJar.Correct(
							crossSearchInfo.getContext(), contentStrList[0], 
							"CND:" + FontConfig.addPronList(contentStrList[0]));
					if (errCode < 0) {
						System.out.println("CCorrect no result!");
					}
				}
			} else {
				int errCode = BestaCCorrectJar.Correct(
						crossSearchInfo.getContext(), crossSearchInfo.getSearchContent(), "");
				if (errCode < 0) {
					System.out.println("CCorrect no result!");
				}
			}
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossCCorrect: access CCorrect app failed!");
		}
	}
	
	/**
	 * Handles installed entries that have no engine path: stroke, TTS and CCorrect. Other names do
	 * nothing.
	 */
	private void crossSearchOtherAps(String dictPkg) {
		if (dictPkg.equals(CROSS_DICT_STROKE)) {
			crossSearchStroke();
		} else if (dictPkg.equals(CROSS_DICT_TTS)){
			if (isHideSignUsed 
					&& (SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
				crossSearchRealVoice(crossSearchInfo.getPronounceFinish(), crossSearchInfo);
			} else {
				crossSearchRealVoice(crossSearchInfo.getPronounceFinish());
			}
		} else if (dictPkg.equals(CROSS_DICT_CCORRECT)) {
			crossCCorrect();
		}
	}
	
	private void crossSearchEgnDict(ArrayList<String> egnPath, String dictPkg) {
		Intent intent = new Intent();
		
		// 这里添加标注词典的路径
		// 添加标注
		if (biaozhuDictPaths == null) {
			// The markdict paths are looked up once per process, through a fresh helper that is
			// closed again, and kept in the static list.
			closeSoftHelper(softwareDBHelper);
			softwareDBHelper = initSoftHelper();
			
			biaozhuDictPaths = getEgnPath(CROSS_DICT_BIAOZHU);
			closeSoftHelper(softwareDBHelper);
		}
		
		// The mark dictionary's paths are added to every other dictionary's search, but not added
		// to its own search a second time.
		if (!CROSS_DICT_BIAOZHU.equals(dictPkg) && biaozhuDictPaths.size() > 0) {
			for (int i = 0; i < biaozhuDictPaths.size(); i++) {
				egnPath.add(biaozhuDictPaths.get(i));
			}
		}
		
		if (egnPath.size() <= 0) {
			Log.e("RetrievalPopUpWindow", "crossSearchEgnDict: the egnPaths length is blow zero!");
			return;
		}
		
		intent.setAction(DICT_ENGN_SEARCH_ACTION);
		
		if (isHideSignUsed 
				&& (SignHelper.currentMarkRange.getBeginPos() >= 0 && SignHelper.currentMarkRange.getEndPos() >= 0)) {
			String[] contentStrList = FontConfig.handleForSearchStr(crossSearchInfo, crossSearchInfo.getSearchContent());
			
			intent.putExtra("keyword", contentStrList[0].trim());
		} else {
			intent.putExtra("keyword", crossSearchInfo.getSearchContent());
		}
		
		intent.putExtra("fileNames", egnPath);
		intent.putExtra("deskId", -1);
		
		// The selflabel flag sends the language key "mk" and empties dictPkg, so no package name
		// or title is set. The mark dictionary searches with "en".
		if (dictPkg != null && dictPkg.equals(SEARCH_SELFLABEL_FLAG)) {
			intent.putExtra(SEARCH_LABEL_LAN_KEY, SEARCH_LABEL_LAN_VALUE);
			dictPkg = "";
		} else if (dictPkg != null && dictPkg.equals(CROSS_DICT_BIAOZHU)){
			intent.putExtra(SEARCH_LABEL_LAN_KEY, CROSS_LANGUAGE_EN);
		} else {
			intent.putExtra(SEARCH_LABEL_LAN_KEY, crossSearchInfo.getSearchLanguage());
		}
		
		if (dictPkg != null && !dictPkg.equals("")) {
			intent.putExtra("setPkgName", dictPkg);
			
			BestaTitleBar.set(crossSearchInfo.getContext(), EGN_ACTION, null, dictPkg);
		}
		
		// The cast requires the context to be an Activity. The result comes back with
		// DICT_VIEW_REQUEST_CODE.
		try {
			((Activity) crossSearchInfo.getContext()).startActivityForResult(intent, DICT_VIEW_REQUEST_CODE);
		} catch (Exception e) {
			Log.e("RetrievalPopUpWindow", "crossSearchEgnDict: access EgnDict app failed!");
		}
	}
	
	/**
	 * Static and filled once, then reused by every instance.
	 */
	private static ArrayList<String> biaozhuDictPaths;
	
	/**
	 * A caller-supplied label dictionary path is searched alone under the selflabel flag.
	 * Otherwise the installed markdict paths are used, if there are any.
	 */
	private void crossSearchBiaoZhuDict() {
		String selfDicPath = crossSearchInfo.getDefaultLabelDictPath();
		
		if (selfDicPath != null && !selfDicPath.equals("")) {
			// 跳转到特定的字典中
			ArrayList<String> egnPath = new ArrayList<String>();
			egnPath.add(selfDicPath);
			
			crossSearchEgnDict(egnPath, SEARCH_SELFLABEL_FLAG);
		} else {
			closeSoftHelper(softwareDBHelper);
			
			softwareDBHelper = initSoftHelper();
			
			ArrayList<String> egnPath = getEgnPath(CROSS_DICT_BIAOZHU);
			
			closeSoftHelper(softwareDBHelper);
			
			if (egnPath.size() > 0) {
				crossSearchEgnDict(egnPath, CROSS_DICT_BIAOZHU);
			}
		}
	}
	
	private static final String SEARCH_SELFLABEL_FLAG = "selflabel";
	
	/**
	 * A stored code from 0 to 4 wins. Otherwise the code is derived from the given language,
	 * falling back to the search language, and finally to CN.
	 */
	private int getStrokeCodepage(String language) {
		int tagStrokeCodePage = crossSearchInfo.getStrokeCodePage();
		if (tagStrokeCodePage >= 0 && tagStrokeCodePage <= STROKE_CODEPAGE_JA) {
			return tagStrokeCodePage;
		}
		
		String searchLanguage = crossSearchInfo.getSearchLanguage();
		
		if (language == null || language.equals("")) {
			language = searchLanguage;
		}
		
		if (language != null && !language.equals("")) {
			if (language.equals(CROSS_LANGUAGE_ZH)) {
				String currentCodepage = FontConfig.getDefaultZHCT(crossSearchInfo.getDefaultParaphraseLan());
				if (!currentCodepage.equals("")) {
					if (currentCodepage.equals(CROSS_LANGUAGE_ZH_CN)) {
						return STROKE_CODEPAGE_CN;
					} else if (currentCodepage.equals(CROSS_LANGUAGE_ZH_TW)) {
						return STROKE_CODEPAGE_TW;
					} else if (currentCodepage.equals(CROSS_LANGUAGE_ZH_HK)) {
						return STROKE_CODEPAGE_HK;
					}
				}
				// Example: with "zh" and no default Chinese variant, style 1 or 6 gives TW (0),
				// style 3 gives HK (2), and any other style gives CN (1).
				int tempDictStyle = FontConfig.getDictStyle();
				
				if (tempDictStyle == 1 ||
						tempDictStyle == 6) {
					return STROKE_CODEPAGE_TW;
				} else if (tempDictStyle == 3) {
					return STROKE_CODEPAGE_HK;
				} else {
					return STROKE_CODEPAGE_CN;
				}
				
			} else if (language.equals(CROSS_LANGUAGE_KO)) {
				return STROKE_CODEPAGE_KO;
			} else if (language.equals(CROSS_LANGUAGE_JA)) {
				return STROKE_CODEPAGE_JA;
			} else if (language.equals(CROSS_LANGUAGE_ZH_CN)) {
				return STROKE_CODEPAGE_CN;
			} else if (language.equals(CROSS_LANGUAGE_ZH_TW)) {
				return STROKE_CODEPAGE_TW;
			} else if (language.equals(CROSS_LANGUAGE_ZH_HK)) {
				return STROKE_CODEPAGE_HK;
			}
		}
		
		return STROKE_CODEPAGE_CN;
	}
	
	/**
	 * Collects the cspkg_egnpath value of every row whose cspkg_name matches. The list is empty
	 * when no helper is open or no cursor is returned.
	 */
	private ArrayList<String> getEgnPath(String dictPkg) {
		ArrayList<String> egnPaths = new ArrayList<String>();
		
		if (softwareDBHelper != null) {
			Cursor cursor = softwareDBHelper.cspkgInfoFindByKey("cspkg_name", dictPkg);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int cspkgEgnPathIndex = cursor.getColumnIndex("cspkg_egnpath");
					
					String cspkgEgnPath = cursor.getString(cspkgEgnPathIndex);
					
					egnPaths.add(cspkgEgnPath);
				}
				
				cursor.close();
				return egnPaths;
			}
		}
		return egnPaths;
	}
}
