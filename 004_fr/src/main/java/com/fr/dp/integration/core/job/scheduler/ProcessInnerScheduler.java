/*
 * Submits one GroupRunner per task-group configuration to the subclass's pool, then loops. Each
 * pass collects the combined Communication, stamps and reports it, and applies the optional error
 * limit. It then ends on success, throws on a kill or a failure, and otherwise waits up to
 * sleepInterval. Subclasses supply the runner, the pool and the kill check. Every exit other than
 * success cancels the futures that are still running.
 */
package com.fr.dp.integration.core.job.scheduler;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.execute.BasePool;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.integration.core.taskgroup.runner.GroupRunner;
import com.fr.dp.integration.core.util.ErrorRecordChecker;
import com.fr.dp.integration.enums.State;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs the task groups of a job on a pool of this process and waits for them, collecting their
 * statistics. The group runners signal the condition when something finishes, so the wait ends
 * early.
 */
public abstract class ProcessInnerScheduler {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    /**
     * Protected so subclasses and their runners can reach them; a runner must hold lock while it
     * signals condition, the same as awaitChange holds it while waiting.
     */
    protected final Lock lock = new ReentrantLock();

    protected final Condition condition = lock.newCondition();

    private final AbsContainerCommunicator containerCommunicator;

    /**
     * Kept so that cancelTaskGroups can interrupt groups that are still running.
     */
    private final List<Future<?>> taskGroupFutures = new ArrayList<>();

    private LogChangeListener logChangeListener;

    private ErrorRecordChecker errorLimit;

    public ProcessInnerScheduler(AbsContainerCommunicator containerCommunicator) {
        this.containerCommunicator = containerCommunicator;
    }

    public LogChangeListener getLogChangeListener() {
        return logChangeListener;
    }

    public void setLogChangeListener(LogChangeListener logChangeListener) {
        this.logChangeListener = logChangeListener;
    }

    /**
     * The dirty-record limit checked on every collect; none when null.
     */
    public void setErrorLimit(ErrorRecordChecker errorLimit) {
        this.errorLimit = errorLimit;
    }

    /**
     * Starts every task group and returns once all have ended. A failed group cancels the others
     * and fails the job with its error.
     */
    public void schedule(List<Configuration> taskGroupConfigurations) {
        // A null or empty list returns at once: nothing is registered, submitted or reported.
        if (taskGroupConfigurations == null || taskGroupConfigurations.isEmpty()) {
            return;
        }
        Configuration first = taskGroupConfigurations.get(0);
        // The wait interval comes only from the first group's configuration, 5000 ms by default.
        long sleepInterval = first.getLong("core.container.job.sleepInterval", 5000L);
        Long jobId = containerCommunicator.getJobId();

        // Registration comes before any submit, so the first collect already includes every group.
        containerCommunicator.registerCommunication(taskGroupConfigurations);
        for (Configuration taskGroupConfiguration : taskGroupConfigurations) {
            GroupRunner groupRunner = newGroupRunner(taskGroupConfiguration);
            taskGroupFutures.add(getPool().submit(groupRunner));
        }
        try {
            while (true) {
                Communication nowJobContainerCommunication = containerCommunicator.collect();
                nowJobContainerCommunication.setTimestamp(System.currentTimeMillis());
                containerCommunicator.report(nowJobContainerCommunication);
                if (errorLimit != null) {
                    // If this check throws a runtime exception, the catch below cancels the groups
                    // before rethrowing it.
                    errorLimit.checkRecordLimit(nowJobContainerCommunication, logChangeListener);
                }
                // Success is tested before the kill and the kill before the failure, so a finished
                // job is never reported as killed, and a killed job gets KILLED_EXIT_VALUE even
                // when its state is also FAILED.
                if (nowJobContainerCommunication.getState() == State.SUCCEEDED) {
                    LOGGER.info("Scheduler accomplished all tasks.");
                    break;
                }
                if (isJobKilling(jobId)) {
                    cancelTaskGroups();
                    throw FineDPException.asException(DataIntegrationErrorCode.KILLED_EXIT_VALUE, String.format("Job[%s] is killed.", jobId));
                }
                if (nowJobContainerCommunication.getState() == State.FAILED) {
                    cancelTaskGroups();
                    throw FineDPException.asException(DataIntegrationErrorCode.PLUGIN_RUNTIME_ERROR,
                            nowJobContainerCommunication.getThrowable());
                }
                // A signal from a runner ends the wait early; a timeout or a spurious wakeup
                // simply leads to another pass.
                awaitChange(sleepInterval);
            }
        } catch (InterruptedException e) {
            // Only awaitChange throws this; the groups are cancelled and the interrupt flag is
            // restored before the exception is wrapped.
            cancelTaskGroups();
            Thread.currentThread().interrupt();
            throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, e);
        } catch (RuntimeException e) {
            // Also catches the kill and failure exceptions thrown above; calling cancelTaskGroups
            // a second time is harmless, because cancelled futures count as done and are skipped.
            cancelTaskGroups();
            throw e;
        }
    }

    private void awaitChange(long sleepInterval) throws InterruptedException {
        lock.lock();
        try {
            condition.await(sleepInterval, TimeUnit.MILLISECONDS);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Interrupts every task group still running.
     */
    protected void cancelTaskGroups() {
        for (Future<?> future : taskGroupFutures) {
            if (!future.isDone()) {
                // cancel(true) interrupts the thread that runs the group; a future that has not
                // started yet will never run.
                future.cancel(true);
            }
        }
    }

    protected abstract GroupRunner newGroupRunner(Configuration taskGroupConfiguration);

    protected abstract BasePool getPool();

    protected abstract boolean isJobKilling(Long jobId);
}
