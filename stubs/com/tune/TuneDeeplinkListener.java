/*
 * Plain stand-in for the Tune attribution SDK (com.tune): the deferred deep-link callback.
 */
package com.tune;

public interface TuneDeeplinkListener {
    void didReceiveDeeplink(String deeplink);

    void didFailDeeplink(String error);
}
