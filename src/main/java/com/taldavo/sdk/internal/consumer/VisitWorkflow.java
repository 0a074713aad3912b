/*
 * Manages the life of one consumer visit against a remote visit service: building it from a visit
 * context or speed pass, starting it, then following it through transfers, chat, coupons, ratings,
 * feedback and summary reports. Most calls follow one pattern: read a link URL from an entity,
 * derive the user auth token and endpoint from it, run CommonUtils.validate checks, and enqueue
 * the request with a callback object that often receives this workflow. Long-running work (visit
 * status, cost, matchmaker, IVR and guest video) is polled with RxJava intervals on a thread pool,
 * with results observed on the Android main thread. Each poll is held in its own Disposable field
 * and stopped by a matching cancel method. startVisit refuses to run while a visit poll is live,
 * so cancelVisitPolling or abandonCurrentVisit must come before the next visit.
 */
package com.taldavo.sdk.internal.consumer;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import app.resources.ActivityStateHost;
import app.resources.IntegerResources;
import app.callback.VisitManager;
import app.callback.FormCallback;
import app.callback.LaunchCallback;
import app.callback.ProviderCallback;
import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import app.callback.VisitActionCallback;
import app.callback.VisitLoadCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.VisitSearchRequest;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.SpeedPass;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.entity.visit.VisitTransfer;
import com.taldavo.sdk.exception.VisitAlreadyStartedException;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKLaunchParamsImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.VisitSearchRequestImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakerRequest;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakingStatus;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.visit.ConsumerFeedbackQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.SpeedPassImpl;
import com.taldavo.sdk.internal.entity.visit.VideoInvitation;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.visit.VisitConsumer;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VisitRequest;
import com.taldavo.sdk.internal.entity.visit.VisitTransferImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.DeviceInfo;
import com.taldavo.sdk.internal.util.Logger;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class VisitWorkflow extends BaseVisitController implements VisitManager {

    /**
     * Used only by isStillMatching. A status in this list still counts as matching when it has not
     * changed, as long as the polled provider is missing from expectations or differs from
     * expectedProvider.
     */
    private static final String[] MATCHMAKING_WAITING_STATUSES = {
            "AWAITING_CONTACT_PERMISSION",
            "CONTACTING_PROVIDER",
            "PROVIDER_ACCEPTED",
            "PROVIDER_LIST_EXHAUSTED"
    };

    /**
     * The last IVR status that notifyIvrStatus forwarded to the form callback. Repeats of the same
     * value are suppressed, and cancelIvrPolling resets it to null so a later poll reports its
     * first status again.
     */
    private String lastIvrStatus;

    // The cost subscription reference
    private Disposable costSubscription = null;

    /**
     * Set by pollVisitStatus. A non-null, undisposed value means a visit is being followed, and
     * startVisit uses this to reject a second start with VisitAlreadyStartedException.
     */
    @Nullable
    private Disposable visitSubscription = null;

    @Nullable
    Intent pendingIntent;

    /**
     * Per-visit value that cancelVisitPolling clears together with the provider, index, chat id
     * and flags.
     */
    @Nullable
    String visitUrl = null;

    /**
     * Set by pollMatchmaker and disposed by cancelMatchmakerPolling, which both
     * cancelMatchmakingRequest and abandonCurrentVisit call.
     */
    @Nullable
    private Disposable matchmakerSubscription = null;

    /**
     * Compared by isStillMatching against each polled status. While it is null every status counts
     * as a change, so the first polled status always counts as still matching.
     */
    @Nullable
    String lastMatchStatus = null;

    /**
     * Read by isStillMatching. While it is null the provider check always counts as a mismatch, so
     * any waiting status keeps matching in progress.
     */
    @Nullable
    Provider expectedProvider = null;

    /**
     * Set by pollGuestConference. It is stopped by cancelGuestPolling, abandonGuestConference and
     * abandonCurrentVisit.
     */
    @Nullable
    private Disposable guestSubscription = null;

    /**
     * Cleared to null by cancelVisitPolling along with the other per-visit fields.
     */
    @Nullable
    Integer pendingIndex;

    @Nullable
    VisitActionCallback startCallback;

    /**
     * Cleared by cancelVisitPolling, so no provider carries over into the next visit.
     */
    @Nullable
    ProviderImpl currentProvider = null;

    /**
     * addChatMessage sends this id with every message and fails validation through
     * ChatInitiatedCheck while it is null. cancelVisitPolling clears it, so chat is unavailable
     * after a visit poll is cancelled.
     */
    @Nullable
    Long chatId = null;

    /**
     * Reset to false by cancelVisitPolling at the same time as matchmakingPending.
     */
    boolean awaitingCallback;

    /**
     * Set by monitorIVRStatus after any earlier IVR poll has been cancelled, so at most one IVR
     * poll is tracked at a time.
     */
    @Nullable
    private Disposable ivrSubscription = null;

    /**
     * Reset to false by cancelVisitPolling when a live visit poll is stopped.
     */
    boolean matchmakingPending = false;

    /**
     * Workflow to manage a single visit.
     *
     * @param activityStateHost the activity state host
     */
    public VisitWorkflow(@NonNull final ActivityStateHost activityStateHost) {
        super(activityStateHost);
    }

    /**
     * The null and isDisposed guard makes repeated calls harmless. Clearing lastIvrStatus lets the
     * first status of the next IVR poll reach the form callback even if it equals the last one
     * shown.
     */
    private void cancelIvrPolling() {
        if (null != ivrSubscription && !ivrSubscription.isDisposed()) {
            ivrSubscription.dispose();
            ivrSubscription = null;
            lastIvrStatus = null;
            Logger.d(LOG_TAG, "canceled IVR polling");
        }
    }

    /**
     * Stops matchmaker polling only when a subscription is live. Calling it with nothing running
     * does nothing.
     */
    final void cancelMatchmakerPolling() {
        if (null != matchmakerSubscription && !matchmakerSubscription.isDisposed()) {
            matchmakerSubscription.dispose();
            matchmakerSubscription = null;
            Logger.d(LOG_TAG, "matchmaker polling canceled");
        }
    }

    /**
     * Stops video participant polling only when a subscription is live, then drops the reference
     * so the next poll starts from null.
     */
    final void cancelGuestPolling() {
        if (null != guestSubscription && !guestSubscription.isDisposed()) {
            guestSubscription.dispose();
            guestSubscription = null;
            Logger.d(LOG_TAG, "video participant polling canceled");
        }
    }

    /**
     * Stops cost polling only when live. pollVisitCost calls it before subscribing, and
     * handleVisitCost calls it once the calculation ends.
     */
    private void cancelCostPolling() {
        if (null != costSubscription && !costSubscription.isDisposed()) {
            costSubscription.dispose();
            costSubscription = null;
            Logger.d(LOG_TAG, "canceled visit cost polling");
        }
    }

    /**
     * Besides stopping the poll, this clears every per-visit field (provider, index, URL, chat id,
     * matchmaking and phone callback flags) so a later visit starts from empty state. If no poll
     * is live, those fields keep their values.
     */
    final void cancelVisitPolling() {
        Logger.d(LOG_TAG, "Canceling visit polling...");
        if (null != visitSubscription && !visitSubscription.isDisposed()) {
            visitSubscription.dispose();
            visitSubscription = null;
            currentProvider = null;
            pendingIndex = null;
            visitUrl = null;
            chatId = null;
            matchmakingPending = false;
            awaitingCallback = false;
            Logger.d(LOG_TAG, "canceled visit polling");
        }
    }

    /**
     * Only the three terminal IVR outcomes stop polling. Any other status, including null, leaves
     * the IVR poll running.
     */
    final void handleIvrStatus(String status) {
        if ("IVR_CONNECTED".equals(status) ||
                "IVR_MEMBER_FAILED".equals(status) ||
                "IVR_PROVIDER_FAILED".equals(status)) {
            cancelIvrPolling();
        }
    }

    /**
     * Abandon the current visit.  This method stops any active polling on the current visit.
     *
     * @see Visit
     */
    public void abandonCurrentVisit() {
        // Stops matchmaker, guest, cost and visit polls in that order. IVR polling is not touched
        // here; cancelIVR or a terminal status passed to handleIvrStatus stops it.
        Logger.w(LOG_TAG, "abandoning current visit");
        cancelMatchmakerPolling();
        cancelGuestPolling();
        cancelCostPolling();
        cancelVisitPolling();
    }

    /**
     * Stops polling for the guest video conference.
     */
    public void abandonGuestConference() {
        // Affects only the guest video participant poll. Visit, cost and matchmaker polls keep
        // running.
        cancelGuestPolling();
    }

    @Override
    public void acceptDeclineAndTransfer(@NonNull final Visit visit,
                                         @NonNull final VisitLoadCallback loadCallback) {
        // Type 10 sends acceptTransfer down its non-suggested branch. That branch needs
        // visit.getDeclineAndTransfer() to be non-null and builds a new visit context instead of
        // calling the accept endpoint.
        Logger.d(LOG_TAG, "Accepting Decline and Transfer");
        acceptTransfer(visit, loadCallback, 10);
    }

    @Override
    public void acceptFindFirstAvailableTransferVisitSuggestion(final Visit visit,
                                                                @NonNull final ResponseCallback<Void, SDKError> callback) {
        // Sends the visit's encrypted id to the visit's own acceptAskMeTransferVisitSuggestion
        // link. The callback receives no body, only success or an SDKError.
        VisitImpl v = (VisitImpl) visit;
        final String url = v.getLink("acceptAskMeTransferVisitSuggestion").getUrl();
        final String authToken = getUserAuth(url);
        final String endpoint = getEndpoint(url);

        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "acceptAskMeTransferVisitSuggestion"));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class).acceptFindFirstAvailableTransferVisitSuggestion(
                authToken, endpoint, v.getId().getEncryptedId()).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void acceptPostVisitTransfer(@NonNull final Visit visit,
                                        @NonNull final VisitLoadCallback loadCallback) {
        // prepareTransfers runs first so that a manual transfer provider on the visit becomes a
        // decline-and-transfer entry. Without it, the TransferAvailableCheck for type 10 inside
        // acceptTransfer would fail on a visit that has the provider set but no transfer object
        // yet.
        Logger.d(LOG_TAG, "Accepting Post Visit Transfer");
        prepareTransfers((VisitImpl) visit);
        acceptTransfer(visit, loadCallback, 10);
    }

    @Override
    public void acceptSuggestedTransfer(@NonNull final Visit visit,
                                        @NonNull final VisitLoadCallback loadCallback) {
        // Type 20 makes acceptTransfer require a suggested transfer and call the accept endpoint
        // directly, rather than building a new visit context.
        Logger.d(LOG_TAG, "Accepting Suggested Transfer");
        acceptTransfer(visit, loadCallback, 20);
    }

    @Override
    public void addChatMessage(@NonNull final Visit visit,
                               @NonNull final String message,
                               @NonNull final ResponseCallback<ChatHistory, SDKError> callback) {
        // Needs three things: a user auth token, an addChatMessage link on the visit, and a chatId
        // already set on this workflow. The chat id is taken from the workflow field, not from the
        // visit, so messages always go to the chat of the visit this workflow is tracking.
        Logger.d(LOG_TAG, "addChatMessage started");
        final String url = ((VisitImpl) visit).getLink("addChatMessage").getUrl();
        final String authToken = getUserAuth(url);
        final String endpoint = getEndpoint(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "addChatMessage"),
                new ChatInitiatedCheck(chatId));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .addChatMessage(authToken,
                        endpoint,
                        message,
                        chatId)
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void applyCouponCode(@NonNull final Visit visit,
                                @NonNull final String couponCode,
                                @NonNull final ResponseCallback<Void, SDKError> callback) {
        // Posts the coupon to the visit's cost link. Both coupon checks read visit.getVisitCost().
        // With a cost whose coupon code is empty and that allows coupons, validation passes. A
        // cost that already has a code fails CouponAbsentCheck, and a null cost fails both checks.
        // VisitCostCallback receives the visit so the result can be tied back to it.
        Logger.d(LOG_TAG, "applyCouponCode starting");
        final String url = ((VisitImpl) visit).getLink("cost").getUrl();
        final String authToken = getUserAuth(url);
        final String endpoint = getEndpoint(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "cost"),
                new CouponAbsentCheck(visit),
                new CouponApplicableCheck(visit));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .applyCouponCode(authToken, endpoint, couponCode)
                .enqueue(new VisitCostCallback(this, callback, visit, callback));
    }

    @Override
    public void buildVisit(@NonNull final VisitContext visitContext,
                           @NonNull final ValidationCallback<Visit, SDKError> validationCallback) {
        // The context's appointment decides the server call: with an appointment the existing
        // visit is updated, without one a new visit is created. Both paths first run
        // validateVisitContext and report field errors through the validation callback.
        Logger.d(LOG_TAG, "buildVisit starting");
        if (visitContext.hasAppointment()) {
            Logger.d(LOG_TAG, "buildVisit - has appointment - updating");
            updateVisit(visitContext, validationCallback);
        } else {
            Logger.d(LOG_TAG, "buildVisit - no appointment - creating");
            createVisit(visitContext, validationCallback);
        }
    }

    @Override
    public void cancelIVR(@NonNull final Visit visit,
                          @NonNull final ResponseCallback<Void, SDKError> callback) {
        // IVR polling is cancelled locally before the cancel request is sent, so polling stops
        // even if the server request later fails.
        Logger.d(LOG_TAG, "cancelIVR started");
        final String url = ((VisitImpl) visit).getLink("cancelCallback").getUrl();
        final String authToken = getUserAuth(url);
        final String endpoint = getEndpoint(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "cancelCallback"));
        cancelIvrPolling();
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .cancelIVR(authToken, endpoint)
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void cancelMatchmaking(@NonNull Visit visit,
                                  @NonNull final ResponseCallback<Void, SDKError> callback) {
        // The visit reason is what startMatchmaking(Visit) sends as the specialty id, so an empty
        // reason means there is no search to cancel. The consumer, not the visit, owns the
        // matchmaker link.
        final VisitImpl visitImpl = (VisitImpl) visit;
        CommonUtils.validate(
                new CommonUtils.EntityLinkCheck(visitImpl.getVisitConsumer(), "matchmaker"),
                new CommonUtils.ConditionCheck("visit.onDemandSpecialty", (!TextUtils.isEmpty(
                        visitImpl.getVisitReason()))));
        cancelMatchmakingRequest(visitImpl.getVisitConsumer().getLink("matchmaker").getUrl(), callback);
    }

    @Override
    public void cancelVisit(@NonNull final Visit visit,
                            @NonNull final ResponseCallback<Void, SDKError> callback) {
        // Goes through the visit's cancelVisit link, and CancelCallback receives this workflow
        // along with the caller's callback.
        Logger.d(LOG_TAG, "cancelVisit starting");
        final String url = ((VisitImpl) visit).getLink("cancelVisit").getUrl();
        final String authToken = getUserAuth(url);
        final String endpoint = getEndpoint(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "cancelVisit"));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .cancelVisit(authToken, endpoint, false)
                .enqueue(new CancelCallback(this, callback, callback));
    }

    @Override
    public void declineFindFirstAvailableSuggestion(@NonNull final Visit visit,
                                                    final boolean ignorePropagation,
                                                    @NonNull final ResponseCallback<Void, SDKError> callback) {
        // Allowed only when the visit's suggested transfer type is ASK_ME_TRANSFER. It then uses
        // the same decline endpoint as declineTransfer.
        Logger.d(LOG_TAG, "DeclineFindFirstAvailableSuggestion started.");
        CommonUtils.validate(new FindFirstDeclineCheck(visit));
        declineTransferSuggestion(visit, ignorePropagation, callback);
    }

    @Override
    public void declineTransfer(
            @NonNull final Visit visit,
            final boolean ignorePropagation,
            @NonNull final ResponseCallback<Void, SDKError> callback) {
        // With type 20, TransferAvailableCheck and TransferDeclineCheck both require
        // visit.getSuggestedTransfer() to be non-null. A visit that has only a
        // decline-and-transfer entry cannot be declined here.
        Logger.d(LOG_TAG, "DeclineTransfer started.");
        CommonUtils.validate(
                new TransferAvailableCheck(visit, 20),
                new TransferDeclineCheck(visit));
        declineTransferSuggestion(visit, ignorePropagation, callback);
    }

    @Override
    public void getSpeedPassEligibleEngagement(
            @NonNull final Consumer consumer,
            @Nullable final OnDemandSpecialty specialty,
            @Nullable final ProviderInfo providerInfo,
            @NonNull final ResponseCallback<SpeedPass, SDKError> callback) {
        // Unlike most calls here, the full link URL is passed where other requests pass
        // getEndpoint(url). Specialty and provider info are optional and are sent as null ids when
        // absent. The response callback also receives both objects.
        Logger.d(LOG_TAG, "getSpeedPassEligibleEngagement started");
        final String url = ((AbsSDKEntity) consumer).getLink("speedPassEligibility").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken));
        apiFactory.<VisitAPI>getRxApi(url, VisitAPI.class)
                .getSpeedPassEligibleEngagement(
                        authToken,
                        url,
                        specialty != null ? ((AbsIdEntity) specialty).getId().getEncryptedId() : null,
                        providerInfo != null ? ((AbsIdEntity) providerInfo).getId().getEncryptedId() : null)
                .enqueue(new SpeedPassResponseCallback(this, callback, specialty, providerInfo, callback));
    }

    @Override
    public void getVisitContext(@NonNull final Consumer consumer,
                                @NonNull final ProviderInfo providerInfo,
                                @NonNull final ResponseCallback<VisitContext, SDKError> callback) {
        // All three getVisitContext overloads funnel into requestVisitContext with exactly one of
        // provider info, specialty or appointment set and the other two null.
        Logger.d(LOG_TAG, "getVisitContext (ProviderInfo) starting");
        requestVisitContext(consumer, providerInfo, null, null, callback);
    }

    @Override
    public void getVisitSummary(@NonNull final Visit visit,
                                @NonNull final ResponseCallback<VisitSummary, SDKError> callback) {
        // Reads the visit's wrapUp link. The endpoint is derived through apiUtil rather than the
        // getEndpoint helper the other calls use.
        Logger.d(LOG_TAG, "getVisitSummary starting");
        final String url = ((VisitImpl) visit).getLink("wrapUp").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "wrapUp"));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .getVisitSummary(authToken, apiUtil.getEndpoint(url))
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void initiateIVRRequestCall(@NonNull final Consumer consumer,
                                       @NonNull final ProviderInfo providerInfo,
                                       @Nullable final String phone,
                                       @NonNull final ResponseCallback<Void, SDKError> callback) {
        // Uses the SDK base link rather than a visit link, because no visit exists yet. The phone
        // number is optional and is passed through unchanged, including null.
        Logger.d(LOG_TAG, "initiateIVRRequestCall started");
        final String url = getSdk().getBaseLink("ivrRequestCall").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken));
        String consumerId = ((AbsIdEntity) consumer).getId().getEncryptedId();
        String providerInfoId = ((AbsIdEntity) providerInfo).getId().getEncryptedId();
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .initiateIVRRequestCall(authToken, getEndpoint(url), consumerId, providerInfoId, phone)
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void monitorIVRStatus(@NonNull final Visit visit, @NonNull final FormCallback formCallback) {
        // Polls the visit's own href. The first request fires at tick 0, then repeats every
        // interval taken from the visit status poll resource. Any earlier IVR poll is cancelled
        // before subscribing, so only one runs at a time. flatMap does not wait for a previous
        // request, so a slow response can overlap the next tick.
        Logger.d(LOG_TAG, "startIVRPolling starting");

        final String url = ((VisitImpl) visit).getHref();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken));

        int interval = getSdk().getApplicationContext().getResources().getInteger(IntegerResources.awsdk_visit_status_poll_interval_ms);
        VisitAPI visitAPI = apiFactory.<VisitAPI>getRxApi(url, VisitAPI.class);
        cancelIvrPolling();
        ivrSubscription = Observable.interval(0, interval, TimeUnit.MILLISECONDS,
                Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(new IvrPollSender(this, url, visitAPI, formCallback))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IvrStatusConsumer(this, visit, formCallback),
                        new IvrErrorConsumer(this, formCallback));
    }

    @NonNull
    @Override
    public VisitSearchRequest newVisitSearchRequest() {
        return new VisitSearchRequestImpl();
    }

    @Override
    public void retryIVRCallback(@NonNull final Visit visit,
                                 @NonNull final ResponseCallback<Void, SDKError> callback) {
        // Passing isRetry as true makes RetryIvrCheck require that the consumer has already
        // started IVR on this visit.
        initiateIvr(visit, true, callback);
    }

    @Override
    public void searchVisits(@NonNull final Consumer consumer,
                             @NonNull final VisitSearchRequest visitSearchRequest,
                             @NonNull final ResponseCallback<List<Visit>, SDKError> callback) {
        // The date range is validated before formatting, and each date is formatted in the
        // device's default time zone. A missing start or end date is sent as null. A null page
        // size becomes 10; for example, a request with no page size and only dispositions set asks
        // for 10 visits in those dispositions.
        Logger.d(LOG_TAG, "searchVisits starting");
        final String url = ((AbsSDKEntity) consumer).getLink("visitSearch").getUrl();
        final String authToken = getUserAuth(url);
        final SDKLocalDate startDate = visitSearchRequest.getStartDate();
        final SDKLocalDate endDate = visitSearchRequest.getEndDate();
        final String sourceId = visitSearchRequest.getSourceId();
        final Set<String> dispositions = visitSearchRequest.getDispositions();
        final Integer pageSize = visitSearchRequest.getPageSize();
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.DateRangeCheck(startDate, endDate));
        final String startDateString;
        if (startDate == null) {
            startDateString = null;
        } else {
            startDateString = CommonUtils.formatDate(startDate.toDate(), TimeZone.getDefault());
        }

        final String endDateString;
        if (endDate == null) {
            endDateString = null;
        } else {
            endDateString = CommonUtils.formatDate(endDate.toDate(), TimeZone.getDefault());
        }
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .searchVisits(authToken,
                        getEndpoint(url),
                        startDateString,
                        endDateString,
                        sourceId,
                        (pageSize == null) ? 10 : pageSize,
                        dispositions)
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void sendRatings(@NonNull final Visit visit,
                            @Nullable Integer providerRating,
                            @Nullable Integer visitRating,
                            @NonNull final ResponseCallback<Void, SDKError> callback) {
        // Missing ratings become 0, which lies inside the accepted 0 to 5 range. For example, a
        // null provider rating with a visit rating of 6 passes the provider check and fails only
        // the visit rating check.
        Logger.d(LOG_TAG, "sendRatings starting");
        if (providerRating == null) {
            providerRating = 0;
        }
        if (visitRating == null) {
            visitRating = 0;
        }
        final String url = ((VisitImpl) visit).getLink("ratings").getUrl();
        final String authToken = getUserAuth(url);
        final String endpoint = getEndpoint(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "ratings"),
                new RatingRangeCheck("providerRating", providerRating),
                new RatingRangeCheck("visitRating", visitRating));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .applyConsumerRatings(authToken, endpoint, providerRating, visitRating)
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void sendVisitFeedback(@NonNull final Visit visit,
                                  @NonNull final ConsumerFeedbackQuestion consumerFeedbackQuestion,
                                  @NonNull final ValidationCallback<Void, SDKError>
                                          validationCallback) {
        // Question errors are logged and sent to onValidationFailure, and the request is skipped.
        // Only the question text and answer are sent.
        Logger.d(LOG_TAG, "sendVisitFeedback starting");
        final String url = ((VisitImpl) visit).getLink("feedback").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "feedback"));
        final Map<String, String> errorMap = new HashMap<>();
        CommonUtils.validateConsumerFeedbackQuestion(consumerFeedbackQuestion, errorMap);
        if (!errorMap.isEmpty()) {
            logEvent("sendVisitFeedback", errorMap);
            validationCallback.onValidationFailure(errorMap);
            return;
        }

        final VisitAPI visitAPI = apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class);
        final ConsumerFeedbackQuestionImpl questionImpl = (ConsumerFeedbackQuestionImpl) consumerFeedbackQuestion;
        visitAPI.sendVisitFeedback(authToken,
                        getEndpoint(url),
                        questionImpl.getQuestionText(),
                        questionImpl.getQuestionAnswer())
                .enqueue(new ErrorHandlingCallback<>(validationCallback));
    }

    @Override
    public void sendVisitSummaryReport(@NonNull final Visit visit,
                                       @NonNull final Set<String> emails,
                                       final boolean areYouNeeded,
                                       @NonNull final ValidationCallback<Void, SDKError> validationCallback) {
        // Delegates to the full overload with an empty set of additional emails, so only the
        // consumer emails are sent.
        sendVisitSummaryReport(visit, emails, new HashSet<String>(), areYouNeeded, validationCallback);
    }

    @Override
    public void setupWaitingRoomAlerts(@NonNull final Visit visit,
                                       @NonNull final String phoneNumber,
                                       final boolean textAlerts,
                                       final boolean emailAlerts,
                                       @NonNull final ValidationCallback<Void, SDKError>
                                               validationCallback) {
        // The phone check runs before the link and auth checks. An empty or null phone is reported
        // through onValidationFailure as phone FIELD_REQUIRED without the visit's alerts link
        // being read.
        Logger.d(LOG_TAG, "setupAlerts starting");
        Map<String, String> errorMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNumber)) {
            errorMap.put("phone", "FIELD_REQUIRED");
        }
        if (!errorMap.isEmpty()) {
            validationCallback.onValidationFailure(errorMap);
            return;
        }
        final String url = ((VisitImpl) visit).getLink("alerts").getUrl();
        final String authToken = getUserAuth(url);
        final String endpoint = getEndpoint(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "alerts"));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .setupWaitingRoomAlerts(authToken, endpoint, textAlerts, emailAlerts, phoneNumber)
                .enqueue(new ErrorHandlingCallback<>(validationCallback));
    }

    @Override
    public void startGuestConference(@NonNull final SDKLaunchParams params,
                                     @NonNull String emailAddress,
                                     @NonNull String startName,
                                     @Nullable Intent pendingIntent,
                                     @NonNull final LaunchCallback launchCallback) {
        // InvitationCheck requires the launch params to carry the VIDEO_INVITATION feature. The
        // participant is created with anonymous auth rather than user auth, using the invite id
        // taken from the launch params.
        Logger.d(LOG_TAG, "startGuestConference started");
        CommonUtils.validate(new InvitationCheck(params));
        String url = getSdk().getBaseLink("videoParticipant").getUrl();
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .createVideoParticipant(getAnonymousAuth(),
                        getEndpoint(url),
                        ((SDKLaunchParamsImpl) params).getVideoInviteId(),
                        emailAddress,
                        startName)
                .enqueue(new VideoParticipantResponseHandler(this, launchCallback, pendingIntent, launchCallback));
    }

    @Override
    public void startMatchmaking(@NonNull VisitContext visitContext,
                                 @NonNull final ProviderCallback callback) {
        // A pair with a null first element marks the visit context as the matchmaking target. The
        // context's on-demand specialty id becomes the request's specialty.
        final VisitContextImpl vc = (VisitContextImpl) visitContext;
        final MatchmakerRequest request = new MatchmakerRequest();
        request.setSpecialtyId(vc.getOnDemandSpecialtyId());
        startMatchmakingRequest(new Pair<VisitImpl, VisitContextImpl>(null, vc), vc.getVisitConsumer(), request, callback);
    }

    @Override
    public void startVisit(@NonNull final Visit visit,
                           @Nullable final Address consumerAddress,
                           @Nullable final Intent pendingIntent,
                           @NonNull final VisitActionCallback actionCallback) {
        // Fails fast with VisitAlreadyStartedException while a visit poll is live. When the visit
        // needs a payment method, it is fetched first and PaymentVisitCallback continues the
        // start. Otherwise startVisitInternal runs at once with a null payment method.
        Logger.d(LOG_TAG, "startVisit starting");
        if (visitSubscription != null && !visitSubscription.isDisposed()) {
            Logger.e(LOG_TAG, "startVisit failed.  a visit subscription already exists");
            actionCallback.onFailure(new VisitAlreadyStartedException());
            return;
        }

        final VisitImpl visitImpl = (VisitImpl) visit;
        if (visitImpl.requiresPaymentMethod()) {
            Logger.d(LOG_TAG, "we need the payment method, fetching");
            getSdk().getConsumerPaymentManager().getPaymentMethod(visit,
                    new PaymentVisitCallback(this, visitImpl, consumerAddress, pendingIntent, actionCallback));
        } else {
            Logger.d(LOG_TAG, "we don't need the payment method.  ignoring CVV code, if it was provided");
            startVisitInternal(visitImpl, null, consumerAddress, pendingIntent, actionCallback);
        }
    }

    @Override
    public void validateConsumerFeedbackQuestion(
            @NonNull final ConsumerFeedbackQuestion consumerFeedbackQuestion,
            @NonNull final Map<String, String> errorMessageMap) {
        CommonUtils.validateConsumerFeedbackQuestion(consumerFeedbackQuestion, errorMessageMap);
    }

    @Override
    public void validateVisitContext(@NonNull final VisitContext visitContext,
                                     @NonNull final Map<String, String> errorMessageMap) {
        // Adds errors to the caller's map without clearing it. Triage answers are required only
        // when a triage intake id is present, modality is always required, and each required legal
        // text must be accepted. The map is logged with whatever it holds, including entries the
        // caller put in before.
        VisitContextImpl vc = (VisitContextImpl) visitContext;
        VisitRequest request = vc.toVisitRequest();
        if (!TextUtils.isEmpty(request.getTriageIntakeId()) && request.getTriageIntakeAnswerList() == null) {
            errorMessageMap.put("visitContext.triageIntakeAnswerList", "FIELD_REQUIRED");
        }
        if (request.getModality() == null) {
            errorMessageMap.put("visitContext.modality", "FIELD_REQUIRED");
        }
        validateLegalTexts(vc.getLegalTexts(), errorMessageMap, "visitContext.legalTexts");
        logEvent("validateVisitContext", errorMessageMap);
    }

    //
    // Internal methods
    //

    final void prepareTransfers(VisitImpl visit) {
        // Builds transfer objects from the raw provider fields on the visit. The two branches are
        // independent, so a visit can end up with both entries, either one, or neither. An entry
        // that already exists is replaced whenever its provider is present.
        if (null != visit.getManualTransferProvider()) {
            Logger.d(LOG_TAG, "Building decline and transfer");
            final VisitTransferImpl transferSuggestion = new VisitTransferImpl();
            transferSuggestion.setProvider(visit.getManualTransferProvider());
            transferSuggestion.setQuick(visit.isManualTransferQuickEligible());
            visit.setDeclineAndTransfer(transferSuggestion);
        }
        if (visit.getSuggestedProvider() != null) {
            Logger.d(LOG_TAG, "Building suggested transfer");
            final VisitTransferImpl transferSuggestion = new VisitTransferImpl();
            transferSuggestion.setProvider(visit.getSuggestedProvider());
            transferSuggestion.setQuick(visit.isSuggestedQuickTransferEligible());
            visit.setSuggestedTransfer(transferSuggestion);
        }
    }

    @Override
    public void sendVisitSummaryReport(@NonNull Visit visit,
                                       @NonNull Set<String> consumerEmail,
                                       @NonNull Set<String> additionalEmail,
                                       boolean areYouNeeded,
                                       @NonNull final ValidationCallback<Void, SDKError>
                                               validationCallback) {
        Logger.d(LOG_TAG, "sendVisitSummaryReport starting");
        final String url = ((VisitImpl) visit).getLink("sendReport").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "sendReport"));

        final Map<String, String> errorMap = new HashMap<>();
        for (String email: consumerEmail) {
            if (!CommonUtils.isValidEmail(email)) {
                errorMap.put("email_" + email, "FIELD_INVALID_FORMAT");
            }
        }

        if (!errorMap.isEmpty()) {
            logEvent("sendVisitSummaryReport", errorMap);
            validationCallback.onValidationFailure(errorMap);
            return;
        }
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .sendVisitSummaryReport(authToken,
                        getEndpoint(url),
                        consumerEmail,
                        additionalEmail,
                        areYouNeeded)
                .enqueue(new ErrorHandlingCallback<>(validationCallback));
    }

    private void cancelMatchmakingRequest(@NonNull final String url,
                                          @NonNull final ResponseCallback<Void, SDKError> callback) {
        // Local matchmaker polling is stopped before the cancel request is sent, so no further
        // provider updates arrive even if the request fails.
        Logger.d(LOG_TAG, "cancelMatchmaking started");
        final String authToken = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken));
        cancelMatchmakerPolling();
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class).cancelMatchmaking(authToken,
                getEndpoint(url)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    @Override
    public void getVisitContext(@NonNull Consumer consumer,
                                @NonNull OnDemandSpecialty onDemandSpecialty,
                                @NonNull ResponseCallback<VisitContext, SDKError> callback) {
        Logger.d(LOG_TAG, "getVisitContext (OnDemandSpecialty) starting");
        requestVisitContext(consumer, null, onDemandSpecialty, null, callback);
    }

    private void updateVisit(@NonNull final VisitContext visitContext,
                             @NonNull final ValidationCallback<Visit, SDKError> validationCallback) {
        Logger.d(LOG_TAG, "updateVisit starting");
        // Uses the same buildVisit base link as createVisit. The two differ only in the API method
        // and the callback class. The SDK's ignorePropagation setting is copied into the request
        // after validation.
        String url = getSdk().getBaseLink("buildVisit").getUrl();
        String authToken = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken));

        final Map<String, String> errorMap = new HashMap<>();
        validateVisitContext(visitContext, errorMap);
        if (!errorMap.isEmpty()) {
            validationCallback.onValidationFailure(errorMap);
            return;
        }

        VisitAPI visitAPI = apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class);
        VisitContextImpl vc = (VisitContextImpl) visitContext;
        VisitRequest request = vc.toVisitRequest();
        request.setIgnorePropagation(getSdk().getIgnorePropagation());
        visitAPI.updateVisit(authToken, getEndpoint(url), request)
                .enqueue(new VisitContextStartCallback(this, validationCallback, vc, validationCallback));
    }

    @Override
    public void getVisitContext(@NonNull final Appointment appointment,
                                @NonNull final ResponseCallback<VisitContext, SDKError> callback) {
        Logger.d(LOG_TAG, "getVisitContext (Appointment) starting");
        // The consumer is taken from the appointment itself, so no separate consumer argument is
        // needed.
        requestVisitContext(appointment.getConsumer(), null, null, appointment, callback);
    }

    @Override
    public void startMatchmaking(@NonNull final Visit visit,
                                 @NonNull final ProviderCallback callback) {
        // The visit reason is sent as the specialty id. startMatchmakingRequest fails validation
        // if it is empty.
        final VisitImpl visitImpl = (VisitImpl) visit;
        final MatchmakerRequest request = new MatchmakerRequest();
        request.setSpecialtyId(visitImpl.getVisitReason());
        startMatchmakingRequest(new Pair<VisitImpl, VisitContextImpl>(visitImpl, null), visitImpl.getVisitConsumer(), request, callback);
    }

    @Override
    public void buildVisit(@NonNull final SpeedPass speedPass,
                           @NonNull final ValidationCallback<Visit, SDKError> validationCallback) {
        // validateSpeedPass builds a visit request once to check for a previous engagement id, and
        // a second request is built here for sending.
        Logger.d(LOG_TAG, "buildVisit with SpeedPass starting");
        final String url = getSdk().getBaseLink("buildVisit").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken));
        final Map<String, String> errorMap = new HashMap<>();
        validateSpeedPass(speedPass, errorMap);
        if (!errorMap.isEmpty()) {
            validationCallback.onValidationFailure(errorMap);
            return;
        }
        final VisitAPI visitAPI = apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class);
        final SpeedPassImpl impl = (SpeedPassImpl) speedPass;
        final VisitRequest request = impl.createVisitRequest();
        request.setIgnorePropagation(getSdk().getIgnorePropagation());
        visitAPI.createVisit(authToken, getEndpoint(url), request)
                .enqueue(new VisitFromSpeedPassCallback(
                        this,
                        validationCallback,
                        impl,
                        validationCallback));
    }

    @Override
    public void cancelMatchmaking(@NonNull final VisitContext visitContext,
                                  @NonNull final ResponseCallback<Void, SDKError> callback) {
        // Mirrors the visit variant, but checks the context's on-demand specialty id instead of a
        // visit reason.
        final VisitContextImpl vc = (VisitContextImpl) visitContext;
        CommonUtils.validate(
                new CommonUtils.EntityLinkCheck(vc.getVisitConsumer(), "matchmaker"),
                new CommonUtils.ConditionCheck(
                        "visitContext.onDemandSpecialty",
                        !TextUtils.isEmpty(vc.getOnDemandSpecialtyId())));
        cancelMatchmakingRequest(vc.getVisitConsumer().getLink("matchmaker").getUrl(), callback);
    }

    @Override
    public void startMatchmaking(@NonNull final VisitContext visitContext,
                                 @Nullable final Practice practice,
                                 @Nullable final Set<ProviderType> providerTypes,
                                 @NonNull final ProviderCallback callback) {
        // Practice and provider types narrow the search. A null practice leaves the practice id
        // unset, and provider types are passed as given, including null.
        final VisitContextImpl vc = (VisitContextImpl) visitContext;
        final MatchmakerRequest request = new MatchmakerRequest();
        if (practice != null) {
            request.setPracticeId(((PracticeImpl) practice).getId().getEncryptedId());
        }
        request.setProviderTypes(providerTypes);
        request.setSpecialtyId(vc.getOnDemandSpecialtyId());
        startMatchmakingRequest(new Pair<VisitImpl, VisitContextImpl>(null, vc), vc.getVisitConsumer(), request, callback);
    }

    /**
     * Type 20 reads the suggested transfer and every other value reads the decline-and-transfer
     * entry. When reached from acceptTransfer, TransferAvailableCheck has already ensured the
     * chosen entry is non-null. The context request reuses the visit's existing consumer and
     * callback number, and targets only the transfer provider.
     */
    void retrieveTransferContext(@NonNull final Visit visit,
                                         @NonNull final VisitLoadCallback loadCallback,
                                         @NonNull final int transferType) {
        Logger.d(LOG_TAG, "Retrieving transfer visit context");
        final VisitTransfer transfer;
        // 20 is a suggested transfer, anything else a decline and transfer
        if (transferType == 20) {
            transfer = visit.getSuggestedTransfer();
        } else {
            transfer = visit.getDeclineAndTransfer();
        }
        final VisitImpl visitImpl = (VisitImpl) visit;
        final VisitConsumer consumer = visitImpl.getVisitConsumer();
        fetchVisitContext(consumer.getId().getEncryptedId(),
                visitImpl.getCallbackNumber(),
                consumer,
                transfer.getProvider(),
                null,
                null,
                new QuickTransferContextHandler(this, visit, transfer, loadCallback)
        );
    }

    @Override
    public void startMatchmaking(@NonNull final Visit visit,
                                 @Nullable final Practice practice,
                                 @Nullable final Set<ProviderType> providerTypes,
                                 @NonNull final ProviderCallback callback) {
        final VisitImpl visitImpl = (VisitImpl) visit;
        final MatchmakerRequest request = new MatchmakerRequest();
        if (practice != null) {
            request.setPracticeId(((PracticeImpl) practice).getId().getEncryptedId());
        }
        request.setProviderTypes(providerTypes);
        request.setSpecialtyId(visitImpl.getVisitReason());
        startMatchmakingRequest(new Pair<VisitImpl, VisitContextImpl>(visitImpl, null), visitImpl.getVisitConsumer(), request, callback);
    }

    /**
     * Wraps the consumer in a new VisitConsumer and takes the phone from the consumer profile.
     * Transfers instead call fetchVisitContext with the visit's existing consumer and callback
     * number.
     */
    private void requestVisitContext(@NonNull final Consumer consumer,
                                     @Nullable final ProviderInfo providerInfo,
                                     @Nullable final OnDemandSpecialty onDemandSpecialty,
                                     @Nullable final Appointment appointment,
                                     @NonNull final ResponseCallback<VisitContext, SDKError> callback) {
        final ConsumerImpl consumerImpl = (ConsumerImpl) consumer;
        final String consumerId = consumerImpl.getId().getEncryptedId();
        final String phone = consumer.getPhone();
        final VisitConsumer vc = new VisitConsumer(consumerImpl);
        fetchVisitContext(consumerId, phone, vc, providerInfo, onDemandSpecialty, appointment, callback);
    }

    /**
     * Each optional entity is sent as its encrypted id or null, together with the SDK's
     * ignorePropagation flag. The response handler receives the original objects and phone so the
     * returned context can be tied to them.
     */
    private void fetchVisitContext(@NonNull final String consumerId,
                                   @Nullable final String phone,
                                   @NonNull final VisitConsumer consumer,
                                   @Nullable final ProviderInfo providerInfo,
                                   @Nullable final OnDemandSpecialty onDemandSpecialty,
                                   @Nullable final Appointment appointment,
                                   @NonNull final ResponseCallback<VisitContext, SDKError> callback) {
        Logger.d(LOG_TAG, "getVisitContext (internal) starting");
        final String url = getSdk().getBaseLink("visitConfiguration").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .getVisitContext(authToken, getEndpoint(url),
                        consumerId,
                        providerInfo != null ? ((AbsIdEntity) providerInfo).getId().getEncryptedId() : null,
                        onDemandSpecialty != null ? ((AbsIdEntity) onDemandSpecialty).getId().getEncryptedId() : null,
                        appointment != null ? ((AbsIdEntity) appointment).getId().getEncryptedId() : null,
                        getSdk().getIgnorePropagation())
                .enqueue(new VisitContextResponseHandler(this,
                        callback,
                        consumer,
                        phone,
                        appointment,
                        providerInfo,
                        onDemandSpecialty));
    }

    /**
     * Shared by both decline paths. Their own checks have already run, and this adds the auth
     * token and link checks before sending the ignorePropagation choice.
     */
    private void declineTransferSuggestion(@NonNull final Visit visit,
                                           final boolean ignorePropagation,
                                           @NonNull final ResponseCallback<Void, SDKError> callback) {
        final String url = ((VisitImpl) visit).getLink("declineTransferVisitSuggestion").getUrl();
        final String authToken = getUserAuth(url);
        final String endpoint = getEndpoint(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "declineTransferVisitSuggestion"));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .declineTransferVisitSuggestion(authToken, endpoint, ignorePropagation)
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Builds a visit request only to read its previous engagement id. An empty or null id adds
     * speedPass FIELD_REQUIRED.
     */
    private void validateSpeedPass(@NonNull final SpeedPass speedPass,
                                   @NonNull final Map<String, String> errorMessageMap) {
        VisitRequest visitRequest = ((SpeedPassImpl) speedPass).createVisitRequest();
        if (TextUtils.isEmpty(visitRequest.getPreviousEngagementIdForSpeedPass())) {
            errorMessageMap.put("speedPass", "FIELD_REQUIRED");
        }
        logEvent("validateSpeedPass", errorMessageMap);
    }

    /**
     * Each required but unaccepted text adds a key built from the path and title; for example, a
     * text titled Terms under visitContext.legalTexts yields visitContext.legalTexts.Terms. Two
     * failing texts with the same title collapse into one entry, and an empty list adds nothing.
     */
    private void validateLegalTexts(@NonNull final List<LegalText> legalTexts,
                                    @NonNull final Map<String, String> errorMap,
                                    @NonNull final String pathString) {
        for (LegalText text : legalTexts) {
            LegalTextImpl t = (LegalTextImpl) text;
            if (t.isRequired() && !t.isAccepted()) {
                errorMap.put(pathString + "." + t.getTitle(), "FIELD_REQUIRED");
            }
        }
    }

    private void createVisit(@NonNull final VisitContext visitContext,
                             @NonNull final ValidationCallback<Visit, SDKError> validationCallback) {
        Logger.d(LOG_TAG, "createVisit starting");
        // Creates a new visit from the context through the buildVisit base link. Field errors stop
        // the call before any request is built.
        String url = getSdk().getBaseLink("buildVisit").getUrl();
        String authToken = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken));
        final Map<String, String> errorMap = new HashMap<>();
        validateVisitContext(visitContext, errorMap);
        if (!errorMap.isEmpty()) {
            validationCallback.onValidationFailure(errorMap);
            return;
        }
        final VisitAPI visitAPI = apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class);
        final VisitContextImpl impl = (VisitContextImpl) visitContext;
        final VisitRequest request = impl.toVisitRequest();
        request.setIgnorePropagation(getSdk().getIgnorePropagation());
        visitAPI.createVisit(authToken, getEndpoint(url), request)
                .enqueue(new VisitContextCreateCallback(
                        this,
                        validationCallback,
                        impl,
                        validationCallback));
    }

    /**
     * At each tick, fetchVisitCost resubscribes a failed request up to the configured retry count.
     * An error that survives those retries reaches FailureForwardCallback and, as with any Rx
     * error, ends the subscription. Any earlier cost poll is cancelled first, so only one runs.
     */
    void pollVisitCost(@NonNull final VisitImpl visitImpl,
                               @NonNull final ResponseCallback<Visit, SDKError> outerCallback) {
        int interval = getSdk().getApplicationContext().getResources().getInteger(IntegerResources.awsdk_visit_cost_poll_interval_ms);
        long retries = getSdk().getApplicationContext().getResources().getInteger(IntegerResources.awsdk_visit_cost_poll_retries);
        Logger.d(LOG_TAG, "startVisitCostPolling starting - interval = " + interval +
                ". retries = " + retries);

        cancelCostPolling();
        final String url = visitImpl.getLink("cost").getUrl();
        final VisitAPI visitAPI = apiFactory.<VisitAPI>getRxApi(url, VisitAPI.class);
        costSubscription = Observable.interval(0, interval, TimeUnit.MILLISECONDS,
                Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(tick -> fetchVisitCost(visitAPI, url, retries, tick))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleVisitCost(visitImpl, outerCallback, result),
                        new FailureForwardCallback(this, outerCallback));
    }

    /**
     * The tick value is not used. The auth token is read again on every tick, not captured once
     * when polling starts.
     */
    private ObservableSource<VisitCostWrapper> fetchVisitCost(final VisitAPI visitAPI,
                                 final String url,
                                 final long retries,
                                 final Long tick) throws Exception {
        return visitAPI.getVisitCost(getUserAuth(url), getEndpoint(url)).retry(retries);
    }

    /**
     * FINISHED stops polling, stores the cost on the visit and returns the visit. FAILED stops
     * polling and returns an SDKError with COST_CALCULATION_FAILED. A null result, a null cost, a
     * null status or any other status leaves polling running for the next tick.
     */
    private void handleVisitCost(final VisitImpl visitImpl,
                                 final ResponseCallback<Visit, SDKError> outerCallback,
                                 final VisitCostWrapper result) throws Exception {
        if (result != null) {
            final VisitCostImpl cost = (VisitCostImpl) result.getVisitCost();
            if (cost != null && cost.getCostCalculationStatus() != null) {
                switch (cost.getCostCalculationStatus()) {
                    case "FINISHED":
                        Logger.d(LOG_TAG, "visit cost calc finished");
                        cancelCostPolling();
                        visitImpl.setVisitCost(cost);
                        outerCallback.onResponse(visitImpl, null);
                        break;
                    case "FAILED":
                        Logger.d(LOG_TAG, "visit cost calc failed - check app server");
                        cancelCostPolling();
                        final SDKErrorImpl error = new SDKErrorImpl();
                        error.setOlcError("COST_CALCULATION_FAILED");
                        outerCallback.onResponse(null, error);
                        break;
                    default:
                        Logger.d(LOG_TAG, "visit cost calc still running");
                        break;
                }
            }
        }
    }

    /**
     * Collects every field error before returning, so the caller sees them all at once. The
     * address is checked only when one is supplied. The invite limit applies only when multiple
     * video participants are enabled; for example, with a maximum of 3, four invite emails yield
     * inviteEmails FIELD_INVALID_VALUE.
     */
    void startVisitInternal(@NonNull final VisitImpl visitImpl,
                                    @Nullable final PaymentMethod visitPaymentMethod,
                                    @Nullable final Address consumerAddress,
                                    @Nullable final Intent pendingIntent,
                                    @NonNull final VisitActionCallback actionCallback) {
        Logger.d(LOG_TAG, "startVisitInternal starting");
        final String url = visitImpl.getLink("startVisit").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck(visitImpl, "startVisit"));

        final Map<String, String> errorMap = new HashMap<>();
        if (consumerAddress != null) {
            CommonUtils.validateAddress(getSdk().getConfiguration().isConsumerAddressRequired(),
                    false,
                    consumerAddress,
                    getSdk().getConfiguration().isMultiCountry(),
                    errorMap,
                    "visit.location");
        }

        if (visitImpl.requiresPaymentMethod() && visitPaymentMethod == null) {
            errorMap.put("visitPaymentMethod", "MISSING_PREREQ");
        }

        final Set<String> inviteEmails = visitImpl.getGuestInvitationEmails();
        if (getSdk().getConfiguration().isMultipleVideoParticipantsEnabled()
                && inviteEmails != null
                && inviteEmails.size() > getSdk().getConfiguration().getMaxVideoInvites()) {
            errorMap.put("inviteEmails", "FIELD_INVALID_VALUE");
        }

        if (!errorMap.isEmpty()) {
            logEvent("startVisitInternal", errorMap);
            actionCallback.onValidationFailure(errorMap);
            return;
        }

        final VisitAPI visitAPI = apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class);
        DeviceInfo deviceInfo = new DeviceInfo(getSdk().getApplicationContext());
        // The first-available search start and end times, set during matchmaking, are sent as
        // appointment and expected-provider times, formatted in the default time zone. Null times
        // are sent as null.
        final Date scheduledDate = visitImpl.getFirstAvailableSearchStartTime();
        final String appointmentStartTime;
        if (scheduledDate == null) {
            appointmentStartTime = null;
        } else {
            appointmentStartTime = CommonUtils.formatDate(scheduledDate, TimeZone.getDefault());
        }

        final Date expectedDate = visitImpl.getFirstAvailableSearchEndTime();
        final String expectedProviderTime;
        if (expectedDate == null) {
            expectedProviderTime = null;
        } else {
            expectedProviderTime = CommonUtils.formatDate(expectedDate, TimeZone.getDefault());
        }

        // By Java precedence this is (first-available and private) or an ASK_ME_TRANSFER
        // suggestion. A private visit flag set by assignProvider therefore matters only for
        // first-available visits, while an ask-me transfer is true on its own.
        final boolean awaitingOnDemand = visitImpl.isFirstAvailableVisit() &&
                visitImpl.isPrivateVisit() ||
                "ASK_ME_TRANSFER".equals(
                        visitImpl.getSuggestedTransferType());
        visitAPI.startVisit(authToken,
                getEndpoint(url),
                ((AbsIdEntity) visitImpl.getConsumer()).getId().getEncryptedId(),
                visitImpl.getId().getEncryptedId(),
                consumerAddress != null ? consumerAddress.getAddress1() : null,
                consumerAddress != null ? consumerAddress.getAddress2() : null,
                consumerAddress != null ? consumerAddress.getCity() : null,
                consumerAddress != null ? consumerAddress.getState().getCode() : null,
                consumerAddress != null ? consumerAddress.getZipCode() : null,
                deviceInfo.getDeviceModel(),
                deviceInfo.getAndroidVersion(),
                deviceInfo.getConnectionType(),
                deviceInfo.getNetworkType(),
                awaitingOnDemand,
                inviteEmails,
                ((AbsIdEntity) visitImpl.getAssignedProvider()).getId().getEncryptedId(),
                appointmentStartTime,
                expectedProviderTime,
                visitImpl.getVisitType(),
                "PEXIP")
                .enqueue(new VisitStartCallback(this, actionCallback, visitImpl, pendingIntent, actionCallback));
    }

    /**
     * The cost is captured when polling starts and handed to the poll handler with the visit. The
     * resulting subscription is the one that startVisit checks and cancelVisitPolling disposes.
     */
    void pollVisitStatus(@NonNull final VisitImpl visitImpl,
                                 @Nullable final Intent pendingIntent,
                                 @NonNull final VisitActionCallback actionCallback) {
        final int interval = getSdk().getApplicationContext().getResources().getInteger(IntegerResources.awsdk_visit_status_poll_interval_ms);
        Logger.d(LOG_TAG, "startVisitStatusPolling starting - interval = " + interval);

        final VisitCost cost = visitImpl.getVisitCost();

        final String url = visitImpl.getHref();
        final VisitAPI visitAPI = apiFactory.<VisitAPI>getRxApi(url, VisitAPI.class);
        visitSubscription = Observable.interval(0, interval, TimeUnit.MILLISECONDS,
                Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(new VisitPollFunction(this, visitAPI, url, actionCallback))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitPollHandler(this, visitImpl, cost, actionCallback, pendingIntent),
                        new ErrorCallback(this, actionCallback));
    }

    /**
     * The pair has exactly one non-null side. Its search start time is stamped now, and
     * specialtyField names the path reported if the specialty check fails. If both sides were
     * null, the time would not be stamped and the path would be empty. The callback also receives
     * the URL and request, which pollMatchmaker accepts.
     */
    private void startMatchmakingRequest(@NonNull final Pair<VisitImpl, VisitContextImpl> matchmakingTarget,
                                         @NonNull final VisitConsumer consumer,
                                         @NonNull final MatchmakerRequest request,
                                         @NonNull final ProviderCallback callback) {
        String specialtyField = "";
        if (matchmakingTarget.first != null) {
            matchmakingTarget.first.setFirstAvailableSearchStart(new Date());
            specialtyField = "visit.onDemandSpecialty";
        } else if (matchmakingTarget.second != null) {
            matchmakingTarget.second.setFirstAvailableSearchStartTime(new Date());
            specialtyField = "visitContext.onDemandSpecialty";
        }

        final String url = consumer.getLink("matchmaker").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck(consumer, "matchmaker"),
                new CommonUtils.ConditionCheck(specialtyField,
                        (!TextUtils.isEmpty(request.getSpecialtyId()))));
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class).startMatchmaking(
                authToken, getEndpoint(url), request)
                .enqueue(new MatchmakingStatusCallback(
                        this,
                        callback,
                        matchmakingTarget,
                        callback,
                        url,
                        request));
    }

    /**
     * Uses its own interval and retry resources. Each tick sends the same matchmaker request.
     * Errors go to MatchmakerErrorHandler and status results go to MatchmakerStatusHandler with
     * the original target pair.
     */
    void pollMatchmaker(@NonNull final Pair<VisitImpl, VisitContextImpl> matchmakingTarget,
                                @NonNull final String url,
                                @NonNull final MatchmakerRequest matchmakerRequest,
                                @NonNull final ProviderCallback providerCallback) {
        final int interval = getSdk().getApplicationContext().getResources().getInteger(
                IntegerResources.awsdk_matchmaker_poll_interval_ms);
        final long retries = getSdk().getApplicationContext().getResources().getInteger(
                IntegerResources.awsdk_matchmaker_poll_retries);
        Logger.d(LOG_TAG, "startMatchmakerPolling starting - interval = " + interval +
                ". retries = " + retries);
        final VisitAPI visitAPI = apiFactory.<VisitAPI>getRxApi(url, VisitAPI.class);
        matchmakerSubscription = Observable.interval(0, interval, TimeUnit.MILLISECONDS,
                Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(new MatchmakerPollFunction(this, visitAPI, url, matchmakerRequest, retries))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MatchmakerStatusHandler(this, matchmakingTarget, providerCallback),
                        new MatchmakerErrorHandler(this, providerCallback));
    }

    /**
     * A context target stores only the provider's encrypted id, while a visit target stores the
     * provider object. Both record the search end time now. The flag becomes visitEnabled on a
     * context and privateVisit on a visit, and privateVisit later feeds awaitingOnDemand in
     * startVisitInternal.
     */
    void assignProvider(@NonNull final Pair<VisitImpl, VisitContextImpl> matchmakingPair,
                                @NonNull final Provider provider,
                                boolean awaitingProvider) {
        VisitImpl visit = matchmakingPair.first;
        VisitContextImpl visitContext = matchmakingPair.second;
        if (visitContext != null) {
            visitContext.setProviderId(((AbsIdEntity) provider).getId().getEncryptedId());
            visitContext.setFirstAvailableSearchEndTime(new Date());
            visitContext.setVisitEnabled(awaitingProvider);
        } else if (visit != null){
            visit.setAssignedProvider((ProviderImpl) provider);
            visit.setFirstAvailableSearchEnd(new Date());
            visit.setPrivateVisit(awaitingProvider);
        }
    }

    boolean isStillMatching(@NonNull final MatchmakingStatus matchmakingStatus) {
        // true when the matchmaker status changed, or when the status is one of the
        // waiting statuses and the provider is missing or differs from the expected one
        boolean statusChanged = lastMatchStatus == null || !lastMatchStatus.equals(matchmakingStatus.getStatus());
        // For example, with lastMatchStatus CONTACTING_PROVIDER and a new status of
        // CONTACTING_PROVIDER, the result is false if the polled provider equals expectedProvider
        // or is null, and true if it is another provider. A new status outside the waiting list is
        // true only when it differs from lastMatchStatus.
        boolean isWaiting = Arrays.asList(MATCHMAKING_WAITING_STATUSES).contains(matchmakingStatus.getStatus());
        boolean providerMismatch = expectedProvider == null || (matchmakingStatus.getProvider() != null && !matchmakingStatus.getProvider().equals(expectedProvider));

        return statusChanged || (isWaiting && providerMismatch);
    }

    void pollGuestConference(final VideoParticipantImpl participantImpl,
                                     final Intent pendingIntent,
                                     LaunchCallback launchCallback) {
        // Reuses the visit status poll interval rather than a separate guest resource. The
        // participant's href is the polled URL.
        final int interval = getSdk().getApplicationContext().getResources().getInteger(IntegerResources.awsdk_visit_status_poll_interval_ms);
        Logger.d(LOG_TAG, "startGuestConference starting - interval = " + interval);

        final String url = participantImpl.getHref();
        final VisitAPI visitAPI = apiFactory.<VisitAPI>getRxApi(url, VisitAPI.class);
        guestSubscription = Observable.interval(0, interval, TimeUnit.MILLISECONDS,
                Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(new VideoParticipantPollFunction(this, visitAPI, url, launchCallback))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VideoParticipantPollHandler(this, pendingIntent, launchCallback),
                        new VideoParticipantErrorHandler(this, launchCallback));
    }

    private void acceptTransfer(@NonNull final Visit visit,
                                @NonNull final VisitLoadCallback loadCallback,
                                @NonNull final int transferType) {
        Logger.d(LOG_TAG, "AcceptTransfer started");
        // Visit polling is cancelled before validation, so the per-visit fields are cleared even
        // if the transfer is then rejected. Type 20 accepts the suggestion on the server directly.
        // Any other type goes through retrieveTransferContext, which builds a new visit context
        // for the transfer provider.
        cancelVisitPolling();

        final String url = ((VisitImpl) visit).getLink("acceptTransferVisitSuggestion").getUrl();
        final String authToken = getUserAuth(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "acceptTransferVisitSuggestion"),
                new TransferAvailableCheck(visit, transferType));

        if (transferType == 20) {
            final VisitAPI visitAPI = apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class);
            Logger.d(LOG_TAG, "Accepting suggested transfer");
            visitAPI.acceptTransferVisitSuggestion(authToken, getEndpoint(url))
                    .enqueue(new SuggestedTransferResponseHandler(this,
                            loadCallback,
                            visit,
                            loadCallback,
                            transferType));
        } else {
            Logger.d(LOG_TAG, "Starting decline and transfer process");
            retrieveTransferContext(visit, loadCallback, transferType);
        }
    }

    void retrieveTransferVisit(@NonNull final VisitContext visitContext,
                                       @NonNull final VisitLoadCallback loadCallback) {
        Logger.d(LOG_TAG, "Retrieving transfer visit");
        // buildVisit picks create or update from the context's appointment. TransferVisitListener
        // receives the context and load callback to carry on from there.
        buildVisit(visitContext, new TransferVisitListener(this, visitContext, loadCallback));
    }

    void applyCouponFromVisit(@NonNull final VisitContext context,
                                      @NonNull final Visit visit,
                                      @NonNull final VisitLoadCallback loadCallback) {
        Logger.d(LOG_TAG, "Cost changed, applying coupon code from previous visit - " + context.getProposedCouponCode());

        // The coupon proposed in the new context goes through applyCouponCode, so its checks
        // apply: the visit must have a cost that allows coupons and no coupon yet.
        // CouponApplyListener receives both the context and the visit.
        applyCouponCode(visit, context.getProposedCouponCode(),
                new CouponApplyListener(this,
                        loadCallback,
                        context,
                        visit));
    }

    public void initiateIvr(@NonNull final Visit visit, final boolean isRetry, @NonNull final ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "initiate IVR started. isRetry: " + isRetry);
        // Uses the visit's callback link. RetryIvrCheck blocks a retry for a consumer who has not
        // started IVR, while a first request is never blocked by that check.
        final String url = ((VisitImpl) visit).getLink("callback").getUrl();
        final String authToken = getUserAuth(url);
        final String endpoint = getEndpoint(url);
        CommonUtils.validate(
                new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck((AbsSDKEntity) visit, "callback"),
                new RetryIvrCheck(visit, isRetry));
        apiFactory.<VisitAPI>getRxApi(url, VisitAPI.class)
                .initiateIVRInternal(authToken, endpoint, false, isRetry)
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    void notifyIvrStatus(@NonNull final FormCallback formCallback,
                                 String status,
                                 int provider) {
        // Forwards only non-null statuses that differ from the previous one; for example, the
        // sequence A, A, null, B calls showError twice, once for A and once for B.
        if (status != null && !status.equals(lastIvrStatus)) {
            lastIvrStatus = status;
            formCallback.showError(status, provider);
        }
    }

    public void inviteGuest(@NonNull final VisitImpl visitImpl, @NonNull final String emailAddress, @NonNull final ResponseCallback<VideoInvitation, SDKError> callback) {
        Logger.d(LOG_TAG, "inviteGuest starting");
        // Runs without the auth or link checks the other calls make. The address is sent as given
        // to the visit's inviteGuest link.
        final String url = visitImpl.getLink("inviteGuest").getUrl();
        apiFactory.<VisitAPI>getJsonApi(url, VisitAPI.class)
                .inviteVideoGuest(getUserAuth(url), getEndpoint(url), emailAddress)
                .enqueue(new ErrorHandlingCallback<>(callback));
    }

    //
    // Internal Classes
    //

    static final String LOG_TAG = VisitManager.class.getName();

    /**
     * Fails when the visit or its cost is null, or when the cost reports that coupons cannot be
     * applied.
     */
    static class CouponApplicableCheck extends CommonUtils.BooleanCheck {
        CouponApplicableCheck(Visit visit) {
            super(visit != null && visit.getVisitCost() != null && visit.getVisitCost().canApplyCouponCode());
        }

        @Override
        public String getErrorMessage() {
            return "this visit does not allow coupons to be applied";
        }
    }

    /**
     * Passes only when the cost exists and its coupon code is null or empty, which stops a second
     * coupon being applied.
     */
    static class CouponAbsentCheck extends CommonUtils.BooleanCheck {
        CouponAbsentCheck(Visit visit) {
            super(visit != null && visit.getVisitCost() != null && TextUtils.isEmpty(visit.getVisitCost().getCouponCode()));
        }

        @Override
        public String getErrorMessage() {
            return "the visit already has a coupon code";
        }
    }

    /**
     * Type 20 tests the suggested transfer and every other type tests the decline-and-transfer
     * entry, matching how retrieveTransferContext chooses between them.
     */
    static class TransferAvailableCheck extends CommonUtils.BooleanCheck {
        TransferAvailableCheck(@Nullable Visit v, int type) {
            super(v != null && (type == 20 ? v.getSuggestedTransfer() : v.getDeclineAndTransfer()) != null);
        }

        @Override
        public String getErrorMessage() {
            return "the visit is not transferable";
        }
    }

    /**
     * Requires a suggested transfer. Decline-and-transfer entries alone do not make a visit
     * declinable.
     */
    static class TransferDeclineCheck extends CommonUtils.BooleanCheck {
        TransferDeclineCheck(@Nullable Visit v) {
            super(v != null && v.getSuggestedTransfer() != null);
        }

        @Override
        public String getErrorMessage() {
            return "the visit transfer cannot be declined";
        }
    }

    /**
     * Casts to VisitImpl to read the suggested transfer type, which must equal ASK_ME_TRANSFER
     * exactly.
     */
    static class FindFirstDeclineCheck extends CommonUtils.BooleanCheck {
        FindFirstDeclineCheck(@Nullable Visit v) {
            super(v != null && "ASK_ME_TRANSFER".equals(
                    ((VisitImpl) v).getSuggestedTransferType()));
        }

        @Override
        public String getErrorMessage() {
            return "Cannot decline Find First Available Suggestion. No suggestion prompted.";
        }
    }

    /**
     * Valid as soon as a chat id exists; the id's value is not checked.
     */
    static class ChatInitiatedCheck extends CommonUtils.BooleanCheck {
        ChatInitiatedCheck(Long chatId) {
            super(chatId != null);
        }

        @Override
        public String getErrorMessage() {
            return "visit chat has not been initiated";
        }
    }

    /**
     * Holds isRetry as the value. A first request is always valid, and a retry is valid only when
     * the visit reports that the consumer started IVR.
     */
    static class RetryIvrCheck extends CommonUtils.Validator<Boolean> {

        private Visit visit;

        RetryIvrCheck(Visit visit, Boolean isRetry) {
            super(isRetry);
            this.visit = visit;
        }

        @Override
        public boolean isValid() {
            return !value || visit.getHasConsumerInitiatedIVR();
        }

        @Override
        public String getErrorMessage() {
            return "Cannot retry IVR if the member has not initiated IVR";
        }
    }

    /**
     * The range is inclusive, so 0 and 5 both pass. A failing value produces a message such as
     * visitRating of 7 is not between 0 and 5.
     */
    static class RatingRangeCheck extends CommonUtils.ConditionCheck {

        private final int rating;

        RatingRangeCheck(String name, Integer rating) {
            super(name, (rating != null && rating >= 0 && rating <= 5));
            this.rating = rating;
        }

        @Override
        public String getErrorMessage() {
            return name + " of " + rating + " is not between 0 and 5";
        }
    }

    /**
     * The check reads the launch params' feature set. Params without VIDEO_INVITATION fail with no
     * invitation found.
     */
    static class InvitationCheck extends CommonUtils.Validator<SDKLaunchParams> {

        InvitationCheck(SDKLaunchParams params) {
            super(params);
        }

        @Override
        public boolean isValid() {
            return value.hasFeature("VIDEO_INVITATION");
        }

        @Override
        public String getErrorMessage() {
            return "no invitation found";
        }
    }
}
