/*
 * Declares the asynchronous operations on a consumer's scheduled visits: looking one up by deep
 * link, source id or launch params, listing them, scheduling, updating and cancelling, and reading
 * or recording readiness. Every method except the two factories is void and hands its result or an
 * SDKError to the callback passed last, so callers continue inside that callback rather than after
 * the call returns. The factories return empty objects that the caller fills in and passes back to
 * updateAppointment or to the readiness overload that takes an AppointmentReadiness.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import java.util.Date;
import java.util.List;

/**
 * The appointment manager: scheduled visits of a consumer and their readiness (tech check).
 * Implemented by {@link com.taldavo.sdk.internal.consumer.AppointmentManager}.
 */
public interface ConsumerAppointmentManager {

    /**
     * Success carries no value (Void), so only the SDKError side of the callback has content.
     */
    void cancelAppointment(@NonNull Consumer consumer, @NonNull Appointment appointment, @NonNull ResponseCallback<Void, SDKError> responseCallback);

    /**
     * Resolves a single Appointment from a deep-link string rather than from an Appointment
     * object.
     */
    void findAppointment(@NonNull Consumer consumer, @NonNull String appointmentDeepLink,
                         @NonNull ResponseCallback<Appointment, SDKError> responseCallback);

    /**
     * The same lookup as findAppointment, but keyed by a source id string.
     */
    void findAppointmentBySourceId(@NonNull Consumer consumer, @NonNull String sourceId,
                                   @NonNull ResponseCallback<Appointment, SDKError> responseCallback);

    /**
     * A third route to one Appointment, here from an SDKLaunchParams.
     */
    void getAppointment(@NonNull Consumer consumer, @NonNull SDKLaunchParams launchParams,
                        @NonNull ResponseCallback<Appointment, SDKError> responseCallback);

    /**
     * Only the consumer is passed, so readiness is fetched per consumer rather than per
     * appointment.
     */
    void getAppointmentReadiness(@NonNull Consumer consumer, @NonNull ResponseCallback<AppointmentReadiness, SDKError> responseCallback);

    /**
     * minDate may be null, and the whole list is delivered as a single result.
     */
    void getAppointments(@NonNull Consumer consumer, @Nullable SDKLocalDate minDate,
                         @NonNull ResponseCallback<List<Appointment>, SDKError> responseCallback);

    /**
     * Synchronous and non-null; the object is filled in and sent through the
     * updateAppointmentReadiness overload that takes an AppointmentReadiness.
     */
    @NonNull
    AppointmentReadiness newAppointmentReadiness();

    /**
     * Synchronous and non-null; fill it in and pass it to updateAppointment, whose callback
     * returns the updated Appointment.
     */
    @NonNull
    AppointmentUpdateRequest newAppointmentUpdateRequest();

    /**
     * The only call here that answers through a ValidationCallback; the visit reason and both
     * reminder options may be null, and the time is a java.util.Date.
     */
    void scheduleAppointment(@NonNull Consumer consumer, @NonNull ProviderInfo provider, @NonNull Date appointmentTime,
                             @Nullable String reasonForVisit, @Nullable ReminderOption reminderOption,
                             @Nullable ReminderOption secondaryReminderOption, @NonNull ValidationCallback<Void, SDKError> validationCallback);

    /**
     * The appointment to change travels inside the request, which comes from
     * newAppointmentUpdateRequest.
     */
    void updateAppointment(@NonNull Consumer consumer, @NonNull AppointmentUpdateRequest updateRequest,
                           @NonNull ResponseCallback<Appointment, SDKError> responseCallback);

    /**
     * Records the tech-check outcome for a pending Visit without any Consumer argument.
     */
    void updateAppointmentReadiness(@NonNull Visit pendingVisit, boolean techCheckPassed,
                                    @NonNull ResponseCallback<AppointmentReadiness, SDKError> readinessCallback);

    /**
     * Records the same boolean outcome keyed by consumer; launchParams may be null here.
     */
    void updateAppointmentReadiness(@NonNull Consumer consumer, @Nullable SDKLaunchParams launchParams, boolean techCheckPassed,
                                    @NonNull ResponseCallback<AppointmentReadiness, SDKError> readinessCallback);

    /**
     * Sends a readiness object the caller has filled in, as made by newAppointmentReadiness; every
     * overload returns the resulting AppointmentReadiness.
     */
    void updateAppointmentReadiness(@NonNull Consumer consumer, @NonNull AppointmentReadiness appointmentReadinessStatus,
                                    @NonNull ResponseCallback<AppointmentReadiness, SDKError> readinessCallback);
}
