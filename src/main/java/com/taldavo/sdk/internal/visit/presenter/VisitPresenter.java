package com.taldavo.sdk.internal.visit.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.console.state.ConferenceState;
import com.taldavo.sdk.internal.console.state.ConsoleVisitState;
import com.taldavo.sdk.internal.console.state.VisitConfig;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RetrofitApiCache;
import com.taldavo.sdk.internal.visit.listener.BaseVisitView;
import com.taldavo.sdk.internal.visit.listener.VideoRenderListener;
import com.taldavo.sdk.internal.visit.poll.VisitViewModel;

import app.resources.ActivityStateHost;
import app.resources.BoolResourceIds;
import app.resources.IntegerResources;

/**
 * Drives a native-video console: starts the visit once the permissions are granted, polls the
 * visit (or the video participant) through a {@link VisitViewModel}, keeps the media controls'
 * state, and finishes the console with the visit's result bundle.
 *
 * @param <V> the console's view
 * @param <S> the visit state the results read
 * @param <G> the console's entity
 */
public abstract class VisitPresenter<V extends BaseVisitView, S extends ConsoleVisitState, G extends AbsIdEntity>
        implements VideoRenderListener, ConsoleVisitState.ResultListener {

    private static final String LOG_TAG = VisitPresenter.class.getName();
    /**
     * Full-screen, sticky-immersive system UI while the visit runs.
     */
    private static final int WINDOW_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private static final int FRONT_CAMERA = 1;
    private static final int REAR_CAMERA = 0;

    protected final AWSDKImpl awsdk;
    protected final String href;
    protected final VisitAPI visitApi;
    protected final VisitConfig config = new VisitConfig();
    protected final ConferenceState conferenceState = new ConferenceState();
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected V view;
    protected S state;
    protected VisitViewModel visitViewModel;
    private int rotation;
    private boolean started;
    private boolean micMuted;
    private boolean speakerMuted;
    private boolean docked = true;
    private int cameraType = FRONT_CAMERA;
    private boolean inBackground;

    protected VisitPresenter(@NonNull V view, @NonNull String href, @NonNull ActivityStateHost stateHost) {
        this.view = view;
        this.href = href;
        this.awsdk = (AWSDKImpl) stateHost;
        this.visitApi = new RetrofitApiCache(awsdk).getRxApi(href, VisitAPI.class);
        // Held from the start: a console whose permissions are refused finishes before it attaches.
        this.visitViewModel = ViewModelProviders.of(view.getView()).get(VisitViewModel.class);
    }

    /**
     * Starts polling and waiting for the other side of the visit.
     */
    public abstract void startConference();

    /**
     * Ends (or leaves) the visit at the user's request.
     */
    public abstract void endVisit();

    /**
     * The user would not grant a permission the visit needs: the visit ends.
     */
    public abstract void onPermissionsDenied();

    protected abstract String getEncryptedId();

    /**
     * Tells the platform that the console is connected to the conference; its answer reaches the
     * presenter's update.
     */
    protected abstract void updateConnectionStatus();

    /**
     * The console's state, as the remote log keeps it.
     */
    protected abstract String getStateSnapshot();

    @SuppressWarnings("unchecked")
    public void attachView(BaseVisitView view) {
        this.view = (V) view;
        visitViewModel = ViewModelProviders.of(view.getView()).get(VisitViewModel.class);
    }

    public String[] getRequiredPermissions() {
        return awsdk.getRequiredPermissions();
    }

    public boolean isForcePortrait() {
        return awsdk.getApplicationContext().getResources().getBoolean(BoolResourceIds.awsdk_video_force_portrait);
    }

    /**
     * On the first grant the console starts the visit; a grant on resume brings it back from the
     * background.
     */
    public void onPermissionsGranted(boolean isResuming) {
        if (!started && !isResuming) {
            started = true;
            view.showStatusMessage(WINDOW_FLAGS);
        } else if (isResuming) {
            setInBackground(false);
        }
    }

    public void onConsoleInitialized() {
        config.onVideoLogin();
        view.setCanEnd(true);
        view.setDockEnabled(docked);
        view.setMicMuted(false, micMuted);
        view.setSpeakerMuted(false, speakerMuted);
    }

    public void onVisitResumed() {
        remoteLog("Video console resumed");
    }

    public void setInBackground(boolean inBackground) {
        if (this.inBackground != inBackground) {
            this.inBackground = inBackground;
            remoteLog("Video console " + (inBackground ? "backgrounded" : "foregrounded"));
        }
    }

    public void setInitialRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * A new display rotation resizes the video.
     */
    public void updateRotation(int rotation) {
        if (this.rotation != rotation) {
            resizeVideo(rotation);
        }
    }

    public void resizeVideo(int rotation) {
        this.rotation = rotation;
        Logger.d("VIDEO", LOG_TAG, "resize video for rotation " + rotation);
    }

    public void toggleMic() {
        micMuted = !micMuted;
        view.setMicMuted(true, micMuted);
    }

    public void toggleSpeaker() {
        speakerMuted = !speakerMuted;
        view.setSpeakerMuted(true, speakerMuted);
    }

    public void switchCamera() {
        cameraType = cameraType == FRONT_CAMERA ? REAR_CAMERA : FRONT_CAMERA;
        view.setCameraSwitched(cameraType);
    }

    /**
     * Docks or undocks the self view over the remote video.
     */
    public void toggleDock() {
        docked = !docked;
        remoteLog("Self view " + (docked ? "docked" : "undocked"));
    }

    /**
     * Leaves the conference and joins it again: the refresh ends when the conference is back.
     */
    public void refreshVideo() {
        config.startRefresh(false);
        conferenceState.onConferenceLeft();
        view.setRefreshing(true);
        remoteLog("Video refresh requested");
        updateConnectionStatus();
    }

    /**
     * The conference is there again (the platform says so, or the video renders): a refresh is
     * over and the console shows the conference.
     */
    protected void onConferenceRejoined() {
        if (config.isRefreshing()) {
            config.endRefresh();
            conferenceState.onConferenceJoined();
            view.setConferenceStarted();
        }
    }

    protected void remoteLog(String message) {
        awsdk.remoteLog(message, getEncryptedId(), "engagement");
    }

    /**
     * Takes the visit's result: the console finishes with it.
     */
    @Override
    public void onResult(Bundle result) {
        state.setVisitEnding(true);
        remoteLog(getStateSnapshot());
        if (view != null) {
            view.finishConsole(result);
        }
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
    }

    protected long getInteger(int id) {
        return awsdk.getApplicationContext().getResources().getInteger(id);
    }

    protected long getPollInterval() {
        return getInteger(IntegerResources.awsdk_visit_status_poll_interval_ms);
    }

    protected int getPollRetries() {
        return (int) getInteger(IntegerResources.awsdk_visit_status_poll_retries_end_only);
    }

    /**
     * The video renders again: a refresh is over.
     */
    @Override
    public void onRender() {
        onConferenceRejoined();
    }

    @Override
    public void onRenderRelease() {
        conferenceState.onConferenceLeft();
    }

    @Override
    public void onResize(int width, int height) {
        Logger.d("VIDEO", LOG_TAG, "video resized to " + width + "x" + height);
    }

    @Override
    public void onTouchEvent(int action, int x, int y, int touchId) {
    }
}
