/*
 * Holds named integer constants as non-final public static fields, one for each integer resource,
 * for other code to use wherever a resource identifier is expected.
 */
package com.dalvovel.net.trek;

public final class R$integer {
    public static int abc_config_activityDefaultDur = 2131427329;
    public static int abc_config_activityShortDur = 2131427330;
    public static int bottom_sheet_slide_duration = 2131427331;
    public static int cancel_button_image_alpha = 2131427332;
    public static int cast_libraries_material_featurehighlight_pulse_base_alpha = 2131427333;
    /**
     * Fields are listed alphabetically, but this one holds the lowest value in the class, so
     * numeric order differs from field order.
     */
    public static int design_snackbar_text_max_lines = 2131427328;
    public static int google_play_services_version = 2131427334;
    public static int mr_controller_volume_group_list_animation_duration_ms = 2131427335;
    public static int mr_controller_volume_group_list_fade_in_duration_ms = 2131427336;
    public static int mr_controller_volume_group_list_fade_out_duration_ms = 2131427337;
    public static int status_bar_notification_info_maxnum = 2131427338;

    public R$integer() {
    }
}
