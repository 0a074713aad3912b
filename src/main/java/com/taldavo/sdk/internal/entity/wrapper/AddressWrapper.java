package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.AddressImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response for a call to get
 * an address.</p>
 */
public class AddressWrapper extends ValueWrapper<AddressImpl> {
    /**
     * Gson fills this from the "address" key by reflection; a response without that key leaves it
     * null.
     */
    @SerializedName("address")
    @Expose
    private AddressImpl address;

    @NonNull
    @Override
    public AddressImpl getValue() {
        return address;
    }
}
