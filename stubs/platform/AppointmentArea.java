/*
 * Part of the platform server's stand-in (see PlatformServer): the members' appointments, seeded
 * from the "appointments" of stubs/platform/practices-data.json (days from today), scheduled on
 * the providers' free times, updated and cancelled in memory; and each member's readiness.
 */
package platform;

import static platform.PlatformServer.encrypted;
import static platform.PlatformServer.id;
import static platform.PlatformServer.link;
import static platform.PlatformServer.match;
import static platform.PlatformServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Appointments and readiness; PracticeArea hands it the requests that are none of its own. */
final class AppointmentArea {

    private final PracticeArea practices;
    private final PlatformServer server;
    final Map<String, JsonObject> appointments = new LinkedHashMap<>();
    private final Map<String, JsonObject> readiness = new HashMap<>();
    private int nextId = 1;

    AppointmentArea(PracticeArea practices, JsonArray data) {
        this.practices = practices;
        this.server = practices.server;
        for (JsonElement element : data) {
            final JsonObject appointment = element.getAsJsonObject().deepCopy();
            final ZonedDateTime start = LocalDate.now(practices.zone).plusDays(appointment.get("daysAhead").getAsInt())
                    .atTime(LocalTime.parse(text(appointment, "time"))).atZone(practices.zone);
            appointment.addProperty("start", start.toInstant().toEpochMilli());
            add(appointment);
        }
    }

    private void add(JsonObject appointment) {
        appointments.put(text(appointment, "id"), appointment);
        nextId = Math.max(nextId, Integer.parseInt(text(appointment, "id")) + 1);
        practices.booked.add(text(appointment, "provider") + "@" + text(appointment, "start"));
    }

    PlatformServer.Reply route(PlatformServer.Request r) throws PlatformServer.Failure {
        String[] ids;
        if ((ids = match(r, "GET", "sdk/members/{}/appointments")) != null) {
            server.own(r, ids[0]);
            return PlatformServer.ok("appointments", list(ids[0], r.get("minDate")));
        } else if ((ids = match(r, "POST", "sdk/members/{}/appointments")) != null) {
            return schedule(r, ids[0]);
        } else if ((ids = match(r, "GET", "sdk/members/{}/appointments/find")) != null) {
            server.own(r, ids[0]);
            return PlatformServer.ok("appointment", appointment(find(r, ids[0])));
        } else if (match(r, "GET", "sdk/telehealthAppointment") != null) {
            return PlatformServer.ok("appointment", appointment(find(r, server.requireMember(r))));
        } else if ((ids = match(r, "PUT", "sdk/appointments/{}")) != null) {
            final JsonObject appointment = reachable(r, ids[0]);
            final String phone = text(PlatformServer.jsonBody(r), "initiatorOverridePhoneNumber");
            if (phone == null || !phone.matches("[0-9]{10}")) {
                throw new PlatformServer.Failure(400, "FIELD_INVALID_FORMAT", "initiatorOverridePhoneNumber is not a phone number");
            }
            appointment.addProperty("overridePhone", phone);
            return PlatformServer.ok("appointment", appointment(appointment));
        } else if ((ids = match(r, "DELETE", "sdk/appointments/{}/cancel")) != null) {
            final JsonObject appointment = reachable(r, ids[0]);
            appointment.addProperty("disposition", "CANCELED");
            appointment.addProperty("cancelled", System.currentTimeMillis());
            practices.booked.remove(text(appointment, "provider") + "@" + text(appointment, "start"));
            return PlatformServer.noContent();
        } else if ((ids = match(r, "GET", "sdk/members/{}/appointmentReadiness")) != null) {
            return PlatformServer.ok("appointmentReadiness", readiness(r, ids[0]));
        } else if ((ids = match(r, "PUT", "sdk/members/{}/appointmentReadiness")) != null) {
            final JsonObject readiness = readiness(r, ids[0]);
            for (Map.Entry<String, JsonElement> field : PlatformServer.jsonBody(r).entrySet()) {
                readiness.add(field.getKey(), field.getValue());
            }
            readiness.add("readyForAppointment", readiness.get("techCheckPassed"));
            return PlatformServer.ok("appointmentReadiness", readiness);
        }
        return null;
    }

