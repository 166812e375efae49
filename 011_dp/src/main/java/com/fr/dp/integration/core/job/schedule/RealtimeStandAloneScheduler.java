/*
 * Runs one realtime pipeline task on the calling thread. schedule(Configuration) loads services,
 * builds a RealtimeTaskGroupContainer, starts it on its own runner thread, then loops: each round
 * checks the license and saves statistics until close() sets shutdown or the thread is
 * interrupted. A simple or a retrying strategy, chosen by the setting.retry block, decides what a
 * failure does; the retrying one rebuilds the container from freshly loaded configuration after a
 * delay. Failures, interrupts and platform shutdown all go through stopAndAwaitTaskGroupContainer
 * and a status save. Other threads re-sync, pause or resume tables on the live container.
 */
package com.fr.dp.integration.core.job.schedule;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.dao.SaveRecordException;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.core.job.RealtimeTaskContext;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.TableCommunication;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.integration.core.taskgroup.RealtimeTaskGroupContainer;
import com.fr.dp.integration.core.taskgroup.runner.RealtimeTaskGroupContainerRunner;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.ClassUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

public class RealtimeStandAloneScheduler {

    private final RealtimeTaskContext taskContext;
    private final AbsContainerCommunicator<TableCommunication> schedulerCommunicator;

    private RealtimeTaskGroupContainer taskGroupContainer;
    /**
     * Set by close() from another thread; the schedule loop checks it once per round.
     */
    private volatile boolean shutdown = false;
    /**
     * When true, dealDPInterrupt skips saving PAUSED; close writes it before shutdown, so the loop
     * sees it as soon as it sees shutdown.
     */
    private volatile boolean exit = false;
    /**
     * True only while reSyncTables runs, and reset in its finally block even when the re-sync
     * throws.
     */
    private volatile boolean processingReSync = false;
    private PipelineConfigFactory pipelineConfigFactory;
    private RealtimeStatisticsCoordinator statisticsCoordinator;
    private RealtimeTaskNotification taskNotification;

    private LicenseStateService licenseStateService;
    /**
     * A null value means no runner is active; stopAndAwaitTaskGroupContainer() then interrupts the
     * scheduler thread instead, when called from another thread.
     */
    private volatile Thread taskGroupRunnerThread;
    /**
     * The thread that called schedule(Configuration); it stays in the sleep loop for the life of
     * the task.
     */
    private volatile Thread schedulerThread;
    /**
     * Pause between loop rounds, from core.container.job.sleepInterval (5000 ms when absent); it
     * also bounds how long close() takes to be acted on.
     */
    private long jobSleepIntervalMillis;

    public RealtimeStandAloneScheduler(RealtimeTaskContext taskContext, AbsContainerCommunicator<TableCommunication> containerCommunicator) {
        this.taskContext = taskContext;
        this.schedulerCommunicator = containerCommunicator;
        this.licenseStateService = (LicenseStateService) DPServiceFactory.getService(
                "pipelineLicenseStateService", LicenseStateService.class);
    }

    /**
     * Blocks the calling thread until the task ends; every way out passes through the chosen
     * strategy's handlers.
     */
    public void schedule(Configuration configuration) {
        jobSleepIntervalMillis = configuration.getInt("core.container.job.sleepInterval", 5000);
        taskNotification = new RealtimeTaskNotification(taskContext, configuration);
        statisticsCoordinator = new RealtimeStatisticsCoordinator(configuration, this, taskContext, schedulerCommunicator, taskNotification);
        // Recorded before any container starts, so stopAndAwaitTaskGroupContainer can interrupt
        // this thread from elsewhere.
        schedulerThread = Thread.currentThread();
        // Must run before logSavePointInfoForDebug, which uses the pipelineConfigFactory created
        // here.
        initService(configuration);
        logSavePointInfoForDebug(configuration);

        SchedulerStrategy strategy;
        // Retry only when a setting.retry block exists and its enabled flag is true; otherwise a
        // failure ends the task at once.
        Configuration retry = configuration.getConfiguration("setting.retry");
        if (null != retry && retry.getBool("enabled")) {
            strategy = new RetrySchedulerStrategy(retry);
        } else {
            strategy = new SimpleSchedulerStrategy();
        }
        strategy.schedule(configuration);
    }

