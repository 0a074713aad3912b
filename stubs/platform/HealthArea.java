/*
 * Part of the platform server stand-in (PlatformServer): a member's health record as the consumer
 * manager reaches it: allergies, conditions and medications (and the medication search), vitals
 * (the member's own, and those taken in a visit context, keyed by its creation stamp), the health
 * summary, health documents (multipart upload, list, attachment, delete), trackers with their
 * templates, and device integrations. Seeded from health-data.json, whose "records" are keyed by
 * the member ids of platform-data.json; changes stay in memory.
 */
package platform;

import static platform.PlatformServer.created;
import static platform.PlatformServer.encrypted;
import static platform.PlatformServer.file;
import static platform.PlatformServer.id;
import static platform.PlatformServer.link;
import static platform.PlatformServer.match;
import static platform.PlatformServer.millis;
import static platform.PlatformServer.noContent;
import static platform.PlatformServer.ok;
import static platform.PlatformServer.required;
import static platform.PlatformServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import platform.PlatformServer.Failure;
import platform.PlatformServer.Reply;
import platform.PlatformServer.Request;

final class HealthArea implements PlatformServer.Area {

    /** How the SDK writes the dates of trackers (CommonUtils.formatDate). */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    private final PlatformServer server;
    private final JsonObject data;
    private int nextId = 1;

    HealthArea(PlatformServer server) throws IOException {
        this.server = server;
        data = PlatformServer.readData("health-data.json");
    }

    @Override
    public String[][] baseLinks() {
        return new String[][] {{"medicationSearch", "sdk/medications"}, {"trackerTemplateSearch", "sdk/trackerTemplates"}};
    }

    @Override
    public String[][] memberLinks() {
        return new String[][] {{"allergies", "/allergies"}, {"conditions", "/conditions"}, {"medications", "/medications"},
                {"vitals", "/vitals"}, {"healthSummary", "/healthSummary"}, {"healthDocumentRecords", "/documents"},
                {"addHealthDocumentRecord", "/documents"}, {"trackers", "/trackers"},
                {"deviceIntegrationData", "/deviceIntegrations"}};
    }

