package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.AvailabilityWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResponseCallback;

class AvailabilityListCallback extends ErrorHandlingCallback<AvailabilityWrapper, SDKErrorImpl> {
    final PracticeProviderRepository repository;
    final ResponseCallback callback;

    AvailabilityListCallback(final PracticeProviderRepository repository, final ResponseCallback errorCallback,
                             final ResponseCallback callback) {
        super(errorCallback);
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(retrofit2.b_2<AvailabilityWrapper> call, retrofit2.D<AvailabilityWrapper> response) {
        // When e() is true, date strings are parsed in order and passed to callback with a null
        // error. An empty list yields an empty result. Otherwise the errorCallback given to the
        // superclass handles the response.
        if (response.e()) {
            final List<String> stringDates = response.a().getAvailabilityDates();
            final List dateTimes = new ArrayList<>();
            for (String stringDate : stringDates) {
                dateTimes.add(CommonUtils.parseDate(stringDate));
            }
            this.callback.onResponse(dateTimes, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