    /** The member's and its dependents' appointments that are not cancelled, from that date on, soonest first. */
    private JsonArray list(String memberId, String minDate) throws PlatformServer.Failure {
        long from = Long.MIN_VALUE;
        try {
            from = minDate == null ? from : LocalDate.parse(minDate).atStartOfDay(practices.zone).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_FORMAT", "minDate is not a date");
        }
        final List<JsonObject> found = new ArrayList<>();
        for (JsonObject appointment : appointments.values()) {
            final String member = text(appointment, "member");
            if ((member.equals(memberId) || PlatformServer.guardians(server.member(member)).contains(memberId))
                    && appointment.get("start").getAsLong() >= from && !appointment.has("cancelled")) {
                found.add(appointment);
            }
        }
        found.sort(Comparator.comparingLong(appointment -> appointment.get("start").getAsLong()));
        final JsonArray list = new JsonArray();
        for (JsonObject appointment : found) {
            list.add(appointment(appointment));
        }
        return list;
    }

    /** The appointment of the member or its dependents that the deep link (its id), source id or engagement id names. */
    private JsonObject find(PlatformServer.Request r, String memberId) throws PlatformServer.Failure {
        for (JsonObject appointment : appointments.values()) {
            final String member = text(appointment, "member");
            final boolean named = encrypted("appointment", text(appointment, "id")).equals(r.get("appointmentId"))
                    || text(appointment, "sourceId").equals(r.get("sourceId")) || text(appointment, "engagementId").equals(r.get("engagementId"));
            if (named && (member.equals(memberId) || PlatformServer.guardians(server.member(member)).contains(memberId))) {
                return appointment;
            }
        }
        throw new PlatformServer.Failure(404, "APPOINTMENT_NOT_FOUND", "No such appointment");
    }

    private JsonObject reachable(PlatformServer.Request r, String id) throws PlatformServer.Failure {
        final JsonObject appointment = appointments.get(id);
        if (appointment == null || appointment.has("cancelled")) {
            throw new PlatformServer.Failure(404, "APPOINTMENT_NOT_FOUND", "No appointment " + id);
        }
        server.reachable(r, text(appointment, "member"));
        return appointment;
    }

