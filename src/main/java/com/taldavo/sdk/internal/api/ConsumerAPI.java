/*
 * Declares the consumer requests in Retrofit's annotation form: Retrofit generates the
 * implementation, and each method returns an unsent Call that the caller runs with execute or
 * enqueue (one method returns an RxJava Observable instead). Because every endpoint arrives
 * through @Url, the relative link replaces the base URL's path for that request. Scalars travel as
 * form fields or query parameters, and @Body objects are serialized by the Retrofit instance's
 * converter. Primitive boolean arguments are always sent, while boxed Integer, Double and Boolean
 * ones disappear when null. Call<Void> results carry no body, so success is judged from the HTTP
 * status alone.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.entity.DocumentRecordFilter;
import com.taldavo.sdk.internal.entity.billing.CreatePaymentRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessRequest;
import com.taldavo.sdk.internal.entity.consumer.AppointmentUpdateRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.RecoverEmailResponseImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerTemplateImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackersRequestImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.visit.VisitReportDetailImpl;
import com.taldavo.sdk.internal.entity.visit.VisitReportImpl;
import com.taldavo.sdk.internal.entity.visit.VitalsImpl;
import com.taldavo.sdk.internal.entity.wrapper.AddressWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AllergiesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentReadinessWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ConditionsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ConsumerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentAccessRequestAnswerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentListWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DeviceIntegrationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DocumentRecordWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DocumentRecordsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;
import com.taldavo.sdk.internal.entity.wrapper.HealthSummaryWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MedicationsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MessageDetailWrapper;
import com.taldavo.sdk.internal.entity.wrapper.NotificationsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PastProvidersWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PaymentMethodWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PharmaciesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PharmacyWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SubscriptionWrapper;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit interface of a consumer's account, health record, appointments, insurance, pharmacies
 * and payment method. Every call takes the authorization ("Bearer" token or anonymous "Basic" key)
 * and the endpoint of the link it follows (path and query, relative to the server root); null
 * query, field and part values are left out of the request.
 */
public interface ConsumerAPI {

    /**
     * Retrofit repeats the field once per element, so ["a", "b"] becomes
     * dependentIds=a&dependentIds=b. An empty list adds no field, and the request then goes out as
     * an empty form.
     */
    @POST
    @FormUrlEncoded
    Call<Void> acceptDependentAccessRequest(@Header("Authorization") String auth, @Url String endpoint,
                                            @Field("dependentIds") List<String> dependentIds);

    /**
     * Because accepted is a primitive, it is always present in the form, so passing false sends
     * accepted=false rather than leaving the field out.
     */
    @POST
    @FormUrlEncoded
    Call<Void> acceptOutstandingDisclaimer(@Header("Authorization") String auth, @Url String endpoint,
                                           @Field("accepted") boolean accepted);

    /**
     * The request object is sent as the body in the converter's format, not as form fields, and
     * the answer is read into DeviceIntegrationWrapper.
     */
    @POST
    Call<DeviceIntegrationWrapper> addDeviceIntegration(@Header("Authorization") String auth, @Url String endpoint,
                                                        @Body DeviceIntegrationRequestImpl request);

    /**
     * Each part is a RequestBody built by the caller, so the caller also picks each part's media
     * type. A null sessionId or comment drops that part. The file part carries only name="file" in
     * its disposition and no file name, which is why the name travels in the separate fileName
     * part.
     */
    @POST
    @Multipart
    Call<DocumentRecordWrapper> addDocumentRecord(@Header("Authorization") String auth, @Url String endpoint,
                                                  @Part("fileName") RequestBody fileName, @Part("file") RequestBody file,
                                                  @Part("sessionId") RequestBody sessionId, @Part("comment") RequestBody comment);

    /**
     * A single form field; a null serviceKey leaves the form empty.
     */
    @POST
    @FormUrlEncoded
    Call<Void> addServiceKey(@Header("Authorization") String auth, @Url String endpoint, @Field("serviceKey") String serviceKey);

    /**
     * The whole tracker batch goes as one serialized body, unlike deleteTrackers and
     * searchTrackers, which select trackers through query parameters.
     */
    @POST
    Call<Void> addTrackers(@Header("Authorization") String auth, @Url String endpoint, @Body TrackersRequestImpl request);

