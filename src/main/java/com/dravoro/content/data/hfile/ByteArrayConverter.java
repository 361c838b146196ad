/*
 * Static helpers that read and write int, short and char values at an offset in a byte array, in
 * little-endian order with the lowest byte first. Each reader matches its writer's layout, so a
 * written value reads back unchanged.
 */
package com.dravoro.content.data.hfile;

public class ByteArrayConverter {
    /**
     * Masking each byte with 0xFF stops sign extension; bytes 0x01, 0x02, 0x00, 0x00 give 0x0201,
     * which is 513.
     */
    public static int byteArrayToInt(byte[] b, int offset) {
        return b[offset] & 0xFF | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    /**
     * Needs offset + 3 inside the array, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static void intToByteArray(int value, byte[] out, int offset) {
        out[offset] = (byte) (value & 0x000000FF);
        out[(offset + 1)] = (byte) (0x000000FF & value >> 8);
        out[(offset + 2)] = (byte) (0x000000FF & value >> 16);
        out[(offset + 3)] = (byte) (0x000000FF & value >> 24);
    }

    public static short byteArrayToShort(byte[] b, int offset) {
        return (short) ((b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8));
    }

    public static void shortToByteArray(short value, byte[] out, int offset) {
        out[offset] = (byte) (value & 0x00FF);
        out[(offset + 1)] = (byte) (0xFF & value >> 8);
    }

    public static char byteArrayToChar(byte[] b, int offset) {
        return (char) ((b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8));
    }

    public static void charToByteArray(char value, byte[] out, int offset) {
        out[offset] = (byte) (value & 0x00FF);
        out[(offset + 1)] = (byte) (0xFF & value >> 8);
    }
}