    /** Books the provider's free time for the member, or for its dependent that patientId names. */
    private PlatformServer.Reply schedule(PlatformServer.Request r, String memberId) throws PlatformServer.Failure {
        final JsonObject member = server.own(r, memberId);
        if (!PlatformServer.encryptedId(member).equals(PlatformServer.required(r, "memberId"))) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "memberId is not this member");
        }
        final JsonObject patient = r.get("patientId") == null ? member : server.byEncryptedId(r.get("patientId"));
        server.reachable(r, text(patient, "id"));
        JsonObject provider = null;
        for (JsonObject candidate : practices.providers.values()) {
            provider = encrypted("provider", text(candidate, "id")).equals(r.get("providerId")) ? candidate : provider;
        }
        if (provider == null || !encrypted("practice", text(provider, "practice")).equals(r.get("practiceId"))) {
            throw new PlatformServer.Failure(404, "PROVIDER_NOT_FOUND", "No such provider in that practice");
        }
        PlatformServer.required(r, "startTime");
        final ZonedDateTime start = PracticeArea.time(r, "startTime");
        final ZonedDateTime now = ZonedDateTime.now(practices.zone);
        if (!start.isAfter(now)) {
            throw new PlatformServer.Failure(400, "FIELD_OUT_OF_RANGE", "startTime is past");
        }
        final List<ZonedDateTime> free = practices.freeTimes(provider, start, now, 1);
        if (free.isEmpty() || !free.get(0).toInstant().equals(start.toInstant())) {
            throw new PlatformServer.Failure(409, "APPOINTMENT_TIME_NOT_AVAILABLE", "The provider is not free at that time");
        }
        final JsonObject appointment = new JsonObject();
        appointment.addProperty("id", String.valueOf(nextId));
        appointment.addProperty("member", text(patient, "id"));
        appointment.addProperty("provider", text(provider, "id"));
        appointment.addProperty("start", start.toInstant().toEpochMilli());
        appointment.addProperty("sourceId", "APPT-" + nextId);
        appointment.addProperty("engagementId", "ENG-" + nextId);
        appointment.addProperty("reason", r.get("reasonForVisit"));
        appointment.addProperty("reminder", r.get("reminder"));
        appointment.addProperty("secondaryReminder", r.get("secondaryReminder"));
        add(appointment);
        return new PlatformServer.Reply(201, null);
    }

    /** An appointment as AppointmentImpl reads it, with its href and cancel link. */
    private JsonObject appointment(JsonObject stored) throws PlatformServer.Failure {
        final JsonObject provider = practices.provider(practices.providerById(text(stored, "provider")), true);
        final JsonObject practice = practices.practices.get(text(practices.providers.get(text(stored, "provider")), "practice"));
        final JsonObject patient = server.member(text(stored, "member"));
        final JsonObject appointment = new JsonObject();
        appointment.add("id", id("appointment", text(stored, "id")));
        appointment.add("sourceId", stored.get("sourceId"));
        appointment.addProperty("checkInStatus", "NOT_CHECKED_IN");
        appointment.add("practiceName", practice.get("name"));
        appointment.add("specialty", provider.get("specialty"));
        appointment.add("member", server.consumer(patient));
        if (PlatformServer.isDependent(patient)) {
            appointment.add("memberProxy", server.consumer(server.member(PlatformServer.guardians(patient).get(0))));
        }
        appointment.add("assignedProvider", provider);
        final JsonObject cost = new JsonObject();
        cost.add("expectedMemberCopayCost", practices.providers.get(text(stored, "provider")).get("cost"));
        cost.add("extensionCost", practices.providers.get(text(stored, "provider")).get("extensionCost"));
        appointment.add("cost", cost);
        final JsonObject schedule = new JsonObject();
        schedule.add("scheduledStartTime", stored.get("start"));
        schedule.addProperty("isScheduled", true);
        schedule.addProperty("allotedDurationMs", provider.get("appointmentDuration").getAsInt() * 60000);
        schedule.add("cancelledEventTime", stored.get("cancelled"));
        appointment.add("schedule", schedule);
        appointment.add("modality", practice.getAsJsonArray("availableModalities").get(0));
        final JsonArray topics = new JsonArray();
        if (text(stored, "reason") != null) {
            final JsonObject topic = new JsonObject();
            topic.add("title", stored.get("reason"));
            topics.add(topic);
        }
        appointment.add("topics", topics);
        appointment.add("noteToPatient", stored.get("noteToPatient"));
        appointment.addProperty("disposition", stored.has("disposition") ? text(stored, "disposition") : "SCHEDULED");
        final String phone = text(stored, "overridePhone");
        if (phone != null) {
            appointment.addProperty("initiatorEngagementOverridePhone", phone);
            appointment.addProperty("formattedInitiatorEngagementOverridePhone",
                    "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6));
        }
        final String href = server.baseUrl + "sdk/appointments/" + text(stored, "id");
        appointment.addProperty("href", href);
        final JsonArray links = new JsonArray();
        links.add(link("cancelAppt", href + "/cancel"));
        appointment.add("links", links);
        return appointment;
    }

    /** The member's readiness, kept from its first reading on; only while the configuration has readiness on. */
    private JsonObject readiness(PlatformServer.Request r, String memberId) throws PlatformServer.Failure {
        server.own(r, memberId);
        if (!PlatformServer.flag(server.configuration, "appointmentReadinessEnabled")) {
            throw new PlatformServer.Failure(403, "FEATURE_DISABLED", "Appointment readiness is not enabled");
        }
        return readiness.computeIfAbsent(memberId, id -> {
            final JsonObject initial = new JsonObject();
            initial.addProperty("techCheckEnabled", true);
            initial.addProperty("techCheckPassed", false);
            initial.addProperty("readyForAppointment", false);
            initial.addProperty("enrolled", true);
            return initial;
        });
    }
}
