/*
 * Holds the two interpolator resource identifiers as public static integer fields.
 */
package com.dalvovel.net.trek;

public final class R$interpolator {
    public static int mr_fast_out_slow_in = 2131099648;
    public static int mr_linear_out_slow_in = 2131099649;

    public R$interpolator() {
    }
}
