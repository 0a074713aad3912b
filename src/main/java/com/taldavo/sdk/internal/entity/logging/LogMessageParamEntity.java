/*
 * Describes one parameter of a log record as a pair of strings, encryptedId and type. Callers set
 * them through the two setters, Gson writes them under those keys, and LogMessageEntity collects
 * these entries in its params list.
 */
package com.taldavo.sdk.internal.entity.logging;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogMessageParamEntity extends AbsSDKEntity {
    public static final AbsParcelableEntity.EntityCreator<LogMessageParamEntity> CREATOR = new AbsParcelableEntity.EntityCreator<>(LogMessageParamEntity.class);
    @Expose(serialize = true)
    @SerializedName("encryptedId")
    private String encryptedId;

    @Expose(serialize = true)
    @SerializedName("type")
    private String type;

    public void setEncryptedId(String encryptedId) {
        this.encryptedId = encryptedId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
