/*
 * Drives the member and guest video consoles under Robolectric against the test base's platform
 * and conference servers, checking what each console shows, what it reports to the platform and
 * how it finishes. Each test builds an initialized SDK, usually grants camera and microphone
 * through allowCamera, builds the console activity from an intent from the base, then waits on
 * conference membership, fragments, toasts or the platform's kept visit JSON. The static helpers
 * answerDialog, text and connectionStatus read or answer the running console. openInvites, invite,
 * emailField and toast work together: openInvites resets toasts before opening the invite dialog,
 * so the toast that invite then waits for is the one its send produced.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.taldavo.sdk.internal.console.dialog.InviteGuestDialog;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.resources.IdRes;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The WebRTC consoles, started from the intents that the SDK hands over for a visit run through the
 * platform server (its waiting room's poll when the provider joins with WebRTC video) and for its
 * invited guest, against the platform and conference servers.
 */
public class VideoConsoleTest extends ConferenceTestBase {

    /**
     * Grants both runtime permissions on the application's shadow and registers one front-facing
     * camera with id 0, so consoles that ask for permission or open a camera proceed without a
     * dialog.
     */
    private void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Throws a NullPointerException if the id is not in the current layout, or a
     * ClassCastException if that view is not a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The console's connection status (waiting, reconnecting): shown until the provider is in the conference. */
    static int connectionStatus(android.app.Activity activity) {
        // Reads the visibility of the view two levels above the connection name, so it depends on
        // that nesting in the console layout; tests compare the result with View.VISIBLE and
        // View.GONE.
        return ((View) activity.findViewById(R.id.awsdk_visit_console_connection_name).getParent().getParent()).getVisibility();
    }

    /** Sam, invited at the visit's start, joins as a guest once Maya Chen has joined with video. */
    private Intent guestIntent(AWSDKImpl sdk, Intent finished) throws Exception {
        // The intent returned here is discarded; the call is kept only for what it sets up on the
        // platform and conference before the guest intent is built.
        joinedVisitIntent(sdk, "sam@example.com");
        return guestIntent(1, "sam@example.com", "Pat", finished);
    }

