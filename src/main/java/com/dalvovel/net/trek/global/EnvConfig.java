/*
 * One public static flag, true by default, reassignable by any class.
 */
package com.dalvovel.net.trek.global;

public class EnvConfig {

    public static boolean DevelopmentMode = true;
}
