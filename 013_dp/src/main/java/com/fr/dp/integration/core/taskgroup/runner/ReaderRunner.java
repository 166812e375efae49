/*
 * Runs one reader task on its own thread: init, prepare, read into the record sender, terminate
 * the sender, then post, timing each phase with a PerfRecord. Both the sender and the shared
 * running-reader counter must be set before run. The counter is raised before any phase and
 * lowered in finally, so it counts this reader for its whole run, including failed runs. Every
 * outcome ends with destroy and signalFinish.
 */
package com.fr.dp.integration.core.taskgroup.runner;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.common.statistics.PerfRecord;
import com.fr.dp.integration.core.channel.ChannelFinishedException;
import com.fr.dp.integration.core.exchanger.BufferedRecordExchanger;
import com.fr.dp.integration.core.statistics.communication.CommunicationTool;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a reader task through init, prepare, read and post, sending what it reads into the sender.
 */
public class ReaderRunner extends AbstractRunner {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    private BufferedRecordExchanger recordSender;

    /**
     * Readers running at once, shared for the bandwidth split; null when flow monitoring is off.
     */
    private AtomicInteger runningReader;

    public ReaderRunner(AbstractTaskPlugin taskPlugin, LogChangeListener logChangeListener) {
        super(taskPlugin, logChangeListener);
    }

    public void setRecordSender(BufferedRecordExchanger recordSender) {
        this.recordSender = recordSender;
    }

    public void setRunningReader(AtomicInteger runningReader) {
        this.runningReader = runningReader;
    }

    @Override
    public void run() {
        Reader.Task taskReader = (Reader.Task) this.getPlugin();
        // The step id is used only for error reporting and is null when the plugin has no
        // collector.
        String stepId = taskReader.getTaskPluginCollector() == null ? null : taskReader.getTaskPluginCollector().getStepId();
        if (runningReader != null) {
            runningReader.incrementAndGet();
        }
        try {
            LOGGER.debug("task reader starts to do init ...");
            PerfRecord initPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.READ_TASK_INIT);
            initPerfRecord.start();
            taskReader.init();
            initPerfRecord.end();

            LOGGER.debug("task reader starts to do prepare ...");
            PerfRecord preparePerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.READ_TASK_PREPARE);
            preparePerfRecord.start();
            taskReader.prepare();
            preparePerfRecord.end();

            LOGGER.debug("task reader starts to read ...");
            // The data phase covers reading and terminating. Its record and byte counts are read
            // from the runner communication after the sender is terminated, so they are the totals
            // for the run.
            PerfRecord dataPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.READ_TASK_DATA);
            dataPerfRecord.start();
            taskReader.startRead(recordSender);
            // the terminate record tells every receiver that no more records follow
            recordSender.terminate();
            dataPerfRecord.addCount(CommunicationTool.getTotalReadRecords(super.getRunnerCommunication()));
            dataPerfRecord.addSize(CommunicationTool.getTotalReadBytes(super.getRunnerCommunication()));
            // If reading throws, this end is skipped and the data phase is left open.
            dataPerfRecord.end();

            LOGGER.debug("task reader starts to do post ...");
            PerfRecord postPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.READ_TASK_POST);
            postPerfRecord.start();
            taskReader.post();
            postPerfRecord.end();
            super.markSuccess();
        } catch (ChannelFinishedException e) {
            // every receiver has gone, the data is no longer wanted
            LOGGER.info("The reading end has ended, possibly because the data from the source end has not been used");
            // Counted as success because the reader was stopped from downstream, not by a fault of
            // its own.
            super.markSuccess();
        } catch (FineDPException e) {
            // The sender is shut down before the failure is marked, in both this branch and the
            // general Throwable branch.
            recordSender.shutdown();
            infoErrorToDP(stepId, e);
            super.markFail(e);
        } catch (Throwable t) {
            recordSender.shutdown();
            infoErrorToDP(stepId, t);
            LOGGER.error("ReaderRunner Received Exceptions:", t);
            super.markFail(t);
        } finally {
            if (runningReader != null) {
                runningReader.decrementAndGet();
            }
            // destroy and signalFinish run on success, failure and early finish alike.
            taskReader.destroy();
            signalFinish();
        }
    }

    @Override
    public void shutdown() {
        // May be called before run or even when no sender was set, hence the null check.
        if (recordSender != null) {
            recordSender.shutdown();
        }
    }
}
