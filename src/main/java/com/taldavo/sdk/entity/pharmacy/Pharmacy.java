/*
 * A read-only view of a pharmacy: its kind, address, contact numbers, map position and distance,
 * and whether it is active.
 */
package com.taldavo.sdk.entity.pharmacy;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * A pharmacy.
 */
public interface Pharmacy extends NamedSDKEntity {

    String getType();

    Address getAddress();

    double getDistance();

    String getEmail();

    String getFax();

    String getPhone();

    String getFormattedPhone();

    float getLatitude();

    float getLongitude();

    boolean isActive();
}
