/*
 * Presents a pharmacy read from JSON through the Pharmacy interface, returning location, contact
 * details, address, distance, name and type as stored. Two getters derive their answer: isActive
 * depends on whether a delete date is set, and getId lets an optional id object override the one
 * held by AbsIdEntity.
 */
package com.taldavo.sdk.internal.entity.pharmacy;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.Id;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Internal implementation of {@link Pharmacy}.
 */
@SuppressWarnings("unused")
public class PharmacyImpl extends AbsIdEntity implements Pharmacy {
    public static final AbsParcelableEntity.EntityCreator<PharmacyImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(PharmacyImpl.class);

    @Expose
    @SerializedName("latitude")
    private float latitude;

    @Expose
    @SerializedName("longitude")
    private float longitude;

    @Expose
    @SerializedName("fax")
    private String fax;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("formattedPhone")
    private String formattedPhone;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("address")
    private AddressImpl address;

    /**
     * Primitive double, so it reads 0.0 when the JSON has no distance.
     */
    @Expose
    @SerializedName("distance")
    private double distance;

    @Expose
    @SerializedName("idJson")
    private Id idJson;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("deleteDate")
    private String deleteDate;

    @Override
    public boolean isActive() {
        // TextUtils.isEmpty is true for both null and "", so a missing deleteDate key and an empty
        // string both count as active. Any non-empty value makes this false.
        return TextUtils.isEmpty(deleteDate);
    }

    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    @Nullable
    public String getFax() {
        return fax;
    }

    @Override
    public String getFormattedPhone() {
        return formattedPhone;
    }

    @Override
    public Id getId() {
        // When the JSON supplied idJson, that object is returned. Otherwise the method falls back
        // to super.getId(), so a pharmacy without idJson behaves like any other AbsIdEntity.
        return idJson == null ? super.getId() : idJson;
    }

    @Override
    public float getLatitude() {
        return latitude;
    }

    @Override
    public float getLongitude() {
        return longitude;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    @NonNull
    public String getType() {
        return type;
    }
}
