package com.taldavo.sdk.internal.visit.result;

import android.os.Bundle;

import com.taldavo.sdk.internal.console.state.ConsoleVisitState;
import com.taldavo.sdk.internal.console.state.VisitConfig;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.poll.VisitViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Abstract superclass to visit result classes.</p>
 *
 */
public abstract class VisitResult<S extends ConsoleVisitState> {

    /**
     * Captured at construction and delivered by finish() from the subclass listener and visit.
     */
    protected S state;
    protected VisitViewModel viewModel;

    // -1 means that no result code has been set yet
    private int mResultCode = -1;
    private boolean appServerDisconnected;
    private boolean videoDisconnected;

    /**
     * Connection flags are snapshotted here, so later changes in the view model or config are not
     * reflected in the delivered bundle.
     */
    protected VisitResult(S state,
        VisitViewModel viewModel,
        VisitConfig visitConfig) {
        this.state = state;
        this.viewModel = viewModel;
        // Stored inverted, so the flag is true when the view model reported no app-server
        // connection at construction.
        this.appServerDisconnected = !viewModel.isAppServerConnected();
        this.videoDisconnected = visitConfig.isVideoDisconnected();
    }

    /**
     * Sets result code 1010.
     */
    public void reportCode1010() {
        // These base reporters only record a code and do not finish. A later subclass finish
        // delivers this code instead of its own, since the first code set wins.
        setResultCode(1010);
    }

    /**
     * Sets result code 1008.
     */
    public void reportCode1008() {
        setResultCode(1008);
    }

    /**
     * Sets result code 1006.
     */
    public void reportCode1006() {
        setResultCode(1006);
    }

    /**
     * Sets result code 1002.
     */
    public void reportCode1002() {
        setResultCode(1002);
    }

    /**
     * Delivers the result code and all of the status flags.
     */
    protected void finish() {
        // Subclasses always set a code before calling finish, so -1 is not delivered by the shown
        // callers.
        Logger.d("VISIT", getLogTag(), "setResultCode - code = " + mResultCode);
        Bundle resultBundle = createResultBundle();
        resultBundle.putInt("awsdkVisitResultCode", mResultCode);

        // Includes any flags added by subclass overrides of getFlags.
        for (Map.Entry<String, Boolean> entry : getFlags().entrySet()) {
            resultBundle.putBoolean(entry.getKey(), entry.getValue());
            Logger.d("VISIT",
                getLogTag(),
                "setResultBundle - adding flag - " + entry.getKey() + "=" + entry.getValue());
        }

        state.getResultListener().onResult(resultBundle);
    }

    /**
     * Creates the bundle to which the result code and flags are added.
     */
    protected abstract Bundle createResultBundle();

    /**
     * Gathers up any flags that need to be delivered in the result bundle.
     */
    protected Map<String, Boolean> getFlags() {
        Map<String, Boolean> flags = new HashMap<>();
        flags.put("statusAppServerDisconnected", appServerDisconnected);
        flags.put("statusVideoDisconnected", videoDisconnected);
        return flags;
    }

    /**
     * Sets the result code to the given value (only if no result code has been set yet).
     */
    protected VisitResult<S> setResultCode(int resultCode) {
        Logger.i("VISIT", getLogTag(), "Setting result code: " + resultCode);
        // First code wins. For example, reportCode1006() followed by reportCode1001() delivers
        // 1006.
        mResultCode = (mResultCode != -1) ? mResultCode : resultCode;
        Logger.v("VISIT", getLogTag(), "Result code set to: " + mResultCode);
        return this;
    }

    /**
     * Get a log tag value.
     */
    protected abstract String getLogTag();

}
