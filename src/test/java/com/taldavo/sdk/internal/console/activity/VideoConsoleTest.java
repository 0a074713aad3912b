/*
 * Drives the member's and the guest's native-video console activities against the local platform
 * server. Each test builds a free video visit with Maya Chen for the signed-in member, starts it,
 * has her join through a control call, and builds the console from the intent that is handed over.
 * Further control calls play her side: connection drops, time left, extension offers and the end.
 * The visit the server keeps, and its log messages, show what the console sent, while views and
 * dialogs are read from the activity's fields and Robolectric's latest dialog.
 */
package com.taldavo.sdk.internal.console.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.StringResources;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vidyo.LmiDeviceManager.LmiDeviceManagerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The native-video console, started as the program starts it: the waiting room's poll hands over
 * the console intent when the provider joins with video on a conference that is not WebRTC, and
 * the guest's poll when the guest's conference starts. The provider's part is the platform
 * server's control call.
 */
public class VideoConsoleTest extends PlatformTestBase {

    /**
     * The member's SDK instance, set before each test and used by the helpers below.
     */
    private AWSDKImpl sdk;
    private Consumer alex;
    /**
     * The persistent id of the most recent visit. joinedVisitIntent sets it, and every control
     * path and kept() read uses it.
     */
    private String visitId;

    @Before
    public void setUp() throws Exception {
        sdk = initializedSdk();
        alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
        // Permissions are granted up front so the console goes straight to joining; the
        // permissions test denies them again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(sdk.getRequiredPermissions());
    }

    @Test
    public void joinsAConsumerVideoVisit() throws Exception {
        final ConsumerConsoleActivity console = startConsole();
        // The mic button appears once the console has joined the conference, so the tests wait on
        // it as the sign of a connected call.
        waitFor(() -> console.micButton.getVisibility() == View.VISIBLE);
        assertEquals("", console.messageText.getText().toString());
        assertEquals(View.GONE, console.progressBar.getVisibility());
        // The first child of the video container is an LmiDeviceManagerView.
        assertTrue(console.videoContainer.getChildAt(0) instanceof LmiDeviceManagerView);
        // After the console joins, the platform marks the member as connected.
        assertTrue(control("visits/" + visitId).contains("\"memberConnected\":true"));
    }

