/*
 * Plain stand-in for the native video SDK's render view (com.vidyo, a device/native library that
 * no registry serves). It is an empty view: it shows nothing and never calls its callback.
 */
package com.vidyo.LmiDeviceManager;

import android.content.Context;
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

    public LmiDeviceManagerView(Context context, Callback callback) {
        super(context);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
