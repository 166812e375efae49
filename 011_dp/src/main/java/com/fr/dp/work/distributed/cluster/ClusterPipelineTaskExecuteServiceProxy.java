/*
 * Routes pipeline task operations to cluster worker nodes over RPC and moves RUNNING tasks off
 * workers that go down or stop answering. Each user operation takes the task lock with tryLock,
 * reads the stored task, picks or checks its worker, unlocks, and only then sends the command.
 * Fall-over work passes through one queue: onWorkerDown and a ticker every 30 seconds add
 * per-worker FallOverAction batches, and a single action thread performs them in order. Tasks with
 * no real worker are restarted on a newly selected worker, and tasks on an unreachable worker are
 * marked ERROR or cleared for a later restart round.
 */
package com.fr.dp.work.distributed.cluster;

import com.fr.collections.api.FineLock;
import com.fr.dp.cache.infrastructure.CollectionFactory;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.error.EntityErrorCode;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.spi.health.HealthCheckListener;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcClient;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.dp.work.distributed.rpc.command.PipelineExitCommand;
import com.fr.dp.work.distributed.rpc.command.PipelineFallOverCheckCommand;
import com.fr.dp.work.distributed.rpc.command.PipelineFallOverResult;
import com.fr.dp.work.distributed.rpc.command.PipelinePauseCommand;
import com.fr.dp.work.distributed.rpc.command.PipelineReSyncTableCommand;
import com.fr.dp.work.distributed.rpc.command.PipelineStartCommand;
import com.fr.dp.work.distributed.service.PipelineTaskExecuteServiceProxy;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.dp.work.domain.dataobject.ReSyncBean;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.collections.combination.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Created only when ClusterLoadCondition matches; as a HealthCheckListener it also exposes
 * onWorkerUp and onWorkerDown.
 */
@Service
@Conditional(ClusterLoadCondition.class)
public class ClusterPipelineTaskExecuteServiceProxy implements PipelineTaskExecuteServiceProxy, HealthCheckListener {

    @Autowired
    private WorkerNodeManager workerNodeManager;

    @Autowired
    private RpcClient rpcClient;

    @Autowired
    private PipelineTaskService taskService;

    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    CatalogNodeService catalogNodeService;

    /**
     * Unbounded queue filled by the ticker thread and onWorkerDown; the action thread is its only
     * consumer, so actions run one at a time in arrival order.
     */
    private final BlockingQueue<FallOverAction> fallOverQueue = new LinkedBlockingQueue<>();

    /**
     * Time in milliseconds at which a fall-over check last finished for each worker id, where the
     * empty id stands for tasks without a real worker; performFallOver reads it to keep checks for
     * one id at least 60 seconds apart.
     */
    private final Map<String, Long> lastFallOverTimeMap;
    /**
     * Prefixed to the worker id to name the per-worker fall-over lock, so only one check per
     * worker id holds that lock at a time.
     */
    private static final String WORKER_NODE_FALL_OVER_LOCK_PREFIX = "__worker_node_fall_over:";


    /**
     * Both threads start inside the constructor, and field injection happens only after the
     * constructor returns. The ticker sleeps 30 seconds before it first touches taskService, and
     * the action thread waits on the empty queue.
     */
    public ClusterPipelineTaskExecuteServiceProxy(CollectionFactory cf) {
        this.lastFallOverTimeMap = cf.createMap("PipelineFallOverTimeMap");

        // Daemon threads do not keep the JVM alive; the hex hash code in the thread name tells
        // apart the threads of different instances.
        Thread tickThread = new Thread(this::runFallOverTicker);
        tickThread.setName(String.format("PipelineCluster-FallOverTicker-%s", Integer.toHexString(this.hashCode())));
        tickThread.setDaemon(true);
        tickThread.start();

        Thread actionThread = new Thread(this::runFallOverAction);
        actionThread.setName(String.format("PipelineCluster-FallOverAction-%s", Integer.toHexString(this.hashCode())));
        actionThread.setDaemon(true);
        actionThread.start();
    }

    @Override
    public PipelineStartInfoBean start(String taskId, boolean checkPoint) {
        PipelineTaskStatus status;
        String workerNodeId;
        // tryLock fails at once with TASK_OPERATION_LOCK_FAILED when another operation holds this
        // task, rather than waiting for it.
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }

