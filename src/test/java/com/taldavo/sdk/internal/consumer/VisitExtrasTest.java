/*
 * These tests cover first-available matchmaking, IVR call-backs, provider transfers, speed-pass
 * repeats, guest conferences and the console's in-visit calls, all made through the visit manager
 * of an SDK that is initialized and signed in fresh before each test. The provider's side is
 * played by control calls on the server, at paths such as "visits/<id>/transfer" or
 * "matchmaker/1001". Those calls must come after the SDK's own request has reached the server,
 * which is why whenReady and waitFor retry them. Each callback class below extends Result and sets
 * done when it is called, so await returns and the test then reads the recorded fields. The
 * console helper polls a visit the way the console would and collects its VisitErrorEvents, which
 * event picks out by their type and error numbers.
 */
package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.callback.VisitManager;
import app.callback.FormCallback;
import app.callback.LaunchCallback;
import app.callback.ProviderCallback;
import app.callback.VisitLoadCallback;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.SpeedPass;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl;
import com.taldavo.sdk.internal.entity.visit.VideoInvitation;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.console.activity.GuestConsoleActivity;
import com.taldavo.sdk.internal.visit.event.VisitErrorEvent;
import com.taldavo.sdk.internal.visit.poll2.VideoParticipantPoller;
import com.taldavo.sdk.internal.visit.poll2.VisitPoller;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.visit.VisitContainer;
import com.taldavo.sdk.internal.visitconsole.visit.VisitPollState;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Matchmaking, IVR call-backs, transfers, speed pass, guests and the console's in-visit calls
 * through AWSDKImpl's visit manager and the visit pollers, against the platform server
 * replacement; the other side's part is the server's control call.
 */
public class VisitExtrasTest extends PlatformTestBase {

    /**
     * Reassigned in setUp before every test, so no test sees another test's SDK, manager or
     * member.
     */
    private AWSDKImpl sdk;
    private VisitManager visits;
    private Consumer alex;

    @Before
    public void setUp() throws Exception {
        sdk = initializedSdk();
        visits = sdk.getVisitManager();
        alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
    }

    @Test
    public void matchesAFirstAvailableProvider() throws Exception {
        final VisitContext context = specialtyContext("cold");
        final Matching okafor = new Matching();
        visits.startMatchmaking(context, okafor);
        // whenReady retries until the server accepts the answer, that is, once the SDK's
        // matchmaking request has arrived. Here the first answer declines, the next one accepts,
        // and the provider reported is Daniel Okafor.
        whenReady("matchmaker/1001", "answer", "decline");
        control("matchmaker/1001", "answer", "accept");
        assertEquals("Daniel Okafor", okafor.await().provider.getFullName());
        // A successful match also writes the selected provider's encrypted id into the context
        // that was passed in.
        assertEquals(encryptedId(okafor.provider), ((VisitContextImpl) context).getProviderId());

        // The second form of the call takes a built visit, a practice and a set of provider types;
        // the matched provider is then also the visit's assigned provider.
        final Visit visit = build(specialtyContext("cold"));
        final Result<Practice> harbor = new Result<>();
        sdk.getPracticeProvidersManager().getPractice(practice("HFM-01"), harbor);
        final Matching maya = new Matching();
        visits.startMatchmaking(visit, harbor.await().value, Set.of(type("physician")), maya);
        whenReady("matchmaker/1001", "answer", "accept");
        assertEquals("Maya Chen", maya.await().provider.getFullName());
        assertEquals("Maya Chen", visit.getAssignedProvider().getFullName());

        final Matching nobody = new Matching();
        // With no practice and only the "therapist" type there is no match, and the callback gets
        // dismiss rather than a provider.
        visits.startMatchmaking(context, null, Set.of(type("therapist")), nobody);
        assertTrue(nobody.await().dismissed);

        final Matching canceled = new Matching();
        visits.startMatchmaking(context, canceled);
        // This waits until the server reports CONTACTING_PROVIDER, so the cancel hits a running
        // request; a control call that throws is treated as "not there yet".
        waitFor(() -> {
            try {
                return control("matchmaker/1001").contains("CONTACTING_PROVIDER");
            } catch (AssertionError | IOException e) {
                return false;
            }
        });
        final Result<Void> cancel = new Result<>();
        visits.cancelMatchmaking(context, cancel);
        assertNull(cancel.await().error);
        // After the cancel, the server no longer holds the matchmaker entry, so reading it fails
        // with AssertionError.
        assertThrows(AssertionError.class, () -> control("matchmaker/1001"));
    }

