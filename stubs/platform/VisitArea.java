/*
 * Stand-in for the platform's visit endpoints (part of the platform server replacement): the
 * visit context, the visit with its cost, coupon, start, waiting room, chat, alerts, cancel,
 * summary, report, ratings, feedback and the history search, each visit's state in memory, seeded
 * from visits-data.json. The provider is another person: the server takes the provider's part only
 * through the control call below (join with video or phone, chat, end with a reason), which a run
 * or a test makes; nothing advances on its own but the cost calculation, which takes its time.
 */
package platform;

import static platform.PlatformServer.encrypted;
import static platform.PlatformServer.flag;
import static platform.PlatformServer.id;
import static platform.PlatformServer.link;
import static platform.PlatformServer.noContent;
import static platform.PlatformServer.ok;
import static platform.PlatformServer.required;
import static platform.PlatformServer.strings;
import static platform.PlatformServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The visit endpoints and the control call of the provider's part. Each visit is a JsonObject of
 * its state (member, provider, modality, cost, disposition, chat, what the member sent), so that
 * other endpoints add their own fields beside these.
 *
 * <p>Control call, no authorization (the provider's side, on this machine), form fields:
 * POST sdk/control/visits/{id}/join (modality VIDEO or PHONE; for video the conference data:
 * conferenceType, serviceURL, roomId, accessCode, vendorId), POST sdk/control/visits/{id}/chat (message;
 * messageType, CHAT unless given; from admin for the platform's own note, else the provider),
 * POST sdk/control/visits/{id}/end (endReason, notes); GET sdk/control/visits/{id} answers the
 * visit's state as the platform keeps it. {id} is the visit's persistent id.
 *
 * <p>A visit with an offline provider is refused (PROVIDER_OFFLINE); a visit transferred from an
 * earlier one (transferFromEngagementId) proposes that visit's coupon and tells whether what is
 * due changed.
 */
final class VisitArea implements PlatformServer.Area {

    /** The links of a visit, by name, with their paths below its href. */
    static final String[][] VISIT_LINKS = {
            {"cost", "/cost"},
            {"startVisit", "/start"},
            {"cancelVisit", ""},
            {"addChatMessage", "/chat"},
            {"alerts", "/alerts"},
            {"wrapUp", "/summary"},
            {"sendReport", "/report"},
            {"ratings", "/ratings"},
            {"feedback", "/feedback"}
    };

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private final PlatformServer server;
    private final JsonObject data;
    /** The visits by persistent id, in the order they were made. */
    final Map<String, JsonObject> visits = new LinkedHashMap<>();
    private int nextVisitId = 6001;
    /** The order in which visits entered the waiting room. */
    private int nextWaitingNumber = 1;

    VisitArea(PlatformServer server) throws IOException {
        this.server = server;
        data = PlatformServer.readData("visits-data.json");
        // The visit's legal texts are the server's disclaimers too, with their text at its legal link.
        for (JsonElement legal : data.getAsJsonArray("legalTexts")) {
            server.disclaimers.put(text(legal.getAsJsonObject(), "id"), legal.getAsJsonObject());
        }
        // Members of the data who wait for a provider already, in that order.
        for (JsonElement element : data.getAsJsonArray("waiting")) {
            final JsonObject waiting = element.getAsJsonObject();
            final JsonObject visit = new JsonObject();
            visit.addProperty("id", text(waiting, "id"));
            visit.addProperty("memberId", text(waiting, "member"));
            final PracticeArea practices = server.getArea(PracticeArea.class);
            visit.add("provider", practices.provider(practices.providers.get(text(waiting, "provider")), true));
            visit.addProperty("priceOf", "provider:" + text(waiting, "provider"));
            visit.add("modality", server.configuration.getAsJsonArray("availableModalities").get(0));
            visit.add("triageAnswers", new JsonArray());
            visit.addProperty("created", System.currentTimeMillis() - data.get("costCalculationMs").getAsLong());
            visit.addProperty("disposition", "Parked");
            visit.addProperty("waiting", nextWaitingNumber++);
            visit.add("chat", new JsonArray());
            visits.put(text(waiting, "id"), visit);
        }
    }

    @Override
    public String[][] baseLinks() {
        return new String[][]{{"visitConfiguration", "sdk/visitContext"}, {"buildVisit", "sdk/visits"}};
    }

    @Override
    public String[][] memberLinks() {
        return new String[][]{{"visitSearch", "/visits"}};
    }

    @Override
    public PlatformServer.Reply route(PlatformServer.Request r) throws PlatformServer.Failure {
        String[] ids;
        if (PlatformServer.match(r, "GET", "sdk/visitContext") != null) {
            return context(r);
        } else if (PlatformServer.match(r, "POST", "sdk/visits") != null) {
            return build(r, null);
        } else if (PlatformServer.match(r, "PUT", "sdk/visits") != null) {
            return build(r, required(PlatformServer.jsonBody(r), "engagementId")[0]);
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/visits/{}")) != null) {
            return ok("visit", visitJson(mine(r, ids[0]), parseLong(r.get("chatId"))));
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/visits/{}/cost")) != null) {
            return ok("visitCost", cost(mine(r, ids[0])));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/cost")) != null) {
            return applyCoupon(mine(r, ids[0]), required(r, "couponCode"));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/start")) != null) {
            return start(r, mine(r, ids[0]));
        } else if ((ids = PlatformServer.match(r, "DELETE", "sdk/visits/{}")) != null) {
            return cancel(r, mine(r, ids[0]));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/chat")) != null) {
            return chat(mine(r, ids[0]), "member", required(r, "message"), parseLong(r.get("chatId")), null);
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/alerts")) != null) {
            return alerts(r, mine(r, ids[0]));
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/visits/{}/summary")) != null) {
            return new PlatformServer.Reply(200, summary(ended(mine(r, ids[0]))));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/report")) != null) {
            return report(r, ended(mine(r, ids[0])));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/ratings")) != null) {
            return ratings(r, ended(mine(r, ids[0])));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/feedback")) != null) {
            return feedback(r, ended(mine(r, ids[0])));
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/members/{}/visits")) != null) {
            return search(r, ids[0]);
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/control/visits/{}")) != null) {
            return new PlatformServer.Reply(200, visit(ids[0]));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/control/visits/{}/join")) != null) {
            return join(r, visit(ids[0]));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/control/visits/{}/chat")) != null) {
            return chat(visit(ids[0]), "admin".equals(r.get("from")) ? "admin" : "provider", required(r, "message"), null, r.get("messageType"));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/control/visits/{}/end")) != null) {
            return end(r, visit(ids[0]));
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // The visit context and the visit

    /** The context of a visit with a provider, for an on-demand specialty or of an appointment. */
    private PlatformServer.Reply context(PlatformServer.Request r) throws PlatformServer.Failure {
        final JsonObject member = server.byEncryptedId(required(r, "consumerId"));
        server.reachable(r, text(member, "id"));
        final JsonObject context = new JsonObject();
        final String providerId = r.get("providerId");
        final String specialtyId = r.get("onDemandSpecialtyId");
        final String appointmentId = r.get("appointmentId");
        if (providerId != null) {
            context.addProperty("providerId", providerId);
            context.add("practice", practiceOf(provider(providerId)));
        } else if (specialtyId != null) {
            context.addProperty("onDemandSpecialtyId", specialtyId);
        } else if (appointmentId != null) {
            final JsonObject appointment = appointment(appointmentId, member);
            final JsonObject practice = practiceOf(provider(text(appointment, "providerId")));
            context.addProperty("engagementId", appointmentId);
            context.addProperty("providerId", text(appointment, "providerId"));
            context.add("practice", practice);
            context.add("modality", practice.getAsJsonArray("availableModalities").get(0));
        } else {
            throw new PlatformServer.Failure(400, "FIELD_REQUIRED", "A provider, a specialty or an appointment is required");
        }
        context.add("member", server.consumer(member));
        context.addProperty("callback", text(member, "phone"));
        final JsonArray disclaimers = new JsonArray();
        for (JsonElement legal : data.getAsJsonArray("legalTexts")) {
            disclaimers.add(server.legalText(text(legal.getAsJsonObject(), "id")));
        }
        context.add("disclaimers", disclaimers);
        context.add("intakeId", id("intake", text(member, "id")));
        context.add("triageQuestionList", data.get("triageQuestions"));
        final JsonArray topics = new JsonArray();
        for (JsonElement topic : data.getAsJsonArray("topics")) {
            final JsonObject t = new JsonObject();
            t.add("id", id("topic", text(topic.getAsJsonObject(), "id")));
            t.add("title", topic.getAsJsonObject().get("title"));
            topics.add(t);
        }
        context.add("topics", topics);
        context.add("consumerFeedbackQuestion", feedbackQuestion());
        context.addProperty("requireAddress", flag(server.configuration, "memberAddressRequired"));
        context.addProperty("showTriageQuestions", true);
        return ok("visitContext", context);
    }

    private JsonObject feedbackQuestion() {
        final JsonObject question = data.getAsJsonObject("feedbackQuestion").deepCopy();
        question.addProperty("show", true);
        return question;
    }

    /**
     * Creates a visit from a visit request, or (engagementId given) makes the visit of that
     * appointment; the request is checked as the platform does: the member, a provider or a
     * specialty, a modality it offers, every required legal text accepted.
     */
    private PlatformServer.Reply build(PlatformServer.Request r, String engagementId) throws PlatformServer.Failure {
        final JsonObject request = PlatformServer.jsonBody(r);
        final JsonObject member = server.byEncryptedId(required(request, "memberId")[0]);
        server.reachable(r, text(member, "id"));
        final JsonObject visit = new JsonObject();
        String providerId = text(request, "providerId");
        if (engagementId != null) {
            providerId = text(appointment(engagementId, member), "providerId");
            visit.addProperty("engagementId", engagementId);
        }
        final String specialtyId = text(request, "onDemandSpecialtyId");
        if (providerId != null) {
            visit.add("provider", provider(providerId));
            if ("OFFLINE".equals(text(visit.getAsJsonObject("provider"), "visibility"))) {
                throw new PlatformServer.Failure(409, "PROVIDER_OFFLINE", "The provider is offline");
            }
        } else if (specialtyId == null) {
            throw new PlatformServer.Failure(400, "FIELD_REQUIRED", "providerId or onDemandSpecialtyId is required");
        }
        visit.addProperty("priceOf", key(providerId != null ? providerId : specialtyId));
        // A transferred visit proposes the earlier visit's coupon, and tells whether what is due differs.
        final String transferFrom = text(request, "transferFromEngagementId");
        if (transferFrom != null) {
            final JsonObject earlier = mine(r, key(transferFrom).split(":")[1]);
            visit.addProperty("proposedCouponCode", text(earlier, "couponCode"));
            if (cost(earlier).has("expectedMemberCopayCost")) {
                visit.add("earlierDue", cost(earlier).get("expectedMemberCopayCost"));
            }
        }
        visit.addProperty("specialtyId", specialtyId);
        final String modality = required(request, "modality")[0];
        visit.add("modality", modality(modality));
        final List<String> accepted = strings(request.getAsJsonArray("disclaimerIds"));
        for (JsonElement legal : data.getAsJsonArray("legalTexts")) {
            final JsonObject text = legal.getAsJsonObject();
            if (flag(text, "required") && !accepted.contains(encrypted("disclaimer", text(text, "id")))) {
                throw new PlatformServer.Failure(400, "LEGAL_TEXT_NOT_ACCEPTED", text(text, "title") + " must be accepted");
            }
        }
        final String id = String.valueOf(nextVisitId++);
        visit.addProperty("id", id);
        visit.addProperty("memberId", text(member, "id"));
        visit.add("triageAnswers", request.has("triageIntakeAnswerList") ? request.get("triageIntakeAnswerList") : new JsonArray());
        visit.addProperty("callback", text(request, "callback"));
        visit.addProperty("sourceId", text(request, "sourceId"));
        visit.addProperty("created", System.currentTimeMillis());
        visit.addProperty("disposition", "Unscheduled");
        visit.add("chat", new JsonArray());
        visits.put(id, visit);
        return PlatformServer.created("visit", visitJson(visit, null));
    }

    /** The visit as the SDK's VisitImpl reads it; the chat items after the chat ordinal given. */
    JsonObject visitJson(JsonObject visit, Long chatId) throws PlatformServer.Failure {
        final JsonObject json = new JsonObject();
        final String id = text(visit, "id");
        json.add("id", id("engagement", id));
        json.addProperty("href", href(visit));
        final JsonArray links = new JsonArray();
        for (String[] link : VISIT_LINKS) {
            links.add(link(link[0], href(visit) + link[1]));
        }
        json.add("links", links);
        json.add("member", server.consumer(server.member(text(visit, "memberId"))));
        json.add("assignedProvider", visit.get("provider"));
        json.add("modality", visit.get("modality"));
        json.addProperty("disposition", text(visit, "disposition"));
        json.addProperty("finished", visit.has("endReason"));
        json.addProperty("endReason", text(visit, "endReason"));
        json.addProperty("providerConnected", flag(visit, "connected"));
        json.addProperty("patientsAheadOfYou", patientsAhead(visit));
        json.add("conference", visit.get("conference"));
        json.add("visitCost", cost(visit));
        json.add("analyticsData", analyticsData(visit));
        if ("ASK_ME".equals(text(visit, "visitType"))) {
            // A first-available visit: the provider that the member's search reached, if one did.
            final boolean found = text(visit, "searchedProvider") != null;
            json.addProperty("firstAvailableSearchResult", found ? "Provider Found" : "No Provider Found");
            json.addProperty("firstAvailableProviderAskCount", found ? 1 : 0);
        }
        json.add("consumerFeedbackQuestion", feedbackQuestion());
        json.addProperty("callback", text(visit, "callback"));
        json.addProperty("sourceId", text(visit, "sourceId"));
        if (chatId != null || visit.getAsJsonArray("chat").size() > 0) {
            json.add("chatReport", chatReport(visit, chatId));
        }
        return json;
    }

    private String href(JsonObject visit) {
        return server.baseUrl + "sdk/visits/" + text(visit, "id");
    }

    private JsonObject modality(String name) throws PlatformServer.Failure {
        for (JsonElement modality : server.configuration.getAsJsonArray("availableModalities")) {
            if (name.equals(text(modality.getAsJsonObject(), "name"))) {
                return modality.getAsJsonObject();
            }
        }
        throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", name + " is not a modality of the platform");
    }

    /** The visits ahead of this one in its provider's (or its specialty's) waiting room. */
    private int patientsAhead(JsonObject visit) {
        if (!"Parked".equals(text(visit, "disposition"))) {
            return 0;
        }
        int ahead = 0;
        for (JsonObject other : visits.values()) {
            ahead += "Parked".equals(text(other, "disposition"))
                    && text(other, "priceOf").equals(text(visit, "priceOf"))
                    && other.get("waiting").getAsInt() < visit.get("waiting").getAsInt() ? 1 : 0;
        }
        return ahead;
    }

    // ---------------------------------------------------------------------------------------------
    // Cost and start

    /**
     * The cost: calculating until the calculation's time has passed since the visit was made, then
     * the price of the provider or specialty less the coupon's discount, with the eligibility error
     * of the member's coverage (CoverageArea), or failed when the data holds no price for it.
     */
    private JsonObject cost(JsonObject visit) {
        final JsonObject cost = new JsonObject();
        final boolean calculated = System.currentTimeMillis() - visit.get("created").getAsLong()
                >= data.get("costCalculationMs").getAsLong();
        final JsonElement price = price(text(visit, "priceOf"));
        cost.addProperty("costCalculationStatus", !calculated ? "PROCESSING" : price == null ? "FAILED" : "FINISHED");
        if (calculated && price != null) {
            final String coupon = text(visit, "couponCode");
            final double due = Math.max(0, price.getAsDouble()
                    - (coupon == null ? 0 : data.getAsJsonObject("coupons").get(coupon).getAsDouble()));
            cost.addProperty("expectedMemberCopayCost", due);
            cost.addProperty("zeroCostVisit", due == 0);
            cost.addProperty("canApplyCouponCode", coupon == null && due > 0);
            cost.addProperty("couponCode", coupon);
            cost.addProperty("proposedCouponCode", text(visit, "proposedCouponCode"));
            cost.addProperty("hasCostChangedWithVisitTransfer", visit.has("earlierDue") && visit.get("earlierDue").getAsDouble() != due);
            cost.addProperty("eligibilityRequestError", server.getArea(CoverageArea.class).visitEligibilityError(text(visit, "memberId")));
            cost.addProperty("paymentMessage", due == 0 ? "No payment is due" : String.format(Locale.US, "$%.2f is due", due));
            // The price's split: the coupon's discount and what the member pays (no plan of the
            // data pays toward a visit); the partner's share of the price and the card merchant's
            // fee on the member's payment (rates in visits-data.json) go out, the provider gets the rest.
            final double discount = price.getAsDouble() - due;
            final JsonObject fees = data.getAsJsonObject("fees");
            final double merchant = Math.round(due * fees.get("merchantRate").getAsDouble() * 100) / 100.0;
            final double partner = Math.round(price.getAsDouble() * fees.get("partnerRate").getAsDouble() * 100) / 100.0;
            cost.addProperty("couponDiscount", discount);
            cost.addProperty("healthPlanContribution", 0.0);
            cost.addProperty("merchantFee", merchant);
            cost.addProperty("partnerFee", partner);
            cost.addProperty("providerIncome", price.getAsDouble() - discount - merchant - partner);
        }
        return cost;
    }

    private PlatformServer.Reply applyCoupon(JsonObject visit, String code) throws PlatformServer.Failure {
        final JsonObject cost = cost(visit);
        if (!"FINISHED".equals(text(cost, "costCalculationStatus"))) {
            throw new PlatformServer.Failure(409, "COST_NOT_CALCULATED", "The visit's cost is not calculated");
        }
        if (!flag(cost, "canApplyCouponCode")) {
            throw new PlatformServer.Failure(409, "COUPON_NOT_ALLOWED", "This visit takes no coupon");
        }
        if (!data.getAsJsonObject("coupons").has(code.toUpperCase(Locale.US))) {
            throw new PlatformServer.Failure(400, "INVALID_COUPON_CODE", "No coupon " + code);
        }
        visit.addProperty("couponCode", code.toUpperCase(Locale.US));
        return ok("visitCost", cost(visit));
    }

    /** Puts the built visit in the waiting room of its provider. */
    private PlatformServer.Reply start(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        if (!PlatformServer.encryptedId(server.member(text(visit, "memberId"))).equals(required(r, "memberId"))) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "memberId is not the visit's member");
        }
        if (!"Unscheduled".equals(text(visit, "disposition"))) {
            throw new PlatformServer.Failure(409, "VISIT_ALREADY_STARTED", "The visit was started already");
        }
        if (!"FINISHED".equals(text(cost(visit), "costCalculationStatus"))) {
            throw new PlatformServer.Failure(409, "COST_NOT_CALCULATED", "The visit's cost is not calculated");
        }
        visit.addProperty("disposition", "Parked");
        visit.addProperty("waiting", nextWaitingNumber++);
        visit.addProperty("started", System.currentTimeMillis());
        visit.addProperty("stateCode", r.get("stateCode"));
        visit.addProperty("visitType", r.get("visitType"));
        visit.addProperty("searchedProvider", r.get("providerId"));
        visit.add("inviteEmails", server.gson.toJsonTree(r.fields.getOrDefault("inviteEmails", new ArrayList<>())));
        return noContent();
    }

    private PlatformServer.Reply cancel(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        if (visit.has("endReason")) {
            throw new PlatformServer.Failure(409, "VISIT_ENDED", "The visit has ended");
        }
        visit.addProperty("disposition", "true".equals(r.get("dueToFailure")) ? "Bailed" : "MemberCanceled");
        visit.addProperty("endReason", "CONSUMER_CANCEL");
        visit.addProperty("ended", System.currentTimeMillis());
        return noContent();
    }

    // ---------------------------------------------------------------------------------------------
    // Waiting room

    /** Adds a chat message, and answers the chat after the ordinal given. */
    private PlatformServer.Reply chat(JsonObject visit, String from, String message, Long chatId, String messageType) throws PlatformServer.Failure {
        if (visit.has("endReason") || !visit.has("waiting")) {
            throw new PlatformServer.Failure(409, "VISIT_NOT_IN_PROGRESS", "The visit is not in its waiting room or in progress");
        }
        final JsonArray chat = visit.getAsJsonArray("chat");
        final JsonObject item = new JsonObject();
        item.addProperty("ordinal", chat.size() + 1);
        item.addProperty("from", from);
        item.addProperty("message", message);
        item.addProperty("messageType", messageType == null ? "CHAT" : messageType);
        item.addProperty("timeStamp", System.currentTimeMillis());
        chat.add(item);
        return ok("chatReport", chatReport(visit, chatId));
    }

    /** The chat as the member sees it: its own messages and the provider's, after an ordinal. */
    private JsonObject chatReport(JsonObject visit, Long after) throws PlatformServer.Failure {
        final JsonArray chat = visit.getAsJsonArray("chat");
        final JsonArray items = new JsonArray();
        for (JsonElement element : chat) {
            final JsonObject stored = element.getAsJsonObject();
            if (after != null && stored.get("ordinal").getAsLong() <= after) {
                continue;
            }
            final boolean self = "member".equals(text(stored, "from"));
            final JsonObject person = self ? server.consumer(server.member(text(visit, "memberId"))) : visit.getAsJsonObject("provider");
            final JsonObject item = new JsonObject();
            item.add("ordinal", stored.get("ordinal"));
            item.addProperty("message", Base64.getUrlEncoder().encodeToString(text(stored, "message").getBytes(StandardCharsets.UTF_8)));
            item.add("messageType", stored.get("messageType"));
            item.addProperty("isSelf", self);
            item.addProperty("userType", self ? "MEMBER" : "admin".equals(text(stored, "from")) ? "ADMIN" : "PROVIDER");
            item.add("firstName", person.get("firstName"));
            item.add("lastName", person.get("lastName"));
            item.add("fullName", person.get("fullName"));
            item.add("timeStamp", stored.get("timeStamp"));
            items.add(item);
        }
        final JsonObject report = new JsonObject();
        report.addProperty("lastOrdinal", chat.size());
        report.add("chatItems", items);
        return report;
    }

    private PlatformServer.Reply alerts(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        final String phone = required(r, "phone").replaceAll("[^0-9]", "");
        if (phone.length() != 10) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_FORMAT", "phone is not a 10-digit phone number");
        }
        final JsonObject alerts = new JsonObject();
        alerts.addProperty("text", "true".equals(r.get("textAlerts")));
        alerts.addProperty("email", "true".equals(r.get("emailAlerts")));
        alerts.addProperty("phone", phone);
        visit.add("alerts", alerts);
        return noContent();
    }

    // ---------------------------------------------------------------------------------------------
    // After the visit

    private JsonObject summary(JsonObject visit) throws PlatformServer.Failure {
        final JsonObject summary = new JsonObject();
        summary.add("id", id("engagement", text(visit, "id")));
        summary.addProperty("disposition", text(visit, "disposition"));
        summary.addProperty("endReason", text(visit, "endReason"));
        final JsonObject schedule = new JsonObject();
        schedule.add("waitingRoomEntryTime", visit.get("started"));
        schedule.add("actualStartTime", visit.get("joined"));
        schedule.add("postVisitEndTime", visit.get("ended"));
        if (visit.has("joined")) {
            schedule.addProperty("actualDurationMs", visit.get("ended").getAsLong() - visit.get("joined").getAsLong());
        }
        summary.add("schedule", schedule);
        final JsonObject entries = new JsonObject();
        entries.add("notes", visit.get("notes"));
        summary.add("providerEntries", entries);
        summary.add("assignedProvider", visit.get("provider"));
        summary.add("modality", visit.get("modality"));
        summary.add("member", server.consumer(server.member(text(visit, "memberId"))));
        if (visit.has("provider")) {
            summary.add("practiceName", practiceOf(visit.getAsJsonObject("provider")).get("name"));
        }
        summary.add("triageQuestions", data.get("triageQuestions"));
        summary.add("triageAnswers", visit.get("triageAnswers"));
        summary.add("videoInviteEmails", visit.get("inviteEmails"));
        summary.add("cost", cost(visit));
        summary.add("analyticsData", analyticsData(visit));
        summary.add("consumerFeedbackQuestion", feedbackQuestion());
        summary.add("hipaaNoticeText", data.get("hipaaNoticeText"));
        return summary;
    }

    /** The events that the app reports for the visit: its practice and the coupon applied. */
    private JsonArray analyticsData(JsonObject visit) {
        final JsonArray events = new JsonArray();
        if (visit.has("provider")) {
            events.add(event("Practice", text(practiceOf(visit.getAsJsonObject("provider")), "name")));
        }
        if (visit.has("couponCode")) {
            events.add(event("coupon applied", text(visit, "couponCode")));
        }
        return events;
    }

    private static JsonObject event(String action, String label) {
        final JsonObject event = new JsonObject();
        event.addProperty("action", action);
        event.addProperty("label", label);
        return event;
    }

    /** Mails the summary: the recipients are kept with the visit. */
    private PlatformServer.Reply report(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        final List<String> emails = new ArrayList<>(r.fields.getOrDefault("emails", new ArrayList<>()));
        emails.addAll(r.fields.getOrDefault("additionalEmails", new ArrayList<>()));
        for (String email : emails) {
            PlatformServer.checkEmail(email);
        }
        if (emails.isEmpty()) {
            throw new PlatformServer.Failure(400, "FIELD_REQUIRED", "emails is required");
        }
        visit.add("reportMailedTo", server.gson.toJsonTree(emails));
        return noContent();
    }

    private PlatformServer.Reply ratings(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        final JsonObject ratings = new JsonObject();
        for (String name : new String[]{"providerRating", "visitRating"}) {
            final int rating = Integer.parseInt(required(r, name));
            if (rating < 0 || rating > 5) {
                throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", name + " is not between 0 and 5");
            }
            ratings.addProperty(name, rating);
        }
        visit.add("ratings", ratings);
        return noContent();
    }

    private PlatformServer.Reply feedback(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        final String answer = required(r, "questionAnswer");
        if (!strings(feedbackQuestion().getAsJsonArray("responseOptions")).contains(answer)) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", answer + " is not an answer to the question");
        }
        final JsonObject feedback = new JsonObject();
        feedback.addProperty("questionText", r.get("questionText"));
        feedback.addProperty("questionAnswer", answer);
        visit.add("feedback", feedback);
        return noContent();
    }

    /** The member's visits, newest first, made within the dates, of the dispositions given. */
    private PlatformServer.Reply search(PlatformServer.Request r, String memberId) throws PlatformServer.Failure {
        server.reachable(r, memberId);
        final long start = time(r.get("startDate"), Long.MIN_VALUE);
        final long end = time(r.get("endDate"), Long.MAX_VALUE);
        final List<String> dispositions = r.fields.get("dispositions");
        final int pageSize = Integer.parseInt(required(r, "pageSize"));
        final List<JsonObject> found = new ArrayList<>();
        for (JsonObject visit : visits.values()) {
            final long created = visit.get("created").getAsLong();
            if (memberId.equals(text(visit, "memberId")) && created >= start && created <= end
                    && (dispositions == null || dispositions.contains(text(visit, "disposition")))
                    && (r.get("sourceId") == null || r.get("sourceId").equals(text(visit, "sourceId")))) {
                found.add(0, visit);
            }
        }
        final JsonArray answer = new JsonArray();
        for (JsonObject visit : found.subList(0, Math.min(pageSize, found.size()))) {
            answer.add(visitJson(visit, null));
        }
        return new PlatformServer.Reply(200, answer);
    }

    private static long time(String date, long otherwise) throws PlatformServer.Failure {
        try {
            return date == null ? otherwise : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_FORMAT", date + " is not a date");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The provider's part (control call)

    /** The provider joins: with video, the conference data of the caller goes to the visit. */
    private PlatformServer.Reply join(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        if (!"Parked".equals(text(visit, "disposition"))) {
            throw new PlatformServer.Failure(409, "VISIT_NOT_WAITING", "The visit is not in its waiting room");
        }
        final String modality = required(r, "modality");
        visit.add("modality", modality(modality));
        if ("VIDEO".equals(modality)) {
            final JsonObject conference = new JsonObject();
            conference.addProperty("selectedModalityType", required(r, "conferenceType"));
            conference.addProperty("serviceURL", r.get("serviceURL"));
            conference.addProperty("roomId", r.get("roomId"));
            conference.addProperty("accessCode", r.get("accessCode"));
            // The provider's participant id in the conference (the console waits for it to join).
            final JsonObject provider = new JsonObject();
            provider.addProperty("role", "PROVIDER");
            provider.addProperty("vendorId", r.get("vendorId"));
            final JsonArray participants = new JsonArray();
            participants.add(provider);
            conference.add("participants", participants);
            visit.add("conference", conference);
        }
        visit.addProperty("connected", true);
        visit.addProperty("disposition", "InProgress");
        visit.addProperty("joined", System.currentTimeMillis());
        return new PlatformServer.Reply(200, visit);
    }

    private PlatformServer.Reply end(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        if (visit.has("endReason") || !visit.has("waiting")) {
            throw new PlatformServer.Failure(409, "VISIT_NOT_IN_PROGRESS", "The visit is not in its waiting room or in progress");
        }
        visit.addProperty("endReason", required(r, "endReason"));
        visit.addProperty("notes", r.get("notes"));
        visit.addProperty("disposition", "Completed");
        visit.addProperty("connected", false);
        visit.addProperty("ended", System.currentTimeMillis());
        return new PlatformServer.Reply(200, visit);
    }

    // ---------------------------------------------------------------------------------------------
    // Lookup

    JsonObject visit(String id) throws PlatformServer.Failure {
        final JsonObject visit = visits.get(id);
        if (visit == null) {
            throw new PlatformServer.Failure(404, "VISIT_NOT_FOUND", "No visit " + id);
        }
        return visit;
    }

    /** The visit, when the signed-in member is its member or that member's guardian. */
    JsonObject mine(PlatformServer.Request r, String id) throws PlatformServer.Failure {
        final JsonObject visit = visit(id);
        server.reachable(r, text(visit, "memberId"));
        return visit;
    }

    private static JsonObject ended(JsonObject visit) throws PlatformServer.Failure {
        if (!visit.has("endReason")) {
            throw new PlatformServer.Failure(409, "VISIT_NOT_ENDED", "The visit has not ended");
        }
        return visit;
    }

    /** "kind:persistentId" of an encrypted id. */
    static String key(String encryptedId) throws PlatformServer.Failure {
        try {
            return new String(Base64.getUrlDecoder().decode(encryptedId), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", encryptedId + " is no id");
        }
    }

    static Long parseLong(String text) {
        return text == null || text.isEmpty() ? null : Long.valueOf(text);
    }

    // The provider, its practice and the appointment come from the practices area.

    /** The provider with details, as ProviderImpl reads it. */
    private JsonObject provider(String encryptedId) throws PlatformServer.Failure {
        final String[] key = key(encryptedId).split(":");
        if (!"provider".equals(key[0])) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", encryptedId + " is no provider");
        }
        final PracticeArea practices = server.getArea(PracticeArea.class);
        return practices.provider(practices.providerById(key[1]), true);
    }

    private static JsonObject practiceOf(JsonObject provider) {
        return provider.getAsJsonObject("practice");
    }

    /** The price of a provider's visit (its cost in the practices' data), or of a specialty's (in visits-data.json). */
    private JsonElement price(String key) {
        final String[] kind = key.split(":");
        return "provider".equals(kind[0]) ? server.getArea(PracticeArea.class).providers.get(kind[1]).get("cost")
                : data.getAsJsonObject("prices").get(key);
    }

    /** The appointment of the member, still to come (not cancelled, not completed), with its provider's encrypted id. */
    private JsonObject appointment(String encryptedId, JsonObject member) throws PlatformServer.Failure {
        final String[] key = key(encryptedId).split(":");
        final JsonObject stored = "appointment".equals(key[0])
                ? server.getArea(PracticeArea.class).appointments.appointments.get(key[1]) : null;
        if (stored == null || !text(member, "id").equals(text(stored, "member"))) {
            throw new PlatformServer.Failure(404, "APPOINTMENT_NOT_FOUND", "No appointment " + encryptedId + " of this member");
        }
        if (stored.has("cancelled") || stored.has("disposition")) {
            throw new PlatformServer.Failure(409, "APPOINTMENT_NOT_SCHEDULED", "The appointment is cancelled or over");
        }
        final JsonObject appointment = stored.deepCopy();
        appointment.addProperty("providerId", encrypted("provider", text(stored, "provider")));
        return appointment;
    }
}
