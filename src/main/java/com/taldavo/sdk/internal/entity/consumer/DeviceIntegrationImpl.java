/*
 * Holds one device integration entry read from JSON: its type string, an encrypted id and a list
 * of exam data records. Callers see the records through the ExamData interface.
 */
package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.entity.consumer.DeviceIntegration;
import com.taldavo.sdk.entity.consumer.ExamData;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceIntegrationImpl extends AbsSDKEntity implements DeviceIntegration {
    @SuppressWarnings("unused") public static final AbsParcelableEntity.EntityCreator<DeviceIntegrationImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(DeviceIntegrationImpl.class);
    @Expose @SerializedName("type") private String type;
    @Expose @SerializedName("encryptedId") private String encryptedId;
    @Expose @SerializedName("examData") private List<ExamDataImpl> examData;

    public String getEncryptedId() {
        return encryptedId;
    }

    public List<ExamData> getExamData() {
        // The cast through raw List hands back the deserialized list itself, typed as
        // List<ExamData>. It is null if the JSON had no "examData" key.
        return (List<ExamData>) (List) examData;
    }

    public String getType() {
        return type;
    }
}
