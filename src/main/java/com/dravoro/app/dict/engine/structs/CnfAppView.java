/*
 * Reads a list-style view record: the CnfRectBase part, an item count, 40 fixed CnfListItem slots
 * parsed one after another, then four layout ints. The byte order differs from the field
 * declaration order: dwSum comes before the items and dwAttr after them.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfAppView extends CnfRectBase {
	public final static  int SIZE = 692; 
	private CnfListItem[] apps;
	private int dwAttr;
	private int dwSum;
	private int dwArrangeMent;
	private int dwLine;
	private int dwRow;
	/**
	 * All 40 slots are created up front because setFieldsFromArray fills the existing items in
	 * place and takes each item's size from apps[0].
	 */
	public CnfAppView(){
		apps = new CnfListItem[40];
		int len = apps.length;
		for(int i=0; i<len; i++){
			apps[i] = new CnfListItem();
		}
	}
	@Override
	public int fillArrayWithFields(byte[] byteBuf, int offset, int counts) {
		
		return super.fillArrayWithFields(byteBuf, offset, counts);
	}

	@Override
	public int setFieldsFromArray(byte[] byteBuf, int offset, int counts) {
		int start = offset;
		offset += super.setFieldsFromArray(byteBuf, offset, super.getFieldsSize());
		this.dwSum =  DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		
		int len = apps.length;
		// Assumes every item has the same size; if setApps is given an empty array, this index
		// throws.
		int itemSize = apps[0].getFieldsSize();
		// All 40 slots are read whatever dwSum holds, so the record length stays fixed.
		for(int i =0; i<len; i++){
			offset += apps[i].setFieldsFromArray(byteBuf, offset, itemSize);
		}
		this.dwAttr = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwArrangeMent = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwLine = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		this.dwRow = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		
		return offset - start;
	}
	public int getDwSum() {
		return dwSum;
	}
	public void setDwSum(int dwSum) {
		this.dwSum = dwSum;
	}
	public CnfListItem[] getApps() {
		return apps;
	}
	public void setApps(CnfListItem[] apps) {
		this.apps = apps;
	}
	public int getDwAttr() {
		return dwAttr;
	}
	public void setDwAttr(int dwAttr) {
		this.dwAttr = dwAttr;
	}
	public int getDwArrangeMent() {
		return dwArrangeMent;
	}
	public void setDwArrangeMent(int dwArrangeMent) {
		this.dwArrangeMent = dwArrangeMent;
	}
	public int getDwLine() {
		return dwLine;
	}
	public void setDwLine(int dwLine) {
		this.dwLine = dwLine;
	}
	public int getDwRow() {
		return dwRow;
	}
	public void setDwRow(int dwRow) {
		this.dwRow = dwRow;
	}
	@Override
	public int getFieldsSize() {
		return SIZE;
	}
	

}
