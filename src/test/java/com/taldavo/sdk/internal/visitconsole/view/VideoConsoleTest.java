package com.taldavo.sdk.internal.visitconsole.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.taldavo.android.member.R;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.visitconsole.ConferenceTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.Collections;

import app.resources.VisitHelper;

/**
 * The WebRTC consoles, started from the intents that the SDK builds for a visit and for a guest,
 * against the platform and conference servers.
 */
public class VideoConsoleTest extends ConferenceTestBase {

    /** The conference data of a WebRTC visit, as the platform serves it. */
    private String conferenceJson() {
        return "\"conference\":{\"selectedModalityType\":\"PEXIP_RTC_VIDEO\",\"serviceURL\":\"" + conference.getServiceUrl()
                + "\",\"roomId\":\"" + ROOM + "\",\"accessCode\":\"" + PIN + "\",\"participants\":["
                + "{\"role\":\"PROVIDER\",\"vendorId\":\"" + PROVIDER + "\"},{\"role\":\"MEMBER\",\"vendorId\":\"member-1001\"}]}";
    }

    private void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aGuestJoinsTheConference() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        Intent intent = VisitHelper.makeGuestVideoVisitIntent(sdk, "{\"videoParticipant\":{\"id\":{\"persistentId\":\"8\","
                + "\"encryptedId\":\"Z3Vlc3Q6OA\"},\"href\":\"" + server.getBaseUrl() + "sdk/videoParticipants/8\",\"displayName\":\"Pat\","
                + conferenceJson() + "}}", null);
        ActivityController<GuestVideoActivity> console = Robolectric.buildActivity(GuestVideoActivity.class, intent).setup();
        assertNotNull(console.get().getViewModel());
        assertEquals("Begin", text(console.get(), R.id.awsdk_visit_console_connection_name));
        waitFor(() -> conference.getParticipantNames(ROOM).equals(Collections.singletonList("Pat")));
        console.pause().stop().destroy();
    }

    @Test
    public void aMemberJoinsItsVisit() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        Intent intent = VisitHelper.makeVideoVisitIntent(sdk, VisitHelper.parseVisit("{\"visit\":{\"id\":{\"persistentId\":\"7\","
                + "\"encryptedId\":\"dmlzaXQ6Nw\"},\"href\":\"" + server.getBaseUrl() + "sdk/visits/7\",\"member\":{\"id\":{\"persistentId\":\"1001\","
                + "\"encryptedId\":\"bWVtYmVyOjEwMDE\"},\"firstName\":\"Alex\",\"lastName\":\"Rivera\",\"fullName\":\"Alex Rivera\"},"
                + "\"assignedProvider\":{\"firstName\":\"Dana\",\"lastName\":\"Kim\",\"fullName\":\"Dr. Kim\"},"
                + conferenceJson() + "}}"), null);
        ActivityController<ConsumerVideoActivity> console = Robolectric.buildActivity(ConsumerVideoActivity.class, intent).setup();
        assertNotNull(console.get().getViewModel());
        assertEquals("Waiting for Dr. Kim", text(console.get(), R.id.awsdk_visit_console_connection_name));
        waitFor(() -> conference.getParticipantNames(ROOM).equals(Collections.singletonList("Alex Rivera")));
        console.pause().stop().destroy();
    }
}
