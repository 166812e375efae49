/*
 * Keeps a process-wide registry of running realtime jobs, keyed by pipeline task id and each
 * paired with the resources reserved for it. startJob rejects duplicates and estimates memory with
 * RealtimeJobMemoryMeasure, capped at 1 GiB. It then reserves that memory plus 4 concurrency slots
 * from the DP_DATA_PIPELINE partition, registers the job, fires BEFORE_START, and runs the
 * container's start on a new named thread. Commands look up the task id here and delegate to its
 * container. RealtimeJobContainer calls removeJob when scheduling fails, which unregisters the job
 * and returns its resources.
 */
package com.fr.dp.integration.core.job;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResult;
import com.fr.dp.integration.core.job.event.RealtimeJobEvent;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.integration.exception.PipelineStartErrorCode;
import com.fr.dp.integration.job.PipelineExecuteResult;
import com.fr.dp.monitor.DPRuntimeResourcePack;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.event.EventDispatcher;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// 用于管理 RealtimeJobContainer
public class RealtimeJobManager {

    //单例，创建实例的管理器
    private static final RealtimeJobManager INSTANCE = new RealtimeJobManager();

    /**
     * Concurrency slots reserved for every job, whatever its configuration.
     */
    public static final int CONCURRENCY_PER_TASK = 4;

    /**
     * Upper bound on memory reserved per job: 1024 * 1024 * 1024 bytes, that is 1 GiB.
     */
    private static final long MAX_MEM_CAPACITY_PER_TASK = 1024L * 1024 * 1024;

    // taskId 与 JobContainer 的映射关系
    public Map<String, RealtimeJobResourcePack> jobContainerMap = new ConcurrentHashMap<>();

    private RealtimeJobManager() {
    }

    public static RealtimeJobManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, like removeJob, so the duplicate check and the registration cannot interleave
     * with another start or removal.
     */
    public synchronized PipelineExecuteResult startJob(RealtimeJobContainer realtimeJobContainer, Configuration configuration) {
        String pipelineTaskId = realtimeJobContainer.getPipelineTaskId();
        try{

            if (containsJob(pipelineTaskId)) {
                throw FineDPException.asException(PipelineRuntimeErrorCode.JOB_ALREADY_RUNNING);
            }

            // The estimate is used unless it exceeds the cap; for example, an estimate of
            // 300,000,000 bytes is reserved as is, while 3,000,000,000 bytes is cut to
            // 1,073,741,824.
            long capacity = Math.min(MAX_MEM_CAPACITY_PER_TASK, RealtimeJobMemoryMeasure.measureMemory(configuration));

            DPRunTimeResourceAllocateResult<DPRuntimeResourcePack> resource
                    = ResourcesMonitor.get().getResourceSpace().allocMemoryAndConcurrency(ResourcePartition.DP_DATA_PIPELINE, capacity, CONCURRENCY_PER_TASK, String.format("pipeline-job[%s]", pipelineTaskId));
            if (resource.isSuccess()) {
                // The job is registered before its thread starts, so a failure inside start on the
                // new thread can find the entry and remove it through removeJob.
                jobContainerMap.put(pipelineTaskId, new RealtimeJobResourcePack(realtimeJobContainer, resource.getResult()));
                EventDispatcher.fire(RealtimeJobEvent.BEFORE_START, pipelineTaskId);
                // start runs on a separate thread, so this method reports success once resources
                // are reserved and the thread is launched, not when scheduling succeeds.
                Thread thread = new Thread(() -> realtimeJobContainer.start(configuration));
                thread.setName(String.format("pipeline-job[%s]", pipelineTaskId));
                thread.start();
                return PipelineExecuteResult.newBuilder().build();
            } else {
                // Only the two known failure reasons map to specific error codes; an absent or
                // unrecognized reason falls through to RUNNING_JOB_FULL below.
                if (resource.getFailedReason().isPresent()) {
                    switch (resource.getFailedReason().get()) {
                        case "MEM_ALLOC_FAILED":
                            return PipelineExecuteResult.newBuilder().setErrorCode(PipelineStartErrorCode.RUNNING_JOB_MEM_FULL).build();
                        case "CONCURRENCY_ALLOC_FAILED":
                            return PipelineExecuteResult.newBuilder().setErrorCode(PipelineStartErrorCode.RUNNING_JOB_CONCURRENCY_FULL).build();
                    }
                }
            }
            throw FineDPException.asException(PipelineRuntimeErrorCode.RUNNING_JOB_FULL);
        } catch (Exception e) {
            // Every start failure, including a duplicate id and exhausted resources, is written to
            // the task's log and then rethrown to the caller.
            PipelineLogger.getLogger(pipelineTaskId).getTask()
                    .error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_PipelineInte_Pipeline_Task_Start_Failed"), e);
            throw e;
        }
    }

