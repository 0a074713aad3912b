/*
 * Reports facts about the app and device for the SDK: the app version from a string resource, the
 * Android release, the primary ABI, model and name strings, and how the device is connected.
 * Connectivity is answered two ways: isWifiConnected scans every network for a connected Wi-Fi
 * one, while getNetworkType looks only at the active network and, for mobile, buckets the radio
 * type. The UUID is static, so a value set through one instance is seen by all.
 */
package com.taldavo.sdk.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.VisibleForTesting;

import app.resources.StringResources;

import java.util.UUID;

/**
 * Utility class for information about the device that is running SDK.
 */
public class DeviceInfo {
    /**
     * Shared by every DeviceInfo; null until setUuid is called.
     */
    private static UUID uuid;
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Gets the current application version.
     *
     * @return The current version of the app, as specified by the application specific string resource.
     */
    public String getAppVersion() {
        return context.getString(StringResources.app_version);
    }

    /**
     * Gets the version of Android.
     *
     * @return The version of Android on the device.
     */
    public String getAndroidVersion() {
        return "Android Version " + Build.VERSION.RELEASE;
    }

    public String getCpuAbi() {
        // The first entry is the ABI the device prefers most.
        return Build.SUPPORTED_ABIS[0];
    }


    /**
     * Returns true as soon as any network, active or not, is Wi-Fi and connected; a missing
     * ConnectivityManager or no such network gives false.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            Network[] networks;
            networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @VisibleForTesting
    String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public void setUuid(UUID uuid) {
        DeviceInfo.uuid = uuid;
    }

    /**
     * Reports "Cellular" whenever no Wi-Fi network is connected, including when there is no
     * network at all.
     */
    public String getConnectionType() {
        boolean isWiFiConnected = isWifiConnected();
        return isWiFiConnected ? "WiFi" : "Cellular";
    }

    public String getDeviceModel() {
        String result = "";

        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The check is case-sensitive: manufacturer "Google" with model "Pixel 5" gives
            // "Google Pixel 5", and model "Google Pixel" gives "Google Pixel" without doubling the
            // name.
            if (model.startsWith(manufacturer)) {
                result = capitalize(model);
            } else {
                result = capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
            // Any failure while reading build fields yields an empty model string.
            result = "";
        }

        return result;
    }

    public String getDeviceName() {
        String result = Build.MODEL;
        // Emulator images report the model "sdk", matched here regardless of case.
        if (result.equalsIgnoreCase("sdk")) { // the odd case of running on the simulator
            result = "Android Simulator";
        }

        return result;
    }

    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Only the active network counts; any type other than Wi-Fi or mobile, or no active
        // network, falls to "WAN_UNKNOWN".
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (tm.getNetworkType()) {
                case 11:    // TelephonyManager.NETWORK_TYPE_IDEN
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case 16:    // TelephonyManager.NETWORK_TYPE_GSM
                    return "WAN_EDGE_OR_1X";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case 17:    // TelephonyManager.NETWORK_TYPE_TD_SCDMA
                case 18:    // TelephonyManager.NETWORK_TYPE_IWLAN
                    return "WAN_3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "WAN_LTE";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return "WAN_UNKNOWN";
            }
        } else {
            return "WAN_UNKNOWN";
        }
    }
}
