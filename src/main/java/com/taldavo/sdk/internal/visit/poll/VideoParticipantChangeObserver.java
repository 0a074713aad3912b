/*
 * Mirrors video participant updates into a VisitViewModel and treats a null participant as a lost
 * connection.
 */
package com.taldavo.sdk.internal.visit.poll;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;

class VideoParticipantChangeObserver implements Observer<VideoParticipantImpl> {

    final VisitViewModel viewModel;

    VideoParticipantChangeObserver(VisitViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(@Nullable VideoParticipantImpl videoParticipantImpl) {
        viewModel.setConnected(videoParticipantImpl != null);
        // Connection state is set first, so observers fired by this setValue already see it. Null
        // is stored as well.
        viewModel.videoParticipantData.setValue(videoParticipantImpl);
    }

}
