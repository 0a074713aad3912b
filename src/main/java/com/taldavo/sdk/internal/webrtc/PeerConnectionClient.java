/*
 * Drives one WebRTC peer connection on a single executor thread that all instances share. A shared
 * factory is made first; createPeerConnection then builds the connection, starts camera capture,
 * adds the local video and audio tracks and hooks the remote tracks to the given sinks.
 * createOffer makes the offer and sets it locally, and it is reported through PeerConnectionEvents
 * only while no remote description is set; the answer then comes in through setRemoteDescription.
 * Every task is queued on the one thread, so calls run in the order they were made:
 * createPeerConnectionFactory must be called before createPeerConnection, and close frees the
 * media only after any work queued before it.
 */
package com.taldavo.sdk.internal.webrtc;

import android.content.Context;

import androidx.annotation.Nullable;

import com.taldavo.sdk.internal.util.Logger;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One WebRTC peer connection of the player: local camera and microphone tracks, the remote tracks
 * drawn into the given sinks, the offer and answer, and the connection state, reported to
 * {@link PeerConnectionEvents}. Every WebRTC call runs on one shared thread.
 */
public class PeerConnectionClient {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.webrtc.PeerConnectionClient";
    /**
     * Static, so tasks from every client run one at a time in submission order, and the fields
     * below are read and written on this one thread, except the stats timer and the stored local
     * description.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The capture format is used both at the first start in createPeerConnection and at each
     * restart in startVideoSource.
     */
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    private static final int VIDEO_FPS = 30;
    /**
     * Both local tracks are added under this one stream id list, so they form a single stream on
     * the remote side.
     */
    private static final List<String> STREAM_IDS = Collections.singletonList("ARDAMS");

    /**
     * Shared by all clients and only set or cleared on the executor; it is null before the first
     * createPeerConnectionFactory and again after release.
     */
    @Nullable
    private static PeerConnectionFactory factory;

    private final Context appContext;
    private final EglBase eglBase;
    private final PeerConnectionEvents events;
    /**
     * One observer serves both the create and the set callbacks of the offer and of the remote
     * description.
     */
    private final SdpObserver sdpObserver = new SdpObserverImpl();
    /**
     * Remote tracks are collected when the connection is made, so the audio and video switches can
     * reach them later.
     */
    private final List<VideoTrack> remoteVideoTracks = new ArrayList<>();
    private final List<AudioTrack> remoteAudioTracks = new ArrayList<>();
    private PeerConnection peerConnection;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    /**
     * Holds the offer between onCreateSuccess and the onSetSuccess that reports it.
     */
    private SessionDescription localDescription;
    /**
     * A Timer runs its tasks on its own thread; it is created and cancelled on the caller's
     * thread, not on the executor.
     */
    private Timer statsTimer;
    /**
     * Starts true because nothing is captured until createPeerConnection starts the camera;
     * startVideoSource and stopVideoSource use it so that capture is never started or stopped
     * twice.
     */
    private boolean videoCapturerStopped = true;
    /**
     * Both switches are remembered so that tracks created after a switch call still get the chosen
     * state.
     */
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;

    /**
     * The events of a peer connection, delivered on the WebRTC thread.
     */
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onIceConnectionFailed();

        void onIceGatheringComplete();

        /**
         * The DTLS connection is up: media flows.
         */
        void onConnected();

        void onDisconnected();

        void onPeerConnectionClosed();

        void onStatsReport(RTCStatsReport report);

