package app.visit.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the console layout: three buttons, an icon, a container, and the control bar included
 * as controlBar.
 */
public abstract class ConsoleBindingBase extends ViewDataBinding {


    @NonNull
    public final AppCompatButton inviteButton;
    @NonNull
    public final AppCompatButton reloadButton;
    @NonNull
    public final AppCompatButton speakerButton;
    @NonNull
    public final ControlBarBinding controlBar;
    @NonNull
    public final FrameLayout drawerContainer;
    @NonNull
    public final ImageView iconView;
    /**
     * Subclass setters store the presenter here. Only this binding holds it, so handing it to
     * controlBar is up to the subclass.
     */
    @Bindable
    protected com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel model;

    protected ConsoleBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton inviteButton, AppCompatButton reloadButton, AppCompatButton speakerButton, ControlBarBinding controlBar, FrameLayout drawerContainer, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inviteButton = inviteButton;
        this.reloadButton = reloadButton;
        this.speakerButton = speakerButton;
        this.controlBar = controlBar;
        // Registers controlBar as contained in this binding. It reads the field, so it must
        // come after the assignment above.
        this.setContainedBinding(this.controlBar);
        this.drawerContainer = drawerContainer;
        this.iconView = iconView;
    }

    public abstract void setModel(@Nullable com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel model);
}
