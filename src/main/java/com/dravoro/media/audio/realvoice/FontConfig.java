/*
 * Keeps a font size stored in a private SharedPreferences file and rewrites HTML-like text in a
 * StringBuffer to use that size. It also offers static helpers for unit conversion, script
 * detection by character range, and pronunciation markup. The constructor reads the stored size at
 * once. changeFontSize only cycles the size in memory, so saveFontSize must follow for the change
 * to last. resizeForTextFont applies the current size through replaceForTextFont. judgeLanguage
 * classifies a word using the isw* range tests, and the pinyin and alphabet helpers build strings
 * from syllables and letters.
 */
package com.dravoro.media.audio.realvoice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class FontConfig {
    private static final String FONT_SIZE_KEY = "fontsize";
    private static final char PINYIN_END = '.';
    private static final char PINYIN_SEPERATE = ',';
    public static final int BTN_FONT_SIZE = 20;
    public static final int DIVIDER_WIDTH_DP = 8;
    public static final int FONT_CHANGE_STEP = 4;
    public static final int FONT_SIZE_MIN = 16;
    public static final int FONT_SIZE_INIT = BTN_FONT_SIZE;
    /**
     * Upper bound for changeFontSize: any size at or above it wraps to FONT_SIZE_MIN.
     */
    public static final int FONT_SZIE_MAX = 32;
    public static final String LANGUAGE_ZH       = "zh";
    public static final String LANGUAGE_ZH_TW    = "zh_TW";
    public static final String LANGUAGE_ZH_CN    = "zh_CN";
    public static final String LANGUAGE_EN       = "en";
    public static final String LANGUAGE_GD       = "gd";
    public static final String LANGUAGE_JA       = "ja";       // 日语
    public static final String LANGUAGE_KO       = "ko";       // 韩语
    public static final String GERMAN_LANGUAGE   = "ge";       // 德语
    public static final String FRENCH_LANGUAGE   = "fr";       // 法语
    public static final String SPANISH_LANGUAGE  = "sp";       // 西班牙语
    public static final String ITALIAN_LANGUAGE  = "it";       // 意大利语
    public static final String PORTUGAL_LANGUAGE = "po";       // 葡萄牙语
    public static final String RUSSIAN_LANGUAGE  = "ru";       // 俄语
    public static final String TURKEY_LANGUAGE   = "tu";       // 土耳其语
    public static final String THAI_LANGUAGE     = "ta";       // 泰语
    public static final String ARABIC_LANGUAGE   = "ar";       // 阿拉伯语
    public static final String INDONESIA_LANGUAGE= "in";       // 印度尼西亚
    public static final String VIETNAM_LANGUAGE  = "vi";       // 越南

    private static final String CROSS_LANGUAGE_BIAOZHU = "biaozhu";
    private static final String DICT_ENGN_PKG_NAME = "com.dravoro.app.dict.engine";
    public static final int CA017_COMPATIBLE_PRODUCT = 1;
    public static final int CA907_COMPATIBLE_PRODUCT = 2;
    public static final int SOUND_MARK_STYLE_DJ = 1;
    public static final int SOUND_MARK_STYLE_KK = 2;

    private Context context;
    private String sharedPreferencesName;
    private SharedPreferences prefs;
    private float fontSize;
    private SharedPreferences.Editor editor;

    /* 中文转拼音 */
    private static String pinYinStart = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"";
    /**
     * ChinesePinYinStringProcess places each syllable between pinYinStart and pinYinMid, then
     * appends pinYinEnd.
     */
    private static String pinYinMid = "\"> ";
    private static String pinYinEnd = "</vtml_phoneme>";
    /**
     * The offset from the "@@" mark that isZhuYinFlag handles with its own rule.
     */
    private static int ZHUYINFLAG_NUM = 7;
    private static String zhuYinFlag = "@@"; // 音标标志
    private static String TAG_STYLE = "style";
    private static String TAG_TYPE = "type";
    /**
     * Markers displayKK searches for to find the two sound-mark elements; STR_NO_DISPLAY_STYLE is
     * the attribute it inserts to hide one of them.
     */
    private static String ID_JJ = "id=\"DisHide_1\"";
    private static String ID_KK = "id=\"DisHide_2\"";
    private static String STR_NO_DISPLAY_STYLE = " style=\"display:none;\" ";

    public FontConfig(Context ctx, String sharedPreferencesName) {
        super();
        this.context = ctx;
        this.sharedPreferencesName = sharedPreferencesName;
        // Opened once here, so getFontSize is valid as soon as the object exists.
        this.prefs = this.context.getSharedPreferences(this.sharedPreferencesName, Context.MODE_PRIVATE);
        loadFontSize();
    }

    public void loadFontSize() {
        fontSize = prefs.getFloat(FONT_SIZE_KEY, FONT_SIZE_INIT);
    }

    /**
     * Steps by 4 and wraps: from 20 it goes 24, 28, 32, and 32 or more becomes 16. A stored 30
     * would go to 34, then 16. Always returns true.
     */
    public boolean changeFontSize() {
        if (fontSize >= FONT_SZIE_MAX) {
            fontSize = FONT_SIZE_MIN;
        } else {
            fontSize = fontSize + FONT_CHANGE_STEP;
        }
        return(true);
    }

    public boolean saveFontSize() {
        editor = prefs.edit();
        editor.putFloat(FONT_SIZE_KEY, fontSize);
        // commit writes synchronously, but its boolean result is ignored, so true is returned
        // whatever happens.
        editor.commit();
        return(true);
    }

    public float getFontSize() {
        return(fontSize);
    }

    public static void showInfo(Context context, String str) {
        Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Multiplies by scaledDensity and truncates, e.g. 20 sp at scale 2.5 gives 50.
        return (int) (spValue * fontScale);
    }

    public static float px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Multiplies by scaledDensity, the same operation as sp2px but without the int cast.
        return pxValue * fontScale;
    }

    public static int getTextHeight(Context context, float txtSize) {
        Paint p = new Paint();
        p.setTextSize (px2sp(context,txtSize));
        Paint.FontMetrics fm  = p.getFontMetrics();
        // Height is the font metrics' bottom minus top plus 2, truncated; the text size was first
        // scaled by scaledDensity through px2sp.
        return (int) (fm.bottom - fm.top + 2);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 11 dp at density 1.5 is 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Returns a float with 0.5 added and no truncation, so 30 px at density 2 yields 15.5.
        return pxValue/scale + 0.5f;
    }

    public void resizeForTextFont(StringBuffer buffer, ArrayList<Integer> targetArray, ArrayList<Integer> ImgArray) {
        StringBuffer mstrBuf = buffer;
        // If "</STYLE>" exists, only the text before it is edited, in a copy written back below.
        // Otherwise mstrBuf is buffer itself and edits land directly.
        int idx = buffer.indexOf("</STYLE>");
        if (idx != -1)
            mstrBuf = new StringBuffer(buffer.substring(0, idx));

        // The float size is truncated, so 20.0 is written as "20".
        int txtFont = (int) fontSize;
        // 字体大小，一般左边的字体小，就使用这个
        replaceForTextFont(mstrBuf, txtFont, "font-size:", "", "px", targetArray, 0);

        // 图片大小， 一般是在右边的有图片的区域使用的。
        replaceForTextFont(mstrBuf, txtFont, "ImgCtrlSizeByCSS", "height:", "px" , ImgArray, 0);

        // Swaps the range 0..idx for the edited copy, whose length may differ from the original
        // prefix.
        if (idx != -1)
            buffer.replace(0, idx, mstrBuf.toString());

    }

    /**
     * Hides the element after the DisHide_1 marker by inserting a display:none style. Only then
     * does it remove the style attribute found after the DisHide_2 marker.
     */
    public void displayKK(StringBuffer buffer) {
        int idx = buffer.indexOf(ID_JJ);
        // A match at index 0 counts as absent here, as in every later 0 < check.
        if (0 < idx) {
            //修改DJ Style的KK为Display:none
            int style_idx = buffer.indexOf(TAG_STYLE, idx);
            int type_idx =  buffer.indexOf(TAG_TYPE, idx);

            // Proceeds only when "type" comes before any "style" after the marker. The hiding
            // attribute goes just before "type".
            if(0 < type_idx && 0 < style_idx && type_idx <style_idx ){
                buffer.insert(type_idx, STR_NO_DISPLAY_STYLE);
                //修改KK Style的KK为Display in Line
                int idxKK = buffer.indexOf(ID_KK);
                if (0 < idxKK) {
                    int styleKK_idx = buffer.indexOf(TAG_STYLE, idxKK);
                    if(0<styleKK_idx) {
                        int typeKK_idx = buffer.indexOf(TAG_TYPE, styleKK_idx);
                        if(0<typeKK_idx)
                            buffer.delete(styleKK_idx, typeKK_idx-1);

                    }
                }
            }
        }
    }

    /**
     * 将 buffer 中 findStr 之后、prefix 与 subfix 之间的数值替换为 txtFont。
     * 如果 flags 不为空且其大小不超过 idx，则把原来的数值依次记录到 flags 中
     * @param buffer
     * @param txtFont
     * @param findStr
     * @param prefix
     * @param subfix
     * @param flags
     * @param idx
     * @return
     */
    private int replaceForTextFont(StringBuffer buffer, int txtFont, String findStr,String prefix, String subfix, ArrayList<Integer> flags, int idx) {
        int index = 0;

        // Decided once, before the loop. Values are recorded only when flags is non-null and holds
        // at most idx entries. With idx 0, an empty list collects every original value, while a
        // filled list is left unchanged.
        boolean flagsIsNull = (flags==null||flags.size()<=idx)?true:false;
        while ((index = buffer.indexOf(findStr, index)) != -1) {
            // With an empty prefix, indexOf returns the start position itself, so the number
            // begins right after findStr.
            int index_style = buffer.indexOf(prefix, index + findStr.length()) + prefix.length();
            int index_style_end = buffer.indexOf(subfix, index_style);
            // Example: "font-size: 12px" with txtFont 24: " 12" is trimmed and parsed as 12, then
            // replaced, giving "font-size:24px". A span that is not an integer throws
            // NumberFormatException.
            int tmpFontSize =Integer.parseInt(buffer.substring(index_style, index_style_end).trim());

            if(flagsIsNull && flags != null) {
                flags.add(tmpFontSize);
            }

            String newSize = "" + txtFont;
            buffer.replace(index_style, index_style_end, newSize);
            // Resumes past the new number and the subfix so the same occurrence is not matched
            // again.
            index=index_style+newSize.length()+subfix.length();
        }
        return idx;
    }

    public static Context getPkgContext(Context context, String pkgName) {
        Context pkgContext = null;
        try {
            // Any result other than SIGNATURE_MATCH returns null, including an unknown package.
            if (context.getPackageManager().checkSignatures(context.getPackageName(),
                    pkgName) != PackageManager.SIGNATURE_MATCH) {
                return null;
            }
            // CONTEXT_INCLUDE_CODE lets the returned context load that package's classes.
            // NameNotFoundException is caught and gives null.
            pkgContext = context.createPackageContext(pkgName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pkgContext = null;
        }

        return pkgContext;
    }

    /**
     * 获取Context的cache目录的完整路径
     *
     * @param context
     * @return
     */
    public static String getContextCacheDir(Context context) {
        File cacheFile = context.getCacheDir();
        return cacheFile.getAbsolutePath();
    }

    /**
     * 获取发音引擎的Context
     *
     * @param context
     * @return
     */
    public static Context getEngineContext(Context context) {
        return getPkgContext(context, DICT_ENGN_PKG_NAME);
    }

    /**
     * 判断词的语言
     *
     * @param keyword
     * @param defaultCharset
     * @return
     */
    public static String judgeLanguage(String keyword, String defaultCharset) {
        // Returns "" for an empty or blank word. Otherwise the first character that settles a
        // branch decides the result.
        keyword = keyword.toLowerCase().trim();
        for (int iLoop = 0; iLoop < keyword.length(); iLoop++) {
            final char tempChar = keyword.charAt(iLoop);
            // 判定是否为英/法/德/俄/西/意/土/葡萄牙
            if (isEnglishChars(tempChar)) {
                // 0x20–0x7A includes space, digits and punctuation, so "3d" takes this English
                // path.
                if (tempChar != '\u282a' && tempChar != '\u282b')
                    return matchLanguage(defaultCharset, LANGUAGE_EN);
            } else if (iswchinese(tempChar) || iswhongkong(tempChar) || iswselfmade(tempChar)) {
                // 包含了"㐀", "䶵"的映射
                return matchLanguage(defaultCharset, LANGUAGE_ZH);
            } else if (iswjapanese(tempChar)) {
                // Every char from 0xD800 up already counts as Chinese through isUTF16Code. So
                // Korean chars in 0xD800–0xD9FF, and the iswhongkong range, are reported as zh,
                // never here.
                return LANGUAGE_JA;
            } else if (iswKorean(tempChar)) {
                return LANGUAGE_KO;
            } else if (iswBiaoZhu(tempChar)) {
                // 0x282A and 0x282B decide nothing and the loop moves on. A word made only of them
                // returns "".
                if (tempChar != '\u282a' && tempChar != '\u282b')
                    return CROSS_LANGUAGE_BIAOZHU;
            } else {
                // Any other char, e.g. '{' or an accented letter, takes the English path.
                return matchLanguage(defaultCharset, LANGUAGE_EN);
            }
        }
        return "";
    }

    // 返回与 defaultCharset 匹配（忽略大小写）的已知语言，否则返回 fallback
    private static String matchLanguage(String defaultCharset, String fallback) {
        // defaultCharset "FR" yields "fr" even for a Chinese word. "en" and "zh_TW" are not
        // listed, so they give the fallback. A null defaultCharset throws.
        String[] languages = {LANGUAGE_ZH, LANGUAGE_GD, LANGUAGE_JA, LANGUAGE_KO, GERMAN_LANGUAGE,
                FRENCH_LANGUAGE, SPANISH_LANGUAGE, ITALIAN_LANGUAGE, PORTUGAL_LANGUAGE,
                RUSSIAN_LANGUAGE, TURKEY_LANGUAGE};
        for (String language : languages) {
            if (defaultCharset.equalsIgnoreCase(language))
                return language;
        }
        return fallback;
    }

    private static boolean isZhuYinFlag(String strWord, int start, int len, int Zhuflag_offset)
    {
        // False if len is below start + offset, or the two chars at start are not "@@". With
        // offset 7, both tests read the char at start + 6 and accept '0' or '1'. Any other offset
        // needs a Chinese char at start + offset and a non-Chinese one just before it.
        if (len < start+ Zhuflag_offset || strWord.charAt(start) != zhuYinFlag.charAt(0) || strWord.charAt(start + 1) != zhuYinFlag.charAt(1))
            return false;
        else if (ZHUYINFLAG_NUM == Zhuflag_offset)
            // @@5000、@@52、@@553、@@3、@@6553、@@4553等情形
            return strWord.charAt(start + Zhuflag_offset - 1) == '0' || strWord.charAt(start + ZHUYINFLAG_NUM - 1) == '1';

        else if (FontConfig.iswchinese(strWord.charAt(start + Zhuflag_offset)) && !FontConfig.iswchinese(strWord.charAt(start + Zhuflag_offset - 1)))
            // 5001、叛逆、老鼠等情形
            return true;
        else
            return false;
    }

    /**
     * 传入的为词条末尾带"词性 中文词型  中文词意"的string,返回第一个双空格之前的词条
     *
     * @param wordInString
     */
    public static String listWord2KeyWord(CharSequence wordInString) {
        // "apple  n. 苹果" gives "apple". Without a double space, the whole string is returned.
        return wordInString.toString().split("  ", 2)[0];
    }

    public static boolean iswchinese(char c) {
        boolean chineseFlag = false;

        // Besides 0x3400–0x9FA5, every char isUTF16Code accepts counts too.
        if (c <= 0x9fa5 && c >= 0x3400)
            chineseFlag = true;
        else if(isUTF16Code(c))
            chineseFlag = true;

        return chineseFlag;
    }

    public static String SpecialPinYin(String inStr) {
        String outStr = inStr;
        // Matching ignores case, e.g. "M1" becomes "mu1". The inputs exclude one another, so at
        // most one rewrite applies.
        if (inStr.equalsIgnoreCase("r5"))
        {
            outStr = "er5";
        }
        if (inStr.equalsIgnoreCase("m1"))
        {
            outStr = "mu1";
        }
        if (inStr.equalsIgnoreCase("m2"))
        {
            outStr = "mu2";
        }
        return outStr;
    }

    public static String ChinesePinYinStringProcess(String srcStr) {
        String TgtStr = "";
        int oldIdx = 0;
        int nextIdx;
        // Each '.'-terminated piece becomes one tag. Text after the last '.' is dropped, and input
        // with no '.' returns "". Example: "ni3.hao3.,ma5." gives tags for ni3 and hao3, a "，",
        // then a tag for ma5.
        while ((nextIdx = srcStr.indexOf(PINYIN_END, oldIdx)) != -1) {
            String str = srcStr.substring(oldIdx, nextIdx);
            str = SpecialPinYin(str);
            TgtStr = TgtStr.concat(pinYinStart).concat(str).concat(pinYinMid).concat(pinYinEnd);
            oldIdx = nextIdx + 1;
            // A ',' right after the '.' becomes a full-width comma and is consumed.
            if (srcStr.indexOf(PINYIN_SEPERATE, oldIdx) == oldIdx) {
                TgtStr = TgtStr.concat("，");
                oldIdx++;
            }
        }
        return TgtStr;
    }

    public static String AlphabetProunouceProcess(String srcStr) {
        int length = srcStr.length();
        // At worst every char is a letter and gains a comma, hence double length.
        char[] chars = new char[length * 2];
        int idx = 0;
        // idx moves once in the loop header and once more for a letter: "ab1" traces to "a,b,1".
        for (int i = 0; i < length; i++, idx++) {
            if (isEnglishAlphabet(srcStr.charAt(i))) {
                chars[idx++] = srcStr.charAt(i);
                chars[idx] = PINYIN_SEPERATE;
            } else {
                chars[idx] = srcStr.charAt(i);
            }
        }
        return new String(chars, 0, idx);
    }

    public static int getProductId() {
        return CA017_COMPATIBLE_PRODUCT;
    }

    public static boolean isEnglishAlphabet(char ch){
        if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
            return true;
        return false;
    }


    public static boolean isEnglishChars(char ch){
        // Covers space, digits, punctuation and both letter cases, but not '{', '|', '}' or '~'.
        if (ch >=0x20 && ch <=0x7A ){ // 32 65 97 122
            return true;
        }

        return false;
    }

    //UTF-16 代码项范围是 0xD800 ~ 0xDBFF 或 0xDC00 ~ 0xDFFF
    public static boolean isUTF16Code(char ch){

        // Masking keeps the top six bits. Any char from 0xD800 up yields at least 0xD800, e.g.
        // 0xE000 yields 0xE000, so it passes. Any lower char yields at most 0xD400. The second
        // comparison never changes the result.
        if((ch & 0xFC00) >= 0xD800 || (ch & 0xFC00) >= 0xDC00){
            return true;
        }

        return false;
    }

    public static boolean iswBiaoZhu(char ch){
        if (ch <= 0x2830 && ch >= 0x2800  // 盲文相关的字符集
           || ch <= 0x286C && ch >= 0x2869 ) // 拼音/音标相关的字符集
            return true;
        return false;
    }

    // 韩国 谚文字母表 1100 ~ 11FF, 兼容字母表 3130 ~ 318F,
    //      朝鲜语音节标音字母 AC00 ~ D7FF, D7B0 ~ D9FF
    public static boolean iswKorean(char ch){
        // The 0xD800–0xD9FF part overlaps what iswchinese accepts.
        if (ch <= 0x11FF && ch >= 0x1100  // 谚文字母表
           || ch <= 0x318F && ch >= 0x3130 // 兼容字母表
           || ch <= 0xD7FF && ch >= 0xAC00 // 朝鲜语音节标音字母
           || ch <= 0xD9FF && ch >= 0xD7B0) // 朝鲜语音节标音字母
            return true;
        return false;
    }

    // 香港特殊字符集   E000 ~ FAFF
    public static boolean iswhongkong(char ch){
        if(ch<=0xFAFF && ch>=0xe000){
            return true;
        }
        return false;
    }

    public static boolean iswselfmade(char ch){
        // The second range repeats iswhongkong. The first starts one above iswchinese's 0x9FA5
        // limit.
        if (ch <= 0xABFF && ch >= 0x9FA6  // 规则 印刷体长音字符集
                || ch <= 0xFAFF && ch >= 0xE000) // 香港特殊字符集
            return true;
        return false;
    }

    // 日本平假名和片假名的范围（含旧假名如ゐ等）
    public static boolean iswjapanese(char ch) {
        // This range lies below iswchinese's 0x3400 start, so judgeLanguage reaches this test for
        // it.
        if (ch <= 0x30FE && ch >= 0x3041 )
            return true;
        return false;
    }
}
