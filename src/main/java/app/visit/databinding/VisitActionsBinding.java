/*
 * Binds a progress view model and a console presenter to a scrolling panel that holds three
 * buttons, three text views and an included progress layout. Setters and change callbacks OR dirty
 * bits into mDirtyFlags under a lock and request a rebind. executeBindings then takes a snapshot
 * of those bits, clears them, and updates only the view groups whose bits are set. The view model
 * is also handed to the included progressBinding. Invalidation, pending checks, the lifecycle
 * owner and binding execution are all forwarded to that included binding as well.
 */
package app.visit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources.IntConstants;
import app.resources.LayoutIds;
import app.visit.ui.BR;

public class VisitActionsBinding extends VisitActionsBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final androidx.core.widget.NestedScrollView mRootView;
    /**
     * Click listeners are cached per button. Each is created on the first bind that has a non-null
     * presenter, and later binds retarget it in place instead of allocating a new one.
     */
    private PresenterKClickListener mPresenterKListener;
    private PresenterAClickListener mPresenterAListener;
    private PresenterGClickListener mPresenterGListener;
    /**
     * Dirty bits are 0x1 for the view model, 0x2 for the included spinner binding, 0x4 for the
     * presenter and 0x8 for full invalidation. Starting at -1 sets every bit, so
     * hasPendingBindings is true until the constructor's invalidateAll replaces the value with
     * 0x8.
     */
    private long mDirtyFlags = -1L;

    static {
        // The size of nine matches the count passed to mapBindings in the public constructor. The
        // include at container index 1 puts the spinner layout's binding into slot 8, which the
        // private constructor casts to ProgressBindingBase.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, new String[]{"awsdk_visit_console_spinner"}, new int[]{8}, new int[]{LayoutIds.awsdk_visit_console_spinner});
        // Null means no views are looked up by id alone, so the nine slots are filled from tagged
        // views and the include.
        sViewsWithIds = null;
    }

    public VisitActionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view once and fills a nine-slot array, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private VisitActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves observer ids 0 and 1, which onFieldChange maps to the
        // view model and the spinner binding.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (ProgressBindingBase) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.taldavo.sdk.internal.visitconsole.view.FormattedButton) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.taldavo.sdk.internal.visitconsole.view.FormattedTextView) bindings[2]
            , (com.taldavo.sdk.internal.visitconsole.view.FormattedTextView) bindings[3]
            );
        // Clears the tags that mapBindings used to find each view, so the views carry no leftover
        // binding tags.
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.containerLayout.setTag(null);
        this.thirdButton.setTag(null);
        this.labelView.setTag(null);
        this.nameView.setTag(null);
        this.detailView.setTag(null);
        this.mRootView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mRootView.setTag(null);
        // Attaches this binding to the root view. invalidateAll then schedules the first full
        // bind, so the views are filled even if no setter is ever called.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so it replaces any pending bits with 0x8. Both
                // masks in executeBindings (0x9 and 0xc) contain 0x8, so the next pass rebinds the
                // view state and the listeners.
                mDirtyFlags = 0x8L;
        }
        // The included spinner binding tracks its own dirty state, so it has to be invalidated
        // separately or its views would stay stale.
        progressBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if this binding has bits set or the included binding reports pending
        // work. The included binding is checked outside this lock because it keeps its own.
        if (progressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Maps the two variable ids to their setters. Any other id returns false, which tells
            // the caller the variable was not applied. A value of the wrong type throws
            // ClassCastException at the cast.
            if (IntConstants.one == variableId) {
                setViewModel((com.taldavo.sdk.internal.console.progress.ProgressViewModel) variable);
            }
            else if (IntConstants.two == variableId) {
                setPresenter((com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.taldavo.sdk.internal.console.progress.ProgressViewModel ViewModel) {
        // Registers the view model as LiveData under observer id 0, replacing any earlier
        // registration. Its later value changes then reach onFieldChange case 0 and set bit 0x1
        // without another call to this setter.
        updateLiveDataRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // OR keeps bits that are already pending. For example, if 0x4 from setPresenter is
            // still set, the flags become 0x5 and one pass covers both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(IntConstants.one);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel Presenter) {
        // Unlike the view model, the presenter is not observed. Only this setter marks bit 0x4,
        // and executeBindings uses the presenter only for click listeners.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(IntConstants.two);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included binding's LiveData observers follow the same lifecycle as
        // this binding's observers.
        progressBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the observer id given at registration. Unknown ids return false, meaning
        // no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((com.taldavo.sdk.internal.console.progress.ProgressViewModel) object, fieldId);
            case 1 :
                return onSpinnerStateChanged((ProgressBindingBase) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(com.taldavo.sdk.internal.console.progress.ProgressViewModel ViewModel, int fieldId) {
        // Only a change of the whole object (BR._all) marks the bit. Returning true makes the
        // framework schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x2 when the spinner binding changes as a whole. Neither mask in executeBindings
     * includes 0x2, so this bit alone leads only to executeBindingsOn(progressBinding) at the end
     * of the pass.
     */
    private boolean onSpinnerStateChanged(ProgressBindingBase SpinnerState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. A bit set by another thread while
            // the views are being updated then waits for the next pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when viewModel or its value is null: false
        // flags give GONE and disabled views, and resource ids are 0.
        boolean viewModelFirstButtonVisible = false;
        int viewModelNameResId = 0;
        boolean viewModelFirstButtonEnabled = false;
        java.lang.String viewModelProviderName = null;
        boolean viewModelSecondButtonVisible = false;
        boolean viewModelLabelVisible = false;
        int viewModelThirdButtonResId = 0;
        int viewModelFirstButtonVisibilityViewVISIBLEViewGONE = 0;
        boolean viewModelSecondButtonEnabled = false;
        com.taldavo.sdk.internal.console.progress.ProgressViewModel viewModel = null;
        com.taldavo.sdk.internal.console.state.ProgressState viewModelValue = null;
        int viewModelLabelVisibilityViewVISIBLEViewGONE = 0;
        int viewModelSecondButtonVisibilityViewVISIBLEViewGONE = 0;
        int viewModelDetailVisibilityViewVISIBLEViewGONE = 0;
        boolean viewModelDetailVisible = false;
        boolean viewModelThirdButtonEnabled = false;
        boolean viewModelThirdButtonVisible = false;
        int viewModelThirdButtonVisibilityViewVISIBLEViewGONE = 0;
        com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel Presenter = null;
        int viewModelDetailResId = 0;
        PresenterKClickListener presenterKListener = null;
        PresenterAClickListener presenterAListener = null;
        PresenterGClickListener presenterGListener = null;

        Presenter = mPresenter;
        viewModel = this.viewModel;

        // Mask 0x9 combines the view model bit with full invalidation. For example, after only
        // setPresenter the flags are 0x4; 0x4 & 0x9 is 0, so this block and the view updates
        // further down are skipped.
        if ((dirtyFlags & 0x9L) != 0) {

                if (viewModel != null) {
                    // Reads the current value once, so every flag below comes from the same
                    // ProgressState snapshot.
                    viewModelValue = viewModel.getValue();
                }


                if (viewModelValue != null) {
                    viewModelDetailVisible = viewModelValue.isDetailVisible();
                    viewModelDetailResId = viewModelValue.getDetailResId();
                    viewModelFirstButtonVisible = viewModelValue.isFirstButtonVisible();
                    viewModelSecondButtonEnabled = viewModelValue.isSecondButtonEnabled();
                    viewModelLabelVisible = viewModelValue.isLabelVisible();
                    viewModelSecondButtonVisible = viewModelValue.isSecondButtonVisible();
                    viewModelFirstButtonEnabled = viewModelValue.isFirstButtonEnabled();
                    viewModelThirdButtonResId = viewModelValue.getThirdButtonResId();
                    viewModelProviderName = viewModelValue.getProviderName();
                    viewModelThirdButtonVisible = viewModelValue.isThirdButtonVisible();
                    viewModelThirdButtonEnabled = viewModelValue.isThirdButtonEnabled();
                    viewModelNameResId = viewModelValue.getNameResId();
                }
            // These bits go only into the local copy and record which branch each visibility flag
            // took. No later test in this method reads any bit above 0x8.
            if((dirtyFlags & 0x9L) != 0) {
                if(viewModelDetailVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(viewModelLabelVisible) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(viewModelSecondButtonVisible) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(viewModelFirstButtonVisible) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(viewModelThirdButtonVisible) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // read viewModelDetailVisible ? View.VISIBLE : View.GONE
            viewModelDetailVisibilityViewVISIBLEViewGONE = ((viewModelDetailVisible) ? (View.VISIBLE) : (View.GONE));
            // read viewModelFirstButtonVisible ? View.VISIBLE : View.GONE
            viewModelFirstButtonVisibilityViewVISIBLEViewGONE = ((viewModelFirstButtonVisible) ? (View.VISIBLE) : (View.GONE));
            // read viewModelLabelVisible ? View.VISIBLE : View.GONE
            viewModelLabelVisibilityViewVISIBLEViewGONE = ((viewModelLabelVisible) ? (View.VISIBLE) : (View.GONE));
            // read viewModelSecondButtonVisible ? View.VISIBLE : View.GONE
            viewModelSecondButtonVisibilityViewVISIBLEViewGONE = ((viewModelSecondButtonVisible) ? (View.VISIBLE) : (View.GONE));
            // read viewModelThirdButtonVisible ? View.VISIBLE : View.GONE
            viewModelThirdButtonVisibilityViewVISIBLEViewGONE = ((viewModelThirdButtonVisible) ? (View.VISIBLE) : (View.GONE));
        }

        // Mask 0xc combines the presenter bit with full invalidation. With a null presenter this
        // block is skipped and the three locals stay null, so the block near the end clears every
        // button's listener.
        if (((dirtyFlags & 0xcL) != 0) && (Presenter != null)) {

                // Listeners are created only once and then retargeted. For a non-null presenter,
                // setPresenter returns the listener itself.
                if (mPresenterKListener == null) {
                    mPresenterKListener = new PresenterKClickListener();
                }
                presenterKListener = mPresenterKListener.setPresenter(Presenter);

                if (mPresenterAListener == null) {
                    mPresenterAListener = new PresenterAClickListener();
                }
                presenterAListener = mPresenterAListener.setPresenter(Presenter);

                if (mPresenterGListener == null) {
                    mPresenterGListener = new PresenterGClickListener();
                }
                presenterGListener = mPresenterGListener.setPresenter(Presenter);
        }
        if ((dirtyFlags & 0x9L) != 0) {

                // Applies the snapshot to every view. With no state, all three buttons and both
                // visible-flagged text views become GONE, and the buttons are disabled.
                this.firstButton.setEnabled(viewModelFirstButtonEnabled);
                this.firstButton.setVisibility(viewModelFirstButtonVisibilityViewVISIBLEViewGONE);
                this.secondButton.setEnabled(viewModelSecondButtonEnabled);
                this.secondButton.setVisibility(viewModelSecondButtonVisibilityViewVISIBLEViewGONE);
                // Hands the same view model to the included spinner binding, whose own bindings
                // then run in executeBindingsOn at the end of this pass.
                this.progressBinding.setViewModel(viewModel);
                com.taldavo.sdk.internal.visitconsole.view.FormattedButton.setFormattedText(this.thirdButton, viewModelThirdButtonResId);
                this.thirdButton.setEnabled(viewModelThirdButtonEnabled);
                this.thirdButton.setVisibility(viewModelThirdButtonVisibilityViewVISIBLEViewGONE);
                this.labelView.setVisibility(viewModelLabelVisibilityViewVISIBLEViewGONE);
                com.taldavo.sdk.internal.visitconsole.view.FormattedTextView.setFormattedText(this.nameView, viewModelNameResId, viewModelProviderName);
                this.detailView.setVisibility(viewModelDetailVisibilityViewVISIBLEViewGONE);
                // The detail text has no argument of its own, so null is passed as the format
                // value.
                com.taldavo.sdk.internal.visitconsole.view.FormattedTextView.setFormattedText(this.detailView, viewModelDetailResId, (java.lang.String) null);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                // The first button goes to refresh, the second to call back, and the third to
                // cancel. Null locals remove any earlier listeners.
                this.firstButton.setOnClickListener(presenterAListener);
                this.secondButton.setOnClickListener(presenterGListener);
                this.thirdButton.setOnClickListener(presenterKListener);
        }
        // Runs the included binding's pending work after this binding's own, so the view model set
        // above takes effect in the same pass.
        executeBindingsOn(progressBinding);


    }
    // Listener Stub Implementations
    public static class PresenterKClickListener implements android.view.View.OnClickListener{
        /**
         * Receives the third button's clicks and calls onCancelClicked on the presenter.
         */
        private com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value;
        /**
         * Returns this for a non-null presenter and null otherwise. executeBindings only calls it
         * with a non-null presenter, so an attached listener finds value set when onClick runs.
         */
        public PresenterKClickListener setPresenter(com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onCancelClicked(view); 
        }
    }
    /**
     * Receives the first button's clicks and calls onRefreshClicked on the presenter. It is
     * attached only with a non-null presenter.
     */
    public static class PresenterAClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value;
        public PresenterAClickListener setPresenter(com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onRefreshClicked(view); 
        }
    }
    /**
     * Receives the second button's clicks and calls onCallBackClicked on the presenter. It is
     * attached only with a non-null presenter.
     */
    public static class PresenterGClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value;
        public PresenterGClickListener setPresenter(com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onCallBackClicked(view); 
        }
    }
}
