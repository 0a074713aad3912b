/*
 * Plain stand-in for a Google Analytics tracker (the decompiled code named it g): it keeps the
 * fields set on it (the tracking id as &tid, the screen name as &cd, the user id as &uid) and each
 * hit sent, with those fields and the campaign of setCampaignParamsOnNextHit on the next one.
 * enableExceptionReporting stands for the a(true) that the app calls on a new tracker (which of
 * the tracker's switches that was can't be told from the code). Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private Uri campaign;

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public synchronized void setCampaignParamsOnNextHit(Uri uri) {
        campaign = uri;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        if (campaign != null) {
            hit.put("&cs", campaign.getQueryParameter("utm_source"));
            hit.put("&cm", campaign.getQueryParameter("utm_medium"));
            hit.put("&cn", campaign.getQueryParameter("utm_campaign"));
            campaign = null;
        }
        hits.add(hit);
    }

    /** @return each hit sent, in order, as its fields */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
