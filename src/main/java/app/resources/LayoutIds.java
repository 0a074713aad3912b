package app.resources;

/**
 * Layout ids of the video consoles. They are the ids aapt gives the app's resources (R.layout), so
 * they match the compiled resource table whatever numbers aapt picks.
 */
public final class LayoutIds {
    public static final int awsdk_custom_toast_layout = com.taldavo.android.member.R.layout.awsdk_custom_toast_layout;
    public static final int awsdk_double_tap_zoom_layout = com.taldavo.android.member.R.layout.awsdk_double_tap_zoom_layout;
    public static final int awsdk_visit_console = com.taldavo.android.member.R.layout.awsdk_visit_console;
    public static final int awsdk_visit_console_connection_status = com.taldavo.android.member.R.layout.awsdk_visit_console_connection_status;
    public static final int awsdk_visit_console_control_bar = com.taldavo.android.member.R.layout.awsdk_visit_console_control_bar;
    public static final int awsdk_visit_console_drawer = com.taldavo.android.member.R.layout.awsdk_visit_console_drawer;
    public static final int awsdk_visit_console_spinner = com.taldavo.android.member.R.layout.awsdk_visit_console_spinner;
}
