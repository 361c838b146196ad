/*
 * Reads a packed resource file by random access and pulls strings, UI nodes, pictures and data
 * sub-files out of it by numeric id. The constructor opens the file through an AccessFile wrapper,
 * then reads the UI and data index start positions from fixed header offsets. Each lookup builds a
 * FileInfo and fills in its absolute offset and size by walking little-endian index tables from
 * those starts; the bytes are then read from the same main file. Data sub-files are opened into
 * handle slots of a shared vector, each with its own relative seek position and optional in-memory
 * copy, and are then read, seeked and closed by handle. Methods that move the shared file pointer
 * after construction are synchronized on the instance; the nested AccessFile classes either wrap
 * RandomAccessFile or forward to decoder classes found by reflection.
 */
package com.dravoro.util.appfile.reader;

import dalvik.system.DexClassLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Vector;

/**
 * Subclasses supply only getDecodeKey, which the public constructor requires to be non-null before
 * it opens the file.
 */
public abstract class Reader {

	/**
	 * Chunk size in bytes for the UTF-16 terminator scan; it is even, so every chunk holds whole
	 * two-byte units.
	 */
	public static final int CHECK_SIZE = 512;
	/**
	 * Type codes given to getFileInfo that pick the index walk in upkGetFileInfo; string and icon
	 * lookups also need a main id, while UI and data lookups use only the sub id.
	 */
	public static final int DICT_UI_TYPE = 1;
	public static final int DICT_DATA_TYPE = 2;
	public static final int DICT_STRING_TYPE = 3;
	public static final int DICT_ICON_TYPE = 4;

	/**
	 * Byte position of the little-endian word that, added to UI_BlockOffset, gives the position of
	 * the UI index offset.
	 */
	public static final int UI_Offset = 0x20;
	/**
	 * Byte position of the little-endian word that holds the absolute position of the data index.
	 */
	public static final int Data_TblOffset = 0x34;
	public static final int UI_BlockOffset = 0x164;
	/**
	 * Equals -1 as an int; a first data-index word with this value marks an optional header that
	 * getDataIndexStart skips.
	 */
	public static final int VALUENONE = 0xFFFFFFFF;

	/**
	 * Reported to callers through getFileName params[2]; the constructor sets ENCODE_TYPE_NULL.
	 */
	public static final int ENCODE_TYPE_NULL = 0;
	public static final int ENCODE_TYPE_017 = 1;
	public static final int ENCODE_TYPE_907 = 2;

	/**
	 * Mask for widening an int to an unsigned long, e.g. -1 & UNSIGNED gives 4294967295.
	 */
	public static final long UNSIGNED = 0x00000000FFFFFFFFL;

	/**
	 * Stay -1 if the header read fails, which makes every lookup of the matching kind return null.
	 */
	private int mUiIndexStart = -1;
	private int mDataIndexStart = -1;
	/**
	 * Language id of the default locale at construction, used as the main id of every string
	 * lookup.
	 */
	private int mLang;

	private AccessFile mHFile;
	/**
	 * Handle table: a handle is a slot index, and null slots are free for reuse by openSubFile.
	 */
	private Vector<FileInfo> mSubFiles;

	private String mFileName; // dat's filename
	private int mEncodeType; // 0 is no encode

	/**
	 * Modes for seekSubFile; any other value leaves the position unchanged and still returns true.
	 */
	public static final int SEEK_SET = 0;
	public static final int SEEK_CUR = 1;

	public static final int ENCODE_TYPE_UNKNOW = -1;

	/**
	 * Must return non-null, or the constructor throws FileNotFoundException.
	 */
	protected abstract String getDecodeKey();

	private Reader() {
	}

	public Reader(String resFile) throws FileNotFoundException {

		this();
		mFileName = resFile;

		// Checked before anything is opened, so a null key leaves no open file behind.
		if (getDecodeKey() == null) {

			System.out.println("Failed to create UnEncodeAccessFile!");
			throw new FileNotFoundException();
		}

		try {
			// Any failure while opening, not only a missing file, is rethrown as a bare
			// FileNotFoundException.
			mHFile = new UnEncodeAccessFile(resFile, "r"); // try
			mEncodeType = ENCODE_TYPE_NULL; // success
		}
		catch (Throwable t) {
			throw new FileNotFoundException();
		}

		// mHFile must be set first because both index reads seek and read through it.
		mUiIndexStart = getUIIndexStart();
		mDataIndexStart = getDataIndexStart();
		mLang = getCurLangId();
		mSubFiles = new Vector<FileInfo>();
	}

	/**
	 * support get fileInfo & encodeType
	 * 
	 * @param subId
	 * @param params = int[3]: offset/length/encodeType
	 * @return the data file name, or null if params is null
	 */
	public String getFileName(int subId, int[] params) {

		// subId is a handle from openSubFile, not a file number, and its slot must be occupied
		// because fo is dereferenced; params needs at least three elements.
		if (params != null) {
			FileInfo fo = mSubFiles.get(subId);
			params[0] = fo.getOffset();
			params[1] = fo.getSize();
			params[2] = mEncodeType;
			return mFileName;
		}

		return null;
	}

