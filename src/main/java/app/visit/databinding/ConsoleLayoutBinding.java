/*
 * Holds the views and included bindings shared by the visit console layout, with the console view
 * model as its bindable variable; subclasses decide how setViewModel drives the views.
 */
package app.visit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel;
import com.taldavo.sdk.internal.visitconsole.view.ConferenceView;

/**
 * Base for the visit console layout: the conference view, the end button, and the included
 * connection status and drawer, all bound to the console's view model.
 */
public abstract class ConsoleLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ConferenceView conferenceView;
    @NonNull
    public final AppCompatButton endButton;
    @NonNull
    public final VisitActionsBaseBinding connectionStatus;
    @NonNull
    public final ConsoleBindingBase drawer;
    /**
     * Protected so that subclasses read it when binding; setViewModel is the way to change it.
     */
    @Bindable
    protected BaseConsoleViewModel viewModel;

    protected ConsoleLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            ConferenceView conferenceView, AppCompatButton endButton, VisitActionsBaseBinding connectionStatus,
            ConsoleBindingBase drawer) {
        super(bindingComponent, root, localFieldCount);
        this.conferenceView = conferenceView;
        this.endButton = endButton;
        this.connectionStatus = connectionStatus;
        // Registering each included binding as contained ties it to this binding, so a rebind
        // requested by the child is passed up here.
        setContainedBinding(this.connectionStatus);
        this.drawer = drawer;
        setContainedBinding(this.drawer);
    }

    public abstract void setViewModel(@Nullable BaseConsoleViewModel viewModel);
}
