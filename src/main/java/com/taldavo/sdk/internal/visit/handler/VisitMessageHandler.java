/*
 * Routes Android Handler messages to a VisitMessageTarget, calling one target method for each
 * integer what code from 1 to 15. The target is held weakly and must report isActive before
 * anything is dispatched. Code 9 carries a camera string that translateCameraString turns into an
 * int for setCamera, and codes 11 to 13 carry a Boolean.
 */
package com.taldavo.sdk.internal.visit.handler;

import android.os.Handler;
import android.os.Message;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.internal.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Dispatches visit-related messages to a {@link VisitMessageTarget}.
 *
 */
public class VisitMessageHandler<T extends SDKEntity> extends Handler {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.h.a";

    // weak ref for the target.
    private WeakReference<VisitMessageTarget> targetRef;

    /**
     * <p>Constructs a new instance of {@link VisitMessageHandler} with a "target" called when
     * handling messages.</p>
     */
    public VisitMessageHandler(VisitMessageTarget<T> target) {
        // With a weak reference, queued messages do not keep the target reachable; once it is
        // collected, later messages are dropped.
        targetRef = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {

        final VisitMessageTarget target = targetRef.get();
        // Messages that arrive after the target is gone or inactive are dropped silently, without
        // the unhandled-message warning.
        if (target == null || !target.isActive()) {
            return;
        }

        switch (msg.what) {

        case 1:

            target.onStartVideo();
            break;

        case 2:

            target.onPauseVideo();
            break;

        case 3:

            target.onUnmuteAudio();
            break;

        case 4:

            target.onStopVideo();
            break;

        case 5:

            target.onCameraSwitch();
            break;

        case 6:

            target.onMuteAudio();
            break;

        case 7:

            target.onEndVisit();
            break;

        case 8:

            target.onHangUp();
            break;

        case 9:

            // msg.obj must be a non-null String here: any other type fails the cast, and null
            // makes the string switch throw.
            translateCameraString(target, (String) msg.obj);
            break;

        case 10:

            target.onReset();
            break;

        case 11:

            // Codes 11 to 13 need a non-null Boolean in msg.obj, because unboxing null throws.
            target.setLocalAudio((Boolean) msg.obj);
            break;

        case 12:

            target.setRemoteAudio((Boolean) msg.obj);
            break;

        case 13:

            target.setVideoEnabled((Boolean) msg.obj);
            break;

        case 14:

            target.onRefresh();
            break;

        case 15:

            target.onStartSession();
            break;

        default:

            Logger.w(LOG_TAG, "unhandled message - " + msg.what);
            break;
        }
    }

    // "1" and "FrontCamera" map to 1, "2" and "3" to themselves, everything else to 0
    private void translateCameraString(VisitMessageTarget target, String backCamera) {
        // Starting at 0 is what sends unknown strings to 0. For example, "5" matches no case and
        // reaches setCamera as 0, while "FrontCamera" becomes 1.
        int cameraValue = 0;
        switch (backCamera) {
        case "0":
        case "BackCamera":
            cameraValue = 0;
            break;

        case "1":
        case "FrontCamera":
            cameraValue = 1;
            break;

        case "2":
            cameraValue = 2;
            break;

        case "3":
            cameraValue = 3;
            break;
        default:
        }

        Logger.d("VIDEO",
            LOG_TAG,
            "Translating new camera string: " + backCamera + " to value: " + cameraValue);

        target.setCamera(cameraValue);
    }

}
