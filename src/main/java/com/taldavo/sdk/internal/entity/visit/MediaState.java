package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.util.Logger;

/**
 * Tracks the state of the media connection/audio/video machine used in a visit.
 */

public class MediaState extends AbsSDKEntity {

  private static final String LOG_TAG = MediaState.class.getName();
  /**
   * Indexed by status value, so the position of each name is its number: DISABLED is 0,
   * INITIALIZING is 1, up to WAITING_FOR_BT at 5. New status values must be appended here in
   * matching order.
   */
  private static final String[] statusNames = new String[] {
      "DISABLED", "INITIALIZING", "ACTIVE", "MUTED", "BACKGROUND", "WAITING_FOR_BT"
  };

  /**
   * The Constant CREATOR.
   */
  public static final AbsParcelableEntity.EntityCreator<MediaState> CREATOR =
      new AbsParcelableEntity.EntityCreator<MediaState>(MediaState.class);

  // starts as INITIALIZING
  private int status = 1;
  private boolean micMuted;
  private boolean speakerMuted;
  private boolean cameraMuted;
  private int volume;
  private int speakerVolume;
  private int bluetoothVolume;
  private int micVolume;
  private boolean speakerOn;
  private boolean bluetoothActive;
  private int telephonyState;
  private boolean wiredHeadsetConnected;
  private boolean inVisit;
  private int audioRoute;
  private int currentCamera;

  /**
   * Logs a status change by name. Logging never blocks or changes the stored status.
   */
  private void logStatusChange(int newStatus) {
    // Values at or past the table length log as UNKNOWN at warning level instead of indexing past
    // the array.
    if (newStatus >= 0 && newStatus < statusNames.length) {
      Logger.d("AUDIO", LOG_TAG,
          "Media Status Updated: " + statusNames[newStatus] + " (" + newStatus + ")");
    } else {
      Logger.w("AUDIO", LOG_TAG, "Media Status Updated: UNKNOWN");
    }
  }

  /**
   * Constructor
   * 
   * @param volume initial volume
   * @param speakerVolume speaker volume
   * @param bluetoothVolume bluetooth volume
   * @param micVolume mic volume
   */
  public MediaState(int volume, int speakerVolume, int bluetoothVolume, int micVolume) {
    // The flags and volumes are all set here, so any new field needs its own starting value added
    // here too.
    this.micMuted = false;
    this.speakerMuted = false;
    this.cameraMuted = false;
    this.volume = volume;
    this.speakerVolume = speakerVolume;
    this.bluetoothVolume = bluetoothVolume;
    this.micVolume = micVolume;
    // A new state starts with the speaker on, Bluetooth off, no headset, not in a visit and route
    // 0.
    this.speakerOn = true;
    this.bluetoothActive = false;
    this.telephonyState = 0;
    this.wiredHeadsetConnected = false;
    this.inVisit = false;
    this.audioRoute = 0;
    // Camera index starts at 1, not 0.
    this.currentCamera = 1;

  }

  /**
   * Gets the bluetooth volume.
   * 
   * @return the bluetooth volume
   */
  public int getBluetoothVolume() {
    return bluetoothVolume;
  }

  /**
   * Gets the mic volume.
   * 
   * @return the mic volume
   */
  public int getMicVolume() {
    return micVolume;
  }

  /**
   * Gets the status.
   * 
   * @return the status
   */
  public int getStatus() {
    return status;
  }

  /**
   * Gets the speaker volume.
   * 
   * @return the speaker volume
   */
  public int getSpeakerVolume() {
    return speakerVolume;
  }

  /**
   * Returns the value of {@link #audioRoute}.
   * 
   * @return the audioRoute
   */
  public int getAudioRoute() {
    return this.audioRoute;
  }

  /**
   * Sets the audio route.
   * 
   * @param audioRoute the audio route
   */
  public void setAudioRoute(int audioRoute) {
    // Stored as given, with no range check.
    this.audioRoute = audioRoute;
  }

  /**
   * Returns the value of {@link #telephonyState}.
   * 
   * @return the telephonyState
   */
  public int getTelephonyState() {
    return this.telephonyState;
  }

  /**
   * Sets the telephony state.
   * 
   * @param telephonyState the telephony state
   */
  public void setTelephonyState(int telephonyState) {
    // Stored as given, with no range check.
    this.telephonyState = telephonyState;
  }

  /**
   * Returns the value of {@link #currentCamera}.
   * 
   * @return the current camera index
   */
  public int getCurrentCamera() {
    return this.currentCamera;
  }

  /**
   * Sets the current camera.
   * 
   * @param currentCamera the camera index
   */
  public void setCurrentCamera(int currentCamera) {
    // Stored as given, with no check against the available cameras.
    this.currentCamera = currentCamera;
  }

