/*
 * Reads and decodes compressed data sub-files through a Reader, addressed by the sub-file id set
 * with setDecodeFile. The public uniDecode and uniDecodeEx calls hand the Reader and id to native
 * code while holding the instance monitor and a shared static lock. The Java helpers share one
 * DecodeVar and run in stages: initialDataFile loads the 256-byte header, the decompression
 * parameters and the Huffman tree; InitialDecVar locates the current block and primes a 256-byte
 * read window. decodeHuffman and decodeLzss then draw bits through readDecodeBuf into bufOut, and
 * rotateUnicode turns those bytes into two-byte little-endian characters. Every multi-byte value
 * is stored little-endian.
 */
package com.dravoro.util.appfile.reader;

public class DataDecoder {
	public static final int DECODEBUFLEN = 256;
	public static final int CHINESETITLELEN = 32;
	public static final int ENGLISHTITLELEN = 32;
	public static final int VERSIONLEN = 32;
	
	private Reader mReader;					// 数据文件所在的Reader,由构造函数传入
	private int mId = -1;					// 数据文件在Reader中的id号
	/**
	 * Static, so one monitor is shared by every DataDecoder instance, and all native decoding in
	 * the process runs one call at a time.
	 */
	public static Object lock = new Object();
	
	// 当前解码变量,仅供解码时使用,大小为336字节
	private class DecodeVar implements SimpleSerializable {
		DataFileHead		fileHead;
		int					datCurrentPos;				//	记录数据文件当前位置
		/**
		 * initialDataFile sets this to 0xFF >> (8 - chEncodeBits), which gives chEncodeBits
		 * one-bits; with 5 bits it is 0x1F. decodeLzss treats this index on the last block byte as
		 * the end of the data.
		 */
		byte				cIndex;						//	chEncodeBits <= 6 时用于判断结尾的编码
		int					iBlockNumber;
		int					iNextBlock;				// 下一个块号
		int					iIdx0;					// 当前块的起始偏移
		int					iIdx1;					// 当前块的结束偏移
		/**
		 * The first 256 ints come from the index table. When a Unicode table is present, entries
		 * from 256 onward are refilled from that table's bytes. The binary search in InitialDecVar
		 * reads this array as segment boundaries in block numbers.
		 */
		int[] 				iIdx;
		byte out;
		int iIndex;

		// 解码时用到的实际变量
		byte[]			decodeBuf = new byte[DECODEBUFLEN];	//	从数据文件中读取的缓冲区
		int				iDecBufOff; //	记录缓冲区当前读取到的位置
		/**
		 * Counts how many bits of chNow have been used; at 8 the decoders call readDecodeBuf for
		 * the next byte.
		 */
		byte			bitOff;
		int 			iOffset; //	记录当前数据块读取的个数
		int 			iComBlockSize; //	记录当前数据块的大小
		/**
		 * Shifted left as each bit is used, so 0x80 always tests the next unread bit.
		 */
		byte			chNow;
		byte			chEncodeBits;

		/**
		 * Length of the string copied by decodeLzss; it ends up between 2 and 15.
		 */
		byte 			chRepNum;
		/**
		 * Holds child pairs: entry 2*node is the branch for a 0 bit and entry 2*node+1 the branch
		 * for a 1 bit.
		 */
		short[]			huffmanTree;
		/**
		 * Node numbers at or above firstNodeNumber are internal nodes; smaller values are output
		 * bytes.
		 */
		short 			rootNodeNumber;
		short 			firstNodeNumber;
		int             iRepChOff;
		/**
		 * Write position in bufOut; rotateUnicode later resets it to the number of converted
		 * output bytes.
		 */
		int 			iBlockSize;
		byte[]			bufOut;
		/**
		 * When sign is nonzero, decodeLzss cuts a copied string after its first byte that is
		 * unsigned <= endtag.
		 */
		byte			endtag;
		byte			sign;
		StructDecom		decom;

		@Override
		public int getFieldsSize() {
			return 336;
		}

		@Override
		public int setFieldsFromArray(byte[] buf, int startIndex, int fieldsSize) {
			return 0;
		}

