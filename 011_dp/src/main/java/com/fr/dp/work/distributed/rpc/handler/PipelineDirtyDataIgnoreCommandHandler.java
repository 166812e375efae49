/*
 * Handles PipelineDirtyDataIgnoreCommand on a worker by passing its task table bean to the recover
 * service's ignoreUnknownDirtyData and returning that result to the caller; commandClass names the
 * command type this handler accepts.
 */
package com.fr.dp.work.distributed.rpc.handler;

import com.fr.dp.scheduler.distributed.worker.rpc.handler.RpcCommandHandler;
import com.fr.dp.service.PipelineDirtyDataRecoverService;
import com.fr.dp.service.dto.DealDirtyDataResult;
import com.fr.dp.work.distributed.rpc.command.PipelineDirtyDataIgnoreCommand;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

public class PipelineDirtyDataIgnoreCommandHandler implements RpcCommandHandler<PipelineDirtyDataIgnoreCommand, DealDirtyDataResult> {

    @Autowired
    private PipelineDirtyDataRecoverService service;

    public Class<?> commandClass() {
        return PipelineDirtyDataIgnoreCommand.class;
    }

    @Override
    public DealDirtyDataResult handle(PipelineDirtyDataIgnoreCommand command) {
        return service.ignoreUnknownDirtyData(command.getTaskTableBean());
    }
}
