/*
 * Reads a file through a native routine that decodes it in 4-byte-aligned blocks with a four-byte
 * key taken from the file name, while the bytes after the last whole block are copied undecoded.
 * open must run before get, because it creates the file handle, the key and the length fields that
 * get relies on. CurPos is a logical cursor shared by setPointer, getPointer and get, and each get
 * advances it by the bytes delivered, so consecutive calls read the file in order.
 */
package com.dravoro.util.decode;

import com.dravoro.view.crosssearchwin.rwlib.NativeRW;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class decode 
{
	public char SEEK_SET = 0;
	public char SEEK_CUR = 1;
	public char SEEK_END = 2;
	public RandomAccessFile DataHandleR;
	private int CurPos;
	public byte[] key;
	/**
	 * Each pass in get handles at most MAXLENGTH - 8 = 1,048,576 bytes. The extra 8 leave room for
	 * up to 3 alignment bytes before the chunk and up to 3 after it.
	 */
	private int MAXLENGTH = (128 * 1024 * 8) + 8;
	private int filelenght;
	/**
	 * Length of the trailing partial block, for example 3 for a 103-byte file. These bytes are
	 * returned raw rather than decoded.
	 */
	private int elsebyte;
	private byte[] realbuf = new byte[MAXLENGTH];
	private String pkgName;

	private native int DecodeStr(byte[] key, byte[] realbuf, int i, byte[] dest);

	public decode(){}

	public decode(String pkgName) 
	{
		this(); 
		this.pkgName = pkgName;
	}

	public void DebugCallback(int val) 
	{
		System.out.println("Debug callback, val =  " + val);
	}

	public boolean open(String filename)
	{
		boolean result = false;
		int i;
		int startIndex;
		// A NativeRW is built on every open, and it receives the package name only when that name
		// is non-empty.
		if ((pkgName != null) && ( ! pkgName.equals("") )) 
		{
			new NativeRW(pkgName); 
		} 
		else 
		{	
			new NativeRW();
		} 
		
		try 
		{
			DataHandleR = new RandomAccessFile(filename,"r");
			filelenght = (int)DataHandleR.length();
			elsebyte = filelenght % 4;
			CurPos = 0;
			// the key is the first four characters of the file name
			this.key = new byte[4];
			// With no '/' this gives -1, so the key comes from the name's first four characters. A
			// name part shorter than four characters throws StringIndexOutOfBoundsException, which
			// neither catch handles.
			startIndex = filename.lastIndexOf('/');
			for (i = 0; i < 4; i++)
			{
				this.key[i] = (byte)filename.charAt(startIndex + i + 1);
			}
			return true;
		} 
		catch (FileNotFoundException e) 
		{
			System.out.println("error" + e); 
		} 
		catch (IOException e) 
		{
			System.out.println("error"+e);
		}
		return result; 
	} 

	public void close() 
	{	
		try 
		{
			if (DataHandleR != null) 
				DataHandleR.close(); 
			else 
				System.out.println("close failed! DataHandleR is null...~"); 
		} 
		catch (IOException e) 
		{ 
			System.out.println("error" + e);
		} 
	}

	public long getPointer() 
	{
		return CurPos;
	} 

	/**
	 * SEEK_END counts back from the end: offset 10 on a 100-byte file sets CurPos to 90. An
	 * unknown mode resets CurPos to 0.
	 */
	public void setPointer(int offset, char w) 
	{
		if( w == SEEK_SET ) 
			CurPos = offset; 
		else if( w == SEEK_CUR ) 
			CurPos += offset; 
		else if ( w == SEEK_END ) 
			CurPos = filelenght - offset; 
		else 
		{
			CurPos = 0;
			System.out.println("mode error...");
		} 
	} 

	public void get(byte[] buf,int i) 
	{	 
		get(buf,0,i); 
	} 

	public void get(byte[] buf,int off,int i) 
	{ 
		int j;
		byte[] spbuf;
		int k;
		int curPosCompensate;
		int compensateForGet;
		// bytes past the last whole 4-byte block, read without decoding
		int tail = 0;
		// For i = 2,097,152, num is 2 and the loop runs three times, with remain set to 1,048,576,
		// then 1,048,576, then 0.
		int num = i/(MAXLENGTH - 8);
		for(j=0;j<(num+1);j++)
		{
			int remain;
			if( i - j*(MAXLENGTH - 8) > (MAXLENGTH - 8) )
				remain = (MAXLENGTH - 8);
			else
				remain = i - j*(MAXLENGTH - 8);
			// decoding works on 4-byte aligned blocks
			curPosCompensate = CurPos % 4;
			if( CurPos + remain > filelenght )
				remain = filelenght - CurPos;
			// The read reaches the undecoded tail. With filelenght 103, CurPos 96 and remain 7,
			// tail is 3 and compensateForGet is 4, so bytes 96–99 are decoded and bytes 100–102
			// are copied raw.
			if( CurPos + remain > filelenght - elsebyte )
			{
				tail = Math.min(CurPos + remain - (filelenght - elsebyte), remain);
				compensateForGet = (tail < remain) ? (curPosCompensate + remain - tail) : 0;
			}
			else
			{	
				// The read is widened to whole blocks. With CurPos 5 and remain 6, it reads 1 + 6
				// + 1 = 8 bytes from offset 4.
				compensateForGet = (( (CurPos+remain)%4 == 0)?0:(4 - (CurPos+remain)%4)) + curPosCompensate + remain;
			}
			
			if(DataHandleR == null)
			{
				System.out.println("get data failed! DataHandleR is null...~");
				return;
			}
			try
			{
				DataHandleR.seek(CurPos - curPosCompensate);
				
				DataHandleR.read( realbuf, 0, compensateForGet);
				// Decoding writes back into realbuf, so the copy below skips the curPosCompensate
				// leading alignment bytes.
				DecodeStr(key, realbuf, compensateForGet, realbuf);
				for( k=0;k< remain-tail;k++)
				{
					buf[k+off+( MAXLENGTH - 8 )*j] = realbuf[(curPosCompensate + k)];
				}
				
				if( tail > 0 )
				{
					spbuf = new byte[tail];
					DataHandleR.seek((CurPos + remain - tail) );
					DataHandleR.read(spbuf);
					for( k=0;k< tail;k++)
					{
						buf[remain-tail+k+off+( MAXLENGTH - 8 )*j] = spbuf[k];
					}
				}   
				// On an IOException the cursor does not move, but the loop still continues to the
				// next chunk.
				CurPos += remain;
			}
			catch (IOException e) { System.out.println("error" + e); } 
		} 
	} 
}
