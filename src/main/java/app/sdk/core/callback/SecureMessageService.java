/*
 * Declares the secure messaging operations for one consumer: listing the inbox and sent messages
 * in pages, reading a message's detail, attachments and contacts, removing messages, marking them
 * read, and building, validating and sending drafts. Calls that reach the consumer's mailbox
 * report through a ResponseCallback or ValidationCallback, whose first type is the result and
 * second an SDKError. The draft builders and the topic list return their value directly.
 * validateMessageDraft can check a draft from getNewMessageDraft, getReplyDraft or getForwardDraft
 * before sendMessage takes it.
 */
package app.sdk.core.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.ResponseCallback;
import app.callback.ValidationCallback;

import com.taldavo.sdk.entity.AttachmentReference;
import com.taldavo.sdk.entity.FileAttachment;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.entity.securemessage.detail.AddressableMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.entity.securemessage.detail.MessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.NewMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.entity.securemessage.mailbox.Inbox;
import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages;
import com.taldavo.sdk.exception.MessageNotReplyableException;

import java.util.List;
import java.util.Map;

/**
 * The secure message manager: inbox, sent messages, drafts and attachments of a consumer.
 * Implemented by {@link com.taldavo.sdk.internal.consumer.SecureMessageClient}.
 */
public interface SecureMessageService {

    void getAttachment(@NonNull Consumer consumer, @NonNull AttachmentReference attachmentReference,
                       @NonNull ResponseCallback<FileAttachment, SDKError> callback);

    void getContacts(@NonNull Consumer consumer, @NonNull ResponseCallback<List<SecureMessageContact>, SDKError> callback);

    /**
     * Returns the draft directly, without a callback, from a message detail the caller already
     * holds.
     */
    @NonNull
    AddressableMessageDraft getForwardDraft(@NonNull MessageDetail original);

    /**
     * startIndex and timestamp may be null, while maxResults is a boxed Integer that must not be;
     * getSentMessages takes the same paging arguments.
     */
    void getInbox(@NonNull Consumer consumer, @Nullable Integer startIndex, @NonNull Integer maxResults, @Nullable Long timestamp,
                  @NonNull ResponseCallback<Inbox, SDKError> callback);

    void getInboxMessageDetail(@NonNull Consumer consumer, @NonNull String deepLinkId,
                               @NonNull ResponseCallback<MessageDetail, SDKError> callback);

    void getMessageDetail(@NonNull Consumer consumer, @NonNull MailboxMessage message,
                          @NonNull ResponseCallback<MessageDetail, SDKError> callback);

    @NonNull
    NewMessageDraft getNewMessageDraft();

    /**
     * @throws MessageNotReplyableException when the original message cannot be replied to
     */
    @NonNull
    MessageDraft getReplyDraft(@NonNull MessageDetail original) throws MessageNotReplyableException;

    void getSentMessages(@NonNull Consumer consumer, @Nullable Integer startIndex, @NonNull Integer maxResults, @Nullable Long timestamp,
                         @NonNull ResponseCallback<SentMessages, SDKError> callback);

    @NonNull
    List<TopicType> getTopicTypes();

    /**
     * The two removeMessage overloads accept either a full detail or a mailbox list entry, and
     * both report a MessageDetail.
     */
    void removeMessage(@NonNull Consumer consumer, @NonNull MessageDetail message,
                       @NonNull ResponseCallback<MessageDetail, SDKError> callback);

    void removeMessage(@NonNull Consumer consumer, @NonNull MailboxMessage message,
                       @NonNull ResponseCallback<MessageDetail, SDKError> callback);

    /**
     * Unlike the other mailbox calls, this uses a ValidationCallback whose result type is Void, so
     * success carries no value beyond the callback itself.
     */
    void sendMessage(@NonNull Consumer consumer, @NonNull MessageDraft draft, @NonNull ValidationCallback<Void, SDKError> callback);

    /**
     * updateInbox and updateSentMessages take a listing already fetched and report a listing of
     * the same type.
     */
    void updateInbox(@NonNull Consumer consumer, @NonNull Inbox inbox, @NonNull ResponseCallback<Inbox, SDKError> callback);

    void updateMessageRead(@NonNull MessageDetail message, @NonNull ResponseCallback<MessageDetail, SDKError> callback);

    void updateMessageRead(@NonNull InboxMessage message, @NonNull ResponseCallback<MessageDetail, SDKError> callback);

    void updateSentMessages(@NonNull Consumer consumer, @NonNull SentMessages sentMessages,
                            @NonNull ResponseCallback<SentMessages, SDKError> callback);

    /**
     * Field problems are added to resultMap; an empty map afterwards means the draft is valid.
     */
    void validateMessageDraft(@NonNull MessageDraft draft, @NonNull Map<String, String> resultMap);
}
