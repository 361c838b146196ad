/*
 * Decodes one fixed-layout dictionary configuration record from a byte buffer into fields, which
 * plain getters and setters then expose. setFieldsFromArray first lets CnfBase consume its own
 * header, then moves a running offset through thirteen leading ints, two short arrays, the nested
 * CnfDataInfo and CnfSub records, several int arrays and scalars, five CnfUserFont records, a
 * UserFontEx record and a trailing int block. Nested records advance the offset by the byte count
 * they return, and flat values advance it by 2 or 4 bytes each, so the order of reads here is the
 * record layout and must not be rearranged. Array fields are filled in place, so their current
 * lengths decide how many bytes are read.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * Holds every decoded value as its own field; getFieldsSize reports the fixed SIZE regardless of
 * how many bytes setFieldsFromArray actually consumes.
 */
public class CnfDictionary extends CnfBase {

	public static final int SIZE = 3160;

	private int dwIconIndex;
	private int dwLangEnglish;
	private int dwLangChnSimp;
	private int dwLangJapanese;
	private int dwLangKorean;
	private int dwLangChnTrad;
	private int dwHasInitWindow;
	private int dwSearchLanguage;
	private int dwModuleIconID;
	private int dwModuleIconBkID;
	private int dwModuleNameID;
	private int dwModuleShortNameID;
	private int dwRegisterID;
	/**
	 * Thirty-two raw 16-bit units copied straight from the buffer, 64 bytes; no text conversion
	 * happens here.
	 */
	private short[] HistoryFileName = new short[32];
	private short[] SaveFileName = new short[32];
	private CnfDataInfo data = new CnfDataInfo();
	private CnfSub sub = new CnfSub();
	/**
	 * Bulk block of 240 ints, 960 bytes, read in one call right after the CnfSub record.
	 */
	private int[] extSub = new int[240];
	private int[] reversed = new int[7];
	private int dwIconIndex240X96;
	private int dwiconidx240X160;
	private int dwiconidx480X272;
	private int dwLangIndonsia;
	private int dwLangMalay;
	private int DictLanguage;
	private int dwDefData;
	private int dwDataDoc;
	private int dwTwoUse;
	/**
	 * Five font records read back to back; every slot must hold an object because the reader calls
	 * methods on each element.
	 */
	private CnfUserFont[] user_font = new CnfUserFont[5];
	private int dwLangThailand;
	private int dwLogIndex;
	private int dwLangVietnam;
	private int dwLangSpanish;
	private UserFontEx dsUserfont = new UserFontEx();
	private int dwIconIndex800;
	private int dwLangPortuguese;
	private int dwLangArabic;
	/**
	 * Final block of 61 ints, 244 bytes, which ends the decoded record.
	 */
	private int[] reversed1 = new int[61];

	/**
	 * Pre-creates all five CnfUserFont entries so setFieldsFromArray can ask element 0 for its
	 * size and decode into each slot without a null check.
	 */
	public CnfDictionary() {
		int length = this.user_font.length;
		for (int i = 0; i < length; i++) {
			this.user_font[i] = new CnfUserFont();
		}
	}

	@Override
	public int fillArrayWithFields(byte[] buff, int position, int ssize) {
		return 0;
	}

