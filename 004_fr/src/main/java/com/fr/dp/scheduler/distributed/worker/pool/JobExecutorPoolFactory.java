/*
 * Creates a named ExecutorService; neither the name nor the result may be null.
 */
package com.fr.dp.scheduler.distributed.worker.pool;

import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

public interface JobExecutorPoolFactory {

    @NotNull
    ExecutorService createPoolWithName(@NotNull String poolName);
}
