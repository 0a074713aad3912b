/*
 * Keeps the visit console views in step with a BaseConsoleViewModel through Android data binding.
 * Setters and LiveData changes only set bits in dirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock and updates only the views whose bits were set.
 * Seven LiveData fields, numbered 0 to 6, are observed. The two included layouts, the connection
 * status and the drawer, are invalidated, given the lifecycle owner and bound after this binding
 * in the same pass.
 */
package app.sdk.resources.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.taldavo.sdk.internal.console.state.ControlState;
import com.taldavo.sdk.internal.console.state.DrawerState;
import com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel;
import com.taldavo.sdk.internal.visitconsole.view.ConferenceView;
import com.taldavo.sdk.internal.visitconsole.view.FadeOutCoordinatorLayout;

import java.util.Set;

import app.resources.LayoutIds;
import app.visit.databinding.ConsoleBindingBase;
import app.visit.databinding.ConsoleLayoutBinding;
import app.visit.databinding.VisitActionsBaseBinding;
import app.visit.ui.BR;

/**
 * Binds the visit console layout to a console view model: the conference view joins while the
 * conference is active and follows the mute states and required participants, the connection
 * status shows while there is a connection state, and the drawer opens and closes with the drawer
 * state.
 */
public class VisitConsoleBinding extends ConsoleLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    static {
        // The root layout, index 0, includes two layouts held at binding indices 3 and 4. Indices
        // 1 and 2 are the conference view and the end button, matching the casts in the private
        // constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
                new String[]{"awsdk_visit_console_connection_status", "awsdk_visit_console_drawer"},
                new int[]{3, 4},
                new int[]{LayoutIds.awsdk_visit_console_connection_status, LayoutIds.awsdk_visit_console_drawer});
    }

    /**
     * Both flags sit above the seven field bits: 0x80 is 1 << 7 and 0x100 is 1 << 8, so a field
     * bit, at most 0x40, never collides with them.
     */
    private static final long VIEW_MODEL = 0x80L;
    private static final long ALL = 0x100L;

    @NonNull
    private final FadeOutCoordinatorLayout rootLayout;
    /**
     * Bits 0x1 to 0x40 are the observed fields (active, connecting, mic, camera, speaker,
     * participants, drawer), 0x80 a new view model, 0x100 a full rebind.
     */
    private long dirtyFlags = -1;

    public VisitConsoleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, null));
    }

    private VisitConsoleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7,
                (ConferenceView) bindings[1],
                (AppCompatButton) bindings[2],
                (VisitActionsBaseBinding) bindings[3],
                (ConsoleBindingBase) bindings[4]);
        this.rootLayout = (FadeOutCoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.conferenceView.setTag(null);
        this.endButton.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones dirtyFlags with ALL, so the first executeBindings binds
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = ALL;
        }
        connectionStatus.invalidateAll();
        drawer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return connectionStatus.hasPendingBindings() || drawer.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel, id 2, is accepted and any other id returns false; a value of another
        // type fails with a ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((BaseConsoleViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable BaseConsoleViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= VIEW_MODEL;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        connectionStatus.setLifecycleOwner(lifecycleOwner);
        drawer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-value change marks the field: localFieldId 2 sets 1 << 2, which is 0x4, the
        // mic state bit.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    private boolean changed(long dirty, int localFieldId) {
        // A field counts as changed when its own bit, a new view model or a full rebind is set.
        // With dirty 0x4, field 2 is changed, but field 3 is not, because 0x4 shares no bit with
        // 0x8 | 0x80 | 0x100.
        return (dirty & ((1L << localFieldId) | VIEW_MODEL | ALL)) != 0L;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Taking and clearing the flags together means a change that arrives while views are
        // updated sets fresh bits and is bound in a later pass rather than lost.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0L;
        }
        BaseConsoleViewModel model = this.viewModel;
        // Listeners and child variables change only when the view model itself changes; with a
        // null model they are cleared.
        if ((dirty & (VIEW_MODEL | ALL)) != 0L) {
            conferenceView.setConferenceEventListener(model);
            endButton.setOnClickListener(model != null ? model::onEndClicked : null);
            connectionStatus.setViewModel(model != null ? model.getConnectingData() : null);
            connectionStatus.setPresenter(model);
            drawer.setModel(model);
        }
        if (changed(dirty, 0)) {
            LiveData<Boolean> active = model != null ? model.getConferenceActive() : null;
            // Registering a null LiveData drops the previous registration, so an old view model
            // stops triggering rebinds.
            updateLiveDataRegistration(0, active);
            conferenceView.setActive(active != null && Boolean.TRUE.equals(active.getValue()));
        }
        if (changed(dirty, 1)) {
            LiveData<?> connecting = model != null ? model.getConnectingData() : null;
            updateLiveDataRegistration(1, connecting);
            // The connection status shows only while the connecting value is non-null; otherwise
            // it is GONE, and the root layout gets the same visibility.
            int visibility = connecting != null && connecting.getValue() != null ? View.VISIBLE : View.GONE;
            connectionStatus.getRoot().setVisibility(visibility);
            rootLayout.setConnectionViewVisibility(visibility);
        }
        if (changed(dirty, 2)) {
            ControlState mic = observe(2, model != null ? model.getMicState() : null);
            // A null state leaves the previous mute setting in place rather than resetting it;
            // activated means not muted.
            if (mic != null) {
                conferenceView.setMuteMicrophone(!mic.isActivated());
            }
        }
        if (changed(dirty, 3)) {
            ControlState camera = observe(3, model != null ? model.getCameraState() : null);
            if (camera != null) {
                conferenceView.setMuteCamera(!camera.isActivated());
            }
        }
        if (changed(dirty, 4)) {
            ControlState speaker = observe(4, model != null ? model.getSpeakerState() : null);
            if (speaker != null) {
                conferenceView.setMuteAudio(!speaker.isActivated());
            }
        }
        if (changed(dirty, 5)) {
            Set<String> participantIds = observe(5, model != null ? model.getRequiredParticipantIds() : null);
            if (participantIds != null) {
                conferenceView.setRequiredParticipantIds(participantIds);
            }
        }
        if (changed(dirty, 6)) {
            DrawerState drawerState = observe(6, model != null ? model.getDrawerState() : null);
            if (drawerState != null) {
                // BottomSheetBehavior.from requires the drawer root to sit in a CoordinatorLayout
                // with a bottom sheet behaviour, and throws otherwise.
                BottomSheetBehavior.from(drawer.getRoot()).setState(drawerState.isActivated()
                        ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        // The included bindings run after this one, so the variables set above are applied in the
        // same pass.
        executeBindingsOn(connectionStatus);
        executeBindingsOn(drawer);
    }

    private <T> T observe(int localFieldId, LiveData<T> liveData) {
        updateLiveDataRegistration(localFieldId, liveData);
        return liveData != null ? liveData.getValue() : null;
    }
}
