/*
 * Stores the input and list settings of a line editor as int and short fields. A constructor marks
 * every field unset by giving it -1. It has no other logic; the remaining members are getters and
 * setters.
 */
package com.dravoro.app.dict.engine.structs;

/**
 * 行编辑器信息
 */
public class LineEditorInfo {
    private int attr; //视图编辑信息
    private int ulIMEAttribute;
    private int ulIMELanguage;
    /**
     * Holds five entries, each set to -1 by the constructor. getIMEdetalLang returns this same
     * array, so a caller that changes its elements changes this object. setIMEdetalLang accepts an
     * array of any length.
     */
    private int[] IMEdetalLang = new int[5];

    private int ulIMELanuageOption;
    private int ListId;
    private int ListLanguage;
    private short PreviewFlag;
    private short EditFont;
    private short ListFont;
    private short ListRowHeigh;
    private short rev;
    private short PreviewFont;
    private int reverse;

    /**
     * Without this constructor the ints, the shorts and the array entries would start at Java's
     * default of 0. Setting them all to -1 gives every field the same unset marker.
     */
    public LineEditorInfo() {
        this.attr = -1;
        this.ulIMEAttribute = -1;
        this.ulIMELanguage = -1;
        // Runs over the current array length, here 5, so each entry of the field's initial array
        // becomes -1.
        for (int i = 0, size = IMEdetalLang.length; i < size; i++) {
            this.IMEdetalLang[i] = -1;
        }
        this.ulIMELanuageOption = -1;
        this.ListId = -1;
        this.ListLanguage = -1;
        // -1 is a constant that fits in a short, so it is assigned to the short fields without a
        // cast.
        this.PreviewFlag = -1;
        this.EditFont = -1;
        this.ListFont = -1;
        this.ListRowHeigh = -1;
        this.rev = -1;
        this.PreviewFont = -1;
        this.reverse = -1;
    }

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }

    public int getUlIMEAttribute() {
        return ulIMEAttribute;
    }

    public void setUlIMEAttribute(int ulIMEAttribute) {
        this.ulIMEAttribute = ulIMEAttribute;
    }

    public int getUlIMELanguage() {
        return ulIMELanguage;
    }

    public void setUlIMELanguage(int ulIMELanguage) {
        this.ulIMELanguage = ulIMELanguage;
    }

    public int[] getIMEdetalLang() {
        return IMEdetalLang;
    }

    public void setIMEdetalLang(int[] iMEdetalLang) {
        IMEdetalLang = iMEdetalLang;
    }

    public int getUlIMELanuageOption() {
        return ulIMELanuageOption;
    }

    public void setUlIMELanuageOption(int ulIMELanuageOption) {
        this.ulIMELanuageOption = ulIMELanuageOption;
    }

    public int getListId() {
        return ListId;
    }

    public void setListId(int listId) {
        ListId = listId;
    }

    public int getListLanguage() {
        return ListLanguage;
    }

    public void setListLanguage(int listLanguage) {
        ListLanguage = listLanguage;
    }

    public short getPreviewFlag() {
        return PreviewFlag;
    }

    public void setPreviewFlag(short previewFlag) {
        PreviewFlag = previewFlag;
    }

    public short getEditFont() {
        return EditFont;
    }

    public void setEditFont(short editFont) {
        EditFont = editFont;
    }

    public short getListFont() {
        return ListFont;
    }

    public void setListFont(short listFont) {
        ListFont = listFont;
    }

    public short getListRowHeigh() {
        return ListRowHeigh;
    }

    public void setListRowHeigh(short listRowHeigh) {
        ListRowHeigh = listRowHeigh;
    }

    public short getRev() {
        return rev;
    }

    public void setRev(short rev) {
        this.rev = rev;
    }

    public short getPreviewFont() {
        return PreviewFont;
    }

    public void setPreviewFont(short previewFont) {
        PreviewFont = previewFont;
    }

    public int getReverse() {
        return reverse;
    }

    public void setReverse(int reverse) {
        this.reverse = reverse;
    }
}
