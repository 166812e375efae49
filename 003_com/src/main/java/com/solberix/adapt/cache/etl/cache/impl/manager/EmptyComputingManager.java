package com.solberix.adapt.cache.etl.cache.impl.manager;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.CancelableTask;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Edit compute manager that keeps no background work of its own: it only remembers the query
 * task last registered for each block, so cleaning the block cancels a query still running.
 */
public enum EmptyComputingManager implements TaskManager<BlockNodeMeta, CancelableTask> {
    INSTANCE;

    private final Map<String, CancelableTask> tasks = new ConcurrentHashMap<>();

    @Override
    public void registerTask(BlockNodeMeta key, CancelableTask task) {
        tasks.put(key.getBlockName(), task);
    }

    @Override
    public void doClean(BlockNodeMeta key) {
        CancelableTask task = tasks.remove(key.getBlockName());
        if (task != null && !task.isFinished()) {
            FineLoggerFactory.getLogger().info("clean edit compute task {}", task.taskID());
            task.cancel();
        }
    }
}
