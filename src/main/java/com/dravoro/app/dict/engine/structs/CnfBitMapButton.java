/*
 * Reads a bitmap-button record: the CnfRectBase part, then ten ints in a fixed order (button type,
 * self style, command, related key, up and down bitmaps, state, option, mark language and target
 * control ID). setFieldsFromArray returns the bytes consumed, which a caller reading records back
 * to back adds to its offset. fillArrayWithFields hands off to the parent and adds none of the ten
 * ints.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfBitMapButton extends CnfRectBase {
	/**
	 * Total record length reported by getFieldsSize; the ten ints read here take 40 bytes of it.
	 */
	public final static  int SIZE = 72; 
	private int dwButtonType;
	private int dwSelfStyle;
	private int dwCommand;
	private int dwRelatedKey;
	private int dwUpBitMap;
	private int dwDownBitMap;
	private int dwState;
	private int dwOption;
	private int dwMarkLanguage;
	private int dwTargetCtrlID;

	@Override
	public int fillArrayWithFields(byte[] byteBuf, int offset, int counts) {
		
		return super.fillArrayWithFields(byteBuf, offset, counts);
	}

	@Override
	public int setFieldsFromArray(byte[] byteBuf, int offset, int counts) {
		int start = offset;
		// super.getFieldsSize() is the parent's size, so this call reads only the inherited fields
		// and returns how far to move.
		offset += super.setFieldsFromArray(byteBuf, offset, super.getFieldsSize());
		// Each field is a 4-byte int with no tag, so reordering these reads shifts every later
		// field.
		this.dwButtonType = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwSelfStyle = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwCommand = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwRelatedKey = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwUpBitMap = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwDownBitMap = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwState = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwOption = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwMarkLanguage = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwTargetCtrlID = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		// Equals 40 plus whatever the parent part consumed.
		return offset - start;
	}
	public int getDwButtonType() {
		return dwButtonType;
	}
	public void setDwButtonType(int dwButtonType) {
		this.dwButtonType = dwButtonType;
	}
	public int getDwSelfStyle() {
		return dwSelfStyle;
	}
	public void setDwSelfStyle(int dwSelfStyle) {
		this.dwSelfStyle = dwSelfStyle;
	}
	public int getDwCommand() {
		return dwCommand;
	}
	public void setDwCommand(int dwCommand) {
		this.dwCommand = dwCommand;
	}
	public int getDwRelatedKey() {
		return dwRelatedKey;
	}
	public void setDwRelatedKey(int dwRelatedKey) {
		this.dwRelatedKey = dwRelatedKey;
	}
	public int getDwUpBitMap() {
		return dwUpBitMap;
	}
	public void setDwUpBitMap(int dwUpBitMap) {
		this.dwUpBitMap = dwUpBitMap;
	}
	public int getDwDownBitMap() {
		return dwDownBitMap;
	}
	public void setDwDownBitMap(int dwDownBitMap) {
		this.dwDownBitMap = dwDownBitMap;
	}
	public int getDwState() {
		return dwState;
	}
	public void setDwState(int dwState) {
		this.dwState = dwState;
	}
	public int getDwOption() {
		return dwOption;
	}
	public void setDwOption(int dwOption) {
		this.dwOption = dwOption;
	}
	public int getDwMarkLanguage() {
		return dwMarkLanguage;
	}
	public void setDwMarkLanguage(int dwMarkLanguage) {
		this.dwMarkLanguage = dwMarkLanguage;
	}
	public int getDwTargetCtrlID() {
		return dwTargetCtrlID;
	}
	public void setDwTargetCtrlID(int dwTargetCtrlID) {
		this.dwTargetCtrlID = dwTargetCtrlID;
	}
	@Override
	public int getFieldsSize() {
		return SIZE;
	}

}
