/*
 * Blocks until the requested mode is free of conflicts on its path, optionally up to a time limit,
 * by waiting on the monitor of that path's count array. releaseLock lowers the count and wakes
 * every waiter, which then rechecks from the top of the loop.
 */
package com.lorbenex.polars.lock.local;

import com.lorbenex.polars.lock.common.model.LockInfo;
import com.lorbenex.polars.lock.common.model.LockObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalBlockInternalLock extends LocalAbstractInternalLock {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalBlockInternalLock.class);

    public LocalBlockInternalLock(LockObject lockObj) {
        super(lockObj);
    }

    @Override
    public LockInfo acquireLock(Long startMillis, Long millsToWait) throws Exception {
        try {
            while (true) {
                // 为了防止丢失notify信号，这里先获取locks，然后获取锁并判断锁状态，如果符合，加锁返回，如果不符合，解锁，并等待通知，再重新直至检查完成，加锁完成之后再解锁，代码顺序就是这样
                lock.lock();

                int[] lockStatusArray = lockMap.get(lockObj.getPath());
                if (lockStatusArray == null) {
                    return buildLockInfo();
                }
                boolean isConflict = isConflict(lockObj.getMode(), lockStatusArray);
                // 1. if no conflict, then lock and return the lock info.
                if (!isConflict) {
                    lockStatusArray[lockObj.getMode().getIndex()]++;
                    return new LockInfo(lockObj, null, null);
                }
                // 监听解锁信号,如果当前节点的锁状态数组中的锁出现冲突，则阻塞等待另一条线程unlock的时候发来的信号。
                // 2. if the wait time is used up, then return null
                synchronized (lockStatusArray) {
                    if (millsToWait != null) {
                        // Example: 1000 ms allowed with 300 ms elapsed leaves 700 ms for wait, and
                        // startMillis moves to now so the next pass subtracts only new time.
                        millsToWait -= System.currentTimeMillis() - startMillis;
                        startMillis = System.currentTimeMillis();
                        if (millsToWait <= 0) {
                            return null;
                        }
                        lock.unlock();
                        lockStatusArray.wait(millsToWait);
                    } else {
                        lock.unlock();
                        lockStatusArray.wait();
                    }
                }
            }
        } finally {
            // Return paths leave lock held, while an exception from wait leaves it already
            // released, hence the check.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public void releaseLock(LockInfo releasedLock) {
        lock.lock();
        try {
            int[] lockStatusArray = lockMap.get(releasedLock.getLockObject().getPath());
            if (lockStatusArray == null) {
                LOGGER.error(releasedLock.getLockObject().getPath() + " is not acquired when released");
                return;
            }
            lockStatusArray[releasedLock.getLockObject().getMode().getIndex()]--;
            deleteIfUnused(releasedLock.getLockObject().getPath(), lockStatusArray);

            // Waiters wake but must retake lock before rechecking, so they continue only after
            // this release finishes.
            synchronized (lockStatusArray) {
                // 通知该节点下所有等待该节点的解锁信号的线程获取锁。
                lockStatusArray.notifyAll();
            }
        } finally {
            lock.unlock();
        }
    }
}
