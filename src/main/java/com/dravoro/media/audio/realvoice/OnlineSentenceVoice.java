/*
 * Looks up a recorded voice clip for a sentence in per-language data files and returns the clip
 * bytes. Text is first normalized by FilterStringForVoice and then hashed two ways. wGetMaxHitnum
 * loads a hash-file header into fields that wHashSearchKernel reads, and HashSearchSame maps a
 * hit's item number through a second table. SentenceOffsetGetVoiceBuffer then uses that index to
 * find the data file, offset and length. voiceType is shared state written during lookups and read
 * back by GetVoiceType and the buffer builder, so the header read must come before the kernel
 * search and the type read before the buffer is built. Only the English and Japanese codes have
 * file sets.
 */
package com.dravoro.media.audio.realvoice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An instance keeps header fields and the last voice type between calls, so each lookup overwrites
 * what the previous one left.
 */
public class OnlineSentenceVoice {
	
	/**
	 * Language codes, passed as int or as decimal strings parsed with Integer.parseInt. The
	 * filter, hash and path switches handle only ENGLISH_LANGUAGE and JAPANESE_LANGUAGE; for other
	 * codes FilterStringForVoice returns null and the hash methods return -1.
	 */
	public final static int ENGLISH_LANGUAGE = 0;
	public final static int CHINESE_LANGUAGE = 1;
	public final static int GUANGDONG_LANGUAGE = 2;
	public final static int JAPANESE_LANGUAGE = 3;
	public final static int KOREAN_LANGUAGE = 4;
	

	/**
	 * Bound for the binary search in EvIsDictOuYu, which runs over pair indices 0 to 601/2 = 300.
	 */
	private final static int EVOUYUNUM=601;
	/**
	 * Per-language file names, each joined after Catpath and datapath: an index file, a data-file
	 * prefix that gets a three-digit number and .dat, an address file, a hash file and the table
	 * read by HashSearchSame.
	 */
	private final static String EnSNTNCIdxpath = "Engexamvox.idx";
	private final static String EnSNTNCDBpath = "Engexamvoc";
	private final static String EnSNTNCAddrpath = "Engvoxaddr.dat";
	private final static String EnSNTNCHashpath = "Enghash.dat";
	private final static String EnSNTNCHashSamepath = "Engsame.dat";
	
	/**
	 * Japanese counterparts of the English names above, chosen by the same switches.
	 */
	private final static String JpSNTNCIdxpath = "japexamvox.idx";
	private final static String JpSNTNCDBpath = "japexamvoc";
	private final static String JpSNTNCAddrpath = "japexamaddr.dat";
	private final static String JpSNTNCHashpath = "japhash.dat";
	private final static String JpSNTNCHashSamepath = "japsame.dat";
	

	/**
	 * Inserted between the caller's Catpath and each file name, giving Catpath + datapath + name.
	 */
	private String datapath = "\\CA014\\";
	/**
	 * Type of the last looked-up clip: AUDIO_MP3, AUDIO_VOX or -1. Written by
	 * GetSentenceIndexVoiceType and GetIndexInFile, reset by GetSentenceIndexVoiceBuffer, and
	 * copied into byte 0 of the returned clip.
	 */
	private byte voiceType = -1;
	
	/**
	 * Taken from the top four bits of a 4-byte index entry: 1 selects AUDIO_MP3 and 0 selects
	 * AUDIO_VOX.
	 */
	private final static int AUDIO_MP3 = 1;
	private final static int AUDIO_VOX = 2;

	/**
	 * Number of 0xff bytes appended after the clip data in SentenceOffsetGetVoiceBuffer.
	 */
	private int extraFFNum = 10;
	/**
	 * Bytes skipped after the fixed hash-file header fields in wGetMaxHitnum.
	 */
	int reservedByte = 20;
	
	/**
	 * Last index entry read by GetIndexInFile, with only its low 28 bits kept.
	 */
	long val;
	/**
	 * Hash-file header values filled by wGetMaxHitnum and read by wHashSearchKernel. They describe
	 * the file last read, so the header must be loaded before each search.
	 */
	long highByteInfoOff;
	long addrOffset;
	long idOffset;
	long highByteInfoNum;
	
	/**
	 * Also filled from the header: the two hash weights, the bucket count used as the main-hash
	 * modulus, and the largest hit count, which sizes the result array in HashSearch.
	 */
	short mainWeight;
	short subWeight;
	long totalItem;
	short maxItemLen;
	short maxHitNum;
	
