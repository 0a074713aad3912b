package com.taldavo.sdk.internal.visitconsole.view;

import com.taldavo.sdk.internal.logging.RemoteLogger;

/**
 * Logger for the conference view that adapts logging commands to the remote logging method on the activity's view model.
 */
class RemoteLoggerAdapter implements RemoteLogger {

    final VisitConsoleActivity activity;

    RemoteLoggerAdapter(VisitConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void log(String message) {
        // Looks up the view model on every call, so it must be bound before the first log.
        activity.getViewModel().remoteLog(message);
    }
}
