/*
 * Hosts a WebRTC video conference inside a FrameLayout. The owner sets the room data, the SDK
 * instance, an optional remote logger and an event listener, then calls init or setActive(true).
 * That builds two SurfaceViewRenderers sharing one EglBase and hands them to a new
 * WebRtcConferencePlayer. The player reports back through this view's ConferenceEvents methods,
 * which log, show or hide the view and forward to the listener. Control calls such as mute, pause,
 * resume and reload go straight to the player and are dropped while there is no player. onDestroy
 * clears the listener and releases the player.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.StringResources;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.webrtc.WebRtcConferencePlayer;
import com.taldavo.sdk.internal.logging.RemoteLogger;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceError;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceEvents;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayer;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceRoomData;

import java.util.Set;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * This is the View class for conferences.
 */
public class ConferenceView extends FrameLayout implements ConferenceEvents {

    private static final String LOG_TAG = ConferenceView.class.getName();

    /**
     * Null until init succeeds and again after onDestroy, so the control methods check it before
     * each use.
     */
    @Nullable
    private ConferencePlayer conferencePlayer;
    /**
     * Created with localRenderer in createConferencePlayer and kept so configuration changes and
     * setVideoScalingType can reach the existing renderers.
     */
    @Nullable
    private SurfaceViewRenderer remoteRenderer;
    @Nullable
    private View localRenderer;
    /**
     * Created per player and shared by both renderers and the player.
     */
    private EglBase eglBase;
    private ConferenceEvents conferenceEventListener;
    private AWSDKImpl awsdk;
    private ConferenceRoomData conferenceRoomData;
    private RemoteLogger remoteLogger;

    /**
     * Remembered so a scaling type set before the renderer exists is applied when the renderer is
     * created.
     */
    private RendererCommon.ScalingType videoScalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;

    public ConferenceView(Context context) {
        super(context);
    }

