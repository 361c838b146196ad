/*
 * Collects integer ids for window and dictionary object values, plus seven UI element ids numbered
 * 1 to 7.
 */
package com.dravoro.app.dict.engine.consts;

public interface EngTrans
{
   // Dictionary-ObjValue.
   final int WIN_STYLE                     =0x7F000000;
   final int WIN_INIT                      =0x7F000001;
   final int WIN_RICH                      =0x7F000002;
   final int WIN_HISTORYNAME               =0x7F000003;
   final int WIN_SAVENAME                  =0x7F000004;
   final int WIN_ICON                      =0x7F000005;
   final int WIN_ICON_320X240              =0x7F000006;

   // Dictionary-ObjValue.
   final int DICT_INFO                     =0x8F000000;
   /**
    * Hex 0x8F000000 and above exceed Integer.MAX_VALUE, so DICT_INFO and this id are negative as
    * Java ints, while the WIN_ ids starting at 0x7F000000 stay positive.
    */
   final int DICT_LOGFILE                  =0x8F000001;

   final int CopyRightID 				   = 0x00000001;
   final int ExampleID 					   = 0x00000002;
   final int HistoryID 				       = 0x00000003;
   final int PrevButtonID 				   = 0x00000004;
   final int NexButtonID 					= 0x00000005;
   final int MarkButtonID 				  = 0x00000006;
   final int NormalButtonID 				= 0x00000007;
}
