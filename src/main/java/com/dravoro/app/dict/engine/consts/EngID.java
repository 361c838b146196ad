/*
 * Holds the starting and default system ID values and the starting value for user-dictionary tags.
 */
package com.dravoro.app.dict.engine.consts;

public interface EngID
{
    final static long SYSID_START = 0x80000000;                       //系统ID起始地址
    final static long SYSID_DEFINE = 0x00000000;                      //系统ID默认值
    final static int TAG_USER_START = 0x02000000;                    //用户字典起始地址
}
