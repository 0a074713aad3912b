package com.taldavo.sdk.entity;

/**
 * A filter of a consumer's health document records; sent as the list request's "filter" value.
 */
public interface DocumentRecordFilter {
}
