/*
 * Groups the ids of one dictionary's menu list, menu link, title file and attribute as plain int
 * fields with getters and setters.
 */
package com.dravoro.app.dict.engine.structs;

/**
 * 菜单列表
 */
public class MenuList {
    /**
     * None of the fields has an initializer, so each reads as 0 until set, unlike the -1 starting
     * values used in EngineFile.
     */
    private int targetId; //辞书的原始id

    private int menulist; //辞书目录文件
    private int menuLink; //辞书目录连接数据
    private int titlefile;
    private int attr;

    public int getTargetId() {
        return targetId;
    }
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
    public int getMenulist() {
        return menulist;
    }
    public void setMenulist(int menulist) {
        this.menulist = menulist;
    }
    public int getMenuLink() {
        return menuLink;
    }
    public void setMenuLink(int menuLink) {
        this.menuLink = menuLink;
    }
    public int getTitlefile() {
        return titlefile;
    }
    public void setTitlefile(int titlefile) {
        this.titlefile = titlefile;
    }
    public int getAttr() {
        return attr;
    }
    public void setAttr(int attr) {
        this.attr = attr;
    }

}
