package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deserialization class to handle the JSON response from a get device integration request.
 */
public class DeviceIntegrationWrapper extends ValueWrapper<DeviceIntegrationImpl> {

    /**
     * Populated only from the "deviceIntegration" key; Gson ignores any other top-level keys in
     * the response.
     */
    @SerializedName("deviceIntegration")
    @Expose
    private DeviceIntegrationImpl deviceIntegration;

    @NonNull
    @Override
    public DeviceIntegrationImpl getValue() {
        return deviceIntegration;
    }
}
