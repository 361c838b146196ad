/*
 * Mutable serializable holder of four long counters, read and written through plain accessors with
 * no validation, so each field is 0 until set.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class ExtendCategory implements Serializable {

	/**
	 * Fixed serial id; changing the fields without keeping them compatible can stop earlier
	 * serialized instances from loading.
	 */
	private static final long serialVersionUID = -1086264732619099507L;
	private long dwTotal;
	
	private long dwMajorSearch;
	
	private long dwMinorSearch;
	
	private long dwReserved;

	public long getDwTotal() {
		return dwTotal;
	}

	public void setDwTotal(long dwTotal) {
		this.dwTotal = dwTotal;
	}

	public long getDwMajorSearch() {
		return dwMajorSearch;
	}

	public void setDwMajorSearch(long dwMajorSearch) {
		this.dwMajorSearch = dwMajorSearch;
	}

	public long getDwMinorSearch() {
		return dwMinorSearch;
	}

	public void setDwMinorSearch(long dwMinorSearch) {
		this.dwMinorSearch = dwMinorSearch;
	}

	public long getDwReserved() {
		return dwReserved;
	}

	public void setDwReserved(long dwReserved) {
		this.dwReserved = dwReserved;
	}
	
}
