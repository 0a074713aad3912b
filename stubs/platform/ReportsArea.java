/*
 * Part of the platform server stand-in (PlatformServer): a member's visit reports, their details
 * and their PDF (written here from the report), by report link and by report id, and the past
 * providers, those of the member's completed visits, most recent first. Seeded from the
 * "visitReports" of each member's record in health-data.json and its "providers"; a report's date
 * is "daysAgo" days before today, at 15:00 UTC.
 */
package platform;

import static platform.PlatformServer.file;
import static platform.PlatformServer.fullName;
import static platform.PlatformServer.id;
import static platform.PlatformServer.link;
import static platform.PlatformServer.match;
import static platform.PlatformServer.millis;
import static platform.PlatformServer.ok;
import static platform.PlatformServer.required;
import static platform.PlatformServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import platform.PlatformServer.Failure;
import platform.PlatformServer.Reply;
import platform.PlatformServer.Request;

/**
 * Answers six GET routes for a member's visit reports by trying each path pattern in turn, and
 * returns null when none matches. Each route reads the member's reports through visits, which
 * first calls the server's reachability check and then sorts that member's reports by visit time,
 * latest first; report picks one of them by id or throws a 404 VISIT_REPORT_NOT_FOUND failure. The
 * list, the detail and the PDF are rebuilt from the raw report on every call, so their times move
 * with the current UTC day. Provider entries are deep copies from the shared providers table, and
 * medications are looked up in HealthArea's catalogue. Past providers keep each provider once, at
 * the place of that provider's latest completed visit, and stop after limit entries.
 */
final class ReportsArea implements PlatformServer.Area {

    private final PlatformServer server;
    private final JsonObject data;

    ReportsArea(PlatformServer server) throws IOException {
        this.server = server;
        data = PlatformServer.readData("health-data.json");
    }

    @Override
    public String[][] memberLinks() {
        return new String[][] {{"visitReports", "/visitReports"}, {"visitReportDataDeepLink", "/visitReport"},
                {"visitReportPdfDeepLink", "/visitReportPdf"}, {"pastProviders", "/pastProviders"}};
    }

    @Override
    public Reply route(Request r) throws Failure {
        String[] ids;
        if ((ids = match(r, "GET", "sdk/members/{}/visitReports")) != null) {
            return reports(r, ids[0]);
        }
        if ((ids = match(r, "GET", "sdk/members/{}/visitReports/{}")) != null) {
            return new Reply(200, detail(ids[0], report(r, ids[0], ids[1])));
        }
        if ((ids = match(r, "GET", "sdk/members/{}/visitReport")) != null) {
            return new Reply(200, detail(ids[0], report(r, ids[0], required(r, "visitReportId"))));
        }
        if ((ids = match(r, "GET", "sdk/members/{}/visitReports/{}/pdf")) != null) {
            return file("application/pdf", pdf(ids[0], report(r, ids[0], ids[1])));
        }
        if ((ids = match(r, "GET", "sdk/members/{}/visitReportPdf")) != null) {
            return file("application/pdf", pdf(ids[0], report(r, ids[0], required(r, "visitReportId"))));
        }
        if ((ids = match(r, "GET", "sdk/members/{}/pastProviders")) != null) {
            return pastProviders(r, ids[0]);
        }
        return null;
    }

    /**
     * The reports with one of the statuses asked (all without), on or after startDate, and with
     * recent=true only those of the last recentVisitReportDays days; most recent first.
     */
    private Reply reports(Request r, String memberId) throws Failure {
        final List<String> statuses = r.fields.get("status");
        final long from = r.get("startDate") == null ? Long.MIN_VALUE
                : millis(r.get("startDate"));
        final long recentFrom = "true".equals(r.get("recent"))
                ? today().minusDays(data.get("recentVisitReportDays").getAsLong()).toInstant(ZoneOffset.UTC).toEpochMilli()
                : Long.MIN_VALUE;
        final JsonArray reports = new JsonArray();
        for (JsonObject report : visits(r, memberId)) {
            final long at = visitTime(report);
            if ((statuses == null || statuses.contains(text(report, "disposition"))) && at >= from && at >= recentFrom) {
                reports.add(summary(memberId, report));
            }
        }
        return new Reply(200, reports);
    }

