package com.taldavo.sdk.internal.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.WindowManager;

import androidx.annotation.Nullable;

/**
 * Window and device helpers of a video console.
 */
public class VisitHelper {

    private static final long VIBRATE_MILLIS = 500L;

    private Integer systemUiVisibility;

    /**
     * Keeps the screen on and shows the console over the lock screen, with the given system UI
     * visibility flags; null applies the flags given last.
     */
    public void applyWindowSettings(Activity activity, @Nullable Integer systemUiVisibility) {
        if (systemUiVisibility != null) {
            this.systemUiVisibility = systemUiVisibility;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        if (this.systemUiVisibility != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(this.systemUiVisibility);
        }
    }

    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }
}