	public AccessFile getMainFile() {
		return mHFile;
	}

	public synchronized String getString(int stringId) {

		// The current language id serves as the main id, so the same stringId picks the entry from
		// that language's table; a language id of -1 makes getFileInfo return null.
		FileInfo fo = getFileInfo(DICT_STRING_TYPE, mLang, stringId);

		if (fo != null) {
			AccessFile file = mHFile;

			try {
				// seek to string
				file.seek(fo.getOffset());
				// read file
				byte[] stringBuf = new byte[fo.getSize()];
				file.read(stringBuf, 0, stringBuf.length);

				// The scanned size stops before the two zero bytes, so the decoded String carries
				// no trailing NUL character.
				return new String(stringBuf, "UTF-16LE");
			}
			catch (IOException e) {

				e.printStackTrace();
			}
		}
		return null;
	}

	public synchronized byte[] getUINode(int nodeId) {

		byte[] UIBuf = null;

		// UI lookups ignore the main id, so 0 is passed.
		FileInfo fo = getFileInfo(DICT_UI_TYPE, 0, nodeId);

		if (fo != null) {
			AccessFile file = mHFile;

			try {
				file.seek(fo.getOffset());
				// read file
				byte[] buf = new byte[fo.getSize()];
				// The offset points at the node's leading length word, so the returned bytes begin
				// with that 4-byte length.
				file.read(buf);
				UIBuf = buf;
			}
			catch (IOException e) {

				e.printStackTrace();
			}
		}

		// Null when the lookup fails or the read throws IOException.
		return UIBuf;
	}

	public synchronized byte[] getPicture(int pictureId) {

		byte[] pictureBuf = null;

		FileInfo fo = getFileInfo(DICT_ICON_TYPE, 0, pictureId);

		if (fo != null) {

			AccessFile file = mHFile;

			try {
				file.seek(fo.getOffset());
				int len = fo.getSize();
				byte[] buf = new byte[len];

				int readLen = file.read(buf, 0, len);

				// A short read throws rather than returning partial picture data.
				if (readLen != len) {

					throw new RuntimeException("Picture read error! id = "
							+ pictureId);
				}

				// When ImageDecoder.prepare() returns true the bytes go through decodeImageBuf;
				// otherwise the stored bytes are returned as read.
				if (ImageDecoder.prepare()) { // try
					pictureBuf = ImageDecoder.decodeImageBuf(buf, 0,
							len, null); // success
				}
				else {
					pictureBuf = buf;
				}
			}
			catch (IOException e) {

				e.printStackTrace();
			}
		}

		return pictureBuf;
	}

