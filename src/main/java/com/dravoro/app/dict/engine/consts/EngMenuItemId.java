/*
 * Numbers the menu commands as MENU_IDBASE (13) plus a multiple of 10, so MENU_COPYRIGNT is 33 and
 * MENU_DEFAULT is 143; changing MENU_IDBASE shifts every command ID together.
 */
package com.dravoro.app.dict.engine.consts;

public interface EngMenuItemId {
	final static int MENU_IDBASE              =   13;
	final static int MENU_COPYRIGNT           =   (MENU_IDBASE + 20);    //版权信息
	final static int MENU_FONT                =   (MENU_IDBASE + 10);    //字体设置
	final static int MENU_SPELLINGCHECK       =   (MENU_IDBASE + 30);    //拼写校验
	final static int MENU_FOLLOW              =   (MENU_IDBASE + 40);    //跟读模式
	final static int MENU_SAVE                =   (MENU_IDBASE + 50);    //收藏
	final static int MENU_HELP                =   (MENU_IDBASE + 70);    //帮助
	final static int MENU_SIMPLE              =   (MENU_IDBASE + 80);    //简洁模式
	/**
	 * A plain count, not an offset from MENU_IDBASE, so it does not move with the base. Its value,
	 * 10, is below every command ID, the lowest of which is 23.
	 */
	final static int MENU_ONESTYLEBTNUM       =   10;                    //查词界面按钮个数
    final static int MENU_POPUPSELECTSTYLE    =   (MENU_IDBASE + 60);    //外挂弹出的选择风格
    final static int MENU_CLEANHISTORY        =   (MENU_IDBASE + 110) ;   //清除历史记录

	final static int MENU_ASSESSMENT          =   (MENU_IDBASE + 90);    //评估模式
	final static int MENU_ARABIC_SEARCH       =   (MENU_IDBASE + 120);   //阿拉伯语查词辞书选项


	final static int MENU_SETTING             =   (MENU_IDBASE + 100);   //系统设置

	final static int MENU_DEFAULT             =   (MENU_IDBASE + 130);   //默认选项
}
