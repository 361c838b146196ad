/*
 * Reads keyword and content entries from a dictionary data file. A DataDecoder bound to this
 * reader decodes them into byte buffers, and the bytes are turned into UTF-16LE strings. The two
 * byte buffers are static and shared by every instance, each guarded by its own static lock, so
 * calls of the same kind are serialized across all readers. getKeywordEx keeps a per-instance
 * cache of up to ten keywords keyed by decode-file index and item range, which clearKeywordCache
 * resets. The content methods record which batch they last decoded, and getContent resets that
 * record.
 */
package com.dravoro.app.dict.engine.models;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.Reader;
import com.dravoro.util.appfile.reader.exception.FileReaderException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 取得文件内容的类
 *
 */
public class EngFileReader extends Reader {

	/**
	 * Buffer sizes are counted in UTF-16 chars, and the byte arrays are twice these: 20000 chars
	 * give 40000 bytes.
	 */
	public final static int DEFAULT_KEYWORDLEN = 20000;
	public final static int DEFAULT_CONTENTLEN = 200000;

	/**
	 * Static and grown on demand, never shrunk, so a larger buffer allocated by any instance is
	 * kept for all of them.
	 */
	private static byte[] mKeywordBuf = new byte[DEFAULT_KEYWORDLEN << 1];
	private static byte[] mContentBuf = new byte[DEFAULT_CONTENTLEN << 1];
	/**
	 * Start offsets of each item from the last getContentEx batch, replaced on every call.
	 */
	private static int[] mContentIdxOut;
	private static int mContentLastItem = -1;
	private static int mContentLastCount = -1;
	private static long mContentLastFilePointer = -1;
	private static int mContentLastSubFilePointer = -1;
	private static int mContentLength = -1;
	private static final Object mContentLock = new Object();
	private static final Object mKeywordLock = new Object();
	private int mKeywordLen = DEFAULT_KEYWORDLEN;
	private int mContentLen = DEFAULT_CONTENTLEN;

	/**
	 * Per-instance keyword cache filled by getKeywordEx; the valid entries are the mKeyLastCount
	 * items starting at item mKeyLastItem.
	 */
	private String[] mKeyWord;
	private DataDecoder mDecoder;
	private int mKeyLastSubFilePointer = -1;
	private int mKeyLastItem = -1;
	private int mKeyLastCount = -1;
	/**
	 * Largest batch getKeywordEx decodes; larger requests are cut to this size.
	 */
	private final int BUFFER_POOL_LEN = 10;

	// 构造函数
	public EngFileReader(String strFileName) throws FileNotFoundException {
		super(strFileName);
		mKeyWord = new String[BUFFER_POOL_LEN];
		// The decoder is given this reader to read from.
		mDecoder = new DataDecoder(this);
	}

	/**
	 * 设置解密用的文件
	 *
	 * @param index
	 *            文件索引
	 */
	public void setDecodeFile(int index) {
		mDecoder.setDecodeFile(index);
	}

	/**
	 * 取得关键字
	 *
	 * @return 关键字
	 */
	public String getKeyword(int nOffset, int nLen) throws FileReaderException {
		synchronized (mKeywordLock) {
			String strWord = null;
			byte[] swapBuf = null;

			// 取得关键词所用缓冲区不够大时，重新分配空间
			if ((nLen << 1) > mKeywordBuf.length) {
				mKeywordLen = nLen;
				swapBuf = new byte[nLen << 1];
				mKeywordBuf = swapBuf;
			}
			// The returned count is the number of bytes written from index 0, which bounds the
			// string built next.
			int nActualLength = getAllContent(nOffset, mKeywordBuf, 0, 0, 0);
			try {
				// UTF-16LE is one of the standard charsets every Java platform supports, so the
				// empty catch is not reached in practice.
				strWord = new String(mKeywordBuf, 0, nActualLength,
						"UTF-16LE");

			} catch (UnsupportedEncodingException e) {

			}
			return strWord;
		}
	}

