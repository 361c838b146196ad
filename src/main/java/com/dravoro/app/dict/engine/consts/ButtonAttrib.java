/*
 * Declares sixteen distinct int codes, numbered consecutively from 0x00 to 0x0F, that classify
 * buttons; classes implementing this interface can use them unqualified.
 */
package com.dravoro.app.dict.engine.consts;

public interface ButtonAttrib
{
    int     NORMAL_BUTTON = 0x00;
    int     HISTORY_BUTTON = 0x01;
    int     EXAMPLE_SHOW_BUTTON = 0x02;
    int     EXAMPLE_HIDE_BUTTON = 0x03;
    int     COPYRIGHT_BUTTON = 0x04;
    int     PREV_BUTTON = 0x05;
    int     NEXT_BUTTON = 0x06;
    int     MARK_BUTTON = 0x07;
    int     BISHOU_BUTTON = 0x08;
    int     FUNCTION_BUTTON = 0x09;
    int     SHOWVIEWPIC_BUTTON = 0x0A;
    int     QUICTDESK_BUTTON = 0x0B;
    int     PINYIN_BUTTON = 0x0C;
    int     ZHENGYIN_BUTTON = 0x0D;
    int     CROSS_SEARCH_BUTTON = 0x0E;
    /**
     * Largest code, one above CROSS_SEARCH_BUTTON, so it ends the consecutive range.
     */
    int     FUNCTION_BUTTON_END = 0x0F;
}
