// Stand-in for WebRTC's org.webrtc (its engine is native and loads only on Android devices): what the
// console calls, without media.

package org.webrtc;

/** The frames a capturer hands in go to the tracks made from this source. */
public class VideoSource {
    final java.util.List<VideoTrack> tracks = new java.util.concurrent.CopyOnWriteArrayList<>();

    public CapturerObserver getCapturerObserver() {
        return frame -> {
            for (VideoTrack track : tracks) {
                track.deliver(frame);
            }
        };
    }

    public void dispose() {
    }
}
