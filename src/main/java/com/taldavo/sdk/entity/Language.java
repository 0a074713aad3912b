package com.taldavo.sdk.entity;

/**
 * <b>ENTITY</b><br>
 * A spoken language.
 */
public interface Language extends NamedSDKEntity {
}
