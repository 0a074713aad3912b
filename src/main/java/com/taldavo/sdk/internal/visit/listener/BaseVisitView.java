package com.taldavo.sdk.internal.visit.listener;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * View contract shared by visit screens; VisitView and ExtendedVisitView extend it.
 */
public interface BaseVisitView {

    void showLoading();

    void hideLoading();

    boolean isVideoEnabled();

    void showStatusMessage(int message);

    /**
     * Expects a non-null saved state Bundle.
     */
    void restoreState(@NonNull Bundle savedInstanceState);

    void showTitle(String title);

    void showNotice(String notice, boolean cancelable);

    void setControlsVisible(boolean controlsVisible, boolean animate);

    void setVideoControlsVisible(boolean videoControlsVisible, boolean animate, boolean quick);

    void resetView();

    void setMicrophoneEnabled(boolean enabled);

    void setSelfViewVisible(boolean selfViewVisible, boolean animate);

    void setBadgeCount(int currentNotificationCount);

    void setCameraEnabled(boolean enabled);

    void setRemoteVideoVisible(boolean remoteVideoVisible, boolean animate);

    void setAllControlsEnabled(boolean enabled, boolean includeControls, boolean canGoBack);

    void finishView();

    void showCountdown(int countdown);

    void setLoadingVisible(boolean loadingVisible);

    /**
     * Returns the hosting activity rather than a View.
     */
    AppCompatActivity getView();

    void hideDialogs();

    void setOnHold(boolean isOnHold);

    /**
     * VideoRenderCallback calls this right after the video render is released.
     */
    void dismissDialog();

    void setRetryEnabled(boolean enabled);

    void setRefreshing(boolean refreshing);

    void setVolumeControlStream(int typeMusic);

    void setFullscreen(boolean fullscreen);

    void setVideoVisible(boolean showing);
}
