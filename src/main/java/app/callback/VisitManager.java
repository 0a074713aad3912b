/*
 * Declares every step of a visit. A VisitContext is obtained from a provider, an on-demand
 * specialty or an appointment, checked with validateVisitContext, and turned into a Visit by
 * buildVisit, which can also build one from a SpeedPass. That Visit is then the key for coupons,
 * startVisit, waiting-room alerts, chat, transfers, IVR monitoring, the summary, ratings and
 * feedback. Matchmaking can start from a context or from a visit, with a cancel overload for each.
 * The long-running flows report through their own callback types (VisitActionCallback,
 * ProviderCallback, FormCallback, VisitLoadCallback and LaunchCallback), while one-shot calls use
 * a ResponseCallback or a ValidationCallback.
 */
package app.callback;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.VisitSearchRequest;
import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.SpeedPass;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitSummary;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The visit manager: takes a visit from its context through build, start, the waiting room and
 * its transfers to the summary, plus matchmaking, IVR call-backs and guest conferences.
 */
public interface VisitManager {

    /**
     * The entry point for a chosen provider; the other two overloads start from a specialty or
     * from an appointment.
     */
    void getVisitContext(@NonNull final Consumer consumer, @NonNull final ProviderInfo providerInfo,
                         @NonNull final ResponseCallback<VisitContext, SDKError> callback);

    /**
     * The entry point for an on-demand specialty, with no particular provider.
     */
    void getVisitContext(@NonNull final Consumer consumer, @NonNull final OnDemandSpecialty onDemandSpecialty,
                         @NonNull final ResponseCallback<VisitContext, SDKError> callback);

    /**
     * Needs no Consumer, since only the Appointment is passed.
     */
    void getVisitContext(@NonNull final Appointment appointment,
                         @NonNull final ResponseCallback<VisitContext, SDKError> callback);

    /**
     * Field problems go into the map; nothing is sent.
     */
    void validateVisitContext(@NonNull final VisitContext visitContext, @NonNull final Map<String, String> errorMessageMap);

    /**
     * Fills the same kind of field-to-message map, here for a feedback question before
     * sendVisitFeedback.
     */
    void validateConsumerFeedbackQuestion(@NonNull final ConsumerFeedbackQuestion consumerFeedbackQuestion,
                                          @NonNull final Map<String, String> errorMessageMap);

    /**
     * Creates or updates the visit, then waits until its cost is calculated.
     */
    void buildVisit(@NonNull final VisitContext visitContext, @NonNull final ValidationCallback<Visit, SDKError> validationCallback);

    /**
     * The SpeedPass comes from getSpeedPassEligibleEngagement.
     */
    void buildVisit(@NonNull final SpeedPass speedPass, @NonNull final ValidationCallback<Visit, SDKError> validationCallback);

    /**
     * Both the specialty and the provider may be null.
     */
    void getSpeedPassEligibleEngagement(@NonNull final Consumer consumer, @Nullable final OnDemandSpecialty specialty,
                                        @Nullable final ProviderInfo providerInfo,
                                        @NonNull final ResponseCallback<SpeedPass, SDKError> callback);

