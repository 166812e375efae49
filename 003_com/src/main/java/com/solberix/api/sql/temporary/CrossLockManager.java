/*
 * Contract for taking a lock by string key and releasing it through the returned handle; both
 * steps may be interrupted.
 */
package com.solberix.api.sql.temporary;

import com.fr.common.annotations.Open;

@Open
public interface CrossLockManager {
    CrossLock lock(String key) throws InterruptedException;

    interface CrossLock {
        void release() throws InterruptedException;
    }
}
