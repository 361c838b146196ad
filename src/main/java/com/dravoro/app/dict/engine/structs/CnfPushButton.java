/*
 * Decodes a push button's config record: the inherited base and rectangle part, thirteen 4-byte
 * integers read in one batch, then a fixed 256-character command string. The string is read only
 * if the source array has room for all 512 of its bytes. Otherwise the string is cut to empty and
 * the cursor does not move past it. getCommandStr hands out the same array that each parse
 * overwrites.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * PushButton control config class
 *
 */
public class CnfPushButton extends CnfRectBase {
	/**
	 * 596 bytes. The integers take 13 * 4 = 52 and the string takes 256 * 2 = 512, which sum to
	 * 564 and leave 32 for the inherited part.
	 */
	public static final int SIZE = 596;

	/**
	 * Sets the char buffer length and, at two bytes per char, the 512 bytes the parse needs for
	 * the string.
	 */
	public static final int COMMAND_STR_LEN = 256;

	private int dwButtonType;
	private int dwSelfStyle;
	private int dwUIData;
	private int dwUIIndex;
	private int dwCommand;
	private int dwRelatedKey;
	private int dwTextID;
	private int dwState;
	private int dwOption;
	private int dwMarkLanguage;
	private int dwTargetCtrlID;
	private int dwUiTypes;
	private int dwRelation;
	private char[] dwCommandStr;

	/**
	 * The buffer exists before any parse so the decoder can write into it in place. Its contents
	 * persist between parses.
	 */
	public CnfPushButton() {
		super();
		this.dwCommandStr = new char[COMMAND_STR_LEN];
	}

	public int setFieldsFromArray(byte[] sourceArray, int offset, int len) {
		int offset2 = 0;
		offset2 = offset + super.setFieldsFromArray(sourceArray, offset, super.getFieldsSize());
		int[] sourceStuct = new int[13];
		// The index order below mirrors the record. The count 13 and the 13 * 4 step must change
		// together.
		DataDecoder.byteArrayToIntBuf(sourceArray, sourceStuct, offset2, sourceStuct.length);
		offset2 += 13 * 4;

		this.dwButtonType = sourceStuct[0];
		this.dwSelfStyle = sourceStuct[1];
		this.dwUIData = sourceStuct[2];
		this.dwUIIndex = sourceStuct[3];
		this.dwCommand = sourceStuct[4];
		this.dwRelatedKey = sourceStuct[5];
		this.dwTextID = sourceStuct[6];
		this.dwState = sourceStuct[7];
		this.dwOption = sourceStuct[8];
		this.dwMarkLanguage = sourceStuct[9];
		this.dwTargetCtrlID = sourceStuct[10];
		this.dwUiTypes = sourceStuct[11];
		this.dwRelation = sourceStuct[12];

		// the command string is stored as two bytes per char
		if(sourceArray.length >= offset2 + dwCommandStr.length * 2){
			DataDecoder.byteArrayToCharBuf(sourceArray, dwCommandStr, offset2, dwCommandStr.length);
			offset2 += dwCommandStr.length * 2;
		}else{
			// Only the first char is zeroed, so a reader that stops at the first 0 sees an empty
			// string, while the rest of the buffer keeps earlier contents. The returned count then
			// covers only the inherited part and 52 bytes.
			this.dwCommandStr[0] = 0;
		}
		// Bytes consumed are 32 + 52 + 512 = 596 on the full path with a 32-byte inherited part,
		// or 32 + 52 = 84 when the string is skipped.
		return offset2 - offset;
	}

	public char[] getCommandStr() {
		// Returns the live buffer, not a copy, so changes by the caller or by a later parse show
		// through.
		return dwCommandStr;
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

	public int getDwUIData() {
		return dwUIData;
	}

	public void setDwUIData(int dwUIData) {
		this.dwUIData = dwUIData;
	}

	public int getDwUIIndex() {
		return dwUIIndex;
	}

	public void setDwUIIndex(int dwUIIndex) {
		this.dwUIIndex = dwUIIndex;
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

	public int getDwTextID() {
		return dwTextID;
	}

	public void setDwTextID(int dwTextID) {
		this.dwTextID = dwTextID;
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

	public int getDwUiTypes() {
		return dwUiTypes;
	}

	public void setDwUiTypes(int dwUiTypes) {
		this.dwUiTypes = dwUiTypes;
	}

	public int getDwRelation() {
		return dwRelation;
	}

	public void setDwRelation(int dwRelation) {
		this.dwRelation = dwRelation;
	}

	@Override
	public int fillArrayWithFields(byte[] targetArray, int offset, int len) {
		return 0;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

}
