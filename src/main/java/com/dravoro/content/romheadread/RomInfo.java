/*
 * Serializable value object holding size, language, checksum, date, text and stamp fields, each
 * exposed through a plain getter and setter. The constructor gives every reference field a
 * non-null default, so a freshly built instance can be read without null checks.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class RomInfo implements Serializable {


	private static final long serialVersionUID = 4928903040376038092L;
	/**
	 * All numeric fields start at zero through these initializers, so a default-constructed
	 * instance reports zero sizes, language and checksums.
	 */
	private long              romSize          = 0;
	private long              romSizeH         = 0;
	private long              ramSize          = 0;
	private long              flashSize        = 0;
	private int               language         = 0;
	private int               checkSum         = 0;
	private int               patcheckSum      = 0;
	private CreateDate        date;
	private String            copyright;
	private String            version;
	private String            sdkVersion;
	private String            filename;
	private IdStamp           idstamp;
	
	/**
	 * Only the date, strings and stamp are set up here, because the numeric fields already have
	 * their initial values.
	 */
	public RomInfo() {
		super();
		date                 = new CreateDate();
		// Each date part is set to zero explicitly, so the starting date does not depend on how
		// CreateDate initializes itself.
		date.setWDay((short) 0);
		date.setWHour((short) 0);
		date.setWMinute((short)0);
		date.setWMonth((short) 0);
		date.setWSecond((short) 0);
		date.setWYear((short) 0);
		copyright = "";
		version = "";
		idstamp = new IdStamp();
		// An empty array rather than null lets callers read getStamp().length on a new instance
		// without a null check.
		idstamp.setStamp(new byte[0]);
		sdkVersion = "";
		filename = "";
	}
	
	public long getRomSize() {
		return romSize;
	}
	public void setRomSize(long romSize) {
		this.romSize = romSize;
	}
	public long getRomSizeH() {
		return romSizeH;
	}
	public void setRomSizeH(long romSizeH) {
		this.romSizeH = romSizeH;
	}
	public long getRamSize() {
		return ramSize;
	}
	public void setRamSize(long ramSize) {
		this.ramSize = ramSize;
	}
	public long getFlashSize() {
		return flashSize;
	}
	public void setFlashSize(long flashSize) {
		this.flashSize = flashSize;
	}
	public int getLanguage() {
		return language;
	}
	public void setLanguage(int language) {
		this.language = language;
	}
	public int getCheckSum() {
		return checkSum;
	}
	public void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}
	public int getPatcheckSum() {
		return patcheckSum;
	}
	public void setPatcheckSum(int patcheckSum) {
		this.patcheckSum = patcheckSum;
	}
	public CreateDate getDate() {
		return date;
	}
	/**
	 * Setters keep the given reference as is, null included, so the constructor's non-null
	 * defaults hold only until a setter replaces them.
	 */
	public void setDate(CreateDate date) {
		this.date = date;
	}
	public String getCopyright() {
		return copyright;
	}
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public String getFilename() {
		return filename;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public IdStamp getIdstamp() {
		return idstamp;
	}

	public void setIdstamp(IdStamp idstamp) {
		this.idstamp = idstamp;
	}
	
	
}
