package com.taldavo.sdk.internal.visit.result;

import android.os.Bundle;

import com.taldavo.sdk.internal.console.state.ProviderVisitState;
import com.taldavo.sdk.internal.console.state.VisitConfig;
import com.taldavo.sdk.internal.visit.poll.VisitViewModel;

import java.util.Map;

/**
 * <p>A {@link VisitResult} implementation that delivers result bundles with a provider-specific
 * payloads.</p>
 */
public class ProviderVisitResult extends VisitResult<ProviderVisitState> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.g.b";

    private boolean providerConnected;

    /**
     * Private; instances come from create().
     */
    private ProviderVisitResult(
        ProviderVisitState state,
        VisitViewModel viewModel,
        VisitConfig config) {
        super(state, viewModel, config);
        // Snapshotted at construction like the base flags, and delivered as
        // statusProviderConnected.
        this.providerConnected = state.isProviderConnected();
    }

    public static ProviderVisitResult create(ProviderVisitState state,
        VisitViewModel viewModel,
        VisitConfig config) {
        return new ProviderVisitResult(state, viewModel, config);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Finishes with result code 1001.
     */
    public void reportCode1001() {
        // Delivers an earlier code instead of 1001 if one was already set, for example by a base
        // reporter.
        setResultCode(1001).finish();
    }

    /**
     * Finishes with result code 1009.
     */
    public void reportCode1009() {
        setResultCode(1009).finish();
    }

    /**
     * Finishes with result code 1005.
     */
    public void reportCode1005() {
        setResultCode(1005).finish();
    }

    @Override
    protected Bundle createResultBundle() {
        Bundle resultBundle = new Bundle();
        // The provider payload adds the visit under "awsdkVisit" alongside the code and flags.
        resultBundle.putParcelable("awsdkVisit", state.getVisit());
        return resultBundle;
    }

    /**
     * Finishes with result code 1004.
     */
    public void reportCode1004() {
        setResultCode(1004).finish();
    }

    /**
     * Finishes with result code 1007 if the view model reports the consumer as ended, otherwise
     * with result code 1004.
     */
    public void reportCodeByViewer() {
        // A consumer-ended view model yields 1007, otherwise 1004. An earlier code still takes
        // precedence.
        setResultCode(viewModel.isConsumerEnded() ? 1007 : 1004).finish();
    }

    /**
     * Finishes with result code 1000.
     */
    public void reportCode1000() {
        setResultCode(1000).finish();
    }

    @Override
    protected Map<String, Boolean> getFlags() {
        // The base returns a new map on each call, so adding to it does not affect other results.
        Map<String, Boolean> flags = super.getFlags();
        flags.put("statusProviderConnected", providerConnected);
        return flags;
    }

    /**
     * Finishes with result code 1003.
     */
    public void reportCode1003() {
        setResultCode(1003).finish();
    }
}
