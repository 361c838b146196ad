/*
 * Runs native lookups and decoding on the handle of an open HFile. Each method reads the handle
 * straight from the HFile field, so a null src throws NullPointerException. When the handle is 0
 * the method returns 0 without calling native code. Otherwise the native result is returned
 * unchanged.
 */
package com.dravoro.content.data.hfile;

public class UniDecoder {
    /**
     * Unlike the item and keyword methods, which take short values, this method takes type and
     * subType as bytes.
     */
    public static long uniDecode(HFile src, byte[] in, long inLen, byte type, byte subType) {
        if (src.mHandler == 0) {
            return 0L;
        }
        return uniDecode(src.mHandler, in, inLen, type, subType);
    }

    public static long getTotalItem(HFile src, short type, short subType) {
        if (src.mHandler == 0) {
            return 0L;
        }
        return getTotalItem(src.mHandler, type, subType);
    }

    /**
     * maxSize is passed to native code as given and is not checked against keyWord.length here.
     */
    public static long getKeyWord(HFile src, int startIndex, byte[] keyWord, int maxSize, short type, short subType) {
        if (src.mHandler == 0) {
            return 0L;
        }
        return getKeyWord(src.mHandler, startIndex, keyWord, maxSize, type, subType);
    }

    /**
     * The out array goes to native code with no length argument, so only the array itself limits
     * what the native side can write.
     */
    public static long getAllContent(HFile src, int index, byte[] out, short type, short subType) {
        if (src.mHandler == 0) {
            return 0L;
        }
        return getAllContent(src.mHandler, index, out, type, subType);
    }

    public static long getMaxBlockSize(HFile src) {
        if (src.mHandler == 0) {
            return 0L;
        }
        return getMaxBlockSize(src.mHandler);
    }

    private static native long uniDecode(int handler, byte[] in, long inLen, byte type, byte subType);

    private static native long getTotalItem(int handler, short type, short subType);

    private static native long getKeyWord(int handler, int startIndex, byte[] keyWord, int maxSize, short type, short subType);

    private static native long getAllContent(int handler, int index, byte[] out, short type, short subType);

    private static native long getMaxBlockSize(int handler);
}
