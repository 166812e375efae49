/*
 * Throttling contract: accept an attempt, detect the cap, record a failure.
 */
package com.fr.general;

public interface ConfigLoadLimiter {
    boolean accept();

    boolean reachedTimesLimit();

    void increment();
}
