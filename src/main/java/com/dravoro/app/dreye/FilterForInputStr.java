/*
 * Normalizes a search query through a fixed pipeline: ASCII letters are lowercased, long vowel
 * marks are expanded and katakana become hiragana, characters are mapped through a table read from
 * the t2s.tab asset, and the result is cut at its first '\0' and trimmed of spaces.
 * correctInputStr runs these steps in that order, and converAlpha pads its output with '\0', which
 * filterSymbolStr uses to find the end. The kana steps read lookup tables shared from SearchModel.
 * The asset table is cached per instance in T2STable by whichever of converStrT2S or converCharT2S
 * runs first. Helpers also test a string's character ranges and convert between two forms of
 * dictionary ID.
 */
package com.dravoro.app.dreye;

import android.content.Context;

import com.dravoro.app.dict.engine.models.SearchModel;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.InputStream;

public class FilterForInputStr {
	/**
	 * Substitution table indexed by a code point minus 0X3042; an entry of 1 means the character
	 * is left unchanged.
	 */
	private static final char	 g_original[]= SearchModel.g_original;

	/**
	 * Used only to open the t2s.tab asset.
	 */
	private Context	 mContext;

	public FilterForInputStr(Context context) {
		mContext = context;
		}

	/**
	 * A null source is not caught here; it reaches correctInputStr, which returns null for it.
	 */
	public String filterForInputSearch(String source) {
		String dest = "";
		if ("".equals(source)) {
			return source;
			}

		dest = correctInputStr(source);
		return dest;
		}

	/**
	 * Returns null for null or empty input; otherwise the text goes through the lowercase, kana,
	 * table and trim steps, each feeding the next.
	 */
	public String correctInputStr(String sourc3) {
		String sourc2 = "";
		String sourc1 = "";
		if (sourc3 == null || sourc3.isEmpty())
			return null;
		sourc2 = converAlpha(sourc3, sourc3.length());

		sourc1 = converStr2Pingjia(sourc2);
		return filterSymbolStr(converStrT2S(sourc1));
		}

