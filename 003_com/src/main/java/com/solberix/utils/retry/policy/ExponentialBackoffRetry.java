package com.solberix.utils.retry.policy;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Allows the first attempt and then up to maxRetries retries. Before retry n (from 1) it sleeps a
 * random time between baseSleepTimeMs and baseSleepTimeMs * 2^n, capped at maxSleepTimeMs. An
 * interrupt during the sleep ends the retries.
 */
public class ExponentialBackoffRetry implements RetryPolicy {
    /**
     * Keeps 2^n from overflowing.
     */
    private static final int MAX_SHIFT = 29;

    private final int baseSleepTimeMs;
    private final int maxSleepTimeMs;
    private final int maxRetries;
    private int attempts = 0;

    public ExponentialBackoffRetry(int baseSleepTimeMs, int maxSleepTimeMs, int maxRetries) {
        this.baseSleepTimeMs = baseSleepTimeMs;
        this.maxSleepTimeMs = maxSleepTimeMs;
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean attempt() {
        if (attempts == 0) {
            attempts++;
            return true;
        }
        int retry = attempts;
        if (retry > maxRetries) {
            return false;
        }
        attempts++;
        long bound = (long) baseSleepTimeMs << Math.min(retry, MAX_SHIFT);
        long sleep = Math.min(maxSleepTimeMs, baseSleepTimeMs + ThreadLocalRandom.current().nextLong(Math.max(1L, bound - baseSleepTimeMs + 1)));
        try {
            Thread.sleep(Math.max(0L, sleep));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    @Override
    public RuntimeException handleFinalException(Throwable throwable) {
        if (throwable == null) {
            return new IllegalStateException("no attempt was made");
        }
        if (throwable instanceof RuntimeException) {
            return (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        return new RuntimeException(throwable);
    }
}
