/*
 * Extends the base console snapshot with nine provider-side values: alert flags, invite counts and
 * provider connection flags. They are all read from the same ProviderVisitState that also feeds
 * the base fields. Instances come only from the static create factory. build() returns the base
 * text with the provider entries appended after it.
 */
package com.taldavo.sdk.internal.console.state.snapshot;

import com.taldavo.sdk.internal.console.state.ConferenceState;
import com.taldavo.sdk.internal.console.state.ProviderVisitState;
import com.taldavo.sdk.internal.console.state.VisitConfig;
import com.taldavo.sdk.internal.visit.poll.VisitViewModel;

public class ProviderConsoleStateSnapshot extends ConsoleStateSnapshot<ProviderVisitState> {
    private boolean extensionAlertShown;
    private boolean extensionAlertVisible;
    private boolean endNearAlertShown;
    private int maxInvites;
    private int invitesLeft;
    private boolean providerConnectTimeoutHandlerRegistered;
    private boolean providerTimedout;
    private boolean providerConnected;
    private boolean providerHasEverConnected;

    /**
     * super must run first, so the base fields are filled from providerVisitState before the
     * provider-only values are copied.
     */
    private ProviderConsoleStateSnapshot(ProviderVisitState providerVisitState, VisitViewModel visitViewModel, ConferenceState conferenceState, VisitConfig visitConfig) {
        super(providerVisitState, visitViewModel, conferenceState, visitConfig);
        this.extensionAlertShown = providerVisitState.isExtensionAlertShown();
        this.extensionAlertVisible = providerVisitState.isExtensionAlertVisible();
        this.endNearAlertShown = providerVisitState.isEndNearAlertShown();
        this.maxInvites = providerVisitState.getMaxInvites();
        this.invitesLeft = providerVisitState.getInvitesLeft();
        this.providerConnectTimeoutHandlerRegistered = providerVisitState.isProviderConnectTimeoutHandlerRegistered();
        this.providerTimedout = providerVisitState.isProviderTimedout();
        this.providerConnected = providerVisitState.isProviderConnected();
        this.providerHasEverConnected = providerVisitState.isProviderHasEverConnected();
    }

    /**
     * The factory is the only way to get an instance, because the constructor is private.
     */
    public static ProviderConsoleStateSnapshot create(ProviderVisitState providerVisitState, VisitViewModel visitViewModel, ConferenceState conferenceState, VisitConfig visitConfig) {
        return new ProviderConsoleStateSnapshot(providerVisitState, visitViewModel, conferenceState, visitConfig);
    }

    @Override
    public StringBuilder build() {
        // The provider entries follow isFirstPoll, the last base entry, in a fixed order;
        // maxInvites 3 and invitesLeft 1 append "\nmaxInvites=3\ninvitesLeft=1".
        StringBuilder sbBuild = super.build();
        appendBoolean("extensionAlertShown", this.extensionAlertShown, sbBuild);
        appendBoolean("extensionAlertVisible", this.extensionAlertVisible, sbBuild);
        appendBoolean("endNearAlertShown", this.endNearAlertShown, sbBuild);
        appendInt("maxInvites", this.maxInvites, sbBuild);
        appendInt("invitesLeft", this.invitesLeft, sbBuild);
        appendBoolean("providerConnectTimeoutHandlerRegistered", this.providerConnectTimeoutHandlerRegistered, sbBuild);
        appendBoolean("providerTimedout", this.providerTimedout, sbBuild);
        appendBoolean("providerConnected", this.providerConnected, sbBuild);
        appendBoolean("providerHasEverConnected", this.providerHasEverConnected, sbBuild);
        return sbBuild;
    }
}