    /** A report as VisitReportImpl reads it, with its links to the detail and the PDF. */
    private JsonObject summary(String memberId, JsonObject report) throws Failure {
        final String href = server.baseUrl + "sdk/members/" + memberId + "/visitReports/" + text(report, "id");
        final JsonObject summary = new JsonObject();
        summary.addProperty("providerName", fullName(provider(report)));
        summary.addProperty("memberName", fullName(server.member(memberId)));
        summary.addProperty("date", String.valueOf(visitTime(report)));
        summary.addProperty("disposition", text(report, "disposition"));
        summary.add("schedule", schedule(report));
        summary.addProperty("endReason", text(report, "endReason"));
        summary.addProperty("completed", "Completed".equals(text(report, "disposition")));
        final JsonArray links = new JsonArray();
        links.add(link("data", href));
        links.add(link("report", href + "/pdf"));
        summary.add("links", links);
        return summary;
    }

    /** A report's detail as VisitReportDetailImpl reads it. */
    private JsonObject detail(String memberId, JsonObject report) throws Failure {
        final JsonObject detail = new JsonObject();
        detail.addProperty("title", text(report, "title"));
        detail.add("schedule", schedule(report));
        detail.addProperty("disposition", text(report, "disposition"));
        detail.addProperty("endReason", text(report, "endReason"));
        detail.addProperty("practiceName", text(report, "practiceName"));
        detail.add("assignedProvider", provider(report));
        detail.add("member", server.consumer(server.member(memberId)));
        final JsonArray topics = new JsonArray();
        for (JsonElement topic : HealthArea.array(report, "topics")) {
            final JsonObject summaryTopic = new JsonObject();
            summaryTopic.add("id", id("topic", topic.getAsString()));
            summaryTopic.addProperty("title", topic.getAsString());
            topics.add(summaryTopic);
        }
        detail.add("memberSummaryTopics", topics);
        final JsonObject entries = new JsonObject();
        entries.addProperty("notes", text(report, "notes"));
        final JsonArray diagnoses = new JsonArray();
        for (JsonElement diagnosis : HealthArea.array(report, "diagnoses")) {
            final JsonObject entry = new JsonObject();
            entry.add("diagnosis", term(diagnosis.getAsJsonObject()));
            entry.addProperty("priority", diagnoses.size() + 1);
            diagnoses.add(entry);
        }
        entries.add("diagnoses", diagnoses);
        final JsonArray procedures = new JsonArray();
        for (JsonElement procedure : HealthArea.array(report, "procedures")) {
            final JsonObject entry = new JsonObject();
            entry.add("procedure", term(procedure.getAsJsonObject()));
            entry.addProperty("priority", procedures.size() + 1);
            entry.addProperty("billable", true);
            procedures.add(entry);
        }
        entries.add("procedures", procedures);
        final JsonArray prescriptions = new JsonArray();
        for (JsonElement element : HealthArea.array(report, "prescriptions")) {
            final JsonObject prescription = element.getAsJsonObject().deepCopy();
            prescription.add("id", id("prescription", text(report, "id") + "-" + prescriptions.size()));
            prescription.add("term", HealthArea.medication(medication(text(prescription, "medicationId"))));
            prescription.addProperty("createDate", String.valueOf(visitTime(report)));
            prescriptions.add(prescription);
        }
        entries.add("prescriptions", prescriptions);
        detail.add("providerEntries", entries);
        for (String name : new String[] {"paymentType", "paymentAmount", "visitRating", "providerRating"}) {
            if (report.has(name)) {
                detail.add(name, report.get(name));
            }
        }
        return detail;
    }