	/**
	 * Flat table of key/value pairs. Even positions hold the keys searched by EvIsDictOuYu, which
	 * assumes they ascend, and each following odd position holds the value returned for that key.
	 */
	char OuYu[] = {
    		0xA2,0x63,0xC0,0x41,0xC1,0x41,0xC2,0x41,0xC3,0x41,0xC4,0x41,0xC5,0x41,0xC6,
            0x41,0xC7,0x43,0xC8,0x45,0xC9,0x45,0xCA,0x45,0xCB,0x45,0xCC,0x49,0xCD,0x49,
            0xCE,0x49,0xCF,0x49,0xD0,0x44,0xD1,0x4E,0xD2,0x4F,0xD3,0x4F,0xD4,0x4F,0xD5,
            0x4F,0xD6,0x4F,0xD8,0x4F,0xD9,0x55,0xDA,0x55,0xDB,0x55,0xDC,0x55,0xDD,0x59,
            0xE0,0x61,0xE1,0x61,0xE2,0x61,0xE3,0x61,0xE4,0x61,0xE5,0x61,0xE6,0x61,0xE7,
            0x63,0xE8,0x65,0xE9,0x65,0xEA,0x65,0xEB,0x65,0xEC,0x69,0xED,0x69,0xEE,0x69,
            0xEF,0x69,0xF1,0x6E,0xF2,0x6F,0xF3,0x6F,0xF4,0x6F,0xF5,0x6F,0xF6,0x6F,0xF8,
            0x6F,0xF9,0x75,0xFA,0x75,0xFB,0x75,0xFC,0x75,0xFD,0x79,0xFF,0x79,0x100,0x41,
            0x101,0x61,0x102,0x41,0x103,0x61,0x105,0x61,0x107,0x63,0x10C,0x43,0x10D,0x63,
            0x110,0x44,0x111,0x64,0x112,0x45,0x113,0x65,0x114,0x45,0x115,0x65,0x119,0x65,
            0x11B,0x65,0x11D,0x67,0x11F,0x67,0x128,0x69,0x12A,0x49,0x12B,0x69,0x12C,0x49,
            0x12D,0x69,0x142,0x6C,0x143,0x4E,0x144,0x6E,0x147,0x4E,0x148,0x6E,0x14C,0x4F,
            0x14D,0x6F,0x14E,0x4F,0x14F,0x6F,0x152,0x4F,0x153,0x4F,0x159,0x72,0x15A,0x53,
            0x15B,0x73,0x15D,0x73,0x15F,0x69,0x15F,0x73,0x160,0x53,0x161,0x73,0x163,0x74,
            0x168,0x55,0x169,0x75,0x16A,0x55,0x16B,0x75,0x16C,0x55,0x16D,0x75,0x16F,0x75,
            0x179,0x5A,0x17A,0x7A,0x17D,0x5A,0x17E,0x7A,0x1A0,0x4F,0x1A1,0x6F,0x1AF,0x55,
            0x1B0,0x75,0x1CE,0x61,0x1D0,0x69,0x1D2,0x6F,0x1D4,0x75,0x1D5,0x56,0x1D6,0x76,
            0x1D7,0x56,0x1D8,0x76,0x1D9,0x56,0x1DA,0x76,0x1DB,0x56,0x1DC,0x76,0x1E3,0x65,
            0x1E7,0x67,0x236,0x67,0x237,0x67,0x23A,0x58,0x23C,0x64,0x23E,0x6A,0x240,0x74,
            0x241,0x75,0x251,0x61,0x261,0x67,0x268,0x69,0x3A7,0x58,0x451,0x65,0x4B0,0x79,
            0x4EE,0x79,0x4EF,0x79,0x1E0B,0x64,0x1E0D,0x64,0x1E0F,0x64,0x1E17,0x65,0x1E24,
            0x48,0x1E25,0x68,0x1E2B,0x68,0x1E33,0x6B,0x1E37,0x6C,0x1E3F,0x6D,0x1E41,0x6D,
            0x1E43,0x6D,0x1E47,0x6E,0x1E5B,0x72,0x1E5F,0x72,0x1E62,0x53,0x1E63,0x73,0x1E6C,
            0x54,0x1E6D,0x74,0x1E6F,0x74,0x1E82,0x77,0x1E93,0x7A,0x1EA0,0x41,0x1EA1,0x61,
            0x1EA2,0x41,0x1EA3,0x61,0x1EA4,0x41,0x1EA5,0x61,0x1EA6,0x41,0x1EA7,0x61,0x1EA8,
            0x41,0x1EA9,0x61,0x1EAA,0x41,0x1EAB,0x61,0x1EAC,0x41,0x1EAD,0x61,0x1EAE,0x41,
            0x1EAF,0x61,0x1EB0,0x41,0x1EB1,0x61,0x1EB2,0x41,0x1EB3,0x61,0x1EB4,0x41,0x1EB5,
            0x61,0x1EB7,0x61,0x1EB8,0x45,0x1EB9,0x65,0x1EBA,0x45,0x1EBB,0x65,0x1EBC,0x45,
            0x1EBD,0x65,0x1EBE,0x45,0x1EBF,0x65,0x1EC0,0x45,0x1EC1,0x65,0x1EC2,0x45,0x1EC3,
            0x65,0x1EC4,0x45,0x1EC5,0x65,0x1EC6,0x45,0x1EC7,0x65,0x1EC8,0x49,0x1EC9,0x69,
            0x1ECA,0x49,0x1ECB,0x69,0x1ECC,0x4F,0x1ECD,0x6F,0x1ECE,0x4F,0x1ECF,0x6F,0x1ED0,
            0x4F,0x1ED1,0x6F,0x1ED3,0x6F,0x1ED4,0x4F,0x1ED5,0x6F,0x1ED6,0x4F,0x1ED7,0x6F,
            0x1ED8,0x4F,0x1ED9,0x6F,0x1EDA,0x4F,0x1EDB,0x6F,0x1EDC,0x4F,0x1EDD,0x6F,0x1EDE,
            0x4F,0x1EDF,0x6F,0x1EE0,0x4F,0x1EE1,0x6F,0x1EE2,0x4F,0x1EE3,0x6F,0x1EE4,0x55,
            0x1EE5,0x75,0x1EE6,0x55,0x1EE7,0x75,0x1EE8,0x55,0x1EE9,0x75,0x1EEA,0x55,0x1EEB,
            0x75,0x1EEC,0x55,0x1EED,0x75,0x1EEE,0x55,0x1EEF,0x75,0x1EF0,0x55,0x1EF1,0x75,
            0x1EF2,0x59,0x1EF3,0x79,0x1EF4,0x59,0x1EF5,0x79,0x1EF6,0x59,0x1EF7,0x79,0x1EF8,
            0x59,0x1EF9,0x79,0x1EFC,0x6D,0x1EFD,0x6D,0x1EFE,0x6D,0x1EFF,0x6E,0x20A9,0x77,
            0x20AC,0x43,0x20AE,0x53,0x2160,0x49,0x2164,0x56,0x24C7,0x72,0x2848,0x55,0x2849,
            0x61,0x284A,0x61,0x284B,0x61,0x284C,0x61,0x284D,0x65,0x284E,0x65,0x284F,0x67,
            0x2850,0x67,0x2851,0x67,0x2852,0x69,0x2856,0x6C,0x2857,0x6D,0x2858,0x6E,0x2859,
            0x6E,0x285A,0x6F,0x285B,0x6F,0x285D,0x72,0x285E,0x75,0x285F,0x75,0x2860,0x75,
            0x2861,0x76,0x2862,0x79,0x289A,0x68,0x289B,0x77,0x289C,0x79,0x28E1,0x61,0x28E2,
            0x61,0x28E5,0x6B,0x28E6,0x6E,0x28E7,0x65,0x28E8,0x6F,0x28E9,0x6F,0x28ED,0x61,
            0x28EE,0x61};
	
