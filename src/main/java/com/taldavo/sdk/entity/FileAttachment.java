package com.taldavo.sdk.entity;

/**
 * Named attachment entity.
 */
public interface FileAttachment extends NamedSDKEntity {}
