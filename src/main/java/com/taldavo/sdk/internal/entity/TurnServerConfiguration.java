/*
 * Holds one TURN server entry that Gson reads from JSON: a list of URLs plus the username and
 * credential used with them. The fields are package-private, so code in this package can read or
 * set them directly without the getters.
 */
package com.taldavo.sdk.internal.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TurnServerConfiguration Entity.  Represents a turnServerConfiguration element.
 */
public class TurnServerConfiguration extends AbsParcelableEntity {

    public static final AbsParcelableEntity.EntityCreator<TurnServerConfiguration> CREATOR = new AbsParcelableEntity.EntityCreator<>(TurnServerConfiguration.class);

    @Expose
    @SerializedName("credential")
    String credential;

    @Expose
    @SerializedName("urls")
    List<String> urls;

    @Expose
    @SerializedName("username")
    String username;

    public String getCredential() {
        return credential;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getUsername() {
        return username;
    }

}
