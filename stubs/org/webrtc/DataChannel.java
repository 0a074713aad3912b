// Stand-in for WebRTC's org.webrtc (its engine is native and loads only on Android devices): what the
// console calls, without media.

package org.webrtc;

/** A data channel; the console opens none. */
public class DataChannel {
}