    /**
     * Does not remove the entry from the map; an unknown id throws JOB_NOT_RUNNING.
     */
    public synchronized void closeJob(String pipelineTaskId, boolean exit) {
        RealtimeJobResourcePack pack = jobContainerMap.get(pipelineTaskId);
        RealtimeJobContainer realtimeJobContainer = pack == null ? null : pack.container;
        if (realtimeJobContainer == null) {
            throw FineDPException.asException(PipelineRuntimeErrorCode.JOB_NOT_RUNNING);
        } else {
            realtimeJobContainer.close(exit);
        }
    }

    /**
     * Throws JOB_NOT_RUNNING for an unregistered id. A registered container still throws
     * INIT_NOT_END if its start thread has not yet created the scheduler. The methods below follow
     * the same pattern.
     */
    public synchronized void reSyncTables(String pipelineTaskId, List<Configuration> configurations) {
        Optional.ofNullable(jobContainerMap.get(pipelineTaskId))
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.JOB_NOT_RUNNING))
                .container.reSyncTables(configurations);
    }

    public synchronized void pauseTables(String pipelineTaskId, List<String> tableFullNames) {
        Optional.ofNullable(jobContainerMap.get(pipelineTaskId))
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.JOB_NOT_RUNNING))
                .container.pauseTables(tableFullNames);
    }

    public synchronized void resumeTables(String pipelineTaskId, List<String> tableFullNames) {
        Optional.ofNullable(jobContainerMap.get(pipelineTaskId))
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.JOB_NOT_RUNNING))
                .container.resumeTables(tableFullNames);
    }

    public synchronized Communication getFullSyncCommunication(String pipelineTaskId, String tableFullName) {
        return Optional.ofNullable(jobContainerMap.get(pipelineTaskId))
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.JOB_NOT_RUNNING))
                .container.getFullSyncCommunication(tableFullName);
    }

    public synchronized Communication getIncrementalSyncCommunication(String pipelineTaskId, String tableFullName) {
        return Optional.ofNullable(jobContainerMap.get(pipelineTaskId))
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.JOB_NOT_RUNNING))
                .container.getIncrementalSyncCommunication(tableFullName);
    }

    /**
     * Expects the id to be registered: the removed entry's resource pack is handed back to the
     * resource space.
     */
    public synchronized void removeJob(String pipelineTaskId) {
        RealtimeJobResourcePack pack = jobContainerMap.remove(pipelineTaskId);
        ResourcesMonitor.get().getResourceSpace().releaseResourcePack(pack.runtimeResourcePack);
    }

    public boolean containsJob(String pipelineTaskId) {
        return jobContainerMap.containsKey(pipelineTaskId);
    }

    public Configuration getRuntimeStatisticsInfo(String pipelineTaskId) {
        // Returns null for an unknown id instead of throwing, unlike the command methods.
        return containsJob(pipelineTaskId) ? jobContainerMap.get(pipelineTaskId).container.getRuntimeStatisticsInfo() : null;
    }

    // 返回当前任务 id 的副本
    public Set<String> getTaskIds() {
        return new HashSet<>(jobContainerMap.keySet());
    }

    /**
     * Pairs a container with the exact allocation made for it, so removeJob releases what startJob
     * reserved.
     */
    private static class RealtimeJobResourcePack {
        private final RealtimeJobContainer container;
        private final DPRuntimeResourcePack runtimeResourcePack;

        private RealtimeJobResourcePack(RealtimeJobContainer container, DPRuntimeResourcePack runtimeResourcePack) {
            this.container = container;
            this.runtimeResourcePack = runtimeResourcePack;
        }
    }
}
