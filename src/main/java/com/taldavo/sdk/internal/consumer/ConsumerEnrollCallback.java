/*
 * Follows an enrollment reply with an automatic login. A successful reply that has a password
 * takes the enrolled ConsumerImpl and logs in through the SDK with the enrollment's email,
 * password and consumer auth key. EnrollmentAuthCallback then reports to the ValidationCallback
 * held here. Any other reply goes to the PasswordErrorCallback parent.
 */
package com.taldavo.sdk.internal.consumer;

import android.text.TextUtils;

import com.taldavo.sdk.entity.enrollment.ConsumerEnrollment;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.wrapper.ConsumerWrapper;
import com.taldavo.sdk.internal.network.PasswordErrorCallback;

import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Attempts to authenticate after enrollment, and notifies the enrollment callback
 */
class ConsumerEnrollCallback extends PasswordErrorCallback<ConsumerWrapper> {

    final ConsumerServiceImpl consumerService;
    final ConsumerEnrollment enrollment;
    /**
     * Read by EnrollmentAuthCallback, which gives it the enrolled consumer only if the follow-up
     * login succeeds.
     */
    final ValidationCallback callback;

    ConsumerEnrollCallback(ConsumerServiceImpl consumerService, ResponseCallback errorCallback,
                           ConsumerEnrollment enrollment, ValidationCallback validationCallback) {
        super(errorCallback);
        this.consumerService = consumerService;
        this.enrollment = enrollment;
        this.callback = validationCallback;
    }

    @Override
    public void onResponse(Call<ConsumerWrapper> call, Response<ConsumerWrapper> response) {
        // TextUtils.isEmpty is true for both null and "", so an enrollment without a password
        // skips the login even on a 2xx reply and goes to the parent.
        if (response.isSuccessful() && !TextUtils.isEmpty(enrollment.getPassword())) {
            // attempt auth
            ConsumerImpl consumer = response.body().getWrapped();
            consumerService.getSdk().authenticate(enrollment.getEmail(), enrollment.getPassword(),
                enrollment.getConsumerAuthKey(), new EnrollmentAuthCallback(this, consumer));
        } else { // call super to handle any errors
            // Both error replies and password-less successes take this path.
            super.onResponse(call, response);
        }

    }
}
