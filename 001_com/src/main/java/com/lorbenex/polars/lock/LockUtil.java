/*
 * Acquires or releases a list of LockFacade objects as a group; a null list counts as success.
 */
package com.lorbenex.polars.lock;

import java.util.List;

public final class LockUtil {
    public static boolean tryLockGroup(List<LockFacade> lockList) {
        if (lockList == null) {
            return true;
        }
        int acquired = 0;
        for (LockFacade lock : lockList) {
            // Each lock gets waitLock's bounded wait. On failure the locks already taken are
            // released in reverse order, so the group is all or nothing.
            if (!lock.waitLock()) {
                for (int i = acquired - 1; i >= 0; i--) {
                    lockList.get(i).unlock();
                }
                return false;
            }
            acquired++;
        }
        return true;
    }

    public static void unlockGroup(List<LockFacade> lockList) {
        if (lockList == null) {
            return;
        }

        for (LockFacade lock : lockList) {
            lock.unlock();
        }
    }
}
