package com.taldavo.android.member.entities;

/**
 * One analytics event that the platform asks the app to report: its action, label and value.
 */
public class AnalyticsEventData {

    private String action;
    private String label;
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
