/*
 * Binds a console presenter to a control bar of switch camera, camera and mic buttons plus their
 * container. The presenter is a plain variable. executeBindings fetches four ControlState LiveData
 * from it and observes them under local ids 0 to 3, so each emission sets its own dirty bit and
 * rebinds only that group. The dirty bits are 0x1 mic, 0x2 switch camera, 0x4 camera, 0x8
 * container, 0x10 presenter and 0x20 full invalidation. Every group's mask also contains 0x30, so
 * a new presenter or invalidateAll refreshes every control, and hidden controls are set to
 * INVISIBLE.
 */
package app.visit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.IntConstants;
import app.resources.StringResources;
import app.visit.ui.BR;

public class VisitMediaControlsBinding extends ControlBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Cached click listeners, one per button. Each is built on the first bind that has a non-null
     * presenter and retargeted on later binds.
     */
    private PresenterJClickListener mPresenterJListener;
    private PresenterBClickListener mPresenterBListener;
    private PresenterFClickListener mPresenterFListener;
    /**
     * Starts with every bit set, so the binding reports pending work until the constructor's
     * invalidateAll sets the value to 0x20.
     */
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts and no views looked up by id alone, so the four slots come
        // only from tagged views.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public VisitMediaControlsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private VisitMediaControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 4 reserves observer ids 0 to 3 for the mic, switch camera, camera
        // and container LiveData, in that order.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the tags that mapBindings matched, so the views carry no leftover binding tags.
        this.switchCameraButton.setTag(null);
        this.cameraButton.setTag(null);
        this.micButton.setTag(null);
        this.actionsContainer.setTag(null);
        setRootTag(root);
        // Schedules the first full bind. Before any presenter is set, it leaves all controls
        // INVISIBLE with no listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment that replaces pending bits with 0x20. Every mask in
                // executeBindings (0x31, 0x32, 0x34, 0x38 and 0x30) contains 0x20, so every group
                // rebinds.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no included bindings here, so only this binding's own bits count.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only the presenter id is accepted. IntConstants.one, which VisitActionsBinding
            // accepts, returns false here, and a value of the wrong type throws ClassCastException
            // at the cast.
            if (IntConstants.two == variableId) {
                setPresenter((com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel Presenter) {
        // The presenter itself is not observed. Setting it only marks 0x10, and the next
        // executeBindings fetches all four LiveData from it again and moves each observer
        // registration to the new objects.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(IntConstants.two);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These ids match the updateLiveDataRegistration calls in executeBindings: 0 mic, 1 switch
        // camera, 2 camera and 3 container. Any other id returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onMuteStateChanged((androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState>) object, fieldId);
            case 1 :
                return onSwitchCameraStateChanged((androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState>) object, fieldId);
            case 2 :
                return onCameraStateChanged((androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState>) object, fieldId);
            case 3 :
                return onContainerStateChanged((androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState>) object, fieldId);
        }
        return false;
    }
    private boolean onMuteStateChanged(androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState> MuteState, int fieldId) {
        // Only a change of the whole object (BR._all) marks the bit, and returning true makes the
        // framework schedule a rebind. For example, a mic emission sets 0x1, and the next pass
        // runs only the groups whose masks contain 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSwitchCameraStateChanged(androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState> SwitchCameraState, int fieldId) {
        // Same pattern as the mic: a switch camera emission sets 0x2, and only the 0x32 groups run
        // on the next pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onCameraStateChanged(androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState> CameraState, int fieldId) {
        // A camera emission sets 0x4. The camera block and its view updates run, while the mic,
        // switch camera and container blocks are skipped.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onContainerStateChanged(androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState> ContainerState, int fieldId) {
        // A container emission sets 0x8, and only actionsContainer's visibility is recomputed on
        // the next pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. Bits set by an emission during the
            // view updates then wait for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults cover a null presenter, a null LiveData or a null value. False flags make
        // the buttons INVISIBLE and disabled and the container INVISIBLE, and the two mic and
        // camera content description strings fall back to their non-activated variants.
        java.lang.String viewModelMicStateVisibleOrMicWcag = null;
        androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState> viewModelMuteState = null;
        int viewModelMicButtonVisibilityViewVISIBLEView4 = 0;
        boolean viewModelCameraStateActivated = false;
        androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState> viewModelSwitchCameraState = null;
        int viewModelCameraButtonVisibilityViewVISIBLEView4 = 0;
        boolean viewModelCameraStateVisible = false;
        int viewModelContainerStateVisibilityViewVISIBLEView4 = 0;
        boolean viewModelSwitchCameraStateVisible = false;
        java.lang.String viewModelSwitchCameraActionWcag = null;
        boolean viewModelSwitchCameraStateActivated = false;
        androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState> viewModelContainerState = null;
        int viewModelSwitchCameraStateIconColor = 0;
        com.taldavo.sdk.internal.console.state.ControlState viewModelSwitchCameraStateValue = null;
        boolean viewModelMicButtonEnabled = false;
        boolean viewModelCameraStateEnabled = false;
        com.taldavo.sdk.internal.console.state.ControlState viewModelCameraStateValue = null;
        java.lang.String viewModelMicActionWcag = null;
        boolean viewModelSwitchCameraStateEnabled = false;
        com.taldavo.sdk.internal.console.state.ControlState viewModelMuteStateValue = null;
        com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel Presenter = null;
        boolean viewModelContainerStateValueContainerVisible = false;
        boolean viewModelMuteStateVisible = false;
        androidx.lifecycle.LiveData<com.taldavo.sdk.internal.console.state.ControlState> viewModelCameraState = null;
        java.lang.String viewModelCameraStateVisibleOrCameraWcag = null;
        com.taldavo.sdk.internal.console.state.ControlState viewModelContainerStateValue = null;
        java.lang.String viewModelCameraActionWcag = null;
        int viewModelSwitchCameraStateVisibilityViewVISIBLEView4 = 0;
        boolean viewModelMicStateActivated = false;
        PresenterJClickListener presenterJListener = null;
        PresenterBClickListener presenterBListener = null;
        PresenterFClickListener presenterFListener = null;

        Presenter = mPresenter;

        // Mask 0x31 combines the mic bit with the presenter and full invalidation bits. For
        // example, a camera emission alone gives 0x4; 0x4 & 0x31 is 0, so the mic is left
        // untouched.
        if ((dirtyFlags & 0x31L) != 0) {

                if (Presenter != null) {
                    viewModelMuteState = Presenter.getMicState();
                }
                // Re-registers observer id 0 on every pass that reaches this point, so a new
                // presenter's mic LiveData takes over from the old one. With a null presenter,
                // null is passed.
                updateLiveDataRegistration(0, viewModelMuteState);


                if (viewModelMuteState != null) {
                    viewModelMuteStateValue = viewModelMuteState.getValue();
                }


                // Takes three fields from one ControlState snapshot. The activated flag chooses
                // both strings that follow: when activated, the state text is mic activated and
                // the action text is the deactivate action, and the reverse when not activated.
                if (viewModelMuteStateValue != null) {
                    viewModelMicStateActivated = viewModelMuteStateValue.isActivated();
                    viewModelMicButtonEnabled = viewModelMuteStateValue.isEnabled();
                    viewModelMuteStateVisible = viewModelMuteStateValue.isVisible();
                }
            // These bits are set only in the local copy to record which branch was taken. No later
            // test in this method reads any bit above 0x20.
            if((dirtyFlags & 0x31L) != 0) {
                if(viewModelMicStateActivated) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x31L) != 0) {
                if(viewModelMuteStateVisible) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // read viewModelMicStateActivated ? @string/awsdk_visit_action_mic_deactivated_wcag : @string/awsdk_visit_action_mic_activated_wcag
            viewModelMicActionWcag = ((viewModelMicStateActivated) ? (micButton.getResources().getString(StringResources.awsdk_visit_action_mic_deactivated_wcag)) : (micButton.getResources().getString(StringResources.awsdk_visit_action_mic_activated_wcag)));
            // read viewModelMicStateActivated ? @string/awsdk_visit_mic_activated_wcag : @string/awsdk_visit_mic_deactivated_wcag
            viewModelMicStateVisibleOrMicWcag = ((viewModelMicStateActivated) ? (micButton.getResources().getString(StringResources.awsdk_visit_mic_activated_wcag)) : (micButton.getResources().getString(StringResources.awsdk_visit_mic_deactivated_wcag)));
            // read viewModelMuteStateVisible ? View.VISIBLE : View.INVISIBLE
            viewModelMicButtonVisibilityViewVISIBLEView4 = ((viewModelMuteStateVisible) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // Mask 0x32 combines the switch camera bit with the presenter and invalidation bits. The
        // fetch, registration under id 1 and snapshot steps follow the same order as the mic
        // block.
        if ((dirtyFlags & 0x32L) != 0) {

                if (Presenter != null) {
                    viewModelSwitchCameraState = Presenter.getSwitchCameraState();
                }
                updateLiveDataRegistration(1, viewModelSwitchCameraState);


                if (viewModelSwitchCameraState != null) {
                    viewModelSwitchCameraStateValue = viewModelSwitchCameraState.getValue();
                }


                // The icon color and enabled flag go together to setIconColor further down, and
                // activated goes to setAccessibility. The switch camera action string does not
                // depend on state but is still read each time this block runs.
                if (viewModelSwitchCameraStateValue != null) {
                    viewModelSwitchCameraStateIconColor = viewModelSwitchCameraStateValue.getIconColor();
                    viewModelSwitchCameraStateVisible = viewModelSwitchCameraStateValue.isVisible();
                    viewModelSwitchCameraStateEnabled = viewModelSwitchCameraStateValue.isEnabled();
                    viewModelSwitchCameraStateActivated = viewModelSwitchCameraStateValue.isActivated();
                }
            if((dirtyFlags & 0x32L) != 0) {
                if(viewModelSwitchCameraStateVisible) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            // read @string/awsdk_visit_action_switchCamera
            viewModelSwitchCameraActionWcag = switchCameraButton.getResources().getString(StringResources.awsdk_visit_action_switchCamera);
            // read viewModelSwitchCameraStateVisible ? View.VISIBLE : View.INVISIBLE
            viewModelSwitchCameraStateVisibilityViewVISIBLEView4 = ((viewModelSwitchCameraStateVisible) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // Mask 0x30 means only a new presenter or a full invalidation rebuilds the listeners;
        // state emissions never do. With a null presenter the locals stay null, and the listener
        // block further down removes the buttons' listeners.
        if (((dirtyFlags & 0x30L) != 0) && (Presenter != null)) {

                if (mPresenterBListener == null) {
                    mPresenterBListener = new PresenterBClickListener();
                }
                // For a non-null presenter, setPresenter returns the listener itself, so each
                // button keeps one listener instance across rebinds.
                presenterBListener = mPresenterBListener.setPresenter(Presenter);

                if (mPresenterJListener == null) {
                    mPresenterJListener = new PresenterJClickListener();
                }
                presenterJListener = mPresenterJListener.setPresenter(Presenter);

                if (mPresenterFListener == null) {
                    mPresenterFListener = new PresenterFClickListener();
                }
                presenterFListener = mPresenterFListener.setPresenter(Presenter);
        }
        // Mask 0x34 combines the camera bit with the presenter and invalidation bits. The
        // presenter's camera LiveData is fetched and registered under id 2, following the same
        // steps as the mic.
        if ((dirtyFlags & 0x34L) != 0) {

                if (Presenter != null) {
                    viewModelCameraState = Presenter.getCameraState();
                }
                updateLiveDataRegistration(2, viewModelCameraState);


                if (viewModelCameraState != null) {
                    viewModelCameraStateValue = viewModelCameraState.getValue();
                }


                // As with the mic, activated chooses both the camera state content description and
                // the opposite action text, while visible chooses between VISIBLE and INVISIBLE.
                if (viewModelCameraStateValue != null) {
                    viewModelCameraStateActivated = viewModelCameraStateValue.isActivated();
                    viewModelCameraStateVisible = viewModelCameraStateValue.isVisible();
                    viewModelCameraStateEnabled = viewModelCameraStateValue.isEnabled();
                }
            if((dirtyFlags & 0x34L) != 0) {
                if(viewModelCameraStateActivated) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x34L) != 0) {
                if(viewModelCameraStateVisible) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // read viewModelCameraStateActivated ? @string/awsdk_visit_action_camera_deactivated_wcag : @string/awsdk_visit_action_camera_activated_wcag
            viewModelCameraActionWcag = ((viewModelCameraStateActivated) ? (cameraButton.getResources().getString(StringResources.awsdk_visit_action_camera_deactivated_wcag)) : (cameraButton.getResources().getString(StringResources.awsdk_visit_action_camera_activated_wcag)));
            // read viewModelCameraStateActivated ? @string/awsdk_visit_camera_activated_wcag : @string/awsdk_visit_camera_deactivated_wcag
            viewModelCameraStateVisibleOrCameraWcag = ((viewModelCameraStateActivated) ? (cameraButton.getResources().getString(StringResources.awsdk_visit_camera_activated_wcag)) : (cameraButton.getResources().getString(StringResources.awsdk_visit_camera_deactivated_wcag)));
            // read viewModelCameraStateVisible ? View.VISIBLE : View.INVISIBLE
            viewModelCameraButtonVisibilityViewVISIBLEView4 = ((viewModelCameraStateVisible) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // Mask 0x38 combines the container bit with the presenter and invalidation bits. The
        // LiveData is registered under id 3, and only its visible flag is read.
        if ((dirtyFlags & 0x38L) != 0) {

                if (Presenter != null) {
                    viewModelContainerState = Presenter.getControlBarState();
                }
                updateLiveDataRegistration(3, viewModelContainerState);


                if (viewModelContainerState != null) {
                    viewModelContainerStateValue = viewModelContainerState.getValue();
                }


                if (viewModelContainerStateValue != null) {
                    viewModelContainerStateValueContainerVisible = viewModelContainerStateValue.isVisible();
                }
            if((dirtyFlags & 0x38L) != 0) {
                if(viewModelContainerStateValueContainerVisible) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            // read viewModelContainerStateValueContainerVisible ? View.VISIBLE : View.INVISIBLE
            viewModelContainerStateVisibilityViewVISIBLEView4 = ((viewModelContainerStateValueContainerVisible) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // Only passes whose flags contain 0x10 or 0x20 reach this block. The switch camera button
        // calls onSwitchCameraClicked, the camera button calls onCameraClicked, and the mic button
        // calls onMicClicked.
        if ((dirtyFlags & 0x30L) != 0) {
                this.switchCameraButton.setOnClickListener(presenterJListener);
                this.cameraButton.setOnClickListener(presenterBListener);
                this.micButton.setOnClickListener(presenterFListener);
        }
        // The switch camera button gets no setEnabled call here, so its enabled flag reaches the
        // view only through setIconColor.
        if ((dirtyFlags & 0x32L) != 0) {
                this.switchCameraButton.setVisibility(viewModelSwitchCameraStateVisibilityViewVISIBLEView4);
                com.taldavo.sdk.internal.visitconsole.view.ViewAccessibility.setAccessibility(this.switchCameraButton, viewModelSwitchCameraActionWcag, viewModelSwitchCameraStateActivated);
                com.taldavo.sdk.internal.visitconsole.view.ViewStyler.setIconColor(this.switchCameraButton, viewModelSwitchCameraStateIconColor, viewModelSwitchCameraStateEnabled);
        }
        if ((dirtyFlags & 0x34L) != 0) {
                // View.setContentDescription exists from API level 4 onward, so builds reporting a
                // lower level skip it but still apply the enabled, visibility and accessibility
                // updates.
                if (getBuildSdkInt() >= 4) {
                    this.cameraButton.setContentDescription(viewModelCameraStateVisibleOrCameraWcag);
                }
                this.cameraButton.setEnabled(viewModelCameraStateEnabled);
                this.cameraButton.setVisibility(viewModelCameraButtonVisibilityViewVISIBLEView4);
                com.taldavo.sdk.internal.visitconsole.view.ViewAccessibility.setAccessibility(this.cameraButton, viewModelCameraActionWcag, viewModelCameraStateActivated);
        }
        // The mic mirrors the camera. The content description comes from the state text, and the
        // action text goes to setAccessibility together with the activated flag.
        if ((dirtyFlags & 0x31L) != 0) {
                if (getBuildSdkInt() >= 4) {
                    this.micButton.setContentDescription(viewModelMicStateVisibleOrMicWcag);
                }
                this.micButton.setEnabled(viewModelMicButtonEnabled);
                this.micButton.setVisibility(viewModelMicButtonVisibilityViewVISIBLEView4);
                com.taldavo.sdk.internal.visitconsole.view.ViewAccessibility.setAccessibility(this.micButton, viewModelMicActionWcag, viewModelMicStateActivated);
        }
        if ((dirtyFlags & 0x38L) != 0) {
                // INVISIBLE hides the whole container but keeps its space in the parent layout, as
                // it does for each button.
                this.actionsContainer.setVisibility(viewModelContainerStateVisibilityViewVISIBLEView4);
        }
    }
    // Listener Stub Implementations
    public static class PresenterJClickListener implements android.view.View.OnClickListener{
        /**
         * Receives switch camera clicks and calls onSwitchCameraClicked on the presenter. It is
         * attached only with a non-null presenter, because onClick does not check value.
         */
        private com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value;
        public PresenterJClickListener setPresenter(com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value) {
            this.value = value;
            // Returns null for a null presenter, so executeBindings attaches nothing in that case;
            // otherwise it returns this, retargeted to the new presenter.
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onSwitchCameraClicked(view); 
        }
    }
    /**
     * Receives camera clicks and calls onCameraClicked on the presenter. It is attached only with
     * a non-null presenter.
     */
    public static class PresenterBClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value;
        /**
         * Same contract as the switch camera listener: a null presenter gives null, and a non-null
         * presenter gives this reused instance.
         */
        public PresenterBClickListener setPresenter(com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onCameraClicked(view); 
        }
    }
    /**
     * Receives mic clicks and calls onMicClicked on the presenter. It is attached only with a
     * non-null presenter.
     */
    public static class PresenterFClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value;
        /**
         * The same reuse rule applies to the mic listener, which is retargeted in place whenever a
         * new presenter is bound.
         */
        public PresenterFClickListener setPresenter(com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onMicClicked(view); 
        }
    }
}
