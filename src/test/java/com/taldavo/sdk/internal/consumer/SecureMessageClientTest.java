/*
 * Exercises the secure-message service end to end for a signed-in consumer whose inbox starts with
 * three messages and whose sent box starts with one. Most requests go through call(), which hands
 * the service a new Result, waits for it and fails on any error before returning the value; send()
 * does the same for drafts and also fails on validation errors. Tests combine listing, paging,
 * detail fetches, read-marking, deletion, drafting, sending and attachment upload and download.
 * Several steps assert on state left by earlier calls in the same test, so they must run in the
 * order written. Mailbox objects are updated in place by the update calls, and server-side inboxes
 * are read directly through the MessageArea.
 */
package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.callback.ValidationCallback;
import app.sdk.core.callback.SecureMessageService;

import com.taldavo.sdk.entity.AttachmentReference;
import com.taldavo.sdk.entity.FileAttachment;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.Notifications;
import com.taldavo.sdk.entity.securemessage.SecureMessage;
import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.entity.securemessage.mailbox.Inbox;
import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.Mailbox;
import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages;
import com.taldavo.sdk.exception.AttachmentTypeRejectedException;
import com.taldavo.sdk.exception.MessageNotReplyableException;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.consumer.NotificationsImpl;
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.AddressableMessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.NewMessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxMessageImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.MailboxMessageImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.SentMessagesImpl;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import platform.MessageArea;

/**
 * The secure-message jobs through the secure-message manager of an SDK initialized against the
 * platform server replacement, signed in as Alex Rivera (inbox: a follow-up from Dr. Nina Patel
 * with a care plan attached, a billing notification, lab results from a doctor who reads no
 * messages; sent: a refill request).
 */
public class SecureMessageClientTest extends PlatformTestBase {

    private AWSDKImpl sdk;
    private SecureMessageService messages;
    private Consumer alex;

    @Before
    public void setUp() throws Exception {
        sdk = initializedSdk();
        messages = sdk.getSecureMessageManager();
        alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
    }

    @Test
    public void pagesTheMailboxesAndMergesTheirChanges() {
        // Start 0 with max 2 yields the first two messages, while the total still counts all
        // three.
        final Inbox firstPage = inbox(0, 2);
        assertEquals(3, ((InboxImpl) firstPage).getTotal());
        assertEquals(List.of("Your visit follow-up", "Your November statement"), subjects(firstPage.getMessages()));
        // Starting at 2 with max 1 returns the one remaining message.
        assertEquals(List.of("Lab results are ready"), subjects(inbox(2, 1).getMessages()));

        // This listing, taken with a null start and max -1, is the object later updated in place
        // by updateInbox.
        final Inbox inbox = inbox(null, -1);
        assertEquals(1, ((InboxImpl) inbox).getUnread());
        // The explicit Result type on the lambda fixes T, because the discarded return value gives
        // call nothing else to infer it from.
        call((Result<MessageDetail> r) -> messages.updateMessageRead(message(inbox, "Your visit follow-up"), r));
        call((Result<MessageDetail> r) -> messages.removeMessage(alex, message(inbox, "Lab results are ready"), r));
        // updateInbox returns the very instance it was given; the checks that follow show it
        // picked up the deletion, an unread count of 0 and the cleared unread flag.
        final Inbox merged = call(r -> messages.updateInbox(alex, inbox, r));
        assertTrue(merged == inbox);
        assertEquals(List.of("Your visit follow-up", "Your November statement"), subjects(inbox.getMessages()));
        assertEquals(0, ((InboxImpl) inbox).getUnread());
        assertFalse(((InboxMessageImpl) message(inbox, "Your visit follow-up")).isUnread());

        // The sent box uses the same paging arguments; after the removal, updateSentMessages
        // empties this same object and drops its total to 0.
        final SentMessages sent = call(r -> messages.getSentMessages(alex, null, -1, null, r));
        assertEquals(List.of("Refill request"), subjects(sent.getMessages()));
        call((Result<MessageDetail> r) -> messages.removeMessage(alex, message(sent, "Refill request"), r));
        call((Result<SentMessages> r) -> messages.updateSentMessages(alex, sent, r));
        assertTrue(sent.getMessages().isEmpty());
        assertEquals(0, ((SentMessagesImpl) sent).getTotal());
    }

