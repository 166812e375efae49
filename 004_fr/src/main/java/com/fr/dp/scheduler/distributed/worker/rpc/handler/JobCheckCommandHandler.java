/*
 * Answers a JobCheckCommand by rebuilding the JobSession from the command's work, execute and job
 * ids, then returning the scheduler's state string for that session.
 */
package com.fr.dp.scheduler.distributed.worker.rpc.handler;

import com.fr.dp.scheduler.distributed.common.rpc.JobCheckCommand;
import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.worker.JobScheduler;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JobCheckCommandHandler implements RpcCommandHandler<JobCheckCommand, String> {

    @Autowired
    private JobScheduler jobScheduler;

    @Override
    public Class<?> commandClass() {
        return JobCheckCommand.class;
    }

    @Override
    public String handle(JobCheckCommand command) {
        // JobSession takes the ids in work, execute, job order; the other handlers build it the
        // same way.
        return jobScheduler.getJobState(new JobSession(command.getWorkId(), command.getExecuteId(), command.getJobId()));
    }
}
