/*
 * Turns a successful availability response into a list of parsed dates for the caller's callback,
 * and leaves unsuccessful responses to the inherited error handling.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.AvailabilityWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResponseCallback;

class VisitAvailabilityCallback extends ErrorHandlingCallback<AvailabilityWrapper, SDKErrorImpl> {
    final PracticeProviderRepository repository;
    final ResponseCallback callback;

    VisitAvailabilityCallback(final PracticeProviderRepository repository, final ResponseCallback errorCallback,
                              final ResponseCallback callback) {
        // errorCallback goes to the superclass, which handles unsuccessful responses; callback
        // receives only parsed successful results.
        super(errorCallback);
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(retrofit2.Call<AvailabilityWrapper> call, retrofit2.Response<AvailabilityWrapper> response) {
        // Dates are parsed in the order the body lists them, one parseDate call per string.
        if (response.isSuccessful()) {
            final List<String> stringDates = response.body().getAvailabilityDates();
            final List dateTimes = new ArrayList<>();
            for (String stringDate : stringDates) {
                dateTimes.add(CommonUtils.parseDate(stringDate));
            }
            // The null second argument means no error; an empty date list still reaches callback,
            // as an empty list.
            this.callback.onResponse(dateTimes, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
