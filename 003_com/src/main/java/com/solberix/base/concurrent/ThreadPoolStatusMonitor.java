/*
 * Reads sizes and counters from an ExecutorService by unwrapping known wrappers down to a
 * ThreadPoolExecutor. Each getter returns -1 when none is found, including for a null argument.
 * ScheduledThreadPoolExecutor extends ThreadPoolExecutor, so scheduled pools resolve too.
 */
package com.solberix.base.concurrent;

import com.fr.trace.TraceableExecutorServiceWrapper;

import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolStatusMonitor {

    public static int getMaximumPoolSize(ExecutorService executorService) {
        return getThreadPoolExecutor(executorService).map(ThreadPoolExecutor::getMaximumPoolSize).orElse(-1);
    }

    public static int getCorePoolSize(ExecutorService executorService) {
        return getThreadPoolExecutor(executorService).map(ThreadPoolExecutor::getCorePoolSize).orElse(-1);
    }

    public static int getPoolSize(ExecutorService executorService) {
        return getThreadPoolExecutor(executorService).map(ThreadPoolExecutor::getPoolSize).orElse(-1);
    }

    public static int getActiveCount(ExecutorService executorService) {
        return getThreadPoolExecutor(executorService).map(ThreadPoolExecutor::getActiveCount).orElse(-1);
    }

    public static int getWorkQueueSize(ExecutorService executorService) {
        // Counts only queued tasks, not those already running.
        return getThreadPoolExecutor(executorService).map(ThreadPoolExecutor::getQueue).map(Collection::size).orElse(-1);
    }

    public static int getLargestPoolSize(ExecutorService executorService) {
        return getThreadPoolExecutor(executorService).map(ThreadPoolExecutor::getLargestPoolSize).orElse(-1);
    }

    public static long getTaskCount(ExecutorService executorService) {
        // -1L because task counts are long; ThreadPoolExecutor reports this value as an
        // approximation.
        return getThreadPoolExecutor(executorService).map(ThreadPoolExecutor::getTaskCount).orElse(-1L);
    }

    // 剥开包装层，取出底层的 ThreadPoolExecutor
    public static Optional<ThreadPoolExecutor> getThreadPoolExecutor(ExecutorService executorService) {
        // Strips at most one layer of each wrapper in fixed order: the tracing wrapper, then
        // PrintExceptionExecutorService. A tracing wrapper inside the print wrapper stays wrapped
        // and yields empty.
        if (executorService instanceof TraceableExecutorServiceWrapper) {
            executorService = ((TraceableExecutorServiceWrapper) executorService).getRawExecutorService();
        }
        if (executorService instanceof ExecutorServiceFactory.PrintExceptionExecutorService) {
            executorService = ((ExecutorServiceFactory.PrintExceptionExecutorService) executorService).getService();
        }

        if (executorService instanceof ThreadPoolExecutor) {
            return Optional.of(((ThreadPoolExecutor) executorService));
        }
        return Optional.empty();
    }
}
