package app.resources;

/**
 * Styleable attributes of the video consoles' views, as aapt gives them (R.styleable).
 */
public final class StyleableIds {
    public static final int[] AwsdkFadeOutCoordinatorLayout = com.taldavo.android.member.R.styleable.AwsdkFadeOutCoordinatorLayout;
    public static final int AwsdkFadeOutCoordinatorLayout_awsdkDelayBeforeFade =
            com.taldavo.android.member.R.styleable.AwsdkFadeOutCoordinatorLayout_awsdkDelayBeforeFade;
}
