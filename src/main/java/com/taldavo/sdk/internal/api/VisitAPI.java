/*
 * Declares every visit call made through Retrofit: context and creation, cost and coupons,
 * starting and polling a visit, waiting-room alerts, chat, matchmaking, phone callback, transfer
 * suggestions, ending, metrics, summaries, ratings, feedback, history search and video guests.
 * Most methods return a Call that sends nothing until it is executed or enqueued. Four return an
 * RxJava Observable; these need an RxJava call adapter on the Retrofit instance and run the
 * request on subscription. Null query and field values are left out, while primitive booleans and
 * ints are always sent.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakerRequest;
import com.taldavo.sdk.internal.entity.visit.VideoInvitationImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VisitRequest;
import com.taldavo.sdk.internal.entity.visit.VisitSummaryImpl;
import com.taldavo.sdk.internal.entity.wrapper.ChatReportWrapper;
import com.taldavo.sdk.internal.entity.wrapper.GuestInvitesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MatchmakingStatusWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SpeedPassWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitContextWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface of the visit REST calls. Every path comes from a link the server handed out
 * (an entity link or a base link), passed as the endpoint; the authorization is the user's
 * "Bearer" token, or the anonymous "Basic" key for the guest calls. Scalars travel as query
 * parameters on GET and DELETE and as form fields on POST and PUT.
 */
public interface VisitAPI {

    /**
     * ignorePropagation is a primitive boolean, so it is always sent, as false unless set; each of
     * the four id queries is omitted when null.
     */
    @GET
    Call<VisitContextWrapper> getVisitContext(@Header("Authorization") String auth,
                                              @Url String endpoint,
                                              @Query("consumerId") String consumerId,
                                              @Query("providerId") String providerId,
                                              @Query("onDemandSpecialtyId") String onDemandSpecialtyId,
                                              @Query("appointmentId") String appointmentId,
                                              @Query("ignorePropagation") boolean ignorePropagation);

    /**
     * The VisitRequest is serialized into the request body by the Retrofit converter; updateVisit
     * sends the same type.
     */
    @POST
    Call<VisitWrapper> createVisit(@Header("Authorization") String auth,
                                   @Url String endpoint,
                                   @Body VisitRequest request);

    /**
     * Same body and result type as createVisit, but sent with PUT instead of POST.
     */
    @PUT
    Call<VisitWrapper> updateVisit(@Header("Authorization") String auth,
                                   @Url String endpoint,
                                   @Body VisitRequest request);

    /**
     * Observable form: nothing is requested until subscription, and each new subscription sends
     * the request again.
     */
    @GET
    Observable<VisitCostWrapper> getVisitCost(@Header("Authorization") String auth,
                                              @Url String endpoint);

    /**
     * A form-encoded POST whose only field is couponCode; it returns the same VisitCostWrapper
     * type that getVisitCost emits.
     */
    @FormUrlEncoded
    @POST
    Call<VisitCostWrapper> applyCouponCode(@Header("Authorization") String auth,
                                           @Url String endpoint,
                                           @Field("couponCode") String couponCode);

    /**
     * Either id may be null, and it is then left off the query.
     */
    @GET
    Call<SpeedPassWrapper> getSpeedPassEligibleEngagement(@Header("Authorization") String auth,
                                                          @Url String endpoint,
                                                          @Query("onDemandSpecialtyId") String onDemandSpecialtyId,
                                                          @Query("providerId") String providerId);

    /**
     * Several wire names differ from the Java names: consumerId goes out as memberId, visitId as
     * engagementId and assignedProviderId as providerId. inviteEmails repeats the field once per
     * element, so two addresses give two inviteEmails pairs. awaitingOnDemand is always sent.
     */
    @FormUrlEncoded
    @POST
    Call<Void> startVisit(@Header("Authorization") String auth,
                          @Url String endpoint,
                          @Field("memberId") String consumerId,
                          @Field("engagementId") String visitId,
                          @Field("address1") String address1,
                          @Field("address2") String address2,
                          @Field("city") String city,
                          @Field("stateCode") String stateCode,
                          @Field("zipCode") String zipCode,
                          @Field("deviceModel") String deviceModel,
                          @Field("androidVersion") String androidVersion,
                          @Field("connectionType") String connectionType,
                          @Field("networkType") String networkType,
                          @Field("awaitingOnDemand") boolean awaitingOnDemand,
                          @Field("inviteEmails") Set<String> inviteEmails,
                          @Field("providerId") String assignedProviderId,
                          @Field("firstAvailableSearchStart") String firstAvailableSearchStart,
                          @Field("firstAvailableSearchEnd") String firstAvailableSearchEnd,
                          @Field("visitType") String visitType,
                          @Field("videoPlatform") String videoPlatform);

