package app.callback;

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

import java.util.List;
import java.util.Map;

import client.sdk.core.callback.image.ImageLoaderContract;

/**
 * The subscription manager: a consumer's health insurance coverage, with the eligibility check of
 * an update. Implemented by {@link com.taldavo.sdk.internal.consumer.InsuranceManager}.
 */
public interface ConsumerSubscriptionManager {

    @NonNull
    List<HealthPlan> getHealthPlans();

    void getInsuranceSubscription(@NonNull Consumer consumer, @NonNull ResponseCallback<Subscription, SDKError> cb);

    @NonNull
    SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer, boolean ignoreEligibilityCheck);

    @NonNull
    SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer, @Nullable VisitContext visitContext);

    @NonNull
    List<Relationship> getRelationships();

    /**
     * Builds a loader of the plan's card image into the view; the plan must have a card image.
     */
    @NonNull
    ImageLoaderContract.Builder newImageLoader(@NonNull HealthPlan healthPlan, @NonNull ImageView imageView);

    void updateInsuranceSubscription(@NonNull SubscriptionUpdateRequest subscriptionUpdateRequest,
                                     @NonNull ValidationCallback<Void, SDKError> validationCallback);

    void validateSubscriptionUpdateRequest(@NonNull SubscriptionUpdateRequest subscriptionUpdateRequest,
                                           @NonNull Map<String, String> fieldErrors);
}
