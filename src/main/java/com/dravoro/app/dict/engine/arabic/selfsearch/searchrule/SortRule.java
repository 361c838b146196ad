/*
 * Builds a character-to-sort-key table from a text rule file and compares strings by the keys
 * their characters map to. setSortRule reads the file line by line, skips empty lines and lines
 * starting with ';', switches section on bracketed header lines, and passes the lines of the sort
 * section to addToSortMap, which fills sortmap and charmap. CreateStringCode maps each character
 * through sortmap into an ItemKey code and drops characters with no entry. The compare methods
 * work on those codes or filtered strings, so they give meaningful results only after setSortRule
 * has filled sortmap.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

import android.util.Log;

import java.io.FileNotFoundException;
import java.util.HashMap;

class SortRule 
{
	/**
	 * Keys and values are one-character strings; each character on a sort line, the first
	 * included, maps to that line's first character.
	 */
	HashMap<String,String> sortmap = new HashMap<String,String>();
	/**
	 * Same mapping as sortmap, but only for the characters after the first on each line.
	 */
	HashMap<String,String> charmap = new HashMap<String,String>();
	HashMap<String,String> transmap = new HashMap<String,String>(); 
	HashMap<String,String> invailmap = new HashMap<String,String>(); 
	HashMap<String,String> secsortmap = new HashMap<String,String>();

	static final char Annotation_Start = ';';
	static final char TableFlag_Start = '[';
	static final char TableFlag_End = ']';
	static final String TABLEHEAD = "TableHead";
	static final String SORTTABLE = "SortTable";
	static final String CHARACTERTRANS = "CharacterTransfrom";	
	static final String INVAILDFLAG = "InvaildFlag"; 
	
	static final int SortFlag = 1;
	static final int TransFlag = 2;
	static final int InvaildFlag = 3;
	
	int m_isSetSort = 0;
	boolean isSetSortTable()
	{
		if(m_isSetSort != 0)
		{
			return true;
		}
		return false;
	}
	
	void SortTableisSetting()
	{
		m_isSetSort = 1;
	}
	
	/**
	 * sub must have at least one element; sub[0] receives the index of the first mismatch, or the
	 * shorter length when one string is a prefix of the other. For "abc" vs "abd" this returns
	 * 'c'-'d' = -1 with sub[0]=2; for "ab" vs "abc" it returns -1 with sub[0]=2.
	 */
	int compareWithMatchLength(String text1,String text2,int sub[])
	{
		int head_num;
		int len1 = text1.length();
		int len2 = text2.length();
		if(len1 < len2)
		{
			head_num = len1;
		}
		else
		{
			head_num = len2;
		}
		
		int retValue = 0,i = 0;
		while(i < head_num && text1.charAt(i) == text2.charAt(i))
		{
			++i;
		}
		
		if(i != head_num)
		{
			retValue = text1.charAt(i) - text2.charAt(i);
			sub[0] = i;
		}
		else
		{
			retValue = len1 - len2;
			sub[0] = head_num;
		}
		
		return retValue;
	}
	
	/**
	 * Characters that share a sort line compare equal here, and characters missing from sortmap
	 * are ignored.
	 */
	int BlurredCompareStr(String text1,String text2,int sub[])
	{
		ItemKey item1 = CreateStringCode(text1);
		ItemKey item2 = CreateStringCode(text2);
		return compareWithMatchLength(item1.getCode(),item2.getCode(),sub);
	}
	
	/**
	 * Compares the original characters that have a sortmap entry, so only unmapped characters are
	 * dropped.
	 */
	int ExactCompareStr(String text1,String text2,int sub[])
	{
		ItemKey item1  = CreateStringExact(text1);
		ItemKey item2  = CreateStringExact(text2);
		return compareWithMatchLength(item1.getFilterStr(),item2.getFilterStr(),sub);
	}
	
	/**
	 * Result is the sign of the first differing code character times the number of code1
	 * characters from that point on. For codes "abcd" and "abx" the mismatch is at i=2, 'c'-'x' is
	 * negative, and the result is -1*(4-2) = -2.
	 */
	int CompareStrSecondForLeditor(String text1,String text2,int text1MatchLen,int text2MatchLen)
	{
		ItemKey item1 = CreateStringCode(text1);
		ItemKey item2 = CreateStringCode(text2);
		String code1 = item1.getCode();
		String code2 = item2.getCode();
		int len1 = code1.length();
		int len2 = code2.length();
		int sub = 0;
		int box;
		int minLen = Math.min(len1, len2);
		int i=0;
		for(i=0;i<minLen;i++)
		{
			box = code1.charAt(i) - code2.charAt(i);	
			if(box != 0)
			{
				sub = box;
				break;
			}
		}
		// i stops short of minLen only through the break, which needs a nonzero box, so
		// Math.abs(sub) is never zero here.
		if(i != minLen)
		{
			sub = sub /Math.abs(sub);
			sub = sub * (len1-i);
		}
		else
		{
			// A code that is equal to, or a prefix of, the other leaves sub at 0.
			if(len1 > len2)
			{
				sub = len1 - len2;
			}
			else
			{
				System.out.println("For Leditor Error, can't be same as the other word");
			}
		}
	
		return sub;
	}


	int CompareStr(String text1,String text2)
	{
		ItemKey item1 = CreateStringCode(text1);
		ItemKey item2 = CreateStringCode(text2);
		return CompareStr(item1,item2);
	}
	
	int CompareStr(ItemKey text1, ItemKey text2)
	{
		return text1.getCode().compareTo(text2.getCode());
	}
	
	int secCompareStr(ItemKey text1, ItemKey text2)
	{
		return 1;
	}
	
	/**
	 * Unlike secFilterString, this keeps each original character rather than its mapped value.
	 */
	String filterString(String text)
	{
		String newStr = "";
		for(int i = 0;i < text.length();i++)
		{
			String temp;
			temp = ""+ text.charAt(i);
			String tempStr = sortmap.get(temp);
			if(tempStr != null)
			{
				newStr = newStr+temp;
			}
		}
		return newStr;
	}
	
	String secFilterString(String text)
	{
		String newStr = "";
		for(int i = 0;i < text.length();i++)
		{
			String temp;
			temp = ""+ text.charAt(i);
			// secsortmap takes priority; sortmap is the fallback, and characters found in neither
			// are dropped.
			String tempStr = secsortmap.get(temp);
			if(tempStr != null)
			{
				newStr = newStr+tempStr;
			}
			else
			{
			
				tempStr = sortmap.get(temp);
				if(tempStr != null)
				newStr = newStr+tempStr;
			}
		}
		return newStr;
	}
	
	ItemKey CreateStringExact(String text)
	{
		ItemKey ins = new ItemKey();
		ins.setKey(text);
		ins.setFilterStr(filterString(text));
		return ins;
	}
	
	ItemKey CreateStringCode(String text)
	{
		ItemKey ins= new ItemKey();
		ins.setKey(text);
		for(int i = 0;i < text.length();i++)
		{
			String temp;
			temp = ""+ text.charAt(i);
			String tempStr = sortmap.get(temp);
			if(tempStr != null)
			{
				ins.appendCode(tempStr);
			}
		}
		return ins;
	}
	
	/**
	 * charAt(0) throws on an empty string; setSortRule skips empty lines before calling this.
	 */
	boolean isAnnotation(String str)
	{
		if(str.charAt(0) == Annotation_Start)
		{
			return true;
		}
		return false;
	}
	
	boolean isTableHead(String str)
	{
		// The header text may appear anywhere on the line, as long as it starts with '[' and
		// contains a ']'.
		if(str.charAt(0) == TableFlag_Start && str.indexOf(TableFlag_End) != -1 && str.indexOf(TABLEHEAD) !=-1)
		{
			return true;
		}
		return false;
	}
		
	void addToTransMap(String str)
	{	
		
	}
	
	void addToInvaildMap(String str)
	{
		
	}
	
	// Every character of the line sorts as the line's first character
	void addToSortMap(String str)
	{
		for(int i = 1;i < str.length(); i++)
		{
			String temp1 = ""+ str.charAt(0);
			String temp2 = ""+ str.charAt(i);
			charmap.put(temp2, temp1);
		}
		
		// Starting at 0 maps the first character to itself. A later line listing the same
		// character overwrites the earlier entry.
		for(int i = 0;i < str.length(); i++)
		{
			sortmap.size();
			String temp1 = "" + str.charAt(0);
			String temp2 = "" + str.charAt(i);
			sortmap.put(temp2, temp1);
		}
		
	}
	
	int getTableID(String str)
	{
		// Reads the name between the first '[' and the first ']'.
		int start = str.indexOf(TableFlag_Start) + 1;
		int end = str.indexOf(TableFlag_End);
		String tableName = str.substring(start, end);
		if(tableName.equalsIgnoreCase(SORTTABLE))
		{
			return SortFlag;
		}
		else if(tableName.equalsIgnoreCase(CHARACTERTRANS))
		{
			return TransFlag;
		}
		else if(tableName.equalsIgnoreCase(INVAILDFLAG))
		{
			return InvaildFlag;
		}
		else
		{
			// Matches none of the section flags, so lines under an unknown header are ignored.
			return 4132;
		}
	}
	
	
	boolean setSortRule(String filepath)throws FileNotFoundException
	{
		ReadAndOpenFile fp = new ReadAndOpenFile();
		StringBag line = new StringBag();
		if(!fp.OpenFile(filepath))
		{
			Log.i("SelfSearch","SortTable file didn't be found!");
			return false;
		}
		// With -1, lines that come before any header are ignored.
		int headFlag = -1;

		String str;
		while(!fp.FEOF())
		{
			// 0x000A is the newline character that ends each line.
			fp.ReadOnLine(line,0x000A);
			str = line.GetString();
			if(str.length() == 0)
			{
				continue;
			}
			if(isAnnotation(str))
			{
				continue;
			}
		
			if(isTableHead(str))
			{
				headFlag = getTableID(str);
			}
			else
			{
				if(headFlag == SortFlag)
				{
					addToSortMap(str);
				}
				else if(headFlag == TransFlag)
				{
					addToTransMap(str);
				}
				else if(headFlag == InvaildFlag)
				{
					addToInvaildMap(str);
				}
			}
		}
		fp.CloseFile();
		// Reached only after the whole file is read; a missing file returns false and leaves the
		// table unset.
		SortTableisSetting();
		return true;
	}	
}
