/*
 * These tests follow a visit from getting its context through building, pricing, starting,
 * waiting, ending, the summary, ratings and search, all through the visit manager of a freshly
 * initialized SDK signed in as the first member. Contexts come three ways, from a provider, an
 * appointment or an on-demand specialty. build readies the context before building it, and start
 * registers a Waiting that records the waiting room's events as text such as "progress 1", "chat
 * <name>: <text>", "intent <class>" or "message <reason>". The provider's joins, chats and ends
 * are control calls on the server, made only after the start's first progress event, so the visit
 * is already waiting.
 */
package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.callback.VisitManager;

import com.taldavo.android.member.entities.AnalyticsEventData;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.exception.VisitAlreadyStartedException;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.consumer.VisitSearchRequestImpl;
import com.taldavo.sdk.internal.entity.visit.ChatItemImpl;
import com.taldavo.sdk.internal.entity.visit.ChatReportImpl;
import com.taldavo.sdk.internal.entity.visit.ConsumerFeedbackQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VisitSummaryImpl;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A visit from its context to its end through the visit manager that AWSDKImpl hands out, signed
 * in against the platform server replacement; the provider's part is the server's control call.
 */
public class VisitWorkflowTest extends PlatformTestBase {

    /**
     * Reassigned in setUp before every test; one test reassigns member to switch to a second
     * account.
     */
    private AWSDKImpl sdk;
    private VisitManager visits;
    /** The signed-in member, whose visits the helpers below make. */
    private Consumer member;

    @Before
    public void setUp() throws Exception {
        sdk = initializedSdk();
        visits = sdk.getVisitManager();
        member = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
    }

    @Test
    public void getsAndValidatesVisitContexts() {
        final VisitContext context = context("Maya Chen");
        assertEquals("Maya Chen", ((VisitContextImpl) context).getProviderName());
        assertEquals("Harbor Family Medicine", ((VisitContextImpl) context).getPractice().getName());
        final Map<String, String> errors = new HashMap<>();
        visits.validateVisitContext(context, errors);
        // A raw provider context lacks a modality and acceptance of the telehealth consent; ready
        // supplies both, so the second check is empty.
        assertEquals(Map.of("visitContext.modality", "FIELD_REQUIRED", "visitContext.legalTexts.Telehealth consent", "FIELD_REQUIRED"), errors);
        errors.clear();
        // The errors map is filled in by the validate call rather than returned, so it is cleared
        // before each reuse.
        visits.validateVisitContext(ready(sdk, context), errors);
        assertEquals(Map.of(), errors);

        final VisitContext byAppointment = appointmentContext("APPT-501");
        assertTrue(byAppointment.hasAppointment());
        // An appointment context comes with its modality already set to VIDEO.
        assertEquals("VIDEO", ((VisitContextImpl) byAppointment).getModality().getModalityType());
        final VisitContextImpl bySpecialty = (VisitContextImpl) specialtyContext("HFM-01", "cold");
        assertTrue(bySpecialty.isFirstAvailableVisit());
        // The "cold" specialty gives a first-available context with two triage questions.
        assertEquals(2, bySpecialty.getTriageQuestions().size());

        final ConsumerFeedbackQuestionImpl question = (ConsumerFeedbackQuestionImpl) ((VisitContextImpl) context).getConsumerFeedbackQuestion();
        errors.clear();
        visits.validateConsumerFeedbackQuestion(question, errors);
        assertEquals(Map.of("consumerFeedbackQuestion", "FIELD_REQUIRED"), errors);
        question.setQuestionAnswer("A newspaper");
        // This check is not preceded by a clear, but it reports the same single key, so the entry
        // is overwritten and the map still holds one pair.
        visits.validateConsumerFeedbackQuestion(question, errors);
        assertEquals(Map.of("consumerFeedbackQuestion", "FIELD_INVALID_VALUE"), errors);
        errors.clear();
        question.setQuestionAnswer("A friend");
        visits.validateConsumerFeedbackQuestion(question, errors);
        assertEquals(Map.of(), errors);
    }

