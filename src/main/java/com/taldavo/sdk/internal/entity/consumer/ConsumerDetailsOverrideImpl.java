/*
 * Collects consumer detail values to override, all kept as strings under their own JSON keys, and
 * is parcelable through CREATOR. The setters only write: an Address is flattened into line, city,
 * state code and zip fields, and the date of birth is stored as its SDKLocalDate text.
 */
package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.ConsumerDetailsOverride;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsumerDetailsOverrideImpl extends AbsParcelableEntity implements ConsumerDetailsOverride {

    public static final EntityCreator<ConsumerDetailsOverrideImpl> CREATOR = new EntityCreator<>(ConsumerDetailsOverrideImpl.class);
    /**
     * Sent under the JSON key mrnId.
     */
    @SerializedName("mrnId")
    @Expose
    private String consumerMrnId;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("middleName")
    @Expose
    private String middleName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("address1")
    @Expose
    private String address1;
    @SerializedName("address2")
    @Expose
    private String address2;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("zipCode")
    @Expose
    private String zipCode;
    @SerializedName("phone")
    @Expose
    private String phone;

    /**
     * A null address leaves all five address fields as they were; a missing state yields a null
     * state code, and the address country is not carried.
     */
    public void setAddress(@Nullable final Address address) {
        if (address != null) {
            this.address1 = address.getAddress1();
            this.address2 = address.getAddress2();
            this.city = address.getCity();
            this.state = address.getState() != null ? address.getState().getCode() : null;
            this.zipCode = address.getZipCode();
        }
    }

    public void setConsumerMrnId(@Nullable final String consumerMrnId) {
        this.consumerMrnId = consumerMrnId;
    }

    public void setDob(@Nullable final SDKLocalDate dob) {
        // Stored as the SDKLocalDate's toString text; null clears it.
        this.dob = dob != null ? dob.toString() : null;
    }

    public void setEmail(@Nullable final String email) {
        this.email = email;
    }

    public void setFirstName(@Nullable final String firstName) {
        this.firstName = firstName;
    }

    public void setGender(@Nullable final String gender) {
        this.gender = gender;
    }

    public void setLastName(@Nullable final String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(@Nullable final String middleName) {
        this.middleName = middleName;
    }

    public void setPhone(@Nullable final String phone) {
        this.phone = phone;
    }

}