    /**
     * Binary search over the pair indices 0..300 of OuYu, comparing ch with the key at 2*search. A
     * match returns the value at 2*search+1 and anything else returns 0xFFFF. After a miss, search
     * still holds the last probed index, so the final comparison decides the result.
     */
    private char EvIsDictOuYu(char ch)
    {
    	int low, high, search, rtn;
    	low=0;
    	high=EVOUYUNUM/2;
    	search=0;
    	while(high>=low)
    	{
    		search=(high+low)/2;
    		if(OuYu[2*search]==ch) 
    			break;
    		else if(OuYu[2*search]>ch) 
    			high=search-1;
            else
            	low=search+1;
    	}
    	rtn=(OuYu[2*search]!=ch) ? 0xFFFF :OuYu[2*search+1];
    	return (char)rtn;
    }
    
    /**
     * Packs up to two bytes into a short. A null array or one longer than 2 throws
     * IllegalArgumentException, and an empty array gives 0. With isBigEndian true the loop starts
     * at the last byte, which becomes most significant: {0x12,0x34} gives 0x3412, while false
     * gives 0x1234.
     */
    public static final short getShort(byte[] b, boolean isBigEndian){
        short i = 0; 
        if (b == null){
            throw new IllegalArgumentException("byte array is null!");
        }
        if(b.length > 2){
            throw new IllegalArgumentException(
                    "byte array size > 2 !");
        }
        if(isBigEndian){
            for (int index = b.length - 1; index >= 0; index--){
                i = (short)(i << 8);
                i = (short)(i | (b[index] & 0xFF));
            }
        } else{
            for (int index = 0; index < b.length; index++){
                i = (short)(i << 8);
                i = (short)(i | (b[index] & 0xFF));
            }
        }
        return i;
    }
    
    /**
     * Same packing as getShort for up to four bytes into a long; masking each byte with 0xFF keeps
     * the result non-negative. {0x00,0x00,0x01,0x02} gives 0x02010000 with true and 0x0102 with
     * false, and every caller here passes true.
     */
    public static final long getLong(byte[] b, boolean isBigEndian){
        long j = 0;
        if (b == null){
            throw new IllegalArgumentException("byte array is null!");
        }
        if(b.length > 4){
            throw new IllegalArgumentException(
                    "byte array size > 8 !");
        }
        if(isBigEndian){
            for (int index = b.length - 1; index >= 0; index--){
                j = j << 8;
                j = j | (b[index] & 0xFF);
            }
        }else{
            for (int index = 0; index < b.length; index++){
                j = j << 8;
                j = j | (b[index] & 0xFF);
            }
        }
        return j;
    }
    
    /**
     * True for the four listed inclusive code ranges or the single value 0xf12e; the Japanese
     * filter keeps such chars unchanged.
     */
    private boolean RHIsHz(char ch)
    {

    	if((ch<=0xa2ae &&ch>=0x9fa6) || (ch<=0xfaff &&ch>=0xe000) || (ch<=0x9fa5 &&ch>=0x4e00) ||(ch<=0xa874 &&ch>=0xa300) || ch==0xf12e)
    		return true;
    	return false;
    }
    
    private boolean RHIsJapan(char ch)
    {
    	// Accepts chars strictly between 0x3040 and 0x3100, except 0x30FB.
    	if((ch>0x3040 && ch<0x3100 && ch!=0x30FB))
    		return true;
    	return false;
    }
    
    private boolean RHIsSmallLetter(char ch)
    {
    	// The ten values that RHChangeToPingJia raises by one when adjust is 1.
    	if(ch == 0x3041 || ch == 0x3043 || ch == 0x3045 || ch == 0x3047
    		|| ch == 0x3049 || ch == 0x3063 || ch == 0x3083 || ch == 0x3085
    		|| ch == 0x3087 || ch == 0x308e)
    		return true;
    	return false;
    }
    
