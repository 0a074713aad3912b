/*
 * Drives the WebRTC conference player directly against the test base's conference server, without
 * a console activity. joinedPlayer builds the player from a JSON room description, makes the
 * provider the one required participant and lets it join; the recorder appends selected callbacks
 * to events as strings, which the tests wait on and inspect. The tests take the player through
 * start, camera switch, mute, the provider leaving and returning, reload, a lost transport and
 * release, checking the room's participant list and the frames drawn into the remote renderer.
 */
package com.taldavo.sdk.internal.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import com.google.gson.Gson;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.Conference;
import com.taldavo.sdk.internal.visitconsole.ConferenceTestBase;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceError;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceEvents;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceRoomData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The player joins the conference server's room through the conference client, starts the call
 * when the provider is there, and goes through camera switch, mute and reload.
 */
public class WebRtcConferencePlayerTest extends ConferenceTestBase {

    /**
     * Copy-on-write, so the player's callbacks can append while waitFor conditions iterate it
     * without a ConcurrentModificationException; tests clear it to see only the events after a
     * given step.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Only the events tests wait on are recorded; speaker, audio and microphone callbacks add
     * nothing, so no test can wait on them.
     */
    private final ConferenceEvents recorder = new ConferenceEvents() {
        @Override
        public void onJoinedConference(String thisParticipantEntityId, ConferencePlayerMetrics metrics) {
            events.add("joined");
        }

        @Override
        public void onConferenceStarted(String thisParticipantEntityId, ConferencePlayerMetrics metrics) {
            events.add("started");
        }

        @Override
        public void onConferenceAllRequiredParticipantsJoined(ConferencePlayerMetrics metrics) {
            events.add("all joined");
        }

        @Override
        public void onConferenceRequiredParticipantLeft(ConferencePlayerMetrics metrics) {
            events.add("left");
        }

        @Override
        public void onConferenceDisconnected(ConferencePlayerMetrics metrics) {
            events.add("disconnected");
        }

        @Override
        public void onConferenceError(ConferenceError error) {
            events.add("error " + error.getMessage());
        }

        @Override
        public void onConferenceSpeakerChanged(String currentSpeakerEntityId, String prevSpeakerEntityId) {
        }

        @Override
        public void onConferenceAudioMuted(boolean muted) {
        }

        @Override
        public void onConferenceCameraMuted(boolean muted) {
            events.add("camera muted " + muted);
        }

        @Override
        public void onConferenceMicrophoneMuted(boolean muted) {
        }

        @Override
        public void onConferenceCameraSwitched(int cameraType, String deviceName) {
            // Recorded as "camera", the type number and the device name, matching the string that
            // the switch test waits for.
            events.add("camera " + cameraType + " " + deviceName);
        }
    };

    /**
     * Registers a camera with the given id and facing, so the player's camera enumeration finds
     * it.
     */
    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** A player joining the test room as Alex Rivera, waiting for the provider. */
    private WebRtcConferencePlayer joinedPlayer(AWSDKImpl sdk, Application app, SurfaceViewRenderer remote) {
        // Gson fills the Conference from a JSON object with the server URL, room, access code and
        // modality type, the same fields a platform response would carry.
        Conference conferenceData = new Gson().fromJson("{\"serviceURL\":\"" + conference.getServiceUrl() + "\",\"roomId\":\""
                + ROOM + "\",\"accessCode\":\"" + PIN + "\",\"selectedModalityType\":\"PEXIP_RTC_VIDEO\"}", Conference.class);
        // A fresh EGL context and local renderer per player; only the remote renderer is passed
        // in, so a test can count the frames drawn into it.
        WebRtcConferencePlayer player = new WebRtcConferencePlayer(app, EglBase.create(), new SurfaceViewRenderer(app), remote, recorder);
        player.init(sdk, new ConferenceRoomData(conferenceData, "Alex Rivera"));
        // The provider is the only required participant, so the started and all-joined events wait
        // for it alone.
        player.updateRequiredParticipantIds(Collections.singleton(PROVIDER));
        return player;
    }

    @Test
    public void thePlayerCallsTheProviderAndReloads() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // A second, back-facing camera with id 1 gives switchCamera somewhere to go.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        AtomicInteger remoteFrames = new AtomicInteger();
        SurfaceViewRenderer remote = new SurfaceViewRenderer(app) {
            @Override
            public void onFrame(VideoFrame frame) {
                remoteFrames.incrementAndGet();
            }
        };
        WebRtcConferencePlayer player = joinedPlayer(sdk, app, remote);
        waitFor(() -> events.contains("joined"));
        assertEquals(Collections.singletonList("Alex Rivera"), conference.getParticipantNames(ROOM));

        conference.providerJoins(ROOM, PROVIDER, "Dr. Kim");
        waitFor(() -> events.contains("started"));
        // Exactly one frame is drawn once the call starts.
        assertEquals(1, remoteFrames.get());
        player.switchCamera();
        // The device name is that of camera 1, the back-facing one registered above.
        waitFor(() -> events.contains("camera 2 Camera 1, Facing back"));
        player.muteCamera(true);
        // Muting reports its callback before muteCamera returns, so no wait is needed.
        assertTrue(events.contains("camera muted true"));

        conference.providerLeaves(ROOM, PROVIDER);
        waitFor(() -> events.contains("left"));
        conference.providerJoins(ROOM, PROVIDER, "Dr. Kim");
        // When the provider comes back, the all-joined event is the one awaited here.
        waitFor(() -> events.contains("all joined"));

        events.clear();
        player.reload();
        waitFor(() -> events.contains("started"));
        // Each connection draws the far end once, into the one remote renderer.
        assertEquals(2, remoteFrames.get());
        // Reload disconnects before starting again, so disconnected is the first event after the
        // clear.
        assertEquals("disconnected", events.get(0));
        // The player rejoined on reload, so it is now listed after the provider.
        assertEquals(Arrays.asList("Dr. Kim", "Alex Rivera"), conference.getParticipantNames(ROOM));

        player.release();
        // Release leaves the room, so only the provider remains.
        waitFor(() -> conference.getParticipantNames(ROOM).equals(Collections.singletonList("Dr. Kim")));
    }

    @Test
    public void aDroppedTransportStartsTheCallAgain() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        WebRtcConferencePlayer player = joinedPlayer(sdk, app, new SurfaceViewRenderer(app));
        conference.providerJoins(ROOM, PROVIDER, "Dr. Kim");
        waitFor(() -> events.contains("started"));

        events.clear();
        // The peer connection reports its transport lost mid-call.
        player.onDisconnected();
        waitFor(() -> events.contains("started"));
        assertEquals("disconnected", events.get(0));
        player.release();
    }
}
