/*
 * A message being composed, which may be seeded from an existing MessageDetailImpl for a reply or
 * a forward. The constructor loads localized subject prefixes and a body template. When a source
 * detail is given, it then copies the source's sender as recipient, its topic, a prefixed subject
 * and a quoted body. Later setters change the subject, body, recipient and attachment. An
 * attachment is stored only after its size and content type pass limits fixed at construction, and
 * its bytes, type and name are always set or cleared together.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.resources.StringResources;

import com.taldavo.sdk.entity.Account;
import com.taldavo.sdk.entity.AttachmentReference;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.securemessage.detail.MessageDraft;
import com.taldavo.sdk.exception.AttachmentTooBigException;
import com.taldavo.sdk.exception.AttachmentTypeRejectedException;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AttachmentReferenceImpl;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl;
import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl;
import com.taldavo.sdk.internal.util.StreamUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

/**
 * Implementation of {@link MessageDraft}.
 */
public class MessageDraftImpl extends SecureMessageImpl implements MessageDraft {

  public static final AbsParcelableEntity.EntityCreator<MessageDraftImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(MessageDraftImpl.class);

  /**
   * Lowercase content types that may be attached; when null, every attachment is rejected.
   */
  private final List<String> allowedContentTypes;
  /**
   * Size limit in kilobytes of 1024 bytes.
   */
  private final int maxSizeKb;
  protected final MessageDetailImpl messageDetail;
  protected final String draftType;

  protected String attachmentName;
  protected String attachmentType;
  protected byte[] attachmentBytes;

  /**
   * Starts empty rather than null, so getBody and getBodySpanned work on a fresh draft.
   */
  protected String body = "";
  private String recipientEncryptedId;
  private String recipientName = "";
  protected boolean attachHealthSummary = false;
  /**
   * Attachments of the source message, set only when copyAttachmentRefs is true and otherwise
   * null.
   */
  private List<AttachmentReferenceImpl> sourceAttachments;

  private String replyPrefix;
  private String forwardPrefix;


  // receives the following format arguments:
  //   {0} horizontal divider
  //   {1} sender name
  //   {2} date
  //   {3} recipients
  //   {4} original subject
  //   {5} original body
  private String replyBodyFormat;

  /**
   * The localized strings must be loaded before copyFromDetail runs, because prefixSubject and
   * formatBody read them.
   */
  public MessageDraftImpl(final Context context, final MessageDetailImpl messageDetail,
      final String draftType, List<String> allowedContentTypes, int maxSizeKb, boolean copyAttachmentRefs) {
    replyPrefix = context.getString(StringResources.awsdk_message_draft_reply_prefix);
    forwardPrefix = context.getString(StringResources.awsdk_message_draft_forward_prefix);
    replyBodyFormat = context.getString(StringResources.awsdk_message_draft_format_body_reply);

    this.draftType = draftType;
    this.allowedContentTypes = allowedContentTypes;
    this.maxSizeKb = maxSizeKb;
    this.messageDetail = messageDetail;
    // A null detail leaves the subject, recipient and topic unset, as for a brand-new message.
    if (messageDetail != null) {
      copyFromDetail(messageDetail, copyAttachmentRefs);
    }
  }

  private void attachFile(final byte[] bytes, String attachmentType, String attachmentName)
      throws AttachmentTypeRejectedException, AttachmentTooBigException {
    // Size is checked before type, so a file that is both too big and of a disallowed type raises
    // AttachmentTooBigException. The fields are written only after both checks pass, so a rejected
    // file leaves the previous attachment in place.
    validateSize(bytes);
    checkAttachmentType(attachmentType);
    this.attachmentBytes = bytes;
    this.attachmentType = attachmentType;
    this.attachmentName = attachmentName;
  }

  private void validateSize(final byte[] bytes) throws AttachmentTooBigException {
    // Fractional kilobytes: 1536 bytes gives 1.5, which fails a limit of 1 and passes a limit of
    // 2. Exactly maxSizeKb times 1024 bytes passes.
    double size = bytes.length / 1024.0;
    if (size > maxSizeKb) {
      throw new AttachmentTooBigException(size, maxSizeKb);
    }
  }

  private String prefixSubject(String prefix) {
    // Only the exact draft type "Forward" picks the forward prefix; every other type, including
    // "New", uses the reply prefix.
    String subjectPrefix = "Forward".equals(draftType) ? forwardPrefix : replyPrefix;
    if (prefix != null) {
      // A subject that already starts with the prefix is kept as it is, so replying to a reply
      // does not stack prefixes; a null subject yields the bare prefix.
      if (!prefix.startsWith(subjectPrefix)) {
        prefix = subjectPrefix + prefix;
      }
    } else {
      prefix = subjectPrefix;
    }
    return prefix;
  }

