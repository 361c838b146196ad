/*
 * Defines two parallel sets of sixteen int key-code constants for the same named keys, one counted
 * up from a private base of 0x100 and one as plain numbers from 111 to 126; the class holds no
 * state or methods.
 */
package com.dravoro.view.keyevent;

public class BestaKeyEvent {
	
	/* Besta key codes */
	private static final int BSETA_KEYCODE_BASE = 0x100;
	/**
	 * Each KEYCODE2 value is the base plus the key's position, 1 to 16, so IME is 0x101 (257) and
	 * FUNC16 is 0x110 (272).
	 */
	public static final int KEYCODE2_BESTA_IME 	  = BSETA_KEYCODE_BASE + 1;
	public static final int KEYCODE2_BESTA_V_PRONOUNCE	   	= BSETA_KEYCODE_BASE + 2;
	public static final int KEYCODE2_BESTA_V_READ 		   		= BSETA_KEYCODE_BASE + 3;
	public static final int KEYCODE2_BESTA_V_SYLLABLE 	 	= BSETA_KEYCODE_BASE + 4;
	public static final int KEYCODE2_BESTA_V_CORRECT 	 	= BSETA_KEYCODE_BASE + 5;
	public static final int KEYCODE2_BESTA_V_FLWSPCH 		= BSETA_KEYCODE_BASE + 6;
	public static final int KEYCODE2_BESTA_EPUB 		 	= BSETA_KEYCODE_BASE + 7;
	public static final int KEYCODE2_BESTA_MUSIC 		 	= BSETA_KEYCODE_BASE + 8;
	public static final int KEYCODE2_BESTA_GALLERY 	 		= BSETA_KEYCODE_BASE + 9;
	public static final int KEYCODE2_BESTA_VOLUME 	 		= BSETA_KEYCODE_BASE + 10;
	public static final int KEYCODE2_BESTA_V_CANTONESE 		= BSETA_KEYCODE_BASE + 11;
	public static final int KEYCODE2_BESTA_IME_CHINESE 		= BSETA_KEYCODE_BASE + 12;
	public static final int KEYCODE2_BESTA_FUNC13			= BSETA_KEYCODE_BASE + 13; 
	public static final int KEYCODE2_BESTA_FUNC14		 	= BSETA_KEYCODE_BASE + 14;
	public static final int KEYCODE2_BESTA_FUNC15		 	= BSETA_KEYCODE_BASE + 15;
	public static final int KEYCODE2_BESTA_FUNC16		 	= BSETA_KEYCODE_BASE + 16;
	 /**
	  * Each plain code is its KEYCODE2 partner minus 146, e.g. IME 257 - 146 = 111; the ranges
	  * 111–126 and 257–272 never overlap, so a value tells which set it came from.
	  */
	 public static final int KEYCODE_BESTA_IME 	  = 111;
	 public static final int KEYCODE_BESTA_V_PRONOUNCE	   	=112;
	 public static final int KEYCODE_BESTA_V_READ 		   		=113;
	 public static final int KEYCODE_BESTA_V_SYLLABLE 	 	=114;
	 public static final int KEYCODE_BESTA_V_CORRECT 	 	=115;
	 public static final int KEYCODE_BESTA_V_FLWSPCH 		=116;
	 public static final int KEYCODE_BESTA_EPUB 		 	=117;
	 public static final int KEYCODE_BESTA_MUSIC 		 	=118;
	 public static final int KEYCODE_BESTA_GALLERY 	 		=119;
	 public static final int KEYCODE_BESTA_VOLUME 	 		=120;
	 public static final int KEYCODE_BESTA_V_CANTONESE 		= 121;
	 public static final int KEYCODE_BESTA_IME_CHINESE 		= 122;
	 public static final int KEYCODE_BESTA_FUNC13			= 123; 
	 public static final int KEYCODE_BESTA_FUNC14		 	= 124;
	 public static final int KEYCODE_BESTA_FUNC15		 	= 125;
	 public static final int KEYCODE_BESTA_FUNC16		 	= 126;
}
