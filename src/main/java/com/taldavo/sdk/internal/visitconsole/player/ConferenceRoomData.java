/*
 * Carries what a conference player needs to join a room, built from a visit's Conference plus the
 * name shown for this participant. It is parcelable through the shared CREATOR so it can travel in
 * an intent's extras. The no-argument constructor leaves every field null for that path.
 */
package com.taldavo.sdk.internal.visitconsole.player;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.visit.Conference;

/**
 * Data for an Audio or Video visit. Required to initialize a conference room.
 */
public class ConferenceRoomData extends AbsParcelableEntity {

    public static final EntityCreator<ConferenceRoomData> CREATOR = new EntityCreator<>(ConferenceRoomData.class);

    private String modalityType;
    private String roomId;
    private String userName;
    private String password;
    private String url;
    private String displayName;

    public ConferenceRoomData(@NonNull Conference conference, String displayName) {
        modalityType = conference.getSelectedModalityType();
        // The service URL is stored without a scheme, so https is put in front of it.
        url = "https://" + conference.getServiceUrl();
        roomId = conference.getRoomId();
        // The room id also serves as the user name.
        userName = conference.getRoomId();
        password = conference.getAccessCode();
        this.displayName = displayName;
    }

    public ConferenceRoomData() {
        // DO NOTHING
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getModalityType() {
        return modalityType;
    }

    public String getPassword() {
        return password;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }
}
