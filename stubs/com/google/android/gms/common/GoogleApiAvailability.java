/*
 * Plain stand-in for Play services' availability check (play-services-base is served only from
 * Google's own repository). It answers the status it holds, SUCCESS unless a test sets another,
 * and keeps the status of the last error notification that the app asked it to show.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private int status = ConnectionResult.SUCCESS;
    private Integer notifiedError;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public void showErrorNotification(Context context, int errorCode) {
        notifiedError = errorCode;
    }

    public void setStatus(int status) {
        this.status = status;
        notifiedError = null;
    }

    /** @return the error code of the last notification shown, or null */
    public Integer getNotifiedError() {
        return notifiedError;
    }
}