	@Override
	public int setFieldsFromArray(byte[] buff, int position, int ssize) {

		// The base class decodes its part first, sized by its own getFieldsSize rather than ssize,
		// and returns the bytes it used; pst becomes the absolute offset just past that header.
		// The ssize argument is not consulted anywhere in this method.
		int pst = position + super.setFieldsFromArray(buff, position, super.getFieldsSize());

		int[] ints = new int[13];
		// The bulk reader does not move pst, so the offset is advanced by hand: 13 ints times 4
		// bytes is 52 bytes. Slot order in ints fixes which buffer position lands in which field.
		DataDecoder.byteArrayToIntBuf(buff, ints, pst, ints.length);
		pst += 4 * ints.length;

		this.dwIconIndex = ints[0];
		this.dwLangEnglish = ints[1];
		this.dwLangChnSimp = ints[2];
		this.dwLangJapanese = ints[3];
		this.dwLangKorean = ints[4];
		this.dwLangChnTrad = ints[5];
		this.dwHasInitWindow = ints[6];
		this.dwSearchLanguage = ints[7];
		this.dwModuleIconID = ints[8];
		this.dwModuleIconBkID = ints[9];
		this.dwModuleNameID = ints[10];
		this.dwModuleShortNameID = ints[11];
		this.dwRegisterID = ints[12];

		int length = HistoryFileName.length;
		// Filled in place using the array's current length, so a shorter or longer array set
		// through setHistoryFileName changes how many bytes are read and shifts every later field;
		// with 32 shorts this step takes 64 bytes.
		DataDecoder.byteArrayToShortBuf(buff, HistoryFileName, pst, length);
		pst += 2 * length;

		length = SaveFileName.length;
		DataDecoder.byteArrayToShortBuf(buff, SaveFileName, pst, length);
		pst += 2 * length;

		// CnfDataInfo
		pst += this.data.setFieldsFromArray(buff, pst, this.data.getFieldsSize());
		// Like the CnfDataInfo read above it, CnfSub returns its own consumed byte count, and that
		// count, not its getFieldsSize, is what moves pst on.
		pst += this.sub.setFieldsFromArray(buff, pst, this.sub.getFieldsSize());

		length = extSub.length;
		DataDecoder.byteArrayToIntBuf(buff, extSub, pst, length);
		pst += 4 * length;

		length = reversed.length;
		DataDecoder.byteArrayToIntBuf(buff, reversed, pst, length);
		pst += 4 * length;

		// From here each scalar is one 4-byte int read at pst followed by an explicit pst += 4;
		// dropping or reordering any pair misaligns every following field.
		this.dwIconIndex240X96 = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		this.dwiconidx240X160 = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		this.dwiconidx480X272 = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		this.dwLangIndonsia = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		this.dwLangMalay = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		this.DictLanguage = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		this.dwDefData = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;
		this.dwDataDoc = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;
		this.dwTwoUse = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		length = user_font.length;
		// The size passed to each font record comes from element 0 alone, so the array must hold
		// at least one element and no null slots: an empty array set through setUser_font throws
		// ArrayIndexOutOfBoundsException here, and a null slot throws NullPointerException in the
		// loop.
		int fsize = user_font[0].getFieldsSize();
		for (int i = 0; i < length; i++) {
			// pst advances by what each record reports consuming, not by fsize.
			pst += this.user_font[i].setFieldsFromArray(buff, pst, fsize);
		}

		this.dwLangThailand = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;
		this.dwLogIndex = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;
		this.dwLangVietnam = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;
		this.dwLangSpanish = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		fsize = dsUserfont.getFieldsSize();
		pst += dsUserfont.setFieldsFromArray(buff, pst, fsize);

		this.dwIconIndex800 = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;

		this.dwLangPortuguese = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;
		this.dwLangArabic = DataDecoder.byteArrayToInt(buff, pst);
		pst += 4;
		
		length = reversed1.length;
		// Read one int per iteration rather than through the bulk reader; each entry still takes 4
		// bytes.
		for (int i = 0; i < length; i++) {
			this.reversed1[i] = DataDecoder.byteArrayToInt(buff, pst);
			pst += 4;
		}
		
		// Returns bytes consumed counted from position, the same contract the nested records
		// follow when this method adds their return values to pst.
		return pst - position;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	public int getDwIconIndex() {
		return dwIconIndex;
	}

	public void setDwIconIndex(int dwIconIndex) {
		this.dwIconIndex = dwIconIndex;
	}

	public int getDwLangEnglish() {
		return dwLangEnglish;
	}

	public void setDwLangEnglish(int dwLangEnglish) {
		this.dwLangEnglish = dwLangEnglish;
	}

	public int getDwLangChnSimp() {
		return dwLangChnSimp;
	}

	public void setDwLangChnSimp(int dwLangChnSimp) {
		this.dwLangChnSimp = dwLangChnSimp;
	}

	public int getDwLangJapanese() {
		return dwLangJapanese;
	}

	public void setDwLangJapanese(int dwLangJapanese) {
		this.dwLangJapanese = dwLangJapanese;
	}

	public int getDwLangKorean() {
		return dwLangKorean;
	}

	public void setDwLangKorean(int dwLangKorean) {
		this.dwLangKorean = dwLangKorean;
	}

	public int getDwLangChnTrad() {
		return dwLangChnTrad;
	}

	public void setDwLangChnTrad(int dwLangChnTrad) {
		this.dwLangChnTrad = dwLangChnTrad;
	}

	public int getDwHasInitWindow() {
		return dwHasInitWindow;
	}

	public void setDwHasInitWindow(int dwHasInitWindow) {
		this.dwHasInitWindow = dwHasInitWindow;
	}

	public int getDwSearchLanguage() {
		return dwSearchLanguage;
	}

	public void setDwSearchLanguage(int dwSearchLanguage) {
		this.dwSearchLanguage = dwSearchLanguage;
	}

	public int getDwModuleIconID() {
		return dwModuleIconID;
	}

	public void setDwModuleIconID(int dwModuleIconID) {
		this.dwModuleIconID = dwModuleIconID;
	}

	public int getDwModuleIconBkID() {
		return dwModuleIconBkID;
	}

	public void setDwModuleIconBkID(int dwModuleIconBkID) {
		this.dwModuleIconBkID = dwModuleIconBkID;
	}

	public int getDwModuleNameID() {
		return dwModuleNameID;
	}

	public void setDwModuleNameID(int dwModuleNameID) {
		this.dwModuleNameID = dwModuleNameID;
	}

	public int getDwModuleShortNameID() {
		return dwModuleShortNameID;
	}

	public void setDwModuleShortNameID(int dwModuleShortNameID) {
		this.dwModuleShortNameID = dwModuleShortNameID;
	}

	public int getDwRegisterID() {
		return dwRegisterID;
	}

	public void setDwRegisterID(int dwRegisterID) {
		this.dwRegisterID = dwRegisterID;
	}

	/**
	 * Returns the live array, not a copy; writing into it changes this record's state directly.
	 */
	public short[] getHistoryFileName() {
		return HistoryFileName;
	}

	/**
	 * Stores the given array as is; its length controls how many shorts the next
	 * setFieldsFromArray reads.
	 */
	public void setHistoryFileName(short[] historyFileName) {
		HistoryFileName = historyFileName;
	}

	public short[] getSaveFileName() {
		return SaveFileName;
	}

	public void setSaveFileName(short[] saveFileName) {
		SaveFileName = saveFileName;
	}

	public CnfDataInfo getData() {
		return data;
	}

	public void setData(CnfDataInfo data) {
		this.data = data;
	}

	public CnfSub getSub() {
		return sub;
	}

	public void setSub(CnfSub sub) {
		this.sub = sub;
	}

	public int[] getExtSub() {
		return extSub;
	}

	public void setExtSub(int[] extSub) {
		this.extSub = extSub;
	}

	public int[] getReversed() {
		return reversed;
	}

	public void setReversed(int[] reversed) {
		this.reversed = reversed;
	}

	public int getDwIconIndex240X96() {
		return dwIconIndex240X96;
	}

	public void setDwIconIndex240X96(int dwIconIndex240X96) {
		this.dwIconIndex240X96 = dwIconIndex240X96;
	}

	public int getDwiconidx240X160() {
		return dwiconidx240X160;
	}

	public void setDwiconidx240X160(int dwiconidx240X160) {
		this.dwiconidx240X160 = dwiconidx240X160;
	}

	public int getDwiconidx480X272() {
		return dwiconidx480X272;
	}

	public void setDwiconidx480X272(int dwiconidx480X272) {
		this.dwiconidx480X272 = dwiconidx480X272;
	}

	public int getDwLangIndonsia() {
		return dwLangIndonsia;
	}

	public void setDwLangIndonsia(int dwLangIndonsia) {
		this.dwLangIndonsia = dwLangIndonsia;
	}

	public int getDwLangMalay() {
		return dwLangMalay;
	}

	public void setDwLangMalay(int dwLangMalay) {
		this.dwLangMalay = dwLangMalay;
	}

	public int getDictLanguage() {
		return DictLanguage;
	}

	public void setDictLanguage(int dictLanguage) {
		DictLanguage = dictLanguage;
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

	/**
	 * Returns the live array; the next decode reads into whatever elements it then holds.
	 */
	public CnfUserFont[] getUser_font() {
		return user_font;
	}

	/**
	 * The replacement array needs at least one element and no null slots before the next
	 * setFieldsFromArray.
	 */
	public void setUser_font(CnfUserFont[] user_font) {
		this.user_font = user_font;
	}

	public int getDwLangThailand() {
		return dwLangThailand;
	}

	public void setDwLangThailand(int dwLangThailand) {
		this.dwLangThailand = dwLangThailand;
	}

	public int getDwLogIndex() {
		return dwLogIndex;
	}

	public void setDwLogIndex(int dwLogIndex) {
		this.dwLogIndex = dwLogIndex;
	}

	public int getDwLangVietnam() {
		return dwLangVietnam;
	}

	public void setDwLangVietnam(int dwLangVietnam) {
		this.dwLangVietnam = dwLangVietnam;
	}

	public int getDwLangSpanish() {
		return dwLangSpanish;
	}

	public void setDwLangSpanish(int dwLangSpanish) {
		this.dwLangSpanish = dwLangSpanish;
	}

	public int getDwLangArabic() {
		return dwLangArabic;
	}

	public void setDwLangArabic(int dwLangArabic) {
		this.dwLangArabic = dwLangArabic;
	}

	public UserFontEx getDsUserfont() {
		return dsUserfont;
	}

	public void setDsUserfont(UserFontEx dsUserfont) {
		this.dsUserfont = dsUserfont;
	}

	public int[] getReversed1() {
		return reversed1;
	}

	public void setReversed1(int[] reversed1) {
		this.reversed1 = reversed1;
	}

}
