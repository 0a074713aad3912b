/*
 * Declares an abstract data binding for a bar that holds three buttons and a frame container. It
 * also holds a bindable presenter field. Subclasses find the views and pass them to the
 * constructor, and their setPresenter implementations fill the presenter field before requesting a
 * rebind.
 */
package app.visit.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ControlBarBinding extends ViewDataBinding {


    @NonNull
    public final AppCompatButton switchCameraButton;
    @NonNull
    public final AppCompatButton cameraButton;
    @NonNull
    public final AppCompatButton micButton;
    @NonNull
    public final FrameLayout actionsContainer;
    /**
     * Only subclass setPresenter calls write this field. The subclass shown here reads it in
     * executeBindings to fetch button state LiveData and build click listeners; while it is null,
     * no listeners are attached.
     */
    @Bindable
    protected com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel mPresenter;

    protected ControlBarBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton switchCameraButton, AppCompatButton cameraButton, AppCompatButton micButton, FrameLayout actionsContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.switchCameraButton = switchCameraButton;
        this.cameraButton = cameraButton;
        this.micButton = micButton;
        this.actionsContainer = actionsContainer;
    }

    public abstract void setPresenter(@Nullable com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel Presenter);
}
