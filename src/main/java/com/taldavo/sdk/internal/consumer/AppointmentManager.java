/*
 * Sends appointment requests for a consumer: cancel, find by deep link or source id, get by launch
 * parameters, list, schedule, update, and read or write appointment readiness. Each request method
 * resolves a URL (from a link on the consumer or appointment, an SDK base link, or the
 * appointment's href), gets the auth value for that URL, runs CommonUtils.validate checks, then
 * builds a ConsumerAPI for the URL and enqueues the call. Calls that return appointments go
 * through handler classes that call back into updateAppointmentFromResponse or
 * updateAppointmentsFromResponse before delivery. The three readiness update overloads all end in
 * one request method.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ActivityStateHost;
import app.callback.ConsumerAppointmentManager;
import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.AppointmentReadiness;
import com.taldavo.sdk.entity.consumer.AppointmentUpdateRequest;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ReminderOption;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKLaunchParamsImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessRequest;
import com.taldavo.sdk.internal.entity.consumer.AppointmentUpdateRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentsWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * getUserAuth, getEndpoint, getSdk, logEvent and apiFactory are inherited; the constructor only
 * hands the host to the superclass.
 */
public class AppointmentManager extends BaseVisitController implements ConsumerAppointmentManager {
    private static final String LOG_TAG = "com.taldavo.sdk.internal.c.h";

    public AppointmentManager(ActivityStateHost host) {
        super(host);
    }