    /**
     * Normalizes text for hashing. It returns a filtered lowercase copy for ENGLISH_LANGUAGE or
     * JAPANESE_LANGUAGE, and null for any other code or when nothing survives. dchs can be sized
     * to srclen because no branch writes more than one char per char consumed.
     */
    public String FilterStringForVoice(String src,int languagetype){
    	String returnstr = null;
    	
    	int srclen = src.length();
		char[] schs = new char[srclen];
		char[] dchs = new char[srclen];
		
		src.getChars(0, srclen, schs, 0);
		int srci = 0;
		int dsti = 0;
    	
		switch(languagetype){
		    case OnlineSentenceVoice.ENGLISH_LANGUAGE:
		    	// Example: "Hello, World!" becomes "hello world": letters are lowercased, the
		    	// comma and '!' are dropped, and the space is kept as a single delimiter.
		    	while(srci < srclen){
			    	if ((schs[srci] >= 65) && (schs[srci] <= 90))
			    		dchs[dsti++] = (char) (schs[srci++] + 32);
			    	else if ((schs[srci] >= 97) && (schs[srci] <= 122))
			    		dchs[dsti++] = schs[srci++];
			        else
			        {
			            // A char found in OuYu is replaced by its value when that value is an
			            // ASCII letter, lowercased. A value outside A-Z and a-z is dropped, but
			            // the source char is still consumed.
			            int dicRest = EvIsDictOuYu(schs[srci]);
			            if(dicRest != 0xFFFF)
			            {
			            	if (dicRest >= 65 && dicRest <= 90)
				        		dchs[dsti++] = (char) (dicRest + 32);
				        	else if (dicRest >= 97 && dicRest <= 122)
				        		dchs[dsti++] = (char) dicRest;
			            	
			            	srci ++ ;
						 }
			            else if ((schs[srci] >= 48) && (schs[srci] <= 57))
			        		dchs[dsti++] = schs[srci++];
			            else if( (schs[srci] == '(') && (srci<srclen-1) &&(schs[srci+1] == '=')){//abandon the following content in ()
			               while((srci < srclen) && (schs[srci] != ')')) srci ++;
			               // Skips from '(' up to the closing ')' and leaves ')' to be handled on
			               // the next pass; with no ')' the rest of the input is discarded.
			               if(srci == srclen) break;
					    }
			            else if( schs[srci] == '/') dchs[dsti++] = schs[srci++];
					    else{
			               // Leading spaces and runs of spaces collapse because a space is written
			               // only after a non-space output char. Every other char reaching this
			               // branch is dropped.
			               if( (schs[srci] == ' ') && (dsti != 0) && (dchs[dsti-1] != ' ')) //Reserve a space delimiter
			            	   dchs[dsti++] = ' ';
					       srci ++ ;
			            }
						
					}
		    	}
		    	returnstr = new String(dchs,0,dsti);
		    	// abandon the final spaces 
		    	while(returnstr.length() != 0 && returnstr.charAt(returnstr.length()-1) == ' ')
		    	{
		    		returnstr = returnstr.substring(0, returnstr.length()-1);
		    	}
		    	break;
				
			case OnlineSentenceVoice.JAPANESE_LANGUAGE:
				while(srci < srclen){
			    	// Chars passing RHIsHz or RHIsJapan are kept as is, ASCII letters are
			    	// lowercased, digits are kept, and everything else, spaces included, is
			    	// dropped.
			    	if(RHIsHz(schs[srci]) || RHIsJapan(schs[srci]))
			    		dchs[dsti++] = schs[srci++];
			        else if ((schs[srci] >= 65) && (schs[srci] <= 90))
			    		dchs[dsti++] = (char) (schs[srci++] + 32);
			    	else if ((schs[srci] >= 97) && (schs[srci] <= 122))
			    		dchs[dsti++] = schs[srci++];
			    	else if ((schs[srci] >= 48) && (schs[srci] <= 57))
			    		dchs[dsti++] = schs[srci++];
			    	else srci++;
				}
				// Rewrites the kept chars in place; the return value equals dsti, so the length
				// does not change.
				dsti = RHChangeToPingJia(dchs,dsti,1);
	            returnstr = new String(dchs,0,dsti);
				break;
				
			default:
				returnstr = null;
			}
			// An empty result becomes null, so callers test one value for no usable text.
			if( (returnstr!=null) && (returnstr.length() == 0)) returnstr = null;
			
			return returnstr;
    	
    }
    
    /**
     * Chains the two public steps: it finds the sentence index by hashing the filtered text, then
     * reads the clip for that index. Returns null when no index is found.
     */
    public byte[] GetSentenceVoiceBuffer(String text,String languagetyp,String Catpath) throws IOException{
    	
    	byte[] sntncvoiceBuffer = null;
    	long sntncInx = -1;
    	
    	if((sntncInx = SentenceSearchIndex(text,languagetyp,Catpath)) >= 0){
    		sntncvoiceBuffer = GetSentenceIndexVoiceBuffer(sntncInx,languagetyp,Catpath);
    	}
    	
    	return sntncvoiceBuffer;
    	
    }
    
    /**
     * Returns the index found by HashSearch for the filtered text, or -1 when filtering gives
     * null.
     */
    public long SentenceSearchIndex(String text,String languagetyp,String Catpath) throws FileNotFoundException{
    	
    	long sentenceIndex = -1;

    	String filterstr = null;
    	
    	int languagetype = Integer.parseInt(languagetyp); 

    	if((filterstr = FilterStringForVoice(text,languagetype)) != null){
    		sentenceIndex = HashSearch(filterstr,languagetype,Catpath);		
    	}
    	
    	return sentenceIndex;
    }
    
    /**
     * Returns the byte field widened to int, so -1 stays -1.
     */
    public int GetVoiceType(){
    	return voiceType;
    }
    
