package com.dravoro.content.data.decoder;

import android.util.Log;

/**
 * Wraps a native decoder addressed by an int handle. init must succeed before open or streamOpen,
 * and deinit releases the handle. Each instance keeps at most one file or stream open at a time.
 */
public class BestaDataDecoder {
	public static final int BDD_ERROR_INVALID_STREAM_HEADER = -8000;
	public static final int BDD_ERROR_NOT_OPEND = -8001;
	public static final int BDD_ERROR_NEED_MORE_DATA = -8002;
	public static final int BDD_ERROR_BUFFER_NOT_ENOUGH = -8003;
	public static final int BDD_ERROR_INVALID_ARG = -8004;

	public static final int SEEK_SET = 0;
	public static final int SEEK_CUR = 1;
	public static final int SEEK_END = 2;

	private static final int BUFFER_UNIT_SIZE = 1024;
	private static final String TAG = "BDD";

	private int nativeHandle = 0;
	private boolean nativeOpened = false;

	private byte buffer[] = null;
	private int nativeStreamUnit = 512;
	private String strPath = null;

	// get new length that satisfies minimum alignment limit
	private int getNewBufferLength(int length) {
		// Rounds up to a multiple of BUFFER_UNIT_SIZE: 1 gives 1024, 1024 stays 1024, 1500 gives
		// 2048, and 0 stays 0.
		return ((length + BUFFER_UNIT_SIZE - 1) / BUFFER_UNIT_SIZE * BUFFER_UNIT_SIZE);
	}

	public boolean init(String key) {
		// A zero handle means native init failed. deinit and finalize treat 0 as having no handle
		// to release.
		nativeHandle = nativeInit(key);

		if (nativeHandle == 0)
			return false;

		return true;
	}

	public void deinit() {
		if (nativeHandle == 0)
			return;

		nativeDeinit(nativeHandle);
		// Reset so a second deinit, or finalize, does not release the same handle again.
		nativeHandle = 0;
	}

	public boolean open(String strUrl) {
		// Opening again closes the current file first, so only one file is open per handle.
		if (nativeOpened) {
			Log.w(TAG, "open file " + strUrl + " before close another one.");
			nativeClose(nativeHandle);
		}

		boolean bRet = nativeOpen(nativeHandle, strUrl);

		// Taken from the result, so a failed open leaves the instance marked closed even if
		// another file was open before.
		nativeOpened = bRet;

		if (bRet)
			strPath = strUrl;

		return bRet;
	}

	public boolean close() {
		if (nativeOpened) {
			nativeOpened = false;
			return nativeClose(nativeHandle);
		}
		else {
			this.strPath = null;
			return true;
		}
	}


	public int getSize() {
		return nativeGetSize(nativeHandle);
	}


	public long getSize64() {
		return nativeGetSize64(nativeHandle);
	}


	public int getPointer()
	{
		return nativeGetPointer(nativeHandle);
	}


	public long getPointer64()
	{
		return nativeGetPointer64(nativeHandle);
	}


	public boolean setPointer(int iOffset, int iWhere)
	{
		return nativeSetPointer(nativeHandle, iOffset, iWhere);
	}


	public boolean setPointer64(long lOffset, int iWhere)
	{
		return nativeSetPointer64(nativeHandle, lOffset, iWhere);
	}

	/**
	 * Get the decrypted data.
	 * If the length parameter is bigger than the length of the byte array, false will be returned.
	 * @param v array to store the decrypted data
	 * @param iLen the length of data to get
	 * @return true if succeeded
	 */
	public boolean get(byte v[], int iLen) {
		if (iLen > v.length)
			return false;

		// Reads into the start of v.
		return nativeGet(nativeHandle, v, iLen);
	}

	/**
	 * Get decrypted data filling the whole array
	 * @param v buffer to get data
	 * @return true if succeeded
	 */
	public boolean get(byte v[]) {
		return nativeGet(nativeHandle, v, v.length);
	}

	/**
	 * Get decrypted data with position and length
	 * @param v buffer to get data
	 * @param iPosition start position in buffer
	 * @param iLen the length of data to get in buffer
	 * @return true if succeeded
	 */
	public boolean get(byte v[], int iPosition, int iLen) {
		// Position 0 reads straight into v, without the clamping below.
		if (iPosition == 0)
			return get(v, iLen);

		if (iPosition > v.length)
			return false;

		// Shortens the read so the copy fits the end of v. For example, with v.length 100,
		// iPosition 90 and iLen 20, only 10 bytes are read.
		if (iPosition + iLen > v.length)
			iLen = v.length - iPosition;

		// The scratch buffer is kept between calls and only grows, in 1024-byte steps. Data is
		// read into it and then copied into v at iPosition.
		if (this.buffer == null || this.buffer.length < iLen)
			this.buffer = new byte[getNewBufferLength(iLen)];

		if (this.buffer == null)
			return false;

		if (!get(this.buffer, iLen))
			return false;

		System.arraycopy(this.buffer, 0, v, iPosition, iLen);

		return true;
	}

	/**
	 * Set the data to store to the opened file.
	 * @param v data to store
	 * @param iLen length of data to store
	 * @return true if succeeded
	 */
	public boolean set(byte v[], int iLen) {
		return nativeSet(nativeHandle, v, iLen);
	}

