/*
 * Manages one conference alias on a conference server through its REST API and its server-sent
 * event stream. requestToken retries, unwraps and stores the session token, and acknowledge,
 * webRtcCalls, subscribe and the refresh poll all read that stored token. startTokenRefreshPolling
 * first retries releasing tokens that failed to release earlier, then refreshes the token on a
 * timer. releaseToken or close stops the timer and releases the token, blocking for up to five
 * seconds. Tokens whose release fails go into a static map shared by all instances, and the next
 * startTokenRefreshPolling on any instance retries them.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.here.oksse.ServerSentEvent;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.PexipAPI;
import com.taldavo.sdk.internal.logging.RemoteLogger;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RetrofitApiCache;
import com.taldavo.sdk.internal.util.RetryHandler;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipCallDisconnected;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipChatMessage;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipConferenceUpdated;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipDisconnect;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipLayout;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipant;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipantUuid;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipPresenter;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRefreshTokenWrapper;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRequestToken;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRequestTokenRequest;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipResponse;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipToken;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipWebRTCCalls;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipWebRTCCallsRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Client for one conference alias on the conference service: REST calls through the cached API
 * plus an event stream. Token lifecycle: requestToken saves it, startTokenRefreshPolling keeps it
 * fresh, releaseToken or close releases it.
 */
public class PexipConferenceClient implements ServerSentEvent.Listener {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.visitconsole.apprtc.pexip.b";
    private String baseUrl;
    private String conferenceAlias;
    /**
     * Null until requestToken succeeds, then replaced on each successful refresh; every call that
     * needs a token checks it first and fails early without it.
     */
    private PexipToken pexipToken;
    /**
     * Holds the running refresh timer; only one is kept, because startTokenRefreshPolling disposes
     * the previous one before it stores a new one.
     */
    private Disposable refreshSubscription = null;
    private int pollCount = 0;
    private RetrofitApiCache apiFactory;
    private ServerSentEvent sseClient;
    /**
     * Receives the events parsed in onMessage and the early disconnect reports from subscribe.
     */
    private ButtonAccessibilityDelegate listener;
    private APIUtil apiUtil;
    private RemoteLogger remoteLogger;

    /**
     * Static, so tokens whose release failed on any instance are retried by the next instance that
     * starts polling. The map is keyed by alias, so it holds at most one pending token per alias
     * and a later failure replaces the earlier token.
     */
    private static Map<String, String> tokensToRelease = new HashMap<>();

    /* package */ PexipConferenceClient(@NonNull AWSDKImpl sdk, @NonNull String baseUrl, @NonNull String conferenceAlias) {
        this.apiFactory = new RetrofitApiCache(sdk);
        this.apiUtil = sdk.getApiUtil();
        this.baseUrl = baseUrl;
        if (!this.baseUrl.endsWith("/")) {
            this.baseUrl = this.baseUrl + "/";
        }
        this.conferenceAlias = conferenceAlias;
    }

    private void logRemote(String string) {
        if (remoteLogger != null) {
            remoteLogger.log(string);
        }
    }

    private PexipAPI createApi() {
        return apiFactory.getRxApi(baseUrl, PexipAPI.class);
    }

    /* package */ Completable acknowledge(@NonNull String key, @NonNull String status) {
        Logger.d("VIDEO", LOG_TAG, "ack");
        // Precondition: requestToken must have succeeded; otherwise the returned Completable fails
        // with IllegalStateException and no request is sent.
        if (pexipToken == null || pexipToken.getToken() == null) {
            Logger.e("VIDEO", LOG_TAG, "ack failed no token");
            return Completable.error(new IllegalStateException("no pexip token"));
        }
        logRemote("PexipClientEvent - Acknowledge Request Sent");
        return createApi().ack(pexipToken.getToken(), conferenceAlias, key, status);
    }

