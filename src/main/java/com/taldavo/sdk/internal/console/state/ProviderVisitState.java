/*
 * The counts and flags here are only read and set by the console's presenter; the rules live in
 * the setters. Once the provider has connected, providerHasEverConnected stays true, and
 * extensionAlertShown stays true until a new visit no longer offers an extension. invitesLeft
 * starts from the limit minus the invites the visit has already sent, and only goes down from
 * there, never below zero.
 */
package com.taldavo.sdk.internal.console.state;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

/**
 * Visit state of a consumer's native-video console: the visit, the provider's connection, the
 * alerts shown and the guest invites left.
 */
public class ProviderVisitState extends ConsoleVisitState {

    private VisitImpl visit;
    private boolean providerConnected;
    private boolean providerHasEverConnected;
    private boolean providerTimedout;
    private boolean providerConnectTimeoutHandlerRegistered;
    private boolean extensionAlertShown;
    private boolean extensionAlertVisible;
    private boolean endNearAlertShown;
    /**
     * Fixed at construction; only invitesLeft changes afterwards.
     */
    private int maxInvites;
    private int invitesLeft;

    public ProviderVisitState(VisitImpl visit, int maxInvites, ResultListener resultListener) {
        super(resultListener);
        this.visit = visit;
        this.maxInvites = maxInvites;
        // For example, a limit of 3 with 1 invite already sent gives 2, and a limit of 3 with 4
        // sent gives 0.
        this.invitesLeft = Math.max(0, maxInvites - visit.getVideoInvitesSent());
    }

    public VisitImpl getVisit() {
        return visit;
    }

    /**
     * The visit must not be null, since its offer flag is read at once.
     */
    public void setVisit(VisitImpl visit) {
        this.visit = visit;
        // An offer answered leaves the visit, so a new offer later shows again.
        extensionAlertShown &= visit.isPaidExtensionOffered();
    }

    public boolean isProviderConnected() {
        return providerConnected;
    }

    public void setProviderConnected(boolean providerConnected) {
        this.providerConnected = providerConnected;
        // Sticky: a later disconnect clears providerConnected but never providerHasEverConnected.
        providerHasEverConnected |= providerConnected;
    }

    public boolean isProviderHasEverConnected() {
        return providerHasEverConnected;
    }

    public boolean isProviderTimedout() {
        return providerTimedout;
    }

    public void setProviderTimedout(boolean providerTimedout) {
        this.providerTimedout = providerTimedout;
    }

    public boolean isProviderConnectTimeoutHandlerRegistered() {
        return providerConnectTimeoutHandlerRegistered;
    }

    public void setProviderConnectTimeoutHandlerRegistered(boolean registered) {
        this.providerConnectTimeoutHandlerRegistered = registered;
    }

    public boolean isExtensionAlertShown() {
        return extensionAlertShown;
    }

    public boolean isExtensionAlertVisible() {
        return extensionAlertVisible;
    }

    public void setExtensionAlertVisible(boolean visible) {
        this.extensionAlertVisible = visible;
        // Showing the alert marks it shown; hiding it later leaves that mark in place.
        extensionAlertShown |= visible;
    }

    public boolean isEndNearAlertShown() {
        return endNearAlertShown;
    }

    public void setEndNearAlertShown(boolean shown) {
        this.endNearAlertShown = shown;
    }

    public int getMaxInvites() {
        return maxInvites;
    }

    public int getInvitesLeft() {
        return invitesLeft;
    }

    public void onInviteSent() {
        // Clamped, so a send reported when none are left keeps the count at 0.
        invitesLeft = Math.max(0, invitesLeft - 1);
    }
}
