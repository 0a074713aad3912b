/*
 * Gson fills contacts from the response's "contacts" key, and getValue returns that list, so every
 * ValueWrapper accessor of this wrapper hands back the same list.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.securemessage.detail.SecureMessageContactImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>Deserialization class to handle the JSON response listing secure message contacts.</p>
 */
public class SecureMessageContactsWrapper extends ValueWrapper<List<SecureMessageContactImpl>> {

    /**
     * Stays null when the response has no "contacts" key.
     */
    @SerializedName("contacts")
    @Expose
    private List<SecureMessageContactImpl> contacts;

    @NonNull
    @Override
    public List<SecureMessageContactImpl> getValue() {
        return contacts;
    }
}
