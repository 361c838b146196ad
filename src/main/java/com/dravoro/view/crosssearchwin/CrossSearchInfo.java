/*
 * Holds the settings for one cross search as a serializable bean: text and language, layer, flag
 * bits, pop-up style, HTML, paraphrase language, Cantonese display, typeface path, calling package
 * and title, label dictionary path, stroke code page, a stub-call marker and a
 * pronunciation-finished callback. The constants give the values that several int fields take.
 * Each setter stores its argument as given, with no checking.
 */
package com.dravoro.view.crosssearchwin;

import android.content.Context;

import java.io.Serializable;

public class CrossSearchInfo implements Serializable {
    /**
     * A fixed ID keeps previously serialized forms readable while it stays unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 标记范围
     */
    private MarkRange markRange;
    /**
     * 检索内容
     */
    private String searchContent;
    private String searchLanguage;
    /**
     * 检索层级
     */
    private int searchLayer;
    /**
     * 参数设置，见 ARG_xx
     */
    private int argument;
    /**
     * 需要除去的应用列表
     */
    private String removeApList;
    /**
     * 弹出窗口样式，见 POP_UP_STYLE_xx
     */
    private int popUpWinStyle;
    /**
     * HTML 内容
     */
    private String html;
    /**
     * 默认释义语言
     */
    private String defaultParaphraseLan;

    /**
     * 粤语显示方式，见 CANTONESE_STYLE_xx
     */
    private int cantoneseStyle;
    /**
     * 粤语列表
     */
    private String cantoneseList;
    private String typefacePathStr;
    /**
     * 检索触发包名
     */
    private String searchPkgName;
    /**
     * 搜索标题名
     */
    private String searchTitleName;
    /**
     * 默认标签词典路径
     */
    private String defaultLabelDictPath;
    /**
     * 笔顺传参：笔顺页码，见 INFO_STROKE_CODEPAGE_xx
     */
    private int strokeCodePage;
    /**
     * true: 由 stub jar 调用
     */
    private boolean isStubCall = false;
    /**
     * 发音结束回调
     */
    private RealVoicePronounce.PronounceFinish pronounceFinish;

    /**
     * 释义语言标记前缀
     */
    public static final String PARAPHRASE_LAN_SIGN_CHINESE = "CHLAN:";
    /**
     * Like the Chinese sign above, these are language-marking prefixes, each ending in a colon.
     */
    public static final String PARAPHRASE_LAN_SIGN_ZHCT = "ZHCT:";
    public static final String PARAPHRASE_LAN_SIGN_WESTERN = "WSLAN:";

    /**
     * The only pop-up style defined here; a new object has popUpWinStyle 0, which matches no
     * constant.
     */
    public static final int POP_UP_STYLE_ACTIVITY = 1;

    /**
     * Bit 0 (value 1) of argument.
     */
    public static final int ARG_PRONOUNCE = 1;
    /**
     * Bit 1 (value 2). ARG_PRONOUNCE_CANTONESE below is 3, the same bits as these two flags set
     * together (1 | 2).
     */
    public static final int ARG_SENTENCE_PRONOUNCE = 1 << 1;
    /**
     * 粤语（Cantonese）
     */
    public static final int ARG_PRONOUNCE_CANTONESE = 3;
    /**
     * 粤语显示方式：仅中文
     */
    public static final int CANTONESE_STYLE_ONLY_ZH = 1;
    /**
     * 粤语显示方式：默认
     */
    public static final int CANTONESE_STYLE_DEFAULT = 0;
    /**
     * = 1, 汉语(台湾)；
     */
    public static final int INFO_STROKE_CODEPAGE_TW = 1;
    /**
     * = 2, 汉语(中国大陆)；
     */
    public static final int INFO_STROKE_CODEPAGE_CN = 2;
    /**
     * = 3, 汉语（香港特别行政区）；
     */
    public static final int INFO_STROKE_CODEPAGE_HK = 3;
    /**
     * = 4, 韩语；
     */
    public static final int INFO_STROKE_CODEPAGE_KO = 4;
    /**
     * = 5, 日语；
     */
    public static final int INFO_STROKE_CODEPAGE_JA = 5;



    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getSearchLanguage() {
        return searchLanguage;
    }

    public void setSearchLanguage(String searchLanguage) {
        this.searchLanguage = searchLanguage;
    }

    public int getSearchLayer() {
        return searchLayer;
    }

    public void setSearchLayer(int searchLayer) {
        this.searchLayer = searchLayer;
    }

    public int getArgument() {
        return argument;
    }

    /**
     * Takes ARG_ values combined with |; ARG_PRONOUNCE | ARG_SENTENCE_PRONOUNCE gives 3.
     */
    public void setArgument(int argument) {
        this.argument = argument;
    }

    public RealVoicePronounce.PronounceFinish getPronounceFinish() {
        return pronounceFinish;
    }

    /**
     * Keeps the callback by reference; null is accepted, and nothing in this class invokes it.
     */
    public void setPronounceFinish(RealVoicePronounce.PronounceFinish pronounceFinish) {
        this.pronounceFinish = pronounceFinish;
    }

    public String getRemoveApList() {
        return removeApList;
    }

    public void setRemoveApList(String removeApList) {
        this.removeApList = removeApList;
    }

    public int getPopUpWinStyle() {
        return popUpWinStyle;
    }

    public void setPopUpWinStyle(int popUpWinStyle) {
        this.popUpWinStyle = popUpWinStyle;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public MarkRange getMarkRange() {
        return markRange;
    }

    public void setMarkRange(MarkRange markRange) {
        this.markRange = markRange;
    }

    public String getDefaultParaphraseLan() {
        return defaultParaphraseLan;
    }

    public void setDefaultParaphraseLan(String defaultParaphraseLan) {
        this.defaultParaphraseLan = defaultParaphraseLan;
    }

    public int getCantoneseStyle() {
        return cantoneseStyle;
    }

    /**
     * A new object starts at 0, which is CANTONESE_STYLE_DEFAULT.
     */
    public void setCantoneseStyle(int cantoneseStyle) {
        this.cantoneseStyle = cantoneseStyle;
    }

    public String getCantoneseList() {
        return cantoneseList;
    }

    public void setCantoneseList(String cantoneseList) {
        this.cantoneseList = cantoneseList;
    }

    public String getTypefacePathStr() {
        return typefacePathStr;
    }

    public void setTypefacePathStr(String typefacePathStr) {
        this.typefacePathStr = typefacePathStr;
    }

    public String getSearchPkgName() {
        return searchPkgName;
    }

    public void setSearchPkgName(String searchPkgName) {
        this.searchPkgName = searchPkgName;
    }

    public String getSearchTitleName() {
        return searchTitleName;
    }

    public void setSearchTitleName(String searchTitleName) {
        this.searchTitleName = searchTitleName;
    }

    public String getDefaultLabelDictPath() {
        return defaultLabelDictPath;
    }

    public void setDefaultLabelDictPath(String defaultLabelDictPath) {
        this.defaultLabelDictPath = defaultLabelDictPath;
    }

    public int getStrokeCodePage() {
        return strokeCodePage;
    }

    /**
     * Expects an INFO_STROKE_CODEPAGE value from 1 to 5; a new object holds 0, which matches none
     * of them.
     */
    public void setStrokeCodePage(int strokeCodePage) {
        this.strokeCodePage = strokeCodePage;
    }

    public boolean isStubCall() {
        return isStubCall;
    }

    /**
     * The flag is false unless set here.
     */
    public void setStubCall(boolean isStubCall) {
        this.isStubCall = isStubCall;
    }
}
