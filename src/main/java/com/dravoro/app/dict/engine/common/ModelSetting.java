/*
 * Holds display and behaviour options for a dictionary lookup view, filled from string extras in
 * an Android Bundle. updateSetting reads each known key and replaces a default with the override
 * it finds, and the getters then hand the results to callers. Three setters let other code change
 * some flags afterwards. Flags only move away from their defaults in updateSetting, so calling it
 * again with another bundle adds overrides rather than replacing earlier ones.
 */
package com.dravoro.app.dict.engine.common;

import android.os.Bundle;

public class ModelSetting {
    /**
     * 小窗口弹出窗口查词时设为true
     */
    private boolean mSmallWnd = false;
    /**
     * False by default; only the no_correct key sets it, and isCorrectBtnDisabled reads it.
     */
    private boolean disableCorrectBtn;
    /**
     * The need_playfinish key can set this to true, and setNeedPlayListener can set it either way.
     */
    private boolean needPlayListener;

    /**
     * Stays null until a bundle carries CrossDictConfig.
     */
    private String mCrossDictConfig;
    private String mCrossLangConfig = null;
    private String mCrossLabelPathConfig = null;
    private String mTitleBarSuffix = null;
    /**
     * -1 means no override was supplied; both font sizes keep -1 while their key is absent.
     */
    private int mFontSize = -1;
    private int mKeywordFontSize = -1;

    /**
     * 是否在退出查词窗口时自动调用finish()
     */
    private boolean mAutoFinish = false;

    /**
     * 是否禁用发音（喇叭）图标
     */
    private boolean mDisableVoiceIcon = false;

    /**
     * 是否禁用编辑器按钮
     */
    private boolean mDisableEditor = false;

    /**
     * 是否禁用翻页
     */
    private boolean mDisablePageTurning = false;

    /**
     * 是否使用索引作为子列表
     */
    private boolean mUseIdxAsSublist = false;

    /**
     * 是否禁用查词按钮
     */
    private boolean mDisableSearchBtn = false;

    /**
     * 是否需要触摸回调
     */
    private boolean mNeedTouchCallback = false;

    /**
     * 是否跳过释义第一行
     */
    private boolean mSkipFirstLine = false;

    /**
     * 是否过滤输入词中的非法字符
     */
    private boolean mFilterInputWord = true;

    /**
     * 隐藏词头
     */
    private boolean mHideHeadWord = false;

    /**
     * 禁用输入法
     */
    private boolean mDisableIme = false;

    /**
     * 禁用TitleBar
     */
    private boolean mDisableTitleBar = false;

    /**
     * 是否需要回调onPageLoaded
     */
    private boolean mNeedPageLoadedCallback = false;
    // 是否使用经典候选词表样式
    private boolean mClassicMatchList = false;

    // 是否需要U5字体库
    private boolean mNeedU5FontLibrary = false;
    /**
     * The user_read_js key can set this to true, and setUserReadJS can set it either way.
     */
    private boolean mUserReadJS;

    /**
     * 是否禁用跳页
     */
    private boolean mDisableSkipPaging;

