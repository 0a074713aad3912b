package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.poll2.VisitPollerBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Reports the outcome of a poller action as an event of the given type: error type 0 on success,
 * error type 1 with the throwable on an error status or a transport failure. The body is not read.
 */
public class VoidCallback<T> implements Callback<T> {

    protected final VisitPollerBase<?, ?, ?> poller;
    protected final int eventType;
    private final String name;

    public VoidCallback(VisitPollerBase<?, ?, ?> poller, int eventType, String name) {
        this.poller = poller;
        this.eventType = eventType;
        this.name = name;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            Logger.d("VISIT", poller.getTag(), name + " - success");
            onSuccess(response.body());
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.e("VISIT", poller.getTag(), name + " - failure", t);
        poller.emit(eventType, 1, t);
    }

    /**
     * Subclasses that read the body override this.
     */
    protected void onSuccess(T body) {
        poller.notifyEvent(eventType, 0);
    }
}
