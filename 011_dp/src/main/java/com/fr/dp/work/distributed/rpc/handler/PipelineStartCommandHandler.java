/*
 * Handles PipelineStartCommand on a worker by passing the task id, checkPoint flag and carried
 * status to the execute service's start and returning its PipelineStartInfoBean. Unlike the
 * in-memory proxy, this handler takes no task lock and does no node reassignment.
 */
package com.fr.dp.work.distributed.rpc.handler;

import com.fr.dp.scheduler.distributed.worker.rpc.handler.RpcCommandHandler;
import com.fr.dp.work.distributed.rpc.command.PipelineStartCommand;
import com.fr.dp.work.domain.application.service.PipelineTaskExecuteService;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PipelineStartCommandHandler implements RpcCommandHandler<PipelineStartCommand, PipelineStartInfoBean> {

    @Autowired
    private PipelineTaskExecuteService taskExecuteService;

    public Class<?> commandClass() {
        return PipelineStartCommand.class;
    }

    @Override
    public PipelineStartInfoBean handle(PipelineStartCommand command) {
        return taskExecuteService.start(command.getTaskId(), command.isCheckPoint(), command.getStatus());
    }
}
