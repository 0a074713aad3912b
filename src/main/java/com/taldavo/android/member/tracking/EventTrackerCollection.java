/*
 * Fans each EventTracker call out to every registered tracker, so the rest of the app can treat
 * one object as its only tracker. Trackers are registered through addEventTracker and are called
 * in the order they were added. Most callbacks wrap each delegate call in a try/catch for
 * RuntimeException. A failure is logged under the failing tracker's class name, and the loop moves
 * on, so one broken tracker does not stop the others. The exceptions are setUserId, setUserData
 * and trackScreen, which call the trackers bare, so an exception there ends the loop and reaches
 * the caller. Registration should finish before events start, because all methods iterate the same
 * unsynchronized list.
 */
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
import com.taldavo.android.member.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class accumulates EventTrackers into one master list, and represents itself as an EventTracker.
 */
public class EventTrackerCollection implements EventTracker {

    /**
     * Only the setUserId and setUserData count messages use this tag; caught exceptions are logged
     * under the failing tracker's own class name instead.
     */
    protected static final String LOG_TAG = EventTrackerCollection.class.getName();

    /**
     * Insertion order is dispatch order. A tracker that calls addEventTracker from inside one of
     * its callbacks changes the list mid-loop, and ArrayList's iterator may then throw
     * ConcurrentModificationException from the loop header, which sits outside any try.
     */
    private List<EventTracker> eventTrackerList = new ArrayList<>();

    /**
     * Accepts any tracker without checks, including one already registered. Every entry is invoked
     * once per event, so adding the same instance twice makes it receive each event twice.
     */
    public void addEventTracker(EventTracker eventTracker) {
        eventTrackerList.add(eventTracker);
    }