    /**
     * DELETE requests built this way carry no body, so the reason rides in the query string; a
     * null reason sends the DELETE with no query at all.
     */
    @DELETE
    Call<Void> cancelAppointment(@Header("Authorization") String auth, @Url String endpoint, @Query("reason") String reason);

    /**
     * Polled until the check is completed; needs a Retrofit with the RxJava adapter.
     */
    @GET
    Observable<EligibilityCheckWrapper> checkEligibilityStatus(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Answers 2xx when the consumer exists and 404 when not.
     */
    @GET
    Call<Void> checkExists(@Header("Authorization") String auth, @Url String endpoint, @Query("consumerId") String consumerId);

    /**
     * The answer has the same AuthenticationWrapper type as the sign-in calls in
     * AuthenticationAPI. A null device or confirmation field is left out rather than sent empty.
     */
    @POST
    @FormUrlEncoded
    Call<AuthenticationWrapper> completeEnrollment(@Header("Authorization") String auth, @Url String endpoint,
                                                   @Field("clientKey") String clientKey,
                                                   @Field("consumerAuthKey") String consumerAuthKey,
                                                   @Field("email") String email,
                                                   @Field("password") String password,
                                                   @Field("emailConfirm") String emailConfirm,
                                                   @Field("passwordConfirm") String passwordConfirm,
                                                   @Field("legalResidence") String legalResidence,
                                                   @Field("deviceToken") String deviceToken,
                                                   @Field("androidVersion") String androidVersion,
                                                   @Field("deviceModel") String deviceModel,
                                                   @Field("deviceName") String deviceName);

    /**
     * Sent as a POST with an empty body, so the link alone says which request is declined.
     */
    @POST
    Call<Void> declineDependentAccessRequest(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Uses the same four query parameters as searchTrackers; any that is null is left out of the
     * URL.
     */
    @DELETE
    Call<Void> deleteTrackers(@Header("Authorization") String auth, @Url String endpoint,
                              @Query("trackerTemplateId") String trackerTemplateId, @Query("startDate") String startDate,
                              @Query("endDate") String endDate, @Query("timeZone") String timeZone);

    /**
     * The enrollment object is serialized as the request body; contrast enrollDependent, which
     * sends form fields.
     */
    @POST
    Call<ConsumerWrapper> enrollConsumer(@Header("Authorization") String auth, @Url String endpoint,
                                         @Body ConsumerEnrollmentImpl enrollment);

    /**
     * updateParentAddress is a primitive and so is always sent. middleName, sourceId and sdkUserId
     * are dropped from the form when null.
     */
    @POST
    @FormUrlEncoded
    Call<DependentWrapper> enrollDependent(@Header("Authorization") String auth, @Url String endpoint,
                                           @Field("parentId") String parentId,
                                           @Field("firstName") String firstName,
                                           @Field("middleName") String middleName,
                                           @Field("lastName") String lastName,
                                           @Field("gender") String gender,
                                           @Field("dob") String dob,
                                           @Field("sourceId") String sourceId,
                                           @Field("sdkUserId") String sdkUserId,
                                           @Field("updateParentAddress") boolean updateParentAddress);

    /**
     * ignorePropagation is always written to the query, for example
     * appointmentId=42&ignorePropagation=false.
     */
    @GET
    Call<AppointmentWrapper> findAppointment(@Header("Authorization") String auth, @Url String endpoint,
                                             @Query("appointmentId") String appointmentId,
                                             @Query("ignorePropagation") boolean ignorePropagation);

    /**
     * Same shape as findAppointment, but the appointment is looked up by sourceId.
     */
    @GET
    Call<AppointmentWrapper> findAppointmentBySourceId(@Header("Authorization") String auth, @Url String endpoint,
                                                       @Query("sourceId") String sourceId,
                                                       @Query("ignorePropagation") boolean ignorePropagation);

    /**
     * The link alone names the resource, so only the authorization and the endpoint are passed.
     */
    @GET
    Call<AllergiesWrapper> getAllergies(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Looks the appointment up by engagementId instead of appointmentId, with the same
     * always-present ignorePropagation flag.
     */
    @GET
    Call<AppointmentWrapper> getAppointment(@Header("Authorization") String auth, @Url String endpoint,
                                            @Query("engagementId") String engagementId,
                                            @Query("ignorePropagation") boolean ignorePropagation);

    /**
     * The answer has the same wrapper type that updateAppointmentReadiness returns.
     */
    @GET
    Call<AppointmentReadinessWrapper> getAppointmentReadiness(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * A null minDate sends no minDate parameter at all.
     */
    @GET
    Call<AppointmentsWrapper> getAppointments(@Header("Authorization") String auth, @Url String endpoint,
                                              @Query("minDate") String minDate);

    @GET
    Call<ConditionsWrapper> getConditions(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The answer has the same ConsumerWrapper type that updateConsumer and enrollConsumer return.
     */
    @GET
    Call<ConsumerWrapper> getConsumerDetails(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Answers with a list wrapper, unlike getConsumerPharmacy, which answers with a single
     * pharmacy.
     */
    @GET
    Call<PharmaciesWrapper> getConsumerPharmacies(@Header("Authorization") String auth, @Url String endpoint);

    @GET
    Call<PharmacyWrapper> getConsumerPharmacy(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Each call needs its own link; the answer is read into DependentAccessRequestAnswerWrapper.
     */
    @GET
    Call<DependentAccessRequestAnswerWrapper> getDependentAccessRequests(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The answer has the same DependentListWrapper type that requestDependentAccess returns.
     */
    @GET
    Call<DependentListWrapper> getDependents(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The enum is turned into text by Retrofit's string conversion, which is toString unless a
     * converter factory supplies another conversion. A null filter leaves the parameter out.
     */
    @GET
    Call<DocumentRecordsWrapper> getDocumentRecords(@Header("Authorization") String auth, @Url String endpoint,
                                                    @Query("filter") DocumentRecordFilter filter);

    @GET
    Call<HealthSummaryWrapper> getHealthSummary(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The answer has the same SubscriptionWrapper type that updateInsuranceSubscription returns.
     */
    @GET
    Call<SubscriptionWrapper> getInsuranceSubscription(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Unlike ConfigurationAPI.getMedications, this takes no search term; the link alone selects
     * the consumer's list.
     */
    @GET
    Call<MedicationsWrapper> getMedications(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Both messageId and type go in the query, so a null type asks for the message without a type
     * parameter.
     */
    @GET
    Call<MessageDetailWrapper> getMessageDetail(@Header("Authorization") String auth, @Url String endpoint,
                                                @Query("messageId") String messageId, @Query("type") String type);

    /**
     * The link alone names the resource; only the authorization and the endpoint are passed.
     */
    @GET
    Call<NotificationsWrapper> getNotifications(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Because limit is a boxed Integer, null sends no limit parameter, while 5 sends limit=5.
     */
    @GET
    Call<PastProvidersWrapper> getPastProviders(@Header("Authorization") String auth, @Url String endpoint,
                                                @Query("limit") Integer limit);

    /**
     * The answer has the same PaymentMethodWrapper type that updatePaymentMethod returns.
     */
    @GET
    Call<PaymentMethodWrapper> getPaymentMethod(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The answer has the same AddressWrapper type that updateShippingAddress returns.
     */
    @GET
    Call<AddressWrapper> getShippingAddress(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The report file itself, with its Content-Type; streamed, as the body is handed over unread.
     */
    @Streaming
    @GET
    Call<ResponseBody> getVisitReportAttachment(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Differs from the other overload only by the visitReportId query parameter, and passing null
     * makes the two requests identical. Since the body is streamed, the caller must close the
     * ResponseBody.
     */
    @Streaming
    @GET
    Call<ResponseBody> getVisitReportAttachment(@Header("Authorization") String auth, @Url String endpoint,
                                                @Query("visitReportId") String visitReportId);

    /**
     * The answer is read straight into VisitReportDetailImpl, with no wrapper around it.
     */
    @GET
    Call<VisitReportDetailImpl> getVisitReportDetail(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Same as the previous overload, plus visitReportId in the query; null drops that parameter.
     */
    @GET
    Call<VisitReportDetailImpl> getVisitReportDetail(@Header("Authorization") String auth, @Url String endpoint,
                                                     @Query("visitReportId") String visitReportId);

    /**
     * The body is parsed as a bare list, not a wrapper. Each status becomes its own status
     * parameter, in the set's iteration order, and a null recent or startDate is left out.
     */
    @GET
    Call<List<VisitReportImpl>> getVisitReports(@Header("Authorization") String auth, @Url String endpoint,
                                                @Query("startDate") String startDate, @Query("recent") Boolean recent,
                                                @Query("status") Set<String> statuses);

    /**
     * creationStamp picks the vitals entry, the same key that updateVitals sends.
     */
    @GET
    Call<VitalsImpl> getVitals(@Header("Authorization") String auth, @Url String endpoint,
                               @Query("creationStamp") String creationStamp);

    /**
     * The answer is read into RecoverEmailResponseImpl rather than a wrapper.
     */
    @POST
    @FormUrlEncoded
    Call<RecoverEmailResponseImpl> recoverEmail(@Header("Authorization") String auth, @Url String endpoint,
                                                @Field("lastName") String lastName, @Field("dob") String dob);

    /**
     * Sent with no query and no body, so the endpoint alone names the record to remove.
     */
    @DELETE
    Call<Void> removeDocumentRecord(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The answer has the same DependentListWrapper type as getDependents.
     */
    @POST
    @FormUrlEncoded
    Call<DependentListWrapper> requestDependentAccess(@Header("Authorization") String auth, @Url String endpoint,
                                                      @Field("consumerId") String consumerId,
                                                      @Field("dependentUserId") String dependentUserId);

    /**
     * Returns no body, so the outcome is known only from the HTTP status.
     */
    @POST
    @FormUrlEncoded
    Call<Void> resetPassword(@Header("Authorization") String auth, @Url String endpoint, @Field("email") String email,
                             @Field("lastName") String lastName, @Field("dob") String dob);

    /**
     * Only ignorePropagation is a primitive. Every String field that is null, such as
     * secondaryReminder, is omitted from the form.
     */
    @POST
    @FormUrlEncoded
    Call<Void> scheduleAppointment(@Header("Authorization") String auth, @Url String endpoint,
                                   @Field("providerId") String providerId,
                                   @Field("memberId") String memberId,
                                   @Field("practiceId") String practiceId,
                                   @Field("startTime") String startTime,
                                   @Field("reasonForVisit") String reasonForVisit,
                                   @Field("patientId") String patientId,
                                   @Field("reminder") String reminder,
                                   @Field("secondaryReminder") String secondaryReminder,
                                   @Field("ignorePropagation") boolean ignorePropagation);

    /**
     * A null locale leaves the parameter out; the body is parsed as a bare list of templates.
     */
    @GET
    Call<List<TrackerTemplateImpl>> searchTrackerTemplates(@Header("Authorization") String auth, @Url String endpoint,
                                                           @Query("locale") String locale);

    /**
     * Takes the same query parameters as deleteTrackers, so one filter can first list trackers and
     * then delete them.
     */
    @GET
    Call<List<TrackerImpl>> searchTrackers(@Header("Authorization") String auth, @Url String endpoint,
                                           @Query("trackerTemplateId") String trackerTemplateId, @Query("startDate") String startDate,
                                           @Query("endDate") String endDate, @Query("timeZone") String timeZone);

    /**
     * PUT with a single form field.
     */
    @PUT
    @FormUrlEncoded
    Call<Void> setLegalResidence(@Header("Authorization") String auth, @Url String endpoint,
                                 @Field("legalResidence") String legalResidence);

    /**
     * Like the other id lists, each id becomes a repeated allergyIds field, and an empty list
     * sends an empty form.
     */
    @PUT
    @FormUrlEncoded
    Call<Void> updateAllergies(@Header("Authorization") String auth, @Url String endpoint,
                               @Field("allergyIds") List<String> allergyIds);

    /**
     * The update object is serialized as the body; the answer has the same wrapper type as
     * getAppointment.
     */
    @PUT
    Call<AppointmentWrapper> updateAppointment(@Header("Authorization") String auth, @Url String endpoint,
                                               @Body AppointmentUpdateRequestImpl request);

    /**
     * The request object is sent as the body, not as form fields.
     */
    @PUT
    Call<AppointmentReadinessWrapper> updateAppointmentReadiness(@Header("Authorization") String auth, @Url String endpoint,
                                                                 @Body AppointmentReadinessRequest request);

    /**
     * Each condition id is sent as a repeated conditionIds field.
     */
    @PUT
    @FormUrlEncoded
    Call<Void> updateConditions(@Header("Authorization") String auth, @Url String endpoint,
                                @Field("conditionIds") List<String> conditionIds);

    /**
     * The update object is serialized as the body, and the consumer comes back in the same
     * ConsumerWrapper type as getConsumerDetails.
     */
    @PUT
    Call<ConsumerWrapper> updateConsumer(@Header("Authorization") String auth, @Url String endpoint,
                                         @Body ConsumerUpdateImpl update);

    /**
     * Sets the consumer's pharmacy through one form field.
     */
    @PUT
    @FormUrlEncoded
    Call<Void> updateConsumerPharmacy(@Header("Authorization") String auth, @Url String endpoint,
                                      @Field("pharmacyId") String pharmacyId);

    /**
     * The same fields as enrollDependent apart from parentId and updateParentAddress; the
     * dependent is named by the link itself.
     */
    @PUT
    @FormUrlEncoded
    Call<DependentWrapper> updateDependent(@Header("Authorization") String auth, @Url String endpoint,
                                           @Field("firstName") String firstName,
                                           @Field("middleName") String middleName,
                                           @Field("lastName") String lastName,
                                           @Field("gender") String gender,
                                           @Field("dob") String dob,
                                           @Field("sourceId") String sourceId,
                                           @Field("sdkUserId") String sdkUserId);

    /**
     * ignoreEligibilityCheck is "true" or "false". With an eligibilityRequestId the update is the
     * one sent again once the eligibility check has completed.
     */
    @PUT
    @FormUrlEncoded
    Call<SubscriptionWrapper> updateInsuranceSubscription(@Header("Authorization") String auth, @Url String endpoint,
                                                          @Field("consumerId") String consumerId,
                                                          @Field("healthPlanId") String healthPlanId,
                                                          @Field("subscriberId") String subscriberId,
                                                          @Field("subscriberSuffix") String subscriberSuffix,
                                                          @Field("primarySubscriberFirstName") String primarySubscriberFirstName,
                                                          @Field("primarySubscriberLastName") String primarySubscriberLastName,
                                                          @Field("primarySubscriberDateOfBirth") String primarySubscriberDateOfBirth,
                                                          @Field("relationshipToSubscriberCode") String relationshipToSubscriberCode,
                                                          @Field("eligibilityRequestId") String eligibilityRequestId,
                                                          @Field("ignoreEligibilityCheck") String ignoreEligibilityCheck,
                                                          @Field("firstName") String firstName,
                                                          @Field("lastName") String lastName,
                                                          @Field("middleInitial") String middleInitial,
                                                          @Field("gender") String gender,
                                                          @Field("dob") String dob);

    /**
     * Each medication id is sent as a repeated medicationIds field.
     */
    @PUT
    @FormUrlEncoded
    Call<Void> updateMedications(@Header("Authorization") String auth, @Url String endpoint,
                                 @Field("medicationIds") List<String> medicationIds);

    /**
     * The payment request is serialized as the body, not as form fields.
     */
    @PUT
    Call<PaymentMethodWrapper> updatePaymentMethod(@Header("Authorization") String auth, @Url String endpoint,
                                                   @Body CreatePaymentRequestImpl request);

    /**
     * A null address2 leaves that field out of the form.
     */
    @PUT
    @FormUrlEncoded
    Call<AddressWrapper> updateShippingAddress(@Header("Authorization") String auth, @Url String endpoint,
                                               @Field("address1") String address1, @Field("address2") String address2,
                                               @Field("city") String city, @Field("state") String state,
                                               @Field("zipCode") String zipCode);

    /**
     * The readings are boxed, so each null one is dropped from the form: systolic=120 with every
     * other reading null sends only creationStamp and systolic.
     */
    @PUT
    @FormUrlEncoded
    Call<Void> updateVitals(@Header("Authorization") String auth, @Url String endpoint,
                            @Field("creationStamp") String creationStamp, @Field("systolic") Integer systolic,
                            @Field("diastolic") Integer diastolic, @Field("temperature") Double temperature,
                            @Field("weight") Double weight);
}
