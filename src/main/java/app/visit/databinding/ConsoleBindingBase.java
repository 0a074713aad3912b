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
 * as actionsBinding.
 */
public abstract class ConsoleBindingBase extends ViewDataBinding {


    @NonNull
    public final AppCompatButton firstButton;
    @NonNull
    public final AppCompatButton secondButton;
    @NonNull
    public final AppCompatButton thirdButton;
    @NonNull
    public final ControlBarBinding actionsBinding;
    @NonNull
    public final FrameLayout containerLayout;
    @NonNull
    public final ImageView iconView;
    /**
     * Subclass setters store the presenter here. Only this binding holds it, so handing it to
     * actionsBinding is up to the subclass.
     */
    @Bindable
    protected com.taldavo.sdk.internal.e.p.b_2 mPresenter;

    protected ConsoleBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton firstButton, AppCompatButton secondButton, AppCompatButton thirdButton, ControlBarBinding actionsBinding, FrameLayout containerLayout, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.actionsBinding = actionsBinding;
        // Registers actionsBinding as contained in this binding. It reads the field, so it must
        // come after the assignment above.
        this.setContainedBinding(this.actionsBinding);
        this.containerLayout = containerLayout;
        this.iconView = iconView;
    }

    public abstract void setPresenter(@Nullable com.taldavo.sdk.internal.e.p.b_2 Presenter);
}