    @Test
    public void readsMarksAndDeletesAMessage() {
        final InboxMessage entry = message(inbox(null, -1), "Your visit follow-up");
        // getMessageDetail expands the inbox entry into body, sender, recipients and attachments.
        final MessageDetail detail = call(r -> messages.getMessageDetail(alex, entry, r));
        final MessageDetailImpl impl = (MessageDetailImpl) detail;
        assertTrue(impl.getBody().contains("here is your care plan"));
        assertEquals("Dr. Nina Patel", impl.getSender().getFullName());
        assertEquals("Alex Jamie Rivera", impl.getRecipientsNames());
        assertEquals("care-plan.txt", impl.getAttachments().get(0).getName());
        assertTrue(detail.canReply());

        // The entry's encrypted id is the key for the deep-link lookup, which must yield a detail
        // equal to the one fetched from the entry.
        final String deepLinkId = ((AbsIdEntity) entry).getId().getEncryptedId();
        final MessageDetail linked = call(r -> messages.getInboxMessageDetail(alex, deepLinkId, r));
        assertEquals(detail, linked);
        assertEquals("Your visit follow-up", ((MessageDetailImpl) linked).getSubject());

        // Marking the detail read clears the only unread message: a fresh inbox and the consumer's
        // notifications both report 0 unread, with 3 messages in total.
        call((Result<MessageDetail> r) -> messages.updateMessageRead(detail, r));
        assertEquals(0, ((InboxImpl) inbox(null, -1)).getUnread());
        final NotificationsImpl notifications = (NotificationsImpl) call((Result<Notifications> r) ->
                sdk.getConsumerManager().getNotifications(alex, r));
        assertEquals(0, notifications.getUnreadInboxCount());
        assertEquals(3, notifications.getTotalInboxCount());
        // Removing by detail deletes the follow-up, and the two remaining messages come back in
        // the order checked.
        call((Result<MessageDetail> r) -> messages.removeMessage(alex, detail, r));
        assertEquals(List.of("Lab results are ready", "Your November statement"), subjects(inbox(null, -1).getMessages()));
    }

