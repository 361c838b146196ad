/*
 * Mutable serializable holder of four long values and a long array, with plain accessors and no
 * checks on any value.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class ExtendName implements Serializable {

	/**
	 * Fixed serial id that ties stored instances to this field layout.
	 */
	private static final long serialVersionUID = 6165403737099301966L;
	private long dwMajorLangID;
	
	private long dwMinorLangID;
	
	private long dwOffset;
	
	private long dwOffset2;
	
	/**
	 * Starts null. The setter stores the caller's array and the getter returns that same array, so
	 * edits through either reference show up in both.
	 */
	private long[] dwReserved;

	public long getDwMajorLangID() {
		return dwMajorLangID;
	}

	public void setDwMajorLangID(long dwMajorLangID) {
		this.dwMajorLangID = dwMajorLangID;
	}

	public long getDwMinorLangID() {
		return dwMinorLangID;
	}

	public void setDwMinorLangID(long dwMinorLangID) {
		this.dwMinorLangID = dwMinorLangID;
	}

	public long getDwOffset() {
		return dwOffset;
	}

	public void setDwOffset(long dwOffset) {
		this.dwOffset = dwOffset;
	}

	public long getDwOffset2() {
		return dwOffset2;
	}

	public void setDwOffset2(long dwOffset2) {
		this.dwOffset2 = dwOffset2;
	}

	public long[] getDwReserved() {
		return dwReserved;
	}

	public void setDwReserved(long[] dwReserved) {
		this.dwReserved = dwReserved;
	}
	
}
