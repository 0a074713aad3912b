package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.util.Logger;

/**
 * An {@link c.a.c.f_2} implementation to recover poll results on error.
 */
class VideoParticipantPollRecovery implements c.a.c.f_2<Throwable, c.a.k<? extends VideoParticipantWrapper>> {

    final VideoParticipantPollFunction function;

    VideoParticipantPollRecovery(final VideoParticipantPollFunction function) {
        this.function = function;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public c.a.k<? extends VideoParticipantWrapper> apply(final Throwable throwable) {
        Logger.d(VisitWorkflow.LOG_TAG, "video participant poll failed, notifying callback. returning empty");
        function.callback.handleError(throwable);
        return c.a.k.b();
    }
}
