package com.dravoro.content.data.hfile;

public class UniDecoder {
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

    public static long getKeyWord(HFile src, int startIndex, byte[] keyWord, int maxSize, short type, short subType) {
        if (src.mHandler == 0) {
            return 0L;
        }
        return getKeyWord(src.mHandler, startIndex, keyWord, maxSize, type, subType);
    }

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

    private static native long uniDecode(int paramInt1, byte[] paramArrayOfByte, long paramLong, byte paramByte1, byte paramByte2);

    private static native long getTotalItem(int paramInt, short paramShort1, short paramShort2);

    private static native long getKeyWord(int paramInt1, int paramInt2, byte[] paramArrayOfByte, int paramInt3, short paramShort1, short paramShort2);

    private static native long getAllContent(int paramInt1, int paramInt2, byte[] paramArrayOfByte, short paramShort1, short paramShort2);

    private static native long getMaxBlockSize(int paramInt);
}
