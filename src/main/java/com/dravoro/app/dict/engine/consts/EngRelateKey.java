/*
 * Defines key codes as int constants. Every SYSKEY_ code is SYSKEY_START + SYSKEY_DEFINE + a
 * one-byte offset, so all have top byte 0x81 and differ only in the low byte; KEY_F1 stands
 * outside that scheme. Some keys share a code, which limits how they can appear in a switch.
 */
package com.dravoro.app.dict.engine.consts;

public interface EngRelateKey {

	//与键盘相关定义
	public final static int SYSKEY_START = 0x80000000; // 系统键值初始值
	/**
	 * Each offset below includes 0x1000000. Masking a code with 0xFF yields its low byte;
	 * SYSKEY_RETURN gives 0x0D, for example.
	 */
	public final static int SYSKEY_DEFINE = 0x01000000;// 系统自定义键值初始值 
	/**
	 * A bare 0x84 with neither base added, so it is positive and never equals SYSKEY_F1, which is
	 * 0x81000070.
	 */
	public final static int KEY_F1 = 0x84;
	/**
	 * The arrow keys take consecutive offsets 0x25 to 0x28, in the order left, up, right, down.
	 * SYSKEY_LEFT is 0x81000025, which is -2130706395 as a signed int.
	 */
	public final static int SYSKEY_LEFT = SYSKEY_START+0x1000025; // 向左键
	public final static int SYSKEY_UP = SYSKEY_START+0x1000026; // 向上键
	public final static int SYSKEY_RIGHT = SYSKEY_START+0x1000027; // 向右键
	public final static int SYSKEY_DOWN = SYSKEY_START+0x1000028; // 向下键
	public final static int SYSKEY_BACK = SYSKEY_START+0x1000008; // 后退键
	public final static int SYSKEY_RETURN = SYSKEY_START+0x100000d; // 回车键
	public final static int SYSKEY_DELETE = SYSKEY_START+0x100002e; // 删除键
	/**
	 * SYSKEY_ATTN through SYSKEY_OEM_CLEAR take consecutive offsets 0xF6 to 0xFE. Among the codes
	 * here, SYSKEY_ATTN <= k && k <= SYSKEY_OEM_CLEAR selects exactly these nine.
	 */
	public final static int SYSKEY_ATTN = SYSKEY_START+0x10000f6;
	public final static int SYSKEY_CRSEL = SYSKEY_START+0x10000f7;
	public final static int SYSKEY_EXSEL = SYSKEY_START+0x10000f8;
	public final static int SYSKEY_EREOF = SYSKEY_START+0x10000f9;
	public final static int SYSKEY_PLAY = SYSKEY_START+0x10000fa;
	public final static int SYSKEY_ZOOM = SYSKEY_START+0x10000fb;
	public final static int SYSKEY_NONAME = SYSKEY_START+0x10000fc;
	public final static int SYSKEY_PA1 = SYSKEY_START+0x10000fd;
	public final static int SYSKEY_OEM_CLEAR = SYSKEY_START+0x10000fe;
	public final static int SYSKEY_PROCESSKEY = SYSKEY_START+0x10000e5;
	/**
	 * F1 to F24 use consecutive offsets 0x70 to 0x87, so SYSKEY_Fn equals SYSKEY_F1 + n - 1; for n
	 * = 10 that is offset 0x79, matching SYSKEY_F10.
	 */
	public final static int SYSKEY_F1 = SYSKEY_START+0x1000070;


	 public final static int SYSKEY_ACCEPT           = SYSKEY_START + 0x100001e;

	 public final static int SYSKEY_ADD              = SYSKEY_START + 0x100006b;

	 public final static int SYSKEY_APPS             = SYSKEY_START + 0x100005d;

	public final static int SYSKEY_CANCEL           = SYSKEY_START + 0x1000003;

	public final static int SYSKEY_CAPITAL          = SYSKEY_START + 0x1000014;

	 public final static int SYSKEY_CLEAR            = SYSKEY_START + 0x100000c;

	 public final static int SYSKEY_CONTROL          = SYSKEY_START + 0x1000011;

