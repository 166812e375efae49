/*
 * Implements the global lock contract for cluster mode by delegating each id to a lock obtained
 * from DPLockService and used as a java.util.concurrent Lock. tryLock, lock and unlock each look
 * up the lock by id on every call.
 */
package com.fr.dp.scheduler.distributed.inmemory.lock;

import com.fr.dp.lock.DPLockService;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * 集群锁 global lock 相关控制接口
 * 需要一致性
 */
@Repository
@Conditional(ClusterLoadCondition.class)
public class ClusterLock implements GlobalLock {
    private static final ScheduleLogger LOG = ScheduleLogger.withComponent(ClusterLock.class.getSimpleName());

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
            // A positive wait bounds blocking in milliseconds, so 500 waits up to half a second.
            // Zero or a negative value tries once without waiting.
            boolean b = waitMillis > 0 ? lock.tryLock(waitMillis, TimeUnit.MILLISECONDS) : lock.tryLock();
            if (!b){
                LOG.debug("lock not available when call tryLock(\"{}\", {})", id, waitMillis);
            }
            return b;
        } catch (InterruptedException ignored) {
            // Interruption returns false and restores the interrupt flag, so callers can still see
            // it.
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
        retrieveLock(id).unlock();
    }


    private Lock retrieveLock(String id) {

        // The service result is cast to Lock, so a non-Lock object for an id would fail here with
        // ClassCastException.
        return (Lock) DPLockService.SERVICE.getLock(id);
    }
}
