package com.taldavo.android.member.entities;

import com.google.gson.annotations.Expose;

/**
 * One analytics event that the platform asks the app to report: its action, label and value.
 */
public class AnalyticsEventData {

    @Expose
    private String action;
    @Expose
    private String label;
    @Expose
    private Long value;

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public Long getValue() {
        return value;
    }
}
