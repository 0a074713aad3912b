package com.taldavo.android.member.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldavo.android.member.util.LogUtil;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

/**
 * Standard implementation of onReceive for BroadcastReceivers, some of which need to be chained.
 */
public class MultipleInstallReferrerCatcher extends BroadcastReceiver {
    private static final String LOG_TAG = MultipleInstallReferrerCatcher.class.getName();

    /**
     * Passes one broadcast to several receivers in a fixed order: Tune, then InstallReceiver, then
     * CampaignTrackingReceiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(LOG_TAG, "onReceive start");

        // Each receiver runs in its own try, so a RuntimeException in one is logged and the later
        // receivers still get the intent.
        try {
            new com.tune.TuneTracker().onReceive(context, intent);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, "Runtime exception running Tune onReceive", e);
        }

        try {
            new InstallReceiver().onReceive(context, intent);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, "Runtime exception running AdWords onReceive", e);
        }

        try {
            new CampaignTrackingReceiver().onReceive(context, intent);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, "Runtime exception running GA Campaign Tracker onReceive", e);
        }

    }

}
