package com.dravoro.content.romheadread;

import android.content.Context;

import com.dravoro.content.data.decoder.BestaDataDecoder;

/**
 * 文件解析类
 */
public class FileProcessHelper {

	private BestaDataDecoder bestaDataDecoder;
	private APKFileHelper apkFileHelper;
	private APKFileHelper.APKFile apkFile;

	public FileProcessHelper(Context context) {
		apkFileHelper = APKFileHelper.getInstance();
		apkFileHelper.setContext(context);
	}

	public FileProcessHelper() {
		bestaDataDecoder = new BestaDataDecoder();
	}

	//--- bestadata ----------------------

	public boolean initBDD(String assetsFile) {
   	 	return bestaDataDecoder.init(assetsFile);
	}

	public boolean openFileBDD(String fileName) {
		boolean ret =false;
		ret=bestaDataDecoder.open(fileName);
   	 
		if (!ret)
			bestaDataDecoder.deinit();
   	 
		return ret;
	}
	public void deInitBDD() {
		bestaDataDecoder.deinit();
	}

	/**
	 * Reads nLength bytes; a negative nOffset continues from the current pointer.
	 * 
	 * @param nOffset
	 * @param nLength
	 * @return
	 */
	public byte[] getData(long nOffset, int nLength) {
		byte buffer[] = new byte[nLength];
		if (nOffset >= 0) {
			bestaDataDecoder.setPointer((int) nOffset, BestaDataDecoder.SEEK_SET);
		}

		bestaDataDecoder.get(buffer, nLength);

		return buffer;
	}

	/**
	 * getString
	 * 
	 * @param offset
	 * @param maxLen
	 *            最大长度，包含结尾预留的处理（结束符）
	 * @param dealEndChar
	 *            1: stop at the '\0' terminator
	 * @return
	 */
	public String getStringBDD(long offset, int maxLen, int dealEndChar) {
		String ret = "";
		if (maxLen <= 0)
			return ret;

		byte[] data = null;

		if (dealEndChar == 1) {
			byte[] buffer = new byte[2];
			StringBuffer sb = new StringBuffer();
			int count = 0;

			bestaDataDecoder.setPointer((int) offset, BestaDataDecoder.SEEK_SET);

			for (int i = 0; i < maxLen; i++) {
				buffer = getData(-1, 2);
				char c = TranslateHelper.bytesToChar(buffer[1], buffer[0]);
				if (c == '\0') {
					break;
				}
				sb.append(c);
				count++;
			}

			if (count == 0) {
				ret = "";
			} else {
				ret = sb.toString();
			}

			return ret;

		} else {
			char ca[] = new char[maxLen];

			data = getData(offset, maxLen * 2);

			for (int i = 0; i < maxLen; i++) {
				ca[i] = TranslateHelper.bytesToChar(data[i * 2 + 1], data[i * 2]);
			}

			ret = new String(ca);
		}

		return ret;
	}

	public String[] getStringArrayBDD(int offset, int[] len) {
		String ret[] = new String[len.length];

		byte[] data = null;

		for (int i = 0; i < ret.length; i++) {
			ret[i] = "";
		}

		bestaDataDecoder.setPointer(offset, BestaDataDecoder.SEEK_SET);

		for (int i = 0; i < ret.length; i++) {
			data = getData(-1, (len[i] + 1) * 2);
			ret[i] = new String(data);
		}

		return ret;
	}

	public byte getByteBDD(int offset) {
		byte data[] = null;

		data = getData(offset, 1);

		return (data[0]);
	}

	public byte[] getByteArrayBDD(int offset, int len) {
		byte data[] = null;

		data = getData(offset, len);

		return (data);
	}

	public int getIntBDD(int offset) {
		byte data[] = null;

		data = getData(offset, 4);

		return (TranslateHelper.bytesToInt(data));
	}

