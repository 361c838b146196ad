/*
 * Gathers engine-wide constants: window resource IDs, size limits, view-mode bit flags,
 * external-application and file-type codes, speech-language bits, font IDs, device key codes and
 * voice sources. Because they are interface fields, all are implicitly public static final, so an
 * implementing class can read them unqualified and any other class reads them as EngDefine.NAME.
 * Several small numbers here also appear in EngIni under other names (button numbers, for
 * example), so a value is only meaningful inside its own group.
 */
package com.dravoro.app.dict.engine.consts;

public interface EngDefine
{
    final static int WIN_INIT             = 0x7F000001;
    final static int WIN_STYLE            = 0x7F000000;
    final static int WIN_RICH             = 0x7F000002;
    final static int WIN_HISTORYNAME      = 0x7F000003;
    final static int WIN_SAVENAME         = 0x7F000004;
    final static int WIN_ICON             = 0x7F000005;
    final static int WIN_ICON_320X240     = 0x7F000006;

    final static long CUR_VERSION         = 0x0101;
    final static String CUR_VERSIONSTR    = "Version 0.0.01.001";

    final static int LIM_MAX_PATH         = 128;                    //定义最大路径
    final static int EGN_MIN_FILESIZE     = 512;                    //定义EGN文件最小大小

    /**
     * EngIni declares a field with this same name and value. A class implementing both interfaces
     * must write EngDefine.MAX_ICON_JUMP, because an unqualified reference is ambiguous and fails
     * to compile.
     */
    final static int MAX_ICON_JUMP        = 5;                      //定义按钮跳转区域

    final static int MAX_APPVIEW_ITEM     = 40;                     //定义最大KEWYORD

    //定义FILE的序号
    final static int MAX_FILE             = 3;

    /**
     * These button numbers differ from EngIni's PREV_BUTTON, NEXT_BUTTON and MARK_BUTTON (5, 6,
     * 7), so a value from one set cannot be compared with the other.
     */
    final static int MarkButtonID         = 6;
    final static int NexButtonID          = 5;
    final static int PrevButtonID         = 4;
    /**
     * Each RV_ flag is a distinct single bit from 0x0001 to 0x0080, so modes combine with OR and
     * are tested with AND; for example RV_SPEAK | RV_LAYER is 0x24, and 0x24 & RV_EDIT is 0.
     */
    final static int RV_SIMPLE_STYLE      = 0x0001;              //简洁模式开关
    final static int RV_EDIT              = 0x0002;              //编辑模式开关
    final static int RV_SPEAK             = 0x0004;              //发音模式开关
    final static int RV_READ_FOLLOW_ME    = 0x0008;              //跟读模式开
    final static int RV_QUICK_VIEW        = 0x0010;              //快速查询
    final static int RV_LAYER             = 0x0020;              //分层模式开关
    final static int RV_EXTRACT_ALL       = 0x0040;              //提取反义词
    final static int RV_VALID_SPACE       = 0x0080;              //空格有效

    final static int MAX_PARAM = 3;                         //外部应用程序的参数数
    final static int MAX_PATHNAME_LEN = 32;                 //PathName的长度
    final static long ExeApp_EmbedIn = 0x2;                 //表示调用内嵌应用程序该文件的文件格式保存MCU格式
    final static long ExeApp_SpecialFile = 0x1;             //表示调用特殊文件格式IMAGE
    /**
     * 0x3 equals ExeApp_EmbedIn | ExeApp_SpecialFile, so a bitwise test for either of those also
     * matches it; compare with == to tell the three apart.
     */
    final static long ExeApp_RunAfterAsk = 0x3;             //表示调用特殊文件格式IMAGE并且在弹出程序之前询问用户
    /**
     * The top hex digit separates the groups (1 for SpecialFile_, 2 for EmbedIn_, 3 for
     * RunAfterAsk_), and the low digits number the types within a group.
     */
    final static long SpecialFile_TEXT  = 0x10000002;       //特殊文件格式TEXT
    final static long SpecialFile_IMAGE = 0x10000003;
    final static long SpecialFile_HTML  = 0x10000001;       //特殊文件格式HTML
    /**
     * TTS_LANG_NONE is 0, so it tests as absent under any mask; the other TTS_LANG_ values are
     * single bits 0x1 to 0x10 that may be ORed together.
     */
    final static long TTS_LANG_NONE    = 0x0;               //保存txt或者播放时不需要区分语言类型
    final static long TTS_LANG_ENG     = 0x1;               //保存为或者播放时需要区分为English
    final static long TTS_LANG_CHS     = 0x2;               //保存为或者播放时需要区分为简体中文
    final static long TTS_LANG_CHT     = 0x4;               //保存为或者播放时需要区分为繁体中文