    /** The providers of the member's completed visits, most recent first, at most limit of them. */
    private Reply pastProviders(Request r, String memberId) throws Failure {
        final List<JsonObject> completed = new ArrayList<>();
        for (JsonObject report : visits(r, memberId)) {
            if ("Completed".equals(text(report, "disposition"))) {
                completed.add(report);
            }
        }
        final int limit = r.get("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(r.get("limit"));
        final List<String> seen = new ArrayList<>();
        final JsonArray providers = new JsonArray();
        for (JsonObject report : completed) {
            if (!seen.contains(text(report, "providerId")) && providers.size() < limit) {
                seen.add(text(report, "providerId"));
                providers.add(provider(report));
            }
        }
        return ok("providers", providers);
    }

    /**
     * A one-page PDF of the report: its title, when and with whom, the diagnoses, the
     * prescriptions and the provider's notes.
     */
    private byte[] pdf(String memberId, JsonObject report) throws Failure {
        final List<String> lines = new ArrayList<>();
        lines.add("Visit report: " + text(report, "title"));
        lines.add(fullName(server.member(memberId)) + " with " + fullName(provider(report)) + ", " + text(report, "practiceName"));
        lines.add("Date: " + LocalDate.now(ZoneOffset.UTC).minusDays(report.get("daysAgo").getAsLong())
                + "  Status: " + text(report, "disposition"));
        for (JsonElement diagnosis : HealthArea.array(report, "diagnoses")) {
            lines.add("Diagnosis: " + text(diagnosis.getAsJsonObject(), "code") + " " + text(diagnosis.getAsJsonObject(), "displayName"));
        }
        for (JsonElement prescription : HealthArea.array(report, "prescriptions")) {
            lines.add("Prescription: " + text(medication(text(prescription.getAsJsonObject(), "medicationId")), "displayName")
                    + ", " + text(prescription.getAsJsonObject(), "instructions"));
        }
        if (report.has("notes")) {
            lines.add("Notes: " + text(report, "notes"));
        }
        final StringBuilder content = new StringBuilder("BT /F1 12 Tf 16 TL 72 760 Td");
        for (String line : lines) {
            content.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        content.append(" ET");
        final String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream"};
        final StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        final StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        final int xrefAt = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefAt).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------------------------------------
    // Records and values

    /** The member's reports, most recent first, when the caller may reach the member. */
    private List<JsonObject> visits(Request r, String memberId) throws Failure {
        server.reachable(r, memberId);
        final List<JsonObject> reports = new ArrayList<>();
        final JsonObject record = data.getAsJsonObject("records").getAsJsonObject(memberId);
        for (JsonElement report : record == null ? new JsonArray() : HealthArea.array(record, "visitReports")) {
            reports.add(report.getAsJsonObject());
        }
        reports.sort(Comparator.comparingLong(ReportsArea::visitTime).reversed());
        return reports;
    }

    private JsonObject report(Request r, String memberId, String reportId) throws Failure {
        for (JsonObject report : visits(r, memberId)) {
            if (reportId.equals(text(report, "id"))) {
                return report;
            }
        }
        throw new Failure(404, "VISIT_REPORT_NOT_FOUND", "No visit report " + reportId);
    }

    /** The report's provider as ProviderImpl reads it. */
    private JsonObject provider(JsonObject report) {
        final JsonObject provider = data.getAsJsonObject("providers").getAsJsonObject(text(report, "providerId")).deepCopy();
        provider.add("id", id("provider", text(report, "providerId")));
        provider.addProperty("fullName", fullName(provider));
        provider.addProperty("hasImage", false);
        return provider;
    }

    /** A medication of HealthArea's catalogue. */
    private JsonObject medication(String medicationId) throws Failure {
        return server.getArea(HealthArea.class).find("medications", "id", medicationId);
    }

    private static JsonObject schedule(JsonObject report) {
        final JsonObject schedule = new JsonObject();
        schedule.addProperty("scheduledStartTime", visitTime(report));
        schedule.addProperty("actualStartTime", visitTime(report));
        schedule.addProperty("actualDurationMs", report.get("minutes").getAsLong() * 60000);
        return schedule;
    }

    private static LocalDateTime today() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay();
    }

    /** When the visit took place: "daysAgo" days before today, at 15:00 UTC, in milliseconds. */
    static long visitTime(JsonObject report) {
        return today().minusDays(report.get("daysAgo").getAsLong()).withHour(15).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** A term of a visit (diagnosis, procedure) as TermImpl reads it. */
    static JsonObject term(JsonObject entry) {
        final JsonObject term = term(text(entry, "code"), text(entry, "displayName"));
        term.addProperty("code", text(entry, "code"));
        return term;
    }

    static JsonObject term(String id, String displayName) {
        final JsonObject term = new JsonObject();
        term.add("id", id("term", id));
        term.addProperty("displayName", displayName);
        term.addProperty("description", displayName);
        return term;
    }
}
