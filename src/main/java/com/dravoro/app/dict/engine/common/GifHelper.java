/*
 * Reads a whole GIF stream into memory, parses the header and the optional global colour table,
 * then walks the blocks. Extensions set delay, transparency and disposal for the next image. Each
 * image descriptor is LZW-decoded and painted onto one full-size canvas. After each image the
 * canvas is copied into a new ARGB bitmap, so each frame is the whole composed picture. Disposal
 * then clears the image's rectangle (2) or restores the canvas saved before it (3). Reads past the
 * end give 0, which ends the block loop.
 */
package com.dravoro.app.dict.engine.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes the frames of a GIF (GIF87a/GIF89a: colour tables, graphic control extension for
 * delay and transparency, LZW image data, interlacing) into bitmaps of the full picture.
 */
public class GifHelper {

	public static class GifFrame {
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private byte[] mData;
	/**
	 * Read cursor into mData; every read helper advances it.
	 */
	private int mPos;

	private int mWidth;
	private int mHeight;
	private int[] mGlobalTable;
	private int mBackground;

	// graphic control of the next image
	private int mDelay;
	private int mTransIndex;
	private boolean mTransparent;
	private int mDispose;

	public GifFrame[] decode(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		mData = out.toByteArray();
		mPos = 0;

		String id = new String(mData, 0, 6, "US-ASCII");
		if (!id.startsWith("GIF")) {
			throw new IOException("not a GIF");
		}
		mPos = 6;
		mWidth = readShort();
		mHeight = readShort();
		int packed = readByte();
		mBackground = readByte();
		readByte(); // aspect
		if ((packed & 0x80) != 0) {
			// The table holds 2 << (packed & 7) colours; for example, a field value of 2 gives 8
			// colours.
			mGlobalTable = readColorTable(2 << (packed & 7));
		}

		ArrayList<GifFrame> frames = new ArrayList<GifFrame>();
		int[] canvas = new int[mWidth * mHeight];
		int[] previous = null;
		boolean done = false;
		while (!done && mPos < mData.length) {
			int code = readByte();
			switch (code) {
			case 0x2C:
				// Snapshot for disposal 3, taken before this image paints.
				previous = canvas.clone();
				int start = mPos;
				int fx = readShort();
				int fy = readShort();
				int fw = readShort();
				int fh = readShort();
				// Peeks at the image's position and size for disposal, then rewinds so readImage
				// parses the descriptor itself.
				mPos = start;
				readImage(canvas);
				frames.add(new GifFrame(Bitmap.createBitmap(canvas, mWidth, mHeight, Bitmap.Config.ARGB_8888), mDelay));
				if (mDispose == 2) {
					for (int fr = fy; fr < fy + fh && fr < mHeight; fr++) {
						java.util.Arrays.fill(canvas, fr * mWidth + Math.min(fx, mWidth), fr * mWidth + Math.min(fx + fw, mWidth), 0);
					}
				} else if (mDispose == 3) {
					canvas = previous;
				}
				// A graphic control applies to one image only; the reset draws a following image
				// without an extension opaque, with no delay and no disposal.
				mDelay = 0;
				mTransparent = false;
				mDispose = 0;
				break;
			case 0x21:
				readExtension();
				break;
			default:
				// 0x3B trailer, or broken data
				done = true;
				break;
			}
		}
		return frames.toArray(new GifFrame[frames.size()]);
	}

	private int readByte() {
		return mPos < mData.length ? mData[mPos++] & 0xFF : 0;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int count) {
		int[] table = new int[256];
		for (int i = 0; i < count; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private void readExtension() {
		int label = readByte();
		if (label == 0xF9) {
			readByte(); // block size 4
			int packed = readByte();
			mDispose = (packed >> 2) & 7;
			mTransparent = (packed & 1) != 0;
			// The delay is stored in hundredths of a second, so 5 becomes 50 ms. Anything under 20
			// ms, 0 included, becomes 100 ms.
			mDelay = readShort() * 10;
			if (mDelay < 20) {
				mDelay = 100;
			}
			mTransIndex = readByte();
			readByte(); // terminator
		} else {
			skipBlocks();
		}
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			// Each sub-block starts with its length byte; a zero length ends the run.
			mPos += size;
		}
	}

	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			// The copy is clamped so that a truncated last block stops at the array's end.
			out.write(mData, mPos, Math.min(size, mData.length - mPos));
			mPos += size;
		}
		return out.toByteArray();
	}

	private void readImage(int[] canvas) {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		int[] table = mGlobalTable;
		if ((packed & 0x80) != 0) {
			table = readColorTable(2 << (packed & 7));
		}
		boolean interlace = (packed & 0x40) != 0;
		int minCodeSize = readByte();
		byte[] pixels = decodeLzw(readBlocks(), minCodeSize, iw * ih);
		// With no colour table the data is still consumed, moving the cursor past the image, but
		// nothing is painted.
		if (table == null) {
			return;
		}

		int pass = 0;
		int step = 8;
		int line = 0;
		for (int row = 0; row < ih; row++) {
			int y = row;
			if (interlace) {
				if (line >= ih) {
					pass++;
					switch (pass) {
					case 1:
						line = 4;
						step = 8;
						break;
					case 2:
						line = 2;
						step = 4;
						break;
					default:
						line = 1;
						step = 2;
						break;
					}
				}
				y = line;
				line += step;
			}
			int cy = iy + y;
			if (cy >= mHeight) {
				continue;
			}
			for (int col = 0; col < iw; col++) {
				int cx = ix + col;
				if (cx >= mWidth) {
					break;
				}
				// pixels is in stored row order, so it is indexed by row, not by the canvas line
				// y.
				int index = pixels[row * iw + col] & 0xFF;
				if (mTransparent && index == mTransIndex) {
					continue;
				}
				canvas[cy * mWidth + cx] = table[index];
			}
		}
	}

	private static byte[] decodeLzw(byte[] data, int minCodeSize, int count) {
		byte[] out = new byte[count];
		// For minCodeSize 2, clear is 4, end is 5, the first new entry is 6, and codes start 3
		// bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		// Entry n is the string of entry prefix[n] followed by suffix[n]; strings are unwound last
		// character first onto stack.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}

		int bits = 0;
		int datum = 0;
		int bytePos = 0;
		int outPos = 0;
		int old = -1;
		int first = 0;
		while (outPos < count) {
			while (bits < codeSize) {
				// When the data runs out, the pixels not yet decoded stay at index 0.
				if (bytePos >= data.length) {
					return out;
				}
				// Bits fill datum from the low end, and each code is its lowest codeSize bits.
				datum |= (data[bytePos++] & 0xFF) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;

			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			// The first code after a clear is a single colour and adds no table entry.
			if (old == -1) {
				out[outPos++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int in = code;
			int top = 0;
			// A code not yet in the table stands for the previous string plus that string's own
			// first character.
			if (code >= next) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[top++] = (byte) first;
			if (next < 4096) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				// The width grows once the next free code no longer fits, up to 12 bits; at 4096
				// entries the table stops growing until a clear code.
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = in;
			while (top > 0 && outPos < count) {
				out[outPos++] = stack[--top];
			}
		}
		return out;
	}
}