    @Override
    public Reply route(Request r) throws Failure {
        if (match(r, "GET", "sdk/medications") != null) {
            server.requireMember(r);
            return ok("medications", searchMedications(required(r, "searchTerm")));
        }
        if (match(r, "GET", "sdk/trackerTemplates") != null) {
            server.requireMember(r);
            final JsonArray templates = new JsonArray();
            for (JsonElement template : data.getAsJsonArray("trackerTemplates")) {
                templates.add(localized(template.getAsJsonObject(), r.get("locale")));
            }
            return new Reply(200, templates);
        }
        if (r.path.length < 4 || !r.path[0].equals("sdk") || !r.path[1].equals("members")) {
            return null;
        }
        final String memberId = r.path[2];
        String[] ids;
        if (match(r, "GET", "sdk/members/{}/allergies") != null || match(r, "GET", "sdk/members/{}/conditions") != null) {
            return ok(r.path[3], healthItems(r.path[3], record(r, memberId)));
        }
        if (match(r, "PUT", "sdk/members/{}/allergies") != null) {
            return updateHealthItems(r, "allergies", "allergyIds", record(r, memberId));
        }
        if (match(r, "PUT", "sdk/members/{}/conditions") != null) {
            return updateHealthItems(r, "conditions", "conditionIds", record(r, memberId));
        }
        if (match(r, "GET", "sdk/members/{}/medications") != null) {
            final JsonArray medications = new JsonArray();
            for (String medicationId : object(record(r, memberId), "medications").keySet()) {
                medications.add(medication(find("medications", "id", medicationId)));
            }
            return ok("medications", medications);
        }
        if (match(r, "PUT", "sdk/members/{}/medications") != null) {
            return updateMedications(r, record(r, memberId));
        }
        if (match(r, "GET", "sdk/members/{}/vitals") != null) {
            final JsonObject record = record(r, memberId);
            final String stamp = r.get("creationStamp");
            final JsonObject vitals = stamp == null ? object(record, "vitals") : object(object(record, "visitVitals"), stamp);
            return new Reply(200, vitals);
        }
        if (match(r, "PUT", "sdk/members/{}/vitals") != null) {
            return updateVitals(r, record(r, memberId));
        }
        if (match(r, "GET", "sdk/members/{}/healthSummary") != null) {
            return ok("healthSummary", healthSummary(record(r, memberId)));
        }
        if (match(r, "POST", "sdk/members/{}/documents") != null) {
            return addDocument(r, memberId, record(r, memberId));
        }
        if (match(r, "GET", "sdk/members/{}/documents") != null) {
            final String filter = r.get("filter");
            final JsonArray documents = new JsonArray();
            for (JsonElement document : array(record(r, memberId), "documents")) {
                final String name = text(document.getAsJsonObject(), "name").toLowerCase(Locale.ROOT);
                if (filter == null || name.contains(filter.toLowerCase(Locale.ROOT))) {
                    documents.add(documentRecord(memberId, document.getAsJsonObject()));
                }
            }
            return ok("documentRecords", documents);
        }
        if ((ids = match(r, "GET", "sdk/members/{}/documents/{}/attachment")) != null) {
            final JsonObject document = document(record(r, memberId), ids[1], false);
            return file(text(document, "type"), bytes(document));
        }
        if ((ids = match(r, "DELETE", "sdk/members/{}/documents/{}")) != null) {
            document(record(r, memberId), ids[1], true);
            return noContent();
        }
        if (match(r, "POST", "sdk/members/{}/trackers") != null) {
            return addTrackers(r, record(r, memberId));
        }
        if (match(r, "GET", "sdk/members/{}/trackers") != null || match(r, "DELETE", "sdk/members/{}/trackers") != null) {
            return trackers(r, record(r, memberId));
        }
        if (match(r, "POST", "sdk/members/{}/deviceIntegrations") != null) {
            return addDeviceIntegration(r, memberId, record(r, memberId));
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Allergies, conditions, medications

    /** Every term of the list, each marked current when the member has it. */
    private JsonArray healthItems(String kind, JsonObject record) {
        final JsonObject current = object(record, kind);
        final JsonArray items = new JsonArray();
        for (JsonElement term : data.getAsJsonArray(kind)) {
            final JsonObject item = term.getAsJsonObject().deepCopy();
            item.addProperty("current", current.has(text(item, "termId")));
            items.add(item);
        }
        return items;
    }

    /** The member's list becomes the terms sent; a term kept keeps the date it was first reported. */
    private Reply updateHealthItems(Request r, String kind, String field, JsonObject record) throws Failure {
        final JsonObject before = object(record, kind);
        final JsonObject after = new JsonObject();
        for (String termId : r.fields.getOrDefault(field, new ArrayList<>())) {
            find(kind, "termId", termId);
            after.add(termId, before.has(termId) ? before.get(termId) : new JsonPrimitive(today()));
        }
        record.add(kind, after);
        return noContent();
    }

    private Reply updateMedications(Request r, JsonObject record) throws Failure {
        final JsonObject before = object(record, "medications");
        final JsonObject after = new JsonObject();
        for (String encryptedId : r.fields.getOrDefault("medicationIds", new ArrayList<>())) {
            String medicationId = null;
            for (JsonElement medication : data.getAsJsonArray("medications")) {
                final String id = text(medication.getAsJsonObject(), "id");
                if (encryptedId.equals(encrypted("medication", id))) {
                    medicationId = id;
                }
            }
            if (medicationId == null) {
                throw new Failure(400, "FIELD_INVALID_VALUE", "No medication " + encryptedId);
            }
            after.add(medicationId, before.has(medicationId) ? before.get(medicationId) : new JsonPrimitive(today()));
        }
        record.add("medications", after);
        return noContent();
    }

    private JsonArray searchMedications(String term) {
        final JsonArray found = new JsonArray();
        for (JsonElement medication : data.getAsJsonArray("medications")) {
            if (text(medication.getAsJsonObject(), "displayName").toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT))) {
                found.add(medication(medication.getAsJsonObject()));
            }
        }
        return found;
    }

