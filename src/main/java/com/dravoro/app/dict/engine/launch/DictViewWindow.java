/*
 * Runs an activity that shows dictionary entries. It builds its list of engine models in one of
 * two ways: from a saved or launching bundle (standard entry), or by running a keyword search
 * across dictionary files. onCreate reads each position value first from the saved state and then
 * from the intent extras, selects the main model by id, and only then calls constructWindow.
 * onSaveInstanceState writes back the same keys, so a recreated activity re-enters the standard
 * path. getItemCount takes its count from a provider URL, the application's menu list, the search
 * model or the main model, checked in that order, and two small pools hold destroyed dictionary
 * views until onDestroy discards them.
 */
package com.dravoro.app.dict.engine.launch;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.arabic.UI.EmptyEditorFactory;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.views.EngDictView;

import java.util.ArrayList;
import java.util.List;

public class DictViewWindow extends EngWindow {

    /**
     * Entry position within the paged list; -1 means none. getItemCount appends it to the provider
     * URL when querying, and it is saved as "beginPos".
     */
    protected int        mCurPosition         = -1;
    /**
     * Menu list focus id; any value other than -1 makes getItemCount count the application's menu
     * item list.
     */
    protected int        mMenuListFocus       = -1;
    /**
     * Provider URL used for page turning; a non-empty value makes getItemCount take its count from
     * the URL's seventh "|"-separated field.
     */
    protected String     mForPageTurnUrl      = null;
    /**
     * When not -1, overrides the launching "mainModelIndex" as the model whose positions
     * onSaveInstanceState records.
     */
    protected int        mFocusModelIdx       = -1;
    /**
     * The launching intent's extras, kept so onSaveInstanceState can reread "mainModelIndex" and
     * "fileNames" in their original form.
     */
    protected Bundle     mExtra               = null;

    public static final String CROSSSEARCH_ACTION = "com.dravoro.app.dict.CROSSSEARCH";

    protected SearchModel mSearchModel = null;
    /**
     * Set in onCreate when a "beginPos" extra is present but no usable search model exists.
     */
    protected boolean mIsAlwaysFinishActivitiesHaveBeSetAndCallByListActivity = false;

    //webview regist list, destroyed web views kept for reuse
    private List<EngDictView> mWebViewList = new ArrayList<EngDictView>();
    /**
     * Separate pool with the same size rules as mWebViewList, for the second kind of dictionary
     * view.
     */
    private List<EngDictView> mSecondWebViewList = new ArrayList<EngDictView>();

    public boolean isAlwaysFinishActivitiesHaveBeSetAndCallByListActivity() {
        return mIsAlwaysFinishActivitiesHaveBeSetAndCallByListActivity;
    }

    /**
     * Hands out the oldest pooled view only when more than four are stored. saveDestroyedWebView
     * caps the pool at five, so a view is returned only from a full pool. After onDestroy the list
     * is null and this always returns null.
     */
    public EngDictView getSavedWebView() {
        if (mWebViewList == null) {
            return null;
        }
        if (mWebViewList.size() > 4) {
            return mWebViewList.remove(0);
        } else {
            return null;
        }
    }

    /**
     * Accepts a view only while fewer than five are pooled; returns false when the pool is full or
     * already discarded by onDestroy, leaving the caller to dispose of the view.
     */
    public boolean saveDestroyedWebView(EngDictView webView) {
        boolean result = false;
        if ((mWebViewList != null) && (mWebViewList.size() < 5)) {
            mWebViewList.add(webView);
            result = true;
        }
        return result;
    }

    /**
     * Same rule as getSavedWebView: returns the oldest entry only from a full pool of five, else
     * null.
     */
    public EngDictView getSavedSecondWebView() {
        if (mSecondWebViewList == null) {
            return null;
        }
        if (mSecondWebViewList.size() > 4) {
            return mSecondWebViewList.remove(0);
        } else {
            return null;
        }
    }

    /**
     * Pools the view only while fewer than five are stored; false means it was not kept.
     */
    public boolean saveDestroyedSecondWebView(EngDictView webView) {
        boolean result = false;
        if ((mSecondWebViewList != null) && (mSecondWebViewList.size() < 5)) {
            mSecondWebViewList.add(webView);
            result = true;
        }
        return result;
    }


