/*
 * Handles PipelineDirtyDataRecoverCommand on a worker by choosing one of two recover service
 * calls, depending on which bean the command carries.
 */
package com.fr.dp.work.distributed.rpc.handler;

import com.fr.dp.scheduler.distributed.worker.rpc.handler.RpcCommandHandler;
import com.fr.dp.service.PipelineDirtyDataRecoverService;
import com.fr.dp.service.dto.DealDirtyDataResult;
import com.fr.dp.work.distributed.rpc.command.PipelineDirtyDataRecoverCommand;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PipelineDirtyDataRecoverCommandHandler implements RpcCommandHandler<PipelineDirtyDataRecoverCommand, DealDirtyDataResult> {

    @Autowired
    private PipelineDirtyDataRecoverService service;

    public Class<?> commandClass() {
        return PipelineDirtyDataRecoverCommand.class;
    }

    @Override
    public DealDirtyDataResult handle(PipelineDirtyDataRecoverCommand command) {
        // A non-null tables bean wins; otherwise the types bean is used even if it is also null,
        // so a command built with the no-argument constructor reaches dealTypesDirtyData with
        // null.
        if (command.getTablesBean() != null) {
            return service.dealTablesDirtyData(command.getTablesBean());
        } else {
            return service.dealTypesDirtyData(command.getTypesBean());
        }
    }
}
