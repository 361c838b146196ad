package com.dravoro.content.romheadread;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Translate、replace tool
 */
public class TranslateHelper {

	/**
	 * translate 2 bytes to char pay attention for the byte order words order :2
	 * byte
	 * 
	 * @param high
	 * @param down
	 * @return
	 */
	public static char bytesToChar(byte high, byte down) {
		char ret = 0;
		byte[] buf = new byte[2];
		buf[0] = high;
		buf[1] = down;
		// "UNICODE" decodes as UTF-16, big-endian unless the pair is a byte-order mark, so high
		// supplies the upper 8 bits.
		Charset cs = Charset.forName("UNICODE");
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.put(buf);
		((Buffer) bb).flip();
		CharBuffer cb = cs.decode(bb);
		ret = cb.array()[0];
		return ret;
	}


	/**
	 * byte[] to int, little-endian; reverses the bytes of b in place
	 * 
	 * @param b
	 * @return
	 */
	public static int bytesToInt(byte[] b) {
		// Reverses b in place, so the caller's array changes and a second call on it reads
		// big-endian. Needs at least 4 bytes; {0x01,0,0,0} gives 1.
		byte tempb = 0;
		tempb = b[3];
		b[3] = b[0];
		b[0] = tempb;

		tempb = b[2];
		b[2] = b[1];
		b[1] = tempb;
		int s = 0;
		int s0 = b[0] & 0xff;// 最高位
		int s1 = b[1] & 0xff;
		int s2 = b[2] & 0xff;
		int s3 = b[3] & 0xff;// 最低位
		s0 <<= 24;
		s1 <<= 16;
		s2 <<= 8;
		s = s0 + s1 + s2 + s3;
		return s;
	}

	/**
	 * High and low bit transform 2 bytes to 1 short
	 * 
	 * @param b
	 * @return
	 */
	public static short bytesToShort(byte[] b) {
		short s = 0;
		// b[0] is the low byte: {0x34,0x12} gives 0x1234; values from 0x8000 up come out negative.
		short s0 = (short) (b[0] & 0xff);// 最低位
		short s1 = (short) (b[1] & 0xff);
		s1 <<= 8;
		s = (short) (s0 + s1);
		return s;

	}

	/**
	 * 签转无签（最高位溢出）
	 * 
	 * @param b
	 * @return
	 */
	public static int bytesToUnSignedShort(byte[] b) {
		short sh = bytesToShort(b);
		return sh & 0xffff;
	}

	/**
	 * 签转无签转（最高位溢出）
	 * 
	 * @param b
	 * @return
	 */
	public static long bytesToUnSignedInt(byte[] b) {
		// b is reversed in place here too.
		int temp = bytesToInt(b);
		return temp & 0xffffffffL;
	}

}
