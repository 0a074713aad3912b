// Stand-in for WebRTC's org.webrtc (its engine is native and loads only on Android devices): what the
// console calls, without media.

package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Constraints that the stand-in, which negotiates no media, does not read. */
public class MediaConstraints {
    public final List<KeyValuePair> mandatory = new ArrayList<>();

    public static class KeyValuePair {
        public KeyValuePair(String key, String value) {
        }
    }
}