    @Test
    public void callsTheMemberBack() throws Exception {
        final Visit visit = joined();
        final VisitPoller console = console(visit, new ArrayList<>());
        final VisitImpl held = console.getVisit();
        // A retry with no IVR request on the visit is refused up front with
        // IllegalArgumentException, before any request is sent.
        assertThrows(IllegalArgumentException.class, () -> visits.retryIVRCallback(held, new Result<>()));
        final Result<Void> call = new Result<>();
        ((VisitWorkflow) visits).initiateIvr(held, false, call);
        assertNull(call.await().error);
        final Form form = new Form();
        visits.monitorIVRStatus(held, form);
        // The form shows the status followed by the retry count, so "IVR_REQUESTED 0" is the first
        // request with no retries yet.
        form.await("IVR_REQUESTED 0");
        control("visits/" + id(visit) + "/ivr", "status", "IVR_MEMBER_FAILED");
        form.await("IVR_MEMBER_FAILED 0");
        final Result<Void> retry = new Result<>();
        visits.retryIVRCallback(held, retry);
        assertNull(retry.await().error);
        // monitorIVRStatus is called again after each change, and the same Form keeps adding to
        // its list, so await checks containment rather than the last entry.
        visits.monitorIVRStatus(held, form);
        // After one retry the count reads 1: "IVR_REQUESTED 1".
        form.await("IVR_REQUESTED 1");
        final Result<Void> cancel = new Result<>();
        visits.cancelIVR(held, cancel);
        assertNull(cancel.await().error);
        assertTrue(control("visits/" + id(visit)).contains("\"ivrStatus\":\"IVR_CANCELED\""));
        final Result<Void> callAgain = new Result<>();
        ((VisitWorkflow) visits).initiateIvr(held, false, callAgain);
        assertNull(callAgain.await().error);
        control("visits/" + id(visit) + "/ivr", "status", "IVR_CONNECTED");
        visits.monitorIVRStatus(held, form);
        // The connected status keeps the earlier retry count of 1.
        form.await("IVR_CONNECTED 1");
        final Result<Void> again = new Result<>();
        visits.retryIVRCallback(held, again);
        // A retry while the status is not failed comes back as an SDK error, IVR_NOT_FAILED, not
        // as an exception.
        assertEquals("IVR_NOT_FAILED", again.await().error.getSDKErrorReason());
        // The poller is disposed before the request calls below, which do not go through a visit.
        console.dispose();

        final Result<Void> badPhone = new Result<>();
        visits.initiateIVRRequestCall(alex, harborProvider(sdk, alex, "Maya Chen"), "555-01", badPhone);
        // "555-01" is too short for a phone number and fails with FIELD_INVALID_FORMAT.
        assertEquals("FIELD_INVALID_FORMAT", badPhone.await().error.getSDKErrorReason());
        final Result<Void> request = new Result<>();
        visits.initiateIVRRequestCall(alex, harborProvider(sdk, alex, "Maya Chen"), "(617) 555-0199", request);
        assertNull(request.await().error);
        // The formatted number "(617) 555-0199" reaches the server as digits only, "6175550199",
        // together with member 1001 and provider 401.
        assertTrue(control("ivrRequestCalls").contains("{\"member\":\"1001\",\"provider\":\"401\",\"phone\":\"6175550199\"}"));
    }