		@Override
		public int fillArrayWithFields(byte[] buf, int startIndex, int fieldsSize) {
			return 0;
		}
	}

	// 数据文件头结构,大小256byte
	private class DataFileHead implements SimpleSerializable {
		char[]		ChineseTitleStr = new char[CHINESETITLELEN];		// 64 中文标题
		char[]		EnglishTitleStr = new char[ENGLISHTITLELEN];		// 64 英文标题
		char[]		versionStr = new char[VERSIONLEN];					// 64 版本号

		byte[]		reserved2 = new byte[32];	// 32 保留
		int			infoOffset;					// 4  解码基础信息压缩结构偏移
		int			hufOffset;					// 4  哈夫曼树压缩结构偏移
		int			stdOffset;					// 4  Unicode对应表压缩结构偏移
		int			idxOffset;					// 4  索引表压缩结构偏移
		int			strOffset;					// 4  字符串表偏移
		int			datOffset;					// 4  数据文件所在文件的偏移
		int			appendFileOffset;	// 4  附加信息偏移
		byte		dictID;						// 1
		byte		mainDictType;				// 1
		byte		appendDictType;				// 1
		byte		reserved1;					// 1 保留

		@Override
		public int fillArrayWithFields(byte[] buf, int startIndex, int fieldsSize) {
			// Writes fields in exactly the order setFieldsFromArray reads them and returns the
			// byte count (256). fieldsSize is ignored, so buf needs 256 free bytes from
			// startIndex.
			int bufOff = startIndex;
			for (char c : ChineseTitleStr) {
				charToByteArray(c, buf, bufOff);
				bufOff += 2;
			}
			for (char c : EnglishTitleStr) {
				charToByteArray(c, buf, bufOff);
				bufOff += 2;
			}
			for (char c : versionStr) {
				charToByteArray(c, buf, bufOff);
				bufOff += 2;
			}
			byte[] transBuf = reserved2;
			System.arraycopy(transBuf, 0, buf, bufOff, transBuf.length);	
			bufOff += transBuf.length;
			intToByteArray(infoOffset, buf, bufOff);
			bufOff += 4;
			intToByteArray(hufOffset, buf, bufOff);
			bufOff += 4;
			intToByteArray(stdOffset, buf, bufOff);
			bufOff += 4;
			intToByteArray(idxOffset, buf, bufOff);
			bufOff += 4;
			intToByteArray(strOffset, buf, bufOff);
			bufOff += 4;
			intToByteArray(datOffset, buf, bufOff);
			bufOff += 4;
			intToByteArray(appendFileOffset, buf, bufOff);
			bufOff += 4;
			buf[bufOff++] = dictID;
			buf[bufOff++] = mainDictType;
			buf[bufOff++] = appendDictType;
			buf[bufOff++] = reserved1;
			return bufOff - startIndex;
		}

		@Override
		public int setFieldsFromArray(byte[] buf, int startIndex, int fieldsSize) {
			// Mirrors fillArrayWithFields field by field; any change to one must be made in the
			// other.
			int bufOff = startIndex;
			for (int i = 0; i < ChineseTitleStr.length; ++i) {
				ChineseTitleStr[i] = byteArrayToChar(buf, bufOff);
				bufOff += 2;
			}
			for (int i = 0; i < EnglishTitleStr.length; ++i) {
				EnglishTitleStr[i] = byteArrayToChar(buf, bufOff);
				bufOff += 2;
			}
			for (int i = 0; i < versionStr.length; ++i) {
				versionStr[i] = byteArrayToChar(buf, bufOff);
				bufOff += 2;
			}
			System.arraycopy(buf, bufOff, reserved2, 0, reserved2.length);
			bufOff += reserved2.length;
			infoOffset = byteArrayToInt(buf, bufOff);
			bufOff += 4;
			hufOffset = byteArrayToInt(buf, bufOff);
			bufOff += 4;
			stdOffset = byteArrayToInt(buf, bufOff);
			bufOff += 4;
			idxOffset = byteArrayToInt(buf, bufOff);
			bufOff += 4;
			strOffset = byteArrayToInt(buf, bufOff);
			bufOff += 4;
			datOffset = byteArrayToInt(buf, bufOff);
			bufOff += 4;
			appendFileOffset = byteArrayToInt(buf, bufOff);
			bufOff += 4;
			dictID = buf[bufOff++];
			mainDictType = buf[bufOff++];
			appendDictType = buf[bufOff++];
			reserved1 = buf[bufOff++];
			return bufOff - startIndex;
		}