    /**
     * Logs the starting save point only for a purely incremental start, when the fullSync list is
     * empty.
     */
    private void logSavePointInfoForDebug(Configuration configuration) {
        String readerTypeName = configuration.getString("reader.name");
        // Text before the first underscore of the reader name, e.g. abc_reader gives abc; a name
        // with no underscore is used whole.
        String datasourceType = StringUtils.substringBefore(readerTypeName, "_");
        List<Configuration> fullSyncs = configuration.getListConfiguration("fullSync");
        if (fullSyncs.isEmpty()) {
            Pair<String, String> pipelineInitSavePoint = pipelineConfigFactory.getCurrentSavePoint(taskContext.getPipelineTaskId(), datasourceType);
            // A null save point means nothing is logged.
            if (null != pipelineInitSavePoint) {
                DPLogger.getLogger().info(I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Incremental_Sync_Start")
                        + I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Incremental_Sync_SavePoint", pipelineInitSavePoint.getRight(), pipelineInitSavePoint.getLeft()));
            }
        }
    }

    private void initService(Configuration configuration) {
        Configuration serviceSetting = configuration.getConfiguration("service");
        // The factory class is named by service.pipelineConfigFactory and instantiated through
        // ClassUtil.
        this.pipelineConfigFactory = ClassUtil.instantiate(serviceSetting.getString("pipelineConfigFactory"), PipelineConfigFactory.class);
    }

    /**
     * Synchronized with stopAndAwaitTaskGroupContainer, so a runner cannot be started while one is
     * being stopped.
     */
    private synchronized void startTaskGroupContainer() {
        // If a stop has already interrupted this thread, no runner is started.
        if (Thread.currentThread().isInterrupted()) {
            TerminableExceptionUtils.throwTerminableException();
        }
        // Starts at most one runner; a call while one is active does nothing.
        if (taskGroupRunnerThread == null) {
            taskGroupRunnerThread = new Thread(new RealtimeTaskGroupContainerRunner(taskGroupContainer));
            taskGroupRunnerThread.start();
        }
    }

    private void checkLicense() {
        licenseStateService.checkSupport();
    }

    /**
     * Each round checks the license, lets the coordinator save statistics if due, then sleeps. It
     * is left only by exception: the sleep throws InterruptedException when the thread is
     * interrupted, and one is thrown once shutdown is seen, so both routes reach the strategies'
     * interrupt handling. With the 5000 ms default, close() is acted on within about 5 s.
     */
    private void schedule() throws Throwable {
        while (!shutdown) {
            checkLicense();
            statisticsCoordinator.maybeCheckAndSaveStatisticsInfo();
            Thread.sleep(jobSleepIntervalMillis);
        }
        throw new InterruptedException();
    }

    /**
     * A SaveRecordException fails without saving ERROR statistics; any other throwable saves them
     * first.
     */
    private void dealThrowable(Throwable e) {
        if (e instanceof SaveRecordException) {
            dealFailedStatWithoutInfo(e);
        } else {
            dealFailedStat(e);
        }
    }

    private void dealInterrupted(Throwable e) {
        if (DPLogger.getLogger().isDebugEnabled()) {
            DPLogger.getLogger().debug("RealtimeStandAloneScheduler is interrupted", e);
        }
        dealDPInterrupt();
    }

    /**
     * Used when the platform thread pool is down: the container is stopped and the saved status
     * stays RUNNING, not PAUSED or ERROR.
     */
    private void dealShutdown() {
        if (DPLogger.getLogger().isDebugEnabled()) {
            DPLogger.getLogger().debug("RealtimeStandAloneScheduler is shutdown");
        }
        stopAndAwaitTaskGroupContainer();
        statisticsCoordinator.saveRealtimeStats(TaskStatus.RUNNING);
        TerminableExceptionUtils.throwTerminableException("real time task shutdown");
    }

    public void dealFailedStatWithoutInfo(Throwable throwable) {
        dealFailedStat(throwable, false);
    }

    public void dealFailedStat(Throwable throwable) {
        dealFailedStat(throwable, true);
    }

    /**
     * Stops the container and sends the error notification before the optional ERROR save. It
     * always ends in a throw, so no caller continues past it.
     */
    public void dealFailedStat(Throwable throwable, boolean info) {
        stopAndAwaitTaskGroupContainer();
        taskNotification.notifyError();
        if (info) {
            statisticsCoordinator.saveRealtimeStats(TaskStatus.ERROR);
        }
        throw FineDPException.asException(DataIntegrationErrorCode.PLUGIN_RUNTIME_ERROR,
                throwable);
    }

    /**
     * With exit set by close(true), the PAUSED save is skipped and the stored status is left as it
     * was.
     */
    public void dealDPInterrupt() {
        stopAndAwaitTaskGroupContainer();
        if (!exit) {
            statisticsCoordinator.saveRealtimeStats(TaskStatus.PAUSED);
        }
        TerminableExceptionUtils.throwTerminableException("real time task paused");
    }

    /**
     * Also safe before taskGroupContainer is set. Waits at most 60 s for the container; a timeout is
     * only logged, not raised.
     */
    private synchronized void stopAndAwaitTaskGroupContainer() {
        if (taskGroupContainer != null) {
            taskGroupContainer.shutdown();
        }
        if (taskGroupRunnerThread != null) {
            taskGroupRunnerThread.interrupt();
            // Cleared before waiting, so a later call neither interrupts nor waits for this runner
            // again, and startTaskGroupContainer may start a new one.
            taskGroupRunnerThread = null;
            boolean shutDownInTime = taskGroupContainer.awaitShutdown(60, TimeUnit.SECONDS);
            if (shutDownInTime) {
                DPLogger.getLogger().info(String.format("RealtimeTaskGroupContainer[%s] stopped within 60 seconds", taskContext.getPipelineTaskName()));
            } else {
                DPLogger.getLogger().warn(String.format("RealtimeTaskGroupContainer[%s] did not stop within 60 seconds", taskContext.getPipelineTaskName()));
            }
        } else if (Thread.currentThread() != schedulerThread) {
            // With no runner to stop, wake the scheduler thread from its sleep instead, unless
            // this is that thread.
            schedulerThread.interrupt();
        }
    }

    /**
     * Saves the current counts as historical stats before the container re-syncs the tables, then
     * lets the coordinator adjust per-table history.
     */
    public void reSyncTables(List<Configuration> fullSyncs) {
        this.processingReSync = true;
        try {
            TableCommunication nowJobContainerCommunication = schedulerCommunicator.collect();
            statisticsCoordinator.saveHistoricalStats(nowJobContainerCommunication);
            // taskGroupContainer is null until a strategy builds it, so calls made before then
            // fail with INIT_NOT_END.
            Optional.ofNullable(taskGroupContainer)
                    .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                    .reSyncTables(fullSyncs);
            statisticsCoordinator.handleReSyncTableHistoricalCommunications(fullSyncs);
        } finally {
            this.processingReSync = false;
        }
    }

    public boolean isProcessingReSync() {
        return this.processingReSync;
    }

    public void pauseTables(List<String> tableFullNames) {
        Optional.ofNullable(taskGroupContainer)
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                .pauseTables(tableFullNames);
        // The task as a whole keeps running, so statistics are saved with RUNNING.
        statisticsCoordinator.saveRealtimeStats(TaskStatus.RUNNING);
    }

    public void resumeTables(List<String> tableFullNames) {
        Optional.ofNullable(taskGroupContainer)
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                .resumeTables(tableFullNames);
        statisticsCoordinator.saveRealtimeStats(TaskStatus.RUNNING);
    }

    public Communication getFullSyncCommunication(String tableFullName) {
        return Optional.ofNullable(taskGroupContainer)
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                .getFullSyncCommunication(tableFullName);
    }

    public Communication getIncrementalSyncCommunication(String tableFullName) {
        return Optional.ofNullable(taskGroupContainer)
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                .getIncrementalSyncCommunication(tableFullName);
    }

    /**
     * True from construction until close(), including before schedule has started.
     */
    public boolean isRunning() {
        return !this.shutdown;
    }

    public Configuration getRuntimeStatisticsInfo() {
        return statisticsCoordinator.getRuntimeStatisticsInfo();
    }

    /**
     * Only sets flags; the scheduler thread notices them on its next loop check and does the
     * stopping itself.
     */
    public void close(boolean exit) {
        DPLogger.getLogger().info(String.format("RealtimeTaskGroupContainer[%s] is closing", taskContext.getPipelineTaskName()));
        this.exit = exit;
        this.shutdown = true;
    }

    private interface SchedulerStrategy {
        void schedule(Configuration configuration);
    }

    /**
     * Runs the task once; any failure stops the container and ends the task without retrying.
     */
    class SimpleSchedulerStrategy implements SchedulerStrategy {

        @Override
        public void schedule(Configuration configuration) {
            try {
                taskGroupContainer = new RealtimeTaskGroupContainer(configuration, taskContext.getPipelineTaskId(), schedulerCommunicator);
                // The coordinator gets a callback into the new container's
                // restoreTableCommunications before the runner is started.
                statisticsCoordinator.initJobContainerCommunication(configuration, configurations ->
                        taskGroupContainer.restoreTableCommunications(configurations));
                startTaskGroupContainer();
                RealtimeStandAloneScheduler.this.schedule();
            } catch (InterruptedException e) {
                dealInterrupted(e);
            } catch (SaveRecordException e) {
                dealFailedStatWithoutInfo(e);
            } catch (Throwable e) {
                // Platform shutdown arrives as a FineDPException with
                // THREAD_POOL_NOT_START_OR_SHUTDOWN and is handled as a shutdown, not a failure.
                if (e instanceof FineDPException
                        && ((FineDPException) e).getErrorCode() == CommonErrorCode.THREAD_POOL_NOT_START_OR_SHUTDOWN) {
                    DPLogger.getLogger().info("fdl shutdown.");
                    dealShutdown();
                } else {
                    dealFailedStat(e);
                }
            } finally {
                // Logged on every way out, failures included.
                taskContext.getTaskLogger().getTask().basic(LogType.MISSION_CRITICAL_NODE,
                        I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Paused", taskContext.getPipelineTaskName()));
            }
        }
    }

    /**
     * Retries a failed run up to max times, waiting delayMinute minutes before each retry. The
     * count restarts when a failure comes more than defaultGap (10 minutes) after the latest
     * start, so only failures in quick succession use up the budget.
     */
    class RetrySchedulerStrategy implements SchedulerStrategy {
        private final int max;
        private final int delayMinute;
        private int retryCount = 0;
        /**
         * Time of the latest start; 0 until an attempt sets it.
         */
        private long startTime;
        private final long defaultGap = TimeUnit.MINUTES.toMillis(10);

        public RetrySchedulerStrategy(Configuration configuration) {
            max = configuration.getInt("max");
            delayMinute = configuration.getInt("delayMinute");
        }

        @Override
        public void schedule(Configuration configuration) {
            try {
                // For max=3, attempts with counts 0 to 3 run, and the failure that raises the
                // count to 4 is made final by dealFailedStateAndRetry.
                while (retryCount <= max) {
                    try {
                        // Every pass but the first is a retry: it saves RUNNING, waits, reloads
                        // configuration from the factory and resets the task group id to 0 before
                        // rebuilding.
                        if (retryCount != 0) {
                            statisticsCoordinator.saveRealtimeStats(TaskStatus.RUNNING);
                            DPLogger.getLogger().info("PipelineTask[{}] will retry after {} minutes", taskContext.getPipelineTaskName(), delayMinute);
                            TimeUnit.MINUTES.sleep(delayMinute);
                            startTime = System.currentTimeMillis();
                            configuration = pipelineConfigFactory.getPipelineConfig(taskContext.getPipelineTaskId());
                            configuration.set("core.container.taskGroup.id", 0);
                            taskContext.getTaskLogger().getTask().info(LogType.MISSION_CRITICAL_NODE,
                                    I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Retry"),
                                    InterProviderFactory.getProvider()
                                            .getLocText("FDL_PieplineInte_Pipeline_Task_Start_Retry", taskContext.getPipelineTaskName(),
                                                    Integer.toString(retryCount)));
                        }
                        // Each attempt registers its configuration with the communicator before a
                        // new container is built on it.
                        schedulerCommunicator.registerCommunication(configuration);
                        taskGroupContainer = new RealtimeTaskGroupContainer(configuration, taskContext.getPipelineTaskId(), schedulerCommunicator);
                        statisticsCoordinator.initJobContainerCommunication(configuration, configurations ->
                                taskGroupContainer.restoreTableCommunications(configurations));
                        startTime = System.currentTimeMillis();
                        startTaskGroupContainer();
                        RealtimeStandAloneScheduler.this.schedule();
                    } catch (InterruptedException e) {
                        dealInterrupted(e);
                    } catch (Throwable e) {
                        // A wrapped interrupt is handled as a pause, not a failure, and uses no
                        // retry.
                        if (TerminableExceptionUtils.containsInterruptCause(e)) {
                            dealInterrupted(e);
                        } else if (e instanceof FineDPException
                                && ((FineDPException) e).getErrorCode() == CommonErrorCode.THREAD_POOL_NOT_START_OR_SHUTDOWN) {
                            DPLogger.getLogger().info("fdl shutdown. don't retry.");
                            dealShutdown();
                        } else {
                            DPLogger.getLogger().error("schedule error throwable.", e);
                            // With max=3, a run that fails 15 minutes after starting resets the
                            // count to 0, and the increment makes it 1, so three retries are
                            // available again. A failure before startTime was ever set also
                            // resets, since startTime is still 0.
                            if (System.currentTimeMillis() - startTime > defaultGap) {
                                retryCount = 0;
                            }
                            DPLogger.getLogger().error("schedule error and retry.", e);
                            retryCount++;
                            dealFailedStateAndRetry(e);
                        }
                    }
                }
            } finally {
                taskContext.getTaskLogger().getTask().basic(LogType.MISSION_CRITICAL_NODE,
                        I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Paused", taskContext.getPipelineTaskName()));
            }
        }

        /**
         * Past the retry limit, or when dirty data exceeded its error limit, the failure is final
         * and dealThrowable throws. Otherwise only the container is stopped and the loop retries.
         */
        private void dealFailedStateAndRetry(Throwable e) {
            if (retryCount > max) {
                taskContext.getTaskLogger().getTask().error(LogType.MISSION_CRITICAL_NODE,
                        I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Retry_Limit_Error"),
                        InterProviderFactory.getProvider()
                                .getLocText("FDL_PieplineInte_Pipeline_Task_Retry_Limit_Error_Desc", Integer.toString(max)));
                dealThrowable(e);
            } else if (isDirtyDataErrorLimitExceeded(e)) {
                taskContext.getTaskLogger().getTask().error(LogType.MISSION_CRITICAL_NODE,
                        I18nUtil.getLocText("FDL_Pipeline_Error_Limit_Error",
                                String.valueOf(statisticsCoordinator.getErrorLimit())),
                        InterProviderFactory.getProvider()
                                .getLocText("FDL_Pipeline_Error_Limit_Error_Desc"));
                dealThrowable(e);
            } else {
                stopAndAwaitTaskGroupContainer();
                taskContext.getTaskLogger().getTask()
                        .error(LogType.MISSION_CRITICAL_NODE,
                                I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Retry_Failed"), e);
            }
        }

        private boolean isDirtyDataErrorLimitExceeded(Throwable e) {
            if (e instanceof FineDPException) {
                FineDPException fineDPException = (FineDPException) e;
                return fineDPException.getErrorCode()
                        == PipelineRuntimeErrorCode.DIRTY_DATA_ERROR_LIMIT_EXCEEDED;
            }
            return false;
        }
    }

    /**
     * Status written with each statistics save: RUNNING while running or retrying, ERROR on a
     * final failure, PAUSED on interrupt.
     */
    public enum TaskStatus {
        RUNNING,
        ERROR,
        PAUSED
    }
}
