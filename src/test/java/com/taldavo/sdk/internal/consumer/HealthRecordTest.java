/*
 * Drives the consumer manager as one signed-in member through health items, vitals and the health
 * summary, documents, visit reports and PDFs, trackers, device integration, and consumer detail
 * overrides. Most calls go through the generic value helper, which creates a Result, hands it to
 * the call, asserts that neither error nor invalid is set, and returns the value; done does the
 * same for calls with no value. Updates are checked by reading the data back, and calls that are
 * expected to fail build their own Result so the test can inspect invalid or the HTTP error code
 * instead.
 */
package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.callback.ConsumerService;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.taldavo.sdk.entity.DocumentRecordFilter;
import com.taldavo.sdk.entity.FileAttachment;
import com.taldavo.sdk.entity.NamedSDKEntity;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.DeviceIntegration;
import com.taldavo.sdk.entity.consumer.DocumentRecord;
import com.taldavo.sdk.entity.consumer.tracker.Tracker;
import com.taldavo.sdk.entity.consumer.tracker.TrackerTemplate;
import com.taldavo.sdk.entity.health.Allergy;
import com.taldavo.sdk.entity.health.ConsumerHealthItem;
import com.taldavo.sdk.entity.health.Condition;
import com.taldavo.sdk.entity.consumer.HealthSummary;
import com.taldavo.sdk.entity.health.Medication;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.VisitReport;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.entity.visit.Vitals;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerDetailsOverrideImpl;
import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationImpl;
import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.ExamDataImpl;
import com.taldavo.sdk.internal.entity.consumer.HealthSummaryImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerDataPointImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerTemplateImpl;
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.taldavo.sdk.internal.entity.health.HealthSummaryRecordImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitReportDetailImpl;
import com.taldavo.sdk.internal.entity.visit.VisitReportImpl;
import com.taldavo.sdk.internal.entity.visit.VitalsImpl;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The health record's jobs through the consumer manager of an SDK initialized against the
 * platform server replacement, signed in as Alex Rivera.
 */
public class HealthRecordTest extends PlatformTestBase {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the long literal keeps products like 100 * DAY =
     * 8,640,000,000, which exceeds the int range, from overflowing.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private AWSDKImpl sdk;
    private ConsumerService consumers;
    private Consumer alex;

    @Before
    public void setUp() throws Exception {
        sdk = initializedSdk();
        consumers = sdk.getConsumerManager();
        // Every call in every test is made for this consumer, signed in anew before each test.
        alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
    }

    @Test
    public void getsAndUpdatesAllergiesConditionsAndMedications() {
        // The lambda's Result type is inferred from the assignment here; calls nested inside
        // another call have no target type, so they spell out Result<...> on the lambda parameter.
        final List<Allergy> allergies = value(callback -> consumers.getAllergies(alex, callback));
        assertEquals(List.of("Penicillin"), current(allergies));
        // Latex becomes the only current allergy and Penicillin is cleared; the whole list is sent
        // back, not only the items that changed.
        for (Allergy allergy : allergies) {
            ((ConsumerHealthItemImpl) allergy).setCurrent(allergy.getName().equals("Latex"));
        }
        done(callback -> consumers.updateAllergies(alex, allergies, callback));
        assertEquals(List.of("Latex"), current(value((Result<List<Allergy>> callback) -> consumers.getAllergies(alex, callback))));

        final List<Condition> conditions = value(callback -> consumers.getConditions(alex, callback));
        // Only Migraine is switched on, while Asthma stays current, so both names come back.
        conditions.stream().filter(c -> c.getName().equals("Migraine")).forEach(c -> ((ConsumerHealthItemImpl) c).setCurrent(true));
        done(callback -> consumers.updateConditions(alex, conditions, callback));
        assertEquals(List.of("Asthma", "Migraine"), current(value((Result<List<Condition>> callback) -> consumers.getConditions(alex, callback))));

        // Copied into an ArrayList so the search results can be appended before the update.
        final List<Medication> medications = new ArrayList<>(value((Result<List<Medication>> callback) -> consumers.getMedications(alex, callback)));
        assertEquals(List.of("Albuterol 90 mcg inhaler"), names(medications));
        final List<Medication> found = value(callback -> consumers.searchMedications(alex, "AMOX", callback));
        assertEquals(List.of("Amoxicillin 500 mg capsule"), names(found));
        medications.addAll(found);
        // The update sends the old list plus the found entry, and reading it back gives the same
        // names in the same order.
        done(callback -> consumers.updateMedications(alex, medications, callback));
        assertEquals(names(medications), names(value((Result<List<Medication>> callback) -> consumers.getMedications(alex, callback))));

        final Result<List<Medication>> tooShort = new Result<>();
        // The four-letter upper-case query above matched a mixed-case name; a two-letter query is
        // refused through invalid as too short.
        consumers.searchMedications(alex, "am", tooShort);
        assertEquals(Map.of("medicationSearch", "FIELD_TOO_SHORT"), tooShort.await().invalid);
    }

