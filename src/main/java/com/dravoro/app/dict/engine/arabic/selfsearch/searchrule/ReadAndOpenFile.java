/*
 * Reads a little-endian UTF-16 text file line by line through a RandomAccessFile. OpenFile has to
 * run first and leaves the position past the byte order mark. Each ReadOnLine call continues from
 * the current position. The StringBag overloads decode the line with the Unicode charset and store
 * it in the bag. FEOF compares the position with the file length, and CloseFile releases the
 * handle.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class ReadAndOpenFile
{
	RandomAccessFile handle;
	
	void CloseFile()
	{
		try 
		{
			handle.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	boolean OpenFile(String fileName)throws FileNotFoundException
	{
		// A missing file throws FileNotFoundException before anything is read. Otherwise the
		// method returns true, even if skipping the mark fails.
		handle = new RandomAccessFile(fileName, "r");
		
		try
		{
			// skip the two-byte byte order mark
			handle.readUnsignedShort();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	boolean ReadOnLine(StringBag line)
	{
		return ReadOnLine(line,0x000A,-1);
	}
	boolean ReadOnLine(StringBag line,int linebreaker)
	{
		return ReadOnLine(line,linebreaker,-1);
	}
	// Reads little-endian UTF-16 characters up to the line breaker; returns false at end of input
	boolean ReadOnLine(StringBag line,int linebreaker,int ignorechar)
	{
		boolean isEnd = true;
		byte[] t_str = new byte[2048];
		byte ch_breaker[] = new byte[2];
		byte ch_ignore[] = new byte[2];
		int t_count = 0;
		// Bytes 0xFF 0xFE form a little-endian byte order mark, so the Unicode decoder reads the
		// following byte pairs low byte first.
		t_str[t_count++] = -1;
		t_str[t_count++] = -2;
		// Characters are split into low and high byte to match the file's order. The default
		// breaker 0x000A becomes 0x0A 0x00, and the default ignore value -1 becomes 0xFF 0xFF.
		ch_breaker[0] = (byte)(linebreaker & 0xFF);
		ch_breaker[1] = (byte)((linebreaker & 0xFF00) >> 8);
		ch_ignore[0] = (byte)(ignorechar & 0xFF);
		ch_ignore[1] = (byte)((ignorechar & 0xFF00) >> 8); 

		try 
		{
			while (true)
			{
				if(handle.read(t_str, t_count, 2) != -1)
				{
					if(t_str[t_count] == ch_ignore[0] && t_str[t_count+1] == ch_ignore[1])
					{
						t_count -= 2; 
						isEnd = false;
						break; 
					}
					else if(t_str[t_count] == ch_breaker[0]&& t_str[t_count+1] == ch_breaker[1])
					{
						// The breaker's own two bytes stay at the end of the decoded line.
						t_count += 2;
						break;
					}
					else
					{
						// A pair whose low byte is 0x0D, such as a carriage return, is not
						// counted, so the next read overwrites it.
						if(t_str[t_count] == 0x0D)
						{	
							continue;
						}
						else
						{
							t_count += 2; 
							continue; 
						}
					}
				}
				else
				{
					isEnd = false;
					break;
				}
			}
			String parse = new String(t_str, 0, t_count, "Unicode");
			line.SetString(parse);
		}
		catch (IOException e) 
		{ 
			e.printStackTrace();
			line.SetString("");
		}
		return isEnd;
	}
	
	boolean ReadOnLine(String line)

	{
		return ReadOnLine(line,0x000A,-1);
	}
	boolean ReadOnLine(String line,int linebreaker)
	{
		return ReadOnLine(line,linebreaker,-1);
	}
	boolean ReadOnLine(String line,int linebreaker,int ignorechar)
	{
		boolean isEnd = true;
		byte[] t_str = new byte[2048];
		byte ch_breaker[] = new byte[2];
		byte ch_ignore[] = new byte[2];
		int t_count = 0;
		t_str[t_count++] = -1;
		t_str[t_count++] = -2;
		ch_breaker[0] = (byte)(linebreaker & 0xFF);
		ch_breaker[1] = (byte)((linebreaker & 0xFF00) >> 8);
		ch_ignore[0] = (byte)(ignorechar & 0xFF);
		ch_ignore[1] = (byte)((ignorechar & 0xFF00) >> 8); 

		boolean isSame = true;
		try 
		{
			while (true)
			{
				if(handle.read(t_str, t_count, 2) == -1)
				{
					isEnd = false;
					break;
				}
				if(t_str[t_count] == ch_ignore[0] && t_str[t_count+1] == ch_ignore[1])
				{
					t_count -= 2;
					isSame = false;
				}
				if(t_str[t_count] == ch_breaker[0]&& t_str[t_count+1] == ch_breaker[1])
				{
					break;
				}
				t_count += 2; 
			}
		}
		catch (IOException e) 
		{ 
			e.printStackTrace();
			return isSame;
		}
		
		try
		{
			new String(t_str, 0, t_count, "Unicode");
		}
		catch (IOException e) 
		{ 
			e.printStackTrace();
		}
		return isEnd;
	}
	
	boolean FEOF()
	{
		boolean flag = true;
		try
		{
			// The result is true when the position equals the file length, and also when this
			// check throws.
			if(handle.getFilePointer() != handle.length())	
			{
				flag = false;
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return flag;
	}
}