    /**
     * chatId is a boxed Long, so null requests the plain endpoint; getVisitRx takes the same
     * arguments.
     */
    @GET
    Call<VisitWrapper> getVisit(@Header("Authorization") String auth,
                                @Url String endpoint,
                                @Query("chatId") Long chatId);

    /**
     * Observable twin of getVisit: the GET runs on each subscription rather than on execute or
     * enqueue.
     */
    @GET
    Observable<VisitWrapper> getVisitRx(@Header("Authorization") String auth,
                                        @Url String endpoint,
                                        @Query("chatId") Long chatId);

    /**
     * Both alert flags are primitives and are always sent; phone is omitted when null.
     */
    @FormUrlEncoded
    @POST
    Call<Void> setupWaitingRoomAlerts(@Header("Authorization") String auth,
                                      @Url String endpoint,
                                      @Field("textAlerts") boolean textAlerts,
                                      @Field("emailAlerts") boolean emailAlerts,
                                      @Field("phone") String phone);

    /**
     * chatId is a boxed Long here too, as in getVisit, and it is dropped when null.
     */
    @FormUrlEncoded
    @POST
    Call<ChatReportWrapper> addChatMessage(@Header("Authorization") String auth,
                                           @Url String endpoint,
                                           @Field("message") String message,
                                           @Field("chatId") Long chatId);

    /**
     * MatchmakerRequest is sent as the request body, and the status type returned is the same one
     * that getMatchmakingStatus emits.
     */
    @POST
    Call<MatchmakingStatusWrapper> startMatchmaking(@Header("Authorization") String auth,
                                                    @Url String endpoint,
                                                    @Body MatchmakerRequest request);

    /**
     * Each element of providerTypes becomes its own providerTypes query pair, turned to text by
     * the Retrofit string converter, which by default uses its toString.
     */
    @GET
    Observable<MatchmakingStatusWrapper> getMatchmakingStatus(@Header("Authorization") String auth,
                                                              @Url String endpoint,
                                                              @Query("consumerId") String consumerId,
                                                              @Query("practiceId") String practiceId,
                                                              @Query("providerTypes") Set<ProviderType> providerTypes,
                                                              @Query("specialtyId") String specialtyId);

    /**
     * A DELETE with no body or queries, so the endpoint alone names what is cancelled.
     */
    @DELETE
    Call<Void> cancelMatchmaking(@Header("Authorization") String auth,
                                 @Url String endpoint);

    /**
     * Both flags are primitive booleans, so they are always sent, as true or false.
     */
    @FormUrlEncoded
    @POST
    Call<Void> initiateIVRInternal(@Header("Authorization") String auth,
                                   @Url String endpoint,
                                   @Field("delayed") boolean delayed,
                                   @Field("isRetry") boolean isRetry);

    /**
     * Same bare DELETE shape as cancelMatchmaking.
     */
    @DELETE
    Call<Void> cancelIVR(@Header("Authorization") String auth,
                         @Url String endpoint);

    /**
     * Unlike initiateIVRInternal, this call names the consumer, the provider and the phone as
     * fields, each omitted if null.
     */
    @FormUrlEncoded
    @POST
    Call<Void> initiateIVRRequestCall(@Header("Authorization") String auth,
                                      @Url String endpoint,
                                      @Field("consumerId") String consumerId,
                                      @Field("providerId") String providerId,
                                      @Field("phone") String phone);

    @POST
    Call<VisitWrapper> acceptTransferVisitSuggestion(@Header("Authorization") String auth,
                                                     @Url String endpoint);

    /**
     * ignorePropagation is always sent; getVisitContext carries the same flag as a query.
     */
    @FormUrlEncoded
    @POST
    Call<Void> declineTransferVisitSuggestion(@Header("Authorization") String auth,
                                              @Url String endpoint,
                                              @Field("ignorePropagation") boolean ignorePropagation);

    /**
     * visitId goes out under the wire name engagementId, as in startVisit.
     */
    @FormUrlEncoded
    @POST
    Call<Void> acceptFindFirstAvailableTransferVisitSuggestion(@Header("Authorization") String auth,
                                                               @Url String endpoint,
                                                               @Field("engagementId") String visitId);

    /**
     * dueToFailure travels as a query and not as a field, since Retrofit allows form encoding only
     * on methods that carry a body, and DELETE is not one of them.
     */
    @DELETE
    Call<Void> cancelVisit(@Header("Authorization") String auth,
                           @Url String endpoint,
                           @Query("dueToFailure") boolean dueToFailure);

    /**
     * A POST without fields, sent with an empty body in the same way as
     * acceptTransferVisitSuggestion.
     */
    @POST
    Call<Void> endVisit(@Header("Authorization") String auth,
                        @Url String endpoint);

    /**
     * extend is a primitive boolean, so the choice is always sent, as true or false.
     */
    @FormUrlEncoded
    @POST
    Call<Void> extendVisit(@Header("Authorization") String auth,
                           @Url String endpoint,
                           @Field("extend") boolean extend);

