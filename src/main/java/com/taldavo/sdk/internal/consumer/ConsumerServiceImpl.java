/*
 * Implements the consumer-facing SDK operations: enrollment, profile and dependent updates, health
 * records and documents, vitals, trackers, notifications and visit reports. Almost every call
 * takes the same path. It resolves a URL from a link on the passed entity or from the SDK's base
 * links, derives an auth value for that URL, runs CommonUtils.validate over precondition checks,
 * builds a ConsumerAPI or ConfigurationAPI through apiFactory, then enqueues the request with a
 * callback that delivers the result asynchronously. Field errors meant for the user are gathered
 * into a field-to-code map and handed to onValidationFailure before any request is built. The
 * nested check classes supply the preconditions, including the rules that block edits to protected
 * fields of consumers whose type is "HP".
 */
package com.taldavo.sdk.internal.consumer;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ActivityStateHost;
import app.resources.StringResources;
import app.callback.ConsumerService;
import app.callback.ConsumerAppointmentManager;
import app.callback.ConsumerPharmacyManager;
import app.callback.ConsumerSubscriptionManager;
import app.callback.PaymentMethodManager;
import app.callback.ResponseCallback;
import app.callback.ValidationCallback;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.DocumentRecordFilter;
import com.taldavo.sdk.entity.FileAttachment;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.SDKPasswordError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.SystemConfiguration;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.consumer.AbsConsumerUpdate;
import com.taldavo.sdk.entity.consumer.BaseConsumerUpdate;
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
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.AttachmentReferenceImpl;
import com.taldavo.sdk.internal.entity.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.consumer.BaseConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerDetailsOverrideImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.DocumentRecordImpl;
import com.taldavo.sdk.internal.entity.consumer.ExamDataRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerDataPointEntryImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerEntryImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackersRequestImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.DependentEnrollmentImpl;
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VitalsImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.network.FileDownloadCallback;
import com.taldavo.sdk.internal.network.PasswordErrorCallback;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.CommonUtils.AuthTokenCheck;
import com.taldavo.sdk.internal.util.CommonUtils.BooleanCheck;
import com.taldavo.sdk.internal.util.CommonUtils.ConditionCheck;
import com.taldavo.sdk.internal.util.CommonUtils.ConsumerListCheck;
import com.taldavo.sdk.internal.util.CommonUtils.EntityLinkCheck;
import com.taldavo.sdk.internal.util.CommonUtils.Validator;
import com.taldavo.sdk.internal.util.DeviceInfo;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.StreamUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.RequestBody;

/**
 * apiFactory, getSdk, getUserAuth, getAnonymousAuth, getUserOrAnonymousAuth, getEndpoint, logEvent
 * and the create*Body helpers are not declared here and come from BaseVisitController or its
 * ancestors. Every request method returns as soon as the call is enqueued, and results arrive
 * later through the callback.
 */
public class ConsumerServiceImpl extends BaseVisitController implements ConsumerService {

    /**
     * Built from the ConsumerService interface name rather than this class, so every log line from
     * this service carries the public interface's name as its tag.
     */
    static final String LOG_TAG = ConsumerService.class.getName();
    /**
     * The four managers are read once from the host in the constructor and kept for the life of
     * this service.
     */
    private ConsumerPharmacyManager pharmacyManager;
    private PaymentMethodManager paymentManager;
    private ConsumerSubscriptionManager subscriptionManager;
    private ConsumerAppointmentManager appointmentManager;

    /**
     * Sets up the base controller with the host first, then takes the pharmacy, payment,
     * subscription and appointment managers from the same host.
     */
    public ConsumerServiceImpl(ActivityStateHost activityStateHost) {
        super(activityStateHost);
        this.pharmacyManager = activityStateHost.getConsumerPharmacyManager();
        this.paymentManager = activityStateHost.getConsumerPaymentManager();
        this.subscriptionManager = activityStateHost.getConsumerSubscriptionManager();
        this.appointmentManager = activityStateHost.getConsumerAppointmentManager();
    }

