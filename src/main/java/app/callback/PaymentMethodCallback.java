package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.visit.Visit;

public interface PaymentMethodCallback {
    /**
     * The result or SDK error goes to responseCallback instead of being returned, and both
     * arguments must be non-null.
     */
    void getPaymentMethod(@NonNull Visit visit, @NonNull ResponseCallback<PaymentMethod, SDKError> responseCallback);
}
