/*
 * Plain stand-in for the Tune attribution SDK (com.tune, no longer served by any registry): the
 * members that the app calls. See Tune.
 */
package com.tune;

public interface ITune {
    void setExistingUser(boolean existingUser);

    void registerDeeplinkListener(TuneDeeplinkListener listener);

    void unregisterDeeplinkListener();

    void setUserId(String userId);

    void measureEvent(String eventName);

    void measureEvent(TuneEvent event);
}