	/**
	 * Verify a sub file in the opened file
	 * @param strName name of sub file to verify
	 * @return true if succeeded
	 */
	public boolean verify(String strName) {
		return nativeVerify(nativeHandle, strName);
	}

	/**
	 * Get the file list in the opened file
	 * @param strPath path of file
	 * @param strEntries file entries
	 * @return file list
	 */
	public String[] listFile(String strPath, String strEntries) {
		return nativeListFile(nativeHandle, strPath, strEntries);
	}

	/**
	 * It is for streaming API set. Open the URL.
	 * @param strUrl URL to open
	 * @param v Initial data to read
	 * @param iPos Initial position
	 * @param iLength Initial data's length
	 * @return positive value if succeeded. Error code otherwise.
	 */
	public int streamOpen(String strUrl, byte v[], int iPos, int iLength) {
		if (nativeOpened) {
			Log.w(TAG, "open url " + strUrl + " before close another one.");
			nativeClose(nativeHandle);
			// Cleared before the new open, so a failed stream open leaves the instance closed.
			nativeOpened = false;
		}

		int iRet = nativeStreamOpen(nativeHandle, strUrl, v, iPos, iLength);
		// Only a positive result counts as opened. Zero and negative error codes leave the
		// instance closed.
		if (iRet > 0) {
			nativeOpened = true;
			strPath = strUrl;
		}

		return iRet;
	}

	/**
	 * It is for streaming API set. Get decryption unit size
	 * @return A decryption unit size
	 */
	public int streamGetUnitSize() {
		if (nativeOpened)
			return nativeStreamUnit;

		Log.w(TAG, "stream not opened yet.");
		return BDD_ERROR_NOT_OPEND;
	}

	/**
	 * It is for streaming API set. Decode stream data
	 * @param in Input data
	 * @param iTarget Input data start position to read
	 * @param out Buffer to store output data
	 * @param iOffset Output data start position to write
	 * @param iLen Unit byte count to decode
	 * @return result of decoding if succeeded. Error code otherwise.
	 */
	public int streamDecode(byte in[], int iTarget, byte out[], int iOffset, int iLen) {
		if (!nativeOpened) {
			Log.w(TAG, "stream not opened yet.");
			return BDD_ERROR_NOT_OPEND;
		}

		// in must hold at least one full unit, and out must have room for iLen bytes starting at
		// iOffset.
		if ((in.length < iTarget) || (in.length < nativeStreamUnit) || (out.length < iOffset + iLen))
			return BDD_ERROR_INVALID_ARG;

		// Less than one unit cannot be decoded, so the caller has to collect more input first.
		if (iLen < nativeStreamUnit)
			return BDD_ERROR_NEED_MORE_DATA;

		// The native side may read from iTarget through the end of in.
		return nativeStreamDecode(nativeHandle, in, iTarget, in.length - iTarget, out, iOffset, iLen);
	}

	/**
	 * Get information of file
	 * @param strKey A key to get information
	 * @param v Output buffer
	 * @return true if succeeded
	 */
	public boolean getInfo(String strKey, byte v[]) {
		return nativeGetInfo(nativeHandle, strKey, v, v.length);
	}

	/*
	 * It is for streaming API set. It is equal to close().
	 */
	public boolean streamClose() {
		return close();
	}

	static {
		// Tries the "1" library first and falls back to the plain name. If the fallback also
		// fails, the error escapes and the class cannot be initialized.
		try {
			System.loadLibrary("besta-data-decoder1");
		} catch (UnsatisfiedLinkError e) {
			System.loadLibrary("besta-data-decoder");
		}
	}

	private native boolean nativeOpen(int iHandle, String baUrl);
	private native boolean nativeClose(int iHandle);
	private native int nativeGetSize(int iHandle);
	private native long nativeGetSize64(int iHandle);
	private native int nativeGetPointer(int iHandle);
	private native long nativeGetPointer64(int iHandle);
	private native boolean nativeSetPointer(int iHandle, int iOffset, int iWhere);
	private native boolean nativeSetPointer64(int iHandle, long lOffset, int iWhere);
	private native boolean nativeGet(int iHandle, byte v[], int iLen);
	private native boolean nativeSet(int iHandle, byte v[], int iLen);
	private native boolean nativeVerify(int iHandle, String strName);
	private native String[] nativeListFile(int iHandle, String strPath, String strEntries);
	private native int nativeInit(String key);
	private native boolean nativeDeinit(int iHandle);

	private native boolean nativeGetInfo(int iHandle, String strKey, byte v[], int iLength);
	private native int nativeStreamOpen(int iHandle, String strUrl, byte v[], int iPos, int iLength);
	private native int nativeStreamDecode(int iHandle, byte in[], int iTarget, int iInMaxLength, byte out[], int iOffset, int iLen);

	@Override
	protected void finalize() {
		// Close runs before deinit because it still needs the handle.
		if (nativeOpened) {
			Log.e(TAG, "detected file " + strPath + " is keeping opened in finalize(GC).");
			nativeClose(nativeHandle);
		}

		nativeOpened = false;

		if (nativeHandle != 0) {
			Log.e(TAG, "detected handle not deinitialized in finalize(GC).");
			nativeDeinit(nativeHandle);
		}

		nativeHandle = 0;
	}
}
