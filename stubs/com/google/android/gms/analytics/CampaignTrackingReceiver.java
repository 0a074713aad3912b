/*
 * Plain stand-in for Google Analytics' install-referrer receiver (play-services-analytics is
 * served only from Google's own repository; the decompiled code named it a_2): it keeps the
 * referrer of the last install broadcast that it was handed.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }

    public static String getReferrer() {
        return referrer;
    }
}
