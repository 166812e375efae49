/*
 * Keeps in-process lock state shared by every instance: a static map from lock path to an array of
 * hold counts per LockMode, guarded by one static lock. tryAcquireLock grants a request only when
 * no mode with a positive count conflicts with the requested mode. Subclasses supply the blocking
 * acquire and the release.
 */
package com.lorbenex.polars.lock.local;

import com.lorbenex.polars.lock.InternalLock;
import com.lorbenex.polars.lock.common.model.LockInfo;
import com.lorbenex.polars.lock.common.model.LockObject;
import com.lorbenex.polars.lock.common.type.LockMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public abstract class LocalAbstractInternalLock implements InternalLock {

    static final ReentrantLock lock = new ReentrantLock();

    /**
     * Each array has one slot per LockMode index, and a path stays present only while some count
     * is positive.
     */
    static Map<String/*lock path*/, int[]/*lockStatusArray*/> lockMap = new HashMap<>();
    LockObject lockObj;

    LocalAbstractInternalLock(LockObject lockObj) {
        this.lockObj = lockObj;
    }

    boolean isConflict(LockMode mode, int lockStatusArray[]) {
        for (int i = 0; i < lockStatusArray.length; i++) {
            // Example: counts [2,0,0,0] (two SHARED holders) conflict with an EXCLUSIVE request
            // but not with a SHARED one.
            if (lockStatusArray[i] > 0 && LockMode.isConflict(mode, LockMode.getMode(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LockInfo tryAcquireLock() {
        lock.lock();
        try {
            int[] lockStatusArray = lockMap.get(lockObj.getPath());
            if (lockStatusArray == null) {
                return buildLockInfo();
            }
            boolean isConflict = isConflict(lockObj.getMode(), lockStatusArray);
            if (isConflict) {
                return null;
            }
            lockStatusArray[lockObj.getMode().getIndex()]++;
            return new LockInfo(lockObj, null, null);
        } finally {
            lock.unlock();
        }
    }


    /**
     * 没有代表这个对象的锁存在，直接加锁
     */
    LockInfo buildLockInfo() {
        // The caller must hold lock, since the map is a plain HashMap.
        int[] lockStatusArray = new int[LockMode.values().length];
        for (int i = 0; i < lockStatusArray.length; i++) {
            lockStatusArray[i] = 0;
        }
        lockStatusArray[lockObj.getMode().getIndex()]++;
        lockMap.put(lockObj.getPath(), lockStatusArray);
        return new LockInfo(lockObj, null, null);
    }

    void deleteIfUnused(String path, int[] lockStatusArray) {
        for (int lockStatus : lockStatusArray) {
            if (lockStatus > 0) {
                return;
            }
        }
        lockMap.remove(path);
    }
}
