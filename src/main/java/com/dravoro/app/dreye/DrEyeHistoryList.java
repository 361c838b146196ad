/*
 * Shows either the lookup history or the saved new-word list from the local dictionary database,
 * with search filtering, four sort orders, a multi-select edit mode for deletion, and a ViewPager
 * that renders each entry's dictionary content in a WebView. The intent extra "enter_list" picks
 * the list type in onCreate. initView then loads rows from DreyeDictDBApi into mHistoryWords or
 * mTableMarks and copies them into four index-aligned string lists, which the RecyclerView adapter
 * and the pager adapter both hold by reference. Because of that sharing, every reload refills
 * those lists in place and then notifies the adapters. Tapping a row swaps the list for the pager,
 * whose links are intercepted to speak text, toggle the saved-word star, mail an error report or
 * open a search. The new-word list also offers CSV export, cloud sync and login or logout through
 * a popup menu.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableDelete;
import com.dravoro.app.dreye.database.TableHistory;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.database.WordWithDictId;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.dravoro.app.dreye.method.PublicMethodState;
import com.dravoro.app.dreye.method.PublicMethodString;
import com.dravoro.app.dreye.soap.CloudManagement;
import com.dravoro.app.dreye.ui.FragmentPageBase;
import com.dravoro.app.dreye.ui.MenuPopWindow;
import com.dravoro.app.dreye.ui.WaitingDialog;
import com.dravoro.app.dreye.utils.AlertDialog;
import com.dravoro.app.dreye.utils.ReviewQuestion;
import com.dravoro.app.dreye.utils.TitleBar;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crash.FirebaseCrash;
import com.pelvivan.vtapi.VTPelviVan;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity keeps all list state in fields. mListType, mListMode and mUIFlag select between the
 * two data sources, normal versus search queries, and list versus pager display, and most handlers
 * branch on them.
 */
public class DrEyeHistoryList extends Activity {
	private Button mHistoryReturn = null;
	private Button mEditButton = null;
	private RecyclerView mHistorylistView = null;
	private Button mDeleteButton = null;
	private Button mAddButton = null;
	private LinearLayout mButtonLayout = null;
	private List<String> mHistoryListItem = new ArrayList<String>();// History URL list
	/**
	 * Part of each stored word before "@@@", or the whole word when there is none, at the same
	 * index as mHistoryListItem; used for row text, mail subjects and search keywords.
	 */
	private List<String> mHistoryDisplayListItem = new ArrayList<String>();// History display list
	/**
	 * Dictionary id of each row, index-aligned with the two lists above.
	 */
	private List<String> mDictIDList = new ArrayList<String>();
	/**
	 * Save or lookup time of each row formatted to the minute, index-aligned with the lists above.
	 */
	private List<String> mDataList = new ArrayList<String>();
	private Button mSortByName = null;
	private Button mSortByTime = null;
	/**
	 * Holds one of the SORT_LIST_* values; it is restored from and saved to the application
	 * object, so the order persists between visits.
	 */
	private int mListSortMode;// ByName? ByTime? 
	/**
	 * Appended to the label of the active sort button to show the direction.
	 */
	private String ascString = "⇧";
	private String descString = "⇩";
	private EgnModelContent mEgnContent;
	private WebView mHistoryWebView = null;
	/**
	 * Reused buffer: getListView clears it before each page, and getListItemContent appends that
	 * page's HTML.
	 */
	private StringBuffer mHistoryContent = new StringBuffer();
	/**
	 * Holds UI_LISTVIEW_VISIBLE or UI_WEBVIEW_VISIBLE; the back key, the text watcher and the
	 * add-to-list logic branch on it.
	 */
	private int mUIFlag = 0;
	private VTPelviVan mVTPelviVan = null;
	/**
	 * Row shown in the pager; updated on row tap and on page change, and read by the WebView link
	 * handlers.
	 */
	private int mCurrentListPos = 0;// current position
	/**
	 * Font sizes indexed by the application's font setting; the setting must be 0 to 3, or the
	 * lookup in initView throws.
	 */
	private int[] mListFontSize = { 16, 20, 22, 24 };
	private ApplicationHelper mApp;
	
	/**
	 * Index searched by getEnterListItem and getEnterOldVerListItem to turn a stored word back
	 * into an engine entry string.
	 */
	private BigIndexFile mBigIdx;
	private FilterForInputStr filterInput;
	
	public static final String ad_None = "none";
	static final int LIST_TYPE_HISTORY = 0;
	static final int LIST_TYPE_NEWWORD = 1;
	static final int UI_LISTVIEW_VISIBLE = 0;
	static final int UI_WEBVIEW_VISIBLE = 1;
	static final int LIST_MODE_NORMALLIST = 0;
	static final int LIST_MODE_SEARCHLIST = 1;
	/**
	 * The SORT_LIST_* values are the only modes getDreyeDictDBOrderType and
	 * changeListSortButtonState distinguish.
	 */
	static final int SORT_LIST_BYTIME_DESC = 0;
	static final int SORT_LIST_BYTIME_ASC = 1;
	static final int SORT_LIST_BYNAME_ASC = 2;
	static final int SORT_LIST_BYNAME_DESC = 3;
	static final int IN_HISTORY_LIST = 0;
	static final int IN_HISTORY_CONTENT = 1;
	/**
	 * Either LIST_TYPE_HISTORY or LIST_TYPE_NEWWORD, fixed in onCreate from the intent.
	 */
	private int mListType;
	/**
	 * LIST_MODE_SEARCHLIST after a search that found rows; reload paths then re-query with the
	 * editor text instead of loading all rows.
	 */
	private int mListMode;
	private DrViewPagerAdapter mHisViewPagerAdpter;
	private ViewPager mHisViewPager;
	/**
	 * Rows of the history list; fillHistoryListItem rebuilds the four display lists from it.
	 */
	private ArrayList<TableHistory> mHistoryWords;
	/**
	 * Rows of the new-word list; fillNewWordListItem rebuilds the display lists from it.
	 */
	private ArrayList<TableMark> mTableMarks;
	/**
	 * Scratch record for one word, refilled by getCurNewWordInfo before each existence check, add
	 * or delete.
	 */
	private TableMark mCurDBMark = new TableMark();
	private ClearEditText mSearchEditor;
	private int mFontSelected;
	/**
	 * Set to 1 when the star on a page was toggled; going back to the list then reloads the
	 * new-word rows.
	 */
	private int mModifyFlag = 0;
	private TextView mNotFoundTV = null;
	/**
	 * Set to 1 once any row has been deleted. refreshDisplayListAfterDelete reloads from the
	 * database only when it is 1, and after the first deletion it stays 1.
	 */
	private int mListDeleteFlag = 0;
	/**
	 * Marks that the pager adapter still needs notifyDataSetChanged. Data changes notify the
	 * adapter at once only when it has no loaded pages; otherwise displayHistoryWebView does it
	 * when the pager is next shown.
	 */
	private int mNeedNotifyPagerData = 0;
	private View mBtnEditList;
	private View mBtnSelectAll;
	private View mBtnFinish;
	
	/**
	 * Created only for the new-word list in initView, so it is null for the history list.
	 */
	private CloudManagement mCloudManagement;
    /**
     * Non-null from doNoteSync until the sync callback or refreshPage; clickBtnMarkSync checks it
     * before offering another sync.
     */
    private WaitingDialog mWaitingDialog;
    private HistoryListViewAdapter adapter;
    private LinearLayoutManager mLayoutManager;
	
    /**
     * App Indexing client, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;

	private static final String TAG = "DrEyeList";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Several steps depend on order. Views are looked up before the list type is read. The
	 * application helper must be set before initView, because list loading, the index file and the
	 * font setting come from it. The sort mode is restored before initView, so the first query
	 * already uses the saved order. The intent must carry extras; a missing "enter_list" key reads
	 * as 0, which is the history list.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_eye_history_list);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        findViewById();

        Bundle extras = getIntent().getExtras();
        mListType = extras.getInt("enter_list");

        if (mListType == LIST_TYPE_HISTORY) {
            TextView title = (TextView) findViewById(R.id.tv_title);
            title.setText(R.string.setting_history);
            
            ((TextView) mBtnEditList).setText(R.string.list_edit);
            mBtnEditList.setBackground(getDrawable(R.color.gray_10));
        }
        
        mHistorylistView = (RecyclerView) findViewById(R.id.history_list);

        mApp = (ApplicationHelper) getApplication();
		mBigIdx = new BigIndexFile(mApp.getBigIndexFile());
		mEgnContent = new EgnModelContent(this, mApp);
		
		// The speech engine is created once and stored in the application object, so later screens
		// reuse the same instance.
		mVTPelviVan = mApp.getVTPelviVan();
		if(mVTPelviVan == null){
			mVTPelviVan = new VTPelviVan(this);
			mApp.setVTPelviVan(mVTPelviVan);
		}
		
        mListSortMode = mApp.getListSortMode();
		if (mListSortMode == SORT_LIST_BYNAME_ASC) {
		} else {
			changeListSortButtonState();
		}
		initView();
		
		// Build GoogleApiClient with AppIndex API
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

	/**
	 * find View by id
	 */
	private void findViewById() {
		// Caches the views used by both list types. It must run before the enter_list branch in
		// onCreate, which relabels mBtnEditList.
		mSearchEditor = (ClearEditText) findViewById(R.id.history_editor);
		mDeleteButton = (Button) findViewById(R.id.list_delete);
		mHisViewPager = (ViewPager) findViewById(R.id.history_view_pager);
		mButtonLayout = (LinearLayout) findViewById(R.id.bottom);
		mAddButton = (Button) findViewById(R.id.list_add);
		mHistorylistView = (RecyclerView) findViewById(R.id.history_list);
		mNotFoundTV = (TextView)findViewById(R.id.notfound);
		mBtnEditList = findViewById(R.id.bt_right);// edit list
		mBtnSelectAll = findViewById(R.id.bt_select_all);
		mBtnFinish = findViewById(R.id.bt_finish);
		mSortByName = (Button) findViewById(R.id.list_byname);
		mSortByTime = (Button) findViewById(R.id.list_bytime);
	}

