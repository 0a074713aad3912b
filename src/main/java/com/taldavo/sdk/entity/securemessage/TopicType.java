package com.taldavo.sdk.entity.securemessage;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * The topic of a secure message.
 */
public interface TopicType extends NamedSDKEntity {
}
