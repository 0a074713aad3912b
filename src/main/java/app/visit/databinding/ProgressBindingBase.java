/*
 * Declares the progress bar, the image view and the bindable ProgressViewModel that a progress
 * binding fills in, leaving setViewModel to subclasses so each decides how the model is stored and
 * observed.
 */
package app.visit.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.internal.console.progress.ProgressViewModel;

public abstract class ProgressBindingBase extends ViewDataBinding {
    // views
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView imageView;
    // variables
    @Bindable
    protected ProgressViewModel viewModel;

    /**
     * localFieldCount tells ViewDataBinding how many observable slots to reserve; the views arrive
     * already resolved by the subclass.
     */
    protected ProgressBindingBase(Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar, ImageView imageView) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    public abstract void setViewModel(@Nullable ProgressViewModel viewModel);

}
