/*
 * Stand-in for the platform's in-visit endpoints that the native-video console calls (part of the
 * platform server replacement): the member's connection status, end, paid extension, IVR call
 * back and guest invites of a visit that VisitArea keeps, and the guests' video participants. The
 * visit's answer gains the links and fields of these (its links endVisit, extendVisit, callback,
 * inviteGuest; the time left, the extension offered, the invites sent), so this area answers the
 * visit's GET before VisitArea does. The provider's part is again the control call below.
 */
package platform;

import static platform.PlatformServer.link;
import static platform.PlatformServer.noContent;
import static platform.PlatformServer.ok;
import static platform.PlatformServer.required;
import static platform.PlatformServer.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The console's endpoints. State goes into VisitArea's visit objects ("memberConnected", "endsAt",
 * "extension", "invites" through VisitExtrasArea, "ivr") and into the participants here.
 *
 * <p>Control call (the provider's side), form fields: POST sdk/control/visits/{id}/connection
 * (connected: the provider drops out of the conference or comes back), POST
 * sdk/control/visits/{id}/time (seconds: the time left of the visit), POST
 * sdk/control/visits/{id}/extension (minutes, cost: the paid extension offered). A guest's video
 * invitation id is in the visit's control GET, under "invites".
 */
final class ConsoleArea implements PlatformServer.Area {

    /** The console's links of a visit, by name, with their paths below its href. */
    private static final String[][] CONSOLE_LINKS = {
            {"endVisit", "/end"},
            {"extendVisit", "/extend"},
            {"callback", "/callback"},
            {"inviteGuest", "/guests"}
    };

    private final PlatformServer server;
    /** The guests' video participants by id. */
    private final Map<String, JsonObject> participants = new LinkedHashMap<>();
    private int nextId = 7001;

    ConsoleArea(PlatformServer server) {
        this.server = server;
    }

    @Override
    public String[][] baseLinks() {
        return new String[][]{{"videoParticipant", "sdk/videoParticipants"}};
    }

    @Override
    public PlatformServer.Reply route(PlatformServer.Request r) throws PlatformServer.Failure {
        String[] ids;
        if ((ids = PlatformServer.match(r, "GET", "sdk/visits/{}")) != null) {
            return ok("visit", visitJson(visits().mine(r, ids[0]), VisitArea.parseLong(r.get("chatId"))));
        } else if ((ids = PlatformServer.match(r, "PUT", "sdk/visits/{}")) != null) {
            return connection(r, inProgress(visits().mine(r, ids[0])));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/end")) != null) {
            return end(inProgress(visits().mine(r, ids[0])));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/extend")) != null) {
            return extend(r, inProgress(visits().mine(r, ids[0])));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/callback")) != null) {
            return callback(inProgress(visits().mine(r, ids[0])));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/visits/{}/guests")) != null) {
            return invite(required(r, "email"), inProgress(visits().mine(r, ids[0])));
        } else if (PlatformServer.match(r, "POST", "sdk/videoParticipants") != null) {
            return participant(r);
        } else if ((ids = PlatformServer.match(r, "GET", "sdk/videoParticipants/{}")) != null) {
            server.requireClientKey(r);
            return ok("videoParticipant", participantJson(participant(ids[0])));
        } else if ((ids = PlatformServer.match(r, "PUT", "sdk/videoParticipants/{}")) != null) {
            server.requireClientKey(r);
            final JsonObject participant = participant(ids[0]);
            participant.addProperty("connected", Boolean.parseBoolean(required(r, "connected")));
            return ok("videoParticipant", participantJson(participant));
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/control/visits/{}/connection")) != null) {
            final JsonObject visit = inProgress(visits().visit(ids[0]));
            visit.addProperty("connected", Boolean.parseBoolean(required(r, "connected")));
            return new PlatformServer.Reply(200, visit);
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/control/visits/{}/time")) != null) {
            final JsonObject visit = inProgress(visits().visit(ids[0]));
            visit.addProperty("endsAt", System.currentTimeMillis() + 1000L * Long.parseLong(required(r, "seconds")));
            return new PlatformServer.Reply(200, visit);
        } else if ((ids = PlatformServer.match(r, "POST", "sdk/control/visits/{}/extension")) != null) {
            final JsonObject visit = inProgress(visits().visit(ids[0]));
            final JsonObject extension = new JsonObject();
            extension.addProperty("extensionTime", Integer.parseInt(required(r, "minutes")));
            extension.addProperty("extensionCost", Double.parseDouble(required(r, "cost")));
            visit.add("extension", extension);
            return new PlatformServer.Reply(200, visit);
        }
        return null;
    }

    private VisitArea visits() {
        return server.getArea(VisitArea.class);
    }

    /** VisitArea's visit with the console's links and fields. */
    private JsonObject visitJson(JsonObject visit, Long chatId) throws PlatformServer.Failure {
        final JsonObject json = visits().visitJson(visit, chatId);
        for (String[] link : CONSOLE_LINKS) {
            json.getAsJsonArray("links").add(link(link[0], text(json, "href") + link[1]));
        }
        if (visit.has("endsAt")) {
            json.addProperty("timeRemainingMilliseconds", Math.max(0, visit.get("endsAt").getAsLong() - System.currentTimeMillis()));
        }
        json.addProperty("paidExtensionOffered", visit.has("extension"));
        json.add("longExtensionEntity", visit.get("extension"));
        json.addProperty("videoInvitesSent", VisitExtrasArea.invites(visit).size());
        return json;
    }

    private static JsonObject inProgress(JsonObject visit) throws PlatformServer.Failure {
        if (visit.has("endReason") || !"InProgress".equals(text(visit, "disposition"))) {
            throw new PlatformServer.Failure(409, "VISIT_NOT_IN_PROGRESS", "The visit is not in progress");
        }
        return visit;
    }

    /** The member's console joins (or leaves) the conference. */
    private PlatformServer.Reply connection(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        if (!PlatformServer.encryptedId(server.member(text(visit, "memberId"))).equals(required(r, "consumerId"))) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "consumerId is not the visit's member");
        }
        visit.addProperty("memberConnected", Boolean.parseBoolean(required(r, "connected")));
        return ok("visit", visitJson(visit, null));
    }

    /** The member ends the visit. */
    private PlatformServer.Reply end(JsonObject visit) {
        visit.addProperty("endReason", "MEMBER_END");
        visit.addProperty("disposition", "Completed");
        visit.addProperty("connected", false);
        visit.addProperty("ended", System.currentTimeMillis());
        return noContent();
    }

    /** The member takes or declines the extension offered; taken, it adds its minutes to the time left. */
    private PlatformServer.Reply extend(PlatformServer.Request r, JsonObject visit) throws PlatformServer.Failure {
        final JsonObject extension = visit.getAsJsonObject("extension");
        if (extension == null) {
            throw new PlatformServer.Failure(409, "NO_EXTENSION_OFFERED", "No extension is offered");
        }
        final boolean extend = Boolean.parseBoolean(required(r, "extend"));
        if (extend && visit.has("endsAt")) {
            visit.addProperty("endsAt", visit.get("endsAt").getAsLong() + 60000L * extension.get("extensionTime").getAsInt());
        }
        visit.remove("extension");
        visit.addProperty("extended", extend);
        return noContent();
    }

    /** The member asks the provider to call back on the visit's phone number. */
    private PlatformServer.Reply callback(JsonObject visit) throws PlatformServer.Failure {
        if (text(visit, "callback") == null) {
            throw new PlatformServer.Failure(400, "FIELD_REQUIRED", "The visit has no call-back number");
        }
        if (visit.has("ivr")) {
            throw new PlatformServer.Failure(409, "IVR_ALREADY_REQUESTED", "A call back is already on its way");
        }
        final JsonObject ivr = new JsonObject();
        ivr.addProperty("phone", text(visit, "callback"));
        visit.add("ivr", ivr);
        return noContent();
    }

    /** The member invites a guest by e-mail, as VisitExtrasArea keeps the invites; the invitation id goes to the guest. */
    private PlatformServer.Reply invite(String email, JsonObject visit) throws PlatformServer.Failure {
        server.getArea(VisitExtrasArea.class).invite(visit, List.of(email));
        final JsonObject invitation = new JsonObject();
        invitation.addProperty("email", email);
        return new PlatformServer.Reply(200, invitation);
    }

    /** A guest with an invitation (its id and e-mail) joins its visit's conference. */
    private PlatformServer.Reply participant(PlatformServer.Request r) throws PlatformServer.Failure {
        server.requireClientKey(r);
        final String inviteId = required(r, "videoInviteId");
        for (JsonObject visit : visits().visits.values()) {
            for (JsonElement element : VisitExtrasArea.invites(visit)) {
                final JsonObject invite = element.getAsJsonObject();
                if (inviteId.equals(text(invite, "id"))) {
                    if (!text(invite, "email").equalsIgnoreCase(required(r, "email"))) {
                        throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "The e-mail address is not the invitation's");
                    }
                    final JsonObject participant = new JsonObject();
                    participant.addProperty("id", String.valueOf(nextId++));
                    participant.addProperty("visitId", text(visit, "id"));
                    participant.addProperty("name", required(r, "name"));
                    participants.put(text(participant, "id"), participant);
                    return ok("videoParticipant", participantJson(participant));
                }
            }
        }
        throw new PlatformServer.Failure(404, "VIDEO_INVITATION_NOT_FOUND", "No invitation " + inviteId);
    }

    private JsonObject participant(String id) throws PlatformServer.Failure {
        final JsonObject participant = participants.get(id);
        if (participant == null) {
            throw new PlatformServer.Failure(404, "VIDEO_PARTICIPANT_NOT_FOUND", "No video participant " + id);
        }
        return participant;
    }

    /** The participant as VideoParticipantImpl reads it: its conference starts with the provider's and ends with the visit. */
    private JsonObject participantJson(JsonObject participant) throws PlatformServer.Failure {
        final JsonObject visit = visits().visit(text(participant, "visitId"));
        final JsonObject json = new JsonObject();
        json.add("id", PlatformServer.id("participant", text(participant, "id")));
        json.addProperty("href", server.baseUrl + "sdk/videoParticipants/" + text(participant, "id"));
        json.addProperty("displayName", text(participant, "name"));
        json.addProperty("conferenceId", text(visit, "id"));
        json.addProperty("conferenceStatus", "CONSUMER_CANCEL".equals(text(visit, "endReason")) ? "Cancelled"
                : visit.has("endReason") ? "Ended" : PlatformServer.flag(visit, "connected") ? "Started" : "Waiting");
        json.add("conference", visit.get("conference"));
        if (visit.has("endsAt")) {
            json.addProperty("timeRemainingMilliseconds", Math.max(0, visit.get("endsAt").getAsLong() - System.currentTimeMillis()));
        }
        return json;
    }
}
