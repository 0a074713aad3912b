package com.taldavo.android.member.tracking;

import android.app.Activity;
import android.app.Application;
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
 * Specifies all of the points where the app is capable of logging system events.
 */
public interface EventTracker {
    /**
     * Initialize and configure tracking service
     */
    void initializeTracking(Application application);

    /**
     * Deactivate tracking
     */
    void destroyTracking();

    /**
     * Certain trackers may need to associate location events and other data with a user ID
     *
     * @param identity an identity, may not be null
     */
    void setUserId(Id identity);

    /**
     * User data associated with previously set user ID.  This is optional.  Certain loggers will overwrite this user data if tracking another session.
     */
    void setUserData(Consumer user);

    /*
     * MEMBER ENROLLMENT
     */
    void trackMainEnrollment(Id identity);

    /*
     * DEPENDENT ENROLLMENT
     */
    void trackChildEnrollment();

    /*
     * APP LAUNCH FROM BASE ACTIVITY
     */
    void trackAppLaunchFromBase(Activity activity);

    /**
     * APP LAUNCH FROM SPLASH ACTIVITY
     */
    void trackAppLaunchFromSplash(Activity activity, Intent launchedFromRichPushIntent);

    /**
     * In EventTrackerCollection, every method except setUserId, setUserData and trackScreen
     * catches a RuntimeException per tracker, logs it and moves on. A throwing implementation
     * therefore affects only its own event.
     */
    void trackForgotPasswordButtonClick();

    void trackForgotEmailButtonClick();

    /**
     * Fills the rating field in the post visit screen and clicks on submit button
     */
    void trackVisitRating(int score, int growthSurver);

    /**
     * Visit Started Event after the session has been created in the startengagement call
     */
    void trackVisitStarted(Visit engagementInfo);

    /**
     * User presses 'First Available'
     */
    void trackFirstAvailable(Practice practice);

    /**
     * Found an appointment within radius
     */
    void trackFirstAvailableSearch(Visit engagementInfo);

    /**
     * Cancelled call to search for appointment
     */
    void trackFirstAvailableSearchCancelled();

    /**
     * User added a payment card already present, or added a new one
     */
    void trackStartVisitPaymentAdded();

    /**
     * User selected a pharmacy to add or edit
     */
    void trackStartVisitPharmacyAdd(String operation);

    /**
     * User chose an insurance company when starting a visit
     */
    void trackStartVisitInsuranceSelect(String name);

    /**
     * User chose to decline an appointment and transfer to care partner
     */
    void trackDeclineAndTransfer();

    /**
     * We have a qualified care partner and we suggest auto-transfer.
     */
    void trackAutoTransferSuggested();

    /**
     * User has chosen auto-transfer.
     */
    void trackAutoTransferAccepted();

    /**
     * User declines auto-transfer.
     */
    void trackAutoTransferDeclined();

    /**
     * User chose never to autotransfer.
     */
    void trackAutoTransferDontAsk();

    /**
     * EventTrackerCollection passes both arguments through unchanged, so every implementation sees
     * the same objects.
     */
    void trackMessageSent(Provider provider, SecureMessage secureMessage);

    /**
     * This is separate from trackStartVisitPharmacyAdd, and calling one does not raise the other.
     * A caller that wants both events must make both calls.
     */
    void trackPharmacySelection(String operation);

    void trackStartVisitCancelModalSelected();

    /**
     * User chooses Book or Start,or  tries to Add or Edit Payment method while scheduling
     */
    void trackStartVisitBookOrStart(String visitText);

    /**
     * User triggers TCT dial
     */
    void trackStartVisitVideoLaunch(Visit engagementInfo, String source);

    /**
     * User triggers TCT exit
     */
    void trackStartVisitWaitingRoomExit(Visit engagementInfo, String source);

    /**
     * Login attempt success
     */
    void trackSuccessfulLogin();

    /**
     * This is the counterpart of trackSuccessfulLogin. Neither takes arguments, so no failure
     * reason or user reaches the trackers.
     */
    void trackLoginFail();

    /**
     * EventTrackerCollection forwards this without catching exceptions. An implementation that
     * throws skips the trackers after it, and the exception reaches the caller.
     */
    void trackScreen(Fragment fragment);

    /**
     * Terminate the visit call
     */
    void trackVisitDone(Visit engagementInfo, VisitSummary wrapUp, String source);

    void trackVisitCanceled(Visit engagementInfo, String s);

    /**
     * This takes no arguments, so what was shared is not reported.
     */
    void trackShareFacebook();

    void trackShareTwitter();

    /**
     * User selects a practice
     */
    void trackSelectPractice(String source);

    /**
     * User presses the start visit button
     */
    void trackStartVisitButtonPress(String source, String screenName);

    /**
     * User has accessibility enabled on their device
     */
    void trackAccessibilitySupport(boolean status);

    /**
     * User has logged in and registration is accomplished successfully
     */
    void trackSessionStart(String userState);

    /**
     * TeleHealth Invite
     */
    void trackTelehealthInvite();

    /**
     * This receives both the engagement and its AnalyticsData, unlike trackVisitStarted, which
     * gets only the engagement.
     */
    void trackVisit(Visit engagementInfo, AnalyticsData visit);

    /**
     * Schedule a visit
     */
    void trackAppointmentScheduled(Consumer dependent);
}
