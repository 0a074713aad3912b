/*
 * Represents a state or region read from JSON: its code, display name, owning country and a
 * legal-residence flag. Only the code is passed to the base class through getHashable, so two
 * states with the same code but different names or countries look identical to whatever the base
 * class builds from it.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.State;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Default implementation of {@link State}.
 */
public class StateImpl extends AbsHashableEntity implements State {

    public static final AbsParcelableEntity.EntityCreator<StateImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(StateImpl.class);

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("country")
    private CountryImpl country;

    @Expose
    @SerializedName("legalResidence")
    private boolean legalResidence;

    @Expose
    @SerializedName("name")
    private String name;

    @NonNull
    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Nullable
    public Country getCountry() {
        // Returns null when the JSON carried no country object, because Gson leaves the field
        // unset.
        return country;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[] { code };
    }

    @Override
    public boolean isLegalResidence() {
        return legalResidence;
    }

}
