/*
 * Fades tagged descendant controls to transparent after a period with no touches, and brings them
 * back when the area below the control bar is tapped. Every touch passed to onInterceptTouchEvent
 * restarts a single main-thread timer. When the timer fires, setFadedOut records the state as a
 * tag on this layout and walks the view tree, animating each tagged, visible child. On a down,
 * onInterceptTouchEvent reads that tag to choose between un-fading (swallowing the tap) and
 * letting the gesture through, and onTouchEvent fades out on a tap no child handled. The host
 * calls setConnectionViewVisibility to start the cycle once the connection view is hidden.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.resources.DimenIds;
import app.resources.IdRes;
import app.resources.StyleableIds;

import com.taldavo.sdk.internal.util.Logger;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A CoordinatorLayout whose tagged children fade out after a configurable delay without touch interaction.
 * Touches bring the children back and restart the delay.
 */
public class FadeOutCoordinatorLayout extends CoordinatorLayout {

    private static final String LOG_TAG = FadeOutCoordinatorLayout.class.getName();

    /**
     * Pending fade-out; it is disposed before each reschedule and on detach, so at most one is
     * live.
     */
    private Disposable timer;
    /**
     * Copy of the layout's fade tag taken on a down below the control bar, and forced to false for
     * other touches; it is null until the first touch, and onTouchEvent acts only when it is
     * false.
     */
    private Boolean wasFadedOut;
    /**
     * Seconds without touches before fading, from the awsdkDelayBeforeFade attribute, or 5 when
     * the attribute is unset.
     */
    private int fadeDelaySeconds;
    private int fadeDuration;

    public FadeOutCoordinatorLayout(Context context) {
        super(context);
        init(null);
    }

    public FadeOutCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FadeOutCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void scheduleFadeOut() {
        if (timer != null) {
            timer.dispose();
        }
        // Scheduled on the main thread because onFadeTimer animates views.
        timer = Completable
                .timer(fadeDelaySeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onFadeTimer);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending timer so it cannot fade views of a layout that has left the window.
        if (timer != null) {
            timer.dispose();
        }
    }

    private void onFadeTimer() throws Exception {
        setFadedOut(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = super.onInterceptTouchEvent(event);

        // The bar height is measured from this layout's top, so with a 100 px bar a down at y=80
        // skips the tag check, while one at y=150 reads it.
        float controlBarHeight = getResources().getDimension(app.resources.DimenIds.awsdk_video_control_bar_height);
        if (event.getY() > controlBarHeight && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            wasFadedOut = (Boolean)getTag(app.resources.IdRes.awsdk_fadeOut);
            Logger.d(LOG_TAG, "onInterceptTouchEvent wasFadedOut=" + wasFadedOut);
            // Returning true on the down steals the gesture from the children, so the un-fading
            // tap does not also press a control that was invisible.
            if (wasFadedOut != null && wasFadedOut) {
                // Consume the event and only un-fade the controls when they were faded out
                setFadedOut(false);
                scheduleFadeOut();
                return true;
            }
        }

        // any other touch restarts the fade-out timer
        wasFadedOut = false;
        scheduleFadeOut();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Reached only when neither a child nor the CoordinatorLayout itself consumed the event.
        if (!handled) {
            Logger.d(LOG_TAG, "onTouchEvent not handled");
            float controlBarHeight = getResources().getDimension(app.resources.DimenIds.awsdk_video_control_bar_height);
            if (event.getY() > controlBarHeight) {
               if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Claiming the down is what lets this view receive the matching up. After an
                    // un-fading down, wasFadedOut is still true, so that gesture is not claimed
                    // and does not fade straight back out.
                    if (wasFadedOut != null && !wasFadedOut) {
                        // only consume this if we are fading out on up
                        Logger.d(LOG_TAG, "onTouchEvent action_down - fadeOut on up");
                        return true;
                    }
                } else if (MotionEvent.ACTION_UP == event.getActionMasked()) {
                    if (wasFadedOut != null && !wasFadedOut) {
                        // A tap on empty space while the controls are shown hides them at once
                        // instead of waiting for the timer.
                        setFadedOut(true);
                        return true;
                    }
                }
            }
        }
        return handled;
    }

    private void applyFadeToChildren(ViewGroup layout, boolean visible) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            // A tagged visible view is animated as a unit and its own children are not visited.
            // Untagged visible groups are searched deeper, and hidden subtrees are skipped. Any
            // non-null tag value marks a view as fadeable.
            if (view != null && view.getTag(IdRes.awsdk_fadeOut) != null && view.getVisibility() == VISIBLE) {
                fadeView(view, visible);
            } else if (view instanceof ViewGroup && view.getVisibility() == VISIBLE) {
                applyFadeToChildren((ViewGroup) view, visible);
            }
        }
    }

    private void fadeView(View view, boolean visible) {
        Logger.d(LOG_TAG, "fadeView id=" + view.getId() + " fadeOut=" + visible);
        // The flag is the faded-out state passed from setFadedOut: true animates to alpha 0, and
        // false animates back to 1.
        float targetAlpha = visible ? 0f : 1f;
        view.animate().alpha(targetAlpha).setDuration(fadeDuration);
    }

    private void init(@Nullable AttributeSet set) {
        // The fade animation length is the platform's long animation time, in milliseconds.
        fadeDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        // The null set from the one-argument constructor is accepted here as well, in which case
        // the default delay below applies.
        TypedArray a = getContext().obtainStyledAttributes(set, StyleableIds.AwsdkFadeOutCoordinatorLayout);
        fadeDelaySeconds = a.getInteger(StyleableIds.AwsdkFadeOutCoordinatorLayout_awsdkDelayBeforeFade, 5);
        a.recycle();
    }

    private void setFadedOut(boolean fadedOut) {
        Logger.d(LOG_TAG, "apply fade to children fadeout=" + fadedOut);
        // The tag on the layout itself is the state that onInterceptTouchEvent reads back.
        setTag(IdRes.awsdk_fadeOut, fadedOut);
        applyFadeToChildren(this, fadedOut);
    }

    public void setConnectionViewVisibility(int visibility) {
        // After the connection view disappears, set the fading menu to appear and start the fade-out timer
        if (visibility != VISIBLE) {
            setFadedOut(false);
            scheduleFadeOut();
        }
    }
}
