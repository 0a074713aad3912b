package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.ChatReportImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response for a chat report.</p>
 */
public class ChatReportWrapper extends ValueWrapper<ChatReportImpl> {

    /**
     * Gson sets this by reflection, so no setter or constructor is needed; an absent "chatReport"
     * key leaves it null.
     */
    @SerializedName("chatReport")
    @Expose
    private ChatReportImpl chatReport;

    @NonNull
    @Override
    public ChatReportImpl getValue() {
        return chatReport;
    }
}
