/*
 * Drives the member app's visit screens under Robolectric against a test server. Each test starts
 * the app and logs the member in through the login test's helpers, then acts on real screens while
 * the server's control call plays the provider's side (transfers, chat messages) and returns a
 * visit's state as text that the tests search. Helpers wrap each asynchronous SDK call in a Result
 * and block on await, so every step builds on the previous answer. The transfer test shares two
 * fields between its helpers: transferred records the visit it built and the moment it opened the
 * transfer screen, and done then checks elapsed time against that moment, so each done call must
 * follow the transferred call whose screen it runs.
 */
package com.taldavo.android.member.activity;

import static com.taldavo.android.member.activity.LoginActivityTest.logIn;
import static com.taldavo.android.member.activity.LoginActivityTest.next;
import static com.taldavo.android.member.activity.LoginActivityTest.open;
import static com.taldavo.android.member.activity.LoginActivityTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.callback.ConsumerSubscriptionManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.appointments.ShowAppointmentReadinessResultsActivity;
import com.taldavo.android.member.activity.appointments.TechCheckPermissionsActivity;
import com.taldavo.android.member.activity.engagement.ProviderTransferredActivity;
import com.taldavo.android.member.activity.engagement.StartVisitActivity;
import com.taldavo.android.member.activity.engagement.VisitEndedActivity;
import com.taldavo.android.member.activity.engagement.WaitingRoomActivity;
import com.taldavo.android.member.activity.providers.ShowPracticeProvidersActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.Modality;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.util.CustomAlertDialogBuilderParams;
import com.taldavo.android.member.util.CustomAlertDialogFragment;
import com.taldavo.android.member.util.ModalityListAdapter;
import com.taldavo.android.member.util.Utils;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.AppointmentReadiness;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.consumer.VisitWorkflow;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;
import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl;
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The visit screens' jobs, each run from the app's start with the member logged in; the server's
 * control call takes the provider's part.
 */
public class VisitScreensTest extends PlatformTestBase {

    /** When the last transfer's screen was opened, in real time. */
    private long opened;
    /** The visit that the last transfer ended. */
    private EngagementInfo ended;

