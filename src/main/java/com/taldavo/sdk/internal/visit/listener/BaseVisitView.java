/*
 * Defines what a visit screen offers to the code that drives a video visit. This covers provider
 * and conference status changes, conference errors, mic, speaker and camera controls,
 * time-remaining display, dialogs and the hosting AppCompatActivity. VideoRenderCallback calls
 * resizeVideo on this view after a render release.
 */
package com.taldavo.sdk.internal.visit.listener;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public interface BaseVisitView {

    void setProviderFound();

    void setConferenceEnded();

    boolean isVideoEnabled();

    void showStatusMessage(int message);

    /**
     * Expects a non-null extras Bundle.
     */
    void finishConsole(@NonNull Bundle extras);

    void setWaitingForProvider(String title);

    void setProviderDisconnected(String providerName, boolean cannotReconnect);

    void setControlsVisible(boolean controlsVisible, boolean animate);

    void setJoinConferenceError(boolean isNoCharge, boolean isIVREnabled, boolean hasProvider);

    void setConferenceStarted();

    void setShowTimeLeft(boolean isShouldBeVisible);

    /**
     * Takes separate enable and mute flags, so whether the control can be used is set apart from
     * whether it is muted; setSpeakerMuted works the same way.
     */
    void setMicMuted(boolean enable, boolean mute);

    void setTimeRemaining(int secondsLeft);

    void setDockEnabled(boolean enabled);

    void setSpeakerMuted(boolean enable, boolean mute);

    void setVisitorTimeoutExpired(boolean isNoCharge, boolean isIVREnabled, boolean isReconnect);

    void setProviderLost();

    void setCameraSwitched(int cameraDeviceType);

    void setCameraMuted(boolean show);

    /**
     * Returns the hosting AppCompatActivity, not an Android View.
     */
    AppCompatActivity getView();

    void hideDialogs();

    void initErrorText(boolean isIVREnabled);

    void resizeVideo();

    void setConferenceError(boolean hasConnected);

    void setRefreshing(boolean refreshing);

    void setVolumeControlStream(int typeMusic);

    void setCanEnd(boolean canEnd);

    void setWaitForProvider(boolean isIVREnabled);
}
