/*
 * Runs the shared screen of a video visit: it builds the console views, wires the call controls,
 * and turns presenter callbacks into changes of text, icons, visibility and dialogs. onCreate
 * checks the launch intent, asks the presenter to resume when the visit is coming back, builds the
 * views and requests the presenter's required permissions. onResumePermissionsOk and onPause then
 * resume and pause the video view and the accelerometer listener that feeds display rotation to
 * the presenter. The visit starts when showStatusMessage applies window settings and calls
 * startVisit, which attaches this view, wires the buttons, places the video view and starts the
 * conference. Subclasses supply the string resources and the waiting message. finishConsole ends
 * the activity at most once, either launching a caller-supplied finished intent or returning a
 * result.
 */
package com.taldavo.sdk.internal.console.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.VisitHelper;
import com.taldavo.sdk.internal.visit.callback.VideoRenderCallback;
import com.taldavo.sdk.internal.visit.listener.BaseVisitView;
import com.taldavo.sdk.internal.visit.listener.VideoRenderListener;
import com.taldavo.sdk.internal.visit.permissions.PermissionsManager;
import com.taldavo.sdk.internal.visit.presenter.VisitPresenter;
import com.vidyo.LmiDeviceManager.LmiDeviceManagerView;

import app.resources.ActivityStateHost;
import app.resources.base.R;

