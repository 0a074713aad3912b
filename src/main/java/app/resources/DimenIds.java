package app.resources;

/**
 * Dimension ids of the video consoles. They are the ids aapt gives the app's resources (R.dimen), so
 * they match the compiled resource table whatever numbers aapt picks.
 */
public final class DimenIds {
    public static final int awsdk_video_control_bar_height = com.taldavo.android.member.R.dimen.awsdk_video_control_bar_height;
    public static final int awsdk_video_player_pip_margin_end = com.taldavo.android.member.R.dimen.awsdk_video_player_pip_margin_end;
    public static final int awsdk_video_player_pip_margin_top = com.taldavo.android.member.R.dimen.awsdk_video_player_pip_margin_top;
    public static final int awsdk_video_player_pip_width = com.taldavo.android.member.R.dimen.awsdk_video_player_pip_width;
    public static final int awsdk_visit_button_bar_margin_end = com.taldavo.android.member.R.dimen.awsdk_visit_button_bar_margin_end;
}