    /**
     * Drops the stored search model permanently once its model list is null or empty, so every
     * later call returns null. onCreate and getItemCount treat a null result as "no search in
     * progress".
     */
    public SearchModel getSearchModel() {
        if (mSearchModel != null) {
            if (mSearchModel.getModelList() == null) {
                mSearchModel = null;
            } else if (mSearchModel.getModelList().isEmpty()) {
                mSearchModel = null;
            }
            if (mSearchModel == null) {
                System.out.print("\nALWAYS_FINISH_ACTIVITIES has be set\n");
            }
        }
        return mSearchModel;
    }

    public void setFocusModelIdx(int idx) {
        mFocusModelIdx = idx;
    }

    public int getFocusModelIdx() {
        return mFocusModelIdx;
    }

    /**
     * Same as getItemCount but capped at MAX_SUPPORT_COUNT.
     */
    public int getItemCountEx() {
        int count = getItemCount();
        if (count > MAX_SUPPORT_COUNT) {
            count = MAX_SUPPORT_COUNT;
        }
        return count;
    }

    /**
     * Chooses the count source by priority: a non-empty provider URL with a set position, then
     * menu focus, then a search model with a non-negative position, and otherwise the main engine
     * model's list count.
     */
    public int getItemCount() {
        int count = 0;
        String url = getForPageTurnUrl();
        if (url != null && url.length() > 0) {
            int pos = getCurPosition();
            if (pos != -1) {
                Cursor tempc = null;

                try {
                    // The query result is only closed, never read. The call serves to detect an
                    // unreachable provider, in which case the activity finishes and reports zero
                    // items.
                    tempc = getContentResolver().query(Uri.parse(url + pos),
                                                       null, null, null, null);
                } catch (Exception e) {
                    this.finish();
                    return 0;
                }

                // The count comes from the decoded URL itself, not the cursor. For example,
                // "a|b|c|d|e|f|12" splits into seven fields and sa[6] "12" gives a count of 12.
                // URLs with fewer than seven fields leave the count at zero.
                String sa[] = Uri.decode(url).split("\\|");
                if (sa != null) {
                    if (sa.length > 6) {
                        String countString = sa[6];

                        count = DealString.strToNum(countString, 0, countString.length());
                    }
                }
                if (tempc != null) {
                    tempc.close();
                }
            }
        } else {
            if (this.mMenuListFocus != -1) {
                // Menu mode counts the ids held by the application object, which must be an
                // ApplicationHelper; a null array yields zero.
                int[] id_array = ((ApplicationHelper) getApplication()).getMenuItemList();
                if (id_array != null) {
                    count = id_array.length;
                }
            } else {

                if (getSearchModel() != null && getCurPosition() >= 0) {
                    count = getSearchModel().getCount();
                } else {
                    // Fallback to the main model found by mMainDataModelID, which onCreate sets on
                    // every path that does not finish.
                    EngineModel model = (EngineModel) DealList.findElementById(mDataModelList,
                                                                               mMainDataModelID);

                    count = model.getListCount();
                }
            }
        }
        return count;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Property setup and action bar configuration happen before super.onCreate; the bar is
        // given custom and up display options and then hidden.
        EngPropertyBean.prepare(this);
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                                        | ActionBar.DISPLAY_HOME_AS_UP);
            actionBar.setHomeButtonEnabled(false);
            getActionBar().hide();
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        //kept for onSaveInstanceState
        mExtra = extras;
        ArrayList<String> mEngFilePathList = null;
        String keyword = null;

