/*
 * Holds the state a conference player reports for a visit: connection and activity flags, a
 * failure reason, counts of automatic and manual refreshes, and the video platform.
 * ConferenceEvents passes the player's live instance, so values read later may have changed since
 * the event.
 */
package com.taldavo.sdk.internal.visitconsole.player;

/**
 * Connection figures of a conference player, sent to the platform as the visit's video metrics.
 */
public class ConferencePlayerMetrics {

    private boolean userConnected;
    private boolean conferenceActive;
    private boolean requiredParticipantsConnected;
    private String failureReason;
    /**
     * Starts at 0 and only grows, by one for each incrementAutoRefreshCount call.
     */
    private int autoRefreshCount;
    /**
     * Kept separate from the automatic count so the two kinds of refresh can be told apart.
     */
    private int manualRefreshCount;
    private String videoPlatform;

    public boolean isUserConnected() {
        return userConnected;
    }

    public void setUserConnected(boolean userConnected) {
        this.userConnected = userConnected;
    }

    public boolean isConferenceActive() {
        return conferenceActive;
    }

    public void setConferenceActive(boolean conferenceActive) {
        this.conferenceActive = conferenceActive;
    }

    /**
     * This value has a setter but no getter.
     */
    public void setRequiredParticipantsConnected(boolean requiredParticipantsConnected) {
        this.requiredParticipantsConnected = requiredParticipantsConnected;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public int getAutoRefreshCount() {
        return autoRefreshCount;
    }

    public void incrementAutoRefreshCount() {
        autoRefreshCount++;
    }

    public int getManualRefreshCount() {
        return manualRefreshCount;
    }

    public void incrementManualRefreshCount() {
        manualRefreshCount++;
    }

    public String getVideoPlatform() {
        return videoPlatform;
    }

    public void setVideoPlatform(String videoPlatform) {
        this.videoPlatform = videoPlatform;
    }
}
