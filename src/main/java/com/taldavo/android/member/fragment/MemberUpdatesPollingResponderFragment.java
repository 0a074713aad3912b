/*
 * A Runnable posted to a main-looper Handler forms the polling loop. onResume posts it to run at
 * once; each run fires one notifications request and reposts itself POLL_INTERVAL later. onPause
 * removes the pending run, which ends the loop. Each successful response stores the notifications
 * in MemberAppData. The dependents check runs only when the flag read from MemberAppData was false
 * before this response was stored, and the fragment is still attached and resumed.
 */
package com.taldavo.android.member.fragment;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.ConsumerHomeHelper;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Notifications;
import com.taldavo.sdk.internal.entity.consumer.NotificationsImpl;

/**
 * Headless responder that polls the member's notifications through the SDK while its activity is
 * resumed, and keeps the latest in MemberAppData. When they start to name a request to share the
 * member's dependents, it runs the dependents-link check of its activity.
 */
public class MemberUpdatesPollingResponderFragment extends Fragment {

    private static final String LOG_TAG = MemberUpdatesPollingResponderFragment.class.getName();

    /** Time between two polls, in milliseconds. */
    public static final long POLL_INTERVAL = 60000;

    /**
     * Bound to the main looper, so every poll starts on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            requestUpdates();
            // Rescheduling right after sending the request, not after its reply, keeps a fixed
            // pace. With POLL_INTERVAL 60000, a resume at t=0 polls at 0 s, 60 s, 120 s and so on
            // until paused.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        handler.post(poll);
    }

    @Override
    public void onPause() {
        // Without this removal the loop would keep running while paused, and the next onResume
        // would start a second chain, doubling the polls.
        handler.removeCallbacks(poll);
        super.onPause();
    }

    private void requestUpdates() {
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getConsumerManager().getNotifications(memberAppData.getMemberInfo(),
            new ResponseCallback<Notifications, SDKError>() {
                @Override
                public void onResponse(Notifications notifications, SDKError error) {
                    if (error != null) {
                        LogUtil.w(LOG_TAG, "the member's updates were not loaded: " + error.getMessage());
                        return;
                    }
                    // Read before setNotifications, so it holds the state from before this poll's
                    // notifications are stored.
                    final boolean notified = memberAppData.isNotifyLinkDependent();
                    memberAppData.setNotifications((NotificationsImpl) notifications);
                    final FragmentActivity activity = getActivity();
                    // A request already in flight can answer after onPause, so isResumed keeps the
                    // check from running on a paused or detached activity.
                    if (!notified && activity != null && isResumed()) {
                        ConsumerHomeHelper.checkNotificationsForLinkingDependents(activity);
                    }
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the member's updates were not loaded", failure);
                }
            });
    }
}
