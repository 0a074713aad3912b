package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.LaunchCallback;
import io.reactivex.functions.Consumer;

/**
 * An {@link Consumer} implementation to handle an error from the guest video server (via a poll operation)
 */
class VideoParticipantErrorHandler implements Consumer<Throwable> {

    final VisitWorkflow workflow;
    final LaunchCallback callback;

    VideoParticipantErrorHandler(final VisitWorkflow workflow, final LaunchCallback callback) {
        this.workflow = workflow;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public void accept(final Throwable throwable) {
        new ErrorHandlingCallback<>(callback).onFailure(null, throwable);
    }
}