    /**
     * Each tracker is initialized in insertion order. For example, with trackers A, B and C where
     * B throws an IllegalStateException, that exception is logged under B's class name and C is
     * still initialized. Only RuntimeException is caught; an Error escapes and skips the remaining
     * trackers.
     */
    @Override
    public void initializeTracking(Application application) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.initializeTracking(application);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling initializeTracking", e);
            }
        }
    }

    /**
     * The list is not cleared, so trackers stay registered after this call and still receive any
     * later events.
     */
    @Override
    public void destroyTracking() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.destroyTracking();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling destroyTracking", e);
            }
        }
    }

    /**
     * The count is logged first, for example "setUserId trackers=2". No try/catch is used here, so
     * if the first tracker throws, the second never gets the id and the exception propagates to
     * the caller.
     */
    @Override
    public void setUserId(Id identity) {
        LogUtil.d(LOG_TAG, "setUserId trackers=" + eventTrackerList.size());

        for (EventTracker eventTracker : eventTrackerList) {
            eventTracker.setUserId(identity);
        }
    }

    /**
     * Like setUserId, this has no exception handling, so a throwing tracker stops delivery of the
     * same Consumer to the trackers after it.
     */
    @Override
    public void setUserData(Consumer user) {
        LogUtil.d(LOG_TAG, "setUserData trackers=" + eventTrackerList.size());

        for (EventTracker eventTracker : eventTrackerList) {
            eventTracker.setUserData(user);
        }
    }

    /**
     * The same Id reference is handed to each tracker in turn; a RuntimeException from one is
     * logged and the next still receives the event.
     */
    @Override
    public void trackMainEnrollment(Id identity) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackMainEnrollment(identity);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackMainEnrollment", e);
            }
        }
    }

    @Override
    public void trackChildEnrollment() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackChildEnrollment();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackChildEnrollment", e);
            }
        }
    }

    @Override
    public void trackAppLaunchFromBase(Activity appLaunch) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackAppLaunchFromBase(appLaunch);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackAppLaunchFromBase", e);
            }
        }
    }

    /**
     * Every tracker receives the same Activity and Intent objects, so any change one tracker makes
     * to the Intent is visible to the trackers after it.
     */
    @Override
    public void trackAppLaunchFromSplash(Activity splashScreen, Intent intent) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackAppLaunchFromSplash(splashScreen, intent);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackAppLaunchFromSplash", e);
            }
        }
    }


    @Override
    public void trackForgotPasswordButtonClick() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackForgotPasswordButtonClick();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackForgotPasswordButtonClick", e);
            }
        }
    }

    @Override
    public void trackForgotEmailButtonClick() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackForgotEmailButtonClick();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackForgotEmailButtonClick", e);
            }
        }
    }

    /**
     * The Visit reference is shared by every tracker rather than copied per tracker, so a tracker
     * must not mutate it if later trackers are to see the original state.
     */
    @Override
    public void trackVisitStarted(Visit engagementInfo) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackVisitStarted(engagementInfo);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackVisitSarted", e);
            }
        }
    }

    @Override
    public void trackFirstAvailable(Practice practice) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackFirstAvailable(practice);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackFirstAvailable", e);
            }
        }
    }

    @Override
    public void trackFirstAvailableSearch(Visit engagementInfo) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackFirstAvailableSearch(engagementInfo);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackFirstAvailableSearch", e);
            }
        }
    }

    @Override
    public void trackFirstAvailableSearchCancelled() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackFirstAvailableSearchCancelled();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackFirstAvailableSearch", e);
            }
        }
    }

    @Override
    public void trackStartVisitPaymentAdded() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackStartVisitPaymentAdded();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackStartVisitPaymentAdded", e);
            }
        }
    }

    @Override
    public void trackStartVisitPharmacyAdd(String operation) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackStartVisitPharmacyAdd(operation);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackStartVisitPharmacyAdd", e);
            }
        }
    }

    @Override
    public void trackStartVisitInsuranceSelect(String name) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackStartVisitInsuranceSelect(name);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackStartVisitInsuranceSelect", e);
            }
        }
    }

    @Override
    public void trackDeclineAndTransfer() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackDeclineAndTransfer();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackDeclineAndTransfer", e);
            }
        }
    }

    @Override
    public void trackAutoTransferSuggested() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackAutoTransferSuggested();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackAutoTransferSuggested", e);
            }
        }
    }

    @Override
    public void trackAutoTransferAccepted() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackAutoTransferAccepted();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackAutoTransferAccepted", e);
            }
        }
    }

    @Override
    public void trackAutoTransferDeclined() {
        for (EventTracker t : eventTrackerList) {
            try {
                t.trackAutoTransferDeclined();
            } catch (RuntimeException e) {
                LogUtil.d(t.getClass().getName(), "Exception calling trackAutoTransferDeclined", e);
            }
        }
    }

    @Override
    public void trackAutoTransferDontAsk() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackAutoTransferDontAsk();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackAutoTransferDontAsk", e);
            }
        }
    }

    /**
     * Provider and SecureMessage are forwarded as-is to each tracker, and a failing tracker is
     * logged and skipped.
     */
    @Override
    public void trackMessageSent(Provider provider, SecureMessage secureMessage) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackMessageSent(provider, secureMessage);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackMessageSent", e);
            }
        }
    }

    @Override
    public void trackStartVisitCancelModalSelected() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackStartVisitCancelModalSelected();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackStartVisitCancelModalSelected", e);
            }
        }
    }

    @Override
    public void trackStartVisitBookOrStart(String visitText) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackStartVisitBookOrStart(visitText);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackStartVisitBookOrStart", e);
            }
        }
    }

    @Override
    public void trackPharmacySelection(String operation) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackPharmacySelection(operation);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackPharmacySelection", e);
            }
        }
    }

    /**
     * The source string is passed through unchanged; this collection neither reads nor checks it.
     */
    @Override
    public void trackStartVisitVideoLaunch(Visit engagementInfo, String source) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackStartVisitVideoLaunch(engagementInfo, source);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackStartVisitVideoLaunch", e);
            }
        }
    }

    @Override
    public void trackStartVisitWaitingRoomExit(Visit engagementInfo, String source) {
        for (EventTracker t : eventTrackerList) {
            try {
                t.trackStartVisitWaitingRoomExit(engagementInfo, source);
            } catch (RuntimeException e) {
                LogUtil.d(t.getClass().getName(), "Exception calling trackStartVisitWaitingRoomExit", e);
            }
        }
    }

    @Override
    public void trackSuccessfulLogin() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackSuccessfulLogin();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling setUserId", e);
            }
        }
    }

    @Override
    public void trackLoginFail() {
        for (EventTracker t : eventTrackerList) {
            try {
                t.trackLoginFail();
            } catch (RuntimeException e) {
                LogUtil.d(t.getClass().getName(), "Exception calling trackLoginFail", e);
            }
        }
    }


    /**
     * Visit and the reason string are forwarded unchanged to each tracker in insertion order; a
     * RuntimeException from one tracker does not keep the event from the rest.
     */
    @Override
    public void trackVisitCanceled(Visit engagementInfo, String s) {
        for (EventTracker t : eventTrackerList) {
            try {
                t.trackVisitCanceled(engagementInfo, s);
            } catch (RuntimeException e) {
                LogUtil.d(t.getClass().getName(), "Exception calling trackVisitCanceled", e);
            }
        }
    }

    /**
     * The Consumer is forwarded as received, with no check here whether it is null.
     */
    @Override
    public void trackAppointmentScheduled(Consumer dependent) {
        for (EventTracker t : eventTrackerList) {
            try {
                t.trackAppointmentScheduled(dependent);
            } catch (RuntimeException e) {
                LogUtil.d(t.getClass().getName(), "Exception calling trackAppointmentScheduled", e);
            }
        }
    }

    /**
     * Unlike most methods here, this has no try/catch: a RuntimeException from one tracker ends
     * the loop, later trackers miss the screen, and the exception reaches the calling Fragment
     * code.
     */
    @Override
    public void trackScreen(Fragment fragment) {
        for (EventTracker eventTracker : eventTrackerList) {
            eventTracker.trackScreen(fragment);
        }
    }

    /**
     * The same Visit, VisitSummary and source references go to every tracker in turn, so a tracker
     * that changes a shared object changes what the trackers after it receive.
     */
    @Override
    public void trackVisitDone(Visit engagementInfo, VisitSummary wrapUp, String source) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackVisitDone(engagementInfo, wrapUp, source);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackVisitDone", e);
            }
        }
    }

    @Override
    public void trackVisit(Visit engagementInfo, AnalyticsData visit) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackVisit(engagementInfo, visit);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackVisit", e);
            }
        }
    }

    /**
     * Both ints are forwarded with no range check. For example, a call with (5, 0) reaches each
     * tracker as (5, 0), and a throwing tracker is logged and skipped.
     */
    @Override
    public void trackVisitRating(int score, int growthSurver) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackVisitRating(score, growthSurver);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackVisitRating", e);
            }
        }
    }

    @Override
    public void trackShareFacebook() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackShareFacebook();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackShareFacebook", e);
            }
        }
    }

    @Override
    public void trackShareTwitter() {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackShareTwitter();
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackShareTwitter", e);
            }
        }
    }

    @Override
    public void trackSelectPractice(String source) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackSelectPractice(source);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackSelectPractice", e);
            }
        }
    }

    @Override
    public void trackStartVisitButtonPress(String source, String screenName) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackStartVisitButtonPress(source, screenName);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackStartVisitButtonPress", e);
            }
        }
    }

    @Override
    public void trackAccessibilitySupport(boolean status) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackAccessibilitySupport(status);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackAccessibilitySupport", e);
            }
        }
    }

    /**
     * The user state string is passed straight through, so the trackers alone decide how each
     * value is interpreted.
     */
    @Override
    public void trackSessionStart(String userState) {
        for (EventTracker eventTracker : eventTrackerList) {
            try {
                eventTracker.trackSessionStart(userState);
            } catch (RuntimeException e) {
                LogUtil.d(eventTracker.getClass().getName(), "Exception calling trackSessionStart", e);
            }
        }
    }

    /**
     * Follows the same pattern: each tracker is called in order, and a RuntimeException is logged
     * under that tracker's class name.
     */
    @Override
    public void trackTelehealthInvite() {
        for (EventTracker t : eventTrackerList) {
            try {
                t.trackTelehealthInvite();
            } catch (RuntimeException e) {
                LogUtil.d(t.getClass().getName(), "Exception calling trackTelehealthInvite", e);
            }
        }
    }

    /**
     * This returns a read-only view, not a copy. Trackers added later through addEventTracker
     * appear in it, and calling add or remove on the view throws UnsupportedOperationException.
     */
    public List<EventTracker> getEventTrackerList() {
        return Collections.unmodifiableList(eventTrackerList);
    }
}
