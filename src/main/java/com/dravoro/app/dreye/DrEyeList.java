/*
 * Runs the search screen. Each edit of the input re-queries the big index and rebuilds a grouped
 * list of tag and word rows, together with parallel per-result lists of entries, titles, keywords
 * and dictionary ids. A tapped row is mapped to its result index, which opens the pager on that
 * result's HTML page and records it in the history. Links inside pages drive speech, the new-word
 * star, error mail and a wiki search through listWebViewClient. The back key returns from the
 * pages to the list.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableDelete;
import com.dravoro.app.dreye.database.TableHistory;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.database.WordWithDictId;
import com.dravoro.app.dreye.method.PublicMethodState;
import com.dravoro.app.dreye.utils.AlertDialog;
import com.dravoro.app.dreye.utils.ReviewQuestion;
import com.pelvivan.vtapi.VTPelviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen: the typed word is looked up in the big index, the results are listed in groups
 * (kana, Japanese kanji, Chinese hanzi), a chosen result opens its entry pages and is written to the history.
 */
public class DrEyeList extends Activity {
	private EditText mSearchEditor;
	private ListView mGroupListView;
	private TextView mNotFoundTV;
	private ViewPager mViewPager;
	private GroupListAdapter mGroupAdapter;
	private DrViewPagerAdapter mViewPagerAdapter;
	/**
	 * Contains tag rows as well as word rows, so row positions differ from the result indexes used
	 * by the mEntry lists.
	 */
	private List<String> mGroupListItem = new ArrayList<String>();// list words and group tags
	private List<String> mListTags = new ArrayList<String>();
	private List<String> mEntryItems = new ArrayList<String>();// "<dict><pos>|..." of each result
	private List<String> mEntryTitles = new ArrayList<String>();// its list word without tags
	private List<String> mEntryKeys = new ArrayList<String>();// its big-index keyword
	/**
	 * The mEntry lists stay parallel: index i in each one describes the same result.
	 */
	private List<String> mEntryDictIds = new ArrayList<String>();
	private ApplicationHelper mApp;
	private BigIndexFile mBigIdx;
	private EgnModelContent mEgnContent;
	private FilterForInputStr filterInput;
	private VTPelviVan mVTPelviVan = null;
	private TableMark mCurDBMark = new TableMark();
	private int mCurrentListPos = 0;
	private int mUIFlag = UI_LISTVIEW_VISIBLE;
	/**
	 * Indexed by the app's font-size setting, so only values 0 to 3 are valid.
	 */
	private int[] mListFontSize = { 16, 20, 22, 24 };

