package com.taldavo.sdk.internal.visitconsole.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.taldavo.sdk.internal.console.extension.VisitExtensionOffer;
import com.taldavo.sdk.internal.entity.visit.VisitExtension;
import com.taldavo.sdk.internal.ui.dialog.ConfirmationDialog;

import com.taldavo.android.member.R;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.visitconsole.ConferenceTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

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

    private Intent guestIntent(AWSDKImpl sdk, Intent finished) throws Exception {
        return VisitHelper.makeGuestVideoVisitIntent(sdk, "{\"videoParticipant\":{\"id\":{\"persistentId\":\"8\","
                + "\"encryptedId\":\"Z3Vlc3Q6OA\"},\"href\":\"" + server.getBaseUrl() + "sdk/videoParticipants/8\",\"displayName\":\"Pat\","
                + conferenceJson() + "}}", finished);
    }

    /** Clicks a button of the console's confirmation dialog that is showing; returns its message. */
    static String answerDialog(GuestVideoActivity console, int button) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ConfirmationDialog dialog = null;
        for (Fragment fragment : console.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmationDialog) {
                dialog = (ConfirmationDialog) fragment;
            }
        }
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.getButton(button).performClick();
        dialog.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void permissionsAreExplainedAskedForAndTheirRefusalEndsTheVisit() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        Intent finished = new Intent("visit.finished");
        ActivityController<GuestVideoActivity> controller = Robolectric.buildActivity(GuestVideoActivity.class, guestIntent(sdk, finished));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        GuestVideoActivity console = controller.setup().get();
        // First the reason, then the question, asked again on every resume until answered.
        assertNotNull(answerDialog(console, DialogInterface.BUTTON_NEUTRAL));
        assertEquals(10, shadowOf(console).getLastRequestedPermission().requestCode);
        console.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {-1, 0});
        assertNotNull(answerDialog(console, DialogInterface.BUTTON_NEUTRAL));
        assertTrue(console.isFinishing());
        Intent started = shadowOf(console).getNextStartedActivity();
        assertEquals("visit.finished", started.getAction());
        assertEquals(2002, started.getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
        assertEquals(Collections.emptyList(), conference.getParticipantNames(ROOM));
    }

    @Test
    public void theGuestGetsTheZoomHintAndLeavesAfterConfirming() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        ActivityController<GuestVideoActivity> controller = Robolectric.buildActivity(GuestVideoActivity.class, guestIntent(sdk, null));
        GuestVideoActivity console = controller.setup().get();
        waitFor(() -> conference.getParticipantNames(ROOM).equals(Collections.singletonList("Pat")));
        console.getViewModel().onDoubleTap();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        console.findViewById(R.id.awsdk_button_end).performClick();
        assertNotNull(answerDialog(console, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(console.isFinishing());
        console.findViewById(R.id.awsdk_button_end).performClick();
        answerDialog(console, DialogInterface.BUTTON_POSITIVE);
        assertTrue(console.isFinishing());
        controller.pause().stop().destroy();
        waitFor(() -> conference.getParticipantNames(ROOM).isEmpty());
    }

    @Test
    public void theDrawerOpensTheControlsFadeAndHighContrastRestyles() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        sdk.setEnableHighContrastMode(true);
        allowCamera();
        ActivityController<GuestVideoActivity> controller = Robolectric.buildActivity(GuestVideoActivity.class, guestIntent(sdk, null));
        GuestVideoActivity console = controller.setup().visible().get();
        assertEquals(View.GONE, console.findViewById(R.id.awsdk_visit_console_conference_label_gradient).getVisibility());

        View drawer = console.findViewById(R.id.awsdk_video_console_drawer);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(drawer).getState());
        console.findViewById(R.id.awsdk_video_console_drawer_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(drawer).getState());

        // A tap below the control bar hides the controls, a touch brings them back, and they fade
        // again after the delay.
        View root = console.findViewById(R.id.awsdk_consumer_video_console);
        View label = console.findViewById(R.id.awsdk_visit_console_conference_label_layout);
        float below = console.getResources().getDimension(R.dimen.awsdk_video_control_bar_height) + 10;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, below, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, below, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, label.getAlpha(), 0f);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, below, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, label.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, label.getAlpha(), 0f);
        controller.pause().stop().destroy();
    }

    @Test
    public void aGuestJoinsTheConference() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        ActivityController<GuestVideoActivity> console = Robolectric.buildActivity(GuestVideoActivity.class, guestIntent(sdk, null)).setup();
        assertNotNull(console.get().getViewModel());
        assertEquals("Begin", text(console.get(), R.id.awsdk_visit_console_connection_name));
        waitFor(() -> conference.getParticipantNames(ROOM).equals(Collections.singletonList("Pat")));
        console.pause().stop().destroy();
    }

    private Intent memberIntent(AWSDKImpl sdk) throws Exception {
        return VisitHelper.makeVideoVisitIntent(sdk, VisitHelper.parseVisit("{\"visit\":{\"id\":{\"persistentId\":\"7\","
                + "\"encryptedId\":\"dmlzaXQ6Nw\"},\"href\":\"" + server.getBaseUrl() + "sdk/visits/7\",\"member\":{\"id\":{\"persistentId\":\"1001\","
                + "\"encryptedId\":\"bWVtYmVyOjEwMDE\"},\"firstName\":\"Alex\",\"lastName\":\"Rivera\",\"fullName\":\"Alex Rivera\"},"
                + "\"assignedProvider\":{\"firstName\":\"Dana\",\"lastName\":\"Kim\",\"fullName\":\"Dr. Kim\"},"
                + conferenceJson() + "}}"), null);
    }

    @Test
    public void theExtensionOfferShowsItsPriceInTheSdkLocale() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ConsumerVideoActivity console = Robolectric.buildActivity(ConsumerVideoActivity.class, memberIntent(sdk)).setup().get();
            console.showExtensionOffer(new VisitExtensionOffer("Dana",
                    new Gson().fromJson("{\"extensionCost\":10.5,\"extensionTime\":15}", VisitExtension.class)));
            shadowOf(Looper.getMainLooper()).idle();
            ConfirmationDialog dialog = (ConfirmationDialog) console.getSupportFragmentManager().findFragmentByTag("awsdkVisitExtensionFragment");
            String message = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
            assertTrue(message, message.contains("$10.50"));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aMemberJoinsItsVisit() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        ActivityController<ConsumerVideoActivity> console = Robolectric.buildActivity(ConsumerVideoActivity.class, memberIntent(sdk)).setup();
        assertNotNull(console.get().getViewModel());
        assertEquals("Waiting for Dr. Kim", text(console.get(), R.id.awsdk_visit_console_connection_name));
        waitFor(() -> conference.getParticipantNames(ROOM).equals(Collections.singletonList("Alex Rivera")));
        console.pause().stop().destroy();
    }
}