    @Test
    public void readsAndUpdatesVitalsWithAndWithoutAVisitContextAndSummarizesHealth() {
        // A null visit context reads and writes the member's own vitals.
        assertEquals(Integer.valueOf(118), value((Result<Vitals> callback) -> consumers.getVitals(alex, null, callback)).getSystolic());
        assertNull(update(vitals(131, 84, 150.5), null).invalid);
        final VitalsImpl own = (VitalsImpl) value((Result<Vitals> callback) -> consumers.getVitals(alex, null, callback));
        // The reread vitals equal a freshly built object with the same values, and temperature,
        // never set, stays null.
        assertEquals(vitals(131, 84, 150.5), own);
        assertNull(own.getTemperature());

        // An empty visit context keeps its own vitals, which start empty and are separate from the
        // member's.
        final VisitContextImpl visit = new VisitContextImpl();
        assertTrue(((VitalsImpl) value((Result<Vitals> callback) -> consumers.getVitals(alex, visit, callback))).isEmpty());
        assertNull(update(vitals(142, 91, 151.0), visit).invalid);
        assertEquals(vitals(142, 91, 151.0), value((Result<Vitals> callback) -> consumers.getVitals(alex, visit, callback)));
        // Writing vitals in the visit context leaves the member's own vitals as they were.
        assertEquals(own, value((Result<Vitals> callback) -> consumers.getVitals(alex, null, callback)));

        // A systolic value of 300 is refused as out of range, and the member's vitals stay
        // unchanged.
        assertEquals(Map.of("vitals.systolic", "FIELD_OUT_OF_RANGE"), update(vitals(300, 84, 150.5), null).invalid);
        assertEquals(own, value((Result<Vitals> callback) -> consumers.getVitals(alex, null, callback)));

        final HealthSummaryImpl summary = (HealthSummaryImpl) value((Result<HealthSummary> callback) -> consumers.getHealthSummary(alex, callback));
        assertEquals(List.of("Penicillin"), names(summary.getAllergies()));
        // Diagnoses include both self-reported entries and ones without that flag, as the checks
        // on the first two entries show.
        assertEquals(List.of("Asthma", "Acute pharyngitis", "Migraine, unspecified", "Asthma, uncomplicated"), names(summary.getDiagnoses()));
        assertEquals(List.of("Albuterol 90 mcg inhaler", "Amoxicillin 500 mg capsule", "Sumatriptan 50 mg tablet"),
                names(summary.getPrescriptions()));
        assertEquals(List.of("Office visit, established patient"), names(summary.getProcedures()));
        final HealthSummaryRecordImpl asthma = (HealthSummaryRecordImpl) summary.getDiagnoses().get(0);
        assertTrue(asthma.isSelfReported());
        assertFalse(((HealthSummaryRecordImpl) summary.getDiagnoses().get(1)).isSelfReported());
        // The first occurrence's string form starts with the year, so the prefix check pins the
        // year only.
        assertTrue(asthma.getFirstOccurrence().toString().startsWith("1998-"));
    }

