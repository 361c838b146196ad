/*
 * Collects helpers: a font size and data flag kept in SharedPreferences, tests that sort UTF-16
 * units and surrogate pairs by language, and routines that edit dictionary HTML in a StringBuffer
 * in place. judgeLanguage(Context, ...) and handleForPronStr build a SignHelper for the html and
 * store the whitespace-free selection, mapped to htmlInfo indices, in SignHelper.currentMarkRange.
 * The other handleFor methods, addPronList and getContenTypefaceSpan read that static state, so
 * one of those two must run first. Typefaces loaded from font files are cached in static fields.
 * Other helpers convert units, read shared settings, query over HTTP and list mounted storage.
 */
package com.dravoro.view.crosssearchwin.tools;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.widget.Toast;

import com.dravoro.misc.BestaTad;
import com.dravoro.view.crosssearchwin.CrossSearchInfo;
import com.dravoro.view.crosssearchwin.MarkRange;
import com.dravoro.view.crosssearchwin.rwlib.NativeRW;
import com.dravoro.view.crosssearchwin.sign.SignHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class FontConfig {

    /**
     * Preference key of the flag that setDataNew writes and loadIsDataNew reads; the flag reads as
     * false until it has been written once.
     */
    private static final String IS_DATA_NEW = "isDataNew";

    /**
     * Replacement character that handleForPronStr writes over each unit whose language is not to
     * be read aloud, so the text keeps its length and positions.
     */
    public static final char PERIOD = '.';
    /**
     * Dictionary style codes returned by getDictStyle and getBADictStyle; getFontPathByLan and
     * getOnLineResult branch on them.
     */
    public static final int DICT_STYLE_NONE = 0;

    public static final int DICT_STYLE_CA = 1;
    public static final int DICT_STYLE_BA = 2;
    public static final int DICT_STYLE_HA = 3;
    public static final int DICT_STYLE_KA = 4;
    public static final int DICT_STYLE_JA = 5;
    public static final int DICT_STYLE_TA = 6;
    public static final int DICT_STYLE_BA_M = 7;
    public static final int DICT_STYLE_BA_S = 8;
    public static final int DICT_STYLE_AA = 9;

    /**
     * UTF-16 surrogate ranges. CHAR_50_* spans the whole high and low ranges. The 502 and 503
     * pairs split the high range into two sub-ranges that select a font file. The ZH, KO and SIGN
     * pairs are smaller pieces of those ranges that assign a language.
     */
    public static final char CHAR_50_HIGH_BEGIN = 0xd800;
    public static final char CHAR_50_HIGH_END = 0xdbff;
    public static final char CHAR_502_HIGH_BEGIN = 0xd800;
    public static final char CHAR_502_HIGH_END = 0xd87f;
    public static final char CHAR_503_HIGH_BEGIN = 0xd880;
    public static final char CHAR_503_HIGH_END = 0xd8bf;
    public static final char CHAR_503_ZH_HIGH_BEGIN = 0xd88c;
    public static final char CHAR_503_ZH_HIGH_END = 0xd8aa;
    public static final char CHAR_503_KO_HIGH_BEGIN = 0xd8ab;
    public static final char CHAR_503_KO_HIGH_END = 0xd8ab;
    public static final char CHAR_503_SIGN_HIGH_BEGIN = 0xd880;
    public static final char CHAR_503_SIGN_HIGH_END = 0xd88b;
    public static final char CHAR_50_LOW_BEGIN = 0xdc00;
    public static final char CHAR_50_LOW_END = 0xdfff;

    /**
     * Literal fragments searched for by the HTML editors below; indexOf matching is exact and
     * case-sensitive, so for example "<body" or "</body>" in lower case are not found.
     */
    private static final String STR_NO_DISPLAY_STYLE = " style=\"display:none;\" ";
    private static final String ID_KK = "id=\"DisHide_1\"";
    private static final String ID_DJ = "id=\"DisHide_0\"";
    private static final String TAG_ONMOUSEOVER = "onmouseover";
    private static final String TAG_STYLE = "style";
    private static final String TAG_TYPE = "type";
    private static final String TAG_SPAN_LAST = "</span>";
    private static final String TAG_BACK_ANGLE_BRACKETS = ">";
    private static final String TAG_BODY_LAST = "</BODY>";
    private static final String TAG_BODY_PREV = "<BODY";
    private static final String TAG_QUOTATION_MARKS = "\"";
    private static final String TAG_DIVISION_LAST = "</div>";
    private static final String TAG_DIVISION_PREV = "<div";
    private static final String TAG_PARAGRAPH_LAST = "</P>";
    private static final String TAG_PARAGRAPH_PREV = "<P";
    private static final String TAG_SPAN_PREV = "<span";
    private static final String TAG_HREF_LAST = "</a>";
    private static final String TAG_HREF_PREV = "<a";
    /**
     * Prefix of the id attribute that removeAllSentence looks for; matching the prefix covers
     * every id that continues after it.
     */
    private static final String TAG_SENTENCE_ID = "id=\"egContent";
    /**
     * Prefix, including the href attribute name and its opening quote, that getAllSentenceVOI
     * skips over to reach the index text.
     */
    private static final String TAG_VOI_FILE_IDX_HEAD = "href=\"voi:fileidx:///";
    private static final String TAG_SENTENCE_IDX_FLAG = "S:";
    private static final String TAG_EMPTY_LINE = "<br>";
    /**
     * Android API levels 16, 17 and 19, for comparison with getSDKVersionNumber.
     */
    public static final int ANDROID_SDK_41 = 16;
    public static final int ANDROID_SDK_42 = 17;
    public static final int ANDROID_SDK_44 = 19;

    /**
     * Timeouts in milliseconds for getHttpClient: 50 seconds to connect and 200 seconds of socket
     * inactivity.
     */
    private static final int SET_CONNECTION_TIMEOUT = 50000;
    private static final int SET_SOCKET_TIMEOUT = 200000;

    /**
     * Preference key under which the instance font size is stored as a float.
     */
    private static final String FONT_SIZE_KEY = "fontsize";
    /**
     * Default, maximum and minimum font sizes for phones, pads and the CE1550 build. The instance
     * methods use only the phone values, so changeFontSize cycles within 16 to 32.
     */
    public static final int FONT_SIZE_INIT = 20;
    public static final int FONT_SIZE_INIT_PAD = 25;
    public static final int FONT_SIZE_INIT_CE1550 = 30;
    public static final int FONT_SZIE_MAX = 32;
    public static final int FONT_SZIE_MAX_PAD = 50;
    public static final int FONT_SZIE_MAX_CE1550 = 60;
    public static final int FONT_SIZE_MIN = 16;
    public static final int FONT_SIZE_MIN_PAD = 20;
    public static final int FONT_SIZE_MIN_CE1550 = 20;
    public static final int FONT_CHANGE_STEP = 1;
    public static final int EDIT_FONT_PAD = 25;

    /**
     * One cached Typeface per known font path, filled lazily by getStaticTypeface;
     * typeface_default holds the one loaded for a path that matches none of the named constants.
     */
    private static Typeface typeface_502;
    private static Typeface typeface_503;
    private static Typeface typeface_ba;
    private static Typeface typeface_ca;
    private static Typeface typeface_ha;
    private static Typeface typeface_ja;
    private static Typeface typeface_ka;
    private static Typeface typeface_ce1550;
    private static Typeface typeface_default;

    /**
     * File names that getCorrectFontFamily matches against the end of a family string to map it
     * back to one of the full font paths below.
     */
    public static final String FONT_502_END = "BestaSongSM502.ttf";
    public static final String FONT_503_END = "BestaSongSM503.ttf";
    public static final String FONT_BA_END = "BestaHeiCN.ttf";
    public static final String FONT_CA_END = "BestaHeiTW.ttf";
    public static final String FONT_HA_END = "BestaHeiHK.ttf";
    public static final String FONT_JA_END = "BestaHeiJP.ttf";
    public static final String FONT_KA_END = "BestaHeiKR.ttf";

    /**
     * Key and values of the phonetic display state: getSetDJKKUrl passes the key to the page's
     * SetState script, and initDJKKSetting stores dj or kk in the system settings.
     */
    public static final String DJ_KK_TYPE = "djkk";
    public static final String KK_VALUE = "kk";
    public static final String DJ_VALUE = "dj";

    public static final String RELATIVE_PATH_HEAD = "data/";

    /**
     * Full font file paths used as TypefaceSpan family names; getStaticTypeface compares against
     * these exact strings to pick a cache slot.
     */
    public static final String FONT_502 = "/besta/data/com.dravoro.data.font/BestaSongSM502.ttf";
    public static final String FONT_503 = "/besta/data/com.dravoro.data.font/BestaSongSM503.ttf";
    public static final String FONT_BA = "/besta/data/com.dravoro.data.font/BestaHeiCN.ttf";
    public static final String FONT_CA = "/besta/data/com.dravoro.data.font/BestaHeiTW.ttf";
    public static final String FONT_HA = "/besta/data/com.dravoro.data.font/BestaHeiHK.ttf";
    public static final String FONT_JA = "/besta/data/com.dravoro.data.font/BestaHeiJP.ttf";
    public static final String FONT_KA = "/besta/data/com.dravoro.data.font/BestaHeiKR.ttf";
    public static final String FONT_CE1550_BEGIN = "/mnt/sdcard/besta/font/BestaHeiTW.ttf";
    public static final String FONT_CE1550 = "/mnt/sdcard/besta/font/BestaHeiTW.ttf";

    /**
     * Settings.System key under which getDJKKValue and setDJKKValue keep the phonetic display
     * value.
     */
    public static final String SETTING_DJ_KK_KEY = "phonetic_symbol_display";

    /**
     * Phonetic display choices accepted by displayDJKK: NONE cuts the phonetic block out of the
     * body, while DJ and KK strip the style attribute after the matching id.
     */
    public static final int DISPLAY_NONE = 0;
    public static final int DISPLAY_DJ = 1;
    public static final int DISPLAY_KK = 2;
    public static final int SOUND_MARK_STYLE_DJ = 1;
    public static final int SOUND_MARK_STYLE_KK = 2;

    public static final String CLOUD_SEARCH_HTTP_HEAD = "http://";
    public static final String CLOUD_SEARCH_BODY = ".wiktionary.org/w/index.php?action=render&title=";

    /**
     * Package whose context, and whose PublicData preferences, carry the shared font size and
     * phonetic value read and written below.
     */
    private static final String DICT_ENGN_PKG_NAME = "com.dravoro.app.dict.engine";
    public static final String RETRIEVAL_DICT_PKG_NAME = "com.dravoro.app.retrievaldict";
    public static final String RETRIEVAL_DICT_CLOUD_SEARCH = "com.dravoro.app.retrievaldict.CLOUDSEARCH";
    public static final String POP_WIN_SETTING_NAME = "popwin_setting.xml";
    public static final String CONCISE_LAN_NAME = "concise_lan.xml";
    public static final String TAG_BACKSLASH = "/";

    /**
     * Pieces of the online query. For GET, getOnLineResult joins base URL, page, '?' and
     * key=value. For POST, it sends key=value as a form to base URL plus page.
     */
    public static final String QUERY_KEYWORD_RESULT_URL_KEY = "entryword";
    public static final String QUERY_KEYWORD_RESULT_URL = "http://search.dictservice.example/";
    public static final String QUERY_KEYWORD_QUESTION_MARK = "?";
    public static final String QUERY_KEYWORD_PAGE_CN = "api_cn.php";
    public static final String QUERY_KEYWORD_PAGE_DEFAULT = "api.php";

    public static final String QUERY_METHOD_GET = "GET";
    public static final String QUERY_METHOD_POST = "POST";

    /**
     * Marker languages returned by judgeOldLan and judgeIsNum for read strings. handleForPronStr
     * and handleForSearchStr blank characters tagged with the phonetic, pinyin or unset markers,
     * while the number marker survives in handleForPronStr.
     */
    public static final String SELF_DEFINE_LEN_YINBIAO = "selfLan_YINBIAO";
    public static final String SELF_DEFINE_LEN_PINYIN = "selfLan_PINYIN";
    public static final String SELF_DEFINE_LEN_NUM = "selfLan_NUM";
    public static final String SELF_DEFINE_LEN_NULL = "selfLan_NULL";

    /**
     * Relative text size for super- and subscript spans: 0.4 draws the character at 40 percent of
     * the surrounding size.
     */
    public static final float defaultBPProportion = 0.4f;
    /**
     * Numeric language codes as they appear, in decimal or 0x-prefixed hex, in html attribute
     * values; judgeOldLan turns them into language strings.
     */
    public static final int MASK_YINBIAO = 0;
    public static final int MASK_CHINESE_TRADITIONAL = 50;
    public static final int MASK_CHINESE_SIMPLIFIED = 51;
    public static final int MASK_PINYIN = 52;
    public static final int MASK_BIAOZHU = 53;
    public static final int MASK_THAI = 54;
    public static final int MASK_ARABIC = 55;
    public static final int MASK_KOREAN_CHI_CHAR = 56;
    public static final int MASK_HINDI = 72;
    public static final int MASK_VIETNAM = 71;
    public static final int MASK_KOREAN = 70;
    public static final int MASK_PORTUGAL = 69;
    public static final int MASK_RUSSIAN = 68;
    public static final int MASK_MALAYSIA = 67;
    public static final int MASK_JAPANESE = 66;
    public static final int MASK_CHINESE = 65;
    public static final int MASK_JAP_CHI_CHAR = 64;
    public static final int MASK_INDONESIA = 63;
    public static final int MASK_DUTCH = 61;
    public static final int MASK_SPANISH = 60;
    public static final int MASK_ITALIAN = 59;
    public static final int MASK_GERMAN = 58;
    public static final int MASK_FRENCH = 57;
    public static final int MASK_ENGLISH = 49;
    public static final int MASK_NO_SETLANG = 65534;
    public static final int MASK_NULL = 65535;

    public static final String FONT_TAG_BEGIN = "<font face=\"";
    public static final String FONT_TAG_MIDDLE = "\">";
    public static final String FONT_TAG_END = "</font>";

    public static final boolean IS_SHOW_DEBUG_INFO = false;

    public static final boolean IS_CE1550 = false;

    public static final int BTN_FONT_SIZE_PAD = 22;
    public static final int BTN_FONT_SIZE_CE1550 = 30;
    public static final int BTN_FONT_SIZE = 20;

    public static final int DIVIDER_WIDTH_DP = 8;

    /**
     * Values returned by the getProductId overloads.
     */
    public static final int CA017_COMPATIBLE_PRODUCT = 1;
    public static final int CA907_COMPATIBLE_PRODUCT = 2;



    /**
     * Loads both preference values in the constructor, so getFontSize and getIsDataNew are valid
     * right after construction; the preferences file is opened private to the app.
     */
    public FontConfig(Context context, String sharedFileName) {
        prefs = context.getSharedPreferences(sharedFileName, Context.MODE_PRIVATE);
        loadFontSize();
        loadIsDataNew();
    }

    /**
     * Falls back to FONT_SIZE_INIT, 20, when no size has been saved yet.
     */
    public void loadFontSize() {
        this.fontSize = prefs.getFloat(FONT_SIZE_KEY, FONT_SIZE_INIT);
    }

    public void loadIsDataNew() {
        this.isDataNew = prefs.getBoolean(IS_DATA_NEW, false);
    }

    /**
     * Advances the in-memory size by one step and wraps back to the minimum once the maximum is
     * reached: 31 becomes 32, and 32 becomes 16. Nothing is written until saveFontSize is called,
     * and the result is true in every case.
     */
    public boolean changeFontSize() {
        if (fontSize >= FONT_SZIE_MAX)
            fontSize = FONT_SIZE_MIN;
        else
            fontSize += FONT_CHANGE_STEP;

        return true;
    }

    /**
     * Sets the stored flag to true without touching the isDataNew field, so getIsDataNew reports
     * the new value only after loadIsDataNew runs again.
     */
    public boolean setDataNew() {
        editor = prefs.edit();
        editor.putBoolean(IS_DATA_NEW, true);
        editor.commit();
        return true;
    }

    /**
     * Writes the current in-memory size with a synchronous commit; a fresh editor is taken on each
     * save and kept in the editor field.
     */
    public boolean saveFontSize() {
        editor = prefs.edit();
        editor.putFloat(FONT_SIZE_KEY, fontSize);
        editor.commit();
        return true;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float size) {
        fontSize = size;
    }

    public boolean getIsDataNew() {
        return isDataNew;
    }

    /**
     * In-memory font size; changeFontSize and setFontSize alter it, and only saveFontSize persists
     * it.
     */
    private float fontSize;
    private boolean isDataNew;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    /**
     * Last SignHelper built by isPronounceUsedLanSign or judgeLanguage(Context, ...); the methods
     * here read SignHelper's static fields rather than this instance.
     */
    private static SignHelper signHelper;

    /**
     * Picks the product family from NativeRW's platform check: CA907_COMPATIBLE_PRODUCT when it
     * reports valid, CA017_COMPATIBLE_PRODUCT otherwise.
     */
    public static int getProductId() {
        NativeRW nativerw = new NativeRW();
        if (nativerw.isPlatformValid())
            return CA907_COMPATIBLE_PRODUCT;
        else
            return CA017_COMPATIBLE_PRODUCT;
    }

    public static int getProductId(String path) {
        NativeRW nativerw = new NativeRW(path);
        if (nativerw.isPlatformValid())
            return CA907_COMPATIBLE_PRODUCT;
        else
            return CA017_COMPATIBLE_PRODUCT;
    }

    /**
     * The context is not used. A non-empty windowID is handed to NativeRW as a path, and a null or
     * empty one falls back to the no-argument check.
     */
    public static int getProductId(Context context, String windowID) {
        if (windowID != null && !windowID.equals(""))
            return getProductId(windowID);
        return getProductId();
    }

    /**
     * Returns the platform API level taken from Build.VERSION.SDK_INT.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    public static void showInfo(Context context, String msg, Toast infoToast) {
        if (infoToast != null)
            infoToast.cancel();
        infoToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        infoToast.show();
    }

    /**
     * Treats a display as a pad when both sides exceed 600 px and one of them exceeds 900 px, in
     * either orientation. 1280x800 qualifies, but 1024x600 does not, because 600 is not above 600.
     * Only an Activity gives the display size; any other context, or null, yields false.
     */
    private static boolean initIsScreenPAD(Context context) {
        Point point = new Point();
        if (context != null && context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
            System.out.println("the screen size is: " + point.x + " , " + point.y);
            return ((point.x > 900 && point.y > 600) || (point.y > 900 && point.x > 600));
        } else {
            System.out.println("Error, initIsScreenPAD failed! Please give the Activity Context!");
            return false;
        }
    }

    /**
     * Returns the top edge of the window's visible display frame, the height taken above the app's
     * window. The context must be an Activity, or the cast throws.
     */
    public static int getToolBarHeight(Context context) {
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Multiplies by the scaled density and truncates: 20 sp at 1.5 gives 30 px, and 15 sp at 1.3
     * gives 19 rather than 19.5.
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale);
    }

    public static float px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (pxValue * scale);
    }

    /**
     * Sets the paint size from px2sp's result and returns the font's top-to-bottom extent plus 2
     * px, truncated to an int.
     */
    public static int getTextHeight(Context context, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(px2sp(context, textSize));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (fm.bottom - fm.top + 2);
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5, plus
     * 0.5 is 11.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale + 0.5f);
    }

    /**
     * Confines the edit to the style block. When "</STYLE>" exists, a copy of everything before it
     * is edited and spliced back over the same range, so sizes in the body stay as they are.
     * Otherwise the whole buffer is edited in place. Text sizes are rewritten first and image
     * heights second, and each records the old values into its list when that list is empty. The
     * float target is truncated, so 20.7 becomes 20.
     */
    public static void resizeForTextFont(StringBuffer html, ArrayList<Integer> fontSizeForText, ArrayList<Integer> fontSizeForImages, float targetFontSize) {
        StringBuffer styleSection;
        // The tag search is case-sensitive, so a lower-case closing style tag is not found and the
        // whole document is then edited.
        int indexOfStyleEndTag = html.indexOf("</STYLE>");
        if (indexOfStyleEndTag != -1)
            styleSection = new StringBuffer(html.substring(0, indexOfStyleEndTag));
        else
            styleSection = html;
        FontConfig.replaceForTextFont(styleSection, (int) targetFontSize, "font-size:", "", "px", fontSizeForText, 0);
        FontConfig.replaceForTextFont(styleSection, (int) targetFontSize, "ImgCtrlSizeByCSS", "height:", "px", fontSizeForImages, 0);
        if (indexOfStyleEndTag != -1)
            html.replace(0, indexOfStyleEndTag, styleSection.toString());
    }

    /**
     * Looks only at the first link. It takes the first double-quoted value after "<a" and keeps it
     * only when its closing quote comes before that link's "</a>". Null or empty content yields an
     * empty string.
     */
    public static String getRealVoiceIndex(String content) {
        String rtn = "";
        if (content == null || content.equals(""))
            return rtn;

        int starIdx = content.indexOf(TAG_HREF_PREV);
        int hrefEndIdx = content.indexOf(TAG_HREF_LAST, starIdx);

        starIdx = content.indexOf(TAG_QUOTATION_MARKS, starIdx) + 1;
        int endIdx = content.indexOf(TAG_QUOTATION_MARKS, starIdx);
        String voice = "";
        if (endIdx < hrefEndIdx)
            voice = content.substring(starIdx, endIdx);
        // A result comes only from a value that starts with TAG_VOI_FILE_IDX_HEAD, and it is then
        // the text after that value's last '/'; anything else leaves the empty string.
        if (voice.startsWith(TAG_VOI_FILE_IDX_HEAD)) {
            int idx = voice.lastIndexOf(TAG_BACKSLASH);
            rtn = voice.substring(idx + 1);
        }
        return rtn;
    }

    /**
     * Removes up to two onmouseover attributes. Each one runs from the attribute name up to, but
     * not including, the next '>', so the tag stays closed: <span onmouseover="f()"> becomes <span
     * >. A match at index 0 is ignored, because the tests require a position above 0.
     */
    public static void removeOnMouseOverTag(StringBuffer html) {
        int starIdx = html.indexOf(FontConfig.TAG_ONMOUSEOVER);
        int endIdx;
        if (starIdx > 0) {
            endIdx = html.indexOf(TAG_BACK_ANGLE_BRACKETS, starIdx);
            if (endIdx > 0)
                html.delete(starIdx, endIdx);
        }
        starIdx = html.indexOf(FontConfig.TAG_ONMOUSEOVER);
        if (starIdx > 0) {
            endIdx = html.indexOf(TAG_BACK_ANGLE_BRACKETS, starIdx);
            if (endIdx > 0)
                html.delete(starIdx, endIdx);
        }
    }

    /**
     * Removes, for every keyword, each occurrence that sits inside a link together with the whole
     * link, from the nearest "<a" before it through the '>' of the next "</a>". After a deletion
     * the search resumes at the same index, because the following text has shifted onto it.
     * Example: with keyword "pic.png", <a href="pic.png">x</a> disappears entirely. Null or empty
     * keywords leave html unchanged.
     */
    public static void removeAllPicUrl(StringBuffer html, String[] keywords) {
        if (keywords == null || keywords.length == 0)
            return;
        int starIdx;
        int endIdx;
        for (int i = 0; i < keywords.length; i++) {
            starIdx = 0;
            do {
                starIdx = html.indexOf(keywords[i], starIdx);
                if (starIdx >= 0) {
                    int leftlabelIdx = html.lastIndexOf(TAG_HREF_PREV, starIdx);
                    endIdx = html.indexOf(TAG_HREF_LAST, starIdx);
                    // Moves on to the closing '>' only when "</a>" lies after the keyword;
                    // otherwise endIdx stays at or below starIdx and the test below skips the
                    // deletion.
                    if (endIdx > starIdx)
                        endIdx = html.indexOf(TAG_BACK_ANGLE_BRACKETS, endIdx);

                    if (leftlabelIdx >= 0 && leftlabelIdx < starIdx && endIdx > starIdx) {
                        html.delete(leftlabelIdx, endIdx + 1);
                    } else {
                        // keyword is not inside a link: search on past it
                        starIdx++;
                    }
                }
            } while (starIdx != -1);
        }
    }

    public static ArrayList<String> getAllSentenceVOI(StringBuffer html, boolean isDisplaySentence, boolean isReadSentence) {
        if (!isDisplaySentence || !isReadSentence)
            return new ArrayList<String>();
        ArrayList<String> voiceIndexList = new ArrayList<String>();
        int flagIdx = html.indexOf(TAG_VOI_FILE_IDX_HEAD);
        if (flagIdx <= 0)
            return voiceIndexList;
        do {
            flagIdx += TAG_VOI_FILE_IDX_HEAD.length();
            int endQuoIdx = html.indexOf(TAG_QUOTATION_MARKS, flagIdx);
            if (endQuoIdx > 0) {
                String str = html.substring(flagIdx, endQuoIdx);
                if (str.contains(TAG_SENTENCE_IDX_FLAG))
                    voiceIndexList.add(str);
            }
            // Searches again from just past the prefix, so the same occurrence is never matched
            // twice and the loop ends when no later prefix exists.
            flagIdx = html.indexOf(TAG_VOI_FILE_IDX_HEAD, flagIdx);
        } while (flagIdx > 0);

        return voiceIndexList;
    }

    /**
     * Removes sentence elements when sentences are hidden. For each id starting with
     * TAG_SENTENCE_ID, it deletes from the nearest "<div" before the id through the first "</div>"
     * after that point. Searching then restarts at the deletion point. Nothing happens when the
     * flag is true, when the id is absent or at index 0, or when no closing div follows.
     */
    public static void removeAllSentence(StringBuffer html, boolean isDisplaySentence) {
        if (isDisplaySentence)
            return;
        int starIdx = html.indexOf(TAG_SENTENCE_ID);
        int endIdx;
        if (starIdx > 0) {
            while (true) {
                starIdx = html.lastIndexOf(FontConfig.TAG_DIVISION_PREV, starIdx);
                if (starIdx > 0) {
                    endIdx = html.indexOf(FontConfig.TAG_DIVISION_LAST, starIdx);
                    if (endIdx > 0)
                        html.delete(starIdx, endIdx + TAG_DIVISION_LAST.length());
                    else
                        break;
                    starIdx = html.indexOf(TAG_SENTENCE_ID, starIdx);
                    if (!(starIdx > 0))
                        break;
                } else
                    break;
            }
        }
    }

    /**
     * Hides the content when the flag is false: it deletes everything between the '>' that ends
     * the opening BODY tag and "</BODY>", keeping both tags, so "<BODY x>text</BODY>" becomes
     * "<BODY x></BODY>". Without the closing tag endIdx is -1, the range test fails and nothing is
     * removed.
     */
    public static void displayContent(StringBuffer html, boolean isDisplayContent) {
        if (isDisplayContent)
            return;
        int starIdx;
        int endIdx;
        int bodyIdx = html.indexOf(TAG_BODY_PREV);
        endIdx = html.indexOf(TAG_BODY_LAST);
        if (bodyIdx >= 0) {
            starIdx = html.indexOf(TAG_BACK_ANGLE_BRACKETS, bodyIdx);
            if (starIdx >= 0 && starIdx > bodyIdx && starIdx < endIdx)
                html.delete(starIdx + 1, endIdx);
        }
    }

    /**
     * For DISPLAY_DJ and DISPLAY_KK, deletes the text from the first "style" after the matching id
     * up to the first "type" after it, removing the attribute between them. Any other non-NONE
     * value searches from the start of the buffer instead. DISPLAY_NONE cuts the body down, as
     * described below, and returns.
     */
    public static void displayDJKK(StringBuffer html, int phoneticSymbolStyle) {
        int starIdx;
        int endIdx;
        int startTagIdx = html.indexOf(TAG_BODY_PREV);

        // With the KK id inside the body, the cut runs from the BODY tag's '>' up to the '>' of
        // the second "</span>" after the id. That '>' is kept and now closes the BODY tag, so the
        // body keeps only what follows the KK block. Without the KK id both indices land on the
        // same '>' and nothing is deleted. Both cases require "</BODY>" to follow.
        if (phoneticSymbolStyle == DISPLAY_NONE) {
            int endTagIdx3 = html.indexOf(TAG_BODY_LAST);
            if (startTagIdx >= 0) {
                starIdx = html.indexOf(TAG_BACK_ANGLE_BRACKETS, startTagIdx);
                int endTagIdx2 = html.indexOf(ID_KK, startTagIdx);
                if (endTagIdx2 >= 0) {
                    endIdx = html.indexOf(TAG_SPAN_LAST, endTagIdx2);
                    if (endIdx >= 0) {
                        endIdx = html.indexOf(TAG_SPAN_LAST, endIdx + 1);
                        if (endIdx >= 0) {
                            endIdx = html.indexOf(TAG_BACK_ANGLE_BRACKETS, endIdx);
                            if (endIdx < 0 || endTagIdx3 < 0 || endIdx >= endTagIdx3)
                                endIdx = -1;
                        } else
                            endIdx = -1;
                    } else
                        endIdx = -1;

                } else {
                    endIdx = html.indexOf(TAG_BACK_ANGLE_BRACKETS, startTagIdx);
                    if (endIdx < 0 || endIdx <= startTagIdx || endIdx >= endTagIdx3)
                        endIdx = -1;
                }
                if (starIdx > 0 && endIdx > 0 && endIdx > starIdx)
                    html.delete(starIdx, endIdx);
            }
            return;
        }
        int idx;
        int endIdx_span;
        switch (phoneticSymbolStyle) {
            case DISPLAY_DJ:
                idx = html.indexOf(ID_DJ);
                break;
            case DISPLAY_KK:
                idx = html.indexOf(ID_KK);
                break;
            default:
                idx = 0;
        }
        if (idx >= 0) {
            starIdx = html.indexOf(TAG_STYLE, idx);
            endIdx_span = html.indexOf(TAG_TYPE, idx);
            // Deletes only when both words follow the id and "style" comes first:
            // style="display:none;" type="x" loses style="display:none;" and its trailing space,
            // and type="x" stays.
            if (starIdx >= idx && endIdx_span >= idx && starIdx < endIdx_span)
                html.delete(starIdx, endIdx_span);
        }
    }

    /**
     * Rewrites every number found as keyBegin, then keyMiddle, then the number, then keyEnd. For
     * "font-size: 14px" with an empty keyMiddle and target 20, the text " 14" before "px" is
     * parsed as 14, optionally recorded, and replaced, giving "font-size:20px". Scanning resumes
     * after the inserted value and its keyEnd, so each value is visited once. Returns startIndex
     * once no further keyBegin exists. Text that does not parse as an integer throws
     * NumberFormatException.
     */
    private static int replaceForTextFont(StringBuffer html, int targetFontSize, String keyBegin, String keyMiddle, String keyEnd,
                                          ArrayList<Integer> fontSize, int startIndex) {
        int searchFrom = 0;
        String font_size_value;
        // Records only when the list exists and holds no more than startIndex entries on entry, so
        // a later call with the same filled list leaves the recorded originals as they were.
        boolean isInit = (fontSize == null || fontSize.size() <= startIndex);
        do {
            int high = html.indexOf(keyBegin, searchFrom);
            if (high == -1) {
                return startIndex;
            }

            // indexOf with an empty keyMiddle returns the start position itself, so the number is
            // taken to begin right after keyBegin.
            int keyIdx = html.indexOf(keyMiddle, high + keyBegin.length()) + keyMiddle.length();
            int keyIdxEnd = html.indexOf(keyEnd, keyIdx);
            String sizeText = html.substring(keyIdx, keyIdxEnd).trim();
            int size = Integer.parseInt(sizeText);

            // keep the original sizes only on the first pass
            if (isInit && fontSize != null) {
                fontSize.add(size);
            }

            font_size_value = targetFontSize + "";
            html.replace(keyIdx, keyIdxEnd, font_size_value);
            searchFrom = keyIdx + font_size_value.length() + keyEnd.length();
        } while (true);
    }

    /**
     * Returns a context for another installed package with its code included, or null when the
     * package is not installed; callers must handle the null.
     */
    public static Context getPkgContext(Context appContext, String pkgName) {
        Context pkgContext = null;
        try {
            pkgContext = appContext.createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pkgContext;
    }

    public static String getContextCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static Context getEngineContext(Context context) {
        return getPkgContext(context, DICT_ENGN_PKG_NAME);
    }

    /**
     * Counts a single UTF-16 unit as Chinese when it lies in the iswchinese, iswhongkong or
     * iswselfmade ranges; surrogate halves fall in none of them.
     */
    public static boolean isCharZH(char c) {
        return iswchinese(c) || iswhongkong(c) || iswselfmade(c);
    }

    /**
     * Walks the text two units at a time. A pair matches when it is a Chinese surrogate pair or
     * when either unit is Chinese on its own, and an odd last unit is tested alone. Text shorter
     * than two units yields false, so a lone Chinese character does not count.
     */
    public static boolean isStringHasZHCharWithUC(String text) {
        boolean b = false;
        if (text == null || text.equals("") || text.length() <= 1)
            return b;
        for (int i = 0; i < text.length(); i++) {
            if (i + 1 < text.length()) {
                if ((isCharUCS5(text.charAt(i), text.charAt(i + 1)) && isUCS5CharZH(text.charAt(i), text.charAt(i + 1)))
                        || isCharZH(text.charAt(i)) || isCharZH(text.charAt(i + 1))) {
                    b = true;
                    break;
                }
                i = i + 1;
            } else {
                if (isCharZH(text.charAt(i))) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Also steps two units at a time. A pair that is not a surrogate pair fails only if either
     * unit is judged Chinese, and an odd last unit fails only if it is Chinese. So "ab" returns
     * true, while a Chinese character followed by 'a' returns false. Null, empty and one-unit text
     * return false.
     */
    public static boolean isContentAllUCS5Chars(String text) {
        if (text == null || text.equals("") || text.length() <= 1)
            return false;
        for (int i = 0; i < text.length(); i++) {
            if (i + 1 < text.length()) {
                if (!isCharUCS5(text.charAt(i), text.charAt(i + 1))) {
                    if (FontConfig.judgeTheChar(text.charAt(i)).startsWith("zh")) {
                        return false;
                    }
                    if (FontConfig.judgeTheChar(text.charAt(i + 1)).startsWith("zh")) {
                        return false;
                    }
                }
                i = i + 1;
            } else {
                if (FontConfig.judgeTheChar(text.charAt(i)).startsWith("zh")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks run in order, which settles overlaps. ASCII, Latin, Greek and Cyrillic letters all
     * return "en" through isEnglishChars before the later tests run, so "ru" comes only from units
     * in isRUChars' second range. Units passing iswBiaoZhu, and everything unmatched including
     * digits and punctuation, return "". Example: 'A' gives "en" and 0x0E01 gives "th".
     */
    public static String judgeTheChar(char firstChar) {
        if (isEnglishChars(firstChar))
            return "en";
        if (iswchinese(firstChar) || iswhongkong(firstChar) || iswselfmade(firstChar))
            return "zh";
        else if (iswjapanese(firstChar))
            return "ja";
        else if (iswKorean(firstChar))
            return "ko";
        else if (isThChars(firstChar))
            return "th";
        else if (iswBiaoZhu(firstChar))
            return "";
        else if (isRUChars(firstChar))
            return "ru";
        else if (iswArabic(firstChar))
            return "ar";
        else
            return "";
    }

    /**
     * Lower-cases and trims the text, then returns the language of the first unit or surrogate
     * pair that has one, with pairs judged through getUCS5Lan. "123abc" skips the digits and
     * returns "en". Returns "" when nothing qualifies; a null target throws.
     */
    public static String judgeLanguage(String target) {
        String rtn = "";
        String s = target.toLowerCase().trim();
        char firstChar;
        for (int i = 0; i < s.length(); i++) {
            if (i < s.length() - 1 && isCharUCS5(s.charAt(i), s.charAt(i + 1))) {
                rtn = FontConfig.getUCS5Lan(s.charAt(i), s.charAt(i + 1));
                i += 1;
            } else {
                firstChar = s.charAt(i);
                rtn = FontConfig.judgeTheChar(firstChar);
            }
            if (!rtn.equals(""))
                break;
        }
        return rtn;
    }

    /**
     * Tests single units only, so surrogate pairs never match; a null text throws.
     */
    public static boolean isStringHasZHChar(String text) {
        boolean b = false;
        for (int i = 0; i < text.length(); i++) {
            if (isCharZH(text.charAt(i))) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Cuts at the first run of two spaces and keeps the text before it: "apple  n. fruit" gives
     * "apple". Text with no double space is returned whole, and null gives "".
     */
    public static String listWord2KeyWord(CharSequence listWord) {
        if (listWord != null) {
            String[] splitStr = listWord.toString().split(" {2}", 2);
            return splitStr[0];
        } else
            return "";
    }

    /**
     * Covers ASCII letters plus the Latin, Greek, Cyrillic and isOuYuSelf ranges; judgeTheChar
     * reports all of them as "en".
     */
    public static boolean isEnglishChars(char byt) {
        return (byt >= 'a' && byt <= 'z') || (byt >= 'A' && byt <= 'Z') || isOuYu(byt);
    }

    public static boolean isOuYu(char byt) {
        return isLatin(byt) || isGreek(byt) || isCyrillic(byt) || isOuYuSelf(byt);
    }

    public static boolean isLatin(char byt) {
        return (byt >= 0x00C0 && byt <= 0x024F) || byt == 0x00A1 || byt == 0x00BF || (byt >= 0x1E00 && byt <= 0x1EFF);
    }

    public static boolean isGreek(char byt) {
        return (byt >= 0x0370 && byt <= 0x03FF) || (byt >= 0x1F00 && byt <= 0x1FFF);
    }

    public static boolean isCyrillic(char byt) {
        return byt >= 0x0400 && byt <= 0x04FF;
    }

    public static boolean isThChars(char byt) {
        return byt >= 0x0E00 && byt <= 0x0E7F;
    }

    /**
     * Recognises the ideographic and full-width sentence marks as well as the ASCII period and
     * comma.
     */
    public static boolean isSentenceEnd(char byt) {
        return byt == '。' || byt == '，' || byt == '.' || byt == ',';
    }

    public static boolean isRUChars(char byt) {
        return (byt >= 0x0400 && byt <= 0x04FF) || (byt >= 0x1DB7 && byt <= 0x1DBD);
    }

    /**
     * Covers Arabic letters plus the single unit 0x200F, which judgeTheChar therefore also reports
     * as "ar".
     */
    public static boolean iswArabic(char byt) {
        return iswArabicAlpha(byt) || byt == 0x200f;
    }

    public static boolean iswArabicAlpha(char byt) {
        return (byt >= 0x0621 && byt <= 0x063A) || (byt >= 0x0640 && byt <= 0x0652) || (byt >= 0xFC5E && byt <= 0xFC62) || byt == 0x067E
                || byt == 0x0686 || byt == 0x0698 || byt == 0x06AF || byt == 0xFD40;
    }

    public static boolean isHindiDigit(char byt) {
        return byt == 0x095D || byt == 0x095F || byt == 0x0941;
    }

    public static boolean iswHindi(char byt) {
        return byt >= 0x0900 && byt <= 0x09FF;
    }

    /**
     * Returns the primary external storage path only while it is mounted; otherwise it returns "".
     */
    public static String getDefaultSdcardStorage() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Maps the city number: 3 gives DICT_STYLE_BA_S, 4 gives DICT_STYLE_BA_M, and anything else
     * gives 0, the same value as DICT_STYLE_NONE.
     */
    public static int getBADictStyle() {
        switch (BestaTad.getCityNo()) {
            case 3: {
                return DICT_STYLE_BA_S;
            }
            case 4: {
                return DICT_STYLE_BA_M;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Maps the city number to a dictionary style: 0, 3, 4 and 12 give DICT_STYLE_BA, 1 gives CA, 2
     * gives HA, 9 gives KA, 13 gives AA and 14 gives TA. Any other number gives DICT_STYLE_NONE.
     * DICT_STYLE_JA, BA_M and BA_S are not returned here.
     */
    public static int getDictStyle() {

        switch (BestaTad.getCityNo()) {

            case 0:
                return DICT_STYLE_BA;
            case 1:
                return DICT_STYLE_CA;
            case 2:
                return DICT_STYLE_HA;
            case 3:
                return DICT_STYLE_BA;
            case 4:
                return DICT_STYLE_BA;
            case 9:
                return DICT_STYLE_KA;
            case 12:
                return DICT_STYLE_BA;
            case 13:
                return DICT_STYLE_AA;
            case 14:
                return DICT_STYLE_TA;
            default:
                return DICT_STYLE_NONE;
        }
    }

    /**
     * Seeds the system setting only while it is unset: dj for DICT_STYLE_HA and kk for every other
     * style; an existing value is kept. Writing Settings.System needs the WRITE_SETTINGS
     * permission.
     */
    public static void initDJKKSetting(Context context) {
        if (FontConfig.getDJKKValue(context) == null) {
            if (FontConfig.getDictStyle() == FontConfig.DICT_STYLE_HA) {
                FontConfig.setDJKKValue(context, DJ_VALUE);
            } else {
                FontConfig.setDJKKValue(context, KK_VALUE);
            }
        }
    }

    public static String getDJKKValue(Context mContext) {
        return Settings.System.getString(mContext.getContentResolver(), SETTING_DJ_KK_KEY);
    }

    public static void setDJKKValue(Context mContext, String value) {
        Settings.System.putString(mContext.getContentResolver(), SETTING_DJ_KK_KEY, value);
    }

    /**
     * Builds the script URL the page runs to switch phonetics, e.g. javascript:SetState('djkk',
     * 'kk'). While the setting is unset, the literal text null is inserted.
     */
    public static String getSetDJKKUrl(Context context) {
        return "javascript:SetState('" + DJ_KK_TYPE + "', '" + getDJKKValue(context) + "')";
    }

    /**
     * Reads the int "textSize" from the engine package's PublicData preferences, opened in
     * multi-process mode so that writes from another process are seen. It falls back to 25 on pads
     * and 20 otherwise, both when the engine package is missing and when the key is unset.
     */
    public static float getSharedFontSize(Context mContext) {
        boolean isPad = initIsScreenPAD(mContext);
        final float DEFAULT = isPad ? FONT_SIZE_INIT_PAD : FONT_SIZE_INIT;
        float retValue = DEFAULT;
        Context uiContext = getEngineContextValue(mContext);
        if (uiContext != null) {
            SharedPreferences sp = uiContext.getSharedPreferences("PublicData", Context.MODE_MULTI_PROCESS);
            retValue = sp.getInt("textSize", isPad ? FONT_SIZE_INIT_PAD : FONT_SIZE_INIT);
        }
        return retValue;
    }

    /**
     * Performs the same lookup, but with a caller-supplied default instead of the pad check.
     */
    public static float getSharedFontSize(Context mContext, int defFontSize) {
        float retValue = defFontSize;
        Context uiContext = getEngineContextValue(mContext);
        if (uiContext != null) {
            SharedPreferences sp = uiContext.getSharedPreferences("PublicData", Context.MODE_MULTI_PROCESS);
            retValue = sp.getInt("textSize", defFontSize);
        }
        return retValue;
    }

    /**
     * Fills value from the font size provider rather than preferences. The pad-dependent default
     * is set first, so it remains when the query returns null or no row has key "fontSize". When
     * several rows match, the last one wins, and its _id is kept for setSharedFontSize.
     */
    public static void getSharedFontSize(Context mContext, SharedFontSize value) {
        if (value == null)
            return;
        value.setFontSizeValue(initIsScreenPAD(mContext) ? FONT_SIZE_INIT_PAD : FONT_SIZE_INIT);
        Cursor cursor = mContext.getContentResolver().query(FontSize.FontSizes.CONTENT_URI, null, null, null, null);
        if (cursor == null)
            return;
        int _idColumn = cursor.getColumnIndex("_id");
        int keyColumn = cursor.getColumnIndex("key");
        int valueColumn = cursor.getColumnIndex("value");

        String keyLabel;
        while (cursor.moveToNext()) {
            keyLabel = cursor.getString(keyColumn);
            if (keyLabel != null && keyLabel.equals("fontSize")) {
                value.setFontSizeValue(cursor.getInt(valueColumn));
                value.setFontSizeId(cursor.getInt(_idColumn));
            }
        }
        cursor.close();
    }

    /**
     * Performs the same provider lookup, but starts from a caller-supplied default.
     */
    public static void getSharedFontSize(Context mContext, SharedFontSize value, int defFontSize) {
        if (value == null)
            return;
        value.setFontSizeValue(defFontSize);
        Cursor cursor = mContext.getContentResolver().query(FontSize.FontSizes.CONTENT_URI, null, null, null, null);
        if (cursor == null)
            return;
        int _idColumn = cursor.getColumnIndex("_id");
        int keyColumn = cursor.getColumnIndex("key");
        int valueColumn = cursor.getColumnIndex("value");

        String keyLabel;
        while (cursor.moveToNext()) {
            keyLabel = cursor.getString(keyColumn);
            if (keyLabel != null && keyLabel.equals("fontSize")) {
                value.setFontSizeValue(cursor.getInt(valueColumn));
                value.setFontSizeId(cursor.getInt(_idColumn));
            }
        }
        cursor.close();
    }

    /**
     * Updates the provider row whose id was recorded by getSharedFontSize, writing key "fontSize"
     * and the value. The float id is truncated to an int for the URI. Nothing is written when
     * either argument is null.
     */
    public static boolean setSharedFontSize(Context mContext, SharedFontSize value) {
        if (mContext != null && value != null) {
            ContentValues values = new ContentValues();
            values.put("key", "fontSize");
            values.put("value", value.getFontSizeValue());
            mContext.getContentResolver().update(ContentUris.withAppendedId(FontSize.FontSizes.CONTENT_ID_URI_BASE, (int) value.getFontSizeId()),
                    values, null, null);
        }
        return false;
    }

    /**
     * Truncates the size to an int before storing it in the engine package's PublicData
     * preferences. Returns the commit result, or false when the engine package is not installed.
     */
    public static boolean setSharedFontSize(Context mContext, float fontSize) {
        boolean isOK = false;
        Context uiContext = getEngineContextValue(mContext);
        if (uiContext != null) {
            SharedPreferences sp = uiContext.getSharedPreferences("PublicData", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("textSize", (int) fontSize);
            isOK = editor.commit();
        }
        return isOK;
    }

    /**
     * Returns the stored phonetic value, or "kk" when the engine package is missing or nothing is
     * stored. In the latter case it also stores the upper-case KK, so later reads return "KK".
     */
    public static String getSharedDJKKValue(Context mContext) {
        String retValue = KK_VALUE;
        Context uiContext = getEngineContextValue(mContext);
        if (uiContext != null) {
            SharedPreferences sp = uiContext.getSharedPreferences("PublicData", Context.MODE_PRIVATE);
            String value = sp.getString(DJ_KK_TYPE, "");
            if (value.equals("")) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(DJ_KK_TYPE, KK_VALUE.toUpperCase());
                editor.commit();
            } else
                retValue = value;
        }
        return retValue;
    }

    /**
     * Unlike getEngineContext, requests only CONTEXT_IGNORE_SECURITY and no code loading; returns
     * null when the engine package is not installed.
     */
    private static Context getEngineContextValue(Context mContext) {
        Context uiContext = null;
        try {
            uiContext = mContext.createPackageContext(DICT_ENGN_PKG_NAME, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException nfe) {
        }

        return uiContext;
    }

    /**
     * Builds a new client on every call, with a 50-second connect timeout and a 200-second socket
     * timeout. The proxy lookup runs only while Wi-Fi is disabled. A null cursor, a blank proxy
     * column, or any exception (printed and ignored) leaves the client with a direct route.
     */
    public static HttpClient getHttpClient(Context mContext) {
        HttpClient httpClient = null;
        BasicHttpParams mHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParams, SET_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(mHttpParams, SET_SOCKET_TIMEOUT);
        httpClient = new DefaultHttpClient(mHttpParams);
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            // without Wi-Fi, route through the preferred APN's proxy
            try {
                Uri preferApn = Uri.parse("content://telephony/carriers/preferapn");
                Cursor cursor = mContext.getContentResolver().query(preferApn, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    final String PROXY = "proxy";
                    String proxy = cursor.getString(cursor.getColumnIndex(PROXY));
                    if (proxy != null && proxy.trim().length() > 0) {
                        // The port is fixed at 80, since no port column is read from the APN row.
                        HttpHost proxyHost = new HttpHost(proxy, 80);
                        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
                    }
                }
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return httpClient;
    }

    /**
     * Chooses the page from getDictStyle: the BA styles use the CN page and all others the default
     * page. GET puts the URL-encoded keyword into the query string, and POST sends it as a UTF-8
     * form field. An empty keyword, or a method other than "GET" or "POST", sends nothing and
     * returns "". Only a 200 response is read, and network errors propagate to the caller.
     */
    public static String getOnLineResult(Context mContext, String keyword, String queryMethod) throws Exception {
        HttpClient httpClient = getHttpClient(mContext);
        String rtnStr = "";
        HttpUriRequest httpRequest = null;
        if (keyword != null && !keyword.equals("")) {
            int dictStyle = getDictStyle();
            String resultURL;
            switch (dictStyle) {
                case DICT_STYLE_BA:
                case DICT_STYLE_BA_M:
                case DICT_STYLE_BA_S:
                    resultURL = QUERY_KEYWORD_RESULT_URL + QUERY_KEYWORD_PAGE_CN;
                    break;
                default:
                    resultURL = QUERY_KEYWORD_RESULT_URL + QUERY_KEYWORD_PAGE_DEFAULT;
                    break;
            }

            if (queryMethod.equals(QUERY_METHOD_GET))
                httpRequest = new HttpGet(resultURL + QUERY_KEYWORD_QUESTION_MARK + QUERY_KEYWORD_RESULT_URL_KEY + "="
                        + URLEncoder.encode(keyword, "UTF-8"));
            else if (queryMethod.equals(QUERY_METHOD_POST)) {
                httpRequest = new HttpPost(resultURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>(1);
                params.add(new BasicNameValuePair(QUERY_KEYWORD_RESULT_URL_KEY, keyword));
                ((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            }
        }
        if (httpRequest != null) {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                rtnStr = read(httpResponse);
        }
        return rtnStr;
    }

    /**
     * Unzips the body when Content-Encoding mentions gzip, copies it in 512-byte reads and decodes
     * the bytes with the platform's default charset. IllegalStateException and IOException are
     * wrapped in a plain Exception.
     */
    private static String read(HttpResponse response) throws Exception {
        HttpEntity entity = response.getEntity();
        InputStream inputStream;
        try {
            inputStream = entity.getContent();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            Header header = response.getFirstHeader("Content-Encoding");
            if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
                inputStream = new GZIPInputStream(inputStream);
            }

            byte[] sBuffer = new byte[512];
            int readBytes = 0;
            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
            return new String(content.toByteArray());
        } catch (IllegalStateException e) {
            throw new Exception(e);
        } catch (IOException e) {
            throw new Exception(e);
        }
    }

    /**
     * Builds a SignHelper for the page, keeps it in the static field, and returns true when
     * SignHelper.htmlAttr then holds at least one attribute.
     */
    public static boolean isPronounceUsedLanSign(CrossSearchInfo searchInfo) {
        signHelper = new SignHelper(searchInfo.getContext(), searchInfo.getHtml());
        if (SignHelper.htmlAttr != null && SignHelper.htmlAttr.size() > 0)
            return true;
        return false;
    }

    /**
     * Prepares text for reading aloud. Whitespace and control units are stripped only to count
     * what is left. When a single character or surrogate pair remains, the caller's mark range is
     * narrowed to its start, so this call changes searchInfo. The range is then mapped to htmlInfo
     * indices and stored in SignHelper.currentMarkRange.
     */
    public static String[] handleForPronStr(CrossSearchInfo searchInfo, String readContent) {
        StringBuffer sbReadContent = new StringBuffer(readContent);
        MarkRange oldMarkRange = searchInfo.getMarkRange();
        handle(sbReadContent);
        if ((sbReadContent.length() == 1 || (sbReadContent.length() == 2 && isCharUCS5(sbReadContent.charAt(0), sbReadContent.charAt(1))))
                && oldMarkRange.getBeginPos() != oldMarkRange.getEndPos()) {
            oldMarkRange.setEndPos(oldMarkRange.getBeginPos());
        }
        SignHelper.currentMarkRange = getCurrentMarkRange(oldMarkRange);
        // Falls back when the mapping failed or the helper holds no text: the unstripped
        // readContent is then used as is. Otherwise the text is cut from SignHelper.readContent
        // between the mapped positions, one unit further when the end lands on the high half of a
        // surrogate pair, so the pair stays whole.
        if (SignHelper.readContent == null || SignHelper.readContent.equals("") || SignHelper.currentMarkRange.getBeginPos() < 0
                || SignHelper.currentMarkRange.getEndPos() < 0) {
            sbReadContent = new StringBuffer(readContent);
        } else {
            String realReadContent;
            if (SignHelper.currentMarkRange.getEndPos() < SignHelper.readContent.length() - 1
                    && isCharUCS5(SignHelper.readContent.charAt(SignHelper.currentMarkRange.getEndPos()),
                    SignHelper.readContent.charAt(SignHelper.currentMarkRange.getEndPos() + 1))) {
                realReadContent = SignHelper.readContent.substring(SignHelper.currentMarkRange.getBeginPos(), SignHelper.currentMarkRange.getEndPos() + 2);
            } else {
                realReadContent = SignHelper.readContent.substring(SignHelper.currentMarkRange.getBeginPos(), SignHelper.currentMarkRange.getEndPos() + 1);
            }
            sbReadContent = new StringBuffer(realReadContent);
        }

        // Lays out the result as follows: slot 0 holds the processed text and slot i+1 the
        // language of unit i, so the array is one longer than the text; the low half of a pair
        // gets "". For example, "ab" gives {"ab", "en", "en"} when no attributes apply and the
        // default language string has no WSLAN entry.
        String[] rtn = new String[sbReadContent.length() + 1];
        int htmlIdx;
        char firstChar;
        for (int i = 0; i < sbReadContent.length(); ++i) {
            int infoIdx = SignHelper.currentMarkRange.getBeginPos() + i;
            // Looks up position i at begin+i in htmlInfo. A negative begin, missing info, or an
            // index past its end means there is no attribute, and the language is then guessed
            // from the character.
            htmlIdx = (SignHelper.currentMarkRange.getBeginPos() < 0 || SignHelper.htmlInfo == null || infoIdx >= SignHelper.htmlInfo.size()) ? -1
                    : SignHelper.htmlInfo.get(infoIdx).lanTypeAttrIndex;
            String type = "";
            if (i < sbReadContent.length() - 1 && isCharUCS5(sbReadContent.charAt(i), sbReadContent.charAt(i + 1))) {
                if (htmlIdx < 0) {
                    type = FontConfig.getUCS5Lan(sbReadContent.charAt(i), sbReadContent.charAt(i + 1));
                    type = FontConfig.changeLan(searchInfo.getDefaultParaphraseLan(), type);
                } else {
                    // Accepts attribute values as language masks written either as 0x-prefixed hex
                    // or as decimal, so "0x33" and "51" both give zh_CN. A value that does not
                    // parse gives "".
                    String unicode = SignHelper.htmlAttr.get(htmlIdx);
                    try {
                        type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                .parseInt(unicode), true);
                    } catch (NumberFormatException e) {
                        type = "";
                    }
                }
                // Keeps only English, Chinese, Korean, Japanese and unclassified pairs. Marker
                // languages and any other language turn both units into periods with empty
                // language slots.
                if (type.equals(FontConfig.SELF_DEFINE_LEN_NULL) || type.equals(FontConfig.SELF_DEFINE_LEN_PINYIN)
                        || type.equals(FontConfig.SELF_DEFINE_LEN_YINBIAO)
                        || (!type.equals("en") && !type.startsWith("zh") && !type.equals("ko") && !type.equals("ja") && !type.equals(""))) {
                    sbReadContent.setCharAt(i, FontConfig.PERIOD);
                    sbReadContent.setCharAt(i + 1, FontConfig.PERIOD);
                    rtn[i + 1] = "";
                    rtn[i + 2] = "";
                } else {
                    rtn[i + 1] = type;
                    rtn[i + 2] = "";
                }
                i = i + 1;
            } else {
                if (htmlIdx < 0) {
                    firstChar = sbReadContent.charAt(i);
                    type = FontConfig.judgeTheChar(firstChar);
                    type = FontConfig.changeLan(searchInfo.getDefaultParaphraseLan(), type);
                    // Tags an unclassified single unit that is an ASCII digit with the number
                    // marker, so that the filter below keeps it.
                    if (type != null && type.equals("")) {
                        type = FontConfig.judgeIsNum(sbReadContent.charAt(i));
                    }
                } else {
                    String unicode = SignHelper.htmlAttr.get(htmlIdx);
                    try {
                        type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                .parseInt(unicode), true);
                    } catch (NumberFormatException e) {
                        type = "";
                    }
                }
                // Applies the same filter as for pairs, except that numbers survive: a Thai
                // character becomes '.' with language "", while '7' stays with the number marker.
                if (type.equals(FontConfig.SELF_DEFINE_LEN_NULL) || type.equals(FontConfig.SELF_DEFINE_LEN_PINYIN)
                        || type.equals(FontConfig.SELF_DEFINE_LEN_YINBIAO)
                        || (!type.equals("en") && !type.startsWith("zh") && !type.equals("ko") && !type.equals("ja") && !type
                        .equals(FontConfig.SELF_DEFINE_LEN_NUM) && !type.equals(""))) {
                    sbReadContent.setCharAt(i, FontConfig.PERIOD);
                    rtn[i + 1] = "";
                } else
                    rtn[i + 1] = type;
            }
        }

        rtn[0] = sbReadContent.toString();
        return rtn;
    }

    /**
     * Keeps only Chinese for correction. Every unit or pair whose language does not start with
     * "zh" becomes spaces with empty slots, and the rest keep their language, in the slot layout
     * of handleForPronStr. It reads htmlInfo at currentMarkRange's begin plus every offset, so
     * SignHelper must already hold a mapping covering the whole text.
     */
    public static String[] handleForCorrectStr(CrossSearchInfo searchInfo, String readContent) {
        StringBuffer sbReadContent = new StringBuffer(readContent);
        int htmlIdx;
        String type = "";
        char firstChar;
        String[] rtn = new String[sbReadContent.length() + 1];
        for (int i = 0; i < sbReadContent.length(); ++i) {
            htmlIdx = SignHelper.htmlInfo.get(SignHelper.currentMarkRange.getBeginPos() + i).lanTypeAttrIndex;
            if (i < sbReadContent.length() - 1 && isCharUCS5(sbReadContent.charAt(i), sbReadContent.charAt(i + 1))) {
                if (htmlIdx < 0) {
                    type = FontConfig.getUCS5Lan(sbReadContent.charAt(i), sbReadContent.charAt(i + 1));
                    type = FontConfig.changeLan(searchInfo.getDefaultParaphraseLan(), type);
                } else {
                    String unicode = SignHelper.htmlAttr.get(htmlIdx);
                    try {
                        type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                .parseInt(unicode), true);
                    } catch (NumberFormatException e) {
                        type = "";
                    }
                }
                if (!type.startsWith("zh")) {
                    sbReadContent.setCharAt(i, ' ');
                    sbReadContent.setCharAt(i + 1, ' ');
                    rtn[i + 1] = "";
                    rtn[i + 2] = "";
                } else {
                    rtn[i + 1] = type;
                    rtn[i + 2] = "";
                }
                i = i + 1;
            } else {
                if (htmlIdx < 0) {
                    firstChar = sbReadContent.charAt(i);
                    type = FontConfig.judgeTheChar(firstChar);
                    type = FontConfig.changeLan(searchInfo.getDefaultParaphraseLan(), type);
                } else {
                    String unicode = SignHelper.htmlAttr.get(htmlIdx);
                    try {
                        type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                .parseInt(unicode), true);
                    } catch (NumberFormatException e) {
                        type = "";
                    }
                }
                if (!type.startsWith("zh")) {
                    sbReadContent.setCharAt(i, ' ');
                    rtn[i + 1] = "";
                } else {
                    rtn[i + 1] = type;
                }
            }
        }

        rtn[0] = sbReadContent.toString();
        return rtn;
    }

    /**
     * Tags every unit with its language, for choosing fonts, without changing the text.
     * judgeOldLan is called with isReadStr false, so phonetic, pinyin and unset masks come back as
     * "" rather than as marker strings. It needs the same SignHelper state as handleForCorrectStr.
     */
    public static String[] handleForMarkFontStr(CrossSearchInfo searchInfo, String readContent) {
        StringBuffer sbReadContent = new StringBuffer(readContent);
        int htmlIdx;
        String type = "";
        char firstChar;
        String[] rtn = new String[sbReadContent.length() + 1];
        for (int i = 0; i < sbReadContent.length(); ++i) {
            htmlIdx = SignHelper.htmlInfo.get(SignHelper.currentMarkRange.getBeginPos() + i).lanTypeAttrIndex;
            if (i < sbReadContent.length() - 1 && isCharUCS5(sbReadContent.charAt(i), sbReadContent.charAt(i + 1))) {
                if (htmlIdx < 0) {
                    type = FontConfig.getUCS5Lan(sbReadContent.charAt(i), sbReadContent.charAt(i + 1));
                    type = FontConfig.changeLan(searchInfo.getDefaultParaphraseLan(), type);
                } else {
                    String unicode = SignHelper.htmlAttr.get(htmlIdx);
                    try {
                        type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                .parseInt(unicode), false);
                    } catch (NumberFormatException e) {
                        type = "";
                    }
                }
                rtn[i + 1] = type;
                rtn[i + 2] = "";
                i = i + 1;
            } else {
                if (htmlIdx < 0) {
                    firstChar = sbReadContent.charAt(i);
                    type = FontConfig.judgeTheChar(firstChar);
                    type = FontConfig.changeLan(searchInfo.getDefaultParaphraseLan(), type);
                } else {
                    String unicode = SignHelper.htmlAttr.get(htmlIdx);
                    try {
                        type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                .parseInt(unicode), false);
                    } catch (NumberFormatException e) {
                        type = "";
                    }
                }
                rtn[i + 1] = type;
            }
        }

        rtn[0] = sbReadContent.toString();
        return rtn;
    }

    /**
     * Blanks only units whose language is a phonetic, pinyin or unset marker, turning them into
     * spaces so that they drop out of the search text. Every other language is kept in its slot.
     * The SignHelper precondition is the same as for handleForCorrectStr.
     */
    public static String[] handleForSearchStr(CrossSearchInfo searchInfo, String readContent) {
        StringBuffer sbReadContent = new StringBuffer(readContent);
        int htmlIdx;
        String type = "";
        char firstChar;
        String[] rtn = new String[sbReadContent.length() + 1];
        for (int i = 0; i < sbReadContent.length(); ++i) {
            htmlIdx = SignHelper.htmlInfo.get(SignHelper.currentMarkRange.getBeginPos() + i).lanTypeAttrIndex;
            if (i < sbReadContent.length() - 1 && isCharUCS5(sbReadContent.charAt(i), sbReadContent.charAt(i + 1))) {
                if (htmlIdx < 0) {
                    type = FontConfig.getUCS5Lan(sbReadContent.charAt(i), sbReadContent.charAt(i + 1));
                    type = FontConfig.changeLan(searchInfo.getDefaultParaphraseLan(), type);
                } else {
                    String unicode = SignHelper.htmlAttr.get(htmlIdx);
                    try {
                        type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                .parseInt(unicode), true);
                    } catch (NumberFormatException e) {
                        type = "";
                    }
                }
                if (type.equals(FontConfig.SELF_DEFINE_LEN_NULL) || type.equals(FontConfig.SELF_DEFINE_LEN_PINYIN)
                        || type.equals(FontConfig.SELF_DEFINE_LEN_YINBIAO)) {
                    sbReadContent.setCharAt(i, ' ');
                    sbReadContent.setCharAt(i + 1, ' ');
                    rtn[i + 1] = "";
                    rtn[i + 2] = "";
                } else {
                    rtn[i + 1] = type;
                    rtn[i + 2] = "";
                }
                i = i + 1;
            } else {
                if (htmlIdx < 0) {
                    firstChar = sbReadContent.charAt(i);
                    type = FontConfig.judgeTheChar(firstChar);
                    type = FontConfig.changeLan(searchInfo.getDefaultParaphraseLan(), type);
                } else {
                    String unicode = SignHelper.htmlAttr.get(htmlIdx);
                    try {
                        type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                .parseInt(unicode), true);
                    } catch (NumberFormatException e) {
                        type = "";
                    }
                }
                if (type.equals(FontConfig.SELF_DEFINE_LEN_NULL) || type.equals(FontConfig.SELF_DEFINE_LEN_PINYIN)
                        || type.equals(FontConfig.SELF_DEFINE_LEN_YINBIAO)) {
                    sbReadContent.setCharAt(i, ' ');
                    rtn[i + 1] = "";
                } else
                    rtn[i + 1] = type;
            }
        }

        rtn[0] = sbReadContent.toString();
        return rtn;
    }

    /**
     * Converts a range counted in visible characters to htmlInfo indices. The begin count maps
     * directly, and the end is the begin count plus the original length: beginCount 10 with
     * positions 3 to 5 looks up effective indices 10 and 12. Either end is -1 when
     * getHtmlInfoIndex finds no entry, and the result's beginCount is set to -1.
     */
    public static MarkRange getCurrentMarkRange(MarkRange oldMarkRange) {
        MarkRange currentMarkRange = new MarkRange();
        currentMarkRange.setBeginCount(-1);
        currentMarkRange.setBeginPos(getHtmlInfoIndex(oldMarkRange.getBeginCount()));
        currentMarkRange.setEndPos(getHtmlInfoIndex(oldMarkRange.getBeginCount() + (oldMarkRange.getEndPos() - oldMarkRange.getBeginPos())));
        return currentMarkRange;
    }

    /**
     * Remaps only "en" and languages starting with "zh", using a setting string of '|'-separated
     * KEY:value entries. WSLAN replaces "en" and CHLAN replaces Chinese, and the last non-empty
     * entry wins. With "WSLAN:fr|CHLAN:zh_TW", "en" becomes "fr", "zh" becomes "zh_TW" and "ja"
     * stays "ja". A null, empty or other sLan, or a null or empty setting, is returned unchanged.
     */
    public static String changeLan(String changeLanStr, String sLan) {
        String rtn = "";
        if (sLan == null)
            return sLan;
        if (sLan != null && sLan.equals("") || !(sLan.equals("en") || sLan.startsWith("zh")) || changeLanStr == null || changeLanStr.equals(""))
            return sLan;
        rtn = sLan;
        String[] changeLanStrArray = changeLanStr.split("\\|");
        String[] lanStrArray;
        if (changeLanStrArray != null) {
            if (sLan.equals("en")) {
                for (int i = 0; i < changeLanStrArray.length; ++i) {
                    if (changeLanStrArray[i].startsWith("WSLAN:")) {
                        lanStrArray = changeLanStrArray[i].split(":");
                        if (lanStrArray != null && lanStrArray.length > 1 && !lanStrArray[1].equals(""))
                            rtn = lanStrArray[1];
                    }
                }
            } else if (sLan.startsWith("zh")) {
                for (int i = 0; i < changeLanStrArray.length; ++i) {
                    if (changeLanStrArray[i].startsWith("CHLAN:")) {
                        lanStrArray = changeLanStrArray[i].split(":");
                        if (lanStrArray != null && lanStrArray.length > 1 && !lanStrArray[1].equals(""))
                            rtn = lanStrArray[1];
                    }
                }
            }
        }

        return rtn;
    }

    /**
     * Returns the value of the last non-empty CHLAN entry in the '|'-separated setting, or "" when
     * there is none; only the part between the first and second ':' is taken.
     */
    public static String getDefaultZHLan(String changeLanStr) {
        String rtn = "";
        if (changeLanStr == null || changeLanStr.equals(""))
            return rtn;
        String[] changeLanStrArray = changeLanStr.split("\\|");
        String[] lanStrArray;
        if (changeLanStrArray != null) {
            for (int i = 0; i < changeLanStrArray.length; ++i) {
                if (changeLanStrArray[i].startsWith("CHLAN:")) {
                    lanStrArray = changeLanStrArray[i].split(":");
                    if (lanStrArray != null && lanStrArray.length > 1 && !lanStrArray[1].equals(""))
                        rtn = lanStrArray[1];
                }
            }
        }

        return rtn;
    }

    /**
     * Parses the ZHCT entry the same way; getFontPathByLan uses it to pick a Chinese font, so
     * "ZHCT:zh_HK" gives "zh_HK".
     */
    public static String getDefaultZHCT(String changeLanStr) {
        String rtn = "";
        if (changeLanStr == null || changeLanStr.equals(""))
            return rtn;
        String[] changeLanStrArray = changeLanStr.split("\\|");
        String[] lanStrArray;
        if (changeLanStrArray != null) {
            for (int i = 0; i < changeLanStrArray.length; ++i) {
                if (changeLanStrArray[i].startsWith("ZHCT:")) {
                    lanStrArray = changeLanStrArray[i].split(":");
                    if (lanStrArray != null && lanStrArray.length > 1 && !lanStrArray[1].equals(""))
                        rtn = lanStrArray[1];
                }
            }
        }
        return rtn;
    }

    // binary search over htmlInfo by effectiveIndex, skipping entries without one
    private static int getHtmlInfoIndex(int pointer) {
        // Valid effectiveIndex values must rise with the list index. A pointer at or below the
        // first valid entry returns that entry, and one at or above the last returns the last. In
        // between, only an exact match is returned, otherwise -1, as for an empty list. Example:
        // for [-1, 0, 1, -1, 2, 3] and pointer 2, bounds become 1 and 5; middle 3 is invalid and
        // moves to 2; 2 > 1 moves low past the -1 to 4, whose value equals the pointer, so 4 is
        // returned.
        int rtn = -1;
        if (SignHelper.htmlInfo == null || !(SignHelper.htmlInfo.size() > 0))
            return rtn;
        int high = SignHelper.htmlInfo.size() - 1;
        int low = 0;
        while ((high >= 0) && SignHelper.htmlInfo.get(high).effectiveIndex < 0) {
            high--;
        }
        while ((low <= high) && SignHelper.htmlInfo.get(low).effectiveIndex < 0) {
            low++;
        }
        int middle;
        while (low <= high) {
            if (pointer <= SignHelper.htmlInfo.get(low).effectiveIndex) {
                rtn = low;
                break;
            }
            if (pointer >= SignHelper.htmlInfo.get(high).effectiveIndex) {
                rtn = high;
                break;
            }
            middle = (low + high) / 2;
            // Steps left over entries without an effective index; since low is always valid,
            // reaching it gives a usable comparison.
            while ((low < middle) && SignHelper.htmlInfo.get(middle).effectiveIndex < 0) {
                middle--;
            }
            if (pointer == SignHelper.htmlInfo.get(middle).effectiveIndex) {
                rtn = middle;
                break;
            } else if (pointer < SignHelper.htmlInfo.get(middle).effectiveIndex) {
                high = middle - 1;
                while ((low <= high) && SignHelper.htmlInfo.get(high).effectiveIndex < 0) {
                    high--;
                }
            } else {
                low = middle + 1;
                while ((low <= high) && SignHelper.htmlInfo.get(low).effectiveIndex < 0) {
                    low++;
                }
            }
        }
        return rtn;
    }

    /**
     * Inserts pronunciation strings into the text. When the mapped range spans at least as many
     * htmlInfo entries as the text has characters, each entry with a non-empty pron attribute puts
     * that string before the character at its offset. Walking backwards keeps earlier offsets
     * valid after insertions, and offsets on the low half of a pair are skipped. Text "ab" with
     * pron "X" on b's entry becomes "aXb".
     */
    public static String addPronList(String readContent) {
        String rtn = readContent;
        if (rtn == null || rtn.equals(""))
            return rtn;
        StringBuffer sBuffer = new StringBuffer(rtn);
        if (SignHelper.htmlAttr != null && SignHelper.htmlAttr.size() > 0) {
            if (SignHelper.currentMarkRange.getEndPos() - SignHelper.currentMarkRange.getBeginPos() + 1 >= getStringChars(rtn)) {
                String curPronStr;
                int curIndex;
                for (int i = SignHelper.currentMarkRange.getEndPos(); i >= SignHelper.currentMarkRange.getBeginPos(); i--) {
                    curIndex = SignHelper.htmlInfo.get(i).pronListValueAttrIndex;
                    if (curIndex >= 0) {
                        curPronStr = SignHelper.htmlAttr.get(curIndex);
                        if (curPronStr != null && !curPronStr.equals("")) {
                            curIndex = i - SignHelper.currentMarkRange.getBeginPos();
                            if (curIndex > 0 && isCharUCS5(sBuffer.charAt(curIndex - 1), sBuffer.charAt(curIndex)))
                                continue;
                            else
                                sBuffer.insert(curIndex, curPronStr);
                        }
                    }
                }
            }
        }
        rtn = sBuffer.toString();
        return rtn;
    }

    /**
     * Counts a surrogate pair as one character: "a" followed by one pair gives 2, and null or
     * empty gives 0.
     */
    public static int getStringChars(String content) {
        int rtn = 0;
        if (content == null || content.equals(""))
            return rtn;
        int index = 0;
        while (index < content.length()) {
            rtn++;
            if (index < content.length() - 1 && isCharUCS5(content.charAt(index), content.charAt(index + 1))) {
                index += 2;
                continue;
            } else {
                index++;
                continue;
            }
        }
        return rtn;
    }

    /**
     * Returns {language, text} for the selection. It builds a SignHelper for htmlString and strips
     * whitespace to count the selection. As in handleForPronStr, it narrows the caller's mark
     * range when one character remains. When the html has no attributes, the cut text is judged by
     * judgeLanguage(String). Otherwise the first unit with a language, from its attribute or its
     * character, decides.
     */
    public static String[] judgeLanguage(Context mContext, String readContent, String htmlString, MarkRange searchInfoMarkRange, String defaultLan) {
        String[] strings = new String[]{"", ""};
        signHelper = new SignHelper(mContext, htmlString);
        StringBuffer sbReadContent;
        sbReadContent = new StringBuffer(readContent);
        handle(sbReadContent);
        if ((sbReadContent.length() == 1 || (sbReadContent.length() == 2 && isCharUCS5(sbReadContent.charAt(0), sbReadContent.charAt(1))))
                && searchInfoMarkRange.getBeginPos() != searchInfoMarkRange.getEndPos()) {
            searchInfoMarkRange.setEndPos(searchInfoMarkRange.getBeginPos());
        }
        SignHelper.currentMarkRange = getCurrentMarkRange(searchInfoMarkRange);
        // When mapping fails, guesses the language of the unstripped readContent from its
        // characters and remaps it through defaultLan.
        if (SignHelper.readContent == null || SignHelper.readContent.equals("") || SignHelper.currentMarkRange.getBeginPos() < 0
                || SignHelper.currentMarkRange.getEndPos() < 0) {
            strings[0] = "";
            strings[1] = readContent;
            strings[0] = FontConfig.changeLan(defaultLan, FontConfig.judgeLanguage(readContent));
        } else {
            int htmlIdx;
            String type = "";
            char firstChar;
            String realReadContent;
            if (SignHelper.currentMarkRange.getEndPos() < SignHelper.readContent.length() - 1
                    && isCharUCS5(SignHelper.readContent.charAt(SignHelper.currentMarkRange.getEndPos()),
                    SignHelper.readContent.charAt(SignHelper.currentMarkRange.getEndPos() + 1))) {
                realReadContent = SignHelper.readContent.substring(SignHelper.currentMarkRange.getBeginPos() >= 0 ? SignHelper.currentMarkRange.getBeginPos()
                                - 0
                                : SignHelper.currentMarkRange.getBeginPos(),
                        SignHelper.currentMarkRange.getEndPos() + 2 >= 0 ? SignHelper.currentMarkRange.getEndPos() + 2 - 0 : SignHelper.currentMarkRange
                                .getEndPos() + 2);
            } else {
                realReadContent = SignHelper.readContent.substring(SignHelper.currentMarkRange.getBeginPos() >= 0 ? SignHelper.currentMarkRange.getBeginPos()
                                - 0
                                : SignHelper.currentMarkRange.getBeginPos(),
                        SignHelper.currentMarkRange.getEndPos() + 1 >= 0 ? SignHelper.currentMarkRange.getEndPos() + 1 - 0 : SignHelper.currentMarkRange
                                .getEndPos() + 1);
            }
            sbReadContent = new StringBuffer(realReadContent);
            // An empty attribute list means the html carries no language marks, so the cut text is
            // judged by its characters alone.
            if (SignHelper.htmlAttr != null && SignHelper.htmlAttr.size() <= 0) {
                strings[1] = realReadContent;
                strings[0] = FontConfig.changeLan(defaultLan, FontConfig.judgeLanguage(sbReadContent.toString()));
            } else {
                int i;
                for (i = 0; i < realReadContent.length(); i++) {
                    // Reads htmlInfo at begin+i for each offset, so the mapped range must cover
                    // the cut text.
                    htmlIdx = SignHelper.htmlInfo.get(SignHelper.currentMarkRange.getBeginPos() + i).lanTypeAttrIndex;
                    if (i < realReadContent.length() - 1 && isCharUCS5(realReadContent.charAt(i), realReadContent.charAt(i + 1))) {
                        if (htmlIdx < 0) {
                            type = FontConfig.getUCS5Lan(realReadContent.charAt(i), realReadContent.charAt(i + 1));
                            type = FontConfig.changeLan(defaultLan,  type);
                        } else {
                            String unicode = SignHelper.htmlAttr.get(htmlIdx);
                            try {
                                type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                        .parseInt(unicode), false);
                            } catch (NumberFormatException e) {
                                type = "";
                            }
                        }
                        i = i + 1;
                    } else {
                        if (htmlIdx < 0) {
                            firstChar = realReadContent.charAt(i);
                            type = FontConfig.judgeTheChar(firstChar);
                            type = FontConfig.changeLan(defaultLan, type);
                        } else {
                            String unicode = SignHelper.htmlAttr.get(htmlIdx);
                            try {
                                type = FontConfig.judgeOldLan(unicode.toLowerCase().startsWith("0x") ? Integer.parseInt(unicode.substring(2), 16) : Integer
                                        .parseInt(unicode), false);
                            } catch (NumberFormatException e) {
                                type = "";
                            }
                        }
                    }
                    // Stops at the first unit that has a language; units before it were blanked in
                    // sbReadContent, so the re-check below only sees the rest.
                    if (!type.equals("")) {
                        strings[0] = type;
                        break;
                    }
                    sbReadContent.setCharAt(i, ' ');
                }
                strings[1] = realReadContent;
                // Cross-checks the chosen language against a character-based judgement of the
                // remaining text. If that finds nothing the language is cleared, and if it finds
                // Thai, Thai replaces it.
                if (strings[0] != null && !strings[0].equals("")) {

                    String shouldType = FontConfig.changeLan(defaultLan, FontConfig.judgeLanguage(sbReadContent.toString()));
                    if (shouldType != null && shouldType.equals("")) {
                        strings[0] = "";
                    } else if (shouldType.equals("th")) {
                        strings[0] = shouldType;
                    }
                }
            }

        }
        return strings;
    }

    /**
     * Reads the private offset field of the String object by reflection. When the runtime's String
     * has no such field, or access fails, it returns 0, as it does for null or empty content.
     */
    public static int getStringOffset(String content) {
        int rtn = 0;
        if (content == null || content.equals(""))
            return rtn;

        Class<?> contentClass;
        Field fOffset;
        try {
            Class<?> temp = content.getClass();
            contentClass = temp;
            if (contentClass != null) {
                fOffset = contentClass.getDeclaredField("offset");
                if (fOffset != null) {
                    fOffset.setAccessible(true);
                    rtn = fOffset.getInt(content);
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        return rtn;
    }

    /**
     * Maps the default locale to a language code. Simplified Chinese locales and bare Chinese give
     * "zh_CN", traditional ones "zh_TW", followed by English, Japanese, Korean, French, German and
     * Italian. Locale.equals needs an exact match, so en_CA reaches the fallback, which gives "en"
     * unless the language code is "th" or "in". Portuguese therefore gives "en".
     */
    public static String getSystemLan() {
        Locale locale = Locale.getDefault();
        if (Locale.SIMPLIFIED_CHINESE.equals(locale) || Locale.PRC.equals(locale) || Locale.CHINA.equals(locale)
                || Locale.CHINESE.equals(locale))

            return "zh_CN";
        else if (Locale.TRADITIONAL_CHINESE.equals(locale) || Locale.TAIWAN.equals(locale))
            return "zh_TW";
        else if (Locale.CHINESE.equals(locale))
            return "zh";
        else if (Locale.ENGLISH.equals(locale) || Locale.UK.equals(locale) || Locale.US.equals(locale))
            return "en";
        else if (Locale.JAPANESE.equals(locale) || Locale.JAPAN.equals(locale))
            return "ja";
        else if (Locale.KOREAN.equals(locale) || Locale.KOREA.equals(locale))
            return "ko";
        else if (Locale.FRENCH.equals(locale) || Locale.FRANCE.equals(locale))
            return "fr";
        else if (Locale.GERMAN.equals(locale) || Locale.GERMANY.equals(locale))
            return "de";
        else if (Locale.ITALIAN.equals(locale) || Locale.ITALY.equals(locale))
            return "it";
        else {
            String lan = locale.getLanguage();
            if (lan != null && !lan.equals("")) {
                if (lan.equals("th"))
                    return "th";
                else if (lan.equals("in"))
                    return "in";
            }
            return "en";
        }
    }

    /**
     * Lists mounted storage roots, each ending in '/' and listed once. Volumes come from the
     * hidden StorageManager methods. When none is reported mounted, every entry under /mnt/ is
     * asked for its state instead. If a fixed folder at the file system root exists, "/" is
     * appended as well, without a duplicate check. A null context yields an empty list.
     */
    public static ArrayList<String> getMountPaths(Context context) {
        ArrayList<String> mountPaths = new ArrayList<String>();
        if (context == null)
            return mountPaths;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        int i = 0;
        if (storageManager != null) {
            String[] volumePaths = null;
            try {
                volumePaths = getVolumePaths(storageManager);
            } catch (Exception e) {
            }
            if (volumePaths != null) {
                for (int j = 0; j < volumePaths.length; j++) {
                    String volumeState;
                    try {
                        volumeState = getVolumeState(storageManager, volumePaths[j]);
                    } catch (Exception e) {
                        continue;
                    }
                    if (Environment.MEDIA_MOUNTED.equals(volumeState)) {
                        String path = volumePaths[j].trim();
                        // Normalises paths to end in '/' before the duplicate check, so
                        // "/mnt/sdcard" and "/mnt/sdcard/" count once.
                        if (!path.endsWith(TAG_BACKSLASH))
                            path = path.concat(TAG_BACKSLASH);
                        if (!mountPaths.contains(path))
                            mountPaths.add(path);
                    }
                }
            }
        }
        // fall back to the entries under /mnt/ when no volume was reported
        if (mountPaths.size() <= 0) {
            File mntDir = new File("/mnt/");
            if (mntDir.exists()) {
                String[] names = mntDir.list();
                if (names != null) {
                    int length = names.length;
                    for (; i < length; i++) {
                        String path = "/mnt/".concat(names[i]).trim();
                        String volumeState;
                        try {
                            volumeState = getVolumeState(storageManager, path);
                        } catch (Exception e) {
                            continue;
                        }
                        if (Environment.MEDIA_MOUNTED.equals(volumeState)) {
                            if (!path.endsWith(TAG_BACKSLASH))
                                path = path.concat(TAG_BACKSLASH);
                            if (!mountPaths.contains(path))
                                mountPaths.add(path);
                        }
                    }
                }
            }
        }
        if (new File("/besta/").exists())
            mountPaths.add("/");
        if (mountPaths.size() <= 0)
            System.out.println("FontConfig.getMountPaths() : There no effective storage exist!");
        return mountPaths;
    }

    // StorageManager.getVolumePaths is hidden, so it is called by reflection
    public static String[] getVolumePaths(StorageManager storageManager) {
        // Returns null when the manager is null, the method is missing, or the call fails.
        String[] paths = null;
        if (storageManager == null)
            return null;
        Method method = null;
        try {
            method = storageManager.getClass().getDeclaredMethod("getVolumePaths");
        } catch (NoSuchMethodException e) {
        }
        if (method != null) {
            method.setAccessible(true);
            try {
                paths = (String[]) method.invoke(storageManager);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return paths;
    }

    // StorageManager.getVolumeState is hidden, so it is called by reflection
    public static String getVolumeState(StorageManager storageManager, String path) {
        // Reports "removed" when the manager is null, the method is missing or the call fails; a
        // call that itself returns null gives null.
        String state = "removed";
        if (storageManager == null)
            return "removed";
        Method method = null;
        try {
            method = storageManager.getClass().getDeclaredMethod("getVolumeState", String.class);
        } catch (NoSuchMethodException e) {
        }
        if (method != null) {
            method.setAccessible(true);
            try {
                state = (String) method.invoke(storageManager, path);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return state;
    }

    // maps the numeric language masks used in the html attributes to language codes
    public static String judgeOldLan(int typeNum, boolean isReadStr) {
        // isReadStr decides how phonetic, pinyin and unset masks come back: as the marker strings
        // that read-aloud callers filter out, or as "" for font and language lookups.
        // MASK_KOREAN_CHI_CHAR and MASK_KOREAN both give "ko", MASK_JAP_CHI_CHAR and MASK_JAPANESE
        // both give "ja", and any unlisted number gives "".
        String rtn;
        switch (typeNum) {
            case MASK_YINBIAO:
                if (isReadStr)
                    rtn = SELF_DEFINE_LEN_YINBIAO;
                else
                    rtn = "";
                break;
            case MASK_CHINESE_TRADITIONAL:
                rtn = "zh_TW";
                break;
            case MASK_CHINESE_SIMPLIFIED:
                rtn = "zh_CN";
                break;
            case MASK_BIAOZHU:
                rtn = "biaozhu";
                break;
            case MASK_PINYIN:
                if (isReadStr)
                    rtn = SELF_DEFINE_LEN_PINYIN;
                else
                    rtn = "";
                break;
            case MASK_THAI:
                rtn = "th";
                break;
            case MASK_ARABIC:
                rtn = "ar";
                break;
            case MASK_KOREAN_CHI_CHAR:
            case MASK_KOREAN:
                rtn = "ko";
                break;
            case MASK_HINDI:
                rtn = "hi";
                break;
            case MASK_VIETNAM:
                rtn = "vi";
                break;
            case MASK_INDONESIA:
                rtn = "in";
                break;
            case MASK_JAP_CHI_CHAR:
            case MASK_JAPANESE:
                rtn = "ja";
                break;
            case MASK_CHINESE:
                rtn = "zh";
                break;
            case MASK_MALAYSIA:
                rtn = "may";
                break;
            case MASK_RUSSIAN:
                rtn = "ru";
                break;
            case MASK_PORTUGAL:
                rtn = "pt";
                break;
            case MASK_ENGLISH:
                rtn = "en";
                break;
            case MASK_SPANISH:
                rtn = "es";
                break;
            case MASK_DUTCH:
                rtn = "nl";
                break;
            case MASK_FRENCH:
                rtn = "fr";
                break;
            case MASK_GERMAN:
                rtn = "de";
                break;
            case MASK_ITALIAN:
                rtn = "it";
                break;
            case MASK_NO_SETLANG:
            case MASK_NULL:
                if (isReadStr)
                    rtn = SELF_DEFINE_LEN_NULL;
                else
                    rtn = "";
                break;
            default:
                rtn = "";
        }
        return rtn;
    }

    /**
     * Tags ASCII digits 0 to 9 with the number marker and anything else with "".
     */
    public static String judgeIsNum(char s) {
        String rtn;
        if (FontConfig.isNum(s))
            rtn = SELF_DEFINE_LEN_NUM;
        else
            rtn = "";
        return rtn;
    }

    /**
     * Deletes every unit at or below the space character, that is spaces and control characters.
     * The index steps back after each deletion so that the unit shifted into place is also
     * checked: "a b\n" becomes "ab".
     */
    public static void handle(StringBuffer content) {
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) <= ' ') {
                content.deleteCharAt(i);
                i--;
            }
        }
    }


    /**
     * Also records, for each original position, the new index of the kept unit, or -1 for a
     * removed one: "a b" gives res [0, -1, 1]. res must be at least as long as the original text.
     */
    public static void handle(StringBuffer content, int[] res) {
        int j = 0;
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) <= ' ') {
                content.deleteCharAt(i);
                i--;
                res[j] = -1;
            } else
                res[j] = i;
            j++;
        }
    }

    /**
     * Works like the array version, but removed positions are left as they were. indexArray must
     * already hold one element per original unit, because set cannot grow the list.
     */
    public static void handle(StringBuffer content, ArrayList<Integer> indexArray) {
        int j = 0;
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) <= ' ') {
                content.deleteCharAt(i);
                i--;
            } else
                indexArray.set(j, i);
            j++;
        }
    }

    /**
     * Adds a typeface span over each surrogate pair whose high half selects a font file; pairs
     * outside those ranges get none. The content must be a Spannable, since spans are set on it
     * directly, and the same object is returned.
     */
    public static Spanned getContentUCS5TypefaceSpan(Spanned content) {
        if (content == null)
            return content;
        String sContent = content.toString();
        if (sContent == null || sContent.equals(""))
            return content;
        for (int i = 0; i < sContent.length(); i++) {
            if (i < content.length() - 1 && isCharUCS5(sContent.charAt(i), sContent.charAt(i + 1))) {
                String fontPath = FontConfig.getUCS5CharFontPath(sContent.charAt(i), sContent.charAt(i + 1));
                if (!fontPath.equals(""))
                    ((Spannable) content).setSpan(new EngTypefaceSpan(fontPath), i, i + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = i + 1;
            }
        }

        return content;
    }

    /**
     * Sets the same spans on a new SpannableString; null or empty input returns null.
     */
    public static Spanned getContentUCS5TypefaceSpan(String sContent) {
        Spanned rtn = null;
        if (sContent == null || sContent.equals(""))
            return rtn;
        SpannableString code = new SpannableString(sContent);
        for (int i = 0; i < sContent.length(); i++) {
            if (i < code.length() - 1 && isCharUCS5(code.charAt(i), code.charAt(i + 1))) {
                String fontPath = FontConfig.getUCS5CharFontPath(code.charAt(i), code.charAt(i + 1));

                if (!fontPath.equals(""))
                    code.setSpan(new EngTypefaceSpan(fontPath), i, i + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = i + 1;
            }
        }
        rtn = code;
        return rtn;
    }

    /**
     * Builds display text from a handleFor result, where slot 0 is the text and slot i the
     * language of unit i-1. Surrogate pairs get their file font, and a Chinese-classified unit
     * tagged "ko" or "ja" gets that language's font. When SignHelper holds attributes, a unit's
     * bpscriptIndex attribute of "SUP" or "SUB" adds a super- or subscript span at 0.4 size. This
     * reads htmlInfo from currentMarkRange's begin, so the range must cover the text.
     */
    public static Spanned getContenTypefaceSpan(String[] splitRsn, String changeLanStr) {
        boolean isAddBPSpanStr = SignHelper.htmlAttr != null && SignHelper.htmlAttr.size() > 0;
        if (splitRsn == null)
            return null;
        SpannableString code = new SpannableString(splitRsn[0]);
        for (int i = 1; i < splitRsn.length; i++) {
            // i stays below the array length, which is one more than the text length, so units i-1
            // and i are both inside the text.
            if (i < splitRsn.length - 1 && isCharUCS5(code.charAt(i - 1), code.charAt(i))) {
                String fontPath = FontConfig.getUCS5CharFontPath(code.charAt(i - 1), code.charAt(i));

                if (!fontPath.equals(""))
                    code.setSpan(new EngTypefaceSpan(fontPath), i - 1, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isAddBPSpanStr) {
                    int size = SignHelper.htmlInfo.get(SignHelper.currentMarkRange.getBeginPos() + i - 1).bpscriptIndex;
                    if (size >= 0) {
                        final String type = SignHelper.htmlAttr.get(size);
                        if (type != null && !type.equals("")) {
                            Object spanObject;
                            spanObject = getSpanObject(type);
                            code.setSpan(spanObject, i - 1, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanObject = getBPSpanObject();
                            code.setSpan(spanObject, i - 1, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } else {
                String type = splitRsn[i];
                if (!type.equals("")) {
                    if (isCharZH(code.charAt(i - 1)) && isInsertSpanned(type)) {
                        String fontFamily = getFontPathByLan(type, changeLanStr);
                        code.setSpan(new EngTypefaceSpan(fontFamily), i - 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (isAddBPSpanStr) {
                    int size = SignHelper.htmlInfo.get(SignHelper.currentMarkRange.getBeginPos() + i - 1).bpscriptIndex;
                    if (size >= 0) {
                        final String type0 = SignHelper.htmlAttr.get(size);
                        if (type0 != null && !type0.equals("")) {
                            Object spanObject;
                            spanObject = getSpanObject(type0);
                            if (spanObject != null) {
                                code.setSpan(spanObject, i - 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanObject = getBPSpanObject();
                                code.setSpan(spanObject, i - 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
        }

        return code;
    }

    public static boolean isInsertSpanned(String type) {
        boolean b = false;
        if (type.equals("ko") || type.equals("ja"))
            b = true;
        return b;
    }

    /**
     * Maps a language to a font path. ko, ja, zh_CN, zh_TW and zh_HK have fixed fonts. Any other
     * Chinese code first follows the setting's ZHCT entry, then the dictionary style: CA gives
     * FONT_CA, HA gives FONT_HA, and BA, KA and JA give FONT_BA. Other languages, and Chinese
     * under any other style, give "". Example: "zh" with "ZHCT:zh_HK" gives FONT_HA.
     */
    public static String getFontPathByLan(String type, String changeLanStr) {
        String fontPath = "";
        if (type == null || type.equals(""))
            return fontPath;
        if (type.equals("ko"))
            fontPath = FontConfig.FONT_KA;
        else if (type.equals("ja"))
            fontPath = FontConfig.FONT_JA;
        else if (type.equals("zh_CN"))
            fontPath = FontConfig.FONT_BA;
        else if (type.equals("zh_TW"))
            fontPath = FontConfig.FONT_CA;
        else if (type.equals("zh_HK"))
            fontPath = FontConfig.FONT_HA;
        else if (type.startsWith("zh")) {
            String values = getDefaultZHCT(changeLanStr);
            if (!values.equals("")) {
                if (values.equals("zh_CN"))
                    return FontConfig.FONT_BA;
                else if (values.equals("zh_TW"))
                    return FontConfig.FONT_CA;
                else if (values.equals("zh_HK"))
                    return FontConfig.FONT_HA;
            }
            int dictStyle = getDictStyle();
            switch (dictStyle) {
                case DICT_STYLE_CA:
                    fontPath = FontConfig.FONT_CA;
                    break;
                case DICT_STYLE_BA:
                case DICT_STYLE_KA:
                    fontPath = FontConfig.FONT_BA;
                    break;
                case DICT_STYLE_HA:
                    fontPath = FontConfig.FONT_HA;
                    break;
                case DICT_STYLE_JA:
                    fontPath = FontConfig.FONT_BA;
                    break;
                default:
                    fontPath = "";
            }
        }
        return fontPath;
    }

    public static Typeface getFontPathTypeface(String fontPath) {
        return getStaticTypeface(fontPath);
    }

    /**
     * Returns null when the language has no font or the font file is absent, as getStaticTypeface
     * does.
     */
    public static Typeface getLanTypeface(String type, String changeLanStr) {
        String path = getFontPathByLan(type, changeLanStr);

        return getFontPathTypeface(path);
    }

    /**
     * Returns null instead of a span when there is no path.
     */
    public static TypefaceSpan getFontPathTypefaceSpan(String fontPath) {
        if (fontPath == null || fontPath.equals(""))
            return null;
        else
            return new EngTypefaceSpan(fontPath);
    }

    /**
     * Unlike getFontPathTypefaceSpan, returns a span even when no font matches; it then has an
     * empty family and no loaded typeface.
     */
    public static TypefaceSpan getLanTypefaceSpan(String type, String changeLanStr) {
        String fontPath = getFontPathByLan(type, changeLanStr);

        return new EngTypefaceSpan(fontPath);
    }

    /**
     * Rewrites spans in place. Each TypefaceSpan whose family ends in a known font file name is
     * replaced by an EngTypefaceSpan with the same range and flags, so it draws from the file;
     * other typeface spans stay. Every URLSpan is removed. spans must be a Spannable for any
     * change, and the same object is returned.
     */
    public static Spanned correctTypefacePath(Spanned spans) {
        int nextSpanTransition;
        int nextSpanTransition2;
        if (spans == null)
            return spans;
        int length = spans.length();
        for (Object obj : spans.getSpans(0, length, Object.class)) {
            nextSpanTransition = spans.getSpanStart(obj);
            nextSpanTransition2 = spans.getSpanEnd(obj);
            int nextSpanType = spans.getSpanFlags(obj);
            if (obj instanceof TypefaceSpan) {
                TypefaceSpan ts = (TypefaceSpan) obj;
                String family = ts.getFamily();
                EngTypefaceSpan eTs = getEngTypefaceSpan(family);
                if (eTs != null) {
                    ((Spannable) spans).removeSpan(obj);
                    ((Spannable) spans).setSpan(eTs, nextSpanTransition, nextSpanTransition2, nextSpanType);
                }
            }
            if (obj instanceof URLSpan) {
                ((Spannable) spans).removeSpan(obj);
            }
        }
        return spans;
    }

    /**
     * Maps a family string to a canonical font path by its file name ending. The FONT_CA_END name
     * is special: the exact FONT_CE1550 path is kept, paths starting with /mnt/sdcard or /bdata
     * are kept as given, and the rest become FONT_CA. Unknown endings give "".
     */
    public static String getCorrectFontFamily(String family) {
        String value = "";
        if (family == null || family.equals(""))
            return value;

        if (family.endsWith(FONT_CA_END)) {
            if (family.equals(FONT_CE1550))
                value = FONT_CE1550;
            else if (family.startsWith("/mnt/sdcard") || family.startsWith("/bdata"))
                value = family;
            else
                value = FONT_CA;
        } else if (family.endsWith(FONT_HA_END))
            value = FONT_HA;
        else if (family.endsWith(FONT_JA_END))
            value = FONT_JA;
        else if (family.endsWith(FONT_KA_END))
            value = FONT_KA;
        else if (family.endsWith(FONT_502_END))
            value = FONT_502;
        else if (family.endsWith(FONT_503_END))
            value = FONT_503;
        else if (family.endsWith(FONT_BA_END))
            value = FONT_BA;
        else
            value = "";

        return value;
    }

    public static EngTypefaceSpan getEngTypefaceSpan(String family) {
        EngTypefaceSpan engTypefaceSpan;
        String value = getCorrectFontFamily(family);
        if (value != null && !value.equals(""))
            engTypefaceSpan = new EngTypefaceSpan(value);
        else
            engTypefaceSpan = null;
        return engTypefaceSpan;
    }

    // loads each font file once and caches it
    public static Typeface getStaticTypeface(String fontPath) {
        // Returns null for an empty path, a missing file, or a file Typeface cannot load. A failed
        // load leaves its slot null, so the next call tries again.
        Typeface typeface = null;
        if (fontPath == null || fontPath.equals(""))
            return typeface;
        File fontFile = new File(fontPath);
        if (!fontFile.exists())
            return typeface;

        if (fontPath.equals(FONT_502)) {
            if (typeface_502 == null)
                try {
                    typeface_502 = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    typeface_502 = null;
                }
            typeface = typeface_502;
        } else if (fontPath.equals(FONT_503)) {
            if (typeface_503 == null)
                try {
                    typeface_503 = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    typeface_503 = null;
                }
            typeface = typeface_503;
        } else if (fontPath.equals(FONT_BA)) {
            if (typeface_ba == null)
                try {
                    typeface_ba = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    typeface_ba = null;
                }
            typeface = typeface_ba;
        } else if (fontPath.equals(FONT_CA)) {
            if (typeface_ca == null) {
                try {
                    typeface_ca = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    typeface_ca = null;
                }
            }
            typeface = typeface_ca;
        } else if (fontPath.equals(FONT_HA)) {
            if (typeface_ha == null) {
                try {
                    typeface_ha = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    typeface_ha = null;
                }
            }
            typeface = typeface_ha;
        } else if (fontPath.equals(FONT_JA)) {
            if (typeface_ja == null) {
                try {
                    typeface_ja = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    typeface_ja = null;
                }
            }
            typeface = typeface_ja;
        } else if (fontPath.equals(FONT_KA)) {
            if (typeface_ka == null) {
                try {
                    typeface_ka = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    typeface_ka = null;
                }
            }
            typeface = typeface_ka;
        } else if (fontPath.equals(FONT_CE1550)) {
            if (typeface_ce1550 == null) {
                try {
                    typeface_ce1550 = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    typeface_ce1550 = null;
                }
            }
            typeface = typeface_ce1550;
        } else if (fontPath.equals(fontPath)) {
            if (typeface_default == null) {
                try {
                    typeface_default = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    typeface_default = null;
                }
            }
            typeface = typeface_default;
        }

        return typeface;
    }

    /**
     * Maps "SUP" and "SUB" to new super- and subscript spans; other values, null and empty all
     * give null.
     */
    public static Object getSpanObject(String type) {
        Object spanObject = null;
        if (type == null || type.equals(""))
            return spanObject;
        if (type.equals("SUP"))
            spanObject = new SuperscriptSpan();
        else if (type.equals("SUB"))
            spanObject = new SubscriptSpan();
        return spanObject;
    }

    public static Object getBPSpanObject() {
        return getBPSpanObject(defaultBPProportion);

    }

    /**
     * Falls back to 0.4 for non-positive proportions; a proportion of 0.5 would draw at half size.
     */
    public static Object getBPSpanObject(float proportion) {
        if (proportion <= 0.)
            proportion = defaultBPProportion;
        return new RelativeSizeSpan(proportion);
    }

    /**
     * Accepts "#" followed by six or eight hex digits, so "#FF0000" gives a red span. Bad hex
     * digits throw inside getIntColor and are caught. Other lengths make getIntColor answer
     * Color.WHITE, whose int value is -1, the failure mark, so those inputs return null as well.
     */
    public static Object getFontColorSpanObject(String type) {
        Object fontColorObject = null;
        if (type == null || type.equals("") || !type.toLowerCase().startsWith("#"))
            return fontColorObject;
        int target = -1;
        String colorString = type.substring(1);
        try {
            target = getIntColor(colorString);
        } catch (RuntimeException re) {
            target = -1;
        }

        if (target != -1)
            fontColorObject = new ForegroundColorSpan(target);
        return fontColorObject;
    }

    /**
     * Reads six digits as RRGGBB for an opaque color and eight as AARRGGBB, so "8000FF00" is green
     * at alpha 0x80. Null, empty or any other length gives Color.WHITE, and a non-hex digit throws
     * NumberFormatException.
     */
    public static int getIntColor(String colorString) {
        int rtn = Color.WHITE;
        if (colorString == null || colorString.equals(""))
            return rtn;
        int length = colorString.length();
        int r;
        int g;
        int b;
        int a;
        if (length == 6) {
            r = Integer.parseInt(colorString.substring(0, 2), 16);
            g = Integer.parseInt(colorString.substring(2, 4), 16);
            b = Integer.parseInt(colorString.substring(4, 6), 16);
            rtn = Color.rgb(r, g, b);
        } else if (length == 8) {
            a = Integer.parseInt(colorString.substring(0, 2), 16);
            r = Integer.parseInt(colorString.substring(2, 4), 16);
            g = Integer.parseInt(colorString.substring(4, 6), 16);
            b = Integer.parseInt(colorString.substring(6, 8), 16);
            rtn = Color.argb(a, r, g, b);
        }

        return rtn;
    }


    /**
     * Reports surrogate pairs in the Chinese sub-ranges as "zh" and those with high half 0xD8AB as
     * "ko"; all others give "".
     */
    public static String getUCS5Lan(char firstHigh, char firstLow) {
        String rtn = "";
        if (isUCS5CharZH(firstHigh, firstLow))
            rtn = "zh";
        else if (isUCS5CharKO(firstHigh, firstLow))
            rtn = "ko";
        return rtn;
    }

    /**
     * Looks for fileName inside the retrieval package's data folder under each mount root, in the
     * order getMountPaths returns them. Returns the first file that exists, or "" when none does.
     */
    public static String getSettingFilePath(Context context, String fileName) {
        String path = "";
        String tempPath = "";
        ArrayList<String> mountPaths = getMountPaths(context);
        if (mountPaths == null || mountPaths.size() <= 0)
            return "";
        String mountPath;
        for (int i = 0; i < mountPaths.size(); i++) {
            mountPath = mountPaths.get(i).trim() + "besta/";
            tempPath = mountPath + RELATIVE_PATH_HEAD + RETRIEVAL_DICT_PKG_NAME + TAG_BACKSLASH + fileName;
            if (new File(tempPath).exists()) {
                path = tempPath;
                break;
            }
        }
        return path;
    }

    /**
     * Uses the provider's delete call with type as its selection and treats a positive row count
     * as a supported language; any exception counts as zero and gives false.
     */
    public static boolean isValidLanguageForBgoKey(Context context, String type) {
        int flag = 0;
        try {
            flag = context.getContentResolver().delete(Uri.parse("content://com.dravoro.app.bsearch.bsearchprovider/keyDictLanguage"), type, null);
        } catch (Exception e) {
            flag = 0;
        }
        if (flag > 0)
            return true;
        else
            return false;
    }

    /**
     * Performs the same provider call for the full-text list and returns the raw count, or -1 when
     * the call throws.
     */
    public static int isValidLanguageForFullTextKey(Context context, String type) {
        int flag = -1;
        try {
            flag = context.getContentResolver().delete(Uri.parse("content://com.dravoro.app.bsearch.bsearchprovider/allDictLanguage"), type, null);
        } catch (Exception e) {
            flag = -1;
        }
        return flag;
    }

    /**
     * Selects FONT_502 for high halves 0xD800 to 0xD87F and FONT_503 for 0xD880 to 0xD8BF, in both
     * cases only with a valid low half; other pairs give "".
     */
    public static String getUCS5CharFontPath(char firstHigh, char firstLow) {
        String rtn = "";
        if (firstHigh >= CHAR_502_HIGH_BEGIN && firstHigh <= CHAR_502_HIGH_END && firstLow >= CHAR_50_LOW_BEGIN && firstLow <= CHAR_50_LOW_END)
            rtn = FontConfig.FONT_502;
        else if (firstHigh >= CHAR_503_HIGH_BEGIN && firstHigh <= CHAR_503_HIGH_END && firstLow >= CHAR_50_LOW_BEGIN && firstLow <= CHAR_50_LOW_END)
            rtn = FontConfig.FONT_503;
        return rtn;
    }

    /**
     * Returns true for ASCII space, digits and the ASCII symbol ranges, the full-width forms
     * 0xFF01 to 0xFF20 and 0x3002. For example, '@' and '7' give true, while 'A' gives false.
     */
    public static boolean isCharNotUseAsLan(char byt) {
        return (byt >= 0x20 && byt <= 0x40) || (byt >= 0x5b && byt <= 0x60) || (byt >= 0x7b && byt <= 0x7d) || (byt >= 0xff01 && byt <= 0xff20)
                || byt == 0x3002;
    }

    /**
     * Covers broad symbol ranges minus explicit exceptions. 0x3105 to 0x3129 and five single units
     * are excluded although they fall inside the listed ranges, so 0x3105 gives false while 0x3100
     * gives true. NUL and the space are not included.
     */
    public static boolean isCharUnused(char byt) {
        return ((byt > 0x00 && byt < 0x20) || (byt > 0x20 && byt <= 0x40) || (byt >= 0x5b && byt <= 0x60) || (byt >= 0x7b && byt <= 0xbf)
                || (byt >= 0x250 && byt <= 0x2af) || (byt >= 0x2b0 && byt <= 0x2ff) || (byt >= 0x300 && byt <= 0x36f) || (byt >= 0x2000 && byt <= 0x303f)
                || (byt >= 0x3100 && byt <= 0x312f) || (byt >= 0x3190 && byt <= 0x33ff) || (byt >= 0xfe20 && byt <= 0xfe6f)
                || (byt >= 0xff00 && byt <= 0xffff) || byt == 0x30fb) && (byt < 0x3105 || byt > 0x3129) && byt != 0x2c7 && byt != 0x2c9 && byt != 0x2ca
                && byt != 0x2cb && byt != 0x2d9;
    }

    /**
     * Tests for a UTF-16 surrogate pair: a high half in 0xD800 to 0xDBFF followed by a low half in
     * 0xDC00 to 0xDFFF.
     */
    public static boolean isCharUCS5(char firstHigh, char firstLow) {
        return (firstHigh >= CHAR_50_HIGH_BEGIN && firstHigh <= CHAR_50_HIGH_END && firstLow >= CHAR_50_LOW_BEGIN && firstLow <= CHAR_50_LOW_END);
    }

    public static boolean isNum(char byt) {
        return byt >= 0x30 && byt <= 0x39;
    }

    /**
     * Counts only the single high half 0xD8AB as Korean.
     */
    public static boolean isUCS5CharKO(char firstHigh, char firstLow) {
        return (firstHigh >= CHAR_503_KO_HIGH_BEGIN && firstHigh <= CHAR_503_KO_HIGH_END && firstLow >= CHAR_50_LOW_BEGIN && firstLow <= CHAR_50_LOW_END);
    }

    public static boolean isUCS5CharSIGN(char firstHigh, char firstLow) {
        return (firstHigh >= CHAR_503_SIGN_HIGH_BEGIN && firstHigh <= CHAR_503_SIGN_HIGH_END && firstLow >= CHAR_50_LOW_BEGIN && firstLow <= CHAR_50_LOW_END);
    }

    /**
     * Treats as Chinese pairs those in the whole 502 high range, or in the 0xD88C to 0xD8AA part
     * of the 503 range.
     */
    public static boolean isUCS5CharZH(char firstHigh, char firstLow) {
        return (firstHigh >= CHAR_502_HIGH_BEGIN && firstHigh <= CHAR_502_HIGH_END && firstLow >= CHAR_50_LOW_BEGIN && firstLow <= CHAR_50_LOW_END)
                || (firstHigh >= CHAR_503_ZH_HIGH_BEGIN && firstHigh <= CHAR_503_ZH_HIGH_END && firstLow >= CHAR_50_LOW_BEGIN && firstLow <= CHAR_50_LOW_END);
    }

    public static boolean iswBiaoZhu(char byt) {
        return (byt <= 0x2830 && byt >= 0x2800) || (byt <= 0x286c && byt >= 0x2869);
    }

    public static boolean isOuYuSelf(char byt) {
        return (byt <= 0x2861 && byt >= 0x2848) || (byt <= 0x289c && byt >= 0x2899) || (byt <= 0x28ee && byt >= 0x28e1 && byt != 0x28e3 && byt != 0x28e4
                && byt != 0x28ea && byt != 0x28eb);
    }

    public static boolean iswKorean(char byt) {
        return (byt >= 0x1100 && byt <= 0x11ff) || (byt >= 0x3130 && byt <= 0x318f) || (byt >= 0xac00 && byt <= 0xd7ff)
                || (byt >= 0xd7b0 && byt <= 0xd9ff);
    }

    public static boolean iswchinese(char byt) {
        return byt <= 0x9fa5 && byt >= 0x3400;
    }

    public static boolean iswhongkong(char byt) {
        return byt <= 0xfaff && byt >= 0xe000;
    }

    public static boolean iswjapanese(char byt) {
        return byt <= 0x30fe && byt >= 0x3041;
    }

    public static boolean iswselfmade(char byt) {
        return (byt <= 0xabff && byt >= 0x9fa6) || (byt <= 0xfaff && byt >= 0xe000);
    }

    /**
     * Mutable holder filled by the provider versions of getSharedFontSize and written back by
     * setSharedFontSize; the row id is kept as a float and truncated to an int when the update URI
     * is built.
     */
    public static class SharedFontSize {
        private float fontSizeId;
        private float fontSizeValue;

        public SharedFontSize() {
        }

        public float getFontSizeId() {
            return fontSizeId;
        }

        public void setFontSizeId(float fontSizeId) {
            this.fontSizeId = fontSizeId;
        }

        public float getFontSizeValue() {
            return fontSizeValue;
        }

        public void setFontSizeValue(float fontSizeValue) {
            this.fontSizeValue = fontSizeValue;
        }
    }

    // TypefaceSpan that draws with a typeface loaded from a font file path
    private static class EngTypefaceSpan extends TypefaceSpan {

        /**
         * Family string also passed to the superclass, normally one of the font file paths.
         */
        private final String mFamily;
        /**
         * Typeface loaded once in the constructor through the static cache; null when the file is
         * missing or fails to load.
         */
        Typeface mFileTf;

        public EngTypefaceSpan(String family) {
            super(family);
            mFamily = family;
            mFileTf = FontConfig.getStaticTypeface(family);
        }

        /**
         * Both drawing and measuring apply the file typeface, so measured widths match what is
         * drawn.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            apply(ds, mFamily);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint, mFamily);
        }

        /**
         * Keeps the style of the paint's current typeface: Typeface.create combines that style
         * with the file typeface, and with a null file typeface it uses the default family.
         */
        private void apply(Paint paint, String family) {
            int oldStyle;

            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            Typeface tf = Typeface.create(mFileTf, oldStyle);

            // simulate the styles the font file cannot provide
            int fake = oldStyle & ~tf.getStyle();
            // Example: a bold paint on a regular-only font gets fake bold, and a bold-italic paint
            // on a bold font gets only the -0.25 skew.
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

}
