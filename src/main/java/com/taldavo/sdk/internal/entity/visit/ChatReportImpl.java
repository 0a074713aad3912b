/*
 * Chat history read from JSON: the list of chat items and the last ordinal value, returned through
 * the ChatHistory interface.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatReportImpl extends AbsParcelableEntity implements ChatHistory {

    public static final AbsParcelableEntity.EntityCreator<ChatReportImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ChatReportImpl.class);

    @Expose
    @SerializedName("lastOrdinal")
    private long lastOrdinal;

    @Expose
    @SerializedName("chatItems")
    private List<ChatItemImpl> chatItems;

    @NonNull
    @Override
    public List<ChatItem> getChatItems() {
        // The double cast views List<ChatItemImpl> as List<ChatItem> and returns the same list
        // rather than a copy.
        return (List<ChatItem>) (List<?>) chatItems;
    }

    @Override
    public long getLastOrdinal() {
        return lastOrdinal;
    }

}