    @Test
    public void transfersToAnotherProvider() throws Exception {
        final Visit suggested = freeVideoVisit(sdk, alex);
        final Waiting waiting = start(suggested);
        waiting.seen("progress", 1);
        // With no transfer offered yet, declineTransfer is refused up front.
        assertThrows(IllegalArgumentException.class, () -> visits.declineTransfer(suggested, false, new Result<>()));
        control("visits/" + id(suggested) + "/transfer", "kind", "suggested", "provider", "404");
        // A suggested transfer ends the waiting room, shown as an "end" event.
        waiting.await("end");
        final Loading offline = new Loading();
        visits.acceptSuggestedTransfer(suggested, offline);
        // For provider 404 the accept reports only onReady, with no visit or context loaded.
        assertTrue(offline.await().ready);
        // A quick suggested transfer to provider 402 is offered to the same visit, which is still
        // being waited on.
        control("visits/" + id(suggested) + "/transfer", "kind", "suggested", "provider", "402", "quick", "true");
        // This waits for the second "end" event of this waiting room, the one caused by the second
        // offer.
        waiting.seen("end", 2);
        final Loading quick = new Loading();
        visits.acceptSuggestedTransfer(suggested, quick);
        assertEquals("Daniel Okafor", quick.await().visit.getAssignedProvider().getFullName());
        // Accepting loads a new visit with Daniel Okafor, and the server ends the old one with the
        // reason TRANSFERRED.
        assertTrue(control("visits/" + id(suggested)).contains("\"endReason\":\"TRANSFERRED\""));

        final Visit declined = freeVideoVisit(sdk, alex);
        final Waiting declining = start(declined);
        control("visits/" + id(declined) + "/transfer", "kind", "suggested", "provider", "402");
        declining.await("end");
        final Result<Void> decline = new Result<>();
        visits.declineTransfer(declined, false, decline);
        assertNull(decline.await().error);
        // The server records the declined offer with its kind and provider.
        assertTrue(control("visits/" + id(declined)).contains("\"declinedTransfer\":{\"kind\":\"suggested\",\"provider\":\"402\""));
        ((VisitWorkflow) visits).abandonCurrentVisit();

        final Visit manual = freeVideoVisit(sdk, alex);
        final Waiting ending = start(manual);
        ending.seen("progress", 1);
        // A manual transfer that also carries an end reason ends the waiting room with that reason
        // as a message.
        control("visits/" + id(manual) + "/transfer", "kind", "manual", "provider", "402", "endReason", "PROVIDER_DECLINED");
        ending.await("message PROVIDER_DECLINED");
        final Loading context = new Loading();
        visits.acceptDeclineAndTransfer(manual, context);
        // acceptDeclineAndTransfer delivers a context for the new provider through
        // onContextLoaded, not a visit.
        assertEquals("Daniel Okafor", ((VisitContextImpl) context.await().context).getProviderName());

        final Visit afterwards = freeVideoVisit(sdk, alex);
        final Waiting phone = start(afterwards);
        phone.seen("progress", 1);
        control("visits/" + id(afterwards) + "/join", "modality", "PHONE");
        // A phone join hands back the caller's own "launch" intent.
        phone.await("intent launch");
        control("visits/" + id(afterwards) + "/transfer", "kind", "manual", "provider", "402", "quick", "true", "endReason", "PROVIDER_END");
        phone.await("message PROVIDER_END");
        final Loading postVisit = new Loading();
        // After the visit has ended, a quick manual transfer is accepted as a post-visit transfer
        // and loads a new visit.
        visits.acceptPostVisitTransfer(afterwards, postVisit);
        assertEquals("Daniel Okafor", postVisit.await().visit.getAssignedProvider().getFullName());

        final Visit askMe = freeVideoVisit(sdk, alex);
        final Waiting asked = start(askMe);
        control("visits/" + id(askMe) + "/transfer", "kind", "askMe");
        // An "askMe" transfer has no provider; the waiting room reports it with a "start" event.
        asked.await("start");
        final Result<Void> firstAvailable = new Result<>();
        visits.acceptFindFirstAvailableTransferVisitSuggestion(askMe, firstAvailable);
        assertNull(firstAvailable.await().error);
        // The server records that the find-first-available suggestion was accepted.
        assertTrue(control("visits/" + id(askMe)).contains("\"askMeAccepted\":true"));
        ((VisitWorkflow) visits).abandonCurrentVisit();
    }

