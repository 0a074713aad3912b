package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;

import java.util.List;
import java.util.Map;

public interface PaymentMethodManager {
    /**
     * The result or SDK error goes to responseCallback instead of being returned, and both
     * arguments must be non-null.
     */
    void getPaymentMethod(@NonNull Visit visit, @NonNull ResponseCallback<PaymentMethod, SDKError> responseCallback);

    void getPaymentMethod(@NonNull Consumer consumer, @NonNull ResponseCallback<PaymentMethod, SDKError> responseCallback);

    /**
     * A new card for the consumer, sent to its "payment" link.
     */
    @NonNull
    CreatePaymentRequest getNewCreatePaymentRequest(@NonNull Consumer consumer);

    List<State> getValidPaymentMethodStates(@NonNull Country country);

    void updatePaymentMethod(@NonNull CreatePaymentRequest createPaymentRequest,
                             @NonNull ValidationCallback<PaymentMethod, SDKError> callback);

    /**
     * Field problems are added to messages; an empty map afterwards means the request is valid.
     */
    void validateCreatePaymentRequest(@NonNull CreatePaymentRequest createPaymentRequest, @NonNull Map<String, String> messages);
}