    /** Clicks a button of the console's confirmation dialog that is showing; returns its message. */
    static String answerDialog(FragmentActivity console, int button) {
        // Runs pending main-looper work first, so a dialog that the last click or result scheduled
        // is added before the search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // The loop keeps the last DialogFragment in the manager's list; if none is showing, dialog
        // stays null and the getDialog call below throws.
        for (Fragment fragment : console.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        // Clicks, then dismisses explicitly in case the click handler does not, then idles so
        // follow-on work such as finishing or a permission request runs before the caller asserts.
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
        // Set after building but before setup, so the console sees during creation that the camera
        // needs an explanation and shows it before requesting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        GuestVideoActivity console = controller.setup().get();
        // First the reason, then the question, asked again on every resume until answered.
        assertNotNull(answerDialog(console, DialogInterface.BUTTON_NEUTRAL));
        assertEquals(10, shadowOf(console).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED for the camera and 0 is PERMISSION_GRANTED for
        // audio, so one refused permission is enough to end the visit.
        console.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {-1, 0});
        assertNotNull(answerDialog(console, DialogInterface.BUTTON_NEUTRAL));
        assertTrue(console.isFinishing());
        // With a finished intent supplied, the console starts it carrying the result code in the
        // awsdkVisitFinishedExtras bundle rather than only finishing; the room stays empty because
        // the guest never joined.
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
        // The guest's console is started for a result when no intent is to be started at its end.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.taldavo.android.member", "Caller"));
        GuestVideoActivity console = controller.setup().get();
        waitFor(() -> conference.getParticipantNames(ROOM).equals(Collections.singletonList("Pat")));
        console.getViewModel().onDoubleTap();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        console.findViewById(R.id.awsdk_button_end).performClick();
        // The negative button cancels the end: the console keeps running, and a second End click
        // asks again.
        assertNotNull(answerDialog(console, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(console.isFinishing());
        console.findViewById(R.id.awsdk_button_end).performClick();
        answerDialog(console, DialogInterface.BUTTON_POSITIVE);
        assertTrue(console.isFinishing());
        // The same code appears twice, as the activity result code and inside the result intent's
        // extras bundle.
        assertEquals(2001, shadowOf(console).getResultCode());
        assertEquals(2001, shadowOf(console).getResultIntent().getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
        // Destroying the console takes the guest out of the conference, which the wait below
        // observes.
        controller.pause().stop().destroy();
        waitFor(() -> conference.getParticipantNames(ROOM).isEmpty());
    }

    @Test
    public void theDrawerOpensTheControlsFadeAndHighContrastRestyles() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        // Enabled before the console is built so its layout is styled for high contrast from the
        // start, which hides the label gradient.
        sdk.setEnableHighContrastMode(true);
        allowCamera();
        ActivityController<ConsumerVideoActivity> controller = Robolectric.buildActivity(ConsumerVideoActivity.class, joinedVisitIntent(sdk));
        // visible() attaches the window, so the touches and the bottom-sheet state changes below
        // are dispatched.
        ConsumerVideoActivity console = controller.setup().visible().get();
        assertEquals(View.GONE, console.findViewById(R.id.awsdk_visit_console_conference_label_gradient).getVisibility());

        View drawer = console.findViewById(R.id.awsdk_video_console_drawer);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(drawer).getState());
        console.findViewById(R.id.awsdk_video_console_drawer_container).performClick();
        // The bottom sheet settles through main-looper work, so the state is read only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(drawer).getState());

        // With the provider in the conference, a tap below the control bar hides the controls, a
        // touch brings them back, and they fade again after the delay.
        conference.providerJoins(ROOM, PROVIDER, "Maya Chen");
        waitFor(() -> connectionStatus(console) == View.GONE);
        View root = console.findViewById(R.id.awsdk_consumer_video_console);
        View label = console.findViewById(R.id.awsdk_visit_console_conference_label_layout);
        // The y coordinate is the control bar height in pixels plus 10, so the tap lands just
        // below the bar.
        float below = console.getResources().getDimension(R.dimen.awsdk_video_control_bar_height) + 10;
        // obtain takes downTime, eventTime, action, x, y and metaState; an ACTION_DOWN followed by
        // ACTION_UP at one point makes a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, below, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, below, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, label.getAlpha(), 0f);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, below, 0));
        // A lone ACTION_DOWN brings the controls back; they are still fully shown three seconds
        // later but faded out by six, so the hide delay and fade end between those two marks.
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
        Intent intent = guestIntent(sdk, null);
        assertEquals(GuestVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GuestVideoActivity> console = Robolectric.buildActivity(GuestVideoActivity.class, intent);
        shadowOf(console.get()).setCallingActivity(new ComponentName("com.taldavo.android.member", "Caller"));
        console.setup();
        assertNotNull(console.get().getViewModel());
        // Before the provider joins, the guest's status line shows this text instead of a waiting
        // message.
        assertEquals("Begin", text(console.get(), R.id.awsdk_visit_console_connection_name));
        waitFor(() -> conference.getParticipantNames(ROOM).equals(Collections.singletonList("Pat")));
        conference.providerJoins(ROOM, PROVIDER, "Maya Chen");
        waitFor(() -> connectionStatus(console.get()) == View.GONE);
        // The provider ends the visit: the guest's conference has ended.
        control("visits/" + visitId + "/end", "endReason", "PROVIDER_END");
        // isFinishing is passed as the condition, so the test waits until the platform's end
        // reaches the console.
        waitFor(console.get()::isFinishing);
        assertEquals(2000, shadowOf(console.get()).getResultCode());
        console.pause().stop().destroy();
    }

    @Test
    public void aFirstJoinWithAWrongPinSaysTheProviderCouldNotBeConnected() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        Intent intent = joinedVisitIntent(sdk);
        // Reopens the room with this PIN, so the console's first join is refused and it asks for a
        // token again.
        conference.openRoom(ROOM, "0000");
        // The refused token is asked for again on a clock that the test moves on.
        TestScheduler clock = new TestScheduler();
        // Installed before the console is built, so the console's retries are scheduled on the
        // test clock instead of real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            ActivityController<ConsumerVideoActivity> console = Robolectric.buildActivity(ConsumerVideoActivity.class, intent).setup();
            waitFor(() -> {
                // Each poll moves the clock on 15 seconds, so every scheduled retry runs without
                // real waiting until the console gives up with the message.
                clock.advanceTimeBy(15, TimeUnit.SECONDS);
                return text(console.get(), R.id.awsdk_visit_console_connection_name).equals("Maya Chen could not be connected.");
            });
            console.pause().stop().destroy();
        } finally {
            // Restores the default schedulers even when the wait fails, so later tests run on real
            // time.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aMemberJoinsItsVisitAndTheProviderShowsAsJoined() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        Intent intent = joinedVisitIntent(sdk);
        assertEquals(ConsumerVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ConsumerVideoActivity> console = Robolectric.buildActivity(ConsumerVideoActivity.class, intent).setup();
        assertNotNull(console.get().getViewModel());
        assertEquals("Waiting for Maya Chen", text(console.get(), R.id.awsdk_visit_console_connection_name));
        waitFor(() -> !conference.getParticipantNames(ROOM).isEmpty());
        // The member joins under the display name carried by its intent; it is the only
        // participant until the provider arrives.
        assertEquals(Collections.singletonList("Alex Jamie Rivera"), conference.getParticipantNames(ROOM));
        assertEquals(View.VISIBLE, connectionStatus(console.get()));
        conference.providerJoins(ROOM, PROVIDER, "Maya Chen");
        waitFor(() -> connectionStatus(console.get()) == View.GONE);
        // The platform records that the member connected only after the provider has joined, so
        // the wait follows the status check.
        waitFor(() -> kept().contains("\"memberConnected\":true"));
        console.pause().stop().destroy();
    }

    @Test
    public void theExtensionOfferComesWithThePollAndTheMemberEndsAfterConfirming() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        Locale device = Locale.getDefault();
        // A German default locale would print a comma decimal; the check below for "$10.50" shows
        // the cost is formatted in dollars regardless of the device locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            ConsumerVideoActivity console = Robolectric.buildActivity(ConsumerVideoActivity.class, joinedVisitIntent(sdk)).setup().get();
            control("visits/" + visitId + "/extension", "minutes", "15", "cost", "10.5");
            waitFor(() -> console.getSupportFragmentManager().findFragmentByTag("awsdkVisitExtensionFragment") != null);
            // The positive button accepts the extension offer, which the platform records as
            // extended.
            String message = answerDialog(console, DialogInterface.BUTTON_POSITIVE);
            assertTrue(message, message.contains("$10.50"));
            waitFor(() -> kept().contains("\"extended\":true"));

            console.findViewById(R.id.awsdk_button_end).performClick();
            // Ending also asks for confirmation, with the end-visit message, before the console
            // finishes.
            assertEquals(console.getString(R.string.awsdk_console_end_visit_message), answerDialog(console, DialogInterface.BUTTON_POSITIVE));
            waitFor(console::isFinishing);
            // The finished intent here comes from joinedVisitIntent; the member's own end is
            // recorded on the platform as MEMBER_END.
            assertEquals(1007, shadowOf(console).getNextStartedActivity().getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
            assertTrue(kept().contains("\"endReason\":\"MEMBER_END\""));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void theCallBackFailsTheEndNearsAndThePlatformEndsTheVisit() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        ConsumerVideoActivity console = Robolectric.buildActivity(ConsumerVideoActivity.class, joinedVisitIntent(sdk)).setup().get();
        console.findViewById(R.id.awsdk_button_call_back).performClick();
        waitFor(() -> kept().contains("\"ivr\""));
        // The platform takes one call back: a second one is refused, and the console tells so.
        console.findViewById(R.id.awsdk_button_call_back).performClick();
        // The refusal arrives asynchronously, so the test waits for any fragment to be added
        // before answering the error dialog.
        waitFor(() -> !console.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(console.getString(R.string.awsdk_call_back_error), answerDialog(console, DialogInterface.BUTTON_NEUTRAL));

        // Setting the remaining time to 50 seconds makes the console show the near-end notice.
        control("visits/" + visitId + "/time", "seconds", "50");
        waitFor(() -> console.getSupportFragmentManager().findFragmentByTag("awsdkVisitNearEndFragment") != null);
        assertEquals(console.getString(R.string.awsdk_console_the_end_is_near_message), answerDialog(console, DialogInterface.BUTTON_NEUTRAL));

        control("visits/" + visitId + "/end", "endReason", "PROVIDER_END");
        waitFor(console::isFinishing);
        Intent finished = shadowOf(console).getNextStartedActivity();
        // The action of the finished intent that joinedVisitIntent supplies; a provider end gives
        // a different result code than the member's own end.
        assertEquals("visit-finished", finished.getAction());
        assertEquals(1004, finished.getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
    }

    @Test
    public void invitesGuestsWithAToastForWhatWasSent() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        allowCamera();
        ConsumerVideoActivity console = Robolectric.buildActivity(ConsumerVideoActivity.class, joinedVisitIntent(sdk)).setup().get();
        // An address that is not valid is told, and nothing is sent.
        AlertDialog invalid = (AlertDialog) openInvites(console).getDialog();
        // The field holds space-separated addresses; one incomplete address rejects the whole
        // entry with an error toast and nothing is sent.
        emailField(invalid.getWindow().getDecorView()).setText("casey.morgan@example.com casey@");
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The error is a plain-text toast, read with getTextOfLatestToast, while the sent toasts
        // use a custom view read by toast().
        assertEquals(console.getString(R.string.awsdk_invite_guest_error), ShadowToast.getTextOfLatestToast());
        assertEquals(console.getString(R.string.awsdk_custom_toast_invites_sent), invite(console, "sam@example.com"));
        assertEquals(console.getString(R.string.awsdk_custom_toast_invites_sent), invite(console, "jordan.lee@example.com taylor.brooks@example.com"));
        assertTrue(kept().contains("taylor.brooks@example.com"));
        // At the platform's limit of three, an invitation sent anyway is refused.
        console.onSendInviteClicked(openInvites(console), new ArrayList<>(Collections.singletonList("casey.morgan@example.com")));
        waitFor(() -> toast().equals(console.getString(R.string.awsdk_custom_toast_invites_not_sent)));
        // The refused address never reaches the platform's kept visit.
        assertFalse(kept().contains("casey.morgan@example.com"));
    }

    /** Invites the guests through the drawer's invite button and its dialog; the toast that follows. */
    private String invite(ConsumerVideoActivity console, String emails) {
        AlertDialog dialog = (AlertDialog) openInvites(console).getDialog();
        emailField(dialog.getWindow().getDecorView()).setText(emails);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // openInvites has reset the toasts, so any non-empty toast is the one this send produced.
        waitFor(() -> !toast().isEmpty());
        return toast();
    }

    /** The invite dialog that the drawer's invite button opens with the guests invited so far. */
    private static DialogFragment openInvites(ConsumerVideoActivity console) {
        // Clears earlier toasts so a later read belongs only to this dialog's send.
        ShadowToast.reset();
        // Applies any pending removal of the previous dialog before the current fragment is read,
        // so before reflects the settled state.
        console.getSupportFragmentManager().executePendingTransactions();
        Fragment before = console.getSupportFragmentManager().findFragmentByTag(InviteGuestDialog.LOG_TAG);
        console.findViewById(R.id.awsdk_bottom_sheet_invite_guest).performClick();
        // Waits for a fragment under the tag that is new and not null, so a dialog left from an
        // earlier call is not mistaken for the one this click opens.
        waitFor(() -> console.getSupportFragmentManager().findFragmentByTag(InviteGuestDialog.LOG_TAG) != before
                && console.getSupportFragmentManager().findFragmentByTag(InviteGuestDialog.LOG_TAG) != null);
        return (DialogFragment) console.getSupportFragmentManager().findFragmentByTag(InviteGuestDialog.LOG_TAG);
    }

    /** The invite dialog's e-mail field. */
    private static EditText emailField(View view) {
        // Depth-first: children are searched before the view itself is checked, and the first
        // EditText found wins; null when the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = emailField(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /** The text of the console's last toast, "" when there is none. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Only toasts with a custom view are read; a plain-text toast or no toast yields "", so
        // waiting on this ignores plain-text toasts.
        return toast == null || toast.getView() == null ? "" : ((TextView) toast.getView().findViewById(IdRes.text)).getText().toString();
    }

    /** The visit as the platform keeps it. */
    private String kept() {
        try {
            return control("visits/" + visitId);
        } catch (java.io.IOException e) {
            // Wrapped as unchecked so callers, including waitFor conditions, need no
            // checked-exception handling.
            throw new java.io.UncheckedIOException(e);
        }
    }
}