    @Test
    public void repeatsAVisitBySpeedPass() throws Exception {
        // The speed-pass flag is turned on in the server configuration before any lookup.
        server.setConfigurationFlag("speedPassActive", true);
        final Result<Provider> maya = new Result<>();
        sdk.getPracticeProvidersManager().getProvider(harborProvider(sdk, alex, "Maya Chen"), alex, maya);
        final Provider provider = maya.await().value;
        final Result<SpeedPass> none = new Result<>();
        visits.getSpeedPassEligibleEngagement(alex, null, provider, none);
        // Before any visit with Maya Chen has ended, the lookup fails with
        // SPEED_PASS_NOT_ELIGIBLE.
        assertEquals("SPEED_PASS_NOT_ELIGIBLE", none.await().error.getSDKErrorReason());

        final Visit visit = freeVideoVisit(sdk, alex);
        final Waiting waiting = start(visit);
        waiting.seen("progress", 1);
        control("visits/" + id(visit) + "/join", "modality", "PHONE");
        // The visit is joined by phone and then ended by the provider, which makes it eligible for
        // a speed pass.
        control("visits/" + id(visit) + "/end", "endReason", "PROVIDER_END");
        waiting.await("message PROVIDER_END");
        final Result<SpeedPass> pass = new Result<>();
        visits.getSpeedPassEligibleEngagement(alex, null, provider, pass);
        // The pass returned is the visit that just ended, matched by its persistent id.
        assertEquals(id(visit), ((VisitImpl) pass.await().value).getId().getPersistentId());
        final Result<Visit> built = new Result<>();
        visits.buildVisit(pass.value, built);
        assertEquals("Maya Chen", built.await().value.getAssignedProvider().getFullName());
        // The rebuilt visit is priced again, with a copay of 49.0.
        assertEquals(49.0, ((VisitCostImpl) built.value.getVisitCost()).getExpectedConsumerCopayCost(), 0);
    }

    @Test
    public void invitesGuestsWhoJoinTheConference() throws Exception {
        final VisitImpl visit = freeVideoVisit(sdk, alex);
        visit.setGuestInvitationEmails(Set.of("a@example.com", "b@example.com", "c@example.com", "d@example.com"));
        final Waiting capped = new Waiting();
        // Four invitation addresses are refused as a whole under the key inviteEmails, before the
        // visit starts.
        visits.startVisit(visit, null, null, capped);
        assertEquals(Map.of("inviteEmails", "FIELD_INVALID_VALUE"), capped.await().invalid);
        visit.setGuestInvitationEmails(Set.of("sam.rivera@example.com"));
        final Waiting waiting = start(visit);
        waiting.seen("progress", 1);

        final Map<Integer, Object> options = options(server.getClientKey());
        // The guest SDK is initialized with the same client key plus a launch Uri whose
        // videoInviteId is this visit's id followed by "-1".
        options.put(2, Uri.parse("https://example.com/visit?videoInviteId=" + id(visit) + "-1"));
        final AWSDKImpl guest = (AWSDKImpl) createSdk();
        final Result<Void> init = new Result<>();
        guest.initialize(options, init);
        init.await();
        // The member's own launch parameters cannot start a guest conference.
        assertThrows(IllegalArgumentException.class, () -> visits.startGuestConference(sdk.getLaunchParams(), "sam.rivera@example.com", "Sam", null, new Launch()));
        final Launch launch = new Launch();
        guest.getVisitManager().startGuestConference(guest.getLaunchParams(), "sam.rivera@example.com", "Sam Rivera", new Intent("guest-finished"), launch);
        // The provider joins by video so that the guest's launch can complete; the launch resolves
        // to GuestConsoleActivity.
        control("visits/" + id(visit) + "/join", "modality", "VIDEO", "conferenceType", "VIDYO", "serviceURL", "127.0.0.1:9");
        assertEquals(GuestConsoleActivity.class.getName(), launch.await().intent.getComponent().getClassName());

        // The guest's participant poller uses anonymous auth; the test waits for its first poll
        // before reading the conference status.
        final VideoParticipantPoller participant = new VideoParticipantPoller(guest, server.getBaseUrl() + "sdk/videoParticipants/7001", guest.getAnonymousAuth());
        participant.subscribe(new VisitPollState());
        waitFor(() -> participant.getVisit() != null);
        assertEquals("Started", participant.getVisit().getConferenceStatus());
        participant.dispose();

        final VisitPoller console = console(visit, new ArrayList<>());
        final Result<VideoInvitation> invited = new Result<>();
        ((VisitWorkflow) visits).inviteGuest(console.getVisit(), "jordan.lee@example.com", invited);
        assertNull(invited.await().error);
        console.dispose();
        assertTrue(control("visits/" + id(visit)).contains("\"email\":\"jordan.lee@example.com\""));
    }

