/*
 * Gives the voice code one read interface over a data file, backed either by a BestaDataDecoder or
 * by a plain RandomAccessFile. Init turns on decode mode. Open then looks for a key file beside
 * the data file, using the decoder if the key file exists and the plain file if not. In decode
 * mode, later calls use the decoder whenever Open created one. Calls follow the order Init, Open,
 * reads and seeks, Close, then DeInit, which releases the decoder.
 */
package com.dravoro.media.audio.realvoice;

import android.os.Build;
import android.util.Log;

import com.dravoro.content.data.decoder.BestaDataDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 
 * Operate the system private database file operate functions
 *
 */
public class FileAccess 
{	
	private BestaDataDecoder mBestaDataDecoder = null;
	private RandomAccessFile mRandomAccessFile = null;
	
	// if encode or use special path to debug
	private boolean isDecodeData = false;
	private boolean isDebugData = false;
	boolean isDecodeData()
	{
		return isDecodeData;
	}
	// database data dir
	String dataPathHead;
	// voice data dir
	String decodepath = "data/com.dravoro.data.voice/";
	String notDecodepath = "/voice/";
	String debugPath = "/sdcard/voice/";
	// get the application publishedkey
	String publishedkey;
	/**
	 * privateKey is ignored; the call only turns on decode mode, without which Open opens nothing
	 * and returns false.
	 */
	public boolean Init(String privateKey)
	{
		isDecodeData = true;
		return true;
	}
	
	public void DeInit()
	{
		Log.i("FileAccess", "deinit file!");
		if(isDecodeData)
		{
			if(mBestaDataDecoder != null)
				mBestaDataDecoder.deinit();
		}
	}
	
	public void Close()
	{
		Log.i("FileAccess", "Close file!");
		if(isDecodeData)
		{
			// Closes whichever backend Open set up, preferring the decoder when both fields are
			// set.
			if(mBestaDataDecoder != null)
				mBestaDataDecoder.close();
			else if(mRandomAccessFile != null)
			{
				try {
					mRandomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else if(mRandomAccessFile != null)
		{
			try {
				mRandomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}
	
	public boolean Open(String strFileName, String mode)
	{
		boolean bExistkeyFile= false;
		String key = "";
		int dotPos = 0;
		int lastDotPos = 0;
		if(isDecodeData)
		{	
			// get file path
			for(;;)
			{
				// Finds the position just after the last dot; with no dot, lastDotPos stays 0.
				dotPos = strFileName.indexOf(".", lastDotPos);
				if(dotPos == -1)
				{
					break;
				}
				lastDotPos = dotPos + 1;
			}
			
			// The key path is the name up to and including its last dot followed by key, so
			// /sdcard/voice/en.dat gives /sdcard/voice/en.key; a relative name is looked up under
			// a fixed relative folder.
			key = strFileName.substring(0, lastDotPos).concat("key");
			if(key.charAt(0) != '/')
			{
				key = "besta/" + key;
			}
			// if exist key
			File file = new File(key);
			if(file.exists())
			{
				bExistkeyFile = true;
				
				if(bExistkeyFile)
				{
					mBestaDataDecoder = new BestaDataDecoder();
					// The decoder is initialised with publishedkey and opened on the data file
					// itself, and its open result becomes the return value.
					mBestaDataDecoder.init(publishedkey);
					
					bExistkeyFile = mBestaDataDecoder.open(strFileName);
				}
			}
			else
			{
				boolean btemp = false;
				Log.i("FileAccess", "no key file: " + key);
				// Without a key file the data is read as plain bytes, and Open succeeds only if
				// the file exists and RandomAccessFile can open it in the given mode.
				if(new File(strFileName).exists())
				{
					try
					{
						mRandomAccessFile = new RandomAccessFile(strFileName, mode);
						btemp = true;
					} catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				return btemp;
			}
		}
		
		Log.i("FileAccess", "file open return value = " + bExistkeyFile);
		return bExistkeyFile;
	}
	
	public long GetSize()
	{	
		long curSize = 0;
		if(isDecodeData)
		{	
			if(mBestaDataDecoder != null)
				curSize = mBestaDataDecoder.getSize();
			else
			{
				try 
				{
					curSize = mRandomAccessFile.length();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		else if(isDebugData)
		{
			try 
			{
				curSize = mRandomAccessFile.length();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		return curSize;
	}
	
	public long GetPointer()
	{
		long pointer = 0;
		if(isDecodeData)
		{
			if(mBestaDataDecoder != null)
				pointer = mBestaDataDecoder.getPointer();
			else
			{
				try {
					pointer = mRandomAccessFile.getFilePointer();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else if(isDebugData)
		{
			try {
				pointer = mRandomAccessFile.getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return pointer;
	}
	
	public boolean Seek(long po)
	{
		if(isDecodeData)
		{
			if(mBestaDataDecoder != null)
				return mBestaDataDecoder.setPointer((int) po, BestaDataDecoder.SEEK_SET);

			try {
				mRandomAccessFile.seek(po);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else 
		{
			try {
				mRandomAccessFile.seek(po);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public boolean Read(byte[] buf )
	{
		if(isDecodeData)
		{
			if(mBestaDataDecoder != null)
				return mBestaDataDecoder.get(buf);

			try {
				mRandomAccessFile.read(buf);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(isDebugData)
		{
			try {
				mRandomAccessFile.read(buf);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	// base get method ================>
	public boolean Read(/*in*/ byte[] buf, /*in*/ int of, /*in*/ int len)
	{
		if(isDecodeData)
		{
			if(mBestaDataDecoder != null)
				return mBestaDataDecoder.get(buf, of, len);

			try {
				mRandomAccessFile.read(buf, of, len);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			try {
				mRandomAccessFile.read(buf, of, len);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	// base get method ================<
	
	public void SkipBytes(int bytes)
	{
		// seek to offset directly
		if(isDecodeData)
		{
			if(mBestaDataDecoder != null)
			{
				// The decoder has no skip call, so the skip is done as a seek from the current
				// pointer.
				long p = mBestaDataDecoder.getPointer();
				mBestaDataDecoder.setPointer((int) p + bytes, BestaDataDecoder.SEEK_SET);
			}
			else
			{
				try {
					mRandomAccessFile.skipBytes(bytes);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			try {
				mRandomAccessFile.skipBytes(bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean Verify(String strKey)
	{
		// strKey is not examined, so every key is accepted.
		return true;
	}
	
	private String getInfo()
	{
		// Build.PRODUCT is the device's product name.
		return Build.PRODUCT;
	}
}
