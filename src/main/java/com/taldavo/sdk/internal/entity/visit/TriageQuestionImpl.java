/*
 * Holds a triage question and the answer given to it, both starting as empty strings rather than
 * null.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.TriageQuestion;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;

/**
 * SDK Implementation of TriageQuestion.
 */
public class TriageQuestionImpl extends AbsHashableEntity implements TriageQuestion {

  public static final AbsParcelableEntity.EntityCreator<TriageQuestionImpl> CREATOR =
      new AbsParcelableEntity.EntityCreator<TriageQuestionImpl>(TriageQuestionImpl.class);

  private String question = "";
  private String answer = "";

  public String getAnswer() {
    return answer;
  }

  @Override
  protected Object[] getHashable() {
    // Only the question is hashable, so two instances with the same question but different answers
    // give equal hashable arrays, and setting an answer leaves them unchanged.
    return new Object[] {
        question
    };
  }

  @NonNull
  public String getQuestion() {
    return question;
  }

  public void setAnswer(@NonNull String answer) {
    this.answer = answer;
  }

  public void setQuestion(String question) {

    this.question = question;
  }
}