		@Override
		public int getFieldsSize() {
			return 256;
		}
	}
	
	// 数据文件解码变量结构,大小为124byte
	private class StructDecom implements SimpleSerializable {
		int[]		iRepOff = new int[14];						// 56 各重复次数对应的编码起始值
		int			iBlockNumber;									// 4  数据文件区块的个数
		int			iMaxBlockSize;								// 4  最大数据区块的大小
		int[]		iRepStrOff = new int[14];					// 56 解码字符串汇总重复次数表
		byte		chEncodeBits;									// 1  编码的变长位
		byte		chFlag;													// 1  双字节编码分界标志
		byte[]		reserved = new byte[2];					// 2

		@Override
		public int fillArrayWithFields(byte[] buf, int startIndex, int fieldsSize) {
			int bufOff = startIndex;
			for (int i = 0; i < iRepOff.length; ++i) {
				intToByteArray(iRepOff[i], buf, bufOff);
				bufOff += 4;
			}
			intToByteArray(iBlockNumber, buf, bufOff);
			bufOff += 4;
			intToByteArray(iMaxBlockSize, buf, bufOff);
			bufOff += 4;
			for (int i = 0; i < iRepStrOff.length; ++i) {
				intToByteArray(iRepStrOff[i], buf, bufOff);
				bufOff += 4;
			}
			buf[bufOff++] = chEncodeBits;
			buf[bufOff++] = chFlag;
			for (byte b : reserved) {
				buf[bufOff++] = b;
			}
			return bufOff - startIndex;
		}

		@Override
		public int setFieldsFromArray(byte[] buf, int startIndex, int fieldsSize) {
			int bufOff = startIndex;
			for (int i = 0; i < iRepOff.length; ++i) {
				iRepOff[i] = byteArrayToInt(buf, bufOff);
				bufOff += 4;
			}
			iBlockNumber = byteArrayToInt(buf, bufOff);
			bufOff += 4;
			iMaxBlockSize = byteArrayToInt(buf, bufOff);
			bufOff += 4;
			for (int i = 0; i < iRepStrOff.length; ++i) {
				iRepStrOff[i] = byteArrayToInt(buf, bufOff);
				bufOff += 4;
			}
			chEncodeBits = buf[bufOff++];
			chFlag = buf[bufOff++];
			for (int i = 0; i < reserved.length; ++i) {
				reserved[i] = buf[bufOff++];
			}
			return bufOff - startIndex;
		}

		@Override
		public int getFieldsSize() {
			return 124;
		}
	}

	static {
		// Loads the native library when the class initializes; without it, class loading fails
		// with UnsatisfiedLinkError.
		System.loadLibrary("DataDecoder");
	}
	private DataDecoder() {}
	public DataDecoder(Reader reader) {
		this();
		mReader = reader;
	}

	/**
	 * Synchronized on the instance so the id cannot change while a synchronized decode call on
	 * this object is running.
	 */
	public synchronized void setDecodeFile(int id) {
		mId = id;
	}

	public int getDecodeFile() {
		return mId;
	}

	/**
	 * Takes this instance's monitor and then the static lock, always in that order. It returns
	 * whatever the native overload returns for the stored Reader and id.
	 */
	public synchronized int uniDecode(byte[] inbuf, int type, byte encode0_flag, byte encode1_flag) {
		synchronized (lock) {
			return uniDecode(mReader, mId, inbuf, type, encode0_flag, encode1_flag);
		}
	}

	public synchronized int uniDecodeEx(byte[] inbuf, int[] kst, int kstNum, int
			encode00_flag, byte encode0_flag, byte encode1_flag) {
		synchronized (lock) {
			return uniDecodeEx(mReader, mId, inbuf, kst, kstNum, encode00_flag, encode0_flag,
					encode1_flag);
		}
	}