    @Test
    public void buildsCostsAndStartsVisits() {
        final Result<Visit> invalid = new Result<>();
        visits.buildVisit(context("Maya Chen"), invalid);
        // Building without ready is reported through invalid fields, keyed like the validation
        // errors.
        assertEquals("FIELD_REQUIRED", invalid.await().invalid.get("visitContext.modality"));

        final Visit visit = build(context("Maya Chen"));
        assertEquals(49.0, cost(visit).getExpectedConsumerCopayCost(), 0);
        assertTrue(visit.getVisitCost().canApplyCouponCode());
        final Result<Void> coupon = new Result<>();
        visits.applyCouponCode(visit, "welcome10", coupon);
        assertNull(coupon.await().error);
        assertEquals(39.0, cost(visit).getExpectedConsumerCopayCost(), 0);
        // The code was given in lower case and is reported back in upper case.
        assertEquals("WELCOME10", visit.getVisitCost().getCouponCode());
        assertEquals(10.0, cost(visit).getCouponDiscount(), 0);
        // The copay is 49, the WELCOME10 discount is 10, and the income is 49 - 10 - 1.17 - 4.9 =
        // 32.93, checked to within 0.001.
        assertEquals(49.0 - 10 - 1.17 - 4.9, cost(visit).getProviderIncome(), 0.001);
        // Once a coupon is applied, a second code on the same visit is refused up front.
        assertThrows(IllegalArgumentException.class, () -> visits.applyCouponCode(visit, "FIRSTVISIT", new Result<>()));

        assertEquals("Maya Chen", build(appointmentContext("APPT-501")).getAssignedProvider().getFullName());
        final Visit free = build(context("Maya Chen"));
        final Result<Void> unknown = new Result<>();
        visits.applyCouponCode(free, "NOSUCHCODE", unknown);
        // An unknown code is an SDK error, not an exception.
        assertEquals("INVALID_COUPON_CODE", unknown.await().error.getSDKErrorReason());
        applyCoupon(free, "FIRSTVISIT");
        assertTrue(cost(free).isFree());
        final Visit skin = build(specialtyContext("HFM-01", "skin"));
        assertTrue(cost(skin).isFree());
        // The "skin" specialty is free without a coupon, and a coupon on a free visit is refused
        // up front.
        assertThrows(IllegalArgumentException.class, () -> visits.applyCouponCode(skin, "WELCOME10", new Result<>()));

        final Waiting started = start(free);
        started.await("progress 1");
        final Waiting again = new Waiting();
        visits.startVisit(free, null, null, again);
        // Starting the same visit twice is reported through failure as
        // VisitAlreadyStartedException, not thrown.
        assertTrue(again.failure instanceof VisitAlreadyStartedException);
        ((VisitWorkflow) visits).abandonCurrentVisit();

        final Result<Visit> failed = new Result<>();
        visits.buildVisit(ready(sdk, specialtyContext("CCC-02", "stress")), failed);
        // For the "stress" specialty of practice CCC-02 the build fails with
        // COST_CALCULATION_FAILED.
        assertEquals("COST_CALCULATION_FAILED", failed.await().error.getSDKErrorReason());
    }

    @Test
    public void startsAPricedVisitWithTheCardOnFileOnly() throws Exception {
        final Visit priced = build(context("Maya Chen"));
        assertTrue(((VisitImpl) priced).requiresPaymentMethod());
        final Waiting waiting = new Waiting();
        // The priced visit is started with the member's address, and the server keeps its state
        // code, MA.
        visits.startVisit(priced, member.getAddress(), new Intent("launch"), waiting);
        waiting.await("progress 1");
        final String kept = control("visits/" + id(priced));
        assertTrue(kept, kept.contains("\"stateCode\":\"MA\""));
        ((VisitWorkflow) visits).abandonCurrentVisit();

        // The second member has no card on file, so starting a priced visit is refused with
        // PAYMENT_METHOD_NOT_FOUND.
        member = signIn(sdk, "taylor.brooks@example.com", "Maple$2024");
        final Visit noCard = build(context("Daniel Okafor"));
        final Waiting refused = new Waiting();
        visits.startVisit(noCard, null, null, refused);
        refused.await();
        assertEquals("PAYMENT_METHOD_NOT_FOUND", refused.error.getSDKErrorReason());
        // The refused visit stays with the disposition Unscheduled.
        assertTrue(control("visits/" + id(noCard)).contains("\"disposition\":\"Unscheduled\""));
    }

