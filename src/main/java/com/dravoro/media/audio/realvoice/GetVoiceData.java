/*
 * Looks up recorded voice clips in on-disk dictionary audio databases and returns each one as a
 * byte array whose first byte is the audio type. Text lookups go through GetDataViaText. It turns
 * an English headword into a numeric index through the keyword text files, or hands a sentence to
 * OnlineSentenceVoice. Headword indexes then go to GetDataViaIndex, which picks a data folder from
 * bit 31 of the index and binary-searches the language's .idx file for the key. It then maps the
 * found position through the addr file to a numbered package file and reads the clip from it. The
 * voiceType field carries the type decoded during the search into byte 0 of the result.
 */
package com.dravoro.media.audio.realvoice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GetVoiceData 
{
	public static final int HEADWORD 				= 0;  
	public static final int SENTENCE 				= 1;
	                                                             
	public static final int ENGLISH_LANGUAGE 		= 0;    
	public static final int CHINESE_LANGUAGE 		= 1;            
	public static final int GUANGDONG_LANGUAGE		= 2;
	public static final int JAPANESE_LANGUAGE 		= 3;      
	public static final int KOREAN_LANGUAGE		 	= 4;       
	public static final int GERMAN_LANGUAGE 		= 5;      
	public static final int FRENCH_LANGUAGE 		= 6;      
	public static final int SPANISH_LANGUAGE 		= 7;      
	public static final int ITALIAN_LANGUAGE 		= 8;      
	public static final int PORTUGAL_LANGUAGE 		= 9;      
	public static final int RUSSIAN_LANGUAGE 		= 10;
	public static final int THAI_LANGUAGE 			= 11;
	public static final int VIETNAM_LANGUAGE 		= 12;
	public static final int INDONESIA_LANGUAGE 		= 13;
			                                                                                                                                                                       
	private static final String EnSNTNCIdx 			= "Engexamvox.idx";    
	private static final String EnSNTNCDB 			= "Engexamvoc";
	private static final String EnSNTNCAddr 		= "Engvoxaddr.dat";
	private static final String EnSNTNCHash 		= "Enghash.dat";
	private static final String EnSNTNCHashSame		= "Engsame.dat";
		                                                        
	private static final String JpSNTNCIdx 			= "japexamvox.idx";   
	private static final String JpSNTNCDB 			= "japexamvoc";
	private static final String JpSNTNCAddr 		= "japexamaddr.dat";
	private static final String JpSNTNCHash 		= "japhash.dat";
	private static final String JpSNTNCHashSame		= "japsame.dat";
		                                                        
	private static final String EnKyWrdIdx 			= "vox.idx";
	private static final String EnKyWrdTxtIdx 		= "keyidx.dat";
	private static final String EnKyWRDTxtDB 		= "keyword.dat";
	private static final String EnKyWrdDB 			= "voice";
	private static final String EnkyWrdaddr 		= "voxaddr.dat";
		                                                   
	private static final String CnKyWrdIdx 			= "CN_vox.idx";
	private static final String CnKyWrdDB 			= "CN_voice";            
	private static final String CnkyWrdaddr 		= "CN_voxaddr.dat";
		 
	private static final String JapKyWrdIdx 		= "japvox.idx";
	private static final String JapKyWrdDB 			= "japvoice";               
	private static final String JapkyWrdaddr 		= "japvoxaddr.dat";
		 
	private static final String KrKyWrdIdx 			= "KO_vox.idx";
	private static final String KrKyWrdDB 			= "KO_voice";               
	private static final String KrkyWrdaddr 		= "KO_voxaddr.dat";
		
	private static final String FrKyWrdIdx 			= "fr_vox.idx";
	private static final String FrKyWRDDB 			= "fr_voice";               
	private static final String FrkyWrdaddr 		= "fr_voxaddr.dat";
		
	private static final String ThKyWrdIdx 			= "TH_vox.idx";
	private static final String ThKyWrdDB 			= "TH_voice";               
	private static final String ThkyWrdaddr 		= "TH_voxaddr.dat";
	
	private static final String VNKyWrdIdx 			= "vietvox.idx";
	private static final String VNKyWrdDB 			= "vietvoice";               
	private static final String VNkyWrdaddr 		= "vietvoxaddr.dat";
	
	private static final int EVOUYUNUM = 601; 

	/**
	 * Subfolders under the caller's base path, chosen by bit 31 of an index in GetDataViaIndex;
	 * keyword text lookups always use datapath00. The separators are backslashes, so the built
	 * paths are Windows-style.
	 */
	private String datapath00 = "\\voiceDB00\\";
	private String datapath01 = "\\voiceDB01\\";
	
	/**
	 * Audio type codes, decoded from bit 28 of an index entry and written as byte 0 of each
	 * returned buffer.
	 */
	private static final int AUDIO_MP3       = 1;
	private static final int AUDIO_VOX       = 2;
	
	/**
	 * Type of the most recently read index entry, or -1 when nothing was found. GetIndexInFile
	 * writes it on each probe and GetKeyWordIndexVoiceType writes it for the found entry; it is
	 * then copied into byte 0 of the result.
	 */
	private byte voiceType = -1;
	/**
	 * Number of 0xFF bytes appended after the clip data.
	 */
	private int  extraFFNum = 10;

	/**
	 * Set by GetSentenceIndex and read afterwards by the SENTENCE branch of GetDataViaText, so
	 * GetSentenceIndex must run first.
	 */
	OnlineSentenceVoice mOnlineSentenceVoice = null;

	/**
	 * Search type and language are decimal strings matching the constants above. A search type
	 * other than HEADWORD or SENTENCE, or a negative index from the lookup, yields null;
	 * Integer.parseInt throws NumberFormatException on non-numeric input.
	 */
	public byte[] GetDataViaText(String keyword, String searchType,
			String language, String dataPathName00) throws IOException {
		int SearchType = Integer.parseInt(searchType);
		int LanguageType = Integer.parseInt(language);		
		
		byte [] datbuf = null; 
		long tempindex = 0;
		switch (SearchType) {
			case HEADWORD:
				// Only English returns an index here; other languages give -1 and so null.
				tempindex = GetKeyWordTextIndex(keyword, language, dataPathName00);
				if(tempindex >= 0)
					datbuf = this.GetDataViaIndex(Long.toString(tempindex), searchType, language, dataPathName00);
				break;
				
			case SENTENCE:
				// This call also creates the OnlineSentenceVoice used on the next line.
				tempindex = this.GetSentenceIndex(keyword, language, dataPathName00);
				if(tempindex >= 0)
					datbuf = mOnlineSentenceVoice.GetSentenceIndexVoiceBuffer(tempindex, language, dataPathName00);
				break;
		}	
		
		return datbuf;
	}
	
	/**
	 * keyIndex packs a folder flag in bit 31 and the entry key in its low 28 bits. Returns null
	 * when the search type or language has no files or the key is not in the index, and throws
	 * FileNotFoundException when a needed file is absent or is a directory.
	 */
	public byte[] GetDataViaIndex(String keyIndex, String searchType, String language,
			String dataPathName00) throws FileNotFoundException {
		
		long index = Long.parseLong(keyIndex);
		int SearchType = Integer.parseInt(searchType);
		int LanguageType = Integer.parseInt(language);
			
		// The int literal is sign-extended, so this mask covers bit 31 and all higher bits; for an
		// index below 2^32 it tests bit 31 only, e.g. 0x80000005 selects datapath01.
		long HByte = (long)0x80000000;
		String dataPath = "";
		if((HByte & index) == 0)
		{
			dataPath = dataPathName00 + this.datapath00;
		}
		else
		{
			dataPath = dataPathName00 + this.datapath01;
		}	
		
		System.out.println("GetVoiceData, index = " + index);
		System.out.println("GetVoiceData, datapath = " + dataPath);
		
		// Keeps bits 0-27 and drops the folder flag; 0x80000005 becomes 5, the key searched in the
		// index file.
		index = (0xfffffffL & index);
		
		System.out.println("GetVoiceData, index = " + index);
		System.out.println("GetVoiceData, datapath = " + dataPath);
		
		if(index == -1)
			return null;
		
		/*add example sentence Search data stream*/
		String voxIdx = "";
		String voxDB = "";
		String voxAddr = "";
		// Each search type and language selects an index, package-base and address file name;
		// unsupported pairs return null before any file is opened.
		switch (SearchType) {
			case HEADWORD:
				switch (LanguageType) {
				case ENGLISH_LANGUAGE:
					voxIdx = EnKyWrdIdx;
					voxDB = EnKyWrdDB;
					voxAddr = EnkyWrdaddr;
					break;
					
				case CHINESE_LANGUAGE:
					voxIdx = CnKyWrdIdx;
					voxDB = CnKyWrdDB;
					voxAddr = CnkyWrdaddr;
					break;
					
				case FRENCH_LANGUAGE:
					voxIdx = FrKyWrdIdx;
					voxDB = FrKyWRDDB;
					voxAddr = FrkyWrdaddr;
					break;

				case JAPANESE_LANGUAGE:
					voxIdx = JapKyWrdIdx;
					voxDB = JapKyWrdDB;
					voxAddr = JapkyWrdaddr;
					break;

				case KOREAN_LANGUAGE:
					voxIdx = KrKyWrdIdx;
					voxDB = KrKyWrdDB;
					voxAddr = KrkyWrdaddr;
					break;
					
				case THAI_LANGUAGE:
					voxIdx = ThKyWrdIdx;
					voxDB = ThKyWrdDB;
					voxAddr = ThkyWrdaddr;
					break;
					
				case VIETNAM_LANGUAGE:
					voxIdx = VNKyWrdIdx;
					voxDB = VNKyWrdDB;
					voxAddr = VNkyWrdaddr;
					break;

				default:
					return null;
				}
				break;

			case SENTENCE:
				switch (LanguageType) {
				case ENGLISH_LANGUAGE:
					voxIdx = EnSNTNCIdx;
					voxDB = EnSNTNCDB;
					voxAddr = EnSNTNCAddr;
					break;

				case JAPANESE_LANGUAGE:
					voxIdx = JpSNTNCIdx;
					voxDB = JpSNTNCDB;
					voxAddr = JpSNTNCAddr;
					break;

				default:
					return null;
				}
				break;
	
			default:
				voxIdx = null;
				voxDB = null;
				voxAddr = null;
				break;
		}
		
		String voxIdx_file = dataPath + voxIdx;
		String voxDB_file = dataPath + voxDB;
		String voxAddr_file = dataPath + voxAddr;

        File FIndex = new File (voxIdx_file);
        File FAddr;
        RandomAccessFile VoxIdx_RAF;

        if (FIndex.exists() && !FIndex.isDirectory())
	        VoxIdx_RAF = new RandomAccessFile(FIndex,"r");
        else
        {
        	throw new FileNotFoundException();
        }
		
        // Index file layout: a 4-byte little-endian entry count, then 4-byte entries from byte 4.
        byte[] tempbuf = new byte[4];
        // If a read fails, the stack trace is printed and the method carries on with whatever the
        // buffer holds.
        try {
			VoxIdx_RAF.read(tempbuf, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
        long HeadNum = getLong(tempbuf, true);
        
        // offset is the entry's position in the index, not a byte offset; it also numbers the
        // entry in the address file and picks the package.
        long offset = VoiceDataOffsetSearch(HeadNum, index,VoxIdx_RAF);
        // Re-reads the found entry so voiceType reflects it rather than the last binary-search
        // probe.
        voiceType = (byte)GetKeyWordIndexVoiceType(offset, VoxIdx_RAF);
        
        try {
			VoxIdx_RAF.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Checked after closing so the index file is released on a miss too.
		if (offset == -1)
			return null;
		
		FAddr = new File(voxAddr_file);
		
        if(FAddr.exists() && !FAddr.isDirectory())
        	VoxIdx_RAF = new RandomAccessFile(FAddr,"r");
        else
        {
        	throw new FileNotFoundException();
        }
        
        // Bytes 4-7 of the address file give how many entries each package file holds.
        try {
			VoxIdx_RAF.seek(4);
			VoxIdx_RAF.read(tempbuf, 0, 4);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		long voxpkgli=getLong(tempbuf,true);
		// Package number by integer division, e.g. offset 2500 with 1000 per package gives package
		// 2; a stored count of zero throws ArithmeticException.
		long voxpkgi=offset/voxpkgli;
		String voxpkgpath = Long.toString(voxpkgi);
		
		// Pads to three digits, so package 2 of the English headword set becomes voice002.dat;
		// 1000 and above get no padding.
		if(voxpkgi < 10)
			voxDB = voxDB.concat("00");
		
		if(voxpkgi >= 10 && voxpkgi < 100)
			voxDB = voxDB.concat("0");
		
		voxDB = voxDB.concat(voxpkgpath).concat(".dat");
		
		long dataOffset = 0;//offset*8+8
		long dataSize = 0;
        try {
			// Address entries are 8 bytes from byte 8: a 4-byte offset into the package file, then
			// a 4-byte clip length, both little-endian. Entry 2500 starts at byte 20008.
			VoxIdx_RAF.seek(offset*8+8);
			VoxIdx_RAF.read(tempbuf, 0, 4);
			dataOffset = getLong(tempbuf, true);
			VoxIdx_RAF.read(tempbuf, 0, 4);
			dataSize = getLong(tempbuf, true);
			VoxIdx_RAF.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        voxDB_file = dataPath + voxDB;
        
        File DataFile = new File (voxDB_file);
        RandomAccessFile VoxDB_RAF;
        if(DataFile.exists() && !DataFile.isDirectory())
        	VoxDB_RAF = new RandomAccessFile(DataFile,"r");
        else
        {
        	throw new FileNotFoundException();
        }
        
		// Layout: byte 0 is the type code, then dataSize bytes of audio, then extraFFNum bytes of
		// 0xFF. A 300-byte clip gives a 311-byte array with padding at indexes 301 to 310.
		byte [] datbuf = new byte[(int)dataSize + 1 + extraFFNum]; 
		datbuf[0] = voiceType;
		try {
			VoxDB_RAF.seek(dataOffset);
			VoxDB_RAF.read(datbuf, 1, (int)dataSize);
			VoxDB_RAF.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for(int i=0;i<extraFFNum;i++)
			datbuf[(int)dataSize + i + 1] = -1;
		
		return datbuf;
	}
	
	/**
	 * Parses the language code and delegates; returns -1 when the word is not found or the
	 * language is not English.
	 */
	public long GetKeyWordTextIndex(String keyword, String language, String dataPathName00)
	{
		int LanguageType = Integer.parseInt(language);
		return GetKeyWordIndex(keyword, LanguageType, dataPathName00);
	}
	
	/**
	 * Replaces mOnlineSentenceVoice with a fresh instance on each call and returns that instance's
	 * index for the sentence.
	 */
	public long GetSentenceIndex(String keyword, String language, String dataPathName00) throws FileNotFoundException
	{
		long tempindex = 0;
		
		mOnlineSentenceVoice = new OnlineSentenceVoice();
		
		tempindex = mOnlineSentenceVoice.SentenceSearchIndex(keyword, language, dataPathName00);
		return tempindex;
	}
	
	/**
	 * The language is fixed to English, so EnglishKeyWordFilter is always applied to the word
	 * before TextWiseSearchInFile searches the two open files. The files stay open for the caller
	 * to close.
	 */
	private long GetVoxWiseSearch(String word, RandomAccessFile VoxIdx_RAF,RandomAccessFile VoxDB_RAF)
	{
		long EnIndex = -1;
		OnlineSearchMethod SearchKey = new OnlineSearchMethod(VoxIdx_RAF,VoxDB_RAF);
		
		int languagetype = ENGLISH_LANGUAGE;
		if(languagetype == ENGLISH_LANGUAGE)
			SearchKey.EnglishKeyWordFilter(word, languagetype);
			
		EnIndex = SearchKey.TextWiseSearchInFile(word, VoxIdx_RAF, VoxDB_RAF);
		
		return EnIndex;
	}
	
	/**
	 * Returns -1 for any language but English, or when either text file cannot be opened.
	 */
	private long GetKeyWordIndex(String word, int languagetype, String dataPathName00)
	{		
		long index = -1;
		if(languagetype != ENGLISH_LANGUAGE)
			return index;
		
		File KeyTxtIdxFile ;
		File KeyTxtDBFile;
        RandomAccessFile VoxIdx_RAF = null,VoxDB_RAF = null;
		
        String voxIdx_file = dataPathName00 + this.datapath00;
		String voxDB_file = dataPathName00 + this.datapath00; 
        
		voxIdx_file = voxIdx_file + EnKyWrdTxtIdx;
		
		KeyTxtIdxFile = new File(voxIdx_file);
		
		voxDB_file = voxDB_file + EnKyWRDTxtDB;
		KeyTxtDBFile = new File(voxDB_file);
        
		// If the second open fails, the first file, already open, is closed before returning.
		try {
			VoxIdx_RAF = new RandomAccessFile(KeyTxtIdxFile,"r");
			VoxDB_RAF = new RandomAccessFile(KeyTxtDBFile,"r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (VoxIdx_RAF != null) {
				try {
					VoxIdx_RAF.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return index;
		}
		
		index = GetVoxWiseSearch(word, VoxIdx_RAF, VoxDB_RAF);
		
		try {
			VoxIdx_RAF.close();
			VoxDB_RAF.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return index;
	}
	
	/**
	 * Binary search over the entries, which must be sorted ascending by their 28-bit key. Returns
	 * the entry's position, or -1 when the key is absent or Index is -1. Example: with entries
	 * 2,5,9,12 and HeadNum 4, key 9 is found at mid 2 and 2 is returned. Key 13 moves low to 3
	 * then 4; mid 4 equals HeadNum, the loop ends and -1 is returned.
	 */
	private long VoiceDataOffsetSearch(long HeadNum, long Index,RandomAccessFile in)
	{
		long offset = -1;
		
		if(Index == -1)
			return offset;
		
		// high starts at HeadNum, one past the last entry; the mid < HeadNum test below stops the
		// search there instead of reading past the table.
		long high = HeadNum;
		long low = 0;
		long mid = 0;
		// x becomes 0 once a match is found, which ends the loop.
		int x = 1;
		
		while((x != 0) && (low <= high))
		{
			mid = (low + high)/2;
			if(mid < HeadNum)
			{
				long MidIndex = GetIndexInFile(mid, in);
				if(MidIndex > Index)
				{
					high = mid - 1;
					continue;
				}
				
				if(MidIndex < Index)
				{
					low = mid + 1;
					x = -1;
					continue;
				}
				
				x = 0;
				offset = mid;
			}
			else
			{
				break;
			}
		}
		
		if(x != 0)
			return offset;
		
		return mid;
	}
	
	/**
	 * Reads entry mid at byte mid*4+4 and returns its key without the type flag, setting voiceType
	 * as a side effect of each probe.
	 */
	private long GetIndexInFile(long mid,RandomAccessFile inputstream)
	{
		long index = 0;
		byte [] datbuf = new byte[4];
		try {
			inputstream.seek(mid*4+4);
			inputstream.read(datbuf, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
		index = getLong(datbuf, true);
		
		// Bit 28 set means MP3 and clear means VOX; the 0xfffffff mask below covers bits 0-27, so
		// the flag never affects comparisons.
		long HByte = 0x10000000;
		if((index & HByte) == HByte)
			voiceType = AUDIO_MP3;
		else if((index & HByte) == 0)
			voiceType = AUDIO_VOX;
		else
			voiceType = -1;
		
		index = index & 0xfffffff;
		return index;
	}
	
	/**
	 * Decodes the type flag of the entry at offset into voiceType and returns it; a missing entry
	 * gives -1.
	 */
	private int GetKeyWordIndexVoiceType(long offset,RandomAccessFile in)
	{
		long index  = 0;
		byte[] datbuf = new byte[4];
		if(offset != -1)
		{
			try {
				in.seek(offset*4+4);
				in.read(datbuf, 0, 4);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			index = getLong(datbuf,true);

			long HByte = 0x10000000;
			if((index & HByte) == HByte)
				voiceType = AUDIO_MP3;
			else if((index & HByte) == 0)
				voiceType = AUDIO_VOX;
			else
				voiceType = -1;			
		}
		else
		{
			voiceType = -1;
		}
		
		return voiceType;
	}
		
	/**
	 * Assembles up to four bytes into a non-negative long. With asc true, buffer[0] is least
	 * significant, so {0x10,0x27,0,0} gives 10000; with asc false, buffer[0] is most significant.
	 * An empty array gives 0, and null or more than four bytes throws IllegalArgumentException.
	 */
	public static final long getLong(byte[] buffer, boolean asc) {

	    if (buffer == null ) {
	        throw new IllegalArgumentException("byte array is null!");
	    }
	    if (buffer.length > 4) {
	        throw new IllegalArgumentException("byte array size > 8 !");
	    }
	    long r = 0;
	    if (asc) {
	        for (int i = buffer.length - 1; i >= 0; i--) {
	            r <<= 8;
	            // Masking stops sign extension of bytes 0x80 and above.
	            r |= (buffer[i] & 0x00ff);
	        }
	    } else {
            for (int i = 0; i < buffer.length; i++) {
                r <<= 8;
                r |= (buffer[i] & 0x00ff);
            }
	    }
	    return r;
	    
	}
}
