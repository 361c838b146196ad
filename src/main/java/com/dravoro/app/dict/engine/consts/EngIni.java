/*
 * Names the bit flags, page and style numbers, button IDs, counts and buffer lengths used for
 * dictionary settings and views. Flags from different groups often share a bit, and button IDs
 * share small numbers with page styles, so each value is only meaningful inside the word or field
 * it is read from. All fields are implicitly public static final.
 */
package com.dravoro.app.dict.engine.consts;

public interface EngIni {
	final static int MAX_BUTTON_NUM = 13;
	final static int MAX_DATABUTTON_NUM = 7;
	final static int MAX_MENU_LAYER = 15;

	/**
	 * Same name and value as EngDefine.MAX_ICON_JUMP; a class implementing both interfaces must
	 * qualify the name.
	 */
	final static int MAX_ICON_JUMP = 5; //定义按钮跳转区域

	// 设置功能模块>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	final static int ISBUTTONCREATE=0x2;//需重构按钮
	/**
	 * ISMARKABLE and ISBUTTONCREATE are both 0x2, ISHAVEPREVIEW and ISHAVEQUICKVIEW are both 0x1,
	 * and NONEEDEXACTITUDEMATCH and KEYWORDATTOP share 0x100. A set bit cannot say which name of a
	 * pair was meant; only the flag word it was read from decides.
	 */
	final static int ISMARKABLE=0x2;//按钮可以MARK
	final static int NONEEDEXACTITUDEMATCH=0x100;//不需要文法匹配
	final static int ISHAVEPREVIEW=0x1;//简洁预览
	final static int ISHAVEQUICKVIEW=0x1;//快速预览
	final static int CHECKSPEACKER=0x8000000;//需核对或校验适配辞书中的发音文件
	final static int KEYWORDATTOP=0x100;//预览内容时,关键字显示在第一行或最后一行
	final static int DIRECTINTOFIRSTLIST=0x100000;//预览时直接查询第一项
	final static int ISHAVEREADFOLLOWME=0x400;//通读,跟读模式
	final static int KEYCONTDETOGHER=0x40;//内容区,关键词,明细联合显示
	/**
	 * ONELINK and FENGELINK are -1, which has all 32 bits set, so x & ONELINK equals x for any int
	 * x.
	 */
	final static int ONELINK=-1;//游侠链接（预览中为PK间的链接
	final static int FENGELINK=-1;//断句链接
	/**
	 * ISHAVETITLE, ISINSERT2TITLE and ISHAVELISTPRENUM are all 0x4. ISHAVESTAUSBAR shares 0x20
	 * with ISNEEDPINYINCHECK, and ISHAVESPEECH shares 0x800 with DONOTFILTERCHAR.
	 */
	final static int ISHAVETITLE=0x4;
	final static int ISINSERT2TITLE=0x4;
	final static int ISEMPTYLISTNOMATCH=0x8;
	final static int ISHAVESTAUSBAR=0x20;
	final static int LISTSPEECHFOCUSE=0x80;
	final static int JAPLISTKANASORT=0x200;
	final static int NOTSHOWINPUTBAR=0x400;
	final static int DONOTFILTERCHAR=0x800;
	final static int ISHAVESPEECH=0x800;
	final static int SHOWSINGLEDATA=0x2000;
	final static int SUBDATANEEDICON=0x4000;
	final static int ISSPEECHCTTS=0x8000;
	final static int TRADE_SIMPLE_TRANS=0x10000;
	final static int TRADE_SIMPLE_TRANSex=0x10000;
	final static int NOTSETDEFAULTDIGIT=0x20000;
	final static int VIETSORTRULE=0x40000;
	/**
	 * Shares 0x40000 with VIETSORTRULE. Likewise KOREANCHINESECONVERT equals VOICECHECKEXIST
	 * (0x80000), and ISSPEECHCTTS equals HANZI_KR (0x8000).
	 */
	final static int LISTHAVEVOICE=0x40000;
	final static int KOREANCHINESECONVERT=0x80000;
	final static int ONLY_INPUTDIGIT=0x200000;
	final static int ONLYMATCH_SEHKEY=0x1000000;
	final static int CONVERT_LONG_PRON=0x2000000;
	final static int SETCONTENTABLE=0x4000000;

