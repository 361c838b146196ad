/*
 * Looks up keywords and phrases in the binary dictionary file GBS.sys, reading it through a
 * RandomAccessFile. The constructor parses the 184-byte header into offset and count fields and
 * allocates scratch buffers that later lookups reuse. findKeywordID hashes a keyword with getCRC32
 * and resolves it through the hash table that follows the header. checkChiPhrase goes on from that
 * ID: it finds a head-character record, binary-searches an address table, then scans a participle
 * string table for the longest segment. getAllRelatedWord maps a stem ID through paged index
 * tables and hands the text to InputHandle.fillStemStr, so setMemberObject must have been called
 * first.
 */
package com.dravoro.content.supplypinyin;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class ReadSys
{
	private static final String STR_CLASS_TAG = "BGO->ReadSys.java";
	/**
	 * A stem ID is split into a page number (id >>> 8) and a slot within the page (id & 255), as
	 * readMapGetIDInfo does.
	 */
	public  static final int GDI_MAPPAGE_BITS		= 8;		//	值域索引页每页256项
	public  static final int GDI_MAPPAGE_RECORDNUM	= 1<<GDI_MAPPAGE_BITS;	//值域索引项/页
	
	/**
	 * Sets the capacity of m_hashItemsByteBuf, so an embedded or extended hash chain may hold at
	 * most 16 items of 8 bytes each.
	 */
	private static final int MAX_NUM_SEARCH_RANGE	= 16;		//	词条搜索范围
	
	private static final int HEAD_CHARACTER_INFO_SIZE = 12;//头字符表的结构大小
	
	/**
	 * The hash table starts right at this offset. Header fields run from 0 to 120, and the last 64
	 * bytes match the 16 ints of Reserved, which initStructMember does not parse.
	 */
	private static final int SYS_FILE_HEAD_SIZE	= 0xB8;			// SYS文件头大小恒为184
	/**
	 * Each hash item holds a 4-byte packed word at +0, a 2-byte check value at +4 and a
	 * flag/hit-count byte at +6 (see the getHashItem* accessors).
	 */
	private static final int HASH_ONE_ITEM_SIZE	= 8;			// hash表一项的大小
	
	/**
	 * These values are compared with the low 3 bits of the hash data byte; findKeywordID handles
	 * ONEHIT, EMBEDEDFIRST and EXTENDFIRST, and HITDATA marks entries inside an embedded chain.
	 */
	private static final int HASHITEMFLAG_NOUSED		= 0;
	private static final int HASHITEMFLAG_ONEHIT		= 1;
	private static final int HASHITEMFLAG_EMBEDEDFIRST	= 2;
	private static final int HASHITEMFLAG_HITDATA		= 3;
	private static final int HASHITEMFLAG_EXTENDFIRST	= 4;
	
	/**
	 * Each address-table entry is 12 bytes: the group string offset is at +0 and the participle
	 * string offset at +4.
	 */
	private static final int DIFFMEAN_ADDRESSTAB_INFO_SIZE	= 12;
	private static final int SYS_FILE_TAG					= 0x6F6F6F6F;	//Tags sys file
	
	private static final int CURTATE_ITEM_SIZE	= (4 + 4);		//缩略单词--词缩放项大小 = 4 + 4					
	
	private static final int LEN_CURTATE_DATABUF	= 512;
	
	// 以下取值随SYS版本变化
	private static int LEN_OFFSET		= 7;
	/**
	 * These are static, so when initStructMember reads a version-2 header, the new values apply to
	 * every instance and to the static readMapGetIDInfo.
	 */
	private static int LEN_IDXSIZE		= 3;
	private static int POS_EMPTY		= 2;
	private static int LEN_READOFFSET	= 6;
	private static int VAL_SAVE_START	= 0xFFFFFF;
	private static int VAL_SAVE_END		= 0x7FFFFF;
	
	/**
	 * Stays null if neither file path exists or the file cannot be read. Every lookup then fails,
	 * because the buffers below are also left unallocated.
	 */
	private RandomAccessFile m_rafSys	= null;
	private byte[]			m_szFileFlag			= new byte[4];			//	4	标识
	private int				m_dwStructSize;									//	4	该结构的大小
	private int				m_dwFileSearchFlag;								//	4	用于判断文件
	private int				m_dwSYSVersion;									//	4	sys的版本标识
	private int				m_dwStaticChecksum;								//	4	内核对静态文件计算得到的校验值
	private int				m_dwExtendChecksum;								//	4	扩展校验值
	private int				m_MaxDicWordStrLen;								//	4	词条字符串最大长度
	private int				m_MaxHitNum;									//	4	单次最多命中条数
	private int				m_DefaultHashRoomItemNum;						// 	4	默认hash表项数
	private int				m_CurHashRoomItemNum;							// 	4	当前hash表项数
	private int				m_RepeatCRC32MaxNum;							//	4	重复CRC32个数
	private int				m_RepeatCRC32TabOff;							//	4	重复CRC32的项表的偏移量
	private int				m_RepeatCRC32StrOff;							//	4	重复CRC32的字符串存放偏移量
	/**
	 * Holds the two 16-byte stem table records stored at header bytes 52 to 84; getAllRelatedWord
	 * selects one by fileIndex.
	 */
	private StemTabInfo[]	m_stemWordStrTab			= new StemTabInfo[2];	//	32	假名表信息
	private int				m_dwCurtateWordNum;								//	4	Curtate总词数
	private int				m_dwCurtateTabOff;								//	4	Curtate的偏移量
	private int				m_dwCurtateStrTabOff;							//	4	Curtate的字符串相对偏移量
	protected int			m_dwDifStructSize;								//	4	sConvertWord结构大小以减少兼容问题
	protected int			m_dwHeadCharacterNum;							//	4	头字符数
	protected int			m_dwHeadCharacterOff;							//	4
	protected int			m_dwAddressTabOff;								//	4	每组信息在该表中的一一对应
	protected int			m_dwGroupStrTabOff;								//	4
	protected int			m_dwParticipleStrTabOff;						//	4	用于描述词组
	protected   int			Reserved[]					= new int[16];  	//	64	保留
	
	HeadCharacterInfo   	m_headCharacterInfo;//头字符的实例
	
	private InputHandle		m_inputHandle;

	/**
	 * Parallel arrays filled from the curtate table: entry i holds the first and second 4-byte
	 * values of the i-th 8-byte record.
	 */
	private int[]	m_curtateCRC32Value;
	private int[]	m_curtateStrOff;
	
	private byte[]	m_curtateDataBuf = null;	
    
	/**
	 * These scratch buffers are shared by every lookup, so one lookup must finish on an instance
	 * before another starts. Methods that return m_headCharBuf hand back this shared array.
	 */
	private byte[] m_hashItemsByteBuf;
	/**
	 * Holds two consecutive 12-byte head-character records, so that the next record's group offset
	 * (at byte 16) bounds the current one.
	 */
	private byte[] m_headCharBuf;
	/**
	 * Holds two consecutive address entries, so that the next entry's offsets at +12 and +16 give
	 * the byte lengths of the current entry's strings.
	 */
	private byte[] m_diffAddrTabBuf;
	
	/**
	 * Reused output of readMapGetIDInfo: [0] is the absolute file offset of the text and [1] is
	 * its length in bytes.
	 */
	int[] m_offSetAndSize;
	/**
	 * 64 bytes of group string and its 32 decoded UTF-16 chars; checkBufRange rejects longer
	 * strings before they are read.
	 */
	private byte[] m_checkStrBuf;
	private char[] m_checkStr;
	
	public ReadSys(){
		try{
			for( int i = 0; i < 2; ++i ){
				m_stemWordStrTab[i] = new StemTabInfo();
			}
			// The data directory copy is preferred, and /sdcard is tried only when that one is
			// missing or unreadable.
			File file=new File(SupplyPinyin.BESTA_DATA_PATH + "GBS.sys");
			if (!(file.exists() && file.canRead())) {
				file = new File("/sdcard/GBS.sys");
			}

			if( file.exists())
        	{
        		if(file.canRead()){
                	byte[] initData = new byte[SYS_FILE_HEAD_SIZE];
                	m_rafSys = new RandomAccessFile(file,"r");//打开文件
                	m_rafSys.read(initData, 0, SYS_FILE_HEAD_SIZE);//读文件
                	// The header must be parsed before the curtate read below, because that read
                	// depends on m_dwCurtateWordNum and m_dwCurtateTabOff.
                	initStructMember(initData,0);
                	
                	// The table has word count + 1 records of 8 bytes. The size is checked as a
                	// long against the file length before allocating, so a corrupt count cannot
                	// request a huge array. For example, 99 words gives 800 bytes and 100 records.
                	checkDataSize(((long) m_dwCurtateWordNum + 1) * CURTATE_ITEM_SIZE);
                	final int idxLen = (m_dwCurtateWordNum +1) * CURTATE_ITEM_SIZE;
                	final int byteNum = idxLen/8;
                	int byteOff = 0;
                	final byte[] idxTab = new byte[idxLen];
                	m_rafSys.seek(m_dwCurtateTabOff);//缩略表的偏移量
                	m_rafSys.read(idxTab, 0, idxLen);//取得缩略表到内存
                	m_curtateCRC32Value = new int[byteNum];
                	m_curtateStrOff = new int[byteNum];
                	for (int i = 0; i < byteNum; ++i) {
                		m_curtateCRC32Value[i] = DataDecoder.byteArrayToInt_4bytes(idxTab, byteOff);
                		byteOff += 4;
                		m_curtateStrOff[i] = DataDecoder.byteArrayToInt_4bytes(idxTab, byteOff);
                		byteOff += 4;
                	}
                	
                	m_curtateDataBuf = new byte[LEN_CURTATE_DATABUF];
                	
                	m_hashItemsByteBuf = new byte[HASH_ONE_ITEM_SIZE*MAX_NUM_SEARCH_RANGE];
                	
                	m_headCharBuf = new byte[HEAD_CHARACTER_INFO_SIZE*2];
                	m_diffAddrTabBuf = new byte[DIFFMEAN_ADDRESSTAB_INFO_SIZE*2];
                	
                	m_offSetAndSize = new int[2];
                	m_checkStrBuf = new byte[64];
                	m_checkStr = new char[32];
				}
        	}
		}catch (IOException e) {
			Log.d("ReadSys.java", "Open Gbs.sys fail!");
		 	e.printStackTrace();
		}
	}
	/**
	 * Throws unless off + len fits within buf; len is a long, so a product computed by the caller
	 * cannot wrap before the check.
	 */
	private static void checkBufRange(byte[] buf, int off, long len) throws IOException {
		if (len < 0 || off + len > buf.length) {
			throw new IOException("Invalid length in sys file: " + len);
		}
	}
	/**
	 * Bounds a byte count read from the file by the total file length; this is a coarse limit and
	 * does not check the read offset.
	 */
	private void checkDataSize(long size) throws IOException {
		if (size < 0 || size > m_rafSys.length()) {
			throw new IOException("Invalid size in sys file: " + size);
		}
	}
	/**
	 * Closing twice is harmless because of the null check, but no lookup can run afterwards.
	 */
	public void deReadSys() throws IOException{
    	if( m_rafSys != null ){
    		m_rafSys.close();
    		m_rafSys = null;
    	}
	}	
	/**
	 * Reads the header fields in file order, 4 bytes each, except the 4 raw flag bytes and the two
	 * 16-byte stem records; the order of the steps is the file layout and must not change.
	 */
	public void initStructMember(byte[] initData,int offSet)
	{
		int off = offSet;
		m_dwStructSize	 	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		System.arraycopy(initData, off, m_szFileFlag,0 , 4);
		off 		     	+= 4;
		m_dwFileSearchFlag  	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_dwSYSVersion  	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		int ver = m_dwSYSVersion;
		// Version 2 widens stem index entries from 3 to 4 bytes and the masks from 24 to 32 bits;
		// any other version keeps the 3-byte defaults.
		if(ver == 2){
			LEN_OFFSET	= 8;	// 7, 8
			LEN_IDXSIZE	= 4;	// 3, 4
			POS_EMPTY	= 3;	// 2, 3
			LEN_READOFFSET = 8;	// 6, 8
			VAL_SAVE_START	=	0xFFFFFFFF;
			VAL_SAVE_END	= 0x7FFFFFFF;
		}
		m_dwStaticChecksum  	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_dwExtendChecksum	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_MaxDicWordStrLen	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_MaxHitNum			= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_DefaultHashRoomItemNum   	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_CurHashRoomItemNum   	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_RepeatCRC32MaxNum		= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_RepeatCRC32TabOff		= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
		off 		     	+= 4;
		m_RepeatCRC32StrOff		= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
		off 		     	+= 4;
		for( int i = 0; i < 2; ++i ){
			off = m_stemWordStrTab[i].initStructMember(initData,off);
		}
		m_dwCurtateWordNum	 	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		
		m_dwCurtateTabOff		= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
		off 		     	+= 4;
		m_dwCurtateStrTabOff	= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
		off 		     	+= 4;
		m_dwDifStructSize	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_dwHeadCharacterNum	= DataDecoder.byteArrayToInt_4bytes(initData,off);
		off 		     	+= 4;
		m_dwHeadCharacterOff	= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
		off 		     	+= 4;
		
		m_dwAddressTabOff	= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
		off 		     	+= 4;
		m_dwGroupStrTabOff	= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
		off 		     	+= 4;
		m_dwParticipleStrTabOff	= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
		off 		     	+= 4;
	}
	/**
	 * Only the first handle is kept, and later calls are ignored.
	 */
	public void setMemberObject(InputHandle inputHandle)
	{
		if( m_inputHandle == null)
		{
			m_inputHandle = inputHandle;
		} 
	}	
	
	// 功能：查找词组，返回匹配词组中最长分段的长度
	public int checkChiPhrase(char[] chKeyWordArray,int iKeyWordCount,int keyWordLen) throws IOException{
        // Resolves the key's ID and its head-character record. The returned array is
        // m_headCharBuf, so its contents stay valid only until the next checkPhraseID.
        byte[] ifExist = checkPhraseID(chKeyWordArray,iKeyWordCount,keyWordLen);
        if(ifExist == null)
        	return 0;
        
		byte[] diffmeanAddrBuf = null;
		
		final byte[] diffmeanAddrTab = m_diffAddrTabBuf;
		final byte[] curCheckStrBuf = m_checkStrBuf;
        final char[] curCheckStr = m_checkStr;
		// 找到了首字，得到首字在词表中对应的各地址表信息
        int addrOff = getDiffmeanGroupOff(ifExist,4);	// ConverTemp+4
		int addrLen = getDiffmeanGroupOff(ifExist,16) - addrOff;	// ConverTemp+16
	    
	    int high = addrLen / 12 - 1;	// 12指直接地址表信息的长度
        int low = 0;
        int mid = 0;
        int tempCmp2;
        
		while(low<=high){
	        mid = (low + high) >> 1;
	        // 局部地址表里该首字对应的汉字
        	m_rafSys.seek(m_dwAddressTabOff+addrOff+12*mid);
        	// Reads 24 bytes, this entry and the next, because the next entry's group offset at
        	// +12 marks where this entry's string ends.
        	m_rafSys.read(diffmeanAddrTab, 0, 24);
        	
        	int groupStrOff = getGroupStrOffset(diffmeanAddrTab,0);
        	int needLen = getGroupStrOffset(diffmeanAddrTab,12) - groupStrOff;
        	checkBufRange(curCheckStrBuf, 0, needLen);
        
        	m_rafSys.seek(m_dwGroupStrTabOff + groupStrOff);
        	m_rafSys.read(curCheckStrBuf, 0, needLen);        
        	// The strings are UTF-16, 2 bytes per char; for example, needLen 10 gives 5 chars.
        	int retLen = needLen / 2;
        
        	for(int i = 0; i < retLen; i++)
        	{
        		curCheckStr[i] = DataDecoder.byteArrayToChar(curCheckStrBuf, i*2);
        	}
        	
        	// Binary search over address entries, which must be sorted by group string: a zero
        	// result stops at mid, and the sign picks the half to keep.
        	tempCmp2 = DataDecoder.wstrncmp(chKeyWordArray, curCheckStr,iKeyWordCount,0,retLen-1);
        	if(tempCmp2 == 0){
        		diffmeanAddrBuf = diffmeanAddrTab;
        		break;
        	}else if(tempCmp2 < 0){//<
        		high = mid -1;
        	}else{//>
        		low = mid + 1;
        	}
        }
		
        if( diffmeanAddrBuf == null)
        	return 0;
        else
        	return getChiPhraseNode(chKeyWordArray,iKeyWordCount,keyWordLen,diffmeanAddrBuf,ifExist,mid);
	}
	/**
	 * Walks forward from the matched entry while entries still compare equal to the key, then
	 * steps back one to the last equal entry and returns getChiPhrase for it. Here the byte
	 * scratch is m_checkStrBuf and the entry buffer is the caller's DifferenceInfo.
	 */
	private int getChiPhraseNode(char[] chKeyWordArray,int iKeyWordCount,int keyWordLen,byte[] DifferenceInfo,byte[] headChar,int CurChiPhraseTabOff) {
	
		final byte[] diffmeanAddrTab = m_checkStrBuf;
        final char[] curCheckStr = m_checkStr;

        byte[] diffmeanAddrBuf = DifferenceInfo;

		int addrOff = getDiffmeanGroupOff(headChar,4);	// ConverTemp+4
		int addrLen = getDiffmeanGroupOff(headChar,16) - addrOff;	// ConverTemp+16
		// The loop bound is the entry count of the span plus one.
		addrLen = addrLen / 12 + 1;
		for(int i = 0; i< addrLen; i++){
			try {
				m_rafSys.seek(m_dwAddressTabOff+addrOff+12*(CurChiPhraseTabOff+i));
				m_rafSys.read(diffmeanAddrBuf, 0, 24);
				
				int groupStrOff = getGroupStrOffset(diffmeanAddrBuf,0);
            	int needLen = getGroupStrOffset(diffmeanAddrBuf,12) - groupStrOff;
            	checkBufRange(diffmeanAddrTab, 0, needLen);
            
            	m_rafSys.seek(m_dwGroupStrTabOff + groupStrOff);
            	m_rafSys.read(diffmeanAddrTab, 0, needLen);        
            	int retLen = needLen / 2;
            
            	for(int j = 0; j < retLen; j++)
            	{
            		curCheckStr[j] = DataDecoder.byteArrayToChar(diffmeanAddrTab, j * 2);
            	}
            	
            	int tempCmp2 = DataDecoder.wstrncmp(chKeyWordArray, curCheckStr, iKeyWordCount, 0, retLen-1);
            	if(tempCmp2 == 0){
            		continue;
            	}
            	else{
            		// The entry at i-1 is the last one that still matched, so it is reloaded into
            		// diffmeanAddrBuf for getChiPhrase.
            		m_rafSys.seek(m_dwAddressTabOff+addrOff+12*(CurChiPhraseTabOff+i -1));//注意-1
					m_rafSys.read(diffmeanAddrBuf, 0, 24);
            		break;
            	}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int length = getChiPhrase(chKeyWordArray,iKeyWordCount,keyWordLen,diffmeanAddrBuf);
		return length;
	}
	/**
	 * Builds the key from keyWordLen chars starting at index iKeyWordCount, takes the low 22 bits
	 * of its ID and binary-searches the head-character table, whose 12-byte records must be sorted
	 * by the ID in their first 4 bytes.
	 */
	private byte[] checkPhraseID(char[] chKeyWordArray,int iKeyWordCount,int keyWordLen) throws IOException{
		String string = new String(chKeyWordArray, iKeyWordCount, keyWordLen);
		int findKeywordID = findKeywordID(string,keyWordLen,(short)1);
		int ConverTemp = getIDTypeKordwordID(findKeywordID);	// 为首字符在词表中的ID号；
		
		if(ConverTemp == 0xFFFFFFFF){
			return null;
		}
		
		int m_dwHeadCharacterNum = this.m_dwHeadCharacterNum;
		int m_dwHeadCharacterOff = this.m_dwHeadCharacterOff;
		
		int mid,low = 0,high = m_dwHeadCharacterNum;

		//检测ID项表
    	final byte readHeadCharInfo[] = m_headCharBuf;
        while(low <= high) {
            mid = (low + high) >> 1;
            int retConver;
            
            m_rafSys.seek(mid * HEAD_CHARACTER_INFO_SIZE + m_dwHeadCharacterOff);
            // Reads two records so that callers can take the next record's group offset at byte
            // 16.
            m_rafSys.read(readHeadCharInfo, 0, HEAD_CHARACTER_INFO_SIZE*2);
            
            retConver = DataDecoder.byteArrayToInt_4bytes(readHeadCharInfo,0);
            if(retConver == ConverTemp){
            	return readHeadCharInfo;
            }else if(retConver < ConverTemp){
            	low = mid +1;
            }else{
            	high = mid -1;
            }
        }
        return null;
	}
        
	/**
	 * Reads the participle string block of one address entry, bounded by this entry's +4 offset
	 * and the next entry's (+16), and returns the length of its longest NUL-terminated segment.
	 * Blocks larger than 640 bytes return 0.
	 */
	private int getChiPhrase(char[] chKeyWordArray,int iKeyWordCount,int keyWordLen,byte[] diffmeanAddrTab){

        //********************* 在所有字符组中找 *********************
		byte[] sPhrase = new byte[640];	// 分词字符串的字节缓冲
		char[] GroupStr = new char[320];	// 分词字符串
        int groupStrOff = getParticipleStrOff(diffmeanAddrTab,4);	// ConverTemp+4
        int needLen = getParticipleStrOff(diffmeanAddrTab,16) - groupStrOff;	// ConverTemp+16
        if (needLen < 0 || needLen > sPhrase.length) {
            return 0;
        }

        try {
			m_rafSys.seek(m_dwParticipleStrTabOff + groupStrOff);
			m_rafSys.read(sPhrase, 0, needLen);
	    } catch (IOException e) {
			e.printStackTrace();
	    }
	    int retLen = needLen / 2;
		for(int i = 0; i < retLen; i++){
	    	GroupStr[i] = DataDecoder.byteArrayToChar(sPhrase, i*2);
	    }
	    //得到所有短语
	    //根据每一个\0来分段，取得最大的长短语数量
		int lPhrase = 0;
		// Only runs ended by a NUL are counted; for example, "ab\0cde\0" gives 3.
		for(int i=0,len=0;i<retLen;i++){
			if(GroupStr[i]!='\0'){
				len++;
			}else if(len > 0){
				lPhrase = len > lPhrase? len : lPhrase;
				len = 0;
			}
		}
		
		return lPhrase;
	}
	/**
	 * Hashes the key's first len UTF-16 chars (len*2 bytes) and finds its slot. The upper 16 bits
	 * of the hash are compared with each item's check value to confirm a hit. Returns -1 when the
	 * table size is 0, when nothing matches, or when the slot flag is not handled.
	 */
	public int findKeywordID(String keyValue_short, int len,short wFile) throws IOException {  
    	int nSubID = getCRC32(keyValue_short, len*2);
    	
		int checksum_short = (int)(nSubID >>> 16);//高两个字节
		if (m_DefaultHashRoomItemNum == 0) {
			return -1;
		}
		// The slot is the hash modulo the default table size. For example, with 1000 slots, a hash
		// of 123456 selects item 456 at 184 + 456*8.
		long off = DataDecoder.intToLong(nSubID) % m_DefaultHashRoomItemNum;
		
		//检测项表;get the record
		m_rafSys.seek(SYS_FILE_HEAD_SIZE + off*HASH_ONE_ITEM_SIZE);//哈希表的偏移量
		m_rafSys.read(m_hashItemsByteBuf, 0, HASH_ONE_ITEM_SIZE*1);//取得哈希表到内存
		
		int flag = getHashItemHashFlag(getHashItemHashData(0));
        if ( flag == HASHITEMFLAG_ONEHIT ) {
            if( getHashItemCheckValue(0) == checksum_short ){
            	return getKeyWordId(getHashItemPackedData(0));
            }
        }
        else if (flag == HASHITEMFLAG_EMBEDEDFIRST) {
        	int num = getHashItemHitNum(getHashItemHashData(0));
        	// The first item's hit count and m_MaxHitNum must both fit the 16-item buffer. The
        	// extra items are read right after the first item, because the file position already
        	// follows it.
        	checkBufRange(m_hashItemsByteBuf, 0, (long) HASH_ONE_ITEM_SIZE * num);
        	checkBufRange(m_hashItemsByteBuf, HASH_ONE_ITEM_SIZE, (long) HASH_ONE_ITEM_SIZE * ((long) m_MaxHitNum - 1));
        	m_rafSys.read(m_hashItemsByteBuf, HASH_ONE_ITEM_SIZE, HASH_ONE_ITEM_SIZE*(m_MaxHitNum-1));//取得哈希表到内存
        	return getEmbedSubTableID(keyValue_short,num, checksum_short);
        }
        else if (flag == HASHITEMFLAG_EXTENDFIRST) {
        	// The extended chain lives after the default slots: its start index is the keyword-ID
        	// field of the first item, and its length is taken from the check-value field.
        	int extOff = SYS_FILE_HEAD_SIZE + (m_DefaultHashRoomItemNum+getKeyWordId(getHashItemPackedData(0))) * HASH_ONE_ITEM_SIZE;
        	int nItemNum = getHashItemCheckValue(0);
        	checkBufRange(m_hashItemsByteBuf, 0, (long) HASH_ONE_ITEM_SIZE * nItemNum);
        	m_rafSys.seek(extOff);//哈希表的偏移量
        	m_rafSys.read(m_hashItemsByteBuf, 0, HASH_ONE_ITEM_SIZE*nItemNum);//取得哈希表到内存
        	return getExtSubTableID(keyValue_short, nItemNum, checksum_short);
       }
        return -1;
	}
    /**
     * Scans the first n16HitNumInfo buffered items. An item is skipped only when its flag is not
     * HITDATA and its hit count also differs from n16HitNumInfo. A matching check value gives the
     * 24-bit word ID, resolved through repeatCRC32 when bit 1 of the packed word is set.
     */
    int getEmbedSubTableID(String keyValue_short,int n16HitNumInfo, int ret16Value) throws IOException
    {
        int j,data;
        //find true item
        for (j = 0; j < n16HitNumInfo; j++) {
            byte hashData = getHashItemHashData(j);
            if ((getHashItemHashFlag(hashData) != HASHITEMFLAG_HITDATA) && (getHashItemHitNum(hashData) != n16HitNumInfo)) {
                continue;
            }
            if (getHashItemCheckValue(j) != ret16Value) {
            	continue;
            }
            
            //return in embed table and find it
        	data = getHashItemPackedData(j);
        	int dwnID = getKeyWordId(data);
        	int is_double = isRepeatCRC32(data);
            return (is_double != 0)?(repeatCRC32(dwnID, keyValue_short)):dwnID;
        }
        return -1;
    }
    /**
     * Same resolution as getEmbedSubTableID, but every item in the extended chain is a candidate,
     * and only the check value is compared.
     */
    int getExtSubTableID(String keyValue_short,int nOldBufLen,int ret16Value) throws IOException
    {
        int j,data;            //find true flag
        for (j = 0; j < nOldBufLen; j++) {
            data = getHashItemCheckValue(j);
            if (data != ret16Value) {
                continue;
            }
            
            //return in embed table and find it
        	data = getHashItemPackedData(j);
        	int dwnID = getKeyWordId(data);
        	int is_double = isRepeatCRC32(data);
            return (is_double != 0)?(repeatCRC32(dwnID, keyValue_short)):dwnID;
        }
        return -1;  //not find
    }
	
    /**
     * Sums the bytes as unsigned values, wrapping modulo 65536 in the short.
     */
    short getChecksum(byte[] pBuf, int nLen)
    {
        short checksum = 0;
        for(int i = 0; i < nLen; i++)
        {
            checksum += pBuf[i] & 0xFF;
        }
        return checksum;
    }

	/**
	 * Lookup table for getCRC32, indexed by the low byte of the running value XORed with the input
	 * byte.
	 */
	private static final int   g_crc32_table[] = new int[]{
        0x00000000, 0x77073096, 0xee0e612c, 0x990951ba,
        0x076dc419, 0x706af48f, 0xe963a535, 0x9e6495a3,
        0x0edb8832, 0x79dcb8a4, 0xe0d5e91e, 0x97d2d988,
        0x09b64c2b, 0x7eb17cbd, 0xe7b82d07, 0x90bf1d91,
        0x1db71064, 0x6ab020f2, 0xf3b97148, 0x84be41de,
        0x1adad47d, 0x6ddde4eb, 0xf4d4b551, 0x83d385c7,
        0x136c9856, 0x646ba8c0, 0xfd62f97a, 0x8a65c9ec,
        0x14015c4f, 0x63066cd9, 0xfa0f3d63, 0x8d080df5,
        0x3b6e20c8, 0x4c69105e, 0xd56041e4, 0xa2677172,
        0x3c03e4d1, 0x4b04d447, 0xd20d85fd, 0xa50ab56b,
        0x35b5a8fa, 0x42b2986c, 0xdbbbc9d6, 0xacbcf940,
        0x32d86ce3, 0x45df5c75, 0xdcd60dcf, 0xabd13d59,
        0x26d930ac, 0x51de003a, 0xc8d75180, 0xbfd06116,
        0x21b4f4b5, 0x56b3c423, 0xcfba9599, 0xb8bda50f,
        0x2802b89e, 0x5f058808, 0xc60cd9b2, 0xb10be924,
        0x2f6f7c87, 0x58684c11, 0xc1611dab, 0xb6662d3d,
        0x76dc4190, 0x01db7106, 0x98d220bc, 0xefd5102a,
        0x71b18589, 0x06b6b51f, 0x9fbfe4a5, 0xe8b8d433,
        0x7807c9a2, 0x0f00f934, 0x9609a88e, 0xe10e9818,
        0x7f6a0dbb, 0x086d3d2d, 0x91646c97, 0xe6635c01,
        0x6b6b51f4, 0x1c6c6162, 0x856530d8, 0xf262004e,
        0x6c0695ed, 0x1b01a57b, 0x8208f4c1, 0xf50fc457,
        0x65b0d9c6, 0x12b7e950, 0x8bbeb8ea, 0xfcb9887c,
        0x62dd1ddf, 0x15da2d49, 0x8cd37cf3, 0xfbd44c65,
        0x4db26158, 0x3ab551ce, 0xa3bc0074, 0xd4bb30e2,
        0x4adfa541, 0x3dd895d7, 0xa4d1c46d, 0xd3d6f4fb,
        0x4369e96a, 0x346ed9fc, 0xad678846, 0xda60b8d0,
        0x44042d73, 0x33031de5, 0xaa0a4c5f, 0xdd0d7cc9,
        0x5005713c, 0x270241aa, 0xbe0b1010, 0xc90c2086,
        0x5768b525, 0x206f85b3, 0xb966d409, 0xce61e49f,
        0x5edef90e, 0x29d9c998, 0xb0d09822, 0xc7d7a8b4,
        0x59b33d17, 0x2eb40d81, 0xb7bd5c3b, 0xc0ba6cad,
        0xedb88320, 0x9abfb3b6, 0x03b6e20c, 0x74b1d29a,
        0xead54739, 0x9dd277af, 0x04db2615, 0x73dc1683,
        0xe3630b12, 0x94643b84, 0x0d6d6a3e, 0x7a6a5aa8,
        0xe40ecf0b, 0x9309ff9d, 0x0a00ae27, 0x7d079eb1,
        0xf00f9344, 0x8708a3d2, 0x1e01f268, 0x6906c2fe,
        0xf762575d, 0x806567cb, 0x196c3671, 0x6e6b06e7,
        0xfed41b76, 0x89d32be0, 0x10da7a5a, 0x67dd4acc,
        0xf9b9df6f, 0x8ebeeff9, 0x17b7be43, 0x60b08ed5,
        0xd6d6a3e8, 0xa1d1937e, 0x38d8c2c4, 0x4fdff252,
        0xd1bb67f1, 0xa6bc5767, 0x3fb506dd, 0x48b2364b,
        0xd80d2bda, 0xaf0a1b4c, 0x36034af6, 0x41047a60,
        0xdf60efc3, 0xa867df55, 0x316e8eef, 0x4669be79,
        0xcb61b38c, 0xbc66831a, 0x256fd2a0, 0x5268e236,
        0xcc0c7795, 0xbb0b4703, 0x220216b9, 0x5505262f,
        0xc5ba3bbe, 0xb2bd0b28, 0x2bb45a92, 0x5cb36a04,
        0xc2d7ffa7, 0xb5d0cf31, 0x2cd99e8b, 0x5bdeae1d,
        0x9b64c2b0, 0xec63f226, 0x756aa39c, 0x026d930a,
        0x9c0906a9, 0xeb0e363f, 0x72076785, 0x05005713,
        0x95bf4a82, 0xe2b87a14, 0x7bb12bae, 0x0cb61b38,
        0x92d28e9b, 0xe5d5be0d, 0x7cdcefb7, 0x0bdbdf21,
        0x86d3d2d4, 0xf1d4e242, 0x68ddb3f8, 0x1fda836e,
        0x81be16cd, 0xf6b9265b, 0x6fb077e1, 0x18b74777,
        0x88085ae6, 0xff0f6a70, 0x66063bca, 0x11010b5c,
        0x8f659eff, 0xf862ae69, 0x616bffd3, 0x166ccf45,
        0xa00ae278, 0xd70dd2ee, 0x4e048354, 0x3903b3c2,
        0xa7672661, 0xd06016f7, 0x4969474d, 0x3e6e77db,
        0xaed16a4a, 0xd9d65adc, 0x40df0b66, 0x37d83bf0,
        0xa9bcae53, 0xdebb9ec5, 0x47b2cf7f, 0x30b5ffe9,
        0xbdbdf21c, 0xcabac28a, 0x53b39330, 0x24b4a3a6,
        0xbad03605, 0xcdd70693, 0x54de5729, 0x23d967bf,
        0xb3667a2e, 0xc4614ab8, 0x5d681b02, 0x2a6f2b94,
        0xb40bbe37, 0xc30c8ea1, 0x5a05df1b, 0x2d02ef8d
    };
	/**
	 * Encodes the string as UTF-16 little-endian without a byte order mark and feeds getCRC32 the
	 * first nStringLen bytes, in this order: the length, each byte, the high byte of the byte sum,
	 * then 1 or 0 for whether that sum is nonzero. The value starts at 0xffffffff and is returned
	 * without a final inversion, so only hashes made the same way will match the file.
	 */
	public int getCRC32(String string, int nStringLen) throws UnsupportedEncodingException {
		byte[] pBuf = string.getBytes("UnicodeLittleUnmarked");
        short checksum = getChecksum(pBuf, nStringLen);
        int tmp1;
        int tmp2;
        int ludwCrc32 = 0xffffffff;
        // 先将长度计入校验
        tmp2 = (ludwCrc32 & 0xFF)^nStringLen;
        ludwCrc32 = (ludwCrc32>>>8) ^ g_crc32_table[tmp2];
        for(int i = 0; i < nStringLen; i++)
        {
        	tmp1 = pBuf[i] & 0xFF;
        	tmp2 = ((ludwCrc32 & 0xFF)^tmp1) & 0xFF;
        	ludwCrc32 = (ludwCrc32>>>8) ^ g_crc32_table[tmp2];
        }
        tmp1 = checksum >>> 8;
        tmp2 = (ludwCrc32 & 0xFF)^tmp1;
    	ludwCrc32 = (ludwCrc32>>>8) ^ g_crc32_table[tmp2];

        tmp2 = (ludwCrc32 & 0xFF)^(checksum != 0?1:0);
    	ludwCrc32 = (ludwCrc32>>>8) ^ g_crc32_table[tmp2];        
        return ludwCrc32;
    }
	/**
	 * Always returns true. Either it passes the keyword itself through fillStemStr, or it looks up
	 * the related text of a stem ID; strKeyWords must have room at index + len.
	 */
	boolean getAllRelatedWord(char strKeyWords[], int index, int len, int keywordID,short fileIndex) throws IOException {
		int lenReplaced = 0;
		
		// For a non-stem ID (bit 22 clear), or a table with no map data, the char after the key is
		// set to 0 just for the call, so the len+1 chars passed end with a terminator. The
		// original char is restored afterwards.
		if(m_stemWordStrTab[fileIndex].m_dwMapDataOffset == -1 || getIDTypeStem(keywordID) == 0){
			lenReplaced = index + len;
			char t = strKeyWords[lenReplaced];
			strKeyWords[lenReplaced] = 0;
        	m_inputHandle.fillStemStr(strKeyWords, index, len+1);
			strKeyWords[lenReplaced] = t;
			return true;
		}
		
		if(getIDTypeStem(keywordID) == 0){//如果不是假词就没得扩展 直接返回
			m_inputHandle.fillStemStr(strKeyWords, index, len+1);
			return true;
		}
		int[] offSetAndSize = m_offSetAndSize;

		// The table lookup uses the low 22 bits of the ID.
		int wordID = getIDTypeKordwordID(keywordID);
		if (readMapGetIDInfo(m_rafSys, m_stemWordStrTab,fileIndex, wordID, offSetAndSize) != 0)
			readEnglishRelatedText( offSetAndSize[0],offSetAndSize[1]);
		return true;
	}

    /**
     * Returns 1 and fills offSetAndSize when id lies in [minID, maxID] and its index entry is
     * present. Each page has a 4-byte record: the low byte is the first stored slot, and the upper
     * 24 bits are the position of its entries. Reading two page records bounds this page by the
     * next one.
     */
    public static int readMapGetIDInfo(RandomAccessFile rafItem, StemTabInfo[] stemTab,short tabIndex,
			int id, int[] offSetAndSize) throws IOException {
    	final byte[] curInfoTab = new byte[8];
		final byte[] curOffsetBuf = new byte[LEN_OFFSET];
        
        StemTabInfo tabInfo;
        int ret = 0;
        
        int minID,maxID;

        tabInfo = stemTab[tabIndex];
        minID 	= tabInfo.m_dwMinID;
        maxID	= tabInfo.m_dwMaxID;
        
        if(id < minID || id > maxID){
        	return ret;
        }
       
        int mapDataOff;
        int dif;
        mapDataOff 	= tabInfo.m_dwMapDataOffset;
        
        id = id - minID;
        dif = id >>> GDI_MAPPAGE_BITS;
        
        // Page records are 4 bytes each, from the start of the map data.
        rafItem.seek(((short)(dif)) * 4 + mapDataOff);
        rafItem.read(curInfoTab, 0, 8);
        dif = id & (GDI_MAPPAGE_RECORDNUM-1);
        int iMapItemInfo1 = DataDecoder.byteArrayToInt_4bytes(curInfoTab, 0);
        int iMapItemInfo2 = DataDecoder.byteArrayToInt_4bytes(curInfoTab, 4);
		
		// The slot is made relative to the page's first stored slot. For example, with version 1,
		// a relative ID of 0x107 is page 1, slot 7; a first slot of 5 gives dif 2, so the entry is
		// at posCur + 3*2.
		dif -= (iMapItemInfo1 & 0xff);
		int posCur = iMapItemInfo1 >>> 8;
		int distance = (iMapItemInfo2 >>> 8) - ( posCur + LEN_IDXSIZE * dif );

		// A negative dif means the slot comes before the page's first stored slot, and a
		// non-positive distance means it lies at or past the next page's entries; either case
		// returns 0.
		if( (dif >= 0) && distance > 0 )
        {
	        rafItem.seek((posCur + LEN_IDXSIZE * dif) + mapDataOff );
	        rafItem.read(curOffsetBuf,0,LEN_READOFFSET);
	
			// A set top bit in byte POS_EMPTY marks an empty entry.
			if( (curOffsetBuf[POS_EMPTY] & 0x80) == 0 ) {	// 注意：在不同系统中，下列位置不同
		        int relatedByteOff,relatedByteLen;
		        // The start comes from this entry and the end from the entry one LEN_IDXSIZE
		        // later, both masked to the version's width. The text spans end - start bytes from
		        // the data zone offset plus start.
		        relatedByteOff=DataDecoder.byteArrayToInt_4bytes(curOffsetBuf,0) & VAL_SAVE_START;	// 注意：在不同系统中，下列位置不同，包括POS_EMPTY及下面的两项偏移
		        relatedByteLen=DataDecoder.byteArrayToInt_4bytes(curOffsetBuf,LEN_IDXSIZE) & VAL_SAVE_END;	// 注意：在不同系统中，下列位置不同，包括POS_EMPTY及下面的两项偏移
		        //当前词标识与查询词相同时，赋值
		        offSetAndSize[0] = tabInfo.m_dwDataZoneOffset + relatedByteOff;
		        offSetAndSize[1] = relatedByteLen-relatedByteOff;
		        ret = 1;
			}
		}
        
        return ret;
    }
    
	/**
	 * Reads size bytes at offset, checked only against the file length, and passes size/2 UTF-16
	 * chars to fillStemStr; an odd last byte is dropped.
	 */
	void readEnglishRelatedText(int offset,int size) throws IOException{
		checkDataSize(size);
		final byte[] recordBuf = new byte[size];
		m_rafSys.seek(offset);
		m_rafSys.read(recordBuf, 0, size);

		int len = size/2;
		char[] ch = new char[len];
		for (int i = 0; i < len; i++) {
			ch[i] = DataDecoder.byteArrayToChar(recordBuf, i * 2);
		}
		m_inputHandle.fillStemStr(ch, 0, len);
	}
	
	// 功能：查找指向"重复CRC32"表信息的位置
    private int repeatCRC32(int ID, String szKeyWord) throws IOException {
        int repeatCRC32TabOff = m_RepeatCRC32TabOff;
        
        // There is one more record than the count, because each string's length is the next
        // record's offset minus this one's.
        int itemNum = m_RepeatCRC32MaxNum + 1;
        
        int needByteLen = 8 * itemNum;
        
		checkDataSize(((long) m_RepeatCRC32MaxNum + 1) * 8);
		final byte[] keyValueBuf = new byte[needByteLen];
		
        m_rafSys.seek(repeatCRC32TabOff);
        m_rafSys.read(keyValueBuf, 0, needByteLen);
    	final byte[] recordBuf = new byte[256];
    	
        int tempRetID = -1;
        
        for (int i = getIDTypeKordwordID(ID);i < itemNum-1; i++) {
    		int subOff = m_RepeatCRC32StrOff + DataDecoder.byteArrayToInt_4bytes(keyValueBuf,i*8);
        	int recordBufLen = DataDecoder.byteArrayToInt_4bytes(keyValueBuf,8*(i+1)) -
        		DataDecoder.byteArrayToInt_4bytes(keyValueBuf,i*8);
            
            m_rafSys.seek(subOff);
            // A string must be at least the 2-byte terminator and at most 256 bytes.
            if (recordBufLen < 2 || recordBufLen > recordBuf.length) {
                throw new IOException("Invalid length in sys file: " + recordBufLen);
            }
            m_rafSys.read(recordBuf, 0, recordBufLen);
            String string = new String(recordBuf,0,recordBufLen-2,"UTF-16LE");
        
            if (szKeyWord.equals(string)) {
            	int wordID = DataDecoder.byteArrayToInt_4bytes(keyValueBuf,(i*8)+4);
                tempRetID = getKeyWordId(wordID);
                break;
            }
        }
        return tempRetID;
    }
	public static int getDiffmeanGroupOff(byte[] recordBuffer, int start)
	{
		return DataDecoder.byteArrayToInt_4bytes(recordBuffer, start);
	}
	public static int getGroupStrOffset(byte[] recordBuffer, int start)
	{
		return DataDecoder.byteArrayToInt_4bytes(recordBuffer, start);
	}
	public static int getParticipleStrOff(byte[] recordBuffer, int start)
	{
		return DataDecoder.byteArrayToInt_4bytes(recordBuffer, start);
	}
	public void setFileSearchFlag(int fileSearchFlag)
	{
		m_dwFileSearchFlag = fileSearchFlag;
	}
	public int getFileSearchFlag()
	{
		return m_dwFileSearchFlag;
	}
	public void setStaticChecksum(int staticChecksum)
	{
		m_dwStaticChecksum = staticChecksum;
	}
	public int getStaticChecksum()
	{
		return m_dwStaticChecksum;
	}
	public int getHashItemPackedData(int nPos){
		return DataDecoder.byteArrayToInt_4bytes(m_hashItemsByteBuf, nPos*HASH_ONE_ITEM_SIZE);
	}
	public int getHashItemCheckValue(int nPos){
		return DataDecoder.byteArrayToInt_2bytes(m_hashItemsByteBuf, nPos*HASH_ONE_ITEM_SIZE+4);
	}
	public byte getHashItemHashData(int nPos){
		return (byte) m_hashItemsByteBuf[nPos*HASH_ONE_ITEM_SIZE+6];
	}
	public static int getHashItemHitNum(byte data){
		return 	((data & 0xFF) >> 3) & 0x1F;
	}
	
	public static int getHashItemHashFlag(byte data){
		return 	data & 0x07;
	}
	/**
	 * The keyword ID is the low 22 bits; bit 22 is the stem flag read by getIDTypeStem.
	 */
	public static int getIDTypeKordwordID(int dwID){
		return dwID & ((1<<22) -1);
	}
	public static byte getIDTypePhraseFlag(int dwID){
		// Takes the bits from 23 upward and ORs the value shifted left by 2 and by 1, cut to a
		// byte; for example, bit 23 alone gives 6.
		int i = (dwID >>> 23);
		return (byte)( (byte)(i<<2) | (byte)(i<<1));  
	}
	public static int getIDTypeStem(int dwID){
		return (((dwID) >>> 22) & 0x1);
	}
	public static int getIDTypeStemID(int dwID){
		return dwID & ((1<<23) -1);
	}
	/**
	 * The keyword ID is bits 8 to 31 of the packed word.
	 */
	public static int getKeyWordId(int dwPackedData){
		return (((dwPackedData & 0xffffffff)>>>8) &((1<<24) -1));
	}
	/**
	 * Bit 1 of the packed word marks a shared hash that must be resolved by repeatCRC32.
	 */
	public static int isRepeatCRC32(int dwPackedData){
		return ((dwPackedData>>>1) &0x01);
	}
	public  class HeadCharacterInfo{
		//头字符的结构信息；头字符结构包括汉字，首次出现头字符的偏移量，该头字符对应的长词组的最小长度，最大长度
		

		int HeadCharacterID;//头字符
		int DiffmeanGroupOff;//首次出现的偏移量
		byte MaxLen;
		byte MinLen;
	}

	/**
	 * Two 16-byte records in the header describe the stem tables: map data offset, data zone
	 * offset and the inclusive ID range; initStructMember returns the offset just past the record.
	 */
	public class StemTabInfo{
		public int m_dwMapDataOffset;
		public int m_dwDataZoneOffset;
		public int m_dwMinID;
		public int m_dwMaxID;
		public static final int STEM_TAB_INFO_SIZE = 16;
		
		public int initStructMember(byte[] initData,int offSet)
		{
			int off = offSet;
			m_dwMapDataOffset	= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
			off 		     	+= 4;
			m_dwDataZoneOffset	= DataDecoder.byteArrayToInt_4bytes(initData,off);//偏移量
			off 		     	+= 4;
			m_dwMinID			= DataDecoder.byteArrayToInt_4bytes(initData,off);
			off 		     	+= 4;
			m_dwMaxID			= DataDecoder.byteArrayToInt_4bytes(initData,off);
			off 		     	+= 4;
			
			return off;
		}
	}
}
