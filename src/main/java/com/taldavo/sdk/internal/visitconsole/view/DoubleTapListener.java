/*
 * Turns double taps on the console into a call on the activity's view model. VisitConsoleActivity
 * passes console touches to a GestureDetector built with this listener.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.taldavo.sdk.internal.util.Logger;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    final VisitConsoleActivity activity;

    DoubleTapListener(VisitConsoleActivity activity) {
        this.activity = activity;
    }

    /**
     * The detector's return value goes back through the console's touch listener, so true here
     * makes the view claim the gesture stream.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // No-op to allow detection beyond onDown (i.e. flings, double taps, etc)
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger.d("VISIT", VisitConsoleActivity.LOG_TAG, "onDoubleTap");
        activity.getViewModel().onDoubleTap();
        return true;
    }
}
