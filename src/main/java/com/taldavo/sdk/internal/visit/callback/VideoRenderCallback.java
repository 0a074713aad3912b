/*
 * Passes render events from the Vidyo LmiDeviceManagerView to a VideoRenderListener. Render,
 * resize and touch events go through unchanged. A render release also asks the BaseVisitView to
 * resize its video.
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.visit.listener.BaseVisitView;
import com.taldavo.sdk.internal.visit.listener.VideoRenderListener;
import com.vidyo.LmiDeviceManager.LmiDeviceManagerView;

public class VideoRenderCallback implements LmiDeviceManagerView.Callback {

    private VideoRenderListener renderListener;
    /**
     * Used only by the render-release callback.
     */
    private BaseVisitView view;

    public VideoRenderCallback(VideoRenderListener renderListener, BaseVisitView view) {
        this.renderListener = renderListener;
        this.view = view;
    }

    @Override
    public void LmiDeviceManagerViewRender() {
        renderListener.onRender();
    }

    @Override
    public void LmiDeviceManagerViewRenderRelease() {
        // The listener is told of the release before the view resizes the video.
        renderListener.onRenderRelease();
        view.resizeVideo();
    }

    @Override
    public void LmiDeviceManagerViewResize(int width, int height) {
        // The width and height are passed on as received, with no scaling or check.
        renderListener.onResize(width, height);
    }

    @Override
    public void LmiDeviceManagerViewTouchEvent(int nAction, int nX, int nY, int nTouchID) {
        // The touch action, coordinates and touch ID are passed on exactly as the view reports
        // them.
        renderListener.onTouchEvent(nAction, nX, nY, nTouchID);
    }
}
