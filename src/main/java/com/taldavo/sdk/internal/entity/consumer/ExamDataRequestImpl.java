/*
 * Creates exam data entries to be sent to the server. The entries carry an id, a type and a
 * timestamp, kept both as a Date and as formatted text.
 */
package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.ExamDataRequest;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.util.CommonUtils;

import java.util.Date;
import java.util.TimeZone;

public class ExamDataRequestImpl extends AbsExamDataImpl implements ExamDataRequest {
    @SuppressWarnings("unused") public static final AbsParcelableEntity.EntityCreator<ExamDataRequestImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ExamDataRequestImpl.class);

    /**
     * Private, so code outside this class must supply all three values through the public
     * constructor.
     */
    private ExamDataRequestImpl() {
    }

    public ExamDataRequestImpl(@NonNull final String id, @NonNull final Date dateTimeValue, @NonNull final String type) {
        this.id = id;
        this.dateTimeValue = dateTimeValue;
        // The text form is made from the same Date, so the two always describe one instant.
        setLocalDate(dateTimeValue);
        this.type = type;
    }

    private void setLocalDate(@NonNull final Date date) {
        // Formats in the device's default time zone at construction time; a later time zone change
        // does not update the text.
        this.dateTimeText = CommonUtils.formatDate(date, TimeZone.getDefault());
    }
}
