package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.provider.Provider;

/**
 * <b>ENTITY</b><br>
 * An offer to transfer a visit to another provider.
 */
public interface VisitTransfer extends SDKEntity {

    Provider getProvider();

    boolean isQuick();
}