    @Test
    public void uploadsListsDownloadsAndDeletesHealthDocuments() throws Exception {
        // ASCII-only content, so decoding it later as ISO-8859-1 gives back the same text.
        final byte[] log = "07:00 410 L/min\n07:05 420 L/min\n".getBytes(StandardCharsets.UTF_8);
        final Result<DocumentRecord> added = new Result<>();
        consumers.addHealthDocument(alex, upload("Peak flow log.txt", "text/plain", log), added);
        assertNull(String.valueOf(added.await().error), added.error);
        assertEquals("Peak flow log.txt", added.value.getName());

        // The new document is listed after the two already on record.
        assertEquals(List.of("Immunization record.txt", "Blood test March 2026.txt", "Peak flow log.txt"), names(documents(null)));
        // The filter is an anonymous instance whose only behavior is a toString of LOG; with it
        // only the uploaded log comes back.
        final List<DocumentRecord> logs = documents(new DocumentRecordFilter() {
            @Override
            public String toString() {
                return "LOG";
            }
        });
        assertEquals(List.of("Peak flow log.txt"), names(logs));
        final FileAttachment attachment = value(callback -> consumers.getHealthDocumentRecordAttachment(alex, logs.get(0), callback));
        assertEquals("text/plain", ((FileAttachmentImpl) attachment).getType());
        // The downloaded bytes match the uploaded ones exactly.
        assertEquals(new String(log, StandardCharsets.UTF_8), read(((FileAttachmentImpl) attachment).getInputStream()));

        done(callback -> consumers.removeHealthDocumentRecord(alex, logs.get(0), callback));
        // After the removal, the two documents that were there before the upload remain.
        assertEquals(2, documents(null).size());
        final Result<Void> again = new Result<>();
        consumers.removeHealthDocumentRecord(alex, logs.get(0), again);
        // Removing the same record a second time fails with HTTP 404 rather than succeeding
        // silently.
        assertEquals(404, again.await().error.getHttpResponseCode());

        final Result<DocumentRecord> refused = new Result<>();
        // An executable content type is refused before anything is stored.
        consumers.addHealthDocument(alex, upload("setup.exe", "application/x-msdownload", log), refused);
        assertEquals(Map.of("uploadAttachment", "FIELD_ATTACHMENT_TYPE_REJECTED"), refused.await().invalid);
        final Result<DocumentRecord> tooBig = new Result<>();
        // 5121 × 1024 = 5,245,952 zero bytes, which is refused as too big.
        consumers.addHealthDocument(alex, upload("Scan.png", "image/png", new byte[5121 * 1024]), tooBig);
        assertEquals(Map.of("uploadAttachment", "FIELD_ATTACHMENT_TOO_BIG"), tooBig.await().invalid);
        // An attachment with a name and type but no input stream is refused as missing its stream.
        final FileAttachmentImpl noStream = (FileAttachmentImpl) sdk.getNewUploadAttachment();
        noStream.setName("Scan.png");
        noStream.setType("image/png");
        final Result<DocumentRecord> unread = new Result<>();
        consumers.addHealthDocument(alex, noStream, unread);
        assertEquals(Map.of("uploadAttachment.inputStream", "FIELD_REQUIRED"), unread.await().invalid);
        // None of the three refused uploads added a record.
        assertEquals(2, documents(null).size());
    }

    @Test
    public void listsVisitReportsWithTheirDetailsAndPdfsAndThePastProviders() throws Exception {
        // Arguments are start date, the recent flag and completed-only; the recent list holds a
        // single completed report.
        final List<VisitReport> recent = reports(null, true, true);
        assertEquals(List.of("Priya Natarajan"), recent.stream().map(r -> ((VisitReportImpl) r).getProviderName()).collect(Collectors.toList()));
        assertTrue(((VisitReportImpl) recent.get(0)).isCompleted());
        // Without the recent flag there are three completed reports, and four once the expired one
        // is included.
        assertEquals(3, reports(null, null, true).size());
        final List<VisitReport> all = reports(null, null, false);
        assertEquals(List.of("Expired", "Completed", "Completed", "Completed"),
                all.stream().map(r -> ((VisitReportImpl) r).getDisposition()).collect(Collectors.toList()));
        // Starting 100 days back, that is 8,640,000,000 ms before now in the default time zone,
        // only two completed reports remain.
        assertEquals(2, reports(SDKLocalDate.fromMillis(System.currentTimeMillis() - 100 * DAY, java.util.TimeZone.getDefault()), null, true).size());

        final VisitReportDetailImpl detail = (VisitReportDetailImpl) value(
                (Result<VisitReportDetail> callback) -> consumers.getVisitReportDetail(alex, recent.get(0), callback));
        assertEquals("Sore throat and fever", detail.getTitle());
        assertEquals("Priya Natarajan", detail.getAssignedProviderInfo().getFullName());
        assertEquals(1, detail.getProviderEntries().getPrescriptions().size());
        // The implementation class adds overloads that take a report id as a string instead of a
        // report object.
        final ConsumerServiceImpl service = (ConsumerServiceImpl) consumers;
        final VisitReportDetailImpl byId = (VisitReportDetailImpl) value(
                (Result<VisitReportDetail> callback) -> service.getVisitReportDetail(alex, "7002", callback));
        assertEquals("Migraine follow-up", byId.getTitle());

        final FileAttachment pdf = value(callback -> consumers.getVisitReportAttachment(alex, recent.get(0), callback));
        assertEquals("application/pdf", ((FileAttachmentImpl) pdf).getType());
        final String pdfText = read(((FileAttachmentImpl) pdf).getInputStream());
        // The PDF bytes are read as ISO-8859-1, so any byte decodes, and the text shows the PDF
        // header and the diagnosis.
        assertTrue(pdfText.startsWith("%PDF-") && pdfText.contains("Acute pharyngitis"));
        final FileAttachment pdfById = value(callback -> service.getVisitReportAttachment(alex, "7002", callback));
        assertTrue(read(((FileAttachmentImpl) pdfById).getInputStream()).contains("Migraine follow-up"));

        // A null limit returns both past providers and a limit of 1 returns the first; a negative
        // limit throws IllegalArgumentException from the call itself.
        assertEquals(List.of("Priya Natarajan", "Marcus Webb"), names(value((Result<List<Provider>> callback) -> consumers.getPastProviders(alex, null, callback))));
        assertEquals(List.of("Priya Natarajan"), names(value((Result<List<Provider>> callback) -> consumers.getPastProviders(alex, 1, callback))));
        assertThrows(IllegalArgumentException.class, () -> consumers.getPastProviders(alex, -1, new Result<>()));

        final Result<VisitReportDetail> missing = new Result<>();
        // An unknown report id answers with HTTP 404 through the error field.
        service.getVisitReportDetail(alex, "9999", missing);
        assertEquals(404, missing.await().error.getHttpResponseCode());
    }

