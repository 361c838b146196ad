package com.dravoro.content.supplypinyin;

import java.io.IOException;

public class SupplyPinyin {
	public static final int TYPE_P2Z = 1;
	public static final int TYPE_Z2P = 2;
	public static final int LANGTYPE_TW = 1;
	public static final int LANGTYPE_CN = 2;
	public static final int ONLYPHRASE = 1;
	public static final int PHRASE_PINYIN = 2;
	public static final int PHRASE_ZHUYIN = 3;
	public static final char FLAG_NULL = '\u2260';         //null flag
	public static final char FLAG_DEFAULT_SEQ = '\uFFFE';  //字義不一種類的第一筆或是字義一種類時的索引代碼
	public static final char FLAG_YIN_BEGIN = '\u2299';    //音碼開始第0個位元
	public static final char FLAG_YIN_END = '\u2024';      //音碼開始第1個位元
	public static final char FLAG_DOT = '.';               //音碼開始第2個位元   
	public static final char FLAG_NOT_FIND = '\u25ce';     //找不到音碼
	public static final char FLAG_CHAR_BEGIN = '\uFF1C';   //字音開始第0個位元
	public static final char FLAG_CHAR_END = '\uFF1E';     //字音開始第1個位元
	public static final char FLAG_BREAK = '\uFFFF';        //分隔詞
	public static String BESTA_DATA_PATH = "/besta/data/com.dravoro.app.bsearch/bgo/";
	private ReadSys mReadSys;
	private InputHandle mInputHandle;
	private Pinyin mPinyin;
	public SupplyPinyin(){
		initSupplyPinyin();
	}
	public SupplyPinyin(String sPath){
		if (null != sPath){
			BESTA_DATA_PATH = sPath;
		}
		initSupplyPinyin();
	}
	public void deSupplyPinyin()
	{
		unitSupplyPinyin();
	}
	/**
	 * init object of SupplyPinyin
	 * @return init result
	 */
	private boolean initSupplyPinyin(){
		mReadSys = new ReadSys();
		mInputHandle = new InputHandle();
		mPinyin = new Pinyin();
		mInputHandle.setReadSysObject(mReadSys);
		mInputHandle.setPinyinObject(mPinyin);
		mReadSys.setMemberObject(mInputHandle);
		InputHandle.m_searchLevelState = 2;
		return true;
	}
	/**
	 * uninit SupplyPinyin object, include all of refer objects
	 */
	private void unitSupplyPinyin(){
		try {
			this.mReadSys.deReadSys();
			this.mInputHandle.deInputHandle();
			this.mPinyin.dePinyin();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Get pinyin string for the string parameter 's'
	 * @param s string parameter
	 * @param nLangType the type of rule
	 * @return pinyin string
	 */
	public String getPinyinString(String s, int nLangType){
		return getPinyin(s, nLangType, PHRASE_PINYIN);
	}
	/**
	 * Get zhuyin string for the string parameter 's'
	 * @param s string parameter
	 * @param nLangType the type of rule
	 * @return zhuyin string
	 */
	public String getZhuyinString(String s, int nLangType){
		return getPinyin(s, nLangType, PHRASE_ZHUYIN);
	}
	/**
	 * Transform the pronunciation of the string char to other format
	 * @param sInput pronunciation of the string char
	 * @param nMode mode of transform
	 * @return the pronunciation of the string char with new format
	 */
	public String pinyinZhuyinTransform(String sInput, int nMode)
	{
		if (null == sInput || 0 == sInput.length()){
			return null;
		}
		StringBuffer sbInput = new StringBuffer(sInput.replace(SupplyPinyin.FLAG_DOT, SupplyPinyin.FLAG_YIN_END));
		String sPronunciation = null;		
		if (SupplyPinyin.TYPE_P2Z == nMode)
			sPronunciation = pinyin2Zhuyin(sbInput);		

		return sPronunciation;

	}
	
	
	
	/**
	 * Obtain pronunciation of the string and specified format
	 * @param phraseTmp given char
	 * @param nLanguage given LANGTYPE
	 * @param nOption given PINYIN_PRONUNCIATION_TYPE
	 * @return pronunciation with format
	 */

	private String getPinyin(String phraseTmp, int nLanguage, int nOption){
		String strReturn = null;	
		if (null == phraseTmp || phraseTmp.length() == 0 ) 
			{return strReturn;}
		
		mPinyin.setPinyinTab(nLanguage);
		strReturn = mInputHandle.getPhraseYin(phraseTmp.toCharArray(),nOption);
		        		
		return strReturn;
	}
	
	private String pinyin2Zhuyin(StringBuffer sbInput) {
		StringBuffer sbNewInput = new StringBuffer() ;                           // input new inputphrase char
		mPinyin.pinyin2Zhuyin(sbNewInput, sbInput); 		
		return sbNewInput.toString();
	}
	
}
