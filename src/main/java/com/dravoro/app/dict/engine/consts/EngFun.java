package com.dravoro.app.dict.engine.consts;

/*
 * Follow may be used for the GetInterFaceFun(void) API
 */
public interface EngFun
{
    // Virtual System Functions
    public final static long SYSFUN_START = 0x80000000; // SysInterFaceFun what
                                                       // type

    public final static long SYSFUN_DEFINE = 0x02000000;
    public final static long SYSFUN_1 = 0x00100000; // CreateDictionary
    public final static long SYSFUN_2 = 0x00200000; // DeleteDictionary
    public final static long SYSFUN_3 = 0x00300000; // SetSysPar
    public final static long SYSFUN_4 = 0x00400000; // GetSysPar
    public final static long SYSFUN_5 = 0x00500000; // ChangeDictionarySet
    public final static long SYSFUN_6 = 0x00600000; // InsertData
    public final static long SYSFUN_7 = 0x00700000; // DeleteDataById
    public final static long SYSFUN_8 = 0x00800000; // GetBasicData
    public final static long SYSFUN_9 = 0x00900000; // GetDetialData
    public final static long SYSFUN_A = 0x00A00000; // GetSubListData
    public final static long SYSFUN_B = 0x00B00000; // SetHistory
    public final static long SYSFUN_C = 0x00C00000; // InitDictionary
    public final static long SYSFUN_D = 0x00D00000; // EditDictionaryByID
    public final static long SYSFUN_E = 0x00E00000; // GetDefaultSet
    public final static long SYSFUN_F = 0x00F00000; // GetMinMaxRecordId
    public final static long SYSFUN_BOOKPLAYDATA = 0x82100001;
        
}
