/*
 * Implements FutureLock by delegating to a Lock, which is either a new ReentrantLock or one the
 * caller supplies. The timed lock reports a missed deadline as a TimeoutException.
 */
package com.solberix.base.concurrent.lock;

import com.fr.log.FineLoggerFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DefaultFutureLock implements FutureLock {
    private final Lock lock;

    public DefaultFutureLock() {
        this.lock = new ReentrantLock();
    }

    public DefaultFutureLock(Lock lock) {
        this.lock = lock;
    }

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void unlock() {
        lock.unlock();
    }

    @Override
    public void lock(long time, TimeUnit unit) throws InterruptedException, TimeoutException {
        // A timed tryLock throws InterruptedException at once if the flag is already set. The flag
        // is logged and cleared first, so an already-interrupted thread still waits for the lock.
        if (Thread.currentThread().isInterrupted()) {
            FineLoggerFactory.getLogger().info("[FutureLock] reset interrupt");
            Thread.interrupted();
        }
        if (!lock.tryLock(time, unit)) {
            throw new TimeoutException();
        }
    }

    @Override
    public String toString(){
        // Prints the identity hash in hexadecimal; for example, a hash of 255 prints as ff.
        return Integer.toHexString(hashCode());
    }

}
