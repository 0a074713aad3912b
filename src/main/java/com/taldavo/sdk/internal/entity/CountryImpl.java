/*
 * Country record read from JSON with a code, a display name and its states. Equality and
 * getHashable both rest on the code alone, so two countries with the same code but different names
 * or state lists count as equal.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.State;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A country with its code, name and states
 */
@SuppressWarnings({
        "unused",
        "CanBeFinal",
        "FieldCanBeLocal"
})
public class CountryImpl extends AbsHashableEntity implements Country {

    public static final AbsParcelableEntity.EntityCreator<CountryImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(CountryImpl.class);

    @SuppressWarnings("unused")
    @SerializedName(value = "states")
    @Expose
    private List<StateImpl> states;

    @SuppressWarnings("unused")
    @SerializedName(value = "code")
    @Expose
    private String code;

    @SuppressWarnings("unused")
    @SerializedName(value = "name")
    @Expose
    private String name;

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null, so equals(null) returns false without touching code.
        return object instanceof CountryImpl && this.code.equals(((CountryImpl) object).getCode());
    }

    @NonNull
    @Override
    public String getCode() {
        return code;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[] {code};
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<State> getStates() {
        // Casting through List<?> returns the stored list itself viewed as List<State>, not a
        // copy, so edits made through the result change this country.
        return (List<State>) (List<?>) states;
    }

}
