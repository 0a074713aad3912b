/*
 * Mutable postal address that Gson fills from JSON and callers can edit through setters. Street
 * lines, city, state and zip code feed getHashable, but country does not, so two addresses that
 * differ only in country produce the same hashable array. State and country are stored as
 * StateImpl and CountryImpl because Gson needs concrete classes to rebuild them from JSON.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.State;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressImpl extends AbsHashableEntity implements Address {

    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<AddressImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(AddressImpl.class);

    @SuppressWarnings("unused")
    @SerializedName(value = "address1")
    @Expose
    private String address1 = null;

    @SuppressWarnings("unused")
    @SerializedName(value = "address2")
    @Expose
    private String address2 = null;

    @SuppressWarnings("unused")
    @SerializedName(value = "city")
    @Expose
    private String city = null;

    @SuppressWarnings("unused")
    @SerializedName(value = "state")
    @Expose
    private StateImpl state = null;

    @SuppressWarnings("unused")
    @SerializedName(value = "zipCode")
    @Expose
    private String zipCode = null;

    @SuppressWarnings("unused")
    @SerializedName(value = "country")
    @Expose
    private CountryImpl country = null;

    @Override
    public String getAddress1() {
        return address1;
    }

    @Override
    public String getAddress2() {
        return address2;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public Country getCountry() {
        return country;
    }

    /**
     * Order is address1, address2, city, state, zipCode; a null field stays in the array as null
     * rather than being dropped.
     */
    @Override
    protected Object[] getHashable() {
        return new Object[] {
                address1,
                address2,
                city,
                state,
                zipCode
        };
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public String getZipCode() {
        return zipCode;
    }

    public void setAddress1(@NonNull String address1) {
        this.address1 = address1;
    }

    public void setAddress2(@NonNull String address2) {
        this.address2 = address2;
    }

    public void setCity(@NonNull String city) {
        this.city = city;
    }

    public void setCountry(@NonNull Country country) {
        // The cast requires the Country passed in to be a CountryImpl; any other implementation
        // throws ClassCastException here.
        this.country = (CountryImpl) country;
    }


    public void setState(@NonNull State state) {
        // Same rule as setCountry: only a StateImpl is accepted, other State implementations throw
        // ClassCastException.
        this.state = (StateImpl) state;
    }


    @SuppressWarnings("unused")
    public void setZipCode(@NonNull String zipCode) {
        this.zipCode = zipCode;
    }


}