	public synchronized native int uniDecode(Reader reader, int id, byte[] inbuf, int type,
	                                         byte encode0_flag, byte encode1_flag);
	public synchronized native int uniDecodeEx(Reader reader, int id, byte[] inbuf, int[] kst,
											 int kstNum, int encode00_flag, byte encode0_flag,
											 byte encode1_flag);
	
	// byte数组转int
	public static int byteArrayToInt(byte[] b, int off) {
		// Masking each byte with 0xff stops sign extension; bytes 0x34 0x12 0x00 0x00 give 0x1234.
		return (b[off] & 0xff) | ((b[off+1] & 0xff) << 8)
				| ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
	}

	public static native int byteArrayToIntBuf(byte[] b, int[] vs, int off, int size);

	// int转数组
	public static void intToByteArray(int value, byte[] b, int off) { 
		b[off] = (byte) (value & 0xFF); 
		b[off + 1] = (byte) (value >> 8 & 0xFF); 
		b[off + 2] = (byte) (value >> 16 & 0xFF); 
		b[off + 3] = (byte) (value >> 24 & 0xFF); 
	}

	public static short byteArrayToShort(byte[] b, int off) {
		// The short cast keeps the sign, so 0xFF 0xFF gives -1; InitialDecVar masks the result
		// with 0xFFFF to get 65535.
		return (short)((b[off] & 0xff) | ((b[off+1] & 0xff) << 8));
	}

	public static native int byteArrayToShortBuf(byte[] b, short[] vs, int off, int size);

	public static void shortToByteArray(short s, byte[] b, int off) {
		b[off] = (byte) (s & 0xFF);
		b[off+1] = (byte) (s >> 8 & 0xFF);
	}

	/**
	 * char is unsigned, so bytes 0xFF 0xFF give 65535 with no masking.
	 */
	public static char byteArrayToChar(byte[] b, int off) {
		return (char)((b[off] & 0xff) | ((b[off+1] & 0xff) << 8));
	}

	public static native int byteArrayToCharBuf(byte[] b, char[] vs, int off, int size);

	public static void charToByteArray(char s, byte[] b, int off) {
		b[off] = (byte) (s & 0xFF);
		b[off+1] = (byte) (s >> 8 & 0xFF);
	}
	
    	
	// Function Name:	initialDataFile
	// Description:		初始化数据文件
	// Param:			decodeVar

    private void initialDataFile(DecodeVar decodeVar) {
    	Reader reader = mReader;
		int id = mId;

		// The header sits at the start of the sub-file and must be parsed first, because every
		// later seek uses its offsets.
		reader.seekSubFile(id, 0, 0);

		DataFileHead head = decodeVar.fileHead;
		byte[] buf2 = new byte[head.getFieldsSize()];
		reader.readSubFile(id, buf2);
		head.setFieldsFromArray(buf2, 0, buf2.length);
		// Prints the header offsets to standard output on every call.
		System.out.printf("Before id:%d, 0x%X, 0x%X, 0x%X, 0x%X, 0x%X, 0x%X\n", id, head.infoOffset,
				head.hufOffset, head.stdOffset, head.idxOffset, head.strOffset, head.datOffset);
	
		// 读取解压变量
		reader.seekSubFile(id, head.infoOffset, 0);

		// 读取解码基础数据
		StructDecom decom = decodeVar.decom;
		readStructDecom(decom);
		// cIndex is only computed for codes of 6 bits or fewer; for wider codes it keeps its
		// previous value.
		if (decom.chEncodeBits <= 6) {
			decodeVar.cIndex = (byte)(0x000000ff >> (8 - decom.chEncodeBits));
		}	
		
		// 读取哈夫曼树结构
		reader.seekSubFile(id, head.hufOffset, 0);

		byte[] buf1 = new byte[1024];
		// The root and first node numbers are read one after another into the start of buf1. The
		// remaining tree entries are then read into the same buffer.
		reader.readSubFile(id, buf1, 2);
		decodeVar.rootNodeNumber = byteArrayToShort(buf1, 0);
		reader.readSubFile(id, buf1, 2);
		decodeVar.firstNodeNumber = byteArrayToShort(buf1, 0);
		reader.readSubFile(id, buf1);
		short[] nodes = decodeVar.huffmanTree;
		// Takes one little-endian short per entry, so the tree length times two must not exceed
		// buf1's 1024 bytes.
		for(int i = 0 , len = nodes.length; i < len; i++) {
			nodes[i] = byteArrayToShort(buf1, i << 1);
		}
    }
	
