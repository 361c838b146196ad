/*
 * Decodes a small configuration record: the rectangle base part followed by five 32-bit values,
 * read one after another by setFieldsFromArray, which returns the total bytes consumed.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfStatic extends CnfRectBase {
	
	public static final int SIZE = 52;

	private int dwTextID;     
	private int dwBitMap;
	private int dwBigBitMap;
	private int dwRBitmap;
	private int dwRBigBitmap;
	
    public int fillArrayWithFields(byte[] data, int offset, int size)
    {
		return super.fillArrayWithFields(data, offset, size);
    }

    /**
     * Reads exactly 20 bytes after the base part; the size argument is not used to bound the read.
     */
    public int setFieldsFromArray(byte[] data, int offset, int size)
    {
    	int ofs = offset;
    	// super.getFieldsSize() gives the base part's length; calling getFieldsSize() here would
    	// return this record's SIZE instead.
    	offset += super.setFieldsFromArray(data, offset, super.getFieldsSize());
    	
    	dwTextID = DataDecoder.byteArrayToInt(data, offset); offset += 4;
    	dwBitMap = DataDecoder.byteArrayToInt(data, offset); offset += 4;
    	dwBigBitMap = DataDecoder.byteArrayToInt(data, offset); offset += 4;
    	dwRBitmap = DataDecoder.byteArrayToInt(data, offset); offset += 4;
    	dwRBigBitmap = DataDecoder.byteArrayToInt(data, offset); offset += 4;
    	
    	// Returns the base bytes plus 20.
    	return offset - ofs;
    }

	public int getDwTextID() {
		return dwTextID;
	}

	public void setDwTextID(int dwTextID) {
		this.dwTextID = dwTextID;
	}

	public int getDwBitMap() {
		return dwBitMap;
	}

	public void setDwBitMap(int dwBitMap) {
		this.dwBitMap = dwBitMap;
	}

	public int getDwBigBitMap() {
		return dwBigBitMap;
	}

	public void setDwBigBitMap(int dwBigBitMap) {
		this.dwBigBitMap = dwBigBitMap;
	}

	public int getDwRBitmap() {
		return dwRBitmap;
	}

	public void setDwRBitmap(int dwRBitmap) {
		this.dwRBitmap = dwRBitmap;
	}

	public int getDwRBigBitmap() {
		return dwRBigBitmap;
	}

	public void setDwRBigBitmap(int dwRBigBitmap) {
		this.dwRBigBitmap = dwRBigBitmap;
	}
	
	@Override
	public int getFieldsSize() {
		return SIZE;
	}
}
