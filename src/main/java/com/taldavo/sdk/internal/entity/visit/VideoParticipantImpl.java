/*
 * Describes a participant in a video conference as read from JSON: provider and member entity ids,
 * conference id and status, portal, display name, remaining time, a timer-hiding flag, and nested
 * Conference and VidyoInfo objects. It exposes one getter per field and no setters.
 */
package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.vidyo.VidyoInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SDK Implementation of VideoParticipant.
 */
public class VideoParticipantImpl extends AbsIdEntity {

  public static final AbsParcelableEntity.EntityCreator<VideoParticipantImpl> CREATOR =
      new AbsParcelableEntity.EntityCreator<VideoParticipantImpl>(VideoParticipantImpl.class);

  @SerializedName("providerEntityId")
  @Expose
  private String providerEntityId;
  @SerializedName("memberEntityId")
  @Expose
  private String memberEntityId;
  @SerializedName("conferenceId")
  @Expose
  private String conferenceId;
  @SerializedName("conferenceStatus")
  @Expose
  private String conferenceStatus;
  @SerializedName("vidyoPortal")
  @Expose
  private String vidyoPortal;
  @SerializedName("displayName")
  @Expose
  private String displayName;
  /**
   * Remaining time arrives twice: as primitive milliseconds, which stay 0 when the key is absent,
   * and as boxed minutes below, which stay null.
   */
  @SerializedName("timeRemainingMilliseconds")
  @Expose
  private long timeRemainingMilliseconds;
  @SerializedName("remainingMins")
  @Expose
  private Long remainingMins;
  @SerializedName("hidePatientTimer")
  @Expose
  private boolean hidePatientTimer;
  /**
   * Conference and vidyoAccountInfo are nested JSON objects deserialized whole into these fields.
   */
  @SerializedName("conference")
  @Expose
  private Conference conference;
  @SerializedName("vidyoAccountInfo")
  @Expose
  private VidyoInfo vidyoAccountInfo;

  /**
   * @return The memberEntityId
   */
  public String getMemberEntityId() {
    return memberEntityId;
  }

  /**
   * @return The vidyoPortal
   */
  public String getVidyoPortal() {
    return vidyoPortal;
  }

  /**
   * @return The conference
   */
  public Conference getConference() {
    return conference;
  }

  /**
   * @return The displayName
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * @return The conferenceId
   */
  public String getConferenceId() {
    return conferenceId;
  }

  /**
   * @return The conferenceStatus
   */
  public String getConferenceStatus() {
    return conferenceStatus;
  }

  /**
   * @return The remainingMins
   */
  public Long getRemainingMins() {
    // Returns null when remainingMins was missing from the JSON, so unboxing it without a check
    // throws NullPointerException.
    return remainingMins;
  }

  /**
   * @return The timeRemainingMilliseconds
   */
  public long getTimeRemainingMilliseconds() {
    // Returns 0 both for a missing key and for a true zero, since the primitive cannot tell them
    // apart.
    return timeRemainingMilliseconds;
  }

  /**
   * @return The vidyoAccountInfo
   */
  public VidyoInfo getVidyoAccountInfo() {
    return vidyoAccountInfo;
  }

  /**
   * @return The hidePatientTimer
   */
  public boolean isHidePatientTimer() {
    // Defaults to false when the JSON omits hidePatientTimer.
    return hidePatientTimer;
  }

  /**
   * @return The providerEntityId
   */
  public String getProviderEntityId() {
    return providerEntityId;
  }
}
