/*
 * Pauses running pipeline tasks before a FineDB migration and starts them again afterwards.
 * beforeTransfer matches catalog entity nodes against all task entities by id and pauses the
 * running ones, refusing outright in cluster mode. It then re-checks every second until none is
 * running or the configured timeout passes. The paused ids are kept in pipelineTaskIdsToRestart,
 * which afterTransfer reads, so beforeTransfer must run first on the same instance.
 */
package com.fr.dp.activator;

import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.dp.catalog.application.services.PipelineCatalogNodeService;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.work.distributed.service.PipelineTaskExecuteServiceProxy;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * FineDB 迁移前暂停正在运行的pipeline任务，迁移完成后重新启动
 */
public class PipelineFineDBTransferHook implements FineDBTransferHook {

    /**
     * Null, or the ids paused by the latest beforeTransfer. It is assigned before the wait loop,
     * so it already holds those ids if the wait later fails.
     */
    private HashSet<String> pipelineTaskIdsToRestart = null;
    private final PipelineTaskService pipelineTaskService;
    private final PipelineTaskExecuteServiceProxy pipelineTaskExecuteService;
    private final PipelineCatalogNodeService pipelineCatalogNodeService;

    public PipelineFineDBTransferHook(PipelineTaskService pipelineTaskService,
                                      PipelineTaskExecuteServiceProxy pipelineTaskExecuteService,
                                      PipelineCatalogNodeService pipelineCatalogNodeService) {
        this.pipelineTaskService = pipelineTaskService;
        this.pipelineTaskExecuteService = pipelineTaskExecuteService;
        this.pipelineCatalogNodeService = pipelineCatalogNodeService;
    }

