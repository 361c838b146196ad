/*
 * Builds and runs the word-search screen of a dictionary engine window. The screen is a line
 * editor with its match list and HTML preview, placed above a bar of command buttons, with
 * optional config, voice, search and skip-to-dictionary buttons. createContentView picks the list
 * model (one loaded from a dictionary-supplied dex file, a window-specific subclass, or the
 * default search model) and wires the listeners. It also builds mMainThreadHandler, which receives
 * messages from button commands and background threads to switch windows, open popup lists and
 * enable or disable skip buttons. Background threads run spelling checks through a content
 * provider, keyword reports over SOAP, and per-button searches. Lifecycle, key and history code
 * all read mLineEditor, so createContentView must run first.
 */
package com.dravoro.app.dict.engine.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.arabic.UI.NofindAdapter;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DefaultWebViewClient;
import com.dravoro.app.dict.engine.common.EngineJSInterface;
import com.dravoro.app.dict.engine.common.KeyCodeConvert;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.BestaDictWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.listeners.LineEditorListener;
import com.dravoro.app.dict.engine.models.EngDBService;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.HistoryModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.statistics.StatisticManager;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.CnfPopupSelect;
import com.dravoro.app.dict.engine.structs.HistoryInfo;
import com.dravoro.content.romheadread.RomSpecHead;
import com.dravoro.content.romheadread.TitleInfo;
import com.dravoro.ctrl.buttonteam.DictButtonTeam;
import com.dravoro.ime.imectrl.BestaImeFilter;
import com.dravoro.view.dictctrl.DefaultLineEditorAdapter;
import com.dravoro.view.dictctrl.DictPreView;
import com.dravoro.view.dictctrl.LineEditor;
import com.dravoro.view.dictctrl.LineEditorAdapter;
import com.dravoro.view.dictctrl.SearchListener;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LineEditorFactory extends ContentViewFactory {
    /**
     * Name under which EngineJSInterface is exposed to scripts in the preview WebView, so page
     * scripts reach it as window.dictionary.
     */
    private static final String JS_CORRECT_NAME = "dictionary";
    /**
     * Message codes understood by ErrorShowHandler. ReportKeyword sends START_REPORT before the
     * SOAP call, then CALL_SUCCESS, IO_ERROR or XMLPULL_ERROR depending on the outcome.
     */
    private static final int IO_ERROR = 1;
    private static final int XMLPULL_ERROR = 2;
    private static final int CALL_SUCCESS = 3;
    private static final int START_REPORT = 4;
    /**
     * Created in createContentView and then read by the lifecycle, key, history and thread code.
     */
    private EngLineditor mLineEditor;
    private PlayVoice mVoice;
    /**
     * Null until the end of createContentView. The command-bar listener, afterSearch and
     * SearchThread post to it, so they depend on that call having finished. Code 3 opens a popup,
     * MSG_VIEW_DIS_OR_ENABLE toggles a view, and any other code changes window.
     */
    private Handler mMainThreadHandler = null;
    /**
     * View ids used by RelativeLayout rules: the editor is laid out ABOVE the view with
     * COMLINE_ID.
     */
    private static final int LINEEDITOR_ID = 1;
    private static final int COMLINE_ID = 2;
    /**
     * Parsed with Integer.valueOf on the first resume on Arabic devices and passed to enterItem as
     * the list index, so it must hold a decimal integer by then.
     */
    public static String word_id;
    /**
     * Last dialog built by bulidDialogDelHis, kept so onPause can dismiss it.
     */
    private Dialog mDeleteHistoryDialog = null;

    /**
     * Command-button bar created by createComline and pinned to the bottom of the layout.
     */
    private DictButtonTeam mButtonTeam;
    /**
     * Skip-to-dictionary buttons from madeFrontView, compacted so they hold no null slots, or null
     * when there are none. afterSearch and SearchThread walk it in order, and mSearchSkipDictList
     * is index-aligned with it.
     */
    private View[] mSkipButtons = null;
    /**
     * What code for mMainThreadHandler. arg1 carries a view id and obj a Boolean: true enables or
     * shows the view, false disables or hides it.
     */
    private static final int MSG_VIEW_DIS_OR_ENABLE = 1;
    /**
     * One instance shared by the history button and the delete dialog, so both act on the same
     * popup, cursor and remembered position.
     */
    private OnHisClickListener mOnHisClickListener = new OnHisClickListener();
    /**
     * Tracks whether the history button is shown. It is set from database row counts on Arabic
     * devices and when items are entered, and read through isHaveHistory.
     */
    private boolean ishaveHistory = false;

    public LineEditorFactory(EngWindow window) {
        super(window);
    }

    /**
     * Returns true when it took over the input: either a spelling-check thread was started, or the
     * dictionary lacks spelling check and the match list is empty, so a cross search was launched.
     * It returns false when the dictionary lacks spelling check but the list has matches. The main
     * model is looked up by id on each call, because the config dialog can change it.
     */
    public boolean doCorrect(final String s) {
        final EngineModel m0 = (EngineModel) DealList
                .findElementById(mWindow.getDataModelList(),
                        mWindow.getMainDataModelID());

        // 0x20: the dictionary supports spelling check
        if (((m0.getLineEditPara().getAttr() & 0x20) != 0)
                && !m0.isSubList()) {
            // The dialog is indeterminate and can't be cancelled by the user. DoCorrectThread
            // dismisses it at the end of run, whichever branch it took.
            ProgressDialog m = new ProgressDialog(mWindow);
            m.setMessage(mWindow.getText(R.string.wait));
            m.setIndeterminate(true);
            m.setCancelable(false);

            m.show();
            new DoCorrectThread(m, mWindow, mLineEditor, s).start();
            return true;
        } else {
            System.out
                    .print("ap egn have not select the option of \"have the function spelling check?\" : 0x20 \n");

            // An empty list means there is no local match, so the keyword goes to the
            // cross-dictionary search instead.
            if (((SearchModel) mLineEditor.getAdapter()).getCount() <= 0) {
                callWordSearch(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the spelling check off the UI thread. It passes its arguments to the spelling-check
     * content provider as the query's projection array. Depending on the answer it jumps straight
     * to a verified word via selfCross, or starts the spelling-check activity with the same
     * arguments. When neither happens, result stays null and a cross search is posted to the
     * editor.
     */
    public class DoCorrectThread extends Thread {
        private EngLineditor mLineEditor;
        private EngWindow mWindow;
        private String arg0;
        private ProgressDialog mDlg;

        public DoCorrectThread(ProgressDialog m, EngWindow window,
                EngLineditor lineEditor, String ar0) {
            mLineEditor = lineEditor;
            mWindow = window;
            arg0 = ar0;
            mDlg = m;
        }

        @Override
        public void run() {
            // Tri-state result: TRUE when the word was handled, FALSE when the dictionary lacks
            // spelling check, and null when no path produced a result and the fallback cross
            // search must be posted.
            Boolean result = null;
            final EngineModel m = (EngineModel) DealList.findElementById(mWindow
                    .getDataModelList(), mWindow.getMainDataModelID());

            if (((m.getLineEditPara().getAttr() & 0x20) != 0)
                    && !m.isSubList()) {

                // Query method names. Index 0 is used for wildcards with the model's own handles,
                // 2 for wildcards with the engine-command handle, 3 to verify the word and 1 to
                // ask for corrections.
                String methodselect[] = new String[] { "wildcard",
                        "correction", "uncdwildcard", "verify" };

                /*
                 * query parameters: spellcheck word, engine name,
                 * spellcheck handle, two-use handle, default dat handle,
                 * method
                 */

                String Content = arg0;

                String strBookName = m.getEngFileName();

                String strSCDataHandle = "" + m.getScDataDocHandle();

                String strUseHandle = "" + m.getScTwoUseHandle();

                String strDatHandle = "" + m.getScDefDatHandle();

                String type = methodselect[0];

                // The provider receives these six strings as the projection argument. Slot 2
                // (spellcheck handle) and slot 5 (method) are overwritten below before each query.
                final Uri uri = Uri
                        .parse("content://com.dravoro.app.dict.SpellingCheck");

                final String[] selectionArgs = new String[] { Content,
                        strBookName, strSCDataHandle, strUseHandle,
                        strDatHandle, type };

                // nSCFlag is 0 when the model holds all three handles, 1 when only engine command
                // 16 yields a handle, and -1 when neither does. A value of -1 skips every query
                // and leads to the fallback search.
                Object cmdbuf[] = new Object[2];
                int nSCFlag = -1;
                // Example: handles 5, 7 and 9 give flag 0 and keep their values. If any handle is
                // -1, command 16 is tried instead; its first result replaces slot 2 and the flag
                // becomes 1.
                if (m.getScDataDocHandle() != -1
                        && m.getScDefDatHandle() != -1
                        && m.getScTwoUseHandle() != -1) {
                    nSCFlag = 0;

                } else if (m.getTranslator().getCommandInfo(
                        m.getDeskId(), cmdbuf, 16)) {
                    // older dictionary: spellcheck handle comes from the engine command
                    selectionArgs[2] = "" + (Integer) cmdbuf[0];
                    nSCFlag = 1;
                }

                if (nSCFlag >= 0) {
                    // A '*' or '?' anywhere counts as a wildcard pattern, e.g. "app*" or "c?t".
                    // Flag 1 uses "uncdwildcard", flag 0 uses "wildcard".
                    if ((Content.indexOf("*") != -1)
                            || (Content.indexOf("?") != -1)) {
                        // case : input contains wildcards
                        if (nSCFlag == 1) {
                            selectionArgs[5] = methodselect[2];
                        } else {

                            selectionArgs[5] = methodselect[0];
                        }
                        // The wildcard path only needs a non-null cursor, even an empty one,
                        // before the activity is opened with the arguments.
                        Cursor c = mWindow.getContentResolver().query(
                                uri, selectionArgs, null, null, null);
                        if (c != null) {
                            Intent it = new Intent();
                            it
                                    .setComponent(new ComponentName(
                                            "com.dravoro.app.dict.SpellingCheck",
                                            "com.dravoro.app.dict.SpellingCheck.SpellingCheck"));
                            it
                                    .setAction("com.dravoro.app.dict.splngchck");

                            // The activity gets the six query strings plus a seventh
                            // "setPkgName:<package>" entry. The same tag is also stored under an
                            // empty-string key.
                            Bundle b = new Bundle();
                            b.putStringArray("spellingcheck",
                                    new String[] { selectionArgs[0],
                                            selectionArgs[1], selectionArgs[2],
                                            selectionArgs[3], selectionArgs[4],
                                            selectionArgs[5],
                                            "setPkgName:" + m.getPkgName() });
                            b
                                    .putString(
                                            "",
                                            "setPkgName:"
                                                    + m.getPkgName());
                            it.putExtras(b);

                            // Hiding the IME has to happen on the UI thread, so it is posted to
                            // the editor. The 100 ms sleep that follows gives the UI thread a
                            // chance to run it before the activity starts.
                            mLineEditor.post(new Runnable() {

                                @Override
                                public void run() {

                                    BestaImeFilter.bestaImeShow(
                                            mLineEditor.getEditor(),
                                            false);
                                }
                            });

                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // Started with request code 1; the cursor is only closed after the
                            // launch.
                            mWindow.startActivityForResult(it, 1);
                            c.close();
                            result = true;
                        }
                    } else if (nSCFlag != 1) {

                        // With no wildcard and flag 0, "verify" is tried first. A non-empty cursor
                        // means the word exists, and selfCross jumps to the first returned word
                        // without opening the activity.
                        selectionArgs[5] = methodselect[3];
                        Cursor c = mWindow.getContentResolver().query(
                                uri, selectionArgs, null, null, null);
                        if (c != null && c.getCount() > 0) {
                            c.moveToFirst();
                            String word = c.getString(0);
                            mWindow.selfCross(word);
                            c.close();
                            result = true;
                        } else {

                            // Verification found nothing, so corrections are requested. Only a
                            // non-empty result opens the activity, and here the bundle holds just
                            // the six query strings, without the package tag.
                            selectionArgs[5] = methodselect[1];
                            c = mWindow.getContentResolver().query(uri,
                                    selectionArgs, null, null, null);
                            if (c != null && c.getCount() > 0) {
                                Intent i = new Intent();
                                i
                                        .setComponent(new ComponentName(
                                                "com.dravoro.app.dict.SpellingCheck",
                                                "com.dravoro.app.dict.SpellingCheck.SpellingCheck"));
                                i
                                        .setAction("com.dravoro.app.dict.splngchck");

                                Bundle b = new Bundle();
                                b.putStringArray("spellingcheck",
                                        selectionArgs);

                                i.putExtras(b);
                                mLineEditor.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        BestaImeFilter
                                                .bestaImeShow(
                                                        mLineEditor
                                                                .getEditor(),
                                                        false);
                                    }
                                });

                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mWindow.startActivityForResult(i, 1);
                                c.close();
                                result = true;
                            }
                        }
                    }
                }
            } else {
                System.out
                        .print("ap egn have not select the option of \"have the function spelling check?\" : 0x20 \n");

                // Repeats the capability check from doCorrect against a freshly looked-up main
                // model. An empty list triggers a cross search from this thread.
                if (((SearchModel) mLineEditor.getAdapter()).getCount() <= 0) {
                    callWordSearch(false);
                    result = false;
                }
                result = false;
            }

            // result is null when no handle was found, the wildcard query gave no cursor, flag 1
            // met a word without wildcards, or both verification and correction came back empty.
            // In all those cases the cross search is posted to the editor rather than called here.
            if (result == null) {
                mLineEditor.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        callWordSearch(false);
                    }
                }, 0);

            }

            // Reached on every path that finishes normally. super.run() does nothing, since the
            // thread was built without a Runnable.
            mDlg.dismiss();
            super.run();
        }
    }

    /**
     * Starts the cross-dictionary search activity for the editor text. With isVoid false, a null
     * or empty useful keyword stops it, and only the empty (non-null) case shows the "not found"
     * toast. With isVoid true the search launches even for an empty keyword. The full editor text,
     * not the reduced keyword, is sent as searchContent.
     */
    private void callWordSearch(boolean isVoid) {

        CharSequence keyWord = mLineEditor.getEditor().getText();
        // getUsefulKeyword gets the whole text, -1 and the text length. Its result only feeds the
        // guard below.
        String ww = ((SearchModel) (mLineEditor.getAdapter()))
                .getUsefulKeyword(keyWord.toString(), -1, keyWord.length());

        if (!isVoid && (ww == null || ww.equals(""))) {
            if (!isVoid && ww != null && ww.length() == 0) {
                Toast.makeText(mWindow, R.string.nofound, Toast.LENGTH_SHORT)
                        .show();
            }
            return;
        }

        Intent inten = new Intent();
        inten.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
        inten.putExtra("searchType", 1);
        inten.putExtra("searchContent", keyWord.toString());

        // searchLanguage is added only when the main model has line-editor parameters with a list
        // language other than -1. The value is that language mapped by the translator and turned
        // into an IME string.
        EngineModel m = getDataModel();
        if (m != null && m.getLineEditPara() != null) {
            int s = m.getLineEditPara().getListLanguage();
            if (s != -1) {
                inten.putExtra("searchLanguage", m.getImeString(m
                        .getTranslator().getTransLanguage2(s)));
            }
        }
        mWindow.startActivity(inten);
    }

    /**
     * Returns the raw editor text, untrimmed.
     */
    public String getEditorText() {
        return mLineEditor.getEditor().getText().toString();
    }
    
    /**
     * Turns ReportKeyword's message codes into toasts, shown on the looper of the thread that
     * created the handler. Unknown codes are ignored.
     */
    class ErrorShowHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case IO_ERROR:
                Toast.makeText(mWindow, R.string.connect_fail, Toast.LENGTH_SHORT).show();
                break;
            case XMLPULL_ERROR:
                Toast.makeText(mWindow, R.string.report_fail, Toast.LENGTH_SHORT).show();
                break;
            case CALL_SUCCESS:
                Toast.makeText(mWindow, R.string.report_success, Toast.LENGTH_SHORT).show();
                break;
            case START_REPORT:
                Toast.makeText(mWindow, R.string.start_report, Toast.LENGTH_SHORT).show();
                break;
            }
            
        }        
    }
    

    /**
     * Must be called on a thread with a Looper, normally the UI thread. The no-argument Handler
     * binds to the caller's looper, and the report thread only posts codes to it. Each call starts
     * a new report thread; repeated calls are not merged.
     */
    public void postData_AMD_Keyword_Report(String str){
        ErrorShowHandler showmessage = new ErrorShowHandler();
        ReportKeyword report = new ReportKeyword(showmessage,str);
        report.start();
    }

    /**
     * read system property value in ro.besta property
     * 
     */
    public String getSerialno() {
        // Delegates to EngPropertyBean's system property lookup.
        return EngPropertyBean.getInstance().getSystemProperty(
                "ro.besta.serialno");

    }

    /**
     * Sends one keyword report as a SOAP 1.1 call and reports progress to the given handler. The
     * request carries the device serial, the keyword, a dictionary name and the current date. The
     * name is the main model's application label, replaced by its activity label when an activity
     * name is set.
     */
    class ReportKeyword extends Thread {
        Handler showmessage;
        String mKeyword;
        public ReportKeyword(Handler showmessage, String mKeyword) {
            this.showmessage = showmessage;
            this.mKeyword = mKeyword;
        }

        @Override
        public void run() {
            String namespace = "AtlasAccount";
            String serialno = null;
            String keyword = null;
            String bestadate = null;
            String ebooktitle = null;
            String methodName = "AMD_Keyword_Report";
            // The endpoint URL, the namespace and the method name together form the call. The SOAP
            // action is namespace + "/" + method name, so all three must change together.
            String serviceURL = "http://www.keyword-report.example/webserv/Account.asmx";
            SoapObject soapObject = new SoapObject(namespace, methodName);
            getSerialno();
            Date currentDate = new Date();
            keyword = mKeyword;
            // Build.SERIAL is the value sent as serialno.
            serialno = Build.SERIAL;
            // Month, day and four-digit year with no separators, using the device's default locale
            // and time zone.
            bestadate = new SimpleDateFormat("MMddyyyy").format(currentDate);     
            //Get Top layout DictionaryName
            PackageManager pm = mWindow.getPackageManager();
            // Lookups for an unknown package throw NameNotFoundException. The catch leaves
            // ebooktitle null, and the fixed fallback text below replaces it.
            EngineModel mEngineModel = getDataModel();
            try {
                PackageInfo info = pm.getPackageInfo(mEngineModel.getPkgName(),
                        PackageManager.GET_SIGNATURES);
                ebooktitle = pm.getApplicationLabel(info.applicationInfo)
                        .toString();

                // ebook's activity name
                if (mEngineModel.getActivityName() != null) {
                    ComponentName cName = new ComponentName(mEngineModel
                            .getPkgName(), mEngineModel.getActivityName());
                    ebooktitle = pm.getActivityInfo(cName,
                            PackageManager.GET_META_DATA).loadLabel(pm)
                            .toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } 
            if (ebooktitle == null){

                ebooktitle = "Didn't report from dictionaries";
            }
              

            soapObject.addProperty("serialno", serialno);
            soapObject.addProperty("keyword", keyword);
            soapObject.addProperty("dictionary_name", ebooktitle);
            soapObject.addProperty("date", bestadate);

            // dotNet = true makes ksoap2 write the request in the form ASP.NET web services
            // expect, with the method element carrying the namespace.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTranstation = new HttpTransportSE(serviceURL);
            String intentAction = namespace + "/" + methodName;
            try {
                // START_REPORT goes out before the blocking call, so its toast appears while the
                // request is in flight. CALL_SUCCESS follows only when call returns without
                // throwing.
                showmessage.sendEmptyMessage(START_REPORT);
                httpTranstation.call(intentAction, envelope);
                showmessage.sendEmptyMessage(CALL_SUCCESS);
            } catch (IOException e) {
                 showmessage.sendEmptyMessage(IO_ERROR);
                e.printStackTrace();            
            } catch (XmlPullParserException e) {
                showmessage.sendEmptyMessage(XMLPULL_ERROR);
            }
            // After the handler reference is dropped, the response body is read. When it is
            // present, its first property is logged.
            showmessage = null;
            SoapObject object = (SoapObject) envelope.bodyIn;
            if (object != null) {

                Log.i("Report Keyword", object.getProperty(0).toString()
                        .toString());
            }
        }        
    }
    
    

    /**
     * Builds the whole screen and returns it as a RelativeLayout. Steps run in this order: command
     * bar, list model, font and detail settings, editor and preview, IME language and typeface,
     * listeners, history button, extra buttons, layout, register(), mMainThreadHandler, then input
     * limits and initial text. Bit 2 of flag adds the config button. afilter, when it is a Bundle,
     * may carry a "keyword" to prefill.
     */
    @Override
    public View createContentView(Bundle params, Object afilter, int flag) {
        RelativeLayout layout = new RelativeLayout(mWindow);
        EngineModel m = (EngineModel) DealList.findElementById(mWindow
                .getDataModelList(), mWindow.getMainDataModelID());

        // The bar gets COMLINE_ID so the editor can later be placed above it.
        mButtonTeam = createComline();
        mButtonTeam.setId(COMLINE_ID);
        mButtonTeam
                .setOnCommandListener(new DictButtonTeam.OnCommandListener() {

                    @Override
                    public boolean onCommand(View arg0, int arg1, int arg2) {

                        final EngineModel m = (EngineModel) DealList
                                .findElementById(mWindow.getDataModelList(),
                                        mWindow.getMainDataModelID());
                        // Each command button carries its CnfButtonAra as a tag under a fixed key.
                        // madeFrontView stores skip buttons' data under the same key.
                        OCUDDButton btn = (OCUDDButton) arg0;
                        CnfButtonAra d = (CnfButtonAra) btn
                                .getTag(33554433);
                        // getTargetWndId maps the button's ID to the window (desk) id to open. The
                        // button's relation later picks the changeWindow mode.
                        final int cmdId = m
                                .getTranslator().getTargetWndId(
                                        d.getID());

                        // window style 3 shows a popup select list
                        if (m.getTranslator().getWindowStyle(cmdId) != 3) {
                            
                            // what -1 lands in the handler's default branch, which copies the main
                            // model, sets the target desk id and changes window. Posting lets this
                            // listener return before the switch runs.
                            Message msg = mMainThreadHandler.obtainMessage(
                                    -1,
                                    cmdId,
                                    d.getRelation());
                            mMainThreadHandler.sendMessageDelayed(msg, 0);
                        }
                        else{
                            BestaImeFilter.bestaImeShow(mLineEditor.getEditor(), false);
                            // For popup-style targets the IME is hidden first. The handler then
                            // gets the target id, twice the button width and the button as anchor.
                            Message msg = mMainThreadHandler.obtainMessage(
                                    3,
                                    cmdId,
                                    btn.getMeasuredWidth() * 2,
                                    btn);
                            mMainThreadHandler.sendMessageDelayed(msg, 0);
                        }

                        // Returns false in both branches.
                        return false;
                    }
                });

        // Bar pinned to the bottom: full width, wrapped height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(mButtonTeam, lp);

        ArrayList<EngineModel> dal = mWindow.getDataModelList();
        SearchModel ads;

        // Shared result buffer for getCommandInfo. For command 18, buf[0] is a dex/jar path and
        // buf[1] a class name. The buffer is reused for command 20, where buf[0] is a Bundle.
        Object buf[] = new Object[2];
        // the dictionary may supply its own line editor model
        if (m.getTranslator().getCommandInfo(m.getDeskId(), buf, 18)) {

            // DexClassLoader needs a writable directory for its optimized output. Candidates are
            // tried in order: the app cache dir, each path returned by
            // getExternalStorageDirectoryEx, then "/tmp". A directory qualifies when a temp file
            // can be created in it, and that probe file is deleted at once.
            String tmpPath = null;

            try {
                File cache = mWindow.getCacheDir();
                File tmpFile = File.createTempFile("DictEngine", null, cache);

                if (tmpFile.exists()) {
                    tmpFile.delete();
                    tmpPath = cache.getAbsolutePath();
                } else {
                    tmpPath = null;
                }
            } catch (Exception e) {
            }

            // Looked up by reflection. If the method doesn't exist or anything else fails, paths
            // stays null and this step is skipped.
            if (tmpPath == null) {
                File[] paths = null;

                try {
                    java.lang.reflect.Method getExternalStorageDirectoryEx = Environment.class
                            .getDeclaredMethod("getExternalStorageDirectoryEx");
                    paths = (File[]) getExternalStorageDirectoryEx
                            .invoke(null);
                } catch (Exception e) {
                    paths = null;
                }

                if (paths != null) {
                    // tmpPath is set before each probe and reset to null when the probe fails, so
                    // after the loop it is the first writable path or null. Example: paths [null,
                    // A, B] with A not writable and B writable. null is skipped, A is probed and
                    // cleared, and B is kept by the labeled break.
                    lp: for (File s : paths) {
                        if (s == null) {
                            continue;
                        } else {
                            tmpPath = s.getAbsolutePath();
                        }

                        try {
                            File tmpFile = File.createTempFile("DictEngine",
                                    null, s);

                            if (tmpFile.exists()) {
                                tmpFile.delete();
                                break lp;
                            }
                        } catch (IOException e) {
                        }
                        tmpPath = null;
                    }
                }
            }

            if (tmpPath == null) {
                String s = "/tmp";
                try {
                    File fileDir = new File(s);
                    File tmpFile = File.createTempFile("DictEngine", "",
                            fileDir);

                    if (tmpFile.exists()) {
                        tmpFile.delete();
                        tmpPath = fileDir.getAbsolutePath();
                    }
                } catch (IOException e) {
                }
            }

            // Only reached with a writable directory. Without one the window shows a toast and
            // finishes.
            if (tmpPath != null) {

                // The parent is this class's own loader, so the loaded class can extend
                // SearchModel and be cast to it.
                DexClassLoader mLHDClassloader = new DexClassLoader(
                        (String) (buf[0]), tmpPath, null, this.getClass()
                                .getClassLoader());
                Environment.getExternalStorageDirectory();

                try {
                    Class<?> lllClazz = null;
                    // The first public constructor is called with (window, model list, int).
                    // Arabic devices pass match filter 0 and enable match_location_when_input;
                    // other devices pass 1. A class whose constructor doesn't accept this lands in
                    // the catch, which falls back to LineEditorSearchModel.
                    lllClazz = mLHDClassloader.loadClass((String) buf[1]);
                    if (EngPropertyBean.getInstance().isArabicDevice()){
                        Constructor mConstructor = lllClazz.getConstructors()[0];
                        ads = (SearchModel) mConstructor
                                .newInstance(new Object[] { mWindow, dal, 0});
                        ads.addDetailStting("match_location_when_input", "true");
                    }
                    else{
                        
                        Constructor mConstructor = lllClazz.getConstructors()[0];
                        ads = (SearchModel) mConstructor
                                .newInstance(new Object[] { mWindow, dal, 1 });                        
                    }

                   

                    // add listener
                    ads.setSearchModelListener(new LineEditorListener() {

                        @Override
                        public int itemEnter(int pos) {

                            // Entering an item records history, so on Arabic devices the history
                            // button is shown at once without querying the database.
                            if (EngPropertyBean.getInstance().isArabicDevice()) {
                                getLineditor().getHistroyButton().setVisibility(
                                        View.VISIBLE);
                                ishaveHistory = true;
                            }
                            // The list position is turned into a model and in-model positions via
                            // MatchPos. These, plus the first value from L2E, go to enterItem.
                            SearchModel adap = (SearchModel) (mLineEditor.getAdapter());
                            DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
                            adap.getListwordMatchPos(pos, mp);
                            EngineModel dm = adap.getDataModelById(mp.id);
                            enterItem(dm, pos, mp.pos, mp.orgPos, adap.L2E(
                                    mp.pos, mp.id)[0], true, true);
                            return 0;
                        }

                        @Override
                        public View getPreView(int pos, View v, ViewGroup vg) {

                            // The passed view is reused as a DictPreView, made non-focusable and
                            // given a white background.
                            DictPreView dpv = (DictPreView) v;
                            dpv.setFocusable(false);
                            dpv.setBackgroundColor(Color.WHITE);
                            return dpv;
                        }
                    });
                } catch (Exception e) {
                    // Any failure (class not found, constructor mismatch, failed cast) falls back
                    // to the built-in model, with a long toast.
                    e.printStackTrace();
                    String mark = "Fail to load user line editor!";
                    Toast.makeText(mWindow, mark, Toast.LENGTH_LONG).show();
                    ads = new LineEditorSearchModel(mWindow, dal);
                }

            } else {
                String mark = "Please insert sd card!";
                Toast.makeText(mWindow, mark, Toast.LENGTH_SHORT).show();
                mWindow.finish();
                ads = null;
            }
        } else {
            // Used when the dictionary supplies no model. The fast-search window gets its own
            // model, passed through the limit hook. A classic match list uses filter 0 with
            // match_location_when_input. Anything else gets the default model.
            if (mWindow instanceof BestaDictWindow) {
                ads = new BestaDictWindowModel(mWindow, dal);
                BestaDictWindowModel bdw = (BestaDictWindowModel) ads;
                setModelListLimit(bdw, dal,
                        BestaDictWindow.FARST_SEARCH_DICT_NUM, false);
            } else if (m.getSetting().isClassicMatchListk()) {
                ads = new LineEditorSearchModel(mWindow, dal, 0);
                ads.addDetailSetting("match_location_when_input", "true");
            } else {
                ads = new LineEditorSearchModel(mWindow, dal);
            }
        }
        // mFont stays unchanged when no font path is set, the file is missing, or creating the
        // Typeface fails; failures only print to stdout.
        if (m.getFontPath() != null) {
            File fontFile = new File(m.getFontPath());
            if (fontFile.exists()) {
                try {
                    mFont = Typeface.createFromFile(fontFile.getPath());
                } catch (Exception e) {
                    System.out.printf("Failed to create font file!\n");
                }
            } else {
                System.out.print("\nFail to create user font!");
            }
        }
        // The adapter asks this listener for its default typeface, so mFont is read at call time,
        // not copied here.
        ads.setOnListAdapterEventListener(new LineEditorAdapter.OnListAdapterEventListener() {

            @Override
            public Typeface OnAdapterGetDefaultTypeFace() {

                return mFont;
            }
        });
        // BESTA: Load function detail setting
        if (m
                .getTranslator().getCommandInfo(m.getDeskId(), buf, 20)) {
            // Command 20 yields a Bundle of settings, and each key is copied as a detail setting,
            // e.g. "match_location_when_input" → "true". A value that isn't a String comes back
            // null from getString.
            Bundle detailSetting = (Bundle) buf[0];
            if (detailSetting != null) {
                int size = detailSetting.size();
                Object[] key = detailSetting.keySet().toArray();
                for (int i = 0; i < size; i++) {
                    ads.addDetailStting(key[i].toString(),
                            detailSetting.getString(key[i].toString()));
                }
            }
        }

        /* product lineeditor */
        mLineEditor = new EngLineditor(mWindow, ads, true);
        // The preview is used as a WebView. The JavaScript setting, the script interface and the
        // web view client below all rely on that.
        WebView mp = (WebView) (mLineEditor.getPreView());
        // When attribute bit 0 is clear (and the attribute isn't -1), the default preview is
        // hidden; onConfigurationChanged repeats this. Example: 0x20 hides it, 0x21 keeps it.
        if (m.getLineEditPara().getAttr() != -1
                && (m.getLineEditPara().getAttr() & 1) == 0)
            mLineEditor.defaultPreviewInvisable();

        mp.getSettings().setJavaScriptEnabled(true);
        mp.addJavascriptInterface(new EngineJSInterface(mp, mWindow),
                JS_CORRECT_NAME);
        mp.setWebViewClient(new LEWebViewClient(mWindow));
        
        // Arabic devices get a custom list selector, the unfocused list color and 1 px dividers.
        if (EngPropertyBean.getInstance().isArabicDevice()) {       
            mLineEditor.getListView().setSelector(R.drawable.list_item_bg);
            mLineEditor.getListView().setBackgroundColor(mWindow.getResources().getColor(R.color.list_unfocused));
            mLineEditor.getListView().setDividerHeight(1);
        }
        
        mLineEditor.setId(LINEEDITOR_ID);
        mLineEditor
                .setOnLineEditorEventListener(new LineEditor.OnLineEditorEventListener() {

                    @Override
                    public boolean OnDefaultSoftKeyBoardState(View view) {

                        // Decides whether the soft keyboard shows by default. It never shows when
                        // the editor is disabled. Otherwise, when the presence of a physical
                        // keyboard is known, it shows only without one; when that is unknown, it
                        // shows only on tablets.
                        EngineModel m = getDataModel();
                        if (m != null && m.getSetting().isDisableEditor())
                            return false;
                        if ((EngPropertyBean.getInstance()
                                .getHasPhysicalKeyboard() != null)) {

                            return !(EngPropertyBean.getInstance()
                                    .getHasPhysicalKeyboard());
                        } else {

                            return EngPropertyBean.getInstance().isTablet(
                                    mWindow);
                        }

                    }

                    @Override
                    public boolean OnPhoneticCorrection(final String key) {           
                        
                        // Called for a word with no match. Non-Arabic devices go straight to
                        // doCorrect. On Arabic devices, wildcards also go to doCorrect; any other
                        // word opens a choice dialog of spell check, search, cross search and
                        // report, and true is returned once the dialog is shown.
                        if (EngPropertyBean.getInstance().isArabicDevice()) {
                            int attr = ((EngineModel) DealList.findElementById(
                                    mWindow.getDataModelList(), mWindow
                                            .getMainDataModelID()))
                                    .getLineEditPara().getAttr();
                            boolean ishavespell =  ((attr & 0x20) != 0);
          
                            if (key.contains("*") || key.contains("?")) {
                                return doCorrect(key);
                            }
                            if(EngPropertyBean.getInstance().isArabicDevice()){                                  
                                final boolean ishavesp = ishavespell;
                                              
                                new AlertDialog.Builder(mWindow)
                                
                                .setAdapter(new LineEditorNofindAdapter(key ,ishavespell),
                                        new DialogInterface.OnClickListener() {
                                            
                                            public void onClick(DialogInterface dialog, int which) {
                                           
                                                // without spellcheck the first item is missing
                                                if(ishavesp != true){
                                                    // Without spelling check the adapter leaves out the
                                                    // first row, so the index is shifted to keep the
                                                    // case numbers fixed. The first row (0) then means
                                                    // search (case 1).
                                                    which++;
                                                }
                                                switch (which) {
                                                case 0:// spellcheck 
                                                    doCorrect(key);
                                                    break;
                                                // Enters the item at the editor's current list
                                                // position, with the same steps as itemEnter, and
                                                // shows the history button because entering creates
                                                // history.
                                                case 1:
                                                    // search
                                                    int position = mLineEditor
                                                            .getPosition();
                                                    getLineditor()
                                                            .getHistroyButton()
                                                            .setVisibility(
                                                                    View.VISIBLE);
                                                    ishaveHistory = true;
                                                    SearchModel adap = (SearchModel) (mLineEditor
                                                            .getAdapter());
                                                    DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
                                                    adap.getListwordMatchPos(
                                                            position, mp);
                                                    EngineModel dm = adap
                                                            .getDataModelById(mp.id);
                                                    enterItem(
                                                            dm,
                                                            position,
                                                            mp.pos,
                                                            mp.orgPos,
                                                            adap
                                                                    .L2E(
                                                                            mp.pos,
                                                                            mp.id)[0],
                                                            true, true);
                                                    break;
                                                // isVoid true: the cross search starts even when the
                                                // useful keyword is empty.
                                                case 2:
                                                    // cross search
                                                    callWordSearch(true);
                                                    break;
                                                // Reports the typed word in a background SOAP call.
                                                // This runs on the UI thread, which
                                                // postData_AMD_Keyword_Report needs for its handler.
                                                case 3:
                                                    // report
                                                    postData_AMD_Keyword_Report(key);

                                                    break;
                                                }

                                            }
                                        }).show();
                                
                            }
                            else {
                               return false;
                            }
                        }
                        else
                        return doCorrect(key);
                        return true;
                    }
                });
        // Added to the registerables list that register() and unregister() go through.
        getRegisterables().add(mLineEditor);

        /* line editor init parameter */
        String langauge = "";
        // IME language attribute. Command 14 may supply it directly. Otherwise it is built from
        // the IME strings of every model with line-editor parameters, joined by ';'; two such
        // models give "A;B".
        Object b[] = new Object[1];
        if (m.getTranslator().getCommandInfo(m.getDeskId(), b, 14)) {
            langauge = (String) b[0];
        } else {
            boolean isFirst = false;
            // This loop reassigns m, so after it m is the last model in the list, not the main
            // model. The spellcheck handle, font path and setting checks further down then use
            // that model.
            for (int i = 0; i < mWindow.getDataModelList().size(); i++) {
                m = mWindow.getDataModelList().get(i);
                if (m.getLineEditPara() != null) {
                    if (isFirst) {
                        langauge += ";";
                    }
                    langauge += m.getImeString(m.getLineEditPara()
                            .getUlIMELanguage());
                    isFirst = true;

                }
            }
        }

        // spellcheck handle
        Integer c[] = new Integer[1];
        // Command 16 returns a spellcheck handle. A value of -1 is ignored, so any existing handle
        // is kept.
        if (m.getTranslator().getCommandInfo(m.getDeskId(), c, 16)) {
            if (c[0] != -1) {
                m.setCSplChkHandle(c[0]);
            }
        }

        // Hands the language list to the IME filter for this editor. The number-only branch later
        // replaces it with an empty string.
        BestaImeFilter.bestaImeSetLangAttr(mLineEditor.getEditor(),
                langauge);

        // Pass the custom typeface to the IME
        if (m.getFontPath() != null) {
            // Appends "typeface=<path>;" to the existing private IME options; setInputChatacter
            // rebuilds them the same way.
            EditText ed = mLineEditor.getEditor();
            String ime = ed.getPrivateImeOptions();
            ime = String.format("%stypeface=%s;", ime, m.getFontPath());
            ed.setPrivateImeOptions(ime);
        }

        // Set line editor modify listener for skip button
        mLineEditor.setSearchListener(new SearchListener() {

            @Override
            public void beforeSearch(String oldWord) {

                // Do nothing here.
            }

            @Override
            public void afterSearch(final String searchWord) {

                // Only acts when skip buttons exist. A non-empty word starts a SearchThread that
                // sets each button's state by searching its dictionary. An empty word enables
                // every button after 50 ms through MSG_VIEW_DIS_OR_ENABLE with obj true.
                if (mSkipButtons != null) {
                    if (searchWord != null && searchWord.length() > 0) {
                        new SearchThread(searchWord).start();
                    } else if (mSkipButtons != null) {
                        mLineEditor.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (searchWord == null
                                        || searchWord.length() <= 0) {
                                    for (int i = 0; i < mSkipButtons.length; i++) {
                                        Message msg = getMainThreadHandler()
                                                .obtainMessage(
                                                        MSG_VIEW_DIS_OR_ENABLE,
                                                        mSkipButtons[i].getId(),
                                                        0, true);
                                        getMainThreadHandler().sendMessageDelayed(msg, 0);
                                    }
                                }

                            }
                        }, 50);
                    }
                }
            }
        });

        // BESTA: Add history button onclick listener
        UDDButton histroyButton = mLineEditor.getHistroyButton();
        // Same listener instance that bulidDialogDelHis uses for deleting and clearing.
        histroyButton.setOnClickListener(mOnHisClickListener);
        if (EngPropertyBean.getInstance().isArabicDevice()) {
            ArrayList<EngineModel> dal1 = mWindow.getDataModelList();
            EngDBService DBService = new EngDBService(mWindow);

            // Get dictionaries which has history name(supported History)
            int len = dal1.size();
            // names is compacted: dictionaries with a history name fill the front and the rest
            // stay null. Example: three models where only the second has a name give [name2, null,
            // null]. With none, slot 0 becomes "" and a warning toast is shown.
            String[] names = new String[len];
            int nHistNameCount = 0;
            for (int i = 0; i < len; i++) {
                if (dal1.get(i).getHistoryName() != null) {
                    names[nHistNameCount] = dal1.get(i).getHistoryName();
                    nHistNameCount++;
                }
            }

            if (nHistNameCount == 0) {
                names[0] = "";
                Toast.makeText(mWindow,"History name is not configured!",Toast.LENGTH_LONG).show();
            }
            // The button is hidden (GONE) when the query returns no rows and shown otherwise;
            // ishaveHistory follows it.
            Cursor mCursor = (Cursor) DBService.getAllHistory(names);

            // Set history button visible or disable
            if (mCursor.getCount() == 0) {
                histroyButton.setVisibility(View.GONE);
                ishaveHistory = false;
            } else {
                histroyButton.setVisibility(View.VISIBLE);
                ishaveHistory = true;
            }
        }

        mLineEditor.setNeedU5Font(m.getSetting().isNeedU5FontLibrary());

        UDDButton pbtn = null;
        // The voice button is only built when it isn't disabled in the settings; Arabic devices
        // use a different icon pair.
        if (!m.getSetting().isDisableVoiceIcon()) {
            // init voice button
            pbtn = new UDDButton(mWindow);
            if (EngPropertyBean.getInstance().isArabicDevice()){
                pbtn.setUpIconId(R.drawable.arabic_speaker_up);
                pbtn.setDownIconId(R.drawable.arabic_speaker_dn);                
            }
            else{
                pbtn.setUpIconId(R.drawable.speaker_up);
                pbtn.setDownIconId(R.drawable.speaker_dn);
            }           
            pbtn.setText(R.string.voice);
            pbtn.setPadding(0, 0, 0, 0);
            // Reuses the key path: onKeyDown treats 258 as the play-voice key. The event is null,
            // which that branch never reads.
            pbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 258: play voice key
                    LineEditorFactory.this.onKeyDown(258,
                            null);
                }
            });
        }

        // Add search button
        UDDButton sbtn = null;
        // The search button starts a cross search with isVoid true, so even empty input launches
        // it.
        if (!m.getSetting().isDisableSearchBtn()) {
            sbtn = new UDDButton(mWindow);
            sbtn.setUpIconId(R.drawable.search_up);
            sbtn.setDownIconId(R.drawable.search_dn);
            sbtn.setText(R.string.search);
            sbtn.setPadding(0, 0, 0, 0);
            sbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    callWordSearch(true);
                }
            });
        }

        EngPropertyBean pb = EngPropertyBean.getInstance();
        if (pb.isTablet(mWindow)) {
            mLineEditor.setButtonMargin(4, 2, 4, 2);
        }

        // init config button
        int indx = 0;
        // Up to three trailing buttons, in the order config, voice, search. indx counts them and
        // later also counts the leading views. Unused slots stay null. Example: flag 0 with voice
        // and search enabled gives [voice, search, null] and indx 2.
        View[] front = new View[3];
        if ((flag & 2) != 0) {
            UDDButton ubtn = new UDDButton(mWindow);
            ubtn.setText(R.string.config);

            ubtn.setUpIconId(R.drawable.btn_normal_up);
            ubtn.setDownIconId(R.drawable.btn_normal_dn);
            ubtn.setDisableIconId(R.drawable.btn_normal_dis);
            ubtn.setOnClickListener(new OnConfigClickListener());
            front[indx++] = ubtn;
        }

        if (pbtn != null) {
            front[indx++] = pbtn;
        }
        if (sbtn != null) {
            front[indx++] = sbtn;
        }
        // With no buttons the array is dropped, and null is passed.
        if (indx == 0) {
            front = null;
        }
        ImageView light = null;
        View[] temoFront;
        // Leading views. On Arabic devices this is one icon of the main dictionary: its activity
        // icon when an activity name is set, else its application icon. On other devices it is
        // madeFrontView's skip buttons. indx includes them, so insertViews runs if either array
        // has content.
        if (pb.isArabicDevice()) {
            temoFront = new View[1];
            light = new ImageView(mWindow);
            PackageManager pm = mWindow.getPackageManager();
            try {
                Drawable icon = pm.getApplicationIcon(m.getPkgName());
                String s = m.getActivityName();
                if (s != null) {
                    ComponentName cn = new ComponentName(m.getPkgName(), s);
                    icon = pm.getActivityIcon(cn);
                }
                light.setImageDrawable(icon);
                temoFront[0] = light;
                indx++;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("LineEditorFactory", "ApplicationIcon not Found!");
                temoFront = null;
                light = null;
            }
            mLineEditor.getEditor().setPadding(0, 0, 0, 8);
        } else {
            temoFront = madeFrontView();
            if (temoFront != null) {
              indx += temoFront.length;
            }
        }
        // With indx 0, insertViews isn't called.
        if (indx > 0) {
            mLineEditor.insertViews(temoFront, front);
        }

        // Runs after insertViews: a view never added to a parent nor given params returns null
        // from getLayoutParams.
        if (pb.isArabicDevice() && light != null) {
            ViewGroup.LayoutParams vgp = light.getLayoutParams();
            vgp.height = 60;
            vgp.width = 60;
            light.setLayoutParams(vgp);
        }

        // The editor fills from the top down to the command bar.
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ABOVE, COMLINE_ID);
        layout.addView(mLineEditor, lp);

        // register() runs before mMainThreadHandler is assigned below.
        register();

        // Handles three kinds of message on the UI thread. 3 opens a popup select list near a
        // button, MSG_VIEW_DIS_OR_ENABLE toggles a view by id, and any other code switches to a
        // target window. isOpen blocks a second popup while one is shown.
        mMainThreadHandler = new Handler() {
            boolean isOpen;

            @Override
            public void handleMessage(Message msg) {

                final EngineModel m = (EngineModel) DealList.findElementById(
                        mWindow.getDataModelList(), mWindow.getMainDataModelID());
                switch (msg.what) {
                // arg1 is the target window id used to look up the popup select info. arg2 goes to
                // the ListPopupWindow constructor, and obj is the anchor button.
                case 3: // show the popup select list
                    int index = msg.arg1;
                    int div = msg.arg2;
                    View anchor = (View)msg.obj;
                    CnfPopupSelect cps = m.getPopUpSelectInfo(index, m
                            .getDeskId());
                    if(cps != null && !isOpen){
                        isOpen = true;
                        ListPopupWindow lpw = new ListPopupWindow(div);
                        lpw.setAdapter(new ListPopupAapter(m, cps));
                        // Height starts at the full display height. The popup is then shown under
                        // the anchor and moved to x = anchor's left, y = bar height minus 2.
                        lpw.setHeight(mWindow.getWindowManager().getDefaultDisplay().getHeight());
                        if(anchor != null){
                            lpw.showAsDropDown(anchor);
                            lpw.update(anchor.getLeft(),mButtonTeam.getHeight()-2,lpw.getWidth(),lpw.getHeight());
                        }
                        else{
                            // Without an anchor, the list's bottom-right is placed at the editor's
                            // bottom-right using the list's current size.
                            lpw.showAtLocation(mLineEditor, 0, mLineEditor.getWidth() - lpw.mListView.getWidth() , mLineEditor.getHeight() - lpw.mListView.getHeight());
                        }
                        // On both paths the popup is then updated with its own width and -2 as
                        // height.
                        lpw.update(lpw.getWidth(),-2);
                        lpw.setOnItemClickListener(new ListPopupListener(
                                lpw, m, cps));
                        // Clearing the flag on dismiss allows the next popup to open.
                        lpw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                isOpen = false;
                            }
                        });
                        
                    }
                    break;
                case MSG_VIEW_DIS_OR_ENABLE:                    
                    int id = msg.arg1;
                    boolean b = (Boolean)msg.obj;                
                    View vv = mWindow.findViewById(id);
                    if(vv != null){
                        // UDDButtons are disabled rather than hidden (setDisable(!b)). Other views
                        // switch between VISIBLE and INVISIBLE, keeping their space in the layout.
                        if(vv instanceof UDDButton){
                            ((UDDButton)vv).setDisable(!b);
                        }
                        else{
                            if(b){
                                vv.setVisibility(View.VISIBLE);                            
                            }
                            else
                                vv.setVisibility(View.INVISIBLE);                            
                        }
                                
                    }                    
                    break;
                // arg2 carries the button's relation: 1 selects changeWindow mode 0, any other
                // value mode 1. The new window gets a copy of the main model with the target desk
                // id.
                default: // change to the target window
                        int cmdId = msg.arg1;
                        int flag = msg.arg2;
                        EngineModel newm = null;
                        try {
                            newm = new EngineModel(m);
                        } catch (EngException e) {
                            e.printStackTrace();
                        }
                        newm.setDeskId(cmdId);
    
                        mWindow
                            .changeWindow(
                                newm,
                                flag == 1 ? 0 : 1);                    
                    break;
                }
            }
        };

        // Attribute 0x200000 limits input to digits. The IME language is cleared, and a key
        // listener accepts only 0-9 while reporting the phone input class.
        EditText ed = mLineEditor.getEditor();
        // 0x200000: numbers only
        if ((m.getLineEditPara().getAttr() & 0x200000) != 0) {
            ed.setInputType(InputType.TYPE_CLASS_NUMBER);
            String s = "";
            BestaImeFilter.bestaImeSetLangAttr(mLineEditor.getEditor(), s);
            ed.setKeyListener(new NumberKeyListener() {

                @Override
                protected char[] getAcceptedChars() {

                    char[] numberChars = { '1', '2', '3', '4', '5', '6', '7',
                            '8', '9', '0' };
                    return numberChars;
                }

                @Override
                public int getInputType() {

                    return InputType.TYPE_CLASS_PHONE;
                }
            });
        }

        // The editor uses the same font as the list, when one was loaded.
        if (mFont != null) {
            ed.setTypeface(mFont);
        }
        // Arabic devices start with the IME hidden; others put focus in the editor.
        if (pb.isArabicDevice())
        BestaImeFilter.bestaImeShow(mLineEditor.getEditor(), false);
        else {
            ed.requestFocus();
        }
        ed.setTextColor(Color.BLACK);
        // A "keyword" string in an afilter Bundle prefills the editor.
        if (afilter instanceof Bundle) {
            Bundle b1 = (Bundle) afilter;
            String k = b1.getString("keyword", null);
            if (k != null) {
                ed.setText(k);
            }
        }

        // for BestaDictWindow fast search(limited search number)
        if (mWindow instanceof BestaDictWindow) {
            // In the fast-search window the limit hook runs on every key event reaching the
            // editor. Returning false lets the key be handled as usual.
            ed.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    setModelListLimit((SearchModel) mLineEditor.getAdapter(),
                            mWindow.getDataModelList(),
                            BestaDictWindow.FARST_SEARCH_DICT_NUM, false);
                    return false;
                }
            });
        }

        // A disabled editor is hidden and the holder layout is made focusable, so the editor
        // doesn't keep focus. "editable=false" replaces the editor's private IME options.
        if (m.getSetting().isDisableEditor()) {
            // Hide editor
            BestaImeFilter.bestaImeShow(mLineEditor.getEditor(), false);
            mLineEditor.setEditorVisibility(View.GONE);
            // Get focus for holder layout to hide ime & search
            mLineEditor.getHolderLayout().setFocusableInTouchMode(true);
            mLineEditor.getEditor().setPrivateImeOptions("editable=false");
        }
        {
            // The launching intent may carry "inputChatacter", a key code to start typing with; -1
            // means none.
            int filter = mWindow.getIntent().getIntExtra(
                    "inputChatacter", -1);
            setInputChatacter(filter);

        }

        return layout;
    }

    /**
     * Shows a multi-choice dialog of every engine file found by Main.getAllEgnFileNames, with the
     * loaded dictionaries pre-checked. OK replaces the window's model list with the checked ones
     * and makes the first of them the main model. isOpen stops a second dialog while one is open.
     */
    private class OnConfigClickListener implements View.OnClickListener {
        boolean isOpen;
        /**
         * selectedModelList is the window's current list. allModelList is filled by
         * getAllEgnFileNames and indexed with the same i as the returned file names.
         */
        ArrayList<EngineModel> selectedModelList, newSelectedModelList;
        ArrayList<EngineModel> allModelList;
        boolean[] selections;
        int[] selectedPositions;
        ListView configListView;

        @Override
        public void onClick(View v) {

            if (isOpen)
                return;
            isOpen = true;
            selectedModelList = mWindow.getDataModelList();
            newSelectedModelList = new ArrayList<EngineModel>();
            allModelList = new ArrayList<EngineModel>();
            ArrayList<String> allEngFiles = Main.getAllEgnFileNames(v
                    .getContext(), null, allModelList, false);
            int aSize = allEngFiles.size();
            selections = new boolean[aSize];
            selectedPositions = new int[aSize];
            CharSequence[] items = new CharSequence[aSize];
            int sSize = selectedModelList.size();
            int startIndex, endIndex;
            // selections[i] marks whether file i is loaded, and selectedPositions[i] gives its
            // place in the loaded list. This lets loaded models be reused instead of the newly
            // created ones.
            for (int i = 0; i < aSize; i++) {
                String engFile = allEngFiles.get(i);
                for (int j = 0; j < sSize; j++) {
                    if (engFile.equals(selectedModelList.get(j).getEngFileName())) {
                        selections[i] = true;
                        selectedPositions[i] = j;
                        break;
                    }
                }

                // The label is the file name between the last '/' and the last '.', e.g.
                // "/sdcard/dict/english.egn" gives "english". With no '.', the rest of the name is
                // used.
                startIndex = engFile.lastIndexOf("/") + 1;
                startIndex = startIndex == -1 ? 0 : startIndex;
                endIndex = engFile.lastIndexOf(".");
                endIndex = endIndex == -1 ? engFile.length() : endIndex;
                items[i] = engFile.subSequence(startIndex, endIndex);
            }

            // The dialog gets a clone of selections, so the checkboxes can change while selections
            // keeps the original state for the OK handler. The per-click listener is empty; the
            // state is read from the ListView on OK.
            AlertDialog dlg = new AlertDialog.Builder(v.getContext())
                    .setMultiChoiceItems(items, selections.clone(),
                            new DialogInterface.OnMultiChoiceClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {

                                }
                            }).setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    // Checked rows come from the ListView, in the same order as
                                    // items. Loaded files reuse their existing model; new ones
                                    // take allModelList.get(i).
                                    SparseBooleanArray cp = configListView
                                            .getCheckedItemPositions();
                                    for (int i = 0; i < configListView
                                            .getCount(); i++) {
                                        if (cp.get(i)) {
                                            if (selections[i]) {
                                                newSelectedModelList
                                                        .add(selectedModelList
                                                                .get(selectedPositions[i]));
                                            } else {
                                                newSelectedModelList
                                                        .add(allModelList
                                                                .get(i));
                                            }
                                        }
                                    }

                                    // set selected dict list
                                    if (newSelectedModelList.size() > 0) {
                                        // Nothing changes when no row is checked. Otherwise the
                                        // list follows file order, the first checked file becomes
                                        // the main model, and the adapter gets the new list.
                                        SearchModel lsm = (SearchModel) (mLineEditor
                                                .getAdapter());
                                        mWindow
                                                .setDataModelList(newSelectedModelList);
                                        int dataModelID = newSelectedModelList
                                                .get(0).getId();
                                        mWindow.setMainDataModelID(dataModelID);
                                        lsm.setModelList(newSelectedModelList,
                                                true);
                                    }
                                }
                            }).create();
            // Cancel and dismiss both clear isOpen; dismiss alone also covers closing via OK.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    isOpen = false;
                }
            });
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    isOpen = false;
                }
            });
            // The ListView is taken from the created dialog and kept for the OK handler.
            configListView = dlg.getListView();
            dlg.show();
        }

    }

    /**
     * Make a view used by close skip to dict.
     * 
     * @return View.
     */
    private View[] madeFrontView() {
        // Read all the button id from engine file.
        HashMap<Integer, Integer> hashMap = GetSkipBtnIdTable();

        // Returns null when no skip button can be built. Otherwise it returns the skip buttons,
        // preceded by the main dictionary's icon view when madeAppIconView succeeds. mSkipButtons
        // is set as a side effect and holds only the buttons, without the icon.
        View[] viewArrays = null;
        if (hashMap != null && hashMap.size() > 0) {
            Integer[] keyArrays = new Integer[hashMap.size()];
            // The map's values, not its keys, are the button ids read from the engine file, in
            // HashMap iteration order.
            keyArrays = hashMap.values().toArray(keyArrays);
            mSkipButtons = new View[keyArrays.length];

            // Make the skip buttons
            for (int i = 0; i < keyArrays.length; i++) {
                OCUDDButton skipButton = new OCUDDButton(mWindow);

                // The tag uses the same key as the command bar, so SearchThread can read the
                // target dictionary from it.
                CnfButtonAra cba = getButtonAra(keyArrays[i]);
                skipButton.setTag(33554433, cba);
                // The command string is parsed into the target dictionary name, desk id and icon
                // sub-file id.
                ButtonSetting btnSets = new ButtonSetting(new String(cba
                        .getCommandStr()));
                // Find the dictionary icon by package name of application
                Drawable d = getAppDrawble(getAppPkgName(btnSets
                        .getSkip2DictName()));
                
                // The icon is the target app's icon when a package name can be taken from the
                // dictionary name, else an image from the engine file's sub file. With neither,
                // the button is skipped and its slot stays null.
                if (d == null){
                     d = madeDrawbleById(btnSets.getSkip2DictIconUp());
                }
                if (d == null) {
                    continue;
                }
                skipButton.setUpDrawable(d);
                skipButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Clicks are ignored while the button is disabled (its dictionary found no
                        // match) or once mEnableSkipButton is false. The flag is cleared by the
                        // first accepted click, so later clicks return here too.
                        if(skipButton.getDisable())
                            return;
                        if (!mEnableSkipButton)
                            return;
                        mEnableSkipButton = false;
                        // changeWindow gets the trimmed target file name, its desk id, and the
                        // editor text as "keyword" when there is any.
                        Bundle b = new Bundle();
                        ArrayList<String> fileNames = new ArrayList<String>();
                        fileNames.add(btnSets.getSkip2DictName().trim());
                        b.putStringArrayList("fileNames",
                                fileNames);
                        b.putInt("deskId", btnSets
                                .getSkip2DictdeskID());
                        String s = mLineEditor.getEditor().getText().toString();                        
                        if (s != null && !s.equals("")){
                            b.putString(
                                    "keyword", s);
                           
                        }
                        mWindow.changeWindow(b, null, 1);
                    }
                });
                mSkipButtons[i] = skipButton;
            }

            // Move the created buttons to the front
            for (int i = 0; i < mSkipButtons.length; i++) {
                // Moves the first later non-null button into each null slot. Example: [A, null, B,
                // null, C] becomes [A, B, C, null, null].
                if (mSkipButtons[i] == null) {
                    for (int j = i + 1; j < mSkipButtons.length; j++) {
                        if (mSkipButtons[j] != null) {
                            mSkipButtons[i] = mSkipButtons[j];
                            mSkipButtons[j] = null;
                            break;
                        }
                    }
                }
            }
            // Cut off the empty tail
            for (int i = 0; i < mSkipButtons.length; i++) {
                // Trims at the first null. If it is at index 0, mSkipButtons becomes null;
                // otherwise it becomes a copy of the first i entries (i is 3 in the example
                // above).
                if (mSkipButtons[i] == null) {
                    if (i == 0) {
                        mSkipButtons = null;
                        break;
                    } else {
                        View[] tempView = new View[i];
                        for (int j = 0; j < i; j++) {
                            tempView[j] = mSkipButtons[j];
                        }
                        mSkipButtons = tempView;
                    }
                    break;
                }
            }

            int buttonLen = (mSkipButtons != null) ? mSkipButtons.length : 0;

            View view = buttonLen > 0 ? madeAppIconView() : null;

            // With an icon, the result has one extra leading slot: [icon, A, B, C].
            if (view != null) {
                viewArrays = new View[buttonLen + 1];
                viewArrays[0] = view; // Application icon

                // Copy the views.
                for (int i = 0; i < buttonLen; i++) {
                    viewArrays[i + 1] = mSkipButtons[i];
                }
            } else {
                if (buttonLen != 0) {
                    viewArrays = new View[buttonLen];
                    for (int i = 0; i < buttonLen; i++) {
                        viewArrays[i] = mSkipButtons[i];
                    }
                }
            }
        }
        return viewArrays;
    }

    /**
     * Make view,which is app icon, for replace dictionary icon
     * 
     * @return View
     */
    private View madeAppIconView() {

        // Wraps the main dictionary's icon in a RelativeLayout with a fixed background, or returns
        // null when the package or activity isn't found. A missing package name is derived from
        // the engine file path and stored back into the model.
        EngineModel m = getDataModel();
        ImageView light = new ImageView(mWindow);
        PackageManager pm = mWindow.getPackageManager();
        try {
            String pkgname = m.getPkgName();
            if (pkgname == null) {
                pkgname = getAppPkgName(m.getEngFileName());
                m.setPkgName(pkgname);
            }
            Drawable icon = pm.getApplicationIcon(pkgname);
            String s = m.getActivityName();
            if (s != null) {
                ComponentName cn = new ComponentName(m.getPkgName(), s);
                icon = pm.getActivityIcon(cn);
            }
            light.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LineEditorFactory", "ApplicationIcon not Found!");
            return null;
        }

        RelativeLayout rl = new RelativeLayout(mWindow);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rl.setBackgroundResource(R.drawable.main_dict);
        rl.addView(light, lp);

        return rl;
    }

    /**
     * Takes a package name out of a path, from the first "com." up to the next '/'. Example:
     * "/data/app/com.example.dict/a.egn" gives "com.example.dict". A string containing "com." with
     * no later '/' is returned unchanged; null, or a string without "com.", gives null.
     */
    private String getAppPkgName(String sb) {
        if (sb != null && sb.indexOf("com.") != -1) {
            int start = sb.indexOf("com.");
            if (start != -1 && sb.indexOf("/", start) != -1)

                sb = sb.substring(start, sb.indexOf("/", start));

        } else {

            sb = null;
        }
        return sb;
    }

    /**
     * In order to get dictionary's icon,find dictionary by package name.
     * 
     * @param packageName :
     *            package name of dictionary.
     * @return the application icon, or null if it is not found
     */
    private Drawable getAppDrawble(String packageName) {
        // Any exception, including a null or unknown package, is caught and gives null.
        PackageManager pm = mWindow.getPackageManager();
        Drawable dw = null;
        try {
            dw = pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

       return dw;
    }

    /**
     * Make a drawable instance for button
     * 
     * @param id sub file id of the icon, -1 for none
     * @return
     */
    private Drawable madeDrawbleById(int id) {

        // -1 means no icon. Otherwise the bytes of that sub file of the main model are decoded as
        // a bitmap and wrapped in a drawable.
        if (id != -1) {
            EngineModel model = getDataModel();
            byte buff[] = model.getBinSubFile(id);
            Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(
                    buff));
            return new BitmapDrawable(bm);
        }
        return null;
    }

    @Override
    public void destroyContentView(View v) {

        // Unregisters first, then calls LineEditor.endDataThreadLoop through reflection. If the
        // method doesn't exist, the exception is only printed.
        unregister();
        try {

            Class<?> c = Class
                    .forName("com.dravoro.view.dictctrl.LineEditor");
            java.lang.reflect.Method endDataThreadLoop = c
                    .getDeclaredMethod("endDataThreadLoop");
            endDataThreadLoop.invoke(mLineEditor);
        } catch (Exception e) {
            System.out.print("Oops! No endDataThreadLoop interface!!");
            e.printStackTrace();
        }
    }

    /**
     * Null until createContentView has finished.
     */
    public Handler getMainThreadHandler() {

        return mMainThreadHandler;
    }

    public DictButtonTeam getButtonTeam() {

        return mButtonTeam;
    }

    public EngLineditor getLineditor() {

        return mLineEditor;
    }

    /**
     * Voice playback is stopped only when mVoice is set; the back result comes from the line
     * editor.
     */
    @Override
    public boolean handleBack() {

        if (mVoice != null && PlayVoice.isPlaying()) {
            PlayVoice.stopPlay();
        }
        return mLineEditor.handleBack();
    }

    /**
     * Restyles the editor for the new configuration, then reapplies the createContentView rule
     * that attribute bit 0 clear hides the default preview.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        mLineEditor.setStyleFromConfiguration(newConfig);
        EngineModel m = (EngineModel) DealList.findElementById(mWindow
                .getDataModelList(), mWindow.getMainDataModelID());
        if (m.getLineEditPara().getAttr() != -1
                && (m.getLineEditPara().getAttr() & 1) == 0) {
            mLineEditor.defaultPreviewInvisable();
        }
    }
    
    /**
     * Builds the delete confirmation for history. OK deletes through the shared history listener;
     * Cancel or back only clears the remembered long-press state. The dialog is stored so onPause
     * can dismiss it.
     */
    public Dialog bulidDialogDelHis(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnHisClickListener.delHis();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {  
                mOnHisClickListener.clearPos();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {                
                mOnHisClickListener.clearPos();
            }
        });
        mDeleteHistoryDialog = builder.create();
        return mDeleteHistoryDialog;
    }

    /**
     * History popup. A click loads history for dictionaries that have a history name, through
     * EngDBService into a HistoryModel, and shows it under the editor. Picking a row enters that
     * entry; DEL, or a long press followed by confirmation, deletes one. The cursor and database
     * service stay open until the popup is dismissed.
     */
    private class OnHisClickListener implements View.OnClickListener {
        ListPopupWindow pw;
        boolean isOpen;
        Cursor mCursor;
        EngDBService mDBService;
        HistoryModel mHistoryModel;
        String names[];
        /**
         * Set by a long press so the click that can follow it doesn't open the entry while the
         * delete dialog is up. Reset by clearPos, delHis and every new popup.
         */
        boolean mStartDelDlg = false;
        /**
         * Row of the last long press, or -1 when none. delHis() falls back to it when the list has
         * no selected row.
         */
        int longClickPos = -1 ;
        
        @Override
        public void onClick(View v) {

            // Stops a second popup while one is open; cleared on dismiss.
            if (isOpen)
                return;
            isOpen = true;
            mStartDelDlg = false;
            mDBService = new EngDBService(mWindow);
            ArrayList<EngineModel> dal1 = mWindow.getDataModelList();

            // Get dictionaries which has History Name(have history support)
            int len = dal1.size();
            names = new String[len];
            int i, nHistNameCount = 0;
            for (i = 0; i < len; i++) {
                if (dal1.get(i).getHistoryName() != null) {
                    names[nHistNameCount] = dal1.get(i).getHistoryName();
                    nHistNameCount++;
                }
            }

            if (nHistNameCount == 0) {
                names[0] = "";
                Toast.makeText(mWindow,
                        "History name is not configured!", Toast.LENGTH_LONG)
                        .show();
            }
            mCursor = (Cursor) mDBService.getAllHistory(names);

            SearchModel lsm = (SearchModel) (mLineEditor.getAdapter());

            // Get all history data from database
            mHistoryModel = new HistoryModel(mWindow, mCursor, lsm);

            // -1 is passed to the ListPopupWindow constructor here, unlike the width-based value
            // used for command popups.
            pw = new ListPopupWindow(-1);
            pw.setAdapter(mHistoryModel);
            pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    // Rows that don't map to a history entry translate to a negative position and
                    // are ignored.
                    int pos = mHistoryModel.TranslatePos(position);
                    if (pos < 0)
                        return;
                    HistoryInfo hisInfo = mHistoryModel.getHistoryInfo(pos);
                    ArrayList<EngineModel> dal1 = mWindow.getDataModelList();
                    int size = dal1.size();
                    EngineModel mod = null;

                    // Look for the dictionary of history item
                    String hisName = hisInfo.getName();
                    // The owning dictionary is found by history name. An entry whose dictionary
                    // isn't in the current list finds no model, and the click does nothing.
                    for (int i = 0; i < size; i++) {
                        if (hisName.equals(dal1.get(i).getHistoryName())) {
                            mod = dal1.get(i);
                            break;
                        }
                    }
                    if (mod != null && !mStartDelDlg) {
                        // Arabic devices pass the stored position as both the list index and the
                        // item position; other devices pass -1 as the list index.
                        if (EngPropertyBean.getInstance().isArabicDevice()) {
                            enterItem(mod, hisInfo.getPosition(),
                                    hisInfo.getPosition(), hisInfo.getKeyPos(),
                                    hisInfo.getSubPos(), true, true);
                        } else {
                            enterItem(mod, -1, hisInfo.getPosition(), hisInfo
                                    .getKeyPos(), hisInfo.getSubPos(), true,
                                    true);
                        }
                        pw.dismiss();
                    }
                }
            });
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    // Closes the cursor and service opened in onClick, so the delete methods work
                    // only while the popup is showing.
                    mCursor.close();
                    mDBService.close();
                    isOpen = false;
                    if(!EngPropertyBean.getInstance().isArabicDevice())
                    mLineEditor.getEditor().requestFocus();                   
                }
            });
            pw.mListView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // DEL on key release deletes the selected row; other keys pass through.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            delHis();
                            return true;

                        default:
                            return false;
                        }
                    }
                    return false;
                }

            });
            pw.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    // The long-pressed row is selected and remembered, then window dialog 1 is
                    // requested with its position. Returning false lets the normal click run too,
                    // and mStartDelDlg then blocks it.
                    pw.mListView.setSelection(position);
                    Bundle args = new Bundle();
                    args.putInt("position", position);
                    longClickPos = position;
                    mStartDelDlg = true;
                    // dialog 1: delete history
                    mWindow.showDialog(1, args);
                    
                    return false;
                }
                
            });
            mLineEditor.getListView().requestFocus();
            pw.showAsDropDown(mLineEditor.getEditorDrop());
        }

        /**
         * Uses the list's selected row, or the last long-pressed row when nothing is selected, and
         * then clears the long-press state.
         */
        public void delHis() {                    

            int selectedPos = pw.mListView.getSelectedItemPosition();
            if (selectedPos == -1) {
                selectedPos = longClickPos;
                longClickPos = -1;
            }
            delHis(selectedPos);           
            mStartDelDlg = false;
        }
        
        public void clearPos(){
            
            longClickPos = -1;
            mStartDelDlg = false;
        }

        /**
         * -1 becomes 0, so with no selection and no long press the first row is deleted. After
         * deleting, the cursor is re-queried and the adapter rebuilt. On Arabic devices an empty
         * result hides the history button and closes the popup instead.
         */
        public void delHis(int position) { 
            
            // Delete the history item which has been selected from table history
            if(position==-1)
                position = 0;
            mDBService.deleteHistory(mHistoryModel.getHistoryInfo(position));

            // Get all history data from table history
            mCursor = (Cursor) mDBService.getAllHistory(names);
            if (EngPropertyBean.getInstance().isArabicDevice()) {
                if (mCursor.getCount() == 0) {
                    getLineditor().getHistroyButton().setVisibility(View.GONE);
                    ishaveHistory = false;
                    pw.dismiss();
                    return;
                }
            }
            SearchModel lsm = (SearchModel) (mLineEditor.getAdapter());
            mHistoryModel = new HistoryModel(mWindow, mCursor, lsm);
            pw.setAdapter(mHistoryModel);            
        }

    }

    public boolean isHaveHistory() {

        return ishaveHistory;
    }

    /**
     * Asks for confirmation, then hides the history button (INVISIBLE, not GONE) and deletes all
     * history of dictionaries with a history name. The names array follows the same rule as the
     * popup.
     */
    public void cleanAllHistory() {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(mWindow);
        builder.setTitle(R.string.clear);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ishaveHistory = false;
                        getLineditor().getHistroyButton().setVisibility(
                                View.INVISIBLE);
                        // Get dictionaries which has History
                        // Name(have_history_support)
                        int i, nHistNameCount = 0;
                        EngDBService DBService = new EngDBService(mWindow);
                        ArrayList<EngineModel> dal1 = mWindow
                                .getDataModelList();
                        int len = dal1.size();

                        String names[] = new String[len];
                        for (i = 0; i < len; i++) {
                            if (dal1.get(i).getHistoryName() != null) {
                                names[nHistNameCount] = dal1.get(i)
                                        .getHistoryName();
                                nHistNameCount++;
                            }
                        }
                        if (nHistNameCount == 0) {
                            names[0] = "";
                        }

                        DBService.deleteAllHistory(names);
                        DBService.close();
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing here.
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Handles play-voice keys 258 and 267 and the search key. It returns false, except while voice
     * is already playing, when the key is consumed and playback isn't restarted. Keys 258 and 267
     * share one path, and the key code itself goes to the page script.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        case 258: // play voice
        case 267: {
            StatisticManager.event_PlayVoice(mWindow, getDataModel());
            int position = mLineEditor.getPosition();
            // With no current list item nothing plays, but the statistics event has already been
            // counted.
            if (position == -1)
                break;
            DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
            SearchModel adap = (SearchModel) (mLineEditor.getAdapter());
            adap.getListwordMatchPos(position, mp);
            EngineModel mod = adap.getDataModelById(mp.id);

            if (PlayVoice.isPlaying()) {
                return true;
            }
            if (mVoice == null || (mVoice != null && !PlayVoice.isPlaying())) {
                // Syncs the model's word and list positions with the current match before the
                // script runs.
                int s = mod.listToContent(mp.pos);
                mod.setWordPos(s);
                mod.setListPos(mp.pos);

                WebView wv = (WebView) mLineEditor.getPreView();
                // The version of the "**_css.css" part picks the script call. Its first character
                // is dropped and the rest parsed as a float; a missing version counts as 0.01. Up
                // to 0.03 the numeric key code goes to playvoice; above it, the key converted to a
                // string goes to playvoicestrdrive. Example: remainder "0.02" gives
                // playvoice(258).
                String v = mod.getPartEgnVer("**_css.css");
                float ver = 0.01f;
                if (v != null) {
                    v = v.substring(1);
                    ver = Float.parseFloat(v);
                }
                if (ver <= 0.03) {
                    wv.loadUrl("javascript:playvoice(" + keyCode + ")");
                } else {
                    v = KeyCodeConvert.toString(keyCode);
                    wv.loadUrl("javascript:playvoicestrdrive('" + v + "')");
                }
            }
            break;
        }
        // The search key starts a cross search even for empty input.
        case KeyEvent.KEYCODE_SEARCH:
            callWordSearch(true);
            break;
        }
        return false;
    }

    /**
     * Appends "key_from_content=<char>;" to the IME options after removing any earlier entry.
     * Example: "a=1;key_from_content=B;" with key 67 gives "a=1;key_from_content=C;".
     */
    public String AddKeyFromPreview(String imeconfigs, int key) {

        /* ime setting add a new modecharsequences */
        String s = String.format("%s%c;", "key_from_content=",
                (char) key);

        // first clean old fuzzy keyword
        String tmpStr = RemoveKeyFromPreview(imeconfigs);
        // Add new fuzzy key for hand writting.
        s = String.format("%s%s", tmpStr, s);
        return s;
    }

    /**
     * Removes the "key_from_content=" marker together with the two characters after it (the key
     * and ';'). The string is left as is when the marker is missing or nothing follows it.
     * Example: "x;key_from_content=A;y;" becomes "x;y;".
     */
    public String RemoveKeyFromPreview(String imeconfigs) {

        String tmpStr = imeconfigs;
        int idx = tmpStr.indexOf("key_from_content=", 0);
        if (idx != -1) {
            if (((idx + "key_from_content=".length()) < tmpStr
                    .length())) {
                // also remove the key char and ';'
                tmpStr = String.format("%s%s", tmpStr.substring(0, idx),
                        tmpStr.substring(idx
                                + "key_from_content=".length()
                                + 2));
            }
        }
        return tmpStr;
    }

    /**
     * On Arabic devices, the first resume enters the word_id item for the first match and returns
     * early, skipping the text-size, focus and skip-button steps below. Later resumes recompute
     * history visibility, show the IME after 500 ms when the editor is focused and enabled, and
     * call the page's OnInit script. Other devices only call OnInit before the shared steps.
     */
    @Override
    public void onResume() {

        if (EngPropertyBean.getInstance().isArabicDevice()) {
            if (isfirststart) {
                SearchModel adap = (SearchModel) (mLineEditor.getAdapter());
                DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
                adap.getListwordMatchPos(0, mp);
                EngineModel dm = adap.getDataModelById(mp.id);
                //enter the first item of the dictionary catmatch
                enterItem(dm, Integer.valueOf(word_id), mp.pos, mp.orgPos,
                        adap.L2E(mp.pos, mp.id)[0], true, true, true);
                isfirststart = false;
               return;

            } else {
                // Set history button visible or disable
                UDDButton histroyButton = mLineEditor.getHistroyButton();
                // The listener is set on the history button again on every resume.
                histroyButton.setOnClickListener(mOnHisClickListener);
                ArrayList<EngineModel> dal1 = mWindow.getDataModelList();

                // Get dictionaries which has History Name(have_history_support)
                EngDBService DBService = new EngDBService(mWindow);
                int len = dal1.size();
                String names[] = new String[len];
                int i, nHistNameCount = 0;
                for (i = 0; i < len; i++) {
                    if (dal1.get(i).getHistoryName() != null) {
                        names[nHistNameCount] = dal1.get(i).getHistoryName();
                        nHistNameCount++;
                    }
                }

                if (nHistNameCount == 0) {
                    names[0] = "";
                    Toast.makeText(mWindow, "History name is not configured!",
                            Toast.LENGTH_LONG).show();
                }

                Cursor mCursor = (Cursor) DBService.getAllHistory(names);
                // Same visibility rule as in createContentView: no rows hides the button.
                if (mCursor.getCount() == 0) {
                    histroyButton.setVisibility(View.GONE);
                    ishaveHistory = false;
                } else {
                    histroyButton.setVisibility(View.VISIBLE);
                    ishaveHistory = true;
                }
                final View ed = (View)mLineEditor.getEditor();
                final EngineModel m = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
                if ((ed).isFocused() && !m.getSetting().isDisableEditor()) {
                    ed.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            BestaImeFilter.bestaImeShow(ed, true);
                        }
                    }, 500);

                }
                ((WebView) mLineEditor.getPreView()).loadUrl("javascript:OnInit()");
            }
        }else {
            ((WebView) mLineEditor.getPreView()).loadUrl("javascript:OnInit()");
        }
        // When the window reports a text size change, the list rows are refreshed once and the
        // flag is cleared.
        if (mWindow.isTextSizeChanged()) {
            mLineEditor.notifyDataSetChanged();
            mWindow.clearTextSizeNotific();
        }

        // Selecting all text lets new typing replace the previous word.
        mLineEditor.getEditor().requestFocus();
        mLineEditor.getEditor().selectAll();     
        // Re-checks each skip button's state against the current editor text.
        if (mSkipButtons != null)
            new SearchThread().start();
    }

    public void onStart() {

    }

    /**
     * Stops voice, dismisses a pending delete dialog, hides the IME, clears the text-size flag,
     * and saves the split view's location rate through EngPropertyBean.
     */
    @Override
    public void onPause() {

        if (mVoice != null && PlayVoice.isPlaying()) {
            PlayVoice.stopPlay();
        }
        if (mDeleteHistoryDialog != null) {
            mDeleteHistoryDialog.dismiss();
        }
        BestaImeFilter
                .bestaImeShow(mLineEditor.getEditor(), false);
        mWindow.clearTextSizeNotific();

        EngPropertyBean.getInstance().saveLineEditorSplitViewLocationRate(
                mLineEditor.getSplitView().getLocationRate());
    }

    /**
     * Starts typing with a letter key passed in from elsewhere. Nothing happens for -1, a disabled
     * editor, a numbers-only editor, or a key code outside 29..54. Otherwise the editor is
     * cleared, the key goes into the IME options as key_from_content, the typeface option is added
     * again when a font path exists, and the IME is shown.
     */
    private void setInputChatacter(int inputChar){
        EngineModel m = (EngineModel) DealList.findElementById(mWindow
                .getDataModelList(), mWindow.getMainDataModelID());
        if (inputChar != -1 && !m.getSetting().isDisableEditor()) {
            if ((m.getLineEditPara().getAttr() & 0x200000) != 0 
                    || inputChar < 29 || inputChar > 54) {// match A-Z key codes
                return;
            }

            LineEditor ed = getLineditor();
            EditText textedit = ed.getEditor();
            String ime = textedit.getPrivateImeOptions();
            textedit.setText("");
            ime = AddKeyFromPreview(ime, inputChar);
            if (m.getFontPath() != null) {
                ime = String.format("%stypeface=%s;", ime, m.getFontPath());
            }
            textedit.setPrivateImeOptions(ime);
            textedit.requestFocus();
            BestaImeFilter.bestaImeShow(mLineEditor.getTextEditor(), true);
        }
    }
    
    /**
     * On Arabic devices, result 3 finishes the window; otherwise the editor is refocused and the
     * IME shown when allowed. Any "entry" extra replaces the main model's sub-class entry list and
     * clears the editor. An "inputChatacter" extra is then applied as at startup.
     */
    @Override
    public void onActivityResult(int iId, Intent intent) {

        if (EngPropertyBean.getInstance().isArabicDevice()) {
            if (iId == 3 ) {
                mWindow.finish();
                return;
            }
            mLineEditor.getTextEditor().requestFocus();

            final EngineModel m = (EngineModel) DealList.findElementById(mWindow
                    .getDataModelList(), mWindow.getMainDataModelID());
            if (mLineEditor.getTextEditor() != null && !m.getSetting().isDisableEditor())
                BestaImeFilter.bestaImeShow(mLineEditor.getTextEditor(),
                        true);

        }
        if (intent == null) {
            return;
        }

        Bundle b = intent.getExtras();
        EngineModel m = (EngineModel) DealList.findElementById(mWindow
                .getDataModelList(), mWindow.getMainDataModelID());

        if (mLineEditor.getTextEditor() != null 
        		&& !m.getSetting().isDisableEditor())
            BestaImeFilter.bestaImeShow(mLineEditor.getTextEditor(),
                    true);
        // Null extras give an empty iteration.
        Iterator<String> it = b != null ? b.keySet().iterator()
                : new ArrayList<String>().iterator();
        while (it.hasNext()) {
            String k = it.next();
            if (k.compareTo("entry") == 0) {
                // Slot 0 of mSublistFocus takes slot 1's value before the new entry list is set.
                int[] tself = (mSublistFocus);
                tself[0] = tself[1];
                ArrayList<Integer> al = b.getIntegerArrayList(k);
                m.setSubClassInfoEntry(al, true);
                ((SearchModel) (mLineEditor.getAdapter()))
                        .notifyDataSetChanged();
                mLineEditor.getTextEditor().setText("");
            }
        }
        int keyCode = intent.getIntExtra("inputChatacter", -1);
        setInputChatacter(keyCode);
        
        super.onActivityResult(iId, intent);
    }

    /**
     * Model for the fast-search window. It prefixes each list word with its dictionary's short
     * title and reports a full, unfiltered match as zero results. It shows a background image when
     * the result is empty, and calls the setModelListTotal hook at the list end or when nothing
     * matched.
     */
    private class BestaDictWindowModel extends LineEditorSearchModel {

        public BestaDictWindowModel(Context context, ArrayList<EngineModel> list) {

            super(context, list);
        }

        @Override
        protected boolean needMatchSecondary(String ch, int id, int matchFlag) {

            // Secondary matching only for match flag 0, and only when no limit is in effect, i.e.
            // the adapter holds as many models as the window.
            return matchFlag == 0 &&
                    (mWindow.getDataModelList().size() == mModelList.size());
        }

        @Override
        public Object getItem(int position) {
             // Reaching the last row calls the hook that restores the full model list.
             if(position == getCount()-1){
                 setModelListTotal(this, mWindow.getDataModelList(), true);
             }
             return super.getItem(position);
        }

        /**
         * Reads the title info from the engine file, trying loadTitleInfo and then
         * loadTitleInfoBDD. Example: short name "EN" and word "apple" give "EN apple". On any
         * failure, Errors included, only the word is returned.
         */
        @Override
        protected Object getListword(int priority, int id) {

            EngineModel m = getDataModelById(id);
            String s = "";
            try {
                RomSpecHead romspec = new RomSpecHead("", m.getEngFileName());
                TitleInfo info = null;
                Exception exception = null;
                try {
                    info = romspec.loadTitleInfo();
                } catch (Exception e) {
                    exception = e;
                }
                if (exception != null) {
                    try {
                        info = romspec.loadTitleInfoBDD();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (info != null) {
                    s = info.getTitleshortname();
                    s += " ";
                }
            } catch (Error e) {
                System.out.print("rom info get file in getListWord\n");
            }
            return s + super.getListword(priority, id);
        }

        /**
         * Keeps the first limit models: limit 3 of 5 keeps indices 0 to 2, and a limit above the
         * size keeps all.
         */
        public void setModelList(ArrayList<EngineModel> list, int limit,
                boolean auto) {

            ArrayList<EngineModel> tmpList = new ArrayList<EngineModel>();
            int size = list.size();
            for (int i = 0; i < limit && i < size; i++) {
                tmpList.add(list.get(i));
            }
            setModelList(tmpList, auto);
        }

        /**
         * total sums, per model, its sub-list count, or its list count when the sub-list count is
         * -1. A count equal to total means nothing was filtered and is reported as 0. Example:
         * models with 100 and 50 entries; 150 matches give 0, 12 give 12. A raw count of 0 also
         * calls the restore hook.
         */
        @Override
        public int getCount(){

            int count = super.getCount();
            int total = 0;
            int size =  mModelList.size();
            int _tId = 0;
            int min = 0;
            for(int i=0;i < size;i ++){
                _tId = mModelList.get(i).getId();
                min = getSubListCount(_tId);
                if(min == -1){
                    min = getListCount(_tId); 
                }
                total += min;
            }
            if(count == 0){
                setModelListTotal(this, mWindow.getDataModelList(), true);
            }
            if(count == total)
                count = 0;
            if(count == 0){
                disPlayBkView(true);                                
            }
            else 
                disPlayBkView(false);

            return count;
        }

        /**
         * The background ImageView is created once with a fixed id under the editor; later calls
         * find it by that id. Showing it makes the split view INVISIBLE, and hiding it makes the
         * split view VISIBLE again.
         */
        private void disPlayBkView(boolean dis){
            ImageView mBreakGroundView = (ImageView)mWindow.
            findViewById(BestaDictWindow.BREAKGROUND_VIEW_ID);
             if(mBreakGroundView == null){ 
                        mBreakGroundView = new ImageView(mWindow);
                        mBreakGroundView.setId(BestaDictWindow.BREAKGROUND_VIEW_ID);
                        mBreakGroundView.setBackgroundResource(
                                R.drawable.back_view);
                         RelativeLayout.LayoutParams llp =
                             new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT);
                         mLineEditor.getUnderLayout().addView(
                                 mBreakGroundView,llp);
                         mLineEditor.getUnderLayout().requestLayout();
              }

            if (mLineEditor != null && mLineEditor.getSplitView() != null) {
                if (dis) {
                    mBreakGroundView.setVisibility(View.VISIBLE);
                    if(mLineEditor.getSplitView().getVisibility() == View.VISIBLE){
                        mLineEditor.getSplitView().setVisibility(View.INVISIBLE);
                    }
                } else {
                    mBreakGroundView.setVisibility(View.INVISIBLE);
                    if (mLineEditor.getSplitView().getVisibility() == View.INVISIBLE) {
                        mLineEditor.getSplitView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Both hooks have empty bodies here and take effect only when overridden.
     */
    protected void setModelListLimit(SearchModel model, ArrayList<EngineModel> list,
            int mSearchLimitNumber, boolean b) {

    }
    protected void setModelListTotal(SearchModel model,
            ArrayList<EngineModel> list, boolean b) {


    }

    /**
     * Updates the skip buttons off the UI thread. For each button it builds, once, a SearchModel
     * over the button's target dictionary, then searches the given word or the editor text. It
     * posts MSG_VIEW_DIS_OR_ENABLE with true only when the search succeeded and found at least one
     * item.
     */
    protected class SearchThread extends Thread {

        String mSearchWord = null;

        public SearchThread() {

            super();
        }

        public SearchThread(String arg) {

            this.mSearchWord = arg;
        }

        @Override
        public void run() {

            super.run();
            // enable or disable each skip button by searching its dictionary
            if (mSkipButtons != null) {
                String sWord = null;
                // Created lazily, sized from mSkipButtons at first use, and kept across runs so
                // each model is built only once.
                if (mSearchSkipDictList == null)
                    mSearchSkipDictList = new SearchModel[mSkipButtons.length];
                for (int i = 0; i < mSkipButtons.length; i++) {
                    if (mSearchSkipDictList[i] == null) {
                        Object obj = mSkipButtons[i].getTag(
                                33554433);
                        if (obj instanceof CnfButtonAra) {
                            CnfButtonAra cba = (CnfButtonAra) obj;
                            char[] commandChar = cba.getCommandStr();
                            String command = new String(commandChar);
                            ButtonSetting btnSetting = new ButtonSetting(
                                    command);
                            EngineModel skipDataModel = null;
                            try {
                                skipDataModel = new EngineModel(btnSetting
                                        .getSkip2DictName());
                            } catch (EngException e) {
                                e.printStackTrace();
                            }
                            if (skipDataModel != null) {
                                // A desk id of -1 keeps the model's default desk.
                                if (btnSetting.getSkip2DictdeskID() != -1) {
                                    skipDataModel.setDeskId(btnSetting
                                            .getSkip2DictdeskID());
                                }
                                ArrayList<EngineModel> list = new ArrayList<EngineModel>();
                                list.add(skipDataModel);
                                mSearchSkipDictList[i] = new SearchModel(
                                        mWindow, list,
                                        1);
                            }
                        }
                    }// if

                    // If the model couldn't be created, no message is sent and the button keeps
                    // its state.
                    if (mSearchSkipDictList[i] != null) {
                        if (mSearchWord != null) {
                            sWord = mSearchWord;
                        } else {
                            CharSequence cs = mLineEditor.getTextEditor()
                                    .getText();
                            if (cs != null && cs.toString().length() > 0) {
                                sWord = cs.toString();
                            }
                        }
                        // With no word, nothing is posted and the button keeps its current state.
                        if (sWord == null || sWord.length() <= 0) {
                            continue;
                        }
                        int ret = -1;
                        Boolean isEnable = false;
                        // Locking the array serializes searches from overlapping threads, since
                        // onResume and afterSearch can each start one.
                        synchronized (mSearchSkipDictList) {
                            ret = mSearchSkipDictList[i].wiseSearch(sWord);
                            // Enabled only when wiseSearch didn't return -1 and the model holds at
                            // least one item.
                            isEnable = mSearchSkipDictList[i].getCount() > 0 && ret != -1;
                            Message msg = getMainThreadHandler().obtainMessage(MSG_VIEW_DIS_OR_ENABLE, mSkipButtons[i].getId(), 0,isEnable);
                            getMainThreadHandler().sendMessageDelayed(msg, 0); 
                        } 
                    }

                }// for
            }// if
        }
    }// Thread

    /**
     * Search models for the skip buttons, index-aligned with mSkipButtons.
     */
    private SearchModel mSearchSkipDictList[] = null;
    /**
     * Cleared by the first accepted skip-button click.
     */
    private boolean mEnableSkipButton = true;
    /**
     * True until the first resume on an Arabic device has entered the word_id item.
     */
    private boolean isfirststart = true;
    

    /**
     * Default list model. The two-argument constructor uses match filter 1 and, on Arabic devices,
     * search type 0 with match_location_when_input. Filter 0 always turns
     * match_location_when_input on. Entering an item hides the IME, opens the item via enterItem
     * and, in the fast-search window, adds weight to its dictionary.
     */
    private class LineEditorSearchModel extends SearchModel {

        public LineEditorSearchModel(Context context, ArrayList<EngineModel> list) {

            this(context, list, 1);
            if (EngPropertyBean.getInstance().isArabicDevice()) {
                setSearchType(0, null);
                addDetailStting("match_location_when_input", "true");
            }
        }

        public LineEditorSearchModel(Context context, ArrayList<EngineModel> list,
                int matcheFilter) {

            super(context, list, matcheFilter);
            if (matcheFilter == 0)
                addDetailStting("match_location_when_input", "true");

        }

        @Override
        protected int itemEnter(int position) {

            if (EngPropertyBean.getInstance().isArabicDevice()) {
                getLineditor().getHistroyButton().setVisibility(View.VISIBLE);
                ishaveHistory = true;
            }
            DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
            getListwordMatchPos(position, mp);
            EngineModel dm = getDataModelById(mp.id);
            BestaImeFilter.bestaImeShow(mLineEditor.getTextEditor(), false);
            enterItem(dm, position, mp.pos, mp.orgPos, listToSegment(mp.pos,
                    mp.id), true, true);
            if (mWindow instanceof BestaDictWindow) {
                ((BestaDictWindow) mWindow).addEgnWeight(dm
                        .getEngFileName());
            }
            return 0;
        }

        @Override
        public View getPreView(int position, View convertView, ViewGroup parent) {

            // When WebView has no getWebViewClient method, the reflection throws and a plain
            // EngDictView is returned. Otherwise the superclass preview is made non-focusable and
            // given a white background.
            try {
                if (convertView == null
                        && WebView.class.getDeclaredMethod("getWebViewClient") == null) {
                    return new EngDictView(mWindow);
                }
            } catch (NoSuchMethodException e) {
                return new EngDictView(mWindow);
            }

            WebView wv = (WebView) super.getPreView(position, convertView,
                    parent);
            wv.setFocusable(false);
            wv.setBackgroundColor(Color.WHITE);
            return wv;
        }
    }

    /**
     * Rows of the not-found choice dialog are plain TextViews created for the window.
     */
    private class LineEditorNofindAdapter extends NofindAdapter{

        public LineEditorNofindAdapter(String keyword, boolean haveSpellCheck) {
            super(keyword, haveSpellCheck);
        }
        @Override
        public TextView getInitTextView() {
            return new TextView(mWindow);
        }

    }

    /**
     * Gives the shared web view client the data model of the editor's current list position.
     */
    private class LEWebViewClient extends DefaultWebViewClient {

        public LEWebViewClient(EngWindow window) {

            super(window);
        }

        @Override
        public int getDataModelID() {

            SearchModel adap = (SearchModel) (mLineEditor.getAdapter());
            DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
            adap.getListwordMatchPos(mLineEditor.getPosition(), mp);
            return mp.id;
        }
    }
    
    
}
