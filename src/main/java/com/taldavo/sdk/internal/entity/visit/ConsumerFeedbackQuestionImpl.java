/*
 * Feedback question read from JSON with its text, a show flag and answer choices, plus an answer
 * that is set locally through setQuestionAnswer.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsumerFeedbackQuestionImpl extends AbsHashableEntity implements ConsumerFeedbackQuestion {

    public static final AbsParcelableEntity.EntityCreator<ConsumerFeedbackQuestionImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ConsumerFeedbackQuestionImpl.class);

    @Expose
    @SerializedName("questionText")
    private String questionText;

    @Expose
    @SerializedName("show")
    private boolean show;

    @Expose
    @SerializedName("responseOptions")
    private List<String> responseOptions;

    private String questionAnswer;

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    /**
     * Only questionText and responseOptions go into the array, so two questions that differ only
     * in show or in the chosen answer yield equal arrays.
     */
    @Override
    protected Object[] getHashable() {
        return new Object[]{questionText, responseOptions};
    }

    public String getQuestionText() {
        return questionText;
    }

    @NonNull
    public List<String> getResponseOptions() {
        return responseOptions;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * Sets the question answer
     *
     * @param questionAnswer the user's answer
     */
    public void setQuestionAnswer(@NonNull final String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }
}
