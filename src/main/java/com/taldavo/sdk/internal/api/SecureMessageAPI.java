/*
 * Declares the Retrofit calls for a consumer's secure mailbox: contacts, inbox and sent lists with
 * their change feeds, message detail, delete, read marking and sending. Each call returns a Call
 * that sends nothing until it is executed or enqueued, and its path is whatever endpoint the
 * caller passes.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.wrapper.IdWrapper;
import com.taldavo.sdk.internal.entity.wrapper.InboxWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MessageDetailWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SecureMessageContactsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SentMessagesWrapper;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface of a consumer's secure messages. Every call takes the authorization and the
 * endpoint of the link or message it follows; null query values and parts are left out. Mailbox
 * timestamps are decimal longs as text.
 */
public interface SecureMessageAPI {

    /**
     * Has no query values, so the contact list depends only on the endpoint and the authorization.
     */
    @GET
    Call<SecureMessageContactsWrapper> getContacts(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * startIndex and maxResults are boxed, so null leaves either one out; with timestamp also
     * null, only the bare endpoint is requested.
     */
    @GET
    Call<InboxWrapper> getInboxMessages(@Header("Authorization") String auth, @Url String endpoint,
                                        @Query("startIndex") Integer startIndex, @Query("maxResults") Integer maxResults,
                                        @Query("timestamp") String timestamp);

    /**
     * The messages changed since the timestamp; a deleted one comes with isDeleted true.
     */
    @GET
    Call<InboxWrapper> getInboxMessagesChanges(@Header("Authorization") String auth, @Url String endpoint,
                                               @Query("timestamp") String timestamp);

    /**
     * removeMessage passes type the same way, so in both calls a message is addressed by its
     * endpoint plus this type.
     */
    @GET
    Call<MessageDetailWrapper> getMessageDetail(@Header("Authorization") String auth, @Url String endpoint,
                                                @Query("type") String type);

    /**
     * Same paging and timestamp queries as getInboxMessages, applied to the sent list.
     */
    @GET
    Call<SentMessagesWrapper> getSentMessages(@Header("Authorization") String auth, @Url String endpoint,
                                              @Query("startIndex") Integer startIndex, @Query("maxResults") Integer maxResults,
                                              @Query("timestamp") String timestamp);

    /**
     * Sent-list counterpart of getInboxMessagesChanges, taking only the timestamp.
     */
    @GET
    Call<SentMessagesWrapper> getSentMessagesChanges(@Header("Authorization") String auth, @Url String endpoint,
                                                     @Query("timestamp") String timestamp);

    /**
     * A DELETE that still parses a MessageDetailWrapper from the response body.
     */
    @DELETE
    Call<MessageDetailWrapper> removeMessage(@Header("Authorization") String auth, @Url String endpoint,
                                             @Query("type") String type);

    /**
     * Multipart form; every part is text except the attachment's bytes.
     */
    @POST
    @Multipart
    Call<IdWrapper> sendMessage(@Header("Authorization") String auth, @Url String endpoint,
                                @Part("recipientId") RequestBody recipientId,
                                @Part("subject") RequestBody subject,
                                @Part("topicType") RequestBody topicType,
                                @Part("body") RequestBody body,
                                @Part("originalMessageId") RequestBody originalMessageId,
                                @Part("draftType") RequestBody draftType,
                                @Part("originalMessageType") RequestBody originalMessageType,
                                @Part("attachment") RequestBody attachment,
                                @Part("attachmentType") RequestBody attachmentType,
                                @Part("attachmentName") RequestBody attachmentName,
                                @Part("attachHealthSummary") RequestBody attachHealthSummary);

    @PUT
    Call<MessageDetailWrapper> updateMessageRead(@Header("Authorization") String auth, @Url String endpoint);
}