    public ConferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConferenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void showDoubleTapZoomToast() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.awsdk_double_tap_zoom_layout,
                findViewById(IdRes.double_tap_zoom_layout_root));
        Rect globalRect = new Rect();
        getWindowVisibleDisplayFrame(globalRect);
        // Places the toast 62% of the way down the visible window frame; for example, a frame 2000
        // px tall gives a top offset of 1240 px.
        final int topMargin = (int) (.62f * (globalRect.height()));
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, topMargin);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void init() {
        Logger.d("VISIT", LOG_TAG, "Joining conference room");
        // init needs setConferenceRoomData and setAwsdk to have been called first. If one is
        // missing, that is reported to the listener, if any, as a ConferenceError and no player is
        // created, so a later init or setActive(true) can try again.
        if (conferenceRoomData == null) {
            Logger.d("VISIT", LOG_TAG, "No conference room data");
            if (conferenceEventListener != null) {
                ConferenceError error = new ConferenceError("conference room data not set");
                conferenceEventListener.onConferenceError(error);
            }
        } else if (awsdk == null) {
            Logger.d("VISIT", LOG_TAG, "No awsdk");
            if (conferenceEventListener != null) {
                ConferenceError error = new ConferenceError("awsdk not set");
                conferenceEventListener.onConferenceError(error);
            }
        } else {
            conferencePlayer = createConferencePlayer();
            // The logger is attached before the player's init so it is already in place while the
            // player joins.
            conferencePlayer.setRemoteLogger(remoteLogger);
            conferencePlayer.init(awsdk, conferenceRoomData);
        }
    }

    @Override
    public void onConferenceAllRequiredParticipantsJoined(ConferencePlayerMetrics metrics) {
        Logger.d("VISIT", LOG_TAG, "Conference all required participants joined");
        // The view becomes visible only when the conference starts or all required participants
        // have joined. It is hidden again on disconnect or when a required participant leaves.
        setVisibility(View.VISIBLE);
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceAllRequiredParticipantsJoined(metrics);
        }
    }

    @Override
    public void onConferenceAudioMuted(boolean muted) {
        Logger.d("VISIT", LOG_TAG, "Audio is muted=" + muted);
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceAudioMuted(muted);
        }
    }

    @Override
    public void onConferenceCameraMuted(boolean muted) {
        Logger.d("VISIT", LOG_TAG, "Camera is muted=" + muted);
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceCameraMuted(muted);
        }
    }

    @Override
    public void onConferenceCameraSwitched(int cameraType, String deviceName) {
        Logger.d("VISIT", LOG_TAG, "Camera is switched cameraType=" + cameraType);
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceCameraSwitched(cameraType, deviceName);
        }
    }

    @Override
    public void onConferenceDisconnected(ConferencePlayerMetrics metrics) {
        Logger.d("VISIT", LOG_TAG, "Conference disconnected");
        setVisibility(View.INVISIBLE);
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceDisconnected(metrics);
        }
    }

    @Override
    public void onConferenceError(ConferenceError error) {
        Logger.e("VISIT", LOG_TAG, "Conference error");
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceError(error);
        }
    }

    @Override
    public void onConferenceMicrophoneMuted(boolean muted) {
        Logger.d("VISIT", LOG_TAG, "Microphone is muted=" + muted);
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceMicrophoneMuted(muted);
        }
    }

    @Override
    public void onConferenceRequiredParticipantLeft(ConferencePlayerMetrics metrics) {
        Logger.d("VISIT", LOG_TAG, "Conference required participant left");
        setVisibility(View.INVISIBLE);
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceRequiredParticipantLeft(metrics);
        }
    }

    @Override
    public void onConferenceSpeakerChanged(String currentSpeakerEntityId, String prevSpeakerEntityId) {
        Logger.d("VISIT", LOG_TAG, "Conference speaker has changed");
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceSpeakerChanged(currentSpeakerEntityId, prevSpeakerEntityId);
        }
    }

    @Override
    public void onConferenceStarted(String thisParticipantEntityId, ConferencePlayerMetrics metrics) {
        Logger.i("VISIT", LOG_TAG, "Conference started");
        setVisibility(View.VISIBLE);
        if (conferenceEventListener != null) {
            conferenceEventListener.onConferenceStarted(thisParticipantEntityId, metrics);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout params are rebuilt so the picture-in-picture size and margins are read again from
        // resources for the new configuration.
        if (localRenderer != null) {
            localRenderer.setLayoutParams(createLocalLayoutParams());
        }
        if (remoteRenderer != null) {
            remoteRenderer.setLayoutParams(createRemoteLayoutParams());
        }
    }

    public void onDestroy() {
        Logger.i("VISIT", LOG_TAG, "onDestroy");
        // The listener is cleared first, so any event that arrives during or after release stops
        // at this view.
        conferenceEventListener = null;
        if (conferencePlayer != null) {
            conferencePlayer.release();
            conferencePlayer = null;
        }
    }

    @Override
    public void onJoinedConference(String thisParticipantEntityId, ConferencePlayerMetrics metrics) {
        Logger.i("VISIT", LOG_TAG, "Joined conference room");
        if (conferenceEventListener != null) {
            conferenceEventListener.onJoinedConference(thisParticipantEntityId, metrics);
        }
    }

    public void onPause() {
        Logger.i("VISIT", LOG_TAG, "Conference paused");
        if (conferencePlayer != null) {
            conferencePlayer.pause();
        }
    }

    public void onResume() {
        Logger.i("VISIT", LOG_TAG, "Conference resumed");
        if (conferencePlayer != null) {
            conferencePlayer.resume();
        }
    }

    public void reload() {
        Logger.i("VISIT", LOG_TAG, "Conference reload");
        if (conferencePlayer != null) {
            conferencePlayer.reload();
            // The accessibility announcement is made only when there is a player to reload.
            announceForAccessibility(getResources().getText(StringResources.awsdk_reloading_wcag));
        }
    }

    public void setActive(boolean active) {
        // With no player, activating runs init. Deactivating calls end but keeps the player
        // reference, so a later setActive(true) does not build a new player.
        if (null == conferencePlayer && active) {
            init();
        } else if (null != conferencePlayer && !active) {
            conferencePlayer.end();
        }
    }

    public void setAwsdk(AWSDKImpl awsdk) {
        Logger.d("VISIT", LOG_TAG, "awsdk set");
        this.awsdk = awsdk;
    }

    public void setConferenceEventListener(ConferenceEvents conferenceEventListener) {
        Logger.d("VISIT", LOG_TAG, "Conference events listener set");
        this.conferenceEventListener = conferenceEventListener;
    }

    public void setConferenceRoomData(ConferenceRoomData conferenceRoomData) {
        Logger.d("VISIT", LOG_TAG, "Conference room data set");
        this.conferenceRoomData = conferenceRoomData;
    }

    public void setCurrentCameraDeviceName(String deviceName) {
        if (conferencePlayer != null) {
            conferencePlayer.setCurrentCameraDeviceName(deviceName);
        }
    }

    public void setMuteAudio(boolean muted) {
        Logger.i("VISIT", LOG_TAG, "Mute Audio");
        if (conferencePlayer != null) {
            conferencePlayer.muteAudio(muted);
        }
    }

    public void setMuteCamera(boolean muted) {
        Logger.i("VISIT", LOG_TAG, "Mute Camera");
        if (conferencePlayer != null) {
            conferencePlayer.muteCamera(muted);
        }
    }

    public void setMuteMicrophone(boolean muted) {
        Logger.i("VISIT", LOG_TAG, "Mute Microphone");
        if (conferencePlayer != null) {
            conferencePlayer.muteMicrophone(muted);
        }
    }

    public void setRemoteLogger(RemoteLogger remoteLogger) {
        this.remoteLogger = remoteLogger;
    }

    public void setRequiredParticipantIds(Set<String> participantEntityIds) {
        Logger.i("VISIT", LOG_TAG, "setRequiredParticipantIds");
        if (conferencePlayer != null) {
            conferencePlayer.updateRequiredParticipantIds(participantEntityIds);
        }
    }

    public void setVideoScalingType(RendererCommon.ScalingType videoScalingType) {
        Logger.d("VISIT", LOG_TAG, "setVideoScalingType");
        this.videoScalingType = videoScalingType;
        // The value is stored for a renderer created later and applied at once to an existing one.
        if (remoteRenderer != null) {
            remoteRenderer.setScalingType(this.videoScalingType);
        }
    }

    public void switchCamera() {
        Logger.d("VISIT", LOG_TAG, "Switching camera");
        if (conferencePlayer != null) {
            conferencePlayer.switchCamera();
        } else if (conferenceEventListener != null) {
            ConferenceError error = new ConferenceError("conference player not initialized");
            conferenceEventListener.onConferenceError(error);
        }
    }

    @NonNull
    private ConferencePlayer createConferencePlayer() {
        Logger.d("VISIT", LOG_TAG, "Creating AppRTC conference player");

        // One EGL context is shared by both renderers and the player, so all video here renders in
        // the same GL context.
        eglBase = EglBase.create();

        remoteRenderer = new SurfaceViewRenderer(getContext());
        FrameLayout.LayoutParams remoteRenderLayoutParameters = createRemoteLayoutParams();
        localRenderer = new SurfaceViewRenderer(getContext());
        LayoutParams localRenderLayoutParameters = createLocalLayoutParams();
        // The remote view is added before the local one, so the local picture-in-picture comes
        // after it in the FrameLayout's drawing order.
        addView(remoteRenderer, remoteRenderLayoutParameters);
        addView(localRenderer, localRenderLayoutParameters);

        SurfaceViewRenderer remoteSurfaceRenderer = (SurfaceViewRenderer) remoteRenderer;
        // Both renderers are initialised with the shared EGL context before they are handed to the
        // player.
        remoteSurfaceRenderer.init(eglBase.getEglBaseContext(), null);
        remoteSurfaceRenderer.setScalingType(videoScalingType);
        // The remote video runs without the hardware scaler, while the local preview enables it.
        remoteSurfaceRenderer.setEnableHardwareScaler(false /* enabled */);
        SurfaceViewRenderer localSurfaceRenderer = (SurfaceViewRenderer) localRenderer;
        localSurfaceRenderer.init(eglBase.getEglBaseContext(), null);
        localSurfaceRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        // Media-overlay Z order keeps the local SurfaceView above the remote SurfaceView, because
        // view order alone does not layer two surfaces. The preview is also drawn mirrored over a
        // picture-in-picture background.
        localSurfaceRenderer.setZOrderMediaOverlay(true);
        localSurfaceRenderer.setEnableHardwareScaler(true /* enabled */);
        localSurfaceRenderer.setMirror(true);
        localSurfaceRenderer.setBackgroundResource(DrawableIds.awsdk_bg_visit_console_pip_background);

        // The player gets the application context instead of the view's context. It also gets this
        // view as its event listener, so player events pass through the overrides above.
        return new WebRtcConferencePlayer(getContext().getApplicationContext(), eglBase, localSurfaceRenderer, remoteSurfaceRenderer, this);
    }

    private LayoutParams createLocalLayoutParams() {
        // The local preview is a fixed-width, wrap-height box pinned to the top-end corner, offset
        // by the top and end margin dimensions. setMarginEnd follows the layout direction, so it
        // is the right margin only in left-to-right layouts.
        int width = getResources().getDimensionPixelSize(DimenIds.awsdk_video_player_pip_width);
        LayoutParams layoutParameters = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParameters.gravity = Gravity.END | Gravity.TOP;

        int topMargin = getResources().getDimensionPixelSize(DimenIds.awsdk_video_player_pip_margin_top);
        int rightMargin = getResources().getDimensionPixelSize(DimenIds.awsdk_video_player_pip_margin_end);
        layoutParameters.topMargin = topMargin;
        layoutParameters.setMarginEnd(rightMargin);

        return layoutParameters;
    }

    private FrameLayout.LayoutParams createRemoteLayoutParams() {
        // The remote video is sized to its content and centred in the view.
        FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParameters.gravity = Gravity.CENTER;
        return layoutParameters;
    }
}
