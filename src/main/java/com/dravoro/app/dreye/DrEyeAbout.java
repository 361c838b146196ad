/*
 * Shows a settings or about screen whose rows depend on the integer "click_button" extra: 0 lists
 * general settings, 1 lists the about entries and 2 lists voice options. initDisplayListData
 * builds the rows and the list adapter, and the item-click listener routes each tap by
 * mDisplayData and row position, either to another activity or to one of four WebViews. Opening a
 * WebView hides the header and list and sets mShowCiXing or mShowPrivacy to 1. The back key first
 * walks back through mJapWebView's history, then restores the list and clears both flags, and only
 * with neither flag set does it close the activity.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.utils.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * List screen reused for three menus; the menu is fixed once in onCreate and never changes for the
 * life of the instance.
 */
public class DrEyeAbout extends Activity {


    /**
     * Values carried in the "click_button" extra and kept in mDisplayData; the voice row of the
     * settings menu relaunches this activity with SETTING_VOICE.
     */
    static final int SETTING_SETTING = 0;//設定
    static final int SETTING_ABOUT = 1;//關於
    static final int SETTING_VOICE = 2;//語音設定

    /**
     * Row order matters: a row's index is the position the click handlers switch on.
     */
    private List<SettingGeneral> mSettingGenerals;
    private ListView mLvGenerals;
    /**
     * Menu type read by the item-click listener to pick enterAboutContent, enterSettingContent or
     * enterVoiceSettingContent.
     */
    private int mDisplayData;
    private BaseAdapter mGeneralAdapt;
    private Button mAboutReturn = null;
    /**
     * Each is 1 while a web page covers the list; mShowPrivacy marks the privacy page and
     * mShowCiXing marks any of the other three bundled-content pages.
     */
    private int mShowPrivacy=0,mShowCiXing=0;

    /**
     * WebView whose history the back key walks; the three bundled-content display methods assign
     * it, showAboutPrivacyhtml does not.
     */
    private WebView mJapWebView;
    /**
     * Same back-handling rule as onKeyDown, but it acts only on ACTION_UP and returns false when
     * no page is showing so the key is not consumed.
     */
    private View.OnKeyListener clickBackButton = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if ((mShowPrivacy == 1) || (mShowCiXing == 1)) {
                        if (mJapWebView != null && mJapWebView.canGoBack()) {
                            // 返回一步
                            mJapWebView.goBack();
                            return true;
                        } else {

                            // All four web views are hidden, whichever one was open, so the
                            // restore works without knowing which page was shown.
                            findViewById(R.id.about_webview).setVisibility(View.GONE);
                            findViewById(R.id.cixi_webview).setVisibility(View.GONE);
                            findViewById(R.id.cankao_webview).setVisibility(View.GONE);
                            findViewById(R.id.mingci_webview).setVisibility(View.GONE);
                            findViewById(R.id.include_header).setVisibility(View.VISIBLE);
                            findViewById(R.id.about_list).setVisibility(View.VISIBLE);

                            if (mShowPrivacy == 1)
                                mShowPrivacy = 0;
                            if (mShowCiXing == 1)
                                mShowCiXing = 0;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };
    /**
     * Only the return button reacts; it closes the activity without setting a result.
     */
    View.OnClickListener AboutOnClickListener=  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.bt_return){
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_eye_about);

        // Keeps content out from under the system bars; the light flags make status and navigation
        // bar icons dark for a light background.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // Header starts with the about title; the settings and voice menus replace the text
        // further down.
        TitleBar.setHeader(this,getText(R.string.setting_about),AboutOnClickListener,null);


        //用以區分是點那一個按鈕進入Content
        int clickButtl;
        // The intent must carry extras, since getExtras() returns null otherwise; a missing
        // "click_button" key reads as 0, which selects the settings menu.
        Bundle mBunde = getIntent().getExtras();
        clickButtl = Integer.valueOf(mBunde.getInt("click_button"));
        mDisplayData=clickButtl;

        // Must come before lvGeneralsSetListener, because initDisplayListData is what assigns
        // mLvGenerals.
        initDisplayListData(clickButtl);
        lvGeneralsSetListener();

