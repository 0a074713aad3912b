/*
 * Captures three flags when built and applies them to the camera, mic and speaker buttons when
 * run. A false flag disables its button, so this turns buttons off as well as on. It touches
 * views, so it must run on the main thread.
 */
package com.taldavo.sdk.internal.console.activity;

/**
 * Enables the camera, microphone and speaker buttons on the UI thread as their devices become
 * available.
 */
class PreviewStateRunnable implements Runnable {

    private final ConsumerConsoleActivity activity;
    private final boolean cameraEnabled;
    private final boolean microphoneEnabled;
    private final boolean speakerEnabled;

    PreviewStateRunnable(ConsumerConsoleActivity activity, boolean cameraEnabled, boolean microphoneEnabled,
                         boolean speakerEnabled) {
        this.activity = activity;
        this.cameraEnabled = cameraEnabled;
        this.microphoneEnabled = microphoneEnabled;
        this.speakerEnabled = speakerEnabled;
    }

    @Override
    public void run() {
        activity.cameraButton.setEnabled(cameraEnabled);
        activity.micButton.setEnabled(microphoneEnabled);
        activity.speakerButton.setEnabled(speakerEnabled);
    }
}