    @Test
    public void searchesTemplatesAndAddsSearchesAndDeletesTrackerEntries() {
        // The es_US locale returns localized template names, while a null locale returns the
        // default names, with blood pressure first.
        assertEquals(List.of("Presión arterial", "Glucosa en sangre"), names(value((Result<List<TrackerTemplate>> callback) -> consumers.searchTrackerTemplates("es_US", callback))));
        final TrackerTemplateImpl pressure = (TrackerTemplateImpl) value(
                (Result<List<TrackerTemplate>> callback) -> consumers.searchTrackerTemplates(null, callback)).get(0);
        assertEquals("Blood pressure", pressure.getName());

        final Date now = new Date();
        // One entry three days back and one now; a systolic value of 320 is refused with HTTP 400
        // as an error, not through invalid.
        assertNull(addPressure(pressure, new Date(now.getTime() - 3 * DAY), 128, 82).error);
        assertNull(addPressure(pressure, now, 121, 79).error);
        assertEquals(400, addPressure(pressure, now, 320, 79).error.getHttpResponseCode());

        // A four-day window holds both accepted entries, while a one-day window holds only
        // today's, whose points keep their entry order, systolic then diastolic.
        assertEquals(2, trackers(pressure, new Date(now.getTime() - 4 * DAY), now).size());
        final List<Tracker> today = trackers(pressure, new Date(now.getTime() - DAY), now);
        assertEquals(List.of(121.0, 79.0), ((TrackerImpl) today.get(0)).getData().stream().map(p -> ((TrackerDataPointImpl) p).getValue()).collect(Collectors.toList()));

        // Deleting the last day's entries leaves only the one from three days back.
        done(callback -> consumers.deleteTrackers(alex, pressure, new Date(now.getTime() - DAY), now, callback));
        assertEquals(1, trackers(pressure, new Date(now.getTime() - 4 * DAY), now).size());
    }

    @Test
    public void integratesADeviceAndOverridesTheConsumerDetailsOfAVisit() {
        // The exam id sent in the request comes back as the exam data id and as the last segment
        // of its URL.
        final DeviceIntegrationRequestImpl request = (DeviceIntegrationRequestImpl) consumers.newDeviceIntegrationRequest(null);
        request.setExamData(List.of(consumers.newExamDataRequest("otoscope-7", new Date(), "encounter-42")));
        final DeviceIntegration integration = value(callback -> consumers.addDeviceIntegration(alex, request, callback));
        final ExamDataImpl exam = (ExamDataImpl) ((DeviceIntegrationImpl) integration).getExamData().get(0);
        assertEquals("otoscope-7", exam.getId());
        assertTrue(exam.getUrl().endsWith("/examData/otoscope-7"));

        final ConsumerDetailsOverrideImpl override = (ConsumerDetailsOverrideImpl) consumers.newConsumerDetailsOverride();
        override.setFirstName("Alexandra");
        override.setDob(new SDKLocalDate(1985, 4, 12));
        override.setAddress(alex.getAddress());
        final VisitContextImpl visit = new VisitContextImpl();
        visit.setConsumerOverrideDetails(override);
        // Only fields marked with Expose are serialized, matching what the visit request sends;
        // the override comes out as firstName, a yyyy-MM-dd dob and the state code from the
        // member's address.
        final JsonObject sent = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJsonTree(visit.toVisitRequest()).getAsJsonObject().getAsJsonObject("consumerOverrideDetails");
        assertEquals("Alexandra", sent.get("firstName").getAsString());
        assertEquals("1985-04-12", sent.get("dob").getAsString());
        assertEquals("MA", sent.get("state").getAsString());
    }

