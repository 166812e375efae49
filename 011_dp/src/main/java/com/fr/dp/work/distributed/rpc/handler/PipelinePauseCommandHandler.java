/*
 * Handles PipelinePauseCommand on a worker by passing its task id to the execute service's pause.
 * It returns null because the command's result type is Void, and commandClass names the accepted
 * command type.
 */
package com.fr.dp.work.distributed.rpc.handler;

import com.fr.dp.scheduler.distributed.worker.rpc.handler.RpcCommandHandler;
import com.fr.dp.work.distributed.rpc.command.PipelinePauseCommand;
import com.fr.dp.work.domain.application.service.PipelineTaskExecuteService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PipelinePauseCommandHandler implements RpcCommandHandler<PipelinePauseCommand, Void> {

    @Autowired
    private PipelineTaskExecuteService taskExecuteService;

    public Class<?> commandClass() {
        return PipelinePauseCommand.class;
    }

    @Override
    public Void handle(PipelinePauseCommand command) {
        taskExecuteService.pause(command.getTaskId());
        return null;
    }
}
