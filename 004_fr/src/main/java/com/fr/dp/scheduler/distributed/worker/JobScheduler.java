/*
 * Worker-side job runner with a start and stop lifecycle: jobs are submitted or resumed per
 * JobSession, then terminated or queried for state. Consumers registered here receive instant
 * messages as Configuration values.
 */
package com.fr.dp.scheduler.distributed.worker;

import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;
import com.fr.dp.util.Configuration;

public interface JobScheduler {

    public void start();

    public void stop();

    /**
     * Takes the job Configuration, its ParamGroup and an integer progress, whereas resumeJob gets
     * progress as a String message.
     */
    public void submitJob(JobSession session, Configuration job, ParamGroup params, int currentProgress);

    public void resumeJob(JobSession session, String progressMessage);

    public boolean terminateJob(JobSession session);

    public String getJobState(JobSession session);

    public void registerInstantMessageConsumer(StreamConsumer<Configuration> sender);

    public void unregisterInstantMessageConsumer(StreamConsumer<Configuration> sender);

}
