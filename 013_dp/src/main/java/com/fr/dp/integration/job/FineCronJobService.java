/*
 * Runs cron jobs by id and answers queries about them. Execution loads the job configuration and
 * hands it to Engine.entry on the caller's thread. Asynchronous execution by configuration throws,
 * so the by-id variant also throws after loading the configuration. Status and memory queries look
 * up the job's communicator in JobCommunicationCenter, and a missing communicator means the job is
 * not running.
 */
package com.fr.dp.integration.job;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.Engine;
import com.fr.dp.integration.core.statistics.JobCommunicationCenter;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.util.Configuration;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class FineCronJobService implements CronJobService {

    /**
     * Maps each job id to the Integer used as that id's monitor in isRunning.
     */
    private final Map<Integer, Integer> lock = new ConcurrentHashMap<>();

    @Override
    public void executeJob(int jobId, LogChangeListener logChangeListener) {
        Configuration configuration = getJobConf(jobId);
        Engine.entry(configuration, logChangeListener);
    }

    @Override
    public void asyncExecuteJob(int jobId) {
        // The configuration is loaded before delegating, so a load error appears before the
        // unsupported-operation error.
        Configuration configuration = getJobConf(jobId);
        asyncExecuteJob(configuration);
    }

    @Override
    public void asyncExecuteJob(Configuration configuration) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Communication collectJobInfo(int jobId) {
        // No communicator for the id means the job is not running, reported as TASK_NOT_RUNNING.
        AbsContainerCommunicator communicator = Optional.ofNullable(JobCommunicationCenter.get().getCommunicator(jobId))
                .orElseThrow(() -> FineDPException.asException(DataIntegrationErrorCode.TASK_NOT_RUNNING, String.format("Job[%s] is not running.", jobId)));
        return communicator.collect();
    }

    @Override
    public long getJobMemory(int jobId) {
        AbsContainerCommunicator communicator = Optional.ofNullable(JobCommunicationCenter.get().getCommunicator(jobId))
                .orElseThrow(() -> FineDPException.asException(DataIntegrationErrorCode.TASK_NOT_RUNNING, String.format("Job[%s] is not running.", jobId)));
        return communicator.collectMemory();
    }

    @Override
    public boolean isRunning(int jobId) {
        // computeIfAbsent stores the boxed id once and returns that same object afterwards, so all
        // callers for one id synchronize on one monitor.
        synchronized (lock.computeIfAbsent(jobId, p -> p)) {
            return JobCommunicationCenter.get().getCommunicator(jobId) != null;
        }
    }

}