	//Bishou
	final static int ISICONBUTTON=0x1;//带ICON文字
	final static int ISHAVEHANDWRITEING=0x2;//手写功能

	/**
	 * A full node table of MAX_NODE entries at NODEINFOSIZE each spans 300 × 18 = 5400 units.
	 */
	final static int MAX_NODE=300;				//文件树状结构NODE节点最大数目
	final static int NODEINFOSIZE=18;			//每个NODE信息的长度

	/**
	 * Page numbers such as PICVIEWSTYLE (10), VIEW_STYPE (7), SIMPLEVIEW (5), LISTSTYLE (8) and
	 * ROMVIEW (6) overlap the button IDs below; LISTSTYLE and BISHOU_BUTTON are both 8, for
	 * example.
	 */
	final static int PICVIEWSTYLE = 10;												  //第十页，图片风格查看界面

	final static int VIEW_STYPE = 7;												  //简洁风格 这样设置的原因为了对应MENU中依次出现的位置

	final static int SIMPLEVIEW   = 5;                                 //第五页，简洁模式和编辑模式

    final static int CROSS_SEARCH_BUTTON     =  0xE;
    /**
     * 1<<3 is 0x8, equal to ISEMPTYLISTNOMATCH, and LIST_REV (1<<6) is 0x40, equal to
     * KEYCONTDETOGHER.
     */
    final static int SETLISTASTITLE          = (1<<3);                                  //list 首项为title且不弹出
    final static int LIST_REV                = (1<<6);                                   //list 反向设置

    final static int MAX_TXT    = 32;
    final static int MAX_NODEBUF_LEN = 3000;

    /**
     * The button IDs use every number from 0 to 15 (SELF_SPELLCHECK is 14), then FONT_BUTTON 0x10
     * and GUIDEREAD_BUTTON 0x11. FUNCTION_BUTTON_END (0x12) is one past them, so id <
     * FUNCTION_BUTTON_END admits 0x11 but not 0x12.
     */
    public final static int NORMAL_BUTTON       =  0;


    public final static int HISTORY_BUTTON       =       1;
    public final static int COPYRIGHT_BUTTON     =  4;                                   //版权键
    public final static int EXAMPLE_SPEECH           = 0x02000000;                   //内容区例句分发音(将内容中AA发音发音并显示)
    public final static int EXAMPLE_SHOW_BUTTON  =  2;
    public final static int EXAMPLE_HIDE_BUTTON  =  3;
    public final static int PREV_BUTTON          =  5;
    public final static int NEXT_BUTTON          =  6;
    public final static int MARK_BUTTON          =  7;

    public final static int ZHENGYIN_BUTTON      =  13;
    public final static int PINYIN_BUTTON        =  12;
    public final static int QUICTDESK_BUTTON     =  11;
    /**
     * DESK_STYLE_END equals SEPLLING_BUTTON (15).
     */
    public final static int SEPLLING_BUTTON      =       15;
    public final static int DESK_STYLE_END       =  15;
    public final static int SELF_SPELLCHECK      = 14;                                 //自动校验功能
    public final static int SHOWVIEWPIC_BUTTON   =  10;
    public final static int FUNCTION_BUTTON      =  9;
    public final static int BISHOU_BUTTON        =  8;
    public final static int BUTTONFATHER         =  8;
    public final static int COPYRIGHTSTYLE       =  9;
    public final static int RELATION_FATHER      =   8;
    public final static int CONTENTBUFLEN    = 300;
    public final static int ISHAVELISTPRENUM     = 0x4;                         //列表是否有前导数字

    public final static int FONT_BUTTON          = 0x10;
    public final static int FUNCTION_BUTTON_END  = 0x12;
    public final static int GUIDEREAD_BUTTON     = 0x11;

    public final static int DEFAULTKEYWORDBUFLENGTH = 2000;

