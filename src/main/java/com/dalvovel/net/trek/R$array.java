/*
 * Holds integer identifiers for two array resources, numbered 0x7f0c0000 and 0x7f0c0001.
 */
package com.dalvovel.net.trek;

public final class R$array {
	public static int cast_expanded_controller_default_control_buttons = 0x7f0c0000;
	public static int cast_mini_controller_default_control_buttons = 0x7f0c0001;
}
