/*
 * Binds a progress layout to a ProgressViewModel, which is itself observed as LiveData, so the
 * image view shows the image resource of the current ProgressState. setViewModel and value changes
 * set bit 0x1, and invalidateAll sets 0x2. executeBindings clears the mask under the lock and
 * applies the image when either bit is set. The progress bar is only captured, not bound.
 */
package app.visit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.taldavo.sdk.internal.console.progress.ProgressViewModel;
import com.taldavo.sdk.internal.console.state.ProgressState;

import app.visit.ui.BR;
import app.resources.IdRes;

public class ProgressBinding extends ProgressBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are three slots: 0 is the root, 1 is the tagged image view and 2 is the progress
        // bar found by id. There are no included layouts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.awsdk_video_visit_console_progressbar, 2);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    // values
    private long dirtyFlags = -1;

    public ProgressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field is reserved; slot 0 watches the view model.
        super(bindingComponent, root, 1
                , (ProgressBar) bindings[2]
                , (ImageView) bindings[1]
        );
        this.imageView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // invalidateAll replaces the initial -1 mask with 0x2 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        if (BR.viewModel == variableId) {
            setViewModel((ProgressViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ProgressViewModel viewModel) {
        // The view model itself is registered as field 0, so each new ProgressState value reaches
        // onFieldChange; registration happens before the field is stored.
        updateLiveDataRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ProgressViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(ProgressViewModel viewModel, int fieldId) {
        // Only whole-object changes (BR._all) mark bit 0x1; other field ids return false.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The view model is read once as LiveData, and its value is cast to ProgressState.
        LiveData viewModel = this.viewModel;
        int intViewModelImageResource = 0;
        ProgressState viewModelGetValue = null;
        // For example, a value change leaves 0x1, and 0x1 & 0x3 = 0x1, so the image is reread.
        // With a null view model or value, the resource passed stays 0.
        if ((dirtyFlags & 0x3L) != 0L) {

            if (viewModel != null) {
                // read viewModel.getValue()
                viewModelGetValue = (ProgressState) viewModel.getValue();
            }


            if (viewModelGetValue != null) {
                // read viewModel.getValue().getImageResource()
                intViewModelImageResource = viewModelGetValue.getImageResource();
            }
        }
        if ((dirtyFlags & 0x3L) != 0L) {

            this.imageView.setImageResource(intViewModelImageResource);
        }
    }

}
