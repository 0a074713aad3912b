/*
 * A received message in full, read from JSON: body, sender, recipients, attachments and reply
 * flags, on top of the shared message fields. The getters derive display forms from these fields:
 * the body with its divider placeholder replaced, an HTML-rendered Spanned, a combined recipient
 * list and a comma-joined string of recipient names. Reply and forward drafts read the sender,
 * recipients, subject and body through these getters.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail;

import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Account;
import com.taldavo.sdk.entity.AttachmentReference;
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AccountImpl;
import com.taldavo.sdk.internal.entity.AttachmentReferenceImpl;
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of {@link MessageDetail}.
 */
public class MessageDetailImpl extends SecureMessageImpl implements MessageDetail {

  public static final AbsParcelableEntity.EntityCreator<MessageDetailImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(MessageDetailImpl.class);

  @SerializedName("attachmentCount")
  @Expose
  private int attachmentCount;

  @SerializedName("body")
  @Expose
  private String body;

  @SerializedName("canReply")
  @Expose
  private boolean replyAllowed;

  @SerializedName("threadOpen")
  @Expose
  private boolean threadOpen;

  @SerializedName("sender")
  @Expose
  private AccountImpl sender;

  @SerializedName("selfRecipient")
  @Expose
  private AccountImpl selfRecipient;

  @SerializedName("nonMemberRecipients")
  @Expose
  private List<AccountImpl> nonMemberRecipients;

  @SerializedName("attachments")
  @Expose
  private List<AttachmentReferenceImpl> attachments;

  @SerializedName("messageType")
  @Expose
  private String messageType;

  /**
   * Not read from JSON. getRecipients builds it on first use and caches it, so later changes to
   * selfRecipient or nonMemberRecipients are not reflected.
   */
  private List<AccountImpl> recipients;

  @Override
  public boolean canReply() {
    return replyAllowed;
  }

  public int getAttachmentCount() {
    return attachmentCount;
  }

  public List<AttachmentReference> getAttachments() {
    // Sorts the stored list in place on each call, so callers get the same list object, now
    // ordered; a null list stays null.
    if (attachments != null) {
      Collections.sort(attachments, AttachmentReferenceImpl.COMPARATOR);
    }
    return (List<AttachmentReference>) (List) attachments;
  }

  public String getBody() {
    // Swaps each "#msgHorizontalDivider" placeholder for a line of dashes.
    return body.replace("#msgHorizontalDivider", "-------------------------------");
  }

  public Spanned getBodySpanned() {
    // Renders the placeholder-free body as HTML, so tags in the body become styled spans.
    return Html.fromHtml(getBody());
  }

  public String getMessageType() {
    return messageType;
  }

  @NonNull
  public List<Account> getRecipients() {
    // The self recipient, when present, comes first, followed by the non-member recipients in JSON
    // order: self A with non-members B and C gives [A, B, C].
    if (recipients == null) {
      recipients = new ArrayList<>();
      if (selfRecipient != null) {
        recipients.add(selfRecipient);
      }
      if (nonMemberRecipients != null) {
        recipients.addAll(nonMemberRecipients);
      }
    }
    return (List<Account>) (List) recipients;
  }

  @NonNull
  public String getRecipientsNames() {
    final StringBuilder recipients = new StringBuilder();
    for (Account a : getRecipients()) {
      recipients.append(a.getFullName());
      // Adds a separator after every name except one equal to the last entry: A, B, C becomes "A,
      // B, C".
      if (!a.equals(getRecipients().get(getRecipients().size() - 1))) {
        recipients.append(", ");
      }
    }
    return recipients.toString();
  }

  @NonNull
  public Account getSender() {
    return sender;
  }

  public boolean isThreadOpen() {
    return threadOpen;
  }

}