    @Override
    public void acceptDependentAccessRequest(final @NonNull DependentAccessRequestAnswer answer, final @NonNull List<Consumer> selectedDependentList,
                                             final @NonNull ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "acceptDependentAccessRequest started");
        // The URL comes from the answer entity's own link rather than from a base link, so the
        // request goes wherever the server pointed when it sent the access request.
        final String baseUrl = ((AbsSDKEntity) answer).getLink("acceptDependentAccessRequest").getUrl();
        final String auth = getUserAuth(baseUrl);
        // Three preconditions are checked together before any request is built: the dependent
        // list, the presence of a user auth value for this URL, and the presence of the
        // acceptDependentAccessRequest link on the answer.
        CommonUtils.validate(new ConsumerListCheck(selectedDependentList), new AuthTokenCheck(auth),
                                             new EntityLinkCheck(((AbsSDKEntity) answer), "acceptDependentAccessRequest"));
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Only the encrypted ids of the chosen dependents are sent, in list order. Selecting two
        // dependents produces a two-element list of their encrypted id strings.
        final ArrayList<String> selectedDependentIdList = new ArrayList<>();
        for (Consumer consumer : selectedDependentList) {
            selectedDependentIdList.add(((AbsIdEntity) consumer).getId().getEncryptedId());
        }
        api.acceptDependentAccessRequest(auth, getEndpoint(baseUrl), selectedDependentIdList).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void acceptOutstandingDisclaimer(final @NonNull Authentication authentication, final @NonNull
            ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "acceptOutstandingDisclaimer started");
        // The disclaimer check must pass before the link is read. It passes only when the
        // authentication still carries an outstanding disclaimer.
        CommonUtils.validate(new OutstandingDisclaimerCheck(authentication),
                                             new EntityLinkCheck((AbsSDKEntity) authentication, "outstandingDisclaimer"));
        final String baseUrl = ((AbsSDKEntity) authentication).getLink("outstandingDisclaimer").getUrl();
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Uses getUserOrAnonymousAuth because this step can run before enrollment is complete. The
        // literal true is passed as the acceptance value, and no path sends false.
        api.acceptOutstandingDisclaimer(getUserOrAnonymousAuth(baseUrl), getEndpoint(baseUrl), true).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void addDeviceIntegration(final @NonNull Consumer consumer, final @NonNull DeviceIntegrationRequest request, final @NonNull ResponseCallback<DeviceIntegration,
            SDKError> callback) {
        // Only SDK initialization is checked here. Unlike most methods, there is no auth-token or
        // entity-link check before the deviceIntegrationData link is read.
        CommonUtils.validate(
                new ConditionCheck("sdk initialization", getSdk().isInitialized()));
        final String baseUrl = ((ConsumerImpl) consumer).getLink("deviceIntegrationData").getUrl();
        final String auth = getUserAuth(baseUrl);

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // The request is cast to DeviceIntegrationRequestImpl, so it must be an object made by
        // newDeviceIntegrationRequest. Any other implementation fails the cast.
        api.addDeviceIntegration(auth, getEndpoint(baseUrl), (DeviceIntegrationRequestImpl) request).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void addHealthDocument(final @NonNull Consumer consumer, final @NonNull UploadAttachment
            uploadAttachment, final @NonNull ValidationCallback<DocumentRecord, SDKError> callback) throws IOException {
        Logger.d(LOG_TAG, "addHealthDocument started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("addHealthDocumentRecord").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "addHealthDocumentRecord"));
        // The cast gives access to the input stream, which the public UploadAttachment type does
        // not expose.
        final FileAttachmentImpl attachment = (FileAttachmentImpl) uploadAttachment;
        // Collects every attachment problem keyed by field, so the caller receives all of them in
        // one onValidationFailure call rather than one at a time.
        final Map<String, String> errors = new HashMap<>();
        if (attachment.getInputStream() == null) {
            errors.put("uploadAttachment.inputStream", "FIELD_REQUIRED");
        }
        if (uploadAttachment.getName() == null) {
            errors.put("uploadAttachment.name", "FIELD_REQUIRED");
        }
        if (uploadAttachment.getType() == null) {
            errors.put("uploadAttachment.type", "FIELD_REQUIRED");
        } else {
            // The type is lower-cased before the lookup, so "Application/PDF" matches an
            // allowed-list entry of "application/pdf". The list is compared exactly as the
            // configuration holds it.
            if (!getSdk().getConfiguration().getMimeTypeAllowedList().
                    contains(((FileAttachmentImpl) uploadAttachment).getType().toLowerCase())) {
                // Uses the key "uploadAttachment", which the size check below also uses. If a file
                // is both the wrong type and too big, the later FIELD_ATTACHMENT_TOO_BIG replaces
                // FIELD_ATTACHMENT_TYPE_REJECTED in the map.
                errors.put("uploadAttachment", "FIELD_ATTACHMENT_TYPE_REJECTED");
            }
        }
        // The whole stream is read into memory before the size check, even when earlier errors
        // were already found. A missing stream becomes an empty array, which always passes the
        // size test.
        final byte[] attachmentBytes = attachment.getInputStream() == null ? new byte[0]
                : StreamUtil.readAll(attachment.getInputStream());
        // Integer division truncates to whole kilobytes. With a limit of 1024 KB, 1,049,599 bytes
        // gives 1024 and passes, while 1,049,600 bytes gives 1025 and is rejected.
        if (attachmentBytes.length / 1024 > getSdk().getConfiguration().getSecureMessageAttachmentMaxSizeKB()) {
            errors.put("uploadAttachment", "FIELD_ATTACHMENT_TOO_BIG");
        }
        // On any error the failure is logged, handed to the callback and the method returns before
        // an API object or request body is created.
        if (!errors.isEmpty()) {
            logEvent("addHealthDocument", errors);
            callback.onValidationFailure(errors);
            return;
        }

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // The upload is sent as separate parts: the file name and the raw bytes, then an optional
        // session id and comment.
        final RequestBody fileName = createTextBody(attachment.getName());
        final RequestBody fileBytes = createBinaryBody(attachmentBytes);
        // The visit is optional. When the attachment has one, its encrypted id goes as the session
        // part; otherwise that part is null.
        final AbsIdEntity visit = (VisitImpl) uploadAttachment.getVisit();
        final RequestBody sessionId = visit == null ? null : createTextBody(visit.getId().getEncryptedId());
        // A null or empty comment is sent as a null part rather than as an empty text body.
        final RequestBody comment = TextUtils.isEmpty(uploadAttachment.getComment()) ? null : createTextBody(uploadAttachment.getComment());
        api.addDocumentRecord(auth, getEndpoint(baseUrl), fileName, fileBytes, sessionId, comment).
                enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void addServiceKey(@NonNull Consumer consumer, @NonNull String serviceKey, @NonNull ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "addServiceKey started");
        // The service key is passed to the API as given, with no local format check; only the auth
        // value and the serviceKey link are verified.
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("serviceKey").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "serviceKey"));
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        api.addServiceKey(auth, getEndpoint(baseUrl), serviceKey).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void addTrackers(@NonNull Consumer consumer, @NonNull TrackersRequest trackersRequest, @NonNull ResponseCallback<Void, SDKError> callback) {
        // As with the other tracker methods, only SDK initialization is checked. The trackers link
        // on the consumer is read without an entity-link check.
        CommonUtils.validate(
                new ConditionCheck("sdk initialization", getSdk().isInitialized()));
        final String baseUrl = ((ConsumerImpl) consumer).getLink("trackers").getUrl();
        final String auth = getUserAuth(baseUrl);
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // The request must be a TrackersRequestImpl, which newTrackersRequest produces with its
        // time already formatted in the device time zone.
        api.addTrackers(auth, getEndpoint(baseUrl), (TrackersRequestImpl) trackersRequest).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void checkConsumerExists(final @NonNull String consumerId,
                                    final @NonNull ResponseCallback<Boolean, SDKError> callback) {
        CommonUtils.validate(
                new ConditionCheck("sdk initialization", getSdk().isInitialized()));
        // Uses a base link and anonymous auth, so the existence check can run without a signed-in
        // user.
        final String baseUrl = getSdk().getBaseLink("memberSearch").getUrl();
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // The same callback object is passed in both callback positions of VoidResponseCallback.
        api.checkExists(getAnonymousAuth(), getEndpoint(baseUrl), consumerId)
                                                 .enqueue(new VoidResponseCallback(this, callback, callback));
    }

    @Override
    public void completeEnrollment(final @NonNull Authentication authentication,
                                   final @Nullable State entrollmentState,
                                   final @Nullable String password,
                                   final @Nullable String passwordConfirm,
                                   final @NonNull ResponseCallback<Consumer, SDKPasswordError>
                                           callback) {
        Logger.d(LOG_TAG, "completeEnrollment started");
        // Enrollment completion is allowed only while the authentication still reports
        // needsToCompleteEnrollment, and only when it carries the completeEnrollment link.
        CommonUtils.validate(
                new NotFullyEnrolledCheck(authentication),
                new EntityLinkCheck((AbsSDKEntity) authentication, "completeEnrollment")
                             );
        final String baseUrl = ((AbsSDKEntity) authentication).getLink("completeEnrollment").getUrl();
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Device details are read fresh from the application context on every call and sent with
        // the enrollment.
        DeviceInfo deviceInfo = new DeviceInfo(getSdk().getApplicationContext());
        // Arguments are positional and include two fixed nulls between the consumer auth key, the
        // password and its confirmation. A null enrollment state sends a null code rather than
        // failing. The AuthenticateCallback receives the callback twice, as does the
        // VoidResponseCallback above.
        api.completeEnrollment(getAnonymousAuth(), getEndpoint(baseUrl), getSdk().getClientKey(),
                ((AuthenticationImpl) authentication).getConsumerAuthKey(), null, password, null,
                passwordConfirm, entrollmentState != null ? entrollmentState.getCode() : null,
                getSdk().getDeviceToken(), deviceInfo.getAndroidVersion(), deviceInfo.getDeviceModel(),
                deviceInfo.getDeviceName()).enqueue(new AuthenticateCallback(this, callback, callback));
    }

    @Override
    public void declineDependentAccessRequest(final @NonNull DependentAccessRequestAnswer answer,  final @NonNull ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "declineDependentAccessRequest started");
        final String baseUrl = ((AbsSDKEntity) answer).getLink("declineDependentAccessRequest").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck(((AbsSDKEntity) answer), "declineDependentAccessRequest"));
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Declining sends no ids. The answer's own declineDependentAccessRequest link identifies
        // what is declined.
        api.declineDependentAccessRequest(auth, getEndpoint(baseUrl)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void deleteTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate template, @NonNull Date from, @NonNull Date until, @NonNull ResponseCallback<Void,
            SDKError> callback) {
        CommonUtils.validate(
                new ConditionCheck("sdk initialization", getSdk().isInitialized()));
        final String baseUrl = ((ConsumerImpl) consumer).getLink("trackers").getUrl();
        final String auth = getUserAuth(baseUrl);
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Both bounds are formatted in the device's default time zone, and that zone's id is sent
        // alongside, so the server can read the dates in the same zone the user sees.
        final TimeZone tz = TimeZone.getDefault();
        api.deleteTrackers(auth, getEndpoint(baseUrl), template.getUUID(), CommonUtils.formatDate(from, tz), CommonUtils.formatDate(until, tz), tz.getID()).
                enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void enrollConsumer(final @NonNull ConsumerEnrollment enrollment,
                               final @NonNull ValidationCallback<Consumer, SDKPasswordError>
                                       callback) {
        // The public overload always enrolls with triggerWorkflows set to true and paymentCheck
        // set to false.
        enrollConsumer(enrollment, true, false, callback);
    }

    @Override
    public void enrollDependent(final @NonNull DependentEnrollment enrollment, final boolean
            updateParentAddress, final @NonNull ValidationCallback<Consumer, SDKError> callback) {
        Logger.d(LOG_TAG, "enrollDependent starting");
        final String baseUrl = getSdk().getBaseLink("enrollDependent").getUrl();
        final String auth = getUserAuth(baseUrl);
        // The parent must not be of type "HP", since HpConsumerTypeCheck passes only for other
        // types. A user auth value must also exist for the enrollDependent base link.
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new HpConsumerTypeCheck(enrollment.getParent()));

        final Map<String, String> errors = new HashMap<>();
        // Field validation runs only after the precondition checks pass, and it writes into a
        // fresh map so that only this call's errors are counted.
        validateDependentEnrollment(enrollment, errors);
        if (!errors.isEmpty()) {
            Logger.w(LOG_TAG, "enrollDependent validation failed with " + errors.size() + " messages");
            callback.onValidationFailure(errors);
            return;
        }

        final SystemConfiguration configuration = getSdk().getConfiguration();
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // The parent is sent by encrypted id. The middle name is dropped and sent as null whenever
        // the configuration's middle-name handling is "NONE", whatever the caller set.
        api.enrollDependent(auth,
                            getEndpoint(baseUrl),
                            ((AbsIdEntity) enrollment.getParent()).getId().getEncryptedId(),
                            enrollment.getFirstName(),
                            "NONE".equals(configuration.getConsumerMiddleNameHandling()) ? null
                                    : enrollment.getMiddleName(),
                            enrollment.getLastName(),
                            enrollment.getGender(),
                            enrollment.getDob().toString(),
                            ((DependentEnrollmentImpl) enrollment).getSourceId(),
                            ((DependentEnrollmentImpl) enrollment).getSdkUserId(),
                            updateParentAddress
                           ).enqueue(new DependentCallback(this, callback)
                              );
    }

    @Override
    public void getAllergies(@NonNull Consumer consumer, final
    @NonNull ResponseCallback<List<Allergy>, SDKError> callback) {
        Logger.d(LOG_TAG, "getAllergies started");
        // Same pattern as the other read methods: link from the consumer, user auth for that URL,
        // then validation of auth and link before the API call.
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("allergies").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "allergies"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        api.getAllergies(auth, getEndpoint(baseUrl)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getConditions(final @NonNull Consumer consumer,
                              final @NonNull ResponseCallback<List<Condition>, SDKError> callback) {
        Logger.d(LOG_TAG, "getConditions started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("conditions").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "conditions"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        api.getConditions(auth, getEndpoint(baseUrl)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getConsumer(final @NonNull Authentication authentication,
                            final @NonNull ResponseCallback<Consumer, SDKError> callback) {
        Logger.d(LOG_TAG, "getConsumer starting");
        // Fetching details is refused for a consumer who still needs to complete enrollment.
        // NotFullyEnrolledCheck in completeEnrollment enforces the opposite rule.
        CommonUtils.validate(new FullyEnrolledCheck(authentication),
                                             new EntityLinkCheck((AbsSDKEntity) authentication, "memberDetails"));

        final String url = ((AbsSDKEntity) authentication).getLink("memberDetails").getUrl();
        final ConsumerAPI api = apiFactory.getJsonApi(url, ConsumerAPI.class);
        // getUserOrAnonymousAuth is used here, while refreshConsumer, which hits the consumer's
        // own href, uses getUserAuth.
        api.getConsumerDetails(getUserOrAnonymousAuth(url), getEndpoint(url)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getDependentAccessRequests(final @NonNull Consumer consumer,
                                           final @NonNull ResponseCallback<DependentAccessRequestAnswer, SDKError> callback) {
        Logger.d(LOG_TAG, "getDependentAccessRequests started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("dependentAccessNotification").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                new EntityLinkCheck((AbsSDKEntity) consumer, "dependentAccessNotification"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        api.getDependentAccessRequests(auth, getEndpoint(baseUrl)).
                enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getDependents(final @NonNull Consumer consumer,
                              final @NonNull ResponseCallback<List<Consumer>, SDKError>
                                      callback) {
        Logger.d(LOG_TAG, "getDependents started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("dependents").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "dependents"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // DependentListCallback receives the parent consumer along with the caller's callback.
        api.getDependents(auth, getEndpoint(baseUrl)).enqueue(new DependentListCallback(this, callback, consumer));
    }

    @Override
    public void getEnrollmentDisclaimer(@NonNull
                                                final ResponseCallback<String, SDKError> callback) {
        Logger.d(LOG_TAG, "getEnrollmentDisclaimer starting");
        final String baseUrl = getSdk().getBaseLink("enrollmentDisclaimer").getUrl();
        final ConfigurationAPI api = apiFactory.getJsonApi(baseUrl, ConfigurationAPI.class);
        // The enrollment disclaimer comes from a base link with anonymous auth, so it can be shown
        // before any account exists. LegalTextCallback is given the callback in both positions.
        api.getLegalTextBody(getAnonymousAuth(), getEndpoint(baseUrl)).enqueue(new LegalTextCallback(this, callback, callback));
    }

    @Override
    public List<State> getEnrollmentStates(@NonNull Country country) {
        // Works synchronously, with no network call. It keeps only states marked as legal
        // residence. If the country has no state list, the result is an empty list rather than
        // null.
        List<State> legalResidenceStates = getSdk().getCountryWithStates(country).getStates();
        List<State> ret = new ArrayList<>();
        if (legalResidenceStates != null) {
            for (State state : legalResidenceStates) {
                if (state.isLegalResidence()) {
                    ret.add(state);
                }
            }
        }
        return ret;
    }

    @Override
    public void getHealthDocumentRecordAttachment(@NonNull Consumer consumer,
                                                  @NonNull DocumentRecord documentRecord,
                                                  @NonNull final ResponseCallback<FileAttachment, SDKError> callback) {
        Logger.d(LOG_TAG, "getHealthDocumentRecordAttachment started");
        // The download link comes from the record's attachment reference, not from the consumer.
        // The attachment's name is used as the file name in FileDownloadCallback.
        final AttachmentReferenceImpl attachmentReference = ((DocumentRecordImpl) documentRecord).getAttachment();
        final String baseUrl = attachmentReference.getLink("getAttachment").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck(attachmentReference, "getAttachment"));

        final ConfigurationAPI api = apiFactory.getJsonApi(baseUrl, ConfigurationAPI.class);
        api.getAttachment(auth, getEndpoint(baseUrl)).
                enqueue(new FileDownloadCallback(callback, attachmentReference.getName()));
    }

    @Override
    public void getHealthDocumentRecords(@NonNull Consumer consumer, @Nullable DocumentRecordFilter filter, @NonNull ResponseCallback<List<DocumentRecord>,
            SDKError> callback) {
        Logger.d(LOG_TAG, "getHealthDocumentRecords started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("healthDocumentRecords").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "healthDocumentRecords"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // A null filter is passed through unchanged to the API.
        api.getDocumentRecords(auth, getEndpoint(baseUrl), filter).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getHealthSummary(final @NonNull Consumer consumer,
                                 final @NonNull ResponseCallback<HealthSummary, SDKError> callback) {
        Logger.d(LOG_TAG, "getHealthSummary starting");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("healthSummary").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "healthSummary"));
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        api.getHealthSummary(auth, getEndpoint(baseUrl)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getMedications(@NonNull Consumer consumer, final
    @NonNull ResponseCallback<List<Medication>, SDKError> callback) {
        Logger.d(LOG_TAG, "getMedications started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("medications").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "medications"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        api.getMedications(auth, getEndpoint(baseUrl)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @NonNull
    @Override
    public ConsumerEnrollment getNewConsumerEnrollment() {
        // Returns a new, empty enrollment bound to the SDK on each call. Nothing is cached between
        // calls.
        return new ConsumerEnrollmentImpl(getSdk());
    }

    @NonNull
    @Override
    public ConsumerUpdate getNewConsumerUpdate(@NonNull final Consumer consumer) {
        final SystemConfigurationImpl configuration = (SystemConfigurationImpl) getSdk().getConfiguration();
        // The protected field names from the configuration are copied into a new HashSet for each
        // update object, so each update holds its own set.
        final HashSet<String> protectedSet = new HashSet<>(configuration.getProtectedFieldNames());
        return new ConsumerUpdateImpl(consumer, protectedSet, getSdk());
    }

    @NonNull
    @Override
    public DependentEnrollment getNewDependentEnrollment(@NonNull final Consumer parent) {
        // Refuses to build a dependent enrollment for a parent of type "HP", the same rule
        // enrollDependent enforces.
        CommonUtils.validate(new HpConsumerTypeCheck(parent));
        return new DependentEnrollmentImpl(parent);
    }

    @Override
    @NonNull
    public DependentUpdate getNewDependentUpdate(@NonNull final Consumer consumer) {
        final SystemConfigurationImpl configuration = (SystemConfigurationImpl) getSdk().getConfiguration();
        final HashSet<String> protectedSet = new HashSet<>(configuration.getProtectedFieldNames());
        // Unlike getNewConsumerUpdate, the dependent update is built from the consumer and the
        // protected set only, without the SDK instance.
        return new DependentUpdateImpl(consumer, protectedSet);
    }

    @NonNull
    @Override
    public Vitals getNewVitals() {
        return new VitalsImpl();
    }

    @Override
    public void getNotifications(@NonNull Consumer consumer, @NonNull ResponseCallback<Notifications, SDKError> callback) {
        // No log line here, unlike most methods. Validation still covers the auth value and the
        // notifications link.
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("notifications").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "notifications"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        api.getNotifications(auth, getEndpoint(baseUrl)).
                enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getPastProviders(final @NonNull Consumer consumer,
                                 final @Nullable Integer limit,
                                 final @NonNull ResponseCallback<List<Provider>, SDKError> callback) {
        Logger.d(LOG_TAG, "getPastProviders started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("pastProviders").getUrl();
        final String auth = getUserAuth(baseUrl);
        // LimitCheck accepts a null limit or any value of 0 or more, so -1 is rejected before the
        // request while null sends no limit.
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "pastProviders"),
                                             new LimitCheck(limit));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        api.getPastProviders(auth, getEndpoint(baseUrl), limit).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getVisitReportAttachment(final @NonNull Consumer consumer,
                                         final @NonNull VisitReport report,
                                         final @NonNull ResponseCallback<FileAttachment, SDKError> callback) {
        Logger.d(LOG_TAG, "getVisitReportAttachment started");
        final String baseUrl = ((AbsSDKEntity) report).getLink("report").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) report, "report"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        // Picks a date for the default file name. A raw date other than -1 is used directly;
        // otherwise the scheduled start time, if there is a schedule; otherwise the current time.
        // The name therefore always has a date.
        long rawVisitDate = report.getRawDate();

        Date visitDate = null;
        if (rawVisitDate != -1) {
            visitDate = new Date(rawVisitDate);
        } else if (report.getSchedule() != null) {
            final long timeInMillis = report.getSchedule().getScheduledStartTime();
            visitDate = new Date(timeInMillis);
        }
        if (visitDate == null) {
            visitDate = new Date();
        }

        // The name is the localized prefix, an underscore and Date.toString() of the chosen date,
        // so it includes the time and zone text.
        final String tempDefaultFilename = getSdk().getApplicationContext().
                                                                                    getString(StringResources.awsdk_visit_report_filename_prefix) + "_" + visitDate;

        api.getVisitReportAttachment(auth, getEndpoint(baseUrl)).
                                            enqueue(new FileDownloadCallback(callback, tempDefaultFilename));
    }

    @Override
    public void getVisitReportDetail(final @NonNull Consumer consumer,
                                     final @NonNull VisitReport report,
                                     final @NonNull ResponseCallback<VisitReportDetail, SDKError>
                                             callback) {
        Logger.d(LOG_TAG, "getVisitReportDetail started");
        final String baseUrl = ((AbsSDKEntity) report).getLink("data").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) report, "data"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        api.getVisitReportDetail(auth, getEndpoint(baseUrl)).
                                            enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getVisitReports(final @NonNull Consumer consumer,
                                final @Nullable SDKLocalDate fromDate,
                                final @Nullable Boolean recent,
                                final boolean completedOnly,
                                final @NonNull ResponseCallback<List<VisitReport>, SDKError> callback) {
        Logger.d(LOG_TAG, "getVisitReports started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("visitReports").getUrl();
        final String auth = getUserAuth(baseUrl);

        // "Completed" is always requested. With completedOnly false, the set becomes Completed,
        // Expired and Deleted.
        final Set<String> statusFilter = new HashSet<>();
        statusFilter.add("Completed");
        if (!completedOnly) {
            statusFilter.add("Expired");
            statusFilter.add("Deleted");
        }

        // This method runs the auth and link checks after building the filter set rather than
        // first. The order has no effect on the result.
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "visitReports"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        // A null fromDate is sent as null; otherwise its toString form is sent. The recent flag
        // passes through unchanged, null included.
        api.getVisitReports(auth, getEndpoint(baseUrl), fromDate != null ? fromDate.toString() : null, recent, statusFilter).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getVitals(final @NonNull Consumer consumer,
                          final @Nullable VisitContext visitContext,
                          final @NonNull ResponseCallback<Vitals, SDKError> callback) {
        Logger.d(LOG_TAG, "getVitals started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("vitals").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "vitals"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        // When a visit context is given, its creation time is sent as a decimal string such as
        // "1700000000000" to tie the vitals to that visit. Without a context, null is sent.
        final String creationStamp = visitContext != null ?
                                             Long.toString(((VisitContextImpl) visitContext).getCreationTime()) :
                                             null;
        api.getVitals(auth, getEndpoint(baseUrl), creationStamp).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public ConsumerDetailsOverride newConsumerDetailsOverride() {
        return new ConsumerDetailsOverrideImpl();
    }

    @Override
    public DeviceIntegrationRequest newDeviceIntegrationRequest(@Nullable final Visit visit) {
        // A null visit is allowed and is passed straight to the request.
        return new DeviceIntegrationRequestImpl(visit);
    }

    @Override
    public ExamDataRequest newExamDataRequest(@NonNull final String deviceId, @NonNull final Date startTime, @NonNull final String encounterId) {
        return new ExamDataRequestImpl(deviceId, startTime, encounterId);
    }

    @Override
    public TrackerDataPointEntry newTrackerDataPointEntry(@NonNull TrackerComponentTemplate componentTemplate, double value) {
        // Only the component template's UUID and the numeric value are kept, not the template
        // object.
        return new TrackerDataPointEntryImpl(componentTemplate.getUUID(), value);
    }

    @Override
    public TrackerEntry newTrackerEntry(@NonNull TrackerTemplate trackerTemplate, @NonNull List<TrackerDataPointEntry> dataPoints) {
        // Likewise keeps only the tracker template's UUID with the list of data points.
        return new TrackerEntryImpl(trackerTemplate.getUUID(), dataPoints);
    }

    @Override
    public TrackersRequest newTrackersRequest(@NonNull Date atTime, @NonNull List<TrackerEntry> trackers) {
        // The time is formatted in the device default time zone, and the zone id is stored with
        // it, matching how deleteTrackers and searchTrackers send their dates.
        final TimeZone tz = TimeZone.getDefault();
        return new TrackersRequestImpl(CommonUtils.formatDate(atTime, tz), tz.getID(), trackers);
    }

    @Override
    public void recoverEmail(final @NonNull String lastName,
                             final @NonNull SDKLocalDate dob,
                             final @NonNull ValidationCallback<RecoverEmailResponse, SDKError> callback) {
        Logger.d(LOG_TAG, "recoverEmail started");
        final Map<String, String> errors = new HashMap<>();
        // Only the last name is checked locally. The date of birth is declared non-null and sent
        // through its toString form without a check.
        if (TextUtils.isEmpty(lastName)) {
            errors.put("lastName", "FIELD_REQUIRED");
        }
        if (!errors.isEmpty()) {
            logEvent("recoverEmail", errors);
            callback.onValidationFailure(errors);
            return;
        }
        final String baseUrl = getSdk().getBaseLink("recoverEmail").getUrl();
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Anonymous auth on a base link, because a user who has lost their email cannot sign in.
        api.recoverEmail(getAnonymousAuth(), getEndpoint(baseUrl), lastName,
                       dob.toString()).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void refreshConsumer(final @NonNull Consumer consumer,
                                final @NonNull ResponseCallback<Consumer, SDKError> callback) {
        Logger.d(LOG_TAG, "refreshConsumer starting");
        // Uses the consumer's own href as the URL. Only the auth value is validated because no
        // named link is needed.
        final String baseUrl = ((ConsumerImpl) consumer).getHref();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        api.getConsumerDetails(auth, getEndpoint(baseUrl)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void removeHealthDocumentRecord(@NonNull Consumer consumer, @NonNull DocumentRecord documentRecord, @NonNull ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "removeHealthDocumentRecord started");
        // The record's own href is both the URL and the target of the delete. The consumer
        // argument plays no part in the request.
        final String baseUrl = ((AbsSDKEntity) documentRecord).getHref();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        api.removeDocumentRecord(auth, getEndpoint(baseUrl)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void requestDependentAccess(@NonNull final Consumer consumer,
                                       @NonNull final String dependentUserId,
                                       @NonNull final ResponseCallback<List<Consumer>, SDKError> callback) {
        Logger.d(LOG_TAG, "requestDependentAccess started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("requestDependentAccess").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "requestDependentAccess"));
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Sends the requesting consumer's encrypted id with the dependent's user id. The result
        // type is a list of consumers.
        api.requestDependentAccess(auth, getEndpoint(baseUrl), ((AbsIdEntity) consumer).getId().getEncryptedId(), dependentUserId)
           .enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void resetPassword(final @NonNull String email,
                              final @NonNull String lastName,
                              final @NonNull SDKLocalDate dob,
                              final @NonNull ValidationCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "resetPassword started");
        final Map<String, String> errors = new HashMap<>();
        // Both email and last name are required and reported together, and date of birth is not
        // checked. Email format is not validated here, unlike enrollment.
        if (TextUtils.isEmpty(email)) {
            errors.put("email", "FIELD_REQUIRED");
        }
        if (TextUtils.isEmpty(lastName)) {
            errors.put("lastName", "FIELD_REQUIRED");
        }
        if (!errors.isEmpty()) {
            logEvent("resetPassword", errors);
            callback.onValidationFailure(errors);
            return;
        }
        final String baseUrl = getSdk().getBaseLink("resetPassword").getUrl();
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        api.resetPassword(getAnonymousAuth(), getEndpoint(baseUrl), email, lastName, dob.toString()).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void searchMedications(final @NonNull Consumer consumer,
                                  final @NonNull String searchTerm,
                                  final @NonNull ValidationCallback<List<Medication>, SDKError> callback) {
        Logger.d(LOG_TAG, "searchMedications started");
        // Medication search uses a base link, not a consumer link. It still requires a user auth
        // value, which is checked before the search term.
        final String baseUrl = getSdk().getBaseLink("medicationSearch").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth));

        final Map<String, String> errors = new HashMap<>();
        // An empty or null term gives FIELD_REQUIRED. A term of one or two characters, such as
        // "as", gives FIELD_TOO_SHORT. A term of three or more passes.
        if (TextUtils.isEmpty(searchTerm)) {
            errors.put("medicationSearch", "FIELD_REQUIRED");
        } else {
            if (searchTerm.length() < 3) {
                errors.put("medicationSearch", "FIELD_TOO_SHORT");
            }
        }

        if (!errors.isEmpty()) {
            logEvent("medicationSearch", errors);
            callback.onValidationFailure(errors);
            return;
        }

        final ConfigurationAPI api = apiFactory.getJsonApi(baseUrl, ConfigurationAPI.class);
        api.getMedications(auth, getEndpoint(baseUrl), searchTerm).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void searchTrackerTemplates(@Nullable String locale, @NonNull ResponseCallback<List<TrackerTemplate>, SDKError> callback) {
        CommonUtils.validate(
                new ConditionCheck("sdk initialization", getSdk().isInitialized()));
        // Template search needs no consumer. A null locale is passed through to the API as is.
        final String baseUrl = getSdk().getBaseLink("trackerTemplateSearch").getUrl();
        final String auth = getUserAuth(baseUrl);
        final ConsumerAPI consumerAPI = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        consumerAPI.searchTrackerTemplates(auth, getEndpoint(baseUrl), locale).enqueue(new
                                                                                          ErrorHandlingCallback<>(callback));
    }

    @Override
    public void searchTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate trackerTemplate, @NonNull Date fromDate, @NonNull Date toDate, @NonNull
            ResponseCallback<List<Tracker>, SDKError> callback) {
        CommonUtils.validate(
                new ConditionCheck("sdk initialization", getSdk().isInitialized()));
        final String baseUrl = ((ConsumerImpl) consumer).getLink("trackers").getUrl();
        final String auth = getUserAuth(baseUrl);
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        final TimeZone tz = TimeZone.getDefault();
        // The template is sent by UUID, and both range ends are formatted in the default time zone
        // with that zone's id.
        api.searchTrackers(auth, getEndpoint(baseUrl), trackerTemplate.getUUID(),
                           CommonUtils.formatDate(fromDate, tz),
                           CommonUtils.formatDate(toDate, tz),
                           tz.getID()).enqueue(
                new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void setLegalResidence(final @NonNull Consumer consumer, final @NonNull State state,
                                  final @NonNull ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "setLegalResidence started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("legalResidence").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "legalResidence"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Sends only the state code. StateUpdateCallback is given the consumer and the state so it
        // can act on them when the response arrives.
        api.setLegalResidence(auth, getEndpoint(baseUrl), state.getCode()).
                                            enqueue(new StateUpdateCallback(this, callback, consumer,
                                                                      state));
    }

    @Override
    public void updateAllergies(@NonNull Consumer consumer, final @NonNull List<Allergy> allergies, final @NonNull ResponseCallback<Void, SDKError>
            callback) {
        Logger.d(LOG_TAG, "updateAllergies started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("allergies").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "allergies"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        // Only allergies marked current are sent, by term id. Items not current are left out, so
        // sending a list where none is current sends an empty list.
        final List<String> allergyList = new ArrayList<>();
        for (Allergy allergy : allergies) {
            if (allergy.isCurrent()) {
                allergyList.add(Long.toString(((ConsumerHealthItemImpl) allergy).getTermId()));
            }
        }

        api.updateAllergies(auth, getEndpoint(baseUrl), allergyList).enqueue(new
                ErrorHandlingCallback<>(callback));
    }

    @Override
    public void updateConditions(final @NonNull Consumer consumer,
                                 final @NonNull List<Condition> conditions,
                                 final @NonNull ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "updateConditions started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("conditions").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "conditions"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        // Same rule as allergies: only conditions marked current are sent, as term id strings.
        final List<String> conditionList = new ArrayList<>();
        for (Condition condition : conditions) {
            if (condition.isCurrent()) {
                conditionList.add(Long.toString(((ConsumerHealthItemImpl) condition).getTermId()));
            }
        }

        api.updateConditions(auth, getEndpoint(baseUrl), conditionList).enqueue(new
                ErrorHandlingCallback<>(callback));
    }

    @Override
    public void updateConsumer(@NonNull final ConsumerUpdate consumerUpdate,
                               @NonNull final ValidationCallback<Consumer, SDKPasswordError> callback) {
        Logger.d(LOG_TAG, "updateConsumer starting");
        final ConsumerUpdateImpl consumerUpdateEntity = (ConsumerUpdateImpl) consumerUpdate;
        final ConsumerImpl consumer = (ConsumerImpl) consumerUpdateEntity.getConsumer();

        final String baseUrl = consumer.getHref();
        final String auth = getUserAuth(baseUrl);
        // Dependents are rejected here; they go through updateDependent. HpAddressChangeCheck also
        // runs the name, gender and date-of-birth rules of HpFieldChangeCheck, so an "HP" consumer
        // cannot change any non-editable protected field.
        CommonUtils.validate(
                new AuthTokenCheck(auth),
                new NotDependentCheck(consumer),
                new HpAddressChangeCheck(consumerUpdate)
                     );

        final Map<String, String> errors = new HashMap<>();
        // Field validation runs only after the preconditions, through validateConsumerUpdate,
        // which does not require date of birth or gender.
        validateConsumerUpdate(consumerUpdate, errors);
        if (!errors.isEmpty()) {
            Logger.w(LOG_TAG, "updateConsumer validation failed with " + errors.size() + " messages");
            callback.onValidationFailure(errors);
            return;
        }

        ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // The whole update object is sent, and the response goes through PasswordErrorCallback,
        // matching the SDKPasswordError type of the callback.
        api.updateConsumer(auth, getEndpoint(baseUrl), consumerUpdateEntity)
           .enqueue(new PasswordErrorCallback<>(callback));
    }

    @Override
    public void updateDependent(@NonNull final DependentUpdate dependentUpdate,
                                @NonNull final ValidationCallback<Consumer, SDKError> callback) {
        Logger.d(LOG_TAG, "updateDependent starting");
        final DependentUpdateImpl dependentUpdateEntity = (DependentUpdateImpl) dependentUpdate;
        final ConsumerImpl consumer = (ConsumerImpl) dependentUpdateEntity.getConsumer();

        final String baseUrl = consumer.getHref();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(
                new AuthTokenCheck(auth),
                new DependentCheck(consumer),
                new HpFieldChangeCheck(dependentUpdate));

        final Map<String, String> errors = new HashMap<>();
        validateDependentUpdate(dependentUpdate, errors);
        if (!errors.isEmpty()) {
            Logger.w(LOG_TAG, "updateDependent validation failed with " + errors.size() + " messages");
            callback.onValidationFailure(errors);
            return;
        }
        final SystemConfiguration configuration = getSdk().getConfiguration();
        ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Fields are sent one by one. As in enrollDependent, the middle name is forced to null
        // under "NONE" handling. A null date of birth is sent as null, since updates do not
        // require it.
        api.updateDependent(auth,
                            getEndpoint(baseUrl),
                            dependentUpdate.getFirstName(),
                            "NONE".equals(configuration.getConsumerMiddleNameHandling()) ? null
                                    : dependentUpdate.getMiddleName(),
                            dependentUpdate.getLastName(),
                            dependentUpdate.getGender(),
                            dependentUpdate.getDob() != null ? dependentUpdate.getDob().toString() : null,
                            dependentUpdateEntity.getSourceId(),
                            dependentUpdateEntity.getSdkUserId()
                           ).enqueue(new DependentAddCallback(this, callback, consumer));
    }

    @Override
    public void updateMedications(final @NonNull Consumer consumer,
                                  final @NonNull List<Medication> medications,
                                  final @NonNull ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "updateMedications started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("medications").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "medications"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);

        // Unlike allergies and conditions, every medication in the list is sent, by encrypted id,
        // with no filter on a current flag.
        final List<String> medSet = new ArrayList<>();
        for (Medication med : medications) {
            medSet.add(((AbsIdEntity) med).getId().getEncryptedId());
        }

        api.updateMedications(auth, getEndpoint(baseUrl), medSet).enqueue(new
                ErrorHandlingCallback<>(callback));
    }

    @Override
    public void updateVitals(final @NonNull Consumer consumer,
                             final @NonNull Vitals vitals,
                             final @Nullable VisitContext visitContext,
                             final @NonNull ValidationCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "updateVitals started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("vitals").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "vitals"));

        final Map<String, String> errors = new HashMap<>();
        // Range and pairing rules come from validateVitals. Any error stops the call before a
        // request is built.
        validateVitals(vitals, errors);
        if (!errors.isEmpty()) {
            callback.onValidationFailure(errors);
            return;
        }
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        final String creationStamp = visitContext != null ?
                                             Long.toString(((VisitContextImpl) visitContext).getCreationTime()) :
                                             null;
        // Systolic, diastolic, temperature and weight are sent as given. Nulls pass through for
        // readings not provided, as long as the blood pressure values come as a pair.
        final Double weight = vitals.getWeight();
        api.updateVitals(auth, getEndpoint(baseUrl), creationStamp, vitals.getSystolic(),
                       vitals.getDiastolic(), vitals.getTemperature(), weight).enqueue(new
                ErrorHandlingCallback<>(callback));
    }

    @Override
    public void validateConsumerEnrollment(final @NonNull ConsumerEnrollment enrollment, final @NonNull Map<String, String> errors) {
        // The disclaimer must be accepted. Otherwise the field gets FIELD_INVALID_SELECTION.
        if (!enrollment.isAcceptedDisclaimer()) {
            errors.put("acceptedDisclaimer", "FIELD_INVALID_SELECTION");
        }
        // A missing email is required only for enrollment; checkAbsConsumerUpdate below checks the
        // format again for a non-empty email and writes the same key and code.
        if (TextUtils.isEmpty(enrollment.getEmail())) {
            errors.put("email", "FIELD_REQUIRED");
        } else if (!TextUtils.isEmpty(enrollment.getEmail()) && !CommonUtils.isValidEmail(enrollment.getEmail())) {
            errors.put("email", "FIELD_INVALID_FORMAT");
        }
        // Legal residence is required for consumer enrollment only. Updates and dependents have no
        // such rule here.
        if (enrollment.getLegalResidence() == null) {
            errors.put("legalResidence", "FIELD_REQUIRED");
        }
        // Address, locale, names, date of birth and gender are then checked through the shared
        // helpers with forEnrollment set to true, so date of birth and gender become required.
        checkAbsConsumerUpdate(true, enrollment, errors);
        logEvent("validateConsumerEnrollment", errors);
    }

    @Override
    public void validateConsumerUpdate(@NonNull ConsumerUpdate update, @NonNull Map<String, String> errors) {
        // Passing false makes date of birth and gender optional and relaxes the address
        // requirement. Email is checked only for format.
        checkAbsConsumerUpdate(false, update, errors);
    }

    @Override
    public void validateDependentEnrollment(@NonNull DependentEnrollment enrollment, @NonNull Map<String, String> errors) {
        // Dependent enrollment uses only the base checks: names, date of birth and gender. It has
        // no email, address or locale rules.
        checkBaseConsumerUpdate(true, enrollment, errors);
        logEvent("validateDependentEnrollment", errors);
    }

    @Override
    public void validateDependentUpdate(@NonNull DependentUpdate update, @NonNull Map<String, String> errors) {
        checkBaseConsumerUpdate(false, update, errors);
    }

    @Override
    public void validateVitals(final @NonNull Vitals vitals, final @NonNull Map<String, String> errors) {
        // Each blood pressure value must lie between 0 and 250 inclusive; 0 and 250 pass, while -1
        // and 251 fail.
        if (vitals.getDiastolic() != null && (vitals.getDiastolic() < 0 || vitals.getDiastolic() > 250)) {
            errors.put("vitals.diastolic", "FIELD_OUT_OF_RANGE");
        }
        if (vitals.getSystolic() != null && (vitals.getSystolic() < 0 || vitals.getSystolic() > 250)) {
            errors.put("vitals.systolic", "FIELD_OUT_OF_RANGE");
        }
        // A diastolic above the systolic is rejected under the diastolic key. This overwrites an
        // earlier out-of-range code there, so diastolic 300 with systolic 120 reports
        // FIELD_INVALID_VALUE.
        if (vitals.getSystolic() != null && vitals.getDiastolic() != null && vitals.getDiastolic() > vitals.getSystolic()) {
            Logger.e(LOG_TAG, "vitals: diastolic cannot be higher than systolic");
            errors.put("vitals.diastolic", "FIELD_INVALID_VALUE");
        }
        // Temperature must be between 0 and 120 inclusive.
        if (vitals.getTemperature() != null && (vitals.getTemperature() < 0 || vitals.getTemperature() > 120)) {
            errors.put("vitals.temperature", "FIELD_OUT_OF_RANGE");
        }
        // Blood pressure comes as a pair. Systolic 120 with no diastolic gives FIELD_PART_OF_SET
        // on the diastolic, and the reverse flags the systolic.
        if (vitals.getDiastolic() == null && vitals.getSystolic() != null) {
            errors.put("vitals.diastolic", "FIELD_PART_OF_SET");
        }
        if (vitals.getSystolic() == null && vitals.getDiastolic() != null) {
            errors.put("vitals.systolic", "FIELD_PART_OF_SET");
        }
        // Weight must be between 0 and 500 inclusive.
        if (vitals.getWeight() != null && (vitals.getWeight() < 0 || vitals.getWeight() > 500)) {
            errors.put("vitals.weight", "FIELD_OUT_OF_RANGE");
        }
        logEvent("validateVitals", errors);
    }

    /**
     * Validation runs first, and the request is only built when the map is empty. Enrollment uses
     * anonymous auth on a base link because no account exists yet. The triggerWorkflows and
     * paymentCheck flags take no part in this body.
     */
    public void enrollConsumer(final @NonNull ConsumerEnrollment enrollment,
                               final boolean triggerWorkflows,
                               final boolean paymentCheck,
                               final @NonNull ValidationCallback<Consumer, SDKPasswordError>
                                       callback) {
        Logger.d(LOG_TAG, "enrollConsumer starting");
        final Map<String, String> errors = new HashMap<>();
        validateConsumerEnrollment(enrollment, errors);
        if (!errors.isEmpty()) {
            Logger.w(LOG_TAG, "enrollConsumer validation failed with " + errors.size() + " messages");
            callback.onValidationFailure(errors);
            return;
        }

        final String baseUrl = getSdk().getBaseLink("enrollMember").getUrl();
        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // ConsumerEnrollCallback receives the enrollment along with the callback, given twice.
        api.enrollConsumer(getAnonymousAuth(), getEndpoint(baseUrl),
                (ConsumerEnrollmentImpl) enrollment).enqueue(new ConsumerEnrollCallback(this, callback,
                enrollment, callback));
    }

    /**
     * Looks up a report by id through the consumer's visitReportDataDeepLink, for cases where no
     * VisitReport object is at hand.
     */
    public void getVisitReportDetail(@NonNull Consumer consumer, @NonNull String visitReportId, @NonNull ResponseCallback<VisitReportDetail, SDKError> callback) {
        Logger.d(LOG_TAG, "getVisitReportDetail by ID started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("visitReportDataDeepLink").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "visitReportDataDeepLink"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        api.getVisitReportDetail(auth, getEndpoint(baseUrl), visitReportId)
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Checks shared by consumers and dependents. Names must have text, and date of birth and
     * gender are required only when forEnrollment is true.
     */
    private void checkBaseConsumerUpdate(final boolean forEnrollment,
                                         final @NonNull BaseConsumerUpdate update,
                                         final @NonNull Map<String, String> errors) {
        if (!CommonUtils.hasText(update.getFirstName())) {
            errors.put("firstName", "FIELD_REQUIRED");
        }
        if (!CommonUtils.hasText(update.getLastName())) {
            errors.put("lastName", "FIELD_REQUIRED");
        }
        // Only one date-of-birth error is reported, in order: missing at enrollment, then invalid
        // format, then a valid date later than now.
        if (forEnrollment && update.getDob() == null) {
            errors.put("dob", "FIELD_REQUIRED");
        } else if (update.getDob() != null && !update.getDob().isValid()) {
            errors.put("dob", "FIELD_INVALID_FORMAT");
        } else if (update.getDob() != null && update.getDob().isValid() && update.getDob().toDate().after(Calendar.getInstance().getTime())) {
            errors.put("dob", "FIELD_INVALID_VALUE");
        }
        // Gender is required only for enrollment. A null gender on an update is accepted.
        if (forEnrollment && update.getGender() == null) {
            errors.put("gender", "FIELD_REQUIRED");
        }
    }

    /**
     * The by-id variant of getVisitReportAttachment uses the visitReportPdfDeepLink on the
     * consumer.
     */
    public void getVisitReportAttachment(final @NonNull Consumer consumer,
                                         final @NonNull String visitReportId,
                                         final @NonNull ResponseCallback<FileAttachment, SDKError> callback) {
        Logger.d(LOG_TAG, "getVisitReportAttachment by ID started");
        final String baseUrl = ((AbsSDKEntity) consumer).getLink("visitReportPdfDeepLink").getUrl();
        final String auth = getUserAuth(baseUrl);
        CommonUtils.validate(new AuthTokenCheck(auth),
                                             new EntityLinkCheck((AbsSDKEntity) consumer, "visitReportPdfDeepLink"));

        final ConsumerAPI api = apiFactory.getJsonApi(baseUrl, ConsumerAPI.class);
        // Without a report object there is no date to add, so the default file name is the
        // localized prefix alone.
        final String defaultFilename = getSdk().getApplicationContext().
                getString(StringResources.awsdk_visit_report_filename_prefix);
        api.getVisitReportAttachment(auth, getEndpoint(baseUrl), visitReportId)
                .enqueue(new FileDownloadCallback(callback, defaultFilename));
    }

    private void checkAbsConsumerUpdate(final boolean forEnrollment,
                                        final @NonNull AbsConsumerUpdate update,
                                        final @NonNull Map<String, String> errors) {
        // An empty email passes this check; requiring one is left to validateConsumerEnrollment.
        if (!TextUtils.isEmpty(update.getEmail())) {
            if (!CommonUtils.isValidEmail(update.getEmail())) {
                errors.put("email", "FIELD_INVALID_FORMAT");
            }
        }
        // The address is required only when enrolling and the configuration says so. The
        // forEnrollment flag and the multi-country setting are passed so validateAddress can apply
        // its own rules, and errors go under the "address" prefix.
        CommonUtils.validateAddress(forEnrollment && getSdk().getConfiguration().isConsumerAddressRequired(),
                                             forEnrollment,
                                             update.getAddress(),
                                             getSdk().getConfiguration().isMultiCountry(),
                                             errors,
                                             "address");
        // The preferred locale is checked against the locales the SDK supports, writing any error
        // into the same map.
        CommonUtils.validateLocale(update.getPreferredLocale(), getSdk().getSupportedLocales(), errors);
        checkBaseConsumerUpdate(forEnrollment, update, errors);
        // Logged under the name validateConsumerUpdate even during enrollment, so an enrollment
        // failure can produce this event and the validateConsumerEnrollment event.
        logEvent("validateConsumerUpdate", errors);
    }

    /**
     * Passes only when the consumer is not a dependent; updateConsumer uses it to send dependents
     * elsewhere.
     */
    static class NotDependentCheck extends BooleanCheck {
        NotDependentCheck(final @NonNull Consumer consumer) {
            super(!consumer.isDependent());
        }

        @Override
        public String getErrorMessage() {
            return "Cannot perform this action for a dependent";
        }
    }

    /**
     * The reverse of NotDependentCheck. updateDependent uses it to accept only dependents.
     */
    static class DependentCheck extends BooleanCheck {
        DependentCheck(final @NonNull Consumer consumer) {
            super(consumer.isDependent());
        }

        @Override
        public String getErrorMessage() {
            return "Cannot perform this action for a consumer which is not a dependent";
        }
    }

    /**
     * Passes only when the authentication no longer needs enrollment completion.
     */
    static class FullyEnrolledCheck extends BooleanCheck {
        FullyEnrolledCheck(final @NonNull Authentication auth) {
            super(!auth.needsToCompleteEnrollment());
        }

        @Override
        public String getErrorMessage() {
            return "Cannot fetch a partially enrolled consumer";
        }
    }

    /**
     * Passes only while enrollment is still incomplete, so completeEnrollment cannot run twice for
     * the same authentication.
     */
    static class NotFullyEnrolledCheck extends BooleanCheck {
        NotFullyEnrolledCheck(final @NonNull Authentication auth) {
            super(auth.needsToCompleteEnrollment());
        }

        @Override
        public String getErrorMessage() {
            return "Consumer is already fully enrolled";
        }
    }

    /**
     * Extends the protected-field rule for "HP" consumers to email, phone and address. It runs the
     * inherited name, gender and date-of-birth checks first.
     */
    static class HpAddressChangeCheck extends HpFieldChangeCheck {

        HpAddressChangeCheck(final @NonNull ConsumerUpdate update) {
            super(update);
        }

        /**
         * The parameter named provided receives the consumer's current address and other receives
         * the update's, so they sit in addIfChanged's old and new positions. The state is compared
         * by code.
         */
        private void addAddressChanges(final @NonNull ArrayList<String> changedFields,
                                       final @NonNull Address provided,
                                       final @NonNull Address other) {
            addIfChanged(changedFields, "address1", provided.getAddress1(), other.getAddress1());
            addIfChanged(changedFields, "address2", provided.getAddress2(), other.getAddress2());
            addIfChanged(changedFields, "city", provided.getCity(), other.getCity());
            // Reads getState() on both addresses, so both need a state set when the update carries
            // an address.
            addIfChanged(changedFields, "state",
                         provided.getState().getCode(), other.getState().getCode());
            addIfChanged(changedFields, "zipCode", provided.getZipCode(), other.getZipCode());
        }

        @Override
        public boolean isValid() {
            // If the inherited checks fail, this returns at once and keeps the inherited
            // changedFields, so the error message lists only name, gender or date-of-birth fields.
            if (!super.isValid()) {
                return false;
            }

            // Reset after the inherited check passed, so a message from this step lists only
            // email, phone or address fields.
            changedFields = new ArrayList<>();
            final ConsumerUpdate update = (ConsumerUpdate) this.update;
            Consumer consumer = ((ConsumerUpdateImpl) update).getConsumer();
            // Consumers of any type other than "HP" always pass.
            if ("HP".equals(consumer.getConsumerType())) {

                addIfChanged(changedFields, "email", consumer.getEmail(), update.getEmail());
                addIfChanged(changedFields, "phone", consumer.getPhone(), update.getPhone());
                // A null address in the update means the address is not being changed, so it is
                // not compared.
                if (update.getAddress() != null) {
                    addAddressChanges(changedFields, consumer.getAddress(), update.getAddress());
                }

                return changedFields.isEmpty();
            }
            return true;
        }

    }

    /**
     * Validator that fails when an "HP" consumer's update changes a field the update does not mark
     * as editable. The names of such fields are kept for the error message.
     */
    static class HpFieldChangeCheck extends Validator<BaseConsumerUpdate> {
        final BaseConsumerUpdate update;
        /**
         * Filled by isValid and read by getErrorMessage, so the message is only meaningful after
         * isValid has run.
         */
        ArrayList<String> changedFields = new ArrayList<>();

        HpFieldChangeCheck(final @NonNull BaseConsumerUpdate update) {
            super(update);
            this.update = update;
        }

        @Override
        public String getErrorMessage() {
            // Lists the blocked fields separated by commas and ends with a period. For ["email",
            // "city"] the message ends "...type HP: email, city."
            StringBuilder sb = new StringBuilder();
            sb.append("The following fields cannot be changed for consumers of type HP: ");
            int size = changedFields.size();
            for (int i = 0; i < size; i++) {
                sb.append(changedFields.get(i));
                if (i != size - 1) {
                    sb.append(", ");
                }
            }
            sb.append(".");
            return sb.toString();
        }

        void addIfChanged(final @NonNull ArrayList<String> changedFields,
                          final @NonNull String fieldId,
                          final @Nullable String oldValue,
                          final @Nullable String newValue) {
            // A field is recorded only when it changed and the update says it is not editable. An
            // editable field may change freely.
            boolean changed = isChanged(oldValue, newValue);
            boolean editable = update.isEditable(fieldId);
            if (changed && !editable) {
                changedFields.add(fieldId);
            }
        }

        // A value only counts as changed when both sides are present and differ.
        boolean isChanged(final @Nullable String oldValue, final @Nullable String newValue) {
            // Because of the null tests, clearing a value from "Ann" to null is not a change,
            // while "" to "Ann" or "Ann" to "Anne" is. Two empty or null values never count.
            return !(TextUtils.isEmpty(oldValue) && TextUtils.isEmpty(newValue)) &&
                           newValue != null && oldValue != null && !newValue.equals(oldValue);
        }

        @Override
        public boolean isValid() {
            // Reset on each run so a second isValid call does not carry over fields found by an
            // earlier one.
            changedFields = new ArrayList<>();
            Consumer consumer = ((BaseConsumerUpdateImpl) update).getConsumer();
            if ("HP".equals(consumer.getConsumerType())) {
                addIfChanged(changedFields, "firstName", consumer.getFirstName(), update.getFirstName());
                addIfChanged(changedFields, "middleInitial", consumer.getMiddleInitial(), update.getMiddleInitial());
                addIfChanged(changedFields, "middleName", consumer.getMiddleName(), update.getMiddleName());
                addIfChanged(changedFields, "lastName", consumer.getLastName(), update.getLastName());

                // Gender and date of birth are compared with equals, not with isChanged. A null in
                // the update means no change, and any other differing value counts unless the
                // field is editable.
                if (update.getGender() != null && !consumer.getGender().equals(update.getGender()) && !update.isEditable("gender")) {
                    changedFields.add("gender");
                }
                if (update.getDob() != null && !update.getDob().equals(consumer.getDob()) && !update.isEditable("dob")) {
                    changedFields.add("dob");
                }
                // Valid only when no protected field changed. Consumers of other types skip all
                // comparisons and pass.
                return changedFields.isEmpty();
            } else {
                return true;
            }
        }
    }

    /**
     * Passes for every consumer type except "HP". It guards dependent enrollment and creation of
     * dependent enrollment objects.
     */
    static class HpConsumerTypeCheck extends BooleanCheck {
        HpConsumerTypeCheck(final @NonNull Consumer consumer) {
            super(!"HP".equals(consumer.getConsumerType()));
        }

        @Override
        public String getErrorMessage() {
            return "consumer must be of type DTC to perform this operation";
        }
    }

    /**
     * Passes only when the authentication carries an outstanding disclaimer, so acceptance is
     * requested only when there is one to accept.
     */
    static class OutstandingDisclaimerCheck extends BooleanCheck {
        OutstandingDisclaimerCheck(final @NonNull Authentication auth) {
            super(auth.getOutstandingDisclaimer() != null);
        }

        @Override
        public String getErrorMessage() {
            return "authentication does not have outstanding disclaimer";
        }
    }

    /**
     * Guards the optional limit for past providers. Null means no limit, and 0 or any positive
     * value is accepted.
     */
    static class LimitCheck extends Validator<Integer> {
        LimitCheck(final @Nullable Integer limit) {
            super(limit);
        }

        @Override
        public boolean isValid() {
            return this.value == null || this.value >= 0;
        }

        @Override
        public String getErrorMessage() {
            return "limit must be greater than or equal to zero";
        }
    }

}
