/*
 * Searches keywords across several dictionaries by binary search over each dictionary's sorted
 * keyword list, and shows the hits as one flat list. mMatchResults holds one MatchResult per
 * dictionary id. wiseSearch(String) branches on mSearchType: type 0 finds a single list position
 * for the key, type 1 builds per-dictionary exact and secondary (prefix) match lists through
 * wiseSearch(String[]) and searchMatchList or searchMatchDict, and type 2 fills only the first
 * dictionary through findLists. getCount, getItem and getListwordMatchPos then map a flat position
 * back to a dictionary id and a list position, counting every dictionary's exact matches first and
 * their secondary matches after. Bit masks with one bit per list position remove duplicates and
 * intersect results. setSearchType should run first, because it sets the type and the dictionary
 * list that every search walks.
 */
package com.dravoro.view.dictctrl;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 默认实现的行编辑器适配器。
 * 
 */
public abstract class DefaultLineEditorAdapter extends LineEditorAdapter {

	/**
	 * 输入切分：可配置参数为 "true"，输入搜索完成后不再用原关键字调整精确匹配项的位置。
	 */
	public static final String INPUT_DISABLE_ORGKEY_COMPARE = "input_disable_orgkey_compare";
	
	/**
	 * 输入切分：可配置参数为 "true"，简单匹配输入时，返回词条的位置。 
	 */
	public static final String MATCH_LOCATION_INPUT = "match_location_when_input";

    /**
     * 搜索入口：交叉搜索。
     */
    public static final int SEARCH_ENTRY_CROSSSEARCH = 0;

    /**
     * 搜索入口：扩展交叉搜索。
     */
    public static final int SEARCH_ENTRY_CROSSSEARCH_EXTEND = 1;

    /**
     * 搜索入口：输入搜索。
     */
    public static final int SEARCH_ENTRY_INPUT = -1;
	
