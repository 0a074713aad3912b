package com.taldavo.sdk.internal.util;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taldavo.sdk.internal.entity.RestLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves the SDK's rest links in and out of a saved-state bundle.
 */
public class ParcelableUtil {

    /**
     * @param restLinks the links by name
     * @return a bundle holding each link under its name
     */
    public Bundle toBundle(final Map<String, RestLink> restLinks) {
        final Bundle bundle = new Bundle();
        for (final Map.Entry<String, RestLink> entry : restLinks.entrySet()) {
            bundle.putParcelable(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * @param bundle a bundle written by {@link #toBundle(Map)}, or null
     * @return the links by name, or null when there is no bundle (nothing was saved)
     */
    @Nullable
    public Map<String, RestLink> toRestLinks(@Nullable final Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(RestLink.class.getClassLoader());
        final Map<String, RestLink> restLinks = new HashMap<>();
        for (final String name : bundle.keySet()) {
            restLinks.put(name, (RestLink) bundle.getParcelable(name));
        }
        return restLinks;
    }
}