	/** Button 監聽類 **/
	private View.OnClickListener clickBtnEditList = new View.OnClickListener() {
		// Bound to the select-all button by setButtonListeners. Outside edit mode it does nothing;
		// inside edit mode it marks every row selected and redraws.
		@Override
		public void onClick(View v) {
			if (adapter.getInEditListMode() == 1) {
				adapter.setSelectAll();
				adapter.notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener clickBtnFinish = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In edit mode this button is labelled cancel: it leaves edit mode, reloads the rows
			// if anything was deleted meanwhile, and queues a pager refresh. Outside edit mode it
			// is labelled back and closes the activity.
			if (adapter.getInEditListMode() == 1) {
				exitEditListMode();
				refreshDisplayListAfterDelete();
				adapter.notifyDataSetChanged();
				if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
					mHisViewPagerAdpter.notifyDataSetChanged();
				}
				mNeedNotifyPagerData = 1;
			} else {
				finish();
			}
		}
	};

	/**
	 * Builds the list for the current type first, because the listeners, font size and text
	 * watcher below all use the adapter it creates. The pager is set up afterwards, so it shares
	 * the display lists that are already filled.
	 */
	private void initView() {
		if (mListType == LIST_TYPE_NEWWORD) {
			mCloudManagement = new CloudManagement(this);
			initNewWordListView();
		} else {
			initHistoryListView();
		}

		setButtonListeners();
		
		initViewPager();

		// Every edit re-queries the database. Clearing the field reloads all rows. A non-empty key
		// switches back to the list and queries the rows that match the key. The display lists are
		// replaced only when that query returned rows; otherwise the not-found hint is shown and
		// the previous rows stay in the lists.
		mSearchEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {// to refresh list
					// The reload on an empty field applies only while the list is visible; while
					// the pager is up, the rows stay as they are.
					if (mUIFlag == UI_LISTVIEW_VISIBLE) {
						if (adapter.getInEditListMode() == 1) {
							exitEditListMode();
						}

						if (mListType == LIST_TYPE_NEWWORD) {
							mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(),
									getDreyeDictDBOrderType(mListSortMode));
							fillNewWordListItem();
						} else {
							mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(DrEyeHistoryList.this,
									getDreyeDictDBOrderType(mListSortMode), 1000);
							fillHistoryListItem();
						}
						
						showNotFoundHint(false);
						mListMode = LIST_MODE_NORMALLIST;
						adapter.notifyDataSetChanged();
						if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
							mHisViewPagerAdpter.notifyDataSetChanged();
						}
						mNeedNotifyPagerData = 1;
					}
					return;
				}
				// Typing while a page is shown returns to the list, because search results are
				// shown there.
				if (mUIFlag == UI_WEBVIEW_VISIBLE) {
					mHisViewPager.setVisibility(View.GONE);
					mHistorylistView.setVisibility(View.VISIBLE);
					mUIFlag = UI_LISTVIEW_VISIBLE;
				}
				String mKey = s.toString();
				if (mListType == LIST_TYPE_NEWWORD) {
					mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(),
							getDreyeDictDBOrderType(mListSortMode), mKey);
				} else {
					mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(DrEyeHistoryList.this, mKey,
							getDreyeDictDBOrderType(mListSortMode));
				}
				// Edit-mode selections refer to the old row positions, so edit mode is left before
				// the rows change.
				if (adapter.getInEditListMode() == 1) {
					exitEditListMode();
				}
				
				// Only a search with hits switches mListMode to search mode, so reloads after a
				// miss still use the previous mode.
				if ((mListType == LIST_TYPE_NEWWORD && mTableMarks.size() > 0)
						|| (mListType == LIST_TYPE_HISTORY && mHistoryWords.size() > 0)) {
					mHistoryListItem.clear();
					mHistoryDisplayListItem.clear();
					mDictIDList.clear();
					mDataList.clear();
					showNotFoundHint(false);
					if (mListType == LIST_TYPE_NEWWORD) {
						fillNewWordListItem();
					} else {
						fillHistoryListItem();
					}
					adapter.notifyDataSetChanged();
					if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
						mHisViewPagerAdpter.notifyDataSetChanged();
					}
					mNeedNotifyPagerData = 1;
					mListMode = LIST_MODE_SEARCHLIST;
				} else {
					showNotFoundHint(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The setting indexes mListFontSize; for example, a setting of 2 gives size 22.
		mFontSelected = mApp.getFontSize();
		adapter.setListItemFontSize(mListFontSize[mFontSelected]);
		
		changeListSortButtonState();
		// Removes the selected rows from the database first, then drops them from the adapter. It
		// then reloads the rows from the database in the current sort and search mode, so the
		// display lists match the stored data.
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSeletedListItems();
				adapter.deleteSelecteListItems();
				mListDeleteFlag = 1;
				refreshDisplayListAfterDelete();
				adapter.notifyDataSetChanged();
				if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
					mHisViewPagerAdpter.notifyDataSetChanged();
				}
				mNeedNotifyPagerData = 1;
			}
		});
	}

	/**
	 * Handles a swipe delete of one row. For the new-word list the removal is recorded in the
	 * delete table only if the mark row was actually removed; history rows are deleted without
	 * such a record. Both cases then reload the rows and queue a pager refresh.
	 */
	private void deleteSelectedListItem(int index) {
		if (mListType == LIST_TYPE_NEWWORD) {
			if (DreyeDictDBApi.dictdb_mark_deleteMarkByWord(DrEyeHistoryList.this, new WordWithDictId(mTableMarks
					.get(index).mWord, mTableMarks.get(index).mDictId))) {
				addDeleteItemToDictdb(index);
			}
		} else {
			DreyeDictDBApi.dictdb_history_deleteHistoryByWord(DrEyeHistoryList.this, new WordWithDictId(mHistoryWords
					.get(index).hWord, mHistoryWords.get(index).hDictId));
		}
		mListDeleteFlag = 1;
		refreshDisplayListAfterDelete();
		adapter.notifyDataSetChanged();
		if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
			mHisViewPagerAdpter.notifyDataSetChanged();
		}
		mNeedNotifyPagerData = 1;
	}

	/**
	 * Wires the title bar: the right button opens edit mode or the menu, and the select-all and
	 * finish buttons use the listeners above.
	 */
	private void setButtonListeners() {
		mBtnEditList.setOnClickListener(MoreOnClickListener);
		mBtnSelectAll.setOnClickListener(clickBtnEditList);
		mBtnFinish.setOnClickListener(clickBtnFinish);
	}
	
	/**
	 * exit EditListMode
	 */
	private void exitEditListMode() {
		// Callers invoke this only while in edit mode, because changeListEditModeLayout flips the
		// mode and would otherwise enter it.
		mBtnSelectAll.setVisibility(View.INVISIBLE);
		mBtnEditList.setVisibility(View.VISIBLE);
		mSearchEditor.setVisibility(View.VISIBLE);
		((TextView) mBtnFinish).setText(R.string.go_back);
		changeListEditModeLayout();
	}
	
	/**
	 * start EditListMode
	 */
	private void dealWithListEdit() {
		// Acts only from normal mode: it hides the search field, shows select-all, relabels finish
		// as cancel, and then flips the adapter into edit mode through changeListEditModeLayout.
		if (adapter.getInEditListMode() == 0) {
			mBtnEditList.setVisibility(View.INVISIBLE);
			mBtnSelectAll.setVisibility(View.VISIBLE);
			mSearchEditor.setVisibility(View.GONE);
			((TextView) mBtnFinish).setText(R.string.button_cancel);
			changeListEditModeLayout();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * start ExportToCSV
	 */
	private void clickBtnExport() {
		// Exports only outside edit mode; an IOException is reported to Firebase Crash and
		// printed.
		if (adapter.getInEditListMode() == 0) {
			try {
				ExportToCSV();
			} catch (IOException e) {
				FirebaseCrash.report(e);// upload error message to Firebase Crash
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The history list has no menu and goes straight to edit mode. The new-word list shows a popup
	 * whose positions are fixed: 0 edit, 1 export, 2 sync, 3 logout or login. The label of the
	 * last item follows the login state at the moment the menu is built.
	 */
	View.OnClickListener MoreOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mListType == LIST_TYPE_HISTORY) {
				dealWithListEdit();
			}else{
				List<String> list = new ArrayList<String>();
				list.add(getResources().getString(R.string.list_edit));
				list.add(getResources().getString(R.string.newword_export));
				list.add(getResources().getString(R.string.mark_sync));
				if (PublicMethodState.isLogined(getBaseContext())) {
					list.add(getResources().getString(R.string.logout_title));
				} else {
					list.add(getResources().getString(R.string.login));
				}
				final MenuPopWindow pw = new MenuPopWindow(DrEyeHistoryList.this, list);
				pw.setOnItemClick(new AdapterView.OnItemClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onItemClick(AdapterView<?> parent, View v, final int p, long id) {
						pw.dismiss();
						switch (p) {
						case 0:// start edit list
							dealWithListEdit();
							break;
						case 1:// export search result of new word list
							clickBtnExport();
							break;

						case 2:// mark sync
							clickBtnMarkSync();
							break;
						case 3:// logout
							// The login state is read again at click time, so the action matches
							// the current state rather than the label.
							if (PublicMethodState.isLogined(getBaseContext())) {
								toLogout();
							} else {
								toLogin();
							}
							break;
						default:
							break;
						}
					}
				});
				pw.showPopupWindow(mBtnEditList);
			}
		}

	};
	
	
	/**
	 * Sync is refused in edit mode, needs a logged-in user, and is not offered again while
	 * mWaitingDialog exists.
	 */
	private void clickBtnMarkSync() {
		if (adapter.getInEditListMode() == 0) {
			if (!PublicMethodState.isLogined(this)) {
				Toast.makeText(this, getString(R.string.sync_should_login), Toast.LENGTH_SHORT).show();
			} else if (mWaitingDialog == null) {
				showSyncAlertDialog();
			}
		}
	}

	/**
	 * Asks for confirmation; only the positive button calls doNoteSync, and cancel does nothing.
	 */
	private void showSyncAlertDialog() {
		new AlertDialog(this).init()
				.setTitle(getString(R.string.sync_confirm))
				.setMsg(getString(R.string.sync_device_data_comment))
				.setPositiveButton(getString(R.string.ok), (view) ->{
					doNoteSync();
				})
				.setNegativeButton(getString(R.string.cancel),(view) ->{
				})
				.show();
	}

	/**
	 * Called after a successful sync. It closes the waiting dialog if it is still up, reloads all
	 * marks in the current order, and notifies both adapters directly.
	 */
	private void refreshPage() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(), getDreyeDictDBOrderType(mListSortMode));
		fillNewWordListItem();
		adapter.notifyDataSetChanged();
		mHisViewPagerAdpter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the waiting dialog, then registers a NoteSync end listener with mCloudManagement. The
	 * callback dismisses the dialog and clears the field before checking the result, which lets
	 * clickBtnMarkSync offer sync again. Only SuccessFromCloud reloads the list; the other handled
	 * results only show a toast.
	 */
	private void doNoteSync(){
		mWaitingDialog = new WaitingDialog(this, R.string.syncing);
		mWaitingDialog.show();
		FragmentPageBase.OnGetCloudDataListener l = new FragmentPageBase.OnGetCloudDataListener(){
			@Override
			public void onGetCloudData(CloudManagement.TaskType type, List<?> cloudData,
					CloudManagement.CloudResultType result) {
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
				if (type == CloudManagement.TaskType.NoteSync){
					switch (result) {
					case NetError:
						Toast.makeText(DrEyeHistoryList.this, R.string.net_error, Toast.LENGTH_SHORT).show();
						break;
					case TimeOut:
						Toast.makeText(DrEyeHistoryList.this, R.string.sync_fail, Toast.LENGTH_SHORT).show();
						break;
					case SuccessFromCloud:
						Toast.makeText(DrEyeHistoryList.this, R.string.sync_success, Toast.LENGTH_SHORT).show();
						refreshPage();
						break;
					case FullFromCloud:
						Toast.makeText(DrEyeHistoryList.this, R.string.sync_full, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			}
		};
		FragmentPageBase.OnGetCloudDataEndListener l2 = new FragmentPageBase.OnGetCloudDataEndListener(
				CloudManagement.TaskType.NoteSync, l);
		mCloudManagement.addSyncEndListener(l2);
	}
	
	/**
	 * start logout
	 */
	private void toLogout() {
		// After confirmation the stored login is cleared and the activity closes; cancel leaves
		// everything as it is.
		new AlertDialog(this).init()
				.setTitle(getString(R.string.logout_title))
				.setMsg(getString(R.string.alert_logout))
				.setPositiveButton(getString(R.string.ok),(view)->{
				    	PublicMethodPreferences.logOut(getBaseContext());
						Toast.makeText(getBaseContext(), R.string.logout_success, Toast.LENGTH_SHORT).show();
						finish();
				})
				.setNegativeButton(getString(R.string.cancel),(view)->{

				})
				.show();
	}

	/**
	 * The pager adapter receives mHistoryListItem by reference and builds each page on request
	 * through getListView, so notified pages reflect the current rows. One off-screen page is kept
	 * on each side, and page changes update mCurrentListPos, which the link handlers use to find
	 * the word.
	 */
	private void initViewPager() {
		mHisViewPager = (ViewPager) findViewById(R.id.history_view_pager);
		mHisViewPagerAdpter = new DrViewPagerAdapter(DrEyeHistoryList.this, mHistoryListItem);
		mHisViewPager.setAdapter(mHisViewPagerAdpter);
		mHisViewPager.setOffscreenPageLimit(1);
		mHisViewPagerAdpter.setListView(new DrViewPagerAdapter.setListView() {
			@Override
			public WebView getListViewPager(int position) {
				return getListView(position);
			}
		});

		mHisViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentListPos = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Builds a fresh WebView for one page. JavaScript is enabled because page links call runjs:
	 * actions, which listWebViewClient intercepts. The HTML comes from the shared mHistoryContent
	 * buffer, which is cleared before getListItemContent fills it, so one page must be finished
	 * before the next is built.
	 */
	public WebView getListView(int position) {
		WebView webView = new WebView(DrEyeHistoryList.this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(listWebViewClient);
		mHistoryContent.setLength(0);
		getListItemContent(position);
		String data = mHistoryContent.toString();
		webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");

		return webView;
	}
	
	/*** start to Login ***/
	private void guideUserToLogin() {
		// Shown when a user who is not logged in tries to save a word; OK opens the login screen.
		new AlertDialog(this).init().setTitle(getString(R.string.list_add)).setMsg(getString(R.string.need_login))
				.setPositiveButton(getString(R.string.ok), (view) -> {
					toLogin();
				}).show();
	}

	/**
	 * Starts DrEyeLogin as a plain activity, without requesting a result.
	 */
	private void toLogin() {
		Intent loginIntent = new Intent();
		loginIntent.setClass(DrEyeHistoryList.this, DrEyeLogin.class);
		startActivity(loginIntent);
	}

	/**
	 * Created in an instance initializer, so it exists before any page is built; every page
	 * WebView shares this client.
	 */
	protected WebViewClient listWebViewClient;
	{
		/*
		 * Handling javascript call by shouldOverrideUrlLoading.
		 */

		listWebViewClient = new WebViewClient() {
			// The request-based overload forwards to the string overload, so both WebView callback
			// forms share one dispatch.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Returns true for the schemes handled here, so the WebView does not navigate; any
			// other URL returns false and loads normally.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// vtapi
				if (url.startsWith("voi:")) {
					if(ApplicationHelper.getApplicationBuyState() != 1 && ApplicationHelper.getHamiPassChecked() != 1){
						showHamipass("Enter_purchase", null);
						return true;
					}
					if(url.indexOf("JTTS") == -1){
						url = url.substring(url.indexOf(":", url.indexOf("///")) + 1, url.indexOf(":", url.indexOf(":", url.indexOf("///")) + 1));
					}else{
						url = url.substring(url.indexOf(":", url.indexOf("JTTS")) + 1, url.length());
					}
					// The extracted part is converted by utf8ToUnicodeString. Nothing is spoken
					// when the result is empty, and the voice index is the stored gender plus 2.
					String utf8str = mEgnContent.utf8ToUnicodeString(url);

					if (utf8str.length() > 0) {
						mVTPelviVan.readText(utf8str,
								((ApplicationHelper) getApplication()).getVoiceGender() + 2 ,
								ApplicationHelper.getVoiceSpeedValue());
					}
				}else if (url.contentEquals("runjs:saveKey()")) {
					// Refills mCurDBMark from the visible page first, because building
					// neighbouring pages calls getCurNewWordInfo for their own rows and leaves
					// mCurDBMark on another word. mModifyFlag makes the back key reload the
					// new-word rows.
					if (PublicMethodState.isLogined(DrEyeHistoryList.this)) {
						getCurNewWordInfo(mCurrentListPos);
						dealWithCurWordFromNewWordDB();
						mModifyFlag = 1;
					} else {
						guideUserToLogin();
					}
				} else if (url.startsWith("mailto:")) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					EngPropertyBean bean = EngPropertyBean.getInstance();
					String sugestTitle = DealSpan.fromHtml(DrEyeHistoryList.this,
							mHistoryDisplayListItem.get(mCurrentListPos), mApp.getShareEgnModel().getSkdString(),
							bean.getTextSize()).toString();
					it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.finderr_title) + sugestTitle);
					it.putExtra(Intent.EXTRA_TEXT, getString(R.string.finderr_hint));
					startActivity(it);
				} else if (url.contentEquals("runjs:searchOther()")) {
					Uri uri = Uri.parse("https://ja.wikipedia.org/wiki/?search=" + getCurSearchWikiKeyWord());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} else {
					return false;
				}
				return true;
			}
		};
	}
	View.OnClickListener historyListOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bt_return || id == R.id.tv_left) {
				if (adapter.getInEditListMode() == 0) {
					finish();
				} else {
					exitEditListMode();
					refreshDisplayListAfterDelete();
					adapter.notifyDataSetChanged();
					if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
						mHisViewPagerAdpter.notifyDataSetChanged();
					}
					mNeedNotifyPagerData = 1;
				}
			} else if (id == R.id.bt_right) {
				if (adapter.getInEditListMode() == 0) {
					TitleBar.setLeftButtonText(DrEyeHistoryList.this, getText(R.string.list_finish));
					TitleBar.setRightButtonText(DrEyeHistoryList.this, getText(R.string.list_selectall));
					if (mListType == LIST_TYPE_NEWWORD) {
						TitleBar.setExportButtonVisibility(DrEyeHistoryList.this, View.INVISIBLE);
					}
					changeListEditModeLayout();
					adapter.notifyDataSetChanged();
				} else {
					adapter.setSelectAll();
					adapter.notifyDataSetChanged();
				}
			} else if (id == R.id.bt_export) {
				if (adapter.getInEditListMode() == 0) {
					try {
						ExportToCSV();
					} catch (IOException e) {
						FirebaseCrash.report(e);// upload error message to Firebase Crash
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Returns true only when Play services are available. A resolvable problem shows the
	 * platform's resolution dialog; any other problem logs and closes this activity. In both of
	 * those cases the caller gets false and does not open the store link.
	 */
	private boolean checkPlayServices() {
	    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
	    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (apiAvailability.isUserResolvableError(resultCode)) {
	        	apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
	        		.show();
	        } else {
	            Log.i(TAG, "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}	
	
	/**
	 * Builds the purchase prompt. An int "result" is read from a private preferences file and
	 * mapped to a message resource; when the key is absent the value is -99, which, like every
	 * unlisted code, takes the default message. Code 0 leaves the content null. The message is
	 * shown in the dialog's WebView, and OK opens PurchaseActivity.
	 */
	public void showHamipass(final String category, String label) {
		ApplicationHelper appHelper = ApplicationHelper.getInstance();
		int errid = appHelper.getSharedPreferences("ChinaTel-HamiPass", Context.MODE_PRIVATE).getInt("result", -99);
		String contentbuy =null;
		switch (errid) {
		case 0:
			break; 
		case 1:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_autherr)).toString();
			break;
		case 2:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_icperr)).toString();
			break;
		case 11:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_msidnerr)).toString();
			break;
		case 12:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_subno)).toString();
			break;
		case 13:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_no4gnerr)).toString();
			break;
		case 14:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_passerr)).toString();
			break;
		case 15:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_appiderr)).toString();
			break;
		case 16:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_norenterr)).toString();
			break;
		// The default label sits before the later cases; Java still matches 50, 51 and 99 to their
		// own cases.
		default:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass1)).toString();
			break;
		case 50:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_ldaperr)).toString();
			break;
		case 51:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_ldapproerr)).toString();
			break;
		case 99:
			contentbuy = new StringBuilder(appHelper.getResources().getText(R.string.hamipass_error)).toString();
			break;
		}

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.contentbuyinfo, null, false);
		WebView wvBuyInfo = (WebView) textEntryView.findViewById(R.id.webViewBuy);
		try{
		wvBuyInfo.loadData(contentbuy, "text/html;charset=UTF-8", null);
		wvBuyInfo.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Store links open in the Play Store app only when checkPlayServices passes; http
				// and https links go to an external viewer. If starting the activity throws, or
				// the scheme is different, the default handling runs.
				if (url.startsWith("market://") && checkPlayServices()) {
					try {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setComponent(new ComponentName("com.android.vending",
								"com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
						marketIntent.setData(Uri.parse(url));
						startActivity(marketIntent);
						return true;
					} catch (Exception e) {
					}
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					try {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse(url));
						startActivity(marketIntent);
						return true;
					} catch (Exception e) {
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		} catch(Exception e){
		}
		// The single OK button does more than close: it starts PurchaseActivity with
		// no_alertdialog set to 1 and request code 0.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DrEyeHistoryList.this);
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent purchaseIntent = new Intent();
				purchaseIntent.setClass(DrEyeHistoryList.this, PurchaseActivity.class);
				purchaseIntent.putExtra("no_alertdialog", 1);
				startActivityForResult(purchaseIntent, 0);
			}
		}).setView(textEntryView);
		android.app.AlertDialog adDialog = builder.create();
		// The ad WebView in the shared layout is hidden for this dialog.
		WebView wvAd = (WebView) textEntryView.findViewById(R.id.webViewAd);
		try{
		wvAd.setVisibility(View.GONE);
		} catch(Exception e){}	
		adDialog.show();
	}
	
	
	/**
	 * Takes the current row's display text as plain text, filters it with filterQuanNumberForList,
	 * and cuts it before the first "[", so "abc[2]" becomes "abc". Requires mCurrentListPos to be
	 * a valid row.
	 */
	private String getCurSearchWikiKeyWord(){
		EngPropertyBean bean = EngPropertyBean.getInstance();
		String sugestTitle = DealSpan.fromHtml(this,
				mHistoryDisplayListItem.get(mCurrentListPos), mApp.getShareEgnModel().getSkdString(),
				bean.getTextSize()).toString();
		String wikiText = ApplicationHelper.filterQuanNumberForList(sugestTitle);
		
		int pos = wikiText.indexOf("[");
		if(pos != -1){
			wikiText = wikiText.substring(0, pos);
		}
		
		return wikiText;
	}

	private void showNotFoundHint(boolean show)
	{
		// Swaps the list for the not-found text, or back again.
		if (show)
		{
			mHistorylistView.setVisibility(View.GONE);
			mNotFoundTV.setVisibility(View.VISIBLE);
		}
		else
		{
			mNotFoundTV.setVisibility(View.GONE);
			mHistorylistView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Display the content of a word in WebView
	 */
	private void displayHistoryWebView(int pos) {
		// Hides the header, list, search field and keyboard, and shows the pager at pos without a
		// scroll animation. A queued adapter refresh is done here, but only once the pager has
		// loaded pages; otherwise the flag stays set. mModifyFlag is reset, so only star changes
		// made on this visit trigger a reload on back.
		RelativeLayout list_layout = (RelativeLayout) findViewById(R.id.history_list_layout);
		findViewById(R.id.include_header).setVisibility(View.GONE);
		list_layout.setVisibility(View.GONE);
		((InputMethodManager) (this.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(
				findViewById(android.R.id.content).getWindowToken(), 0);

		mSearchEditor.setVisibility(View.GONE);
		mHisViewPager.setVisibility(View.VISIBLE);
		if (mNeedNotifyPagerData == 1) {
			if (mHisViewPagerAdpter.getLoadPagerSum() > 0) {
				mHisViewPagerAdpter.notifyDataSetChanged();
				mNeedNotifyPagerData = 0;
			}
		}
		mHisViewPager.setCurrentItem(pos, false);
		mHisViewPager.invalidate();
		mUIFlag = UI_WEBVIEW_VISIBLE;
		mModifyFlag = 0;
	}

	/**
	 * @param listItem
	 *            list item string
	 * @return the engine model name (first character)
	 */
	private String getEgnmodelName(String listItem) {
		// The engine model is keyed by the first character of the entry string; for example, "A42"
		// gives "A". An empty string throws.
		String strEgnmodelName = listItem.substring(0, 1);
		return strEgnmodelName;
	}

	/**
	 * @param listItem
	 *            list item position as text
	 * @return the list item position
	 */
	private int getListItemKeyPos(String listItem) {
		// The text must be a decimal number; anything else throws NumberFormatException.
		int pos = Integer.parseInt(listItem);
		return pos;
	}

	/**
	 * Entry strings are a model character, a row number, and an optional "|..." tail. For
	 * "A42|xyz", the cut at "|" gives "A42", then the number 42 and the model "A", and that
	 * model's list word 42 is returned. Without "|", everything after the first character is the
	 * number.
	 */
	private String getGroupListItemString(String itemDictStr) {
		int pos = itemDictStr.indexOf("|");
		if (pos == -1) {
			pos = itemDictStr.length();
		}
		String listItem = itemDictStr.substring(1, pos);
		String curEgnmode = getEgnmodelName(itemDictStr.substring(0, pos));
		int keyPos = getListItemKeyPos(listItem);
		EngineModel egnModel = mApp.getEgnModelMap().get(curEgnmode);
		String curSelItem = egnModel.getListword(keyPos);
		return curSelItem;
	}
	
	/**
	 * Strips every tag non-greedily and every carriage return, so an index entry can be compared
	 * with a stored title: "<b>ab</b>\r" becomes "ab".
	 */
	private String filterWordForSave(String word)
	{
		String str = null;
		str = word.replaceAll("\\<.*?>", "");
		str = str.replaceAll("\r", "");
		return str;
	}

	//get right key entry
	private String getEnterListItem(int index) {
		// Finds the big-index entry that matches a row exactly. The stored word is split at "@@@"
		// into title and key; without "@@@", the whole word serves as both, and new words also
		// pass through replaceAtString. The key is filtered as for input search, the dictionary id
		// is remapped, and the index is searched. It returns the first hit whose search key equals
		// the key and whose tag-free list word equals the title, or null when none matches.
		String enter_item = null;
		int dict_id;
		String enterWordKey;
		String enterWordClickTitle;
		String entryStr;
		int ordinal;
		if(mListType == LIST_TYPE_NEWWORD){
			dict_id = Integer.valueOf(mTableMarks.get(index).mDictId);
			ordinal = mTableMarks.get(index).mWord.indexOf("@@@");
			if(ordinal == -1){
				ordinal = mTableMarks.get(index).mWord.length();
				enterWordKey = mTableMarks.get(index).mWord;
				
				enterWordKey = mApp.replaceAtString(enterWordKey);
			}else{
				enterWordKey = mTableMarks.get(index).mWord.substring(ordinal + 3);
			}
			
			enterWordClickTitle = mTableMarks.get(index).mWord.substring(0, ordinal);
		}else{
			dict_id = Integer.valueOf(mHistoryWords.get(index).hDictId);
			ordinal = mHistoryWords.get(index).hWord.indexOf("@@@");
			if(ordinal == -1){
				ordinal = mHistoryWords.get(index).hWord.length();
				enterWordKey = mHistoryWords.get(index).hWord;
			}else{
				enterWordKey = mHistoryWords.get(index).hWord.substring(ordinal + 3);
			}
			enterWordClickTitle = mHistoryWords.get(index).hWord.substring(0, ordinal);
		}
		
		filterInput = new FilterForInputStr(this);
		enterWordKey = ApplicationHelper.filterQuanNumberForList(filterInput.filterForInputSearch(enterWordKey));
		// Stored ids 2 and 4 are searched as 0, and 3 as 2, while 0 and 1 stay; so a row with id 4
		// is matched against the first result set below.
		if (dict_id == 2 || dict_id == 4) {
			dict_id = 0;
		} else if (dict_id == 3) {
			dict_id = 2;
		} 
		
		// The search fills the result arrays read below; the remapped id picks the set: 0, 1, or
		// any other value.
		mBigIdx.searchKeywordFromBigindex(enterWordKey, 1, dict_id);
		
		if (dict_id == 0) {
			for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
				entryStr = getGroupListItemString(mBigIdx.getJiaMingArray().get(i));
				entryStr = filterWordForSave(entryStr);
				if(enterWordKey.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0 && enterWordClickTitle.compareTo(entryStr) == 0){
					enter_item = mBigIdx.getJiaMingArray().get(i);
					break;
				}
			}
		}else if(dict_id == 1){
			for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
				entryStr = getGroupListItemString(mBigIdx.getChHanZiArray().get(i));
				entryStr = filterWordForSave(entryStr);
				if (enterWordKey.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) == 0
						&& enterWordClickTitle.compareTo(entryStr) == 0) {
					enter_item = mBigIdx.getChHanZiArray().get(i);
					break;
				}
			}
		}else {
			for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
				entryStr = getGroupListItemString(mBigIdx.getJaHanZiArray().get(i));
				entryStr = filterWordForSave(entryStr);
				if (enterWordKey.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) == 0
						&& enterWordClickTitle.compareTo(entryStr) == 0) {
					enter_item = mBigIdx.getJaHanZiArray().get(i);
					break;
				}
			}
		}
		return enter_item;
	}
	
	//get first entry (old version)
	private String getEnterOldVerListItem(int index) {
		// Looser variant of getEnterListItem. Matching is the same, except that each list word is
		// also passed through filterQuanNumberForList before comparing. When nothing matches, the
		// first hit of the searched set is returned, so it yields null only when the search found
		// no hits.
		String enter_item = null;
		int dict_id;
		String enterWordKey;
		String enterWordClickTitle;
		String entryStr;
		int ordinal;
		if(mListType == LIST_TYPE_NEWWORD){
			dict_id = Integer.valueOf(mTableMarks.get(index).mDictId);
			ordinal = mTableMarks.get(index).mWord.indexOf("@@@");
			if(ordinal == -1){
				ordinal = mTableMarks.get(index).mWord.length();
				enterWordKey = mTableMarks.get(index).mWord;
				
				enterWordKey = mApp.replaceAtString(enterWordKey);
			}else{
				enterWordKey = mTableMarks.get(index).mWord.substring(ordinal + 3);
			}
			
			enterWordClickTitle = mTableMarks.get(index).mWord.substring(0, ordinal);
		}else{
			dict_id = Integer.valueOf(mHistoryWords.get(index).hDictId);
			ordinal = mHistoryWords.get(index).hWord.indexOf("@@@");
			if(ordinal == -1){
				ordinal = mHistoryWords.get(index).hWord.length();
				enterWordKey = mHistoryWords.get(index).hWord;
			}else{
				enterWordKey = mHistoryWords.get(index).hWord.substring(ordinal + 3);
			}
			enterWordClickTitle = mHistoryWords.get(index).hWord.substring(0, ordinal);
		}
		
		filterInput = new FilterForInputStr(this);
		enterWordKey = ApplicationHelper.filterQuanNumberForList(filterInput.filterForInputSearch(enterWordKey));
		if (dict_id == 2 || dict_id == 4) {
			dict_id = 0;
		} else if (dict_id == 3) {
			dict_id = 2;
		}
		
		mBigIdx.searchKeywordFromBigindex(enterWordKey, 1, dict_id);
		
		if (dict_id == 0) {
			for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
				entryStr = ApplicationHelper.filterQuanNumberForList(
						filterWordForSave(getGroupListItemString(mBigIdx.getJiaMingArray().get(i))));
				if(enterWordKey.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0 && enterWordClickTitle.compareTo(entryStr) == 0){
					enter_item = mBigIdx.getJiaMingArray().get(i);
					break;
				}
			}
		}else if(dict_id == 1){
			for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
				entryStr = ApplicationHelper.filterQuanNumberForList(
						filterWordForSave(getGroupListItemString(mBigIdx.getChHanZiArray().get(i))));
				if (enterWordKey.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) == 0
						&& enterWordClickTitle.compareTo(entryStr) == 0) {
					enter_item = mBigIdx.getChHanZiArray().get(i);
					break;
				}
			}
		}else {
			for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
				entryStr = ApplicationHelper.filterQuanNumberForList(
						filterWordForSave(getGroupListItemString(mBigIdx.getJaHanZiArray().get(i))));
				if (enterWordKey.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) == 0
						&& enterWordClickTitle.compareTo(entryStr) == 0) {
					enter_item = mBigIdx.getJaHanZiArray().get(i);
					break;
				}
			}
		}
		
		// Last resort: with hits [X, Y] and no match, X is returned.
		if(enter_item == null){
			if(dict_id == 0){
				if(mBigIdx.getJiaMingFindNum() > 0){
					enter_item = mBigIdx.getJiaMingArray().get(0);
				}
			}else if(dict_id == 1){
				if(mBigIdx.getChHanziFindNum() > 0){
					enter_item = mBigIdx.getChHanZiArray().get(0);
				}
			}else{
				if(mBigIdx.getJaHanziFindNum() > 0){
					enter_item = mBigIdx.getJaHanZiArray().get(0);
				}
			}
		}
		return enter_item;
	}	

	/**
	 * Appends one page's HTML to mHistoryContent. The exact match is tried first, and the looser
	 * one only when that gives null. getCurNewWordInfo runs before isExistTheNewWord, so the saved
	 * state is checked for this row. Callers must clear mHistoryContent first.
	 */
	private void getListItemContent(int index) {
		String enter_item = null;
		enter_item = getEnterListItem(index);
		
		if(enter_item == null){
			enter_item = getEnterOldVerListItem(index);
		}
		
		getCurNewWordInfo(index);
		StringBuffer resultCont = mEgnContent.getEgnModelContent(enter_item, mHistoryDisplayListItem.get(index),
				isExistTheNewWord());
		mHistoryContent.append(resultCont.toString());
	}

	/**
	 * Looks up a language code by local dictionary id; position 0 picks the from code, any other
	 * value the to code. Id "1" gives "03" and "04", while ids 0, 2, 3 and 4 give "04" and "03".
	 * Ids outside 0 to 4 throw, as do non-numeric ids.
	 */
	private String getLangFrOrToByLoacalDictID(String localID, int position) {
		String[] localDictIDs = { "0", "1", "2", "3", "4" };
		String[] langFr = { "04", "03", "04", "04", "04" };
		String[] langTo = { "03", "04", "03", "03", "03" };
		if (position == 0) {
			return langFr[Integer.parseInt(localID)];
		}
		else {
			return langTo[Integer.parseInt(localID)];
		}
	}

	/**
	 * Copies the word and dictionary id of row pos from the active list into mCurDBMark, then
	 * derives the language codes and clears the catalog and sync flag, ready for an existence
	 * check, add or delete.
	 */
	private void getCurNewWordInfo(int pos) {
		if (mListType == LIST_TYPE_HISTORY) {
			mCurDBMark.mDictId = mHistoryWords.get(pos).hDictId;
			mCurDBMark.mWord = mHistoryWords.get(pos).hWord;
		} else {
			mCurDBMark.mDictId = mTableMarks.get(pos).mDictId;
			mCurDBMark.mWord = mTableMarks.get(pos).mWord;
		}
		// Stamped with the current time, so a save records when it was made rather than when the
		// word was looked up.
		mCurDBMark.mTimeMillis = System.currentTimeMillis();
		mCurDBMark.mLangFr = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 0);
		mCurDBMark.mLangTo = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 1);
		mCurDBMark.mCataLog = "";
		mCurDBMark.mSyncFlag = 0;
	}

	/**
	 * Checks whether mCurDBMark is already saved; the answer is meaningful only right after
	 * getCurNewWordInfo for the row in question.
	 */
	private boolean isExistTheNewWord() {
		return DreyeDictDBApi.dictdb_mark_isExist(mApp.getApplicationContext(), mCurDBMark);
	}

	/**
	 * Toggles the saved state of mCurDBMark and mirrors it in the page currently centred in the
	 * pager by calling its showstar script. Removing a word also writes a delete-table record with
	 * the current time; adding one also adds it to the review question set. A failed database call
	 * leaves the page unchanged.
	 */
	private void dealWithCurWordFromNewWordDB() {
		WebView webView;
		webView = (WebView) mHisViewPagerAdpter.getPrimaryItem();
		
		if (isExistTheNewWord()) {
			boolean isAddToDelete = DreyeDictDBApi.dictdb_mark_deleteMarkByWord(DrEyeHistoryList.this, new WordWithDictId(
					mCurDBMark.mWord, mCurDBMark.mDictId));
			if (isAddToDelete) {
				webView.loadUrl("javascript:showstar(false)");
				Toast.makeText(this, R.string.del_newword_OK, Toast.LENGTH_SHORT).show();
				/******add delete item******/
				if (isAddToDelete) {
					ArrayList<TableDelete> arryList = new ArrayList<TableDelete>();
					TableDelete deleteItem = new TableDelete();
					deleteItem.dWord = mCurDBMark.mWord;
					deleteItem.dDictId = mCurDBMark.mDictId;
					deleteItem.dLangFr = mCurDBMark.mLangFr;
					deleteItem.dLangTo = mCurDBMark.mLangTo;
					deleteItem.dTimeMillis = System.currentTimeMillis();
					deleteItem.dCataLog = "";
					arryList.add(deleteItem);
					DreyeDictDBApi.dictdb_delete_addDelete(DrEyeHistoryList.this,
							arryList.toArray(new TableDelete[arryList.size()]));
				}
				/*** end of adding delete item ***/
			}
		} else {
			if (DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(), mCurDBMark)) {
				webView.loadUrl("javascript:showstar(true)");
				Toast.makeText(this, R.string.add_newword_OK, Toast.LENGTH_SHORT).show();
				new ReviewQuestion(DrEyeHistoryList.this).addToQuestionSet(mCurDBMark);
			}
		}
	}

	// start data of HistoryList List
	private void initHistoryListView() {
		// Loads history rows in the saved order, builds the adapter on the shared display lists,
		// and wires swipe delete, row tap, both sort buttons and the add button.
		mListDeleteFlag = 0;
		// History is capped at 1000 rows here and in every full reload; searches by key pass no
		// cap.
		mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(DrEyeHistoryList.this, getDreyeDictDBOrderType(mListSortMode), 1000);
		fillHistoryListItem();
		adapter = new HistoryListViewAdapter(DrEyeHistoryList.this, mHistoryDisplayListItem, mHistoryListItem, mDictIDList,
				mDataList);
		mHistorylistView.setLayoutManager(mLayoutManager = new GridLayoutManager(this, 1));
		adapter.setOnDelListener(new HistoryListViewAdapter.onSwipeListener() {
			@Override
			public void onDel(int pos) {	// delete the pos item
				// Positions outside the current rows are ignored.
				if (pos < 0 || pos >= mHistoryDisplayListItem.size()) {
					return;
				}
				deleteSelectedListItem(pos);
			}
			@Override
			public void onItemClick(int pos) {
				if (pos < 0 || pos >= mHistoryDisplayListItem.size()) {
					return;
				}
				displayHistoryWebView(pos);
				mCurrentListPos = pos;
			}
		});
		mHistorylistView.setAdapter(adapter);
		adapter.setInEditListMode(0);
		adapter.setCssEgnModel(((ApplicationHelper) getApplication()).getShareEgnModel());
		// Toggles the name order: ascending becomes descending, and any other mode becomes
		// ascending. Rows are re-queried in the new order, either all rows or, in search mode,
		// those matching the editor text. The selection is cleared and the mode is saved in the
		// application.
		mSortByName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.initSelected();
				if (mListSortMode == SORT_LIST_BYNAME_ASC) {
					mListSortMode = SORT_LIST_BYNAME_DESC;
					if (mListMode == LIST_MODE_NORMALLIST) {
						mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(DrEyeHistoryList.this,
								getDreyeDictDBOrderType(mListSortMode), 1000);
					} else {
						String str = mSearchEditor.getText().toString();
						mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(DrEyeHistoryList.this, str,
								getDreyeDictDBOrderType(mListSortMode));
					}
				} else {
					mListSortMode = SORT_LIST_BYNAME_ASC;
					if (mListMode == LIST_MODE_NORMALLIST) {
						mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(DrEyeHistoryList.this,
								getDreyeDictDBOrderType(mListSortMode), 1000);
					} else {
						String str = mSearchEditor.getText().toString();
						mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(DrEyeHistoryList.this, str,
								getDreyeDictDBOrderType(mListSortMode));
					}
				}

				fillHistoryListItem();
				adapter.notifyDataSetChanged();
				if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
					mHisViewPagerAdpter.notifyDataSetChanged();
				}
				mNeedNotifyPagerData = 1;
				changeListSortButtonState();
				// set sort flag
				mApp.setListSortMode(mListSortMode);
			}
		});
		mSortByTime = (Button) findViewById(R.id.list_bytime);
		// Same toggle for time: ascending becomes descending, and descending or either name order
		// becomes ascending.
		mSortByTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.initSelected();
				if (mListSortMode == SORT_LIST_BYTIME_ASC) {
					mListSortMode = SORT_LIST_BYTIME_DESC;
					if (mListMode == LIST_MODE_NORMALLIST) {
						mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(DrEyeHistoryList.this,
								getDreyeDictDBOrderType(mListSortMode), 1000);
					} else {
						String str = mSearchEditor.getText().toString();
						mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(DrEyeHistoryList.this, str,
								getDreyeDictDBOrderType(mListSortMode));
					}
				} else {
					mListSortMode = SORT_LIST_BYTIME_ASC;
					if (mListMode == LIST_MODE_NORMALLIST) {
						mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(DrEyeHistoryList.this,
								getDreyeDictDBOrderType(mListSortMode), 1000);
					} else {
						String str = mSearchEditor.getText().toString();
						mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(DrEyeHistoryList.this, str,
								getDreyeDictDBOrderType(mListSortMode));
					}
				}

				fillHistoryListItem();
				adapter.notifyDataSetChanged();
				if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
					mHisViewPagerAdpter.notifyDataSetChanged();
				}
				mNeedNotifyPagerData = 1;
				changeListSortButtonState();
				// set sort flag
				mApp.setListSortMode(mListSortMode);
			}
		});
		/**
		 * add to the list of wanted words
		 */
		mAddButton = (Button) findViewById(R.id.list_add);
		// Requires a login and saves the selected history rows as new words.
		mAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PublicMethodState.isLogined(DrEyeHistoryList.this)) {
					addSelectItemToNewWordDb();
					adapter.notifyDataSetChanged();
				} else {
					guideUserToLogin();
				}
			}
		});
	}
	
	/**
	 * Maps a SORT_LIST_* value to the database order; any value other than 0, 1 or 2 gives
	 * WordDesc.
	 */
	private DreyeDictDBApi.OrderType getDreyeDictDBOrderType(int mode){
		return (mode == SORT_LIST_BYTIME_DESC) ? DreyeDictDBApi.OrderType.TimeMillisDesc :
			((mode == SORT_LIST_BYTIME_ASC) ? DreyeDictDBApi.OrderType.TimeMillisAsc :
				((mode == SORT_LIST_BYNAME_ASC) ? DreyeDictDBApi.OrderType.WordAsc :
					DreyeDictDBApi.OrderType.WordDesc));
	}
	
	
	/**
	 * Writes one delete-table record for new-word row index, copying the word, id and language
	 * codes and stamping the current time. It reads mTableMarks at index, so it must run before
	 * the rows are reloaded.
	 */
	private void addDeleteItemToDictdb(int index){
		ArrayList<TableDelete> arryList = new ArrayList<TableDelete>();
		TableDelete deleteItem = new TableDelete();
		deleteItem.dWord = mTableMarks.get(index).mWord;
		deleteItem.dDictId = mTableMarks.get(index).mDictId;
		deleteItem.dLangFr = mTableMarks.get(index).mLangFr;
		deleteItem.dLangTo = mTableMarks.get(index).mLangTo;
		deleteItem.dTimeMillis = System.currentTimeMillis();
		deleteItem.dCataLog = "";
		arryList.add(deleteItem);
		DreyeDictDBApi.dictdb_delete_addDelete(DrEyeHistoryList.this, arryList.toArray(new TableDelete[arryList.size()]));
	}
	
	/**
	 * Same as the history setup, but for saved marks: the add button is hidden, all marks are
	 * loaded without a row cap, and a swipe delete also calls notifyItemRemoved for the row.
	 */
	private void initNewWordListView() {
		mListDeleteFlag = 0;
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.setting_newword));

		mAddButton = (Button) findViewById(R.id.list_add);
		mAddButton.setVisibility(View.GONE);
	
		mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(), getDreyeDictDBOrderType(mListSortMode));
		fillNewWordListItem();
		adapter = new HistoryListViewAdapter(DrEyeHistoryList.this, mHistoryDisplayListItem, mHistoryListItem, mDictIDList,
				mDataList);
		mHistorylistView.setAdapter(adapter);
		mHistorylistView.setLayoutManager(mLayoutManager = new GridLayoutManager(this, 1));
		adapter.setOnDelListener(new HistoryListViewAdapter.onSwipeListener() {
			@Override
			public void onDel(int pos) {	// delete the pos item
				if (pos < 0 || pos >= mHistoryDisplayListItem.size()) {
					return;
				}
				deleteSelectedListItem(pos);
				adapter.notifyItemRemoved(pos);
			}
			@Override
			public void onItemClick(int pos) {
				if (pos < 0 || pos >= mHistoryDisplayListItem.size()) {
					return;
				}
				displayHistoryWebView(pos);
				mCurrentListPos = pos;
			}
		});
		adapter.setInEditListMode(0);
		adapter.setCssEgnModel(((ApplicationHelper) getApplication()).getShareEgnModel());
		mSortByName = (Button) findViewById(R.id.list_byname);
		mSortByName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.initSelected();
				// Both toggles mirror the history list: ascending becomes descending, anything
				// else becomes ascending, and in search mode only marks matching the editor text
				// are reloaded.
				if (mListSortMode == SORT_LIST_BYNAME_ASC) {
					mListSortMode = SORT_LIST_BYNAME_DESC;
					if (mListMode == LIST_MODE_NORMALLIST) {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode));
					} else {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode), mSearchEditor.getText().toString());
					}
				} else {
					mListSortMode = SORT_LIST_BYNAME_ASC;
					if (mListMode == LIST_MODE_NORMALLIST) {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode));
					} else {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode), mSearchEditor.getText().toString());
					}
				}

				fillNewWordListItem();
				adapter.notifyDataSetChanged();
				if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
					mHisViewPagerAdpter.notifyDataSetChanged();
				}
				mNeedNotifyPagerData = 1;
				changeListSortButtonState();
				// set sort option
				mApp.setListSortMode(mListSortMode);
			}
		});
		mSortByTime = (Button) findViewById(R.id.list_bytime);
		mSortByTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adapter.initSelected();
				if (mListSortMode == SORT_LIST_BYTIME_ASC) {
					mListSortMode = SORT_LIST_BYTIME_DESC;
					if (mListMode == LIST_MODE_NORMALLIST) {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode));
					} else {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode), mSearchEditor.getText().toString());
					}
				} else {
					mListSortMode = SORT_LIST_BYTIME_ASC;
					if (mListMode == LIST_MODE_NORMALLIST) {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode));
					} else {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode), mSearchEditor.getText().toString());
					}
				}
				fillNewWordListItem();
				adapter.notifyDataSetChanged();
				if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
					mHisViewPagerAdpter.notifyDataSetChanged();
				}
				mNeedNotifyPagerData = 1;
				changeListSortButtonState();
				// set sort option
				mApp.setListSortMode(mListSortMode);
			}
		});
	}

	/**
	 * The four lists grow together, so checking one size covers all of them. They are cleared in
	 * place rather than replaced, because both adapters keep references to these same objects.
	 */
	private void clearListItem() {
		if (mHistoryListItem.size() > 0) {
			mHistoryListItem.clear();
			mHistoryDisplayListItem.clear();
			mDictIDList.clear();
			mDataList.clear();
		}
	}
	
	private void fillHistoryListItem() {
		clearListItem();

		for (int i = 0; i < mHistoryWords.size(); i++) {
			int ordinal = mHistoryWords.get(i).hWord.indexOf("@@@");
			mHistoryListItem.add(mHistoryWords.get(i).hWord);
			if(ordinal == -1){
				ordinal=mHistoryWords.get(i).hWord.length();
			}
			mHistoryDisplayListItem.add(mHistoryWords.get(i).hWord.substring(0, ordinal));
			mDictIDList.add(mHistoryWords.get(i).hDictId);
			mDataList.add(PublicMethodString.timesStringFromLongInMinute(mHistoryWords.get(i).hTimeMillis));
		}
	}
	
	/**
	 * Same rebuild from mTableMarks, so each row index in the adapters equals its index in
	 * mTableMarks.
	 */
	private void fillNewWordListItem() {
		clearListItem();

		for (int i = 0; i < mTableMarks.size(); i++) {
			int ordinal = mTableMarks.get(i).mWord.indexOf("@@@");
			mHistoryListItem.add(mTableMarks.get(i).mWord);
			if(ordinal == -1){
				ordinal=mTableMarks.get(i).mWord.length();
			}
			mHistoryDisplayListItem.add(mTableMarks.get(i).mWord.substring(0, ordinal));
			mDictIDList.add(mTableMarks.get(i).mDictId);
			mDataList.add(PublicMethodString.timesStringFromLongInMinute(mTableMarks.get(i).mTimeMillis));
		}
	}

	/**
	 * For new words, each selected row is removed separately, and every successful removal goes
	 * into one batch write to the delete table; the result is then true even if nothing was
	 * removed. For history, the adapter's selected items go to a single database call whose result
	 * is returned. Row positions index mTableMarks, so this must run before the rows are reloaded.
	 */
	protected boolean deleteSeletedListItems() {// list deleting
		if (mListType == LIST_TYPE_NEWWORD) {
 			ArrayList<TableDelete> hasDeleteArrayItem = new ArrayList<TableDelete>();

			for (int i = 0; i < adapter.getCount(); ++i) {// for each new word,
															// decide whether to
															// delete or not
				boolean isDelete = removeCurWordFormNewWordDb(i);
				if (isDelete) {
					TableDelete deleteItem = new TableDelete();
					deleteItem.dWord = mTableMarks.get(i).mWord;
					deleteItem.dDictId = mTableMarks.get(i).mDictId;
					deleteItem.dLangFr = mTableMarks.get(i).mLangFr;
					deleteItem.dLangTo = mTableMarks.get(i).mLangTo;
					deleteItem.dTimeMillis = System.currentTimeMillis();
					deleteItem.dCataLog = "";
					hasDeleteArrayItem.add(deleteItem);
				}
			}
			if (hasDeleteArrayItem.size() > 0) {
				DreyeDictDBApi.dictdb_delete_addDelete(DrEyeHistoryList.this,
						hasDeleteArrayItem.toArray(new TableDelete[hasDeleteArrayItem.size()]));
			}
			return true;
		} else {
			return DreyeDictDBApi.dictdb_history_deleteHistoryByWord(DrEyeHistoryList.this, adapter.getSelectedItemDatas());
		}
	}

	/**
	 * Gives the button for the active sort key the focus background, a highlight colour and an up
	 * or down arrow, and resets the other button. The last branch covers time descending and any
	 * unexpected value.
	 */
	private void changeListSortButtonState() {
		if (mListSortMode == SORT_LIST_BYNAME_ASC) {
			mSortByTime.setText(R.string.list_bytime);
			mSortByTime.setTextColor(0xff7d7d7d);
			mSortByTime.setBackgroundResource(R.drawable.bg_button_sort_normal);
			mSortByName.setText(getResources().getString(R.string.list_byname) + ascString);
			mSortByName.setTextColor(0xff009cf0);
			mSortByName.setBackgroundResource(R.drawable.bg_button_sort_focus);
		} else if (mListSortMode == SORT_LIST_BYNAME_DESC) {
			mSortByTime.setText(R.string.list_bytime);
			mSortByTime.setTextColor(0xff7d7d7d);
			mSortByTime.setBackgroundResource(R.drawable.bg_button_sort_normal);
			mSortByName.setText(getResources().getString(R.string.list_byname) + descString);
			mSortByName.setTextColor(0xff009cf0);
			mSortByName.setBackgroundResource(R.drawable.bg_button_sort_focus);
		} else if (mListSortMode == SORT_LIST_BYTIME_ASC) {
			mSortByName.setText(R.string.list_byname);
			mSortByName.setTextColor(0xff7d7d7d);
			mSortByName.setBackgroundResource(R.drawable.bg_button_sort_normal);
			mSortByTime.setText(getResources().getString(R.string.list_bytime) + ascString);
			mSortByTime.setTextColor(0xff009cf0);
			mSortByTime.setBackgroundResource(R.drawable.bg_button_sort_focus);
		} else {
			mSortByName.setText(R.string.list_byname);
			mSortByName.setTextColor(0xff7d7d7d);
			mSortByName.setBackgroundResource(R.drawable.bg_button_sort_normal);
			mSortByTime.setText(getResources().getString(R.string.list_bytime) + descString);
			mSortByTime.setTextColor(0xff009cf0);
			mSortByTime.setBackgroundResource(R.drawable.bg_button_sort_focus);
		}
	}

	/**
	 * Flips the adapter between normal and edit mode, clearing the selection either way, and shows
	 * the bottom delete bar only in edit mode.
	 */
	public void changeListEditModeLayout() {
		mButtonLayout = (LinearLayout) findViewById(R.id.bottom);
		if (adapter.getInEditListMode() == 0) {
			adapter.initSelected();
			adapter.setInEditListMode(1);
			mButtonLayout.setVisibility(View.VISIBLE);
		} else {
			adapter.initSelected();
			adapter.setInEditListMode(0);
			mButtonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Walks every adapter row; addCurWordToNewWordDb decides for each row whether to save it.
	 */
	private void addSelectItemToNewWordDb() {
		for (int i = 0; i < adapter.getCount(); ++i) {
			addCurWordToNewWordDb(i);
		}
	}
	
	/**
	 * Saves history row pos as a new word when it is selected, or whenever the pager is showing.
	 * It reads mHistoryWords, so it serves only the history list, where the add button is visible.
	 * Each successful add shows a toast and adds a review-set entry.
	 */
	private void addCurWordToNewWordDb(int pos) {
		TableMark modifyWord = new TableMark();
		if(adapter.isSelectItem(pos) || mUIFlag == UI_WEBVIEW_VISIBLE){
			modifyWord.mDictId = mHistoryWords.get(pos).hDictId;
			modifyWord.mWord = mHistoryWords.get(pos).hWord;
			modifyWord.mLangFr = getLangFrOrToByLoacalDictID(modifyWord.mDictId, 0);
			modifyWord.mLangTo = getLangFrOrToByLoacalDictID(modifyWord.mDictId, 1);
			modifyWord.mTimeMillis = System.currentTimeMillis();
			modifyWord.mCataLog = "";
			modifyWord.mSyncFlag = 0;

			if (DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(), modifyWord)) {
				Toast.makeText(DrEyeHistoryList.this, R.string.add_newword_OK, Toast.LENGTH_SHORT).show();
				new ReviewQuestion(DrEyeHistoryList.this).addToQuestionSet(modifyWord);
			}
		}
	}

	/**
	 * Deletes new-word row curListPos only if it is selected; an unselected row returns false, as
	 * does a failed delete.
	 */
	private boolean removeCurWordFormNewWordDb(int curListPos) {
		if (adapter.isSelectItem(curListPos)) {
			return DreyeDictDBApi.dictdb_mark_deleteMarkByWord(DrEyeHistoryList.this, new WordWithDictId(
					mTableMarks.get(curListPos).mWord, mTableMarks.get(curListPos).mDictId));
		} else {
			return false;
		}
	}

	/**
	 * Back while a page is shown returns to the list instead of closing. The header, list and
	 * search field reappear, and the keyboard is offered for the search field. If a star was
	 * toggled on a new-word page, the marks are reloaded in the current mode. Other keys, and back
	 * from the list, use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		RelativeLayout list_layout = null;
		if (keyCode == KeyEvent.KEYCODE_BACK && mUIFlag == UI_WEBVIEW_VISIBLE) {
			list_layout = (RelativeLayout) findViewById(R.id.history_list_layout);
			findViewById(R.id.include_header).setVisibility(View.VISIBLE);
			list_layout.setVisibility(View.VISIBLE);
			mSearchEditor.setVisibility(View.VISIBLE);
			mHisViewPager.setVisibility(View.GONE);

			((InputMethodManager) (this.getSystemService(Context.INPUT_METHOD_SERVICE))).showSoftInput(mSearchEditor, 0);
			mUIFlag = UI_LISTVIEW_VISIBLE;
			if(mModifyFlag == 1){
				if(mListType == LIST_TYPE_NEWWORD){
					if (mListMode == LIST_MODE_NORMALLIST) {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode));
					} else {
						mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(),
								getDreyeDictDBOrderType(mListSortMode), mSearchEditor.getText().toString());
					}
			
					fillNewWordListItem();
					adapter.notifyDataSetChanged();
					mHisViewPagerAdpter.notifyDataSetChanged();
				}
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Re-queries the active list in its current sort and search mode and rebuilds the display
	 * lists; it does nothing until a deletion has set mListDeleteFlag.
	 */
	private void refreshDisplayListAfterDelete(){
		if(mListDeleteFlag == 1){
			if(mListType == LIST_TYPE_NEWWORD){
				if (mListMode == LIST_MODE_NORMALLIST) {
					mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(),
							getDreyeDictDBOrderType(mListSortMode));
				} else {
					mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(),
							getDreyeDictDBOrderType(mListSortMode), mSearchEditor.getText().toString());
				}
				fillNewWordListItem();
			}else{
				if (mListMode == LIST_MODE_NORMALLIST) {
					mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(DrEyeHistoryList.this,
							getDreyeDictDBOrderType(mListSortMode), 1000);
				} else {
					mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(DrEyeHistoryList.this,
							mSearchEditor.getText().toString(), getDreyeDictDBOrderType(mListSortMode));
				}
				fillHistoryListItem();
			}
		}
	}
	
	 public static String stripHtml(String html) { // strip tags from the part before "@@@"
		int ordinal = html.indexOf("@@@");
		String mWord2 = "";
		if (ordinal == -1) {
			ordinal = html.length();
			mWord2 = html;
		} else {
			mWord2 = html.substring(0, ordinal);
		}
		String results = mWord2.replaceAll("\\<.*?>", "");
			results = results.replaceAll("\r", "");
		return results;
	}

	/**
	 * Writes all currently loaded new-word rows to vocabulary-<versionName>.csv, in a folder named
	 * after the package under the public Documents directory. When the version name cannot be
	 * read, "1.0.0" is used. An existing file is deleted first; if that fails, the user is told to
	 * delete it and nothing is written. Write errors are caught here, reported, and shown in a
	 * toast.
	 */
	public void ExportToCSV() throws IOException {
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getPackageName();
		File folder = new File(path);
		int n = mTableMarks.size();
		String j = "KeyWord";
		String k = "Save Time";
		String[] header = { j, k };
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String version;
		try {
			version = ApplicationHelper.getInstance().getPackageManager()
					.getPackageInfo(ApplicationHelper.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "1.0.0";
		}
		String fName = "vocabulary-"+ version + ".csv";
		File saveFile = new File(path, fName);
		try {
			// True when no file exists or the old one was deleted; only then is a new file
			// written.
			if(!saveFile.exists() || saveFile.delete()) {
				if(!saveFile.exists()) {
					saveFile.createNewFile();
				}
				FileWriter fwFile = new FileWriter(saveFile);
				BufferedWriter bwFile = new BufferedWriter(fwFile);
				// The byte order mark is written as the first character, encoded in the writer's
				// default charset, which on Android is UTF-8.
				bwFile.write(0xFEFF);	// add byte order mark
				// The header line becomes "KeyWord,Save Time," with a trailing comma.
				for (int i = 0; i < 2; i++) {
					bwFile.write(header[i] + ",");
				}
				bwFile.newLine();
				for (int i = 0; i < n; i++) {
					// Tags and the "@@@" tail are stripped, and ASCII commas are replaced by
					// full-width ones so a word cannot split a column; for example, "a,b" becomes
					// "a，b".
					String wd = stripHtml(mTableMarks.get(i).mWord).replace(",", "，");
					bwFile.write(wd + ",");
					String sT = PublicMethodString.timesStringFromLongInMinute(mTableMarks.get(i).mTimeMillis);
					// Every row except the last ends with an extra comma after the time.
					if (i == n - 1) {
						bwFile.write(sT);
					} else {
						bwFile.write(sT + ",");
					}
					bwFile.newLine();
				}
				bwFile.flush();
				bwFile.close();
				new AlertDialog(this).init().setMsg(getResources().getString(R.string.export_msg) + saveFile)
				.setPositiveButton(getString(R.string.ok), (view) -> {
				})
				.show();
			} else{
				new AlertDialog(this).init()
					.setMsg("匯出檔案刪除失敗，請手動刪除如下檔案後重試：" + saveFile.toString())
					.setPositiveButton(getString(R.string.ok),(view)->{
					})
					.show();
			}
		} catch (IOException e) {
			FirebaseCrash.report(e);// upload error message to Firebase Crash
			e.printStackTrace();
			Toast.makeText(this, "寫入文件失敗：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	 /**
	   * App Indexing action for this page.
	   */
	  public Action getIndexApiAction() {
	    // Describes this screen as a completed view action for App Indexing; onStart and onStop
	    // pass it to start and end.
	    Thing object = new Thing.Builder()
	        .setName("DrEyeHistoryList Page")
	        .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
	        .build();
	    return new Action.Builder(Action.TYPE_VIEW)
	        .setObject(object)
	        .setActionStatus(Action.STATUS_TYPE_COMPLETED)
	        .build();
	  }

	  @Override
	  public void onStart() {
	    super.onStart();

	    // The client connects before the indexing start call, and onStop ends indexing before
	    // disconnecting.
	    client.connect();
	    AppIndex.AppIndexApi.start(client, getIndexApiAction());
	  }

	  @Override
	  public void onStop() {
	    super.onStop();

	    AppIndex.AppIndexApi.end(client, getIndexApiAction());
	    client.disconnect();
	  }

	@Override
	public void onDestroy() {
		// Only the new-word list created a CloudManagement, so only it cancels a running sync.
		if (mListType == LIST_TYPE_NEWWORD) {
			mCloudManagement.cancelSync();
		}
		super.onDestroy();
	}
}
