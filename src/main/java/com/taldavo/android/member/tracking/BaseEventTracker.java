/*
 * Supplies an empty body for every EventTracker callback except initializeTracking and
 * destroyTracking, which stay abstract, so a concrete subclass must implement those two and
 * override only the events it reports. Any callback a subclass leaves alone silently drops the
 * event and its arguments. These no-op bodies never throw, so when such a tracker sits inside
 * EventTrackerCollection, the collection's per-tracker exception handling only matters for methods
 * the subclass actually overrides.
 */
package com.taldavo.android.member.tracking;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.taldavo.android.member.entities.AnalyticsData;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.securemessage.SecureMessage;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.internal.entity.Id;

/**
 * Base simplifies developing a class that conforms to the {@link com.taldavo.android.member.tracking.EventTracker} interface
 */
public abstract class BaseEventTracker implements EventTracker {

    @Override
    public void trackAppLaunchFromBase(Activity appLaunch) {
    }

    @Override
    public void trackAppLaunchFromSplash(Activity splashScreen, Intent intent) {
    }

    @Override
    public void trackForgotPasswordButtonClick() {
    }

    @Override
    public void trackForgotEmailButtonClick() {
    }

    @Override
    public void trackVisitStarted(Visit engagementInfo) {
    }

    @Override
    public void trackFirstAvailable(Practice practice) {
    }

    @Override
    public void trackFirstAvailableSearch(Visit engagementInfo) {
    }

    @Override
    public void trackFirstAvailableSearchCancelled() {
    }

    @Override
    public void trackStartVisitPaymentAdded() {
    }

    @Override
    public void trackStartVisitPharmacyAdd(String operation) {
    }

    @Override
    public void trackStartVisitInsuranceSelect(String insurerName) {
    }

    @Override
    public void trackDeclineAndTransfer() {
    }

    @Override
    public void trackAutoTransferSuggested() {
    }

    @Override
    public void trackAutoTransferAccepted() {
    }

    @Override
    public void trackAutoTransferDeclined() {
    }

    @Override
    public void trackAutoTransferDontAsk() {
    }

    @Override
    public void trackMessageSent(Provider provider, SecureMessage secureMessage) {

    }

    @Override
    public void trackStartVisitCancelModalSelected() {

    }

    @Override
    public void trackStartVisitBookOrStart(String visitText) {

    }

    @Override
    public void trackPharmacySelection(String operation) {

    }

    @Override
    public void trackStartVisitVideoLaunch(Visit engagementInfo, String source) {

    }

    @Override
    public void trackStartVisitWaitingRoomExit(Visit engagementInfo, String source) {

    }

    @Override
    public void trackSuccessfulLogin() {

    }

    @Override
    public void trackLoginFail() {

    }

    @Override
    public void trackVisitCanceled(Visit engagementInfo, String source) {

    }

    /**
     * The default ignores the identity, so a tracker that needs to tie later events to a user must
     * override this and setUserData itself. EventTrackerCollection calls both without catching
     * exceptions, so an override that throws stops delivery to the trackers after it.
     */
    @Override
    public void setUserId(Id identity) {
    }

    @Override
    public void setUserData(Consumer member) {
    }

    @Override
    public void trackMainEnrollment(Id identity) {
    }

    @Override
    public void trackChildEnrollment() {
    }

    /**
     * EventTrackerCollection also calls this without a try/catch, so an override that throws
     * prevents every later tracker from seeing the screen.
     */
    @Override
    public void trackScreen(Fragment fragment) {
    }

    @Override
    public void trackVisitDone(Visit engagementInfo, VisitSummary wrapUp, String source) {
    }

    /**
     * Both ints arrive exactly as the caller passed them through the collection, with no range
     * check anywhere on the way, so an override must validate them if it cares.
     */
    @Override
    public void trackVisitRating(int score, int growthSurvey) {
    }

    @Override
    public void trackShareFacebook() {
    }

    @Override
    public void trackShareTwitter() {
    }

    @Override
    public void trackSelectPractice(String source) {
    }

    @Override
    public void trackStartVisitButtonPress(String source, String screenName) {
    }

    @Override
    public void trackAccessibilitySupport(boolean status) {
    }

    @Override
    public void trackSessionStart(String userState) {
    }

    @Override
    public void trackTelehealthInvite() {
    }

    @Override
    public void trackVisit(Visit engagementInfo, AnalyticsData visit) {
    }

    @Override
    public void trackAppointmentScheduled(Consumer dependent) {
    }
}
