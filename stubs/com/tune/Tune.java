/*
 * Plain stand-in for the Tune attribution SDK (com.tune, no longer served by any registry; its
 * service is an ad-attribution server). init keeps the advertiser id and conversion key; the
 * instance keeps what the app hands it (the existing-user flag, user id, the deep-link listener, each measured
 * event) so that a run can read it. Nothing is sent anywhere, and no deferred deep link arrives
 * unless the listener is called.
 */
package com.tune;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tune implements ITune {

    private static Tune instance;

    private final String advertiserId;
    private final String conversionKey;
    private final List<TuneEvent> measuredEvents = new ArrayList<>();
    private boolean existingUser;
    private String userId;
    private TuneDeeplinkListener deeplinkListener;

    private Tune(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized ITune init(Context context, String advertiserId, String conversionKey) {
        instance = new Tune(advertiserId, conversionKey);
        return instance;
    }

    /** @return the instance that init made, or null before init */
    public static synchronized ITune getInstance() {
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    @Override
    public void setExistingUser(boolean existingUser) {
        this.existingUser = existingUser;
    }

    @Override
    public void registerDeeplinkListener(TuneDeeplinkListener listener) {
        deeplinkListener = listener;
    }

    @Override
    public void unregisterDeeplinkListener() {
        deeplinkListener = null;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void measureEvent(String eventName) {
        measureEvent(new TuneEvent(eventName));
    }

    @Override
    public synchronized void measureEvent(TuneEvent event) {
        measuredEvents.add(event);
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public String getConversionKey() {
        return conversionKey;
    }

    public boolean isExistingUser() {
        return existingUser;
    }

    public String getUserId() {
        return userId;
    }

    public TuneDeeplinkListener getDeeplinkListener() {
        return deeplinkListener;
    }

    public synchronized List<TuneEvent> getMeasuredEvents() {
        return new ArrayList<>(measuredEvents);
    }
}
