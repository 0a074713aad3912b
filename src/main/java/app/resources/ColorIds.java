package app.resources;

/**
 * Colour resource ids. The values are pinned in res/values/public.xml, so the numbers here stay
 * valid.
 */
public final class ColorIds {
    public ColorIds() { super(); }

    public static final int awsdk_video_console_vidyo_background_color = 2131099674;

    public static final int awsdk_video_visit_high_contrast_connecting_button = 2131099675;

    public static final int awsdk_visit_high_contrast_button_end = 2131099676;
}
