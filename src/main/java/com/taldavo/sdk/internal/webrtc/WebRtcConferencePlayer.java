/*
 * Runs one video conference on Android. It joins a room through an AppRtcClient, carries media
 * through a PeerConnectionClient, and reports progress to a ConferenceEvents listener. Callbacks
 * from both clients can arrive on other threads, so most handlers post their work to the main
 * thread through RxJava and keep the subscriptions in one CompositeDisposable. A call goes init,
 * connectToRoom, onConnectedToRoom storing the RoomParameters, then the required-participant
 * check, which builds the capturer and peer connection and creates an offer. The flags started,
 * paused, errorPending and reconnectAllowed, plus the shared metrics object, steer pause, resume,
 * delayed errors and restart after drops.
 */
package com.taldavo.sdk.internal.webrtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import app.resources.BoolResourceIds;
import app.resources.StringResources;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.logging.RemoteLogger;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.PexipRTCClient;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceError;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceEvents;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayer;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceRoomData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Implements the player API used by callers and both event interfaces, so this one object receives
 * room events and peer connection events as well as commands.
 */
public class WebRtcConferencePlayer
        implements
        ConferencePlayer,
        ConferenceEventsListener,
        PeerConnectionClient.PeerConnectionEvents {

    static final String LOG_TAG = "com.taldavo.sdk.internal.e.b.d";
    /**
     * Local preview sink handed to every new peer connection. Its target is switched between
     * localRenderer and null, so camera mute and release stop drawing without rebuilding the
     * connection.
     */
    private final VideoSinkProxy localSinkProxy = new VideoSinkProxy();

    /**
     * Remote sinks passed to createPeerConnection. initPeerConnection leaves exactly one proxy in
     * this list.
     */
    private final List<VideoSink> videoSinks = new ArrayList<>();

    private ConferenceEvents eventListener;
    private ConferencePlayerMetrics metrics = new ConferencePlayerMetrics();
    @Nullable
    private AppRtcClient appRtcClient;
    private AppRtcClient.RoomConnectionParameters roomConnectionParameters;
    private Context applicationContext;
    @Nullable
    private PeerConnectionClient peerConnectionClient;
    /**
     * Set to false only by end. After that, restart does nothing, and retryOrReportError takes the
     * report branch instead of reconnecting.
     */
    private boolean reconnectAllowed = true;
    /**
     * Null or empty means there is no participant gate. checkRequiredParticipants then returns
     * early, so the call is never started from it.
     */
    private Set<String> requiredParticipantIds;

    /**
     * Filled by createCapturerFromEnumerator each time a capturer is made and never cleared.
     * publishCameraSwitch uses these sets to classify a device name.
     */
    private Set<String> frontFacingCameraNames = new HashSet<>();
    private Set<String> backFacingCameraNames = new HashSet<>();
    private Set<String> otherCameraNames = new HashSet<>();

    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;

    private EglBase eglBase;
    @Nullable
    private AppRtcClient.RoomParameters roomParameters;

    @Nullable
    private RemoteLogger remoteLogger;
    /**
     * Preferred camera for the next capturer. It is used only if the enumerator still lists that
     * name.
     */
    private String currentCameraDeviceName;

    /**
     * Holds every posted main-thread task and the delayed-error timer. disconnect clears it, which
     * also cancels any of them that have not run yet.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean cameraMuted;
    private boolean audioMuted;
    private boolean microphoneMuted;
    /**
     * Set to true once startConferenceInternal passes its checks, and reset to false by
     * initPeerConnection. Together with paused it decides whether pause, resume or start applies.
     */
    private boolean started;
    private boolean paused;
    private boolean muteBackgroundAudio;
    /**
     * While true, reportErrorInternal suppresses new errors. retryOrReportError acts only while it
     * is still set.
     */
    private boolean errorPending;
    /**
     * Stamped when a room connection is requested. The delays logged by later callbacks are
     * measured from this time.
     */
    private long callStartTime;

    public WebRtcConferencePlayer(
            Context applicationContext,
            EglBase eglBase,
            SurfaceViewRenderer localRenderer,
            SurfaceViewRenderer remoteRenderer,
            ConferenceEvents eventListener
    ) {
        this.applicationContext = applicationContext;
        this.eventListener = eventListener;
        this.eglBase = eglBase;
        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
        roomParameters = null;
        // Read once. When true, pause also disables the microphone and playback audio, and resume
        // restores them.
        this.muteBackgroundAudio = applicationContext
                .getResources()
                .getBoolean(BoolResourceIds.awsdk_enable_visit_mute_background_audio);
        // Builds the first peer connection client during construction, so mute and pause calls
        // find a client even before a room is joined.
        initPeerConnection();
    }

    private void logRemote(String message) {
        if (remoteLogger != null) {
            remoteLogger.log(message);
        }
    }

    /**
     * Classifies the device using the sets filled during enumeration: front facing gives 1, back
     * facing 2, other 3, and a name in none of them 0. For example, a device found only in
     * backFacingCameraNames is reported as type 2. The listener is always called on the main
     * thread.
     */
    final void publishCameraSwitch(final String deviceName) {
        int type = 0;
        if (frontFacingCameraNames.contains(deviceName)) {
            type = 1;
        } else if (backFacingCameraNames.contains(deviceName)) {
            type = 2;
        } else if (otherCameraNames.contains(deviceName)) {
            type = 3;
        }

        disposables.add(Single.just(Integer.valueOf(type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(type1 -> notifyCameraSwitched(deviceName, type1))
        );
    }

    /**
     * Runs when the delay timer fires. If errorPending was cleared in the meantime, for example by
     * a DTLS connection, nothing happens. Otherwise it clears the flag and reconnects, or, after
     * end, hands the message to reportError.
     */
    private void retryOrReportError(String errorMessage) {
        if (errorPending) {
            if (reconnectAllowed) {
                errorPending = false;
                reconnect();
            } else {
                reportError(errorMessage);
            }
        }
    }

    @MainThread
    private void handleRoomConnected(@NonNull final AppRtcClient.RoomParameters roomParameters) {
        Logger.d("VIDEO", LOG_TAG, "onConnectedToRoomInternal");

        this.roomParameters = roomParameters;

        metrics.setUserConnected(true);
        eventListener.onJoinedConference(this.roomParameters.participantUuid, metrics);
        checkRequiredParticipants();
    }

    /**
     * Leaving the room clears roomParameters, so a later restart rejoins through reconnectToRoom.
     * Clearing disposables drops queued main-thread work, so new work must be posted after this
     * call, as reload does with reconnect.
     */
    private void disconnect() {
        Logger.d("VIDEO", LOG_TAG, "disconnect");

        if (appRtcClient != null) {
            metrics.setUserConnected(false);
            appRtcClient.disconnectFromRoom();
            roomParameters = null;
        }
        disposables.clear();
    }

    /**
     * A successful connection cancels a pending retry: once errorPending is cleared, a timer that
     * is still running finds nothing to do in retryOrReportError.
     */
    private void onDtlsConnected(final long delta) throws Exception {
        Logger.d("VIDEO", LOG_TAG, "DTLS connected, delay=" + delta + "ms");
        errorPending = false;
        onCallConnected();
    }

    // Should be called from UI thread
    @MainThread
    private void onCallConnected() {
        Logger.d("VIDEO", LOG_TAG, "Call connected");
        final long delta = System.currentTimeMillis() - callStartTime;
        Logger.i("VIDEO", LOG_TAG, "Call connected: delay=" + delta + "ms");
        // A connection that arrives with no client, or while an error is pending, is itself
        // reported as an error instead of a start.
        if (peerConnectionClient == null || errorPending) {
            Logger.w("VIDEO", LOG_TAG, "Call is connected in closed or error state");
            reportError("Call is connected in closed or error state");
        } else {
            peerConnectionClient.enableStatsEvents(true, 1000);
            String speakerParticipantId = roomParameters != null ? roomParameters.participantUuid : null;
            metrics.setConferenceActive(true);
            eventListener.onConferenceStarted(speakerParticipantId, metrics);
        }
    }

    /**
     * Starts or pauses the call depending on whether the required participants are present. If all
     * required ids are present, it starts the first time, or resumes after a pause and notifies
     * the listener. If any are missing while the call runs unpaused, it pauses and notifies. With
     * no ids set it changes nothing.
     */
    private void checkRequiredParticipants() {
        Logger.d("VIDEO", LOG_TAG, "checkRequiredParticipantsJoinedConference");

        if (appRtcClient == null) {
            Logger.e("VIDEO", LOG_TAG, "AppRTC client is not allocated");
            reportError("AppRTC client is not allocated");
            return;
        }

        if (requiredParticipantIds == null || requiredParticipantIds.isEmpty()) {
            Logger.i("VIDEO", LOG_TAG, "Required participant ids not set");
            return;
        }

        if (appRtcClient.areParticipantsConnected(requiredParticipantIds)) {
            metrics.setRequiredParticipantsConnected(true);
            // start needs the user to be in the room, and handleRoomConnected records that before
            // it calls here.
            if (metrics.isUserConnected() && !started) {
                start();
            } else if (paused) {
                resume();
                disposables.add(Completable
                        .complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::notifyAllParticipantsJoined)
                );
            }
        } else if (started && !paused) {
            metrics.setRequiredParticipantsConnected(false);
            pause();
            disposables.add(Completable
                    .complete()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::notifyRequiredParticipantLeft)
            );
        }
    }

    private void connectToRoom() {
        Logger.d("VIDEO", LOG_TAG, "Connect to Room");
        if (appRtcClient == null) {
            Logger.e("VIDEO", LOG_TAG, "AppRTC client is not allocated for a call.");
            reportError("AppRTC client is not allocated for a call.");
            return;
        }
        // The timestamp is taken before the request, so the delays logged for room, ICE and SDP
        // events include the time spent joining.
        callStartTime = System.currentTimeMillis();

        // Connect to room.
        appRtcClient.connectToRoom(roomConnectionParameters);
    }

    @Nullable
    private VideoCapturer createVideoCapturer() {
        Logger.d("VIDEO", LOG_TAG, "Create Video Capturer");

        VideoCapturer videoCapturer;
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED) {
            reportError("Permission denied to camera");
            return null;
        }
        if (isCamera2Supported()) {
            Logger.d("VIDEO", LOG_TAG, "Creating capturer using camera2 API.");
            videoCapturer = createCapturerFromEnumerator(new Camera2Enumerator(applicationContext));
        } else {
            Logger.d("VIDEO", LOG_TAG, "Creating capturer using camera1 API.");
            videoCapturer = createCapturerFromEnumerator(new Camera1Enumerator(true /* captureToTexture */));
        }
        if (videoCapturer == null) {
            reportError("Failed to open camera");
            return null;
        }
        return videoCapturer;
    }

    /**
     * Builds a new PeerConnectionClient and factory and points the sinks at the renderers. It
     * resets started and paused, so after a rebuild the participant check or restart can start the
     * call again.
     */
    private void initPeerConnection() {
        Logger.d("VIDEO", LOG_TAG, "init");

        started = false;
        paused = false;

        VideoSinkProxy remoteSinkProxy = new VideoSinkProxy();

        // One remote sink per peer connection: the closed connection's proxy goes.
        videoSinks.clear();
        videoSinks.add(remoteSinkProxy);

        peerConnectionClient = new PeerConnectionClient(
                applicationContext,
                eglBase,
                this);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        peerConnectionClient.createPeerConnectionFactory(options);

        // The local proxy is reused across connections, so its target is set again here. This also
        // replaces a null target left behind by muteCamera.
        localSinkProxy.setTarget(localRenderer);
        remoteSinkProxy.setTarget(remoteRenderer);
    }

    private void notifyAllParticipantsJoined() throws Exception {
        eventListener.onConferenceAllRequiredParticipantsJoined(metrics);
    }

    private void notifySpeakerChanged(String speakerUuid, String participantUuid) throws Exception {
        eventListener.onConferenceSpeakerChanged(speakerUuid, participantUuid);
    }

    private void notifyRequiredParticipantLeft() throws Exception {
        eventListener.onConferenceRequiredParticipantLeft(metrics);
    }

    /**
     * Treats a DTLS drop as a lost room. The room parameters are discarded so that restart rejoins
     * through reconnectToRoom. The listener hears of the disconnect only if the conference was
     * active.
     */
    private void onDtlsDisconnected() throws Exception {
        Logger.d("VIDEO", LOG_TAG, "DTLS disconnected");
        roomParameters = null;
        metrics.setUserConnected(false);
        if (metrics.isConferenceActive()) {
            metrics.setFailureReason("DTLS disconnected");
            metrics.setConferenceActive(false);
            eventListener.onConferenceDisconnected(metrics);
        }
        reconnect();
    }

    /**
     * Tells the room that gathering has finished, then creates an offer unless the room parameters
     * set skipOffer.
     */
    private void handleIceGatheringComplete() throws Exception {
        Logger.d("VIDEO", LOG_TAG, "ICE Gathering complete");

        if (appRtcClient != null) {
            // All ICE candidates are gathered for the offer/answer.
            appRtcClient.sendIceGatheringComplete();

            if (peerConnectionClient != null
                    && roomParameters != null && !roomParameters.skipOffer) {
                Logger.d("VIDEO", LOG_TAG, "Creating OFFER...");
                peerConnectionClient.createOffer();
            }
        }
    }

    /**
     * Stats events are stopped on the old client, and the client is dropped before restart.
     * restart then builds a new one through initPeerConnection or reconnectToRoom.
     */
    private void handlePeerConnectionClosed() throws Exception {
        if (metrics.isConferenceActive()) {
            metrics.setFailureReason("Peer connection closed");
            metrics.setConferenceActive(false);
            eventListener.onConferenceDisconnected(metrics);
        }


        if (peerConnectionClient != null) {
            peerConnectionClient.enableStatsEvents(false, 1000);
            peerConnectionClient = null;
        }
        restart();
    }

    /**
     * Rejoins the room with the connection parameters saved in init. The media side starts later,
     * through the room-connected path.
     */
    private void reconnectToRoom() {
        Logger.d("VIDEO", LOG_TAG, "Reconnect to Room");
        if (peerConnectionClient == null) {
            initPeerConnection();
        }
        if (appRtcClient != null) {
            callStartTime = System.currentTimeMillis();
            appRtcClient.connectToRoom(roomConnectionParameters);
        }
    }

    /**
     * Needs room parameters and a client. When both are present, it marks the call started, builds
     * the capturer, creates the peer connection with the local proxy and the remote sinks, and
     * creates an offer. Failures go through onError, which posts them to the main thread.
     */
    private void startConferenceInternal() {
        Logger.d("VIDEO", LOG_TAG, "start conference internal");

        if (roomParameters == null) {
            Logger.e("VIDEO", LOG_TAG, "Cannot handle onStartedConferenceInternal " +
                    "without appRTCClientParameters.");
            onError("No appRTC client parameters");
            return;
        }
        if (peerConnectionClient == null) {
            Logger.e("VIDEO", LOG_TAG, "Cannot handle onStartedConferenceInternal without a " +
                    "peer connection client.");
            onError("No peer connection client");
            return;
        }

        started = true;
        long delta = System.currentTimeMillis() - callStartTime;
        Logger.d("VIDEO", LOG_TAG, "Creating peer connection, delay=" + delta + "ms");
        VideoCapturer videoCapturer = createVideoCapturer();
        if (videoCapturer == null) {
            Logger.e("VIDEO", LOG_TAG, "Cannot create video capture.");
            onError("No video capture");
            return;
        }

        peerConnectionClient.createPeerConnection(localSinkProxy, videoSinks, videoCapturer, roomParameters);
        Logger.d("VIDEO", LOG_TAG, "Creating OFFER...");

        peerConnectionClient.createOffer();
    }

    /**
     * With a live client, it only closes that client. restart is left to
     * handlePeerConnectionClosed, which runs when the client reports the close. With no client,
     * restart runs immediately.
     */
    private void reconnect() {
        Logger.d("VIDEO", LOG_TAG, "reconnect");
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
        } else {
            restart();
        }
    }

    /**
     * Can be called from any thread. The message is posted to the main thread, where
     * reportErrorInternal decides whether the listener sees it.
     */
    private void reportError(final String errorMessage) {
        Logger.d("VIDEO", LOG_TAG, "report error:" + errorMessage);

        disposables.add(Single
                .just(errorMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reportErrorInternal));

    }

    /**
     * Does nothing after end. Otherwise it counts an automatic refresh and clears cameraMuted.
     * Without room parameters it rejoins the room; with them it rebuilds the client if needed and
     * posts startConferenceInternal directly.
     */
    private void restart() {
        if (reconnectAllowed) {
            Logger.d("VIDEO", LOG_TAG, "Restart conference");
            metrics.incrementAutoRefreshCount();
            cameraMuted = false;

            if (roomParameters == null) {
                reconnectToRoom();
            } else {
                if (peerConnectionClient == null) {
                    initPeerConnection();
                }
                disposables.add(Completable
                        .complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::startConferenceInternal)
                );
            }
        }
    }

    private boolean isCamera2Supported() {
        return Camera2Enumerator.isSupported(applicationContext);
    }

    /**
     * Posts the start only when room parameters exist. Otherwise nothing happens, started stays
     * false, and the next participant check tries again.
     */
    private void start() {
        Logger.d("VIDEO", LOG_TAG, "Start conference");
        if (roomParameters != null) {
            disposables.add(Completable
                    .complete()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::startConferenceInternal)
            );
        }
    }

    /**
     * Gives the connection five seconds to recover: errorPending is set now, and the timer acts
     * only if nothing clears it. For example, if ICE fails at t=0 and DTLS connects at t=2 s,
     * onDtlsConnected clears the flag and the timer at t=5 s does nothing.
     */
    private void scheduleDelayedError(final String errorMessage) {
        errorPending = true;
        disposables.add(Completable
                .timer(5L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(() -> handleDelayedError(errorMessage)));
    }

    private void handleDelayedError(String errorMessage) throws Exception {
        retryOrReportError(errorMessage);
    }

    /**
     * Makes an accessibility announcement through the local renderer, using the activated or
     * deactivated camera string.
     */
    private void announceCameraState(boolean cameraOn) {
        localRenderer.announceForAccessibility(
                cameraOn
                        ? applicationContext.getString(StringResources.awsdk_visit_camera_activated_wcag)
                        : applicationContext.getString(StringResources.awsdk_visit_camera_deactivated_wcag)
        );
    }

    /**
     * Reports at most one error until errorPending is cleared, and only when the user is out of
     * the room or the conference is active. For example, a user who is in the room but whose
     * conference has not started yet gets no error event.
     */
    private void reportErrorInternal(String errorMessage) throws Exception {
        if (!errorPending && (!metrics.isUserConnected() || metrics.isConferenceActive())) {
            Logger.e("VIDEO", LOG_TAG, errorMessage);
            errorPending = true;
            eventListener.onConferenceError(new ConferenceError(errorMessage));
        }
    }

    @Override
    public void onIceGatheringComplete() {
        Logger.d("VIDEO", LOG_TAG, "onIceGatheringComplete");
        logRemote("WebRTCClientEvent - ICE Gathering - Received complete event");

        disposables.add(Completable
                .complete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleIceGatheringComplete));
    }

    @Override
    public void onIceConnected() {
        final long delta = System.currentTimeMillis() - callStartTime;
        Logger.d("VIDEO", LOG_TAG, "onIceConnected. delay=" + delta + "ms");
        logRemote("WebRTCClientEvent - ICE Connection - Received connected event");
    }

    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        Logger.d("VIDEO", LOG_TAG, "onRemoteDescription");
        final long delay = System.currentTimeMillis() - callStartTime;

        disposables.add(Single
                .just(sdp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessionDescription -> {
                    handleRemoteDescription(delay, sessionDescription);
                }));
    }

    @Override
    public void end() {
        Logger.d("VIDEO", LOG_TAG, "close");
        reconnectAllowed = false;
        metrics.setConferenceActive(false);
        disconnect();
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
        }
    }

    @Override
    public void onChannelClosed(String reason) {
        Logger.d("VIDEO", LOG_TAG, "onChannelClose");

        disposables.add(Completable
                .complete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onRemoteHangUp(reason))
        );
    }

    @Override
    public void init(AWSDKImpl sdk, ConferenceRoomData conferenceRoomData) {
        Logger.d("VIDEO", LOG_TAG, "JoinConferenceRoom");

        Logger.i("VIDEO", LOG_TAG, "Using PexipRTCClient.");
        appRtcClient = new PexipRTCClient(sdk, this);

        appRtcClient.setRemoteLogger(remoteLogger);
        String roomUrl = conferenceRoomData.getUrl();
        String roomId = conferenceRoomData.getRoomId();
        String roomPin = conferenceRoomData.getPassword();
        String roomVmr = conferenceRoomData.getDisplayName();

        metrics.setVideoPlatform(conferenceRoomData.getModalityType());
        roomConnectionParameters = new AppRtcClient.RoomConnectionParameters(roomUrl, roomId, roomPin, roomVmr);

        disposables.add(Completable
                .complete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::connectToRoom)
        );
    }

    @Override
    public void onIceConnectionFailed() {
        Logger.d("VIDEO", LOG_TAG, "onIceConnectionError");
        logRemote("WebRTCClientEvent - ICE Connection - Received failed event");
        scheduleDelayedError("ICE connection failed");
    }

    @Override
    @MainThread
    public void muteAudio(boolean mute) {
        // Ignored when there is no client. The saved state is what resume restores when
        // background-audio muting is on.
        Logger.d("VIDEO", LOG_TAG, "mute audio muted=" + mute);
        if (peerConnectionClient != null) {
            peerConnectionClient.setAudioEnabled(!mute);
            audioMuted = mute;
            eventListener.onConferenceAudioMuted(mute);
        }
    }

    @Override
    @MainThread
    public void muteCamera(boolean mute) {
        // Acts only when the state changes, but the listener is told on every call made while a
        // client exists. Muting stops the source, hides the renderer and detaches the proxy before
        // clearing the image. Unmuting clears the image and reattaches the proxy before restarting
        // the source.
        Logger.d("VIDEO", LOG_TAG, "mute camera muted=" + mute);
        if (peerConnectionClient != null) {
            if (mute && !cameraMuted) {
                peerConnectionClient.stopVideoSource();
                localRenderer.setVisibility(View.INVISIBLE);
                localSinkProxy.setTarget(null);
                localRenderer.clearImage();
                cameraMuted = true;
                announceCameraState(false);
            } else if (!mute && cameraMuted) {
                localRenderer.clearImage();
                localSinkProxy.setTarget(localRenderer);
                localRenderer.setVisibility(View.VISIBLE);
                peerConnectionClient.startVideoSource();
                cameraMuted = false;
                announceCameraState(true);
            }
            eventListener.onConferenceCameraMuted(mute);
        }
    }

    @Override
    @MainThread
    public void muteMicrophone(boolean mute) {
        // Ignored when there is no client. microphoneMuted is what resume restores after a pause
        // that cut the microphone.
        Logger.d("VIDEO", LOG_TAG, "mute microphone muted=" + mute);
        if (peerConnectionClient != null) {
            peerConnectionClient.setMicrophoneEnabled(!mute);
            microphoneMuted = mute;
            eventListener.onConferenceMicrophoneMuted(mute);
        }
    }

    @Override
    public void onConnected() {
        Logger.d("VIDEO", LOG_TAG, "onConnected");
        final long delta = System.currentTimeMillis() - callStartTime;

        disposables.add(Completable
                .complete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onDtlsConnected(delta)));
    }

    @Override
    public void onDisconnected() {
        Logger.d("VIDEO", LOG_TAG, "onDisconnected");

        disposables.add(Completable
                .complete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDtlsDisconnected));
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        Logger.d("VIDEO", LOG_TAG, "onIceCandidate");

        disposables.add(Single
                .just(candidate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendIceCandidate));
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        Logger.d("VIDEO", LOG_TAG, "onIceCandidatesRemoved");

        disposables.add(Single
                .just(candidates)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendIceCandidates));
    }

    @Override
    public void pause() {
        Logger.d("VIDEO", LOG_TAG, "pause");
        if (peerConnectionClient != null && started && !paused) {
            Logger.d("VIDEO", LOG_TAG, "Stop video");

            paused = true;
            peerConnectionClient.stopVideoSource();
            peerConnectionClient.setVideoEnabled(false);

            if (muteBackgroundAudio) {
                peerConnectionClient.setMicrophoneEnabled(false);
                peerConnectionClient.setAudioEnabled(false);
            }
        }
    }

    @Override
    public void onIceDisconnected() {
        Logger.d("VIDEO", LOG_TAG, "onIceDisconnected");
        logRemote("WebRTCClientEvent - ICE Connection - Received disconnected event");
    }

    @Override
    public void release() {
        Logger.d("VIDEO", LOG_TAG, "release");
        end();
        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
            remoteRenderer = null;
        }
        // A failure while releasing the EGL context is logged and does not stop the remaining
        // cleanup.
        try {
            eglBase.release();
            eglBase = null;
        } catch (RuntimeException e) {
            Logger.e("VIDEO", LOG_TAG, "Error trying to release eglBase", e);
        }

        if (localSinkProxy != null) {
            localSinkProxy.setTarget(null);
        }

        eventListener = null;
        appRtcClient = null;
        peerConnectionClient = null;
        PeerConnectionClient.release();
    }

    @Override
    public void reload() {
        Logger.d("VIDEO", LOG_TAG, "reload");
        metrics.incrementManualRefreshCount();
        pause();
        disconnect();
        reconnect();
    }

    @Override
    public void resume() {
        Logger.d("VIDEO", LOG_TAG, "resume");
        if (peerConnectionClient != null && started && paused) {
            Logger.d("VIDEO", LOG_TAG, "Start video");
            paused = false;
            peerConnectionClient.setVideoEnabled(true);

            if (!cameraMuted) {
                peerConnectionClient.startVideoSource();
            }
            // What pause muted comes back, as the user left it.
            if (muteBackgroundAudio) {
                peerConnectionClient.setMicrophoneEnabled(!microphoneMuted);
                peerConnectionClient.setAudioEnabled(!audioMuted);
            }
        }
    }

    @Override
    @MainThread
    public void setCurrentCameraDeviceName(String currentCameraDeviceName) {
        this.currentCameraDeviceName = currentCameraDeviceName;
    }

    @Override
    public void setRemoteLogger(@Nullable RemoteLogger remoteLogger) {
        this.remoteLogger = remoteLogger;
    }

    @Override
    @MainThread
    public void switchCamera() {
        Logger.d("VIDEO", LOG_TAG, "switch camera");
        if (peerConnectionClient != null) {
            peerConnectionClient.switchCamera();
        }
    }

    @Override
    public void updateRequiredParticipantIds(final Set<String> requiredParticipantsId) {
        Logger.d("VIDEO", LOG_TAG, "updateRequiredParticipantIds");

        if (requiredParticipantsId != null) {
            if (!requiredParticipantsId.equals(this.requiredParticipantIds)) {
                Logger.d("VIDEO", LOG_TAG, "requiredParticipantIds updated");
                this.requiredParticipantIds = requiredParticipantsId;
                checkRequiredParticipants();
            }
        } else {
            this.requiredParticipantIds = null;
        }
    }

    @Override
    public void onParticipantsChanged() {
        Logger.d("VIDEO", LOG_TAG, "onParticipantsChanged");
        checkRequiredParticipants();
    }

    @Override
    public void onPeerConnectionClosed() {
        Logger.d("VIDEO", LOG_TAG, "Peer connection closed.");

        logRemote("WebRTCClientEvent - Peer Connection - Received closed event");

        disposables.add(Completable
                .complete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handlePeerConnectionClosed));
    }

    @Nullable
    private VideoCapturer createCapturerFromEnumerator(final CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                frontFacingCameraNames.add(deviceName);
            } else if (enumerator.isBackFacing(deviceName)) {
                backFacingCameraNames.add(deviceName);
            } else {
                otherCameraNames.add(deviceName);
            }
        }

        // Prefer the current camera, then front facing, back facing and other cameras.
        String deviceName = null;
        if (currentCameraDeviceName != null && Arrays.asList(deviceNames).contains(currentCameraDeviceName)) {
            deviceName = currentCameraDeviceName;
            Logger.d("VIDEO", LOG_TAG, "Creating current camera device name for capturer.");
        } else if (!frontFacingCameraNames.isEmpty()) {
            deviceName = frontFacingCameraNames.iterator().next();
            Logger.d("VIDEO", LOG_TAG, "Creating front facing camera device name for capturer.");
        } else if (!backFacingCameraNames.isEmpty()) {
            deviceName = backFacingCameraNames.iterator().next();
            Logger.d("VIDEO", LOG_TAG, "Creating back facing camera device name for capturer.");
        } else if (!otherCameraNames.isEmpty()) {
            deviceName = otherCameraNames.iterator().next();
            Logger.d("VIDEO", LOG_TAG, "Creating other camera device name for capturer.");
        } else {
            Logger.d("VIDEO", LOG_TAG, "No camera found.");
        }

        if (deviceName != null) {
            CameraVideoCapturer videoCapture = enumerator.createCapturer(
                    deviceName, new CameraEventsHandler(this));

            if (videoCapture != null) {
                return videoCapture;
            }
        }
        return null;
    }

    /**
     * Handled like a DTLS drop, except that the failure reason comes from the closed channel.
     */
    private void onRemoteHangUp(String reason) throws Exception {
        Logger.d("VIDEO", LOG_TAG, "Remote end hung up; dropping PeerConnection");

        roomParameters = null;
        metrics.setUserConnected(false);
        if (metrics.isConferenceActive()) {
            metrics.setFailureReason(reason);
            metrics.setConferenceActive(false);
            eventListener.onConferenceDisconnected(metrics);
        }
        reconnect();
    }

    /**
     * A remote SDP that arrives with no client is logged and dropped.
     */
    private void handleRemoteDescription(long delay, SessionDescription sessionDescription) throws Exception {
        if (peerConnectionClient == null) {
            Logger.e("VIDEO", LOG_TAG, "Received remote SDP for non-initialized peer connection.");
            return;
        }
        Logger.d("VIDEO", LOG_TAG, "Received remote " + sessionDescription.type + ", delay=" + delay + "ms");
        peerConnectionClient.setRemoteDescription(sessionDescription);
    }

    @Override
    public void onPeerConnectionError(final String description) {
        Logger.d("VIDEO", LOG_TAG, "Peer connection error=" + description);

        logRemote("WebRTCClientEvent - Peer Connection - Received error event with message " + description);
        scheduleDelayedError(description);
    }

    @Override
    public void onError(String description) {
        reportError(description);
    }

    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        Logger.d("VIDEO", LOG_TAG, "onLocalDescription");
        final long delta = System.currentTimeMillis() - callStartTime;
        disposables.add(Single
                .just(sdp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessionDescription -> sendLocalDescription(delta, sessionDescription)));
    }

    private void sendIceCandidate(final IceCandidate candidate) throws Exception {
        if (appRtcClient != null) {
            appRtcClient.sendLocalIceCandidate(candidate);
        }
    }

    private void sendIceCandidates(final IceCandidate[] candidates) throws Exception {
        if (appRtcClient != null) {
            appRtcClient.sendLocalIceCandidateRemovals(candidates);
        }
    }

    @Override
    public void onConnectedToRoom(final AppRtcClient.RoomParameters parameters) {
        Logger.d("VIDEO", LOG_TAG, "onConnectedToRoom");

        disposables.add(Single
                .just(parameters)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRoomConnected));
    }

    @Override
    public void onSpeakerChanged(String speakerId, String speakerName) {
        disposables.add(Completable
                .complete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> notifySpeakerChanged(speakerId, speakerName))
        );
    }

    private void sendLocalDescription(final long delta, final SessionDescription sessionDescription) throws Exception {
        if (appRtcClient != null) {
            Logger.d("VIDEO", LOG_TAG, "Sending " + sessionDescription.type + ", delay=" + delta + "ms");
            appRtcClient.sendLocalDescription(sessionDescription);
        }
    }

    /**
     * The listener takes the type first and the device name second.
     */
    private void notifyCameraSwitched(String deviceName, Integer type) throws Exception {
        eventListener.onConferenceCameraSwitched(type, deviceName);
    }

    @Override
    public void onStatsReport(RTCStatsReport report) {
        // Stats reports are ignored.
    }

    /**
     * Lets the renderer behind a sink change while frames keep arriving. Both methods are
     * synchronized, so once setTarget(null) returns, no further frame reaches the old target.
     */
    private static class VideoSinkProxy implements VideoSink {
        private VideoSink target;

        public synchronized void setTarget(VideoSink target) {
            this.target = target;
        }

        @Override
        public synchronized void onFrame(VideoFrame frame) {
            if (target == null) {
                Logger.d("VIDEO", LOG_TAG, "Dropping frame in proxy because target is null.");
                return;
            }
            target.onFrame(frame);
        }
    }

}
