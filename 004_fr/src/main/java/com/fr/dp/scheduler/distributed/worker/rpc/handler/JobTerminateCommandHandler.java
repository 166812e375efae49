/*
 * Answers a JobTerminateCommand by asking the JobScheduler to terminate the job session built from
 * the command's work, execute and job ids. The scheduler's boolean answer goes back to the caller.
 */
package com.fr.dp.scheduler.distributed.worker.rpc.handler;

import com.fr.dp.scheduler.distributed.common.rpc.JobTerminateCommand;
import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.worker.JobScheduler;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JobTerminateCommandHandler implements RpcCommandHandler<JobTerminateCommand, Boolean> {

    @Autowired
    private JobScheduler jobScheduler;

    @Override
    public Class<?> commandClass() {
        return JobTerminateCommand.class;
    }

    @Override
    public Boolean handle(JobTerminateCommand command) {
        // The Boolean comes straight from terminateJob, and this handler adds no checks.
        return jobScheduler.terminateJob(new JobSession(command.getWorkId(), command.getExecuteId(), command.getJobId()));
    }
}
