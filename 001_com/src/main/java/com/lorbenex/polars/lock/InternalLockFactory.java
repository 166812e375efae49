/*
 * Maps a LockType to an InternalLock implementation bound to the given LockObject. Only the two
 * local types produce a lock; the ZooKeeper type and any other value throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.common.model.LockObject;
import com.lorbenex.polars.lock.common.type.LockType;
import com.lorbenex.polars.lock.local.LocalBlockInternalLock;
import com.lorbenex.polars.lock.local.LocalUnblockInternalLock;

class InternalLockFactory {
    static InternalLock buildInternalLock(LockType type, LockObject lockObj){
        switch (type) {
            case LOCAL_BLOCK:
                return new LocalBlockInternalLock(lockObj);
            case LOCAL_UNBLOCK:
                return new LocalUnblockInternalLock(lockObj);
            case ZOOKEEPER_UNBLOCK:
                throw new UnsupportedOperationException(); //暂未支持分布式的InternalLock
            default:
                throw new UnsupportedOperationException();
        }
    }
}
