/*
 * Plain stand-in for the AdWords conversion-tracking SDK's install-referrer receiver (a jar that
 * no registry serves): it keeps the referrer of the last install broadcast that it was handed.
 */
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

    private static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }

    public static String getReferrer() {
        return referrer;
    }
}
