package com.taldavo.sdk.entity;

/**
 * An error specific to password attributes.
 * The details are available through its {@link #getMessage()} call.
 */
@SuppressWarnings("WeakerAccess")
public interface SDKPasswordError extends SDKError {

}
