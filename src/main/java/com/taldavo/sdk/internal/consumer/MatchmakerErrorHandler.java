/*
 * Handles an error from the matchmaker poll stream. It stops matchmaker polling and then tells the
 * provider callback either that the request is gone or, through the shared error handling, that a
 * general failure occurred.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;

import javax.net.ssl.HttpsURLConnection;

import app.callback.ProviderCallback;
import io.reactivex.functions.Consumer;
import retrofit2.HttpException;

/**
 * An {@link Consumer} implementation to handle errors from the matchmaking server (as a result of a poll operation)
 */
class MatchmakerErrorHandler implements Consumer<Throwable> {

    final VisitWorkflow workflow;
    final ProviderCallback callback;

    MatchmakerErrorHandler(final VisitWorkflow workflow, final ProviderCallback callback) {
        this.workflow = workflow;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public void accept(final Throwable throwable) {
        // Polling is cancelled before either branch, so both a gone request and any other failure
        // stop it.
        workflow.cancelMatchmakerPolling();
        // Only an HTTP 410 from Retrofit counts as the request being gone. Other status codes and
        // non-HTTP errors, such as network failures, take the generic path.
        if (throwable instanceof HttpException && ((HttpException)throwable).code() == HttpsURLConnection.HTTP_GONE) {
            Logger.d(VisitWorkflow.LOG_TAG, "matchmaker request GONE from server");
            callback.onRequestGone();
        } else {
            // There is no Retrofit Call for an error raised in the Rx stream, so null is passed
            // with the throwable.
            new ErrorHandlingCallback<>(callback).onFailure(null, throwable);
        }

    }
}
