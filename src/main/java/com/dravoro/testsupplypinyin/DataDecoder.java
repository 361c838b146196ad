/*
 * Static helpers that decode little-endian 16- and 32-bit values from byte arrays, widen an int to
 * its unsigned long value, and compare runs of chars.
 */
package com.dravoro.testsupplypinyin;

public class DataDecoder {

    public static final int byteArrayToInt_2bytes(byte[] b, int offset) {
        return b[offset] & 0xFF | (b[offset + 1] & 0xFF ) << 8;
    }
    
    public static final int byteArrayToInt_4bytes(byte[] b, int offset) {
        return b[offset] & 0xFF | (b[offset + 1] & 0xFF ) << 8
        	| (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }
    
    public static final long intToLong (int inputInt) {
    	// Going through hex text makes the int read as unsigned: -1 becomes "ffffffff", which
    	// parses to 4294967295.
    	return Long.parseLong(Integer.toHexString(inputInt),16);
	}
    
    public static char byteArrayToChar(byte[] b, int offset) {
        return (char)(b[offset] & 0xFF | (b[offset + 1] & 0xFF ) << 8);
    }
    
    public static int wstrncmp(char[] str1, char[] str2, int pos1, int pos2, int len) {
    	int len1 = str1.length;
    	
        while ((len > 0) && (pos1 < len1) && (str1[pos1] == str2[pos2]))
        {
            pos1++;
            pos2++;
            len--;
        }
        if (len == 0)
        {
            return 0;
        }
        else if (pos1 >= len1)
        {
            // str1 ran out before len chars matched, so the result is the negated str2 char, as if
            // str1 ended in a zero char.
            return 0 - str2[pos2];
        }
        else
        {
            return str1[pos1] - str2[pos2];
        }
    }
    
}
