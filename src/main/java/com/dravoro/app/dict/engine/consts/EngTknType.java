/*
 * Defines the integer token-type codes used by the dictionary engine as constants of an interface,
 * so any class can implement it or name them directly. The codes run from 0x0000 to 0x003F with no
 * gaps or repeats, 64 values in all, grouped by blank lines. Nothing here maps the codes to
 * behavior; each is only a distinct id to compare against a token's type.
 */
package com.dravoro.app.dict.engine.consts;

/**
 * Fields in an interface are implicitly public, static and final, so every code here is a
 * compile-time constant that can serve as a switch case label.
 */
public interface EngTknType
{
    /**
     * Plain text takes code 0, so an int that was never assigned, such as a fresh field or array
     * slot, reads as this type.
     */
    final int Tkn_SYS_PLAIN_TEXT	         =0x0000 ;
    final int Tkn_SYS_CDATA_SECTION	         =0x0001 ;
    final int Tkn_ITEM	                     =0x0002 ;
    final int Tkn_KEYWORD	                 =0x0003 ;
    final int Tkn_LIST	                     =0x0004 ;
    final int Tkn_KEY	                     =0x0005 ;
    final int Tkn_CONTENT	                 =0x0006 ;
    final int Tkn_PRONOUNCE	                 =0x0007 ;
    final int Tkn_PHONATE	                 =0x0008 ;
    final int Tkn_DJ	                     =0x0009 ;
    final int Tkn_KK	                     =0x000A ;
    final int Tkn_SYLLABLE	                 =0x000B ;

    final int Tkn_LABEL	                     =0x000C ;

    final int Tkn_SEGMENT	                 =0x000D ;
    final int Tkn_SEGSKIP	                 =0x000E ;
    final int Tkn_SEGEOF	                 =0x000F ;
    final int Tkn_SEGKEEP	                 =0x0010 ;
    final int Tkn_INFLEC	                 =0x0011 ;
    final int Tkn_DERIVE	                 =0x0012 ;
    final int Tkn_EXAMPLE	                 =0x0013 ;
    final int Tkn_GRAMMAR	                 =0x0014 ;
    final int Tkn_STROKEN	                 =0x0015 ;

    final int Tkn_ANIMATE	                 =0x0016 ;
    final int Tkn_IMAGE	                     =0x0017 ;
    final int Tkn_VOICE	                     =0x0018 ;
    final int Tkn_NOVOC	                     =0x0019 ;

    final int Tkn_LINK	                     =0x001A ;

    final int Tkn_QUERY	                     =0x001B ;
    final int Tkn_B	                         =0x001C ;
    final int Tkn_I	                         =0x001D ;
    final int Tkn_U	                         =0x001E ;
    final int Tkn_BI	                     =0x001F ;

    final int Tkn_COLOR	                     =0x0020 ;
    final int Tkn_FONT	                     =0x0021 ;
    final int Tkn_FONT_KEEP	                 =0x0022 ;
    final int Tkn_OPTION	                 =0x0023 ;
    final int Tkn_CHARSET	                 =0x0024 ;
    final int Tkn_LANGUAGE	                 =0x0025 ;
    final int Tkn_SUP	                     =0x0026 ;
    final int Tkn_SUB	                     =0x0027 ;
    final int Tkn_CUM	                     =0x0028 ;
    final int Tkn_HIGHLIGHT	                 =0x0029 ;
    final int Tkn_MARK	                     =0x002A ;
    final int Tkn_TTS		                 =0x002B ;

    final int Tkn_DBCcase		             =0x002C ;
    final int Tkn_SBCcase	                 =0x002D ;
    final int Tkn_ALIGN	                     =0x002E ;

    final int Tkn_SHRINK	                 =0x002F ;
    final int Tkn_INDENT	                 =0x0030 ;
    final int Tkn_INDENTSERIATE	             =0x0031 ;

    final int Tkn_WRAPMARK	                 =0x0032 ;

    final int Tkn_DISJUNC	                 =0x0033 ;

    final int Tkn_AUTO_FONT_IMAGE_SET	     =0x0034 ;

    final int Tkn_TABLE	                     =0x0035 ;

    final int Tkn_CAPTION	                 =0x0036 ;

    final int Tkn_TR	                     =0x0037 ;


    final int Tkn_TD	                     =0x0038 ;

    final int Tkn_TH	                     =0x0039 ;

    final int Tkn_SPLIT_LINE	             =0x003A ;
    final int Tkn_BR	                     =0x003B ;
    final int Tkn_CR	                     =0x003C ;
    final int Tkn_LF	                     =0x003D ;
    final int Tkn_P	                         =0x003E ;
    /**
     * The last code, 0x003F or 63, is the largest value that fits in six bits; a new type numbered
     * 0x0040 would keep the set contiguous but would need a seventh bit.
     */
    final int Tkn_TLCn	                     =0x003F ;


}
