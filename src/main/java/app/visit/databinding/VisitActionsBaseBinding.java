/*
 * Holds the views of the connection status layout and its included progress binding. It has two
 * bindable variables: a ProgressViewModel for the displayed state, and the console view model that
 * handles button clicks. Subclasses implement the two setters, and the visit console sets both
 * whenever its own view model changes.
 */
package app.visit.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.internal.console.progress.ProgressViewModel;
import com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel;
import com.taldavo.sdk.internal.visitconsole.view.FormattedButton;
import com.taldavo.sdk.internal.visitconsole.view.FormattedTextView;

/**
 * Base for the connection status layout: the provider line, detail and label, three buttons and
 * the included progress. Its variables are the connection state (viewModel) and the console's view
 * model (mPresenter), which handles the clicks.
 */
public abstract class VisitActionsBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatButton firstButton;
    @NonNull
    public final AppCompatButton secondButton;
    @NonNull
    public final ProgressBindingBase progressBinding;
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final FormattedButton thirdButton;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final FormattedTextView nameView;
    @NonNull
    public final FormattedTextView detailView;
    /**
     * The visit console passes its view model's connecting data here, the same object whose
     * presence makes this layout visible.
     */
    @Bindable
    protected ProgressViewModel viewModel;
    /**
     * Set through setPresenter. The visit console passes its own view model, so clicks here reach
     * the same object as the end button.
     */
    @Bindable
    protected BaseConsoleViewModel mPresenter;

    protected VisitActionsBaseBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatButton firstButton, AppCompatButton secondButton, ProgressBindingBase progressBinding,
            ConstraintLayout containerLayout, FormattedButton thirdButton, TextView labelView,
            FormattedTextView nameView, FormattedTextView detailView) {
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.progressBinding = progressBinding;
        // Only the progress layout is an included binding, so it alone is registered as contained;
        // the other fields are plain views.
        setContainedBinding(this.progressBinding);
        this.containerLayout = containerLayout;
        this.thirdButton = thirdButton;
        this.labelView = labelView;
        this.nameView = nameView;
        this.detailView = detailView;
    }

    public abstract void setViewModel(@Nullable ProgressViewModel viewModel);

    public abstract void setPresenter(@Nullable BaseConsoleViewModel presenter);
}
