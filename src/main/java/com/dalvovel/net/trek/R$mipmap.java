/*
 * Holds the one mipmap resource identifier as a public static field.
 */
package com.dalvovel.net.trek;

public final class R$mipmap {
    public static int ic_launcher = 2130903040;

    public R$mipmap() {
    }
}
