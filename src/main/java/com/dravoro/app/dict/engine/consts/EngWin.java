/*
 * Holds integer class ids for windows and data objects, in which bits 24 to 27 carry a kind flag.
 * Masking an id with SYSWIN_CHECK (0x0F000000) leaves SYSWIN_NODE for the 0x81 ids, SYSWIN_LEAF
 * for the 0x82 ids and SYSWIN_DATA for the 0x84 ids; for example, 0x82000004 & 0x0F000000 gives
 * 0x02000000.
 */
package com.dravoro.app.dict.engine.consts;

public interface EngWin
{
	/*****Class-Types.******/
	final int  SYSWIN_START                   = 0x80000000;
	final int  SYSWIN_CHECK                   = 0x0F000000;
	final int  SYSWIN_INITWINDOW              = 0x80000001;
	final int  SYSWIN_LEAF                    = 0x02000000;
	final int  SYSWIN_NODE                    = 0x01000000;

	/*****Windows SYS-classid.******/
	final int  SYSWIN_WINDOW                  = 0x80000002; //start to define user-window.
	final int  SYSWIN_DATA                    = 0x04000000; //start to define data-window .

	final int  SYSWIN_UIITEM                  = 0x8200000E; //*****Object Class-Windows' id.
	final int  SYSWIN_COMMANDSTR              = 0x8200000B;
	final int  SYSWIN_MENULIST                = 0x8200000D;
	final int  SYSWIN_APPFILE                 = 0x8200000C;
	final int  SYSWIN_BITMAPBUTTON            = 0x82000002;
	final int  SYSWIN_PUSHBUTTON              = 0x82000001;
	final int  SYSWIN_EDIT                    = 0x82000004;
	final int  SYSWIN_RICHVIEW                = 0x82000003;
	/**
	 * SYSWIN_EDIT, this id and SYSWIN_EngineFile share the low part 0x000004, so only the high
	 * byte tells them apart.
	 */
	final int  SYSWIN_CONTAINER               = 0x81000004;
	final int  SYSWIN_STATIC                  = 0x82000006;

	final int  SYSWIN_APPVIEW                 = 0x82000007;
	final int  SYSWIN_SIMPLEVIEW              = 0x8200000A;
	final int  SYSWIN_POPUPSELECT             = 0x82000005;
	final int  SYSWIN_LINEEDIT                = 0x81000008;
	final int  SYSWIN_CAPTIONBAR              = 0x81000001;
	final int  SYSWIN_STATUSBAR               = 0x81000003;
	final int  SYSWIN_LISTER                  = 0x81000002;
	final int  SYSWIN_EXEAPP                  = 0x81000009;

	/*****Data SYS-classid.******/
	final int  SYSWIN_DICTIONARY               = 0x88888888;
	/**
	 * SYSWIN_DICTIONARY masks to 0x08000000, which matches none of the three kind flags.
	 */
	final int  SYSWIN_EngineFile                  =  0x84000004;

	final int  SYSWIN_DictionaryDataX9          = 0x84000001;
	final int  SYSWIN_InputWindowDataX9         = 0x84000002;
	final int  SYSWIN_RichWindowDataX9          = 0x84000003;
}
