/*
 * Lists the lock types InternalLockFactory chooses an internal lock from.
 */
package com.lorbenex.polars.lock.common.type;

public enum LockType {
    ZOOKEEPER_BLOCK,
    ZOOKEEPER_UNBLOCK,
    LOCAL_BLOCK,
    LOCAL_UNBLOCK;
}
