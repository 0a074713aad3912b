package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.consumer.DocumentRecordImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response for a get document record request.</p>
 */
public class DocumentRecordWrapper extends ValueWrapper<DocumentRecordImpl> {

    /**
     * Single-record form; DocumentRecordsWrapper reads a list of the same type under the plural
     * "documentRecords" key.
     */
    @SerializedName("documentRecord")
    @Expose
    private DocumentRecordImpl documentRecord;

    @NonNull
    @Override
    public DocumentRecordImpl getValue() {
        return documentRecord;
    }
}
