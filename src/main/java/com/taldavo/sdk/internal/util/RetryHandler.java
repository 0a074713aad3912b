package com.taldavo.sdk.internal.util;

import java.util.concurrent.TimeUnit;

/**
 * Utility for handling retries.
 */

public class RetryHandler implements c.a.c.f_2<c.a.e_2<? extends Throwable>, c.a.e_2<?>> {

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
    public c.a.e_2<?> apply(c.a.e_2<? extends Throwable> attempts) {
        return attempts.a(thrown -> {

            retryCount++;
            
            if (retryCount < maxRetries) {
                // retry after the configured delay
                return c.a.e_2.a(retryDelay, retryUnit);
            }

            // out of retries - pass the error on
            return c.a.e_2.b(thrown);
        });
    }
}