    @Test
    public void waitsForTheProviderToJoinWithVideoOrPhone() throws Exception {
        final Visit visit = freeVideoVisit(sdk, member);
        final Waiting waiting = start(visit);
        waiting.await("progress 1");
        control("visits/" + id(visit) + "/chat", "message", "Hello Alex, I will be with you shortly.");
        waiting.await("chat Maya Chen: Hello Alex, I will be with you shortly.");
        control("visits/5001/end", "endReason", "Completed");
        // After visit 5001 is ended on the server, this waiting room reports "progress 0".
        waiting.await("progress 0");
        control("visits/" + id(visit) + "/join", "modality", "VIDEO", "conferenceType", "PEXIP_RTC_VIDEO",
                "serviceURL", "127.0.0.1:9", "roomId", "room-1", "accessCode", "1234");
        // The join's conference type picks the screen: PEXIP_RTC_VIDEO opens
        // ConsumerVideoActivity, VIDYO opens ConsumerConsoleActivity, and PHONE hands back the
        // caller's own "launch" intent.
        waiting.await("intent com.taldavo.sdk.internal.visitconsole.view.ConsumerVideoActivity");

        final Visit other = freeVideoVisit(sdk, member);
        final Waiting console = start(other);
        console.await("progress 0");
        control("visits/" + id(other) + "/join", "modality", "VIDEO", "conferenceType", "VIDYO", "serviceURL", "127.0.0.1:9");
        console.await("intent com.taldavo.sdk.internal.console.activity.ConsumerConsoleActivity");

        final Visit phone = freeVideoVisit(sdk, member);
        final Waiting call = start(phone);
        call.await("progress 0");
        control("visits/" + id(phone) + "/join", "modality", "PHONE");
        call.await("intent launch");
        control("visits/" + id(phone) + "/end", "endReason", "PROVIDER_END", "notes", "Rest and fluids.");
        // An end by the provider reaches the waiting room as a message carrying the end reason.
        call.await("message PROVIDER_END");
    }

    @Test
    public void setsAlertsAndChatsWhileWaiting() throws Exception {
        final Visit visit = freeVideoVisit(sdk, member);
        final Result<Void> noPhone = new Result<>();
        visits.setupWaitingRoomAlerts(visit, "", true, false, noPhone);
        // An empty phone number is reported as an invalid field, not as an SDK error.
        assertEquals(Map.of("phone", "FIELD_REQUIRED"), noPhone.await().invalid);
        final Result<Void> badPhone = new Result<>();
        visits.setupWaitingRoomAlerts(visit, "555-01", true, false, badPhone);
        // "555-01" is too short and fails with FIELD_INVALID_FORMAT.
        assertEquals("FIELD_INVALID_FORMAT", badPhone.await().error.getSDKErrorReason());
        final Result<Void> alerts = new Result<>();
        visits.setupWaitingRoomAlerts(visit, "(617) 555-0101", true, true, alerts);
        assertNull(alerts.await().error);
        // The formatted number is stored as digits only, and both alert channels are stored as on.
        assertTrue(control("visits/" + id(visit)).contains("\"alerts\":{\"text\":true,\"email\":true,\"phone\":\"6175550101\"}"));

        final Waiting waiting = start(visit);
        // The provider's chat needs the visit in its waiting room: the start's first poll tells it is.
        waiting.await("progress 1");
        // Before the provider has written, a member message is refused up front.
        assertThrows(IllegalArgumentException.class, () -> visits.addChatMessage(visit, "Hello?", new Result<>()));
        control("visits/" + id(visit) + "/chat", "message", "Hi, how are you feeling?");
        waiting.await("chat Maya Chen: Hi, how are you feeling?");
        final Result<ChatHistory> chat = new Result<>();
        visits.addChatMessage(visit, "A sore throat since Monday.", chat);
        final List<ChatItem> items = ((ChatReportImpl) chat.await().value).getChatItems();
        // The report's last ordinal is 2: the provider's message, then the member's.
        assertEquals(2, ((ChatReportImpl) chat.value).getLastOrdinal());
        assertEquals("A sore throat since Monday.", ((ChatItemImpl) items.get(items.size() - 1)).getDecodedMessage());
        // The newest item is the member's own message, decoded and marked as self.
        assertTrue(((ChatItemImpl) items.get(items.size() - 1)).isSelf());
    }

