/*
 * Receives the server's answer to a dependent access request, holding the guardian, the requesting
 * consumer and the dependents, all deserialized as ConsumerImpl. The getters expose them through
 * the public Consumer interface.
 */
package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DependentAccessRequestAnswerImpl extends AbsSDKEntity implements DependentAccessRequestAnswer {

    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<DependentAccessRequestAnswerImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(DependentAccessRequestAnswerImpl.class);

    @Expose
    @SerializedName("dependents")
    private List<ConsumerImpl> dependents;

    @Expose
    @SerializedName("guardian")
    private ConsumerImpl guardian;

    @Expose
    @SerializedName("requestor")
    private ConsumerImpl requestor;

    @NonNull
    public List<Consumer> getDependents() {
        // The cast through raw List exposes the same list object as List<Consumer> without copying
        // it. It is null if the JSON had no "dependents" key.
        return (List<Consumer>) (List) dependents;
    }

    @NonNull
    public Consumer getGuardian() {
        return guardian;
    }

    @NonNull
    public Consumer getRequester() {
        // Returns the field read from the JSON key "requestor".
        return requestor;
    }

}
