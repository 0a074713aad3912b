/*
 * Binds a console control layout to a BaseConsoleViewModel. The speaker, reload and invite
 * buttons, the drawer container and the root layout take their enabled, visible, activated and
 * accessibility settings from the model's LiveData states, and clicks go back to the model through
 * four reusable listener classes. Setters and LiveData change callbacks OR bits into a shared
 * dirtyFlags mask under the object's lock and request a rebind. executeBindings then takes and
 * clears that mask and reruns only the blocks whose masks match a set bit. An included control bar
 * binding shares the lifecycle owner, the invalidation and the presenter, and is rebound at the
 * end of each pass.
 */
package app.visit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.taldavo.sdk.internal.console.state.ControlState;
import com.taldavo.sdk.internal.console.state.DrawerState;
import com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel;
import com.taldavo.sdk.internal.visitconsole.view.ViewAccessibility;
import com.taldavo.sdk.internal.visitconsole.view.ViewStyler;

import app.visit.ui.BR;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.StringResources;

public class ConsoleControlsBinding extends ConsoleBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are seven binding slots. Slot 0 is the root, which includes the control bar layout
        // at slot 5. Slots 1 to 4 are the tagged image view and buttons cast in the constructor,
        // and slot 6 is the drawer container found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
                new String[]{"awsdk_visit_console_control_bar"},
                new int[]{5},
                new int[]{LayoutIds.awsdk_visit_console_control_bar});
        // The drawer container is located by its id rather than by a tag, and is stored at slot 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.awsdk_video_console_drawer_container, 6);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // variables
    private ReloadClickListener reloadListener;
    /**
     * These listeners and reloadListener are created on the first pass with a non-null model and
     * then re-pointed at each new model, so a view keeps the same listener object across rebinds.
     */
    private DrawerClickListener drawerListener;
    private InviteGuestClickListener inviteGuestListener;
    private SpeakerClickListener speakerListener;
    // values
    private long dirtyFlags = -1;

    public ConsoleControlsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills the seven-slot array using the include and id
        // tables above, before the private constructor casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ConsoleControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 5 is the number of observable local fields; ids 0 to 4 are the ones
        // onFieldChange dispatches on. Slots 2 to 4 are buttons, 5 is the included control bar
        // binding, 6 is a frame layout and 1 is an image view.
        super(bindingComponent, root, 5
                , (AppCompatButton) bindings[2]
                , (AppCompatButton) bindings[3]
                , (AppCompatButton) bindings[4]
                , (ControlBarBinding) bindings[5]
                , (FrameLayout) bindings[6]
                , (ImageView) bindings[1]
        );
        // Each tagged view, and the root layout, has its tag reset to null once the array has been
        // built and the views captured.
        this.inviteButton.setTag(null);
        this.reloadButton.setTag(null);
        this.speakerButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.drawerContainer.setTag(null);

        // setRootTag links the root view to this binding, and invalidateAll then replaces the
        // initial -1 mask with 0x40 and schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is the full-invalidate bit. The other bits are 0x1 speaker, 0x2 reload, 0x4
            // invite guest, 0x8 control bar, 0x10 drawer and 0x20 model. Assigning instead of
            // OR-ing is enough because every block mask in executeBindings includes 0x40.
            dirtyFlags = 0x40L;
        }
        // The included binding is invalidated as well, so it fully rebinds along with this one.
        controlBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns pending if any of this binding's bits is set; otherwise it defers to the
        // included control bar, so queued work in either binding is reported.
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return controlBar.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.model is accepted; any other id returns false and leaves the binding unchanged.
        // A non-null value of another type fails the cast with a ClassCastException.
        boolean variableSet = true;

        if (BR.model == variableId) {
            setModel((BaseConsoleViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable BaseConsoleViewModel model) {
        // Setting the model sets 0x20, which every block mask in executeBindings contains, so the
        // next pass rereads all four LiveData states and rebuilds the listeners. The model object
        // itself is not registered as an observed field; only its LiveData properties are.
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The control bar gets the same lifecycle owner, so its LiveData observation starts and
        // stops with this binding's.
        controlBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used with updateLiveDataRegistration in executeBindings: 0
        // speaker, 1 reload, 2 invite guest, 4 drawer. Id 3 goes to the control bar handler, and
        // unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeInviteState((LiveData<ControlState>) object, fieldId);
            case 1:
                return onChangeSpeakerState((LiveData<ControlState>) object, fieldId);
            case 2:
                return onChangeDrawerState((LiveData<ControlState>) object, fieldId);
            case 3:
                return onChangeControlBarState((ControlBarBinding) object, fieldId);
            case 4:
                return onChangeReloadState((LiveData<DrawerState>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeInviteState(LiveData<ControlState> model, int fieldId) {
        // Local field 0 holds the speaker LiveData, so bit 0x1 falls inside the 0x61 mask and
        // reruns only the speaker block. Field ids other than BR._all are ignored and return
        // false.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSpeakerState(LiveData<ControlState> model, int fieldId) {
        // Field 1 holds the reload LiveData; bit 0x2 is tested by the 0x62 mask of the reload
        // block.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDrawerState(LiveData<ControlState> model, int fieldId) {
        // Field 2 holds the invite guest LiveData; bit 0x4 is tested by the 0x64 mask of the
        // invite block.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeControlBarState(ControlBarBinding model, int fieldId) {
        // Bit 0x8 is seen by hasPendingBindings; no block mask in executeBindings includes it.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeReloadState(LiveData<DrawerState> model, int fieldId) {
        // Field 4 holds the DrawerState LiveData; bit 0x10 is tested by the 0x70 mask of the
        // drawer block.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The mask is copied and cleared under the lock, so a change arriving mid-pass sets a
        // fresh bit and schedules another pass instead of being wiped out at the end.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The model is read once into a local so the whole pass works on one instance even if
        // setModel replaces the field meanwhile.
        BaseConsoleViewModel model = this.model;
        // These defaults stand when a block runs with a null model, LiveData or value: disabled,
        // not activated, null labels and no listeners. The visibility values are then set by the
        // blocks from a false isVisible.
        boolean valueModelSpeakerStateEnabled = false;
        int intDrawerVisibility = 0;
        int intReloadVisibility = 0;
        boolean valueModelReloadStateActivated = false;
        InviteGuestClickListener modelRequestInvite = null;
        int valueModelStyle = 0;
        boolean valueModelSpeakerStateActivated = false;
        ReloadClickListener modelReloadVisit = null;
        SpeakerClickListener modelToggleSpeaker = null;
        boolean valueModelInviteGuestStateEnabled = false;
        String valueModelSpeakerStateAccessibilityLabel = null;
        boolean valueModelInviteGuestStateActivated = false;
        int intSpeakerVisibility = 0;
        boolean valueModelDrawerStateActivated = false;
        String valueModelDrawerStateAccessibilityLabel = null;
        DrawerClickListener modelToggleDrawer = null;
        int intDrawerVisibilityViewINVISIBLEViewVISIBLE = 0;
        String valueModelDrawerStateAccessibilityLabelDrawerContainerGetResourcesGetString = null;
        boolean valueModelReloadStateEnabled = false;
        String valueModelSpeakerStateAccessibilityLabelJavaLangString = null;
        LiveData<ControlState> valueModelReloadState = null;
        LiveData<ControlState> valueModelSpeakerState = null;
        LiveData<ControlState> valueModelInviteGuestState = null;
        LiveData<DrawerState> valueModelDrawerState = null;
        ControlState valueModelSpeakerStateGetValue = null;
        ControlState valueModelReloadStateGetValue = null;
        DrawerState valueModelDrawerStateGetValue = null;
        ControlState valueModelInviteGuestStateGetValue = null;
        // The speaker block runs on 0x1, 0x20 or 0x40. For example, setModel leaves 0x20, and 0x20
        // & 0x61 = 0x20, so it runs; a reload-only change leaves 0x2, and 0x2 & 0x61 = 0, so it is
        // skipped.
        if ((dirtyFlags & 0x61L) != 0L) {
            boolean valueModelSpeakerStateIsVisible = false;

            if (model != null) {
                // read model.getSpeakerState()
                valueModelSpeakerState = model.getSpeakerState();
            }

            // Registering slot 0 on every pass moves observation to the current LiveData, so later
            // value changes call onFieldChange with id 0.
            updateLiveDataRegistration(0, valueModelSpeakerState);


            if (valueModelSpeakerState != null) {
                // read model.getSpeakerState().getValue()
                valueModelSpeakerStateGetValue = valueModelSpeakerState.getValue();
            }


            if (valueModelSpeakerStateGetValue != null) {
                // read model.getSpeakerState().getValue().isEnabled()
                valueModelSpeakerStateEnabled = valueModelSpeakerStateGetValue.isEnabled();
                // read model.getSpeakerState().getValue().isActivated()
                valueModelSpeakerStateActivated = valueModelSpeakerStateGetValue.isActivated();
                // read model.getSpeakerState().getValue().isVisible()
                valueModelSpeakerStateIsVisible = valueModelSpeakerStateGetValue.isVisible();
            }

            if (valueModelSpeakerStateActivated) {
                dirtyFlags |= 0x4000L | 0x400000L;
            } else {
                dirtyFlags |= 0x2000L | 0x200000L;
            }

            if (valueModelSpeakerStateIsVisible) {
                dirtyFlags |= 0x10000L;
            } else {
                dirtyFlags |= 0x8000L;
            }

            // When activated, the speaker takes the action_speaker_deactivated action resource and
            // the speaker_activated description; when not activated, it takes the reverse pair.
            if (valueModelSpeakerStateActivated) {
                valueModelSpeakerStateAccessibilityLabelJavaLangString = speakerButton.getResources().getString(StringResources.awsdk_visit_action_speaker_deactivated_wcag);
            } else {
                valueModelSpeakerStateAccessibilityLabelJavaLangString = speakerButton.getResources().getString(StringResources.awsdk_visit_action_speaker_activated_wcag);
            }
            if (valueModelSpeakerStateActivated) {
                valueModelSpeakerStateAccessibilityLabel = speakerButton.getResources().getString(StringResources.awsdk_visit_speaker_activated_wcag);
            } else {
                valueModelSpeakerStateAccessibilityLabel = speakerButton.getResources().getString(StringResources.awsdk_visit_speaker_deactivated_wcag);
            }

            // 0 is View.VISIBLE, and a hidden speaker button is GONE so it frees its space.
            if (valueModelSpeakerStateIsVisible) {
                intSpeakerVisibility = 0;
            } else {
                intSpeakerVisibility = View.GONE;
            }
        }

        // The listener block runs only on a model change or a full invalidate, not on LiveData
        // value changes, because the listeners depend only on which model is bound.
        if ((dirtyFlags & 0x60L) != 0L) {


            // With a null model, all four listener locals stay null, so the click listeners are
            // cleared when applied below.
            if (model != null) {
                if (this.inviteGuestListener == null) {
                    modelRequestInvite = new InviteGuestClickListener();
                    this.inviteGuestListener = modelRequestInvite;
                } else {
                    modelRequestInvite = this.inviteGuestListener;
                }
                // setModel returns the listener itself for a non-null model, so each local ends up
                // as the shared field instance.
                modelRequestInvite = modelRequestInvite.setModel(model);
                if (this.reloadListener == null) {
                    modelReloadVisit = new ReloadClickListener();
                    this.reloadListener = modelReloadVisit;
                } else {
                    modelReloadVisit = this.reloadListener;
                }
                modelReloadVisit = modelReloadVisit.setModel(model);
                if (this.speakerListener == null) {
                    modelToggleSpeaker = new SpeakerClickListener();
                    this.speakerListener = modelToggleSpeaker;
                } else {
                    modelToggleSpeaker = this.speakerListener;
                }
                modelToggleSpeaker = modelToggleSpeaker.setModel(model);
                if (this.drawerListener == null) {
                    modelToggleDrawer = new DrawerClickListener();
                    this.drawerListener = modelToggleDrawer;
                } else {
                    modelToggleDrawer = this.drawerListener;
                }
                modelToggleDrawer = modelToggleDrawer.setModel(model);
            }
        }
        // The reload block runs on 0x2, 0x20 or 0x40 and registers the reload LiveData in slot 1.
        if ((dirtyFlags & 0x62L) != 0L) {
            boolean valueModelReloadStateIsVisible = false;

            if (model != null) {
                // read model.getReloadState()
                valueModelReloadState = model.getReloadState();
            }

            updateLiveDataRegistration(1, valueModelReloadState);


            if (valueModelReloadState != null) {
                // read model.getReloadState().getValue()
                valueModelReloadStateGetValue = valueModelReloadState.getValue();
            }


            if (valueModelReloadStateGetValue != null) {
                // read model.getReloadState().getValue().isActivated()
                valueModelReloadStateActivated = valueModelReloadStateGetValue.isActivated();
                // read model.getReloadState().getValue().isVisible()
                valueModelReloadStateIsVisible = valueModelReloadStateGetValue.isVisible();
                // read model.getReloadState().getValue().isEnabled()
                valueModelReloadStateEnabled = valueModelReloadStateGetValue.isEnabled();
            }

            if (valueModelReloadStateIsVisible) {
                dirtyFlags |= 0x100L;
            } else {
                dirtyFlags |= 0x80L;
            }

            if (valueModelReloadStateIsVisible) {
                intReloadVisibility = 0;
            } else {
                intReloadVisibility = View.GONE;
            }
        }
        // The invite guest block runs on 0x4, 0x20 or 0x40. Its visibility result goes into
        // intDrawerVisibility, which is applied to the invite button.
        if ((dirtyFlags & 0x64L) != 0L) {
            boolean valueModelInviteGuestStateIsVisible = false;

            if (model != null) {
                // read model.getInviteGuestState()
                valueModelInviteGuestState = model.getInviteGuestState();
            }

            updateLiveDataRegistration(2, valueModelInviteGuestState);


            if (valueModelInviteGuestState != null) {
                // read model.getInviteGuestState().getValue()
                valueModelInviteGuestStateGetValue = valueModelInviteGuestState.getValue();
            }


            if (valueModelInviteGuestStateGetValue != null) {
                // read model.getInviteGuestState().getValue().isActivated()
                valueModelInviteGuestStateActivated = valueModelInviteGuestStateGetValue.isActivated();
                // read model.getInviteGuestState().getValue().isVisible()
                valueModelInviteGuestStateIsVisible = valueModelInviteGuestStateGetValue.isVisible();
                // read model.getInviteGuestState().getValue().isEnabled()
                valueModelInviteGuestStateEnabled = valueModelInviteGuestStateGetValue.isEnabled();
            }

            if (valueModelInviteGuestStateIsVisible) {
                dirtyFlags |= 0x40000L;
            } else {
                dirtyFlags |= 0x20000L;
            }

            if (valueModelInviteGuestStateIsVisible) {
                intDrawerVisibility = 0;
            } else {
                intDrawerVisibility = View.GONE;
            }
        }
        // The drawer block runs on 0x10, 0x20 or 0x40 and registers the DrawerState LiveData in
        // slot 4.
        if ((dirtyFlags & 0x70L) != 0L) {
            boolean valueModelDrawerStateIsVisible = false;

            if (model != null) {
                // read model.getDrawerState()
                valueModelDrawerState = model.getDrawerState();
            }

            updateLiveDataRegistration(4, valueModelDrawerState);


            if (valueModelDrawerState != null) {
                // read model.getDrawerState().getValue()
                valueModelDrawerStateGetValue = valueModelDrawerState.getValue();
            }


            if (valueModelDrawerStateGetValue != null) {
                // read model.getDrawerState().getValue().getStyle()
                valueModelStyle = valueModelDrawerStateGetValue.getStyle();
                // read model.getDrawerState().getValue().isVisible()
                valueModelDrawerStateIsVisible = valueModelDrawerStateGetValue.isVisible();
                // read model.getDrawerState().getValue().isActivated()
                valueModelDrawerStateActivated = valueModelDrawerStateGetValue.isActivated();
            }

            if (valueModelDrawerStateIsVisible) {
                dirtyFlags |= 0x100000L;
            } else {
                dirtyFlags |= 0x80000L;
            }

            if (valueModelDrawerStateActivated) {
                dirtyFlags |= 0x400L | 0x1000L;
            } else {
                dirtyFlags |= 0x200L | 0x800L;
            }

            // The drawer state drives the root layout. A hidden drawer makes the layout INVISIBLE
            // rather than GONE, so it keeps its place in the parent's layout.
            if (valueModelDrawerStateIsVisible) {
                intDrawerVisibilityViewINVISIBLEViewVISIBLE = 0;
            } else {
                intDrawerVisibilityViewINVISIBLEViewVISIBLE = View.INVISIBLE;
            }

            // When activated, the drawer takes the action_drawer_activated label and the
            // drawer_activated description; otherwise it takes both deactivated resources.
            if (valueModelDrawerStateActivated) {
                valueModelDrawerStateAccessibilityLabel = drawerContainer.getResources().getString(StringResources.awsdk_visit_action_drawer_activated_wcag);
            } else {
                valueModelDrawerStateAccessibilityLabel = drawerContainer.getResources().getString(StringResources.awsdk_visit_action_drawer_deactivated_wcag);
            }
            if (valueModelDrawerStateActivated) {
                valueModelDrawerStateAccessibilityLabelDrawerContainerGetResourcesGetString = drawerContainer.getResources().getString(StringResources.awsdk_visit_drawer_activated_wcag);
            } else {
                valueModelDrawerStateAccessibilityLabelDrawerContainerGetResourcesGetString = drawerContainer.getResources().getString(StringResources.awsdk_visit_drawer_deactivated_wcag);
            }
        }


        // In the apply phase, each mask repeats its compute block's mask, so views are touched
        // only when their inputs were recomputed. For example, with only 0x4 set, the invite block
        // above and this one run and the other buttons stay untouched.
        if ((dirtyFlags & 0x64L) != 0L) {

            this.inviteButton.setEnabled(valueModelInviteGuestStateEnabled);
            this.inviteButton.setVisibility(intDrawerVisibility);
            // The invite label is fixed; only the activated flag follows the state.
            ViewAccessibility.setAccessibility(this.inviteButton, inviteButton.getResources().getString(StringResources.awsdk_visit_action_invite_guest_wcag), valueModelInviteGuestStateActivated);

        }
        if ((dirtyFlags & 0x60L) != 0L) {

            this.inviteButton.setOnClickListener(modelRequestInvite);
            this.reloadButton.setOnClickListener(modelReloadVisit);
            this.speakerButton.setOnClickListener(modelToggleSpeaker);
            // The included control bar gets the same model as its presenter, null included.
            this.controlBar.setPresenter(model);
            this.drawerContainer.setOnClickListener(modelToggleDrawer);
        }
        if ((dirtyFlags & 0x62L) != 0L) {

            this.reloadButton.setEnabled(valueModelReloadStateEnabled);
            this.reloadButton.setVisibility(intReloadVisibility);
            ViewAccessibility.setAccessibility(this.reloadButton, reloadButton.getResources().getString(StringResources.awsdk_reload_wcag), valueModelReloadStateActivated);

        }
        if ((dirtyFlags & 0x61L) != 0L) {

            // The content description is set only when getBuildSdkInt reports API level 4 or
            // higher.
            if (getBuildSdkInt() >= 4) {
                this.speakerButton.setContentDescription(valueModelSpeakerStateAccessibilityLabel);
            }
            this.speakerButton.setEnabled(valueModelSpeakerStateEnabled);
            this.speakerButton.setVisibility(intSpeakerVisibility);
            ViewAccessibility.setAccessibility(this.speakerButton, valueModelSpeakerStateAccessibilityLabelJavaLangString, valueModelSpeakerStateActivated);
        }
        if ((dirtyFlags & 0x70L) != 0L) {

            // The style comes from DrawerState.getStyle, and is 0 when no state value is present.
            ViewStyler.applyStyle(this.rootLayout, valueModelStyle);
            this.rootLayout.setVisibility(intDrawerVisibilityViewINVISIBLEViewVISIBLE);
            ViewAccessibility.setAccessibility(this.drawerContainer, valueModelDrawerStateAccessibilityLabel, valueModelDrawerStateActivated);
            if (getBuildSdkInt() >= 4) {
                this.drawerContainer.setContentDescription(valueModelDrawerStateAccessibilityLabelDrawerContainerGetResourcesGetString);
            }
        }
        // Runs the included control bar's pending bindings after this binding's views are set.
        executeBindingsOn(controlBar);
    }
    // Listener Stub Implementations

    public static class ReloadClickListener implements android.view.View.OnClickListener {
        private BaseConsoleViewModel model;

        /**
         * Stores the model and returns this so the bind pass can chain the call. A null model
         * returns null, which would leave the view with no listener.
         */
        public ReloadClickListener setModel(BaseConsoleViewModel model) {
            this.model = model;
            return model == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model; this relies on setModel having stored a
            // non-null model.
            this.model.onReloadClicked(arg0);
        }
    }

    /**
     * Routes drawer container clicks to onDrawerClicked on the bound model, following the same
     * setModel null rule as ReloadClickListener.
     */
    public static class DrawerClickListener implements android.view.View.OnClickListener {
        private BaseConsoleViewModel model;

        public DrawerClickListener setModel(BaseConsoleViewModel model) {
            this.model = model;
            return model == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onDrawerClicked(arg0);
        }
    }

    /**
     * Routes invite button clicks to onInviteGuestClicked on the bound model, with the same
     * setModel null rule.
     */
    public static class InviteGuestClickListener implements android.view.View.OnClickListener {
        private BaseConsoleViewModel model;

        public InviteGuestClickListener setModel(BaseConsoleViewModel model) {
            this.model = model;
            return model == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onInviteGuestClicked(arg0);
        }
    }

    /**
     * Routes speaker button clicks to onSpeakerClicked on the bound model, with the same setModel
     * null rule.
     */
    public static class SpeakerClickListener implements android.view.View.OnClickListener {
        private BaseConsoleViewModel model;

        public SpeakerClickListener setModel(BaseConsoleViewModel model) {
            this.model = model;
            return model == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onSpeakerClicked(arg0);
        }
    }
}
