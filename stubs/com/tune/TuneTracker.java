/*
 * Plain stand-in for the Tune attribution SDK's install-referrer receiver (com.tune): it keeps the
 * referrer of the last install broadcast that it was handed.
 */
package com.tune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TuneTracker extends BroadcastReceiver {

    private static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }

    public static String getReferrer() {
        return referrer;
    }
}