	// Function Name:	InitialDecVar
	// Description:		初始化解压缩变量
	// Param:			decodeVar
	//					decode_unicode
	// Param Changed: 	decodeVar
    
	private void InitialDecVar(DecodeVar decodeVar, char[] decode_unicode) {

		Reader reader = mReader;
		int id =mId;
		DataFileHead head = decodeVar.fileHead;

		// Temporal Variable

		// temporal byte buffer
		byte[] buf = new byte[1024];

		int len;

		// 初始化一些变量
		decodeVar.bitOff = 0;
		decodeVar.chNow = 0;
		decodeVar.iBlockSize = 0;
		decodeVar.iIdx0 = 0;
		decodeVar.iIdx1 = 0;
		decodeVar.iIndex = 0;
		decodeVar.iRepChOff = 0;
		decodeVar.iDecBufOff = 0;
		decodeVar.iOffset = 0;
		decodeVar.out = 0;
		
		decodeVar.chEncodeBits = decodeVar.decom.chEncodeBits;

		// 读取索引表
		reader.seekSubFile(id, head.idxOffset, 0);
	
		reader.readSubFile(id, buf);
		int[] decodeVarIIdx = decodeVar.iIdx;
		// 1024 bytes become 256 ints, so iIdx must hold at least 256 entries.
		for (int i = 0; i < 1024; i += 4) {
			decodeVarIIdx[i >> 2] = byteArrayToInt(buf, i);
		}			

		int iBlocknum = decodeVar.iBlockNumber;
		// A nonzero first entry means blockNum*1024 + 4 bytes of Unicode table follow the index
		// table.
		int blockNum = decodeVarIIdx[0];
		
		//  Read UnicodeTable
		if (0 != blockNum) {
			// With blockNum 2 this is 2048, and the buffer is 2052 bytes.
			len = blockNum * 1024;
			buf = new byte[len + 4];
			int bufLen = buf.length;
			reader.readSubFile(id, buf);
			int i = 0;
			int l = decode_unicode.length;
			int j = 0;
			while (i + 2 <= bufLen && j < l) {
				decode_unicode[j] = byteArrayToChar(buf, i);
				i += 2;
				j++;
			}
			l = decodeVarIIdx.length;
			int j2;
			j = j2 = 0;
			// Reinterprets the same table bytes as ints from offset 0, placed from iIdx[256]
			// onward.
			while (j2 + 4 <= bufLen && 256 + j < l) {
				decodeVarIIdx[256 + j] = byteArrayToInt(buf, j2);
				j2 += 4;
				j++;
			}
			// Each block has a 2-byte start offset after the index table and any Unicode table.
			// Without a table, block 10's entry is at idxOffset + 1024 + 20.
			reader.seekSubFile(id, (iBlocknum << 1) + head.idxOffset
					+ 1024 + len + 4, 0);
		}
		else {
			reader.seekSubFile(id, (iBlocknum << 1) + head.idxOffset + 1024, 0);
		}

		// Reads the 16-bit start of this block and of the next one; they count from a 64K segment
		// base that the search below adds.
		reader.readSubFile(id, buf, 4);

		// 将索引结构留给iIdx0及iIdx1
		decodeVar.iIdx0 = byteArrayToShort(buf, 0) & 0x0000FFFF;
		decodeVar.iIdx1 = byteArrayToShort(buf, 2) & 0x0000FFFF;
		
		// Upper bound for the search: 256 segment entries, plus 256 per Unicode table unit.
		int iEnd = blockNum * 256;
		iEnd += 256;

		// 有Unicode表时偏移表从第1项开始
		int iStartIdx = 0;
		if (0 != blockNum) {
			iStartIdx = 1;
		}
		
		int iLow = 0;

		// Find relative iIdx0 and iIdx1
		int[] offsetTable = decodeVarIIdx;
		int idx;
		// Binary search for idx with table[idx-1] <= block < table[idx], compared unsigned. With
		// entries 0, 500, 900 and block 600, idx becomes 2 and 65536 is added to both offsets.
		while (true) {
			idx = (iLow + iEnd);
			idx /= 2;
			if ((iBlocknum & 0xffffffffL) >= (0xffffffffL & offsetTable[iStartIdx + idx])) {
				idx++;
				if ((iBlocknum & 0xffffffffL) < (0xffffffffL & offsetTable[iStartIdx + idx])) {
					decodeVar.iIdx0 += (idx - 1) * 65536;
					decodeVar.iIdx1 += (idx - 1) * 65536;
					decodeVar.iNextBlock = iBlocknum + 1;
					// If the next block starts the following segment, for example block 899
					// against an entry of 900, its offset lies in that segment, so iIdx1 gets
					// another 65536.
					if ((decodeVar.iNextBlock & 0xffffffffL) >= (0xffffffffL & offsetTable[iStartIdx + idx])) {
						decodeVar.iIdx1 += 65536;
					}
					break;
				}
				else {
					iLow = idx;
				}
			} else {
				iEnd = idx - 1;
			}
		}

		decodeVar.datCurrentPos = decodeVar.iIdx0;
		
		reader.seekSubFile(id, head.datOffset + decodeVar.datCurrentPos, 0);
		// Fills the window with the first 256 bytes of the block. datCurrentPos then moves past
		// them so the next refill continues in sequence.
		reader.readSubFile(id, decodeVar.decodeBuf);
		
		decodeVar.datCurrentPos += DECODEBUFLEN;
		
		// The first byte is consumed here, so iOffset starts at 1 and the decoders begin with a
		// full chNow.
		decodeVar.chNow = decodeVar.decodeBuf[decodeVar.iDecBufOff++];
		decodeVar.iOffset++;
		// The block's compressed length in bytes; readDecodeBuf stops once iOffset reaches it.
		decodeVar.iComBlockSize =  (decodeVar.iIdx1 - decodeVar.iIdx0);

	}

    
	// Function Name:	readDecodeBuf
	// Description:		从数据文件读取数据
	// Param:			decodeVar
	// Param Changed: 	decodeVar
	private void readDecodeBuf(DecodeVar decodeVar) {

		Reader reader = mReader;
		int id =mId;
		DataFileHead head = decodeVar.fileHead;

		// Refills only when the whole 256-byte window has been used, reading the next window from
		// datCurrentPos.
		if (decodeVar.iDecBufOff >= DECODEBUFLEN) {
			reader.seekSubFile(id, head.datOffset + decodeVar.datCurrentPos, 0);
			reader.readSubFile(id, decodeVar.decodeBuf);
			decodeVar.datCurrentPos += DECODEBUFLEN;
			decodeVar.iDecBufOff = 0;
		}
	
		// Compared unsigned. With a block size of 300, the 301st request sets out instead of
		// reading, and chNow keeps its old bits.
		if ((decodeVar.iOffset & 0xffffffffL) < (0xffffffffL & decodeVar.iComBlockSize)) {
			decodeVar.chNow = decodeVar.decodeBuf[decodeVar.iDecBufOff++];
			decodeVar.iOffset++;
			decodeVar.bitOff = 0;
		}
		else {
			decodeVar.out = 1;
		}
	}


