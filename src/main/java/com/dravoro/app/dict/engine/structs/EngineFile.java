/*
 * Keeps the integer handles of the dictionary files the lookup engine works with, together with a
 * byte buffer for a voice-data path, so they can be passed around as one object. Each handle
 * starts at -1, which marks a slot nothing has been stored in yet. The class only stores and
 * returns values; it does not open, read or close anything. Callers fill it through the setters
 * after opening files and read the handles back through the getters. Nothing here checks that a
 * value is valid or that related handles are set together.
 */
package com.dravoro.app.dict.engine.structs;

/**
 * 释义引擎使用的辞书文件存放结构
 */
public class EngineFile {
    /**
     * The setters accept any int, so a caller can put a slot back into its starting state by
     * passing -1.
     */
    private int anidictHandle = -1; //ani动画


    private int sublistIndex = -1;
    private int subkeyIndex = -1;
    private int cnt2CntIdxHandle = -1;
    private int skdIdxHandle = -1;

    private int scDefDatHandle = -1; //始末例表
    private int scDataDocHandle = -1;
    private int scTwoUseHandle = -1;

    /**
     * This int handle is separate from the byte path in voicedatapath, and setting one does not
     * change the other.
     */
    private int VoiceData = -1;

    private int HelpHandle = -1; //帮助文档句柄
    private int ConVertCharFp = -1; //简繁转换文件
    /**
     * The four idx slots are separate fields with their own accessors, so a caller that uses them
     * as a group must set each one.
     */
    private int Idx_key = -1; //idx
    private int Idx_lst = -1;
    private int Idx_k2l = -1;
    private int Idx_table = -1;
    private int SegmentAttrFp = -1;

    private int ViewPicfileFp = -1; //查询结果页的图片资源

    private int menulistfile = -1; //辞书目录文件
    private int menulistlink = -1;
    /**
     * Its accessors are named getTotalL2K and setTotalL2K rather than after the field, so
     * searching for accessors by the field name will not find them.
     */
    private int total_l2k = -1;

    private int orgKeyHandle = -1;
    private int lstDatHandle = -1; //按词目顺序存放的查询结果
    private int keyDatHandle = -1; //解释文索引
    private int cntDatHandle = -1; //释义文

    private int keyIdxHandle = -1; //释义文索引
    private int lst2CntIdxHandle = -1;
    private int Cnt2lstIdxHandle = -1;
    private int uiDatHandle = -1; //动画相关文件 （图片音频）

    private int uniqueK2L = -1; //原始的关键字->列表索引
    private int uniqueL2K = -1; //列表索引 -> 关键字

    /**
     * This is a fixed 80-byte buffer rather than an int handle. getVoicedatapath returns this same
     * array, so writing into it changes the stored path. setVoicedatapath replaces the reference
     * without checking its length.
     */
    private byte [] voicedatapath = new byte[80];

