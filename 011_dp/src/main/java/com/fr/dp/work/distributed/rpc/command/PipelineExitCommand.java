/*
 * Carries the id of a pipeline task to exit as an RPC command with no result;
 * PipelineExitCommandHandler passes the id to the execute service's exit.
 */
package com.fr.dp.work.distributed.rpc.command;

import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;

public class PipelineExitCommand implements RpcCommand<Void> {

    private static final long serialVersionUID = 543276276087943368L;

    private String taskId;

    private PipelineExitCommand() {
    }

    public PipelineExitCommand(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