  private void checkAttachmentType(final String type) throws AttachmentTypeRejectedException {
    // Only the given type is lowercased, not the list entries, so "IMAGE/PNG" matches an allowed
    // "image/png".
    if (type == null || allowedContentTypes == null || !allowedContentTypes.contains(type.toLowerCase())) {
      throw new AttachmentTypeRejectedException(type != null ? type.toLowerCase() : null,
          allowedContentTypes);
    }
  }

  public void setRecipientName(final String recipientName) {
    this.recipientName = recipientName;
  }

  public String getDraftType() {
    return draftType;
  }

  public byte[] getAttachmentBytes() {
    return attachmentBytes;
  }

  public String getBody() {
    return body;
  }

  public Spanned getBodySpanned() {
    // Returns null instead of an empty Spanned when the body is null or empty.
    return TextUtils.isEmpty(body) ? null : Html.fromHtml(body);
  }

  public String getRecipientName() {
    return recipientName;
  }

  public List<AttachmentReference> getSourceAttachments() {
    return (List<AttachmentReference>) (List) sourceAttachments;
  }

  public String getAttachmentName() {
    return attachmentName;
  }

  public boolean hasAttachment() {
    return attachmentBytes != null;
  }

  public String getAttachmentType() {
    return attachmentType;
  }

  public String getRecipientEncryptedId() {
    return recipientEncryptedId;
  }

  public boolean isAttachHealthSummary() {
    return attachHealthSummary;
  }

  public MessageDetailImpl getMessageDetail() {
    return messageDetail;
  }

  public void setAttachHealthSummary(@NonNull final boolean attachHealthSummary) {
    this.attachHealthSummary = attachHealthSummary;
  }

  public void setAttachment(final UploadAttachment uploadAttachment)
      throws AttachmentTypeRejectedException, AttachmentTooBigException, IOException {
    // Null removes the current attachment without any checks.
    if (uploadAttachment == null) {
      this.attachmentBytes = null;
      this.attachmentType = null;
      this.attachmentName = null;
    } else {
      // The cast accepts only FileAttachmentImpl. The whole stream is read into memory before the
      // size is validated.
      FileAttachmentImpl attachment = (FileAttachmentImpl) uploadAttachment;
      attachFile(StreamUtil.readAll(attachment.getInputStream()), attachment.getType(),
          attachment.getName());
    }
  }

  public void setBody(final Editable body) {
    // Converts the editable's spans to HTML, then stores the result trimmed through the String
    // overload.
    setBody(Html.toHtml(body));
  }

  public void setSubject(final String subject) {
    this.subject = subject;
  }

  public void setRecipientEncryptedId(final String recipientEncryptedId) {
    this.recipientEncryptedId = recipientEncryptedId;
  }

  public void setBody(final String html) {
    // Trims leading and trailing whitespace; a null argument throws NullPointerException.
    this.body = html.trim();
  }

  private void copyFromDetail(final MessageDetailImpl src, final boolean isReply) {
    // The sender of the source becomes the draft's recipient, and the cast below needs that sender
    // to be an AbsIdEntity.
    this.recipientName = src.getSender().getFullName();
    this.recipientEncryptedId = ((AbsIdEntity) src.getSender()).getId().getEncryptedId();
    this.topicType = (TopicTypeImpl) src.getTopicType();
    this.subject = prefixSubject(src.getSubject());
    this.body = formatBody(src);
    // isReply carries the constructor's copyAttachmentRefs flag. Calling src.getAttachments also
    // sorts the source's own list in place.
    this.sourceAttachments = isReply ? (List<AttachmentReferenceImpl>) (List) src.getAttachments() : null;
  }

  private String formatBody(@NonNull final MessageDetailImpl src) {
    String body;
    final String sender = src.getSender().getFullName();
    final StringBuilder recipients = new StringBuilder();
    for (Account a : src.getRecipients()) {
      recipients.append(a.getFullName());
      if (!a.equals(src.getRecipients().get(src.getRecipients().size() - 1))) {
        recipients.append(", ");
      }
    }
    // Fills the template's arguments {0} to {5} in the order listed on replyBodyFormat. The date
    // comes from the parsed timestamp in milliseconds, and MessageFormat renders it in the default
    // locale.
    body = MessageFormat.format(replyBodyFormat,
        "-------------------------------",
        sender,
        new Date(src.getTimestamp()),
        recipients.toString(),
        src.getSubject(),
        src.getBody().replace("#msgHorizontalDivider", "-------------------------------"));
    return body;
  }

}