    void startTokenRefreshPolling() {
        Logger.d("VIDEO", LOG_TAG, "startTokenRefreshPolling");

        // Runs synchronously on the caller's thread and may block for up to five seconds per
        // pending token before polling starts.
        releaseOldTokens();

        if (pexipToken == null) {
            Logger.e("VIDEO", LOG_TAG, "pexipToken is null");
            return;
        }
        PexipAPI api = createApi();

        // refresh after a quarter of the token lifetime
        int delay = 1 + (pexipToken.getExpires() / 4);

        // Example: an expiry of 120 gives a delay of 1 + 30 = 31 seconds, so the first refresh
        // happens after 31 seconds and then every 31 seconds; integer division makes an expiry of
        // 3 give a delay of 1.
        stopTokenRefreshPolling();

        // retry() resubscribes after any error, which restarts the interval, so a failed refresh
        // is logged by doOnError and polling carries on. For the same reason, upstream failures do
        // not reach the error consumer passed to subscribe.
        refreshSubscription = Observable.interval((long) delay, (long) delay, TimeUnit.SECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
            .flatMapSingle(timer -> refreshToken(api, timer))
            .doOnError(this::logRefreshTokenFailure)
            .retry()
            .subscribeOn(Schedulers.io())
            .subscribe(this::handleRefreshResponse, this::logRefreshTokenFailure);
    }

    private SingleSource<PexipRefreshTokenWrapper> refreshToken(PexipAPI api, Long timer) throws Exception {
        logRemote("PexipClientEvent - Refresh Token Request Sent");
        // The token is read on each tick, so after a successful refresh the next request sends the
        // new token.
        return api.refreshToken(pexipToken.getToken(), conferenceAlias);
    }

    private void handleRefreshResponse(PexipRefreshTokenWrapper pexipRefreshTokenWrapper) throws Exception {
        // A missing or non-success wrapper is only logged; the old token is kept and no error is
        // raised, so the timer keeps running.
        if (pexipRefreshTokenWrapper == null || !"success".equalsIgnoreCase(pexipRefreshTokenWrapper.getStatus())) {
            logRemote("PexipClientEvent - Refresh Token Response - Failed with message: "
                    + (pexipRefreshTokenWrapper == null ? null : pexipRefreshTokenWrapper.getStatus()));
            return;
        }

        Logger.d("VIDEO", LOG_TAG, "token refreshed");
        logRemote("PexipClientEvent - Refresh Token Response - Successful");
        // The tick delay stays the one computed from the expiry when polling started, even if the
        // refreshed token has a different expiry.
        pexipToken = pexipRefreshTokenWrapper.getResult();
    }

    private void logRefreshTokenFailure(Throwable throwable) throws Exception {
        logRemote("PexipClientEvent - Refresh Token Response - Failed with message: " + throwable.getMessage());
    }

    @VisibleForTesting
    void stopTokenRefreshPolling() {
        // Does nothing when no timer is running, so close and releaseToken can call it
        // unconditionally.
        if ((refreshSubscription != null) && (!refreshSubscription.isDisposed())) {
            Logger.d("VIDEO", LOG_TAG, "stopTokenRefreshPolling");
            refreshSubscription.dispose();
            refreshSubscription = null;
        }
    }

    public void close() {
        Logger.i("VIDEO", LOG_TAG, "close");
        // The event stream is closed before the token is released, so reconnect attempts made by
        // onPreRetry do not go on with a token that is being released.
        if (sseClient != null) {
            sseClient.close();
        }
        releaseToken();
    }

    /**
     * Returns true only when a token was present and the release request completed within the
     * time-out. It stops polling first so that no refresh runs alongside the release. The stored
     * token is not cleared afterwards.
     */
    boolean releaseToken() {
        Logger.d("VIDEO", LOG_TAG, "releaseToken");
        stopTokenRefreshPolling();

        boolean ret = false;
        if ((pexipToken != null) && (pexipToken.getToken() != null)) {
            Throwable releaseError = null;
            try {
                // A null result means the server completed the release. A server error comes back
                // as the Throwable and has already been queued by onReleaseTokenFailure. A
                // time-out is thrown as a RuntimeException and is handled below.
                releaseError = sendReleaseTokenRequest(conferenceAlias, pexipToken.getToken());
            } catch (RuntimeException e) {
                // A time-out disposes the request before its own error handler runs.
                Logger.e("VIDEO", LOG_TAG, "rte during release token", e);
                releaseError = e;
                // The time-out path bypasses onReleaseTokenFailure, so the token is queued here
                // for the next startTokenRefreshPolling.
                tokensToRelease.put(conferenceAlias, pexipToken.getToken());
            }
            ret = (releaseError == null);
        } else {
            Logger.e("VIDEO", LOG_TAG, "releaseToken - failed no token");
        }

        return ret;
    }

    /**
     * Waits up to 5 seconds for the release; releaseToken treats a non-null result as failure.
     */
    private Throwable sendReleaseTokenRequest(String conferenceAlias, String token) {
        logRemote("PexipClientEvent - Release Token Request Sent");
        // blockingGet with a time-out returns null on completion and the Throwable on error, and
        // throws a RuntimeException when the five seconds pass first.
        return createApi().releaseToken(token, conferenceAlias)
            .subscribeOn(Schedulers.io())
            .doOnError(throwable -> onReleaseTokenFailure(conferenceAlias, token, throwable))
            .doOnComplete(this::logReleaseTokenSuccess)
            .blockingGet(5, TimeUnit.SECONDS);
    }

    private void onReleaseTokenFailure(String conferenceAlias, String token, Throwable throwable) throws Exception {
        Logger.e("VIDEO", LOG_TAG, "failed to release token", throwable);
        logRemote("PexipClientEvent - Release Token Response - Failed with message: " + throwable.getMessage());
        // Queued under its alias; put overwrites any token already pending for that alias.
        tokensToRelease.put(conferenceAlias, token);
    }

    private void logReleaseTokenSuccess() throws Exception {
        logRemote("PexipClientEvent - Release Token Response - Successful");
    }

    private void releaseOldTokens() {
        Logger.d("VIDEO", LOG_TAG, "release " + tokensToRelease.size() + " old tokens ");
        //iterate over removed tokens
        Map<String, String> tokensToRemove = tokensToRelease;
        // Swapping in a fresh map before the loop lets failures be re-queued into the new map
        // while the old one is iterated, avoiding concurrent modification.
        tokensToRelease = new HashMap<>();

        for (Map.Entry<String, String> entry : tokensToRemove.entrySet()) {
            try {
                // The result is ignored here: server errors are re-queued through
                // onReleaseTokenFailure and time-outs through the catch below.
                sendReleaseTokenRequest(entry.getKey(), entry.getValue());
            } catch (RuntimeException e) {
                Logger.e("VIDEO", LOG_TAG, "rte during release token", e);
                tokensToRelease.put(entry.getKey(), entry.getValue());
            }
        }

    }

    /* package */ Single<PexipWebRTCCalls> webRtcCalls(@NonNull String sdp, @NonNull String callType) {
        Logger.d("VIDEO", LOG_TAG, "webRTCCalls");
        if ((pexipToken == null) || (pexipToken.getToken() == null)) {
            Logger.e("VIDEO", LOG_TAG, "webRTCCalls failed no token");
            return Single.error(new IllegalStateException("no pexip token"));
        }

        PexipWebRTCCallsRequest req = new PexipWebRTCCallsRequest();
        req.setSdp(sdp);

        logRemote("PexipClientEvent - Calls Request Sent");
        // The unwrap step turns a non-success status or a missing result into an error of the
        // returned Single.
        return createApi().calls(pexipToken.getToken(), conferenceAlias, callType, req)
                .map(unwrapResponseFunction());
    }

    /* package */ Single<PexipRequestToken> requestToken(@NonNull String pin, @NonNull String displayName) {
        Logger.d("VIDEO", LOG_TAG, "requestToken");
        PexipRequestTokenRequest req = new PexipRequestTokenRequest();
        req.setDisplayName(displayName);

        Function<PexipRequestToken, PexipRequestToken> handleResponse = this::saveToken;

        logRemote("PexipClientEvent - Request Token Request Sent");
        // retryWhen sits before the unwrap, so only failures of the request itself are retried
        // under RetryHandler's policy; a reply with a non-success status fails straight away.
        return createApi().requestToken(pin, conferenceAlias, req)
                //on failure retry request
                .retryWhen(new RetryHandler(6, 15, TimeUnit.SECONDS))
                //unwrap successful pexip response
                .map(unwrapResponseFunction())
                //save token when received
                .map(handleResponse);
    }
    /**
     * Runs only after a successful unwrap, so a failed request leaves any earlier token in place.
     */
    private PexipRequestToken saveToken(PexipRequestToken pexipRequestToken) throws Exception {
        Logger.d("VIDEO", LOG_TAG, "token saved");
        pexipToken = pexipRequestToken;
        return pexipRequestToken;
    }

    /**
     * The cast is unchecked; if a reply's result has a different type, the failure surfaces
     * downstream as a ClassCastException rather than here.
     */
    private static <T> Function<PexipResponse<T>, T> unwrapResponseFunction() {
        return response ->  {
            //noinspection unchecked
            return (T) unwrapResult(response);
        };
    }

    private static Object unwrapResult(PexipResponse pexipResponse) throws Exception {
        String status = pexipResponse.getStatus();
        Object res = pexipResponse.getResult();
        // The status is compared case-insensitively, so "SUCCESS" is accepted, but even a success
        // status is rejected when its result is null.
        if (!status.equalsIgnoreCase("success") || res == null) {
            throw new IllegalStateException("pexip request failed");
        }

        Logger.d("VIDEO", LOG_TAG, "pexip response unwrapped");
        return res;
    }

    /* package */ void subscribe(@NonNull ButtonAccessibilityDelegate listener) {
        Logger.d("VIDEO", LOG_TAG, "subscribe");
        // The listener is stored before the checks so that setup failures reach it through
        // onDisconnect instead of being thrown.
        this.listener = listener;
        if ((pexipToken == null) || (pexipToken.getToken() == null)) {
            listener.onDisconnect(new PexipDisconnect("failed no token"));
            return;
        }

        HttpUrl baseHttpUrl = HttpUrl.parse(baseUrl);
        if (baseHttpUrl == null) {
            listener.onDisconnect(new PexipDisconnect("Invalid base url"));
            return;
        }

        HttpUrl.Builder i = baseHttpUrl.newBuilder();
        i.addPathSegments("api/client/v2/conferences");
        i.addPathSegment(conferenceAlias);
        i.addPathSegment("events");

        HttpUrl httpUrl = i.build();
        Logger.d("VIDEO", LOG_TAG, "making request to url=" + httpUrl.toString());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpUrl);
        requestBuilder.header("token", pexipToken.getToken());
        Request request = requestBuilder.build();

        // This call starts the connection; its callbacks are the listener methods below, and
        // close() ends it.
        sseClient = apiUtil.getOkSse().newServerSentEvent(request, this);
    }

