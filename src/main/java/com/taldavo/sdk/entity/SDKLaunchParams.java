package com.taldavo.sdk.entity;

/**
 * Additional parameters passed to the SDK at launch.
 */
@SuppressWarnings("unused")
public interface SDKLaunchParams extends SDKEntity {

    /**
     * @param featureType a feature type to find
     * @return whether the feature is present
     */
    boolean hasFeature(String featureType);

}
