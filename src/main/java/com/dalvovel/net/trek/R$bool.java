/*
 * Holds integer identifiers for boolean resources, one public static field each, numbered
 * consecutively upward from 0x7f0a0000 in declaration order.
 */
package com.dalvovel.net.trek;

public final class R$bool {
	public static int abc_action_bar_embed_tabs = 0x7f0a0000;
	public static int abc_allow_stacked_button_bar = 0x7f0a0001;
	public static int abc_config_actionMenuItemAllCaps = 0x7f0a0002;
	public static int abc_config_closeDialogWhenTouchOutside = 0x7f0a0003;
	public static int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f0a0004;
}
