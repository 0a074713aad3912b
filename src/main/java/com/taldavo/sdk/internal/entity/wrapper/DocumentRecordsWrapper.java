package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.consumer.DocumentRecordImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>Deserialization class to handle the JSON response from a get list document records request.</p>
 */
public class DocumentRecordsWrapper extends ValueWrapper<List<DocumentRecordImpl>> {

    /**
     * Gson reads the element type from this generic declaration; an empty JSON array yields an
     * empty list, a missing key null.
     */
    @SerializedName("documentRecords")
    @Expose
    private List<DocumentRecordImpl> documentRecords;

    @NonNull
    @Override
    public List<DocumentRecordImpl> getValue() {
        return documentRecords;
    }
}
