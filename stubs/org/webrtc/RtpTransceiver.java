// Stand-in for WebRTC's org.webrtc (its engine is native and loads only on Android devices): what the
// console calls, without media.

package org.webrtc;

/** One media line: the local track it sends and the receiver of the remote one. */
public class RtpTransceiver {
    final MediaStreamTrack sender;
    private final RtpReceiver receiver;

    RtpTransceiver(MediaStreamTrack sender, MediaStreamTrack remote) {
        this.sender = sender;
        this.receiver = new RtpReceiver(remote);
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
