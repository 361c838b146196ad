/*
 * Holds the display settings of one dictionary view as plain fields with getters and setters. The
 * only logic is in setLanguage, which stores a converted language value rather than the one passed
 * in. Integer fields start at -1, while keywordHigh and reverse1 have no initializer and start at
 * 0.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.app.dict.engine.common.DealString;

/**
 * 辞书视图参数
 */
public class DictViewPara {


    private int attr = -1; //字典独立脱机数据属性
    /**
     * The getters for this array and the other array fields return the stored array itself, so a
     * caller that changes its elements changes this object. The setters replace the reference
     * without checking its length, so the sizes given here hold only until a setter is called.
     */
    private short[] m_nViewDictFont = new short[6];  //字典视图字体
    private int hanzisetLang = -1;
    private int engsetLang = -1;

    private int[] qkPicindex = new int[3]; //快搜图层区东南西北

    private int Language = -1;
    private int orgLanguage = -1; //暂时只有日文辞书

    private int titleIndex = -1;
    private int nAniDictFlag = -1; //辞书风格
    private int JumpDskId = -1;
    private int[] IconJump = new int[10]; //左上角区域设置
    private int reverse = -1;
    private byte[] extRompath = new byte[88]; //旅游相关辞书额外使用

    /**
     * Unlike the fields above, this field and reverse1 have no initializer, so they read as 0
     * until set.
     */
    private short keywordHigh;
    private short reverse1;

    public int getAttr() {
        return attr;
    }
    public void setAttr(int attr) {
        this.attr = attr;
    }
    public short[] getM_nViewDictFont() {
        return m_nViewDictFont;
    }
    public void setM_nViewDictFont(short[] m_nViewDictFont) {
        this.m_nViewDictFont = m_nViewDictFont;
    }
    public int getHanzisetLang() {
        return hanzisetLang;
    }
    public void setHanzisetLang(int hanzisetLang) {
        this.hanzisetLang = hanzisetLang;
    }
    public int getEngsetLang() {
        return engsetLang;
    }
    public void setEngsetLang(int engsetLang) {
        this.engsetLang = engsetLang;
    }
    public int[] getQkPicindex() {
        return qkPicindex;
    }
    public void setQkPicindex(int[] qkPicindex) {
        this.qkPicindex = qkPicindex;
    }
    public int getLanguage() {
        return Language;
    }
    //设置辞书基础语言
    public void setLanguage(int language) {
        // The argument goes through DealString.sysLang2BaseLang before it is stored, so
        // getLanguage returns the converted value, not the one that was passed in. setOrgLanguage,
        // by contrast, stores its argument unchanged.
        this.Language = DealString.sysLang2BaseLang(language);
    }
    public void setOrgLanguage(int orgLanguage) {
        this.orgLanguage = orgLanguage;
    }
    public int getOrgLanguage() {
        return orgLanguage;
    }
    public int getTitleIndex() {
        return titleIndex;
    }
    public void setTitleIndex(int titleIndex) {
        this.titleIndex = titleIndex;
    }
    public int getnAniDictFlag() {
        return nAniDictFlag;
    }
    public void setnAniDictFlag(int nAniDictFlag) {
        this.nAniDictFlag = nAniDictFlag;
    }
    public int getJumpDskId() {
        return JumpDskId;
    }
    public void setJumpDskId(int jumpDskId) {
        this.JumpDskId = jumpDskId;
    }
    public int[] getIconJump() {
        return IconJump;
    }
    public void setIconJump(int[] iconJump) {
        this.IconJump = iconJump;
    }
    public int getReverse() {
        return reverse;
    }
    public void setReverse(int reverse) {
        this.reverse = reverse;
    }
    public byte[] getExtRompath() {
        return extRompath;
    }
    public void setExtRompath(byte[] extRompath) {
        this.extRompath = extRompath;
    }
    public short getKeywordHigh() {
        return keywordHigh;
    }
    public void setKeywordHigh(short keywordHigh) {
        this.keywordHigh = keywordHigh;
    }
    public short getReverse1() {
        return reverse1;
    }
    public void setReverse1(short reverse1) {
        this.reverse1 = reverse1;
    }

}