    /** A medication of the catalogue as TermImpl reads it. */
    static JsonObject medication(JsonObject medication) {
        final JsonObject term = medication.deepCopy();
        term.add("id", id("medication", text(medication, "id")));
        return term;
    }

    // ---------------------------------------------------------------------------------------------
    // Vitals and the health summary

    /** The readings sent replace the last ones, of the member or of the visit context named by its stamp. */
    private Reply updateVitals(Request r, JsonObject record) throws Failure {
        final JsonObject vitals = new JsonObject();
        try {
            for (String name : new String[] {"systolic", "diastolic"}) {
                if (r.get(name) != null) {
                    vitals.addProperty(name, Integer.parseInt(r.get(name)));
                }
            }
            for (String name : new String[] {"temperature", "weight"}) {
                if (r.get(name) != null) {
                    vitals.addProperty(name, Double.parseDouble(r.get(name)));
                }
            }
        } catch (NumberFormatException e) {
            throw new Failure(400, "FIELD_INVALID_FORMAT", "A reading is not a number");
        }
        final String stamp = r.get("creationStamp");
        if (stamp == null) {
            record.add("vitals", vitals);
        } else {
            object(record, "visitVitals").add(stamp, vitals);
        }
        return noContent();
    }

    /** The member's health summary, which a secure message attaches. */
    JsonObject healthSummaryOf(String memberId) throws Failure {
        return healthSummary(object(data.getAsJsonObject("records"), memberId));
    }

    /**
     * What the member reported (allergies, conditions as diagnoses, medications as prescriptions,
     * since the date each was first reported) and what completed visits recorded, each term with
     * its first and last occurrence.
     */
    private JsonObject healthSummary(JsonObject record) throws Failure {
        final Map<String, Map<String, JsonObject>> summary = new LinkedHashMap<>();
        for (String kind : new String[] {"prescriptions", "diagnoses", "allergies", "procedures"}) {
            summary.put(kind, new LinkedHashMap<>());
        }
        final String[][] reported = {{"allergies", "allergies"}, {"conditions", "diagnoses"}};
        for (String[] kind : reported) {
            for (Map.Entry<String, JsonElement> item : object(record, kind[0]).entrySet()) {
                final JsonObject term = find(kind[0], "termId", item.getKey());
                occurred(summary.get(kind[1]), ReportsArea.term(item.getKey(), text(term, "displayName")),
                        millis(item.getValue().getAsString()), true);
            }
        }
        for (Map.Entry<String, JsonElement> item : object(record, "medications").entrySet()) {
            occurred(summary.get("prescriptions"), medication(find("medications", "id", item.getKey())),
                    millis(item.getValue().getAsString()), true);
        }
        for (JsonElement element : array(record, "visitReports")) {
            final JsonObject report = element.getAsJsonObject();
            if (!"Completed".equals(text(report, "disposition"))) {
                continue;
            }
            final long at = ReportsArea.visitTime(report);
            for (JsonElement diagnosis : array(report, "diagnoses")) {
                occurred(summary.get("diagnoses"), ReportsArea.term(diagnosis.getAsJsonObject()), at, false);
            }
            for (JsonElement procedure : array(report, "procedures")) {
                occurred(summary.get("procedures"), ReportsArea.term(procedure.getAsJsonObject()), at, false);
            }
            for (JsonElement prescription : array(report, "prescriptions")) {
                final String medicationId = text(prescription.getAsJsonObject(), "medicationId");
                occurred(summary.get("prescriptions"), medication(find("medications", "id", medicationId)), at, false);
            }
        }
        final JsonObject healthSummary = new JsonObject();
        for (Map.Entry<String, Map<String, JsonObject>> kind : summary.entrySet()) {
            final JsonArray records = new JsonArray();
            kind.getValue().values().forEach(records::add);
            healthSummary.add(kind.getKey(), records);
        }
        return healthSummary;
    }

