/*
 * Drives the reading side of a realtime pipeline task. run casts the plugin to a realtime source
 * virtual task and hands it to a PipelineSourceConnector task. It then calls init, prepare and
 * startRead in that order, and records flow into the EventRecordSender. The sender, communications
 * and resync tables come in through setters, and shutdown stops the sender. Any failure is
 * recorded through markFail rather than thrown.
 */
package com.fr.dp.integration.core.taskgroup.runner;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.TerminableException;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.taskgroup.reader.AbstractRealtimeSourceConnector;
import com.fr.dp.integration.core.taskgroup.reader.PipelineSourceConnector;
import com.fr.dp.integration.core.transport.exchanger.EventRecordSender;
import com.fr.dp.log.DPLogger;

import java.util.Collection;
import java.util.Map;

public class RealtimeReaderRunner extends AbstractRunner {

    private EventRecordSender recordSender;

    /**
     * Created with the runner, so the setters below can pass communications and resync tables to
     * it before run starts.
     */
    private final PipelineSourceConnector.Task sourceConnectorTask = new PipelineSourceConnector.Task();


    public RealtimeReaderRunner(AbstractTaskPlugin taskPlugin) {
        super(taskPlugin);
    }

    @Override
    public void run() {
        try {
            sourceConnectorTask.setTask((AbstractRealtimeSourceConnector.VirtualTask) this.getPlugin());
            DPLogger.getLogger().info("realtime task reader starts to do init ...");
            sourceConnectorTask.init();
            DPLogger.getLogger().info("realtime task reader starts to do prepare ...");
            sourceConnectorTask.prepare();
            DPLogger.getLogger().info("realtime task reader starts to read ...");
            // recordSender must have been set with setRecordSender beforehand, because it is where
            // the read records are sent.
            sourceConnectorTask.startRead(recordSender);
            DPLogger.getLogger().info("realtime task reader finished ...");
        } catch (Throwable e) {
            // TerminableException is logged only at debug level. Other throwables, including a
            // ClassCastException from the cast above, are logged as errors. Both cases mark the
            // runner failed.
            if (e instanceof TerminableException) {
                if (DPLogger.getLogger().isDebugEnabled()) {
                    DPLogger.getLogger().debug("RealtimeReaderRunner TerminableException", e);
                }
            } else {
                DPLogger.getLogger().error("RealtimeReaderRunner error", e);
            }
            markFail(e);
        } finally {
            DPLogger.getLogger().info("RealtimeReaderRunner finished.");
        }
    }

    public void setRecordSender(EventRecordSender recordSender) {
        this.recordSender = recordSender;
    }

    @Override
    public void setRunnerCommunication(Communication runnerCommunication){
        super.setRunnerCommunication(runnerCommunication);
        this.sourceConnectorTask.setGlobalCommunication(runnerCommunication);
    }

    public void setCommunicationMap(Map<String, Communication> communicationMap) {
        sourceConnectorTask.setCommunicationMap(communicationMap);
    }

    public void addReSyncTables(Collection<DBTable> dbTables){
        this.sourceConnectorTask.addReSyncTables(dbTables);
    }

    public void shutdown() {
        Thread.interrupted();
        this.recordSender.shutdown();
    }
}
