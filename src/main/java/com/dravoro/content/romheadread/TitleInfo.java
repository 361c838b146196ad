/*
 * Serializable holder for title data: three strings, two long values and two int values, each with
 * a plain getter and setter.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class TitleInfo implements Serializable {

	private static final long serialVersionUID = -6211532805646973246L;
	/**
	 * Strings start empty rather than null, so a fresh instance can be read or concatenated
	 * safely, though a setter can still store null.
	 */
	private String fname = "";
	private String titlename = "";
	private String titleshortname = "";
	private long language = 0;
	private long subType = 0;
	/**
	 * These int fields start at zero like the longs, and their setters assign the argument
	 * unchanged.
	 */
	private int ExtAttrib = 0;
	private int Reserved = 0;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getTitlename() {
		return titlename;
	}

	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}

	public String getTitleshortname() {
		return titleshortname;
	}

	public void setTitleshortname(String titleshortname) {
		this.titleshortname = titleshortname;
	}

	public long getLanguage() {
		return language;
	}

	public void setLanguage(long language) {
		this.language = language;
	}

	public long getSubType() {
		return subType;
	}

	public void setSubType(long subType) {
		this.subType = subType;
	}

	public int getExtAttrib() {
		return ExtAttrib;
	}

	public void setExtAttrib(int extAttrib) {
		ExtAttrib = extAttrib;
	}

	public int getReserved() {
		return Reserved;
	}

	public void setReserved(int reserved) {
		Reserved = reserved;
	}

}