    @Test
    public void composesRepliesForwardsAndSends() throws Exception {
        // Contacts come back in this order, and the tests below rely on indexes 0, 1 and 2.
        final List<SecureMessageContact> contacts = call(r -> messages.getContacts(alex, r));
        assertEquals(List.of("Dr. Nina Patel", "Dr. Omar Haddad", "Member Care Team"),
                contacts.stream().map(SecureMessageContact::getName).collect(Collectors.toList()));
        final List<TopicType> topics = messages.getTopicTypes();
        assertEquals("Prescription", topics.get(1).getName());

        final NewMessageDraftImpl draft = (NewMessageDraftImpl) messages.getNewMessageDraft();
        draft.setRecipientContact(contacts.get(0));
        draft.setTopicType(topics.get(1));
        draft.setSubject("Inhaler refill");
        draft.setBody("<p>The new inhaler runs out on Friday.</p>");
        // The uploaded file plus the health-summary flag give the sent message two attachments,
        // with the summary listed first.
        draft.setAttachment(upload("peak-flow.txt", "text/plain", "Peak flow: 420 l/min — steady"));
        draft.setAttachHealthSummary(true);
        // send() fails the test on any error or validation map, so each draft must be complete
        // when it is sent.
        send(draft);

        final MessageDetail original = call(r -> messages.getMessageDetail(alex, message(inbox(null, -1), "Your visit follow-up"), r));
        // The reply draft is built from the fetched detail, with the subject prefixed by Re: and
        // the original quoted under a From line; the new text is placed in front of that quote.
        final MessageDraftImpl reply = (MessageDraftImpl) messages.getReplyDraft(original);
        assertEquals("Re: Your visit follow-up", reply.getSubject());
        assertTrue(reply.getBody().contains("From: Dr. Nina Patel"));
        reply.setBody("Thank you, the cough is better." + reply.getBody());
        send(reply);
        // The forward draft carries no recipient of its own, so the third contact is set before
        // sending.
        final AddressableMessageDraftImpl forward = (AddressableMessageDraftImpl) messages.getForwardDraft(original);
        forward.setRecipientContact(contacts.get(2));
        send(forward);

        final SentMessages sent = call(r -> messages.getSentMessages(alex, null, -1, null, r));
        // The existing sent message comes first, then the three sent above in the order they were
        // sent.
        assertEquals(List.of("Refill request", "Inhaler refill", "Re: Your visit follow-up", "Fwd: Your visit follow-up"),
                subjects(sent.getMessages()));
        final MessageDetailImpl sentDraft = (MessageDetailImpl) call((Result<MessageDetail> r) -> messages.getMessageDetail(alex, message(sent, "Inhaler refill"), r));
        assertEquals(List.of("HealthSummary.txt", "peak-flow.txt"),
                sentDraft.getAttachments().stream().map(a -> a.getName()).collect(Collectors.toList()));
        // The health summary holds the member's name and birth date, while the uploaded file comes
        // back unchanged.
        assertTrue(download(sentDraft.getAttachments().get(0)).contains("Member: Alex Jamie Rivera\nDate of birth: 1985-04-12"));
        assertEquals("Peak flow: 420 l/min — steady", download(sentDraft.getAttachments().get(1)));
        // Replying sets the replied flag on the original inbox entry.
        assertTrue(((MailboxMessageImpl) message(inbox(null, -1), "Your visit follow-up")).isReplied());
        // Server-side inboxes are read directly: the reply and the new message reach one inbox
        // ahead of the older refill request, and the forward reaches another.
        final MessageArea area = server.getArea(MessageArea.class);
        assertEquals(List.of("Re: Your visit follow-up", "Inhaler refill", "Refill request"), area.getInboxSubjects("2001"));
        assertEquals(List.of("Fwd: Your visit follow-up"), area.getInboxSubjects("2003"));
    }

    @Test
    public void downloadsAnAttachment() throws Exception {
        final MessageDetailImpl detail = (MessageDetailImpl) call((Result<MessageDetail> r) ->
                messages.getMessageDetail(alex, message(inbox(null, -1), "Your visit follow-up"), r));
        // getAttachment turns the reference from the detail into a file with a name, a MIME type
        // and a readable stream.
        final FileAttachment file = call(r -> messages.getAttachment(alex, detail.getAttachments().get(0), r));
        assertEquals("care-plan.txt", file.getName());
        assertEquals("text/plain", ((FileAttachmentImpl) file).getType());
        // The stream is read in full and decoded as UTF-8 before the content is compared.
        final String text = new String(((FileAttachmentImpl) file).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("Care plan\n- Rest and fluids"));
    }

