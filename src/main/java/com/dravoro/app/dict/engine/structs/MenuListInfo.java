/*
 * Tracks the state of a menu list being shown: the MenuList it belongs to, the MenuNode currently
 * selected, an array of 15 top-item values and a few scalar fields, all held as plain fields with
 * accessors.
 */
package com.dravoro.app.dict.engine.structs;

/**
 * 目录列表信息
 */
public class MenuListInfo {
    private int titleIdx;
    private short curId;
    private int[] topItem = new int[15];
    private short reverse;
    /**
     * menuList and curNode are null until set, so callers must set them before using what their
     * getters return.
     */
    private MenuList menuList;
    private MenuNode curNode;
    public int[] getTopItem() {
        return topItem;
    }
    public void setTopItem(int[] topItem) {
        this.topItem = topItem;
    }
    public MenuNode getCurNode() {
        return curNode;
    }
    public void setCurNode(MenuNode curNode) {
        this.curNode = curNode;
    }
    public int getTitleIdx() {
        return titleIdx;
    }
    public void setTitleIdx(int titleIdx) {
        this.titleIdx = titleIdx;
    }
    public short getCurId() {
        return curId;
    }
    public void setCurId(short curId) {
        this.curId = curId;
    }
    public short getReverse() {
        return reverse;
    }
    public void setReverse(short reverse) {
        this.reverse = reverse;
    }
    public MenuList getMenuList() {
        return menuList;
    }
    public void setMenuList(MenuList menuList) {
        this.menuList = menuList;
    }


}
