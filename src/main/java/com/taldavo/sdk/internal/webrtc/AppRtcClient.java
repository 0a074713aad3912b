package com.taldavo.sdk.internal.webrtc;

import com.taldavo.sdk.internal.logging.RemoteLogger;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import java.util.List;
import java.util.Set;

/**
 * Signalling client of a WebRTC conference room: joins the room, exchanges the session
 * descriptions and candidates, and tracks who is in the room. It reports to a
 * {@link ConferenceEventsListener}.
 */
public interface AppRtcClient {

    void connectToRoom(RoomConnectionParameters connectionParameters);

    void disconnectFromRoom();

    void sendLocalDescription(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void sendIceGatheringComplete();

    /**
     * @return whether every one of the given participants is in the room
     */
    boolean areParticipantsConnected(Set<String> participantIds);

    void setRemoteLogger(RemoteLogger remoteLogger);

    /**
     * Where and as whom to join: the conference service URL, the room, its PIN and the name shown
     * to the others.
     */
    class RoomConnectionParameters {
        public final String roomUrl;
        public final String roomId;
        public final String pin;
        public final String displayName;

        public RoomConnectionParameters(String roomUrl, String roomId, String pin, String displayName) {
            this.roomUrl = roomUrl;
            this.roomId = roomId;
            this.pin = pin;
            this.displayName = displayName;
        }
    }

    /**
     * What joining the room gave: this participant's id, the ICE servers to use, and whether the
     * local side skips making the offer.
     */
    class RoomParameters {
        public final String participantUuid;
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean skipOffer;

        public RoomParameters(String participantUuid, List<PeerConnection.IceServer> iceServers, boolean skipOffer) {
            this.participantUuid = participantUuid;
            this.iceServers = iceServers;
            this.skipOffer = skipOffer;
        }
    }
}
