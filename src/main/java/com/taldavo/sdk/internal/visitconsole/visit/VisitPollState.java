package com.taldavo.sdk.internal.visitconsole.visit;

/**
 * Poll bookkeeping of a console: whether the consumer ended the visit (after which failed polls
 * are counted against a limit) and whether the last poll succeeded.
 */
public class VisitPollState {

    private boolean consumerEnded;
    private int pollFailureCount;
    private boolean pollSucceeded = true;

    public boolean isConsumerEnded() {
        return consumerEnded;
    }

    public void setConsumerEnded(boolean consumerEnded) {
        this.consumerEnded = consumerEnded;
    }

    public int getPollFailureCount() {
        return pollFailureCount;
    }

    /**
     * Counts one more failed poll, up to the given maximum.
     */
    public void incrementPollFailures(int max) {
        if (pollFailureCount < max) {
            pollFailureCount++;
        }
    }

    public void setPollSucceeded(boolean pollSucceeded) {
        this.pollSucceeded = pollSucceeded;
    }
}
