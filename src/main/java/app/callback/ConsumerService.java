/*
 * Declares the account side of a consumer: enrollment of consumers and dependents, reading and
 * updating the consumer, dependents and access requests, health records, documents, trackers,
 * notifications, past providers and visit reports. The asynchronous methods are void and answer
 * through a ResponseCallback or a ValidationCallback. completeEnrollment, enrollConsumer and
 * updateConsumer report SDKPasswordError, while the others report SDKError. Objects from the
 * getNew and new factories are filled in, can be checked with the matching validate method, which
 * collects field-to-message entries in a map, and are then passed to the enroll or update call.
 * Tracker data is built in layers: data points go into tracker entries, and tracker entries go
 * into the TrackersRequest that addTrackers sends.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.DocumentRecordFilter;
import com.taldavo.sdk.entity.FileAttachment;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.SDKPasswordError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerDetailsOverride;
import com.taldavo.sdk.entity.consumer.ConsumerUpdate;
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer;
import com.taldavo.sdk.entity.consumer.DependentUpdate;
import com.taldavo.sdk.entity.consumer.DeviceIntegration;
import com.taldavo.sdk.entity.consumer.DeviceIntegrationRequest;
import com.taldavo.sdk.entity.consumer.DocumentRecord;
import com.taldavo.sdk.entity.consumer.ExamDataRequest;
import com.taldavo.sdk.entity.consumer.HealthSummary;
import com.taldavo.sdk.entity.consumer.Notifications;
import com.taldavo.sdk.entity.consumer.RecoverEmailResponse;
import com.taldavo.sdk.entity.consumer.tracker.Tracker;
import com.taldavo.sdk.entity.consumer.tracker.TrackerComponentTemplate;
import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPointEntry;
import com.taldavo.sdk.entity.consumer.tracker.TrackerEntry;
import com.taldavo.sdk.entity.consumer.tracker.TrackerTemplate;
import com.taldavo.sdk.entity.consumer.tracker.TrackersRequest;
import com.taldavo.sdk.entity.enrollment.ConsumerEnrollment;
import com.taldavo.sdk.entity.enrollment.DependentEnrollment;
import com.taldavo.sdk.entity.health.Allergy;
import com.taldavo.sdk.entity.health.Condition;
import com.taldavo.sdk.entity.health.Medication;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitReport;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.entity.visit.Vitals;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The consumer manager: enrollment, account and dependents, health records, trackers and visit
 * reports. Implemented by {@link com.taldavo.sdk.internal.consumer.ConsumerServiceImpl}.
 */
public interface ConsumerService {

