package com.fr.dp.integration.core.statistics;

import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The communicators of the running jobs, by job id.
 */
public class JobCommunicationCenter {

    private static final JobCommunicationCenter INSTANCE = new JobCommunicationCenter();

    private final Map<Long, AbsContainerCommunicator<?>> communicators = new ConcurrentHashMap<>();

    private JobCommunicationCenter() {
    }

    public static JobCommunicationCenter get() {
        return INSTANCE;
    }

    public void register(AbsContainerCommunicator<?> communicator) {
        communicators.put(communicator.getJobId(), communicator);
    }

    /**
     * Removes the communicator, only if it is still the one registered for its job.
     */
    public void unRegister(AbsContainerCommunicator<?> communicator) {
        communicators.remove(communicator.getJobId(), communicator);
    }

    /**
     * The communicator of the job, or null when the job is not running.
     */
    public AbsContainerCommunicator getCommunicator(long jobId) {
        return communicators.get(jobId);
    }
}
