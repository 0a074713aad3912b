/*
 * Retry policy for RxJava retryWhen: each upstream error either becomes a delayed timer, which
 * triggers a resubscribe, or is passed on once retries are spent. With maxRetries 2, the first two
 * errors wait retryDelay and the third is emitted.
 */
package com.taldavo.sdk.internal.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * Utility for handling retries.
 */

public class RetryHandler implements Function<Flowable<? extends Throwable>, Flowable<?>> {

    private final int maxRetries;
    private final int retryDelay;
    private int retryCount;
    private TimeUnit retryUnit;

    public RetryHandler(int maxRetries, int retryDelay, TimeUnit retryUnit) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.retryUnit = retryUnit;
        retryCount = 0;
    }

    @Override
    public Flowable<?> apply(Flowable<? extends Throwable> attempts) {
        // The count is reset per subscription, but it lives on the instance, so concurrent streams
        // sharing one handler share it.
        retryCount = 0;
        return attempts.flatMap(thrown -> {

            retryCount++;
            
            if (retryCount <= maxRetries) {
                // retry after the configured delay
                return Flowable.timer(retryDelay, retryUnit);
            }

            // out of retries - pass the error on
            return Flowable.error(thrown);
        });
    }
}
