/*
 * Implements the consumer's secure messaging operations on top of the shared visit controller
 * base. Each network method reads a URL from a named link or href on an SDK entity and builds an
 * auth header for that URL with getUserAuth. It validates that header along with any link or input
 * checks, gets a JSON API for the URL from apiFactory, and enqueues one asynchronous call. The
 * result reaches the caller's callback either through ErrorHandlingCallback or through an
 * operation-specific callback such as ContactsCallback or SendMessageCallback. The draft factories
 * take the allowed MIME types and the attachment size limit from the SDK configuration, and
 * sendMessage runs validateMessageDraft before turning a draft into multipart parts.
 */
package com.taldavo.sdk.internal.consumer;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.api.SecureMessageAPI;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.AddressableMessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.NewMessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.SecureMessageContactImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.MailboxMessageImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.network.FileDownloadCallback;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.CommonUtils.AuthTokenCheck;
import com.taldavo.sdk.internal.util.CommonUtils.EntityLinkCheck;
import com.taldavo.sdk.internal.util.Logger;

import app.resources.ActivityStateHost;
import app.callback.ResponseCallback;
import app.sdk.core.callback.SecureMessageService;
import app.callback.ValidationCallback;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Secure Message Client facilitates the Consumer's access to the Secure Message functionality.
 */
public class SecureMessageClient extends BaseVisitController implements SecureMessageService {

    /**
     * The tag is the service interface's name, not this class's name, so log entries from every
     * method here share that tag.
     */
    private static final String LOG_TAG = SecureMessageService.class.getName();

    /**
     * Constructs a new SecureMessageClient.
     *
     * @param activityStateHost The SDK instance
     */
    public SecureMessageClient(ActivityStateHost activityStateHost) {
        super(activityStateHost);
    }

