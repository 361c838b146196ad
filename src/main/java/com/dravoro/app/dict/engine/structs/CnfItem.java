/*
 * Decodes an 84-byte item record of twenty-one 4-byte integers read back to back with no
 * base-class prefix: style, titleIdx, ime and targetID, then attribSingle and miniature, an
 * icon-loading flag, three selected/unselected icon index pairs and eight reserved words.
 * setFieldsFromArray fills the fields in that order and returns the bytes consumed, while
 * getFieldsSize reports the same 84 as a constant.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

public class CnfItem implements SimpleSerializable{
	private int style;
	private int titleIdx;	/*如果是系统资源,图为快速定位,将使用特殊的值,必须和代码修改确定.*/
	private int ime;
	private int targetID;

	/*如果"[ADDFILE]"没有定义,会在目录中查找匹配的ICO文件,name.ico.然后big.name.ico,resource\icons\name.ico*/
	private int attribSingle;	/*单位FOUR-byte,双字数标志*/

	private int miniature;		/*读取数据小文件,挂接文件信息*/

	private int isUserLoadIcon;
	private int idxSel;		/*IC0 DATA .den的索引index*/
	private int idxUnSel;

	private int idxSel480;
	private int idxUnSel480;

	private int idxSel240;
	private int idxUnSel240;

	private int[] revrse = new int[8];	/*保留*/

	public int fillArrayWithFields(byte[] buffer, int offset, int size) {
		return 0;
	}

	public int setFieldsFromArray(byte[] buffer, int offset, int size) {
		// offSet walks through the record while offset stays fixed at the start, so their
		// difference at the end is the byte count; the size argument is ignored.
		int offSet = offset;
		style = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		titleIdx = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		ime = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		targetID = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		attribSingle = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		miniature = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		isUserLoadIcon = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		// Icon indexes come in selected/unselected pairs: first the unsuffixed pair, then the 480
		// pair, then the 240 pair. Swapping the reads within a pair would exchange their values.
		idxSel = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		idxUnSel = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		idxSel480 = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		idxUnSel480 = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		idxSel240 = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		idxUnSel240 = DataDecoder.byteArrayToInt(buffer, offSet);
		offSet += 4;
		
		// The loop length follows the revrse array, so an array of another length given to
		// setRevrse changes the bytes read, and the returned count then no longer equals the 84
		// from getFieldsSize.
		for(int i = 0; i < revrse.length; ++i)
		{
			revrse[i] = DataDecoder.byteArrayToInt(buffer, offSet);
			offSet += 4;
		}
		// For example, a record starting at offset 100 leaves offSet at 184, so 84 is returned.
		return offSet - offset;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getTitleIdx() {
		return titleIdx;
	}

	public void setTitleIdx(int titleIdx) {
		this.titleIdx = titleIdx;
	}

	public int getIme() {
		return ime;
	}

	public void setIme(int ime) {
		this.ime = ime;
	}

	public int getTargetID() {
		return targetID;
	}

	public void setTargetID(int targetID) {
		this.targetID = targetID;
	}

	public int getAttribSingle() {
		return attribSingle;
	}

	public void setAttribSingle(int attribSingle) {
		this.attribSingle = attribSingle;
	}

	public int getMiniature() {
		return miniature;
	}

	public void setMiniature(int miniature) {
		this.miniature = miniature;
	}

	public int getIsUserLoadIcon() {
		return isUserLoadIcon;
	}

	public void setIsUserLoadIcon(int isUserLoadIcon) {
		this.isUserLoadIcon = isUserLoadIcon;
	}

	public int getIdxSel() {
		return idxSel;
	}

	public void setIdxSel(int idxSel) {
		this.idxSel = idxSel;
	}

	public int getIdxUnSel() {
		return idxUnSel;
	}

	public void setIdxUnSel(int idxUnSel) {
		this.idxUnSel = idxUnSel;
	}

	public int getIdxSel480() {
		return idxSel480;
	}

	public void setIdxSel480(int idxSel480) {
		this.idxSel480 = idxSel480;
	}

	public int getIdxUnSel480() {
		return idxUnSel480;
	}

	public void setIdxUnSel480(int idxUnSel480) {
		this.idxUnSel480 = idxUnSel480;
	}

	public int getIdxSel240() {
		return idxSel240;
	}

	public void setIdxSel240(int idxSel240) {
		this.idxSel240 = idxSel240;
	}

	public int getIdxUnSel240() {
		return idxUnSel240;
	}

	public void setIdxUnSel240(int idxUnSel240) {
		this.idxUnSel240 = idxUnSel240;
	}

	public int[] getRevrse() {
		return revrse;
	}

	public void setRevrse(int[] revrse) {
		this.revrse = revrse;
	}

	/**
	 * This constant matches the 21 words read above; it is not computed from the arrays, so it
	 * stays 84 even after setRevrse.
	 */
	public int getFieldsSize() {
		return 84;
	}

}