        try {
            PipelineTaskEntity entity = taskService.getTaskInfo(taskId);
            if (entity == null) {
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED, String.format("id[%s]", taskId));
            }
            status = entity.getStatus();
            // A RUNNING task with a real worker keeps that worker, and the start command is resent
            // to it with status RUNNING.
            if (status == PipelineTaskStatus.RUNNING) {
                workerNodeId = entity.getWorkerNodeId();
                if (isWorkerNodeInvalid(workerNodeId)) {
                    workerNodeId = workerNodeManager.selectWorker("PIPELINE_LOAD_BALANCER");
                    taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.RUNNING, workerNodeId);
                    // The new worker is stored and the task stays RUNNING, but the command carries
                    // ERROR as the prior status, whereas the other paths send the stored status.
                    status = PipelineTaskStatus.ERROR;
                }
            } else {
                // Any other stored status, such as paused or error, gets a freshly selected worker
                // and is stored as RUNNING before the command is sent; the old status goes along
                // in the command.
                workerNodeId = workerNodeManager.selectWorker("PIPELINE_LOAD_BALANCER");
                taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.RUNNING, workerNodeId);
            }
        } finally {
            lock.unlock();
        }
        // The RPC runs after the lock is released; if it fails, the RUNNING status and worker id
        // written above stay stored.
        return rpcClient.sendCommand(workerNodeId, new PipelineStartCommand(taskId, checkPoint, status));
    }

    @Override
    public void pause(String taskId) {
        String workerNodeId;
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }

        try {
            PipelineTaskEntity entity = taskService.getTaskInfo(taskId);
            // A missing task and any status other than RUNNING both give JOB_NOT_RUNNING.
            if (entity == null || entity.getStatus() != PipelineTaskStatus.RUNNING) {
                throw FineDPException.asException(PipelineRuntimeErrorCode.JOB_NOT_RUNNING);
            }

            // A RUNNING task without a real worker cannot be paused remotely, so it is marked
            // ERROR and the mismatch is written to the task log. The caller still gets
            // JOB_NOT_RUNNING.
            if (isWorkerNodeInvalid(entity.getWorkerNodeId())) {
                taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.ERROR);
                PipelineLogger.getLogger(taskId).getTask().error(LogType.MISSION_CRITICAL_NODE,
                        I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Status_Not_Correct_Message"),
                        "");
                throw FineDPException.asException(PipelineRuntimeErrorCode.JOB_NOT_RUNNING);
            }
            workerNodeId = entity.getWorkerNodeId();
        } finally {
            lock.unlock();
        }
        rpcClient.sendCommand(workerNodeId, new PipelinePauseCommand(taskId));
    }

    @Override
    public void reSyncTable(ReSyncBean reSyncBean) {
        String taskId = reSyncBean.getTaskId();
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }

        String workerNodeId;
        try {
            PipelineTaskEntity entity = taskService.getTaskInfo(taskId);
            if (entity == null) {
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
            }
            // With no real worker there is nothing to send to, so the chosen tables' full-sync
            // flag is stored as false, an info line is logged, and the method returns without any
            // RPC.
            if (isWorkerNodeInvalid(entity.getWorkerNodeId())) {
                taskService.updatePipelineSourceTableFullSyncStatus(taskId, reSyncBean.getTableEntityIds(), false);
                PipelineLogger.getLogger(taskId).getTask().info(LogType.RE_SYNC_TABLE, InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_ReSync_Start_On_Task_Start"));
                return;
            }

            workerNodeId = entity.getWorkerNodeId();
        } finally {
            lock.unlock();
        }
        // No status check is made here, so the command goes to the stored worker whatever the
        // task's status.
        rpcClient.sendCommand(workerNodeId, new PipelineReSyncTableCommand(reSyncBean));
    }

    @Override
    public void exit(String taskId) {
        String workerNodeId;
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }

        try {
            PipelineTaskEntity entity = taskService.getTaskInfo(taskId);
            // Unlike pause, exit only logs a warning and returns when the task is missing, is not
            // RUNNING, or has no real worker. In these cases nothing stored is changed and no
            // exception is thrown.
            if (entity == null || entity.getStatus() != PipelineTaskStatus.RUNNING) {
                DPLogger.getLogger().warn("task {} is not running, ignore exit command", taskId);
                return;
            }

            if (isWorkerNodeInvalid(entity.getWorkerNodeId())) {
                DPLogger.getLogger().warn("worker node[{}] is invalid, ignore exit command", entity.getWorkerNodeId());
                return;
            }

            workerNodeId = entity.getWorkerNodeId();
        } finally {
            lock.unlock();
        }

        rpcClient.sendCommand(workerNodeId, new PipelineExitCommand(taskId));
    }

    @Override
    public void onWorkerUp(String workerNodeId) {

    }

    /**
     * The task list is read once here, so the later check works from this snapshot of statuses.
     */
    @Override
    public void onWorkerDown(String workerNodeId) {
        // 工作节点下线时，对该工作节点负责的任务排入故障转移检查
        // 我们会定期检查系统里每个“未指定工作节点”的任务，将其转移至新的工作节点，或直接标记为错误状态
        List<PipelineTaskEntity> entities = taskService.getAllTaskInfo().stream()
                .filter(t -> StringUtils.equals(workerNodeId, t.getWorkerNodeId()))
                .collect(Collectors.toList());
        fallOverQueue.add(new FallOverAction(workerNodeId, entities));
    }

    private void runFallOverTicker() {
        while (true) {
            try {
                // Each round sleeps before scanning, so the first scan comes 30 seconds after
                // construction.
                TimeUnit.MILLISECONDS.sleep(30000);
                // A full scan is queued only once the queue is drained (the last taken action may
                // still be running), so rounds do not pile up while the action thread is busy.
                if (fallOverQueue.isEmpty()) {
                    Map<String, List<PipelineTaskEntity>> entityMap = new HashMap<>();
                    taskService.getAllTaskInfo().forEach(t -> {
                        // Example: tasks on w1, w1 and one with an empty id produce two actions,
                        // "w1" with two tasks and "" with one.
                        String id = isWorkerNodeInvalid(t.getWorkerNodeId()) ? "" : t.getWorkerNodeId();
                        entityMap.computeIfAbsent(id, k -> new ArrayList<>()).add(t);
                    });
                    entityMap.forEach((workerNodeId, entities) -> fallOverQueue.add(new FallOverAction(workerNodeId, entities)));
                }
            } catch (InterruptedException e) {
                // An interrupt is logged and the loop goes on, so the thread runs for the JVM's
                // lifetime; any other error also only ends the current round.
                DPLogger.getLogger().error("got interrupt signal, but ignore");
            } catch (Throwable e) {
                DPLogger.getLogger().error("error occurred while fall over checking", e);
            }
        }
    }

    private void runFallOverAction() {
        while (true) {
            try {
                // Blocks until an action arrives; an error in one action is logged, and the next
                // one is taken.
                FallOverAction action = fallOverQueue.take();
                action.performFallOver();
            } catch (InterruptedException e) {
                DPLogger.getLogger().error("got interrupt signal, but ignore");
            } catch (Throwable e) {
                DPLogger.getLogger().error("error occurred while fall over checking", e);
            }
        }
    }

    /**
     * Same as the RUNNING branch of start, but a task that is no longer RUNNING is left alone.
     */
    private void restartIfStillRunning(String taskId) {
        // Starts as RUNNING, so a task whose stored worker is valid is resent with RUNNING;
        // checkPoint is always true here.
        PipelineTaskStatus status = PipelineTaskStatus.RUNNING;
        String workerNodeId;
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        if (!lock.tryLock()) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        try {
            PipelineTaskEntity entity = taskService.getTaskInfo(taskId);
            // Re-reading under the lock skips tasks that were paused or stopped after the action's
            // snapshot was taken.
            if (entity == null || entity.getStatus() != PipelineTaskStatus.RUNNING) {
                return;
            }
            workerNodeId = entity.getWorkerNodeId();
            if (isWorkerNodeInvalid(workerNodeId)) {
                workerNodeId = workerNodeManager.selectWorker("PIPELINE_LOAD_BALANCER");
                taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.RUNNING, workerNodeId);
                status = PipelineTaskStatus.ERROR;
            }
        } finally {
            lock.unlock();
        }
        rpcClient.sendCommand(workerNodeId, new PipelineStartCommand(taskId, true, status));
    }

    private boolean isWorkerNodeInvalid(String workerNodeId) {
        // An empty id and the in-memory virtual node id both count as having no real worker.
        return StringUtils.isEmpty(workerNodeId) || "IN_MEMORY_VIRTUAL_NODE".equals(workerNodeId);
    }

    /**
     * One batch of task snapshots for one worker id, with "" meaning tasks that had no real
     * worker; as an inner class it uses the outer services and the time map.
     */
    class FallOverAction {
        private final String workerNodeId;
        private final List<PipelineTaskEntity> entities;

        public FallOverAction(String workerNodeId, List<PipelineTaskEntity> entities) {
            this.workerNodeId = workerNodeId;
            this.entities = entities;
        }

        private void performFallOver() {
            String lockId = WORKER_NODE_FALL_OVER_LOCK_PREFIX + this.workerNodeId;
            FineLock lock = DPLockService.SERVICE.getLock(lockId);
            // If another check for the same worker id holds the lock, this batch is dropped rather
            // than waiting; a later ticker round builds a fresh one.
            boolean locked = lock.tryLock();
            if (!locked) {
                return;
            }

            try {
                Long lastCheckTime = lastFallOverTimeMap.getOrDefault(this.workerNodeId, 0L);
                // Example: the last check for this id ended at 1,000,000 ms and now is 1,030,000
                // ms, so 30,000 < 60,000 and the batch is dropped. The time is not updated on this
                // path because the return comes before the inner try.
                if (System.currentTimeMillis() - lastCheckTime < 60 * 1000L) {
                    return;
                }

                try {
                    // Only tasks that were RUNNING in the snapshot are handled; all others in the
                    // batch are ignored.
                    List<PipelineTaskEntity> runningEntities = entities.stream()
                            .filter(t -> PipelineTaskStatus.RUNNING.equals(t.getStatus()))
                            .collect(Collectors.toList());

                    if (runningEntities.isEmpty()) {
                        // 这个节点上没有运行中的流程任务，直接返回
                        return;
                    }
                    // A task whose name lookup throws is left out of this list, so it is neither
                    // restarted nor checked this round. A missing catalog entry
                    // (ENTITY_NOT_EXIST_ERROR) is dropped without logging.
                    List<Pair<String, PipelineTaskEntity>> runningEntitiesWithName = new ArrayList<>();
                    for (PipelineTaskEntity entity : runningEntities) {
                        String taskName = null;
                        try {
                            taskName = catalogNodeService.getNameById(entity.getId());
                            runningEntitiesWithName.add(new Pair<>(taskName, entity));
                        } catch (Throwable e) {
                            if (!(e instanceof FineDPException) || !EntityErrorCode.ENTITY_NOT_EXIST_ERROR.equals(((FineDPException) e).getErrorCode())) {
                                DPLogger.getLogger().error("error occurred when getting task name: " + entity.getId(), e);
                            }
                        }
                    }

                    if (StringUtils.isEmpty(workerNodeId)) {
                        // workerNodeId 为空，说明这些流程任务没有有效的工作节点，
                        // 重新启动它们，以分配到真正的工作节点上
                        for (Pair<String, PipelineTaskEntity> p : runningEntitiesWithName) {
                            PipelineTaskEntity entity = p.getSecond();
                            try {
                                assert entity != null;
                                // restartIfStillRunning re-reads the task under its lock, leaves it
                                // alone unless still RUNNING, selects a new worker and sends ERROR
                                // status. Its tryLock can fail while a user holds the task; the
                                // error is logged and a later round retries.
                                restartIfStillRunning(entity.getId());
                            } catch (Throwable e) {
                                DPLogger.getLogger().error("error occurred when starting task: " + p.getFirst(), e);
                            }
                        }
                        return;
                    }

                    List<String> runningTaskIds = runningEntitiesWithName.stream()
                            .map(Pair::getSecond)
                            .filter(Objects::nonNull)
                            .map(PipelineTaskEntity::getId)
                            .collect(Collectors.toList());
                    try {
                        // Asks the worker about exactly these task ids; the reply sorts them into
                        // started, running and stopped lists, and here only their sizes are
                        // logged.
                        PipelineFallOverResult result = rpcClient.sendCommand(workerNodeId, new PipelineFallOverCheckCommand(runningTaskIds));
                        if (result.getStartedTasks().isEmpty() && result.getStoppedTask().isEmpty()) {
                            DPLogger.getLogger().debug("fall over check on worker [{}] completed, every thing is ok ({} running)", workerNodeId, result.getRunningTasks().size());
                        } else {
                            DPLogger.getLogger().info("fall over check on worker [{}] completed, {} started, {} running, {} stopped",
                                    workerNodeId,
                                    result.getStartedTasks().size(),
                                    result.getRunningTasks().size(),
                                    result.getStoppedTask().size()
                            );
                        }
                    } catch (Throwable e) {
                        // A failure that is not a FineDPException, or carries RPC_IO_ERROR or
                        // RPC_ERROR, is treated as the worker being unreachable; other
                        // FineDPException codes are only logged.
                        if (!(e instanceof FineDPException)
                                || ScheduleErrorCode.RPC_IO_ERROR.equals(((FineDPException) e).getErrorCode())
                                || (ScheduleErrorCode.RPC_ERROR.equals(((FineDPException) e).getErrorCode()))) {
                            // 集群通信可能出了问题，尝试结束无响应的工作节点
                            try {
                                WorkerNodeManager.KillResult killResult = workerNodeManager.killIfUnresponsive(workerNodeId);
                                // NOT_FOUND marks each task ERROR in its own try, so one failure
                                // does not stop the rest. KILLED clears the tasks' workers, and
                                // any other result leaves the tasks as they are.
                                if (killResult == WorkerNodeManager.KillResult.NOT_FOUND) {
                                    // 节点不存在，将所有任务标记为错误状态
                                    for (String taskId : runningTaskIds) {
                                        try {
                                            taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.ERROR);
                                        } catch (Throwable er) {
                                            DPLogger.getLogger().error("error occurred when marking task: " + taskId, er);
                                        }
                                    }
                                } else if (killResult == WorkerNodeManager.KillResult.KILLED) {
                                    // 节点被kill了，等待 10s
                                    try {
                                        // This wait holds up the single action thread, so queued
                                        // actions wait too. An interrupt ends the check without
                                        // clearing, and the finally blocks still record the time
                                        // and unlock.
                                        TimeUnit.SECONDS.sleep(10);
                                    } catch (InterruptedException er) {
                                        return;
                                    }
                                    // Clearing leaves these tasks RUNNING with no worker, so the
                                    // next ticker round groups them under "" and
                                    // restartIfStillRunning moves them to a newly selected worker.
                                    runningEntitiesWithName.stream()
                                            .map(Pair::getSecond)
                                            .filter(Objects::nonNull)
                                            .map(PipelineTaskEntity::getId)
                                            .forEach(this::clearWorkerNode);
                                }
                            } catch (Throwable er) {
                                DPLogger.getLogger().error(
                                        String.format("error occurred when sending kill request to worker %s, unable to check status of running tasks %s",
                                                workerNodeId,
                                                Arrays.toString(runningEntitiesWithName.stream().map(Pair::getFirst).toArray())),
                                        er);
                            }
                        } else {
                            DPLogger.getLogger().error("error occurred when performing fall over check on worker: " + workerNodeId, e);
                        }
                    }
                } finally {
                    // Recorded in finally, so the 60-second spacing holds whether the check
                    // returned early, restarted tasks, or failed.
                    lastFallOverTimeMap.put(this.workerNodeId, System.currentTimeMillis());
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Unlike the other paths, this waits for the task lock with lock() instead of giving up.
         * It clears the worker only if the task is still RUNNING under that lock, and each failure
         * is logged per task.
         */
        private void clearWorkerNode(String taskId) {
            try {
                FineLock lock = DPLockService.SERVICE.getLock(taskId);
                lock.lock();
                try {
                    PipelineTaskEntity entity = taskService.getTaskInfo(taskId);
                    if (entity != null && entity.getStatus() == PipelineTaskStatus.RUNNING) {
                        // 清空 workerNodeId，由后续的故障转移检查重新分配工作节点
                        taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.RUNNING, (String) null);
                    }
                } finally {
                    lock.unlock();
                }
            } catch (Throwable e) {
                DPLogger.getLogger().error("error occurred when clearing worker node in fall over, taskId: " + taskId, e);
            }
        }
    }
}
