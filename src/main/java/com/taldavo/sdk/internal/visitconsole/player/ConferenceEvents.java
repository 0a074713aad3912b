package com.taldavo.sdk.internal.visitconsole.player;

/**
 * Events a conference player reports while a conference runs. The metrics passed along are the
 * player's own, live object.
 */
public interface ConferenceEvents {

    void onJoinedConference(String thisParticipantEntityId, ConferencePlayerMetrics metrics);

    void onConferenceStarted(String thisParticipantEntityId, ConferencePlayerMetrics metrics);

    void onConferenceAllRequiredParticipantsJoined(ConferencePlayerMetrics metrics);

    void onConferenceRequiredParticipantLeft(ConferencePlayerMetrics metrics);

    void onConferenceDisconnected(ConferencePlayerMetrics metrics);

    void onConferenceError(ConferenceError error);

    void onConferenceSpeakerChanged(String currentSpeakerEntityId, String prevSpeakerEntityId);

    void onConferenceAudioMuted(boolean muted);

    void onConferenceCameraMuted(boolean muted);

    void onConferenceMicrophoneMuted(boolean muted);

    /**
     * @param cameraType 1 front, 2 back, 3 other, 0 unknown
     */
    void onConferenceCameraSwitched(int cameraType, String deviceName);
}