    /**
     * A null bundle is ignored. A flag key counts only when its value equals true ignoring case,
     * so "TRUE" works while "yes" or "1" changes nothing. Boolean fields are only moved away from
     * their defaults here and never reset, so a later bundle that omits a key or sends false keeps
     * the earlier override.
     */
    public void updateSetting(Bundle bundle) {
        if (bundle != null) {
            String val = null;
            //是否需要禁用虚拟键盘
            val = bundle.getString("disableime");
            if (val != null && val.equalsIgnoreCase("true")) {
                mDisableIme = true;
            }
            //是否禁用纠错功能
            val = bundle.getString("no_correct");
            if (val != null && val.equalsIgnoreCase("true")) {
                disableCorrectBtn = true;
            }
            //是否需要播放完成的监听
            val = bundle.getString("need_playfinish");
            if (val != null && val.equalsIgnoreCase("true")) {
                needPlayListener = true;
            }
            //是否由用户读取JS
            val=bundle.getString("user_read_js");
            if(val!=null&&val.equalsIgnoreCase("true")){
                mUserReadJS=true;
            }

            //是否是小窗口形态
            val = bundle.getString("smallwindow");
            if (val != null && val.equalsIgnoreCase("true")) {
                mSmallWnd = true;
            }

            // 是否禁用跳页
            val = bundle.getString("disable_skip_paging");
            if (val != null && val.equalsIgnoreCase("true")) {
                mDisableSkipPaging = true;
            }

            //交叉词典配置
            val = bundle.getString("CrossDictConfig");
            // An absent key keeps any earlier value; the second lookup returns the same string
            // already held in val.
            if (val != null) {
                mCrossDictConfig = bundle.getString("CrossDictConfig");
            }

            //修改字体大小
            val = bundle.getString("fontSize");
            // Integer.valueOf throws NumberFormatException for text such as "12px" or an empty
            // string. The exception leaves this method, so keys after this one are not read, while
            // earlier ones stay applied. For "16" the field becomes 16.
            if (val != null) {
                mFontSize = Integer.valueOf(bundle.getString("fontSize"));
            }

            //是否在退出查词窗口时自动调用finish()
            val = bundle.getString("closewindow");
            if (val != null && val.equalsIgnoreCase("true")) {
                mAutoFinish = true;
            }

            //keyword字体大小
            val = bundle.getString("keywordFontSize");
            if (val != null) {
                String keywordFontSize = bundle.getString("keywordFontSize");
                // The whole string, from index 0 to its length, is passed to DealString.strToNum,
                // and its result is stored as the keyword size.
                mKeywordFontSize = DealString.strToNum(keywordFontSize, 0, keywordFontSize.length());
            }

            //交叉语言配置
            val = bundle.getString("CrossLangConfig");
            if (val != null) {
                mCrossLangConfig = bundle.getString("CrossLangConfig");
            }

            //是否禁用发音（喇叭）图标
            val = bundle.getString("disable_voice_icon");
            if (val != null && val.equalsIgnoreCase("true")) {
                mDisableVoiceIcon = true;
            }

            //是否禁用编辑器按钮
            val = bundle.getString("disable_editor");
            if (val != null && val.equalsIgnoreCase("true")) {
                mDisableEditor = true;
            }

            // 是否禁用翻页
            val = bundle.getString("disable_page_turning");
            if (val != null && val.equalsIgnoreCase("true")) {
                mDisablePageTurning = true;
            }

            //是否使用索引作为子列表
            val = bundle.getString("use_idx_as_sublist");
            if (val != null && val.equalsIgnoreCase("true")) {
                mUseIdxAsSublist = true;
            }

            //是否禁用查词按钮
            val = bundle.getString("disable_search_button");
            if (val != null && val.equalsIgnoreCase("true")) {
                mDisableSearchBtn = true;
            }

            //是否需要触摸回调
            val = bundle.getString("need_touchCallback");
            if (val != null && val.equalsIgnoreCase("true")) {
                mNeedTouchCallback = true;
            }

            //是否跳过释义第一行
            val = bundle.getString("skip_first_line");
            if (val != null && val.equalsIgnoreCase("true")) {
                mSkipFirstLine = true;
            }

            //只有设置为false时才关闭输入词过滤
            val = bundle.getString("filter_input_word");
            if (val != null && val.equalsIgnoreCase("false")) {
                mFilterInputWord = false;
            }

            //是否隐藏词头
            val = bundle.getString("hide_head_word");
            if (val != null && val.equalsIgnoreCase("true")) {
                mHideHeadWord = true;
            }

            //交叉标签路径配置
            val = bundle.getString("CrossLabelPathConfig");
            // An empty string is not null, so it also replaces the stored value; the same holds
            // for every string key in this method.
            if (val != null) {
                mCrossLabelPathConfig = val;
            }

            //设置TitleBar后缀
            val = bundle.getString("titlebar_suffix");
            if (val != null) {
                mTitleBarSuffix = val;
            }

            //禁用TitleBar
            val = bundle.getString("disable_title_bar");
            if (val != null && val.equalsIgnoreCase("true")) {
                mDisableTitleBar = true;
            }

            //*需要回调onPageLoaded*//
            val = bundle.getString("need_page_loaded_callback");
            if (val != null && val.equalsIgnoreCase("true")) {
                mNeedPageLoadedCallback = true;
            }
            //*是否使用经典候选词表样式*//
            val = bundle.getString("use_classic_match_list");
            if (val != null && val.equalsIgnoreCase("true")) {
                mClassicMatchList = true;
            }

            // setNeedU5FontLibrary can later change this flag in either direction.
            val= bundle.getString("need_u5_font_library");
            if (val != null && val.equalsIgnoreCase("true")) {
                mNeedU5FontLibrary = true;
            }
        }
    }

