package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.RestLink;
import com.taldavo.sdk.internal.entity.SDKAuthentication;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Deserialization class to handle the JSON response of the SDK key check; the links it carries
 * are the service's base links.</p>
 */
public class SDKAuthenticationWrapper extends ValueWrapper<SDKAuthentication> {

    @SerializedName("sdkAuthentication")
    @Expose
    private SDKAuthentication sdkAuthentication;

    @NonNull
    @Override
    public SDKAuthentication getValue() {
        return sdkAuthentication;
    }

    /**
     * @return the links of the SDK authentication, by name
     */
    public Map<String, RestLink> getRestLinks() {
        final Map<String, RestLink> restLinks = new HashMap<>();
        if (sdkAuthentication != null && sdkAuthentication.getLinks() != null) {
            for (final RestLink link : sdkAuthentication.getLinks()) {
                restLinks.put(link.getName(), link);
            }
        }
        return restLinks;
    }
}
