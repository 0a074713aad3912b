/*
 * A marker type for a tracker template, built on AbsTracker with no members.
 */
package com.taldavo.sdk.entity.consumer.tracker;

public interface TrackerTemplate extends AbsTracker {

}
