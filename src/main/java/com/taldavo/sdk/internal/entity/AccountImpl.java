/*
 * Holds an account holder's name parts as Gson maps them from the JSON keys of the same names, and
 * builds a display name when none is supplied. Equality and hashing come from AbsIdEntity, which
 * compares persistent ids, so two accounts with different names but the same persistent id are
 * equal.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Account;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Account entity with the holder's name
 */
public class AccountImpl extends AbsIdEntity implements Account {

    /**
     * Rebuilds an AccountImpl by reading one JSON string from the parcel and parsing it with Gson.
     */
    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<AccountImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(AccountImpl.class);

    @SuppressWarnings("unused")
    @SerializedName(value = "firstName")
    @Expose
    protected String firstName;

    @SuppressWarnings("unused")
    @SerializedName(value = "middleInitial")
    @Expose
    protected String middleInitial;

    @SuppressWarnings("unused")
    @SerializedName(value = "middleName")
    @Expose
    protected String middleName;

    @SuppressWarnings("unused")
    @SerializedName(value = "lastName")
    @Expose
    protected String lastName;

    @SuppressWarnings("unused")
    @SerializedName(value = "fullName")
    @Expose
    protected String fullName;

    @Override
    @NonNull
    public String getFirstName() {
        return firstName;
    }

    @Override
    @NonNull
    public String getFullName() {
        // Falls back to joining first and last name with a space, e.g. "Ana" and "Ruiz" give "Ana
        // Ruiz"; a supplied fullName wins even when it is empty, and string concatenation renders
        // a null part as the text null.
        return fullName == null ? firstName + " " + lastName : fullName;
    }

    @Override
    @NonNull
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getMiddleInitial() {
        return middleInitial;
    }

    @Override
    public String getMiddleName() {
        return middleName;
    }

}