    @Test
    public void makesTheConsolesInVisitCalls() throws Exception {
        final Visit visit = joined();
        final List<VisitErrorEvent> events = new ArrayList<>();
        final VisitPoller console = console(visit, events);
        console.inviteGuests(List.of("jordan.lee@example.com", "taylor.brooks@example.com"));
        // The helper event waits until an event with type 7 and error 0 arrives.
        event(events, 7, 0);
        console.getGuestInvites();
        // The event after getGuestInvites carries the two invites sent above as its result.
        assertEquals(2, ((List<?>) event(events, 11, 0).getResult()).size());
        console.inviteGuests(List.of("casey.morgan@example.com", "morgan.ellis@example.com"));
        // The second pair of invites is answered with the same event type but error 1.
        event(events, 7, 1);
        final ConferencePlayerMetrics metrics = new ConferencePlayerMetrics();
        metrics.setUserConnected(true);
        metrics.setVideoPlatform("VIDYO");
        console.sendMetrics(metrics, true);
        event(events, 3, 0);
        // The server keeps userConnected true as set, conferenceActive false because it was never
        // set, and sipRegistered true.
        assertTrue(control("visits/" + id(visit)).contains("\"userConnected\":true,\"conferenceActive\":false,\"sipRegistered\":true"));
        console.sendConnected(true, null);
        event(events, 2, 0);
        control("visits/" + id(visit) + "/time", "seconds", "300");
        // The server sets 300 seconds left and offers a 10-minute extension costing 20.
        control("visits/" + id(visit) + "/extension", "minutes", "10", "cost", "20");
        console.confirmExtension(true);
        event(events, 4, 0);
        assertTrue(control("visits/" + id(visit)).contains("\"extended\":true"));
        console.endVisit();
        event(events, 1, 0);
        // endVisit reports its event first; the finished state and MEMBER_END show only once a
        // later poll brings them back.
        waitFor(() -> console.getVisit().isFinished());
        assertEquals("MEMBER_END", console.getVisit().getEndReason());
        console.dispose();
    }

    // ---------------------------------------------------------------------------------------------

    private Waiting start(Visit visit) {
        final Waiting waiting = new Waiting();
        visits.startVisit(visit, null, new Intent("launch"), waiting);
        return waiting;
    }

    /** A visit that Maya Chen joined with video: the waiting room handed over to the console. */
    private Visit joined() throws IOException {
        final Visit visit = freeVideoVisit(sdk, alex);
        final Waiting waiting = start(visit);
        waiting.seen("progress", 1);
        control("visits/" + id(visit) + "/join", "modality", "VIDEO", "conferenceType", "VIDYO", "serviceURL", "127.0.0.1:9");
        waiting.seen("intent", 1);
        return visit;
    }

    /** The console's poller of the visit, as the console makes it, with the visit it polled. */
    private VisitPoller console(Visit visit, List<VisitErrorEvent> events) {
        // The visit is wrapped in a VisitContainer and polled at its own href. The test waits for
        // the first poll, so getVisit is not null when the poller is returned.
        final VisitPoller poller = new VisitPoller(sdk, new VisitContainer((VisitImpl) visit), ((VisitImpl) visit).getHref());
        poller.subscribe(new VisitPollState()).subscribe(events::add);
        waitFor(() -> poller.getVisit() != null);
        return poller;
    }

    private static VisitErrorEvent event(List<VisitErrorEvent> events, int type, int error) {
        // This waits until an event with this type and error pair arrives, then returns the first
        // such event, so a repeated pair returns the earlier one.
        waitFor(() -> events.stream().anyMatch(e -> e.getEventType() == type && e.getErrorType() == error));
        return events.stream().filter(e -> e.getEventType() == type && e.getErrorType() == error).findFirst().get();
    }

    /** Makes a control call as soon as the server takes it (after the SDK's request got there). */
    private void whenReady(String path, String... fields) {
        waitFor(() -> {
            try {
                // The control call throws AssertionError while the server refuses it, which makes
                // this attempt count as "not ready".
                control(path, fields);
                return true;
            } catch (AssertionError | IOException e) {
                return false;
            }
        });
    }

    private PracticeInfo practice(String sourceId) {
        final Result<List<PracticeInfo>> practice = new Result<>();
        sdk.getPracticeProvidersManager().findPracticesBySourceId(sourceId, practice);
        // This takes the first practice that has the given source id.
        return practice.await().value.get(0);
    }

