package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Follow up details after visit completion.
 */
public interface PostVisitFollowUpItem extends SDKEntity {

    String getDescription();

    long getTime();

    String getType();
}
