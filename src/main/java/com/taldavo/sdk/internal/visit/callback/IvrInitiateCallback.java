/*
 * Reports to an IvrListener whether an IVR initiation request succeeded. The response carries no
 * payload, so the outcome depends only on whether an SDKError came back.
 */
package com.taldavo.sdk.internal.visit.callback;

import androidx.annotation.NonNull;

import app.callback.ResponseCallback;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.visit.listener.IvrListener;
import com.taldavo.sdk.internal.util.Logger;

public class IvrInitiateCallback implements ResponseCallback<Void, SDKError> {
    
    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.a.e";

    private IvrListener ivrListener;

    public IvrInitiateCallback(IvrListener ivrListener) {
        this.ivrListener = ivrListener;
    }

    @Override
    public void onResponse(Void data, SDKError error) {
        // The data is typed Void, so a null error is the only sign of success.
        if (error == null) {
            Logger.d("VISIT", LOG_TAG, "ivr initiate success");
            ivrListener.onIvrInitiated();
        } else {
            Logger.d("VISIT", LOG_TAG, "ivr initiate error - " + error.toString());
            ivrListener.onIvrInitiateFailed();
        }
    }

    /**
     * A transport failure and an SDK error both call onIvrInitiateFailed, so the listener cannot
     * tell them apart.
     */
    @Override
    public void onFailure(@NonNull Throwable throwable) {
        Logger.e("VISIT", LOG_TAG, "ivr initiate failure", throwable);
        ivrListener.onIvrInitiateFailed();
    }
}
