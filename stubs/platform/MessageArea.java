/*
 * Part of the platform server's stand-in (PlatformServer): the members' secure messages. It keeps
 * every account's mailbox (inbox and sent messages) in memory, seeded from
 * stubs/platform/messages-data.json: the care-team contacts that members write to, and the
 * messages between them and the members of platform-data.json, by their ids. The topics are the
 * initialization's messageTopics; attachments follow the system configuration's rules.
 */
package platform;

import static platform.PlatformServer.created;
import static platform.PlatformServer.encrypted;
import static platform.PlatformServer.flag;
import static platform.PlatformServer.id;
import static platform.PlatformServer.link;
import static platform.PlatformServer.match;
import static platform.PlatformServer.ok;
import static platform.PlatformServer.required;
import static platform.PlatformServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Secure messages: contacts, inbox and sent messages with their changes, a message's detail (also
 * by its deep link), read, delete, send (new, reply, forward; an attachment, the health summary)
 * and attachment downloads. Each message keeps the state of its place in the recipient's inbox
 * and in the sender's sent messages, with the time each last changed.
 */
public final class MessageArea implements PlatformServer.Area {

    private static final String INBOX = "Inbox";
    private static final String SENT = "Sent";

    private final PlatformServer server;
    private final Map<String, JsonObject> contacts = new LinkedHashMap<>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    private int nextId = 1;
    private long clock;

    MessageArea(PlatformServer server) throws IOException {
        this.server = server;
        final JsonObject data = PlatformServer.readData("messages-data.json");
        for (JsonElement contact : data.getAsJsonArray("contacts")) {
            contacts.put(text(contact.getAsJsonObject(), "id"), contact.getAsJsonObject());
        }
        for (JsonElement element : data.getAsJsonArray("messages")) {
            final JsonObject message = element.getAsJsonObject();
            message.addProperty("date", Instant.parse(text(message, "date")).toEpochMilli());
            message.add(INBOX, state(0));
            message.getAsJsonObject(INBOX).addProperty("unread", flag(message, "unread"));
            message.add(SENT, state(0));
            final JsonArray attachments = message.has("attachments") ? message.getAsJsonArray("attachments") : new JsonArray();
            for (JsonElement attachment : attachments) {
                final JsonObject file = attachment.getAsJsonObject();
                file.addProperty("data", Base64.getEncoder().encodeToString(text(file, "text").getBytes(StandardCharsets.UTF_8)));
                nextId = Math.max(nextId, Integer.parseInt(text(file, "id")) + 1);
            }
            message.add("attachments", attachments);
            messages.put(text(message, "id"), message);
            nextId = Math.max(nextId, Integer.parseInt(text(message, "id")) + 1);
        }
    }

    @Override
    public String[][] memberLinks() {
        return new String[][] {{"messageContacts", "/messageContacts"}, {"inbox", "/inbox"}, {"sentMessages", "/sentMessages"},
                {"compose", "/messages"}, {"secureMessageDeepLink", "/secureMessage"}};
    }

