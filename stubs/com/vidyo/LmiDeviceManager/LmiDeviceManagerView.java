/*
 * Plain stand-in for the native video SDK's render view (com.vidyo, a device/native library that
 * no registry serves). It draws no video. Where the native library calls its host back, the
 * stand-in makes that call when the view itself is laid out (resize), drawn (render) and
 * touched (touch event), so that the host's own code runs.
 */
package com.vidyo.LmiDeviceManager;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class LmiDeviceManagerView extends View {

    /**
     * The render events the native library would send to the host.
     */
    public interface Callback {
        void LmiDeviceManagerViewRender();

        void LmiDeviceManagerViewRenderRelease();

        void LmiDeviceManagerViewResize(int width, int height);

        void LmiDeviceManagerViewTouchEvent(int action, int x, int y, int touchId);
    }

    private final Callback callback;

    public LmiDeviceManagerView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        callback.LmiDeviceManagerViewResize(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        callback.LmiDeviceManagerViewRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        callback.LmiDeviceManagerViewTouchEvent(event.getActionMasked(), (int) event.getX(), (int) event.getY(),
                event.getPointerId(event.getActionIndex()));
        return true;
    }
}
