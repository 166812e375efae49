package com.fr.cbb.cluster.collections.api;

/**
 * Rate limiter shared by all cluster nodes: a fixed number of tokens per time window.
 */
public interface FineTokenLimiter {

    /**
     * Takes one token.
     *
     * @return whether a token was available in the current window
     */
    boolean tryAcquire();

    /**
     * Takes several tokens at once (all or nothing).
     *
     * @return whether that many tokens were available in the current window
     */
    boolean tryAcquire(int permits);

    /**
     * @return tokens left in the current window
     */
    long availablePermits();
}
