/*
 * Holds the single menu resource identifier as a public static field.
 */
package com.dalvovel.net.trek;

public final class R$menu {
    public static int menu_main = 2131689472;

    public R$menu() {
    }
}