    /**
     * Runs the transfer outcomes one after another in a single session: a quick transfer that
     * starts a new visit, a provider who is not available, a transfer that is not quick, a visit
     * the provider ended, and one with coverage set. Every transferred call first abandons the
     * visit left over from the step before.
     */
    @Test
    public void theTransferCreatesAndStartsTheVisitOrEndsItOrGoesBackToIntake() throws Exception {
        // The landing screen is not needed here, only the logged-in session.
        land("alex.rivera@example.com", "Sunrise#2024");
        // A quick transfer to Grace Holloway: shown at least its minimum time, the visit created
        // with the earlier visit's coupon proposed and applied, started, its waiting room opened.
        ProviderTransferredActivity transfer = transferred("405", true, "FIRSTVISIT", "PROVIDER_DECLINE");
        // The transfer screen's text names the provider whose id was given to the control call,
        // not the provider of the visit that ended.
        assertEquals("You are transferred to Grace Holloway (Physician).",
                ((TextView) transfer.findViewById(R.id.provider_transferred_text)).getText().toString());
        // done returns the intent the finished screen started; opening it as the waiting room
        // shows a quick transfer leads straight into a new visit's waiting room.
        final WaitingRoomActivity room = open(done(transfer), WaitingRoomActivity.class);
        // This is the new visit the transfer created, which is not the one stored in ended.
        final EngagementInfo created = room.getEngagementInfo();
        assertEquals("Grace Holloway", created.getProvider().getFullName());
        // Parked on the server means the new visit reached its waiting room there, not only on
        // screen.
        assertTrue(parked(created));
        // The coupon was applied to the ended visit by built; finding it in the new visit's record
        // shows it was carried over.
        assertTrue(control("visits/" + created.getEngagementId().getPersistentId()).contains("\"couponCode\":\"FIRSTVISIT\""));
        // The started visit is tracked with the platform's analytics events: its practice and coupon.
        final List<TuneEvent> measured = ((Tune) Tune.getInstance()).getMeasuredEvents();
        // Only one event is measured, so the tracking comes from the visit the transfer started
        // and not from the test's own startVisit call.
        assertEquals(1, measured.size());
        assertEquals("Event_VSA", measured.get(0).getEventName());
        final TuneEventItem item = measured.get(0).getEventItems().get(0);
        // Attributes 2 and 3 of the event's first item hold the practice and the coupon code.
        assertEquals(List.of("Maple Pediatrics", "FIRSTVISIT"), List.of(item.getAttribute(2), item.getAttribute(3)));
        final List<String> events = new ArrayList<>();
        // Each analytics hit is reduced to its event action and label, joined as action/label.
        for (Map<String, String> hit : GoogleAnalytics.getLastTracker().getHits()) {
            events.add(hit.get("&ea") + "/" + hit.get("&el"));
        }
        // containsAll ignores order and any other hits; the list's text is the failure message, so
        // a mismatch shows every event recorded.
        assertTrue(events.toString(), events.containsAll(List.of("Practice/Maple Pediatrics", "coupon applied/FIRSTVISIT")));

        // The provider is offline: the visit-ended screen.
        transfer = transferred("404", true, "FIRSTVISIT", "PROVIDER_DECLINE");
        // With the other provider id, the transfer screen finishes by opening the visit-ended
        // screen instead of a waiting room.
        assertEquals("Your visit did not take place: the provider is not available.",
                ((TextView) open(done(transfer), VisitEndedActivity.class).findViewById(R.id.visit_ended_text)).getText().toString());

        // Not quick: intake again with the provider, handed back with its result code.
        final ProviderTransferredActivity back = transferred("405", false, "FIRSTVISIT", "PROVIDER_DECLINE");
        // done returns null here because the screen finishes with a result for its caller instead
        // of starting another screen.
        assertNull(done(back));
        // The result code tells the caller to launch the activity named in the result intent,
        // which is the intake screen.
        assertEquals(ProviderTransferredActivity.RESULT_CODE_LAUNCH_ACTIVITY, shadowOf(back).getResultCode());
        assertEquals(StartVisitActivity.class.getName(), shadowOf(back).getResultIntent().getComponent().getClassName());
        // Opening that result intent shows intake comes back set up for a video visit.
        final StartVisitActivity intake = open(shadowOf(back).getResultIntent(), StartVisitActivity.class);
        assertEquals("Visit by video", intake.getTitle().toString());

        // The provider ended the visit: a transferred visit that is not free is cancelled, and
        // intake is handed back.
        final ProviderTransferredActivity cancelled = transferred("405", true, null, "PROVIDER_END");
        // A null coupon leaves the visit unpaid. The check that follows reads the visit whose
        // persistent id is one above the ended visit's, so if the ended visit's id is 57, visit 58
        // must be marked MemberCanceled.
        assertNull(done(cancelled));
        assertEquals(ProviderTransferredActivity.RESULT_CODE_LAUNCH_ACTIVITY, shadowOf(cancelled).getResultCode());
        // The visit made next after the one ended.
        assertTrue(control("visits/" + (Integer.parseInt(ended.getEngagementId().getPersistentId()) + 1)).contains("\"disposition\":\"MemberCanceled\""));

        // Coverage kept without its check that the plan's roster doesn't have: the transferred
        // visit's cost carries the eligibility error, and the visit is cancelled.
        final ConsumerSubscriptionManager insurance = MemberAppData.getInstance().getSdk().getConsumerSubscriptionManager();
        // Builds a subscription update for the member with the first health plan, a subscriber id
        // and the first relationship, so the next transfer runs with coverage that has not been
        // checked.
        final SubscriptionUpdateRequest update = insurance.getNewSubscriptionUpdateRequest(MemberAppData.getInstance().getMemberInfo(), true);
        ((SubscriptionImpl) update.getSubscription()).setHealthPlan(insurance.getHealthPlans().get(0));
        ((SubscriptionImpl) update.getSubscription()).setSubscriberId("BSH100299");
        ((SubscriptionImpl) update.getSubscription()).setRelationship(insurance.getRelationships().get(0));
        // The Result takes the SDK's callback; await blocks until it arrives, and a null error
        // means the server accepted the coverage.
        final Result<Void> covered = new Result<>();
        insurance.updateInsuranceSubscription(update, covered);
        assertNull(covered.await().error);
        // The same quick transfer that opened a waiting room in the first step now ends in intake,
        // because the eligibility error cancels the visit.
        final ProviderTransferredActivity ineligible = transferred("405", true, "FIRSTVISIT", "PROVIDER_DECLINE");
        assertNull(done(ineligible));
        assertEquals(ProviderTransferredActivity.RESULT_CODE_LAUNCH_ACTIVITY, shadowOf(ineligible).getResultCode());
        // As before, the cancelled visit is the one whose id follows the ended visit's.
        assertTrue(control("visits/" + (Integer.parseInt(ended.getEngagementId().getPersistentId()) + 1)).contains("\"disposition\":\"MemberCanceled\""));
    }