	// Function Name:	readStructDecom
	// Description:		从数据文件读取压缩基础数据
	// Param:			sDecom
	// Param Changed: 	sDecom
	private void readStructDecom(StructDecom sDecom) {
		Reader reader = mReader;
		int id =mId;

		byte[] buf = new byte[sDecom.getFieldsSize()];
		reader.readSubFile(id, buf);

		// 文件中chEncodeBits和chFlag位于iRepStrOff之前,移到结构中对应的位置
		byte b0 = buf[64];
		byte b1 = buf[65];
		System.arraycopy(buf, 66, buf, 64, 56);
		buf[120] = b0;
		buf[121] = b1;
		sDecom.setFieldsFromArray(buf, 0, buf.length);
	} 

    
	// Function Name:	decodeLzss
	// Description:		Lzss解码
	// Param:			decodeVar
	// Param Changed: 	decodeVar
	
	private void decodeLzss(DecodeVar decodeVar) {
		Reader reader = mReader;
		int id = mId;
		StructDecom decom = decodeVar.decom;
		DataFileHead head = decodeVar.fileHead;

		int i = 0;
	
		// Drops the bit that selected this decoder, then reads chEncodeBits bits, most significant
		// first, into iIndex.
		decodeVar.bitOff += 1;
		decodeVar.chNow <<= 1;

		decodeVar.iIndex = 0;
		for (i = 0; i < decom.chEncodeBits; i++) {
		  
			if (decodeVar.bitOff >= 8) {
				readDecodeBuf(decodeVar);
			}
			
			// Leaves without output if the block ran out in the middle of a code.
			if (decodeVar.out != 0) {
				return;
			}

			decodeVar.iIndex <<= 1;
			if ((decodeVar.chNow & 0x80) != 0) {
				++decodeVar.iIndex;
			} 
			decodeVar.chNow <<= 1;
			decodeVar.bitOff++;
		}

		// For narrow codes, on the last byte of the block, a partial code or the all-ones cIndex
		// is padding, not data, and ends decoding.
		if (decodeVar.chEncodeBits <= 6) {
			if  (decodeVar.iOffset == decodeVar.iComBlockSize) {
				 if (i != decom.chEncodeBits || decodeVar.iIndex == decodeVar.cIndex) {
				    decodeVar.out = 1;
					return;
				 }
			}
		}

		decodeVar.chRepNum = 15;
	
		// Searches the descending thresholds in iRepOff for the range holding iIndex. A match at i
		// gives chRepNum = i + 3; if no range matches, i ends at -1 and the length is 2.
		for (i = 12; i >= 0; --i) {
			if ((decodeVar.iIndex & 0xffffffffL) >= (0xffffffffL & decom.iRepOff[i + 1]) &&
				(decodeVar.iIndex & 0xffffffffL) < (0xffffffffL & decom.iRepOff[i]))
				break;
			--decodeVar.chRepNum;
		}
		
		// With i = 0, iRepOff[1] = 100, iIndex = 105 and iRepStrOff[1] = 400, the string starts at
		// 400 + 5*3 = 415 in the string table.
		decodeVar.iRepChOff = decom.iRepStrOff[i + 1] +
			(decodeVar.iIndex - decom.iRepOff[i + 1]) * decodeVar.chRepNum;
		
		reader.seekSubFile(id, head.strOffset + decodeVar.iRepChOff, 0);
		// Appends chRepNum string-table bytes to bufOut at iBlockSize.
		reader.readSubFile(id, decodeVar.bufOut , decodeVar.iBlockSize, decodeVar.chRepNum);

		if (decodeVar.sign != 0)
		{
			for (i = 0; i < decodeVar.chRepNum; ++i)
			{
				if ((0x000000ff & decodeVar.bufOut[decodeVar.iBlockSize + i]) <= (0x000000ff & decodeVar.endtag))	
				{
					decodeVar.chRepNum = (byte) (i + 1);
					break;
				}
			}
		}
	
		decodeVar.iBlockSize += decodeVar.chRepNum;
	} 
    