    /**
     * Shared by both removeMessage overloads. The href is the message's own URL and messageType is
     * the string form of its type, which is sent with the request. Only the auth check runs here,
     * because the URL comes from the message rather than from a named link.
     */
    private void removeMessageInternal(@NonNull final Consumer consumer, @NonNull final String href,
                                       @NonNull final String messageType,
                                       @NonNull final ResponseCallback<MessageDetail, SDKError> callback) {
        Logger.d(LOG_TAG, "removeMessage (internal) starting");

        // client check and api build
        final String logHeader = getUserAuth(href);
        CommonUtils.validate(new AuthTokenCheck(logHeader));
        final SecureMessageAPI api = (SecureMessageAPI) apiFactory.getJsonApi(href, SecureMessageAPI.class);

        api.removeMessage(logHeader, getEndpoint(href), messageType).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Shared by both updateMessageRead overloads. The request carries only the auth header and the
     * endpoint derived from the message's href.
     */
    private void updateMessageReadInternal(final String href,
                                           final ResponseCallback<MessageDetail, SDKError> callback) {
        Logger.d(LOG_TAG, "updateMessageRead (internal) starting");

        // client check and api build
        final String logHeader = getUserAuth(href);
        CommonUtils.validate(new AuthTokenCheck(logHeader));
        final SecureMessageAPI api = (SecureMessageAPI) apiFactory.getJsonApi(href, SecureMessageAPI.class);

        api.updateMessageRead(logHeader, getEndpoint(href)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * The download URL comes from the reference's getAttachment link and goes through
     * ConfigurationAPI rather than SecureMessageAPI. The result is handled by
     * FileDownloadCallback, which is also given the attachment's name.
     */
    @Override
    public void getAttachment(@NonNull final Consumer consumer, @NonNull final AttachmentReference attachmentReference,
                              @NonNull final ResponseCallback<FileAttachment, SDKError> callback) {
        Logger.d(LOG_TAG, "getAttachment starting");

        // get the links off the attachment reference
        final AbsSDKEntity referenceEntity = (AbsSDKEntity) attachmentReference;
        final String href = referenceEntity.getLink("getAttachment").getUrl();

        // client check and api build
        final String logHeader = getUserAuth(href);
        CommonUtils.validate(new AuthTokenCheck(logHeader),
                new EntityLinkCheck(referenceEntity, "getAttachment"));
        final ConfigurationAPI api = (ConfigurationAPI) apiFactory.getJsonApi(href, ConfigurationAPI.class);

        api.getAttachment(logHeader, getEndpoint(href)).enqueue(
                new FileDownloadCallback(callback, attachmentReference.getName()));
    }

    /**
     * ContactsCallback receives the consumer so that each returned contact is stamped with this
     * consumer's id. sendMessage's InvalidContactDraftCheck later compares that stamped id against
     * the consumer sending the draft.
     */
    @Override
    public void getContacts(@NonNull final Consumer consumer,
                            @NonNull final ResponseCallback<List<SecureMessageContact>, SDKError> callback) {
        Logger.d(LOG_TAG, "getContacts starting");

        // get the links off the consumer
        final AbsSDKEntity consumerEntity = (AbsSDKEntity) consumer;
        final String href = consumerEntity.getLink("messageContacts").getUrl();

        // client check and api build
        final String logHeader = getUserAuth(href);
        CommonUtils.validate(new AuthTokenCheck(logHeader),
                new EntityLinkCheck(consumerEntity, "messageContacts"));
        final SecureMessageAPI api = (SecureMessageAPI) apiFactory.getJsonApi(href, SecureMessageAPI.class);

        api.getContacts(logHeader, getEndpoint(href)).enqueue(new ContactsCallback(this, callback, consumer));
    }

    /**
     * Builds an addressable draft from the original message, labelled "Forward". The allowed MIME
     * types and the attachment size limit in KB are read from the SDK configuration at the time of
     * the call. Unlike getReplyDraft, nothing is checked on the original before the draft is
     * built.
     */
    @Override
    @NonNull
    public AddressableMessageDraft getForwardDraft(@NonNull final MessageDetail original) {
        return new AddressableMessageDraftImpl(getSdk().getApplicationContext(),
                (MessageDetailImpl) original, "Forward",
                getSdk().getConfiguration().getMimeTypeAllowedList(),
                getSdk().getConfiguration().getSecureMessageAttachmentMaxSizeKB());
    }

    /**
     * A null startIndex is passed through unchanged, and a null timestamp is sent as null.
     * Otherwise the timestamp is sent as its decimal string, so 42L becomes "42".
     * MailboxFetchCallback handles the result and is given the caller's callback in both of its
     * callback positions.
     */
    @Override
    public void getInbox(@NonNull final Consumer consumer, @Nullable final Integer startIndex, @NonNull final Integer maxResults,
                         @Nullable final Long timestamp, @NonNull final ResponseCallback<Inbox, SDKError> callback) {
        Logger.d(LOG_TAG, "getInbox starting");

        // get the links off the consumer
        final AbsSDKEntity consumerEntity = (AbsSDKEntity) consumer;
        final String href = consumerEntity.getLink("inbox").getUrl();

        // client check, input check, and api build
        final String logHeader = getUserAuth(href);
        // maxResults must be -1 or at least 1. For example, -1 and 25 pass the MaxResultsCheck,
        // while null, 0 and -2 fail it.
        CommonUtils.validate(
                new AuthTokenCheck(logHeader),
                new EntityLinkCheck(consumerEntity, "inbox"),
                new MaxResultsCheck(maxResults != null && (maxResults >= -1) && (maxResults != 0)));

        final SecureMessageAPI api = (SecureMessageAPI) apiFactory.getJsonApi(href, SecureMessageAPI.class);

        api.getInboxMessages(logHeader, getEndpoint(href), startIndex, maxResults,
                timestamp != null ? timestamp.toString() : null).enqueue(new MailboxFetchCallback(this, callback, callback));
    }

    /**
     * Looks up a message by deepLinkId through the consumer's secureMessageDeepLink link, rather
     * than by a message's own href, so only the id is needed.
     */
    @Override
    public void getInboxMessageDetail(@NonNull final Consumer consumer, @NonNull final String deepLinkId,
                                      @NonNull final ResponseCallback<MessageDetail, SDKError> callback) {
        Logger.d(LOG_TAG, "getInboxMessageDetail with ID started");

        // get the links off the consumer
        final AbsSDKEntity consumerEntity = (AbsSDKEntity) consumer;
        final String href = consumerEntity.getLink("secureMessageDeepLink").getUrl();

        // client check and api build
        final String logHeader = getUserAuth(href);
        CommonUtils.validate(new AuthTokenCheck(logHeader),
                new EntityLinkCheck(consumerEntity, "secureMessageDeepLink"));
        final ConsumerAPI api = (ConsumerAPI) apiFactory.getJsonApi(href, ConsumerAPI.class);

        // The request is sent with the user token, the deep link id and the fixed mailbox type
        // "Inbox".
        api.getMessageDetail(logHeader, getEndpoint(href),
                deepLinkId, "Inbox").enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * The URL is the message's own href, so only the auth check runs and no link check. The
     * message's type is sent as a string alongside the request.
     */
    @Override
    public void getMessageDetail(@NonNull final Consumer consumer, @NonNull final MailboxMessage message,
                                 @NonNull final ResponseCallback<MessageDetail, SDKError> callback) {
        Logger.d(LOG_TAG, "getMessageDetail starting");

        // get the url to read the message off the message
        final String href = ((AbsSDKEntity) message).getHref();

        // client check and api build
        final String logHeader = getUserAuth(href);
        CommonUtils.validate(new AuthTokenCheck(logHeader));
        final SecureMessageAPI api = (SecureMessageAPI) apiFactory.getJsonApi(href, SecureMessageAPI.class);

        api.getMessageDetail(logHeader, getEndpoint(href),
                ((MailboxMessageImpl) message).getType().toString()).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Builds a fresh draft with no original message. validateMessageDraft requires a topic type
     * only for drafts of this kind (NewMessageDraftImpl).
     */
    @Override
    @NonNull
    public NewMessageDraft getNewMessageDraft() {
        return new NewMessageDraftImpl(getSdk().getApplicationContext(),
                getSdk().getConfiguration().getMimeTypeAllowedList(),
                getSdk().getConfiguration().getSecureMessageAttachmentMaxSizeKB());
    }

    /**
     * Refuses before building anything when the original cannot be replied to. Otherwise it builds
     * a MessageDraftImpl labelled "Reply", using the same configuration limits as the other
     * drafts.
     */
    @Override
    @NonNull
    public MessageDraft getReplyDraft(@NonNull final MessageDetail original) throws MessageNotReplyableException {
        if (!original.canReply()) {
            throw new MessageNotReplyableException();
        }
        return new MessageDraftImpl(getSdk().getApplicationContext(),
                (MessageDetailImpl) original, "Reply",
                getSdk().getConfiguration().getMimeTypeAllowedList(),
                getSdk().getConfiguration().getSecureMessageAttachmentMaxSizeKB(), false);
    }

    /**
     * Follows the same flow as getInbox, but against the consumer's sentMessages link and with
     * SentMessagesFetchCallback handling the result.
     */
    @Override
    public void getSentMessages(@NonNull final Consumer consumer, @Nullable final Integer startIndex,
                                @NonNull final Integer maxResults, @Nullable final Long timestamp,
                                @NonNull final ResponseCallback<SentMessages, SDKError> callback) {
        Logger.d(LOG_TAG, "getSentMessages starting");

        // get the links off the consumer
        final AbsSDKEntity consumerEntity = (AbsSDKEntity) consumer;
        final String href = consumerEntity.getLink("sentMessages").getUrl();

        // client check, input check, and api build
        final String logHeader = getUserAuth(href);
        // Uses the same range rule as getInbox: -1, or at least 1.
        CommonUtils.validate(
                new AuthTokenCheck(logHeader),
                new EntityLinkCheck(consumerEntity, "sentMessages"),
                new MaxResultsCheck(maxResults >= -1 && maxResults != 0));

        final SecureMessageAPI api = (SecureMessageAPI) apiFactory.getJsonApi(href, SecureMessageAPI.class);

        api.getSentMessages(logHeader, getEndpoint(href), startIndex, maxResults,
                timestamp != null ? timestamp.toString() : null).enqueue(new SentMessagesFetchCallback(this, callback, callback));
    }

    /**
     * Makes no network call and returns the topics already loaded into the SDK's initialization
     * data. The double cast through List<?> reinterprets that list as List<TopicType> without
     * copying it, so the caller receives the same list object.
     */
    @Override
    @NonNull
    public List<TopicType> getTopicTypes() {
        return (List<TopicType>) (List<?>) getSdk().getInitialization().getMessageTopics();
    }

    /**
     * For a message detail, the type comes from getMessageType. The MailboxMessage overload uses
     * getType instead, and both overloads reach removeMessageInternal.
     */
    @Override
    public void removeMessage(@NonNull final Consumer consumer, @NonNull final MessageDetail message,
                              @NonNull final ResponseCallback<MessageDetail, SDKError> callback) {
        Logger.d(LOG_TAG, "removeMessage (MessageDetail) starting");

        removeMessageInternal(consumer, ((AbsSDKEntity) message).getHref(),
                ((MessageDetailImpl) message).getMessageType().toString(), callback);
    }

    @Override
    public void sendMessage(@NonNull final Consumer consumer, @NonNull final MessageDraft draft,
                            @NonNull final ValidationCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "sendMessage starting");

        // get the links off the consumer
        final AbsSDKEntity consumerEntity = (AbsSDKEntity) consumer;
        final String href = consumerEntity.getLink("compose").getUrl();

        // client check, input check, and api build
        final String logHeader = getUserAuth(href);
        // The checks run in a fixed order. The auth header and the compose link are checked first.
        // Then, for addressable drafts only, the chosen contact must belong to this consumer.
        // Field errors are gathered after that.
        CommonUtils.validate(
                new AuthTokenCheck(logHeader),
                new EntityLinkCheck(consumerEntity, "compose"));
        if (draft instanceof AddressableMessageDraft) {
            CommonUtils.validate(new InvalidContactDraftCheck((AddressableMessageDraft) draft, consumer));
        }

        // Field problems are not thrown but collected into this map. Any entry is reported through
        // onValidationFailure, and the method returns before an API is built or a request is sent.
        final Map<String, String> validationMap = new HashMap<>();
        validateMessageDraft(draft, validationMap);
        if (!validationMap.isEmpty()) {
            callback.onValidationFailure(validationMap);
            return;
        }

        final SecureMessageAPI api = (SecureMessageAPI) apiFactory.getJsonApi(href, SecureMessageAPI.class);

        // Set up the multi part
        final MessageDraftImpl impl = (MessageDraftImpl) draft;
        final MessageDetailImpl original = impl.getMessageDetail();
        final RequestBody recipientId = createTextBody(impl.getRecipientEncryptedId());
        final RequestBody subject = createTextBody(impl.getSubject());
        final RequestBody topicType = impl.getTopicType() != null ? createTextBody(((TopicTypeImpl) impl.getTopicType()).getKey()) : null;
        final RequestBody body = createTextBody(impl.getBody());
        // A draft with an original message carries the original's encrypted id and message type.
        // Without an original, both of these parts are null.
        final RequestBody originalId = original != null ? createTextBody(original.getId().getEncryptedId()) : null;
        final RequestBody draftType = createTextBody(impl.getDraftType().toString());
        final RequestBody originalType = original != null ? createTextBody(original.getMessageType()) : null;
        // The three attachment parts are either all set or all left null, depending on
        // hasAttachment.
        final RequestBody attachment = impl.hasAttachment() ? createBinaryBody(impl.getAttachmentBytes()) : null;
        final RequestBody attachmentType = impl.hasAttachment() ? createTextBody(impl.getAttachmentType()) : null;
        final RequestBody attachmentName = impl.hasAttachment() ? createTextBody(impl.getAttachmentName()) : null;
        // This part is always sent, as the text "true" or "false".
        final RequestBody attachHealthSummary = createTextBody(Boolean.toString(impl.isAttachHealthSummary()));

        // SendMessageCallback receives the caller's callback twice: as the response callback used
        // for errors, and as the validation callback used on success.
        api.sendMessage(logHeader, getEndpoint(href), recipientId,
                subject, topicType, body, originalId, draftType,
                originalType, attachment, attachmentType, attachmentName, attachHealthSummary)
                .enqueue(new SendMessageCallback(this, callback, callback));
    }

    /**
     * Fetches the changes made since the inbox's own timestamp, through the inbox's changes link.
     * InboxUpdateCallback is given the existing inbox together with the callback.
     */
    @Override
    public void updateInbox(@NonNull final Consumer consumer, @NonNull final Inbox inbox,
                            @NonNull final ResponseCallback<Inbox, SDKError> callback) {
        Logger.d(LOG_TAG, "updateInbox starting");

        // get the links off the mailbox
        final AbsSDKEntity mailboxEntity = (AbsSDKEntity) inbox;
        final String href = mailboxEntity.getLink("changes").getUrl();

        // client check and api build
        final String logHeader = getUserAuth(href);
        CommonUtils.validate(new AuthTokenCheck(logHeader),
                new EntityLinkCheck(mailboxEntity, "changes"));
        final SecureMessageAPI api = (SecureMessageAPI) apiFactory.getJsonApi(href, SecureMessageAPI.class);

        api.getInboxMessagesChanges(logHeader, getEndpoint(href),
                inbox.getTimestamp().toString()).enqueue(new InboxUpdateCallback(this, callback, inbox, callback));
    }

    @Override
    public void updateMessageRead(@NonNull final MessageDetail message,
                                  @NonNull final ResponseCallback<MessageDetail, SDKError> callback) {
        Logger.d(LOG_TAG, "updateMessageRead (MessageDetail) starting");

        updateMessageReadInternal(((AbsSDKEntity) message).getHref(), callback);
    }

    /**
     * Works like updateInbox, but uses the sent messages' changes link and timestamp, and
     * SentMessagesUpdateCallback receives the existing SentMessages.
     */
    @Override
    public void updateSentMessages(@NonNull final Consumer consumer,
                                   @NonNull final SentMessages sentMessages,
                                   @NonNull final ResponseCallback<SentMessages, SDKError> callback) {
        Logger.d(LOG_TAG, "updateSentMessages starting");

        // get the links off the sent messages
        final AbsSDKEntity mailboxEntity = (AbsSDKEntity) sentMessages;
        final String href = mailboxEntity.getLink("changes").getUrl();

        // client check and api build
        final String logHeader = getUserAuth(href);
        CommonUtils.validate(new AuthTokenCheck(logHeader),
                new EntityLinkCheck(mailboxEntity, "changes"));
        final SecureMessageAPI api = (SecureMessageAPI) apiFactory.getJsonApi(href, SecureMessageAPI.class);

        api.getSentMessagesChanges(logHeader, getEndpoint(href),
                sentMessages.getTimestamp().toString()).enqueue(new SentMessagesUpdateCallback(this, callback, sentMessages, callback));
    }

    /**
     * Adds at most one entry per field key and never removes entries, so a caller's map may
     * already hold some. For example, a new draft with no recipient and no topic gets
     * FIELD_REQUIRED under both recipientContact and topicType. An addressable draft whose
     * recipient does not accept secure messages gets FIELD_INVALID_SELECTION.
     */
    @Override
    public void validateMessageDraft(@NonNull final MessageDraft draft,
                                     @NonNull final Map<String, String> resultMap) {

        final MessageDraftImpl draftImpl = (MessageDraftImpl) draft;

        if (TextUtils.isEmpty(draftImpl.getRecipientEncryptedId())) {
            resultMap.put("messageDraft.recipientContact", "FIELD_REQUIRED");
        } else if (draft instanceof AddressableMessageDraft) {
            final AddressableMessageDraftImpl addressableDraft = (AddressableMessageDraftImpl) draft;
            if (!addressableDraft.getRecipientContact().acceptsSecureMessage()) {
                resultMap.put("messageDraft.recipientContact", "FIELD_INVALID_SELECTION");
            }
        }

        if (draft instanceof NewMessageDraftImpl && draftImpl.getTopicType() == null) {
            resultMap.put("messageDraft.topicType", "FIELD_REQUIRED");
        }

        // The result map is logged under "messageDraft" whether or not it is empty.
        logEvent("messageDraft", resultMap);
    }

    /**
     * Overload for inbox list entries. It shares updateMessageReadInternal with the MessageDetail
     * overload and uses the entry's own href.
     */
    @Override
    public void updateMessageRead(@NonNull final InboxMessage message,
                                  @NonNull final ResponseCallback<MessageDetail, SDKError> callback) {
        Logger.d(LOG_TAG, "updateMessageRead (InboxMessage) starting");

        updateMessageReadInternal(((AbsSDKEntity) message).getHref(), callback);
    }

    /**
     * Mailbox list entries supply their type through getType, which is stringified the same way as
     * in the MessageDetail overload.
     */
    @Override
    public void removeMessage(@NonNull final Consumer consumer, @NonNull final MailboxMessage message,
                              @NonNull final ResponseCallback<MessageDetail, SDKError> callback) {
        Logger.d(LOG_TAG, "removeMessage (MailboxMessage) starting");

        removeMessageInternal(consumer, ((AbsSDKEntity) message).getHref(),
                ((MailboxMessageImpl) message).getType().toString(), callback);
    }

    /**
     * Passes when no recipient contact is set, or when the contact's id equals the consumer's id;
     * ContactsCallback stamped that contact id at fetch time. A contact fetched for another
     * consumer fails with the message below. A missing recipient passes this check and is left to
     * the field validation.
     */
    static class InvalidContactDraftCheck extends CommonUtils.BooleanCheck {

        InvalidContactDraftCheck(final AddressableMessageDraft addressableDraft, final Consumer consumer) {
            super(addressableDraft.getRecipientContact() == null
                    || (((SecureMessageContactImpl) addressableDraft.getRecipientContact()).getContactId().equals(
                    ((AbsIdEntity) consumer).getId())));
        }

        @Override
        public String getErrorMessage() {
            return "contact is associated with a different consumer";
        }
    }

    /**
     * Carries a pass or fail result computed by the caller. The class itself only supplies the
     * error message.
     */
    static class MaxResultsCheck extends CommonUtils.BooleanCheck {

        MaxResultsCheck(final Boolean b) {
            super(b);
        }

        @Override
        public String getErrorMessage() {
            return "maxResults must be at least 1, or -1 for all";
        }
    }

}
