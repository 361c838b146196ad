/*
 * Decodes five 4-byte ints from a byte buffer after CnfRectBase consumes its own part, advancing a
 * running offset by 4 per field and returning the total bytes used from the start position.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfEdit extends CnfRectBase {

	/**
	 * Fixed size reported by getFieldsSize; setFieldsFromArray does not check it and reads 20
	 * bytes of its own after the base part.
	 */
	public static final int SIZE = 52;

	private int dwInputLanuge;
	private int dwMaxInputWord;
	private int dwDefData;
	private int dwDataDoc;
	private int dwTwoUse;

	@Override
	public int fillArrayWithFields(byte[] buff, int position, int ssize) {
		return super.fillArrayWithFields(buff, position, ssize);
	}

	@Override
	public int setFieldsFromArray(byte[] buff, int position, int ssize) {

		// The parent reads first using its own getFieldsSize, not ssize; its return value places
		// pst on the first field below.
		int pst = position + super.setFieldsFromArray(buff, position, super.getFieldsSize());

		// 1.dwInputLanuge
		this.dwInputLanuge = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		// 2.dwMaxInputWord
		this.dwMaxInputWord = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		// 3.dwDefData
		this.dwDefData = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		// 4.dwDataDoc
		this.dwDataDoc = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		// 5.dwTwoUse
		this.dwTwoUse = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		// Relative count, so a caller can add it to its own offset.
		return pst - position;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	public int getDwInputLanuge() {
		return dwInputLanuge;
	}

	public void setDwInputLanuge(int dwInputLanuge) {
		this.dwInputLanuge = dwInputLanuge;
	}

	public int getDwMaxInputWord() {
		return dwMaxInputWord;
	}

	public void setDwMaxInputWord(int dwMaxInputWord) {
		this.dwMaxInputWord = dwMaxInputWord;
	}

	public int getDwDefData() {
		return dwDefData;
	}

	public void setDwDefData(int dwDefData) {
		this.dwDefData = dwDefData;
	}

	public int getDwDataDoc() {
		return dwDataDoc;
	}

	public void setDwDataDoc(int dwDataDoc) {
		this.dwDataDoc = dwDataDoc;
	}

	public int getDwTwoUse() {
		return dwTwoUse;
	}

	public void setDwTwoUse(int dwTwoUse) {
		this.dwTwoUse = dwTwoUse;
	}

}