    @Override
    public PlatformServer.Reply route(PlatformServer.Request r) throws PlatformServer.Failure {
        String[] ids;
        if ((ids = match(r, "GET", "sdk/members/{}/messageContacts")) != null) {
            server.own(r, ids[0]);
            final JsonArray list = new JsonArray();
            for (String contactId : contacts.keySet()) {
                final JsonObject contact = new JsonObject();
                contact.add("id", account(contactId).get("id"));
                contact.addProperty("name", text(contacts.get(contactId), "fullName"));
                contact.addProperty("acceptsSecureMessage", flag(contacts.get(contactId), "acceptsSecureMessage"));
                list.add(contact);
            }
            return ok("contacts", list);
        } else if ((ids = match(r, "GET", "sdk/members/{}/inbox")) != null) {
            return ok("mailbox", mailbox(r, ids[0], INBOX, false));
        } else if ((ids = match(r, "GET", "sdk/members/{}/inbox/changes")) != null) {
            return ok("mailbox", mailbox(r, ids[0], INBOX, true));
        } else if ((ids = match(r, "GET", "sdk/members/{}/sentMessages")) != null) {
            return ok("sentMessages", mailbox(r, ids[0], SENT, false));
        } else if ((ids = match(r, "GET", "sdk/members/{}/sentMessages/changes")) != null) {
            return ok("sentMessages", mailbox(r, ids[0], SENT, true));
        } else if ((ids = match(r, "GET", "sdk/members/{}/secureMessage")) != null) {
            server.own(r, ids[0]);
            final String type = box(r);
            for (JsonObject message : messages.values()) {
                if (encrypted("message", text(message, "id")).equals(required(r, "messageId"))) {
                    return ok("message", detail(ids[0], entry(ids[0], text(message, "id"), type), type));
                }
            }
            throw new PlatformServer.Failure(404, "MESSAGE_NOT_FOUND", "No message " + r.get("messageId"));
        } else if ((ids = match(r, "POST", "sdk/members/{}/messages")) != null) {
            return send(r, ids[0]);
        } else if ((ids = match(r, "GET", "sdk/members/{}/messages/{}")) != null) {
            server.own(r, ids[0]);
            return ok("message", detail(ids[0], entry(ids[0], ids[1], box(r)), box(r)));
        } else if ((ids = match(r, "PUT", "sdk/members/{}/messages/{}")) != null) {
            server.own(r, ids[0]);
            final JsonObject message = entry(ids[0], ids[1], INBOX);
            change(message, INBOX).addProperty("unread", false);
            return ok("message", detail(ids[0], message, INBOX));
        } else if ((ids = match(r, "DELETE", "sdk/members/{}/messages/{}")) != null) {
            server.own(r, ids[0]);
            final JsonObject message = entry(ids[0], ids[1], box(r));
            change(message, box(r)).addProperty("deleted", true);
            return ok("message", detail(ids[0], message, box(r)));
        } else if ((ids = match(r, "GET", "sdk/members/{}/messages/{}/attachments/{}")) != null) {
            server.own(r, ids[0]);
            final JsonObject message = messages.get(ids[1]);
            if (message != null && mailboxOf(ids[0], message) != null) {
                for (JsonElement attachment : message.getAsJsonArray("attachments")) {
                    if (ids[2].equals(text(attachment.getAsJsonObject(), "id"))) {
                        return PlatformServer.file(text(attachment.getAsJsonObject(), "type"),
                                Base64.getDecoder().decode(text(attachment.getAsJsonObject(), "data")));
                    }
                }
            }
            throw new PlatformServer.Failure(404, "ATTACHMENT_NOT_FOUND", "No attachment " + ids[2] + " of message " + ids[1]);
        }
        return null;
    }

    /**
     * Stands for the contact's own reading: the subjects in an account's inbox, newest first.
     *
     * @param accountId a contact's or a member's id in the data
     */
    public List<String> getInboxSubjects(String accountId) {
        synchronized (server) {
            final List<String> subjects = new ArrayList<>();
            for (JsonObject message : sorted(accountId, INBOX)) {
                subjects.add(text(message, "subject"));
            }
            return subjects;
        }
    }

    /** @return how many messages in the account's inbox are unread */
    int unread(String accountId) {
        int unread = 0;
        for (JsonObject message : sorted(accountId, INBOX)) {
            unread += flag(message.getAsJsonObject(INBOX), "unread") ? 1 : 0;
        }
        return unread;
    }

    // ---------------------------------------------------------------------------------------------
    // Mailboxes

