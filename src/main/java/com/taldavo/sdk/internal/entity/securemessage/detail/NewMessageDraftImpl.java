/*
 * A draft for a fresh message with no source: it passes a null detail and the type "New", so the
 * subject, recipient and topic start unset and the body starts empty. Setters then fill them,
 * including the topic setter defined here.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.entity.securemessage.detail.NewMessageDraft;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl;

import java.util.List;

/**
 * SDK Implementation of {@link NewMessageDraft}.
 */
public class NewMessageDraftImpl extends AddressableMessageDraftImpl implements NewMessageDraft {

  public static final AbsParcelableEntity.EntityCreator<NewMessageDraftImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(NewMessageDraftImpl.class);

  public NewMessageDraftImpl(final Context context, List<String> allowedContentTypes, int maxSizeKb) {
    super(context, null, "New", allowedContentTypes, maxSizeKb);
  }

  public void setTopicType(@NonNull final TopicType topicType) {
    // The cast accepts only TopicTypeImpl; any other TopicType throws ClassCastException.
    this.topicType = (TopicTypeImpl) topicType;
  }

}