    /** Adds an occurrence of a term: a new record, or a wider span of one already there. */
    private static void occurred(Map<String, JsonObject> records, JsonObject term, long at, boolean selfReported) {
        JsonObject record = records.get(text(term, "displayName"));
        if (record == null) {
            record = new JsonObject();
            record.add("term", term);
            record.addProperty("firstOccurrence", String.valueOf(at));
            record.addProperty("lastOccurrence", String.valueOf(at));
            record.addProperty("selfReported", selfReported);
            records.put(text(term, "displayName"), record);
        }
        record.addProperty("firstOccurrence", String.valueOf(Math.min(at, Long.parseLong(text(record, "firstOccurrence")))));
        record.addProperty("lastOccurrence", String.valueOf(Math.max(at, Long.parseLong(text(record, "lastOccurrence")))));
    }

    // ---------------------------------------------------------------------------------------------
    // Health documents

    /**
     * Takes the multipart upload: the parts fileName and file, optionally sessionId (the visit) and
     * comment. The type follows from the file name, and must be one the configuration allows; the
     * size must be within its attachment limit.
     */
    private Reply addDocument(Request r, String memberId, JsonObject record) throws Failure {
        final Map<String, byte[]> parts = r.parts;
        if (!parts.containsKey("fileName") || !parts.containsKey("file")) {
            throw new Failure(400, "FIELD_REQUIRED", "The parts fileName and file are required");
        }
        final String name = new String(parts.get("fileName"), StandardCharsets.UTF_8);
        final String type = URLConnection.guessContentTypeFromName(name.toLowerCase(Locale.ROOT));
        final String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (type == null || !server.configuration.getAsJsonArray("mimeTypeWhitelist").contains(new JsonPrimitive(type))
                || server.configuration.getAsJsonArray("extensionBlacklist").contains(new JsonPrimitive(extension))) {
            throw new Failure(400, "FIELD_ATTACHMENT_TYPE_REJECTED", name + " is not of a type that may be uploaded");
        }
        // Whole kilobytes count, as the SDK counts them before it uploads.
        if (parts.get("file").length / 1024 > server.configuration.get("secureMessageAttachmentMaxSizeKB").getAsLong()) {
            throw new Failure(400, "FIELD_ATTACHMENT_TOO_BIG", name + " is larger than the attachment limit");
        }
        final JsonObject document = new JsonObject();
        document.addProperty("id", "u" + nextId++);
        document.addProperty("name", name);
        document.addProperty("type", type);
        document.addProperty("uploadDate", today());
        if (parts.containsKey("comment")) {
            document.addProperty("comment", new String(parts.get("comment"), StandardCharsets.UTF_8));
        }
        if (parts.containsKey("sessionId")) {
            document.addProperty("visitId", new String(parts.get("sessionId"), StandardCharsets.UTF_8));
        }
        document.addProperty("base64", Base64.getEncoder().encodeToString(parts.get("file")));
        array(record, "documents").add(document);
        return created("documentRecord", documentRecord(memberId, document));
    }