    private ProviderType type(String key) {
        for (ProviderType type : sdk.getPracticeProvidersManager().getProviderTypes()) {
            if (key.equals(((ProviderTypeImpl) type).getResourceKey())) {
                return type;
            }
        }
        // The AssertionError names the key that no provider type had.
        throw new AssertionError(key);
    }

    private VisitContext specialtyContext(String name) {
        final Result<List<OnDemandSpecialty>> specialties = new Result<>();
        // This uses the first on-demand specialty of practice HFM-01 that matches the name, for
        // the member alex.
        sdk.getPracticeProvidersManager().getOnDemandSpecialties(alex, practice("HFM-01"), name, specialties);
        final Result<VisitContext> context = new Result<>();
        visits.getVisitContext(alex, specialties.await().value.get(0), context);
        return context.await().value;
    }

    private VisitContext providerContext(String name) {
        final Result<VisitContext> context = new Result<>();
        visits.getVisitContext(alex, harborProvider(sdk, alex, name), context);
        return context.await().value;
    }

    private Visit build(VisitContext context) {
        final Result<Visit> built = new Result<>();
        // ready fills in the context before the build, and the assertion's message is the error
        // text when the build fails.
        visits.buildVisit(ready(sdk, context), built);
        assertNull(String.valueOf(built.await().error), built.error);
        return built.value;
    }

    private static String encryptedId(Object entity) {
        // This works only for entities that extend AbsIdEntity; anything else fails the cast.
        return ((com.taldavo.sdk.internal.entity.AbsIdEntity) entity).getId().getEncryptedId();
    }

    private static String id(Visit visit) {
        return ((VisitImpl) visit).getId().getPersistentId();
    }

    /** Records the IVR statuses the form shows, each with the retry count. */
    static class Form extends Result<Void> implements FormCallback {
        /**
         * Each entry has the form "<status> <retries>".
         */
        final List<String> shown = new ArrayList<>();

        @Override
        public void showError(@NonNull String message, int retries) {
            shown.add(message + " " + retries);
        }

        @Override
        public void handleError(@NonNull Throwable t) {
            // This does not set done; await checks failure directly, so an error stops the wait at
            // once.
            failure = t;
        }

        void await(String status) {
            waitFor(() -> shown.contains(status) || failure != null);
            // The assertion message lists what was shown and any failure.
            assertTrue(shown + " " + failure, shown.contains(status));
        }
    }

    /** Records what a transfer loads. */
    static class Loading extends Result<Void> implements VisitLoadCallback {
        Visit visit;
        VisitContext context;
        boolean ready;

        @Override
        public void onVisitLoaded(@NonNull Visit visit) {
            this.visit = visit;
            done = true;
        }

        @Override
        public void onVisitUpdated(@NonNull Visit visit) {
            this.visit = visit;
            done = true;
        }

        @Override
        public void onContextLoaded(@NonNull VisitContext context) {
            this.context = context;
            done = true;
        }

        @Override
        public void onReady() {
            ready = true;
            done = true;
        }

        @Override
        public Loading await() {
            super.await();
            // Unlike the base await, this also fails when the SDK reported an error, a failure or
            // invalid fields.
            assertTrue(error + " " + failure + " " + invalid, failure == null && error == null && invalid == null);
            return this;
        }
    }

    /** Records what the guest's conference launches. */
    static class Launch extends Result<Void> implements LaunchCallback {
        Intent intent;

        @Override
        public void launchIntent(@NonNull Intent i) {
            intent = i;
            done = true;
        }

        @Override
        public void onRetry() {
            // A retry or a cancel ends the wait with no intent recorded.
            done = true;
        }

        @Override
        public void onCancel() {
            done = true;
        }

        @Override
        public void handleError(@NonNull Throwable t) {
            failure = t;
            done = true;
        }

        @Override
        public Launch await() {
            super.await();
            return this;
        }
    }

    /** Records what matchmaking reports. */
    static class Matching extends Result<Void> implements ProviderCallback {
        Provider provider;
        boolean dismissed;
        boolean gone;

        @Override
        public void onProviderSelected(@NonNull Provider provider) {
            this.provider = provider;
            done = true;
        }

        @Override
        public void dismiss() {
            dismissed = true;
            done = true;
        }

        @Override
        public void onRequestGone() {
            gone = true;
            done = true;
        }

        @Override
        public Matching await() {
            super.await();
            return this;
        }
    }
}
