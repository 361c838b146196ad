/*
 * Mutable serializable record of a header: int and long scalars, a nested CreateDate, a nested
 * IdStamp and an int array, each with a plain getter and setter and no validation. Nothing here
 * reads or writes bytes, so another component must fill the fields in whatever order it parses
 * them. Serializing a FileHead also serializes its Date and IDStamp objects, so any object set
 * there must be serializable.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class FileHead implements Serializable {
	/**
	 * Fixed serial id; adding, removing or retyping fields without keeping them compatible can
	 * break reading earlier serialized headers.
	 */
	private static final long serialVersionUID = 4471869570564479106L;
	/**
	 * Field names differ from the setter parameters only in case, so the setters can assign
	 * without "this".
	 */
	private int Magic;
	private int Size;
	private int Type;
	private int CheckSum;
	private int PatcheckSum;
	private int AppID;
	private int LanguageID;
	private int OptionalSize;
	/**
	 * Object fields start null, so getDate and getIDStamp return null until they are set.
	 */
	private CreateDate Date;
	private int RomSize;
	private int RamSize;
	/**
	 * Offsets and some sizes are held as long while the other values are int; setters store
	 * whatever is passed, with no range or sign check.
	 */
	private long FileNameOffset;
	private long CopyrightOffset;
	private long IconOffset;
	private long VersionOffset;
	private long DataTableOffset;
	private long SDKVersionOffset;
	private IdStamp IDStamp;
	private long  CategoryOffset;
	private long FlashSize;
	private int Attrib;
	private int ExtAttrib;
	private long ExtNameOffset;
	/**
	 * Stored by reference: setReserved keeps the caller's array and getReserved returns it, so
	 * changes through either are shared.
	 */
	private int[] Reserved;
	private long SecurityID;
	private long LanguageIDExt;
	private long SubType;
	
	public int getMagic() {
		return Magic;
	}
	public void setMagic(int magic) {
		Magic = magic;
	}
	public int getSize() {
		return Size;
	}
	public void setSize(int size) {
		Size = size;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getCheckSum() {
		return CheckSum;
	}
	public void setCheckSum(int checkSum) {
		CheckSum = checkSum;
	}
	public int getPatcheckSum() {
		return PatcheckSum;
	}
	public void setPatcheckSum(int patcheckSum) {
		PatcheckSum = patcheckSum;
	}
	public int getAppID() {
		return AppID;
	}
	public void setAppID(int appID) {
		AppID = appID;
	}
	public int getLanguageID() {
		return LanguageID;
	}
	public void setLanguageID(int languageID) {
		LanguageID = languageID;
	}
	public int getOptionalSize() {
		return OptionalSize;
	}
	public void setOptionalSize(int optionalSize) {
		OptionalSize = optionalSize;
	}
	public CreateDate getDate() {
		return Date;
	}
	public void setDate(CreateDate date) {
		Date = date;
	}
	public int getRomSize() {
		return RomSize;
	}
	public void setRomSize(int romSize) {
		RomSize = romSize;
	}
	public int getRamSize() {
		return RamSize;
	}
	public void setRamSize(int ramSize) {
		RamSize = ramSize;
	}
	public long getFileNameOffset() {
		return FileNameOffset;
	}
	public void setFileNameOffset(long fileNameOffset) {
		FileNameOffset = fileNameOffset;
	}
	public long getCopyrightOffset() {
		return CopyrightOffset;
	}
	public void setCopyrightOffset(long copyrightOffset) {
		CopyrightOffset = copyrightOffset;
	}
	public long getIconOffset() {
		return IconOffset;
	}
	public void setIconOffset(long iconOffset) {
		IconOffset = iconOffset;
	}
	public long getVersionOffset() {
		return VersionOffset;
	}
	public void setVersionOffset(long versionOffset) {
		VersionOffset = versionOffset;
	}
	public long getDataTableOffset() {
		return DataTableOffset;
	}
	public void setDataTableOffset(long dataTableOffset) {
		DataTableOffset = dataTableOffset;
	}
	public long getSDKVersionOffset() {
		return SDKVersionOffset;
	}
	public void setSDKVersionOffset(long sDKVersionOffset) {
		SDKVersionOffset = sDKVersionOffset;
	}
	public IdStamp getIDStamp() {
		return IDStamp;
	}
	public void setIDStamp(IdStamp iDStamp) {
		IDStamp = iDStamp;
	}
	public long getCategoryOffset() {
		return CategoryOffset;
	}
	public void setCategoryOffset(long categoryOffset) {
		CategoryOffset = categoryOffset;
	}
	public long getFlashSize() {
		return FlashSize;
	}
	public void setFlashSize(long flashSize) {
		FlashSize = flashSize;
	}
	public int getAttrib() {
		return Attrib;
	}
	public void setAttrib(int attrib) {
		Attrib = attrib;
	}
	public int getExtAttrib() {
		return ExtAttrib;
	}
	public void setExtAttrib(int extAttrib) {
		ExtAttrib = extAttrib;
	}
	public long getExtNameOffset() {
		return ExtNameOffset;
	}
	public void setExtNameOffset(long extNameOffset) {
		ExtNameOffset = extNameOffset;
	}
	public long getSecurityID() {
		return SecurityID;
	}
	public void setSecurityID(long securityID) {
		SecurityID = securityID;
	}
	public long getLanguageIDExt() {
		return LanguageIDExt;
	}
	public void setLanguageIDExt(long languageIDExt) {
		LanguageIDExt = languageIDExt;
	}
	public long getSubType() {
		return SubType;
	}
	public void setSubType(long subType) {
		SubType = subType;
	}
	/**
	 * These accessors come after SecurityID's even though the field is declared earlier. Default
	 * serialization matches fields by name, so member order here does not affect it.
	 */
	public int[] getReserved() {
		return Reserved;
	}
	public void setReserved(int[] reserved) {
		Reserved = reserved;
	}

}
