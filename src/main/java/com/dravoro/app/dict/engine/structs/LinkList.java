/*
 * Plain mutable record of three ints and a char buffer, read and written only through getters and
 * setters that do no checking.
 */
package com.dravoro.app.dict.engine.structs;

/**
 * 关联列表
 */
public class LinkList {
    private int linkId; //当前目录id
    private int linkNo; //0 or 1
    private int sumNum;
    private char[] linkStr = new char[32]; //关联词汇第1级列表
    /**
     * Returns the internal array itself, so a caller's edits change this object.
     */
    public char[] getLinkStr() {
        return linkStr;
    }
    /**
     * Stores the given array by reference, so its length need not be 32.
     */
    public void setLinkStr(char[] linkStr) {
        this.linkStr = linkStr;
    }
    public int getLinkId() {
        return linkId;
    }
    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }
    public int getLinkNo() {
        return linkNo;
    }
    /**
     * Takes any int; the 0 or 1 range is not enforced.
     */
    public void setLinkNo(int linkNo) {
        this.linkNo = linkNo;
    }
    public int getSumNum() {
        return sumNum;
    }
    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
    }


}