        if(clickButtl==SETTING_SETTING){
            TextView mTitle=findViewById(R.id.tv_title);
            mTitle.setText(getText(R.string.setting_setting));
        }
        else if(clickButtl==SETTING_VOICE){
            TextView mTitle=findViewById(R.id.tv_title);
            mTitle.setText(getText(R.string.TTS_setting));
        }


    }

    private void lvGeneralsSetListener() {

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any value other than SETTING_ABOUT or SETTING_SETTING falls through to the voice
                // handler.
                if (mDisplayData == SETTING_ABOUT) {//關於
                    enterAboutContent(position);
                } else if(mDisplayData==SETTING_SETTING) {//設置
                    enterSettingContent(position);
                }
                else{
                    enterVoiceSettingContent(position);
                }

            }
        };
        mLvGenerals.setOnItemClickListener(listener);
    }

    private void initDisplayListData(int clickType) {


        // Rebuilt from scratch on each call, so rows are never duplicated.
        mSettingGenerals = new ArrayList<SettingGeneral>();
        if(clickType == SETTING_SETTING){//表示選擇了設定

            SettingGeneral mGeneral;
            // Entry i of the array labels the row with icon i, so the array needs at least as many
            // entries as the loop below reads.
            String[] mSet=getResources().getStringArray(R.array.setting1);
            int[] mImageId;

            // When getHamiPassChecked() returns 1 only the first two rows are built, so position 2
            // (the purchase row) can never be clicked.
            if( ApplicationHelper.getHamiPassChecked() ==1 )   // hami pass detect
            {
                mImageId=new int[]{ R.drawable.setting_fontsize, R.drawable.setting_voice};

                for (int i = 0; i < 2; i++) {
                    mGeneral = new SettingGeneral(mImageId[i], mSet[i]);
                    mSettingGenerals.add(mGeneral);
                }
            }
            else
            {
                mImageId=new int[]{ R.drawable.setting_fontsize, R.drawable.setting_voice, R.drawable.setting_buy};

                for (int i = 0; i < 3; i++) {
                    mGeneral = new SettingGeneral(mImageId[i], mSet[i]);
                    mSettingGenerals.add(mGeneral);
                }
            }
        }
        else if(clickType==SETTING_VOICE){
            SettingGeneral mGeneral;
            String[] mSet=getResources().getStringArray(R.array.setting_TTS);
            int[] mImageId;
            // Row 0 pairs with the speed icon and row 1 with the gender icon;
            // enterVoiceSettingContent relies on this order.
            mImageId=new int[]{ R.drawable.setting_speed, R.drawable.setting_gender};

            for(int i=0;i<2;i++){
                mGeneral=new SettingGeneral(mImageId[i],mSet[i]);
                mSettingGenerals.add(mGeneral);
            }

        }
        else {//進入清單
            SettingGeneral mGeneral;
            int[] mImageId;

            // Six icons matched in order with the first six strings of R.array.about, and with
            // cases 0 to 5 of enterAboutContent.
            mImageId = new int[]{R.drawable.cixing,
                    R.drawable.cankao,R.drawable.mingci, R.drawable.about_rateus, R.drawable.about_privacy,
                    R.drawable.about_license };
            //配合圖示順序
            String[] mSet = getResources().getStringArray(R.array.about);
            for (int i = 0; i < 6; i++) {
                mGeneral = new SettingGeneral(mImageId[i], mSet[i]);
                mSettingGenerals.add(mGeneral);
            }

        }

        // The adapter is given the same list object, so the rows shown are the ones just built.
        mLvGenerals = findViewById(R.id.about_list);
        mGeneralAdapt = new AboutListAdapter(this, mSettingGenerals);
        mLvGenerals.setAdapter(mGeneralAdapt);
    }
    /**
     * Back press: if a web page is showing, go back one history step or else restore the list;
     * with no page showing, close the activity. Other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mShowPrivacy==1||mShowCiXing==1){

                    if (mJapWebView!= null && mJapWebView.canGoBack()) {
                        // 返回一步
                        mJapWebView.goBack();
                        return true;
                    } else {

                        findViewById(R.id.about_webview).setVisibility(View.GONE);
                        findViewById(R.id.cixi_webview).setVisibility(View.GONE);
                        findViewById(R.id.cankao_webview).setVisibility(View.GONE);
                        findViewById(R.id.mingci_webview).setVisibility(View.GONE);
                        findViewById(R.id.include_header).setVisibility(View.VISIBLE);
                        findViewById(R.id.about_list).setVisibility(View.VISIBLE);
                        if(mShowPrivacy==1)mShowPrivacy=0;
                        if(mShowCiXing==1)mShowCiXing=0;
                        return true;
                    }

            }
            // RESULT_OK is set before finish so a caller that started this screen for a result
            // sees success; the event then still passes to super.onKeyDown.
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Positions follow the row order built in initDisplayListData: font, voice, purchase.
     */
    private void enterSettingContent(int position){

        Intent mIntent = new Intent();

        switch (position) {
            case 0://字型

                mIntent.setClass(DrEyeAbout.this, ActivityFontSet.class);
                startActivity(mIntent);
                break;

            case 1://語音
                // Opens a new instance of this activity on the voice menu (click_button 2);
                // backing out of it returns to this settings list.
                mIntent.setClass(DrEyeAbout.this, DrEyeAbout.class);
                mIntent.putExtra("click_button", 2);
                startActivity(mIntent);
                break;

            case 2://移除廣告
                mIntent.setClass(DrEyeAbout.this, PurchaseActivity.class);
                startActivity(mIntent);
                break;

            default:
                break;
        }
    }
    /**
     * Tells SettingSingleChoiceList which list to show: 1 for the speed row, 2 for the gender row.
     * Any other position does nothing.
     */
    private void enterVoiceSettingContent(int position){
        Intent mIntent = new Intent();
        switch(position){
            case 0:
                mIntent.setClass(DrEyeAbout.this, SettingSingleChoiceList.class);
                mIntent.putExtra("choice_list", 1);
                startActivity(mIntent);
                break;
            case 1:
                mIntent.setClass(DrEyeAbout.this, SettingSingleChoiceList.class);
                mIntent.putExtra("choice_list", 2);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Sets no WebViewClient, unlike the reference and noun pages, which load every clicked link in
     * place.
     */
    private void displayCixingWebview () {
        findViewById(R.id.include_header).setVisibility(View.GONE);
        findViewById(R.id.about_list).setVisibility(View.GONE);
        findViewById(R.id.about_webview).setVisibility(View.GONE);
        findViewById(R.id.cankao_webview).setVisibility(View.GONE);
        findViewById(R.id.mingci_webview).setVisibility(View.GONE);
        WebView webView = findViewById(R.id.cixi_webview);
        mJapWebView = webView;
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl("file:///android_asset/DR.eye_Cixing.html");
        // Shares mShowCiXing with the reference and noun pages, so one flag covers all three.
        mShowCiXing=1;
    }

    private void displayCankaoWebview () {
        findViewById(R.id.include_header).setVisibility(View.GONE);
        findViewById(R.id.about_list).setVisibility(View.GONE);
        findViewById(R.id.about_webview).setVisibility(View.GONE);

        findViewById(R.id.cixi_webview).setVisibility(View.GONE);
        findViewById(R.id.mingci_webview).setVisibility(View.GONE);

        WebView mwebView = findViewById(R.id.cankao_webview);
        // Loading every clicked link in the same view grows its history, which is what lets the
        // back key step through the visited pages.
        mwebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        mJapWebView = mwebView;
        mwebView.setVisibility(View.VISIBLE);
        mwebView.loadUrl("file:///android_asset/JCHTML/TaiWan_All_cankaoziliao_menu.html");
        // Uses mShowCiXing too, not a flag of its own, so back handling treats all three bundled
        // pages the same.
        mShowCiXing=1;
    }

    private void displayMingciWebview () {
        findViewById(R.id.include_header).setVisibility(View.GONE);
        findViewById(R.id.about_list).setVisibility(View.GONE);
        findViewById(R.id.about_webview).setVisibility(View.GONE);

        findViewById(R.id.cankao_webview).setVisibility(View.GONE);
        findViewById(R.id.cixi_webview).setVisibility(View.GONE);
        WebView mwebView = findViewById(R.id.mingci_webview);
        mwebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mJapWebView = mwebView;
        mwebView.setVisibility(View.VISIBLE);
        mwebView.loadUrl("file:///android_asset/PNOUN/Contents.html");
        mShowCiXing=1;
    }
    private void enterAboutContent(int position) {


        switch (position) {
            case 0:
                displayCixingWebview();
                break;
            case 1:
                displayCankaoWebview();
                break;
            case 2:
                displayMingciWebview();
                break;
            case 3:
                // Opens the app's store page in whatever app handles the https link.
                visitWebsite(this,"https://play.google.com/store/apps/details?id=com.dravoro.app.dict.engine");
                break;
            case 4:
                showAboutPrivacyhtml();
                break;
            case 5:
                Intent intent = new Intent();
                intent.setClass(DrEyeAbout.this, AboutContent.class);
                // Passes the row position, 5, as "about_content" so AboutContent knows which entry
                // was chosen.
                intent.putExtra("about_content", position);
                startActivity(intent);
                break;
        }
    }
    public static void visitWebsite(Context context, String website)
    {
        Uri uri = Uri.parse((website.startsWith("http://") || website.startsWith("https://")) ? website : ("https://" + website));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void showAboutPrivacyhtml(){

        // Hides the list and the other web views the same way the display methods do, then shows
        // the privacy view.
        findViewById(R.id.include_header).setVisibility(View.GONE);
        findViewById(R.id.about_list).setVisibility(View.GONE);
        findViewById(R.id.cankao_webview).setVisibility(View.GONE);
        findViewById(R.id.cixi_webview).setVisibility(View.GONE);
        findViewById(R.id.mingci_webview).setVisibility(View.GONE);
        WebView mAboutwebView=(WebView)(findViewById(R.id.about_webview));
        mAboutwebView.setVisibility(View.VISIBLE);

        mAboutwebView.loadUrl("file:///android_asset/privacy_policy.html");

        mAboutwebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view,request.getUrl().toString());
            }
            
            public boolean shouldOverrideUrlLoading(WebView webView, String urlNewString) {
                // mailto links are handed to an e-mail app
                if (urlNewString.startsWith("mailto:")) {
                    Uri uri = Uri.parse(urlNewString);
                    Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
                    startActivity(intent);
                    return  true;
                }
                return false;
            }

        });

        // access the web settings interface to enable JavaScript
        WebSettings webSettings = mAboutwebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Makes the back key close this page and bring the list back, rather than finish the
        // activity.
        mShowPrivacy=1;
    }
}
