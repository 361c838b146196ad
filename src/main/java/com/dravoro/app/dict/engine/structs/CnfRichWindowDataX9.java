/*
 * Decodes a configuration record of 27 consecutive 32-bit values that follows the part read by
 * CnfBase. setFieldsFromArray reads the base part, then walks the data one int at a time, filling
 * the scalar fields and the three arrays in place, and returns the bytes consumed. The array
 * getters hand out the internal arrays, so callers see and can change the decoded values directly.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfRichWindowDataX9 extends CnfBase {

	public static final int SIZE = 124;

	private int attr;
	/**
	 * The array lengths decide how many ints are read. Here 6 + 3 + 10 array slots plus 8 scalars
	 * give 27 ints, or 108 bytes after the base part.
	 */
	private int[] m_nViewDictFont = new int[6];
	private int[] qkPicindex = new int[3];
	private int Language;
	private int titleIndex;
	private int nAniDictFlag;
	private int jumpDskId;
	private int g_cchar_type;
	private int g_echar_type;
	private int[] IconJump = new int[10];
	private int reverse;

	@Override
	public int fillArrayWithFields(byte[] data, int offset, int size) {
		return super.fillArrayWithFields(data, offset, size);
	}

	@Override
	public int setFieldsFromArray(byte[] data, int offset, int size) {
		int ofs = offset;
		offset += super.setFieldsFromArray(data, offset, super.getFieldsSize());

		// Each field is read at the current offset, and offset moves by 4 right after, so the
		// order of these reads defines the record layout.
		attr = DataDecoder.byteArrayToInt(data, offset); offset += 4;

		for(int i = 0, len = m_nViewDictFont.length; i < len; ++i) {
			m_nViewDictFont[i] = DataDecoder.byteArrayToInt(data, offset);
			offset += 4;
		}

		for(int i = 0, len = qkPicindex.length; i < len; ++i) {
			qkPicindex[i] = DataDecoder.byteArrayToInt(data, offset);
			offset += 4;
		}

		Language = DataDecoder.byteArrayToInt(data, offset); offset += 4;
		titleIndex = DataDecoder.byteArrayToInt(data, offset); offset += 4;
		nAniDictFlag = DataDecoder.byteArrayToInt(data, offset); offset += 4;
		jumpDskId = DataDecoder.byteArrayToInt(data, offset); offset += 4;
		g_cchar_type = DataDecoder.byteArrayToInt(data, offset); offset += 4;
		g_echar_type = DataDecoder.byteArrayToInt(data, offset); offset += 4;

		for(int i = 0, len = IconJump.length; i < len; ++i) {
			IconJump[i] = DataDecoder.byteArrayToInt(data, offset);
			offset += 4;
		}

		reverse = DataDecoder.byteArrayToInt(data, offset); offset += 4;

		return offset - ofs;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public int[] getM_nViewDictFont() {
		return m_nViewDictFont;
	}

	/**
	 * Replacing an array with one of another length changes how many bytes the next parse reads
	 * and shifts every later field.
	 */
	public void setM_nViewDictFont(int[] m_nViewDictFont) {
		this.m_nViewDictFont = m_nViewDictFont;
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

	public void setLanguage(int language) {
		Language = language;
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
		return jumpDskId;
	}

	public void setJumpDskId(int jumpDskId) {
		this.jumpDskId = jumpDskId;
	}

	public int getG_cchar_type() {
		return g_cchar_type;
	}

	public void setG_cchar_type(int g_cchar_type) {
		this.g_cchar_type = g_cchar_type;
	}

	public int getG_echar_type() {
		return g_echar_type;
	}

	public void setG_echar_type(int g_echar_type) {
		this.g_echar_type = g_echar_type;
	}

	public int[] getIconJump() {
		return IconJump;
	}

	public void setIconJump(int[] iconJump) {
		IconJump = iconJump;
	}

	public int getReverse() {
		return reverse;
	}

	public void setReverse(int reverse) {
		this.reverse = reverse;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}
}
