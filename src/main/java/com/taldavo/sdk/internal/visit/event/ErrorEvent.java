package com.taldavo.sdk.internal.visit.event;

import androidx.annotation.Nullable;

/**
 * An event of a poller: the event type says what happened, and a non-zero error type, with its
 * throwable, says that it failed. It carries the entity the poller held at that moment.
 *
 * @param <E> the polled entity
 */
public class ErrorEvent<E> {

    private final E entity;
    private final int eventType;
    private final int errorType;
    private final Throwable throwable;

    public ErrorEvent(@Nullable E entity, int eventType, int errorType, @Nullable Throwable throwable) {
        this.entity = entity;
        this.eventType = eventType;
        this.errorType = errorType;
        this.throwable = throwable;
    }

    @Nullable
    public E getEntity() {
        return entity;
    }

    public int getEventType() {
        return eventType;
    }

    public int getErrorType() {
        return errorType;
    }

    @Nullable
    public Throwable getThrowable() {
        return throwable;
    }
}
