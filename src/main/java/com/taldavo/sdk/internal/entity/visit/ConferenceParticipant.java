/*
 * One conference participant read from JSON, holding the role that Conference matches on and a
 * vendor id.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConferenceParticipant extends AbsSDKEntity {

    public static final AbsParcelableEntity.EntityCreator<ConferenceParticipant> CREATOR = new AbsParcelableEntity.EntityCreator<>(ConferenceParticipant.class);

    @Expose
    @SerializedName("vendorId")
    private String vendorId;

    @Expose
    @SerializedName("role")
    @VisibleForTesting
    public String role;

    public String getRole() {
        return role;
    }

    /**
     * Returns null when the id is missing. toLowerCase() without a Locale follows the device's
     * default locale; for example, "ABC" becomes "abc".
     */
    public String getVendorId() {
        //vendor id is returned in lowercase
        return vendorId != null ? vendorId.toLowerCase() : null;
    }
}
