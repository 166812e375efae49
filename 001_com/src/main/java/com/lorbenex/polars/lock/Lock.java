/*
 * Lock contract with blocking, single-try and timed acquisition; RecursiveReentrantLock's waitLock
 * uses DEFAULT_WAIT_TIME.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.utils.Constants;

public interface Lock {
    long DEFAULT_WAIT_TIME = Constants.LOCK_SLEEP_TIME;

    void lock();

    boolean tryLock();

    boolean tryLock(long time);

    void unlock();

    boolean waitLock();

    String getLockResourceInfo();
}