    @Override
    public void beforeTransfer() {
        DPLogger.getLogger().info("migrating finedb, pipeline task will be paused first");
        boolean isCluster = DeployUtil.isClusterMode();
        // Reset so that ids from an earlier migration are not restarted a second time.
        pipelineTaskIdsToRestart = null;
        try {
            // Collectors.toMap without a merge function throws IllegalStateException on a
            // duplicate id, which the outer catch wraps as
            // STOP_TASK_ERROR_BEFORE_MIGRATING_FINE_DB.
            Map<String, PipelineTaskEntity> pipelineTaskEntityMap = pipelineTaskService.getAllTaskInfo()
                    .stream()
                    .collect(Collectors.toMap(PipelineTaskEntity::getId, Function.identity()));
            List<EntityNode> flatEntityNodes = pipelineCatalogNodeService.getFlatEntityNodes();
            HashSet<String> pipelineTasksToRecheck = new HashSet<>();
            // The progress denominator counts every catalog node, not only running ones; for
            // example, "(3/10)" means the third of ten nodes.
            int totalPipelineTaskSize = flatEntityNodes.size();
            for (int i = 0; i < flatEntityNodes.size(); i++) {
                EntityNode entityNode = flatEntityNodes.get(i);
                String pipelineTaskId = entityNode.getId();
                String pipelineTaskName = entityNode.getName();
                PipelineTaskEntity pipelineTaskEntity = pipelineTaskEntityMap.get(entityNode.getId());
                // 仅暂停正在运行的任务，集群模式下直接报错
                if (pipelineTaskEntity != null && pipelineTaskEntity.getStatus().equals(PipelineTaskStatus.RUNNING)) {
                    if (isCluster) {
                        throw FineDPException.asException(PipelineRuntimeErrorCode.TASK_SHOULD_STOP_BEFORE_MIGRATING_FINE_DB);
                    }
                    DPLogger.getLogger().info("pausing pipeline task[{}](id: [{}]) for finedb migration({}/{})",
                            pipelineTaskName, pipelineTaskId,
                            i + 1, totalPipelineTaskSize);
                    // The id is queued for re-checking before the pause attempt, so a pause that
                    // throws here is retried in the wait loop.
                    pipelineTasksToRecheck.add(pipelineTaskEntity.getId());
                    try {
                        pipelineTaskExecuteService.pause(pipelineTaskEntity.getId());
                    } catch (Exception e) {
                        DPLogger.getLogger().error(String.format("pausing task[%s](id: [%s]) failed for finedb migration(%s/%s)",
                                pipelineTaskName, pipelineTaskId,
                                i + 1, totalPipelineTaskSize), e);
                    }
                } else {
                    DPLogger.getLogger().info("pausing pipeline task[{}](id: [{}]) for finedb migration, task status is not running, skipped({}/{})",
                            pipelineTaskName, pipelineTaskId,
                            i + 1, totalPipelineTaskSize);
                }
            }

            if (!pipelineTasksToRecheck.isEmpty()) {
                this.pipelineTaskIdsToRestart = new HashSet<>(pipelineTasksToRecheck);
                long waitStartTime = System.currentTimeMillis();
                Long waitTimeout = FDLPipelineServerConfig.getInstance().getFinedbMigrationWaitTaskStopTimeoutMillis();
                DPLogger.getLogger().info("start waiting for pipeline tasks to pause for finedb migration, waiting timeout config is {} ms", waitTimeout);
                // Every id in the re-check set came from these nodes, so the name lookup below
                // always finds an entry.
                Map<String, EntityNode> entityNodeMap = flatEntityNodes.stream().collect(Collectors.toMap(AbstractNode::getId, Function.identity()));
                while (!pipelineTasksToRecheck.isEmpty()) {
                    Iterator<String> taskIdIterator = pipelineTasksToRecheck.iterator();
                    while (taskIdIterator.hasNext()) {
                        String pipelineTaskId = taskIdIterator.next();
                        String pipelineTaskName = entityNodeMap.get(pipelineTaskId).getName();
                        // 重新获取一遍任务状态
                        PipelineTaskEntity pipelineTaskEntity = pipelineTaskService.getTaskInfo(pipelineTaskId);
                        if (!pipelineTaskEntity.getStatus().equals(PipelineTaskStatus.RUNNING)) {
                            DPLogger.getLogger().info("pipeline task[{}](id: [{}]) has paused for finedb migration", pipelineTaskName, pipelineTaskId);
                            taskIdIterator.remove();
                        } else {
                            try {
                                // Pause is re-sent on every pass while the task still reports
                                // RUNNING.
                                pipelineTaskExecuteService.pause(pipelineTaskId);
                                DPLogger.getLogger().info("waiting for pipeline task[{}](id: [{}]) to pause for finedb migration...", pipelineTaskName, pipelineTaskId);
                            } catch (Throwable e) {
                                DPLogger.getLogger().error(String.format("pausing task[%s](id: [%s]) failed", pipelineTaskName, pipelineTaskId), e);
                            }
                        }
                    }
                    if (!pipelineTasksToRecheck.isEmpty()) {
                        // The timeout is checked only after a full pass with tasks left. With a
                        // 30000 ms timeout and a task still running at 30.5 s, this throws, and
                        // the message shows the configured 30000 rather than the time actually
                        // elapsed. The outer catch then wraps it.
                        if ((System.currentTimeMillis() - waitStartTime) > waitTimeout) {
                            throw new RuntimeException(String.format("timeout waiting for pipeline task to stop for finedb migration, already waited %s ms", waitTimeout));
                        }
                        DPLogger.getLogger().info("there are still {} pipeline tasks that are pausing for finedb migration", pipelineTasksToRecheck.size());
                        TimeUnit.SECONDS.sleep(1);
                    }
                }
            }

            DPLogger.getLogger().info("all pipeline task have paused for finedb migration, proceeding migration");
        } catch (FineDPException fdpe) {
            throw fdpe;
        } catch (Exception e) {
            throw FineDPException.asException(PipelineRuntimeErrorCode.STOP_TASK_ERROR_BEFORE_MIGRATING_FINE_DB, e);
        }
    }

    @Override
    public void afterTransfer() {
        // 停止前正在运行的任务，迁移完成后重新启动
        if (CollectionUtils.isNotEmpty(this.pipelineTaskIdsToRestart)) {
            DPLogger.getLogger().info("migrating finedb finished, pipeline tasks which are paused before migration will be restarted");
            for (String pipelineTaskId : this.pipelineTaskIdsToRestart) {
                // Placeholder so that the failure log still has a name if the lookup itself
                // throws.
                String pipelineTaskName = "UNKNOWN";
                try {
                    pipelineTaskName = pipelineCatalogNodeService.getNameById(pipelineTaskId);
                    DPLogger.getLogger().info("restarting pipeline task[{}](id: [{}]) after finedb migration", pipelineTaskName, pipelineTaskId);
                    // Each restart is tried on its own; a failure is logged and the loop moves on
                    // to the next id.
                    this.pipelineTaskExecuteService.start(pipelineTaskId, true);
                } catch (Exception e) {
                    DPLogger.getLogger().error(String.format("restarting pipeline task[%s](id: [%s]) failed after finedb migration", pipelineTaskName, pipelineTaskId), e);
                }
            }
            // Logged whether or not individual restarts failed, which is why it asks for a manual
            // status check.
            DPLogger.getLogger().info("restarted all pipeline tasks after finedb migration, please check pipeline task status manually");
        } else {
            DPLogger.getLogger().info("migrating finedb finished, no pipeline task will be restarted");
        }
    }
}