	/**
	 * The back key checks these flags to decide whether to leave the pages or the activity.
	 */
	static final int UI_LISTVIEW_VISIBLE = 0;
	static final int UI_WEBVIEW_VISIBLE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_eye_list);

		mApp = (ApplicationHelper) getApplication();
		mBigIdx = new BigIndexFile(mApp.getBigIndexFile());
		mEgnContent = new EgnModelContent(this, mApp);
		filterInput = new FilterForInputStr(this);

		mVTPelviVan = mApp.getVTPelviVan();
		// One speech engine is shared through the application; the first screen that needs it
		// creates and stores it.
		if (mVTPelviVan == null) {
			mVTPelviVan = new VTPelviVan(this);
			mApp.setVTPelviVan(mVTPelviVan);
		}

		mSearchEditor = (EditText) findViewById(R.id.search_edit);
		mGroupListView = (ListView) findViewById(R.id.group_list);
		mNotFoundTV = (TextView) findViewById(R.id.not_found);
		mViewPager = (ViewPager) findViewById(R.id.dr_view_pager);

		mListTags.add(getString(R.string.japaneseKana));
		mListTags.add(getString(R.string.japaneseKanji));
		mListTags.add(getString(R.string.chineseHanji));
		mGroupAdapter = new GroupListAdapter(this, mGroupListItem, mListTags);
		mGroupAdapter.setCssEgnModel(mApp.getShareEgnModel());
		mGroupAdapter.setListItemFontSize(mListFontSize[mApp.getFontSize()]);
		mGroupListView.setAdapter(mGroupAdapter);
		mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: for rows [kana tag, a, b, kanji tag, c], row 4 gives result 2, which is
				// c.
				displayEntryWebView(getEntryIndex(position));
			}
		});

		initViewPager();

		mSearchEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit triggers a full new search.
				searchWord(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initViewPager() {
		mViewPagerAdapter = new DrViewPagerAdapter(DrEyeList.this, mEntryItems);
		mViewPager.setAdapter(mViewPagerAdapter);
		// Keeps one page on each side built, and each build calls getListView.
		mViewPager.setOffscreenPageLimit(1);
		mViewPagerAdapter.setListView(new DrViewPagerAdapter.setListView() {
			@Override
			public WebView getListViewPager(int position) {
				return getListView(position);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentListPos = position;
			}
		});
	}

	public WebView getListView(int position) {
		// Each page is a new WebView; JavaScript is on so page links and the showstar calls work.
		WebView webView = new WebView(DrEyeList.this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(listWebViewClient);
		// Points the shared mark at this page's word, so the page is rendered with that word's
		// star state.
		getCurNewWordInfo(position);
		String data = mEgnContent.getEgnModelContent(mEntryItems.get(position), mEntryTitles.get(position),
				isExistTheNewWord()).toString();
		webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
		return webView;
	}

	/** looks the typed text up in the big index and fills the grouped list */
	private void searchWord(String input) {
		// All lists are cleared together so they stay aligned.
		mGroupListItem.clear();
		mEntryItems.clear();
		mEntryTitles.clear();
		mEntryKeys.clear();
		mEntryDictIds.clear();
		if (input.length() > 0) {
			String key = ApplicationHelper.filterQuanNumberForList(filterInput.filterForInputSearch(input));
			mBigIdx.setEditorOrgString(input);
			// A return value of 0 means the lookup found something; with no key or no result, the
			// lists stay empty.
			if (key.length() > 0 && mBigIdx.searchKeywordFromBigindex(key, 0, 0) == 0) {
				// dict ids as the history and new-word lists read them: 3 = Japanese kanji, 1 = Chinese hanzi
				addGroup(R.string.japaneseKana, mBigIdx.getJiaMingArray(), mBigIdx.getJMSearchKeyArray(), null);
				addGroup(R.string.japaneseKanji, mBigIdx.getJaHanZiArray(), mBigIdx.getJaHZSearchKeyArray(), "3");
				addGroup(R.string.chineseHanji, mBigIdx.getChHanZiArray(), mBigIdx.getChHZSearchKeyArray(), "1");
			}
		}
		// The hint appears only for non-empty input with no result; empty input just shows an
		// empty list.
		showNotFoundHint(input.length() > 0 && mEntryItems.size() == 0);
		mGroupAdapter.notifyDataSetChanged();
		// The pager shares mEntryItems with the list, so both adapters are refreshed.
		mViewPagerAdapter.notifyDataSetChanged();
	}

	private void addGroup(int tagId, List<String> items, List<String> keys, String dictId) {
		// Empty groups get no tag row.
		if (items.size() == 0) {
			return;
		}
		mGroupListItem.add(getString(tagId));
		for (int i = 0; i < items.size(); i++) {
			String listWord = getGroupListItemString(items.get(i));
			mGroupListItem.add(listWord);
			mEntryItems.add(items.get(i));
			mEntryTitles.add(filterWordForSave(listWord));
			mEntryKeys.add(keys.get(i));
			// Kana results take their dictionary id from the first character of the entry string.
			mEntryDictIds.add(dictId != null ? dictId : items.get(i).substring(0, 1));
		}
	}

	/** the list word of the first dictionary of a result "<dict><pos>|..." */
	private String getGroupListItemString(String itemDictStr) {
		// Example: "312|..." means dictionary "3", list position 12; with no "|", the whole rest
		// of the string is the position.
		int pos = itemDictStr.indexOf("|");
		if (pos == -1) {
			pos = itemDictStr.length();
		}
		EngineModel egnModel = mApp.getEgnModelMap().get(itemDictStr.substring(0, 1));
		return egnModel.getListword(Integer.parseInt(itemDictStr.substring(1, pos)));
	}

	private String filterWordForSave(String word) {
		// The lazy match strips each tag on its own: "<b>ab</b>" becomes "ab".
		String str = word.replaceAll("\\<.*?>", "");
		str = str.replaceAll("\r", "");
		return str;
	}

	/** the result shown by a list row: the rows less the group tags above it */
	private int getEntryIndex(int listPos) {
		// Counts tag rows at or above the row and subtracts them from the row index.
		int index = listPos;
		for (int i = 0; i <= listPos; i++) {
			if (mListTags.contains(mGroupListItem.get(i))) {
				index--;
			}
		}
		return index;
	}

	private void showNotFoundHint(boolean show) {
		mNotFoundTV.setVisibility(show ? View.VISIBLE : View.GONE);
		mGroupListView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/** shows the entry pages at a result and writes it to the history */
	private void displayEntryWebView(int pos) {
		((InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(
				mSearchEditor.getWindowToken(), 0);
		mSearchEditor.setVisibility(View.GONE);
		mGroupListView.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		// The pager reports no selection when the page is already current, so the position is
		// stored directly on the next line.
		mViewPager.setCurrentItem(pos, false);
		mCurrentListPos = pos;
		mUIFlag = UI_WEBVIEW_VISIBLE;
		addToHistory(pos);
	}

	private void addToHistory(int pos) {
		TableHistory history = new TableHistory();
		history.hDictId = mEntryDictIds.get(pos);
		// Stored as "title@@@keyword", the same form the mark uses.
		history.hWord = mEntryTitles.get(pos) + "@@@" + mEntryKeys.get(pos);
		history.hTimeMillis = System.currentTimeMillis();
		history.hLangFr = getLangFrOrToByLoacalDictID(history.hDictId, 0);
		history.hLangTo = getLangFrOrToByLoacalDictID(history.hDictId, 1);
		history.hCount = 1;
		DreyeDictDBApi.dictdb_history_submitHistory(DrEyeList.this, history);
	}

	/**
	 * The id is parsed as an array index, so only ids 0 to 4 are valid; a non-numeric id throws.
	 */
	private String getLangFrOrToByLoacalDictID(String localID, int position) {
		String[] langFr = { "04", "03", "04", "04", "04" };
		String[] langTo = { "03", "04", "03", "03", "03" };
		if (position == 0) {
			return langFr[Integer.parseInt(localID)];
		} else {
			return langTo[Integer.parseInt(localID)];
		}
	}

	private void getCurNewWordInfo(int pos) {
		// Overwrites the one shared mark; the last page built or clicked decides what it holds.
		mCurDBMark.mDictId = mEntryDictIds.get(pos);
		mCurDBMark.mWord = mEntryTitles.get(pos) + "@@@" + mEntryKeys.get(pos);
		mCurDBMark.mTimeMillis = System.currentTimeMillis();
		mCurDBMark.mLangFr = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 0);
		mCurDBMark.mLangTo = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 1);
		mCurDBMark.mCataLog = "";
		mCurDBMark.mSyncFlag = 0;
	}

	private boolean isExistTheNewWord() {
		return DreyeDictDBApi.dictdb_mark_isExist(mApp.getApplicationContext(), mCurDBMark);
	}

	/** the star of the entry page: adds the word to the new-word list, or takes it out */
	private void dealWithCurWordFromNewWordDB() {
		// Toggles the word: if it is already saved, it is deleted and the deletion is recorded;
		// otherwise it is added and queued for review questions. The star and toast change only on
		// success.
		WebView webView = (WebView) mViewPagerAdapter.getPrimaryItem();
		if (isExistTheNewWord()) {
			if (DreyeDictDBApi.dictdb_mark_deleteMarkByWord(DrEyeList.this, new WordWithDictId(mCurDBMark.mWord,
					mCurDBMark.mDictId))) {
				webView.loadUrl("javascript:showstar(false)");
				Toast.makeText(this, R.string.del_newword_OK, Toast.LENGTH_SHORT).show();
				TableDelete deleteItem = new TableDelete();
				deleteItem.dWord = mCurDBMark.mWord;
				deleteItem.dDictId = mCurDBMark.mDictId;
				deleteItem.dLangFr = mCurDBMark.mLangFr;
				deleteItem.dLangTo = mCurDBMark.mLangTo;
				deleteItem.dTimeMillis = System.currentTimeMillis();
				deleteItem.dCataLog = "";
				DreyeDictDBApi.dictdb_delete_addDelete(DrEyeList.this, deleteItem);
			}
		} else {
			if (DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(), mCurDBMark)) {
				webView.loadUrl("javascript:showstar(true)");
				Toast.makeText(this, R.string.add_newword_OK, Toast.LENGTH_SHORT).show();
				new ReviewQuestion(DrEyeList.this).addToQuestionSet(mCurDBMark);
			}
		}
	}

	/** as the history and word-card screens: why voice is closed (today's Hami pass answer), OK opens the purchase */
	private void showHamipass() {
		// A stored result code not listed here, including the -99 default, keeps the generic
		// hamipass1 text.
		int result = getSharedPreferences("ChinaTel-HamiPass", Context.MODE_PRIVATE).getInt("result", -99);
		int[][] texts = { { 1, R.string.hamipass_autherr }, { 2, R.string.hamipass_icperr },
				{ 11, R.string.hamipass_msidnerr }, { 12, R.string.hamipass_subno }, { 13, R.string.hamipass_no4gnerr },
				{ 14, R.string.hamipass_passerr }, { 15, R.string.hamipass_appiderr }, { 16, R.string.hamipass_norenterr },
				{ 50, R.string.hamipass_ldaperr }, { 51, R.string.hamipass_ldapproerr }, { 99, R.string.hamipass_error } };
		int text = R.string.hamipass1;
		for (int[] t : texts) {
			if (t[0] == result) {
				text = t[1];
			}
		}
		View buyView = getLayoutInflater().inflate(R.layout.contentbuyinfo, null, false);
		((WebView) buyView.findViewById(R.id.webViewBuy)).loadData(getString(text), "text/html;charset=UTF-8", null);
		// The ad area of the shared layout is hidden.
		buyView.findViewById(R.id.webViewAd).setVisibility(View.GONE);
		new android.app.AlertDialog.Builder(this).setView(buyView).setNegativeButton("OK", (dialog, which) -> {
			Intent purchaseIntent = new Intent(DrEyeList.this, PurchaseActivity.class);
			purchaseIntent.putExtra("no_alertdialog", 1);
			startActivityForResult(purchaseIntent, 0);
		}).show();
	}

	private void guideUserToLogin() {
		new AlertDialog(this).init().setTitle(getString(R.string.list_add)).setMsg(getString(R.string.need_login))
				.setPositiveButton(getString(R.string.ok), (view) -> {
					startActivity(new Intent(DrEyeList.this, DrEyeLogin.class));
				}).show();
	}

	protected WebViewClient listWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Sends the newer callback to the String version, so both paths share one handler.
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("voi:")) {
				// Speech runs only if the app is bought or the pass check succeeded; otherwise the
				// explanation dialog is shown.
				if (ApplicationHelper.getApplicationBuyState() != 1 && ApplicationHelper.getHamiPassChecked() != 1) {
					showHamipass();
					return true;
				}
				if (url.indexOf("JTTS") == -1) {
					url = url.substring(url.indexOf(":", url.indexOf("///")) + 1,
							url.indexOf(":", url.indexOf(":", url.indexOf("///")) + 1));
				} else {
					// With "JTTS", everything after the first colon following it is spoken.
					url = url.substring(url.indexOf(":", url.indexOf("JTTS")) + 1, url.length());
				}
				String utf8str = mEgnContent.utf8ToUnicodeString(url);
				if (utf8str.length() > 0) {
					mVTPelviVan.readText(utf8str, mApp.getVoiceGender() + 2, ApplicationHelper.getVoiceSpeedValue());
				}
			} else if (url.contentEquals("runjs:saveKey()")) {
				if (PublicMethodState.isLogined(DrEyeList.this)) {
					// Refreshes the mark from the current page, because building an offscreen page
					// may have pointed it at another word.
					getCurNewWordInfo(mCurrentListPos);
					dealWithCurWordFromNewWordDB();
				} else {
					guideUserToLogin();
				}
			} else if (url.startsWith("mailto:")) {
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.finderr_title) + mEntryTitles.get(mCurrentListPos));
				it.putExtra(Intent.EXTRA_TEXT, getString(R.string.finderr_hint));
				startActivity(it);
			} else if (url.contentEquals("runjs:searchOther()")) {
				String wikiText = ApplicationHelper.filterQuanNumberForList(mEntryTitles.get(mCurrentListPos));
				// Only the title text before "[" is searched.
				int pos = wikiText.indexOf("[");
				if (pos != -1) {
					wikiText = wikiText.substring(0, pos);
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ja.wikipedia.org/wiki/?search=" + wikiText)));
			} else {
				// Other URLs are left for the WebView to load.
				return false;
			}
			return true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the pages are shown, back returns to the list instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mUIFlag == UI_WEBVIEW_VISIBLE) {
			mViewPager.setVisibility(View.GONE);
			mSearchEditor.setVisibility(View.VISIBLE);
			mGroupListView.setVisibility(View.VISIBLE);
			mUIFlag = UI_LISTVIEW_VISIBLE;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
