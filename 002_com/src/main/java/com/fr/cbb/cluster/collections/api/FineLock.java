package com.fr.cbb.cluster.collections.api;

import java.util.concurrent.locks.Lock;

/**
 * Reentrant lock shared by all cluster nodes. The owner is the pair (node id, thread id); a held
 * lock is renewed in the background until it is unlocked, so it expires only when the holder's
 * node goes away.
 */
public interface FineLock extends Lock {

    /**
     * Releases the lock whoever holds it.
     *
     * @return true when a held lock was released
     */
    boolean forceUnlock();

    /**
     * @return whether some thread on some node holds the lock
     */
    boolean isLocked();

    boolean isHeldByCurrentThread();

    boolean isHeldByThread(long threadId);

    /**
     * @return number of holds of the current thread, 0 when it does not hold the lock
     */
    int getHoldCount();

    /**
     * Force-unlocks and stops local renewal.
     */
    void destroy();
}