    /**
     * A page of a mailbox (startIndex, maxResults: -1 or none for all; timestamp: only what changed
     * after it), or with changes true what changed after the timestamp, deleted messages too.
     */
    private JsonObject mailbox(PlatformServer.Request r, String owner, String type, boolean changes) throws PlatformServer.Failure {
        server.own(r, owner);
        final Long since = number(r, "timestamp", changes);
        final JsonArray entries = new JsonArray();
        int total = 0;
        int unread = 0;
        for (JsonObject message : messages.values()) {
            final JsonObject state = type.equals(mailboxOf(owner, message)) ? message.getAsJsonObject(type) : null;
            if (state == null) {
                continue;
            }
            if (!flag(state, "deleted")) {
                total++;
                unread += flag(state, "unread") ? 1 : 0;
            }
            if ((since == null || state.get("changed").getAsLong() > since) && (changes || !flag(state, "deleted"))) {
                entries.add(mailboxEntry(owner, message, type));
            }
        }
        final List<JsonElement> page = entries.asList();
        page.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get("date").getAsLong()).reversed());
        final int start = Math.min(page.size(), changes || r.get("startIndex") == null ? 0 : number(r, "startIndex", true).intValue());
        final int max = changes || r.get("maxResults") == null ? -1 : number(r, "maxResults", true).intValue();
        final JsonArray list = new JsonArray();
        page.subList(start, max < 0 ? page.size() : Math.min(page.size(), start + max)).forEach(list::add);

        final JsonObject mailbox = new JsonObject();
        mailbox.addProperty("timestamp", String.valueOf(tick()));
        mailbox.addProperty("total", total);
        if (type.equals(INBOX)) {
            mailbox.addProperty("unread", unread);
        }
        mailbox.add("messages", list);
        final JsonArray links = new JsonArray();
        links.add(link("changes", server.href(server.member(owner)) + (type.equals(INBOX) ? "/inbox" : "/sentMessages") + "/changes"));
        mailbox.add("links", links);
        return mailbox;
    }

    /** @return INBOX or SENT, the mailbox of that account that holds the message, or null */
    private static String mailboxOf(String owner, JsonObject message) {
        return owner.equals(text(message, "to")) ? INBOX : owner.equals(text(message, "from")) ? SENT : null;
    }

    /** The message in that mailbox of the member, not deleted there. */
    private JsonObject entry(String owner, String messageId, String type) throws PlatformServer.Failure {
        final JsonObject message = messages.get(messageId);
        if (message == null || !type.equals(mailboxOf(owner, message)) || flag(message.getAsJsonObject(type), "deleted")) {
            throw new PlatformServer.Failure(404, "MESSAGE_NOT_FOUND", "No message " + messageId + " in the " + type + " mailbox");
        }
        return message;
    }

    private List<JsonObject> sorted(String owner, String type) {
        final List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages.values()) {
            if (type.equals(mailboxOf(owner, message)) && !flag(message.getAsJsonObject(type), "deleted")) {
                list.add(message);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("date").getAsLong()).reversed());
        return list;
    }

    /** The message as a mailbox entry (InboxMessageImpl, SentMessageImpl). */
    private JsonObject mailboxEntry(String owner, JsonObject message, String type) throws PlatformServer.Failure {
        final JsonObject state = message.getAsJsonObject(type);
        final JsonObject entry = new JsonObject();
        entry.add("id", id("message", text(message, "id")));
        entry.addProperty("href", server.href(server.member(owner)) + "/messages/" + text(message, "id"));
        entry.addProperty("isDeleted", flag(state, "deleted"));
        entry.addProperty("subject", text(message, "subject"));
        boolean last = true;
        for (JsonObject other : messages.values()) {
            last &= !text(message, "id").equals(text(other, "original"));
        }
        entry.addProperty("isLastMessageInThread", last);
        entry.addProperty("isSystemNotification", flag(message, "system"));
        entry.add("topicType", topic(text(message, "topic")));
        entry.addProperty("date", String.valueOf(message.get("date").getAsLong()));
        final String preview = text(message, "body").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        entry.addProperty("bodyPreview", preview.length() > 80 ? preview.substring(0, 80) : preview);
        entry.addProperty("senderName", text(account(text(message, "from")), "fullName"));
        final JsonArray others = new JsonArray();
        if (type.equals(SENT)) {
            others.add(text(account(text(message, "to")), "fullName"));
        } else {
            entry.addProperty("selfRecipient", text(account(owner), "fullName"));
            entry.addProperty("isUnread", flag(state, "unread"));
        }
        entry.add("nonMemberRecipients", others);
        entry.addProperty("isReplied", flag(state, "replied"));
        entry.addProperty("hasAttachment", message.getAsJsonArray("attachments").size() > 0);
        return entry;
    }

    /** The message as MessageDetailImpl reads it, from that mailbox of the member. */
    private JsonObject detail(String owner, JsonObject message, String type) throws PlatformServer.Failure {
        final JsonObject detail = mailboxEntry(owner, message, type);
        detail.remove("selfRecipient");
        detail.remove("nonMemberRecipients");
        detail.addProperty("body", text(message, "body"));
        detail.addProperty("canReply", canReply(message, type));
        detail.addProperty("threadOpen", canReply(message, type));
        detail.add("sender", account(text(message, "from")));
        final JsonArray others = new JsonArray();
        if (type.equals(INBOX)) {
            detail.add("selfRecipient", account(owner));
        } else {
            others.add(account(text(message, "to")));
        }
        detail.add("nonMemberRecipients", others);
        final JsonArray attachments = new JsonArray();
        for (JsonElement element : message.getAsJsonArray("attachments")) {
            final JsonObject file = element.getAsJsonObject();
            final JsonObject reference = new JsonObject();
            reference.add("id", id("attachment", text(file, "id")));
            reference.add("name", file.get("name"));
            reference.addProperty("size", Base64.getDecoder().decode(text(file, "data")).length);
            reference.add("type", file.get("type"));
            final JsonArray links = new JsonArray();
            links.add(link("getAttachment", text(detail, "href") + "/attachments/" + text(file, "id")));
            reference.add("links", links);
            attachments.add(reference);
        }
        detail.addProperty("attachmentCount", attachments.size());
        detail.add("attachments", attachments);
        detail.addProperty("messageType", type);
        return detail;
    }

    /** A message in the inbox can be answered unless it is a notification or its sender reads no messages. */
    private boolean canReply(JsonObject message, String type) {
        final JsonObject sender = contacts.get(text(message, "from"));
        return type.equals(INBOX) && !flag(message, "system") && sender != null && flag(sender, "acceptsSecureMessage");
    }

    // ---------------------------------------------------------------------------------------------
    // Sending

    /** Sends a draft (multipart: recipientId, subject, topicType, body, draftType, the original, an attachment). */
    private PlatformServer.Reply send(PlatformServer.Request r, String senderId) throws PlatformServer.Failure {
        final JsonObject sender = server.own(r, senderId);
        final String draftType = required(r, "draftType");
        final String recipientId = contactByEncryptedId(required(r, "recipientId"));
        if (!flag(contacts.get(recipientId), "acceptsSecureMessage")) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_SELECTION", text(contacts.get(recipientId), "fullName") + " does not receive secure messages");
        }
        final JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(nextId++));
        message.addProperty("from", senderId);
        message.addProperty("to", recipientId);
        message.addProperty("subject", required(r, "subject"));
        message.addProperty("body", r.get("body") == null ? "" : r.get("body"));
        final JsonArray attachments = new JsonArray();
        if (!draftType.equals("New")) {
            final String originalType = required(r, "originalMessageType");
            JsonObject original = null;
            for (JsonObject candidate : messages.values()) {
                if (encrypted("message", text(candidate, "id")).equals(required(r, "originalMessageId"))) {
                    original = entry(senderId, text(candidate, "id"), originalType);
                }
            }
            if (original == null) {
                throw new PlatformServer.Failure(404, "MESSAGE_NOT_FOUND", "No original message " + r.get("originalMessageId"));
            }
            if (draftType.equals("Reply")) {
                if (!canReply(original, originalType)) {
                    throw new PlatformServer.Failure(409, "MESSAGE_NOT_REPLYABLE", "This message can't be replied to");
                }
                change(original, INBOX).addProperty("replied", true);
            } else if (draftType.equals("Forward")) {
                attachments.addAll(original.getAsJsonArray("attachments"));
            } else {
                throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "draftType is New, Reply or Forward");
            }
            message.addProperty("original", text(original, "id"));
        }
        final String topic = draftType.equals("New") ? required(r, "topicType") : r.get("topicType");
        if (topic != null && topic(topic) == null) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "topicType " + topic + " is not a message topic");
        }
        message.addProperty("topic", topic);
        if (r.parts.containsKey("attachment")) {
            attachments.add(attachment(required(r, "attachmentName"), required(r, "attachmentType"), r.parts.get("attachment")));
        }
        if ("true".equals(r.get("attachHealthSummary"))) {
            attachments.add(attachment("HealthSummary.txt", "text/plain", healthSummary(sender)));
        }
        message.add("attachments", attachments);
        message.addProperty("date", tick());
        message.add(INBOX, state(message.get("date").getAsLong()));
        message.getAsJsonObject(INBOX).addProperty("unread", true);
        message.add(SENT, state(message.get("date").getAsLong()));
        messages.put(text(message, "id"), message);
        return created("id", id("message", text(message, "id")));
    }

    /** An attachment of the configured types, extensions and size. */
    private JsonObject attachment(String name, String type, byte[] bytes) throws PlatformServer.Failure {
        final JsonObject configuration = server.configuration;
        final String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        if (!configuration.getAsJsonArray("mimeTypeWhitelist").asList().contains(new JsonPrimitive(type.toLowerCase()))
                || configuration.getAsJsonArray("extensionBlacklist").asList().contains(new JsonPrimitive(extension))) {
            throw new PlatformServer.Failure(400, "ATTACHMENT_TYPE_REJECTED", "Attachments of type " + type + " named " + name + " are refused");
        }
        if (bytes.length > configuration.get("secureMessageAttachmentMaxSizeKB").getAsInt() * 1024) {
            throw new PlatformServer.Failure(400, "ATTACHMENT_TOO_BIG", "The attachment is larger than the limit");
        }
        final JsonObject file = new JsonObject();
        file.addProperty("id", String.valueOf(nextId++));
        file.addProperty("name", name);
        file.addProperty("type", type);
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        return file;
    }

    /**
     * The member's health summary as a text document: the member's own record and the health
     * record's summary lists (HealthArea's), one line a list.
     */
    private byte[] healthSummary(JsonObject member) throws PlatformServer.Failure {
        final JsonObject consumer = server.consumer(member);
        final StringBuilder summary = new StringBuilder("Health summary\n");
        summary.append("Member: ").append(text(consumer, "fullName")).append('\n');
        summary.append("Date of birth: ").append(text(member, "dob")).append('\n');
        summary.append("Gender: ").append(text(consumer, "localizedGenderDisplayName")).append('\n');
        summary.append("Prepared: ").append(LocalDate.now()).append('\n');
        for (Map.Entry<String, JsonElement> kind : server.getArea(HealthArea.class).healthSummaryOf(text(member, "id")).entrySet()) {
            summary.append(kind.getKey()).append(':');
            for (JsonElement record : kind.getValue().getAsJsonArray()) {
                summary.append(' ').append(text(record.getAsJsonObject().getAsJsonObject("term"), "displayName")).append(';');
            }
            summary.append('\n');
        }
        return summary.toString().getBytes(StandardCharsets.UTF_8);
    }

    private String contactByEncryptedId(String encryptedId) throws PlatformServer.Failure {
        for (String contactId : contacts.keySet()) {
            if (encrypted("contact", contactId).equals(encryptedId)) {
                return contactId;
            }
        }
        throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "The recipient is not one of the member's contacts");
    }

    // ---------------------------------------------------------------------------------------------
    // Parts

    /** A member's or a contact's Account: id and names. */
    private JsonObject account(String accountId) throws PlatformServer.Failure {
        final JsonObject account = new JsonObject();
        if (contacts.containsKey(accountId)) {
            account.add("id", id("contact", accountId));
            for (String name : new String[] {"firstName", "lastName", "fullName"}) {
                account.add(name, contacts.get(accountId).get(name));
            }
        } else {
            final JsonObject consumer = server.consumer(server.member(accountId));
            for (String name : new String[] {"id", "firstName", "middleInitial", "middleName", "lastName", "fullName"}) {
                account.add(name, consumer.get(name));
            }
        }
        return account;
    }

    /** The topic with that key from the initialization's messageTopics, or null. */
    private JsonObject topic(String key) {
        for (JsonElement topic : server.initialization.getAsJsonArray("messageTopics")) {
            if (topic.getAsJsonObject().get("key").getAsString().equals(key)) {
                return topic.getAsJsonObject();
            }
        }
        return null;
    }

    private static String box(PlatformServer.Request r) throws PlatformServer.Failure {
        final String type = required(r, "type");
        if (!type.equals(INBOX) && !type.equals(SENT)) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "type is Inbox or Sent");
        }
        return type;
    }

    private static Long number(PlatformServer.Request r, String name, boolean needed) throws PlatformServer.Failure {
        if (!needed && r.get(name) == null) {
            return null;
        }
        try {
            return Long.valueOf(required(r, name));
        } catch (NumberFormatException e) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_FORMAT", name + " is not a number");
        }
    }

    /** Marks the message's place in that mailbox changed now. */
    private JsonObject change(JsonObject message, String type) {
        final JsonObject state = message.getAsJsonObject(type);
        state.addProperty("changed", tick());
        return state;
    }

    private static JsonObject state(long changed) {
        final JsonObject state = new JsonObject();
        state.addProperty("changed", changed);
        return state;
    }

    /** A time in milliseconds that only grows, so a change never shares its time with a mailbox read before it. */
    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }
}