	/**
	 * Forces the next getKeywordEx call to decode again instead of serving the cached entries.
	 */
	public void clearKeywordCache() {
		// 使缓存失效
		mKeyLastItem = -1;
		mKeyLastCount = -1;
		mKeyLastSubFilePointer = -1;
	}

	public String getKeywordEx(int nOffset, int nNum, int nLen)
			throws FileReaderException {
		synchronized (mKeywordLock) {
			String strWord = null;
			byte[] swapBuf = null;

			// 确定搜索的文件以及在文件中的地址，段落数量等信息
			int nEnginID = mDecoder.getDecodeFile();
			//查找、判断要查找的内容是否存在于上次的缓存列表中
			if (mKeyLastSubFilePointer != -1 && mKeyLastItem != -1
					&& mKeyLastCount != -1 && nEnginID == mKeyLastSubFilePointer
					&& nOffset >= mKeyLastItem && nOffset < mKeyLastItem + mKeyLastCount) {
				// A hit needs the same decode file and nOffset inside the cached range: after
				// caching offset 100 with 10 items, offset 105 returns mKeyWord[5] without
				// decoding.
				return mKeyWord[nOffset - mKeyLastItem];
			}

			// 取得关键词所用缓冲区不够大时，重新分配空间
			if ((nLen << 1) > mKeywordBuf.length) {
				mKeywordLen = nLen;
				swapBuf = new byte[nLen << 1];
				mKeywordBuf = swapBuf;
			}

			swapBuf = mKeywordBuf;
			// Capping at BUFFER_POOL_LEN keeps the loop below inside mKeyWord.
			if (nNum > BUFFER_POOL_LEN) {
				nNum = BUFFER_POOL_LEN;
			}
			// One slot more than the item count, so the total length can sit after the last start
			// offset.
			int[] nContentOut = new int[nNum + 1];
			int nActualLength = getAllContentEx(nOffset, nNum, mKeywordBuf,
					nContentOut, 0, 0, 0);

			try {
				// With this end marker, item i spans bytes nContentOut[i] to nContentOut[i+1];
				// starts 0 and 8 with a total of 20 give lengths 8 and 12.
				nContentOut[nNum] = nActualLength;
				for (int i = 0; i < nNum; i++) {
					mKeyWord[i] = new String(swapBuf, nContentOut[i],
							nContentOut[i + 1] - nContentOut[i],
							"UTF-16LE");
				}
				strWord = mKeyWord[0];
				// The cache range is recorded only after every string has been built.
				mKeyLastItem = nOffset;
				mKeyLastCount = nNum;
				mKeyLastSubFilePointer = nEnginID;
			} catch (UnsupportedEncodingException e) {

			}
			return strWord;
		}
	}

	/**
	 * 取得内容
	 *
	 * @return 内容
	 */
	public String getContent(int nOffset, int nLen) throws FileReaderException {
		synchronized (mContentLock) {
			String strContent = null;
			byte[] swapBuf = null;

			if ((nLen << 1) > mContentBuf.length) {
				mContentLen = nLen;
				swapBuf = new byte[nLen << 1];
				mContentBuf = swapBuf;
			}
			//试取得字典内容
			swapBuf = mContentBuf;
			int nActualLength = getAllContent(nOffset, mContentBuf, 0, 0, 0);

			try {
				//转换成String的形式
				strContent = new String(swapBuf, 0, nActualLength,
						"UTF-16LE");
			} catch (UnsupportedEncodingException e) {
			}
			// A single fetch discards the record of the last getContentEx batch.
			mContentLastItem = -1;
			mContentLastCount = -1;
			mContentLength = -1;
			mContentLastFilePointer = -1;
			mContentLastSubFilePointer = -1;
			return strContent;
		}
	}

