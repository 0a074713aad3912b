/*
 * A marker type for one tracker data point, with no members.
 */
package com.taldavo.sdk.entity.consumer.tracker;

public interface TrackerDataPoint extends AbsTrackerComponent {

}
