/*
 * Searches a binary index file for entries whose key starts with a keyword and collects their
 * values into three result lists, one per set of entries. The header holds the number of sets at
 * byte 8 and, from byte 12, an 8-byte directory record per set. Each set holds an entry count, a
 * table of little-endian byte positions, and UTF-16LE strings of the form key@@@value, which the
 * binary search expects in key order. searchKeywordFromBigindex walks the sets, gets the first
 * matching index range from searchKeywordFromData, then reads that span at once, splits and
 * de-duplicates the strings and fills the lists. Every search rebuilds the lists, and the getters
 * read them afterwards; each I/O error is reported to Firebase crash reporting, printed, and the
 * code carries on.
 */
package com.dravoro.app.dreye;

import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class BigIndexFile {

    /**
     * Number of index entries past the first match that one search reads: the range end is first +
     * 120, capped at the last entry.
     */
    static final int SEARCH_MAXNUM = 120;
    /**
     * A result list stops growing once its size exceeds this, so each list keeps at most 51
     * values.
     */
    static final int SEARCH_FIND_MAXNUM = 50;
    /**
     * Values (the text after @@@) found in set 0, set 1 and sets 2 and up, in that order.
     */
    private ArrayList<String> mJiaMingArray, mChHanziArray, mJaHanziArray;
    /**
     * Keys (the text before @@@) that go with the values above, at the same list indexes.
     */
    private ArrayList<String> mJMSearchKeyArray, mChHZSearchKeyArray, mJaHZSearchKeyArray;
    private ArrayList<Integer> mJapanArray; //-> indexes of the sets in which something was found
    /**
     * Set to the matching list's size after each set that matched; stays 0 for sets with no match.
     */
    private int mJiaMingFindNum, mChHanziFindNum, mJaHanziFindNum;
    /**
     * Keyword tried first for set 1 when editor is 0; must be set through setEditorOrgString
     * before such a search.
     */
    private String mEditorOrgStr;

    RandomAccessFile mBigIndexFile;

    public BigIndexFile(RandomAccessFile bigIndexFile) {
        mBigIndexFile = bigIndexFile;
    }

    /**
     * Builds a value from four little-endian bytes, buf[0] lowest: {0x10, 0x01, 0, 0} gives 0x110
     * = 272.
     */
    private long bufToLong(byte buf[]) {
        long val;

        val = ((buf[3] & 0xFF) << 24);
        val |= ((buf[2] & 0xFF) << 16);
        val |= ((buf[1] & 0xFF) << 8);
        val |= (buf[0] & 0xFF);

        return val;
    }

    private int bufToInt(byte buf[]) {
        int val;

        val = ((buf[3] & 0xFF) << 24);
        val |= ((buf[2] & 0xFF) << 16);
        val |= ((buf[1] & 0xFF) << 8);
        val |= (buf[0] & 0xFF);

        return val;
    }

    /**
     * Copies the four bytes starting at offset, so offset 8 returns the third 4-byte word of a
     * position table.
     */
    private byte[] getAddrBuffer(byte[] addrbuf, int offset) {
        byte[] tmpbuf = new byte[4];
        int i, j = 0;

        for(i=offset; i<offset+4; i++) {
            tmpbuf[j] = addrbuf[i];
            j++;
        }

        return tmpbuf;
    }

    public void setEditorOrgString(String orgstr) {
        mEditorOrgStr = orgstr;
    }

    /**
     * Returns 0 if any searched set matched and -1 otherwise; with editor 1 only set setIndex is
     * searched. Earlier results are discarded.
     */
    public int searchKeywordFromBigindex(String inputKeyword, int editor, int setIndex) {
        // Holds every value already added as @@@v1@@@v2@@@; it spans all sets in this call, so a
        // value found in set 0 is skipped in later sets.
        String uniqueStr = "@@@";
        byte[] tmpbuf = new byte[4];
        // Receives the raw bytes of the whole matched span; the strings are cut from its decoded
        // text by position.
        byte[] cbuf = new byte[10000];
        ArrayList<Integer> findIndex = new ArrayList();
        int cnt, i, stroffset;
        int findCnt, orgMatch;
        long offset, hannom_offs;
        int ret = -1;

        mJiaMingFindNum = mChHanziFindNum = mJaHanziFindNum = 0;
        mJiaMingArray = new ArrayList<String>();
        mChHanziArray = new ArrayList<String>();
        mJaHanziArray = new ArrayList<String>();
        mJapanArray = new ArrayList<Integer>();
        mJMSearchKeyArray = new ArrayList<String>();
        mChHZSearchKeyArray = new ArrayList<String>();
        mJaHZSearchKeyArray = new ArrayList<String>();

        try {
            // Byte 8 of the header holds the number of sets.
            mBigIndexFile.seek(8);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        try {
            mBigIndexFile.read(tmpbuf, 0, 4);//Name Char Set Number
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        cnt = bufToInt(tmpbuf);

        for(i=0; i<cnt; i++) {
            if (editor == 1) {
                if (i != setIndex)
                    continue;
            }
            try {
                // Each set's directory record is 8 bytes: the set's base offset, then a second
                // offset that is only passed on to searchKeywordFromData.
                mBigIndexFile.seek(12 + 8*i);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            try {
                mBigIndexFile.read(tmpbuf, 0, 4);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            offset = bufToLong(tmpbuf);
            try {
                mBigIndexFile.read(tmpbuf, 0, 4);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            hannom_offs = bufToLong(tmpbuf);
            findIndex.clear();
            if ((i == 1) && (editor == 0)) { // 중화 목록은 에디터 원문으로 먼저 검색
                // orgMatch records which keyword found the range so the prefix filter below tests
                // the same one.
                ret = searchKeywordFromData(mEditorOrgStr, offset, hannom_offs, findIndex);
                if (ret == 0)
                    orgMatch = 1;
                else {
                    ret = searchKeywordFromData(inputKeyword, offset, hannom_offs, findIndex);//일반적인 string 검색으로~
                    orgMatch = 0;
                }
            } else {
                ret = searchKeywordFromData(inputKeyword, offset, hannom_offs, findIndex);
                orgMatch = 0;
            }
            if (ret == 0) { //이름,중화,한문 각각의 sorting list를 편집
                // findIndex holds first and last entry indexes, so [10, 130] gives 121 positions,
                // bounding 120 strings.
                findCnt = findIndex.get(1) - findIndex.get(0) + 1;
                byte[] addrbuf = new byte[findCnt * 4];
                int start, curroffs, tableoffs;

                try {
                    // The position table starts 4 bytes after the set's count word.
                    mBigIndexFile.seek(offset + 4 + findIndex.get(0)*4);
                } catch (IOException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
                try {
                    mBigIndexFile.read(addrbuf, 0, findCnt*4);
                } catch (IOException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
                start = bufToInt(getAddrBuffer(addrbuf, 0));
                // Byte length from the first string's start to the end of the last string in
                // range; the last position serves only as an end mark.
                curroffs = bufToInt(getAddrBuffer(addrbuf, (findCnt-1)*4)) - start;
                try {
                    mBigIndexFile.seek(offset + start);
                } catch (IOException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
                try {
                    mBigIndexFile.read(cbuf, 0, curroffs);
                } catch (IOException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
                String astr = new String(cbuf, StandardCharsets.UTF_16LE);
                for (int j=0; j<findCnt-1; j++) {
                    stroffset = bufToInt(getAddrBuffer(addrbuf, j*4));
                    int strlen = bufToInt(getAddrBuffer(addrbuf, (j+1)*4)) - stroffset;
                    strlen = strlen/2;
                    // Positions are byte offsets from the set base; subtracting start and halving
                    // gives UTF-16 char indexes into astr. With positions 100, 110, 130, string 0
                    // is chars 0 to 5 and string 1 is chars 5 to 15.
                    stroffset = (stroffset - start)/2;
                    String str = astr.substring(stroffset, stroffset+strlen);
                    // Key and value are split at the first @@@.
                    tableoffs = str.indexOf("@@@");

                    /*Search String Check*/
                    String ret2nd = str.substring(tableoffs+3);
                    String retKeyword = str.substring(0, tableoffs); //원문 Keyword

                    if (orgMatch == 1) {
                        // Entries are in key order, so the first string that does not start with
                        // the keyword ends the matching run.
                        if (str.indexOf(mEditorOrgStr) != 0) // 키워드 동일성 있는지 판단한다.
                            break;
                    } else {
                        if (str.indexOf(inputKeyword) != 0) // 키워드 동일성 있는지 판단한다.
                            break;
                    }

                    // Wrapping in @@@ on both sides matches whole values only, so value ab is not
                    // taken as a duplicate of abc.
                    if (uniqueStr.indexOf("@@@" + ret2nd + "@@@") != -1)
                        continue;
                    else {
                        uniqueStr += ret2nd;
                        uniqueStr += "@@@";
                        if (i < 2) { //리스트별로 저장.
                            if (i == 0) {//jamin
                                mJiaMingArray.add(ret2nd);
                                mJMSearchKeyArray.add(retKeyword);
                                if (mJiaMingArray.size() > SEARCH_FIND_MAXNUM)
                                    break;
                            } else {
                                mChHanziArray.add(ret2nd);
                                mChHZSearchKeyArray.add(retKeyword);
                                if (mChHanziArray.size() > SEARCH_FIND_MAXNUM)
                                    break;
                            }
                        } else {
                            mJaHanziArray.add(ret2nd);
                            mJaHZSearchKeyArray.add(retKeyword);
                            if (mJaHanziArray.size() > SEARCH_FIND_MAXNUM)
                                break;
                        }
                    }
                }

                // The set is recorded whenever searchKeywordFromData returned 0, even if every
                // string in the range was dropped as a duplicate.
                if (i == 0) {
                    mJiaMingFindNum = mJiaMingArray.size();
                    mJapanArray.add(i);
                } else if (i == 1) {
                    mChHanziFindNum = mChHanziArray.size();
                    mJapanArray.add(i);
                } else {
                    mJaHanziFindNum = mJaHanziArray.size();
                    mJapanArray.add(i);
                }
            }
        }

        // Only a set whose search returned 0 adds to mJapanArray, so this gives 0 exactly when
        // some set matched.
        if (mJapanArray.size() > 0)
            ret = 0;

        return ret;
    }

    /**
     * Binary search over one set's entries for the first one whose string starts with
     * inputKeyword. On success it puts that index and a capped end index into findIndex and
     * returns 0; otherwise it returns -1 and leaves findIndex untouched.
     */
    private int searchKeywordFromData(String inputKeyword, long offset, long hannom_offs,
                                      ArrayList<Integer> findIndex) {
        byte[] tmpbuf = new byte[4];
        int pos = 0;

        try {
            mBigIndexFile.seek(offset);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        try {
            mBigIndexFile.read(tmpbuf, 0, 4);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }

        // Entry count of the set; the position table needs cnt + 1 words, because entry p ends
        // where entry p + 1 begins.
        int cnt = bufToInt(tmpbuf);

        int left = 0;
        int right = cnt - 1;
        int p, q;
        int len;
        long next;

        while (left <= right) {
            p = (left + right) / 2;
            try {
                mBigIndexFile.seek(offset + 4 + p * 4);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            try {
                mBigIndexFile.read(tmpbuf, 0, 4);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            pos = bufToInt(tmpbuf);
            try {
                mBigIndexFile.read(tmpbuf, 0, 4);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            next = bufToInt(tmpbuf);
            // Byte length of entry p, taken from the gap between its position and the next one.
            len = (int) (next - pos);

            byte[] buf = new byte[4000];
            try {
                mBigIndexFile.seek(pos + offset);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            try {
                mBigIndexFile.read(buf, 0, len);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            String strbuf = new String(buf, StandardCharsets.UTF_16LE);
            int index = strbuf.indexOf("@@@");
            int idx_keyword =strbuf.indexOf(inputKeyword);
            // Compares the keyword with the key part only, before @@@.
            int result = inputKeyword.compareTo(strbuf.substring(0, index));

            // Moves on only when the entry neither starts with the keyword nor has an equal key; a
            // prefix hit or an equal key falls to the else branch.
            if ((result > 0) && (idx_keyword != 0)) {
                left = p + 1;
            }
            else if ((result < 0) && (idx_keyword != 0)) {
                right = p - 1;
            } else { //맨 앞자가 키워드를 포함한다면 첫 항목을 찾는다

                // Second binary search, in left..p-1, for the lowest index whose string still
                // starts with the keyword; it ends with left on that index. For keys ab, abc, abd,
                // b and keyword ab, the first probe hits abc at 1 and this search settles on 0.
                right = p - 1;
                while (left <= right) {
                    p = (left + right) / 2;
                    try {
                        mBigIndexFile.seek(offset + 4 + p * 4);
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    try {
                        mBigIndexFile.read(tmpbuf, 0, 4);
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    pos = bufToInt(tmpbuf);
                    try {
                        mBigIndexFile.read(tmpbuf, 0, 4);
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    next = bufToInt(tmpbuf);
                    len = (int) (next - pos);
                    buf = new byte[4000];
                    buf[0] = 0;
                    try {
                        mBigIndexFile.seek(pos + offset);

                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    try {
                        mBigIndexFile.read(buf, 0, len);
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    strbuf = new String(buf, StandardCharsets.UTF_16LE);
                    if (strbuf.indexOf(inputKeyword) == 0) {
                        right = p - 1;
                    } else {
                        left = p + 1;
                    }
                }
                findIndex.add(0, left);
                q = left + SEARCH_MAXNUM;
                // Capping at cnt - 1 keeps the range inside the table, so a match at index 5 in a
                // 50-entry set gives [5, 49].
                if (q > cnt - 1)
                    q = cnt - 1;
                findIndex.add(1, q);
                return 0;
            }
        }

        return -1;
    }

    /**
     * Each search creates new lists, so a list fetched before a later search keeps the older
     * results.
     */
    public ArrayList<String> getJiaMingArray() {
        return mJiaMingArray;
    }

    public ArrayList<String> getJaHanZiArray() {
        return mJaHanziArray;
    }

    public ArrayList<String> getChHanZiArray() {
        return mChHanziArray;
    }

    public int getJiaMingFindNum() {
        return mJiaMingFindNum;
    }

    public int getChHanziFindNum() {
        return mChHanziFindNum;
    }

    public int getJaHanziFindNum() {
        return mJaHanziFindNum;
    }

    /**
     * Parallel to getJiaMingArray: index k holds the key whose value is at index k there; the two
     * lists below pair the same way.
     */
    public ArrayList<String> getJMSearchKeyArray() {
        return mJMSearchKeyArray;
    }

    public ArrayList<String> getChHZSearchKeyArray() {
        return mChHZSearchKeyArray;
    }

    public ArrayList<String> getJaHZSearchKeyArray() {
        return mJaHZSearchKeyArray;
    }

    /**
     * Set indexes that matched, in ascending order because sets are searched from 0 upward.
     */
    public ArrayList<Integer> getJapanArray() {
        return  mJapanArray;
    }
}
