package com.taldavo.sdk.internal.console.guest;

import java.util.Collection;

/**
 * What the invite dialog needs: how many guests may be invited and who was invited already.
 */
public class InviteGuestData {

    private final int maxVideoInvites;
    private final Collection<?> invitedGuests;

    public InviteGuestData(int maxVideoInvites, Collection<?> invitedGuests) {
        this.maxVideoInvites = maxVideoInvites;
        this.invitedGuests = invitedGuests;
    }

    public int getMaxVideoInvites() {
        return maxVideoInvites;
    }

    public Collection<?> getInvitedGuests() {
        return invitedGuests;
    }
}
