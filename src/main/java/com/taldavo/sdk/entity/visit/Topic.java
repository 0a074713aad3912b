package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Base implementation for a Topic.
 */
public interface Topic extends SDKEntity {

    /**
     * Checks if the current topic is selected
     *
     * @return True if the topic is currently selected
     */
    boolean isSelected();
}
