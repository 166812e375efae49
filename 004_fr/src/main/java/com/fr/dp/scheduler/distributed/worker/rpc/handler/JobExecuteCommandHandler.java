/*
 * Answers a JobExecuteCommand by submitting the job to the JobScheduler with its session,
 * configuration, parameters and priority. It returns null because the command's result type is
 * Void.
 */
package com.fr.dp.scheduler.distributed.worker.rpc.handler;

import com.fr.dp.scheduler.distributed.common.rpc.JobExecuteCommand;
import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.worker.JobScheduler;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JobExecuteCommandHandler implements RpcCommandHandler<JobExecuteCommand, Void> {

    @Autowired
    private JobScheduler jobScheduler;

    @Override
    public Class<?> commandClass() {
        return JobExecuteCommand.class;
    }

    @Override
    public Void handle(JobExecuteCommand command) {
        // No outcome comes back from this call, so the job's state has to be read separately, for
        // example through JobCheckCommand.
        jobScheduler.submitJob(
                new JobSession(command.getWorkId(), command.getExecuteId(), command.getJobId()),
                command.getJobConf(),
                command.getParams(),
                command.getPriority()
        );
        return null;
    }
}
