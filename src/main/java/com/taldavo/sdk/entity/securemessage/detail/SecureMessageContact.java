package com.taldavo.sdk.entity.securemessage.detail;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * A contact that secure messages can be sent to.
 */
public interface SecureMessageContact extends NamedSDKEntity {

    boolean acceptsSecureMessage();
}
