/*
 * Deduplicates reusable previews. Tasks are kept in a concurrent map keyed by preview id, so
 * concurrent callers with the same id share one future until PreviewExecutor.call removes the
 * entry through finish.
 */
package com.fr.dp.executor.preview;

import com.fr.dp.log.DPLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReusablePreviewExecuteService {

    private static final Map<String, PreviewFutureTask> executors = new ConcurrentHashMap<>();

    public static PreviewFutureTask submit(PreviewExecutor previewExecutor) {
        AtomicBoolean shouldExecute = new AtomicBoolean(false);
        // computeIfAbsent runs the lambda atomically and only for an absent key, so only the first
        // caller submits to ReusablePreviewPool; the flag records whether this call was that first
        // one.
        PreviewFutureTask previewFutureTask = executors.computeIfAbsent(previewExecutor.getPreviewId(), e -> {
            shouldExecute.set(true);
            PreviewFutureTask futureTask = new PreviewFutureTask(previewExecutor);
            ReusablePreviewPool.get().submit(futureTask);
            return futureTask;
        });
        if (!shouldExecute.get()) {
            DPLogger.getLogger().info("[DP] Preview task has duplicate tasks, wait in line.");
        }
        return previewFutureTask;
    }

    public static void finish(String previewId) {
        // Once the entry is removed, the next submit with this id starts a new task.
        executors.remove(previewId);
    }
}
