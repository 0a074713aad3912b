// Stand-in for WebRTC's org.webrtc (its engine is native and loads only on Android devices): what the
// console calls, without media.

package org.webrtc;

/** Plan B's stream of tracks; the console uses unified plan, so none is ever handed on. */
public class MediaStream {
}
