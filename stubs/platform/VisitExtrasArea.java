/*
 * Stand-in for the platform's matchmaking, IVR call-back, transfer, speed pass and guest endpoints
 * around a visit (part of the platform server replacement), over the visits that VisitArea keeps.
 * The visit's answers (build and GET) gain the links and fields of these, so this area answers
 * them first and hands them on to ConsoleArea and VisitArea. The other side (the provider who
 * accepts a match or suggests a transfer, the phone system that connects a call) acts only through
 * the control call below; nothing advances on its own.
 */
package platform;

import static platform.PlatformServer.flag;
import static platform.PlatformServer.link;
import static platform.PlatformServer.noContent;
import static platform.PlatformServer.ok;
import static platform.PlatformServer.required;
import static platform.PlatformServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints. State goes into VisitArea's visit objects ("ivrStatus", "ivrRetries",
 * "transfer", "askMeAccepted", "invites", also ConsoleArea's, "metrics") and into the
 * matchmaking sessions here, one a member.
 *
 * <p>Control call (the other side's part), form fields: POST sdk/control/matchmaker/{memberId}
 * (answer: accept, the provider contacted accepts, or decline, the next provider is contacted;
 * after the last one the list is exhausted); POST sdk/control/visits/{id}/transfer (kind suggested, manual or
 * askMe; provider, its id, but for askMe; quick true or false; a manual transfer ends the visit
 * with endReason); POST sdk/control/visits/{id}/ivr (status, e.g. IVR_CONNECTED or
 * IVR_MEMBER_FAILED, which end the call that was on its way); GET sdk/control/matchmaker/{memberId} answers the member's matchmaking,
 * GET sdk/control/ivrRequestCalls lists the calls members asked for.
 */
final class VisitExtrasArea implements PlatformServer.Area {

    /** The links of a visit that this area answers, by name, with their paths below its href. */
    private static final String[][] LINKS = {
            {"cancelCallback", "/callback"},
            {"acceptTransferVisitSuggestion", "/transfer/accept"},
            {"declineTransferVisitSuggestion", "/transfer/decline"},
            {"acceptAskMeTransferVisitSuggestion", "/transfer/askMe"},
            {"existingInvites", "/invites"},
            {"inviteGuests", "/invites"},
            {"videoMetricsMember", "/metrics"}
    };

    private final PlatformServer server;
    private final JsonObject data;
    /** VisitArea's legal texts, which a visit repeated by speed pass keeps accepted. */
    private final JsonArray legalTexts;
    /** The matchmaking of each member: its candidates' ids, the one contacted, its status. */
    private final Map<String, JsonObject> matchmaking = new LinkedHashMap<>();
    private final JsonArray callRequests = new JsonArray();

    VisitExtrasArea(PlatformServer server) throws java.io.IOException {
        this.server = server;
        data = PlatformServer.readData("visit-extras-data.json");
        legalTexts = PlatformServer.readData("visits-data.json").getAsJsonArray("legalTexts");
    }

    @Override
    public String[][] baseLinks() {
        return new String[][]{{"ivrRequestCall", "sdk/ivrRequestCalls"}};
    }

    @Override
    public String[][] memberLinks() {
        return new String[][]{{"matchmaker", "/matchmaker"}, {"speedPassEligibility", "/speedPass"}};
    }

    @Override
    public PlatformServer.Reply route(PlatformServer.Request r) throws PlatformServer.Failure {
        String[] ids;
        if (PlatformServer.match(r, "POST", "sdk/visits") != null) {
            speedPass(r);
            return decorate(visits().route(r));
        } else if (PlatformServer.match(r, "PUT", "sdk/visits") != null) {
            return decorate(visits().route(r));
        } else if (PlatformServer.match(r, "GET", "sdk/visits/{}") != null || PlatformServer.match(r, "PUT", "sdk/visits/{}") != null) {
            return decorate(server.getArea(ConsoleArea.class).route(r));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/start")) != null) {
            final List<String> emails = r.fields.getOrDefault("inviteEmails", new ArrayList<>());
            capInvites(visits().mine(r, ids[0]), emails.size());
            final PlatformServer.Reply reply = visits().route(r);
            invite(visits().visit(ids[0]), emails);
            return reply;
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/callback")) != null) {
            return callback(r, visits().mine(r, ids[0]));
        } else if ((ids = PlatformServer.match(r, "DELETE", "sdk/visits/{}/callback")) != null) {
            return cancelCallback(visits().mine(r, ids[0]));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/transfer/{}")) != null) {
            return answerTransfer(r, visits().mine(r, ids[0]), ids[1]);
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/visits/{}/invites")) != null) {
            return ok("videoInvitations", invites(visits().mine(r, ids[0])));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/invites")) != null) {
            return inviteGuests(r, visits().mine(r, ids[0]));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/metrics")) != null) {
            return metrics(r, visits().mine(r, ids[0]));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/members/{}/matchmaker")) != null) {
            return startMatchmaking(r, server.reachable(r, ids[0]));
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/members/{}/matchmaker")) != null) {
            return ok("status", matchmakingStatus(session(server.reachable(r, ids[0]), 410)));
        } else if ((ids = PlatformServer.match(r, "DELETE", "sdk/members/{}/matchmaker")) != null) {
            matchmaking.remove(text(session(server.reachable(r, ids[0]), 404), "member"));
            return noContent();
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/members/{}/speedPass")) != null) {
            return ok("speedPass", visits().visitJson(eligible(server.reachable(r, ids[0]),
                    r.get("providerId"), r.get("onDemandSpecialtyId")), null));
        } else if (PlatformServer.match(r, "POST", "sdk/ivrRequestCalls") != null) {
            return requestCall(r);
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/control/matchmaker/{}")) != null) {
            return new PlatformServer.Reply(200, session(server.member(ids[0]), 404));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/control/matchmaker/{}")) != null) {
            return new PlatformServer.Reply(200, answerMatch(session(server.member(ids[0]), 404), required(r, "answer")));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/control/visits/{}/transfer")) != null) {
            return suggestTransfer(r, visits().visit(ids[0]));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/control/visits/{}/ivr")) != null) {
            final JsonObject visit = visits().visit(ids[0]);
            if (!visit.has("ivrStatus")) {
                throw new PlatformServer.Failure(409, "NO_IVR_REQUESTED", "The member asked for no call-back");
            }
            visit.addProperty("ivrStatus", required(r, "status"));
            if (text(visit, "ivrStatus").matches("IVR_CONNECTED|.*_FAILED")) {
                visit.remove("ivr");
            }
            return new PlatformServer.Reply(200, visit);
        } else if (PlatformServer.match(r, "GET", "sdk/control/ivrRequestCalls") != null) {
            return new PlatformServer.Reply(200, callRequests);
        }
        return null;
    }

    private VisitArea visits() {
        return server.getArea(VisitArea.class);
    }

    /** Adds this area's links and fields to a visit answer. */
    private PlatformServer.Reply decorate(PlatformServer.Reply reply) throws PlatformServer.Failure {
        if (reply.code >= 300) {
            return reply;
        }
        final JsonObject json = reply.body.getAsJsonObject().getAsJsonObject("visit");
        final JsonObject visit = visits().visit(text(json.getAsJsonObject("id"), "persistentId"));
        for (String[] link : LINKS) {
            json.getAsJsonArray("links").add(link(link[0], text(json, "href") + link[1]));
        }
        json.addProperty("hasMemberInitiatedIVR", visit.has("ivrStatus"));
        json.addProperty("memberInitiatedIVRStatus", text(visit, "ivrStatus"));
        json.addProperty("ivrRetryCount", visit.has("ivrRetries") ? visit.get("ivrRetries").getAsInt() : 0);
        final JsonObject transfer = visit.getAsJsonObject("transfer");
        final String kind = transfer == null ? "" : text(transfer, "kind");
        if ("suggested".equals(kind)) {
            json.add("suggestedProviderForTransfer", provider(text(transfer, "provider")));
            json.addProperty("isSuggestedProviderEligibleForQuickTransfer", flag(transfer, "quick"));
        } else if ("manual".equals(kind)) {
            json.add("providerForManualTransfer", provider(text(transfer, "provider")));
            json.addProperty("isProviderForManualTransferEligibleForQuickTransfer", flag(transfer, "quick"));
        } else if ("askMe".equals(kind)) {
            json.addProperty("suggestedProviderForAskMeTransfer", true);
            json.addProperty("suggestedTransferType", "ASK_ME_TRANSFER");
        }
        json.addProperty("possibleFirstAvailableTransferAcceptedByMember", flag(visit, "askMeAccepted"));
        json.addProperty("multiwayVideoEnabled", flag(server.configuration, "multipleVideoParticipantsEnabled"));
        final JsonArray emails = new JsonArray();
        for (JsonElement invite : invites(visit)) {
            emails.add(invite.getAsJsonObject().get("email"));
        }
        json.add("invitedGuestEmails", emails);
        return reply;
    }

    private JsonObject provider(String id) throws PlatformServer.Failure {
        final PracticeArea practices = server.getArea(PracticeArea.class);
        return practices.provider(practices.providerById(id), true);
    }

    // ---------------------------------------------------------------------------------------------
    // Matchmaking

    /**
     * Starts looking for a provider of the specialty who is not offline, in the practice and of
     * the provider types asked for; the SDK then polls the status (the answer has no body).
     */
    private PlatformServer.Reply startMatchmaking(PlatformServer.Request r, JsonObject member) throws PlatformServer.Failure {
        final JsonObject request = PlatformServer.jsonBody(r);
        final String specialty = VisitArea.key(required(request, "specialtyId")[0]);
        final String practice = request.has("practiceId") ? VisitArea.key(text(request, "practiceId")) : null;
        final List<String> types = new ArrayList<>();
        if (request.has("providerTypes") && request.get("providerTypes").isJsonArray()) {
            for (JsonElement type : request.getAsJsonArray("providerTypes")) {
                types.add(text(type.getAsJsonObject(), "resourceKey"));
            }
        }
        final JsonArray candidates = new JsonArray();
        for (JsonObject provider : server.getArea(PracticeArea.class).providers.values()) {
            boolean offers = false;
            for (JsonElement offered : provider.getAsJsonArray("specialties")) {
                offers |= specialty.equals("specialty:" + offered.getAsString());
            }
            if (offers && !"OFFLINE".equals(text(provider, "visibility"))
                    && (practice == null || practice.equals("practice:" + text(provider, "practice")))
                    && (types.isEmpty() || types.contains(text(provider, "specialty")))) {
                candidates.add(text(provider, "id"));
            }
        }
        final JsonObject session = new JsonObject();
        session.addProperty("member", text(member, "id"));
        session.add("candidates", candidates);
        session.addProperty("contacted", 0);
        session.addProperty("status", candidates.size() == 0 ? "PROVIDER_LIST_EXHAUSTED" : "CONTACTING_PROVIDER");
        matchmaking.put(text(member, "id"), session);
        return noContent();
    }

    /** The member's matchmaking, or the code given when there is none (410: gone, for the poll). */
    private JsonObject session(JsonObject member, int code) throws PlatformServer.Failure {
        final JsonObject session = matchmaking.get(text(member, "id"));
        if (session == null) {
            throw new PlatformServer.Failure(code, "MATCHMAKING_NOT_FOUND", "No matchmaking for this member");
        }
        return session;
    }

    private JsonObject matchmakingStatus(JsonObject session) throws PlatformServer.Failure {
        final JsonObject status = new JsonObject();
        status.addProperty("matchmaking", !"PROVIDER_LIST_EXHAUSTED".equals(text(session, "status")));
        status.addProperty("status", text(session, "status"));
        if ("PROVIDER_ACCEPTED".equals(text(session, "status"))) {
            status.add("provider", provider(session.getAsJsonArray("candidates").get(session.get("contacted").getAsInt()).getAsString()));
        }
        return status;
    }

    /** The provider contacted accepts, or declines and the next one is contacted. */
    private JsonObject answerMatch(JsonObject session, String answer) throws PlatformServer.Failure {
        if (!"CONTACTING_PROVIDER".equals(text(session, "status"))) {
            throw new PlatformServer.Failure(409, "NO_PROVIDER_CONTACTED", "No provider is being contacted");
        }
        if ("accept".equals(answer)) {
            session.addProperty("status", "PROVIDER_ACCEPTED");
        } else {
            final int next = session.get("contacted").getAsInt() + 1;
            session.addProperty("contacted", next);
            if (next >= session.getAsJsonArray("candidates").size()) {
                session.addProperty("status", "PROVIDER_LIST_EXHAUSTED");
            }
        }
        return session;
    }

    // ---------------------------------------------------------------------------------------------
    // Speed pass

    /**
     * The member's last visit that a provider saw to its end, within the days of the data, with
     * that provider or specialty: a new visit may repeat it.
     */
    private JsonObject eligible(JsonObject member, String providerId, String specialtyId) throws PlatformServer.Failure {
        JsonObject last = null;
        if (!flag(server.configuration, "speedPassActive")) {
            throw new PlatformServer.Failure(404, "SPEED_PASS_NOT_ELIGIBLE", "The platform offers no speed pass");
        }
        for (JsonObject visit : visits().visits.values()) {
            final JsonObject provider = visit.getAsJsonObject("provider");
            if (text(member, "id").equals(text(visit, "memberId")) && visit.has("joined") && "Completed".equals(text(visit, "disposition"))
                    && System.currentTimeMillis() - visit.get("ended").getAsLong() < 86400000L * data.get("speedPassDays").getAsInt()
                    && (providerId == null || provider != null && providerId.equals(text(provider.getAsJsonObject("id"), "encryptedId")))
                    && (specialtyId == null || specialtyId.equals(text(visit, "specialtyId")))) {
                last = visit;
            }
        }
        if (last == null) {
            throw new PlatformServer.Failure(404, "SPEED_PASS_NOT_ELIGIBLE", "No visit to repeat");
        }
        return last;
    }

    /** A visit built from a speed pass keeps the legal texts accepted and the provider of the visit it repeats. */
    private void speedPass(PlatformServer.Request r) throws PlatformServer.Failure {
        final JsonObject request = PlatformServer.jsonBody(r);
        if (!request.has("previousEngagementIdForSpeedPass")) {
            return;
        }
        final JsonObject previous = visits().mine(r, VisitArea.key(text(request, "previousEngagementIdForSpeedPass")).split(":")[1]);
        final JsonObject provider = previous.getAsJsonObject("provider");
        eligible(server.byEncryptedId(required(request, "memberId")[0]),
                provider == null ? null : text(provider.getAsJsonObject("id"), "encryptedId"), text(previous, "specialtyId"));
        final JsonArray accepted = new JsonArray();
        for (JsonElement legal : legalTexts) {
            accepted.add(PlatformServer.encrypted("disclaimer", text(legal.getAsJsonObject(), "id")));
        }
        request.add("disclaimerIds", accepted);
        if (!request.has("providerId") && provider != null) {
            request.add("providerId", provider.getAsJsonObject("id").get("encryptedId"));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // IVR call-back

    /** The member asks for a call (ConsoleArea takes it); a retry only after a failed one. */
    private PlatformServer.Reply callback(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        final boolean retry = Boolean.parseBoolean(r.get("isRetry"));
        final String status = text(visit, "ivrStatus");
        if (retry && (status == null || !status.endsWith("_FAILED"))) {
            throw new PlatformServer.Failure(409, "IVR_NOT_FAILED", "Only a failed call-back may be retried");
        }
        final PlatformServer.Reply reply = server.getArea(ConsoleArea.class).route(r);
        visit.addProperty("ivrRetries", (visit.has("ivrRetries") ? visit.get("ivrRetries").getAsInt() : 0) + (retry ? 1 : 0));
        visit.addProperty("ivrStatus", "IVR_REQUESTED");
        return reply;
    }

    private PlatformServer.Reply cancelCallback(JsonObject visit) throws PlatformServer.Failure {
        if (!visit.has("ivr")) {
            throw new PlatformServer.Failure(409, "NO_IVR_REQUESTED", "The member asked for no call-back");
        }
        visit.remove("ivr");
        visit.addProperty("ivrStatus", "IVR_CANCELED");
        return noContent();
    }

    /** A member asks a provider to call, outside a visit. */
    private PlatformServer.Reply requestCall(PlatformServer.Request r) throws PlatformServer.Failure {
        final JsonObject member = server.byEncryptedId(required(r, "consumerId"));
        server.reachable(r, text(member, "id"));
        final String providerId = VisitArea.key(required(r, "providerId"));
        provider(providerId.substring(providerId.indexOf(':') + 1));
        final String phone = (r.get("phone") != null ? r.get("phone") : text(member, "phone")).replaceAll("[^0-9]", "");
        if (phone.length() != 10) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_FORMAT", "phone is not a 10-digit phone number");
        }
        final JsonObject call = new JsonObject();
        call.addProperty("member", text(member, "id"));
        call.addProperty("provider", providerId.substring(providerId.indexOf(':') + 1));
        call.addProperty("phone", phone);
        callRequests.add(call);
        return noContent();
    }

    // ---------------------------------------------------------------------------------------------
    // Transfers

    /** The provider suggests a transfer to another provider, or declines (manual) and names one, which ends the visit. */
    private PlatformServer.Reply suggestTransfer(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        final String kind = required(r, "kind");
        if (visit.has("endReason")) {
            throw new PlatformServer.Failure(409, "VISIT_ENDED", "The visit has ended");
        }
        final JsonObject transfer = new JsonObject();
        transfer.addProperty("kind", kind);
        if (!"askMe".equals(kind)) {
            transfer.addProperty("provider", text(server.getArea(PracticeArea.class).providerById(required(r, "provider")), "id"));
            transfer.addProperty("quick", Boolean.parseBoolean(r.get("quick")));
        }
        visit.add("transfer", transfer);
        if ("manual".equals(kind)) {
            visit.addProperty("endReason", required(r, "endReason"));
            visit.addProperty("disposition", visit.has("joined") ? "Completed" : "Declined");
            visit.addProperty("connected", false);
            visit.addProperty("ended", System.currentTimeMillis());
        }
        return new PlatformServer.Reply(200, visit);
    }

    /**
     * The member accepts the suggested transfer (the visit ends; 409 with the visit without the
     * suggestion when that provider went offline), declines it, or accepts the first available
     * provider in place of its own.
     */
    private PlatformServer.Reply answerTransfer(PlatformServer.Request r, JsonObject visit, String answer) throws PlatformServer.Failure {
        final JsonObject transfer = visit.getAsJsonObject("transfer");
        final String kind = transfer == null ? null : text(transfer, "kind");
        if ("accept".equals(answer) && "suggested".equals(kind)) {
            if ("OFFLINE".equals(text(server.getArea(PracticeArea.class).providerById(text(transfer, "provider")), "visibility"))) {
                visit.remove("transfer");
                final PlatformServer.Reply conflict = decorate(ok("visit", visits().visitJson(visit, null)));
                return new PlatformServer.Reply(409, conflict.body);
            }
            visit.addProperty("endReason", "TRANSFERRED");
            visit.addProperty("disposition", "Transferred");
            visit.addProperty("ended", System.currentTimeMillis());
            return decorate(ok("visit", visits().visitJson(visit, null)));
        } else if ("decline".equals(answer) && kind != null && !"manual".equals(kind)) {
            visit.remove("transfer");
            visit.add("declinedTransfer", transfer);
            return noContent();
        } else if ("askMe".equals(answer) && "askMe".equals(kind)) {
            if (!PlatformServer.encrypted("engagement", text(visit, "id")).equals(required(r, "engagementId"))) {
                throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "engagementId is not this visit's");
            }
            visit.remove("transfer");
            visit.addProperty("askMeAccepted", true);
            return noContent();
        }
        throw new PlatformServer.Failure(409, "NO_TRANSFER_SUGGESTED", "No such transfer is suggested");
    }

    // ---------------------------------------------------------------------------------------------
    // Guests and metrics

    static JsonArray invites(JsonObject visit) {
        return visit.has("invites") ? visit.getAsJsonArray("invites") : new JsonArray();
    }

    /** Invites guests by e-mail (ConsoleArea one at a time), up to the platform's limit, each once, with an invitation id. */
    void invite(JsonObject visit, List<String> emails) throws PlatformServer.Failure {
        capInvites(visit, emails.size());
        final JsonArray invites = invites(visit);
        for (String email : emails) {
            PlatformServer.checkEmail(email);
            for (JsonElement invited : invites) {
                if (email.equalsIgnoreCase(text(invited.getAsJsonObject(), "email"))) {
                    throw new PlatformServer.Failure(409, "GUEST_ALREADY_INVITED", email + " is invited already");
                }
            }
            final JsonObject invite = new JsonObject();
            invite.addProperty("id", text(visit, "id") + "-" + (invites.size() + 1));
            invite.addProperty("email", email);
            invite.addProperty("inviter", "MEMBER");
            invites.add(invite);
        }
        visit.add("invites", invites);
    }

    private void capInvites(JsonObject visit, int more) throws PlatformServer.Failure {
        if (invites(visit).size() + more > server.configuration.get("maxVideoInvites").getAsInt()) {
            throw new PlatformServer.Failure(409, "MAX_VIDEO_INVITES_REACHED", "No more guests may be invited");
        }
    }

    private PlatformServer.Reply inviteGuests(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        if (visit.has("endReason")) {
            throw new PlatformServer.Failure(409, "VISIT_ENDED", "The visit has ended");
        }
        invite(visit, r.fields.getOrDefault("emails", new ArrayList<>()));
        return noContent();
    }

    private PlatformServer.Reply metrics(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        final JsonObject metrics = new JsonObject();
        for (String name : new String[]{"userConnected", "conferenceActive", "sipRegistered"}) {
            metrics.addProperty(name, Boolean.parseBoolean(required(r, name)));
        }
        for (String name : new String[]{"manualRefreshCount", "autoRefreshCount"}) {
            metrics.addProperty(name, Integer.parseInt(required(r, name)));
        }
        metrics.addProperty("failureReason", r.get("failureReason"));
        metrics.addProperty("videoPlatform", r.get("videoPlatform"));
        HealthArea.array(visit, "metrics").add(metrics);
        return noContent();
    }
}
