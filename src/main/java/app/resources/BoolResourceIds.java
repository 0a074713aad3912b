/*
 * Named int constants with no behavior; each field is a public static final int fixed at compile
 * time, so other classes that read one get the value copied in when they are compiled and must be
 * rebuilt after a value here changes.
 */
package app.resources;

public final class BoolResourceIds {
    /**
     * All members are static, so an instance holds nothing, and the constructor only calls the
     * Object constructor.
     */
    public BoolResourceIds() { super(); }

    public static final int abc_action_bar_embed_tabs = 2131034112;

    public static final int abc_allow_stacked_button_bar = 2131034113;

    public static final int abc_config_actionMenuItemAllCaps = 2131034114;

    /**
     * No field here holds 2131034115 or 2131034116; values jump from 2131034114 to this
     * 2131034117.
     */
    public static final int awsdk_dev_ssl_allow_all = 2131034117;

    public static final int awsdk_enable_audio_automatic_gain_control = 2131034118;

    public static final int awsdk_enable_certificate_pinning = 2131034119;

    public static final int awsdk_enable_debug_logging = 2131034120;

    public static final int awsdk_enable_high_contrast_mode = 2131034121;

    public static final int awsdk_enable_ivr_callback = 2131034122;

    public static final int awsdk_enable_redirect_vidyo_logs = 2131034123;

    public static final int awsdk_enable_video_console_hide_disabled_buttons = 2131034124;

    public static final int awsdk_enable_visit_alert_on_start = 2131034125;

    public static final int awsdk_enable_visit_mute_background_audio = 2131034126;

    public static final int awsdk_enable_visit_vibrate_on_start = 2131034127;

    public static final int awsdk_ignore_parent_account_propagation = 2131034128;

    public static final int awsdk_internal_build = 2131034129;

    public static final int awsdk_video_console_enable_vidyo_background_color = 2131034130;

    public static final int awsdk_video_force_portrait = 2131034131;

    public static final int mtrl_btn_textappearance_all_caps = 2131034148;
}