    /**
     * Resets voiceType first, so a negative index leaves -1 instead of the previous lookup's type.
     * Negative indexes return null.
     */
    public byte[] GetSentenceIndexVoiceBuffer(long sntncInx,String languagetyp,String Catpath) throws IOException{
    	
    	byte[] indexvoicebuffer = null;
    	
    	int languagetype = Integer.parseInt(languagetyp); 
    	
    	voiceType = -1;
    	
    	if(sntncInx >= 0)
           indexvoicebuffer = SentenceOffsetGetVoiceBuffer(sntncInx,languagetype,Catpath);
    	
    	return indexvoicebuffer;
    	
    }

    
    /**
     * Reads the 4-byte index entry at sntncInx*4+4, past a 4-byte count at the start of the file;
     * index 3 reads offset 16. voiceType is set from the entry's top four bits, and -1 skips the
     * read and gives -1. A failed read is only printed, and the buffer's earlier bytes are
     * decoded.
     */
    private int GetSentenceIndexVoiceType(long sntncInx,RandomAccessFile fp){
    	
    	long offset;
    	byte[] rdbyte = new byte[4];
    	
    	if(sntncInx != -1){
    		offset = (sntncInx)*4+4;
    		try {
				fp.seek(offset);
				fp.read(rdbyte, 0, 4);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	
			long rdval = getLong(rdbyte,true);
			
			if((rdval&0xf0000000) == 0x10000000)
				voiceType = AUDIO_MP3;
			else if((rdval&0xf0000000) == 0x00000000)
				voiceType = AUDIO_VOX;
			else 
			    voiceType = -1;
    	}else
    		voiceType = -1;
    	
    	return voiceType;
    }
    
    /**
     * Reads the same entry layout as GetSentenceIndexVoiceType and stores it in val. It returns
     * only the low 28 bits, the value VoiceDataOffsetSearch compares, and it also rewrites
     * voiceType.
     */
    private long GetIndexInFile(long sntncInx,RandomAccessFile fp){
    	
    	long offset;
    	byte[] rdbyte = new byte[4];
    	
		offset = (sntncInx)*4+4;
		try {
			fp.seek(offset);
			fp.read(rdbyte, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
		val = getLong(rdbyte,true);
		
		if((val&0x10000000) == 1)
			voiceType = AUDIO_MP3;
		else if((val&0x10000000) == 0)
			voiceType = AUDIO_VOX;
		else 
		    voiceType = -1;
		
		val&=0xfffffff;
		
    	return val ;
    	
    }
    
    /**
     * Binary search of the first itcount index entries for one whose low 28 bits equal valuelo, so
     * the entries must ascend by that value. Returns the entry position or -1. With values
     * 10,20,30,40 and valuelo 25: mid 2 gives 30, so high becomes 1; mid 0 gives 10, so low
     * becomes 1; mid 1 gives 20, so low becomes 2; low > high returns -1.
     */
    private long VoiceDataOffsetSearch(long itcount,long valuelo,RandomAccessFile dp){
    	
    	boolean lrflag  = true;
    	long low = 0,high = itcount,mid = 0 ;
    	
    	while(lrflag && (low <= high) ){
    		mid = (low+high)/2;
    		// high starts at itcount, one past the last entry, so this guard stops a probe beyond
    		// the table.
    		if(mid < itcount){
    			long val = GetIndexInFile(mid,dp);
    		
    			if(val > valuelo){
    				high = mid-1;
    			}
    			else if(val < valuelo){
    				 low = mid+1;
    			}
    			else 
    				lrflag = false;
    		}else
    			break;
    	}
    	
    	return lrflag?(-1):mid;
    }
    
    /**
     * Builds the clip for an index. It reads the clip's type from the index file, finds which
     * numbered data file holds it and where, then returns voiceLen+1+extraFFNum bytes: byte 0 is
     * voiceType, then the clip, then ten 0xff bytes.
     */
    public byte[] SentenceOffsetGetVoiceBuffer(long sntncInx,int languagetype,String Catpath) throws IOException{
    	
    	String SNTNCIdxpath = null,SNTNCpath = null,SNTNCAddrpath = null;
    	
    	switch(languagetype)
    	{
    	case OnlineSentenceVoice.ENGLISH_LANGUAGE:
    		SNTNCpath = Catpath + datapath + EnSNTNCDBpath;
    		SNTNCIdxpath = Catpath + datapath + EnSNTNCIdxpath;
    		SNTNCAddrpath = Catpath + datapath + EnSNTNCAddrpath;
    		break;
    	case OnlineSentenceVoice.JAPANESE_LANGUAGE:
    		SNTNCpath = Catpath + datapath + JpSNTNCDBpath;
    		SNTNCIdxpath = Catpath + datapath + JpSNTNCIdxpath;
    		SNTNCAddrpath = Catpath + datapath + JpSNTNCAddrpath;
    		break;	
    	}
    	
    	long sntpadrinx;
    	
    	byte[] sntncData = null;
    	
    	String voicefile;
    	
    	long voiceOffset = 0,voiceLen = 0;
    	
    	byte[] rdbyte = new byte[4];
    	
    	long offset;
    	
    	File  fIdxfile = new File(SNTNCIdxpath);
    	if(!fIdxfile.exists() || fIdxfile.isDirectory()  )
    		throw new FileNotFoundException();
    	
    	RandomAccessFile fp = new RandomAccessFile(fIdxfile,"r"); 

    	// Sets voiceType, which is copied into byte 0 below.
    	GetSentenceIndexVoiceType(sntncInx,fp);// get the voice type
    	
    	fp.close();// should close the fp
    	
    	File  fAddrfile = new File(SNTNCAddrpath);
    	if(!fAddrfile.exists() || fAddrfile.isDirectory())
    		throw new FileNotFoundException();
    	
    	fp = new RandomAccessFile(fAddrfile,"r");
    	
    	try {
    		offset = 4;
			fp.seek(offset);
			fp.read(rdbyte, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
    	// A zero count makes the long division below throw ArithmeticException.
    	long recs = getLong(rdbyte,true);// records per voice data file
		// Each data file holds recs clips. Index 2500 with 1000 per file gives file 2, padded to
		// 002, so the path ends in 002.dat; file numbers of 100 or more get no padding.
		sntpadrinx =sntncInx/recs;
		
		String sntpadrinxstr = Long.toString(sntpadrinx);
		
		// the file number is padded to three digits
		if(sntpadrinx < 10){
			SNTNCpath = SNTNCpath.concat("00");
		}else if((sntpadrinx >= 10) && sntpadrinx < 100 )
			SNTNCpath = SNTNCpath.concat("0");
			
		voicefile = SNTNCpath.concat(sntpadrinxstr).concat(".dat");
		
		// The entry for index 2 starts at byte 24, after an 8-byte header, and holds two 4-byte
		// values.
		offset = sntncInx*8+8;// each address entry holds the voice offset and length
			
		
		try {
			fp.seek(offset);
			fp.read(rdbyte, 0, 4);
		    voiceOffset = getLong(rdbyte,true);
			
			fp.read(rdbyte, 0, 4);
			voiceLen = getLong(rdbyte,true);
			
			fp.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
			
		
		 // A missing data file is only printed here; the RandomAccessFile constructor below then
		 // throws FileNotFoundException.
		 File voicef = new File(voicefile);
		    if(!voicef.exists() || voicef.isDirectory())
				try {
					throw new FileNotFoundException();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			
	        fp = new RandomAccessFile(voicef,"r");
	        // first byte holds the voice type, then the data, then the 0xff padding
	        sntncData = new byte[(int)voiceLen+1+extraFFNum];
	        sntncData[0] = voiceType;
	        try {
				fp.seek(voiceOffset);
				// Reads into position 1 so byte 0 keeps the type; a short read leaves zero bytes
				// before the padding.
				fp.read(sntncData, 1, (int)voiceLen);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	        for(int i = 0 ; i<extraFFNum ; i++)
	        	sntncData[(int)voiceLen+1+i] = (byte)0xff;
	        fp.close();
       	
    	return sntncData;
    }
    
    
    /**
     * Finds a clip by value rather than by position. It binary-searches the index file for the
     * entry whose low 28 bits equal sntncInx and builds the clip for that entry's position.
     * Returns null for other language codes or when no entry matches.
     */
    public byte[] SentenceGetVoiceBuffer(long sntncInx,int languagetype,String Catpath) throws IOException{
    	
    	String ofset,SNTNCvoiceofsetfile = "";
    	ofset = Catpath + datapath;
    	
    	byte[] voicedata = null;
    	
    	switch(languagetype)
    	{
    	case OnlineSentenceVoice.ENGLISH_LANGUAGE:
    		SNTNCvoiceofsetfile = EnSNTNCIdxpath;
    		break;
    	case OnlineSentenceVoice.JAPANESE_LANGUAGE:
    		SNTNCvoiceofsetfile = JpSNTNCIdxpath;
    		break;
    	default:
    		return voicedata;
    	}
    	
    	SNTNCvoiceofsetfile  = ofset + SNTNCvoiceofsetfile;
    	
    	 File fsfile = new File(SNTNCvoiceofsetfile);
         if(!fsfile.exists() || fsfile.isDirectory())
				try {
					throw new FileNotFoundException();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			
	        RandomAccessFile fp = null;
	        
			try {
				fp = new RandomAccessFile(fsfile,"r");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			}
	        
	        byte[] rdbyte = new byte[4];
	        
	        // The first 4 bytes of the index file hold the entry count searched below.
	        fp.read(rdbyte, 0, 4);
	        
			long searchitcount = getLong(rdbyte,true);
			
			long offsetinx = VoiceDataOffsetSearch(searchitcount,sntncInx,fp);
			
			// Set here for the found position; SentenceOffsetGetVoiceBuffer reads the same entry
			// again and overwrites it.
			voiceType = (byte)GetSentenceIndexVoiceType(offsetinx,fp);
			
			fp.close(); 

			if(offsetinx != -1){
			    voicedata = SentenceOffsetGetVoiceBuffer(offsetinx,languagetype,Catpath);			
			}
    	
    	return voicedata;
    }
    
    
    /**
     * Maps a hash hit to a sentence index through a table of 4-byte entries at hash*4 with no
     * header, so hit 5 reads offset 20. If the seek or read throws, the hit number itself is
     * returned.
     */
    public long HashSearchSame(long hash,int languagetype,String Catpath) throws FileNotFoundException{
    	
    	long realOffset;
    	
    	long offset_2;
    	
    	String hashsamepath;
    	
    	switch(languagetype)
    	{
    	case OnlineSentenceVoice.ENGLISH_LANGUAGE:
    		hashsamepath = Catpath + datapath + EnSNTNCHashSamepath;
    		break;
    	case OnlineSentenceVoice.JAPANESE_LANGUAGE:
    		hashsamepath = Catpath + datapath + JpSNTNCHashSamepath;
    		break;
    	default:
    		return -1;
    	 }
    	
    	File fsfile = new File(hashsamepath);
        if(!fsfile.exists() || fsfile.isDirectory())
			throw new FileNotFoundException();
			
        RandomAccessFile fp = new RandomAccessFile(fsfile,"r");
       
        byte[] rdbyte = new byte[4];
        
    	offset_2 = hash*4;
    	realOffset = hash;
    	
		try {
			fp.seek(offset_2);
			fp.read(rdbyte, 0, 4);
		    realOffset = getLong(rdbyte,true);
			fp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return realOffset;
    	
    }
    
	
    /**
     * Looks up filtered text in the language's hash file. It loads the header, sizes the hit array
     * from maxHitNum, collects the items whose hashes match, and maps only the first hit through
     * HashSearchSame. Returns -1 when the language is not handled, the file cannot be opened or
     * nothing matches.
     */
    long HashSearch(String szHashKey,int languagetype,String Catpath ) throws FileNotFoundException
    {
    	RandomAccessFile  fp;       
    	long l;
        int hitCount;
        long realoffset;
        String hashpath;
        
        realoffset = -1;
    	switch(languagetype)
    	{
    	case OnlineSentenceVoice.ENGLISH_LANGUAGE:
    		hashpath = EnSNTNCHashpath;
    		break;
    	case OnlineSentenceVoice.JAPANESE_LANGUAGE:
    		hashpath = JpSNTNCHashpath;
    		break;
    	default:
    		return -1;
    	 }
    	
    	hashpath = Catpath + datapath + hashpath;
    	
    	File fsfile = new File(hashpath);
        if(!fsfile.exists() || fsfile.isDirectory())
			try {
				throw new FileNotFoundException();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
        fp = null;
        
		try {
			fp = new RandomAccessFile(fsfile,"r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return realoffset;
		}
        
         // Must run before wHashSearchKernel, which reads the header fields this sets.
         l = wGetMaxHitnum(fp);
         long[] pItemList = new long[(int) l];
         char[] szBuf = new char[szHashKey.length()]; 
         szHashKey.getChars(0,szHashKey.length(), szBuf,0);
         hitCount = wHashSearchKernel(fp, szBuf,pItemList);
         if(hitCount >0)
        	realoffset = HashSearchSame(pItemList[0],languagetype,Catpath);
        
         try {
			fp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
         
         return realoffset;
    }
    
    
	/**
	 * Reads the 2-byte entry at 2*lItemNo+4 and reports whether it equals the length of pszItem.
	 */
	boolean EvNumIsSame(RandomAccessFile file,long lItemNo, char[] pszItem)
    {

        long offset;
        byte[] rdbyte = new byte[2];
        short lLen=0;
        
        offset = 2 * lItemNo + 4;
        try {
			file.seek(offset);
			file.read(rdbyte, 0, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        lLen = getShort(rdbyte,true);
        if(lLen== pszItem.length)
        	return true;
        else
        	return false;
    }
    
    
    
    /**
     * Reads the hash-file header from offset 0: a 4-byte item count, four 2-byte values (maximum
     * item length, maximum hits, main and sub weights), four 4-byte values (address-table offset,
     * id-table offset, high-byte entry count and its offset), then skips reservedByte bytes, 48
     * bytes in all. Returns maxHitNum; a read failure is only printed and leaves earlier values in
     * the fields.
     */
    short wGetMaxHitnum(RandomAccessFile file)
    {
    	byte[] rdbyte2 = new byte[2];
    	byte[] rdbyte4 = new byte[4];
    	
    	try {
			file.seek(0);
	    	file.read(rdbyte4, 0, 4);
			totalItem = getLong(rdbyte4,true);
			
			file.read(rdbyte2, 0, 2);
			maxItemLen = getShort(rdbyte2,true);
			
			file.read(rdbyte2, 0, 2);
			maxHitNum = getShort(rdbyte2,true);
			
			file.read(rdbyte2, 0, 2);
			mainWeight = getShort(rdbyte2,true);
			
			file.read(rdbyte2, 0, 2);
			subWeight = getShort(rdbyte2,true);
			
	    	file.read(rdbyte4, 0, 4);//offset of the address table which stores 2 bytes for every item
	    	addrOffset = getLong(rdbyte4,true);
	    	
	    	file.read(rdbyte4, 0, 4);
	    	idOffset = getLong(rdbyte4,true);
	    	
	    	
	    	file.read(rdbyte4, 0, 4);
	    	highByteInfoNum = getLong(rdbyte4,true);
	    	
	    	file.read(rdbyte4, 0, 4);
	    	highByteInfoOff = getLong(rdbyte4,true);
	    	
	    	file.skipBytes(reservedByte);//skip the reserved byte
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (maxHitNum); 

    }
    
    
    /**
     * Polynomial hash over the chars, masked to 32 bits when it grows past 0xFFFFFFFF, then taken
     * modulo the item count to give a bucket. With weight 31 and "ab": 97, then 97*31+98 = 3105,
     * so with 100 items the bucket is 5. A zero item count makes the modulo throw
     * ArithmeticException.
     */
    long wHashStringMain(char[] pszString,long lItemCount,short wWeight)
    {
    	long uiResult = 0;
    	long lMaxBits = Integer.MAX_VALUE * 2L + 1L;
    	
        for(int i = 0; i<pszString.length; i++)
        { 
      	      uiResult = wWeight * uiResult + pszString[i];
      	      if(uiResult > lMaxBits)
      	    	  uiResult &= lMaxBits;
        }
        
		return (uiResult % lItemCount);
        
    }
    
    /**
     * Same polynomial as wHashStringMain, but keeps the low 16 bits instead of taking a modulo:
     * "ab" with weight 31 gives 3105. The result is compared with the 2-byte sub hash stored
     * beside each bucket entry.
     */
    long wHashStringSub(char[] pszString, short wWeight)
    {
        long uiResult = 0;
        long lMaxBits = Integer.MAX_VALUE * 2L + 1L;
        
        for(int i = 0; i<pszString.length; i++)
        {
			uiResult = wWeight * uiResult + pszString[i];
			if(uiResult > lMaxBits)
				uiResult &= lMaxBits;
        } 
        
		return (uiResult & 0xFFFFL);
    }
    
    
    /**
     * Reads lCount consecutive 4-byte values starting at lStartOffset.
     */
    long[] LoadHighByteInfo(RandomAccessFile file, long lStartOffset,long lCount)
    {
    	long lBytes ;
    	long lOffset ;
    	byte[] rdbyte4 = new byte[4];
    	long[] phb = new long[(int)lCount];
  
    	try {
			file.seek(lStartOffset);
			
			for(lBytes =0;lBytes<lCount;lBytes++)
			{
				file.read(rdbyte4, 0, 4);
		    	lOffset = getLong(rdbyte4,true);
		    	phb[(int) lBytes] = lOffset;
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return phb ;
    }
    
    /**
     * Address entries hold only 16 bits, and this supplies the upper bits that the kernel ORs in.
     * It finds the i where phb[i] <= lIndex < phb[i+1] and returns i<<16. With phb 0, 70000,
     * 140000 and lIndex 80000 it returns 65536; an index past the last boundary returns 0.
     */
    long wGetHighByteValue(long[] phb,long lCount,long lIndex)
    {
    	int i;
        long lHigh ;
        long lValue;
        for(i=0;i<lCount-1;i++)
        {
        	lHigh = i << 16;
			
			if( (phb[i] <= lIndex) && (phb[i+1] > lIndex) )
			{
				lValue = lHigh;
				return (lValue);
            
			}
        }
        lValue=0;
		return (lValue);

    }
    
    /**
     * Finds items whose main and sub hashes both match pszString. The main hash picks a bucket,
     * whose start and the next bucket's start come from 2-byte address entries extended by
     * wGetHighByteValue; their difference is the entry count. Each id-table entry is a 2- or
     * 3-byte id followed by a 2-byte sub hash, and the ids of matching entries go into paseekItem.
     * The count is returned.
     */
    short wHashSearchKernel(RandomAccessFile file,char[] pszString, long[] paseekItem)
    {
    	long lOffset;
        long lValue;
        long lMainHash,lSubHash;
        long l;
        int lValidLen;
        short wFound = 0;
        long lHashMask = 0xFFFF;
        long phb[];
        long lHighValue;
        byte[] rdbyte4 = new byte[4];
        int i,j;
        
    	lMainHash = wHashStringMain(pszString,totalItem,mainWeight);
    	lSubHash = wHashStringSub(pszString, subWeight);
    	
    	phb= LoadHighByteInfo(file,highByteInfoOff,highByteInfoNum);
    	lHighValue = wGetHighByteValue(phb,highByteInfoNum,lMainHash);
    	
    	// first entry of this hash bucket
    	try {
			// Only two bytes are read and bytes 2 and 3 are zeroed, so getLong gives rdbyte4[1]<<8
			// | rdbyte4[0].
			file.seek(addrOffset + lMainHash * 2);
			file.read(rdbyte4, 0, 2);
			
			rdbyte4[2] =0;
			rdbyte4[3] =0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		lOffset = getLong(rdbyte4,true);
		lOffset |=  lHighValue;
		
		// the next bucket's first entry ends this bucket
		lHighValue = wGetHighByteValue(phb,highByteInfoNum,lMainHash+1);
		try {
			file.seek(addrOffset + (lMainHash + 1) * 2);
			file.read(rdbyte4, 0, 2);
			
			rdbyte4[2] =0;
			rdbyte4[3] =0;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		l = getLong(rdbyte4,true); 
		l |= lHighValue ;
		
		// Buckets are contiguous, so the next bucket's start ends this one; a difference of zero
		// means no entries.
		lValidLen = (int) (l - lOffset);
        
        int idNumLen;
        long lMaxItemNum = 0xFFFF;
        // Ids take 3 bytes once the item count exceeds 0xFFFF, making each entry 5 bytes instead
        // of 4.
        if(totalItem<=lMaxItemNum)
        {
        	lHashMask = 0xFFFF;
        	idNumLen = 2;
        }
		else
        {
			lHashMask = 0xFFFFFF;
			idNumLen = 3;
        }
        
    
        if(lValidLen >0)
        {  
            try {
				// Bucket starts count entries, so start 10 with 2-byte ids seeks to idOffset + 40.
				file.seek(idOffset + lOffset * (idNumLen +2));
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            byte[] rdbytes = new byte[lValidLen*(idNumLen +2)];
            
            try {
				file.read(rdbytes, 0, lValidLen*(idNumLen +2));
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            // each entry: item id followed by its 2-byte sub hash
            lHighValue = 0;
            for(j=0;j<lValidLen;j++,lHighValue += idNumLen +2)
            {
	            // Four bytes are copied from the entry start and then masked, so the id comes from
	            // its first idNumLen bytes with the first byte lowest.
	            for(i=0;i<4;i++)
				rdbyte4[i] = rdbytes[(int)lHighValue+i];
	            
	            lValue = getLong(rdbyte4,true);
	            l = lValue & lHashMask;
	            
	            for(i=0;i<2;i++)
	            rdbyte4[i] = rdbytes[(int)lHighValue+idNumLen+i];

	            rdbyte4[2] =0;
				rdbyte4[3] =0;
				
	            lValue = getLong(rdbyte4,true);
            	if(lValue == lSubHash)
            	{
            		// Each match takes the next slot of the array sized from maxHitNum in
            		// HashSearch.
            		paseekItem[(int) wFound++] = l;
            	}
	        } 
        }
        return (wFound);

    } 
    
    
    /**
     * Rewrites the first pLen chars in place and returns pLen. Chars 0x30a1 to 0x30f4 drop by
     * 0x60, and with adjust 1 any result listed by RHIsSmallLetter rises by one. 0x30f5 and 0x30f6
     * become fixed values, 0x30f7 to 0x30fa drop by 0x68, and 0x30fc is replaced using the char
     * before it.
     */
    int RHChangeToPingJia(char[] pchRPItem,int pLen,int adjust)
    {
    	int i;             
    	int ch;
    	for(i=0; i<pLen; i++)
    	{
    		ch = pchRPItem[i];
    		if(ch>=0x30a1 && ch<=0x30f4)
    		{
    			// Example: 0x30C3 becomes 0x3063, which RHIsSmallLetter lists, so with adjust 1 it
    			// ends as 0x3064.
    			pchRPItem[i] = (char) (ch - 0x60);
    			if(adjust == 1)
    			{
    				if(RHIsSmallLetter(pchRPItem[i]))
    					pchRPItem[i]+=1;
    			}
    		}
    		else if(ch==0x30f5)
    		{
    			pchRPItem[i]=0x304b;
    		}
    		else if(ch==0x30f6)
    		{
    			pchRPItem[i]=0x3051;
    		}    		
    		else if(ch>=0x30f7 && ch<=0x30fa)
    		{
    			pchRPItem[i] = (char) (ch-0x68);
    		}
    		else if(ch==0x30fc && i>0)
    		{
    			// The loop runs left to right, so the previous char is already converted: 0x30AB,
    			// 0x30FC becomes 0x304B, then 0x3042. A 0x30fc at position 0 is left as is.
    			pchRPItem[i]=RHChangeLongVoice(pchRPItem[i-1]);;
    		}
    	}
    	return i;
    }  
    
    
    /**
     * Maps a char to 0x3042, 0x3044, 0x3046, 0x3048 or 0x304a according to the case group that
     * lists it; chars not listed come back unchanged.
     */
    char RHChangeLongVoice(char ch)
    {
       switch(ch)
       {
       case 0x3042:
       case 0x3041:
       case 0x304b:
       case 0x304c:
       case 0x3055:
       case 0x3056:
       case 0x305f:
       case 0x3060:
       case 0x306a:
       case 0x306f:
       case 0x3070:
       case 0x3071:
       case 0x307e:
       case 0x3083:
       case 0x3084:
       case 0x3089:
       case 0x308e:
       case 0x308f:
       case 0x3090:
    	   ch=0x3042;
           break;
       case 0x3044:
       case 0x304d:
       case 0x304e:
       case 0x3057:
       case 0x3058:
       case 0x3061:
       case 0x3062:
       case 0x306b:
       case 0x3072:
       case 0x3073:
       case 0x3074:
       case 0x307f:
       case 0x308a:
       case 0x3043:
    	   ch=0x3044;
           break;
       case 0x3046:
       case 0x304f:
       case 0x3050:
       case 0x3059:
       case 0x305a:
       case 0x3063:
       case 0x3064:
       case 0x3065:
       case 0x306c:
       case 0x3075:
       case 0x3076:
       case 0x3077:
       case 0x3080:
       case 0x3085:
       case 0x3086:
       case 0x308B:
       case 0x3092:
       case 0x3045:
    	   ch=0x3046;
           break;
       case 0x3048:
       case 0x3051:
       case 0x3052:
       case 0x305B:
       case 0x305C:
       case 0x3066:
       case 0x3067:
       case 0x306D:
       case 0x3078:
       case 0x3079:
       case 0x307A:
       case 0x3081:
       case 0x308c:
       case 0x3091:
       case 0x3047:
    	   ch=0x3048;
           break;
       case 0x304a:
       case 0x3053:
       case 0x3054:
       case 0x305D:
       case 0x305E:
       case 0x3068:
       case 0x3069:
       case 0x306E:
       case 0x307B:
       case 0x307C:
       case 0x307D:
       case 0x3082:
       case 0x3087:
       case 0x3088:
       case 0x308D:
       case 0x3093:
    	   ch=0x304a;
           break;
       case 0x3049:
    	   ch=0x304a;
           break;
       }
       return ch;
    }
	
}
