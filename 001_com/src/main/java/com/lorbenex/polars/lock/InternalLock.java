/*
 * Low-level lock contract whose acquisitions return a LockInfo that is later handed back on
 * release.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.common.model.LockInfo;

public interface InternalLock {

    LockInfo acquireLock(Long startMillis, Long millsToWait) throws Exception;

    LockInfo tryAcquireLock() throws Exception;

    void releaseLock(LockInfo lockInfo) throws Exception;

}
