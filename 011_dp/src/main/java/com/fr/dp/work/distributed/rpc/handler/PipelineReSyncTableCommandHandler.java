/*
 * Handles PipelineReSyncTableCommand on a worker by passing its ReSyncBean to the execute
 * service's reSyncTable. It returns null because the command's result type is Void, and
 * commandClass names the accepted command type.
 */
package com.fr.dp.work.distributed.rpc.handler;

import com.fr.dp.scheduler.distributed.worker.rpc.handler.RpcCommandHandler;
import com.fr.dp.work.distributed.rpc.command.PipelineReSyncTableCommand;
import com.fr.dp.work.domain.application.service.PipelineTaskExecuteService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PipelineReSyncTableCommandHandler implements RpcCommandHandler<PipelineReSyncTableCommand, Void> {

    @Autowired
    private PipelineTaskExecuteService taskExecuteService;

    public Class<?> commandClass() {
        return PipelineReSyncTableCommand.class;
    }

    @Override
    public Void handle(PipelineReSyncTableCommand command) {
        taskExecuteService.reSyncTable(command.getReSyncBean());
        return null;
    }
}
