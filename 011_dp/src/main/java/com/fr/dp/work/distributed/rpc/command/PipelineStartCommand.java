/*
 * Carries the arguments of a task start across RPC: the task id, the checkPoint flag, and the task
 * status the caller read. PipelineStartCommandHandler passes these three values, in this order, to
 * the execute service's start.
 */
package com.fr.dp.work.distributed.rpc.command;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;

public class PipelineStartCommand implements RpcCommand<PipelineStartInfoBean> {

    private static final long serialVersionUID = -2783763885095762808L;

    private String taskId;

    private boolean checkPoint;

    private PipelineTaskStatus status;

    private PipelineStartCommand() {
    }

    public PipelineStartCommand(String taskId, boolean checkPoint, PipelineTaskStatus status) {
        this.taskId = taskId;
        this.checkPoint = checkPoint;
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isCheckPoint() {
        return checkPoint;
    }

    public PipelineTaskStatus getStatus() {
        return status;
    }
}