    public final static int ISNEEDPINYINCHECK    = 0x20;
    public final static int ISSPEECHTTS             = 0x1000;         //支持合成

    public final static int MENU_LISTSTYLE = 13;

    public final static int LINEDITINVIEW = 12;
    public final static int LISTINVIEW  = 11;
    public final static int ROMVIEW = 6;

    public final static int LISTSTYLE = 8;												  //第8页为列表样式
    public final static int LIST_REV111 = 0x10;
    /**
     * PAGE2SELF is the same bit as ONLYMATCH_SEHKEY, and NOMATCHFOCUSETOP the same as NO_MIN_FONT.
     */
    public final static int PAGE2SELF = 0x01000000;                                      //使用完后返回本页即不查询下一页
    public final static int NOMATCHFOCUSETOP = 0x00400000;
    public final static int POPUPSELECTSTYLE = 3;
    public final static int POPUPMINIWINDOWSTYLE = 4;

    //简易版词典>>>>>>>>>>>>>>>>>>>>>>>>>
    public final static int UI_LINEEDIT = 0;
    public final static int UI_MULTIEDITSTYLE = 2;
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    public final static int USEKEYINLINEDIT = 0x1000;

    //多语种编码>>>>>>>>>>>>>>>>>>>>>>>>>
    public final static int HANZI_SIM = 0x2000;
    /**
     * HANZI_SIM and HANZI_TRD reuse SHOWSINGLEDATA (0x2000) and SUBDATANEEDICON (0x4000), and
     * HANZI_JP reuses DIRECTINTOFIRSTLIST (0x100000).
     */
    public final static int HANZI_TRD = 0x4000;
    public final static int HANZI_KR = 0x8000;
    public final static int HANZI_JP = 0x100000;

    public final static int PREVIEW_MAX_SEGMENT     =   40;                             //预览中segement最大数目
    public final static int CONTENT_MAX_SEGMENT     =   40;                             //内容区segement最大数目
    public final static int DICT_SUPPORT_FONT       =   3;                              //定义字典支持FONT的个数
    public final static int MAX_SUPPORT_DICTFONTNUM =   10;                             //字典支持字体数目


    public final static int MAX_DETALLANG_SUM = 5;                  //动画辞书中访问语种的和

    public final static int MAX_LISTTXT_LEN = 500;
    public final static int MAX_APPSTR_LEN = 50;

    public final static int DEFAULTROWSTARTPOSLENGTH = 19000;              //默认的stContentStr的行信息的长度
    public final static int NORMALROWSTARTPOSLENGTH = 3800;
    public final static int DEFAULTCONTENTBUFLENGTH = 10000;
    public final static int DEFAULTSHOWBUFLENGTH = 205000;

    /**
     * 131072 is 0x20000, the same bit as NOTSETDEFAULTDIGIT.
     */
    public final static int VIEWHAVEUNDERLINE=131072;               //内容区的文字带有下划线.

    public final static int MAX_QKVIEWBUF_LEN = 3000;
    public final static int DEFAULTEDITBUFLENGTH = 500;
    public final static int VOICECHECKEXIST = 0x80000;


    public final static int FS_MAXPATH = 80;

    public final static int ONLYGETSAMELANGUAGE = 0x800000;                 //只取同种语言的

    /***字体查看定义****/
    public final static int VIEW_NOCHGFONT      =   0x00000200;         //词典的用户自定义字体,编辑,或者是重构BUTTON的风格的查看更改字体字号风格 不查看
    public final static int NO_MIN_FONT =      0x00400000;                  //该图片无小字体
    /**
     * 0x00200000 is also ONLY_INPUTDIGIT, and VIEW_NOCHGFONT (0x200) is also JAPLISTKANASORT.
     */
    public final static int NOTSUPPORTFONTCHANGE=0x00200000;                   //该图片不支持字体调整

    /********************** APP VIEW界面的定义 *****************************/
    public final static int UI_APPVIEWSTYLE     = 0x00000001;
    /**********************************************************************/

    public final static String SKIP_VERSION_CHECK_PREF = "skip_check_version";

}
