/*
 * Decodes one fixed-size record that extends the base settings record with two attribute words,
 * two short arrays and three parameter words. setFieldsFromArray lets the base class decode its
 * prefix first, then reads the fields here in declaration order while advancing a cursor, and
 * returns the total bytes consumed. The read order mirrors the record layout, so reordering a read
 * shifts every later value.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfExeApp extends CnfBase {
	public static final int SIZE = 1060;
	
	private int	dwAttr;			/*  Execute Dict Method	：1本地\2网络*/
	private int	dwSelfStyle;	/*	Execute dict's style*/

	private short[] ExecuteName = new short[128];
	private short[] ExecuteParam = new short[384];

	private int[] dwParam = new int[3];

	public int fillArrayWithFields(byte[] buffer, int offset, int size) {
		return super.fillArrayWithFields(buffer, offset, size);
	}

	public int setFieldsFromArray(byte[] buffer, int offset, int size) {
		int startOffset = offset;
		// The base consumes its own prefix and reports how many bytes it used, and that count
		// positions the next read; this method's size argument is never consulted.
		int superSize = super.setFieldsFromArray(buffer, offset, super.getFieldsSize());
		offset += superSize;

		dwAttr = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		dwSelfStyle = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;

		DataDecoder.byteArrayToShortBuf(buffer, ExecuteName, offset, ExecuteName.length);
		// Each short takes two bytes, so the name advances 256 bytes and the parameter array below
		// 768; with the 8 attribute bytes and 12 parameter bytes, that is 1044 bytes after the
		// base prefix.
		offset += ExecuteName.length * 2;
		
		DataDecoder.byteArrayToShortBuf(buffer, ExecuteParam, offset, ExecuteParam.length);
		offset += ExecuteParam.length * 2;
		
		for(int i = 0; i < dwParam.length; ++i)
		{
			dwParam[i] = DataDecoder.byteArrayToInt(buffer, offset);
			offset += 4;
		}
		return offset - startOffset;
	}

	public int getDwAttr() {
		return dwAttr;
	}

	public void setDwAttr(int dwAttr) {
		this.dwAttr = dwAttr;
	}

	public int getDwSelfStyle() {
		return dwSelfStyle;
	}

	public void setDwSelfStyle(int dwSelfStyle) {
		this.dwSelfStyle = dwSelfStyle;
	}

	public short[] getExecuteName() {
		return ExecuteName;
	}

	public void setExecuteName(short[] execName) {
		ExecuteName = execName;
	}

	public short[] getExecuteParam() {
		return ExecuteParam;
	}

	public void setExecuteParam(short[] execParam) {
		ExecuteParam = execParam;
	}

	public int[] getDwParam() {
		return dwParam;
	}

	public void setDwParam(int[] dwParam) {
		this.dwParam = dwParam;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

}
