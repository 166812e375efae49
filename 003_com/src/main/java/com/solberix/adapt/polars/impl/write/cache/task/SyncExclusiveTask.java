/*
 * Runs a cache task while holding a lock obtained by block name. execute waits up to timeout
 * seconds for that lock. Once it holds the lock, it asks the supplier whether the cache already
 * exists: if so, it returns success without running the task; if not, it runs the task and waits
 * on its result. A timeout or any thrown error becomes a failed result, and the lock is released
 * in finally only if this thread holds it.
 */
package com.solberix.adapt.polars.impl.write.cache.task;

import com.solberix.adapt.exception.FinePolarsCacheTimeOutException;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.solberix.lock.FineLockFactory;
import com.fr.collections.api.FineLock;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class SyncExclusiveTask implements CancelableTask<CacheEventResult> {
    private final CancelableTask<CacheEventResult> task;
    private final BlockNodeMeta blockNodeMeta;
    private final long timeout;
    private final Supplier<Boolean> cacheExistSupplier;
    /**
     * Set when the existence check cuts execution short, so isFinished is true even though the
     * wrapped task never ran; volatile so that other threads see it.
     */
    private volatile boolean finishedWithoutTask;

    public SyncExclusiveTask(BlockNodeMeta blockNodeMeta, CancelableTask<CacheEventResult> task, long timeout, Supplier<Boolean> cacheExistSupplier) {
        this.task = task;
        this.blockNodeMeta = blockNodeMeta;
        this.timeout = timeout;
        this.cacheExistSupplier = cacheExistSupplier;
    }

    @Override
    public String taskID() {
        return task.taskID();
    }

    @Override
    public void cancel() {
        task.cancel();
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }

    @Override
    public boolean isFinished() {
        return finishedWithoutTask || task.isFinished();
    }

    @Override
    public CacheEventResult execute() {
        FineLock lock = null;
        try {
            lock = FineLockFactory.INSTANCE.getLock(blockNodeMeta.getBlockName());
            // The timeout is in seconds here; a timeout of 30 waits up to 30 s before returning a
            // time-out failure.
            boolean tryLock = lock.tryLock(timeout, TimeUnit.SECONDS);
            if (tryLock) {
                FineLoggerFactory.getLogger().info("get lock {}", blockNodeMeta.getBlockName());
                //判断是否有其他任务之前执行过
                if (cacheExistSupplier.get()) {
                    finishedWithoutTask = true;
                    return CacheEventResult.createSuccess(taskID(), blockNodeMeta);
                } else {
                    CacheEventResult syncResult = task.execute();
                    // syncWait is called before returning, and therefore before finally releases
                    // the lock, so the wait happens while the lock is still held.
                    syncResult.syncWait();
                    return syncResult;
                }
            } else {
                return CacheEventResult.createFailed(taskID(), blockNodeMeta, Optional.of(new FinePolarsCacheTimeOutException("cache task time out ", timeout)));
            }
        } catch (Throwable e) {
            // Catching Throwable turns any failure, including one from getLock or the supplier,
            // into a failed result instead of a thrown error.
            return CacheEventResult.createFailed(taskID(), blockNodeMeta, Optional.of(e));
        } finally {
            // The lock stays null if getLock threw, and a failed tryLock leaves it unheld, so this
            // check keeps the code from unlocking a lock this thread does not own.
            if (null != lock && lock.isHeldByCurrentThread()) {
                FineLoggerFactory.getLogger().info("release lock {}", blockNodeMeta.getBlockName());
                lock.unlock();
            }
        }
    }
}
