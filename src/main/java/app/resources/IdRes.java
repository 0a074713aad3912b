/*
 * View ids of the visit console screens, each copied from the field of the same name in the app's
 * R.id, so code in this package can refer to views without importing the app's R class. The class
 * holds only constants, and each value is read when the class initialises. A view id renamed or
 * removed from the layouts makes the matching line here fail to build, so the layouts and this
 * list have to change together.
 */
package app.resources;

/**
 * View ids of the video consoles. They are the ids aapt gives the app's resources (R.id), so
 * they match the compiled resource table whatever numbers aapt picks.
 */
public final class IdRes {
    /**
     * Ids are listed in alphabetical order of name, so a new id goes in by its name.
     */
    public static final int awsdk_bottom_sheet_invite_guest = com.taldavo.android.member.R.id.awsdk_bottom_sheet_invite_guest;
    public static final int awsdk_bottom_sheet_reload = com.taldavo.android.member.R.id.awsdk_bottom_sheet_reload;
    public static final int awsdk_button_call_back = com.taldavo.android.member.R.id.awsdk_button_call_back;
    public static final int awsdk_button_cancel = com.taldavo.android.member.R.id.awsdk_button_cancel;
    public static final int awsdk_button_end = com.taldavo.android.member.R.id.awsdk_button_end;
    public static final int awsdk_button_invite_guest = com.taldavo.android.member.R.id.awsdk_button_invite_guest;
    public static final int awsdk_button_refresh_video = com.taldavo.android.member.R.id.awsdk_button_refresh_video;
    public static final int awsdk_button_switch_camera = com.taldavo.android.member.R.id.awsdk_button_switch_camera;
    public static final int awsdk_button_toggle_camera = com.taldavo.android.member.R.id.awsdk_button_toggle_camera;
    public static final int awsdk_button_toggle_mic = com.taldavo.android.member.R.id.awsdk_button_toggle_mic;
    public static final int awsdk_button_toggle_speaker = com.taldavo.android.member.R.id.awsdk_button_toggle_speaker;
    public static final int awsdk_consumer_video_console = com.taldavo.android.member.R.id.awsdk_consumer_video_console;
    public static final int awsdk_fadeOut = com.taldavo.android.member.R.id.awsdk_fadeOut;
    public static final int awsdk_video_console_drawer = com.taldavo.android.member.R.id.awsdk_video_console_drawer;
    public static final int awsdk_video_console_drawer_container = com.taldavo.android.member.R.id.awsdk_video_console_drawer_container;
    public static final int awsdk_video_visit_console_progressbar = com.taldavo.android.member.R.id.awsdk_video_visit_console_progressbar;
    public static final int awsdk_visit_cancel_no_charge_text = com.taldavo.android.member.R.id.awsdk_visit_cancel_no_charge_text;
    public static final int awsdk_visit_console_conference_label_gradient = com.taldavo.android.member.R.id.awsdk_visit_console_conference_label_gradient;
    public static final int awsdk_visit_console_conference_label_layout = com.taldavo.android.member.R.id.awsdk_visit_console_conference_label_layout;
    public static final int awsdk_visit_console_video_frame = com.taldavo.android.member.R.id.awsdk_visit_console_video_frame;
    /**
     * The last three names lack the awsdk prefix. Android gives one R.id value per name across the
     * whole app, so any layout that declares a view with one of these names gets this same id.
     */
    public static final int double_tap_zoom_layout_root = com.taldavo.android.member.R.id.double_tap_zoom_layout_root;
    public static final int text = com.taldavo.android.member.R.id.text;
    public static final int toast_layout_root = com.taldavo.android.member.R.id.toast_layout_root;
}
