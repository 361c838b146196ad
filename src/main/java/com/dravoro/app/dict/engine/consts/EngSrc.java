/*
 * Numbers two groups of type codes: the CMDTP_/CMTTP_ command types 0 to 20, and the AFP_/APF_
 * info types 0 to 3. Each group ends with a sentinel one past its highest code.
 */
package com.dravoro.app.dict.engine.consts;

public interface EngSrc
{
    /**
     * The CMDTP_ and CMTTP_ names form one sequence: each code from 0x00 to 0x14 is used once
     * across both prefixes, with CMTTP_TITLEHZTYPE at 0x0B and CMDTP_CROSSDICT at 6.
     */
    final static int CMTTP_TITLEHZTYPE      = 0x0B;
    final static int CMDTP_CROSSDICT        = 6;
    final static int CMDTP_HELP             = 0x01;                          //帮助文件
    final static int CMDTP_HLPB             = 0x03;                          //文法辞书
    final static int CMDTP_HLPS             = 0x02;                          //简介文本
    final static int CMDTP_SPIC             = 0x04;                          //背景图片（设置图片)
    final static int CMDTP_VOICEPATH        = 0x05;                          //VOICE Path
    final static int CMDTP_NULL             = 0x00;                          //EMPTY
    final static int CMDTP_EXTROMPATH       = 0x07;                          //Extrom area
    final static int CMDTP_HTMLCOPYRIGHT    = 0x08;                          //HTML号
    final static int CMTTP_KEYWORDHIGH      = 0x09;                          //关键字高亭
    final static int CMTTP_HANZITYPE        = 0x0A;                          //关键字索引
    final static int CMDTP_BTNTOMENU        = 0x0C;                          //功能菜单映射
    final static int CMTTP_QVIEWFILTER      = 0x0D;                          //不需要查询快速预览
    final static int CMDTP_CSPLCHK          = 0x10;                          //智能校对
    final static int CMDTP_FONT             = 0x0F;                          //字体文件
    final static int CMDTP_IMESETTING       = 0x0E;                         //ime路径设置
    final static int CMDTP_RUN              = 0x11;                         //运行程序设置
    final static int CMDTP_USER_LE          = 0x12;                         //用户自定义面板
    final static int CMDTP_LE_SETTING       = 0x14;                          //设置中布局项
    final static int CMDTP_SETTING          = 0x13;                         //setting select

    final static int AFP_NULL              =   0;
    final static int AFP_SEGMENT_INFO      =   1;                        //包括多媒体信息
    final static int APF_MULITPIC_INFO     =   2;                       //多图片信息
    final static int APF_CONVERT_INFO      =   3;
    /**
     * AFP_END (4) is one past APF_CONVERT_INFO, and CMDTP_END (21) is one past CMDTP_LE_SETTING
     * (0x14). Each can size an array indexed by its group or bound a loop with <.
     */
    final static int AFP_END               =   4;
    final static int CMDTP_END             =   21;
}