    /**
     * Same download path as downloadsAnAttachment, returning the content as UTF-8 text.
     */
    private String download(AttachmentReference reference) throws Exception {
        final FileAttachment file = call(r -> messages.getAttachment(alex, reference, r));
        return new String(((FileAttachmentImpl) file).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void refusesWhatCantBeSent() throws Exception {
        final Inbox inbox = inbox(null, -1);
        // Neither of these inbox messages may be answered, and getReplyDraft throws synchronously
        // instead of using a callback.
        for (String subject : new String[] {"Your November statement", "Lab results are ready"}) {
            final MessageDetail detail = call(r -> messages.getMessageDetail(alex, message(inbox, subject), r));
            assertThrows(MessageNotReplyableException.class, () -> messages.getReplyDraft(detail));
        }
        // A max of 0 is rejected by the call itself with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> messages.getInbox(alex, 0, 0, null, new Result<>()));

        final NewMessageDraftImpl draft = (NewMessageDraftImpl) messages.getNewMessageDraft();
        final Result<Void> empty = new Result<>();
        // An empty draft fails through the validation path: the Result's invalid map names both
        // required fields, keyed by their draft field paths.
        messages.sendMessage(alex, draft, empty);
        assertEquals(Map.of("messageDraft.recipientContact", "FIELD_REQUIRED", "messageDraft.topicType", "FIELD_REQUIRED"),
                empty.await().invalid);
        final List<SecureMessageContact> contacts = call(r -> messages.getContacts(alex, r));
        draft.setRecipientContact(contacts.get(1));
        draft.setTopicType(messages.getTopicTypes().get(0));
        final Map<String, String> invalid = new HashMap<>();
        // validateMessageDraft fills the given map directly; with a topic now set, only the second
        // contact is flagged as an invalid selection.
        messages.validateMessageDraft(draft, invalid);
        assertEquals(Map.of("messageDraft.recipientContact", "FIELD_INVALID_SELECTION"), invalid);

        draft.setRecipientContact(contacts.get(0));
        final Result<Void> noSubject = new Result<>();
        // With recipient and topic set but no subject, the failure comes back as an SDK error with
        // HTTP code 400 rather than as a validation map.
        messages.sendMessage(alex, draft, noSubject);
        assertEquals(400, noSubject.await().error.getHttpResponseCode());
        // setAttachment refuses a zip at once with AttachmentTypeRejectedException.
        assertThrows(AttachmentTypeRejectedException.class, () -> draft.setAttachment(upload("setup.zip", "application/zip", "PK")));

        final Consumer taylor = signIn(sdk, "taylor.brooks@example.com", "Maple$2024");
        // A contact taken from a second signed-in consumer does not belong to the sender, and
        // sending with it throws IllegalArgumentException straight away.
        draft.setRecipientContact(call((Result<List<SecureMessageContact>> r) -> messages.getContacts(taylor, r)).get(0));
        assertThrows(IllegalArgumentException.class, () -> messages.sendMessage(alex, draft, new Result<>()));
    }

    /**
     * start may be null; max is passed through unchanged.
     */
    private Inbox inbox(Integer start, int max) {
        return call(r -> messages.getInbox(alex, start, max, null, r));
    }

    private void send(MessageDraftImpl draft) {
        final Result<Void> sent = new Result<>();
        // The cast selects the ValidationCallback overload of sendMessage, so validation failures
        // land in invalid and are checked along with errors.
        messages.sendMessage(alex, draft, (ValidationCallback<Void, SDKError>) sent);
        assertNull(String.valueOf(sent.await().error), sent.error);
        assertNull(sent.invalid);
    }

    private FileAttachmentImpl upload(String name, String type, String text) {
        // Starts from a fresh upload attachment from the SDK and fills it with the name, the MIME
        // type and the UTF-8 bytes of the text.
        final FileAttachmentImpl file = (FileAttachmentImpl) sdk.getNewUploadAttachment();
        file.setName(name);
        file.setType(type);
        file.setInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return file;
    }

    private static <M extends MailboxMessage> M message(Mailbox<M> mailbox, String subject) {
        // Returns the first message with exactly that subject and throws NoSuchElementException
        // when none matches; the cast expects every message to be a SecureMessageImpl.
        return mailbox.getMessages().stream().filter(m -> subject.equals(((SecureMessageImpl) m).getSubject())).findFirst().get();
    }

    private static List<String> subjects(List<? extends SecureMessage> list) {
        return list.stream().map(m -> ((SecureMessageImpl) m).getSubject()).collect(Collectors.toList());
    }

    /** Makes a call with a new Result and returns its value once it is there without an error. */
    private static <T> T call(java.util.function.Consumer<Result<T>> request) {
        final Result<T> result = new Result<>();
        request.accept(result);
        // The error's text is used as the assertion message so that a failure shows what went
        // wrong; failure must also be null before the value is returned.
        assertNull(String.valueOf(result.await().error), result.error);
        assertNull(result.failure);
        return result.value;
    }
}