    /**
     * Posts five chat messages from the server side and checks which rows the waiting room keeps,
     * then sends one message from the member and checks it reaches both the list and the server.
     */
    @Test
    public void theWaitingRoomsChatShowsItemsAsFilteredAndSendsTheMembersMessage() throws Exception {
        // The session is new for this test, but a visit from an earlier step may still be current
        // in the SDK, so it is abandoned before building.
        land("alex.rivera@example.com", "Sunrise#2024");
        // The member leaves the last visit's waiting room.
        ((VisitWorkflow) MemberAppData.getInstance().getSdk().getVisitManager()).abandonCurrentVisit();
        // A new visit with the provider found by name, the coupon applied.
        final EngagementInfo visit = built("Chen", "FIRSTVISIT");
        // The visit is started through the SDK directly, with a Waiting callback for the visit, so
        // the waiting room opened next follows a visit already under way.
        MemberAppData.getInstance().getSdk().getVisitManager().startVisit(visit, null, null, new WaitingRoomActivity.Waiting(visit, null));
        // setup() takes the activity through create, start and resume, so its polling begins
        // before the messages are posted.
        final WaitingRoomActivity room = Robolectric.buildActivity(WaitingRoomActivity.class,
                Utils.getWaitingRoomIntent(RuntimeEnvironment.getApplication(), visit, visit.getProvider(), false)).setup().get();
        final TextView progress = room.findViewById(R.id.waiting_room_progress);
        // The queue text comes from the server's polling; waiting for it shows the room is live
        // before any chat is posted.
        waitFor(() -> "1 patient ahead of you".equals(progress.getText().toString()));

        final String id = visit.getEngagementId().getPersistentId();
        // Five messages: a plain one from the provider, one marked provider-only, the same
        // assistant-entry notice twice, and one from an admin.
        chat(id, "Hello Alex, I will be with you shortly.", null, null);
        chat(id, "Check the allergies first.", "provideronly", null);
        chat(id, "An assistant is preparing your visit.", "AssistantEnter", null);
        chat(id, "An assistant is preparing your visit.", "AssistantEnter", null);
        chat(id, "Your provider is running late.", null, "admin");
        // The list's rows come from the room's adapter; the room updates them from its polls.
        final ListView items = room.findViewById(R.id.chatItems);
        // Five messages give three rows: the provider-only one is dropped and the repeated
        // assistant notice is shown once.
        waitFor(() -> items.getCount() == 3);
        // Each poll hands the waiting room every item again: the ordinals seen are dropped.
        waitFor(() -> items.getCount() == 3 && room.getChatOrdinal() == 5);
        // Each row reads as info line|message. The admin message shows only in the info line, with
        // a trailing newline, and its bubble is hidden, shown as "-".
        assertEquals(List.of("Maya Chen|Hello Alex, I will be with you shortly.",
                "Maya Chen|An assistant is preparing your visit.",
                "Your provider is running late.\n|-"), rows(items));

        ((EditText) room.findViewById(R.id.chatItemEdit)).setText("  A sore throat since Monday. ");
        // Sending goes through the room's button, as the member would.
        room.findViewById(R.id.chatSendButton).performClick();
        waitFor(() -> items.getCount() == 4);
        // The member's own row has no info line, and the text shown is trimmed of the spaces typed
        // around it.
        assertEquals("-|A sore throat since Monday.", rows(items).get(3));
        // The server stored the trimmed text as coming from the member, so the trimming happens
        // before sending.
        assertTrue(control("visits/" + id).contains("\"from\":\"member\",\"message\":\"A sore throat since Monday.\""));
    }