        // A "keyword" is read only on a fresh start. A recreated activity therefore always takes
        // the standard branch below, using the keys onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            mEngFilePathList = savedInstanceState.getStringArrayList("fileNames");
            if (mEngFilePathList == null) {
                //a single file name may be stored as a string
                String temp = savedInstanceState.getString("fileNames");
                if (temp != null) {
                    mEngFilePathList = new ArrayList<String>();
                    mEngFilePathList.add(temp);
                }
            }
        } else {
            keyword = extras.getString("keyword");
        }

        // Saved file names take precedence; the launching extras are consulted only when the saved
        // state had none. Either source may hold a string list or a single string.
        if (mEngFilePathList == null) {
            mEngFilePathList = extras.getStringArrayList("fileNames");
        }

        if (mEngFilePathList == null) {
            //a single file name may be stored as a string
            String file_path = extras.getString("fileNames");
            if (file_path != null) {
                mEngFilePathList = new ArrayList<String>();
                mEngFilePathList.add(file_path);
            }
        }

        //the start may be a search process
        if (keyword == null) {
            //standard dict start.
            int deskId = -1, fatherId = -1;
            int i;
            int listPos = -1, wordPos = -1, segPos = -1, orgPos = -1;
            int mainModelIndex = -1;
            ArrayList<Integer> entry = null;


            // When the system ALWAYS_FINISH_ACTIVITIES setting is 1, no search model is borrowed
            // from the application, so getSearchModel returns null here.
            if (Settings.System.getInt(this.getContentResolver(),
                                       Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
                mSearchModel = null;
            } else {
                mSearchModel = ((ApplicationHelper) getApplication()).getSearchModel();
            }

            mDataModelList = new ArrayList<EngineModel>();

            // Restored values are read first with -1 meaning absent; each still at -1 is then
            // filled from the intent extras below.
            if (savedInstanceState != null) {
                mainModelIndex = savedInstanceState.getInt("mainModelIndex", -1);

                deskId = savedInstanceState.getInt("deskId", -1);
                fatherId = savedInstanceState.getInt("fatherId", -1);
                listPos = savedInstanceState.getInt("listPos", -1);
                wordPos = savedInstanceState.getInt("wordPos", -1);
                segPos = savedInstanceState.getInt("segPos", -1);
                orgPos = savedInstanceState.getInt("orgPos", -1);

                mCurPosition = savedInstanceState.getInt("beginPos", -1);
                mMenuListFocus = savedInstanceState.getInt("menuListFocus", -1);
                mForPageTurnUrl = savedInstanceState.getString("providerUrl");

                entry = savedInstanceState.getIntegerArrayList("subClassInfoEntry");
            }

            if (mainModelIndex == -1) {
                // Bundle.getInt without a default yields 0 for a missing key, so a missing
                // "mainModelIndex" selects the first file and a missing "deskId" becomes 0, not
                // -1.
                mainModelIndex = extras.getInt("mainModelIndex");
            }

            if (deskId == -1) {
                deskId = extras.getInt("deskId");
            }

            if (fatherId == -1) {
                fatherId = extras.getInt("fatherId", -1);
            }

            if (listPos == -1) {
                listPos = extras.getInt("listPos", -1);
            }
            if (wordPos == -1) {
                wordPos = extras.getInt("wordPos", -1);
            }
            if (segPos == -1) {
                segPos = extras.getInt("segPos", -1);
            }
            if (orgPos == -1) {
                orgPos = extras.getInt("orgPos", -1);
            }
            if (extras.getBoolean("isMainExp")) {
                ismainexp = true;
            }
            try {
                // One engine model per file path, in order. Every model except the main one moves
                // to its cross-search window id when that id is not -1. An EngException from any
                // model aborts the start and finishes the activity.
                for (i = 0; i < mEngFilePathList.size(); i++) {
                    EngineModel model = new EngineModel(mEngFilePathList.get(i), -1);
                    if (i != mainModelIndex) {
                        int crossSearchWinId;
                        if ((crossSearchWinId = model.getCrossSearchWinId(-1)) != -1) {
                            model.setDeskId(crossSearchWinId);
                        }
                    }
                    mDataModelList.add(model);
                }

                if (mForPageTurnUrl == null) {
                    mForPageTurnUrl = extras.getString("providerUrl");
                }
                String url = getForPageTurnUrl();
                boolean isWithProviderPageTurn = false;
                if (url != null && url.length() > 0) {
                    isWithProviderPageTurn = true;
                }

                // The launching "beginPos" replaces mCurPosition when none was restored and a
                // search model exists, and always when a provider URL is present, even over a
                // restored value.
                if (((mCurPosition == -1) && (getSearchModel() != null)) || (isWithProviderPageTurn)) {
                    mCurPosition = extras.getInt("beginPos", -1);
                }

                // Records a list-driven start: a begin position was supplied but no search model
                // survived.
                if (extras.getInt("beginPos", -1) != -1) {
                    if (getSearchModel() == null) {
                        mIsAlwaysFinishActivitiesHaveBeSetAndCallByListActivity = true;
                    }
                }
                if (mMenuListFocus == -1) {
                    mMenuListFocus = extras.getInt("menuListFocus", -1);
                }
                if (entry == null) {
                    entry = extras.getIntegerArrayList("subClassInfoEntry");
                }

                // mainModelIndex must be within the file list, or get throws.
                EngineModel model = mDataModelList.get(mainModelIndex);

                //set the list/word/seg/org pos
                if ((listPos != -1) && (wordPos == -1)) {
                    wordPos = model.listToContent(listPos);
                }

                model.setListPos(listPos);
                model.setWordPos(wordPos);
                model.setSegPos(segPos);
                model.setOrgPos(orgPos);

                // A desk id of -1 makes the main model move to the translator's target window for
                // its line-edit list id, remembering its previous desk as the father.
                if (deskId != -1) {
                    model.setDeskId(deskId);
                    model.setFatherId(fatherId);
                } else {
                    int new_deskId = 0;
                    new_deskId = model.getTranslator().getTargetWndId(model.getLineEditPara().getListId());
                    fatherId = model.getDeskId();
                    model.setDeskId(new_deskId);
                    model.setFatherId(fatherId);
                }

                // The subclass entry is applied in index mode or not, according to the model's
                // setting.
                if (model.getSetting().isUseIdxAsSublist()) {
                    model.setSubClassInfoEntry(entry, true);
                } else {
                    model.setSubClassInfoEntry(entry, false);
                }

                mMainDataModelID = model.getId();
            } catch (EngException e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else {
            //process the search, new request
            int i;
            int list_pos = -1;
            mDataModelList = new ArrayList<EngineModel>();

            String[] filePathArr = new String[mEngFilePathList.size()];
            // Language comes from "searchLang". When that gives -1, the keyword is scanned
            // character by character and the first character mapped to a search language decides.
            int langId = EngineModel.getLangueId(extras.getString("searchLang"));

            if (langId == -1) {
                for (i = 0; (i < keyword.length()) && (langId == -1); i++) {
                    langId = DealString.getCharLangSearch(keyword.charAt(i));
                }
            }

            // Loads only files for the detected language; if that yields no models, or no language
            // was found, all files are loaded instead.
            if (langId != -1) {
                Main.getAllEgnFileNames(this, mEngFilePathList.toArray(filePathArr),
                                        langId, mDataModelList);
            }
            if (mDataModelList.size() < 1) {
                Main.getAllEgnFileNames(this, mEngFilePathList.toArray(filePathArr),
                                        mDataModelList, true);
            }

            SearchModel model = null;

            // Match-list search uses search type 2. If it finds nothing it is retried as type 0
            // with "match_location_when_input" set to "false".
            if (extras.getBoolean("searchMatchListMark", false)) {
                model = new SearchModel(this, mDataModelList, 2);
                String skipFilteInputString = extras.getString("__skipFilteInputString");
                if ((skipFilteInputString != null) && (skipFilteInputString.equalsIgnoreCase("true"))) {
                    model.setSkipFilterInputSting(true);
                }
                System.out.print("the length of the ModelList that will be search" + mDataModelList.size() + "\n");
                list_pos = model.wiseSearch(keyword.trim());
                if (list_pos == -1) {
                    model.setSearchType(0, null);
                    model.addDetailSetting("match_location_when_input", "false");
                    list_pos = model.wiseSearch(keyword.trim());

                }
            } else {
                // Ordinary search uses type 0, with match-location marking switched on only for
                // the duration of this one search.
                model = new SearchModel(this, mDataModelList, 0);
                model.addDetailSetting("match_location_when_input", "false");
                model.setMarkSearchInMatchLocation(true);

                list_pos = model.wiseSearch(keyword.trim());

                model.setMarkSearchInMatchLocation(false);
            }
            // No match on any attempt shows the not-found toast and ends the activity before any
            // window is built.
            if (list_pos == -1) {
                Toast.makeText(this, R.string.nofound, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            int selected_index = 0;
            // Type 2 takes the first id in the result id list as the main model; otherwise the
            // model matched by the wise search is used.
            if (model.getSearchType() == 2) {
                selected_index = model.getIDList().get(0);
            } else {
                selected_index = model.getWiseSearchMatchId();
            }

            model.getDataModelById(selected_index).setOrgPos(model.getCurKeyPos());
            mMainDataModelID = selected_index;
            // The returned array carries the word position at index 0 and the segment position at
            // index 1.
            int[] posArr = model.L2E(list_pos, selected_index);
            mSearchModel = model;

            // A match-list result starts paging at position 0.
            if (model.getSearchType() == 2) {
                mCurPosition = 0;
            }
            int word_pos = posArr[0];
            int seg_pos = posArr[1];

            EngineModel tempModel = (EngineModel) DealList.findElementById(mDataModelList,
                                                                           mMainDataModelID);

            tempModel.setListPos(list_pos);

            int style = tempModel.getWindowStyle();
            int deskId = -1, fatherId = -1;

            // Window style 0 moves to the translator's target window with the current desk as
            // father, and style 7 keeps the model's own desk and father. Any other style leaves
            // both ids at -1.
            switch (style) {
                case 0:
                {
                    deskId = tempModel.getTranslator().getTargetWndId(tempModel.getLineEditPara().getListId());
                    fatherId = tempModel.getDeskId();
                    break;
                }
                case 7:
                {
                    deskId = tempModel.getDeskId();
                    fatherId = tempModel.getFatherId();
                    break;
                }
                default:
            }

            tempModel.setDeskId(deskId);
            tempModel.setFatherId(fatherId);
            tempModel.setWordPos(word_pos);
            tempModel.setSegPos(seg_pos);
        }

        // Shared by both paths: the main model gets the optional package name and title flag from
        // the intent before the window is built.
        EngineModel tempModel = (EngineModel) DealList.findElementById(mDataModelList,
                                                                       mMainDataModelID);
        String pkgName = intent.getStringExtra("setPkgName");

        tempModel.setUseEgnFileTitle(intent.getBooleanExtra("useEgnFileTitle", false));

        if (pkgName != null) {
            tempModel.setPkgName(pkgName);
        }
        if (tempModel.getSetting().isSmallWnd()) {
            setWindowSize(this);
        }
        try {
            // Out-of-memory ends the activity. A NullPointerException ends it only when it is the
            // EmptyEditorFactory subtype; any other one is rethrown.
            constructWindow(null, null, 0);
        } catch (java.lang.OutOfMemoryError e) {
            Log.d("DictEngine", "Activity Out of memory!!!!!!!!!!!!");
            finish();
        } catch (NullPointerException e) {
            Log.i("Null past", "past here");
            if (e instanceof EmptyEditorFactory.ace_NullPointerException) {
                finish();
                return;
            }
            throw e;
        }
        setTheme(R.style.Transparent);
        // For a paged main view, the offscreen page limit is set to 1 after one second, except on
        // devices the property bean reports as Arabic.
        if ((mMainView != null) && (mMainView instanceof ViewPager)) {
            //raise the offscreen page limit later, except on Arabic devices
            Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        if (!EngPropertyBean.getInstance().isArabicDevice()) {
                            ((ViewPager) mMainView).setOffscreenPageLimit(1);
                        }
                    }
                };
            mMainView.postDelayed(run, 1000);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        // The model recorded is the focused one if set, else the launching main index, so a
        // restart reopens on the model last focused.
        int mainModelIndex = mExtra.getInt("mainModelIndex");
        if (mFocusModelIdx != -1) {
            mainModelIndex = mFocusModelIdx;
        }

        EngineModel model = mDataModelList.get(mainModelIndex);
        outState.putInt("mainModelIndex", mainModelIndex);
        outState.putInt("deskId", model.getDeskId());
        outState.putInt("fatherId", model.getFatherId());
        outState.putInt("listPos", model.getListPos());
        outState.putInt("wordPos", model.getWordPos());
        outState.putInt("segPos", model.getSegPos());
        outState.putInt("orgPos", model.getOrgPos());

        outState.putInt("beginPos", mCurPosition);
        outState.putInt("menuListFocus", mMenuListFocus);
        outState.putString("providerUrl", mForPageTurnUrl);
        outState.putIntegerArrayList("subClassInfoEntry", model.getSubClassInfoEntry());
        // File names are saved in the same form they arrived in: as a list when the extras held a
        // list, otherwise as a single string.
        if (mExtra.getStringArrayList("fileNames") != null) {
            //deal array list
            outState.putStringArrayList("fileNames", mExtra.getStringArrayList("fileNames"));
        } else {
            outState.putString("fileNames", mExtra.getString("fileNames"));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Empties and nulls both view pools, so later save calls return false and get calls return
     * null.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mWebViewList != null) {
            mWebViewList.clear();
        }
        mWebViewList = null;
        if (mSecondWebViewList != null) {
            mSecondWebViewList.clear();
        }
        mSecondWebViewList = null;
    }

    /**
     * Copies the caller's extras into a new intent for this activity. Some keys keep a -1 default
     * and others fall back to Bundle's 0 default.
     */
    public static void startCrossSearch(Context context, Bundle extras, Object sendObj, int resultID) {
        Intent intent = new Intent(context, DictViewWindow.class);

        intent.putExtra("keyword", extras.getString("keyword"));
        intent.putExtra("listPos", extras.getInt("listPos", -1));
        intent.putExtra("wordPos", extras.getInt("wordPos", -1));
        intent.putExtra("segPos", extras.getInt("segPos"));
        intent.putExtra("fileNames", extras.getStringArrayList("fileNames"));
        intent.putExtra("deskId", extras.getInt("deskId"));
        intent.putExtra("fatherId", extras.getInt("fatherId"));
        intent.putExtra("mainModelIndex", extras.getInt("mainModelIndex"));
        intent.putExtra("orgPos", extras.getInt("orgPos"));
        intent.putExtra("subClassInfoEntry", extras.getIntegerArrayList("subClassInfoEntry"));
        intent.putExtra("setPkgName", extras.getString("setPkgName"));
        intent.putExtra("useEgnFileTitle", extras.getBoolean("useEgnFileTitle", false));
        // Passed as the string "true" rather than a boolean.
        intent.putExtra("__engine_not_set_title", "true");

        intent.putExtra("beginPos", extras.getInt("beginPos", -1));
        intent.putExtra("menuListFocus", extras.getInt("menuListFocus", -1));
        intent.putExtra("isMainExp", extras.getBoolean("isMainExp"));

        // An activity context must be an EngWindow or the cast throws. Its unique-enter flag lets
        // only the first call start the activity, with request code 1, and later calls return
        // while the flag stays set.
        if (context instanceof Activity) {
            EngWindow fowin_temp = ((EngWindow) context);

            if (fowin_temp.ismUniqueEnter() == false) {
                fowin_temp.setUniqueEnter(true);
            } else {
                return;
            }

            ((Activity) context).startActivityForResult(intent, 1);
        } else {
            // A non-activity context starts the activity without awaiting a result.
            context.startActivity(intent);
        }
    }

    public String getForPageTurnUrl() {
        return mForPageTurnUrl;
    }

    public void setMenuListFocus(int id) {
        mMenuListFocus = id;
    }

    public int getMenuListFocus() {
        return mMenuListFocus;
    }

    public void setCurPosition(int pos) {
        mCurPosition = pos;
    }

    public int getCurPosition() {
        return mCurPosition;
    }

    /**
     * Deliberately empty: all restoration is done in onCreate from its savedInstanceState
     * argument.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
