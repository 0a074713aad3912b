/*
 * Implements the consumer insurance operations: reading health plans and relationships from the
 * SDK initialization data, fetching and updating a consumer's insurance subscription through the
 * consumer API at the consumer's "insurance" link, checking update requests into a field-error
 * map, and polling eligibility status. Network calls are enqueued asynchronously, and their
 * results go to handler objects that are given this manager. The eligibility poll is the one piece
 * of shared state: startEligibilityCheckPolling stores its Disposable in eligibilityPoll, and
 * cancelEligibilityPolling disposes and clears it. updateSubscriptionPostEligibility sends the
 * subscription again, this time with the eligibility request id taken from a status response.
 */
package com.taldavo.sdk.internal.consumer;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.HealthPlan;
import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.insurance.EligibilityResponse;
import com.taldavo.sdk.internal.entity.insurance.HealthPlanImpl;
import com.taldavo.sdk.internal.entity.insurance.SubscriptionUpdateRequestImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.Logger;

import app.resources.ActivityStateHost;
import app.resources.IntegerResources;
import app.callback.ConsumerSubscriptionManager;
import app.callback.ResponseCallback;
import app.callback.ValidationCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import client.sdk.core.callback.image.ImageLoaderContract;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InsuranceManager extends BaseVisitController implements ConsumerSubscriptionManager {
    static final String LOG_TAG = "com.taldavo.sdk.internal.c.A";
    /**
     * Holds the running status poll from startEligibilityCheckPolling; it is null before any poll
     * starts and after cancelEligibilityPolling has cleared it.
     */
    private Disposable eligibilityPoll;

    public InsuranceManager(ActivityStateHost host) {
        super(host);
    }

    /**
     * Acts only when a poll exists and is not disposed yet. Clearing the field afterwards makes
     * repeated calls do nothing.
     */
    final void cancelEligibilityPolling() {
        if (eligibilityPoll != null && !eligibilityPoll.isDisposed()) {
            eligibilityPoll.dispose();
            eligibilityPoll = null;
            Logger.d(LOG_TAG, "eligibility check polling canceled");
        }
    }

    @NonNull
    @Override
    public List<HealthPlan> getHealthPlans() {
        // The cast through List<?> returns the list from initialization unchanged but typed as the
        // interface, so no new list is built here.
        return (List<HealthPlan>) (List<?>) getSdk().getInitialization().getHealthPlans();
    }

    @Override
    public void getInsuranceSubscription(@NonNull Consumer consumer, @NonNull ResponseCallback<Subscription, SDKError> cb) {
        Logger.d(LOG_TAG, "getInsuranceSubscription starting");
        final ConsumerAPI consumerApi = this.apiFactory.getJsonApi(((AbsSDKEntity) consumer).getLink("insurance").getUrl(), ConsumerAPI.class);
        final String authToken =
                getUserAuth(((AbsSDKEntity) consumer).getLink("insurance").getUrl());
        // The auth token and the consumer's insurance link are both checked before the request is
        // enqueued; the ErrorHandlingCallback then delivers the subscription or an error to cb.
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck(((AbsSDKEntity) consumer), "insurance"));
        consumerApi.getInsuranceSubscription(authToken, getEndpoint(((AbsSDKEntity) consumer).getLink("insurance").getUrl())).enqueue
                (new ErrorHandlingCallback<>(cb));
    }

    @NonNull
    @Override
    public SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer, boolean ignoreEligibilityCheck) {
        return new SubscriptionUpdateRequestImpl(consumer, ignoreEligibilityCheck);
    }

    @NonNull
    @Override
    public List<Relationship> getRelationships() {
        return (List<Relationship>) (List<?>) getSdk().getInitialization().getRelationshipsToSubscriber();
    }

    @NonNull
    @Override
    public ImageLoaderContract.Builder newImageLoader(@NonNull HealthPlan healthPlan, @NonNull ImageView imageView) {
        CommonUtils.validate(new MissingCardImageError(healthPlan));
        return newImageLoader(((HealthPlanImpl) healthPlan).getLink("cardImage").getUrl(), imageView);
    }

    @Override
    public void updateInsuranceSubscription(@NonNull SubscriptionUpdateRequest subscriptionUpdateRequestParam,
                                            @NonNull ValidationCallback<Void, SDKError> validationCallback) {
        Logger.d(LOG_TAG, "updateInsuranceSubscription starting");
        final ConsumerImpl consumer = (ConsumerImpl) subscriptionUpdateRequestParam.getConsumer();
        final ConsumerAPI consumerApi = this.apiFactory.getJsonApi(consumer.getLink("insurance").getUrl(), ConsumerAPI.class);
        final String authToken =
                getUserAuth(consumer.getLink("insurance").getUrl());
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(authToken),
                new CommonUtils.EntityLinkCheck(consumer, "insurance"));
        final Subscription subscription = subscriptionUpdateRequestParam.getSubscription();
        // Missing values are encoded differently: a null date of birth becomes an empty string,
        // while a missing plan or relationship becomes null. The relationship is sent as its
        // numeric value, so a relationship with value 1 is sent as "1".
        final String dob = subscription.getPrimarySubscriberDateOfBirth() != null ? subscription.getPrimarySubscriberDateOfBirth().toString() :
                "";
        final String healthPlanId = subscription.getHealthPlan() != null ? ((AbsIdEntity) subscription.getHealthPlan()).getId()
                .getEncryptedId() : null;
        final String relationship = subscription.getRelationship() != null ? Integer.toString(subscription.getRelationship().getValue()) : null;
        // The null after the relationship fills the slot where updateSubscriptionPostEligibility
        // sends the eligibility request id. The consumer's own name, gender and birth date go out
        // with the subscriber data, and validationCallback is passed to the handler in both
        // callback positions.
        consumerApi.updateInsuranceSubscription(authToken, getEndpoint(consumer.getLink("insurance").getUrl()), consumer.getId()
                .getEncryptedId(), healthPlanId, subscription
                .getSubscriberId(), subscription.getSubscriberSuffix(), subscription
                .getPrimarySubscriberFirstName(), subscription.getPrimarySubscriberLastName(), dob, relationship, null,
                Boolean.toString(subscriptionUpdateRequestParam.ignoreEligibilityChecks()),
                consumer.getFirstName(), consumer.getLastName(), consumer.getMiddleInitial(), consumer.getGender(), consumer.getDob()
                        .toString()).enqueue(new SubscriptionUpdateHandler(this, validationCallback, consumer, subscription, validationCallback));
    }

    @Override
    public void validateSubscriptionUpdateRequest(@NonNull SubscriptionUpdateRequest subscriptionUpdateRequest,
                                                  @NonNull Map<String, String> fieldErrors) {
        // A cleared subscription skips every field check, so fieldErrors keeps whatever it held on
        // entry; logEvent runs in both cases with the resulting map.
        if (!subscriptionUpdateRequest.getSubscription().isClear()) {
            validateSubscription(subscriptionUpdateRequest.getSubscription(), fieldErrors);
        }
        logEvent("subscriptionUpdateRequest.subscription", fieldErrors);
    }

    /**
     * Repeats the update with the eligibility request id from the response and the
     * ignore-eligibility flag fixed to false, and it runs no auth or link check before enqueueing.
     * If subscription is null, every subscription field falls back to null; the date of birth is
     * then null rather than the empty string sent when only the date is missing.
     */
    final void updateSubscriptionPostEligibility(@NonNull final EligibilityResponse response, @NonNull final Consumer consumer,
                                           @NonNull final Subscription
                                                   subscription, @NonNull final ResponseCallback<Void, SDKError> subscriptionUpdateResponseCb) {
        Logger.d(LOG_TAG, "updateSubscriptionPostEligibility starting");
        final ConsumerAPI consumerApi = this.apiFactory.getJsonApi(((AbsSDKEntity) consumer).getLink("insurance").getUrl(), ConsumerAPI.class);
        final String authToken =
                getUserAuth(((AbsSDKEntity) consumer).getLink("insurance").getUrl());
        consumerApi.updateInsuranceSubscription(authToken,
                getEndpoint(((AbsSDKEntity) consumer).getLink("insurance")
                        .getUrl()), ((AbsIdEntity) consumer).getId().getEncryptedId
                        (), subscription != null && subscription.getHealthPlan() != null ? ((AbsIdEntity) subscription.getHealthPlan())
                .getId().getEncryptedId() : null, subscription != null ?
                        subscription
                                .getSubscriberId() : null, subscription != null ? subscription.getSubscriberSuffix() : null, subscription !=
                        null ? subscription.getPrimarySubscriberFirstName() : null, subscription != null ? subscription.getPrimarySubscriberLastName() :
                                null, subscription != null ? subscription.getPrimarySubscriberDateOfBirth() != null ? subscription.getPrimarySubscriberDateOfBirth().toString() :
                                "" : null, subscription != null && subscription.getRelationship() != null ? Integer.toString
                                (subscription.getRelationship().getValue()) : null, response.getEligibilityRequestId()
                , Boolean.toString(false), consumer.getFirstName(), consumer.getLastName(), consumer.getMiddleInitial(),
                consumer.getGender().toString(), consumer.getDob().toString()).enqueue
                (new ConsumerSubscriptionUpdateHandler(this, subscriptionUpdateResponseCb, consumer, subscription, subscriptionUpdateResponseCb));
    }

    @Override
    @NonNull
    public SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer,
                                                                     @Nullable VisitContext visitContext) {
        return new SubscriptionUpdateRequestImpl(consumer, visitContext);
    }

    private void validateSubscription(@NonNull Subscription subscription, @NonNull Map<String, String> fieldErrors) {
        final HealthPlan healthPlan = subscription.getHealthPlan();
        // Both health plan errors use the same key: a null plan gives FIELD_REQUIRED, and a
        // feed-controlled plan gives FIELD_INVALID_SELECTION.
        if (healthPlan == null) {
            fieldErrors.put("subscriptionUpdateRequest.subscription.healthPlan", "FIELD_REQUIRED");
        } else if (healthPlan.isFeedControlled()) {
            fieldErrors.put("subscriptionUpdateRequest.subscription.healthPlan", "FIELD_INVALID_SELECTION");
        }

        // subscriber ID
        if (healthPlan != null) {
            final String pattern = healthPlan.getPayerInfo().getSubscriberIdPattern();
            final String subscriberId = subscription.getSubscriberId();
            if (TextUtils.isEmpty(subscriberId)) {
                fieldErrors.put("subscriptionUpdateRequest.subscription.subscriberId", "FIELD_REQUIRED");
            } else if (!TextUtils.isEmpty(pattern) && !Pattern.matches(pattern, subscriberId)) {
                fieldErrors.put("subscriptionUpdateRequest.subscription.subscriberId", "FIELD_INVALID_FORMAT");
            }

            if (healthPlan.isUsesSuffix() && TextUtils.isEmpty(subscription.getSubscriberSuffix())) {
                fieldErrors.put("subscriptionUpdateRequest.subscription.subscriberSuffix", "FIELD_REQUIRED");
            }
        }

        // relationship
        if (subscription.getRelationship() == null) {
            fieldErrors.put("subscriptionUpdateRequest.subscription.relationship", "FIELD_REQUIRED");
        } else if (subscription.getRelationship().getValue() != 1) {
            if (!CommonUtils.hasText(subscription.getPrimarySubscriberFirstName())) {
                fieldErrors.put("subscriptionUpdateRequest.subscription.primarySubscriberFirstName", "FIELD_REQUIRED");
            }
            if (!CommonUtils.hasText(subscription.getPrimarySubscriberLastName())) {
                fieldErrors.put("subscriptionUpdateRequest.subscription.primarySubscriberLastName", "FIELD_REQUIRED");
            }
            if (subscription.getPrimarySubscriberDateOfBirth() == null) {
                fieldErrors.put("subscriptionUpdateRequest.subscription.primarySubscriberDateOfBirth", "FIELD_REQUIRED");
            } else if (!subscription.getPrimarySubscriberDateOfBirth().isValid()) {
                fieldErrors.put("subscriptionUpdateRequest.subscription.primarySubscriberDateOfBirth", "FIELD_INVALID_FORMAT");
            }
        }
    }

    /**
     * Both resource values are read on each call. The interval starts with zero delay, so the
     * first status request goes out at once and then again every pollInterval ms on the AsyncTask
     * thread pool; with an interval of 2000, ticks fall at 0, 2000 and 4000 ms. maxRetries is
     * handed to EligibilityStatusRequest, which maps each tick to a status call, and results and
     * errors reach the handlers on the main thread.
     */
    final void startEligibilityCheckPolling(@NonNull final EligibilityResponse response, @NonNull final Consumer consumer, @NonNull final Subscription subscription,
                                      @NonNull final ResponseCallback<Void, SDKError> subscriptionUpdateResponseCb) {
        Logger.d(LOG_TAG, "startEligibilityCheckPolling starting");
        final int pollInterval = getSdk().getApplicationContext().getResources().getInteger(IntegerResources.awsdk_eligibility_check_poll_interval_ms);
        final long maxRetries = getSdk().getApplicationContext().getResources().getInteger(IntegerResources.awsdk_eligibility_check_poll_retries);

        final String partialUrl = response.getLink("status").getUrl();
        final ConsumerAPI consumerApi = this.apiFactory.getRxApi(partialUrl, ConsumerAPI.class);

        // Storing the Disposable lets cancelEligibilityPolling stop the ticks; the assignment
        // replaces whatever poll the field held before.
        this.eligibilityPoll = Observable.interval(0L, pollInterval, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(new EligibilityStatusRequest(this, consumerApi, partialUrl, maxRetries)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EligibilityCheckHandler(this, subscriptionUpdateResponseCb, response, consumer, subscription), new
                        EligibilityErrorHandler(this, subscriptionUpdateResponseCb));
    }

    /**
     * Passes hasCardImage() to the boolean check that newImageLoader runs before it reads the
     * cardImage link; getErrorMessage supplies the text for that check.
     */
    static class MissingCardImageError extends CommonUtils.BooleanCheck {

        MissingCardImageError(HealthPlan healthPlan) {
            super(healthPlan.hasCardImage());
        }

        @Override
        public String getErrorMessage() {
            return "Health Plan does not have card image";
        }
    }
}
