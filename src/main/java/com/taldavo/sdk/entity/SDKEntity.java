package com.taldavo.sdk.entity;

import android.os.Parcelable;

/**
 * Root of the SDK's entities. Every entity can be passed in a parcel.
 */
public interface SDKEntity extends Parcelable {
}
