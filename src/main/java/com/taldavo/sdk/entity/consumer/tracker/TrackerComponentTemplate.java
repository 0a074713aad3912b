/*
 * A marker type for a tracker component template, with no members.
 */
package com.taldavo.sdk.entity.consumer.tracker;

public interface TrackerComponentTemplate extends AbsTrackerComponent {

}
