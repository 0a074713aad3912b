/*
 * Conference details from JSON: access code, service URL, room id, chosen modality type and a
 * participant list. The member and provider participants are not stored separately; each call
 * looks them up by role through findParticipant.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Conference info.
 */
public class Conference extends AbsSDKEntity {

    public static final AbsParcelableEntity.EntityCreator<Conference> CREATOR = new AbsParcelableEntity.EntityCreator<>(Conference.class);

    @Expose
    @SerializedName("accessCode")
    private String accessCode;

    @Expose
    @SerializedName("serviceURL")
    private String serviceUrl;

    @Expose
    @SerializedName("roomId")
    private String roomId;

    @Expose
    @SerializedName("selectedModalityType")
    private String selectedModalityType;

    @Expose
    @SerializedName("participants")
    @VisibleForTesting
    public List<ConferenceParticipant> participants;

    /**
     * Scans in list order and returns the first participant whose role equals the argument
     * exactly, with case counting. Returns null when participants is null or nothing matches. role
     * must be non-null because role.equals is called on it; participants with a null role never
     * match.
     */
    @VisibleForTesting
    public ConferenceParticipant findParticipant(String role) {
        if (participants != null) {
            for (final ConferenceParticipant participant : participants) {
                if (role.equals(participant.getRole())) {
                    return participant;
                }
            }
        }

        return null;
    }

    public String getAccessCode() {
        return accessCode;
    }

    /**
     * Matches only the exact string "MEMBER"; "member" would not match.
     */
    public ConferenceParticipant getMemberParticipant() {
        return findParticipant("MEMBER");
    }

    public ConferenceParticipant getProviderParticipant() {
        return findParticipant("PROVIDER");
    }

    public String getSelectedModalityType() {
        return selectedModalityType;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getRoomId() {
        return roomId;
    }

}
