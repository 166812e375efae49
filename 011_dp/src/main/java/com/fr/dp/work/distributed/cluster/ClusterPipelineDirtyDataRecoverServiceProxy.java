/*
 * Sends dirty-data recover and ignore requests for a pipeline task to a worker node over RPC in
 * cluster deployments. The three public entry points only wrap their bean in a command and share
 * one private dispatcher. That dispatcher loads the task, chooses the worker from the task's
 * status and stored worker ID, sends the command and returns the worker's result.
 */
package com.fr.dp.work.distributed.cluster;

import com.fr.dp.bean.PipelineTablesBean;
import com.fr.dp.bean.PipelineTaskTableBean;
import com.fr.dp.bean.PipelineTypesBean;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcClient;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.service.dto.DealDirtyDataResult;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.dp.work.distributed.rpc.command.PipelineDirtyDataIgnoreCommand;
import com.fr.dp.work.distributed.rpc.command.PipelineDirtyDataRecoverCommand;
import com.fr.dp.work.distributed.service.PipelineDirtyDataRecoverServiceProxy;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.log.FineLoggerFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Service;

@Service
@Conditional(ClusterLoadCondition.class)
public class ClusterPipelineDirtyDataRecoverServiceProxy implements PipelineDirtyDataRecoverServiceProxy {
    @Autowired
    private WorkerNodeManager workerNodeManager;

    @Autowired
    private RpcClient rpcClient;

    @Autowired
    private PipelineTaskService taskService;

    @Override
    public DealDirtyDataResult dealTablesDirtyData(PipelineTablesBean pipelineTablesBean) {
        // Recover requests built from table lists and from type lists both send
        // PipelineDirtyDataRecoverCommand; only the ignore path sends a different command.
        return dealDirtyData(pipelineTablesBean.getTaskId(), new PipelineDirtyDataRecoverCommand(pipelineTablesBean));
    }

    @Override
    public DealDirtyDataResult dealDirtyData(PipelineTypesBean pipelineTypesBean) {
        return dealDirtyData(pipelineTypesBean.getTaskId(), new PipelineDirtyDataRecoverCommand(pipelineTypesBean));
    }

    @Override
    public DealDirtyDataResult ignoreUnknownDirtyData(PipelineTaskTableBean taskTableBean) {
        return dealDirtyData(taskTableBean.getTaskId(), new PipelineDirtyDataIgnoreCommand(taskTableBean));
    }

    /**
     * Throws when the task does not exist; otherwise the target worker depends on whether the task
     * is running.
     */
    private DealDirtyDataResult dealDirtyData(String taskId, RpcCommand<DealDirtyDataResult> command) {
        PipelineTaskEntity entity = taskService.getTaskInfo(taskId);
        if (entity != null) {
            String workerNodeId = entity.getWorkerNodeId();
            // A running task is handled only on its own stored worker, with no fallback to another
            // node.
            if (PipelineTaskStatus.RUNNING.equals(entity.getStatus())) {
                if (StringUtils.isNotEmpty(workerNodeId)) {
                    return rpcClient.sendCommand(workerNodeId, command);
                } else {
                    FineLoggerFactory.getLogger().error("ClusterPipelineDirtyDataRecoverServiceProxy: invalid worker of task {}, ignore dealing dirty data", taskId);
                    // Running without a worker ID is reported as a fake running task instead of
                    // being sent elsewhere.
                    throw FineDPException.asException(PipelineTaskErrorCode.TASK_IS_FAKE_RUNNING, String.format("task [%s]", taskId));
                }
            } else {
                if (StringUtils.isNotEmpty(workerNodeId)) {
                    // For a task that is not running, the stored worker is tried first; any error
                    // other than an RPC I/O error is rethrown.
                    try {
                        return rpcClient.sendCommand(workerNodeId, command);
                    } catch (FineDPException e) {
                        // an unreachable worker falls through to a freshly selected one
                        if (!ScheduleErrorCode.RPC_IO_ERROR.equals(e.getErrorCode())) {
                            throw e;
                        }
                    }
                }
                // Reached when there is no stored worker or it was unreachable; the load balancer
                // picks a node, and a failure here goes to the caller.
                workerNodeId = workerNodeManager.selectWorker("PIPELINE_LOAD_BALANCER");
                return rpcClient.sendCommand(workerNodeId, command);
            }
        } else {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED, String.format("task [%s]", taskId));
        }
    }
}
