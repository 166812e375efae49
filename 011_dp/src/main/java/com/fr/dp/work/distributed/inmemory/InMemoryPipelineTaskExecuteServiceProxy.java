/*
 * Runs pipeline task operations locally when the StandaloneLoadCondition holds. start takes a
 * non-blocking per-task lock from DPLockService and reads the stored task. If the task is still
 * assigned to another worker node id, start rewrites it as RUNNING on the in-memory virtual node
 * id. It releases the lock before delegating the actual start with the status it read. pause,
 * reSyncTable and exit pass straight through to the execute service.
 */
package com.fr.dp.work.distributed.inmemory;

import com.fr.collections.api.FineLock;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.dp.work.distributed.service.PipelineTaskExecuteServiceProxy;
import com.fr.dp.work.domain.application.service.PipelineTaskExecuteService;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.dp.work.domain.dataobject.ReSyncBean;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Service;

@Service
@Conditional(StandaloneLoadCondition.class)
public class InMemoryPipelineTaskExecuteServiceProxy implements PipelineTaskExecuteServiceProxy {

    @Autowired
    private PipelineTaskExecuteService executeService;

    @Autowired
    private PipelineTaskService taskService;

    @Override
    public PipelineStartInfoBean start(String taskId, boolean checkPoint) {
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        // tryLock does not wait, so if another operation holds the same task's lock this call
        // fails at once with TASK_OPERATION_LOCK_FAILED instead of queueing.
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        PipelineTaskStatus status;
        try {
            PipelineTaskEntity entity = taskService.getTaskInfo(taskId);
            if (entity == null) {
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED, String.format("id[%s]", taskId));
            }
            // The status is captured before any update, so the start below receives the stored
            // status, not the RUNNING that may be written on the next lines.
            status = entity.getStatus();
            //任务可能还挂在其他节点id上,这里更新成内存虚拟节点id
            if (isWorkerNodeInvalid(entity.getWorkerNodeId())) {
                taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.RUNNING, "IN_MEMORY_VIRTUAL_NODE");
            }
        } finally {
            lock.unlock();
        }
        // This runs after unlock, so the lock guards only the read and the node reassignment, not
        // the start itself.
        return executeService.start(taskId, checkPoint, status);
    }

    @Override
    public void pause(String taskId) {
        executeService.pause(taskId);
    }

    @Override
    public void reSyncTable(ReSyncBean reSyncBean) {
        executeService.reSyncTable(reSyncBean);
    }

    @Override
    public void exit(String taskId) {
        executeService.exit(taskId);
    }

    /**
     * True only for a non-empty id other than the virtual one; an empty id, or the virtual id
     * itself, leaves the task record untouched.
     */
    private boolean isWorkerNodeInvalid(String workerNodeId) {
        return StringUtils.isNotEmpty(workerNodeId) && !"IN_MEMORY_VIRTUAL_NODE".equals(workerNodeId);
    }
}