        void onPeerConnectionError(String description);
    }

    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionEvents events) {
        this.appContext = appContext;
        this.eglBase = eglBase;
        this.events = events;
    }

    /**
     * Makes the factory that all peer connections share, once.
     */
    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        executor.execute(() -> {
            // The check runs inside the task, so repeated calls or several clients still make only
            // one factory.
            if (factory != null) {
                return;
            }
            // Runs before each new factory, including the first one made after a release.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext)
                    .createInitializationOptions());
            // The two true flags of the default encoder factory turn on Intel VP8 and H.264 High
            // Profile; encoders and decoders share the EGL context so frames can stay as textures.
            factory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true))
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                    .createPeerConnectionFactory();
        });
    }

    /**
     * Releases the shared factory; the next client makes a new one.
     */
    public static void release() {
        // After this, createPeerConnection reports an error until some client calls
        // createPeerConnectionFactory again.
        executor.execute(() -> {
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
        });
    }

    public void createPeerConnection(VideoSink localRender, List<VideoSink> remoteSinks, VideoCapturer capturer,
                                     AppRtcClient.RoomParameters roomParameters) {
        executor.execute(() -> {
            if (factory == null) {
                // Nothing is built and no fields change, so the client stays unconnected.
                events.onPeerConnectionError("Peer connection factory is not created");
                return;
            }
            // A null server list becomes an empty one, which leaves ICE with host candidates only.
            PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(
                    roomParameters.iceServers != null ? roomParameters.iceServers : new ArrayList<>());
            // Unified plan is what makes addTrack and getTransceivers below behave per track.
            configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            peerConnection = factory.createPeerConnection(configuration, new PeerConnectionObserver());
            if (peerConnection == null) {
                events.onPeerConnectionError("Cannot create peer connection");
                return;
            }
            videoCapturer = capturer;
            // The helper's thread receives the camera frames as textures in the shared EGL
            // context.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            videoSource = factory.createVideoSource(capturer.isScreencast());
            capturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
            capturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
            // Marks capture as running, so an immediate startVideoSource does nothing.
            videoCapturerStopped = false;
            localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            // Picks up any setVideoEnabled call queued before this task.
            localVideoTrack.setEnabled(videoEnabled);
            localVideoTrack.addSink(localRender);
            peerConnection.addTrack(localVideoTrack, STREAM_IDS);
            audioSource = factory.createAudioSource(new MediaConstraints());
            localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
            peerConnection.addTrack(localAudioTrack, STREAM_IDS);
            // With unified plan each addTrack makes a transceiver whose receiver already holds a
            // remote track, so the remote sinks are attached here instead of waiting for a track
            // event; for two added tracks this finds one remote video and one remote audio track.
            for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
                MediaStreamTrack track = transceiver.getReceiver().track();
                if (track instanceof VideoTrack) {
                    VideoTrack remoteVideoTrack = (VideoTrack) track;
                    remoteVideoTrack.setEnabled(videoEnabled);
                    for (VideoSink sink : remoteSinks) {
                        remoteVideoTrack.addSink(sink);
                    }
                    remoteVideoTracks.add(remoteVideoTrack);
                } else if (track instanceof AudioTrack) {
                    // Applies any setAudioEnabled call queued before this task.
                    track.setEnabled(audioEnabled);
                    remoteAudioTracks.add((AudioTrack) track);
                }
            }
        });
    }

    public void createOffer() {
        executor.execute(() -> {
            if (peerConnection != null) {
                MediaConstraints constraints = new MediaConstraints();
                // Both mandatory constraints ask the far end to send audio and video.
                constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                peerConnection.createOffer(sdpObserver, constraints);
            }
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        executor.execute(() -> {
            if (peerConnection != null) {
                peerConnection.setRemoteDescription(sdpObserver, sdp);
            }
        });
    }

    /**
     * Asks for the connection's statistics every periodMs while enabled.
     */
    public void enableStatsEvents(boolean enable, int periodMs) {
        // Any running timer is cancelled first, so repeated calls never leave two timers; with
        // enable false this is all that happens.
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            statsTimer = new Timer();
            // The first request goes out at once and then one every periodMs, so 1000 gives
            // requests at 0, 1000 and 2000 ms; Timer rejects a period of zero or less, so periodMs
            // must be positive when enabling.
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick moves to the executor because the peer connection is only used
                    // there; the report reaches onStatsReport on WebRTC's own callback thread.
                    executor.execute(() -> {
                        if (peerConnection != null) {
                            peerConnection.getStats(events::onStatsReport);
                        }
                    });
                }
            }, 0, periodMs);
        }
    }

    /**
     * Plays or silences the remote audio.
     */
    public void setAudioEnabled(boolean enable) {
        executor.execute(() -> {
            // Stored first, so createPeerConnection also applies it to remote audio tracks it
            // finds later.
            audioEnabled = enable;
            for (AudioTrack track : remoteAudioTracks) {
                track.setEnabled(enable);
            }
        });
    }

    public void setMicrophoneEnabled(boolean enable) {
        executor.execute(() -> {
            // Acts only on an existing local audio track; no flag is kept for a track made later.
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(enable);
            }
        });
    }

    /**
     * Sends and shows video, or not.
     */
    public void setVideoEnabled(boolean enable) {
        executor.execute(() -> {
            // One switch covers both the video sent and the video shown.
            videoEnabled = enable;
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(enable);
            }
            for (VideoTrack track : remoteVideoTracks) {
                track.setEnabled(enable);
            }
        });
    }

    public void startVideoSource() {
        executor.execute(() -> {
            // With the flag, a stop followed by two starts restarts capture once: the second start
            // sees false and does nothing.
            if (videoCapturer != null && videoCapturerStopped) {
                videoCapturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
                videoCapturerStopped = false;
            }
        });
    }

    public void stopVideoSource() {
        executor.execute(() -> {
            if (videoCapturer != null && !videoCapturerStopped) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                videoCapturerStopped = true;
            }
        });
    }

    public void switchCamera() {
        executor.execute(() -> {
            // Only a camera capturer can switch; a null handler means no completion callback is
            // received here.
            if (videoCapturer instanceof CameraVideoCapturer) {
                ((CameraVideoCapturer) videoCapturer).switchCamera(null);
            }
        });
    }

    /**
     * Closes the connection and frees its media; onPeerConnectionClosed follows.
     */
    public void close() {
        // Stops the stats timer on the caller's thread first, so no stats task queued after this
        // point can touch the connection; the zero period is never scheduled because enable is
        // false.
        enableStatsEvents(false, 0);
        executor.execute(() -> {
            if (peerConnection != null) {
                // The connection is disposed before the audio and video sources and the capturer
                // that feed it.
                peerConnection.dispose();
                peerConnection = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            // Emptying the lists keeps the switches from reaching tracks of the closed connection
            // and lets a new createPeerConnection start fresh.
            remoteVideoTracks.clear();
            remoteAudioTracks.clear();
            localVideoTrack = null;
            localAudioTrack = null;
            // Reported on the executor only after all media has been released.
            events.onPeerConnectionClosed();
        });
    }

    private class PeerConnectionObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(candidate);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            events.onIceCandidatesRemoved(candidates);
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Logger.d("VIDEO", LOG_TAG, "signaling state " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            // Only connected, disconnected and failed are forwarded; every other ICE state is
            // ignored.
            switch (newState) {
                case CONNECTED:
                    events.onIceConnected();
                    break;
                case DISCONNECTED:
                    events.onIceDisconnected();
                    break;
                case FAILED:
                    events.onIceConnectionFailed();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            switch (newState) {
                case CONNECTED:
                    events.onConnected();
                    break;
                case DISCONNECTED:
                    events.onDisconnected();
                    break;
                case FAILED:
                    // A failed DTLS connection is reported as an error rather than as
                    // onDisconnected.
                    events.onPeerConnectionError("DTLS connection failed");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            // Only the end of gathering is forwarded, not its start.
            if (newState == PeerConnection.IceGatheringState.COMPLETE) {
                events.onIceGatheringComplete();
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    /**
     * Sets each local description it creates, then reports it; errors become peer connection
     * errors.
     */
    private class SdpObserverImpl implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // Stored before the set call so that onSetSuccess can report the same description.
            localDescription = sdp;
            // The callback runs on a WebRTC thread, so setting the description is queued on the
            // executor like every other connection call.
            executor.execute(() -> {
                if (peerConnection != null) {
                    peerConnection.setLocalDescription(sdpObserver, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(() -> {
                // Reports only while there is a local description and no remote one: after the
                // offer is set this passes, but onSetSuccess for the remote answer finds a remote
                // description and reports nothing.
                if (peerConnection != null && localDescription != null
                        && peerConnection.getRemoteDescription() == null) {
                    events.onLocalDescription(localDescription);
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            // Failures are forwarded straight from WebRTC's callback thread, without going through
            // the executor.
            events.onPeerConnectionError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            events.onPeerConnectionError("setSDP error: " + error);
        }
    }
}
