/*
 * Scans a byte buffer for the first MPEG audio frame header, after any ID3v2 tag at its start, and
 * stores that frame's bitrate, sample rate and channel mode in fields. Call syncFrame before the
 * getters: they return what the last successful scan stored, and a scan that finds nothing leaves
 * the earlier values (0 before any success).
 */
package com.dravoro.media.audio.decoder.mad;

import com.dravoro.media.audio.play.Audio;

/**
 * MP3帧头: 找到数据中的第一个MPEG音频帧, 读出其码率, 采样率和声道.
 */
public class Header {
	/** 码率表(kbit/s): MPEG-1 layer I, II, III; MPEG-2/2.5 layer I; MPEG-2/2.5 layer II, III.*/
	private static final int[][] BITRATES = {
		{ 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
		{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
		{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
		{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
		{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
	/** MPEG-1采样率(Hz); MPEG-2为其一半, MPEG-2.5为其四分之一.*/
	private static final int[] FREQUENCIES = { 44100, 48000, 32000 };

	private int bitrate;
	private int frequency;
	private int channels;

	/**
	 * 同步帧头.
	 *
	 * @return 第一个帧头在buf中的位置, 小于0表示没有MP3帧
	 */
	public int syncFrame(byte[] buf, int off, int len) {
		int end = off + len;
		int pos = off;
		/* 跳过ID3v2标签 */
		if (len >= 10 && buf[off] == 'I' && buf[off + 1] == 'D' && buf[off + 2] == '3') {
			// The tag size is four bytes of 7 bits each, e.g. 00 00 02 01 gives 2<<7|1 = 257, so
			// the scan starts at off+267; if that lies past end, the loop never runs and -1 comes
			// back.
			pos += 10 + ((buf[off + 6] & 0x7f) << 21 | (buf[off + 7] & 0x7f) << 14
					| (buf[off + 8] & 0x7f) << 7 | (buf[off + 9] & 0x7f));
		}
		for (; pos + 4 <= end; pos++) {
			// Frame sync is eleven set bits: all of the first byte and the top three bits of the
			// second.
			if ((buf[pos] & 0xff) != 0xff || (buf[pos + 1] & 0xe0) != 0xe0)
				continue;
			int version = (buf[pos + 1] >> 3) & 3;	/* 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5 */
			int layer = (buf[pos + 1] >> 1) & 3;	/* 3: I, 2: II, 1: III */
			int index = (buf[pos + 2] >> 4) & 15;
			int rate = (buf[pos + 2] >> 2) & 3;
			if (version == 1 || layer == 0 || index == 0 || index == 15 || rate == 3)
				continue;
			// For the bytes FF FB 90: version 3, layer 1 (III) and index 9 select row 2, which
			// gives 128000 bit/s, and rate 0 gives 44100 Hz. The shifts of negative bytes
			// sign-extend, but the masks keep only the low bits, so this does no harm.
			bitrate = BITRATES[version == 3 ? 3 - layer : (layer == 3 ? 3 : 4)][index] * 1000;
			frequency = FREQUENCIES[rate] >> (version == 3 ? 0 : (version == 2 ? 1 : 2));
			channels = (((buf[pos + 3] >> 6) & 3) == 3) ? Audio.CHANNEL_MONO : Audio.CHANNEL_STEREO;
			return pos;
		}
		return -1;
	}

	/** 码率(bit/s).*/
	public int getBitrate() {
		return bitrate;
	}

	/** 采样率(Hz).*/
	public int getFrequency() {
		return frequency;
	}

	/** 声道: Audio.CHANNEL_MONO 或 Audio.CHANNEL_STEREO.*/
	public int getChannels() {
		return channels;
	}
}