/**
 * <p>Base video console. This abstract {@link AppCompatActivity} implements UI & behavior shared by all video console workflows.</p>
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbsVideoConsoleActivity<P extends VisitPresenter<?, ?, G>, G extends AbsIdEntity> extends BaseConsoleActivity<P>
        implements BaseVisitView, SensorEventListener, PermissionsManager.PermissionsListener {
    static final String LOG_TAG = "com.taldavo.sdk.internal.console.activity.n";

    /**
     * Holds the video view, which initConsole inserts at index 0, so it is drawn beneath the
     * container's other children.
     */
    protected FrameLayout videoContainer;
    protected ImageView controlBackground;
    protected ImageView dockButton;
    protected ImageView micButton;
    protected ImageView speakerButton;
    protected ImageView cameraButton;
    protected TextView messageText;
    protected TextView endButton;
    protected View refreshButton;
    protected LinearLayout buttonsLayout;
    protected View progressBar;
    protected LmiDeviceManagerView vidyoView;
    /**
     * Set in onCreate, before permissions are requested; onResumePermissionsOk registers the
     * accelerometer on it and onPause unregisters.
     */
    protected SensorManager sensorManager;
    protected TextView timeLeftText;
    protected TextView errorText;
    /**
     * Created in setupViews with the presenter cast to VideoRenderListener; a presenter that does
     * not implement that interface fails there with ClassCastException. resizeVideo forwards the
     * video view's size through it.
     */
    protected VideoRenderCallback deviceDelegate;
    private PermissionsManager permissionsManager;
    /**
     * Each dialog field holds only the latest dialog of its kind, so dismissAllDialogs can close
     * it in onPause; building a new dialog replaces the reference.
     */
    private AlertDialog permissionDeniedDialog;
    private AlertDialog pendingDialog;
    private AlertDialog endDialog;
    private AlertDialog errorDialog;
    /**
     * Applies window settings for applyUiState and onConfigurationChanged, and vibrates for
     * vibrateOnStart.
     */
    protected VisitHelper helper = new VisitHelper();

    // guards against finishing the console twice
    private boolean mFinished = false;

    private void applyUiState(final int v) {
        // The int comes straight from showStatusMessage's status argument.
        helper.applyWindowSettings(this, v);
    }

    private void vibrateOnStart() {
        // Vibration is controlled by a boolean resource, so an app can turn it off by overriding
        // the resource and not the code.
        if (getResources().getBoolean(R.bool.awsdk_enable_visit_vibrate_on_start)) {
            helper.vibrate(this);
        }
    }

    /**
     * Writes the keys this class reads back: the goodie href inside the parcelable-extras bundle
     * (read by getGoodieHref) and the optional finished intent (read by onCreate and
     * finishConsole). The goodie must be an AbsSDKEntity, or the cast throws ClassCastException.
     */
    protected static void putConsoleExtras(final Intent intent, final SDKEntity goodie, final ActivityStateHost stateHost,
            final Intent resultIntent) {
        final Bundle parcelableExtras = new Bundle();
        parcelableExtras.putString("awsdkConsoleGoodieHref", ((AbsSDKEntity) goodie).getHref());
        intent.putExtra("awsdkParcelableExtras", parcelableExtras);

        // The state host writes its own state into a separate bundle stored under "awsdk", beside
        // the goodie bundle.
        final Bundle resurrectionState = new Bundle();
        stateHost.saveInstanceState(resurrectionState);
        intent.putExtra("awsdk", resurrectionState);

        // The key is added only when a result intent is given; onCreate and finishConsole test for
        // its presence, not for a null value.
        if (null != resultIntent) {
            intent.putExtra("awsdkVisitFinishedIntent", resultIntent);
        }
    }

    /**
     * Reviews the {@link Bundle} for resurrection extras and the {@link Intent} extra to see if the
     * notification is indicating whether the visit is resuming.
     *
     * @param savedInstanceState {@link Bundle}
     */
    private void handleResumedVisit(final Bundle savedInstanceState) {
        final Bundle intentExtras = getIntent().getExtras();
        // Bundle.getBoolean returns false for a missing key, so only an explicit true flag counts
        // as a resume.
        boolean isResumed = null != intentExtras && intentExtras.getBoolean("extraVisitResumedNotification");
        // A non-null saved state means the activity is being recreated. Either that or the
        // notification flag makes the presenter treat the visit as resumed.
        if (null != savedInstanceState || isResumed) {
            getPresenter().onVisitResumed();
        }
    }

    protected void startVisit() {
        Logger.d("VISIT", LOG_TAG, "startVisit");
        // The rotation is set before attachView so the presenter has it before any view callback.
        // initConsole must run before startConference, because it wires the buttons and places the
        // video view the conference renders into. setupViews must already have run.
        getPresenter().setInitialRotation(getDisplayRotation());
        getPresenter().attachView(this);
        initConsole();
        getPresenter().startConference();
    }

    @Override
    public void setConferenceEnded() {
        Logger.d("VISIT", LOG_TAG, "setConferenceEnded");
        messageText.setText(R.string.awsdk_refresh_video_or_end);
    }

    @Override
    public void setProviderFound() {
        Logger.d("VISIT", LOG_TAG, "setProviderFound");
        // Hides the progress bar and message, shows the video container and controls, then clears
        // the message text.
        setProgressVisibility(View.GONE);
        setControlsVisibility(View.VISIBLE);
        messageText.setText("");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isVideoEnabled() {
        // Reports video as disabled once the activity is finishing, so a console that is closing
        // does not show video.
        return !isFinishing();
    }

    @Override
    public void setConferenceStarted() {
        Logger.d("VISIT", LOG_TAG, "setConferenceStarted");
        setProgressVisibility(View.GONE);
        setControlsVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMicMuted(final boolean enable, final boolean mute) {
        Logger.d("AUDIO", LOG_TAG, "setMicMuted - " + mute);
        // A true enable only turns the button on; false leaves its enabled state unchanged. The
        // icon and the spoken description follow mute either way.
        if (enable) {
            micButton.setEnabled(true);
            Logger.v("AUDIO", LOG_TAG, "Enabling Mic Button");
        }
        micButton.setImageResource(mute ? R.drawable.awsdk_ic_visit_mic_muted : R.drawable.awsdk_ic_visit_mic_default);
        micButton.setContentDescription(mute ? getString(R.string.awsdk_visit_mic_deactivated_wcag) : getString(R.string.awsdk_visit_mic_activated_wcag));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSpeakerMuted(final boolean enable, final boolean mute) {
        Logger.d("AUDIO", LOG_TAG, "setSpeakerMuted - " + mute);
        // Same pattern as setMicMuted: enable only switches the button on, and mute picks the icon
        // and the description.
        if (enable) {
            speakerButton.setEnabled(true);
            Logger.v("AUDIO", LOG_TAG, "Enabling Speaker Button");
        }
        speakerButton.setImageResource(mute ? R.drawable.awsdk_ic_visit_speakers_muted : R.drawable.awsdk_ic_visit_speakers_default);
        speakerButton.setContentDescription(mute ? getString(R.string.awsdk_visit_speaker_deactivated_wcag) : getString(R.string.awsdk_visit_speaker_activated_wcag));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCameraSwitched(final int cameraDeviceType) {
        Logger.d("VIDEO", LOG_TAG, "Camera switched. Enabling camera toggle");
        final String content;
        // 0 selects the rear-camera text, 1 the front-camera text, and any other value the generic
        // text. The same string is announced at once and kept as the description.
        switch (cameraDeviceType) {
            case 0:
                content = getString(R.string.awsdk_visit_rear_camera_activated_wcag);
                break;

            case 1:
                content = getString(R.string.awsdk_visit_front_camera_activated_wcag);
                break;

            default:
                content = getString(R.string.awsdk_visit_other_camera_activated_wcag);
                break;
        }
        cameraButton.setEnabled(true);
        cameraButton.announceForAccessibility(content);
        cameraButton.setContentDescription(content);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPermissionDenied(@NonNull final String permission) {
        // Nothing to show if the console is already finishing
        if (!isFinishing()) {
            Logger.w("PERMISSIONS", LOG_TAG, "onPermissionsDenied - " + permission);
            final int denialText;
            // CAMERA and RECORD_AUDIO get specific denial texts; any other permission gets the
            // default text.
            switch (permission) {
                case Manifest.permission.CAMERA:
                    denialText = R.string.awsdk_camera_permission_denied_text;
                    break;

                case Manifest.permission.RECORD_AUDIO:
                    denialText = R.string.awsdk_audio_permission_denied_text;
                    break;

                default:
                    denialText = R.string.awsdk_default_permission_denied_text;
            }

            // format the message with the correct text
            final String message = String.format(getString(permissionDeniedFormatResource()), getString(denialText)).trim();
            // The dialog cannot be cancelled, so it closes only through its single button or
            // dismissAllDialogs.
            permissionDeniedDialog = new AlertDialog.Builder(this).create();
            permissionDeniedDialog.setCancelable(false);
            permissionDeniedDialog.setMessage(message);
            permissionDeniedDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.awsdk_permissions_denied_button),
                    new PermissionDeniedListener(this));
            permissionDeniedDialog.show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideDialogs() {
        Toast.makeText(this, R.string.awsdk_error_network_other, Toast.LENGTH_LONG).show();
    }

    /**
     * Show the supplied error message in a dialog.
     *
     * @param errorMessage The message to display.
     */
    public void showError(final String errorMessage) {
        Logger.e("VISIT", LOG_TAG, "showError - " + errorMessage);
        // Unlike the permission dialog, this one can be cancelled with back or an outside tap; the
        // neutral button goes to ErrorDialogOkListener.
        errorDialog = new AlertDialog.Builder(this).create();
        errorDialog.setCancelable(true);
        errorDialog.setMessage(errorMessage);
        errorDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.awsdk_video_error_ok), new ErrorDialogOkListener(this));
        errorDialog.show();
    }

    @Override
    public void onPermissionsGranted(final boolean isResuming) {
        Logger.d("PERMISSIONS", LOG_TAG, "onPermissionsGranted - isResuming = " + isResuming);
        // The presenter is told first in every branch. Only when resuming does the activity go on
        // to restart the video view and the sensor; otherwise those branches just log.
        getPresenter().onPermissionsGranted(isResuming);
        if (isResuming) {
            Logger.d("PERMISSIONS", LOG_TAG, "onPermissionsGranted - resuming, so going to onResumePermissionsOk");
            onResumePermissionsOk();
        } else if (!isFinishing()) {
            Logger.d("PERMISSIONS", LOG_TAG, "onPermissionsGranted - not resuming, so waiting for MediaManager");
        } else {
            Logger.d("PERMISSIONS", LOG_TAG, "onPermissionsGranted - not resuming, but finishing");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resizeVideo() {
        Logger.d("VIDEO", LOG_TAG, "resizeVideo");
        // The video view's current width and height go to the render callback, then the presenter
        // receives the display rotation to adjust its own layout.
        if (null != vidyoView) {
            deviceDelegate.LmiDeviceManagerViewResize(vidyoView.getWidth(), vidyoView.getHeight());
        }
        getPresenter().resizeVideo(getDisplayRotation());
    }

    @Override
    protected String getGoodieHref() {
        // Reads the bundle written by putConsoleExtras. A bundle without the href key gives null,
        // which is turned into an IllegalArgumentException, so an activity started any other way
        // stops here.
        final String goodieHref = getIntent().getBundleExtra(
                "awsdkParcelableExtras")
                .getString("awsdkConsoleGoodieHref");
        if (null == goodieHref) {
            Logger.e("VISIT", LOG_TAG, "no console data object href (goodie) found");
            throw new IllegalArgumentException("video console activity not started from valid intent");
        }

        Logger.d("VISIT", LOG_TAG, "Unwrapped goodie href: " + goodieHref);
        return goodieHref;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("VISIT", LOG_TAG, "onConfigurationChanged");
        // The configuration's orientation value is passed unchanged to the button row as its
        // orientation.
        buttonsLayout.setOrientation(newConfig.orientation);

        // Reapplies window settings after the change, passing null where applyUiState passes its
        // status int.
        helper.applyWindowSettings(this, null);
    }

    @SuppressWarnings("JavadocReference")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // review the saved state or the intent extra to see if the visit is resuming
        handleResumedVisit(savedInstanceState);

        Logger.d("VISIT", LOG_TAG, "onCreate");

        // finishConsole would start the 'visit finished intent' and never set a result, so a caller
        // waiting for a result would get none. Launching for result and supplying that intent are
        // therefore rejected together.
        if (null != getCallingActivity() && getIntent().getExtras().containsKey("awsdkVisitFinishedIntent")) {
            throw new IllegalArgumentException("video console cannot be called for result and also contain VISIT_FINISHED_INTENT");
        }

        //check if configuration forces orientation to stay in Portrait
        if (getPresenter().isForcePortrait()) {
            Logger.i("VIDEO", LOG_TAG, "forced video to portrait orientation as per config");
            //sets video screen to portrait mode.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Fetched here so onResumePermissionsOk, which may run after the permission request below,
        // finds it set.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        setupViews();

        permissionsManager = new PermissionsManager();
        permissionsManager.setListener(this);
        // Requested last, after the views and the sensor manager exist, because the grant path
        // ends in onResumePermissionsOk, which uses both.
        permissionsManager.requestPermissions(this, getPresenter().getRequiredPermissions());
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The first press of back returns false without reaching super, so the activity's default
        // back handling does not run for it. Repeats and other keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("VISIT", LOG_TAG, "onPause");
        // Undoes onResumePermissionsOk: the accelerometer stops sending events and the video view
        // pauses. Then every tracked dialog is closed so none stays attached to the paused
        // activity.
        if (null != sensorManager) {
            Logger.d("VISIT", LOG_TAG, "unregister sensor listener");
            sensorManager.unregisterListener(this);
        }
        if (null != vidyoView) {
            Logger.d("VISIT", LOG_TAG, "pausing vidyo view");
            vidyoView.onPause();
        }

        dismissAllDialogs();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String permissions[], @NonNull final int[] grantResults) {
        Logger.d("PERMISSIONS", LOG_TAG, "onRequestPermissionsResult");
        // Only request code 10 is handed to the permissions manager; every other code goes to the
        // default handling.
        if (10 == requestCode) {
            permissionsManager.onRequestPermissionsResult(this, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("VISIT", LOG_TAG, "onResume");
        // The permissions manager is created in onCreate, so it exists here. Resuming the video
        // view and the sensor is done in onResumePermissionsOk, not directly in onResume.
        permissionsManager.onResume();
    }

    @Override
    public void onTrimMemory(final int level) {
        // TRIM_MEMORY_UI_HIDDEN is delivered when the app's UI is no longer visible; other levels
        // are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            getPresenter().setInBackground(true);
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        //Unneeded for SensorEventListener
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // The sensor's values are ignored. Any accelerometer event triggers a fresh read of the
        // display rotation (0 to 3) for the presenter.
        getPresenter().updateRotation(getDisplayRotation());
    }

    protected void confirmEnd() {
        Logger.d("VISIT", LOG_TAG, "confirmEnd");
        // A new dialog is built on each call and replaces the previous reference; the positive and
        // negative buttons take their labels from the subclass.
        endDialog = new AlertDialog.Builder(this).create();
        endDialog.setCancelable(true);
        endDialog.setMessage(getString(confirmEndMessageResource()));
        endDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(confirmButtonResource()), new EndDialogConfirmListener(this));
        endDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(cancelButtonResource()), new EndDialogCancelListener(this));

        endDialog.show();
    }

    /**
     * Dismiss all our active dialogs.
     */
    protected void dismissAllDialogs() {
        // Null fields are skipped by dismissDialog, so dialogs never shown are harmless here.
        dismissDialog(permissionDeniedDialog);
        dismissDialog(pendingDialog);
        dismissDialog(endDialog);
        dismissDialog(errorDialog);
    }

    @Override
    protected void onResumePermissionsOk() {
        super.onResumePermissionsOk();
        Logger.d("VISIT", LOG_TAG, "onResumePermissionsOk");

        // The video view can be null if setupViews has not run; the sensor manager is always set
        // in onCreate before this point.
        if (null != vidyoView) {
            Logger.d("VISIT", LOG_TAG, "resuming vidyo view");
            vidyoView.onResume();
        }

        Logger.d("VISIT", LOG_TAG, "registering sensor listener");
        final Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Normal delay is enough here because each event only triggers a rotation check.
        sensorManager.registerListener(this, gravity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRefreshing(final boolean isFirstLogin) {
        Logger.d("VISIT", LOG_TAG, "setRefreshing - updateMessage = " + isFirstLogin);
        // Only when the flag is true are the refresh text set and the error text hidden. The
        // progress and control visibility change on every call.
        if (isFirstLogin) {
            messageText.setText(refreshMessageResource());
            errorText.setVisibility(View.INVISIBLE);
        }
        setProgressVisibility(View.VISIBLE);
        setControlsVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCanEnd(final boolean canEnd) {
        Logger.d("VISIT", LOG_TAG, "setCanEnd - " + canEnd);
        // The end button is enabled or disabled directly; other controls are unaffected.
        endButton.setEnabled(canEnd);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWaitForProvider(final boolean isIVREnabled) {
        Logger.d("VISIT", LOG_TAG, "setWaitForProvider - isIVREnabled = " + isIVREnabled);
        // The IVR flag is only logged; the screen shows the video and controls with an empty
        // message.
        messageText.setText("");
        setProgressVisibility(View.GONE);
        setControlsVisibility(View.VISIBLE);
    }

    /**
     * Get the current display rotation.
     *
     * @return clockwise rotation 0-3
     */
    @SuppressWarnings("deprecation")
    public int getDisplayRotation() {
        // Returns one of the Surface rotation constants, 0 to 3, counted clockwise from the
        // display's natural orientation.
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    protected void initConsole() {
        Logger.d("VISIT", LOG_TAG, "initConsole");
        // Each listener is given this activity, so clicks reach it through those listener classes.
        dockButton.setOnClickListener(new DockClickListener(this));
        micButton.setOnClickListener(new MicClickListener(this));
        speakerButton.setOnClickListener(new SpeakerClickListener(this));
        cameraButton.setOnClickListener(new CameraClickListener(this));
        setAccessibilityLabel(cameraButton, R.string.awsdk_visit_action_switchCamera);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        endButton.setText(endButtonResource());
        endButton.setOnClickListener(new EndClickListener(this));

        // Adding a view that already has a parent throws IllegalStateException, so the video view
        // is added only once even if initConsole runs again.
        if (vidyoView.getParent() == null) {
            videoContainer.addView(vidyoView, 0);
        }

        // The presenter hears of the console only after every listener is wired and the video view
        // is in place.
        getPresenter().onConsoleInitialized();
    }

    /**
     * Sets up the video console's Android views for this activity.
     */
    protected void setupViews() {
        Logger.d("VISIT", LOG_TAG, "setupViews");
        setContentView(R.layout.awsdk_video_console);
        videoContainer = (FrameLayout) findViewById(R.id.awsdk_visit_console);
        controlBackground = (ImageView) findViewById(R.id.awsdk_visit_control_background);
        dockButton = (ImageView) findViewById(R.id.awsdk_button_toggle_dock);
        micButton = (ImageView) findViewById(R.id.awsdk_button_toggle_mic);
        speakerButton = (ImageView) findViewById(R.id.awsdk_button_toggle_speaker);
        cameraButton = (ImageView) findViewById(R.id.awsdk_button_toggle_camera);
        timeLeftText = (TextView) findViewById(R.id.awsdk_visit_time_left);
        errorText = (TextView) findViewById(R.id.awsdk_visit_error_text);
        messageText = (TextView) findViewById(R.id.awsdk_visit_message_text);
        endButton = (TextView) findViewById(R.id.awsdk_button_end);
        refreshButton = findViewById(R.id.awsdk_button_refresh_video);
        buttonsLayout = (LinearLayout) findViewById(R.id.awsdk_video_console_buttons);

        // The video view is built in code rather than taken from the layout; its render callbacks
        // go through deviceDelegate to the presenter.
        deviceDelegate = new VideoRenderCallback((VideoRenderListener) getPresenter(), this);
        vidyoView = new LmiDeviceManagerView(this, deviceDelegate);
        progressBar = findViewById(R.id.awsdk_video_progressbar);
        // Height is passed before width, matching the listener constructor's parameter order.
        progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new AbsVideoConsoleActivity.ProgressBarSizeListener(progressBar,
                getResources().getDimensionPixelSize(R.dimen.awsdk_video_progressbar_height),
                getResources().getDimensionPixelSize(R.dimen.awsdk_video_progressbar_width)));
    }

    protected void setProgressVisibility(final int visibility) {
        // The progress bar and message share the given visibility. The error text is hidden only
        // for GONE. The video container takes the opposite: VISIBLE makes it INVISIBLE, while GONE
        // or INVISIBLE makes it VISIBLE.
        progressBar.setVisibility(visibility);
        messageText.setVisibility(visibility);
        if (View.GONE == visibility) {
            errorText.setVisibility(visibility);
        }
        videoContainer.setVisibility(View.VISIBLE == visibility ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Dismiss the specified dialog if it is not null.
     *
     * @param dialog The dialog to dismiss.
     */
    protected void dismissDialog(final Dialog dialog) {
        // dismiss any active modal dialogs
        if (null != dialog) {
            // Null is ignored, so a field that never held a dialog can be passed.
            Logger.d("VISIT", LOG_TAG, "Dismissing a dialog");
            dialog.dismiss();
        }
    }

    /**
     * The text to show to the user in the confirmation dialog to end visitor video.
     *
     * @return The string resource id to be used for the prompt.
     */
    @StringRes
    protected abstract int confirmEndMessageResource();

    /**
     * The text to show the user when refreshing the video session.
     *
     * @return The string resource id to be used for the prompt.
     */
    @StringRes
    protected abstract int refreshMessageResource();

    /**
     * The text to show on the button that will confirm the end visitor video dialog.
     *
     * @return The string resource id to be used for the button.
     */
    @StringRes
    protected abstract int confirmButtonResource();

    /**
     * The text to show on the button that will cancel out of the end visitor video dialog.
     *
     * @return The string resource id to be used for the button.
     */
    @StringRes
    protected abstract int cancelButtonResource();

    /**
     * The text to show on the button that will end the visitor's video session.
     *
     * @return The string resource id to be used for the button.
     */
    @StringRes
    protected abstract int endButtonResource();

    /**
     * The format to use when the permission is denied.
     *
     * @return The resource to be used to display the message.
     */
    @StringRes
    protected abstract int permissionDeniedFormatResource();
    @Override
    public void setShowTimeLeft(final boolean isShouldBeVisible) {
        Logger.d("VISIT", LOG_TAG, "setShowTimeLeft - " + isShouldBeVisible);
        // INVISIBLE rather than GONE, so the hidden label keeps its place in the layout.
        timeLeftText.setVisibility(isShouldBeVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisitorTimeoutExpired(final boolean isNoCharge, final boolean isIVREnabled, final boolean isReconnect) {
        Logger.d("VISIT", LOG_TAG, "setVisitorTimeoutExpired");
        // isReconnect picks the reconnect-failed text over the connect-failed text; the two flags
        // pass straight to showErrorMessage.
        showErrorMessage(getString(isReconnect ? R.string.awsdk_video_consumer_reconnect_failed_info
                : R.string.awsdk_video_consumer_connect_failed_info), isNoCharge, isIVREnabled);
    }

    @Override
    public void setProviderLost() {
        Logger.d("VISIT", LOG_TAG, "setProviderLost");
        // Hides the error text and the controls, but leaves the message and progress visibility as
        // they were.
        errorText.setVisibility(View.INVISIBLE);
        setControlsVisibility(View.GONE);
    }

    public void showErrorResource(@StringRes int messageId) {
        // Resolves the resource here so showError receives plain text.
        showError(getString(messageId));
    }

    protected void setControlsVisibility(final int visibility) {
        // Sets the background and the four buttons to the same visibility.
        controlBackground.setVisibility(visibility);
        dockButton.setVisibility(visibility);
        micButton.setVisibility(visibility);
        speakerButton.setVisibility(visibility);
        cameraButton.setVisibility(visibility);
        // Each control stands in the layout in a group with its word under it: the group follows.
        for (View control : new View[]{dockButton, micButton, speakerButton, cameraButton}) {
            ((View) control.getParent()).setVisibility(visibility);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConferenceError(final boolean hasConnected) {
        Logger.d("VISIT", LOG_TAG, "setConferenceError - hasConnected = " + hasConnected);
        // Only a conference that had connected shows the refresh-or-end message with the progress
        // view. The controls are hidden in both cases.
        if (hasConnected) {
            errorText.setVisibility(View.INVISIBLE);
            messageText.setText(R.string.awsdk_refresh_video_or_end);
            setProgressVisibility(View.VISIBLE);
        }
        setControlsVisibility(View.GONE);
    }

    /**
     * Dismiss the specified dialog fragment if it is not null.
     *
     * @param fragment The dialog fragment to dismiss.
     */
    protected void dismissDialogFragment(final DialogFragment fragment) {
        // Null is ignored; the fragment's tag is logged before it is dismissed.
        if (null != fragment) {
            Logger.d("VISIT", LOG_TAG, "Dismissing a dialog fragment - " + fragment.getTag());
            fragment.dismiss();
        }
    }

    /**
     * Formats the waiting message.
     *
     * @param providerName The name of the provider that is waiting to join the visit.
     * @return The title that should be displayed.
     */
    protected abstract String formatWaitingMessage(String providerName);

    @Override
    public void setTimeRemaining(int secondsLeft) {
        Logger.d("VISIT", LOG_TAG, "setTimeRemaining - " + secondsLeft);
        final CharSequence prev = timeLeftText.getText();
        // The plural form is chosen by secondsLeft and the same number is formatted in, so 1 and
        // 90 can get different wording.
        final String str = getResources().getQuantityString(R.plurals.awsdk_console_time_left, secondsLeft,
                secondsLeft);

        // The label is rewritten only when the new text differs from the current text, so repeated
        // calls with the same number change nothing.
        if (prev.equals(str)) {
            return;
        }
        timeLeftText.setText(str);
    }

    @Override
    public void setDockEnabled(boolean enabled){
        Logger.d("VISIT", LOG_TAG, "setDockEnabled - " + enabled);
        // Icon and enabled state always change together, so a disabled dock button also shows the
        // muted icon.
        dockButton.setImageResource(enabled ? R.drawable.awsdk_ic_visit_dock_default : R.drawable.awsdk_ic_visit_dock_muted);
        dockButton.setEnabled(enabled);
    }

    @Override
    public void showDialog(AlertDialog dialog) {
        // Kept as pendingDialog so onPause can dismiss it; showing another dialog replaces the
        // reference.
        this.pendingDialog = dialog;
        this.pendingDialog.show();
    }

    @Override
    public void showStatusMessage(int status) {
        // Applies the status to the window settings, optionally vibrates, then starts the visit,
        // so each call runs startVisit.
        applyUiState(status);
        vibrateOnStart();
        startVisit();
    }

    @Override
    public void setJoinConferenceError(boolean isNoCharge, boolean isIVREnabled, boolean hasProvider){
        Logger.d("VISIT", LOG_TAG, "setJoinConferenceError");
        // hasProvider selects the reconnect-failed text, otherwise the connect-failed text.
        showErrorMessage(getString(hasProvider
                ? R.string.awsdk_video_consumer_reconnect_failed_info
                : R.string.awsdk_video_consumer_connect_failed_info), isNoCharge,
                isIVREnabled);
    }

    @Override
    public void setCameraMuted(boolean show) {
        Logger.d("VIDEO", LOG_TAG, "Camera Muted - " + show + ". Enabling camera toggle.");
        // The camera button is enabled on every call. Muted shows the muted icon and description;
        // unmuted shows the default icon with the front-camera description.
        cameraButton.setEnabled(true);
        cameraButton.setImageResource(show ? R.drawable.awsdk_ic_visit_camera_muted : R.drawable.awsdk_ic_visit_camera_default);
        cameraButton.setContentDescription(show ? getString(R.string.awsdk_visit_camera_deactivated_wcag) : getString(R.string.awsdk_visit_front_camera_activated_wcag));
        // Only force a resize when unmuting.
        if(!show){
            getPresenter().resizeVideo(getDisplayRotation());
        }
    }

    protected void showErrorMessage(String message, boolean isNoCharge, boolean isIVREnabled) {
        Logger.d("VISIT", LOG_TAG, "setErrorMessageText - " + message);
        // Makes the error text and the message visible and sets the message; the progress bar and
        // controls keep their current state.
        errorText.setVisibility(View.VISIBLE);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProviderDisconnected(String providerName, boolean cannotReconnect) {
        Logger.d("VISIT", LOG_TAG, "setProviderDisconnected");
        // The chosen string is formatted with providerName. The progress view is then shown, which
        // hides the video container.
        messageText.setText(getString(cannotReconnect
                ? R.string.awsdk_video_provider_reconnect_failed_info
                : R.string.awsdk_video_provider_reconnect, providerName));
        setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void setControlsVisible(boolean isEnabled, boolean canPlacePhoneCall) {
        // runOnUiThread runs the runnable at once on the UI thread or posts it from any other
        // thread, so this method may be called from a background thread.
        runOnUiThread(new ConferenceStateRunnable(this, isEnabled, canPlacePhoneCall));
    }

    @Override
    public void setWaitingForProvider(String title) {
        Logger.d("VISIT", LOG_TAG, "setWaitingForProvider - " + title);
        // The subclass turns the title into the displayed message; the progress view is shown and
        // the controls are hidden.
        messageText.setText(formatWaitingMessage(title));
        setProgressVisibility(View.VISIBLE);
        setControlsVisibility(View.GONE);
    }

    /**
     * Cleans up the visit state, then sends the user to the provided 'visit finished intent'
     * (if we have one) or returns a result, and finishes the console.
     *
     * @param extras The extras to include in the 'visit finished intent'.
     */
    @Override
    public void finishConsole(@NonNull final Bundle extras) {
        // The flag makes a second call do nothing, so the presenter is cleared once and the
        // finished intent starts at most once.
        if (!mFinished) {
            mFinished = true;
            Logger.i("VISIT", LOG_TAG, "finishConsole");

            // The presenter is cleared before any navigation or finish.
            getPresenter().clear();

            final Intent visitFinishedIntent = getIntent().getExtras()
                    .getParcelable("awsdkVisitFinishedIntent");
            // A supplied finished intent takes priority and receives the extras. onCreate ensures
            // it never coexists with a result-seeking caller.
            if (null != visitFinishedIntent) {
                Logger.d("VISIT", LOG_TAG, "Found a 'visit finished intent' - adding extras and starting it");
                visitFinishedIntent.putExtra("awsdkVisitFinishedExtras", extras);
                startActivity(visitFinishedIntent);
            } else if (null != getCallingActivity()) {
                Logger.d("VISIT", LOG_TAG, "No 'visit finished intent' found. Returning result code.");
                final Intent result = new Intent();
                result.putExtra("awsdkVisitFinishedExtras", extras);
                // Bundle.getInt returns 0 for a missing result code, which equals RESULT_CANCELED.
                setResult(extras.getInt("awsdkVisitResultCode"), result);
            }

            // finish runs in every first call, whether or not an intent was started or a result
            // set.
            finish();
        }
    }

    /**
     * Sets the accessibility label for a view for TalkBack.
     *
     * @param view       The view to annotate.
     * @param stringId   The string resource for the accessibility description.
     */
    protected void setAccessibilityLabel(final View view, @StringRes final int stringId) {
        // The label is read from the view's resources and spoken through a custom accessibility
        // delegate.
        final String description = view.getResources().getString(stringId);
        ViewCompat.setAccessibilityDelegate(view, new ButtonAccessibilityDelegate(this, description));
    }

    /**
     * This listener will ensure that the progress bar's height and width are limited to the specified values.
     */
    private static class ProgressBarSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The view whose layout params are capped, with its maximum height and width in pixels.
         */
        private View view;
        private int maxHeight;
        private int maxWidth;

        /**
         * Constructor for the ProgressBarSizeListener class.
         */
        ProgressBarSizeListener(final View view, final int maxHeight, final int maxWidth) {
            this.view = view;
            this.maxHeight = maxHeight;
            this.maxWidth = maxWidth;
        }

        @Override
        public void onGlobalLayout() {
            // Runs on every global layout and only shrinks. A measured height of 300 with a max of
            // 200 sets the height param to 200; a height of 150 is left as it is. Width follows
            // the same rule.
            if (view.getHeight() > maxHeight) {
                view.getLayoutParams().height = maxHeight;
            }
            if (view.getWidth() > maxWidth) {
                view.getLayoutParams().width = maxWidth;
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public AppCompatActivity getView(){
        // Returns the activity itself as the view the presenter works with.
        return this;
    }
}
