package com.taldavo.sdk.internal.visit.event;

import androidx.annotation.Nullable;

/**
 * An event of a poller: the event type says what happened, and a non-zero error type says that it
 * failed (the poller logs its throwable). It carries the entity the poller held at that moment.
 *
 * @param <E> the polled entity
 */
public class ErrorEvent<E> {

    private final E entity;
    private final int eventType;
    private final int errorType;

    public ErrorEvent(@Nullable E entity, int eventType, int errorType) {
        this.entity = entity;
        this.eventType = eventType;
        this.errorType = errorType;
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
}
