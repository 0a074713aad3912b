/*
 * Counters for logins, retries and refreshes only ever grow, and no method resets them. The
 * refreshing flag is set by startRefresh and cleared by endRefresh. The disconnected flag is tied
 * to whether a failure reason is held.
 */
package com.taldavo.sdk.internal.console.state;

/**
 * The video state of a native-video console: logins, refreshes and retries, and why the video
 * failed.
 */
public class VisitConfig {

    private String videoFailureReason;
    private int videoLoginCount;
    private int retryCount;
    private int autoRefreshCount;
    private int manualRefreshCount;
    private boolean automaticRefreshIncrement;
    private boolean refreshing;
    private boolean videoDisconnected;

    public String getVideoFailureReason() {
        return videoFailureReason;
    }

    /**
     * Passing null clears both the reason and the disconnected flag; any non-null reason, even an
     * empty one, marks the video disconnected.
     */
    public void setVideoFailureReason(String videoFailureReason) {
        this.videoFailureReason = videoFailureReason;
        this.videoDisconnected = videoFailureReason != null;
    }

    public int getVideoLoginCount() {
        return videoLoginCount;
    }

    public void onVideoLogin() {
        videoLoginCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void onRetry() {
        retryCount++;
    }

    /**
     * Starts a refresh: an automatic one (after a failure) or one the user asked for.
     */
    public void startRefresh(boolean automatic) {
        // Only one of the two counters moves per call, and the flag records which kind ran last.
        refreshing = true;
        automaticRefreshIncrement = automatic;
        if (automatic) {
            autoRefreshCount++;
        } else {
            manualRefreshCount++;
        }
    }

    public void endRefresh() {
        // Leaves the counters and the last kind untouched.
        refreshing = false;
    }

    public int getRefreshVideoCount() {
        // Total refreshes of both kinds: 2 automatic and 1 manual give 3.
        return autoRefreshCount + manualRefreshCount;
    }

    public boolean isAutomaticRefreshIncrement() {
        return automaticRefreshIncrement;
    }

    public int getAutoRefreshCount() {
        return autoRefreshCount;
    }

    public int getManualRefreshCount() {
        return manualRefreshCount;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isVideoDisconnected() {
        return videoDisconnected;
    }

    @Override
    public String toString() {
        // Gives, for example, "refreshing, disconnected" or just "idle".
        return (refreshing ? "refreshing" : "idle") + (videoDisconnected ? ", disconnected" : "");
    }
}