    @Test
    public void cancelsAbandonsAndWrapsUpVisits() throws Exception {
        final Visit canceled = freeVideoVisit(sdk, member);
        final Waiting waiting = start(canceled);
        waiting.await("progress 1");
        final Result<Void> cancel = new Result<>();
        visits.cancelVisit(canceled, cancel);
        assertNull(cancel.await().error);
        // The member's cancel reaches the waiting room as a CONSUMER_CANCEL message.
        waiting.await("message CONSUMER_CANCEL");

        final Visit abandoned = freeVideoVisit(sdk, member);
        final Waiting left = start(abandoned);
        left.await("progress 1");
        ((VisitWorkflow) visits).abandonCurrentVisit();
        // This chat goes to the abandoned visit after its waiting room was let go.
        control("visits/" + id(abandoned) + "/chat", "message", "Are you there?");

        final Visit visit = freeVideoVisit(sdk, member);
        final Waiting seen = start(visit);
        seen.await("progress 2");
        control("visits/" + id(visit) + "/join", "modality", "PHONE");
        control("visits/" + id(visit) + "/end", "endReason", "PROVIDER_END", "notes", "Rest and fluids.");
        seen.await("message PROVIDER_END");
        // The check waits until a later visit has ended, which leaves time for polls; the
        // abandoned waiting room must still show no chat.
        assertFalse(left.events.toString(), left.events.contains("chat Maya Chen: Are you there?"));

        final Result<VisitSummary> summary = new Result<>();
        visits.getVisitSummary(visit, summary);
        assertEquals("Rest and fluids.", ((VisitSummaryImpl) summary.await().value).getProviderEntries().getNotes());
        assertEquals("Harbor Family Medicine", ((VisitSummaryImpl) summary.value).getPracticeName());
        final AnalyticsEventData[] events = ((VisitSummaryImpl) summary.value).getAnalyticsData();
        // The first analytics event names the practice; the second shows the FIRSTVISIT coupon
        // that the free visit carries.
        assertEquals("Practice Harbor Family Medicine", events[0].getAction() + " " + events[0].getLabel());
        assertEquals("coupon applied FIRSTVISIT", events[1].getAction() + " " + events[1].getLabel());
        final Result<Void> badReport = new Result<>();
        visits.sendVisitSummaryReport(visit, java.util.Set.of("alex.rivera@"), false, badReport);
        // A malformed address is reported under "email_" followed by the address itself.
        assertEquals(Map.of("email_alex.rivera@", "FIELD_INVALID_FORMAT"), badReport.await().invalid);
        final Result<Void> report = new Result<>();
        // The second set adds a further recipient, and the server lists both addresses.
        visits.sendVisitSummaryReport(visit, java.util.Set.of("alex.rivera@example.com"), java.util.Set.of("sam@example.com"), false, report);
        assertNull(report.await().error);
        // A rating of 6 is out of range and is refused up front.
        assertThrows(IllegalArgumentException.class, () -> visits.sendRatings(visit, 6, 5, new Result<>()));
        final Result<Void> ratings = new Result<>();
        // A null visit rating is stored as 0, as the check below shows.
        visits.sendRatings(visit, 5, null, ratings);
        assertNull(ratings.await().error);
        final ConsumerFeedbackQuestionImpl question = (ConsumerFeedbackQuestionImpl) ((VisitImpl) visit).getConsumerFeedbackQuestion();
        question.setQuestionAnswer("My health plan");
        final Result<Void> feedback = new Result<>();
        visits.sendVisitFeedback(visit, question, feedback);
        assertNull(feedback.await().error);
        final String kept = control("visits/" + id(visit));
        assertTrue(kept, kept.contains("\"reportMailedTo\":[\"alex.rivera@example.com\",\"sam@example.com\"]"));
        assertTrue(kept, kept.contains("\"ratings\":{\"providerRating\":5,\"visitRating\":0}"));
        assertTrue(kept, kept.contains("\"questionAnswer\":\"My health plan\""));

        final VisitSearchRequestImpl search = (VisitSearchRequestImpl) visits.newVisitSearchRequest();
        search.setDispositions(java.util.Set.of("Completed", "MemberCanceled"));
        final Result<List<Visit>> found = new Result<>();
        visits.searchVisits(member, search, found);
        // Only the completed visit and the canceled visit match these dispositions, and they come
        // back in this order; the abandoned visit is not among them.
        assertEquals(List.of(id(visit), id(canceled)), ids(found.await().value));
    }

