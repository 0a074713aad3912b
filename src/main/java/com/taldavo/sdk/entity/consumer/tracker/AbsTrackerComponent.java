/*
 * A marker type for tracker components, built on AbsTracker with no members.
 */
package com.taldavo.sdk.entity.consumer.tracker;

public interface AbsTrackerComponent extends AbsTracker {

}