  /**
   * Gets the volume.
   * 
   * @return the volume
   */
  public int getVolume() {
    return volume;
  }

  /**
   * Checks if is bluetooth active.
   * 
   * @return true, if is bluetooth active
   */
  public boolean isBluetoothActive() {
    return bluetoothActive;
  }

  /**
   * Checks if is in visit.
   * 
   * @return true, if is in visit
   */
  public boolean isInVisit() {
    return inVisit;
  }

  /**
   * Returns the value of {@link #cameraMuted}.
   * 
   * @return the camera Muted Status
   */
  public boolean isCameraMuted() {
    return cameraMuted;
  }

  /**
   * Returns the value of {@link #micMuted}.
   * 
   * @return the mic muted status
   */
  public boolean isMicMuted() {
    return micMuted;
  }

  /**
   * Gets the speaker mute status.
   * 
   * @return the speaker mute status
   */
  public boolean isSpeakerMuted() {
    return speakerMuted;
  }

  /**
   * Checks if is wired headset connected.
   * 
   * @return true, if is wired headset connected
   */
  public boolean isWiredHeadsetConnected() {
    return wiredHeadsetConnected;
  }

  /**
   * Sets the volume.
   * 
   * @param volume the new volume
   */
  public void setVolume(int volume) {
    // Only the general volume changes here; the speaker and mic volumes can only be set through
    // the constructor.
    this.volume = volume;
  }

  /**
   * Sets the bluetooth active.
   * 
   * @param bluetoothActive the new bluetooth active
   */
  public void setBluetoothActive(boolean bluetoothActive) {
    this.bluetoothActive = bluetoothActive;
  }

  /**
   * Sets the mute camera.
   * 
   * @param muteCamera the new mute camera
   */
  public void setMuteCamera(boolean muteCamera) {
    this.cameraMuted = muteCamera;
  }

  /**
   * Sets the in visit.
   * 
   * @param inVisit the new in visit
   */
  public void setInVisit(boolean inVisit) {
    this.inVisit = inVisit;
  }

  /**
   * Sets the mic muted.
   * 
   * @param micMuted the new mic muted
   */
  public void setMicMuted(boolean micMuted) {
    this.micMuted = micMuted;
  }

  /**
   * Sets the speaker muted.
   * 
   * @param speakerMuted the new speaker muted
   */
  public void setSpeakerMuted(boolean speakerMuted) {
    // Logs the requested value before storing it, so the log shows every call, even when the value
    // does not change.
    Logger.d("MEDIA", LOG_TAG, "muting speaker - " + speakerMuted);
    this.speakerMuted = speakerMuted;
  }

  /**
   * Returns the value of {@link #speakerOn}.
   * 
   * @return the speakerOn
   */
  public boolean isSpeakerOn() {
    return this.speakerOn;
  }

  /**
   * Sets the speaker on.
   * 
   * @param speakerOn the speakerOn to set
   */
  public void setSpeakerOn(boolean speakerOn) {
    this.speakerOn = speakerOn;
  }

  /**
   * Sets the status.
   * 
   * @param newStatus the new status
   */
  public void setStatus(int newStatus) {
    // The status is stored first and logged second. Any int is accepted, and values outside the
    // name table log as UNKNOWN.
    this.status = newStatus;
    logStatusChange(newStatus);
  }

  /**
   * Sets the wired headset connected.
   * 
   * @param isWiredHeadsetConnected the new wired headset connected
   */
  public void setWiredHeadsetConnected(boolean isWiredHeadsetConnected) {
    this.wiredHeadsetConnected = isWiredHeadsetConnected;
  }

  /**
   * Sets the bluetooth volume.
   * 
   * @param newVolume the new bluetooth volume
   */
  public void setBluetoothVolume(int newVolume) {
    this.bluetoothVolume = newVolume;
  }

  @Override
  public String toString() {
    // Shows status as its raw number. Speaker volume, mic volume and audio route are not included.
    return "Media State - " + "Status: " + status + "\tMic Muted: " + micMuted
        + "\tSpeaker Muted: " + speakerMuted + "\tCurrent Camera: " + currentCamera
        + "\tCamera Muted: " + cameraMuted + "\tVolume: " + volume + "\tBlueTooth Volume: "
        + bluetoothVolume + "\tSpeaker On: " + speakerOn + "\tBluetooth Active: " + bluetoothActive
        + "\tTelephony State: " + telephonyState + "\tWiredHeadset Connected: "
        + wiredHeadsetConnected + "\tIs in Visit: " + inVisit;
  }

}
