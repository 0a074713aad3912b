package com.taldavo.sdk.entity;

/**
 * A filter of a consumer's health document records, made by the caller (the SDK makes none). The
 * list request sends its text, toString(), as the "filter" value; null sends no filter.
 */
public interface DocumentRecordFilter {
}