    /**
     * The new cost is read from the visit afterwards.
     */
    void applyCouponCode(@NonNull final Visit visit, @NonNull final String couponCode,
                         @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * Starts the visit and then follows it in the waiting room through the action callback.
     */
    void startVisit(@NonNull final Visit visit, @Nullable final Address consumerAddress, @Nullable final Intent pendingIntent,
                    @NonNull final VisitActionCallback actionCallback);

    /**
     * Takes only the Visit and returns Void.
     */
    void cancelVisit(@NonNull final Visit visit, @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * phoneNumber is required whatever the text and email flags are.
     */
    void setupWaitingRoomAlerts(@NonNull final Visit visit, @NonNull final String phoneNumber, final boolean textAlerts,
                                final boolean emailAlerts, @NonNull final ValidationCallback<Void, SDKError> validationCallback);

    /**
     * The success value is a ChatHistory rather than Void.
     */
    void addChatMessage(@NonNull final Visit visit, @NonNull final String message,
                        @NonNull final ResponseCallback<ChatHistory, SDKError> callback);

    /**
     * Matchmaking from a context before any Visit exists, with no practice or provider-type limit.
     */
    void startMatchmaking(@NonNull final VisitContext visitContext, @NonNull final ProviderCallback callback);

    /**
     * The same as above, starting from an existing Visit.
     */
    void startMatchmaking(@NonNull final Visit visit, @NonNull final ProviderCallback callback);

    /**
     * practice and providerTypes may be null.
     */
    void startMatchmaking(@NonNull final VisitContext visitContext, @Nullable final Practice practice,
                          @Nullable final Set<ProviderType> providerTypes, @NonNull final ProviderCallback callback);

    /**
     * The Visit form of the narrowed overload.
     */
    void startMatchmaking(@NonNull final Visit visit, @Nullable final Practice practice,
                          @Nullable final Set<ProviderType> providerTypes, @NonNull final ProviderCallback callback);

    /**
     * The counterpart of the Visit-based startMatchmaking.
     */
    void cancelMatchmaking(@NonNull final Visit visit, @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * The counterpart of the context-based startMatchmaking.
     */
    void cancelMatchmaking(@NonNull final VisitContext visitContext, @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * Keyed by consumer and provider rather than by a Visit; phone may be null.
     */
    void initiateIVRRequestCall(@NonNull final Consumer consumer, @NonNull final ProviderInfo providerInfo,
                                @Nullable final String phone, @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * Polls the visit and shows each new IVR status through the form callback.
     */
    void monitorIVRStatus(@NonNull final Visit visit, @NonNull final FormCallback formCallback);

    /**
     * Takes the Visit that monitorIVRStatus follows.
     */
    void retryIVRCallback(@NonNull final Visit visit, @NonNull final ResponseCallback<Void, SDKError> callback);

    void cancelIVR(@NonNull final Visit visit, @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * Each acceptance takes the current Visit and reports the resulting visit through a
     * VisitLoadCallback.
     */
    void acceptSuggestedTransfer(@NonNull final Visit visit, @NonNull final VisitLoadCallback loadCallback);

    void acceptDeclineAndTransfer(@NonNull final Visit visit, @NonNull final VisitLoadCallback loadCallback);

    void acceptPostVisitTransfer(@NonNull final Visit visit, @NonNull final VisitLoadCallback loadCallback);

    /**
     * Unlike the other acceptances, this one answers through a plain ResponseCallback with Void.
     */
    void acceptFindFirstAvailableTransferVisitSuggestion(final Visit visit,
                                                         @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * ignorePropagation is a plain flag passed through with the decline.
     */
    void declineTransfer(@NonNull final Visit visit, final boolean ignorePropagation,
                         @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * The decline that matches acceptFindFirstAvailableTransferVisitSuggestion, with the same flag
     * as declineTransfer.
     */
    void declineFindFirstAvailableSuggestion(@NonNull final Visit visit, final boolean ignorePropagation,
                                             @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * Joins a video visit as an invited guest; the launch params must carry the invitation.
     */
    void startGuestConference(@NonNull final SDKLaunchParams params, @NonNull final String emailAddress,
                              @NonNull final String startName, @Nullable final Intent pendingIntent,
                              @NonNull final LaunchCallback launchCallback);

    /**
     * Returns a VisitSummary for the finished Visit.
     */
    void getVisitSummary(@NonNull final Visit visit, @NonNull final ResponseCallback<VisitSummary, SDKError> callback);

    /**
     * One set of addresses; the next overload keeps consumer and additional addresses apart, and
     * both pass areYouNeeded along.
     */
    void sendVisitSummaryReport(@NonNull final Visit visit, @NonNull final Set<String> emails, final boolean areYouNeeded,
                                @NonNull final ValidationCallback<Void, SDKError> validationCallback);

    /**
     * The overload that keeps consumer addresses and additional addresses in separate sets.
     */
    void sendVisitSummaryReport(@NonNull final Visit visit, @NonNull final Set<String> consumerEmail,
                                @NonNull final Set<String> additionalEmail, final boolean areYouNeeded,
                                @NonNull final ValidationCallback<Void, SDKError> validationCallback);

    /**
     * A missing rating is sent as 0.
     */
    void sendRatings(@NonNull final Visit visit, @Nullable final Integer providerRating, @Nullable final Integer visitRating,
                     @NonNull final ResponseCallback<Void, SDKError> callback);

    /**
     * The question can be checked first with validateConsumerFeedbackQuestion.
     */
    void sendVisitFeedback(@NonNull final Visit visit, @NonNull final ConsumerFeedbackQuestion consumerFeedbackQuestion,
                           @NonNull final ValidationCallback<Void, SDKError> validationCallback);

    /**
     * Synchronous and non-null; fill it in and pass it to searchVisits.
     */
    @NonNull
    VisitSearchRequest newVisitSearchRequest();

    /**
     * The criteria travel in the request from newVisitSearchRequest, and the matching visits come
     * back as a list.
     */
    void searchVisits(@NonNull final Consumer consumer, @NonNull final VisitSearchRequest visitSearchRequest,
                      @NonNull final ResponseCallback<List<Visit>, SDKError> callback);
}
