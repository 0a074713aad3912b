package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.wrapper.EntityWrapper;
import com.taldavo.sdk.internal.visit.poll2.VisitPollerBase;

/**
 * A poller action whose response carries the polled entity: the entity replaces the one the
 * poller holds before the event is reported.
 */
public class WrapperCallback<W extends EntityWrapper<V>, V extends AbsIdEntity> extends VoidCallback<W> {

    private final VisitPollerBase<?, W, V> entityPoller;

    public WrapperCallback(VisitPollerBase<?, W, V> poller, int eventType, String name) {
        super(poller, eventType, name);
        this.entityPoller = poller;
    }

    @Override
    protected void onSuccess(W body) {
        if (body != null) {
            entityPoller.start(body.getEntity(), eventType);
        } else {
            super.onSuccess(body);
        }
    }
}
