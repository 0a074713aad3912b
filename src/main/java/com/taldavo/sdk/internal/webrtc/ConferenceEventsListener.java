package com.taldavo.sdk.internal.webrtc;

import org.webrtc.SessionDescription;

/**
 * Signalling events of an {@link AppRtcClient}.
 */
public interface ConferenceEventsListener {

    void onConnectedToRoom(AppRtcClient.RoomParameters parameters);

    void onRemoteDescription(SessionDescription sdp);

    /**
     * The room closed the call, for the given reason.
     */
    void onChannelClosed(String reason);

    void onError(String description);

    /**
     * Someone joined or left the room.
     */
    void onParticipantsChanged();

    void onSpeakerChanged(String speakerId, String speakerName);
}