    public int getOrgKeyHandle() {
        return orgKeyHandle;
    }
    public void setOrgKeyHandle(int orgKeyHandle) {
        this.orgKeyHandle = orgKeyHandle;
    }
    public int getLstDatHandle() {
        return lstDatHandle;
    }
    public void setLstDatHandle(int lstDatHandle) {
        this.lstDatHandle = lstDatHandle;
    }
    public int getKeyDatHandle() {
        return keyDatHandle;
    }
    public void setKeyDatHandle(int keyDatHandle) {
        this.keyDatHandle = keyDatHandle;
    }
    public int getCntDatHandle() {
        return cntDatHandle;
    }
    public void setCntDatHandle(int cntDatHandle) {
        this.cntDatHandle = cntDatHandle;
    }
    public int getKeyIdxHandle() {
        return keyIdxHandle;
    }
    public void setKeyIdxHandle(int keyIdxHandle) {
        this.keyIdxHandle = keyIdxHandle;
    }
    public int getLst2CntIdxHandle() {
        return lst2CntIdxHandle;
    }
    public void setLst2CntIdxHandle(int lst2CntIdxHandle) {
        this.lst2CntIdxHandle = lst2CntIdxHandle;
    }
    public int getCnt2lstIdxHandle() {
        return Cnt2lstIdxHandle;
    }
    public void setCnt2lstIdxHandle(int cnt2lstIdxHandle) {
        // The assignment works without this. because the parameter name differs in case from the
        // field Cnt2lstIdxHandle; the same holds for the other capitalised fields below.
        Cnt2lstIdxHandle = cnt2lstIdxHandle;
    }
    public int getUiDatHandle() {
        return uiDatHandle;
    }
    public void setUiDatHandle(int uiDatHandle) {
        this.uiDatHandle = uiDatHandle;
    }
    public int getAnidictHandle() {
        return anidictHandle;
    }
    public void setAnidictHandle(int anidictHandle) {
        this.anidictHandle = anidictHandle;
    }
    public int getSublistIndex() {
        return sublistIndex;
    }
    public void setSublistIndex(int sublistIndex) {
        this.sublistIndex = sublistIndex;
    }
    public int getSubkeyIndex() {
        return subkeyIndex;
    }
    public void setSubkeyIndex(int subkeyIndex) {
        this.subkeyIndex = subkeyIndex;
    }
    public int getCnt2CntIdxHandle() {
        return cnt2CntIdxHandle;
    }
    public void setCnt2CntIdxHandle(int cnt2CntIdxHandle) {
        this.cnt2CntIdxHandle = cnt2CntIdxHandle;
    }
    public int getSkdIdxHandle() {
        return skdIdxHandle;
    }
    public void setSkdIdxHandle(int skdIdxHandle) {
        this.skdIdxHandle = skdIdxHandle;
    }
    public int getScDefDatHandle() {
        return scDefDatHandle;
    }
    public void setScDefDatHandle(int scDefDatHandle) {
        this.scDefDatHandle = scDefDatHandle;
    }
    public int getScDataDocHandle() {
        return scDataDocHandle;
    }
    public void setScDataDocHandle(int scDataDocHandle) {
        this.scDataDocHandle = scDataDocHandle;
    }
    public int getScTwoUseHandle() {
        return scTwoUseHandle;
    }
    public void setScTwoUseHandle(int scTwoUseHandle) {
        this.scTwoUseHandle = scTwoUseHandle;
    }
    public int getVoiceData() {
        return VoiceData;
    }
    public void setVoiceData(int voiceData) {
        VoiceData = voiceData;
    }
    public int getHelpHandle() {
        return HelpHandle;
    }
    public void setHelpHandle(int helpHandle) {
        HelpHandle = helpHandle;
    }
    public int getConVertCharFp() {
        return ConVertCharFp;
    }
    public void setConVertCharFp(int conVertCharFp) {
        ConVertCharFp = conVertCharFp;
    }
    public int getIdx_key() {
        return Idx_key;
    }
    public void setIdx_key(int idx_key) {
        Idx_key = idx_key;
    }
    public int getIdx_lst() {
        return Idx_lst;
    }
    public void setIdx_lst(int idx_lst) {
        Idx_lst = idx_lst;
    }
    public int getIdx_k2l() {
        return Idx_k2l;
    }
    public void setIdx_k2l(int idx_k2l) {
        Idx_k2l = idx_k2l;
    }
    public int getIdx_table() {
        return Idx_table;
    }
    public void setIdx_table(int idx_table) {
        Idx_table = idx_table;
    }
    public int getSegmentAttrFp() {
        return SegmentAttrFp;
    }
    public void setSegmentAttrFp(int segmentAttrFp) {
        SegmentAttrFp = segmentAttrFp;
    }
    public int getViewPicfileFp() {
        return ViewPicfileFp;
    }
    public void setViewPicfileFp(int viewPicfileFp) {
        ViewPicfileFp = viewPicfileFp;
    }
    public int getMenulistfile() {
        return menulistfile;
    }
    public void setMenulistfile(int menulistfile) {
        this.menulistfile = menulistfile;
    }
    public int getMenulistlink() {
        return menulistlink;
    }
    public void setMenulistlink(int menulistlink) {
        this.menulistlink = menulistlink;
    }
    public byte[] getVoicedatapath() {
        return voicedatapath;
    }
    public void setVoicedatapath(byte[] voicedatapath) {
        this.voicedatapath = voicedatapath;
    }

    public int getUniqueK2L() {
        return uniqueK2L;
    }

    public void setUniqueK2L(int uniqueK2L) {
        this.uniqueK2L = uniqueK2L;
    }

    public int getUniqueL2K() {
        return uniqueL2K;
    }

    public void setUniqueL2K(int uniqueL2K) {
        this.uniqueL2K = uniqueL2K;
    }
    public int getTotalL2K() {
        return total_l2k;
    }
    public void setTotalL2K(int total_l2k) {
        this.total_l2k = total_l2k;
    }

}
