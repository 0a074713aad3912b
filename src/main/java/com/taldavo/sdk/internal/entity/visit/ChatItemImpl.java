/*
 * One chat line of a visit: sender names and gender, whether it came from the current user, a user
 * type, a timestamp, an ordinal, and the message text in Base64. getDecodedMessage turns the
 * stored text into plain display text, and logs and falls back to an empty string when it cannot.
 */
package com.taldavo.sdk.internal.entity.visit;

import android.text.Html;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.util.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatItemImpl extends AbsParcelableEntity implements ChatItem {

    public static final AbsParcelableEntity.EntityCreator<ChatItemImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ChatItemImpl.class);
    private static final String LOG_TAG = ChatItemImpl.class.getName();

    @Expose
    @SerializedName("messageType")
    private String messageType;

    @NonNull
    public String getMessageType() {
        return messageType == null ? "" : messageType;
    }

    @Expose
    @SerializedName("isSelf")
    private boolean self;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    @Expose
    @SerializedName("timeStamp")
    private long timeStamp;

    @Expose
    @SerializedName("genderEnum")
    private String gender;

    @Expose
    @SerializedName("localizedGenderDisplayName")
    private String localizedGenderName;

    @Expose
    @SerializedName("userType")
    private String userType;

    @Expose
    @SerializedName("message")
    private String message; //Base 64 encoded

    @Expose
    @SerializedName("ordinal")
    private long ordinal;

    /**
     * Decodes URL-safe Base64 ("-" and "_" in place of "+" and "/") with no line wrapping and
     * builds a String with the platform default charset. Html.fromHtml then drops the markup and
     * converts entities, so an encoded "<b>Hi</b> &amp; bye" becomes "Hi & bye". Malformed Base64
     * throws IllegalArgumentException, which is logged as an error; a null message is logged at
     * info level. Both cases return "".
     */
    @NonNull
    public String getDecodedMessage() {
        if (message != null) {
            try {
                final byte[] decodeMsg = Base64.decode(message, Base64.URL_SAFE | Base64.NO_WRAP);
                //noinspection deprecation
                return Html.fromHtml(new String(decodeMsg)).toString();
            } catch (final IllegalArgumentException e) {
                Logger.e(LOG_TAG, "Error decoding chat message");
            }
        } else {
            Logger.i(LOG_TAG, "Unable to decode null chat message");
        }

        return "";
    }

    @NonNull
    public String getFirstName() {
        return firstName;
    }

    @NonNull
    public String getFullName() {
        return fullName;
    }

    @NonNull
    public String getGender() {
        return gender;
    }

    @NonNull
    public String getLastName() {
        return lastName;
    }

    public String getLocalizedGenderName() {
        return localizedGenderName;
    }

    /**
     * Returns the text still encoded; getDecodedMessage gives the display text.
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    public long getOrdinal() {
        return ordinal;
    }

    @NonNull
    public long getTimeStamp() {
        return timeStamp;
    }

    @NonNull
    public String getUserType() {
        return userType;
    }

    public boolean isSelf() {
        return self;
    }
}
