/*
 * Opens a named file as an APKFile handle, reading from the app's assets when a Context has been
 * set on the shared singleton and from the file system otherwise. Callers then read through the
 * handle's reusable buffer, seek by rewinding to the mark placed at open and skipping forward, and
 * finally close it; position tracks the logical offset across these calls.
 */
package com.dravoro.content.romheadread;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class APKFileHelper {
	private static final String TAG = "APKFileHelper";
	
	/**
	 * Inner, non-static, so instances are tied to an APKFileHelper; data is reused between reads
	 * and only grows.
	 */
	public class APKFile {
		public byte []data;
		
		public int bufferSize;
		
		public int length;
		
		public long position;
		
		public InputStream iStream;
	}
	
	private static APKFileHelper instance=new APKFileHelper();
	
	private Context context = null;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public static APKFileHelper getInstance() {
		return instance;
	}

	/**
	 * Returns null when the stream cannot be opened; length comes from available(), which
	 * InputStream only promises as an estimate.
	 */
	public APKFile openFile(String fileName) {
		APKFile file = new APKFile();
		file.iStream = null;
		file.length = 0;
		file.position = 0;
		file.bufferSize = 0;
		try {
			// read from the assets when a context is set, otherwise from the file system
			if (context != null) {
				file.iStream = context.getAssets().open(fileName);
			} else {
				file.iStream = new BufferedInputStream(
						new FileInputStream(fileName));
			}

			file.length = file.iStream.available();
			// mark the start so seekFileLong can reset to it
			file.iStream.mark(268435456);
			file.bufferSize = 1024;
			file.data = new byte[file.bufferSize];
			
		} catch (IOException e) {
			System.out.println("openFile\"" + fileName
					+ "\"not found in assets!");
			file = null;
		}

		Log.i(TAG, "open file success!");

		return file;
	}
	
	public void readFileVoid(APKFile file, int readLength) {
		if (file == null)
			return;

		if (readLength > file.bufferSize) {
			file.data = new byte[readLength];
			file.bufferSize = readLength;
		}
		try {
			int total = 0;
			while (total < readLength) {
				// read may return fewer bytes than asked, so it loops until readLength is filled
				// or the stream ends.
				int n = file.iStream.read(file.data, total, readLength - total);
				if (n < 0)
					break;
				total += n;
			}
			// At end of stream the rest is zeroed: asking 100 with 60 left gives data[60..99] = 0
			// and position += 60.
			Arrays.fill(file.data, total, readLength, (byte) 0);
			file.position += total;
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "after read file, current position is " + file.position
				+ ",theard: " + Thread.currentThread().getName().toString());
	}
	
	/**
	 * Seeks to an absolute offset, returning the bytes actually skipped, while position is set to
	 * seekPos.
	 */
	public long seekFileLong(APKFile file, long seekPos) {
		if (file == null)
			return 0;
		long totalMove = 0;
		int count = 128;
		long position = 0;
		try {
			file.iStream.reset();
			position = file.position;
			file.position = seekPos;
			long seekTemp = seekPos;
			long temp = 0;
			// skip may move less than asked, so retry a bounded number of times
			while (seekTemp > 0 && count > 0) {
				try {
					temp = file.iStream.skip(seekTemp);
				} catch(IOException e) {
					file.position = position;
					e.printStackTrace();
				}
				totalMove += temp;
				seekTemp -= temp;
				count--;
			}
		} catch (IOException e) {
			file.position = position;
			e.printStackTrace();
		}
		
		Log.i(TAG, "seek file success! total skip " + totalMove + ", count is " + count + ", current position is " + file.position);

		return totalMove;
	}
	
	public void closeFileVoid(APKFile file) {
		if (file == null) {
			return;
		}

		try {
			file.iStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// If close throws, the method returns early and the buffer and stream stay as they were.
		file.data = new byte[0];
		file.iStream = null;

		Log.i(TAG, "close file success!");
	}

}
