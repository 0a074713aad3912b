/*
 * Exam data record read from JSON. It adds a "url" string to the fields it inherits from
 * AbsExamDataImpl.
 */
package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.entity.consumer.ExamData;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamDataImpl extends AbsExamDataImpl implements ExamData {
    @SuppressWarnings("unused") public static final AbsParcelableEntity.EntityCreator<ExamDataImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ExamDataImpl.class);

    @Expose @SerializedName("url") private String url;

    public String getUrl() {
        return url;
    }
}