    /** A document as DocumentRecordImpl reads it, with its href and its attachment's link. */
    private JsonObject documentRecord(String memberId, JsonObject document) {
        final String href = server.baseUrl + "sdk/members/" + memberId + "/documents/" + text(document, "id");
        final JsonObject attachment = new JsonObject();
        attachment.add("id", id("attachment", text(document, "id")));
        attachment.addProperty("name", text(document, "name"));
        attachment.addProperty("size", bytes(document).length);
        attachment.addProperty("type", text(document, "type"));
        final JsonArray links = new JsonArray();
        links.add(link("getAttachment", href + "/attachment"));
        attachment.add("links", links);

        final JsonObject record = new JsonObject();
        record.add("id", id("document", text(document, "id")));
        record.addProperty("name", text(document, "name"));
        record.addProperty("description", text(document, "comment"));
        record.addProperty("uploadDate", String.valueOf(millis(text(document, "uploadDate"))));
        record.add("attachment", attachment);
        record.addProperty("href", href);
        return record;
    }

    /** The member's document with that id, taken off the record when remove is set. */
    private static JsonObject document(JsonObject record, String id, boolean remove) throws Failure {
        for (Iterator<JsonElement> it = array(record, "documents").iterator(); it.hasNext(); ) {
            final JsonObject document = it.next().getAsJsonObject();
            if (id.equals(text(document, "id"))) {
                if (remove) {
                    it.remove();
                }
                return document;
            }
        }
        throw new Failure(404, "DOCUMENT_NOT_FOUND", "No health document " + id);
    }