	/**
	 * 取得字典内容
	 * @param nOffset 指示要查询的内容在文件中的位置
	 * @param nNum 查询内容的个数
	 * @param nLen 查找的内容的在文件中的长度
	 * @return 各条内容
	 */
	public String[] getContentEx(int nOffset, int nNum, int nLen)
			throws FileReaderException {
		synchronized (mContentLock) {
			byte[] swapBuf = null;
			// Needs nNum of at least 1, because the last item is indexed at nNum-1.
			String strContent[] = new String[nNum];

		    //取得关键词所用缓冲区不够大时，重新分配空间
			if ((nLen << 1) > mContentBuf.length) {
				mContentLen = nLen;
				swapBuf = new byte[nLen << 1];
				mContentBuf = swapBuf;
			}

			swapBuf = mContentBuf;
			//确定搜索的文件以及在文件中的地址，段落数量等信息
			int nLastSubFP = mDecoder.getDecodeFile();

			//确定搜索的文件以及在文件中的地址，段落数量等信息
			long nLastFD = -1;
			try {
				// Main file position before decoding, kept with the batch record; it stays -1 if
				// reading it fails.
				nLastFD = getMainFile().getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//试图从词典中取得字典内容
			mContentLength = getAllContentEx(nOffset,nNum, mContentBuf, mContentIdxOut = new int[nNum], 0, 0, 0);
			try {
				// Each item before the last ends at the next start offset; the last one ends at
				// the total byte length the decoder returned.
				for (int i = 0; i <nNum-1; i++) {
					strContent[i] = new String(swapBuf, mContentIdxOut[i],
							mContentIdxOut[i + 1] - mContentIdxOut[i],
							"UTF-16LE");
				}

				strContent[nNum-1] = new String(swapBuf, mContentIdxOut[nNum-1],
						mContentLength - mContentIdxOut[nNum-1],
						"UTF-16LE");

			} catch (UnsupportedEncodingException e) {
				mContentLastItem = -1;
				mContentLastCount = -1;
				mContentLength = -1;
				mContentLastFilePointer = -1;
				mContentLastSubFilePointer = -1;
			}
			// Records the batch as item offset, count, file pointer and decode-file index.
			mContentLastItem = nOffset;
			mContentLastCount = nNum;
			mContentLastFilePointer = nLastFD;
			mContentLastSubFilePointer = nLastSubFP;
			return strContent;
		}
	}
	
	@Override
	protected String getDecodeKey() {
		return "";
	}

	public final int getDecoderKeyword(int nOffset, byte[] bytBuf, int nBegin,
			int nEnd, int nBufferLenth) throws FileReaderException {
		byte bytMethod = 1;
		// Passes nBegin narrowed to a byte as the third argument and 1 as the fourth, and returns
		// the decoder's result as is.
		return mDecoder.uniDecode(bytBuf, nOffset, (byte) nBegin, bytMethod);
	}

	//取得关键词
	private final int getAllContent(int nOffset, byte[] bytBuf, int nBegin,
			int nEnd, int nBufferLenth) throws FileReaderException {
		// Fixed decoder arguments shared with getAllContentEx; callers treat the result as the
		// byte count written into bytBuf from index 0.
		byte bytMethod = 13;
		byte bytType = 0;
		return mDecoder.uniDecode(bytBuf, nOffset, bytMethod, bytType);
	}

	//取得字典内容
	private final int getAllContentEx(int nOffset, int nNum, byte[] bytBuf, int nContentIdxOut[],
			int nBegin, int nEnd, int nBufferLenth) throws FileReaderException {
		byte bytMethod = 13;
		byte bytType = 0;
		// Same decoder arguments as getAllContent, but for nNum consecutive items, with callers
		// reading each item's start offset from nContentIdxOut.
		return mDecoder.uniDecodeEx(bytBuf, nContentIdxOut, nOffset,nNum, bytMethod, bytType);
	}

}
