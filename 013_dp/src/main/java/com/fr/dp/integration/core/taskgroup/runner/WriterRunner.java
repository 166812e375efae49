/*
 * Runs one writer task on its own thread: init, prepare, startWrite from the record receiver, then
 * post, timing each phase. The receiver must be set before run, and the running-writer counter is
 * optional. The wait-read perf record starts at the top of the try block and ends in finally, so
 * it spans the whole run. On a voluntary finish or any failure, the receiver is shut down before
 * the result is marked. destroy and signalFinish always run last.
 */
package com.fr.dp.integration.core.taskgroup.runner;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.common.statistics.PerfRecord;
import com.fr.dp.integration.core.channel.WriterFinishException;
import com.fr.dp.integration.core.record.CommonRecordReceiver;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a writer task through init, prepare, write and post, taking its records from the receiver.
 */
public class WriterRunner extends AbstractRunner {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    private CommonRecordReceiver recordReceiver;

    /**
     * Writers running at once, shared by the writers of a job.
     */
    private AtomicInteger runningWriter;

    public WriterRunner(AbstractTaskPlugin taskPlugin, LogChangeListener logChangeListener) {
        super(taskPlugin, logChangeListener);
    }

    public void setRecordReceiver(CommonRecordReceiver recordReceiver) {
        this.recordReceiver = recordReceiver;
    }

    public void setRunningWriter(AtomicInteger runningWriter) {
        this.runningWriter = runningWriter;
    }

    @Override
    public void run() {
        Writer.Task taskWriter = (Writer.Task) this.getPlugin();
        String stepId = taskWriter.getTaskPluginCollector() == null ? null : taskWriter.getTaskPluginCollector().getStepId();
        // Raised before any phase and lowered in finally, so a writer that fails still leaves the
        // count balanced.
        if (runningWriter != null) {
            runningWriter.incrementAndGet();
        }
        PerfRecord channelWaitRead = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.WAIT_READ_TIME);
        try {
            channelWaitRead.start();
            LOGGER.debug("task writer starts to do init ...");
            PerfRecord initPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.WRITE_TASK_INIT);
            initPerfRecord.start();
            taskWriter.init();
            initPerfRecord.end();

            LOGGER.debug("task writer starts to do prepare ...");
            PerfRecord preparePerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.WRITE_TASK_PREPARE);
            preparePerfRecord.start();
            taskWriter.prepare();
            preparePerfRecord.end();

            LOGGER.debug("task writer starts to write ...");
            PerfRecord dataPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.WRITE_TASK_DATA);
            dataPerfRecord.start();
            // Blocks while the plugin consumes records from the receiver. The data phase ends only
            // once this returns.
            taskWriter.startWrite(recordReceiver);
            dataPerfRecord.end();

            LOGGER.debug("task writer starts to do post ...");
            PerfRecord postPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.WRITE_TASK_POST);
            postPerfRecord.start();
            taskWriter.post();
            postPerfRecord.end();
            super.markSuccess();
        } catch (WriterFinishException e) {
            // the writer ended on its own; the upstream side is told through the receiver
            recordReceiver.shutdown();
            LOGGER.info("Writer has been voluntarily finished.");
            // A voluntary finish counts as success, and post is skipped.
            super.markSuccess();
        } catch (FineDPException e) {
            // The receiver is shut down before the failure is marked, in this branch and in the
            // general Throwable branch.
            recordReceiver.shutdown();
            infoErrorToDP(stepId, e);
            super.markFail(e);
        } catch (Throwable t) {
            recordReceiver.shutdown();
            infoErrorToDP(stepId, t);
            LOGGER.error("WriterRunner Received Exceptions:", t);
            super.markFail(t);
        } finally {
            // Ends the wait-read record on every path, including failures, so its time is always
            // closed.
            channelWaitRead.end();
            if (runningWriter != null) {
                runningWriter.decrementAndGet();
            }
            taskWriter.destroy();
            signalFinish();
        }
    }

    @Override
    public void shutdown() {
        // Guarded so that shutdown before setRecordReceiver does nothing.
        if (recordReceiver != null) {
            recordReceiver.shutdown();
        }
    }
}