    /**
     * Component 0 gets the systolic value and component 1 the diastolic, in template order; the
     * Result is returned after await so callers can check error themselves.
     */
    private Result<Void> addPressure(TrackerTemplateImpl pressure, Date at, double systolic, double diastolic) {
        final Result<Void> added = new Result<>();
        consumers.addTrackers(alex, consumers.newTrackersRequest(at, List.of(consumers.newTrackerEntry(pressure, List.of(
                consumers.newTrackerDataPointEntry(pressure.getComponents().get(0), systolic),
                consumers.newTrackerDataPointEntry(pressure.getComponents().get(1), diastolic))))), added);
        return added.await();
    }

    private List<Tracker> trackers(TrackerTemplate template, Date from, Date to) {
        return value(callback -> consumers.searchTrackers(alex, template, from, to, callback));
    }

    private List<VisitReport> reports(SDKLocalDate from, Boolean recent, boolean completedOnly) {
        return value(callback -> consumers.getVisitReports(alex, from, recent, completedOnly, callback));
    }

    private List<DocumentRecord> documents(DocumentRecordFilter filter) {
        return value(callback -> consumers.getHealthDocumentRecords(alex, filter, callback));
    }

    private FileAttachmentImpl upload(String name, String type, byte[] bytes) {
        final FileAttachmentImpl upload = (FileAttachmentImpl) sdk.getNewUploadAttachment();
        upload.setName(name);
        upload.setType(type);
        upload.setInputStream(new ByteArrayInputStream(bytes));
        return upload;
    }

    /**
     * Asserts that no error came back but leaves invalid for the caller, since refused vitals
     * arrive there.
     */
    private Result<Void> update(Vitals vitals, VisitContextImpl visit) {
        final Result<Void> updated = new Result<>();
        consumers.updateVitals(alex, vitals, visit, updated);
        assertNull(updated.await().error);
        return updated;
    }

    /**
     * Sets only systolic, diastolic and weight, so every other field stays unset.
     */
    private VitalsImpl vitals(int systolic, int diastolic, double weight) {
        final VitalsImpl vitals = (VitalsImpl) consumers.getNewVitals();
        vitals.setSystolic(systolic);
        vitals.setDiastolic(diastolic);
        vitals.setWeight(weight);
        return vitals;
    }

    /** What the call hands its callback, once it answers without an error. */
    private static <T> T value(java.util.function.Consumer<Result<T>> call) {
        final Result<T> result = new Result<>();
        call.accept(result);
        assertNull(String.valueOf(result.await().error), result.error);
        // Field refusals arrive in invalid rather than error, so both are checked before the value
        // is returned.
        assertNull(result.invalid);
        return result.value;
    }

    /**
     * For calls whose value is Void: runs the same checks and discards the null value.
     */
    private static void done(java.util.function.Consumer<Result<Void>> call) {
        value(call);
    }

    private static List<String> current(List<? extends ConsumerHealthItem> items) {
        return items.stream().filter(ConsumerHealthItem::isCurrent).map(ConsumerHealthItem::getName).collect(Collectors.toList());
    }

    /**
     * Providers are named by full name; any other element is cast to NamedSDKEntity, so a type
     * that is neither throws ClassCastException.
     */
    private static List<String> names(List<?> entities) {
        return entities.stream().map(e -> e instanceof Provider ? ((Provider) e).getFullName() : ((NamedSDKEntity) e).getName())
                .collect(Collectors.toList());
    }

    /**
     * Closes the stream after reading, and ISO-8859-1 maps each byte to one character, so binary
     * content never fails to decode.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }
}