    @Override
    public void onOpen(ServerSentEvent sse, Response response) {
        Logger.d("VIDEO", LOG_TAG, "onOpen");
    }

    @WorkerThread
    @Override
    public Request onPreRetry(ServerSentEvent sse, Request websocket) {
        Logger.d("VIDEO", LOG_TAG, "onPreRetry");
        // Reconnects send the current token, which may have been refreshed since the original
        // request was built.
        Request.Builder requestBuilder = websocket.newBuilder();
        requestBuilder.header("token", pexipToken.getToken());
        return requestBuilder.build();
    }

    @WorkerThread
    @Override
    public boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response) {
        Logger.e("VIDEO", LOG_TAG, "onRetryError", throwable);
        // Returning true lets the event-source client keep retrying after errors; close() is the
        // way to stop it.
        return true;
    }

    @WorkerThread
    @Override
    public boolean onRetryTime(ServerSentEvent sse, long l) {
        Logger.d("VIDEO", LOG_TAG, "onRetryTime");
        // Returning true accepts the retry time sent by the server.
        return true;
    }

    @WorkerThread
    @Override
    public void onClosed(ServerSentEvent sse) {
        Logger.d("VIDEO", LOG_TAG, "onClosed");
    }

    @WorkerThread
    @Override
    public void onComment(ServerSentEvent sse, String comment) {
        Logger.d("VIDEO", LOG_TAG, "onComment comment=" + comment);
    }

    @Override
    public void onMessage(ServerSentEvent sse, String id, String type, String message) {
        Logger.i("VIDEO", LOG_TAG, "onMessage event=" + type + " message=" + message);

        try {
            // A new Gson is built for each message; only fields marked @Expose are read, and
            // lenient mode accepts loosely formed JSON.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setLenient();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();

            // Event types are matched case-insensitively; events with no payload call the listener
            // without parsing.
            switch (type.toLowerCase()) {
                case "disconnect":
                    PexipDisconnect disconnectEvent = gson.fromJson(message, PexipDisconnect.class);
                    listener.onDisconnect(disconnectEvent);
                    break;

                case "presentation_start":
                    PexipPresenter presenter = gson.fromJson(message, PexipPresenter.class);
                    listener.onPresentationStart(presenter);
                    break;

                case "presentation_stop":
                    listener.onPresentationStop();
                    break;

                case "participant_create":
                    PexipParticipant participantCreate = gson.fromJson(message, PexipParticipant.class);
                    listener.onParticipantCreate(participantCreate);
                    break;

                case "participant_update":
                    PexipParticipant participantUpdate = gson.fromJson(message, PexipParticipant.class);
                    listener.onParticipantUpdate(participantUpdate);
                    break;

                case "participant_delete":
                    PexipParticipantUuid participantDelete = gson.fromJson(message, PexipParticipantUuid.class);
                    listener.onParticipantDelete(participantDelete);
                    break;

                case "participant_sync_begin":
                    listener.onParticipantSyncBegin();
                    break;

                case "participant_sync_end":
                    listener.onParticipantSyncEnd();
                    break;

                case "conference_update":
                    PexipConferenceUpdated conferenceUpdate = gson.fromJson(message, PexipConferenceUpdated.class);
                    listener.onConferenceUpdate(conferenceUpdate);
                    break;

                case "presentation_frame":
                    listener.onPresentationFrame();
                    break;

                case "stage":
                    //typeToken
                    List stageList = gson.fromJson(message, new StageListType(this).getType());
                    listener.onStage(stageList);
                    break;

                case "layout":
                    PexipLayout pexipLayout = gson.fromJson(message, PexipLayout.class);
                    listener.onLayout(pexipLayout);
                    break;

                case "message_received":
                    PexipChatMessage pexipMessage = gson.fromJson(message, PexipChatMessage.class);
                    listener.onMessageReceived(pexipMessage);
                    break;

                case "call_disconnected":
                    PexipCallDisconnected pexipCallDisconnected = gson.fromJson(message, PexipCallDisconnected.class);
                    listener.onCallDisconnected(pexipCallDisconnected);
                    break;

                default:
                    // Unknown event types are logged and ignored, so new server events do not
                    // break the stream.
                    Logger.w("VIDEO", LOG_TAG, "Unknown event=" + type);
                    break;
            }
        } catch (RuntimeException e) {
            // JSON parse errors and runtime exceptions thrown by the listener are both caught
            // here, so one bad event does not end message handling.
            Logger.e("VIDEO", LOG_TAG, "Exception trying to parse sse event message", e);
        }
    }

    public void setRemoteLogger(RemoteLogger remoteLogger) {
        // May stay null; logRemote then skips remote logging.
        this.remoteLogger = remoteLogger;
    }
}
