/*
 * Holds the message fields that Gson fills from JSON and exposes them through read-only getters,
 * for the detail and draft subclasses to build on. The timestamp arrives as a string and is parsed
 * to a long on every read. Two comparators order messages by that parsed value, one newest first
 * and one oldest first.
 */
package com.taldavo.sdk.internal.entity.securemessage;

import com.taldavo.sdk.entity.securemessage.SecureMessage;
import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * Implementation of {@link SecureMessage}.
 */
public abstract class SecureMessageImpl extends AbsIdEntity implements SecureMessage {

  @SerializedName("isDeleted")
  @Expose
  protected boolean deleted;

  @SerializedName("subject")
  @Expose
  protected String subject;

  @SerializedName("isLastMessageInThread")
  @Expose
  protected boolean lastMessageInThread;

  @SerializedName("isSystemNotification")
  @Expose
  protected boolean systemNotification;

  @SerializedName("topicType")
  @Expose
  protected TopicTypeImpl topicType;

  /**
   * Kept as a decimal string, and getTimestamp and both comparators parse it with Long.parseLong
   * on each call. A null or non-numeric value therefore throws when it is read, not when the JSON
   * is deserialized.
   */
  @SerializedName("date")
  @Expose
  protected String timestamp;

  public boolean isDeleted() {
    return deleted;
  }

  public String getSubject() {
    return subject;
  }

  public Long getTimestamp() {
    return Long.parseLong(timestamp);
  }

  public TopicType getTopicType() {
    return topicType;
  }

  public boolean isLastMessageInThread() {
    return lastMessageInThread;
  }

  public boolean isSystemNotification() {
    return systemNotification;
  }

  /**
   * Newest first, because rhs is compared to lhs: for timestamps 200 and 100, compare(200, 100) is
   * negative, so 200 sorts ahead. Both arguments must be SecureMessageImpl instances, because the
   * cast reads the raw field.
   */
  public static class DescendingTimestampComparator implements Comparator<SecureMessage> {

    @Override
    public int compare(final SecureMessage m1, final SecureMessage m2) {
      Long lhs = Long.parseLong(((SecureMessageImpl) m1).timestamp);
      Long rhs = Long.parseLong(((SecureMessageImpl) m2).timestamp);
      return rhs.compareTo(lhs);
    }
  }

  /**
   * Oldest first, because lhs is compared to rhs, so 100 sorts ahead of 200.
   */
  public static class AscendingTimestampComparator implements Comparator<SecureMessage> {

    @Override
    public int compare(final SecureMessage m1, final SecureMessage m2) {
      Long lhs = Long.parseLong(((SecureMessageImpl) m1).timestamp);
      Long rhs = Long.parseLong(((SecureMessageImpl) m2).timestamp);
      return lhs.compareTo(rhs);
    }
  }

}
