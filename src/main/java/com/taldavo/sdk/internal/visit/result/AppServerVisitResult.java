/*
 * Reports app-server visit outcomes through VisitResult. Each report method sets code 2000, 2001
 * or 2002 and finishes, which hands the bundle with the code and disconnect flags to the state's
 * result listener. setResultCode keeps the first code, so one set earlier, for example by
 * reportCode1002, wins.
 */
package com.taldavo.sdk.internal.visit.result;

import android.os.Bundle;

import com.taldavo.sdk.internal.console.state.AppServerVisitState;
import com.taldavo.sdk.internal.console.state.VisitConfig;
import com.taldavo.sdk.internal.visit.poll.VisitViewModel;

/**
 * <p>A {@link VisitResult} implementation that delivers result bundles with an app-server-specific
 * result bundles.</p>
 *
 */
public class AppServerVisitResult extends VisitResult<AppServerVisitState> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.g.c";

    private AppServerVisitResult(
        AppServerVisitState state,
        VisitViewModel viewModel,
        VisitConfig visitConfig) {
        super(state, viewModel, visitConfig);
    }

    public static AppServerVisitResult create(AppServerVisitState state,
        VisitViewModel viewModel,
        VisitConfig visitConfig) {
        return new AppServerVisitResult(state, viewModel, visitConfig);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Finishes with result code 2000.
     */
    public void reportCode2000() {
        setResultCode(2000).finish();
    }

    @Override
    protected Bundle createResultBundle() {
        // No payload is added, so the delivered bundle holds only the result code and the two
        // disconnect flags.
        return new Bundle();
    }

    /**
     * Finishes with result code 2002.
     */
    public void reportCode2002() {
        setResultCode(2002).finish();
    }

    /**
     * Finishes with result code 2001.
     */
    public void reportCode2001() {
        setResultCode(2001).finish();
    }

}