	// Function Name:	decodeHuffman
	// Description:		Huffman解码
	// Param:			decodeVar
	// Param Changed: 	decodeVar
	private void decodeHuffman(DecodeVar decodeVar) {
		int node = 0; 
		// Drops the selector bit. Each loop step then reads one bit and moves to that child until
		// it reaches a leaf value below firstNodeNumber.
		decodeVar.bitOff++;
		decodeVar.chNow <<= 1;

		// Position node
		short chRoot = decodeVar.rootNodeNumber; 
		short chOut = decodeVar.firstNodeNumber;

		short[] huffmanTree = decodeVar.huffmanTree; 
		// Huffman Decoding
		while (chRoot >= chOut) {
			node = chRoot - chOut;

			if (decodeVar.bitOff >= 8) {
				readDecodeBuf(decodeVar);
			}

			if ((decodeVar.chNow & 0x80) != 0) {  
				chRoot = huffmanTree[2 * node + 1];
			} else {
				chRoot = huffmanTree[2 * node];
			}
			
			decodeVar.bitOff += 1;
			decodeVar.chNow <<= 1;
			// Prints the shifted byte to standard output for every bit walked.
			System.out.printf("chnow << :%d\n", decodeVar.chNow);

		}
		// The leaf value is the decoded byte itself.
		decodeVar.bufOut[decodeVar.iBlockSize++] = (byte)chRoot;
	} 
    
   
	// Function Name:	rotateUnicode
	// Description:		调整到正确的UNICODE码
	// Param:			decodeVar
	//					decode_ansi      字符串解码后的结果
	//					decode_unicode   Unicode对应表
	// Param Changed: 	decode_ansi
	//					decode_unicode
	//					decodeVar

