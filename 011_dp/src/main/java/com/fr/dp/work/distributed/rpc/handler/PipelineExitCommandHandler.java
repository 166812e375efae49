/*
 * Handles PipelineExitCommand on a worker by passing its task id to the execute service's exit; it
 * returns null because the command's result type is Void.
 */
package com.fr.dp.work.distributed.rpc.handler;

import com.fr.dp.scheduler.distributed.worker.rpc.handler.RpcCommandHandler;
import com.fr.dp.work.distributed.rpc.command.PipelineExitCommand;
import com.fr.dp.work.domain.application.service.PipelineTaskExecuteService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

public class PipelineExitCommandHandler implements RpcCommandHandler<PipelineExitCommand, Void> {

    @Autowired
    private PipelineTaskExecuteService taskExecuteService;

    public Class<?> commandClass() {
        return PipelineExitCommand.class;
    }

    @Override
    public Void handle(PipelineExitCommand command) {
        taskExecuteService.exit(command.getTaskId());
        return null;
    }
}
