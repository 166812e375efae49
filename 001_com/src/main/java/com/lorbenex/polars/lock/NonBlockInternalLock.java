/*
 * Turns an InternalLock's single attempt into a polling wait, retrying tryAcquireLock every
 * LOCK_SLEEP_TIME ms.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.common.model.LockInfo;
import com.lorbenex.polars.utils.Constants;

public class NonBlockInternalLock {
    InternalLock lock;

    public NonBlockInternalLock(InternalLock lock) {
        this.lock = lock;
    }

    public LockInfo acquireLock(Long startMillis, Long millsToWait) throws Exception {
        LockInfo lockinfo = null;
        long deadline = 0;
        long sleepTime = Constants.LOCK_SLEEP_TIME;
        // A null wait means polling forever; otherwise startMillis must be non-null. For example,
        // a start of 1000 and a wait of 500 give a deadline of 1500.
        if (millsToWait != null) {
            deadline = startMillis + millsToWait;
        }
        while(true) {
            /**
             * 首先调用 tryAcquireLock 尝试获取锁
             */
            lockinfo = lock.tryAcquireLock();
            if (lockinfo != null) {
                return lockinfo;
            }
            // 获取失败且已超过等待时间则放弃
            if (millsToWait != null && deadline < System.currentTimeMillis()) {
                return null;
            }
            Thread.sleep(sleepTime);
        }
    }

}