	private void rotateUnicode(DecodeVar decodeVar, byte[] decode_ansi, char[] decode_unicode) {
		Reader reader = mReader;
		int id = mId;
		StructDecom decom = decodeVar.decom;
		DataFileHead head = decodeVar.fileHead;

		// 需要转换的字符
		char ch;

		byte[] bChar = new byte[2];
		byte[] bRead = decodeVar.bufOut;

		// 位置变量
		int iStdOff = 0, i, j;

		int iidx = 0;

		int[] iIdx;

		int num;
		// 读取Unicode对应代码表
		reader.seekSubFile(id, head.stdOffset, 0);
		// Reads idxOffset + stdOffset bytes from stdOffset. The same bytes fill decode_unicode as
		// chars and iIdx as ints, each loop stopping at whichever of buffer or target ends first.
		byte[] buf = new byte[head.idxOffset + head.stdOffset];
		reader.readSubFile(id, buf);

		int bufOff = 0;
		for (i = 0, j = 0; bufOff + 2 <= buf.length && j < decode_unicode.length; ++j) {
			decode_unicode[j] = byteArrayToChar(buf, bufOff);
			bufOff += 2;
		}

		iIdx = decodeVar.iIdx;
		bufOff = 0;
		for (j = 0; bufOff + 4 <= buf.length && j < iIdx.length; ++j) {
			iIdx[j] = byteArrayToInt(buf, bufOff);
			bufOff += 4;
		}

		// 求出转换后的字符
		for (i = 0, iidx = 0, num = decodeVar.iBlockSize; i < num; ) {

			// A byte below 128 becomes one UTF-16LE character with a zero high byte, so
			// decode_ansi needs up to twice as many bytes as bufOut.
			if ((bRead[i] & 0x000000ff) < 256 / 2) // 128
			{
				decode_ansi[iidx++] = bRead[i++];
				decode_ansi[iidx++] = 0;
			} else {
				// A high byte pairs with the next byte to index the table. With chFlag 0xA0 there
				// are 32 per row, so 0x82 0x85 gives 2*32 + 5 = 69. With chFlag 0x40 there are 192
				// per row, so 0x81 0x50 gives 192 + 16 = 208.
				if ((decom.chFlag & 0x000000ff) >= 256 / 2) { //128
					iStdOff = ((bRead[i++] & 0x000000ff) - 256 / 2) * ((decom.chFlag & 0x000000ff) - 256 / 2)
							+ (bRead[i] & 0x000000ff) - 256 / 2;
				} else {
					iStdOff = ((bRead[i++] & 0x000000ff) - 256 / 2) * (256 - (decom.chFlag & 0x000000ff))
							+ (bRead[i] & 0x000000ff) - (decom.chFlag & 0x000000ff);
				}
				ch = decode_unicode[iStdOff];

				charToByteArray(ch, bChar, 0);
				decode_ansi[iidx++] = bChar[0];
				decode_ansi[iidx++] = bChar[1];
				i++;
			}
		}

		// iBlockSize now counts output bytes, two for every decoded character.
		decodeVar.iBlockSize = iidx;
	}
}