	public long getUnSignedIntBDD(long offset) {
		byte data[] = null;

		data = getData(offset, 4);

		return (TranslateHelper.bytesToUnSignedInt(data));
	}

	public short getShortBDD(int offset) {
		byte data[] = null;

		data = getData(offset, 2);

		return (TranslateHelper.bytesToShort(data));
	}

	public int getUnSignedShortBDD(int offset) {
		byte data[] = null;

		data = getData(offset, 2);

		return (TranslateHelper.bytesToUnSignedShort(data));
	}

	public int[] getIntArrayBDD(int offset, int len) {
		int ret[] = new int[len];

		byte[] tempBuff = new byte[4];

		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}

		bestaDataDecoder.setPointer(offset, BestaDataDecoder.SEEK_SET);

		for (int i = 0; i < ret.length; i++) {
			tempBuff = getData(-1, 4);
			ret[i] = TranslateHelper.bytesToInt(tempBuff);
		}

		return ret;
	}

	public long[] getUnSignedIntArrayBDD(long offset, int len) {
		long ret[] = new long[len];

		byte[] tempBuff = new byte[4];

		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}

		bestaDataDecoder.setPointer((int) offset, BestaDataDecoder.SEEK_SET);

		for (int i = 0; i < ret.length; i++) {
			tempBuff = getData(-1, 4);
			ret[i] = TranslateHelper.bytesToUnSignedInt(tempBuff);
		}

		return ret;
	}

	public short[] getShortArrayBDD(int offset, int len) {
		short ret[] = new short[len];

		byte[] tempBuff = new byte[2];

		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}

		bestaDataDecoder.setPointer(offset, BestaDataDecoder.SEEK_SET);

		for (int i = 0; i < ret.length; i++) {
			tempBuff = getData(-1, 2);
			ret[i] = TranslateHelper.bytesToShort(tempBuff);
		}

		return ret;
	}

	public int[] getUnSignedShortArrayBDD(int offset, int len) {
		int ret[] = new int[len];

		byte[] tempBuff = new byte[2];

		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}

		bestaDataDecoder.setPointer(offset, BestaDataDecoder.SEEK_SET);

		for (int i = 0; i < ret.length; i++) {
			tempBuff = getData(-1, 2);
			ret[i] = TranslateHelper.bytesToUnSignedShort(tempBuff);
		}

		return ret;
	}

	// apk data----------------
	public void openDataFile(String file) {
		apkFile = apkFileHelper.openFile(file);
	}

	public void closeDataFile() {
		if (apkFile == null)
			return;
		apkFileHelper.closeFileVoid(apkFile);
	}

	/**
	 * getString
	 * 
	 * @param offset
	 * @param maxLen
	 *            最大长度，包含结尾预留的处理（结束符）
	 * @param dealEndChar
	 *            1: stop at the '\0' terminator
	 * @return
	 */
	public String getString(long offset, int maxLen, int dealEndChar) {
		String ret = "";

		if (dealEndChar == 1) {
			int i = 0;
			int count = 0;
			apkFileHelper.seekFileLong(apkFile, offset);
			for (i = 0; i < maxLen; i++) {
				apkFileHelper.readFileVoid(apkFile, 2);
				char c = TranslateHelper.bytesToChar(apkFile.data[1], apkFile.data[0]);
				if (c == '\0') {
					break;
				}
				count++;
			}

			if (count == 0) {
				return "";
			} else {
				maxLen = count;
			}
		}
		char ca[] = new char[maxLen];
		apkFileHelper.seekFileLong(apkFile, offset);
		apkFileHelper.readFileVoid(apkFile, maxLen * 2);
		for (int i = 0; i < maxLen; i++) {
			ca[i] = TranslateHelper.bytesToChar(apkFile.data[i * 2 + 1], apkFile.data[i * 2]);
		}

		ret = new String(ca);
		return ret;

	}

	public String[] getStringArray(int offset, int[] len) {
		String ret[] = new String[len.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = "";
		}
		apkFileHelper.seekFileLong(apkFile, offset);
		for (int i = 0; i < ret.length; i++) {
			apkFileHelper.readFileVoid(apkFile, len[i] * 2);
			apkFileHelper.seekFileLong(apkFile, apkFile.position);
			int tempLen = len[i];
			char[] ca = new char[tempLen];
			for (int j = 0; j < ca.length; j++) {
				ca[j] = TranslateHelper.bytesToChar(apkFile.data[j * 2 + 1], apkFile.data[j * 2]);
			}
			ret[i] = new String(ca);
		}
		return ret;
	}

	public byte getByte(int offset) {
		byte data[] = null;
		apkFileHelper.seekFileLong(apkFile, offset);
		apkFileHelper.readFileVoid(apkFile, 1);
		data = apkFile.data;
		return (data[0]);
	}

	public byte[] getByteArray(int offset, int len) {
		byte ret[] = new byte[len];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}
		apkFileHelper.seekFileLong(apkFile, offset);
		for (int i = 0; i < ret.length; i++) {
			apkFileHelper.readFileVoid(apkFile, 1);
			ret[i] = apkFile.data[0];
		}
		return ret;
	}

	public int getInt(int offset) {
		apkFileHelper.seekFileLong(apkFile, offset);
		apkFileHelper.readFileVoid(apkFile, 4);
		return (TranslateHelper.bytesToInt(apkFile.data));
	}

	public long getUnSignedInt(long offset) {
		apkFileHelper.seekFileLong(apkFile, offset);
		apkFileHelper.readFileVoid(apkFile, 4);
		return (TranslateHelper.bytesToUnSignedInt(apkFile.data));
	}

	public short getShort(int offset) {
		apkFileHelper.seekFileLong(apkFile, offset);
		apkFileHelper.readFileVoid(apkFile, 2);
		return (TranslateHelper.bytesToShort(apkFile.data));
	}

	public int getUnSignedShort(int offset) {
		apkFileHelper.seekFileLong(apkFile, offset);
		apkFileHelper.readFileVoid(apkFile, 2);
		return (TranslateHelper.bytesToUnSignedShort(apkFile.data));
	}

	public int[] getIntArray(int offset, int len) {
		int ret[] = new int[len];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}
		apkFileHelper.seekFileLong(apkFile, offset);
		for (int i = 0; i < ret.length; i++) {
			apkFileHelper.readFileVoid(apkFile, 4);
			ret[i] = TranslateHelper.bytesToInt(apkFile.data);
		}
		return ret;
	}

	public long[] getUnSignedIntArray(long offset, int len) {
		long ret[] = new long[len];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}
		apkFileHelper.seekFileLong(apkFile, offset);
		for (int i = 0; i < ret.length; i++) {
			apkFileHelper.readFileVoid(apkFile, 4);
			ret[i] = TranslateHelper.bytesToUnSignedInt(apkFile.data);
		}
		return ret;
	}

	public short[] getShortArray(int offset, int len) {
		short ret[] = new short[len];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}
		apkFileHelper.seekFileLong(apkFile, offset);
		for (int i = 0; i < ret.length; i++) {
			apkFileHelper.readFileVoid(apkFile, 2);
			ret[i] = TranslateHelper.bytesToShort(apkFile.data);
		}
		return ret;
	}

	public int[] getUnSignedShortArray(int offset, int len) {
		int ret[] = new int[len];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}
		apkFileHelper.seekFileLong(apkFile, offset);
		for (int i = 0; i < ret.length; i++) {
			apkFileHelper.readFileVoid(apkFile, 2);
			ret[i] = TranslateHelper.bytesToUnSignedShort(apkFile.data);
		}
		return ret;
	}

	public void close(int type) {
		switch (type) {
		case 0:
			closeDataFile();
			break;
		case 1:
			deInitBDD();
			break;
		}
	}
	
	
}