	 public final static int SYSKEY_CONVERT          = SYSKEY_START + 0x100001c;
	 public final static int SYSKEY_DECIMAL          = SYSKEY_START + 0x100006e;
	 public final static int SYSKEY_DIVIDE           = SYSKEY_START + 0x100006f;
	 public final static int SYSKEY_END              = SYSKEY_START + 0x1000023;
	 public final static int SYSKEY_ESCAPE           = SYSKEY_START + 0x100001b;
	 public final static int SYSKEY_EXECUTE          = SYSKEY_START + 0x100002b;
	 public final static int SYSKEY_F10              = SYSKEY_START + 0x1000079;
	 public final static int SYSKEY_F11              = SYSKEY_START + 0x100007a;
	 public final static int SYSKEY_F12              = SYSKEY_START + 0x100007b;
	 public final static int SYSKEY_F13              = SYSKEY_START + 0x100007c;
	 public final static int SYSKEY_F14              = SYSKEY_START + 0x100007d;
	 public final static int SYSKEY_F15              = SYSKEY_START + 0x100007e;
	 public final static int SYSKEY_F16              = SYSKEY_START + 0x100007f;
	 public final static int SYSKEY_F17              = SYSKEY_START + 0x1000080;
	 public final static int SYSKEY_F18              = SYSKEY_START + 0x1000081;
	 public final static int SYSKEY_F19              = SYSKEY_START + 0x1000082;
	 public final static int SYSKEY_F20              = SYSKEY_START + 0x1000083;
	 public final static int SYSKEY_F21              = SYSKEY_START + 0x1000084;
	 public final static int SYSKEY_F22              = SYSKEY_START + 0x1000085;
	 public final static int SYSKEY_F23              = SYSKEY_START + 0x1000086;
	 public final static int SYSKEY_F24              = SYSKEY_START + 0x1000087;
	 public final static int SYSKEY_F2               = SYSKEY_START + 0x1000071;
	 public final static int SYSKEY_F3               = SYSKEY_START + 0x1000072;
	 public final static int SYSKEY_F4               = SYSKEY_START + 0x1000073;
	 public final static int SYSKEY_F5               = SYSKEY_START + 0x1000074;
	 public final static int SYSKEY_F6               = SYSKEY_START + 0x1000075;
	 public final static int SYSKEY_F7               = SYSKEY_START + 0x1000076;
	 public final static int SYSKEY_F8               = SYSKEY_START + 0x1000077;
	 public final static int SYSKEY_F9               = SYSKEY_START + 0x1000078;
	 public final static int SYSKEY_FINAL            = SYSKEY_START + 0x1000018;
	 /**
	  * SYSKEY_HANGEUL, SYSKEY_HANGU and SYSKEY_KANA all use offset 0x15, and SYSKEY_HANJA and
	  * SYSKEY_KANJI both use 0x19. Only one name from each set can label a case in a switch, and a
	  * received code cannot tell which name was meant.
	  */
	 public final static int SYSKEY_HANGEUL          = SYSKEY_START + 0x1000015;
	 public final static int SYSKEY_HANGU            = SYSKEY_START + 0x1000015;
	 public final static int SYSKEY_HANJA            = SYSKEY_START + 0x1000019;
	 public final static int SYSKEY_HELP             = SYSKEY_START + 0x100002f;
	 public final static int SYSKEY_HOME             = SYSKEY_START + 0x1000024;
	 public final static int SYSKEY_INSERT           = SYSKEY_START + 0x100002d;
	 public final static int SYSKEY_JUNJA            = SYSKEY_START + 0x1000017;
	 public final static int SYSKEY_KANA             = SYSKEY_START + 0x1000015;
	 public final static int SYSKEY_KANJI            = SYSKEY_START + 0x1000019;
	 /**
	  * The mouse buttons use offset 0x01 for left, 0x02 for right and 0x04 for middle
	  * (SYSKEY_MBUTTON); offset 0x03 is SYSKEY_CANCEL.
	  */
	 public final static int SYSKEY_LBUTTON          = SYSKEY_START + 0x1000001;
	 /**
	  * The left and right modifier keys sit at offsets 0xA0 to 0xA5 in pairs (shift, control,
	  * menu), left first, so each right key is its left code + 1. SYSKEY_SHIFT, SYSKEY_CONTROL and
	  * SYSKEY_MENU use the separate offsets 0x10 to 0x12.
	  */
	 public final static int SYSKEY_LCONTROL         = SYSKEY_START + 0x10000a2;
	 public final static int SYSKEY_LMENU            = SYSKEY_START + 0x10000a4;
	 public final static int SYSKEY_LSHIFT           = SYSKEY_START + 0x10000a0;
	 public final static int SYSKEY_LWIN             = SYSKEY_START + 0x100005b;
	 public final static int SYSKEY_MBUTTON          = SYSKEY_START + 0x1000004;
	 public final static int SYSKEY_MENU             = SYSKEY_START + 0x1000012;
	 public final static int SYSKEY_MODECHANGE       = SYSKEY_START + 0x100001f;
	 /**
	  * The keypad operators follow the digits at offsets 0x6A to 0x6F, in the order multiply, add,
	  * separator, subtract, decimal, divide.
	  */
	 public final static int SYSKEY_MULTIPLY         = SYSKEY_START + 0x100006a;
	 public final static int SYSKEY_NEXT             = SYSKEY_START + 0x1000022;
	 public final static int SYSKEY_NONCONVERT       = SYSKEY_START + 0x100001d;
	 public final static int SYSKEY_NUMLOCK          = SYSKEY_START + 0x1000090;
	 /**
	  * NUMPAD0 to NUMPAD9 use offsets 0x60 to 0x69, so the digit of a numpad key k is k -
	  * SYSKEY_NUMPAD0; SYSKEY_NUMPAD7 - SYSKEY_NUMPAD0 is 7.
	  */
	 public final static int SYSKEY_NUMPAD0          = SYSKEY_START + 0x1000060;
	 public final static int SYSKEY_NUMPAD1          = SYSKEY_START + 0x1000061;
	 public final static int SYSKEY_NUMPAD2          = SYSKEY_START + 0x1000062;
	 public final static int SYSKEY_NUMPAD3          = SYSKEY_START + 0x1000063;
	 public final static int SYSKEY_NUMPAD4          = SYSKEY_START + 0x1000064;
	 public final static int SYSKEY_NUMPAD5          = SYSKEY_START + 0x1000065;
	 public final static int SYSKEY_NUMPAD6          = SYSKEY_START + 0x1000066;
	 public final static int SYSKEY_NUMPAD7          = SYSKEY_START + 0x1000067;
	 public final static int SYSKEY_NUMPAD8          = SYSKEY_START + 0x1000068;
	 public final static int SYSKEY_NUMPAD9          = SYSKEY_START + 0x1000069;
	 public final static int SYSKEY_PAUSE            = SYSKEY_START + 0x1000013;
	 public final static int SYSKEY_PRINT            = SYSKEY_START + 0x100002a;
	 /**
	  * SYSKEY_PRIOR, SYSKEY_NEXT, SYSKEY_END and SYSKEY_HOME run from offset 0x21 to 0x24,
	  * directly before the arrow keys at 0x25.
	  */
	 public final static int SYSKEY_PRIOR            = SYSKEY_START + 0x1000021;
	 public final static int SYSKEY_RBUTTON          = SYSKEY_START + 0x1000002;
	 public final static int SYSKEY_RCONTROL         = SYSKEY_START + 0x10000a3;
	 public final static int SYSKEY_RMENU            = SYSKEY_START + 0x10000a5;
	 public final static int SYSKEY_RSHIFT           = SYSKEY_START + 0x10000a1;
	 public final static int SYSKEY_RWIN             = SYSKEY_START + 0x100005c;
	 public final static int SYSKEY_SCROLL           = SYSKEY_START + 0x1000091;
	 public final static int SYSKEY_SELECT           = SYSKEY_START + 0x1000029;
	 public final static int SYSKEY_SEPARATOR        = SYSKEY_START + 0x100006c;
	public final static int SYSKEY_SHIFT            = SYSKEY_START + 0x1000010;
	public final static int SYSKEY_SNAPSHOT         = SYSKEY_START + 0x100002c;
	public final static int SYSKEY_SPACE            = SYSKEY_START + 0x1000020;
	public final static int SYSKEY_SUBTRACT         = SYSKEY_START + 0x100006d;
	public final static int SYSKEY_TAB              = SYSKEY_START + 0x1000009;
}
