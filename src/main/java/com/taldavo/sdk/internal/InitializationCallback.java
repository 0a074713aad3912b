/*
 * Handles the initialization reply: on a successful status it stores the payload on the shared
 * AWSDKImpl, tells the caller it is done, and then reports support data remotely. The DNS lookup
 * summary is sent only when that lookup is enabled, while the init time log is always written
 * locally and sent. Unsuccessful replies go to ErrorHandlingCallback.
 */
package com.taldavo.sdk.internal;

import app.callback.ResponseCallback;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.InitializationWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.DnsLookup;
import com.taldavo.sdk.internal.util.Logger;

import retrofit2.Call;
import retrofit2.Response;

class InitializationCallback extends ErrorHandlingCallback<InitializationWrapper, SDKErrorImpl> {
    final AWSDKImpl awsdk;
    final ResponseCallback callback;

    InitializationCallback(AWSDKImpl awsdk, ResponseCallback errorCallback, ResponseCallback callback) {
        super(errorCallback);
        this.awsdk = awsdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<InitializationWrapper> call, Response<InitializationWrapper> response) {
        if (response.isSuccessful()) {
            Logger.d(AWSDKImpl.LOG_TAG, "initialization fetched");
            // Stored before the caller is notified, so code run from the callback already sees the
            // initialization.
            this.awsdk.initialization = response.body().getPayload();

            // A null result together with a null error signals that initialization succeeded.
            this.callback.onResponse(null, null);

            // send up support information
            final DnsLookup dnsLookup = DnsLookup.getInstance(this.awsdk.appContext);
            if (dnsLookup.isEnabled()) {
                this.awsdk.remoteLog(dnsLookup.getSummary(), "member");
            }

            // send up the init time metrics
            final String info = this.awsdk.getSdkInitTimeLog();
            Logger.d(AWSDKImpl.LOG_TAG, info);
            this.awsdk.remoteLog(info, "member");
        } else {
            super.onResponse(call, response);
        }
    }
}
