/*
 * Holds the consumer profile data that Gson fills from JSON: legal residence state, birth date,
 * address, email, member type and branding strings. These sit on top of the account data inherited
 * from AccountImpl and are read through the ConsumerInfo interface. CREATOR rebuilds instances
 * from a Parcel through the shared EntityCreator. In this class only the legal residence has a
 * setter; every other field is set by deserialization.
 */
package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.ConsumerInfo;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AccountImpl;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.StateImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConsumerInfoImpl extends AccountImpl implements ConsumerInfo {

    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<ConsumerInfoImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ConsumerInfoImpl.class);

    @Expose
    @SerializedName("legalResidence")
    private StateImpl legalResidence;
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("address")
    private AddressImpl address;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("memberType")
    private String memberType;
    @Expose
    @SerializedName("brandings")
    private ArrayList<String> brandings;

    /**
     * Stores the given StateImpl as is; getLegalResidence then returns this same object.
     */
    public void setLegalResidence(final StateImpl legalResidence) {
        this.legalResidence = legalResidence;
    }

    /**
     * @return Consumer's address
     */
    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public List<String> getBrandings() {
        // Returns the list held by the entity, not a copy, so changes made by the caller show up
        // in this entity.
        return brandings;
    }

    @Override
    @NonNull
    public String getConsumerType() {
        // The consumer type is the JSON "memberType" value, returned unchanged.
        return memberType;
    }

    /**
     * @return Consumer's date of birth
     */
    @NonNull
    @Override
    public SDKLocalDate getDob() {
        // dob holds epoch milliseconds as a decimal string, for example "0" gives the epoch date.
        // Long.parseLong throws NumberFormatException if dob is null or not numeric.
        return SDKLocalDate.fromMillis(Long.parseLong(dob));
    }

    /**
     * @return the email
     */
    @Override
    @NonNull
    public String getEmail() {
        return email;
    }

    /**
     * @return the legalResidence
     */
    @NonNull
    public State getLegalResidence() {
        return legalResidence;
    }

}