    final static long TTS_LANG_JPN     = 0x8;               //保存为或者播放时需要区分为日文
    final static long TTS_LANG_KOR     = 0x10;              //保存为或者播放时需要区分为韩文
    final static long EmbedIn_Stroke = 0x20000001;          //表示内嵌笔顺图文件
    final static long EmbedIn_ZipIcon = 0x20000002;        //表示内嵌压缩图片文件

    /**
     * 0x8F000000 is too large for a positive int, so the stored value is negative (-1895825408),
     * as is DICT_LOGFILE's; compare these with == rather than by sign or range.
     */
    final static int DICT_INFO = 0x8F000000;               //表示字典文件里面的信息文件
    final static int DICT_LOGFILE = 0x8F000001;            //表示字典文件里面的离线版日志文件

    //辞书版本标识
    public final static int ERROR_DICT_VERSION_OLD = 0x0001;
    public final static int ERROR_DICT_VERSION_NEW = 0x0002;

    //内容区按钮
    public final static int NormalButtonID = 7;

    //系统按键定义
    public final static int KEYCODE_BESTA_V_CORRECT=0x105;
    /**
     * The KEYCODE_BESTA_ values are small positive ints with no SYSKEY_START base, so none equals
     * one of EngRelateKey's SYSKEY_ codes, which are all negative.
     */
    public final static int KEYCODE_BESTA_V_PRONOUNCE=0x102;
    public final static int KEYCODE_BESTA_V_READ=0x103;
    public final static int KEYCODE_BESTA_V_SYLLABLE=0x104;
    public final static int KEYCODE_BESTA_V_ENGLISH=0x6f;
    public final static int KEYCODE_BESTA_V_OTHER=0x74;
    public final static int KEYCODE_BESTA_V_GUANGDONG=0x10b;

    public final static int UIHeadPoint             =   0x00000020;                  //UI的头指针

    public final static int CopyRightID = 1;
    public final static int ExampleID = 2;
    public final static int HistoryID = 3;

    /**
     * USERFont1 to USERFont5 run consecutively from 0x1003 to 0x1007, one per slot counted by
     * MAX_USER_FONT, so font n is USERFont1 + n - 1.
     */
    public final static int USERFont1          = 0x00001003;                  /* 用户自定义字体 映射为中文系统字体 宋体*/
    public final static int USERFont2          = 0x00001004;                  /* 用户自定义字体 映射为中文系统字体 黑体*/
    public final static int USERFont3          = 0x00001005;                  /* 用户自定义字体 映射为系统拉丁语系宋体*/
    public final static int USERFont4          = 0x00001006;                  /* 用户自定义字体 映射为系统英语自强体*/
    public final static int USERFont5          = 0x00001007;                  /* 用户自定义字体 映射为阿拉伯语字体*/

    public final static int BXCFont             =	0x00001000;		                  /* 内置字库，主要用于BXC设备扩展字库小字体拉丁语种显示 */
    public final static int BXCFontCN             =	0x00001001;		                  /* 内置字库，主要用于BXC设备扩展字库小字体中文显示 */
    public final static int BXCFontKO             =	0x00001002;		                  /* 内置字库，主要用于BXC设备扩展字库小字体韩文显示 */

    public final static int MAX_FONT_PATH = 40;
    public final static int MAX_USER_FONT   =  5;		//最大的用户U盘自定义字体数
    public final static int MAX_FONT_NAME = 32;             //字体名称最大字数

    public final static int MAX_COMMAND_STR = 256;                          //扩展辞书字符串1至3最大长度

    //RUN AFTER ASK filetype define >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public final static long RunAfterAsk_AniDict  =  0x30000001;            //播放动画辞书
    public final static long RunAfterAsk_MultiIndex = 0x30000002;           //笔画分类多索引
    ///////////////////////////////////////////////////////////////////////////

    public final static int MAX_SUB = 16;               //一个SUB中包括子结点的个数

    public final static int MAX_DATA = 4;               //每页最多显示的ITEM的行数

    public final static int MAX_ITEMNUM	= 20;           //每页最多显示的ITEM的行数
    //保存释义的最大长度
    public final static int MAX_EXTSUB  =	240;
    //保存扩展字典的个数
    public final static int MAX_EXT     = 1;


    public final static int MAX_POPUP_SELCET_SUM    =   40;                 //外挂链接选择框中最多显示多少项
    public final static int VOC_NONE = 0x0000;
    public final static int VOC_LIB = 0x0001;                               // voice from library
    public final static int VOC_EGN = 0x0002;                               // voice from egn object
    public final static int MAX_BUTTON = 4;
}
