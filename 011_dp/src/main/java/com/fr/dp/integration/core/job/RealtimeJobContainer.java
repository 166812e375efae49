/*
 * Hosts one realtime pipeline task. start(Configuration) runs on the thread that calls it, records
 * that thread and the start time, and hands a copy of the configuration, tagged as task group 0,
 * to a RealtimeStandAloneScheduler. Table re-sync, pause and resume commands and statistics
 * queries are delegated to that scheduler, so they work only after start has created it. close
 * stops a running scheduler and interrupts the recorded thread at most once. If scheduling throws,
 * the failure is logged and the job is removed from RealtimeJobManager, which also releases its
 * reserved resources.
 */
package com.fr.dp.integration.core.job;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableException;
import com.fr.dp.integration.core.job.schedule.RealtimeStandAloneScheduler;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.integration.core.statistics.container.communicator.RealTimeJobCommunicator;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public class RealtimeJobContainer extends AbstractJobContainer {

    private final RealtimeTaskContext taskContext;

    /**
     * Assigned in startScheduler and null until then, which every delegating method below checks
     * before use.
     */
    private RealtimeStandAloneScheduler scheduler;

    /**
     * Set to true by the first close that finds a recorded thread; any later close only logs that
     * a pause was already received.
     */
    private final AtomicBoolean pausedCommand = new AtomicBoolean(false);
    /**
     * The thread that ran start; close interrupts it.
     */
    private Thread jobContainerThread;

    public RealtimeJobContainer(RealtimeTaskContext taskContext) {
        // Begins with a default configuration and uses the pipeline task id as the job identifier;
        // the task's real configuration arrives only through start(Configuration).
        super(Configuration.newDefault(), taskContext.getPipelineTaskId());
        this.taskContext = taskContext;
    }

    @Deprecated
    public void start() {
    }

    public void start(Configuration configuration) {
        this.jobContainerThread = Thread.currentThread();
        taskContext.getTaskLogger().getTask().info(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Job_Start"));
        try {
            startTimeStamp = System.currentTimeMillis();
            DPLogger.getLogger().info(String.format("task[%s]: %s", taskContext.getPipelineTaskId(), I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Job_Schedule")));
            startScheduler(configuration);
        } catch (Throwable e) {
            // A TerminableException is logged only at debug level and not reported as a task
            // failure, while any other throwable is written to the task log as a failed job.
            if ((Object) e instanceof TerminableException) {
                if (DPLogger.getLogger().isDebugEnabled()) {
                    DPLogger.getLogger().debug("RealtimeJobContainer TerminableException", e);
                }
            } else {
                taskContext.getTaskLogger().getTask().error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Job_Failed"), e);
            }
            // On any failure the job is removed from the manager, which releases its memory and
            // concurrency reservation; a successful schedule leaves the registration in place.
            destroy();
        }
    }

    public String getPipelineTaskId() {
        return identifier;
    }

    public Configuration getRuntimeStatisticsInfo() {
        return scheduler.getRuntimeStatisticsInfo();
    }

    private void startScheduler(Configuration configuration) {
        // The task-group id is set on a clone of the given configuration. The communicator and
        // scheduler, however, are built from this container's own configuration field, which the
        // constructor set to a default.
        Configuration taskGroupConf = configuration.clone();
        taskGroupConf.set("core.container.taskGroup.id", 0);
        scheduler = initStandaloneScheduler(this.configuration);
        scheduler.schedule(taskGroupConf);
    }

    private void destroy() {
        //调manager里这个job remove方法
        RealtimeJobManager.getInstance().removeJob(getPipelineTaskId());
    }

    private RealtimeStandAloneScheduler initStandaloneScheduler(Configuration configuration) {
        AbsContainerCommunicator containerCommunicator = new RealTimeJobCommunicator(configuration);
        // The communicator is registered with the base class before the scheduler is built around
        // it.
        setContainerCommunicator(containerCommunicator);
        return new RealtimeStandAloneScheduler(taskContext, containerCommunicator);
    }

    public void reSyncTables(List<Configuration> fullSyncs) {
        // Throws INIT_NOT_END when called before start has created the scheduler; the methods
        // below follow the same pattern.
        Optional.ofNullable(scheduler)
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                .reSyncTables(fullSyncs);
    }

    public void pauseTables(List<String> tables) {
        Optional.ofNullable(scheduler)
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                .pauseTables(tables);
    }

    public void resumeTables(List<String> tables) {
        Optional.ofNullable(scheduler)
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                .resumeTables(tables);
    }

    public Communication getFullSyncCommunication(String tableId) {
        return Optional.ofNullable(scheduler)
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                .getFullSyncCommunication(tableId);
    }

    public Communication getIncrementalSyncCommunication(String tableId) {
        return Optional.ofNullable(scheduler)
                .orElseThrow(() -> FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END))
                .getIncrementalSyncCommunication(tableId);
    }

    public void close(boolean exit) {
        // Closes the scheduler only if it exists and still reports running, passing exit through
        // unchanged.
        if (scheduler != null && scheduler.isRunning()) {
            scheduler.close(exit);
        }
        // Only the first close after start has recorded a thread interrupts it. A repeat close, or
        // a close before any thread was recorded, just logs an error.
        if (jobContainerThread != null && !pausedCommand.getAndSet(true)) {
            jobContainerThread.interrupt();
        } else {
            DPLogger.getLogger().error("Task {} has received pause command before", getPipelineTaskId());
        }
    }
}
