/*
 * Drives the writing side of a realtime pipeline task. The constructor picks a
 * PipelineTargetConnector task type for the plugin. run binds the plugin as a virtual task,
 * initialises the writer and starts writing from the EventRecordReceiver. Table pause, resume and
 * terminate calls and the stop-consumer query are forwarded to that writer task, and shutdown
 * stops the receiver and destroys the writer.
 */
package com.fr.dp.integration.core.taskgroup.runner;

import com.fr.dp.exception.TerminableException;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.core.dirty.collector.DPDirtyDataCollector;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.taskgroup.writer.PipelineTargetConnector;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.integration.core.transport.exchanger.EventRecordReceiver;
import com.fr.dp.log.DPLogger;

import java.util.List;
import java.util.Map;

public class RealtimeWriterRunner extends AbstractRunner {

    private PipelineTargetConnector.Task taskWriter;

    private EventRecordReceiver recordReceiver;

    /**
     * Set to true only once taskWriter.init has returned without throwing. It is volatile so that
     * other threads polling isInit see the change.
     */
    private volatile boolean init = false;

    public RealtimeWriterRunner(AbstractTaskPlugin taskPlugin) {
        super(taskPlugin);
        // The writer task is built here rather than in run, so the setters below can configure it
        // before the runner thread starts.
        initTaskWriter(taskPlugin);
    }

    private void initTaskWriter(AbstractTaskPlugin taskPlugin) {
        // the polars data lake connector is matched by class name and needs its own task type
        if (taskPlugin.getClass().getName().contains("PublicDatasetPolarsDataLakeRealtimeTargetConnector")) {
            taskWriter = new PipelineTargetConnector.CustomTask();
        } else {
            taskWriter = new PipelineTargetConnector.Task();
        }
    }

    @Override
    public void run() {
        try {
            taskWriter.setVirtualTask((RealTimeTargetConnector.VirtualTask) this.getPlugin());
            taskWriter.init();
            init = true;
            taskWriter.startWrite(recordReceiver);
        } catch (Throwable e) {
            // Termination and interruption are logged only at debug level, other throwables as
            // errors. In every case the runner is marked failed, and init stays false if init
            // itself threw.
            if (e instanceof TerminableException || e instanceof InterruptedException) {
                if (DPLogger.getLogger().isDebugEnabled()) {
                    DPLogger.getLogger().debug("RealtimeWriterRunner TerminableException", e);
                }
            } else {
                DPLogger.getLogger().error("RealtimeWriterRunner error", e);
            }
            this.markFail(e);
        }
    }

    public void setRecordReceiver(EventRecordReceiver recordReceiver) {
        this.recordReceiver = recordReceiver;
    }

    public void setCommunicationMap(Map<String, Communication> communicationMap) {
        taskWriter.setCommunicationMap(communicationMap);
    }

    public void setDirtyDataCollector(DPDirtyDataCollector dirtyDataCollector) {
        taskWriter.setDirtyDataCollector(dirtyDataCollector);
    }

    public void pauseTable(List<String> tableFullNames) {
        taskWriter.pauseTables(tableFullNames);
    }

    public void terminateTable(List<String> tableFullNames) {
        taskWriter.terminateTables(tableFullNames);
    }

    public void resumeTable(String tableFullName) {
        taskWriter.resumeTable(tableFullName);
    }

    public List<String> getStopConsumer(List<String> tableFullNames) {
        return taskWriter.getStopConsumer(tableFullNames);
    }

    public void shutdown() {
        Thread.interrupted();
        // The receiver exists only if setRecordReceiver was called, so it is checked first. It is
        // shut down before the writer is destroyed.
        if (recordReceiver != null) {
            this.recordReceiver.shutdown();
        }
        if (taskWriter != null) {
            taskWriter.destroy();
        }
    }

    public boolean isInit() {
        return this.init;
    }
}