	/**
	 * checkSum needs at least one element; returns false and leaves it unchanged on IOException.
	 */
	public synchronized boolean getCheckSum(int[] checkSum) {

		boolean flag = false;

		AccessFile fi = mHFile;
		try {
			// The checksum is stored little-endian at byte 6; readInt is big-endian, so bytes 01
			// 00 00 00 read as 0x01000000 and reverseBytes turns that into 1.
			fi.seek(6);
			checkSum[0] = Integer.reverseBytes(fi.readInt());

			flag = true;
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return flag;
	}

	// ////////////////////////////////////////////////////////
	// ////////// Sub file operation ////////////

	public int openSubFile(int fileNo) {

		// Opens without an in-memory copy, so every read seeks the main file.
		return openSubFile(fileNo, false);
	}

	public synchronized int openSubFile(int fileNo, boolean memCache) {

		// fileNo selects the data index entry; the returned value is a handle slot index, or -1 if
		// the lookup fails.
		FileInfo fo = getFileInfo(DICT_DATA_TYPE, 0, fileNo);

		if (fo != null) {

			// With memCache the whole sub-file is read once, so later reads copy from memory; on
			// IOException cache stays null and reads fall back to the file.
			if (memCache) {
				byte[] memory = new byte[fo.getSize()];

				AccessFile file = mHFile;
				try {
					file.seek(fo.getOffset());
					file.read(memory);
					fo.cache = memory;
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}

			int size = mSubFiles.size();
			int i = 0;
			// Finds the first free slot, so closed handles are reused before the table grows.
			for (; i < size; i++) {
				if (mSubFiles.get(i) == null)
					break;
			}
			// With no free slot the table grows to 2 * (size + 1), e.g. 0 to 2 or 2 to 6; the new
			// slots are null, and i, the old size, is now a valid index.
			if (i >= size) {
				mSubFiles.setSize(2 * (size + 1));
			}
			mSubFiles.setElementAt(fo, i);

			return i;
		}

		return -1;
	}

	public synchronized boolean closeSubFile(int fileHandle) {

		// A handle at or beyond the table size returns false instead of throwing.
		if (mSubFiles.size() > fileHandle) {
			FileInfo fo = mSubFiles.get(fileHandle);
			if (fo != null) {
				// Drops the cached bytes along with the slot, so a reopened sub-file starts at
				// position 0 with no cache.
				fo.cache = null;
				mSubFiles.setElementAt(null, fileHandle);

				return true;
			}
		}
		return false;
	}

	/**
	 * Read subfile into buffer!
	 * Actually read size = min(subfile size, buffer size);
	 */
	public int readSubFile(int fileHandle, byte[] buffer) {

		int bytesRead = 0;

		// An empty buffer returns 0 without touching the handle.
		if (buffer.length > 0) {

			bytesRead = readSubFile(fileHandle, buffer, buffer.length);
		}

		return bytesRead;
	}

	/**
	 * read size = min(subfile size, readLen, buffer size);
	 */
	public int readSubFile(int fileHandle, byte[] buffer, int readLen) {

		return readSubFile(fileHandle, buffer, 0, readLen);
	}

	/**
	 * read size = min(subfile size, readLen, buffer size - offset);
	 */
	synchronized public int readSubFile(int fileHandle, byte[] buffer,
			int offset, int readLen) {

		// Also holds DataDecoder.lock, so sub-file reads are serialized with other code that locks
		// that object.
		synchronized(DataDecoder.lock){
			// get subfile info
			FileInfo fo = mSubFiles.get(fileHandle);
			int readBytes = -1;
			int leftLen;

			if (fo == null) {
				return readBytes;
			}

			AccessFile file = mHFile;
			// The position is relative to the sub-file start and kept per handle, so handles do
			// not disturb each other.
			int seekPos = fo.getSeek_pos();
			byte[] cacheMem = fo.cache;

			if (cacheMem != null) {	//read from cache

				// A negative position set through seekSubFile is rejected here for cached
				// sub-files.
				if (seekPos < 0) {
					throw new ArrayIndexOutOfBoundsException("seekPos = "
						+ seekPos);
				}

				// Example: cache 100 bytes, seekPos 90, buffer 64, offset 0, readLen 50; readLen
				// stays 50, leftLen is 10, so 10 bytes are copied and the next call returns 0.
				leftLen = cacheMem.length - seekPos;
				readLen = buffer.length - offset > readLen ? readLen : buffer.length
						- offset;
				readBytes = leftLen <= readLen ? leftLen : readLen;

				// Negative when seekPos is past the cache end or the requested length is negative.
				if (readBytes < 0) {
					throw new ArrayIndexOutOfBoundsException("readNum = "
						+ readBytes);
				}

				System.arraycopy(cacheMem, seekPos, buffer, offset, readBytes);

				seekPos += readBytes;
				fo.setSeek_pos(seekPos);
			}
			else {
				int fileStart = fo.getOffset();
				// Absolute file position is the sub-file offset plus the relative position.
				long seekTo = fileStart + seekPos;

				try {
					file.seek(seekTo);
					int fileEnd = fo.getSize();
					// Clamped first to the buffer space, then to what remains in the sub-file,
					// then to at least 0; e.g. size 100, seekPos 90, readLen 50 becomes 10.
					if (readLen > buffer.length - offset) {
						readLen = buffer.length - offset;
					}
					if (seekPos + readLen > fileEnd) {
						readLen = fileEnd - seekPos;
					}
					if (readLen < 0) {
						readLen = 0;
					}

					readBytes = file.read(buffer, offset, readLen);

					// save new position
					if (readBytes > 0) {
						seekPos += readBytes;
						fo.setSeek_pos(seekPos);
					}
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}

			// -1 for a freed handle or after an IOException; otherwise the byte count, which can
			// be 0 at the end.
			return readBytes;
		}
	}

	synchronized public boolean seekSubFile(int fileHandle, int position,
			int mode) {

		boolean flag = false;

		FileInfo fo = mSubFiles.get(fileHandle);

		if (fo != null) {
			flag = true;

			// Positions are not bounds-checked here; a negative one throws on the next cached
			// read, and one past the end reads 0 bytes from the file.
			switch (mode) {
				case SEEK_SET:
					fo.setSeek_pos(position);
					break;
				case SEEK_CUR:
					int curPos = fo.getSeek_pos();
					fo.setSeek_pos(curPos + position);
					break;
			}
		}
		return flag;
	}

	public FileInfo getSubFileInfo(int fileHandle) {

		// Returns the FileInfo held by the slot, whose position readSubFile changes; this method
		// is not synchronized.
		return mSubFiles.get(fileHandle);
	}

	synchronized public void close() {
		// A second call does nothing because mHFile is nulled before the close; all handles are
		// dropped.
		if (mHFile != null) {
			mSubFiles.clear();
			AccessFile f = mHFile;
			mHFile = null;

			try {
				f.close();
			}
			catch (IOException e) {}
		}
	}

	/**
	 * Swallows every exception, including the NullPointerException from a null argument.
	 */
	public static void close(Closeable closeable) {
		try {
			closeable.close();
		}
		catch (Exception e) {}
	}

	// ////////////////////////////////////////////////////////
	// /////// Language ////////

	public static int getCurLangId() {

		Locale loc = Locale.getDefault();

		// Builds a name such as "en_US"; a locale without a country gives a trailing underscore,
		// e.g. "ar_".
		return getLanguageId(String.format("%s_%s", loc.getLanguage(), loc
				.getCountry()));
	}

	public static int getLanguageId(Locale loc) {

		return getLanguageId(String.format("%s_%s", loc.getLanguage(), loc
				.getCountry()));
	}

	public static int getLanguageId(String name) {

		// Matches against Locale.toString values, e.g. "en_US" gives 0x1000 and "zh_CN" gives 1;
		// each id is a single bit, and unknown names give -1.
		if (name.equals(Locale.US + ""))
			return 0x1000;
		else if (name.equals(Locale.SIMPLIFIED_CHINESE + ""))
			return 1;
		else if (name.equals(Locale.TRADITIONAL_CHINESE + ""))
			return 2;
		else if (name.equals(Locale.JAPAN + ""))
			return 4;
		else if (name.equals(Locale.KOREA + ""))
			return 8;
		else if (name.equals(new Locale("th", "TH") + ""))
			return 0x10;
		else if (name.equals(new Locale("in", "ID") + ""))
			return 0x2000;
		else if (name.equals(new Locale("ar") + "") || name.startsWith("ar_"))
			return 0x20;
		else
			return -1;
	}

	public static String getLanguageName(int langId) {

		// Inverse only for the five ids listed; the Thai, Indonesian and Arabic ids return null.
		switch (langId) {
			case 0x1:
				return Locale.SIMPLIFIED_CHINESE + "";
			case 0x2:
				return Locale.TRADITIONAL_CHINESE + "";
			case 0x4:
				return Locale.JAPAN + "";
			case 0x8:
				return Locale.KOREA + "";
			case 0x1000:
				return Locale.US + "";
		}

		return null;
	}

	// ////////////////////////////////////////////////////////
	// /////// Private function ////////

	private int getUIIndexStart() {

		int value = -1;

		AccessFile file = mHFile;

		try {
			// Reads the little-endian word at 0x20 and adds 0x164 to reach the UI index offset;
			// e.g. 0x100 there gives position 0x264.
			file.seek(UI_Offset);// UI_Offset=0x20
			// get UI offset
			file.seek(UI_BlockOffset + Integer.reverseBytes(file.readInt()));// UI_BlockOffset=0x164
			//get index offset
			value = Integer.reverseBytes(file.readInt());
			// get the starting index of the UI files
			value += 3 * 4;
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// -1 on IOException, which makes every UI lookup fail.
		return value;
	}

	private int getDataIndexStart() {

		int value = -1;

		AccessFile file = mHFile;
		try {
			file.seek(Data_TblOffset);// Data_TblOffset=0x34
			value = Integer.reverseBytes(file.readInt());
			file.seek(value);

			// check has optional uncompressed length item.
			int v1 = file.readInt();
			int v2 = Integer.reverseBytes(v1);
			// If the first word is -1, the next word is a count of extra words; the start moves
			// past both words and the extras, e.g. a count of 3 adds 20 bytes.
			if (v2 == VALUENONE) {
				int len = Integer.reverseBytes(file.readInt());
				// skip the optional header entries
				value += (len + 2) * 4;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	/**
	 * Fills offset and size of fo from the index for its type; returns false for an unknown type,
	 * an unread index, a zero size or an IOException.
	 */
	private boolean upkGetFileInfo(FileInfo fo) {

		boolean result = true;

		AccessFile file = mHFile;

		int indexStart;
		int startIndex;
		int nextIndex;
		int size;
		int entryOffset;
		int value32;
		int value32_2;
		int value32_3;
		int value32_4;

		try {
			switch (fo.getType()) {
				case DICT_STRING_TYPE:

					indexStart = mDataIndexStart;

					if (indexStart == -1) {

						return false;
					}

					/*
					 * 1. Get tbl info:
					 */
					file.seek(fo.getMainID() * 8 + indexStart);
					// get data tbl offset
					value32 = Integer.reverseBytes(file.readInt());
					value32 += indexStart;

					/*
					 * 2. Get string offset in current language:
					 */
					file.seek(fo.getSubID() * 4 + value32 + 4);
					startIndex = Integer.reverseBytes(file.readInt());
					startIndex += value32;
					fo.setOffset(startIndex);

					/*
					 * 3. Get string length by scanning for the UTF-16 terminator:
					 */
					file.seek(startIndex);
					byte[] checkBuf = new byte[CHECK_SIZE];
					size = 0;
					int checkLen;
					do {
						file.read(checkBuf);
						checkLen = findStrArrLen(checkBuf);
						size += checkLen;
					} while (checkLen == CHECK_SIZE);

					fo.setSize(size);
					break;
				case DICT_DATA_TYPE:

					indexStart = mDataIndexStart;

					if (indexStart == -1) {

						return false;
					}

					// Data entries are 8 bytes, an offset relative to indexStart followed by the
					// length.
					file.seek(fo.getSubID() * 8 + indexStart);
					// get subfile offset
					startIndex = Integer.reverseBytes(file.readInt());
					// get subfile len
					result = true;
					size = Integer.reverseBytes(file.readInt());
					fo.setSize(size);

					fo.setOffset(indexStart + startIndex); // set subfile
															// absolute offset
															// in a file
					break;
				case DICT_UI_TYPE:

					indexStart = mUiIndexStart;

					if (indexStart == -1) {

						return false;
					}

					// seek to file handle
					file.seek(indexStart + fo.getSubID() * 4);
					// get UI subfile offset
					nextIndex = Integer.reverseBytes(file.readInt());
					// set UI subfile absolute offset in a file
					fo.setOffset(nextIndex);

					// seek to UI subfile
					file.seek(nextIndex);
					// get subfile len
					size = Integer.reverseBytes(file.readInt());
					fo.setSize(size);
					result = true;
					break;
				case DICT_ICON_TYPE:

					indexStart = mDataIndexStart;

					if (indexStart == -1) {

						return false;
					}

					/*
					 * 1. Get tbl info:
					 */
					file.seek(fo.getMainID() * 8 + indexStart);
					// get data tbl offset
					value32 = Integer.reverseBytes(file.readInt());
					value32 += indexStart;
					// get data tbl length
					value32_2 = Integer.reverseBytes(file.readInt());

					/*
					 * 2. Get tbl's index info:
					 */
					file.seek(value32); // value32 = indexAddr
					// get index length
					value32_3 = Integer.reverseBytes(file.readInt()); // value32_3 =
																		// indexAddrEndLen
					value32_4 = value32_3 + value32;

					value32_4 -= 4; // value32_4 = indexAddrEnd
					//value32 = indexAddrStart

					/*
					 * 3. Get icon length:
					 */
					entryOffset = (fo.getSubID() + 1) * 4 + value32;
					file.seek(entryOffset);
					// get icon offset
					startIndex = Integer.reverseBytes(file.readInt());

					// get icon len
					if (entryOffset != value32_4) {

						nextIndex = Integer.reverseBytes(file.readInt());
						size = nextIndex - startIndex;
					}
					else {

						size = value32_2 + value32_4 + 4;
						size -= startIndex;
					}

					fo.setSize(size);
					// Icon offsets are relative to the table start.
					fo.setOffset(startIndex + value32); // set icon
														// absolute offset
														// in a file
					break;
				default:
					return false;
			}

			// sanity check!!!
			if (fo.getSize() == 0) {

				System.err.printf("Sub file (id:%d) size is ZERO!!!!\n", fo
						.getSubID());
				result = false;
			}
		}
		catch (IOException e) {

			e.printStackTrace();

			result = false;
		}

		return result;
	}

	/**
	 * Returns null when a needed id is -1, the type is unknown or the index walk fails; UI and
	 * data lookups ignore mainID.
	 */
	private FileInfo getFileInfo(int type, int mainID, int subID) {

		FileInfo fo;

		switch (type) {
			case DICT_UI_TYPE:
			case DICT_DATA_TYPE:
				if (subID != -1) {
					fo = new FileInfo();
					fo.setType(type);
					fo.setSubID(subID);
				}
				else
					return null;
				break;
			case DICT_STRING_TYPE:
			case DICT_ICON_TYPE:
				if (mainID != -1) {
					fo = new FileInfo();
					fo.setMainID(mainID);
					fo.setType(type);
					fo.setSubID(subID);
				}
				else
					return null;
				break;
			default:
				return null;
		}

		if (fo != null && !upkGetFileInfo(fo)) {

			fo = null;
		}

		return fo;
	}

	/**
	 * Checks aligned byte pairs and returns the byte index of the first 00 00 pair, e.g. 41 00 42
	 * 00 00 00 gives 4; with no pair it returns buf.length, and an odd trailing byte is not
	 * checked.
	 */
	private int findStrArrLen(byte[] buf) {

		int i = 0;
		int len = buf.length - 1;

		while (i < len) {
			if (buf[i] == 0 && buf[i + 1] == 0) {
				return i;
			}
			i += 2;
		}

		return len + 1;
	}

	/**
	 * Delegates each call to RandomAccessFile, whose readInt is big-endian, so callers reverse
	 * bytes for little-endian fields.
	 */
	private static class UnEncodeAccessFile implements AccessFile {
		RandomAccessFile file;

		public UnEncodeAccessFile(String name, String mode)
				throws FileNotFoundException {
			file = new RandomAccessFile(name, mode);
		}

		@Override
		public void seek(long pos) throws IOException {

			file.seek(pos);
		}

		@Override
		public void close() throws IOException {

			file.close();
		}

		@Override
		public int read() throws IOException {

			return file.read();
		}

		@Override
		public int read(byte[] b) throws IOException {

			return file.read(b);
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {

			return file.read(b, off, len);
		}

		@Override
		public byte readByte() throws IOException {

			return file.readByte();
		}

		@Override
		public short readShort() throws IOException {

			return file.readShort();
		}

		@Override
		public int readInt() throws IOException {

			return file.readInt();
		}

		@Override
		public long readLong() throws IOException {

			return file.readLong();
		}

		@Override
		public long getFilePointer() throws IOException {

			return file.getFilePointer();
		}

		@Override
		public long length() throws IOException {

			return file.length();
		}

	}

	// ////////////////////////////////////////////////////////////

	private static class EncodeAccessFile implements AccessFile {

		DecoderStub decoder;
		/**
		 * Set once at construction; every multi-byte read clamps its request to this value.
		 */
		private int mAvailable; // available bytes
		/**
		 * Prefixed to the exception messages thrown on each failed decoder step.
		 */
		static final String MSG_SEEK = "Exception from BestaDataDecoder 'seek'!!!";
		static final String MSG_OPEN = "Exception from BestaDataDecoder 'open'!!!";
		static final String MSG_GET = "Exception from BestaDataDecoder 'get'!!!";
		static final String MSG_INIT = "Exception from BestaDataDecoder 'init'!!!";

		public EncodeAccessFile(String file, String key)
				throws FileNotFoundException, SecurityException,
				InstantiationException, IllegalAccessException,
				ClassNotFoundException, NoSuchMethodException {

			DecoderStub decoder = new DecoderStub();

			if (!decoder.init(key)) {

				decoder.close();
				throw new FileNotFoundException(MSG_INIT);
			}

			if (!decoder.open(file)) {

				decoder.close();
				throw new FileNotFoundException(MSG_OPEN);
			}

			this.decoder = decoder;

			// calculate available bytes
			mAvailable = decoder.getSize() - decoder.getPointer();
		}

		@Override
		public void seek(long pos) throws IOException {

			// The position is narrowed to int and passed with mode 0.
			if (!decoder.setPointer((int) pos, 0)) {

				throw new IOException(MSG_SEEK + "pos=" + pos);
			}
		}

		@Override
		public void close() throws IOException {

			decoder.close();
		}

		@Override
		public int read() throws IOException {

			byte[] buffer = new byte[1];

			if (!decoder.get(buffer)) {
				throw new IOException(MSG_GET);
			}

			// Masks to 0..255; failure throws instead of returning -1.
			return buffer[0] & 0xFF;
		}

		@Override
		public int read(byte[] buffer) throws IOException {

			int cnt = buffer.length;

			// Returns the clamped request size, since the decoder reports only success or failure.
			if (cnt > mAvailable)
				cnt = mAvailable;

			if (!decoder.get(buffer, 0, cnt)) {
				throw new IOException(MSG_GET);
			}

			return cnt;
		}

		@Override
		public int read(byte[] buffer, int offset, int cnt) throws IOException {

			if (cnt > mAvailable)
				cnt = mAvailable;

			if (!decoder.get(buffer, offset, cnt)) {
				throw new IOException(MSG_GET);
			}
			return cnt;
		}

		@Override
		public byte readByte() throws IOException {
			byte[] buffer = new byte[1];

			if (!decoder.get(buffer)) {
				throw new IOException(MSG_GET);
			}

			return buffer[0];
		}

		@Override
		public short readShort() throws IOException {
			byte[] buf = new byte[2];

			if (!decoder.get(buf)) {
				throw new IOException(MSG_GET);
			}

			// Assembles big-endian, e.g. bytes 12 34 give 0x1234, matching RandomAccessFile.
			return (short) ((buf[0] & 0xFF) << 8 | (buf[1] & 0xFF));
		}

		@Override
		public int readInt() throws IOException {
			byte[] buf = new byte[4];

			if (!decoder.get(buf)) {
				throw new IOException(MSG_GET);
			}

			return ((buf[0] & 0xFF) << 24) | ((buf[1] & 0xFF) << 16)
					| ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
		}

		@Override
		public long readLong() throws IOException {
			byte[] buf = new byte[8];

			if (!decoder.get(buf)) {
				throw new IOException(MSG_GET);
			}

			return ((buf[0] & 0xFFL) << 56) | ((buf[1] & 0xFFL) << 48)
					| ((buf[2] & 0xFFL) << 40) | ((buf[3] & 0xFFL) << 32)
					| ((buf[4] & 0xFFL) << 24) | ((buf[5] & 0xFFL) << 16)
					| ((buf[6] & 0xFFL) << 8) | (buf[7] & 0xFFL);
		}

		@Override
		public long getFilePointer() throws IOException {

			return decoder.getPointer();
		}

		@Override
		public long length() throws IOException {

			return decoder.getSize();
		}

		/**
		 * Resolves the decoder class and its methods once by name; a missing class or method
		 * throws from the constructor, and the wrappers return true or -1 when invocation fails.
		 */
		public class DecoderStub {

			Object mDecoder;
			Method mDecInit;
			Method mDecOpen;
			Method mDecGet1;
			Method mDecGet2;
			Method mDecClose;
			Method mDecSetPointer;
			Method mDecGetPointer;
			Method mDecGetSize;

			public DecoderStub() throws InstantiationException,
					IllegalAccessException, ClassNotFoundException,
					SecurityException, NoSuchMethodException {

				Class<?> c = Class
						.forName("com.dravoro.content.data.decoder.BestaDataDecoder");
				mDecoder = c.newInstance();

				mDecClose = c.getDeclaredMethod("close");
				mDecGetSize = c.getDeclaredMethod("getSize");
				mDecGetPointer = c.getDeclaredMethod("getPointer");

				Class<?>[] parameterTypes = { String.class };
				mDecInit = c.getDeclaredMethod("init", parameterTypes);
				mDecOpen = c.getDeclaredMethod("open", parameterTypes);

				// The array is reused, so parameterTypes[0] is byte[].class for both get
				// overloads.
				parameterTypes[0] = byte[].class;
				mDecGet1 = c.getDeclaredMethod("get", parameterTypes);
				mDecSetPointer = c.getDeclaredMethod("setPointer", int.class,
						int.class);
				mDecGet2 = c.getDeclaredMethod("get", parameterTypes[0],
						int.class, int.class);
			}

			public boolean init(String k) {
				boolean flag = true;
				if (mDecInit != null) {
					try {
						// Invocation failures, including a NullPointerException from unboxing, are
						// printed and flag stays true.
						flag = (Boolean) mDecInit.invoke(mDecoder, k);
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				return flag;
			}

			public boolean close() {
				boolean flag = true;
				if (mDecClose != null) {
					try {
						// Any exception, including a failed cast, is swallowed and true is
						// returned.
						flag = (Boolean) mDecClose.invoke(mDecoder);
					}
					catch (Exception e) {
					}

				}
				return flag;
			}

			public boolean open(String file) {
				boolean flag = true;
				if (mDecOpen != null) {
					try {
						flag = (Boolean) mDecOpen.invoke(mDecoder, file);
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				return flag;
			}

			public boolean setPointer(int pos, int mode) {
				boolean flag = true;
				if (mDecSetPointer != null) {
					try {
						flag = (Boolean) mDecSetPointer.invoke(mDecoder, pos,
								mode);
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}

				}
				return flag;
			}

			public int getSize() {
				int size = -1;

				if (mDecGetSize != null) {
					try {
						size = (Integer) mDecGetSize.invoke(mDecoder);
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				return size;
			}

			/**
			 * Offset and size are boxed Integers so they pass straight to Method.invoke.
			 */
			public boolean get(byte[] buf, Integer offset, Integer size) {
				boolean flag = true;
				if (mDecGet2 != null) {
					try {
						flag = (Boolean) mDecGet2
								.invoke(mDecoder, buf, offset, size);
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}

				}
				return flag;
			}

			public boolean get(byte[] buf) {
				boolean flag = true;
				if (mDecGet1 != null) {
					try {
						flag = (Boolean) mDecGet1.invoke(mDecoder,
								new Object[] { buf });
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}

				}
				return flag;
			}

			public int getPointer() {
				int pos = -1;

				if (mDecGetPointer != null) {
					try {
						pos = (Integer) mDecGetPointer.invoke(mDecoder);
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				return pos;
			}
		}
	}

	/**
	 * Opens data through a decoder class loaded from the application class path, or else from a
	 * jar through DexClassLoader, then checks a two-byte header marker. Its read methods print
	 * failures and return 0 instead of throwing.
	 */
	private static class Encode907AccessFile implements AccessFile {

		public static final char SEEK_SET = 0;
		public static final char SEEK_END = 2;

		/**
		 * Static, so the class loader is built once and shared by every instance.
		 */
		private static DexClassLoader mClsLdr;

		final String mClassName = "com.dravoro.view.crosssearchwin.rwlib.NativeRW";

		// if we can not load internal class, we will search follow paths
		final String[] searchPath = { "/sdcard/BestaRealVoice.jar",
				"/system/framwork/BestaRealVoice.jar",
				"/sdcard/data/data/besta/voice/BestaRealVoice.jar"
		};

		private Class mDecodeCls;

		private Object mDecInstance;

		private Method mOpen;
		private Method mClose;
		private Method mSetPointer;
		private Method mGet1;		// char integer read(b)
		private Method mGetPointer;
		private Method mGet2;		// char integer read(b, off, len)

		public Encode907AccessFile(String fileName, String argv)
				throws Throwable {

			try {
				// decoder internal
				mDecodeCls = Class.forName(mClassName);

				System.out.println("Using internal 907 decoder class\r");
			}
			catch (ClassNotFoundException e1) { // failed

				// decoder external
				File el = null;
				int i;
				// Stops at the first listed path that exists and starts with "/system/"; if none
				// does, i equals the array length and opening fails.
				for (i = 0; i < searchPath.length; i++) {
					el = new File(searchPath[i]);
					if (el.exists() && searchPath[i].startsWith("/system/")) {
						break;
					}
				}

				if (i >= searchPath.length) { // external failed

					System.out.println("907 decoder is not exsist!\r");
					throw new FileNotFoundException();
				}

				if (mClsLdr == null) {

					// The second argument is the optimized-output directory, and the parent is
					// this class's own loader.
					mClsLdr = new dalvik.system.DexClassLoader(el.toString(),
							"/sdcard/data", null, getClass().getClassLoader());
				}

				mDecodeCls = mClsLdr.loadClass(mClassName);
				System.out
						.printf(
								"Successfully loaded external 907 decoder class from %s\n",
								el.toString());
			}

			// init static method
			mOpen = mDecodeCls.getDeclaredMethod("open",
					new Class[] { String.class });
			mClose = mDecodeCls.getDeclaredMethod("close");
			// The decoder's setPointer takes an int position and a char mode, hence the char SEEK
			// constants.
			mSetPointer = mDecodeCls.getDeclaredMethod("setPointer",
					new Class[] { int.class, char.class });
			mGet1 = mDecodeCls.getDeclaredMethod("get", new Class[] {
					byte[].class, int.class });
			mGetPointer = mDecodeCls.getDeclaredMethod("getPointer");

			mGet2 = mDecodeCls.getDeclaredMethod("get", new Class[] {
					byte[].class, int.class, int.class });

			mDecInstance = mDecodeCls.newInstance();

			/*
			 * JNI PART
			 */
			if ((Boolean) mOpen.invoke(mDecInstance, fileName)) {
				// check file header marker
				int marker = (int) readShort();
				if (marker != 0x4946) {
					throw new FileNotFoundException();
				}
			}
			else {
				throw new FileNotFoundException();
			}
		}

		@Override
		public void seek(long pos) {

			// Boxes to Integer and Character so the arguments match the int and char signature.
			Object[] tpos = { (int) pos, SEEK_SET };

			try {
				mSetPointer.invoke(mDecInstance, tpos);
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed
		}

		@Override
		public void close() {

			try {
				mClose.invoke(mDecInstance);
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

		}

		@Override
		public int read() {

			byte[] buf = new byte[1];
			// Returns the byte widened with sign, e.g. 0xFF gives -1, and 0 when invocation fails.
			byte result = 0;
			Object[] arg = new Object[] { buf, 1 };

			try {
				mGet1.invoke(mDecInstance, arg);
				result = buf[0];
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

			return result;
		}

		@Override
		public int read(byte[] b) {

			Object[] arg = new Object[] { b, b.length };
			int result = 0;

			try {
				mGet1.invoke(mDecInstance, arg);
				// arg[1] is the boxed length passed in, so success returns b.length and failure
				// returns 0.
				result = (Integer) arg[1];
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

			return result;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {

			Object[] arg = new Object[] { b, off, len };
			int result = 0;

			try {
				mGet2.invoke(mDecInstance, arg);
				// Success returns the requested len; failure returns 0.
				result = (Integer) len;
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

			return result;
		}

		@Override
		public byte readByte() {

			byte[] buf = new byte[1];
			byte result = 0;
			Object[] arg = new Object[] { buf, 1 };

			try {
				mGet1.invoke(mDecInstance, arg);
				result = buf[0];
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

			return result;
		}

		@Override
		public short readShort() {

			byte[] buf = new byte[2];
			short result = 0;
			Object[] arg = { buf, 2 };

			try {
				mGet1.invoke(mDecInstance, arg);
				result = (short) ((buf[0] & 0xFF) << 8 | (buf[1] & 0xFF));
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

			return result;
		}

		@Override
		public int readInt() {

			byte[] buf = new byte[4];
			int result = 0;
			Object[] arg = { buf, 4 };

			try {
				mGet1.invoke(mDecInstance, arg);
				result = ((buf[0] & 0xFF) << 24) | ((buf[1] & 0xFF) << 16)
						| ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

			return result;
		}

		@Override
		public long readLong() {

			byte[] buf = new byte[8];
			long result = 0;
			Object[] arg = { buf, 8 };

			try {
				mGet1.invoke(mDecInstance, arg);
				result = ((buf[0] & 0xFFL) << 56) | ((buf[1] & 0xFFL) << 48)
						| ((buf[2] & 0xFFL) << 40) | ((buf[3] & 0xFFL) << 32)
						| ((buf[4] & 0xFFL) << 24) | ((buf[5] & 0xFFL) << 16)
						| ((buf[6] & 0xFFL) << 8) | (buf[7] & 0xFFL);
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

			return result;
		}

		@Override
		public long getFilePointer() {

			long result = -1;
			try {
				// The decoder's getPointer result is cast to Long; a failure returns -1.
				result = (Long) mGetPointer.invoke(mDecInstance);
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

			return result;
		}

		@Override
		public long length() {

			// Seeks to the end with offset 0 and reports that pointer, leaving the pointer at the
			// end; Reader seeks before each read.
			Object[] arg = { 0, SEEK_END };

			try {
				mSetPointer.invoke(mDecInstance, arg);
			}
			catch (Throwable e) {
				e.printStackTrace();
			} // failed

			return getFilePointer();
		}

	}
}
