package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.entity.wrapper.GuestInvitesWrapper;
import com.taldavo.sdk.internal.visit.poll2.VisitPoller;

/**
 * Reports the guest invites of the visit as the result of an event.
 */
public class InvitesCallback extends VoidCallback<GuestInvitesWrapper> {

    private final VisitPoller visitPoller;

    public InvitesCallback(VisitPoller poller, int eventType, String name) {
        super(poller, eventType, name);
        this.visitPoller = poller;
    }

    @Override
    protected void onSuccess(GuestInvitesWrapper body) {
        visitPoller.emitResult(body != null ? body.getValue() : null, eventType);
    }
}