    /**
     * connected is a String, not a boolean, so the caller chooses its text; errorMessage is
     * omitted when null.
     */
    @FormUrlEncoded
    @PUT
    Call<VisitWrapper> updateVisitConnectionStatus(@Header("Authorization") String auth,
                                                   @Url String endpoint,
                                                   @Field("consumerId") String consumerId,
                                                   @Field("connected") String connected,
                                                   @Field("errorMessage") String errorMessage);

    /**
     * The two refresh counts are ints and are always sent, 0 included, and the three flags always
     * go out as well. Only failureReason and videoPlatform can be left out, by passing null.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendVideoMetrics(@Header("Authorization") String auth,
                                @Url String endpoint,
                                @Field("userConnected") boolean userConnected,
                                @Field("conferenceActive") boolean conferenceActive,
                                @Field("failureReason") String failureReason,
                                @Field("manualRefreshCount") int manualRefreshCount,
                                @Field("autoRefreshCount") int autoRefreshCount,
                                @Field("videoPlatform") String videoPlatform,
                                @Field("sipRegistered") boolean sipRegistered);

    /**
     * The body maps straight to VisitSummaryImpl, with no wrapper.
     */
    @GET
    Call<VisitSummaryImpl> getVisitSummary(@Header("Authorization") String auth,
                                           @Url String endpoint);

    /**
     * Each set repeats its field once per address, under emails and additionalEmails. An empty set
     * sends no pairs for that name, while areYouNeeded is always sent.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendVisitSummaryReport(@Header("Authorization") String auth,
                                      @Url String endpoint,
                                      @Field("emails") Set<String> consumerEmails,
                                      @Field("additionalEmails") Set<String> additionalEmails,
                                      @Field("areYouNeeded") boolean areYouNeeded);

    /**
     * Both ratings are boxed Integers, so either one can be sent alone by passing null for the
     * other.
     */
    @FormUrlEncoded
    @POST
    Call<Void> applyConsumerRatings(@Header("Authorization") String auth,
                                    @Url String endpoint,
                                    @Field("providerRating") Integer providerRating,
                                    @Field("visitRating") Integer visitRating);

    /**
     * Sends one question and answer pair per call, and each is omitted when null.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendVisitFeedback(@Header("Authorization") String auth,
                                 @Url String endpoint,
                                 @Field("questionText") String questionText,
                                 @Field("questionAnswer") String questionAnswer);

    /**
     * pageSize is a primitive int and is always sent. dispositions repeats once per element, and
     * the three text filters drop out when null.
     */
    @GET
    Call<List<VisitImpl>> searchVisits(@Header("Authorization") String auth,
                                       @Url String endpoint,
                                       @Query("startDate") String startDate,
                                       @Query("endDate") String endDate,
                                       @Query("sourceId") String sourceId,
                                       @Query("pageSize") int pageSize,
                                       @Query("dispositions") Set<String> dispositions);

    /**
     * Single-address form of inviteVideoGuests; it returns a VideoInvitationImpl body instead of
     * nothing.
     */
    @FormUrlEncoded
    @POST
    Call<VideoInvitationImpl> inviteVideoGuest(@Header("Authorization") String auth,
                                               @Url String endpoint,
                                               @Field("email") String email);

    /**
     * The list repeats the emails field once per element, keeping the list order and any
     * duplicates.
     */
    @FormUrlEncoded
    @POST
    Call<Void> inviteVideoGuests(@Header("Authorization") String auth,
                                 @Url String endpoint,
                                 @Field("emails") List<String> emails);

    /**
     * Takes no parameters beyond the endpoint, and the result comes back in a GuestInvitesWrapper.
     */
    @GET
    Call<GuestInvitesWrapper> getGuestInvites(@Header("Authorization") String auth,
                                              @Url String endpoint);

    /**
     * Each of the three fields is omitted when null.
     */
    @FormUrlEncoded
    @POST
    Call<VideoParticipantWrapper> createVideoParticipant(@Header("Authorization") String auth,
                                                         @Url String endpoint,
                                                         @Field("videoInviteId") String videoInviteId,
                                                         @Field("email") String email,
                                                         @Field("name") String name);

    /**
     * Observable form, so the GET is sent again on each subscription.
     */
    @GET
    Observable<VideoParticipantWrapper> getVideoParticipant(@Header("Authorization") String auth,
                                                            @Url String endpoint);

    /**
     * As in updateVisitConnectionStatus, connected is text chosen by the caller, and it is sent
     * with PUT.
     */
    @FormUrlEncoded
    @PUT
    Call<VideoParticipantWrapper> updateVideoParticipantConnectionStatus(@Header("Authorization") String auth,
                                                                         @Url String endpoint,
                                                                         @Field("connected") String connected);
}