	// Cuts the text at the terminator, strips symbols and one leading and one trailing space.
	private String filterSymbolStr(String sourc) {
		String dest;
		int end = sourc.indexOf("\0", 0);

		dest = sourc.substring(0, end == -1 ? sourc.length() : end).replace("", "").replace("", "")
				.replace("", "").replace("", "").replace("", "").replace("", "").replace("", "")
				.replace("", "").replace("", "").replace("", "").replace("", "")
				.replace("", "").replace("", "").replace("", "").replace("", "").replace("", "")
				.replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "")
				.replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "")
				.replace("", "").replace("", "").replace("", "").replace("", "").replace("", "")
				.replace("", "").replace("", "").replace("", "").replace("", "").replace("", "")
				.replace("", "").replace("", "").replace("", "").replace("", "").replace("", "")
				.replace("", "").replace("", "").replace("", "").replace("", "")
				.replace("", "").replace("", "");
		if (dest.startsWith(" ")) {
			dest = dest.substring(1);
			}
		if (dest.endsWith(" "))
			dest = dest.substring(0, dest.length() - 1);
		return dest;
		}

	private static final char	 OuYu[]= SearchModel.OuYu;
	private static final char	 g_kanaMotherTable[] = SearchModel.g_kanaMotherTable;
	/**
	 * KanaSeg accepts characters from KANAMOTHER_START to KANAMOTHER_END; the SUBSTITUTION range
	 * bounds lookups into g_original.
	 */
	private static final	 char	 KANAMOTHER_START = 0X3041;
	private static final	 char	 SUBSTITUTION_START = 0X3042;
	private static final	 char	 SUBSTITUTION_END = 0X3096;
	private static final	 char	 KANAMOTHER_END = 0X30F3;

	private static final char KANA_PIANJIA[][] = SearchModel.KANA_PIANJIA;
	private static final	 char	 KANA_PINGJIA[][] = SearchModel.KANA_PINGJIA;
	private static final	 char	 KANA_PIANJIA_ZHUO[][] = SearchModel.KANA_PIANJIA_ZHUO;
	private static final	 char	 KANA_PINGJIA_ZHUO[][] = SearchModel.KANA_PINGJIA_ZHUO;
	/**
	 * Loaded once on first use, then reused by both table conversion methods for the life of this
	 * instance.
	 */
	protected char T2STable[] = null;
	/**
	 * 208 << 9 = 106496 chars, the capacity of the table read from the asset.
	 */
	protected int  T2STableLen =  208 << 9;

	private String converOuYu2E(String sourc) {
		char   str[];
		char	 strE[];
		int	  i = 0;
		int	  j = 0;
		int	  len = 0;

		str = sourc.toCharArray();
		len = str.length;
		// Twice the input length, because each 0X153 expands to the two characters "oe"; for
		// example, three input characters with one 0X153 yield four.
		strE = new char[len*2];
		for (i = 0; i < len; i++, j++) {
			if (str[i] == 0X153) {
				strE[j++]= 'o';
				strE[j] = 'e';
				}
			else
				strE[j]= CovOuYu(str[i]);
			}

		return new String(strE, 0, j);
		}

	/**
	 * Scans the even positions of OuYu for c0 and returns the entry after the match, or c0 itself
	 * when none matches.
	 */
	public char CovOuYu(char c0) {
		int		  i = 0;
		char		 c = 0;
		int		  cnt = OuYu.length / 2;

		c = c0;
		for (i = 0; i < cnt; i += 2) {
			if (OuYu[i] == c) {
				c =	OuYu[i+1];
				break;
				}
			}

		return c;
		}
	private String converAlpha(String sourc0, int maxlen) {
		String		 dest;
		char		 sourc[];
		char		 str[];
		char		 c[] = new char[2];
		short		  shCharIndex = 0;
		short		  i = 0;
		int		  srclen = 0;

		srclen = sourc0.length();
		// Input longer than 512 characters is truncated to 512.
		if (srclen > 256 * 2) {
			srclen = 256 * 2;
			}
		sourc = sourc0.toCharArray();
		// Positions past the last copied character stay '\0', so a '\r' ends the text early and
		// filterSymbolStr later cuts at that '\0'.
		str = new char[srclen];

		for (i=0; i<srclen && shCharIndex<maxlen; i++) {
			if (sourc[i] == '\r') {
				break;
				}
			c[0] = sourc[i];
			if(!iswalpha(c[0]))	{
				str[shCharIndex] = sourc[i];
				shCharIndex++;
				}
			else
				{
				if (sourc[i]>='A' && sourc[i]<='Z')
					str[shCharIndex++] = (char)(c[0] | 0X20);
				else
					str[shCharIndex++] = c[0];
				}
			}
		if (shCharIndex == 0)
			return new String("");

		dest = new String(str);
		return dest;
		}
	public String converStr2Pingjia(String sourc2) {
		char[] str = null;
		char [] sourc = null;
		int  len = 0;
		int  i=0;

		sourc = sourc2.toCharArray();
		str = new char[sourc2.length()];
		// Runs in place on the copied array, so the per-char katakana mapping below sees the
		// already expanded vowel marks.
		ConverJapChars(sourc);
		len = sourc.length;
		for (i=0; i<len; i++) {
			str[i] = converChar2Pingjia(sourc[i]);
			}

		return new String(str);
	}
	private char KanaAoSeg(char c0) {
		char aoTable[] = SearchModel.AoSegTable;
		char ret;

		ret = 0;
		if (c0 >= 0X3083 && c0 <= 0X3088) {
			// Pairs of code points share a slot: 0X3083 and 0X3084 map to index 0, 0X3085 and
			// 0X3086 to 1, 0X3087 and 0X3088 to 2.
			ret = aoTable[(char)(c0 - 0X3083) / 2];
			}
		return ret;
		}
	private char KanaSeg(char c0) {
		char ret;
		char sub;

		ret = 0;
		if (c0>=KANAMOTHER_START && c0<=KANAMOTHER_END) {
			sub = (char)(c0 - 0X3041);
			ret = g_kanaMotherTable[sub];
			// A table entry of 1 marks a kana without a mapping and is reported as 0.
			if (ret == 1) {
				ret = 0;
				}
			}
		return ret;
		}
	private void ConverJapChars(char []pszChars) {
		int i = 0;
		int len = pszChars.length;
		// replace each long vowel mark with the vowel of the kana before it
		for(i=0; i<len; i++) {
			if (pszChars[i] == 0X30FC && i>0) {
				// The previous character may itself be a mark replaced on an earlier pass, so runs
				// of marks take the same vowel.
				char ch = KanaAoSeg(pszChars[i-1]);
				if(ch != 0) {
					pszChars[i] = ch;
					}
				else {
					ch = KanaSeg(pszChars[i-1]);
					pszChars[i] = ch;
					// When neither table gives a vowel, this mark is set to 0 and any later marks
					// in the string are left as they are.
					if(ch == 0)
						break;
					}
				}
			}
		// A second pass normalizes every character in the 0X3042 to 0X3096 range through
		// g_original, skipping entries equal to 1.
		for(i=0; i<len; i++) {
			char c = 0;
			if(pszChars[i]>=0X3042 && pszChars[i]<=0X3096) {
				c = g_original[pszChars[i] - 0X3042];
				if(c!=1)
					pszChars[i] = c;
				}
			}
		}

	protected char converChar2Pingjia(char c0) {
		char ret;

		ret = c0;
		// Only characters from 0X30A1 to 0X30F6 are looked up; all others pass through unchanged.
		if((c0>=0X30A1) &&	(c0<=0X30F6))
			ret = convertRomePianToPing(c0);

		return ret;
		}

	protected char convertRomePianToPing(char c0) {
		int i, j;
		char retchar = 0 ;

		for(i=0; i<10; i++) {
			for(j=0; j<12; j+=2) {
				// Each table character is stored as two entries, low byte first, so entries j and
				// j+1 are combined as low | high << 8.
				if(c0 == (char)(KANA_PIANJIA[i][j] | KANA_PIANJIA[i][j+1]<<8)) {
					retchar = (char)(KANA_PINGJIA[i][j] | KANA_PINGJIA[i][j+1]<<8);
					break;
					}
				}
			if(retchar != 0)
				break;
			}
		if(retchar == 0) {
			// Falls back to the second pair of tables when the first gives no match.
			for(i=0; i<7; i++) {
				for(j=0; j<11; j+=2) {
					if(c0 == (char)(KANA_PIANJIA_ZHUO[i][j] | KANA_PIANJIA_ZHUO[i][j+1]<<8)) {
						retchar = (char)(KANA_PINGJIA_ZHUO[i][j] | KANA_PINGJIA_ZHUO[i][j+1]<<8);
						break;
						}
					}
				if(retchar != 0)
					break;
				}
			}
		if(retchar>=SUBSTITUTION_START && retchar<=SUBSTITUTION_END)	{
			char c = g_original[retchar - 0X3042];
			if(c!=1)
				retchar = c;
			}
		// Returns the input when no table matched.
		if(retchar == 0)
			return c0;
		return retchar;
		}

	public String converStrT2S(String sourc2) {
		int  len = 0;
		int  i=0;
		char [] sourc = null;
		char [] str = null;

		sourc = sourc2.toCharArray();
		str = new char[sourc2.length()];
		try {
			if (T2STable == null) {
				InputStream isT2S = mContext.getAssets().open("t2s.tab");
				T2STable = new char[T2STableLen];
				// The number of full 2048-byte blocks plus one extra pass, which reads the final
				// partial block.
				int length = isT2S.available() / 2048;
				byte [] buffer = new byte[2048];
				for (int j = 0; j <= length; j++) {
					int datalength = isT2S.read(buffer, 0, 2048);
					for (int k = 0; k < datalength; k+=2) {
						 // Each byte pair is little-endian: bytes 0X34, 0X12 give the char 0X1234
						 // at index (j * 2048 + k) / 2.
						 T2STable[(j * 2048 + k) / 2] = (char)((buffer[k + 1] & 0xff) << 8 | (buffer[k] & 0xff));
						}
					}
				isT2S.close();
				}

			for (i = 0; i < sourc2.length(); i++) {
				 str[i] = converCharT2S(sourc[i],T2STable);
				}
			}
		catch (IOException e) {
			// On an IOException the error is reported, and any result positions not yet filled
			// stay '\0'.
			FirebaseCrash.report(e);
			e.printStackTrace();
			}

		return new String(str);
		}

	/**
	 * Loads the table the same way as converStrT2S and returns 0xffff if loading throws an
	 * IOException.
	 */
	public char converCharT2S(char c0) {
		try {
			if (T2STable == null) {
				InputStream isT2S = mContext.getAssets().open("t2s.tab");
				T2STable = new char[T2STableLen];
				int length = isT2S.available() / 2048;
				byte [] buffer = new byte[2048];
				for (int j = 0; j <= length; j++) {
					int datalength = isT2S.read(buffer, 0, 2048);
					for (int k = 0; k < datalength; k+=2) {
						 T2STable[(j * 2048 + k) / 2] = (char)((buffer[k + 1] & 0xff) << 8 | (buffer[k] & 0xff));
						}
					}
				isT2S.close();
			}

			return converCharT2S(c0,T2STable);
			}
		catch (IOException e) {
			FirebaseCrash.report(e);
			e.printStackTrace();
			}

		return (char)(0xffff);

		}

	protected char converCharT2S(char c0,char T2STable[]) {
		char ret;

		ret = c0;

		// The characters 0, 0X5671 and 0Xfeff are never mapped and are returned as they are.
		if ((c0 !=0) && (c0 != 0X5671) && (c0 != 0Xfeff)) {
				// the first two entries hold the first and last mapped code points
				char nCharKu = T2STable[0];
				char nCharMax = T2STable[1];

				if (c0 >= nCharKu && c0 <= nCharMax)	{
					// Entries begin at index 2; with a first code point of 0X4E00, the character
					// 0X4E05 reads T2STable[7].
					ret = T2STable[c0 - nCharKu + 2];
				}
			}

		return ret;
		}

	/**
	 * Returns 1 when every character lies in 0X3041 to 0X30F3, including for an empty string, and
	 * otherwise returns 0.
	 */
	public int isStringAllJapChar(String sourc2) {
		int i = 0;
		int	 bJap= 0;
		char [] sourc = sourc2.toCharArray();

		for (i=0; i < sourc.length; i++) {
			if (sourc[i] < 0X3041 || sourc[i] > 0X30F3) {
				break;
				}
			}

		if (i == sourc.length)
			bJap = 1;

		return bJap;
		}

	/**
	 * Returns 1 when every character is at or above 0X4E00, including for an empty string, and
	 * otherwise returns 0.
	 */
	public int isStringAllHJChar(String sourc2) {
		int i = 0;
		int	 bHan= 0;
		char [] sourc = sourc2.toCharArray();

		for (i=0; i < sourc.length; i++) {
			if (sourc[i] < 0X04E00) {
				break;
				}
			}

		if (i == sourc.length)
			bHan = 1;

		return bHan;
		}

	/**
	 * Maps each of five dictionary numbers to an index from "0" to "4", and anything else to "".
	 */
	public String getMyDictID(String strDictNO) {
		String strDictID = "";

		if (strDictNO.equals("00738384"))
			strDictID = "0";
		else if (strDictNO.equals("00738483"))
			strDictID = "1";
		else if (strDictNO.equals("00748384"))
			strDictID = "2";
		else if (strDictNO.equals("00758384"))
			strDictID = "3";
		else if (strDictNO.equals("00728384"))
			strDictID = "4";

		return strDictID;
		}

	public String getNormalDictID(String strDictNO) {
		 // A non-numeric string makes parseInt throw NumberFormatException; this method is the
		 // inverse of getMyDictID.
		 int nDictNO = Integer.parseInt(strDictNO);
		 String strDictID = "";

		 switch (nDictNO) {
			case 0:
				strDictID = "00738384";
				break;
			case 1:
				strDictID = "00738483";
				break;
			case 2:
				strDictID = "00748384";
				break;
			case 3:
				strDictID = "00758384";
				break;
			case 4:
				strDictID = "00728384";
				break;
			default:
				strDictID = "";
				break;
			}

		return strDictID;
		}

	/**
	 * Tests for ASCII letters only, so converAlpha never lowercases accented or full-width
	 * letters.
	 */
	protected boolean iswalpha(char source)
	{
		if (source <= 'Z' && source >= 'A' || source <= 'z' && source >= 'a')
			return true;

		return false;
	}

}
