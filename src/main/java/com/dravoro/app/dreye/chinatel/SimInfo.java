/*
 * Holds a chip name and two IMSI/IMEI pairs, all empty by default; GetImsiInfo returns the
 * instance built by ImsiUtil.getIMSInfo.
 */
package com.dravoro.app.dreye.chinatel;

import android.content.Context;

public class SimInfo {
    public String chipName="";
    public String imsi_1="";
    public String imei_1="";
    public String imsi_2="";
    public String imei_2="";
    
    public static SimInfo GetImsiInfo(Context mCotext)
    {
        ImsiUtil NetImsipi = new ImsiUtil(mCotext);
        SimInfo mSimInfo =  NetImsipi.getIMSInfo();
    	return mSimInfo;
    }

}
