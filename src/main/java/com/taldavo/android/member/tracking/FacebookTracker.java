/*
 * Reports registration and visit start and end events to Facebook app events, but only after
 * initializeTracking finds a non-empty Facebook app id and sets enabled. Every other method checks
 * that flag and does nothing without it. setUserId keeps a marketing id that each event attaches
 * as "marketingId", so events sent before any id is stored carry null there.
 */
package com.taldavo.android.member.tracking;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldavo.android.member.R;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * Sends enrollment and visit events to Facebook app events when a Facebook app id is configured.
 */

public class FacebookTracker extends BaseEventTracker {

    public static final String EVENT_NAME_VISIT_START = "Event 1";
    public static final String EVENT_NAME_VISIT_END = "Event 2";

    private static final String LOG_TAG = FacebookTracker.class.getName();

    private Context context;

    private String appId;

    private boolean enabled;
    private String userId;

    /**
     * Static, so it is shared by all instances and replaced on each initialization; it stays null
     * without an app id, which is why every use sits behind enabled.
     */
    private static AppEventsLogger logger;


    @Override
    public void initializeTracking(final Application application) {
        this.context = application.getApplicationContext();

        // An empty app id string leaves enabled false, turning the whole tracker into a no-op.
        this.appId = context.getString(R.string.facebook_app_id);
        boolean isInternalBuild = context.getResources().getBoolean(R.bool.internal_build);

        // initialize fb app tracker
        if (!TextUtils.isEmpty(appId)) {
            logger = AppEventsLogger.newLogger(context, appId);
            AppEventsLogger.activateApp(application);
            enabled = true;

            // Internal builds also switch on SDK debug output and app-event logging.
            if (isInternalBuild) {
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
        }
    }

    @Override
    public void destroyTracking() {
        if (enabled) {
            LogUtil.d(LOG_TAG, "facebook onContextStop called");
            AppEventsLogger.onContextStop();
        }
    }

    @Override
    public void setUserId(final Id identity) {
        // A null identity or marketing id keeps the previously stored userId rather than clearing
        // it.
        if (enabled && identity != null && identity.getMarketingId() != null) {
            LogUtil.i(LOG_TAG, "setting tracking user id");
            this.userId = identity.getMarketingId();
        }
    }

    @Override
    public void trackMainEnrollment(final Id identity) {
        if (enabled) {
            // Storing the id first makes the registration event carry this identity's marketing
            // id.
            this.setUserId(identity);
            Bundle params = new Bundle();
            params.putString("marketingId", userId);

            LogUtil.i(LOG_TAG, "facebook tracking completed registration");
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
        }
    }

    @Override
    public void trackVisitDone(final Visit engagementInfo, final VisitSummary wrapUp, final String providerAlias) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Revenue");
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
            // Assumes the visit cost is a VisitCostImpl; the expected consumer copay is sent as
            // revenue, labelled USD.
            params.putDouble("revenue", ((VisitCostImpl) engagementInfo.getVisitCost()).getExpectedConsumerCopayCost());
            params.putString("marketingId", userId);

            LogUtil.d(LOG_TAG, "facebook tracking visit ended - " + params.getString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE) + " currency type " +
                params.getString(AppEventsConstants.EVENT_PARAM_CURRENCY) + " " + "Amount " + params.getDouble("revenue"));
            logger.logEvent(EVENT_NAME_VISIT_END, params);
        }
    }

    @Override
    public void trackVisitStarted(final Visit engagementInfo) {
        if (enabled) {
            Bundle params = new Bundle();
            // The start event carries only the marketing id, with no cost data.
            params.putString("marketingId", userId);

            LogUtil.d(LOG_TAG, "facebook tracking visit started");
            logger.logEvent(EVENT_NAME_VISIT_START, params);
        }
    }
}
