/*
 * Plain stand-in for Play services' result codes (com.google.android.gms:play-services-base is
 * served only from Google's own repository): the codes that the app and the stand-in use.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
