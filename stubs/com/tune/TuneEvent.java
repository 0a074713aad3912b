/*
 * Plain stand-in for the Tune attribution SDK (com.tune): an event with what the app attaches.
 */
package com.tune;

import java.util.List;

public class TuneEvent {

    private final String eventName;
    private List<TuneEventItem> eventItems;
    private double revenue;
    private String currencyCode;

    public TuneEvent(String eventName) {
        this.eventName = eventName;
    }

    public TuneEvent withEventItems(List<TuneEventItem> eventItems) {
        this.eventItems = eventItems;
        return this;
    }

    public TuneEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public TuneEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public List<TuneEventItem> getEventItems() {
        return eventItems;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