    /**
     * The answer has the type getDependentAccessRequests delivers, and the list holds the
     * dependents chosen to accept; declineDependentAccessRequest takes the same answer without a
     * list.
     */
    void acceptDependentAccessRequest(@NonNull DependentAccessRequestAnswer answer, @NonNull List<Consumer> selectedDependentList,
                                      @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * Keyed by an Authentication rather than a Consumer, like completeEnrollment and getConsumer.
     */
    void acceptOutstandingDisclaimer(@NonNull Authentication authentication, @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * The request comes from newDeviceIntegrationRequest, and the created DeviceIntegration is the
     * success value.
     */
    void addDeviceIntegration(@NonNull Consumer consumer, @NonNull DeviceIntegrationRequest request,
                              @NonNull ResponseCallback<DeviceIntegration, SDKError> callback);

    /**
     * Can throw IOException at call time, besides any error reported through the callback; the
     * stored DocumentRecord is the success value.
     */
    void addHealthDocument(@NonNull Consumer consumer, @NonNull UploadAttachment uploadAttachment,
                           @NonNull ValidationCallback<DocumentRecord, SDKError> callback) throws IOException;

    void addServiceKey(@NonNull Consumer consumer, @NonNull String serviceKey, @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * The request is assembled with newTrackersRequest from entries made by newTrackerEntry and
     * newTrackerDataPointEntry.
     */
    void addTrackers(@NonNull Consumer consumer, @NonNull TrackersRequest trackersRequest, @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * Takes only an id string and answers with a Boolean, so only existence is reported and no
     * Consumer is returned.
     */
    void checkConsumerExists(@NonNull String consumerId, @NonNull ResponseCallback<Boolean, SDKError> callback);

    /**
     * State, password and its confirmation may all be null; password problems arrive as
     * SDKPasswordError, and the enrolled Consumer is the success value.
     */
    void completeEnrollment(@NonNull Authentication authentication, @Nullable State enrollmentState, @Nullable String password,
                            @Nullable String passwordConfirm, @NonNull ResponseCallback<Consumer, SDKPasswordError> callback);

    void declineDependentAccessRequest(@NonNull DependentAccessRequestAnswer answer, @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * Removes the entries of one template that fall between the two dates.
     */
    void deleteTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate template, @NonNull Date from, @NonNull Date until,
                        @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * The enrollment comes from getNewConsumerEnrollment and can be checked first with
     * validateConsumerEnrollment.
     */
    void enrollConsumer(@NonNull ConsumerEnrollment enrollment, @NonNull ValidationCallback<Consumer, SDKPasswordError> callback);

    /**
     * The enrollment comes from getNewDependentEnrollment(parent); updateParentAddress is a plain
     * flag passed along with it.
     */
    void enrollDependent(@NonNull DependentEnrollment enrollment, boolean updateParentAddress,
                         @NonNull ValidationCallback<Consumer, SDKError> callback);

    void getAllergies(@NonNull Consumer consumer, @NonNull ResponseCallback<List<Allergy>, SDKError> callback);

    void getConditions(@NonNull Consumer consumer, @NonNull ResponseCallback<List<Condition>, SDKError> callback);

    void getConsumer(@NonNull Authentication authentication, @NonNull ResponseCallback<Consumer, SDKError> callback);

    void getDependentAccessRequests(@NonNull Consumer consumer, @NonNull ResponseCallback<DependentAccessRequestAnswer, SDKError> callback);

    void getDependents(@NonNull Consumer consumer, @NonNull ResponseCallback<List<Consumer>, SDKError> callback);

    void getEnrollmentDisclaimer(@NonNull ResponseCallback<String, SDKError> callback);

    /**
     * Synchronous, unlike the fetches around it, and keyed only by Country.
     */
    List<State> getEnrollmentStates(@NonNull Country country);

    /**
     * The DocumentRecord comes from getHealthDocumentRecords or from addHealthDocument.
     */
    void getHealthDocumentRecordAttachment(@NonNull Consumer consumer, @NonNull DocumentRecord documentRecord,
                                           @NonNull ResponseCallback<FileAttachment, SDKError> callback);

    /**
     * filter may be null.
     */
    void getHealthDocumentRecords(@NonNull Consumer consumer, @Nullable DocumentRecordFilter filter,
                                  @NonNull ResponseCallback<List<DocumentRecord>, SDKError> callback);

    void getHealthSummary(@NonNull Consumer consumer, @NonNull ResponseCallback<HealthSummary, SDKError> callback);

    void getMedications(@NonNull Consumer consumer, @NonNull ResponseCallback<List<Medication>, SDKError> callback);

    /**
     * Fill this in, optionally run validateConsumerEnrollment on it, then send it with
     * enrollConsumer.
     */
    @NonNull
    ConsumerEnrollment getNewConsumerEnrollment();

    /**
     * Takes the consumer here because updateConsumer receives only the update and no Consumer.
     */
    @NonNull
    ConsumerUpdate getNewConsumerUpdate(@NonNull Consumer consumer);

    /**
     * Takes the parent here, so enrollDependent needs no separate parent argument.
     */
    @NonNull
    DependentEnrollment getNewDependentEnrollment(@NonNull Consumer parent);

    /**
     * Bound to the dependent here, because updateDependent receives only the update.
     */
    @NonNull
    DependentUpdate getNewDependentUpdate(@NonNull Consumer consumer);

    /**
     * Fill this in, check it with validateVitals, then send it with updateVitals.
     */
    @NonNull
    Vitals getNewVitals();

    void getNotifications(@NonNull Consumer consumer, @NonNull ResponseCallback<Notifications, SDKError> callback);

    /**
     * limit is a boxed Integer and may be null.
     */
    void getPastProviders(@NonNull Consumer consumer, @Nullable Integer limit, @NonNull ResponseCallback<List<Provider>, SDKError> callback);

    /**
     * The VisitReport comes from getVisitReports; getVisitReportDetail takes the same report.
     */
    void getVisitReportAttachment(@NonNull Consumer consumer, @NonNull VisitReport report,
                                  @NonNull ResponseCallback<FileAttachment, SDKError> callback);

    void getVisitReportDetail(@NonNull Consumer consumer, @NonNull VisitReport report,
                              @NonNull ResponseCallback<VisitReportDetail, SDKError> callback);

    /**
     * fromDate and recent may be null, while completedOnly is a required primitive.
     */
    void getVisitReports(@NonNull Consumer consumer, @Nullable SDKLocalDate fromDate, @Nullable Boolean recent, boolean completedOnly,
                         @NonNull ResponseCallback<List<VisitReport>, SDKError> callback);

    /**
     * visitContext may be null, as it may be in updateVitals.
     */
    void getVitals(@NonNull Consumer consumer, @Nullable VisitContext visitContext, @NonNull ResponseCallback<Vitals, SDKError> callback);

    ConsumerDetailsOverride newConsumerDetailsOverride();

    /**
     * visit may be null, and the request is then passed to addDeviceIntegration.
     */
    DeviceIntegrationRequest newDeviceIntegrationRequest(@Nullable Visit visit);

    ExamDataRequest newExamDataRequest(@NonNull String deviceId, @NonNull Date startTime, @NonNull String encounterId);

    /**
     * Pairs one numeric value with one component of a tracker template.
     */
    TrackerDataPointEntry newTrackerDataPointEntry(@NonNull TrackerComponentTemplate componentTemplate, double value);

    /**
     * Groups data points under their template, and is collected into newTrackersRequest.
     */
    TrackerEntry newTrackerEntry(@NonNull TrackerTemplate trackerTemplate, @NonNull List<TrackerDataPointEntry> dataPoints);

    /**
     * One Date is given for the whole list of entries.
     */
    TrackersRequest newTrackersRequest(@NonNull Date atTime, @NonNull List<TrackerEntry> trackers);

    /**
     * Identifies the account by last name and date of birth; the RecoverEmailResponse arrives
     * through the ValidationCallback.
     */
    void recoverEmail(@NonNull String lastName, @NonNull SDKLocalDate dob,
                      @NonNull ValidationCallback<RecoverEmailResponse, SDKError> callback);

    /**
     * The refreshed Consumer is delivered as a new value in the callback.
     */
    void refreshConsumer(@NonNull Consumer consumer, @NonNull ResponseCallback<Consumer, SDKError> callback);

    void removeHealthDocumentRecord(@NonNull Consumer consumer, @NonNull DocumentRecord documentRecord,
                                    @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * The success value is a list of Consumers rather than Void.
     */
    void requestDependentAccess(@NonNull Consumer consumer, @NonNull String dependentUserId,
                                @NonNull ResponseCallback<List<Consumer>, SDKError> callback);

    /**
     * Needs the email together with last name and date of birth.
     */
    void resetPassword(@NonNull String email, @NonNull String lastName, @NonNull SDKLocalDate dob,
                       @NonNull ValidationCallback<Void, SDKError> callback);

    void searchMedications(@NonNull Consumer consumer, @NonNull String searchTerm,
                           @NonNull ValidationCallback<List<Medication>, SDKError> callback);

    void searchTrackerTemplates(@Nullable String locale, @NonNull ResponseCallback<List<TrackerTemplate>, SDKError> callback);

    /**
     * Limits the search to one template and the window from fromDate to toDate.
     */
    void searchTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate trackerTemplate, @NonNull Date fromDate, @NonNull Date toDate,
                        @NonNull ResponseCallback<List<Tracker>, SDKError> callback);

    void setLegalResidence(@NonNull Consumer consumer, @NonNull State state, @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * Sends the complete list in one call rather than one item at a time; the same holds for
     * updateConditions and updateMedications.
     */
    void updateAllergies(@NonNull Consumer consumer, @NonNull List<Allergy> allergies, @NonNull ResponseCallback<Void, SDKError> callback);

    void updateConditions(@NonNull Consumer consumer, @NonNull List<Condition> conditions, @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * The consumer is not passed here; it was given to getNewConsumerUpdate when the update was
     * created.
     */
    void updateConsumer(@NonNull ConsumerUpdate consumerUpdate, @NonNull ValidationCallback<Consumer, SDKPasswordError> callback);

    void updateDependent(@NonNull DependentUpdate dependentUpdate, @NonNull ValidationCallback<Consumer, SDKError> callback);

    void updateMedications(@NonNull Consumer consumer, @NonNull List<Medication> medications,
                           @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * Can be checked first with validateVitals; visitContext may be null.
     */
    void updateVitals(@NonNull Consumer consumer, @NonNull Vitals vitals, @Nullable VisitContext visitContext,
                      @NonNull ValidationCallback<Void, SDKError> callback);

    /**
     * Field problems are added to errors; an empty map afterwards means the enrollment is valid.
     * The same holds for the other validate methods.
     */
    void validateConsumerEnrollment(@NonNull ConsumerEnrollment enrollment, @NonNull Map<String, String> errors);

    /**
     * Checks an update from getNewConsumerUpdate before it is sent with updateConsumer.
     */
    void validateConsumerUpdate(@NonNull ConsumerUpdate update, @NonNull Map<String, String> errors);

    /**
     * Checks an enrollment from getNewDependentEnrollment before it is sent with enrollDependent.
     */
    void validateDependentEnrollment(@NonNull DependentEnrollment enrollment, @NonNull Map<String, String> errors);

    /**
     * Checks an update from getNewDependentUpdate before it is sent with updateDependent.
     */
    void validateDependentUpdate(@NonNull DependentUpdate update, @NonNull Map<String, String> errors);

    /**
     * Checks Vitals from getNewVitals before they are sent with updateVitals.
     */
    void validateVitals(@NonNull Vitals vitals, @NonNull Map<String, String> errors);
}
