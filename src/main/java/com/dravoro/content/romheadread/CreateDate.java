/*
 * Mutable, serializable holder for a timestamp split into six short fields, from year down to
 * second. Fields are set and read one at a time with no range checks, and an unset field stays 0.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class CreateDate implements Serializable {

	/**
	 * Fixed serial id, so earlier serialized instances stay readable while the field set is
	 * compatible.
	 */
	private static final long serialVersionUID = -2910240747778471549L;
	private short wYear;
	private short wMonth;
	private short wDay;
	private short wHour;
	private short wMinute;
	private short wSecond;
	
	public short getWYear() {
		return wYear;
	}
	public void setWYear(short wYear) {
		this.wYear = wYear;
	}
	public short getWMonth() {
		return wMonth;
	}
	public void setWMonth(short wMonth) {
		this.wMonth = wMonth;
	}
	public short getWDay() {
		return wDay;
	}
	public void setWDay(short wDay) {
		this.wDay = wDay;
	}
	public short getWHour() {
		return wHour;
	}
	public void setWHour(short wHour) {
		this.wHour = wHour;
	}
	public short getWMinute() {
		return wMinute;
	}
	public void setWMinute(short wMinute) {
		this.wMinute = wMinute;
	}
	public short getWSecond() {
		return wSecond;
	}
	public void setWSecond(short wSecond) {
		this.wSecond = wSecond;
	}
	
}
