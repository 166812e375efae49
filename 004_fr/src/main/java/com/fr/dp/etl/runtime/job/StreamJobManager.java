/*
 * Runs stream jobs through one shared manager. submit reserves memory and concurrency for a job,
 * builds its container, records both with a retry strategy in jobContainerMap under the graph id,
 * and then starts the container. close and closeByRunningError look the job up in that map,
 * release its reservation and remove the entry. After either one runs, further calls for that id
 * do nothing until the id is submitted again. Runtime failures reach closeByRunningError through
 * the callback that submit installs on the runtime context.
 */
package com.fr.dp.etl.runtime.job;

import com.fr.dp.etl.runtime.StreamJobContainer;
import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeContext;
import com.fr.dp.etl.runtime.job.jobgraph.StreamJobGraph;
import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResult;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.DPRuntimeResourcePack;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.Configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StreamJobManager {

    private static final StreamJobManager INSTANCE = new StreamJobManager();

    private StreamJobManager() {
    }

    public static StreamJobManager getInstance() {
        return INSTANCE;
    }

    /**
     * Concurrency slots requested for each job, alongside the memory below.
     */
    public static final int      CONCURRENCY_PER_TASK = 4;
    /**
     * 256 * 1024 * 1024 = 268,435,456 bytes (256 MiB) requested per job; the product fits in an
     * int before it is widened to long.
     */
    private static final long    MEM_CAPACITY_PER_TASK = 256 * 1024 * 1024;

    /**
     * Maps a job id to its container, reservation and retry strategy. An entry exists from just
     * before start until close or closeByRunningError removes it.
     */
    public Map<String, StreamJobResourcePack> jobContainerMap = new ConcurrentHashMap<>();

    public synchronized StreamJobResult submit(StreamJobGraph jobGraph, StreamTaskRuntimeContext runtimeContext) {
        String jobId = jobGraph.getId();

        try {
            // Installed before allocation, so the context can report this job's runtime errors
            // back to closeByRunningError.
            runtimeContext.setCloseFunction(this::closeByRunningError);

            // 申请数据流计算资源
            DPRunTimeResourceAllocateResult<DPRuntimeResourcePack> allocateResult =
                    ResourcesMonitor.get().getResourceSpace().allocMemoryAndConcurrency(
                            ResourcePartition.DP_DATA_STREAM, MEM_CAPACITY_PER_TASK, CONCURRENCY_PER_TASK,
                            String.format("stream-job[%s]", jobId));

            // A known failure reason is logged first, and every failed allocation then throws
            // IllegalStateException. The catch logs it and calls close, which finds no entry yet
            // and does nothing, then rethrows.
            if (!allocateResult.isSuccess()) {
                if (allocateResult.getFailedReason().isPresent()) {
                    String failedReason = allocateResult.getFailedReason().get();
                    switch (failedReason) {
                        case "MEM_ALLOC_FAILED":
                            DPLogger.getLogger().error("alloc resource failed, with mem full");
                            break;
                        case "CONCURRENCY_ALLOC_FAILED":
                            DPLogger.getLogger().error("alloc resource failed, with concurrency full");
                            break;
                    }
                }
                throw new IllegalStateException("alloc resource failed, with unknown reason");
            }

            // 创建Job执行容器
            StreamJobContainer manager = JobManagerContainerFactory.create(jobGraph, runtimeContext);
            // Stored before start, so if start throws, close in the catch can find the pack and
            // release its reservation.
            jobContainerMap.put(jobId, new StreamJobResourcePack(manager, allocateResult.getResult(),
                    jobGraph.getConfiguration()));
            return manager.start();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            close(jobId);

            throw e;
        }
    }

    /**
     * 运行态之外的正常停机
     */
    public void close(String jobId) {
        DPLogger.getLogger().info("The stream computing task is closing! WorkId:{}", jobId);
        // A missing id is a no-op. Otherwise the container is closed before its reservation is
        // released and the entry is removed.
        StreamJobResourcePack pack = jobContainerMap.get(jobId);
        if (pack != null) {
            pack.container.close();

            // 释放分配的数据流资源
            ResourcesMonitor.get().getResourceSpace().releaseResourcePack(pack.runtimeResourcePack);
            jobContainerMap.remove(jobId);
        }
    }

    /**
     * 运行错误，根据重试策略判断是否进行重试
     * @param jobId jobId
     * @param exception 运行态抛出的异常
     */
    public void closeByRunningError(String jobId, Exception exception) {
        DPLogger.getLogger().error("Stream processing task was stopped due to an exception. workId:{}, exception:{}", jobId, exception);
        // The reservation is released before either branch runs, whether the job stops or retries.
        StreamJobResourcePack pack = this.jobContainerMap.get(jobId);
        if (pack != null) {
            // 释放分配的数据流资源
            ResourcesMonitor.get().getResourceSpace().releaseResourcePack(pack.runtimeResourcePack);

            // Example: with max 2 and count 2 there is no retry. The container is told whether
            // retry was enabled and how many attempts ran.
            if (!pack.retryStrategy.needRetry()) {
                // 运行错误的停机
                pack.container.closeByRunningError(exception, pack.retryStrategy.enableRetry(), pack.retryStrategy.getRetryCount());
                jobContainerMap.remove(jobId);
            } else {
                // 销毁旧的执行环境，尝试进行重启
                pack.container.close();
                jobContainerMap.remove(jobId);

                pack.container.try2Restart(exception);

                // Blocks this caller for delayMinute minutes. The count is raised before
                // retryStart, so the first retry passes 1.
                pack.retryStrategy.interval();
                pack.retryStrategy.incRetryCount();

                pack.container.retryStart(pack.retryStrategy.getRetryCount());
            }
        }
    }

    /**
     * Bundles what the manager must undo or consult for one job: the container to close, the
     * reservation to release and the retry state kept across errors.
     */
    public static class StreamJobResourcePack {
        private final StreamJobContainer container;
        private final DPRuntimeResourcePack runtimeResourcePack;
        private final StreamJobRetryStrategy retryStrategy;

        private StreamJobResourcePack(StreamJobContainer container,
                                      DPRuntimeResourcePack runtimeResourcePack,
                                      Configuration configuration) {
            this.container = container;
            this.runtimeResourcePack = runtimeResourcePack;
            // 每个job持有各自的重试策略
            this.retryStrategy = new DefaultStreamRetryStrategy(configuration);
        }

    }
}