    /**
     * False unless a bundle sent use_classic_match_list as true.
     */
    public boolean isClassicMatchListk() {
        return mClassicMatchList;
    }

    public boolean isNeedPageLoadedCallback() {
        return mNeedPageLoadedCallback;
    }

    public boolean isDisableTitleBar() {
        return mDisableTitleBar;
    }

    /**
     * Null unless titlebar_suffix was supplied.
     */
    public String getTitleBarSuffix() {
        return mTitleBarSuffix;
    }

    /**
     * True unless a bundle sent filter_input_word=false.
     */
    public boolean isFilterInputWord() {
        return mFilterInputWord;
    }

    public boolean isDisableIme() {
        return mDisableIme;
    }

    public boolean isDisablePageTruning() {
        return mDisablePageTurning;
    }

    /**
     * Returns -1 when no fontSize key has been seen.
     */
    public int getFontSize() {
        return mFontSize;
    }

    public boolean isAutoFinish() {
        return mAutoFinish;
    }

    public String getCrossDictConfig() {
        return mCrossDictConfig;
    }
    /**
     * Unlike updateSetting, this can clear the flag as well as set it.
     */
    public void setNeedPlayListener(boolean need){
        this.needPlayListener=need;
    }

    public boolean isNeedPlayListener(){
        return this.needPlayListener;
    }


    public boolean isCorrectBtnDisabled() {
        return disableCorrectBtn;
    }
    /**
     * Lets callers switch off a mUserReadJS value that an earlier bundle turned on.
     */
    public void setUserReadJS(boolean userReadJS){
        this.mUserReadJS=userReadJS;
    }

    public boolean isSmallWnd() {
        return mSmallWnd;
    }

    public boolean isUserReadJS(){
        return mUserReadJS;
    }

    /**
     * Set only by the disable_skip_paging key; false until then.
     */
    public boolean isDisableSkipPaging() {
        return mDisableSkipPaging;
    }


    /**
     * Returns -1 when keywordFontSize has never arrived; otherwise it returns the value
     * DealString.strToNum gave for the string.
     */
    public int getKeywordFontSize() {
        return mKeywordFontSize;
    }

    /**
     * Null until a bundle carries CrossLangConfig; a later bundle with the key replaces it.
     */
    public String getCrossLangConfig() {
        return mCrossLangConfig;
    }

    public boolean isDisableVoiceIcon() {
        return mDisableVoiceIcon;
    }

    public boolean isDisableEditor() {
        return mDisableEditor;
    }

    public boolean isUseIdxAsSublist() {
        return mUseIdxAsSublist;
    }

    public boolean isDisableSearchBtn() {
        return mDisableSearchBtn;
    }

    public boolean isNeedTouchCallback() {
        return mNeedTouchCallback;
    }

    public boolean isSkipFirstLine() {
        return mSkipFirstLine;
    }

    public boolean isHideHeadWord() {
        return mHideHeadWord;
    }

    /**
     * Null until CrossLabelPathConfig arrives.
     */
    public String getCrossLabelPathConfig() {
        return mCrossLabelPathConfig;
    }

    public boolean isNeedU5FontLibrary() {
        return mNeedU5FontLibrary;
    }

    /**
     * Overwrites whatever need_u5_font_library set, in either direction.
     */
    public void setNeedU5FontLibrary(boolean mNeedU5FontLibrary) {
        this.mNeedU5FontLibrary = mNeedU5FontLibrary;
    }


}
