package com.solberix.spider.procedure;

/**
 * Read lock of a table while a query reads it: lock, or wait for the lock and fail when it
 * cannot be had, then unlock when done.
 */
public interface ReadLock {

    void lock();

    /**
     * Takes the lock, waiting as long as allowed; throws when it cannot be taken.
     */
    void waitLockOrThrow();

    void unlock();
}
