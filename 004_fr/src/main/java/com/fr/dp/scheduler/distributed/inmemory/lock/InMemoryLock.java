package com.fr.dp.scheduler.distributed.inmemory.lock;

import com.fr.dp.lock.DPLockService;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * 进程内锁 global lock 相关控制接口
 * 单机模式会用到
 */
@Repository
@Conditional(StandaloneLoadCondition.class)
public class InMemoryLock implements GlobalLock {

    /**
     * 成功返回 true
     *
     * @param id          lock id
     * @param waitMillis  try wait time (ms)
     */
    @Override
    public boolean tryLock(String id, int waitMillis) {
        Lock lock = retrieveLock(id);
        try {
            // A waitMillis of zero or less means one immediate attempt. A positive value waits up
            // to that many milliseconds. Failure is not logged here.
            return waitMillis > 0 ? lock.tryLock(waitMillis, TimeUnit.MILLISECONDS) : lock.tryLock();
        } catch (InterruptedException ignored) {
            // Interruption while waiting returns false and restores the thread's interrupt status.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public void lock(String id) {
        retrieveLock(id).lock();
    }

    @Override
    public void unlock(String id) {
        // Pair this with a successful lock or tryLock on the same id.
        retrieveLock(id).unlock();
    }


    private Lock retrieveLock(String id) {

        // The lock is looked up by id on every call, so lock and unlock must resolve to the same
        // lock.
        return (Lock) DPLockService.SERVICE.getLock(id);

    }
}
