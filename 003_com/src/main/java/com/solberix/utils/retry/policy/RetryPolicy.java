package com.solberix.utils.retry.policy;

/**
 * Decides whether one more attempt is made. A policy counts its attempts, so each retried call
 * needs a new policy.
 */
public interface RetryPolicy {

    /**
     * Called before each attempt, the first one included; it may wait before a retry.
     *
     * @return false when no more attempts are allowed
     */
    boolean attempt();

    /**
     * The exception to throw once the attempts end with the given failure (null when no attempt
     * was made).
     */
    RuntimeException handleFinalException(Throwable throwable);
}
