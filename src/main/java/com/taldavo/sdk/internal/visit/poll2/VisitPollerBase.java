/*
 * Provides the shared machinery for visit pollers: it builds the Retrofit APIs, reads the poll
 * interval and retry limit from resources, runs the poll loop and emits events. subscribe combines
 * an interval with the subclass's createPollFunction and createSubscription, keeps the resulting
 * Disposable and returns the subclass's subject, while dispose clears every stored subscription.
 * start and begin store the entity through updateVisit and then emit. logRemote sends a message to
 * the log endpoint and tags it with getEncryptedId when a subclass supplies one.
 */
package com.taldavo.sdk.internal.visit.poll2;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.resources.IntegerResources;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.logging.LogMessageEntity;
import com.taldavo.sdk.internal.entity.logging.LogMessageParamEntity;
import com.taldavo.sdk.internal.entity.wrapper.EntityWrapper;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.AuthTokenStore;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RetrofitApiCache;
import com.taldavo.sdk.internal.visit.callback.VoidCallback;
import com.taldavo.sdk.internal.visit.callback.WrapperCallback;
import com.taldavo.sdk.internal.visit.event.ErrorEvent;
import com.taldavo.sdk.internal.visitconsole.visit.VisitPollState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * S is the event subject, and W is the response wrapper carrying an entity of type V.
 */
public abstract class VisitPollerBase<S extends PublishSubject, W extends EntityWrapper<V>, V extends AbsIdEntity> {

    protected VisitAPI visitApi;

    private ConfigurationAPI configApi;

    protected final APIUtil apiUtil;

    protected final CompositeDisposable disposables;

    private String logUrl;

    protected String visitId;

    protected long pollIntervalMs;

    protected int maxPollRetries;

    /**
     * The entity currently held, which stays null until start or begin.
     */
    private V visit;

    public VisitPollerBase(AWSDKImpl impl, String visitId) {
        apiUtil = new APIUtil();
        disposables = new CompositeDisposable();
        RetrofitApiCache retrofitApiCache = new RetrofitApiCache(impl);
        // The API is keyed by the visit id, which subclasses also use as the polling endpoint.
        this.visitApi = retrofitApiCache.getRxApi(visitId, VisitAPI.class);
        this.visitId = visitId;

        // Log messages go to the SDK's base "logMessage" link through a separate JSON API.
        logUrl = impl.getBaseLink("logMessage").getUrl();
        configApi = retrofitApiCache.getJsonApi(logUrl, ConfigurationAPI.class);

        Resources resources = impl.getApplicationContext().getResources();
        pollIntervalMs = resources.getInteger(IntegerResources.awsdk_visit_status_poll_interval_ms);
        // Limit on the poll failures counted after the consumer has ended, as VisitPoller uses it.
        maxPollRetries = resources.getInteger(IntegerResources.awsdk_visit_status_poll_retries_end_only);
    }

    public void start(V visit, int messageId) {
        // Storing first keeps the emitted event's getVisit() in step with the new entity;
        // @CallSuper obliges overrides of updateVisit to call this one.
        updateVisit(visit);
        notifyEvent(messageId, 0);
    }

    public void begin(V visit) {
        start(visit, 0);
    }

    public abstract String getTag();

    public void notifyEvent(int eventType, int errorType) {
        // Error type 0 with no throwable marks a normal event.
        emit(eventType, errorType, null);
    }

    protected void logDebug(String message) {
        Logger.d("VISIT", getTag(), message);
    }

    protected void logWarning(String message) {
        Logger.w("VISIT", getTag(), message);
    }

    @CallSuper
    protected void updateVisit(V visit) {
        this.visit = visit;
    }

    public void emit(int eventType, int errorType, Throwable throwable) {
        getSubject().onNext(this.createEvent(eventType, errorType, throwable));
    }

    protected void emitError(int errorType, Throwable throwable) {
        // Event type 0 carries the error.
        emit(0, errorType, throwable);
    }

    protected String getEncryptedId() {
        return null;
    }

    protected WrapperCallback<W, V> createRequest(int eventType, String name) {
        return new WrapperCallback<>(this, eventType, name);
    }

    protected VoidCallback<Void> createCallback(int eventType, String name) {
        return new VoidCallback<>(this, eventType, name);
    }

    // Starts polling at the configured interval and returns the subject that receives the events.
    public S subscribe(VisitPollState callback) {
        // The initial delay of 0 polls at once, then every pollIntervalMs on AsyncTask's thread
        // pool. flatMap subscribes to each tick's request without waiting for the previous one, so
        // slow responses can overlap.
        Disposable subscription = this.createSubscription(
            Observable.interval(0L, pollIntervalMs,
                TimeUnit.MILLISECONDS,
                Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(createPollFunction(callback)),
            callback);
        disposables.add(subscription);
        return getSubject();
    }

    public void dispose() {
        logDebug("dispose()");
        // clear rather than dispose keeps the CompositeDisposable usable, so subscribe can add a
        // new loop afterwards.
        disposables.clear();
    }

    protected abstract Disposable createSubscription(Observable observable, VisitPollState callback);

    protected abstract Function createPollFunction(VisitPollState callback);

    protected abstract ErrorEvent createEvent(int eventType, int errorType, Throwable throwable);

    protected void logError(String message, Throwable throwable) {
        Logger.e("VISIT", this.getTag(), message, throwable);
    }

    protected abstract S getSubject();

    protected String getUserAuth(@NonNull String link) {
        String userAuth = AuthTokenStore.getInstance().getAuthToken(link);
        // Both null and "" count as no token. A token abc becomes "Bearer abc", and no token gives
        // null.
        boolean wasEmpty = TextUtils.isEmpty(userAuth);
        if (!wasEmpty) {
            userAuth = "Bearer " + userAuth;
        } else {
            userAuth = null;
        }
        return userAuth;
    }

    public void logRemote(@NonNull String message) {
        logDebug("start remote log: \"" + message + "\"");
        LogMessageEntity logMessage = new LogMessageEntity();
        logMessage.setLevel("INFO");
        String encryptedId = getEncryptedId();
        // Example: "joined" with an id becomes "joined {0}" with one parameter of type engagement
        // carrying that id. Without an id, the text is sent unchanged.
        if (!TextUtils.isEmpty(encryptedId)) {
            logMessage.setMessage(message + " {0}");
            LogMessageParamEntity param = new LogMessageParamEntity();
            param.setEncryptedId(encryptedId);
            param.setType("engagement");
            logMessage.addParam(param);
        } else {
            logMessage.setMessage(message);
        }
        // A VoidCallback with event type 9 handles the response.
        configApi.logMessage(getUserAuth(logUrl), apiUtil.getEndpoint(logUrl), logMessage)
            .enqueue(createCallback(9, "remoteLog()"));
    }

    public V getVisit() {
        return visit;
    }
}
