/*
 * Local lock whose acquire is handed to a NonBlockInternalLock wrapped around this instance;
 * release lowers the path's count under the shared lock without notifying any waiter.
 */
package com.lorbenex.polars.lock.local;

import com.lorbenex.polars.lock.NonBlockInternalLock;
import com.lorbenex.polars.lock.common.model.LockInfo;
import com.lorbenex.polars.lock.common.model.LockObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalUnblockInternalLock extends LocalAbstractInternalLock {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalUnblockInternalLock.class);

    public LocalUnblockInternalLock(LockObject lockObj) {
        super(lockObj);
    }

    @Override
    public LockInfo acquireLock(Long startMillis, Long millsToWait) throws Exception {
        return new NonBlockInternalLock(this).acquireLock(startMillis, millsToWait);
    }

    @Override
    public void releaseLock(LockInfo releasedLock) {
        lock.lock();
        try {
            int[] lockStatusArray = lockMap.get(releasedLock.getLockObject().getPath());
            // Releasing a path with no entry only logs an error, so a double release does not
            // throw here.
            if(lockStatusArray == null){
                LOGGER.error(releasedLock.getLockObject().getPath()+ " is not acquired when released");
                return;
            }
            lockStatusArray[releasedLock.getLockObject().getMode().getIndex()]--;
            // Drops the path from the shared map once every mode count is zero, so a later acquire
            // rebuilds it.
            deleteIfUnused(releasedLock.getLockObject().getPath(), lockStatusArray);
        } finally {
            lock.unlock();
        }
    }
}
