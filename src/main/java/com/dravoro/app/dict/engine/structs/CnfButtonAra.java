/*
 * Holds one button's settings as plain fields with getters and setters, and gives buttons a sort
 * order. The order compares the low three bits of attr first, then leftTop. Only when both of
 * those match does buttonattr break the tie, placing 3 before 2. Setting the command chars stores
 * a copy of the caller's array, while the getter hands back that stored array itself.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfButtonAra implements Comparable<CnfButtonAra> {
	public static final int CONTROL_BUTTON = 1;// 控制type为1
	public static final int DATA_BUTTON = 0;// 数据type为0

	private int buttonType;// 数据按钮跟控制按钮的区别
	private char[] commandStr;// 文件命令 如果是语音数据 则是语音名字 0 若是 ”cnt\\y9.dic 2” 则是dicinfo

	private int ID;
	private int leftTop;
	private int rightBottom;
	private int caption;
	private int cmd;
	private int relativeKey;
	private int markLanguage;
	private int dataType;// 0 ：图片 1：音频、 2：视频、3: Emfile、Mfile、Append 、
							// syntax、syntaxex、Atts
	private short state;
	private short option;
	private int relation;
	private short buttonattr;
	private short btn2LongFlag;
	private int btptr;
	/**
	 * Starts at -1, so when compareTo masks it with 0x7, a button whose attr was never set ranks
	 * as 7 and sorts after any button with a smaller masked value.
	 */
	private int attr = -1;

	private boolean isVisible = true;
	
	/**
	 * 在MenuEntry中的ID
	 */
	private int menuId = -1;
	
	public void setMenuId(int menuId){
		this.menuId = menuId;
	}
	
	public int getMenuId(){
		return this.menuId;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}

	public int getButtonType() {
		return buttonType;
	}

	public char[] getCommandStr() {
		return commandStr;
	}

	public void setCommandStr(char[] commandStr) {
		// Clones the array so later edits by the caller do not reach this button; a null argument
		// throws NullPointerException when clone() is called on it.
		this.commandStr = commandStr.clone();
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getLeftTop() {
		return leftTop;
	}

	public void setLeftTop(int leftTop) {
		this.leftTop = leftTop;
	}

	public int getRightBottom() {
		return rightBottom;
	}

	public void setRightBottom(int rightBottom) {
		this.rightBottom = rightBottom;
	}

	public int getCaption() {
		return caption;
	}

	public void setCaption(int caption) {
		this.caption = caption;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getRelativeKey() {
		return relativeKey;
	}

	public void setRelativeKey(int relativeKey) {
		this.relativeKey = relativeKey;
	}

	public int getMarkLanguage() {
		return markLanguage;
	}

	public void setMarkLanguage(int markLanguage) {
		this.markLanguage = markLanguage;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}

	public short getOption() {
		return option;
	}

	public void setOption(short option) {
		this.option = option;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public short getButtonattr() {
		return buttonattr;
	}

	public void setButtonattr(short buttonattr) {
		this.buttonattr = buttonattr;
	}

	public short getBtn2LongFlag() {
		return btn2LongFlag;
	}

	public void setBtn2LongFlag(short btn2LongFlag) {
		this.btn2LongFlag = btn2LongFlag;
	}

	public int getBtptr() {
		return btptr;
	}

	public void setBtptr(int btptr) {
		this.btptr = btptr;
	}

	@Override
	public int compareTo(CnfButtonAra other) {
		if (other == this)
			return 0;
		int a, b;
		a = this.attr & 0x7;
		b = other.attr & 0x7;
		if (a < b)
			return -1;
		if (a > b)
			return 1;

		a = this.leftTop;
		b = other.leftTop;

		if (a < b) {
			return -1;
		}
		if (a > b) {
			return 1;
		}
		// Reached only when masked attr and leftTop both match; if both buttonattr values are 2 or
		// 3, a 3 comes before a 2, and any other pair counts as equal.
		if ((buttonattr == 2 || buttonattr == 3)
				&& (other.buttonattr == 2 || other.buttonattr == 3)) {
			if (buttonattr == other.buttonattr) {
				return 0;
			}
			if (buttonattr == 2) {
				return 1;
			}
			return -1;
		}
		return 0;
	}
}
