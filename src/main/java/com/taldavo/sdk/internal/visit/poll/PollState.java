package com.taldavo.sdk.internal.visit.poll;

/**
 * State shared by the polls of one visit: whether the consumer has ended the visit, how many polls
 * failed since, and whether the last poll reached the server.
 */
public interface PollState {

    /**
     * Failures are counted, and polling gives up at the failure limit, only once this is true.
     */
    boolean isConsumerEnded();

    void setConsumerEnded(boolean consumerEnded);

    int getPollFailureCount();

    void incrementPollFailureCount();

    void setPollSucceeded(boolean pollSucceeded);
}