    @Test
    public void joinsAsAGuestFollowsTheProviderAndLeaves() throws Exception {
        final ConsumerConsoleActivity console = startConsole();
        waitFor(() -> console.micButton.getVisibility() == View.VISIBLE);
        invite(console, "sam@example.com");
        waitFor(() -> invites().size() == 1);
        // The invite's id is read from the visit the server keeps and goes into the guest's launch
        // link.
        final String inviteId = invites().get(0).getAsJsonObject().get("id").getAsString();

        final AWSDKImpl guest = (AWSDKImpl) createSdk();
        final Map<Integer, Object> options = options(server.getClientKey());
        // Key 2 carries the launch Uri with the invite id; getLaunchParams then passes it to
        // startGuestConference.
        options.put(2, Uri.parse("https://member.example.com/visit?videoInviteId=" + inviteId));
        final Result<Void> init = new Result<>();
        guest.initialize(options, init);
        init.await();
        final Waiting wrongEmail = new Waiting();
        guest.getVisitManager().startGuestConference(guest.getLaunchParams(), "max@example.com", "Max", null, wrongEmail);
        // An email other than the invited one is refused with FIELD_INVALID_VALUE.
        assertEquals("FIELD_INVALID_VALUE", wrongEmail.await().error.getSDKErrorReason());
        final Waiting launch = new Waiting();
        guest.getVisitManager().startGuestConference(guest.getLaunchParams(), "sam@example.com", "Sam Rivera", null, launch);
        launch.intent();
        // The provider is marked disconnected before the guest console starts, so the console
        // first waits and then times out.
        control("visits/" + visitId + "/connection", "connected", "false");
        // The same launch intent with a visit-finished intent added makes setup throw
        // IllegalArgumentException; without that extra, setup succeeds.
        final ActivityController<GuestConsoleActivity> both = forResult(Robolectric.buildActivity(GuestConsoleActivity.class,
                new Intent(launch.intent).putExtra("awsdkVisitFinishedIntent", new Intent("guest-finished"))));
        assertThrows(IllegalArgumentException.class, both::setup);
        final GuestConsoleActivity guestConsole = forResult(Robolectric.buildActivity(GuestConsoleActivity.class, launch.intent)).setup().get();
        // The invite button is gone on the guest's console.
        assertEquals(View.GONE, guestConsole.findViewById(IdRes.awsdk_button_invite_guest).getVisibility());
        assertEquals(guestConsole.getString(StringResources.awsdk_video_conference_begin), guestConsole.messageText.getText().toString());
        // Advancing the main looper's clock by a minute lets the console's connection wait run out
        // without real time passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(guestConsole.getString(StringResources.awsdk_video_consumer_connect_failed_info), guestConsole.messageText.getText().toString());
        assertEquals(View.VISIBLE, guestConsole.errorText.getVisibility());
        control("visits/" + visitId + "/connection", "connected", "true");
        // The guest console follows each change of the provider's connection flag. Its controls
        // show while she is connected; while she is not, they hide and a refresh-or-end message
        // appears.
        waitFor(() -> guestConsole.micButton.getVisibility() == View.VISIBLE);
        control("visits/" + visitId + "/connection", "connected", "false");
        waitFor(() -> guestConsole.micButton.getVisibility() == View.GONE);
        assertEquals(guestConsole.getString(StringResources.awsdk_refresh_video_or_end), guestConsole.messageText.getText().toString());
        control("visits/" + visitId + "/connection", "connected", "true");
        waitFor(() -> guestConsole.micButton.getVisibility() == View.VISIBLE);

        guestConsole.endButton.performClick();
        assertEquals(guestConsole.getString(StringResources.awsdk_video_conference_leave_confirm), shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(guestConsole::isFinishing);
        // As an activity started for a result, the guest console sets 2001 as its result code. It
        // repeats the code inside the awsdkVisitFinishedExtras bundle of its result intent.
        assertEquals(2001, shadowOf(guestConsole).getResultCode());
        assertEquals(2001, shadowOf(guestConsole).getResultIntent().getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
        // The guest leaving does not end the member's console, which stays connected.
        assertTrue(console.micButton.getVisibility() == View.VISIBLE && !console.isFinishing());
    }

    @Test
    public void togglesTheControlsRefreshesAndEndsAfterConfirming() throws Exception {
        final ConsumerConsoleActivity console = startConsole();
        waitFor(() -> console.micButton.getVisibility() == View.VISIBLE);
        // The labels come in dock, mic, speaker and camera order, and all of them show while
        // connected.
        assertEquals("Dock Mic Speaker Camera", shownControlWords(console));
        console.micButton.performClick();
        assertEquals("Microphone muted", console.micButton.getContentDescription());
        // Each click toggles the mic, so a second click restores its activated description.
        console.micButton.performClick();
        assertEquals(console.getString(StringResources.awsdk_visit_mic_activated_wcag), console.micButton.getContentDescription());
        console.speakerButton.performClick();
        assertEquals(console.getString(StringResources.awsdk_visit_speaker_deactivated_wcag), console.speakerButton.getContentDescription());
        console.cameraButton.performClick();
        assertEquals(console.getString(StringResources.awsdk_visit_rear_camera_activated_wcag), console.cameraButton.getContentDescription());
        // The camera switches between rear and front on each click.
        console.cameraButton.performClick();
        assertEquals(console.getString(StringResources.awsdk_visit_front_camera_activated_wcag), console.cameraButton.getContentDescription());
        console.dockButton.performClick();
        // Undocking the self view is reported to the remote log and shows up among the server's
        // log messages.
        waitFor(() -> server.getLogMessages().toString().contains("Self view undocked"));

        console.refreshButton.performClick();
        // Refreshing hides the controls and their labels and shows a loading message with the
        // progress bar. This lasts until the console has joined again.
        assertEquals(console.getString(StringResources.awsdk_refresh_video_loading), console.messageText.getText().toString());
        assertEquals(View.VISIBLE, console.progressBar.getVisibility());
        assertEquals(View.GONE, console.micButton.getVisibility());
        assertEquals("", shownControlWords(console));
        waitFor(() -> console.micButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, console.progressBar.getVisibility());

        console.endButton.performClick();
        assertEquals(console.getString(StringResources.awsdk_console_end_visit_message), shadowOf(latestDialog()).getMessage());
        // Declining the end dialog leaves the console open and records no end reason on the
        // server.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(!console.isFinishing() && !kept().has("endReason"));
        console.endButton.performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(console::isFinishing);
        // On a confirmed end, the console starts the visit-finished intent that was passed to
        // startVisit, with 1007 as its result code. The server keeps MEMBER_END as the reason.
        final Intent finished = shadowOf(console).getNextStartedActivity();
        assertEquals("visit-finished", finished.getAction());
        assertEquals(1007, finished.getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
        assertEquals("MEMBER_END", kept().get("endReason").getAsString());
    }

    @Test
    public void waitsForTheProviderCallsBackAndCancels() throws Exception {
        final Intent intent = joinedVisitIntent();
        // Disconnecting the provider before the console is built leaves the console waiting for
        // her.
        control("visits/" + visitId + "/connection", "connected", "false");
        final ConsumerConsoleActivity console = Robolectric.buildActivity(ConsumerConsoleActivity.class, intent).setup().get();
        assertEquals("Waiting for Maya Chen", console.messageText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(console.getString(StringResources.awsdk_video_provider_connect_failed_info, "Maya Chen"), console.messageText.getText().toString());
        // After the one-minute wait, the console offers to cancel without charge.
        assertEquals(View.VISIBLE, console.cancelNoChargeText.getVisibility());

        console.callBackButton.performClick();
        assertEquals(console.getString(StringResources.awsdk_console_confirm_call_back_message), shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> kept().has("ivr"));
        // The call-back request stores an ivr entry on the visit. Its phone equals the callback
        // number kept on the same visit.
        assertEquals(kept().get("callback").getAsString(), kept().getAsJsonObject("ivr").get("phone").getAsString());
        console.callBackButton.performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second call-back request on the same visit ends in the call-back error dialog, and its
        // neutral button dismisses it.
        waitFor(() -> console.getString(StringResources.awsdk_call_back_error).equals(shadowOf(latestDialog()).getMessage()));
        latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        console.cancelButton.performClick();
        assertEquals(console.getString(StringResources.awsdk_console_cancel_visit_message), shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(console::isFinishing);
        // Canceling finishes the console with 1000, and the visit is kept with the MemberCanceled
        // disposition.
        assertEquals(1000, shadowOf(console).getNextStartedActivity().getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
        assertEquals("MemberCanceled", kept().get("disposition").getAsString());
    }

    @Test
    public void takesTheExtensionShowsTheTimeLeftAndTheNextOfferAndWarnsOfTheEnd() throws Exception {
        final ConsumerConsoleActivity console = startConsole();
        waitFor(() -> console.micButton.getVisibility() == View.VISIBLE);
        // The time left stays invisible until the platform sets a limit.
        assertEquals(View.INVISIBLE, console.timeLeftText.getVisibility());
        control("visits/" + visitId + "/time", "seconds", "300");
        waitFor(() -> console.timeLeftText.getVisibility() == View.VISIBLE);
        // Time passes between the control call and the check, so a range is matched: with 300
        // seconds set, any value from 300 down to 200 passes.
        assertTrue(console.timeLeftText.getText().toString(), console.timeLeftText.getText().toString().matches("(300|2[0-9][0-9]) seconds left"));

        control("visits/" + visitId + "/extension", "minutes", "10", "cost", "25");
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        // The offer's 10 minutes and cost of 25 come back with the cost shown as a dollar amount
        // with two decimals.
        assertEquals("Maya offers to extend the visit by 10 minutes for $25.00.", shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> kept().has("extended"));
        assertTrue(kept().get("extended").getAsBoolean());
        // Accepting adds the 10 minutes: 300 + 600 = 900 seconds, matched from 900 down to 800.
        waitFor(() -> console.timeLeftText.getText().toString().matches("(900|8[0-9][0-9]) seconds left"));
        control("visits/" + visitId + "/extension", "minutes", "5", "cost", "15");
        waitFor(() -> "Maya offers to extend the visit by 5 minutes for $15.00.".equals(shadowOf(latestDialog()).getMessage()));
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining the second offer removes the pending extension from the kept visit.
        waitFor(() -> !kept().has("extension"));

        control("visits/" + visitId + "/time", "seconds", "50");
        // Setting 50 seconds left brings up the end-is-near dialog, and the count keeps running
        // after it is dismissed.
        waitFor(() -> console.getString(StringResources.awsdk_console_the_end_is_near_message).equals(shadowOf(latestDialog()).getMessage()));
        latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(console.timeLeftText.getText().toString().matches("(50|4[0-9]) seconds left"));
    }

    @Test
    public void followsTheProviderDeclinesTheExtensionAndInvitesUpToTheLimit() throws Exception {
        final ConsumerConsoleActivity console = startConsole();
        waitFor(() -> console.micButton.getVisibility() == View.VISIBLE);
        control("visits/" + visitId + "/connection", "connected", "false");
        // A provider disconnect brings back the progress bar with a reconnecting message. When she
        // reconnects, both are cleared.
        waitFor(() -> console.progressBar.getVisibility() == View.VISIBLE);
        assertEquals("Reconnecting to Maya Chen", console.messageText.getText().toString());
        control("visits/" + visitId + "/connection", "connected", "true");
        waitFor(() -> console.progressBar.getVisibility() == View.GONE);
        assertEquals("", console.messageText.getText().toString());

        control("visits/" + visitId + "/extension", "minutes", "10", "cost", "25");
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> kept().has("extended"));
        // Declining the first offer stores extended as false and leaves no pending extension.
        assertTrue(!kept().get("extended").getAsBoolean() && !kept().has("extension"));

        invite(console, "sam.example.com");
        // An address without an @ is refused with the invite error dialog.
        waitFor(() -> console.getString(StringResources.awsdk_invite_guest_error).equals(shadowOf(latestDialog()).getMessage()));
        invite(console, "sam@example.com");
        waitFor(() -> invites().size() == 1);
        invite(console, "Sam@example.com");
        // The duplicate check ignores case, and its message quotes the address as it was typed.
        waitFor(() -> "Sam@example.com is invited already".equals(shadowOf(latestDialog()).getMessage()));
        // Two more invites make three. Each one is waited on before the next, so the count grows
        // by exactly one each time.
        for (String guest : new String[]{"jordan.lee@example.com", "taylor.brooks@example.com"}) {
            final int invited = invites().size();
            invite(console, guest);
            waitFor(() -> invites().size() == invited + 1);
        }
        // The last invite's answer may still be on its way to the console: until then, it opens the invite dialog.
        final String limit = console.getString(StringResources.awsdk_visit_invite_guest_limit_reached, 3);
        // Each round clicks the invite button again. The loop ends on the first click that brings
        // up the limit dialog, which quotes a limit of 3.
        waitFor(() -> {
            console.inviteGuestView.performClick();
            return limit.equals(shadowOf(latestDialog()).getMessage());
        });

        // The provider ending the visit finishes the console with 1004.
        control("visits/" + visitId + "/end", "endReason", "PROVIDER_END");
        waitFor(console::isFinishing);
        assertEquals(1004, shadowOf(console).getNextStartedActivity().getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
    }

    @Test
    public void tellsOfTheFailedConnectionWhenTheVisitEndedBeforeTheConsoleJoined() throws Exception {
        final Intent intent = joinedVisitIntent();
        // The visit is ended before the console is built, so the console's join fails.
        control("visits/" + visitId + "/end", "endReason", "PROVIDER_END");
        final ConsumerConsoleActivity console = Robolectric.buildActivity(ConsumerConsoleActivity.class, intent).setup().get();
        // The failure shows as a network error toast. The console then finishes with the same 1004
        // code, and the member is never counted as connected.
        waitFor(() -> console.getString(StringResources.awsdk_error_network_other).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(console::isFinishing);
        assertEquals(1004, shadowOf(console).getNextStartedActivity().getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
        assertFalse(kept().has("memberConnected"));
    }

    @Test
    public void asksForPermissionsFollowsRotationBackgroundAndBackAndLogsItsState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(sdk.getRequiredPermissions());
        final ConsumerConsoleActivity refused = Robolectric.buildActivity(ConsumerConsoleActivity.class, joinedVisitIntent()).setup().get();
        // With permissions denied, the console asks for them with request code 10, and the answer
        // below uses the same code.
        assertEquals(10, shadowOf(refused).getLastRequestedPermission().requestCode);
        // Answering with denials brings up a dialog that cannot be cancelled and that names the
        // camera permission.
        refused.onRequestPermissionsResult(10, sdk.getRequiredPermissions(), new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        final AlertDialog denied = latestDialog();
        assertEquals(refused.getString(StringResources.awsdk_ending_visit_permissions_consumer,
                refused.getString(StringResources.awsdk_camera_permission_denied_text)).trim(), shadowOf(denied).getMessage());
        assertFalse(shadowOf(denied).isCancelable());
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(refused::isFinishing);
        // Confirming that dialog finishes the console with 1001, and the visit is kept as Bailed.
        assertEquals(1001, shadowOf(refused).getNextStartedActivity().getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
        assertEquals("Bailed", kept().get("disposition").getAsString());

        final ActivityController<ConsumerConsoleActivity> controller = Robolectric.buildActivity(ConsumerConsoleActivity.class, joinedVisitIntent()).setup();
        final ConsumerConsoleActivity console = controller.get();
        // Until permissions are granted the console does not join, so the platform has no
        // memberConnected entry yet.
        assertFalse(kept().has("memberConnected"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(sdk.getRequiredPermissions());
        console.onRequestPermissionsResult(10, sdk.getRequiredPermissions(), new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> console.micButton.getVisibility() == View.VISIBLE);

        final Configuration landscape = new Configuration(console.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same activity instance survives the change, so the console handles the new
        // configuration itself rather than being recreated. In landscape it lays its buttons out
        // across.
        assertEquals(console, controller.get());
        // LinearLayout lays out every orientation but VERTICAL across.
        assertNotEquals(LinearLayout.VERTICAL, console.buttonsLayout.getOrientation());
        console.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        console.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not finish the console.
        assertFalse(console.isFinishing());
        console.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Going to the background and coming back are both reported to the remote log.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> server.getLogMessages().toString().contains("Video console foregrounded"));
        assertTrue(server.getLogMessages().toString().contains("Video console backgrounded"));

        console.endButton.performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After this end, two console state snapshots are in the server log. The earlier one shows
        // no provider connection ever. The later one shows one conference join, a connected
        // provider and the member's request to end.
        waitFor(() -> snapshots().size() == 2);
        assertTrue(snapshots().get(0), snapshots().get(0).contains("providerHasEverConnected=false"));
        final String log = snapshots().get(1);
        assertTrue(log, log.contains("conferenceJoinCount=1") && log.contains("providerConnected=true") && log.contains("visitorRequestedEnd=true"));
    }

    // ---------------------------------------------------------------------------------------------

    /** The controller, as an activity started for a result has it. */
    private static <T extends android.app.Activity> ActivityController<T> forResult(ActivityController<T> controller) {
        // A calling activity makes getCallingActivity non-null, as after startActivityForResult,
        // so the result code and result intent can be read back.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.taldavo.android.member", "Caller"));
        return controller;
    }

    private static AlertDialog latestDialog() {
        // ShadowDialog tracks the most recently shown dialog; the cast takes it to be an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Invites a guest through the console's invite button and its dialog. */
    private static void invite(ConsumerConsoleActivity console, String email) {
        console.inviteGuestView.performClick();
        // Runs the transaction that adds the invite dialog fragment at once, so findFragmentByTag
        // finds it.
        console.getFragmentManager().executePendingTransactions();
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) console.getFragmentManager()
                .findFragmentByTag("InviteGuestDialogFragment")).getDialog();
        // The first EditText in the dialog's view tree takes the address, and the positive button
        // submits it.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The words shown under the media controls, in their order. */
    private static String shownControlWords(ConsumerConsoleActivity console) {
        // Each control's parent holds its label. Only shown labels are joined, so hidden controls
        // drop out and an empty string means none are shown.
        return Stream.of(console.dockButton, console.micButton, console.speakerButton, console.cameraButton)
                .map(control -> find((View) control.getParent(), TextView.class))
                .filter(View::isShown).map(word -> word.getText().toString()).collect(Collectors.joining(" "));
    }

    /** The first view of that type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, in child order. A view that is not a ViewGroup ends its branch,
        // and null comes back when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The guests invited to the visit, as the platform keeps them. */
    private JsonArray invites() {
        final JsonObject kept = kept();
        // Returns an empty array while the visit has no invites key, so callers can compare sizes
        // before the first invite.
        return kept.has("invites") ? kept.getAsJsonArray("invites") : new JsonArray();
    }

    /** The console states that the remote log received. */
    private List<String> snapshots() {
        // Every server log message that contains the state marker, in the order the server holds
        // them.
        return server.getLogMessages().stream().filter(m -> m.contains("Video Console State:")).collect(Collectors.toList());
    }

    /** The visit as the platform keeps it. */
    private JsonObject kept() {
        try {
            // A control call without fields is a GET, which returns the stored visit's JSON.
            return JsonParser.parseString(control("visits/" + visitId)).getAsJsonObject();
        } catch (IOException e) {
            // Wrapping the IOException lets kept() run inside the BooleanSupplier lambdas passed
            // to waitFor.
            throw new UncheckedIOException(e);
        }
    }

    /** A visit with Maya Chen, started; she joins with video; the console that the waiting room hands over. */
    private ConsumerConsoleActivity startConsole() throws Exception {
        return Robolectric.buildActivity(ConsumerConsoleActivity.class, joinedVisitIntent()).setup().get();
    }

    private Intent joinedVisitIntent() throws Exception {
        final VisitImpl visit = freeVideoVisit(sdk, alex);
        visitId = visit.getId().getPersistentId();
        // The provider joins with VIDEO on a VIDYO conference, so the intent handed over is the
        // native-video console's. The service URL is a loopback address.
        return joinedVisitIntent(sdk, visit, "modality", "VIDEO", "conferenceType", "VIDYO", "serviceURL", "127.0.0.1:9");
    }
}
