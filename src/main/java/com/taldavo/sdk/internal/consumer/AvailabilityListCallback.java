package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.AvailabilityWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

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
    public void onResponse(Call<AvailabilityWrapper> call, Response<AvailabilityWrapper> response) {
        // When the response is successful, date strings are parsed in order and passed to callback with a null
        // error. An empty list yields an empty result. Otherwise the errorCallback given to the
        // superclass handles the response.
        if (response.isSuccessful()) {
            final List<String> stringDates = response.body().getAvailabilityDates();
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
