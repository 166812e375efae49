/*
 * Lock contract with a blocking lock, unlock, and a timed lock that may throw on interruption or
 * timeout.
 */
package com.solberix.base.concurrent.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface FutureLock {

    void lock();

    void unlock();

    void lock(long time, TimeUnit unit) throws InterruptedException, TimeoutException;
}
