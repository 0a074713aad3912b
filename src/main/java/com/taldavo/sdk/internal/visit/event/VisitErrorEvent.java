package com.taldavo.sdk.internal.visit.event;

import androidx.annotation.Nullable;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

/**
 * An event of the visit poller. Some actions also attach their result, such as the guest invites.
 */
public class VisitErrorEvent extends ErrorEvent<VisitImpl> {

    private Object result;

    public VisitErrorEvent(@Nullable VisitImpl visit, int eventType, int errorType, @Nullable Throwable throwable) {
        super(visit, eventType, errorType);
    }

    public void setResult(@Nullable Object result) {
        this.result = result;
    }

    @Nullable
    public Object getResult() {
        return result;
    }
}