    // ---------------------------------------------------------------------------------------------

    private VisitContext context(String providerName) {
        final ProviderInfo provider = harborProvider(sdk, member, providerName);
        final Result<VisitContext> context = new Result<>();
        visits.getVisitContext(member, provider, context);
        // The assertion's message is the error text when getting the context fails.
        assertNull(String.valueOf(context.await().error), context.error);
        return context.value;
    }

    private VisitContext appointmentContext(String sourceId) {
        final Result<Appointment> appointment = new Result<>();
        sdk.getConsumerAppointmentManager().findAppointmentBySourceId(member, sourceId, appointment);
        final Result<VisitContext> context = new Result<>();
        // The appointment found by its source id is the only input the context lookup needs.
        visits.getVisitContext(appointment.await().value, context);
        return context.await().value;
    }

    private VisitContext specialtyContext(String practiceSourceId, String name) {
        final Result<List<PracticeInfo>> practice = new Result<>();
        sdk.getPracticeProvidersManager().findPracticesBySourceId(practiceSourceId, practice);
        final Result<List<OnDemandSpecialty>> specialties = new Result<>();
        // This uses the first practice with the source id and the first of its specialties that
        // matches the name.
        sdk.getPracticeProvidersManager().getOnDemandSpecialties(member, practice.await().value.get(0), name, specialties);
        final Result<VisitContext> context = new Result<>();
        visits.getVisitContext(member, specialties.await().value.get(0), context);
        return context.await().value;
    }

    private Visit build(VisitContext context) {
        final Result<Visit> built = new Result<>();
        // ready fills in modality and consent before the build, since the build fails without
        // them.
        visits.buildVisit(ready(sdk, context), built);
        assertNull(String.valueOf(built.await().error), built.error);
        return built.value;
    }

    private void applyCoupon(Visit visit, String code) {
        final Result<Void> coupon = new Result<>();
        visits.applyCouponCode(visit, code, coupon);
        assertNull(String.valueOf(coupon.await().error), coupon.error);
    }

    private Waiting start(Visit visit) {
        final Waiting waiting = new Waiting();
        // The member's address is passed as null, and the "launch" intent is what a phone join
        // hands back.
        visits.startVisit(visit, null, new Intent("launch"), waiting);
        return waiting;
    }

    private static VisitCostImpl cost(Visit visit) {
        return (VisitCostImpl) visit.getVisitCost();
    }

    private static String id(Visit visit) {
        return ((VisitImpl) visit).getId().getPersistentId();
    }

    private static List<String> ids(List<Visit> found) {
        // The ids keep the order the search returned the visits in, so the test's list comparison
        // also checks that order.
        final List<String> ids = new ArrayList<>();
        for (Visit visit : found) {
            ids.add(id(visit));
        }
        return ids;
    }
}
