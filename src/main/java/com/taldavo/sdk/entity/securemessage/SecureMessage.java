package com.taldavo.sdk.entity.securemessage;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Marker interface for a secure message.
 */
public interface SecureMessage extends SDKEntity {
}
