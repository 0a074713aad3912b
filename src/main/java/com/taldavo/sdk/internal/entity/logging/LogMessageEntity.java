/*
 * Builds an outgoing log record. Callers set the level and message and append parameter entries,
 * and Gson then writes the three exposed fields under level, message and params.
 */
package com.taldavo.sdk.internal.entity.logging;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LogMessageEntity extends AbsSDKEntity {
    public static final AbsParcelableEntity.EntityCreator<LogMessageEntity> CREATOR = new AbsParcelableEntity.EntityCreator<>(LogMessageEntity.class);

    @Expose(serialize = true)
    @SerializedName("level")
    private String level = "INFO";

    @Expose(serialize = true)
    @SerializedName("message")
    private String message;

    @Expose(serialize = true)
    @SerializedName("params")
    private List<LogMessageParamEntity> params = new ArrayList<>();

    public void setLevel(String level) {
        this.level = level;
    }

    public void addParam(LogMessageParamEntity param) {
        params.add(param);
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
