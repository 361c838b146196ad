/*
 * Static helpers that read little-endian 16- and 32-bit values and chars from byte arrays, widen
 * an int to its unsigned long value, and compare char ranges in the manner of strncmp.
 */
package com.dravoro.content.supplypinyin;

public class DataDecoder
{
	public final static int byteArrayToInt_2bytes(byte[] byteArray, int offset)
	{
		return (((int)byteArray[offset] & 0xFF)) |
			   (((int)byteArray[offset + 1] & 0xFF) << 8);
	}

	public final static int byteArrayToInt_4bytes(byte[] byteArray, int offset)
	{
		return (((int)byteArray[offset] & 0xFF)) |
			   (((int)byteArray[offset + 1] & 0xFF) << 8) |
			   (((int)byteArray[offset + 2] & 0xFF) << 16) |
			   (((int)byteArray[offset + 3] & 0xFF) << 24);
	}

	public static char byteArrayToChar(byte[] byteArray, int offset)
	{
		return (char)(((int)byteArray[offset] & 0xFF)
				| (((int)byteArray[offset+1] & 0xFF) << 8));
	}
	
	public final static long intToLong(int srcValue)		
	{
		long temp;
		String tempStr; 
		tempStr    = Integer.toHexString(srcValue);
		temp = Long.parseLong(tempStr, 16);

		return temp;
	}

	public static int wstrncmp(char[] wstr1, char[] wstr2, int startPos1, int startPos2, int len)
	{
		int num = len;
		int strLen = wstr1.length;
		int tempPos1 = startPos1;
		int tempPos2 = startPos2;

		while (num > 0 && tempPos1 < strLen && wstr1[tempPos1] == wstr2[tempPos2])
		{
			tempPos1++;
			tempPos2++;
			num--;
		}
		if(num == 0)
      		return 0;
  		else if (tempPos1 >= strLen)
 			return (0 - wstr2[tempPos2]);
  		else
 			return (wstr1[tempPos1] - wstr2[tempPos2]);
	}


}
