/*
 * Carries the id of a pipeline task to pause as an RPC command with no result;
 * PipelinePauseCommandHandler passes the id to the execute service's pause.
 */
package com.fr.dp.work.distributed.rpc.command;

import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;

public class PipelinePauseCommand implements RpcCommand<Void> {

    private static final long serialVersionUID = 345217276037043873L;

    private String taskId;

    private PipelinePauseCommand() {
    }

    public PipelinePauseCommand(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
