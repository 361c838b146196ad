package com.dravoro.testsupplypinyin;

import java.io.IOException;

public class SupplyPinyin {
	
	public static final char FLAG_NOT_FIND = '◎';
	public static final char FLAG_CHAR_BEGIN = '＜';
	public static final char FLAG_CHAR_END = '＞';
	public static final char FLAG_YIN_BEGIN = '⊙';
	public static final char FLAG_YIN_END = '\u2024';

	public static final char FLAG_BREAK = 65535;
	public static final char FLAG_DOT = '.';
	public static final char FLAG_DEFAULT_SEQ = '\ufffe';
	public static final char FLAG_NULL = '≠';
        
    // 繁/简标志
	public static final int LANGTYPE_TW = 1; //繁体
	public static final int LANGTYPE_CN = 2; //简体
	
	// 转化标志
	public static final int TYPE_P2Z = 1; // 拼音转注音
	public static final int TYPE_Z2P = 2; // 注音转拼音
	public static final int TYPE_P2D = 1;
	public static final int TYPE_Z2D = 2;
	
        
	private ReadSys mReadSys;
	private InputHandle mInputHandle;
	private Pinyin mPinyin;

	public static final int ONLYPHRASE = 1;
	public static final int PHRASE_PINYIN = 2; //取拼音
	public static final int PHRASE_ZHUYIN = 3; //取注音
        
	
	public static String BESTA_DATA_PATH = "/besta/data/com.dravoro.app.bsearch/bgo/";
	
	public SupplyPinyin() {
		initSupplyPinyin();
	}
	
	public SupplyPinyin(String buff) {
		if (null != buff) {
			// The field is static, so the new path also applies to every other instance and reader
			// of it.
			BESTA_DATA_PATH = buff;
		}
		initSupplyPinyin();
	}
	
	public void deSupplyPinyin() {
		unitSupplyPinyin();
	}
	
	private boolean initSupplyPinyin() {
            mReadSys = new ReadSys();
            mInputHandle = new InputHandle();
            mPinyin = new Pinyin();
            mInputHandle.setReadSysObject(mReadSys);
            mInputHandle.setPinyinObject(mPinyin);
            mReadSys.setMemberObject(mInputHandle);

            // This static field is shared by all InputHandle users, so every new SupplyPinyin
            // resets it to 2.
            InputHandle.m_searchLevelState = 2;
            return true;
	}

	private void unitSupplyPinyin() {
            // All three releases share one try block, so an IOException from an earlier call skips
            // the ones after it.
            try {
                mReadSys.deReadSys();
                mInputHandle.deInputHandle();
                mPinyin.dePinyin();
            } catch (IOException e) {
                    e.printStackTrace();
            }
	}

	public String getPinyinString(String str, int langType) {
	    return getPinyin(str, langType, PHRASE_PINYIN);
	}
        
	public String getZhuyinString(String str, int langType) {
		return getPinyin(str, langType, PHRASE_ZHUYIN);
	}

	public String pinyinZhuyinTransform(String pinyin, int transformType) {
            String outString = null;
            if (null == pinyin || 0 == pinyin.length()) {
                return outString;
            }
            
            // Dots become FLAG_YIN_END before conversion. Any transformType other than TYPE_P2Z
            // leaves outString null.
            StringBuffer tmpSB = new StringBuffer(pinyin.replace('.', FLAG_YIN_END));
            switch (transformType) {
            case TYPE_P2Z:
                outString = pinyin2Zhuyin(tmpSB);
                break;
                
            default:
                break;
            }
            
            return outString;
	}
        
        /**
         * A null result from the lookup passes through as null.
         */
        public String getDisplayPinYinString(String str, int langType) {
		return getAllDisplayPinYin(getPinyinString(str, langType));
	}
        
        public String getDisplayPinYinString(String pinyin) {
		return changePinyin2Display(pinyin);
	}
        
	private String getPinyin(String str, int langType, int type) {
                if (null == str || 0 == str.length()) {
                    return null;
                }
                
		// The table is set on every call, so the lookup always matches the langType given.
		mPinyin.setPinyinTab(langType);
		return mInputHandle.getPhraseYin(str.toCharArray(), type);
	}
	
	private String pinyin2Zhuyin(StringBuffer pinyin) {
            StringBuffer zhuyin = new StringBuffer();
            mPinyin.pinyin2Zhuyin(zhuyin, pinyin);
            return zhuyin.toString();
	}
        
	private String getAllDisplayPinYin(String buff) {
		if (null == buff) {
			return null;
		}
		StringBuffer dstBuff = new StringBuffer();
		String[] tmpdst = null;
		tmpdst = buff.split("\u2024");
		
		int nLen = tmpdst.length;
		for(int i = 0; i < nLen; i++) {
			dstBuff.append(changePinyin2Display(tmpdst[i]));
			dstBuff.append('\u2024');
		}
		return dstBuff.toString();
	}
	
	private String changePinyin2Display(String buff) {
		return mPinyin.changePinyin2Display(buff);
	}

}