    /**
     * 比特位 。 
     */
    private static final byte[] mBitSet = {
        (byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10,
        (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01
    };

    /**
     * Set by addDetailSetting. When true, input search skips matchCCDictExactly, so the first
     * dictionary's match list keeps the order the search produced.
     */
    private boolean mDisableOrgkeyCmp = false;
    
    /**
     * Set by addDetailSetting. In mark search it resets and later sets the input exact-match flag,
     * and it turns off the branches that give alphabetic keys their own handling.
     */
    private boolean mMatchLocationInput = false;
    
    /**
     * Raw key of the last input-entry search. If the same key comes again, wiseSearch returns 2
     * without searching. clearSearch sets it back to null.
     */
    private String mLastInput;

    /**
     * 当前使用的搜索入口。
     */
    private int mSearchEntry = SEARCH_ENTRY_INPUT;
    
    /**
     * Recorded by getItemContent so that getPreView with position -1 can reload the same entry
     * without mapping a position again.
     */
    private MatchPos mPreMatchPos = null; // for getItemContent
    
    /**
     * When false, mark search passes the key through divideKeyword and searches its second part if
     * there is one. When true, it searches the whole key.
     */
    private boolean mMarkSearchInMatchLocation = false;
    
    public void setMarkSearchInMatchLocation(boolean val){
        mMarkSearchInMatchLocation = val;
    }
    
    /**
     * 内部类，用于描述匹配结果位置信息。
     * 
     */
    public class MatchResult implements Cloneable {
        /**
         * 词库在本地的唯一ID号。
         */
        public int id;
        /**
         * 记载第一次匹配结果的数组。
         */
        public int[] matchList;
        /**
         * 记载第一次匹配结果在第一次搜索索引中位置的数组。
         */
        public int[] matchKey;
        /**
         * 记载第一次匹配列表分段起始位置信息的数组。	
         */
        public int[] matchSegments;
        /**
         * 记载第二次匹配结果的数组。
         */
        public int[] secondList;
        /**
         * 记载第二次匹配结果在第一次搜索索引中位置的数组。
         */
        public int[] secondKey;
        /**
         * 记载第二次匹配列表分段起始位置信息的数组。
         */
        public int[] secondSegments;
        /**
         * 匹配结果的数量。
         */
        public int matchCount;
        /**
         * 第二次匹配结果的数量。
         */
        public int secondCount;

        /**
         * A count of -1 means "not searched yet". getCount, getMatchCount and getListwordMatchPos
         * test the first entry's matchCount for -1 and then count whole dictionary lists instead
         * of match lists.
         */
        protected MatchResult() {
            matchCount = -1;
            secondCount = -1;
        }
        
        @Override
        public boolean equals(Object o) {
            // Comparing against an Integer lets findById locate an entry by its dictionary id,
            // because the int id is boxed before equals is called.
            if (o instanceof Integer) {
                // 判断是否是识别号码
                return id == (Integer) o;
            } else if (o instanceof MatchResult) {
                // 判断是否识别结果项
                return id == ((MatchResult) o).id;
            }
            return super.equals(o);
        }
        
        /**
         * Object.clone copies the fields, so the match arrays are shared between the copy and the
         * original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
    
    /**
     * Output of getListwordMatchPos: id is the dictionary, pos the list position passed to
     * getListword, and orgPos the keyword or sub-list position, or -1 when no key array was kept.
     */
    public static class MatchPos {
        public int id;
        public int pos;
        public int orgPos;
        
        @Override
        public boolean equals(Object o) {
            // Matches by dictionary id against either an Integer or another MatchPos, in the same
            // way as MatchResult.equals.
            if (o instanceof Integer) {
                // 判断是否是识别号码
                return ((Integer) o).intValue() == id;
            } else if (o instanceof MatchPos) {
                // 判断是否识别结果项
                return ((MatchPos) o).id == id;
            }
            return super.equals(o);
        }
    
    }

    /**
     * 匹配结果列表，每个词典一项。
     */
    private ArrayList<MatchResult> mMatchResults;

    /**
     * 当前Key的位置。
     */
    private int mCurKeyPos;

    /**
     * 当前搜索已匹配的词条总数。
     */
    private int mHasMatchCount;

    /**
     * 符合智能搜索条件的词库 id
     */
    private int mWiseSearchMatchId;

    /**
     * 最近一次搜索的关键词数组。
     */
    private String[] mBackKeywords;

    /**
     * 最近一次搜索中潜在精确匹配的关键词起止位置。
     */
    private int[] mBackExactlyKeys;

    /**
     * 智能搜索时中断接口实例。
     */
    private InterruptListener mInterruptListener;
    
    /**
     * 声明智能搜索时中断接口。
     */
    public interface InterruptListener {
        /**
         * Called before each dictionary with its index, the dictionary count and its id. Returning
         * true stops the loop over dictionaries in both wiseSearch overloads.
         */
        boolean interrupt(int index, int total, int wdLibID);
    }
    
    @Override  
    public Object clone() throws CloneNotSupportedException {  
        // Clones the adapter first, then replaces the copied result list with a new list holding
        // cloned MatchResult objects, so the two adapters can reorder or replace entries
        // separately.
        DefaultLineEditorAdapter cloned = (DefaultLineEditorAdapter)super.clone();
        cloned.mMatchResults = (ArrayList<MatchResult>) mMatchResults.clone();
        if (cloned.mMatchResults != null) {
            for (int i = 0, n = mMatchResults.size(); i < n; i++) {
                cloned.mMatchResults.set(i, (MatchResult) mMatchResults.get(i).clone());
            }
        }
        return cloned;
    }  
    
    /**
     * Keyword position of the last mark-search hit, as set by wiseSearch(String) before it
     * converts the position with keyToList.
     */
    public int getCurKeyPos() {
        return mCurKeyPos;
    }

    public void setCurKeyPos(int key) {
        mCurKeyPos = key;
    }
    
    /**
     * Checked once per dictionary by both wiseSearch overloads before that dictionary is searched.
     */
    public void setInterruptListener(InterruptListener listener) {
        mInterruptListener = listener;
    }

    /**
     * 构造函数。
     * 
     * @param context
     *            上下文实例。
     */
    public DefaultLineEditorAdapter(Context context) {
        // Calls the superclass constructor first, then builds the result list.
        super(context);
        // Seeds one unsearched entry with id 0, so the counting and position methods have a
        // dictionary to walk before setSearchType supplies real ids.
        mMatchResults = new ArrayList<MatchResult>();
        MatchResult iniResult = new MatchResult();
        iniResult.id = 0;
        mMatchResults.add(iniResult);
    }

    /**
     * 获取当前搜索类型下的单词列表总数。
     * 
     * @return 内容条数。	
     */
    @Override
    public int getCount() {
        // The count depends on the search type. Before any search, and in type 0, it is the sum of
        // whole lists. In type 2 only the first dictionary counts. In type 1 it is exact plus
        // secondary matches of every dictionary.
        int count = 0;
        int size = mMatchResults.size();

        if (size == 0) {
            return 0;
        }

        // A dictionary that reports a sub list (any count other than -1) is counted by that sub
        // list. Otherwise its main list is used. Example: two dictionaries of 100 and 50 entries
        // with no sub lists give 150.
        if (mSearchType == 0 || mMatchResults.get(0).matchCount == -1) {
            for (int i = 0; i < size; i++) {
                int dictId = mMatchResults.get(i).id;
                int listCount = getSubListCount(dictId);
                if (listCount == -1) {
                    listCount = getListCount(dictId);
                }
                count += listCount;
            }
            return count;

        } else if (mSearchType == 2) {
            // findLists fills only the first MatchResult, so its matchCount alone is the type 2
            // count.
            MatchResult result = mMatchResults.get(0);
            return result.matchCount + count;

        } else {
            // Example: matchCounts 3 and 2 with secondCounts 4 and 6 give 15 rows. The exact ones
            // come first in getListwordMatchPos.
            for (int i = 0; i < size; i++) {
                MatchResult result = mMatchResults.get(i);
                count += result.matchCount + result.secondCount;
            }
            return count;
        }
    }

    /**
     * 获取当前搜索类型下的匹配，不考虑原始字串匹配部分
     * 
     */
    public int getMatchCount() {
        // Like getCount, but after a search it adds only the exact matchCount of each dictionary
        // and leaves out the secondary matches.
        int count = 0;

        int size = mMatchResults.size();

        if (size == 0) {
            return 0;
        }

        if (mSearchType == 0 || mMatchResults.get(0).matchCount == -1) {
            for (int i = 0; i < size; i++) {
                int dictId = mMatchResults.get(i).id;
                int listCount = getSubListCount(dictId);
                if (listCount == -1) {
                    listCount = getListCount(dictId);
                }
                count += listCount;
            }
            return count;
        } else {
            for (int i = 0; i < size; i++) {
                MatchResult result = mMatchResults.get(i);
                count += result.matchCount;
            }
            return count;

        }
    }

    /**
     * 设置当前使用的词典。
     * @param index 词典序号。
     */
    public void setSearchDict(int index) {
        // Stores one of the SEARCH_ENTRY_* values. Input entry uses filterForInputSearch and the
        // repeated-key check. Extended cross search routes each key through searchMatchDict
        // instead of searchMatchList.
        mSearchEntry = index;
    }

    /**
     * 获取由参数指定位置的内容项。
     * 
     * @param position
     *            列表中的序号。
     * @return 内容项。
     */
    @Override
    public Object getItem(int position) {
        // Maps the flat position to a dictionary and list position, then asks the subclass for
        // that word. Other search types give null.
        if (mSearchType == 0 || mSearchType == 1 || mSearchType == 2) {
            MatchPos matchPos = new MatchPos();
            getListwordMatchPos(position, matchPos);
            return getListword(matchPos.pos, matchPos.id);
        } else {
            return null;
        }
    }

    /**
     * 获取由参数指定位置的内容项内容。
     * 
     * @param position
     *            列表中的序号。
     * @return 内容项。
     */
    public Object getItemContent(int position) {
        String res = "";
        // Positions of -1 or beyond getCount() leave the result as an empty string.
        if (position != -1 && position < getCount()) {
            MatchPos matchPos = new MatchPos();
            getListwordMatchPos(position, matchPos);
            int contentPos = listToContent(matchPos.pos, matchPos.id);
            int segment = getListwordSegment(position);
            // The segment packs the start in its high 16 bits and the end in its low 16 bits.
            // Example: listToSegment returning 3 gives 3 << 16 = 196608, so nStart is 3 and nEnd
            // is 0. Because the end is not after the start, nEnd becomes -1.
            int nStart = segment >> 16;
            int nEnd = segment & 0xFFFF;
            if (nEnd <= nStart) {
                nEnd = -1;
            }
            res = getContent(contentPos, nStart, nEnd, matchPos.id).toString();
            // Remembered for getPreView, which reloads this entry when called with position -1.
            mPreMatchPos = matchPos;
        }
        return res;
    }

    /**
     * 获取由参数指定位置的词句项内容文本。
     * 
     * @param position
     *            列表中的序号。
     * @param convertView
     *            获取某类型位置的内容文本视图。
     * @param parent
     *            保存内容文本视图的父视图。
     * @return 列表项视图。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        if (convertView != null) {
            view = (TextView) convertView;
        } else {
            // Only a new view comes from the superclass. A recycled view is cast and filled again,
            // so it must be a TextView.
            view = (TextView) super.getView(position, convertView, parent);
        }
        // 设置需要滚动。
        view.setHorizontallyScrolling(true);
        // Horizontal scrolling with a marquee and a repeat limit of -1 lets long entries scroll on
        // one line repeatedly instead of being cut.
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setMarqueeRepeatLimit(-1);
        Object item = getItem(position);
        // Strings are treated as HTML markup. Other character sequences keep their own spans.
        // Anything else is shown through toString.
        if (item instanceof String) {
            view.setText(Html.fromHtml("" + item));
        } else if (item instanceof CharSequence) {
            view.setText((CharSequence) item);
        } else {
            view.setText(item.toString());
        }
        return view;
    }

    /**
     * 获取由参数指定位置的内容文本。
     * 
     * @param position
     *            内容项序号。
     * @return 预览视图。
     */
    @Override
    public View getPreView(int position, View convertView, ViewGroup parent) {
        // Only a recycled WebView gets its content refreshed here. When no view is passed in, the
        // superclass builds the view and this method sets no content.
        WebView view = null;
        String res = null;
        if (convertView != null) {
            view = (WebView) convertView;
            // Position -1 means "show the entry last loaded by getItemContent again", using the
            // MatchPos stored in mPreMatchPos.
            if (position == -1 && mPreMatchPos != null) {
                int contentPos = listToContent(mPreMatchPos.pos, mPreMatchPos.id);
                int segment = listToSegment(mPreMatchPos.pos, mPreMatchPos.id) << 16;
                int nStart = segment >> 16;
                int nEnd = segment & 0xFFFF;
                if (nEnd <= nStart) {
                    nEnd = -1;
                }
                res = getContent(contentPos, nStart, nEnd, mPreMatchPos.id).toString();
            } else {
                // Any other position goes through getItemContent, which also updates mPreMatchPos.
                res = (String) getItemContent(position);
            }
            setPreViewContent(res);
        } else {
            view = (WebView) super.getPreView(position, convertView, parent);
        }
        
        return view;
    }

    /**
     * 获取由参数指定位置的单词语音数据。
     * 
     * @param position
     *            列表中的序号。
     * @param data
     *            数据缓冲区。
     * @return 返回数据的长度。
     */
    @Override
    public int getVoiceData(int position, byte data[], int startIndex, int count) {
        // Voice data is served only for search types 0 and 1. Other types return -1, as does the
        // length query below.
        if (mSearchType == 0 || mSearchType == 1) {
            MatchPos matchPos = new MatchPos();
            getListwordMatchPos(position, matchPos);
            return getListVoice(data, startIndex, count, matchPos.pos, matchPos.id);
        } else {
        	return -1;
        }
    }

    /**
     * 获取由参数指定位置的单词语音数据长度。
     * 
     * @param position
     *            列表中的序号。
     * @return 返回数据的长度。
     */
    @Override
    public int getVoiceDataLength(int position) {
        // Uses the same position mapping as getVoiceData, so a length and the data it sizes refer
        // to the same entry.
        if (mSearchType == 0 || mSearchType == 1) {
            MatchPos matchPos = new MatchPos();
            getListwordMatchPos(position, matchPos);
            return getListVoiceLength(matchPos.pos, matchPos.id);
        } else {
        	return -1;
        }
    }

    /**
     * 根据关键词进行查询。
     * 
     * @param key
     *            需要查询的关键词。
     * 
     * @return 标记搜索时为匹配到的列表位置，-1表示没有匹配；输入搜索时为匹配状态，2表示无需重新搜索。
     */
    @Override
    public int wiseSearch(String key) {
        // Returns a list position (or -1) for type 0, a match state (0, 1, -1, or 2 for "nothing
        // to redo") for type 1, and the findLists state for type 2.
        int result = 0;
        if (mSearchType == 0) {
            Log.d("myDebug", "search mark flow");
            // Receives the dichotomy output: res[0] is the first matching key or -1, and res[1] is
            // the last match or, on a miss, the nearest key position.
            int[] res = new int[3];

            // Clears the exact-match flag at the start. The fuzzy fallback further down sets it
            // again when it treats the last character as mistyped.
            if (mMatchLocationInput) {
                setInputNoExactlyMatch(false);
            }

            ArrayList<MatchResult> matchResults = mMatchResults;

            int count = matchResults.size();
            // With no dictionaries there is nothing to search, so the result is -1.
            if (count == 0) {
                System.out.println("model list is null!");
                return -1;
            }

            String input = key;
            // The default divideKeyword returns one element, so keys[1] is used only when a
            // subclass splits the key into two or more parts.
            if (!mMarkSearchInMatchLocation) {
                String[] keys = divideKeyword(key);
                if (keys.length > 1) {
                    input = keys[1];
                }
            }

            // An empty key after filtering has nothing to search for, so the result is -1.
            key = filterForMarkSearch(input, true);

            int len = key.length();
            if (len == 0) {
                return -1;
            }
            int dictId = 0;
            int sum = 0;
            // First pass: an exact search in each dictionary in list order. The first dictionary
            // with a hit ends the loop, and dictId still names it when the result is converted
            // below.
            for (int i = 0; i < count; i++) {
                dictId = matchResults.get(i).id;
                if (mInterruptListener != null
                        && mInterruptListener.interrupt(i, count, dictId)) {
                    break;
                }
                dichotomy(key, res, dictId, false);
                sum = res[0];
                if (sum != -1) {
                    // Example: res = {10, 12} gives 3 candidates. findExactlyResult then picks the
                    // one whose original keyword best prefixes the unfiltered input.
                    int matchCount = res[1] - sum + 1;
                    if (matchCount != 1) {
                        sum = findExactlyResult(res, input, matchCount, dictId);
                    }
                    break;
                }
            }

            if (sum != -1) {
                // 完全匹配
                result = sum;
            } else {
                // 模糊匹配，依次
                result = -1;
                // Keys that start with an ASCII letter take the exact-first route, which tries
                // similar words before dropping characters.
                boolean exactlyPriority = iswalpha(key.charAt(0));
                String fs = key;
                // Smallest mismatch seen so far among keywords near the miss position. It is kept
                // across dictionaries and decides how much of the key to keep.
                int matchNum = Integer.MAX_VALUE;
                for (int m = 0; m < count; m++) {
                    dictId = matchResults.get(m).id;
                    if (mInterruptListener != null
                            && mInterruptListener.interrupt(m, count, dictId)) {
                        break;
                    }
                    // This route handles a single alphabetic word outside location mode. It
                    // returns a converted position directly on any hit and moves on to the next
                    // dictionary when nothing matches.
                    if (exactlyPriority && !fs.contains(" ") && !mMatchLocationInput) {
                        // When the single-language form differs from the key, it is tried exactly
                        // first and then replaces fs for the following searches.
                        String singleKey = getSingleLanStr(fs);
                        if (!singleKey.equals(fs)) {
                            dichotomy(singleKey, res, dictId, false);
                            sum = res[0];
                            if (sum != -1) {
                                if (sum != res[1]) {
                                    sum = findExactlyResult(res, input, res[1] - sum + 1, dictId);
                                }
                                result = sum;
                                break;
                            }
                            fs = singleKey;
                        }

                        // A range of more than one similar word is narrowed to the best candidate
                        // and returned at once. A single similar hit falls through to the return
                        // below.
                        dichotomy(getSimilarWords(fs, dictId), res, dictId, false);
                        sum = res[0]; // 起始位置
                        if (sum != -1 && sum != res[1]) {
                            sum = findExactlyResult(res, input, res[1] - sum + 1, dictId);
                            mWiseSearchMatchId = dictId;
                            mCurKeyPos = sum;
                            return keyToList(sum, dictId);
                        }

                        // 未找到相似词时进行模糊匹配
                        if (sum == -1) {
                            // If the similar-word search missed, fs is tried as a prefix.
                            dichotomy(fs, res, dictId, true);
                            sum = res[0];
                            // 列表中未找到模糊匹配的Key
                            if (sum == -1) {
                                // 继续在下一个词典中查找
                                continue;
                            }
                        }

                        // Records which dictionary and key position won, so getWiseSearchMatchId
                        // and getCurKeyPos report this hit.
                        mWiseSearchMatchId = dictId;
                        mCurKeyPos = sum;

                        return keyToList(sum, dictId);
                    }

                    // For other keys, a prefix match comes first. Any prefix hit ends the
                    // dictionary loop.
                    dichotomy(fs, res, dictId, true);
                    sum = res[0];
                    if (sum != -1) {
                        result = sum;
                        break;
                    }

                    // Next the single-language form is tried, exactly and then as a prefix. It
                    // replaces fs when nothing matched.
                    String singleKey = getSingleLanStr(fs);
                    if (!singleKey.equals(fs)) {
                        dichotomy(singleKey, res, dictId, false);
                        sum = res[0];
                        if (sum != -1) {
                            if (sum != res[1])
                                sum = findExactlyResult(res, input, res[1] - sum + 1, dictId);
                            result = sum;
                            break;
                        } else {
                            dichotomy(singleKey, res, dictId, true);
                            sum = res[0];
                            if (sum != -1) {
                                result = sum;
                                break;
                            }
                        }

                        fs = singleKey;
                    }
                    //模糊匹配假定关键词最后一字符为误输入
                    if (mMatchLocationInput) {
                        setInputNoExactlyMatch(true);
                    }

                    // After the last dichotomy missed, res[1] holds the nearest key position. Up
                    // to three keywords from one before that position are compared, staying inside
                    // the list.
                    int endPos = res[1] - 1;
                    int leng = getKeywordCount(dictId);
                    for (int n = 0; n < 3 && endPos < leng && endPos >= 0; n++, endPos++) {
                        String tempK = getKeyword(endPos, dictId);
                        // The absolute compare value is used as the number of trailing characters
                        // to drop. Example: fs "abcde" against keyword "abc" is not a prefix
                        // match, and compareTo gives the length difference 2.
                        int safePos = Math.abs(compareKeywordSecondary(fs, tempK, fs.length(), dictId));
                        if (safePos < matchNum) {
                            matchNum = safePos;
                        }
                    }
                    //有找到最相似点则判断是否添加关键词长度后精确匹配
                    if (matchNum < Integer.MAX_VALUE) {
                        // Continuing the example: curLen = 5 - 2 = 3, so subKey becomes "abc". A
                        // mismatch at least as long as the key returns -1 without a conversion.
                        int curLen = fs.length() - matchNum;
                        if (curLen <= 0)
                            return -1;
                        String subKey = fs;
                        if (curLen != fs.length()) {
                            subKey = fs.substring(0, curLen);
                            // If the cut falls inside a word of a multi-word key, one more
                            // character is dropped, so the partial word is shortened further.
                            if (fs.charAt(curLen) != ' ' && subKey.contains(" ")) {
                                subKey = getSubSearchKey(subKey);
                            }
                        }

                        int tPos = -1;
                        // While the key still spans words, it is tried exactly and then as a
                        // prefix, and then shortened by one character. A hit leaves its position
                        // in tPos.
                        while (subKey.contains(" ")) {
                            dichotomy(subKey, res, dictId, false);
                            tPos = res[0];
                            if (tPos != -1) {
                                if (tPos != res[1]) {
                                    tPos = findExactlyResult(res, input, res[1] - tPos + 1, dictId);
                                }
                                break;
                            } else {
                                dichotomy(subKey, res, dictId, true);
                                tPos = res[0];
                                if (tPos != -1) {
                                    break;
                                }
                            }
                            subKey = getSubSearchKey(subKey);
                        }
                        // No multi-word hit. Alphabetic keys fall back to their first word, while
                        // other keys or location mode keep the shortened key.
                        if (tPos == -1) {
                            if (exactlyPriority && !mMatchLocationInput) {
                                if (fs.contains(" ")) {
                                    int index = fs.indexOf(' ');
                                    fs = fs.substring(0, index);
                                }
                            } else {
                                fs = subKey;
                            }
                            dichotomy(fs, res, dictId, false);
                            sum = res[0];
                            if (sum != -1) {
                                if (sum != res[1])
                                    sum = findExactlyResult(res, input, res[1] - sum + 1, dictId);
                                result = sum;
                                break;
                            }
                            // For alphabetic keys, a similar-word form that differs from fs gets
                            // one exact try. Its start, or -1, becomes tPos.
                            if (exactlyPriority && !mMatchLocationInput) {
                                String s = getSimilarWords(fs, dictId);
                                if (!s.equals(fs)) {
                                    dichotomy(s, res, dictId, false);
                                    tPos = res[0];
                                }
                            }

                            // Last resort is a prefix search. Its result, which may be -1, ends
                            // the dictionary loop.
                            if (tPos == -1) {
                                dichotomy(fs, res, dictId, true);
                                result = res[0];
                                break;
                            }
                            result = tPos;
                            break;
                        }

                        result = tPos;
                        break;
                    }
                }
            }

            // A found keyword position is converted to a list position for the current dictionary.
            // The raw key position stays available through getCurKeyPos.
            if (result != -1) {
                mWiseSearchMatchId = dictId;
                mCurKeyPos = result;
                result = keyToList(result, dictId);
            }
        } else if (mSearchType == 1) {
            Log.d("myDebug", "search input flow");
            System.out.println("[DefaultLineEditorAdapter] wisesearch begin! \n");
            String markKey = key;
            
            // Input entry filters with filterForInputSearch and skips repeated keys. The first
            // call records the key and returns 2 when the filtered key is empty, so an empty input
            // does not show every entry.
            if (mSearchEntry == SEARCH_ENTRY_INPUT) {
                markKey = filterForInputSearch(key);
                if (mLastInput == null) {
                    mLastInput = key;
                    if (markKey.length() == 0) {
                        return 2;// 避免无输入的情况下显示所有词条
                    }
                } else if (key.equals(mLastInput)) {
                    return 2;// 不需要进行Input匹配
                } else {
                    mLastInput = key;
                }
            } else {
                // Cross-search entries filter as a mark search instead, and they are never skipped
                // as repeats.
                markKey = filterForMarkSearch(key,true);
            }
            String[] searchKeys = divideKeyword(markKey);
            // The array overload resets the running match count and searches every dictionary.
            // searchMatchList records the exact range that the next step reads.
            result = wiseSearch(searchKeys);
            if (SEARCH_ENTRY_INPUT == mSearchEntry && !mDisableOrgkeyCmp) {
                // For input entry, moves the first dictionary's entry whose original keyword best
                // prefixes the raw key to the head of its match list.
                matchCCDictExactly(key);
            }
            System.out.println("[DefaultLineEditorAdapter] wisesearch finish! \n");
        } else if (mSearchType == 2) {
            System.out.println("[DefaultLineEditorAdapter] SEARCH_MATCH_LISTS_MARK! \n");
            // Type 2 filters as input and matches only list words through findLists.
            String[] searchKeys = divideKeyword(filterForInputSearch(key));
            result = findLists(searchKeys);
        }
        return result;
    }

    @Override
    public int clearSearch(String key) {
    	// For input search, marks every dictionary as unsearched, so counts fall back to whole
    	// lists. It also forgets the keywords, so later addID or setIDList calls search nothing,
    	// and forgets the last input, so the same key is searched again.
    	if (mSearchType == 1) {
    		int count = mMatchResults.size();
            for (int i=0; i < count; i++) {
				MatchResult result = mMatchResults.get(i);
				result.matchCount = -1;
				result.secondCount = -1;
			}
	        mBackKeywords = null;

	        mLastInput = null;
    	} else if (mSearchType == 0) {
    	    // Mark search only keeps the exact-match flag, which is cleared here.
    	    setInputNoExactlyMatch(false);
    	}

        return 0;
    }

    /**
     * 设定当前搜索类型和搜索词典ID表。
     * 
     * @param searchType
     *            当前搜索类型。
     * @param ids
     *            搜索的目标词典ID表。
     */
    public void setSearchType(int searchType, ArrayList<Integer> ids) {
        // The type is always stored. The dictionary list is rebuilt only for types 0–2 with a
        // non-empty id list, so any other call keeps the previous entries. New entries start
        // unsearched with counts of -1.
        mSearchType = searchType;
        if ((mSearchType == 0 || mSearchType == 1 || mSearchType == 2)
                && ids != null && ids.size() != 0) {
            mMatchResults = new ArrayList<MatchResult>();
            int count = ids.size();
            for (int i = 0; i < count; i++) {
                MatchResult result = new MatchResult();
                result.id = ids.get(i);
                mMatchResults.add(result);
            }
        }
    }

    /**
     * 添加词典ID到搜索结果列表尾部。
     * 
     * @param id
     *            词典ID。
     */
    public void addID(int id, boolean refresh) {
        // Ids already present are ignored. A new entry is searched with the last keywords, so it
        // joins the current results. Null keywords leave it unsearched.
        if (findById(mMatchResults, id) == null) {
            MatchResult result = new MatchResult();
            result.id = id;
            mMatchResults.add(result);
            wiseSearch(mBackKeywords, result);
            if (refresh) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加词典ID到搜索结果列表。
     * 
     * @param pos
     *            要添加的搜索结果列表位置。
     * @param id
     *            词典ID。
     */
    public void insertID(int id, int pos, boolean refresh) {
        // Appends and then shifts entries toward the end to make room. Example: [A,B,C] with D at
        // 1 becomes [A,B,C,D], then [A,B,B,C], then [A,D,B,C]. A pos at or past the new size
        // leaves D last.
        if (findById(mMatchResults, id) == null) {
            MatchResult result = new MatchResult();
            result.id = id;
            mMatchResults.add(result);
            int count = mMatchResults.size();
            if (pos < count) {
                for (int i = count - 1; i > pos; i--) {
                    mMatchResults.set(i, mMatchResults.get(i - 1));
                }
                mMatchResults.set(pos, result);
            }
            wiseSearch(mBackKeywords, result);
            if (refresh) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 从搜索结果列表移除词典ID。
     * 
     * @param id
     *            词典ID。
     */
    public void removeID(int id, boolean refresh) {
        // Removal goes by id through findById and MatchResult.equals. Unknown ids change nothing.
        MatchResult matchResult = (MatchResult) findById(mMatchResults, id);
        if (matchResult != null) {
            mMatchResults.remove(matchResult);
            if (refresh) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取搜索结果列表中所有的词典ID列表。
     */
    public ArrayList<Integer> getIDList() {
        // Ids are returned in search order, which is also the order in which dictionaries appear
        // in the flat list.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<MatchResult> results = mMatchResults;
        int count = results.size();
        for (int i = 0; i < count; i++) {
            ids.add(results.get(i).id);
        }
        return ids;
    }

    /**
     * 更新搜索结果列表。
     * 
     * @param ids
     *            新的搜索结果列表。
     */
    public void setIDList(ArrayList<Integer> ids, boolean refresh) {
        // Rebuilds the list in the given order. Entries that already have matches are reused as
        // they are, while missing or empty ones are searched again.
        ArrayList<MatchResult> matchResults = new ArrayList<MatchResult>();
        int count = ids.size();
        // The running total is reset because needMatchSecondary reads it while the entries below
        // are searched again.
        mHasMatchCount = 0;
        for (int i = 0; i < count; i++) {
            int id = ids.get(i);
            MatchResult result = (MatchResult) findById(mMatchResults, id);
            if (result == null
                    || (result.matchCount + result.secondCount) <= 0) {
                result = new MatchResult();
                result.id = id;
                wiseSearch(mBackKeywords, result);
            }
            matchResults.add(result);
        }

        mMatchResults = matchResults;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * 获取由position表示位置的内容项在词库中的位置。
     * 
     * @param position
     *            搜索结果的位置。
     * @param matchPos
     *            匹配词典的信息及位置返回。
     * @return 是否位于第一次匹配结果中。
     */
    public final boolean getListwordMatchPos(int position, MatchPos matchPos) {
        // Position must be below getCount(). Returns true for whole-list and exact hits, and false
        // for secondary hits.
        ArrayList<MatchResult> matchResults = mMatchResults;
        int count = matchResults.size();
        if (mSearchType == 0 || matchResults.get(0).matchCount == -1) {
            int id = 0;
            int sum = 0;
            int listCount = 0;
            // Adds up per-dictionary counts until they pass the position. Example: counts 100 and
            // 50 with position 120 stop at the second dictionary, with a local position of 120 -
            // (150 - 50) = 20.
            for (int i = 0; i < count; i++) {
                id = matchResults.get(i).id;
                listCount = getSubListCount(id);
                if (listCount == -1) {
                    listCount = getListCount(id);
                }
                sum += listCount;
                if (sum > position)
                    break;
            }

            matchPos.id = id;
            matchPos.pos = position - (sum - listCount);
            matchPos.orgPos = matchPos.pos;
            // orgPos keeps the sub-list offset, while pos is converted to the main list position
            // that getListword and listToContent expect.
            if(getSubListCount(id) != -1){
                matchPos.pos = subListToMainList(matchPos.pos, matchPos.id);
            }
            return true;
        } else {
            int sum = 0;
            int i;
            // Exact matches of all dictionaries come first. Example: matchCounts 3 and 2 with
            // position 4 stop at the second dictionary, index 4 - (5 - 2) = 1.
            for (i = 0; i < count; i++) {
                sum += matchResults.get(i).matchCount;
                if (sum > position) {
                    break;
                }
            }
            if (i < count) {
                MatchResult result = matchResults.get(i);
                int index = position - (sum - result.matchCount);
                matchPos.id = result.id;
                matchPos.pos = result.matchList[index];
                if (result.matchKey != null) {
                    matchPos.orgPos = result.matchKey[index];
                } else {
                    matchPos.orgPos = -1;
                }
                return true;
            }

            // sum already holds the total exact count, so secondary indexing continues from there.
            // Example: 5 exact, secondCounts 4 and 6, position 7 gives the first dictionary, index
            // 7 - (9 - 4) = 2.
            for (i = 0; i < count; i++) {
                sum += matchResults.get(i).secondCount;
                if (sum > position)
                    break;
            }
            MatchResult result = matchResults.get(i);
            int index = position - (sum - result.secondCount);
            matchPos.id = result.id;
            matchPos.pos = result.secondList[index];
            matchPos.orgPos = result.secondKey[index];
            return false;
        }
    }

    /**
     * 获取由position表示位置的内容项在词库中的分段位置。
     * 
     * @param position
     *            搜索结果的位置。
     * @return 分段位置。
     */
    public final int getListwordSegment(int position) {
        // Returns a segment packed as start << 16 | end, or listToSegment << 16 when no stored
        // segment applies. Uses the same position walk as getListwordMatchPos.
        ArrayList<MatchResult> matchResults = mMatchResults;
        int count = matchResults.size();

        int segment = -1;

        if (mSearchType == 0 || matchResults.get(0).matchCount == -1) {
            int id = 0;
            int sum = 0;
            int listCount = 0;
            for (int i = 0; i < count; i++) {
                id = matchResults.get(i).id;
                listCount = getSubListCount(id);
                if (listCount == -1) {
                    listCount = getListCount(id);
                }
                sum += listCount;
                if (sum > position)
                    break;
            }
            int subPos = position - (sum - listCount);
            // With a sub list, the segment comes from the mapped main position, shifted into the
            // start half.
            if (getSubListCount(id) != -1) {
                MatchPos matchPos = new MatchPos();
                getListwordMatchPos(position, matchPos);
                segment = listToSegment(matchPos.pos, matchPos.id) << 16;
            }
        } else {
            int sum = 0;
            int i;
            for (i = 0; i < count; i++) {
                sum += matchResults.get(i).matchCount;
                if (sum > position) {
                    break;
                }
            }

            if (i < count) {
                MatchResult result = matchResults.get(i);
                // Segment arrays exist only when searchMatchList sorted sub-list results.
                // Otherwise -1 sends the lookup to the fallback below.
                segment = result.matchSegments != null ? result.matchSegments[position - (sum - result.matchCount)] : -1;
            } else {
                for (i = 0; i < count; i++) {
                    sum += matchResults.get(i).secondCount;
                    if (sum > position)
                        break;
                }

                MatchResult result = matchResults.get(i);
                segment = result.secondSegments != null ? result.secondSegments[position
                        - (sum - result.secondCount)]
                        : -1;
            }
        }

        // Fallback: with the default listToSegment of 0 the packed value is 0, which
        // getItemContent reads as the whole content (start 0, end -1).
        if (segment == -1) {
            MatchPos matchPos = new MatchPos();
            getListwordMatchPos(position, matchPos);
            segment = listToSegment(matchPos.pos, matchPos.id) << 16;
        }

        return segment;
    }

    /**
     * 由下标索引和词典ID取得关键词。
     * <p>
     * 要求子类实现该查询方法以提高查询性能。开发者可直接重写<code>getKeywordCount</code>
     * 函数和<code>getKeyword(int index, int)</code>函数实现。<br>
     * 返回该关键词前后应无任何空白(其<code>trim</code>后仍为关键词本身)，避免匹配错误。
     * 
     * @param index
     *            输入的下标索引。
     * @param id
     *            要读取的词典ID。
     * @return 关键词。
     */
    protected String getKeyword(int index, int id) {
        // dichotomy reads keywords through here. The list must be ordered under compareKeyword, or
        // the binary search can miss entries.
        return getListword(index, id).toString().trim();
    }

    /**
     * 由词典ID取得考虑中的关键词数量。
     * 
     * @param id
     *            要读取的词典ID。
     * @return 关键词数量。
     */
    protected int getKeywordCount(int id) {
        // Upper bound for dichotomy and the three-keyword probe in mark search. The default is the
        // whole list.
        return getListCount(id);
    }

    /**
     * 由关键词位置集合，取得关键词列表位置集合。关键词列表位置为关键词的逻辑位置，用于
     * 和<code>getList</code>等方法配合。
     * 
     * @param keys
     *            输出关键词列表位置的数组。
     * @param offset
     *            输出的数组偏移值。
     * @param start
     *            起始关键词位置。
     * @param count
     *            要访问的关键词个数。
     * @param id
     *            要读取的词典ID。
     */
    protected void keysToLists(int[] keys, int offset, int start, int count,
            int id) {
        // Fills count slots from offset with consecutive keyword positions converted by keyToList.
        for (int i = 0; i < count; i++) {
            keys[offset + i] = keyToList(start + i, id);
        }
    }

    /**
     * 由分段列表位置集合，取得主列表位置集合。
     * 
     * @param keys
     *            输出主列表位置的数组。
     * @param offset
     *            输出的数组偏移值。
     * @param start
     *            起始分段列表位置。
     * @param count
     *            要访问的分段列表个数。
     * @param id
     *            要读取的词典ID。
     */
    protected void subListsToMainLists(int[] keys, int offset, int start,
            int count, int id) {
        // Maps consecutive sub-list positions to main-list positions. With the default mapping the
        // output equals the input range.
        for (int i = 0; i < count; i++) {
            keys[offset + i] = subListToMainList(start + i, id);
        }
    }

    /**
     * 由关键词位置，取得内容位置。关键词位置即关键词索引，从0到<code>
     * getKeywordCount</code>
     * 返回值。
     * 
     * @param key
     *            关键词位置。
     * @param id
     *            要读取的词典ID。
     * @return 内容位置。
     */
    protected int keyToList(int key, int id) {
        // 默认值相当于不排序。
        return key;
    }

    /**
     * 由内容位置取得内容。使用时注意字符串可能较多，影响性能。
     * 
     * @param content
     *            内容位置。应大于等于0且小于getContentCount()返回值。
     * @param tag
     *            区分内容的特定范围。
     * @return 内容。
     */
    protected Object getContent(int content, int tag) {
        // Default content is empty. Subclasses with real content override this or the
        // four-argument form.
        return "";
    }

    /**
     * 由内容位置取得内容。使用时注意字符串可能较多，影响性能。
     * 
     * @param content
     *            内容位置。应大于等于0且小于getContentCount()返回值。
     * @param start
     *            内容的起始位置
     * @param end
     *            内容结束位置
     * @param id
     *            词典ID。
     * @return 内容。
     */
    protected Object getContent(int content, int start, int end, int id) {
        // getItemContent and getPreView call this form. nEnd of -1 is the "no end given" value
        // they pass.
        return "";
    }

    /**
     * 由词典ID取得考虑中的内容数量。
     * 
     * @param id
     *            要读取的词典ID。
     * @return 关键词数量。
     */
    protected int getContentCount(int id) {
        // Default content count equals the list count, matching the one-to-one default of
        // listToContent.
        return getListCount(id);
    }

    /**
     * 由内容位置集合，取得内容集合。
     * 
     * @param contents
     *            输出内容位置的数组。
     * @param offset
     *            输出的数组偏移值。
     * @param start
     *            起始内容位置。
     * @param count
     *            要访问的内容个数。
     * @param id
     *            要读取的词典ID。
     */
    protected void listsToContents(int[] contents, int offset, int start,
            int count, int id) {
        // Fills consecutive content positions for consecutive list positions, one call to
        // listToContent each.
        for (int i = 0; i < count; i++) {
            contents[offset + i] = listToContent(start + i, id);
        }
    }

    /**
     * 由列表位置集合，取得分段位置集合。
     * 
     * @param keys
     *            输出分段位置的数组。
     * @param offset
     *            输出的数组偏移值。
     * @param start
     *            起始位置。
     * @param count
     *            要访问的位置个数。
     * @param id
     *            要读取的词典ID。
     */
    protected void listsToSegments(int[] keys, int offset, int start, int count,
            int id) {
        // Fills packed segment values for consecutive list positions from listToSegment.
        for (int i = 0; i < count; i++) {
            keys[offset + i] = listToSegment(start + i, id);
        }
    }

    /**
     * 由分段列表位置集合，取得分段位置集合。
     * 
     * @param keys
     *            输出分段位置的数组。
     * @param offset
     *            输出的数组偏移值。
     * @param start
     *            起始位置。
     * @param count
     *            要访问的位置个数。
     * @param id
     *            要读取的词典ID。
     */
    protected void subListsToSegments(int[] keys, int offset, int start,
            int count, int id) {
        // searchMatchList uses these values as the matchSegments and secondSegments arrays when
        // sub-list sorting is on.
        for (int i = 0; i < count; i++) {
            keys[offset + i] = subListToSegment(start + i, id);
        }
    }

    /**
     * 由关键词位置取得分段位置。
     * 
     * @param key
     *            关键词位置。
     * @param id
     *            要读取的词典ID。
     * @return 分段列表位置。
     */
    protected int listToSegment(int key, int id) {
        // Zero shifted into the start half gives start 0 and end 0, which callers read as the
        // whole content.
        return 0;
    }

    /**
     * 由分段列表位置取得分段位置。
     * 
     * @param key
     *            关键词位置。
     * @param id
     *            要读取的词典ID。
     * @return 分段列表位置。
     */
    protected int subListToSegment(int key, int id) {
        // Default segment for a sub-list entry. Stored unchanged in the segment arrays that
        // getListwordSegment returns.
        return 0;
    }

    /**
     * 由分段列表位置取得主列表位置。
     * 
     * @param key
     *            分段列表位置。
     * @param id
     *            要读取的词典ID。
     * @return 主列表位置。
     */
    protected int subListToMainList(int key, int id) {
        // 默认值相当于不排序。
        return key;
    }

    /**
     * 由关键词列表位置取得内容位置。
     * 
     * @param list
     *            列表位置。
     * @param id
     *            要读取的词典ID。
     * @return 内容位置。
     */
    protected int listToContent(int list, int id) {
        // 默认值相当于不排序。
        return list;
    }

    /**
     * 由内容位置取得关键词位置。如果有子列表则取得父关键词位置。
     * 
     * @param content
     *            内容位置。
     * @param id
     *            要读取的词典ID。
     * @return 关键词位置。
     * @hide
     */
    protected int contentToList(int content, int id) {
        // 默认值相当于不排序。
        return content;
    }

    /**
     * 由词典ID取得关键词列表数量。
     * 
     * @param id
     *            要读取的词典ID。
     * @return 关键词列表数量。
     */
    protected abstract int getListCount(int id);

    /**
     * 由关键词列表位置获取列表项语音信。
     * 
     * @param data
     *            数据缓冲区。
     * @param startIndex
     *            复制起始位置。
     * @param count
     *            复制长度。
     * @param position
     *            列表中的序号。
     * @param id
     *            要读取的词典ID。
     */
    protected abstract int getListVoice(byte data[], int startIndex, int count,
            int position, int id);

    /**
     * 由关键词列表位置取得列表项语音长。
     * 
     * @param position
     *            列表中的序号。
     * @param id
     *            要读取的词典ID。
     * @return 数据长度。
     */
    protected abstract int getListVoiceLength(int position, int id);

    /**
     * 由关键词列表位置获取当前的词句项。
     * 
     * @param position
     *            列表中的序号。
     * @param id
     *            词典ID。
     * @return 获取的词句项的显示内容；保证不为null。
     */
    protected abstract Object getListword(int position, int id);

    /**
     * 由词典ID获取满足条件的子列表数量，作为识别标志位。默认返回-1。
     * 
     * @param id
     *            要读取的词典ID。
     * @return 子列表总数。
     */
    protected int getSubListCount(int id) {
        // -1 is the "no sub list" value that every counting and mapping method tests. Any other
        // value makes counts and positions use the sub list and filter matches through it.
        return -1;
    }
    
    /**
     * 根据当前搜索的关键词返回相似的关键词。
     * 
     * @param key
     *            搜索的关键词。
     * @return 相似关键词。
     */
    protected String getSimilarWords(String key, int id) {
        // Returning the key unchanged makes the similar-word searches repeat the plain search.
        return key;
    }

    /**
     * 根据已匹配的数量判断是否需要进行第二次（模糊）匹配，默认不超过20条时需要。
     * 
     * @param key
     *            搜索的关键词。
     * @param id
     *            搜索词典的ID。
     * @param usedCount
     *            搜索后得到的匹配数。
     * @return 是否需要进行第二种搜索。
     */
    protected boolean needMatchSecondary(String key, int id, int usedCount) {
        // Receives the running match total across keys and dictionaries. Example: 15 exact hits so
        // far are at most 20, so a prefix search also runs.
        return usedCount <= 20;
    }

    /**
     * 是否将当前词库的搜索结果按原始位置从小到大排序。
     * @param key 搜索的关键词。
     * @param dictId 搜索词典的ID。
     * @return 是否将当前词库的所有搜索结果都进行排序。
     */
	protected boolean sortMatchListToOrigin(String key, int dictId) {
		// True makes the first list come out in ascending list position instead of key order,
		// through bitMaskReturnUniqueByBitOrder.
		return false;
	}
    
	/**
	 * 
	 * @param key 搜索的关键词。
     * @param dictId 搜索词典的ID。
     * @return 是否将当前词库的所有子索引结果都进行排序。
	 */
	protected boolean sortMatchSubListToOrigin(String key, int dictId) {
		// True makes searchMatchList and findList rebuild the match lists in sub-list order and
		// store segments for each entry.
		return false;
	}

	/**
	 * 搜索循环中每一条的匹配情况；当需要筛选掉某些关键字的时候；
	 * 
	 * @return true 则进行搜索；false 不搜索
	 */
	protected boolean needSearch(String key, int dictId){
		// Returning false skips a key in wiseSearch(String[], MatchResult) for that dictionary.
		return true;
	}
	
	/**
	 * 除去词条索引特殊字符；或其它替换字符
	 * @param key 为原始关键字
	 * @param isMarkSearch
	 */
	public String filterForMarkSearch(String key, boolean isMarkSearch) {
	    // The second argument is true when filtering a search key and false in findExactlyResult,
	    // where both key and keyword are filtered before their prefixes are compared.
	    return key;
	}

	public String filterForInputSearch(String key) {
	    // Filter applied before divideKeyword in input search and in type 2.
	    return key;
	}
    
    /**
     * 除去词条索引特殊字符；或其它替换字符
     * @param key 为原始关键字
     * @param revertFlag  false:用于key转换；true:key转换
     */
    public String convForExactlyMatch(String key, boolean revertFlag) {
        // Used only in the last pass of findExactlyResult, with the flag false for both the key
        // and each keyword.
        return key;
    }
    
    protected String getOrgKeyword(int key, int id){
        // null makes findExactlyResult and the exact-position moves skip that keyword.
        return null;
    };
    
    protected boolean iswalpha(char ch){
        // Only ASCII letters count. Other letters take the non-alphabetic routes.
        return(ch <= 'Z' && ch >= 'A') || (ch <= 'z' && ch >= 'a');
    }
    
    protected String getSingleLanStr(String key){
        // Single-language form of a key. Callers compare it with the key and search it separately
        // only when it differs.
        return key;
    }
    
    /**
     * 多个关键字的搜索
     * 
     * @param keys
     *            需要查询的关键词数组。需要用切割方法或自定义方法给出数组。
     * 
     * @return 匹配情况，0-有匹配； 1-关键词为空; -1-没有匹配
     */
    public int wiseSearch(String[] keys) {
        //可以被多个地方打断查找的地方！
        getStopMessage();
        // Returns 1 at once when a dictionary receives an empty key array, 0 if any dictionary
        // matched, and -1 otherwise. The loop also stops when getStopMessage reports true.
        int state;
        // Stored so that addID, insertID and setIDList can search newly added dictionaries with
        // the same keywords.
        mBackKeywords = keys;
        // Reset so that needMatchSecondary counts only matches from this search.
        mHasMatchCount = 0;
        int count = mMatchResults.size();
        int result = -1;
        for (int i = 0; i < count && !getStopMessage(); i++) {
            MatchResult matchResult = mMatchResults.get(i);
            if (mInterruptListener != null
                    && mInterruptListener.interrupt(i, count, matchResult.id)) {
                break;
            }
            System.out.print("[DefaultLineEditorAdapter] " + mSearchEntry + " -----> " + "the Dict " + matchResult.id + "start! \n");
            state = wiseSearch(keys, matchResult);
            System.out.print("[DefaultLineEditorAdapter] " + mSearchEntry + " -----> " + "the Dict " + matchResult.id + "end! \n");
            
            if (state == 0) {
            	 result = 0;
            }else if (state == 1) {
            	result = 1;
                break;
            }
        }
        return result;
    }
    
    public int getWiseSearchMatchId () {
        // Dictionary id of the last mark-search hit. It pairs with getCurKeyPos.
        return mWiseSearchMatchId;
    }
    
    /**
     * Split the keyword search string.
     * @param key 需要被切分的多个关键词。
     * @return 得到的被切分后的关键词组。
     */
    protected String[] divideKeyword(String key) {
    	// An empty key gives no keys, which wiseSearch(String[]) reports as 1 and findLists as -1.
    	if(key.length() == 0) {
    		return new String[0];
    	}
    	return new String[] {key};
    }
    
    /**
     * 只做list的查询，不考虑缩写。
     */
    private int findLists(String[] searchKeys) {
        // Matches only the first dictionary. With more than one key, keys[0] is the exactness key
        // and the later keys are searched. A single key serves as both.
        int iSize = mMatchResults.size();
        if(iSize < 1) {
            return -1;
        }
        
        int len = searchKeys.length;
        
        if(len == 0) {
            return -1;
        }
        int i = len > 1 ? 1 : 0;
        
        int result = -1;
        
        MatchResult matchResult = mMatchResults.get(0);
        for(; i < len; i++)
        {
            // Any key that finds entries makes the result 0. Each findList call adds to the same
            // MatchResult.
            int found = findList(searchKeys[0], searchKeys[i], matchResult);
            
            if(found == 0)
            {
                result = 0;
            }
        }
        return result;
    }
    
    private int findList(String key, String referKey, MatchResult matchResult) {
        int[] pos = new int[3];
        int dictId = matchResult.id;
        int dictKeyId = 0;
        int listCount = 0;

        // Exact search for the reference key. pos[0] is the first hit and pos[1] the last.
        dichotomy(referKey, pos, dictId, false);
        if (pos[0] != -1) {
            dictKeyId = pos[0];
            listCount = pos[1] - pos[0] + 1;
        }

        int[] plist;
        if (listCount > 0) {
            plist = new int[listCount];
            int[] klist = new int[listCount];
            int[] klists = new int[listCount];
            if (listCount > 0) {
                keysToLists(klist, 0, dictKeyId, listCount, dictId);
                int pKeyId = dictKeyId;
                for (int i = 0; i < listCount; i++) {
                    klists[i] = pKeyId;
                    pKeyId++;
                }
            }

            // One bit per list position, rounded up to whole bytes. Example: 20 positions need (20
            // + 7) >> 3 = 3 bytes.
            byte[] mask = new byte[(getListCount(dictId) + 7) >> 3];
            int iOffset = 0;

            int count = listCount;

            // 第一次查找匹配列表。
            int matchCount = 0;
            // Removes duplicate list positions. The bit-order variant also outputs them in
            // ascending list order.
            if (sortMatchListToOrigin(referKey, dictId)) {
                matchCount = bitMaskReturnUniqueByBitOrder(klist, listCount, mask, plist, iOffset);
            } else {
            	matchCount = bitMaskReturnUnique(klist, listCount, mask, plist, iOffset); // this will modify mask.
            }

            // create first match list.
            if (matchCount > 1) {
                // The first and last key positions of the range are handed to
                // matchPositionExactly, which clears them again after use.
                mBackExactlyKeys = new int[2];
                mBackExactlyKeys[0] = klists[0];
                mBackExactlyKeys[1] = klists[matchCount - 1];

                // move exactly position to list head.
                matchPositionExactly(key, plist, matchCount);
            }

            // Insert first search list.
            if (matchResult.matchCount > 0) {
                // A result identical to the stored one (same count and first entry) is not
                // appended a second time. Otherwise the lists and their key arrays are
                // concatenated.
                if (!(matchCount == matchResult.matchCount && plist[0] == matchResult.matchList[0])) {
                    int total = matchResult.matchCount + matchCount;
                    int[] tmpMatch = new int[total];
                    int[] tmpKeys = new int[total];
                    System.arraycopy(matchResult.matchList, 0, tmpMatch, 0, matchResult.matchCount);
                    System.arraycopy(plist, 0, tmpMatch, matchResult.matchCount, matchCount);
                    System.arraycopy(matchResult.matchKey, 0, tmpKeys, 0, matchResult.matchCount);
                    System.arraycopy(klists, 0, tmpKeys, matchResult.matchCount, matchCount);
                    matchResult.matchList = tmpMatch;
                    matchResult.matchKey = tmpKeys;
                    matchResult.matchCount = total;
                }
            } else {
                matchResult.matchList = plist;
                matchResult.matchCount = matchCount;
                matchResult.matchKey = klists;
            }

            // get main keyword list.
            int subListCount = getSubListCount(dictId);
            // With a sub list, only list positions that some sub-list entry maps to are kept.
            if (subListCount != -1) {
                Arrays.fill(mask, (byte) 0);
                // 可以对候选结果按照分段内容位置重新排序。
                int[] subKlist = new int[subListCount];
                subListsToMainLists(subKlist, 0, 0, subListCount, dictId);
                if (sortMatchSubListToOrigin(referKey, dictId)) {
                    int[] subKlists = new int[subListCount];
                    subListsToSegments(subKlists, 0, 0, subListCount, dictId);
					// 重排第一次查找结果
                    int[] matchList = matchResult.matchList;
                    count = matchResult.matchCount;
                    int[] origMatchList = new int[count];
                    int[] segList = new int[count];

                    // Marks the current matches, then walks the sub list in order, so the rebuilt
                    // list follows sub-list order and segList gives each entry's segment.
                    bitMask(matchList, count, mask);
                    iOffset = bitMaskReturn(subKlist, subKlist.length, mask, origMatchList, 0);
                    matchResult.matchList = origMatchList;
                    matchResult.matchCount = iOffset;
                    bitMaskReturn(subKlists, subKlists.length, mask, segList, 0);
                    matchResult.matchSegments = segList;
                } else {
					// 可以对候选结果按照主列表位置重新排序。
                    bitMask(subKlist, subKlist.length, mask);

                    int[] matchList = matchResult.matchList;
                    count = matchResult.matchCount;
                    int[] tmpList = new int[count];

                    int iReturn = bitMaskReturn(matchList, count, mask, tmpList, 0);
                    matchResult.matchList = tmpList;
                    matchResult.matchCount = iReturn;
                }
            } else {
                matchResult.matchSegments = null;
                matchResult.secondSegments = null;
            }

            // Returns 0 while this dictionary holds any match. An empty reference search resets an
            // unfilled result to empty lists.
            if(matchResult.matchCount != 0)
            {
                return 0;
            }
        }
        else
        {
            if(matchResult.matchCount <= 0)
            {
            	matchResult.matchList = null;
                matchResult.matchCount = 0;
                matchResult.matchKey = null;
            }
        }
        
        return -1;
    }

    
    /**
     * move matched item which exactly equal key to first position.
     * 
     * @param key
     *            matched keyword.
     * @param mPlist
     *            matched list positions.
     * @param matchCount
     *            count of matched list positions.
     */
    private void matchPositionExactly(String key, int[] mPlist, int matchCount) {
        // Looks through the first dictionary's keywords in the stored range for one whose original
        // form prefixes the key. With the default compareKeywordSecondary every prefix scores 0,
        // so the first prefix found wins.
        if (mBackExactlyKeys != null) {
            int id = mMatchResults.get(0).id;
            int start = mBackExactlyKeys[0];
            int count = mBackExactlyKeys[1] - start + 1;
            int matchNum = Integer.MAX_VALUE;
            int exactlyPosition = 0;
            for (int i = 0; i < count; i++) {
                String tempKey = getOrgKeyword(start++,id);
                if (tempKey == null) {
                    continue;
                }
                if (key.startsWith(tempKey)) {
                    int matchLen = Math.abs(compareKeywordSecondary(tempKey, key,
                                                   key.length(), id));
                    if (matchLen < matchNum) {
                        exactlyPosition = start - 1;
                        if (matchLen == 0) {
                            break;
                        }
                        matchNum = matchLen;
                    }

                }
            }
			// move found exactly item to head.
            if (exactlyPosition > 0) {
                exactlyPosition = keyToList(exactlyPosition, id);
                if(mPlist != null){
                    for(int i = 0; i < matchCount; i++){
                        if(exactlyPosition == mPlist[i]){
                            int temp = mPlist[0];
                            mPlist[0] = exactlyPosition;
                            mPlist[i] = temp;
                            break;
                        }
                    }
                }
            }
            // Cleared so that the range applies to one search only.
            mBackExactlyKeys = null;
        }
    }
    
    
    
    
    /**
     * Does the same work as matchPositionExactly on the first dictionary's stored match list,
     * using the range that searchMatchList recorded and the raw input key.
     */
    private void matchCCDictExactly(String key) {
		if (mBackExactlyKeys != null) {
			int id = mMatchResults.get(0).id;
			int start = mBackExactlyKeys[0];
			int count = mBackExactlyKeys[1] - start + 1;
            int matchNum = Integer.MAX_VALUE;
            int exactlyPosition = 0;
            for (int i = 0; i < count; i++) {
                String tempKey = getOrgKeyword(start++,id);
                if (tempKey == null) {
                    continue;
                }
                if (key.startsWith(tempKey)) {
                    int matchLen = Math.abs(compareKeywordSecondary(tempKey, key,
                                                   key.length(), id));
                    if (matchLen < matchNum) {
                        exactlyPosition = start - 1;
                        if (matchLen == 0) {
                            break;
                        }
                        matchNum = matchLen;
                    }

                }
            }
			// move found exactly item to head.
            if (exactlyPosition > 0) {
                exactlyPosition = keyToList(exactlyPosition, id);
                int[] mPlist = mMatchResults.get(0).matchList;
                int matchCount = mMatchResults.get(0).matchCount;
                if(mPlist != null){
                    for(int i = 0; i < matchCount; i++){
                        if(exactlyPosition == mPlist[i]){
                            int temp = mPlist[0];
                            mPlist[0] = exactlyPosition;
                            mPlist[i] = temp;
                            break;
                        }
                    }
                }
            }
			mBackExactlyKeys = null;
		}
	}
    
    /**
     * Keys and the value "true" are matched case-insensitively. Any other value turns the option
     * off, and unknown keys are ignored.
     */
    public void addDetailSetting(String key, String value) {
        if(key != null) {
            if(key.equalsIgnoreCase(INPUT_DISABLE_ORGKEY_COMPARE)) {
                if (value.equalsIgnoreCase("true")) {
                    mDisableOrgkeyCmp = true;
                } else {
                    mDisableOrgkeyCmp = false;
                }
            } else if(key.equalsIgnoreCase(MATCH_LOCATION_INPUT)) {
                if (value.equalsIgnoreCase("true")) {
                    mMatchLocationInput = true;
                } else {
                    mMatchLocationInput = false;
                }
            }
        }
    }
    
    /**
     * search keyword which exactly equal key as first position.
     * 
     * @param res
     *            dichotomy result, res[0] is the first matched position.
     * @param key
     *            matched keyword.
     * @param size
     *            count of matched keywords.
     * @param dictId
     *            matched dictionary id.
     */
    private int findExactlyResult(int[] res, String key, int size, int dictId) {
        // Picks one key position among size candidates starting at res[0], and returns res[0] if
        // no pass matches. Three passes are tried in order: original keywords that prefix the key,
        // then filtered forms, then forms from convForExactlyMatch.
        int pos  = res[0];
        int maxPos = pos + size;
        String destKey;
        int match = 0;
        int ret = pos;
        int matchNum = Integer.MAX_VALUE;
        while(pos < maxPos) {
            destKey = getOrgKeyword(pos,dictId);
            if(destKey == null) {
            	pos++;
            	continue;
            }
            // Among prefixes, the smallest absolute compare wins. Because only a smaller value
            // replaces the choice, the earliest candidate wins a tie.
            if(key.startsWith(destKey)) {
                int matchLen = Math.abs(compareKeywordSecondary(destKey, key,
                                               key.length(), dictId));
                if (matchLen < matchNum) {
                    ret = pos;
                    match = 1;
                    matchNum = matchLen;
                }
            }
            pos++;
        }
        
        if (0 == match) {
            pos = res[0];
            // Second pass compares filtered forms. Superscript marks are removed from keywords
            // unless the key's first word carries them, and the first prefix found wins.
            String revertKey = filterForMarkSearch(key, false);
            match = 0;
            for (int i = 0; i < size; i++) {
                destKey = getOrgKeyword(pos++,dictId);
                if (destKey == null) {
                    continue;
                }
                destKey = filterForMarkSearch(destKey, false);
                if (!containsSupSubscript(revertKey)) {
                    destKey = filtersupsub(destKey);
                }
                if (revertKey.startsWith(destKey)) {
                    ret = pos - 1;
                    match = 1;
                    break;
                }
            }
            // The third pass starts from the filtered key, not the raw one.
            key = revertKey;
        }
        
        if (0 == match) {
            pos = res[0];
            String revertKey = convForExactlyMatch(key, false);
            for (int i = 0; i < size; i++) {
                destKey = getOrgKeyword(pos++,dictId);
                if (destKey == null) {
                    continue;
                }
                destKey = convForExactlyMatch(destKey, false);
                if (revertKey.startsWith(destKey)) {
                    ret = pos - 1;
                    match = 1;
                    break;
                }
            }
            
        }
        return ret;
    }
    
    // 去除上标字符，使带上标的关键词也能检索出来
    private String filtersupsub(String curRerStr) {
        // Copies every character except those from U+2071 to U+2073 into a fixed 1000-character
        // buffer and builds the result from the kept characters.
        char[] tempChar = curRerStr.toCharArray();
        char[] newChar = new char[1000];
        int curLen = curRerStr.length();
        int j = 0, m = 0;
        for (; m < curLen; m++) {
            if(tempChar[m] <= '\u2073' && tempChar[m] >= '\u2071') {
            	continue;
            } else {
            	newChar[j++] = tempChar[m];
            }
        }
        newChar[j] = 0;
        String result = new String(newChar, 0, j);
        if(newChar[j] == ' ') {
        	result = result.substring(1);
        }
        return result;
    }
    
    // 以字母开头时，检查第一个词中是否含有上标字符
    private boolean containsSupSubscript(String secondKey) {
        // Only keys starting with an ASCII letter are checked, and only up to their first space.
        if (iswalpha(secondKey.charAt(0))) {
            if (secondKey.contains(" ")) {
                secondKey = secondKey.substring(0, secondKey.indexOf(" "));
            } 
            
            char[] chars = secondKey.toCharArray();
            for (char ch : chars) {
                if(ch == '\u2073' || ch == '\u2072' || ch == '\u2071' ) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * @param myKey input key
     * @return the shorted key from myKey for search
     */
    public String getSubSearchKey(String myKey) {
        // Drops the last character. Example: "abc d" becomes "abc ", and searches keep shortening
        // the key this way.
        return (String) myKey.subSequence(0, myKey.length() - 1);
    }

    /**
     * @param keys the keys to search
     * @param matchResult it will return match-words's list of the keys.
     * @return matching status: 0 when keys is null or a match was found,
     *         1 when keys is empty, -1 when nothing matched.
     */
    protected int wiseSearch(String[] keys, MatchResult matchResult) {
        // Returns 0 for null keys, 1 for empty keys, and otherwise the state of the last searched
        // key, or -1 if needSearch skipped every key.
        int dictId = matchResult.id;
        if(keys == null)
            return 0;
        int length = keys.length;
        if(length == 0)
             return 1;
        int mSearchState = -1;
        boolean firstAdded = true;
        for (int index = 0; index < length; index++) {
            String curKey = keys[index];
        	if(!needSearch(curKey, dictId)){
        		continue;
        	}
			// firstAdded is true only for the first key that is searched, so later keys narrow the
			// results it built instead of replacing them.
			if (mSearchEntry == SEARCH_ENTRY_CROSSSEARCH_EXTEND) {
	        	mSearchState = searchMatchDict(curKey, matchResult, firstAdded);
	        	firstAdded = false;
			} else {
				mSearchState = searchMatchList(curKey, matchResult, firstAdded);
				firstAdded = false;
			}
        }
        return mSearchState;
    }
    
    private int searchMatchDict(String curKey, MatchResult matchResult, boolean firstAdded) {
        int dictId = matchResult.id;
        int[] pos = new int[3];
        
        // get the first match words.
        boolean exactlyPriority = iswalpha(curKey.charAt(0));
        curKey = getSingleLanStr(curKey);
        
        dichotomy(curKey, pos, dictId, false);
        
        int dictKeyId = pos[0];
        int dictKeyEnd;
        // An exact hit is used as it is. A miss goes to prefix search for non-alphabetic or
        // multi-word keys, and to similar words for single alphabetic words.
        if (dictKeyId != -1) {
            dictKeyEnd = pos[1];
        } else if (!exactlyPriority || curKey.contains(" ")) {
            dichotomy(curKey, pos, dictId, true);
            dictKeyId = pos[0];
            if (dictKeyId == -1) {
                int matchNum = Integer.MAX_VALUE;
                // pos[1] holds the nearest key after the prefix miss. The mismatch against that
                // keyword decides how many trailing characters to drop.
                int matchLen = Math.abs(compareKeywordSecondary(curKey, getKeyword(pos[1], dictId),
                                               curKey.length(), dictId));
                if (matchLen < Integer.MAX_VALUE) {
                    matchNum = matchLen >= Integer.MAX_VALUE ? Integer.MAX_VALUE : matchLen;
                }
                
                //提示和二分都没找到，需要进行回退匹配
                if (matchNum == Integer.MAX_VALUE) {
                    dictKeyId = -1;
                    dictKeyEnd = -1;
                } else {
                    int curLen = curKey.length() - matchNum;
                    String subKey = curKey;
                    // Example: "abcde" with a mismatch of 2 becomes "abc". A cut inside a word of
                    // a multi-word key loses one more character.
                    if (curLen != 0 && curLen != curKey.length()) { //短于原关键词且不以空格为结尾
                        subKey = curKey.substring(0, curLen);
                        if (curKey.charAt(curLen) != ' ' && subKey.contains(" ")) {
                            subKey = getSubSearchKey(subKey);
                        }
                    }
                    boolean match = false;
                    dictKeyEnd = -1;
                    // Multi-word keys are shortened one character at a time until an exact hit is
                    // found or no space remains.
                    while (subKey.contains(" ")) {
                        dichotomy(subKey, pos, dictId, false);
                        if (pos[0] != -1) {
                            dictKeyId = pos[0];
                            dictKeyEnd = pos[1];
                            match = true;
                            break;
                        }
                        //仍然失败，再缩小
                        subKey = getSubSearchKey(subKey);
                    }
                    
                    if (!match) {
                        // Reaching this with an alphabetic key means the key held a space, so
                        // indexOf finds it and the first word is searched.
                        if (exactlyPriority) {
                            subKey = curKey.substring(0, curKey.indexOf(' '));
                        }
                        dichotomy(subKey, pos, dictId, false);
                        dictKeyId = pos[0];
                        if (dictKeyId != -1) {
                            dictKeyEnd = pos[1];
                        } else if (exactlyPriority) {
                            dichotomy(getSimilarWords(subKey, dictId), pos, dictId, false);
                            dictKeyId = pos[0];
                            if (dictKeyId != -1) {
                                dictKeyEnd = pos[1];
                            } else {
                                // Start 0 and end -1 give an exact count of zero.
                                dictKeyId = 0;
                                dictKeyEnd = -1;
                            }
                        } else {
                            // Non-alphabetic keys lose one trailing character at a time, down to
                            // one character, until an exact hit is found.
                            while (subKey.length() > 1) {
                                subKey = (String) subKey.subSequence(0, subKey.length() - 1);
                                dichotomy(subKey, pos, dictId, false);
                                if (pos[0] != -1) {
                                    dictKeyId = pos[0];
                                    dictKeyEnd = pos[1];
                                    match = true;
                                    break;
                                }
                            }
                            
                            if (!match) {
                                dictKeyId = 0;
                                dictKeyEnd = -1;
                            }
                        }
                    }
                }
            } else {
                dictKeyEnd = pos[1];
            }
        } else {
            dichotomy(getSimilarWords(curKey, dictId), pos, dictId, false);
            dictKeyId = pos[0];
            if (dictKeyId != -1) {
                dictKeyEnd = pos[1];
            } else {
                dictKeyId = 0;
                dictKeyEnd = -1;
            }
        }
        // Example: start 4 and end 6 give 3. A miss stored as 0 and -1 gives 0.
        int exactCount = dictKeyEnd - dictKeyId + 1;

        mHasMatchCount += exactCount;

        // 第二次（模糊）匹配
        dichotomy(curKey, pos, dictId, true);

        int secondKeyId = 0;
        int secondCount = 0;
        if (pos[0] != -1) {
            secondKeyId = pos[0];
            secondCount = pos[1] - secondKeyId + 1;
        }

        mHasMatchCount += secondCount;

        // 非首个关键词时在原有结果上筛选，否则重新建立搜索结果。
        if (exactCount + secondCount > 0) {
            int mTotalCount = 0;
            int secondExtraCount = 0;
            int matchConcatCount = matchResult.matchCount;
            int secondConcatCount = matchResult.secondCount;
            // For later keys, old exact entries stay exact only if the new exact set holds them.
            // The rest become candidates for the secondary list.
            if (!firstAdded) {
                
                int[] tmpSecond = new int[matchConcatCount];
                int tmpCount = 0;
                byte[] maskExactly = null;
                byte[] maskImageExactly = null;
                
                //原有的精确结果需要在新增词条的精确结果中筛选，否则就放置到新的模糊结果中！
                if (matchConcatCount + exactCount > 0) {
                    int[] exactList = new int[exactCount];
                    int[] oldExactList = matchResult.matchList;
                    int[] exactKeys = new int[exactCount];
                    
                    if (exactCount > 0) {
                        keysToLists(exactKeys, 0, dictKeyId, exactCount, dictId);
                    }
                    
                    int maskSize = (getListCount(dictId) + 7) >> 3;
                    maskExactly = new byte[maskSize];
                    maskImageExactly = new byte[maskSize];

                    bitMask(exactKeys, exactKeys.length, maskExactly);

                    for (int i = 0; i < matchConcatCount; i++) {
                        int k1 = oldExactList[i] >> 3;
                        byte tempByte = maskExactly[k1];
                        byte tempByteExactly = mBitSet[oldExactList[i] & 7];
                        if ((tempByte & tempByteExactly) != 0) {
                            exactList[mTotalCount++] = oldExactList[i];
                            // maskImageExactly records which positions stayed exact, so the same
                            // positions are not copied into the secondary list as well.
                            maskImageExactly[k1] |= tempByteExactly;
                        } else {
                            tmpSecond[tmpCount++] = oldExactList[i];
                        }
                    }
                    
                    matchResult.matchList = exactList;
                    matchResult.matchCount = mTotalCount;
                }
                
                if (secondConcatCount + tmpCount > 0) {
                    int[] secondExactList = new int[secondConcatCount + tmpCount];
                    int[] oldsecondExactList = matchResult.secondList;
                    int[] secondKeys = new int[secondCount];
                    
                    if (secondCount > 0) {
                        keysToLists(secondKeys, 0, secondKeyId, secondCount, dictId);
                    }
                    
                    if (maskExactly == null) {
                        int maskSize = (getListCount(dictId) + 7) >> 3;
                        maskExactly = new byte[maskSize];
                        maskImageExactly = new byte[maskSize];
                    }

                    // The new secondary keys are ORed into the mask that already holds the new
                    // exact keys, so candidates pass if either set holds them.
                    bitMask(secondKeys, secondKeys.length, maskExactly);

                    secondExtraCount = bitMaskReturn(tmpSecond, tmpCount, maskExactly,
                                                        secondExactList, 0);

                    // Old secondary entries survive if the new exact or secondary set holds them,
                    // and they are not already exact.
                    for (int i = 0; i < secondConcatCount; i++) {
                        int k1 = oldsecondExactList[i] >> 3;
                        byte tempByte = maskExactly[k1];
                        byte tempByteExactly = mBitSet[oldsecondExactList[i] & 7];
                        if ((tempByte & tempByteExactly) != 0
                                && (maskImageExactly[k1] & tempByteExactly) == 0) {
                            secondExactList[secondExtraCount++] = oldsecondExactList[i];
                        }
                    }
                    
                    matchResult.secondList = secondExactList;
                    matchResult.secondCount = secondExtraCount;
                }
                
                // The key removed every earlier match, so this dictionary reports -1.
                if (mTotalCount <= 0 && secondExtraCount <= 0) {
                    return -1;
                }
            } else {
            	
                int[] exactList = new int[exactCount];
                int[] exactKeys = new int[exactCount];
                int[] exactMatchListKey = new int[exactCount];
                
                if (exactCount > 0) {
                    keysToLists(exactKeys, 0, dictKeyId, exactCount, dictId);
                    for (int i = 0, pKeyId = dictKeyId; i < exactCount; i++, pKeyId++) {
                        exactMatchListKey[i] = pKeyId;
                    }
                }

                int[] secondExactList = new int[secondCount];
                int[] secondKeys = new int[secondCount];
                int[] secondMatchListKey = new int[secondCount];
                
                if (secondCount > 0) {
                    keysToLists(secondKeys, 0, secondKeyId, secondCount, dictId);
                    for (int i = 0, pKeyId = secondKeyId; i < secondCount; i++, pKeyId++) {
                        secondMatchListKey[i] = pKeyId;
                    }
                }

                // One mask is shared by both unique passes, so a position already in the exact
                // list is left out of the secondary list. Example: exact {5,7} and prefix
                // {5,6,7,8} give secondary {6,8}.
                byte[] mask = new byte[(getListCount(dictId) + 7) >> 3];

                int offset = 0;
                
                if (sortMatchListToOrigin(curKey, dictId)) {
                	mTotalCount = bitMaskReturnUniqueByBitOrder(exactKeys, exactKeys.length, mask, exactList, offset);
                    secondExtraCount = bitMaskReturnUniqueByBitOrder(secondKeys, secondCount, mask, secondExactList, offset);
                } else {
	                // this will modify mask.
	                mTotalCount = bitMaskReturnUnique(exactKeys, exactKeys.length, mask, exactList,
	                                                           offset);
	                secondExtraCount = bitMaskReturnUnique(secondKeys, secondCount, mask, secondExactList, offset);
                }

                matchResult.matchList = exactList;
                matchResult.matchCount  = mTotalCount;
                matchResult.secondList = secondExactList;
                matchResult.secondCount = secondExtraCount;
                    
				/**
				 * store the keyid to sort when add/change key.
				 */
				matchResult.matchKey = exactMatchListKey;
				matchResult.secondKey = secondMatchListKey;
            }

            return 0;
        } else{
            // No hits for this key: every list and count is emptied, which getCount reads as zero
            // rows rather than an unsearched entry.
            matchResult.matchList = null;
            matchResult.matchCount = 0;
            matchResult.secondList = null;
            matchResult.secondCount = 0;
            matchResult.matchKey = null;
            matchResult.secondKey = null;
        }
        
        return -1;
    }

    /**
     * Used by cross search and input search. Similar words are tried only for single alphabetic
     * words in plain cross search, and the secondary run depends on needMatchSecondary.
     */
    private int searchMatchList(String curKey, MatchResult matchResult, boolean firstAdded) {
        int dictId = matchResult.id;
        int[] pos = new int[3];

        dichotomy(curKey, pos, dictId, false);

        int dictKeyId = pos[0];
        int dictKeyEnd;
        if (dictKeyId != -1) {
            dictKeyEnd = pos[1];
        } else if (iswalpha(curKey.charAt(0)) && !curKey.contains(" ") && mSearchEntry == SEARCH_ENTRY_CROSSSEARCH) {
            String s = getSimilarWords(curKey, dictId);
            dichotomy(s, pos, dictId, false);
            dictKeyId = pos[0];
            if (dictKeyId != -1) {
                dictKeyEnd = pos[1];
            } else {
                dictKeyId = 0;
                dictKeyEnd = -1;
            }
        } else {
            dictKeyId = 0;
            dictKeyEnd = -1;
        }
        int exactCount = dictKeyEnd - dictKeyId + 1;
        
        // The exact range is recorded for matchPositionExactly or matchCCDictExactly. After a
        // similar-word search it is that search's range.
        if(exactCount > 0)
        {
            mBackExactlyKeys = new int[2];
            mBackExactlyKeys[0] = pos[0];
            mBackExactlyKeys[1] = pos[1];
        }

        mHasMatchCount += exactCount;

        // 第二次（模糊）匹配
        int secondKeyId = 0;
        int secondCount = 0;
        // mHasMatchCount already includes this key's exact hits, so the limit sees every match so
        // far across dictionaries.
        if (needMatchSecondary(curKey, dictId, mHasMatchCount)) {
            dichotomy(curKey, pos, dictId, true);
            if (pos[0] != -1) {
                secondKeyId = pos[0];
                secondCount = pos[1] - secondKeyId + 1;
            }
        }

        mHasMatchCount += secondCount;
        
        if (exactCount + secondCount > 0) {
            int mTotalCount = 0;
            int secondExtraCount = 0;
            int matchConcatCount = matchResult.matchCount;
            int secondConcatCount = matchResult.secondCount;
            int state;
            byte[] mask;

            
            // Later keys narrow the stored results in the same way as in searchMatchDict. The mask
            // built there is reused below for the sub-list step.
            if (!firstAdded) {
                int[] tmpSecond = new int[matchConcatCount];
                int tmpCount = 0;
                byte[] maskExactly = null;
                byte[] maskImageExactly = null;
                if (matchConcatCount + exactCount > 0) {
                    int[] exactList = new int[exactCount];
                    int[] oldExactList = matchResult.matchList;
                    int[] exactKeys = new int[exactCount];
                    if (exactCount > 0) {
                        keysToLists(exactKeys, 0, dictKeyId, exactCount, dictId);
                    }

                    int maskSize = (getListCount(dictId) + 7) >> 3;
                    maskExactly = new byte[maskSize];
                    maskImageExactly = new byte[maskSize];

                    bitMask(exactKeys, exactKeys.length, maskExactly);

                    for (int i = 0; i < matchConcatCount; i++) {
                        int k1 = oldExactList[i] >> 3;
                        byte tempByte = maskExactly[k1];
                        byte tempByteExactly = mBitSet[oldExactList[i] & 7];
                        if ((tempByte & tempByteExactly) != 0) {
                            exactList[mTotalCount++] = oldExactList[i];
                            maskImageExactly[k1] |= tempByteExactly;
                        } else {
                            tmpSecond[tmpCount++] = oldExactList[i];
                        }
                    }

                    matchResult.matchList = exactList;
                    matchResult.matchCount = mTotalCount;
                }

                if (secondConcatCount + tmpCount > 0) {
                    int[] secondExactList = new int[secondConcatCount + tmpCount];
                    int[] oldsecondExactList = matchResult.secondList;
                    int[] secondKeys = new int[secondCount];

                    if (secondCount > 0) {
                        keysToLists(secondKeys, 0, secondKeyId, secondCount, dictId);
                    }

                    if (maskExactly == null) {
                        int maskSize = (getListCount(dictId) + 7) >> 3;
                        maskExactly = new byte[maskSize];
                        maskImageExactly = new byte[maskSize];
                    }

                    bitMask(secondKeys, secondKeys.length, maskExactly);

                    secondExtraCount = bitMaskReturn(tmpSecond, tmpCount, maskExactly,
                                                     secondExactList, 0);

                    for (int i = 0; i < secondConcatCount; i++) {
                        int k1 = oldsecondExactList[i] >> 3;
                        byte tempByte = maskExactly[k1];
                        byte tempByteExactly = mBitSet[oldsecondExactList[i] & 7];
                        if ((tempByte & tempByteExactly) != 0
                                && (maskImageExactly[k1] & tempByteExactly) == 0) {
                            secondExactList[secondExtraCount++] = oldsecondExactList[i];
                        }
                    }

                    matchResult.secondList = secondExactList;
                    matchResult.secondCount = secondExtraCount;
                }

                if (mTotalCount > 0 || secondExtraCount > 0) {
                    state = 0;
                } else {
                    state = -1;
                }
                // The mask is taken over only to avoid a new allocation. It is cleared before the
                // sub-list step uses it.
                mask = maskExactly;
            } else {
                int[] exactList = new int[exactCount];
                int[] exactKeys = new int[exactCount];
                int[] exactMatchListKey = new int[exactCount];

                if (exactCount > 0) {
                    keysToLists(exactKeys, 0, dictKeyId, exactCount, dictId);
                    for (int i = 0, pKeyId = dictKeyId; i < exactCount; i++) {
                        exactMatchListKey[i] = pKeyId;
                        pKeyId++;
                    }
                }

                int[] secondExactList = new int[secondCount];
                int[] secondKeys = new int[secondCount];
                int[] secondMatchListKey = new int[secondCount];

                if (secondCount > 0) {
                    keysToLists(secondKeys, 0, secondKeyId, secondCount, dictId);
                    for (int i = 0, pKeyId = secondKeyId; i < secondCount; i++) {
                        secondMatchListKey[i] = pKeyId;
                        pKeyId++;
                    }
                }

                mask = new byte[(getListCount(dictId) + 7) >> 3];
                int offset = 0;
                
                // Both unique passes share the mask, so exact positions are not repeated in the
                // secondary list.
                if (sortMatchListToOrigin(curKey, dictId)) {
                	mTotalCount = bitMaskReturnUniqueByBitOrder(exactKeys, exactKeys.length, mask, exactList, offset);
                    secondExtraCount = bitMaskReturnUniqueByBitOrder(secondKeys, secondCount, mask, secondExactList, offset);
                } else {
	                // this will modify mask.
	                mTotalCount = bitMaskReturnUnique(exactKeys, exactKeys.length, mask, exactList, offset);
	                secondExtraCount = bitMaskReturnUnique(secondKeys, secondCount, mask, secondExactList, offset);
                }

                matchResult.matchList = exactList;
                matchResult.matchCount  = mTotalCount;
                matchResult.secondList = secondExactList;
                matchResult.secondCount = secondExtraCount;

				/**
				 * store the keyid to sort when add/change key.
				 */
                matchResult.matchKey = exactMatchListKey;
                matchResult.secondKey = secondMatchListKey;
                
                state = 0;
            }

            int subListCount = getSubListCount(dictId);
            // Entries are kept only if they are the main position of some sub-list entry. A
            // missing mask from a narrowing pass is created here.
            if (subListCount != -1) {
                if (null == mask) {
                    mask = new byte[(getListCount(dictId) + 7) >> 3];
                } else {
                    Arrays.fill(mask, (byte) 0);
                }

                int[] subKlist = new int[subListCount];
                subListsToMainLists(subKlist, 0, 0, subListCount, dictId);
                // Sorted mode marks each list in turn and walks the sub list, so both lists follow
                // sub-list order and get segment arrays. Example: matches {8,3} with a sub list
                // mapping to [3,5,8] give [3,8].
                if (sortMatchSubListToOrigin(curKey, dictId)) {
                    int[] subKlists = new int[subListCount];
                    subListsToSegments(subKlists, 0, 0, subListCount, dictId);
                    // 重排第一次查找结果
                    int[] matchList = matchResult.matchList;
                    int count = matchResult.matchCount;
                    int[] origMatchList = new int[count];
                    int[] segList = new int[count];
                    
                    bitMask(matchList, count, mask);
                    
                    int iReturn = bitMaskReturn(subKlist, subKlist.length, mask, origMatchList, 0);
                    matchResult.matchList = origMatchList;
                    matchResult.matchCount = iReturn;
                    
                    bitMaskReturn(subKlists, subKlists.length, mask, segList, 0);
                    matchResult.matchSegments = segList;
                    
                    // Cleared between lists, so secondary entries are not filtered by exact bits.
                    Arrays.fill(mask, (byte) 0);
                    // 重排第二次查找结果
                    int[] secondList = matchResult.secondList;
                    count = matchResult.secondCount;
                    origMatchList = new int[count];
                    int[] segList2 = new int[count];
                    bitMask(secondList, count, mask);
                    iReturn = bitMaskReturn(subKlist, subKlist.length, mask, origMatchList, 0);
                    matchResult.secondList = origMatchList;
                    matchResult.secondCount = iReturn;
                    
                    bitMaskReturn(subKlists, subKlists.length, mask, segList2, 0);
                    matchResult.secondSegments = segList2;                   
                } else {
                    // 可以对候选结果按照主列表位置重新排序。
                    bitMask(subKlist, subKlist.length, mask);

                    int[] matchList = matchResult.matchList;
                    int count = matchResult.matchCount;
                    int[] tmpList = new int[count];

                    int iReturn = bitMaskReturn(matchList, count, mask, tmpList, 0);
                    matchResult.matchList = tmpList;
                    matchResult.matchCount = iReturn;

                    int[] secondList = matchResult.secondList;
                    int secondListCount = matchResult.secondCount;
                    int[] tmpSecondList = new int[secondListCount];
                    iReturn = bitMaskReturn(secondList, secondListCount, mask, tmpSecondList, 0);
                    matchResult.secondList = tmpSecondList;
                    matchResult.secondCount = iReturn;
                }
            } else {
                matchResult.matchSegments = null;
                matchResult.secondSegments = null;
            }

            // Sub-list filtering can empty both lists, and then the dictionary reports -1 whatever
            // the earlier state was.
            if(matchResult.matchCount == 0 && matchResult.secondCount == 0) {
                return -1;
            } else {
                return state;                    
            }
        } else{
            matchResult.matchList = null;
            matchResult.matchCount = 0;
            matchResult.secondList = null;
            matchResult.secondCount = 0;
            matchResult.matchKey = null;
            matchResult.secondKey = null;
        }
        
        return -1;
    }
    
    /**
     * Sets one bit per position: byte position >> 3, with bit position & 7 taken from mBitSet.
     * Example: 13 sets entry 5 of byte 1.
     */
    private static void bitMask(int[] list, int count, byte[] mask) {
        byte[] bSet = mBitSet;
        int k, temp, tempByte, bitSetTemp;
        for(int i = 0; i < count; i++) {
            temp = list[i];
            k = temp >> 3;
            tempByte = mask[k];
            temp = temp & 7;
            bitSetTemp = bSet[temp];
            tempByte |= bitSetTemp;
            mask[k] = (byte) tempByte;
        }
    }
    
    /**
     * Copies the positions whose bit is set, in input order, and returns the new end offset. The
     * mask is not changed, so duplicates in the input pass again.
     */
    private static int bitMaskReturn(int[] oldList, int count, byte[] mask, int[] newList, int iOffset) {
        byte[] bSet = mBitSet;
        int k, temp, tempByte, bitSetTemp;
        for(int i = 0; i < count; i++) {
            temp = oldList[i];
            k = temp >> 3;
            tempByte = mask[k];
            bitSetTemp = bSet[temp & 7];
            tempByte &= bitSetTemp;
            if (0 != tempByte) {
                newList[iOffset++] = temp;
            }
        }
        
        return iOffset;
    }
	
	/**
	 * Copies each position whose bit is still clear and then sets it, so only the first occurrence
	 * passes. Positions set by an earlier call on the same mask are left out.
	 */
	private static int bitMaskReturnUnique(int[] oldList, int count, byte[] mask, int[] newList, int iOffset) {
        byte[] bSet = mBitSet;
        int k, temp, tempByte, bitSetTemp, newByte;
        for(int i = 0; i < count; i++) {
            temp = oldList[i];
            k = temp >> 3;
            temp = temp & 7;
            tempByte = mask[k];
            bitSetTemp = bSet[temp];
            newByte = tempByte & bitSetTemp;
            if (0 == newByte) {
				mask[k] = (byte) (tempByte | bitSetTemp);
                newList[iOffset++] = oldList[i];
            }
        }
        return iOffset;
    }
	
	/**
	 * Sets every input bit, then scans from the smallest to the largest input position and outputs
	 * set bits in ascending order. An empty input leaves min above max, so nothing is written.
	 */
	private static int bitMaskReturnUniqueByBitOrder(int[] oldList, int count, byte[] mask, int[] newList, int iOffset) {
        byte[] bSet = mBitSet;
        int k, temp, tempByte, bitSetTemp, newByte;
		int maxPosition = 0;
		int minPosition = 2147483647;
        for(int i = 0; i < count; i++) {
            temp = oldList[i];
            k = temp >> 3;
			tempByte = mask[k];
            bitSetTemp = bSet[temp & 7];
			mask[k] = (byte) (tempByte | bitSetTemp);
			if(temp > maxPosition) {
				maxPosition = temp;
			}
			if(temp < minPosition) {
				minPosition = temp;
			}
        }
		for(int i = minPosition; i <= maxPosition; i++) {
			k = i >> 3;
			bitSetTemp = bSet[i & 7];
			newByte = mask[k] & bitSetTemp;
			if(0 != newByte) {
				newList[iOffset++] = i;
			}
		}
        return iOffset;
    } 
	
    /**
     * 二分法查找符合条件的key。
     *
     * @param keyCopy
     *            需要查询的关键词。
     * @param pos 二分法结果的起始位置，结束位置。
     * @param dictId
     *            当前匹配的词库Id。
     * @param secondMatch
     *            是否进行模糊匹配。
     */
    private void dichotomy(String keyCopy, int[] pos, int dictId,
            boolean secondMatch) {
    	 System.out.println("[DefaultLineEditorAdapter] dichotomy begin! \n");
         
         // Binary search over getKeywordCount keywords. Matching keywords must form one contiguous
         // run under compare for the run's bounds to be found.
         int bottom = 0;
         int top = getKeywordCount(dictId) - 1;
         int mid = 0, comp_num = 0;
         int match_start = 0, match_end = 0;
         pos[0] = -1;
         while (bottom <= top) {
             mid = (bottom + top) / 2;
             comp_num = compare(keyCopy, getKeyword(mid, dictId), dictId, secondMatch);
             if (comp_num > 0) {
                 bottom = mid + 1;
             } else if (comp_num < 0) {
                 top = mid - 1;
             } else {
                 // After any hit, a second binary search over [bottom, mid-1] finds the first
                 // keyword of the run.
                 int st = bottom, ed = mid - 1, key = ed;

                 while (st <= ed) {
                     key = (st + ed) / 2;
                     if (compare(keyCopy, getKeyword(key, dictId), dictId, secondMatch) == 0) {
                         ed = key - 1;
                     } else {
                         st = key + 1;
                     }
                 }
                 // Find the first match.
                 match_start = st;
                 pos[0] = match_start;
                 // Every caller passes three slots, so the last match is also found by searching
                 // [mid+1, top]. pos[2] is never written.
                 if (pos.length == 3) {
                     st = mid + 1;
                     ed = top;
                     while (st <= ed) {
                         key = (st + ed) / 2;
                         if (compare(keyCopy, getKeyword(key, dictId), dictId, secondMatch) == 0) {
                             st = key + 1;
                         } else {
                             ed = key - 1;
                         }
                     }
                     // Find the last match.
                     match_end = ed;
                     pos[1] = match_end;
                 }
                 break;
             }
        }
        
        // On a miss, pos[1] marks the insertion area. Example: with 10 keywords and a key sorting
        // between 3 and 4, the search ends at bottom 4, top 3, so pos[1] is 3.
        if (pos[0] == -1) {
            // 未匹配时记录最接近的位置
            pos[1] = (bottom + top) / 2;
        }

        System.out.println("[DefaultLineEditorAdapter] dichotomy finish! \n");
    }
    
    private int compare(String keyCopy, String keyword, int curId, boolean secondMatch) {
        int iRet = 0;
        // false gives exact comparison. true treats any keyword starting with the key as equal, so
        // dichotomy finds the whole run of prefixed keywords.
        if (!secondMatch) {
            iRet = compareKeyword(keyCopy, keyword, curId);
        } else {
            iRet = compareKeywordSecondary(keyCopy, keyword, keyCopy.length(), curId);
        }

        return iRet;
    }
    
    /**
     * The int id is boxed, so MatchResult.equals or MatchPos.equals compares it with each
     * element's id. Returns the first match or null.
     */
    private Object findById(ArrayList<?> list, int id) {
        Object obj = null;
        for (int i = 0, len = list.size(); i < len; i++) {
            obj = list.get(i);
            if (obj != null && obj.equals(id)) {
                return obj;
            }
        }
        return null;
    }


    /**
     * 比较关键词，默认去除首尾空白后按字典序比较。
     * 
     * @param keyCopy
     * @param keyword
     * @param curId
     */
    protected int compareKeyword(String keyCopy, String keyword, int curId) {
        // Both sides are trimmed and compared with String.compareTo. Its sign steers dichotomy,
        // and its size is used in mark search as a count of characters to drop.
        return keyCopy.trim().compareTo(keyword.trim());
    }

    /**
     * A keyword that starts with the key compares equal. Since keywords sharing a prefix sort
     * together, prefix matches form the contiguous run that dichotomy expects.
     */
    protected int compareKeywordSecondary(String keyCopy, String keyword, int srcLength, int id) {
        if(keyword.startsWith(keyCopy)) {
            return 0;
        }
    	return compareKeyword(keyCopy, keyword, id);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the flat position itself, so ids change whenever a search rebuilds the
        // lists.
        return position;
    }
}
