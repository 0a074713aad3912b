/*
 * Relays each bottom sheet state change, as the raw BottomSheetBehavior state constant, to the
 * activity's view model and ignores slide offsets. VisitConsoleActivity attaches it in onCreate,
 * after binding its view model.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Forwards state changes of the {@link BottomSheetBehavior} to the activity's view model.
 */
class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

    final VisitConsoleActivity activity;

    BottomSheetStateCallback(VisitConsoleActivity activity) {
        this.activity = activity;
    }

    public void onSlide(@NonNull View bottomSheet, float v) {

    }

    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        activity.getViewModel().onBottomSheetStateChanged(newState);
    }
}