    /**
     * The URL comes from the appointment's "cancelAppt" link, and the empty result or an error
     * reaches the caller through ErrorHandlingCallback.
     */
    @Override
    public void cancelAppointment(@NonNull Consumer consumer, @NonNull Appointment appointment, @NonNull ResponseCallback<Void, SDKError> responseCallback) {
        Logger.d(LOG_TAG, "cancelAppointment started");
        final String url = ((AbsSDKEntity)appointment).getLink("cancelAppt").getUrl();
        final String useAuth = getUserAuth(url);

        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(useAuth),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) appointment, "cancelAppt")
        );

        ((ConsumerAPI) apiFactory.getJsonApi(url, ConsumerAPI.class)).cancelAppointment(useAuth, getEndpoint(url), null)
                .enqueue(new ErrorHandlingCallback<>(responseCallback));
    }

    /**
     * Looks up an appointment from a deep-link string via the consumer's "appointmentDeepLink"
     * link; FindAppointmentHandler processes a successful body before the caller's callback sees
     * it.
     */
    @Override
    public void findAppointment(@NonNull Consumer consumer, @NonNull String appointmentDeepLink, @NonNull ResponseCallback<Appointment, SDKError> responseCallback) {
        Logger.d(LOG_TAG, "findAppointment started");

        final String url = ((AbsSDKEntity)consumer).getLink("appointmentDeepLink").getUrl();
        final String userAuth = getUserAuth(url);

        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(userAuth),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) consumer, "appointmentDeepLink")
        );

        ((ConsumerAPI) apiFactory.getJsonApi(url, ConsumerAPI.class))
                .findAppointment(userAuth, getEndpoint(url), appointmentDeepLink, false)
                .enqueue(new FindAppointmentHandler(this, responseCallback));
    }

    /**
     * Uses the same link and checks as findAppointment; only the API method, the id sent and the
     * handler class differ.
     */
    @Override
    public void findAppointmentBySourceId(@NonNull Consumer consumer, @NonNull String sourceId, @NonNull ResponseCallback<Appointment, SDKError> responseCallback) {
        Logger.d(LOG_TAG, "findAppointmentBySourceId started");

        final String url = ((AbsSDKEntity)consumer).getLink("appointmentDeepLink").getUrl();
        final String userAuth = getUserAuth(url);

        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(userAuth),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) consumer, "appointmentDeepLink")
        );

        ((ConsumerAPI) apiFactory.getJsonApi(url, ConsumerAPI.class))
                .findAppointmentBySourceId(userAuth, getEndpoint(url), sourceId, false)
                .enqueue(new FindAppointmentBySourceIdHandler(this, responseCallback));
    }

    /**
     * The URL comes from the SDK-wide "telehealthAppointment" base link, so no consumer link is
     * checked; the launch parameters are checked instead and must be an SDKLaunchParamsImpl, whose
     * engagement id selects the appointment.
     */
    @Override
    public void getAppointment(@NonNull Consumer consumer, @NonNull SDKLaunchParams launchParams,
                               @NonNull ResponseCallback<Appointment, SDKError> responseCallback) {
        Logger.d(LOG_TAG, "getAppointment started");

        final String url = getSdk().getBaseLink("telehealthAppointment").getUrl();
        final String userAuth = getUserAuth(url);

        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(userAuth),
                new CommonUtils.LaunchParamsCheck(launchParams, false)
        );

        ((ConsumerAPI) apiFactory.getJsonApi(url, ConsumerAPI.class))
                .getAppointment(userAuth, getEndpoint(url), ((SDKLaunchParamsImpl) launchParams).getEngagementId(), false)
                .enqueue(new AppointmentResponseHandler(this, responseCallback));
    }

    /**
     * Besides the auth value and the consumer's "appointmentReadiness" link, the SDK configuration
     * must report readiness as enabled; the update path repeats these three checks.
     */
    @Override
    public void getAppointmentReadiness(@NonNull Consumer consumer, @NonNull ResponseCallback<AppointmentReadiness, SDKError> responseCallback) {
        Logger.d(LOG_TAG, "Retrieving Appointment Readiness");

        final String url = ((AbsSDKEntity) consumer).getLink("appointmentReadiness").getUrl();
        final String userAuth = getUserAuth(url);

        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(userAuth),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) consumer, "appointmentReadiness"),
                new CommonUtils.FeatureEnabledCheck(getSdk().getConfiguration().isAppointmentReadinessEnabled())
        );

        ((ConsumerAPI) apiFactory.getJsonApi(url, ConsumerAPI.class)).getAppointmentReadiness(userAuth, getEndpoint(url))
                .enqueue(new ErrorHandlingCallback<>(responseCallback));
    }

    /**
     * A null minDate is sent as a null argument, otherwise its toString() form;
     * AppointmentsResponseHandler processes each appointment of a successful list.
     */
    @Override
    public void getAppointments(@NonNull Consumer consumer, @Nullable SDKLocalDate minDate, @NonNull ResponseCallback<List<Appointment>, SDKError> responseCallback) {
        Logger.d(LOG_TAG, "getAppointments started");

        final String url = ((AbsSDKEntity) consumer).getLink("appointments").getUrl();
        final String userAuth = getUserAuth(url);

        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(userAuth),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) consumer, "appointments")
        );

        ((ConsumerAPI) apiFactory.getJsonApi(url, ConsumerAPI.class))
                .getAppointments(userAuth, getEndpoint(url), minDate != null ? minDate.toString() : null)
                .enqueue(new AppointmentsResponseHandler(this, responseCallback));
    }

    /**
     * The readiness update overload casts its argument to AppointmentReadinessImpl, which
     * instances from here satisfy.
     */
    @Override
    @NonNull
    public AppointmentReadiness newAppointmentReadiness() {
        return new AppointmentReadinessImpl();
    }

    /**
     * updateAppointment casts the request to AppointmentUpdateRequestImpl, which instances from
     * here satisfy.
     */
    @Override
    @NonNull
    public AppointmentUpdateRequest newAppointmentUpdateRequest() {
        return new AppointmentUpdateRequestImpl();
    }

    /**
     * Reports through a ValidationCallback so local field errors can be returned without any
     * request being sent.
     */
    @Override
    public void scheduleAppointment(@NonNull Consumer consumer, @NonNull ProviderInfo provider, @NonNull Date appointmentTime,
                                    @Nullable String reasonForVisit, @Nullable ReminderOption reminderOption, @Nullable ReminderOption secondaryReminderOption,
                                    @NonNull ValidationCallback<Void, SDKError> validationCallback) {
        Logger.d(LOG_TAG, "scheduleAppointment started");

        final String url = ((AbsSDKEntity) consumer).getLink("scheduleAppointment").getUrl();
        final String userAuth = getUserAuth(url);

        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(userAuth),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) consumer, "scheduleAppointment")
        );

        Map<String, String> errors = new HashMap<>();
        // Compared in epoch milliseconds: a time equal to the current clock, e.g. both 5000, fails
        // because the test is <=, while 5001 against 5000 passes.
        if (appointmentTime.getTime() <= new Date().getTime()) {
            errors.put("appointmentDate", "FIELD_OUT_OF_RANGE");
        }

        // With any field error the event is logged, onValidationFailure receives a map such as
        // {appointmentDate=FIELD_OUT_OF_RANGE}, and the method returns before an API object is
        // built.
        if (!errors.isEmpty()) {
            logEvent("scheduleAppointment", errors);
            validationCallback.onValidationFailure(errors);

            return;
        }

        final ConsumerAPI api = (ConsumerAPI) apiFactory.getJsonApi(url, ConsumerAPI.class);

        // These casts need the SDK's own ConsumerImpl and AbsIdEntity types; another
        // implementation of Consumer or ProviderInfo throws ClassCastException.
        final ConsumerImpl c = (ConsumerImpl) consumer;
        final String providerId = ((AbsIdEntity) provider).getId().getEncryptedId();
        // For a dependent, the parent's encrypted id is the member id and the dependent's own id
        // the patient id; for a primary consumer the member id is its own id and patient id is
        // null.
        final String memberId = c.isDependent() ? c.getParentId().getEncryptedId() : c.getId().getEncryptedId();
        final String practiceId = ((AbsIdEntity) provider.getPracticeInfo()).getId().getEncryptedId();
        // The start time is formatted with the device's default time zone; absent reminder options
        // below are sent as null.
        final String starts = CommonUtils.formatDate(appointmentTime, TimeZone.getDefault());
        final String patientId = c.isDependent() ? c.getId().getEncryptedId() : null;

        final String reminder = reminderOption != null ? reminderOption.getValue() : null;
        final String secondaryReminder = secondaryReminderOption != null ? secondaryReminderOption.getValue() : null;

        // The arguments are positional and several are plain Strings, so a swap in this order
        // would not be caught by type checking.
        api.scheduleAppointment(
                userAuth,
                getEndpoint(url),
                providerId,
                memberId,
                practiceId,
                starts,
                reasonForVisit,
                patientId,
                reminder,
                secondaryReminder,
                true
        ).enqueue(new ErrorHandlingCallback<>(validationCallback));
    }

    /**
     * The URL is the href of the appointment inside the request, so UrlCheck takes the place of a
     * link check; the request itself is the body and the result goes through
     * UpdateAppointmentHandler.
     */
    @Override
    public void updateAppointment(@NonNull Consumer consumer, @NonNull AppointmentUpdateRequest updateRequest,
                                  @NonNull ResponseCallback<Appointment, SDKError> responseCallback) {
        Logger.d(LOG_TAG, "updateAppointment started");

        final String url = ((AppointmentImpl) updateRequest.getAppointment()).getHref();
        final String userAuth = getUserAuth(url);

        CommonUtils.validate(
                new CommonUtils.UrlCheck(url),
                new CommonUtils.AuthTokenCheck(userAuth)
        );

        ((ConsumerAPI) apiFactory.getJsonApi(url, ConsumerAPI.class))
                .updateAppointment(userAuth, getEndpoint(url), (AppointmentUpdateRequestImpl) updateRequest)
                .enqueue(new UpdateAppointmentHandler(this, responseCallback));
    }

    /**
     * Uses the visit's encrypted id as the engagement id and the visit's own consumer.
     */
    @Override
    public void updateAppointmentReadiness(@NonNull Visit pendingVisit, boolean techCheckPassed, @NonNull ResponseCallback<AppointmentReadiness, SDKError> readinessCallback) {
        final String engagementId = ((AbsIdEntity) pendingVisit).getId().getEncryptedId();
        setAppointmentReadiness(pendingVisit.getConsumer(), engagementId, techCheckPassed, readinessCallback);
    }

    /**
     * LaunchParamsCheck gets true here, unlike the false in getAppointment; when launchParams is
     * null, the readiness record carries a null engagement id.
     */
    @Override
    public void updateAppointmentReadiness(@NonNull Consumer consumer, @Nullable SDKLaunchParams launchParams,
                                           boolean techCheckPassed, @NonNull ResponseCallback<AppointmentReadiness, SDKError> readinessCallback) {
        CommonUtils.validate(new CommonUtils.LaunchParamsCheck(launchParams, true));
        setAppointmentReadiness(consumer,
                launchParams != null ? ((SDKLaunchParamsImpl) launchParams).getEngagementId() : null,
                techCheckPassed, readinessCallback);
    }

    /**
     * Every readiness update ends here: the object must be an AppointmentReadinessImpl and is
     * wrapped in an AppointmentReadinessRequest as the body.
     */
    @Override
    public void updateAppointmentReadiness(@NonNull Consumer consumer, @NonNull AppointmentReadiness appointmentReadinessStatus, @NonNull ResponseCallback<AppointmentReadiness, SDKError> readinessCallback) {
        Logger.d(LOG_TAG, "Updating Appointment Readiness with AppointmentReadiness");

        final String url = ((AbsSDKEntity) consumer).getLink("appointmentReadiness").getUrl();
        final String userAuth = getUserAuth(url);

        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(userAuth),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) consumer, "appointmentReadiness"),
                new CommonUtils.FeatureEnabledCheck(getSdk().getConfiguration().isAppointmentReadinessEnabled())
        );

        final ConsumerAPI updateService = (ConsumerAPI) apiFactory.getJsonApi(url, ConsumerAPI.class);

        final AppointmentReadinessImpl readinessEntity = (AppointmentReadinessImpl)appointmentReadinessStatus;
        final AppointmentReadinessRequest appointmentReadinessRequest = new AppointmentReadinessRequest(readinessEntity);

        updateService.updateAppointmentReadiness(userAuth, getEndpoint(url), appointmentReadinessRequest)
                .enqueue(new ErrorHandlingCallback<>(readinessCallback));
    }

    /**
     * Stamps the current time as the tech-check date whatever techCheckPassed is, then reuses the
     * public overload for its checks and request.
     */
    private void setAppointmentReadiness(@NonNull Consumer consumer, @Nullable String engagementId, boolean techCheckPassed,
                                         @NonNull ResponseCallback<AppointmentReadiness, SDKError> readinessCallback) {
        Logger.d(LOG_TAG, "Updating Appointment Readiness" );
        final AppointmentReadinessImpl appointmentReadinessStatus = new AppointmentReadinessImpl();
        appointmentReadinessStatus.setTechCheckPassed(techCheckPassed);
        appointmentReadinessStatus.setEngagementId(engagementId);
        appointmentReadinessStatus.setDatePassedTechCheck(new Date());
        updateAppointmentReadiness(consumer, appointmentReadinessStatus, readinessCallback);
    }

    /**
     * Package-private so the handler classes can call it before passing the response on; only a
     * successful body is touched.
     */
    final void updateAppointmentFromResponse(Response<AppointmentWrapper> response) {
        if (response.isSuccessful()) {
            response.body().getWrapped().removeMemberProxy();
        }
    }

    /**
     * List counterpart for AppointmentsResponseHandler; an empty list changes nothing.
     */
    final void updateAppointmentsFromResponse(Response<AppointmentsWrapper> response) {
        if (response.isSuccessful()) {
            for (AppointmentImpl appointment : response.body().getWrapped()) {
                appointment.removeMemberProxy();
            }
        }
    }

}
