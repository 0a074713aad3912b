// Stand-in for WebRTC's org.webrtc (its engine is native and loads only on Android devices): what the
// console calls, without media.

package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A peer connection without media: an offer with one media line per track added, a local host
 * candidate gathered after the first local description, and an answer taken when it has as many
 * media lines as the offer. ICE then connects when the answer holds a candidate and fails when it
 * holds none; the connection state follows, and each remote video track then hands its sinks a
 * frame. Observers hear on a signalling thread.
 */
public class PeerConnection {
    private static final ExecutorService signaling = Executors.newSingleThreadExecutor();

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnectionReceivingChange(boolean receiving);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    /** A TURN server; the stand-in connects without one. */
    public static class IceServer {
        /**
         * The urls are dropped, and setUsername and setPassword keep nothing, so every server
         * built here is empty, whereas WebRTC's builder stores all three for the connection to
         * use.
         */
        public static Builder builder(List<String> urls) {
            return new Builder();
        }

        public static class Builder {
            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer();
            }
        }
    }

    public static class RTCConfiguration {
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceCandidate localCandidate;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        MediaStreamTrack remote = track instanceof VideoTrack ? new VideoTrack() : new AudioTrack();
        transceivers.add(new RtpTransceiver(track, remote));
        return new RtpSender();
    }

    public List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signaling.execute(() -> {
            // An offer with no tracks fails here with "no media to offer", though WebRTC can
            // create an offer that has no media lines; the constraints are also ignored.
            if (closed || transceivers.isEmpty()) {
                sdpObserver.onCreateFailure(closed ? "closed" : "no media to offer");
                return;
            }
            StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.identityHashCode(this) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            for (int i = 0; i < transceivers.size(); i++) {
                boolean video = transceivers.get(i).sender instanceof VideoTrack;
                sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                        .append("a=mid:").append(i).append("\r\na=sendrecv\r\n");
                if (localCandidate != null) {
                    sdp.append("a=").append(localCandidate.sdp).append("\r\n");
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signaling.execute(() -> {
            if (closed) {
                sdpObserver.onSetFailure("closed");
                return;
            }
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            // HAVE_LOCAL_OFFER is reported whatever the description's type, whereas WebRTC moves
            // to STABLE when a local answer is set.
            observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
            if (localCandidate == null) {
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                localCandidate = new IceCandidate("candidate:1 1 udp 2122260223 127.0.0.1 9 typ host");
                observer.onIceCandidate(localCandidate);
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signaling.execute(() -> {
            // Only an answer is taken here; WebRTC also accepts a remote offer as the first
            // description and then moves to HAVE_REMOTE_OFFER.
            if (closed || localDescription == null || sdp.type != SessionDescription.Type.ANSWER) {
                sdpObserver.onSetFailure("Called in wrong state: no local offer to answer");
                return;
            }
            if (mediaLines(sdp.description) != mediaLines(localDescription.description)) {
                sdpObserver.onSetFailure("The answer's media lines do not match the offer");
                return;
            }
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(SignalingState.STABLE);
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onConnectionChange(PeerConnectionState.CONNECTING);
            boolean reachable = sdp.description.contains("a=candidate:");
            observer.onIceConnectionChange(reachable ? IceConnectionState.CONNECTED : IceConnectionState.FAILED);
            observer.onConnectionChange(reachable ? PeerConnectionState.CONNECTED : PeerConnectionState.FAILED);
            for (RtpTransceiver transceiver : transceivers) {
                if (reachable && transceiver.getReceiver().track() instanceof VideoTrack) {
                    ((VideoTrack) transceiver.getReceiver().track()).deliver(new VideoFrame());
                }
            }
        });
    }

    private static int mediaLines(String sdp) {
        return sdp.split("\r?\nm=", -1).length - 1;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        signaling.execute(() -> callback.onStatsDelivered(new RTCStatsReport()));
    }

    public void dispose() {
        closed = true;
    }
}
