/*
 * Answers a JobResumeCommand by asking the JobScheduler to resume the job session named by the
 * command's ids at the given resume key. It returns null for the Void result.
 */
package com.fr.dp.scheduler.distributed.worker.rpc.handler;

import com.fr.dp.scheduler.distributed.common.rpc.JobResumeCommand;
import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.worker.JobScheduler;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JobResumeCommandHandler implements RpcCommandHandler<JobResumeCommand, Void> {

    @Autowired
    private JobScheduler jobScheduler;

    @Override
    public Class<?> commandClass() {
        return JobResumeCommand.class;
    }

    @Override
    public Void handle(JobResumeCommand command) {
        // The session is rebuilt from the ids in work, execute, job order before the call.
        jobScheduler.resumeJob(
                new JobSession(command.getWorkId(), command.getExecuteId(), command.getJobId()),
                command.getResumeKey()
        );
        return null;
    }
}
