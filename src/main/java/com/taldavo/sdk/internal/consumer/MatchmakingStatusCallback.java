/*
 * Handles the response to starting matchmaking in the visit workflow. A successful response with a
 * body means a provider was already chosen: the workflow records that provider against the pair,
 * and then the provider callback is told. A successful response with an empty body hands the same
 * pair, request key, request and callback to the workflow's matchmaker polling. Any other response
 * goes to the inherited error handling, which was built from the response callback.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakerRequest;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakingStatus;
import com.taldavo.sdk.internal.entity.wrapper.MatchmakingStatusWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ProviderCallback;
import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

class MatchmakingStatusCallback extends ErrorHandlingCallback<MatchmakingStatusWrapper, SDKErrorImpl> {

    final VisitWorkflow workflow;

    final Pair pair;

    final ProviderCallback callback;

    final String requestKey;

    final MatchmakerRequest request;

    MatchmakingStatusCallback(final VisitWorkflow workflow, final ResponseCallback responseCallback,
                              final Pair pair,
                              final ProviderCallback callback, final String requestKey, final MatchmakerRequest request) {
        super(responseCallback);
        this.workflow = workflow;
        this.pair = pair;
        this.callback = callback;
        this.requestKey = requestKey;
        this.request = request;
    }

    @Override
    public void onResponse(@NonNull final Call<MatchmakingStatusWrapper> call,
                           @NonNull final Response<MatchmakingStatusWrapper> response) {
        if (response.isSuccessful()) {
            final MatchmakingStatusWrapper wrapper = response.body();
            if (wrapper != null) {
                // call success, means we found a provider right away
                final MatchmakingStatus matchmakingStatus = wrapper.getData();
                final Provider provider = matchmakingStatus.getProvider();
                Logger.d(VisitWorkflow.LOG_TAG, "startMatchmaking - found provider right away - "
                        + provider.getFullName());
                // The workflow records the provider, together with the matchmaking flag from the
                // status, before the listener is called, so the workflow state is already set when
                // onProviderSelected runs.
                workflow.assignProvider(pair, provider, matchmakingStatus.isMatchmaking());
                callback.onProviderSelected(provider);
            } else {
                // Polling receives the pair, request key, request and callback given to this
                // object, so a match found later reaches the same listener.
                Logger.d(VisitWorkflow.LOG_TAG, "startMatchmaking call success, starting polling");
                // got an empty body - call success, poll to see if we've found a match yet
                workflow.pollMatchmaker(pair, requestKey, request, callback);
            }
        } else {
            super.onResponse(call, response);
        }
    }
}
