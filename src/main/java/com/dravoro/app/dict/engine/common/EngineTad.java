/*
 * Holds integer region codes and asks an optional system class, at runtime, for the device's
 * current code. The result can be compared against the constants here.
 */
package com.dravoro.app.dict.engine.common;

import java.lang.reflect.Method;

public class EngineTad {
    /**
     * Region codes in hex. The values jump from 0x9 to 0xb.
     */
    public static int TADCITYNO_CHINA = 0x0;
    public static int TADCITYNO_TAIWAN = 0x1;
    public static int TADCITYNO_HUNGKONG = 0x2;
    public static int TADCITYNO_SINGAPORE = 0x3;
    public static int TADCITYNO_MALAYSIA = 0x4;
    public static int TADCITYNO_LOSANGELES = 0x5;
    public static int TADCITYNO_NEWYORK = 0x6;
    public static int TADCITYNO_CANADA = 0x7;
    public static int TADCITYNO_AUSTRALIA = 0x8;
    public static int TADCITYNO_KOREA = 0x9;
    public static int TADCITYNO_CUSTOM = 0xb;
    public static int TADCITYNO_XIAN = 0xc;
    public static int TADCITYNO_JORDAN = 0xd;
    public static int TADCITYNO_THAILAND = 0xe;

    // BestaTad is looked up by reflection; -1 when it is not available
    public static int getCityNo() {
        try {
            Class<?> c = Class
                    .forName("com.dravoro.misc.BestaTad");
            Method mtd = c.getDeclaredMethod("getCityNo");
            // Passing null to invoke calls getCityNo as a static method. Its boxed Integer result
            // is unboxed into ret.
            int ret = (Integer) mtd.invoke(null);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
