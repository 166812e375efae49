/*
 * Guards a cache write with a disk-health check made at execution time. If the supplier reports
 * the disk as healthy, the wrapped task runs and its result is returned. Otherwise a failed result
 * carrying a disk exception is returned, and the wrapper marks itself finished without running the
 * task. The other calls forward to the wrapped task, except isFinished, which also reports the
 * local flag.
 */
package com.solberix.adapt.polars.impl.write.cache.task;

import com.solberix.adapt.exception.FinePolarsCacheDiskException;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;
import java.util.function.Supplier;

public class DiskCheckTask implements CancelableTask<CacheEventResult> {

    private final CancelableTask<CacheEventResult> task;
    private final Supplier<Boolean> diskHealth;
    /**
     * Set only when execute skips the wrapped task, so a skipped write still counts as finished.
     */
    private boolean isFinished = false;
    private BlockNodeMeta blockCacheMeta;

    public DiskCheckTask(BlockNodeMeta blockCacheMeta, CancelableTask<CacheEventResult> task, Supplier<Boolean> diskHealth) {
        this.task = task;
        this.diskHealth = diskHealth;
        this.blockCacheMeta = blockCacheMeta;
    }

    @Override
    public String taskID() {
        return this.task.taskID();
    }

    @Override
    public void cancel() {
        this.task.cancel();
    }

    @Override
    public boolean isCancelled() {
        return this.task.isCancelled();
    }

    @Override
    public boolean isFinished() {
        return isFinished || this.task.isFinished();
    }

    @Override
    public CacheEventResult execute() {
        // Health is read once per call; when it is true the task runs directly, and finishing is
        // left to the wrapped task.
        if (this.canRun()) {
            return this.task.execute();
        }
        isFinished = true;
        FineLoggerFactory.getLogger().info("disk not healthy! cancel cache {} write.", blockCacheMeta.getBlockName());
        return CacheEventResult.createFailed(this.taskID(), blockCacheMeta, Optional.of(new FinePolarsCacheDiskException("disk not healthy! cancel cache " + blockCacheMeta.getBlockName() + " write.")));
    }

    public boolean canRun() {
        return this.diskHealth.get();
    }
}
