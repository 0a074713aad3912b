package com.taldavo.sdk.internal.console.state;

import android.os.Bundle;

/**
 * State of a visit in the native-video console, shared by its presenter and the visit results:
 * whether the visitor connected, whether the visit is ending, and who takes the result.
 */
public abstract class ConsoleVisitState {

    /**
     * Takes the result bundle of the visit.
     */
    public interface ResultListener {
        void onResult(Bundle result);
    }

    private final ResultListener resultListener;
    private boolean visitorConnectTimeoutHandlerRegistered;
    private boolean visitorHasConnected;
    private boolean visitEnding;

    protected ConsoleVisitState(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public boolean isVisitorConnectTimeoutHandlerRegistered() {
        return visitorConnectTimeoutHandlerRegistered;
    }

    public void setVisitorConnectTimeoutHandlerRegistered(boolean registered) {
        this.visitorConnectTimeoutHandlerRegistered = registered;
    }

    public boolean isVisitorHasConnected() {
        return visitorHasConnected;
    }

    public void setVisitorHasConnected(boolean visitorHasConnected) {
        this.visitorHasConnected = visitorHasConnected;
    }

    public boolean isVisitEnding() {
        return visitEnding;
    }

    public void setVisitEnding(boolean visitEnding) {
        this.visitEnding = visitEnding;
    }
}
