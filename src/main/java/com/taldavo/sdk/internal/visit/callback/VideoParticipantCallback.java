/*
 * Takes the participant entity out of the VideoParticipantWrapper in a Retrofit response and
 * passes it to a VideoParticipantListener. It calls onParticipantFailed when the status is not 2xx
 * or the request fails outright.
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.visit.listener.VideoParticipantListener;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoParticipantCallback implements Callback<VideoParticipantWrapper> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.a.h";

    private VideoParticipantListener participantListener;

    public VideoParticipantCallback(VideoParticipantListener participantListener) {
        this.participantListener = participantListener;
    }

    @Override
    public void onResponse(Call<VideoParticipantWrapper> call, Response<VideoParticipantWrapper> response) {
        if (response.isSuccessful()) {
            Logger.d("VISIT", LOG_TAG, "response successful");
            // onParticipantUpdated takes a non-null participant, so a successful response must
            // carry a body whose getEntity returns a value.
            participantListener.onParticipantUpdated(response.body().getEntity());
        } else {
            Logger.d("VISIT", LOG_TAG, "response error");
            participantListener.onParticipantFailed();
        }
    }

    /**
     * The throwable is neither logged nor passed on; only a debug message records the failure.
     */
    @Override
    public void onFailure(Call<VideoParticipantWrapper> call, Throwable t) {
        Logger.d("VISIT", LOG_TAG, "response failure");
        participantListener.onParticipantFailed();
    }
}
