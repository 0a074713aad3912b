package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.entity.consumer.AbsExamData;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Holds the serialized "dateTime" text alongside a transient Date. This class never fills the Date
 * from the text.
 */
public abstract class AbsExamDataImpl extends AbsParcelableEntity implements AbsExamData {
    @SerializedName("id")
    @Expose
    protected String id;

    @SerializedName("type")
    @Expose
    protected String type;

    @SerializedName("dateTime")
    @Expose
    protected String dateTimeText;

    /**
     * Stays null, and getDateTime returns null, until a subclass sets it.
     */
    protected transient Date dateTimeValue;

    /**
     * The datetime of this examData.
     *
     * @return the datetime of this examData.
     */
    public Date getDateTime() {
        return this.dateTimeValue;
    }

    /**
     * The unique id of this examData.
     *
     * @return The unique id of this examData.
     */
    public String getId() {
        return this.id;
    }

    /**
     * The type of the entry.
     *
     * @return The type of the entry.
     */
    public String getType() {
        return this.type;
    }

}
