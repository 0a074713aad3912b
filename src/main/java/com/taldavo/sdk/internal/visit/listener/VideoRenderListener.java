/*
 * Receives video render events; VideoRenderCallback forwards each Vidyo view event to it
 * unchanged.
 */
package com.taldavo.sdk.internal.visit.listener;

public interface VideoRenderListener {
    void onRenderRelease();

    void onResize(int width, int height);

    void onTouchEvent(int nAction, int nX, int nY, int nTouchID);

    void onRender();
}