    /**
     * Runs the tech check with permissions already granted, granted after an interrupted request,
     * refused without an explanation and refused with one, and reads the readiness the server
     * stored after each outcome.
     */
    @Test
    public void theTechCheckGoesOnWhenGrantedAsksExplainsAndSendsTheReadiness() throws Exception {
        land("alex.rivera@example.com", "Sunrise#2024");
        // The first of the member's appointments for today serves every check in this test.
        final AppointmentImpl appointment = appointment();
        // The shadow application grants and denies permissions for the whole app at once.
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // Granted already: straight on to the results, ready.
        app.grantPermissions(PERMISSIONS);
        // With all three permissions already held, the check opens the results screen on its own,
        // with no tap on Continue.
        assertEquals("You are ready for your visit.", results(techCheck(appointment)));
        // readiness() asks the server again, so this is the value the check sent, not a cached
        // one.
        assertEquals(true, readiness().getTechCheckPassed());
        // The readiness is recorded against the appointment's encrypted id.
        assertEquals(appointment.getId().getEncryptedId(), readiness().getEngagementId());

        // Granted on request, after a request that was interrupted: its empty answer grants nothing.
        app.denyPermissions(PERMISSIONS);
        // With the permissions denied, the check stays on its introduction screen.
        TechCheckPermissionsActivity check = techCheck(appointment);
        assertEquals("Get ready for your visit", ((TextView) check.findViewById(R.id.tech_check_title_text)).getText().toString());
        check.findViewById(R.id.continue_btn).performClick();
        // Continue starts the system's permission request, which Robolectric records as a started
        // activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(check).getNextStartedActivity().getAction());
        // The activity's pending-request flag is cleared by hand, as the system's answer would
        // clear it, so a later Continue can request again.
        ReflectionHelpers.setField(check, "mHasCurrentPermissionsRequest", false);
        // Empty arrays stand for a request that was interrupted: nothing is granted and nothing is
        // refused.
        check.onRequestPermissionsResult(shadowOf(check).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // Idling the main looper runs any work that answer posted, so the check below sees its
        // full effect.
        shadowOf(Looper.getMainLooper()).idle();
        // No readiness update is under way, so an empty answer sends nothing to the server.
        assertNull(check.getSupportFragmentManager().findFragmentByTag(TechCheckPermissionsActivity.UPDATE_APPOINTMENT_READINESS_RESPONDER_TAG));
        // A real answer after the empty one still works and leads to the results.
        answer(check, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("You are ready for your visit.", results(check));

        // Refused: Settings opens the app's settings, Not now goes on, not ready.
        check = techCheck(appointment);
        // Only the camera is refused, and the rationale is not enabled yet, so the dialog offers
        // Settings instead of Retry.
        answer(check, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        // The dialog is the fragment tagged for a camera refusal, found once it has been added.
        Dialog dialog = dialog(check);
        // The message names only what was refused: here the camera alone.
        assertEquals("The app can't use the camera. You can allow it in the settings.", text(dialog, R.id.dialog_message));
        // button3 is the AlertDialog's neutral button and button1 its positive one.
        assertEquals("Not now", text(dialog, R.id.button3));
        assertEquals("Settings", text(dialog, R.id.button1));
        dialog.findViewById(R.id.button1).performClick();
        // Settings opens the app's own details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(check).getAction());
        // Refusing again brings the dialog back; Not now then gives up.
        answer(check, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        dialog(check).findViewById(R.id.button3).performClick();
        // Giving up still opens the results screen, now saying the device is not ready, and the
        // server records a failed check.
        assertEquals("Your device is not ready for your visit yet.", results(check));
        assertEquals(false, readiness().getTechCheckPassed());

        // Explained: Retry asks again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Once the system reports that a rationale should be shown for the camera, the dialog
        // explains and offers Retry.
        check = techCheck(appointment);
        answer(check, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        dialog = dialog(check);
        // With both refused, the message names the camera and the microphone together.
        assertEquals("The app can't use the camera and the microphone. Allow it to get ready for your visit.", text(dialog, R.id.dialog_message));
        assertEquals("Retry", text(dialog, R.id.button1));
        // Retry leaves the check able to ask again; answer then taps Continue and grants both.
        dialog.findViewById(R.id.button1).performClick();
        answer(check, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("You are ready for your visit.", results(check));
    }

    /**
     * Builds the modality list's rows straight from its adapter and shows a dialog with default
     * parameters, checking which row is marked and that no button panel is shown.
     */
    @Test
    public void theModalityPickerChecksTheFirstRowAndTheDialogShowsNoButton() throws Exception {
        // The landing screen serves as the context for the adapter and as the host of the dialog.
        final ShowPracticeProvidersActivity landing = land("alex.rivera@example.com", "Sunrise#2024");
        final List<Modality> modalities = new ArrayList<>();
        // The modalities come from the installation's configuration, in the order it lists them.
        for (VisitModality modality : MemberAppData.getInstance().getInstallationConfiguration().getAvailableModalities()) {
            modalities.add(new Modality(modality.getModalityType()));
        }
        // A bare ListView serves only as the parent passed to getView.
        final ListView list = new ListView(landing);
        final ModalityListAdapter adapter = new ModalityListAdapter(landing, modalities);
        final List<String> rows = new ArrayList<>();
        View row = null;
        // Each row is built fresh, with a null view to reuse.
        for (int i = 0; i < adapter.getCount(); i++) {
            row = adapter.getView(i, null, list);
            // Each entry is name|visibility, with the visibility as its int constant: VISIBLE is
            // 0, so "Video|0".
            rows.add(((TextView) row.findViewById(R.id.visit_modality_name)).getText() + "|" + row.findViewById(R.id.visit_modality_check).getVisibility());
        }
        // Only the first row is checked, and the configuration lists exactly two modalities.
        assertEquals(List.of("Video|" + View.VISIBLE, "Phone call|" + View.INVISIBLE), rows);
        // A recycled row: the first row's view, reused for the second, loses its check.
        row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.visit_modality_check).getVisibility());

        // No button is set in these parameters.
        final CustomAlertDialogBuilderParams none = new CustomAlertDialogBuilderParams();
        // The dialog is shown under the tag "none"; the wait below lets the fragment be added
        // before it is looked up.
        CustomAlertDialogFragment.showDialog(landing, "none", none, null);
        waitFor(() -> landing.getSupportFragmentManager().findFragmentByTag("none") != null);
        // buttonPanel is the dialog layout's container for its buttons.
        final View buttons = ((DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("none")).getDialog().findViewById(R.id.buttonPanel);
        assertEquals(View.GONE, buttons.getVisibility());
    }

    /**
     * The order matters: answer checks that the request uses exactly this order, and its results
     * array is matched to it position by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    /** The member's next appointment. */
    private static AppointmentImpl appointment() {
        // Today's date is passed to the SDK as year, month and day.
        final MemberAppData app = MemberAppData.getInstance();
        final Calendar today = Calendar.getInstance();
        final Result<List<Appointment>> listed = new Result<>();
        app.getSdk().getConsumerAppointmentManager().getAppointments(app.getMemberInfo(),
                new SDKLocalDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)), listed);
        // Takes the first appointment listed; the tests need at least one today.
        return (AppointmentImpl) listed.await().value.get(0);
    }

    private static AppointmentReadinessImpl readiness() {
        // Reads the readiness from the server on each call, so every check sees what was sent
        // last.
        final Result<AppointmentReadiness> read = new Result<>();
        MemberAppData.getInstance().getSdk().getConsumerAppointmentManager().getAppointmentReadiness(MemberAppData.getInstance().getMemberInfo(), read);
        return (AppointmentReadinessImpl) read.await().value;
    }

    private static TechCheckPermissionsActivity techCheck(AppointmentImpl appointment) {
        // setup() brings the check to resumed, where it either goes on to the results or waits for
        // Continue.
        return Robolectric.buildActivity(TechCheckPermissionsActivity.class,
                TechCheckPermissionsActivity.makeIntent(RuntimeEnvironment.getApplication(), false, appointment, false)).setup().get();
    }

    /** Continue, then the member's answer to the system's request: camera and microphone as given, the phone granted. */
    private static void answer(TechCheckPermissionsActivity check, int camera, int microphone) {
        // Continue makes the activity ask for the permissions.
        check.findViewById(R.id.continue_btn).performClick();
        // The shadow keeps the last request, with its code and permissions, for the answer given
        // below.
        final ShadowActivity.PermissionsRequest request = shadowOf(check).getLastRequestedPermission();
        // The system's request is a screen of its own; its answer ends the request, as the system's does.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(check).getNextStartedActivity().getAction());
        // Without clearing the flag, the activity would take the next Continue as a request still
        // pending.
        ReflectionHelpers.setField(check, "mHasCurrentPermissionsRequest", false);
        assertEquals(List.of(PERMISSIONS), List.of(request.requestedPermissions));
        // The results follow the order of PERMISSIONS: camera, microphone, then the phone, which
        // is always granted.
        check.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{camera, microphone, PackageManager.PERMISSION_GRANTED});
    }

    private static Dialog dialog(TechCheckPermissionsActivity check) {
        // Both the Settings and the Retry dialogs use this tag, so a single lookup serves both;
        // the wait covers the fragment being added after the answer.
        waitFor(() -> check.getSupportFragmentManager().findFragmentByTag("camera_permission_not_allowed") != null);
        return ((DialogFragment) check.getSupportFragmentManager().findFragmentByTag("camera_permission_not_allowed")).getDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Reads a dialog view's text by id, as the text shown to the member.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** What the results screen that the check opened says; the check has finished. */
    private static String results(TechCheckPermissionsActivity check) {
        // next returns the intent the check started; it must open the results screen.
        final ShowAppointmentReadinessResultsActivity results = open(next(check), ShowAppointmentReadinessResultsActivity.class);
        // The check finishes itself once it hands over to the results, so it does not stay below
        // them.
        assertTrue(check.isFinishing());
        return ((TextView) results.findViewById(R.id.appt_ready_results_text)).getText().toString();
    }

    /**
     * A visit with Maya Chen (with the coupon, if any) in its waiting room, which she ends with a
     * transfer to the provider (quick or not): the transfer's screen that the waiting room opens.
     */
    private ProviderTransferredActivity transferred(String providerId, boolean quick, String coupon, String endReason) throws Exception {
        // The member leaves the last visit's waiting room.
        ((VisitWorkflow) MemberAppData.getInstance().getSdk().getVisitManager()).abandonCurrentVisit();
        // Each call builds a new visit, so the transfers never share one.
        final EngagementInfo visit = built("Chen", coupon);
        // Stored before the transfer, so later checks can reach the visit created after it through
        // its persistent id plus one.
        ended = visit;
        MemberAppData.getInstance().getSdk().getVisitManager().startVisit(visit, null, null, new WaitingRoomActivity.Waiting(visit, null));
        // The waiting room opens for the started visit, as in the chat test.
        final WaitingRoomActivity room = Robolectric.buildActivity(WaitingRoomActivity.class,
                Utils.getWaitingRoomIntent(RuntimeEnvironment.getApplication(), visit, visit.getProvider(), false)).setup().get();
        // The transfer is sent only once the server has the visit parked in its waiting room.
        waitFor(() -> parked(visit));
        // The control call ends the visit with a manual transfer to the given provider; quick and
        // the end reason are sent as text.
        control("visits/" + visit.getEngagementId().getPersistentId() + "/transfer", "kind", "manual", "provider", providerId,
                "quick", String.valueOf(quick), "endReason", endReason);
        // The waiting room reacts to the transfer by starting the transfer screen.
        final Intent transfer = next(room);
        // Taken just before the transfer screen opens, so done measures how long it has been
        // shown.
        opened = System.currentTimeMillis();
        return open(transfer, ProviderTransferredActivity.class);
    }

    /**
     * Lets the transfer's screen run until it finishes, its clock kept with the real one (its timer
     * runs in real time): it must have been shown its minimum time.
     *
     * @return the screen that it started, or null
     */
    private Intent done(ProviderTransferredActivity transfer) throws InterruptedException {
        // Each round sleeps 10 ms of real time and moves the looper 10 ms, so the screen's
        // real-time timer and its looper stay together; 1000 rounds cap the wait near 10 seconds.
        for (int i = 0; i < 1000 && !transfer.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A screen that is still open after the last round fails here.
        assertTrue(transfer.isFinishing());
        // At least 4000 ms must have passed since the screen opened: its minimum display time.
        assertTrue(System.currentTimeMillis() - opened >= 4000);
        // When the screen finished with a result instead of starting a screen, there is no started
        // intent and null is returned.
        return shadowOf(transfer).getNextStartedActivity();
    }

    /**
     * Asks the server for the visit's record and looks for a parked disposition.
     */
    private boolean parked(EngagementInfo visit) {
        try {
            return control("visits/" + visit.getEngagementId().getPersistentId()).contains("\"disposition\":\"Parked\"");
        } catch (IOException e) {
            // The checked exception is wrapped so the check can be used inside waitFor conditions
            // and assertions.
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the app, logs the member in and opens its landing screen. */
    private ShowPracticeProvidersActivity land(String username, String password) {
        // The app is started against the test server from the base class.
        LoginActivity login = startApp(server);
        logIn(login, username, password);
        // The login screen's next screen is the after-login screen, whose next screen is the
        // landing screen listing the practice's providers.
        return open(next(open(next(login), AfterLoginActivity.class)), ShowPracticeProvidersActivity.class);
    }

    /** A visit with the provider built through the app's SDK: video, legal texts accepted, the coupon applied. */
    private EngagementInfo built(String provider, String coupon) {
        final MemberAppData app = MemberAppData.getInstance();
        final Result<List<ProviderInfo>> providers = new Result<>();
        // The provider is found by name alone, every other filter left null, and the first match
        // is used.
        app.getSdk().getPracticeProvidersManager().findProviders(app.getMemberInfo(), null, null, provider, null, null, null, null, null, providers);
        final Result<VisitContext> context = new Result<>();
        // The visit context for that provider comes first; building the visit needs it.
        app.getSdk().getVisitManager().getVisitContext(app.getMemberInfo(), providers.await().value.get(0), context);
        final Result<Visit> visit = new Result<>();
        // The visit is built from the context that ready returns for this SDK.
        app.getSdk().getVisitManager().buildVisit(ready(app.getSdk(), context.await().value), visit);
        // A null coupon builds the visit without one.
        if (coupon != null) {
            final Result<Void> applied = new Result<>();
            app.getSdk().getVisitManager().applyCouponCode(visit.await().value, coupon, applied);
            // Waiting here makes sure the coupon is applied before the visit is returned.
            applied.await();
        }
        return (VisitImpl) visit.await().value;
    }

    private void chat(String visitId, String message, String messageType, String from) throws Exception {
        // The fields form a flat list of name and value pairs, the message always first.
        final List<String> fields = new ArrayList<>(List.of("message", message));
        // The optional fields are added only when given, for example ("message", m, "from",
        // "admin").
        if (messageType != null) {
            fields.addAll(List.of("messageType", messageType));
        }
        if (from != null) {
            fields.addAll(List.of("from", from));
        }
        // The pairs go to the visit's chat on the server as one control call.
        control("visits/" + visitId + "/chat", fields.toArray(new String[0]));
    }

    /** Each chat row as shown: its info line (or "-" when hidden) and its message (or "-" when its bubble is hidden). */
    private static List<String> rows(ListView items) {
        // Rows are built from the adapter with a null view to reuse, so the result does not depend
        // on which rows the ListView has laid out.
        final ListAdapter adapter = items.getAdapter();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View row = adapter.getView(i, null, items);
            final TextView info = row.findViewById(R.id.chatInfo);
            final LinearLayout bubble = row.findViewById(R.id.chatBubble);
            // A hidden info line or hidden bubble is written as "-", so a row reads as
            // info|message, for example "-|A sore throat since Monday."
            rows.add((info.getVisibility() == View.VISIBLE ? info.getText() : "-") + "|"
                    + (bubble.getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(R.id.chatMessage)).getText() : "-"));
        }
        return rows;
    }
}
