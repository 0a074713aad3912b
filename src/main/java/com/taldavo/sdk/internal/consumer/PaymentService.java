/*
 * Fetches, validates and submits a consumer's stored card payment method through the platform's
 * REST API. Entities passed in are cast to their internal types so their "payment" link can supply
 * the URL. A user auth token for that URL is checked, then a Retrofit call is enqueued, and the
 * result reaches the caller later through an ErrorHandlingCallback. Updates run
 * validateCreatePaymentRequest first and send nothing when any field message is produced.
 */
package com.taldavo.sdk.internal.consumer;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.resources.ActivityStateHost;
import app.callback.PaymentMethodManager;
import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import app.payment.CreditCardValidator;

import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.billing.CreatePaymentRequestImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.PaymentMethodWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.Logger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentService extends BaseVisitController implements PaymentMethodManager {
    private static final String LOG_TAG = "com.taldavo.sdk.internal.c.t";

  public PaymentService(ActivityStateHost host) {
        super(host);
    }

    /**
     * Shared by both getPaymentMethod overloads. The auth token for the given URL is looked up and
     * checked before any API object is built.
     */
    private void requestPaymentMethod(@NonNull String baseURL, @NonNull ResponseCallback<PaymentMethod, SDKError> callback) {
        String auth = getUserAuth(baseURL);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(auth));

        ConsumerAPI api = apiFactory.getJsonApi(baseURL, ConsumerAPI.class);
        retrofit2.Call<PaymentMethodWrapper> req = api.getPaymentMethod(auth, getEndpoint(baseURL));
        // enqueue returns at once; success or error is delivered later through the wrapping
        // callback, not by this method.
        req.enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Builds a request tied to a consumer. Fill in its card fields and pass it back to
     * updatePaymentMethod, which casts it to CreatePaymentRequestImpl and reads its payment link.
     */
    @NonNull
    public CreatePaymentRequest getNewCreatePaymentRequest(@NonNull Consumer consumer) {
        return new CreatePaymentRequestImpl(consumer);
    }

    /**
     * @param consumer {@inheritDoc}
     * @param callback {@inheritDoc}
     */
    public void getPaymentMethod(@NonNull Consumer consumer, @NonNull ResponseCallback<PaymentMethod, SDKError> callback) {
        Logger.d(LOG_TAG, "getPaymentMethod(consumer) starting");
        // The consumer must be an AbsSDKEntity; any other Consumer implementation fails this cast
        // with a ClassCastException.
        AbsSDKEntity impl = (AbsSDKEntity) consumer;
        String paymentUrl = impl.getLink("payment").getUrl();
        CommonUtils.validate(new CommonUtils.EntityLinkCheck(impl, "payment"));
        requestPaymentMethod(paymentUrl, callback);
    }

    /**
     * @param country {@inheritDoc}
     * @return {@inheritDoc}
     */
    public List<State> getValidPaymentMethodStates(@NonNull Country country) {
        // Same country-to-states lookup that PharmacyService uses for its pharmacy and shipping
        // state lists.
        return getSdk().getCountryWithStates(country).getStates();
    }

    /**
     * @param createPaymentRequest {@inheritDoc}
     * @param callback             {@inheritDoc}
     */
    public void updatePaymentMethod(@NonNull CreatePaymentRequest createPaymentRequest,
                                    @NonNull ValidationCallback<PaymentMethod, SDKError> callback) {
        Logger.d(LOG_TAG, "updatePaymentMethod starting");
        CreatePaymentRequestImpl request = (CreatePaymentRequestImpl) createPaymentRequest;
        // The request must carry a payment link, and this is checked before any field validation
        // runs.
        CommonUtils.validate(new CommonUtils.ConditionCheck("payment link", request.getPaymentLink() != null));

        // validate the request
        Map<String, String> messages = new HashMap<>();
        // Validation fills a fresh map. Any entry sends every field message at once through
        // onValidationFailure, and no request is made.
        validateCreatePaymentRequest(createPaymentRequest, messages);
        if (!messages.isEmpty()) {
            callback.onValidationFailure(messages);
            return;
        }

        String url = request.getPaymentLink().getUrl();
        ConsumerAPI api = apiFactory.getJsonApi(url, ConsumerAPI.class);
        retrofit2.Call<PaymentMethodWrapper> req = api.updatePaymentMethod(getUserAuth(url), getEndpoint(url), request);
        req.enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * @param createPaymentRequest {@inheritDoc}
     * @param messages             {@inheritDoc}
     */
    public void validateCreatePaymentRequest(@NonNull CreatePaymentRequest createPaymentRequest, @NonNull Map<String, String> messages) {
        // Adds keys such as createPaymentRequest.creditCardNumber, mapped to codes like
        // FIELD_REQUIRED, into the caller's map and never clears it. Required and format checks
        // are chained with else-if, so each field gets at most one entry. The card-type list comes
        // from the SDK, so only those types count as known numbers.
        CreditCardValidator creditCardValidator = new CreditCardValidator(getSdk().getCreditCardTypes());
        // First check we got required information
        if (TextUtils.isEmpty(createPaymentRequest.getNameOnCard())) {
            messages.put("createPaymentRequest.nameOnCard", "FIELD_REQUIRED");
        }
        if (TextUtils.isEmpty(createPaymentRequest.getCreditCardNumber())) {
            messages.put("createPaymentRequest.creditCardNumber", "FIELD_REQUIRED");
        } else if (!creditCardValidator.isKnownCardNumber(createPaymentRequest.getCreditCardNumber())) {
            messages.put("createPaymentRequest.creditCardNumber", "FIELD_INVALID_FORMAT");
        }
        // The security code is checked together with the card number, not on its own.
        if (TextUtils.isEmpty(createPaymentRequest.getCreditCardSecCode())) {
            messages.put("createPaymentRequest.creditCardSecCode", "FIELD_REQUIRED");
        } else if (!getSdk().getCreditCardUtil().isValidCvv(createPaymentRequest.getCreditCardNumber(), createPaymentRequest
                .getCreditCardSecCode())) {
            messages.put("createPaymentRequest.creditCardSecCode", "FIELD_INVALID_VALUE");
        }
        // Month must be 1 to 12 inclusive; 0 or 13 gives FIELD_OUT_OF_RANGE.
        if (!(createPaymentRequest.getCreditCardMonth() >= 1 && createPaymentRequest.getCreditCardMonth() <= 12)) {
            messages.put("createPaymentRequest.creditCardMonth", "FIELD_OUT_OF_RANGE");
        }

        // The year must print as exactly four characters: 25 becomes "25" and fails with
        // FIELD_INVALID_FORMAT, and so does 20251.
        String expiryYear = Integer.toString(createPaymentRequest.getCreditCardYear());
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 puts monthNow on the same 1 to 12 scale as the
        // card month.
        int monthNow = Calendar.getInstance().get(Calendar.MONTH) + 1;

        // A card stays valid through its stated month. If the current month is 6, a card for this
        // year with month 5 gets FIELD_INVALID_VALUE, while month 6 passes. Any earlier year fails
        // whatever the month.
        if (expiryYear.length() != 4) {
            messages.put("createPaymentRequest.creditCardYear", "FIELD_INVALID_FORMAT");
        } else if (createPaymentRequest.getCreditCardYear() < yearNow ||
                createPaymentRequest.getCreditCardYear() == yearNow && createPaymentRequest.getCreditCardMonth() < monthNow) {
            messages.put("createPaymentRequest.creditCardYear", "FIELD_INVALID_VALUE");
        }

        if (TextUtils.isEmpty(createPaymentRequest.getAddress1())) {
            messages.put("createPaymentRequest.address1", "FIELD_REQUIRED");
        } else if (!CommonUtils.isValidAddress(createPaymentRequest.getAddress1(), false)) {
            messages.put("createPaymentRequest.address1", "FIELD_INVALID_FORMAT");
        }
        // address2 has no required check; only its format is tested, with the same false flag as
        // address1.
        if (!CommonUtils.isValidAddress(createPaymentRequest.getAddress2(), false)) {
            messages.put("createPaymentRequest.address2", "FIELD_INVALID_FORMAT");
        }
        // Zip checking goes to the shared helper, which gets the field key and the same map, so
        // its messages join the others.
        CommonUtils.validateZipCode(true, "createPaymentRequest.creditCardZip", createPaymentRequest.getCreditCardZip(),
                messages);

        // Runs whether or not messages were added, so both passing and failing validations are
        // handed to logEvent.
        logEvent("createPaymentRequest", messages);
    }

    /**
     * Visit-based counterpart of the consumer factory above.
     */
    @NonNull
    public CreatePaymentRequest getNewCreatePaymentRequest(@NonNull Visit visit) {
        return new CreatePaymentRequestImpl(visit);
    }

    /**
     * @param visit    {@inheritDoc}
     * @param callback {@inheritDoc}
     */
    @Override
    public void getPaymentMethod(@NonNull Visit visit, final @NonNull ResponseCallback<PaymentMethod, SDKError> callback) {
        Logger.d(LOG_TAG, "getPaymentMethod(visit) starting");
        // For a visit, the payment link comes from the visit's consumer, so the visit must be a
        // VisitImpl. The rest matches the consumer overload.
        AbsSDKEntity impl = ((VisitImpl) visit).getVisitConsumer();
        String paymentUrl = impl.getLink("payment").getUrl();
        CommonUtils.validate(new CommonUtils.EntityLinkCheck(impl, "payment"));
        requestPaymentMethod(paymentUrl, callback);
    }
}