    /** An uploaded document's bytes, or a seeded one's text. */
    private static byte[] bytes(JsonObject document) {
        return document.has("base64") ? Base64.getDecoder().decode(text(document, "base64"))
                : text(document, "content").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------------
    // Trackers and device integrations

    /** Stores the entries at their measurement time, once every template, component and value is known to fit. */
    private Reply addTrackers(Request r, JsonObject record) throws Failure {
        final JsonObject request = PlatformServer.jsonBody(r);
        final long at = dateTime(required(request, "measurementDateTime")[0]);
        final List<JsonObject> added = new ArrayList<>();
        for (JsonElement element : request.getAsJsonArray("entries")) {
            final JsonObject entry = element.getAsJsonObject();
            final JsonObject template = find("trackerTemplates", "uuid", text(entry, "uuid"));
            for (JsonElement point : entry.getAsJsonArray("data")) {
                final JsonObject component = component(template, text(point.getAsJsonObject(), "uuid"));
                final double value = point.getAsJsonObject().get("value").getAsDouble();
                if (value < component.get("minimum").getAsDouble() || value > component.get("maximum").getAsDouble()) {
                    throw new Failure(400, "FIELD_OUT_OF_RANGE", text(component, "uuid") + " takes "
                            + component.get("minimum") + " to " + component.get("maximum"));
                }
            }
            final JsonObject tracker = new JsonObject();
            tracker.addProperty("template", text(template, "uuid"));
            tracker.addProperty("date", at);
            tracker.add("data", entry.getAsJsonArray("data"));
            added.add(tracker);
        }
        added.forEach(array(record, "trackers")::add);
        return noContent();
    }

    /** Searches (GET) or deletes (DELETE) the entries of a template from startDate to endDate. */
    private Reply trackers(Request r, JsonObject record) throws Failure {
        final JsonObject template = find("trackerTemplates", "uuid", required(r, "trackerTemplateId"));
        final long from = dateTime(required(r, "startDate"));
        final long to = dateTime(required(r, "endDate"));
        final JsonArray found = new JsonArray();
        for (Iterator<JsonElement> it = array(record, "trackers").iterator(); it.hasNext(); ) {
            final JsonObject tracker = it.next().getAsJsonObject();
            final long date = tracker.get("date").getAsLong();
            if (!text(template, "uuid").equals(text(tracker, "template")) || date < from || date > to) {
                continue;
            }
            if (r.method.equals("DELETE")) {
                it.remove();
                continue;
            }
            final JsonArray points = new JsonArray();
            for (JsonElement point : tracker.getAsJsonArray("data")) {
                final JsonObject dataPoint = localized(component(template, text(point.getAsJsonObject(), "uuid")), null);
                dataPoint.remove("minimum");
                dataPoint.remove("maximum");
                dataPoint.addProperty("measurementDate", date);
                dataPoint.add("value", point.getAsJsonObject().get("value"));
                points.add(dataPoint);
            }
            final JsonObject entry = new JsonObject();
            entry.addProperty("source", "MEMBER");
            entry.addProperty("date", date);
            entry.add("data", points);
            found.add(entry);
        }
        return r.method.equals("DELETE") ? noContent() : new Reply(200, found);
    }

    /** A template or component with its id and its title in that locale (en_US when it has none). */
    private static JsonObject localized(JsonObject template, String locale) {
        final JsonObject copy = template.deepCopy();
        final JsonObject titles = template.getAsJsonObject("title");
        copy.add("id", id("tracker", text(template, "uuid")));
        copy.addProperty("title", text(titles, locale != null && titles.has(locale) ? locale : "en_US"));
        if (template.has("components")) {
            final JsonArray components = new JsonArray();
            for (JsonElement component : template.getAsJsonArray("components")) {
                components.add(localized(component.getAsJsonObject(), locale));
            }
            copy.add("components", components);
        }
        return copy;
    }

    private static JsonObject component(JsonObject template, String uuid) throws Failure {
        for (JsonElement component : template.getAsJsonArray("components")) {
            if (text(component.getAsJsonObject(), "uuid").equals(uuid)) {
                return component.getAsJsonObject();
            }
        }
        throw new Failure(400, "FIELD_INVALID_VALUE", "No component " + uuid + " in " + text(template, "uuid"));
    }

    /** Records the exam data that a device took (in a visit, when visitId is sent) and where the device delivers each. */
    private Reply addDeviceIntegration(Request r, String memberId, JsonObject record) throws Failure {
        final JsonObject request = PlatformServer.jsonBody(r);
        if (!request.has("examDataEntries") || request.getAsJsonArray("examDataEntries").size() == 0) {
            throw new Failure(400, "FIELD_REQUIRED", "examDataEntries is required");
        }
        final String integrationId = "i" + nextId++;
        final JsonArray examData = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("examDataEntries")) {
            final JsonObject exam = element.getAsJsonObject().deepCopy();
            dateTime(required(exam, "id", "type", "dateTime")[2]);
            exam.addProperty("url", server.baseUrl + "sdk/members/" + memberId + "/deviceIntegrations/"
                    + integrationId + "/examData/" + text(exam, "id"));
            examData.add(exam);
        }
        final JsonObject integration = new JsonObject();
        integration.addProperty("type", "EXAM_DATA");
        integration.addProperty("encryptedId", encrypted("deviceIntegration", integrationId));
        integration.add("examData", examData);
        integration.addProperty("visitId", text(request, "visitId"));
        array(record, "deviceIntegrations").add(integration);
        return created("deviceIntegration", integration);
    }

    // ---------------------------------------------------------------------------------------------
    // Records and values

    /** The health record of a member that the caller may reach; an empty one for a member without. */
    private JsonObject record(Request r, String memberId) throws Failure {
        server.reachable(r, memberId);
        return object(data.getAsJsonObject("records"), memberId);
    }

    /** The entry of a catalogue (allergies, conditions, medications, trackerTemplates) whose key has that value. */
    JsonObject find(String catalogue, String key, String value) throws Failure {
        for (JsonElement entry : data.getAsJsonArray(catalogue)) {
            if (text(entry.getAsJsonObject(), key).equals(value)) {
                return entry.getAsJsonObject();
            }
        }
        throw new Failure(400, "FIELD_INVALID_VALUE", "No " + catalogue + " entry " + value);
    }

    static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }

    private static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    private static long dateTime(String text) throws Failure {
        try {
            return OffsetDateTime.parse(text, DATE_TIME).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new Failure(400, "FIELD_INVALID_FORMAT", text + " is not yyyy-MM-dd'T'HH:mm:ssZ");
        }
    }
}
