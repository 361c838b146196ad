/*
 * Maps each animation resource name to an integer identifier in a public static field; values
 * count up by one from 0x7f050000 in declaration order.
 */
package com.dalvovel.net.trek;

public final class R$anim {
	public static int abc_fade_in = 0x7f050000;
	public static int abc_fade_out = 0x7f050001;
	public static int abc_grow_fade_in_from_bottom = 0x7f050002;
	public static int abc_popup_enter = 0x7f050003;
	public static int abc_popup_exit = 0x7f050004;
	public static int abc_shrink_fade_out_from_bottom = 0x7f050005;
	public static int abc_slide_in_bottom = 0x7f050006;
	public static int abc_slide_in_top = 0x7f050007;
	public static int abc_slide_out_bottom = 0x7f050008;
	public static int abc_slide_out_top = 0x7f050009;
	/**
	 * The design_ entries continue the same numbering, so 0x7f05000a follows abc_slide_out_top at
	 * 0x7f050009.
	 */
	public static int design_bottom_sheet_slide_in = 0x7f05000a;
	public static int design_bottom_sheet_slide_out = 0x7f05000b;
	public static int design_fab_in = 0x7f05000c;
	public static int design_fab_out = 0x7f05000d;
	public static int design_snackbar_in = 0x7f05000e;
	public static int design_snackbar_out = 0x7f05000f;
}
