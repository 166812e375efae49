/*
 * Runs a Python transform plugin task in four timed phases (init, prepare, transform, post),
 * reading from a map of receiving exchangers and writing into one sending exchanger. Both setters
 * must be called before run or shutdown, since both methods use the two exchangers. Each failure
 * type gets its own handling: some end quietly, some terminate every exchanger, and some mark the
 * runner failed. Whatever happens, the finally block wakes every thread waiting on the inherited
 * lock's condition.
 */
package com.fr.dp.integration.core.taskgroup.runner;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.common.spi.PythonTransformer;
import com.fr.dp.integration.common.statistics.PerfRecord;
import com.fr.dp.integration.core.channel.ChannelFinishedException;
import com.fr.dp.integration.core.channel.WriterFinishException;
import com.fr.dp.integration.core.exchanger.BufferedRecordExchanger;
import com.fr.dp.integration.core.statistics.communication.CommunicationTool;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;

import java.util.Map;

public class PythonTransformRunner extends AbstractRunner {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    /**
     * Input exchangers keyed by id; each one is terminated or shut down alongside the sender.
     */
    private Map<String, BufferedRecordExchanger> receivers;
    private BufferedRecordExchanger sender;

    public PythonTransformRunner(AbstractTaskPlugin taskPlugin, LogChangeListener logChangeListener) {
        super(taskPlugin, logChangeListener);
    }

    public void setRecordReceives(Map<String, BufferedRecordExchanger> recordReceives) {
        this.receivers = recordReceives;
    }

    public void setRecordSender(BufferedRecordExchanger recordSender) {
        this.sender = recordSender;
    }

    @Override
    public void run() {
        // These checks only run when the JVM has assertions enabled; without them a missing
        // exchanger surfaces later as a NullPointerException.
        assert null != receivers;
        assert null != sender;

        // This cast and the step id lookup sit outside the try, so a failure here skips the
        // finally block and its signal.
        PythonTransformer.Task taskWriter = (PythonTransformer.Task) this.getPlugin();
        String stepId = taskWriter.getTaskPluginCollector().getStepId();
        PerfRecord channelWaitWrite = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.WAIT_WRITE_TIME);

        try {
            channelWaitWrite.start();
            LOGGER.debug("python transform starts to do init ...");
            PerfRecord initPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.READ_TASK_INIT);
            initPerfRecord.start();
            taskWriter.init();
            initPerfRecord.end();

            LOGGER.debug("python transform starts to do prepare ...");
            PerfRecord preparePerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord
                    .PHASE.READ_TASK_PREPARE);
            preparePerfRecord.start();
            taskWriter.prepare();
            preparePerfRecord.end();
            LOGGER.debug("python transform starts to read ...");
            PerfRecord dataPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE
                    .READ_TASK_DATA);
            dataPerfRecord.start();
            // The sender is terminated only after transform returns, so the terminate record
            // follows all transformed output.
            taskWriter.transform(receivers, sender);
            sender.terminate();
            LOGGER.error("PythonTransformRunner send normal terminate record!");

            // Count and size come from the runner communication's total read records and bytes.
            dataPerfRecord.addCount(CommunicationTool.getTotalReadRecords(super.getRunnerCommunication()));
            dataPerfRecord.addSize(CommunicationTool.getTotalReadBytes(super.getRunnerCommunication()));
            dataPerfRecord.end();

            LOGGER.debug("task transform starts to do post ...");
            PerfRecord postPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE
                    .READ_TASK_POST);
            postPerfRecord.start();
            taskWriter.post();
            postPerfRecord.end();

        } catch (FineDPException e) {
            infoErrorToDP(stepId, e);
            super.markFail(e);
        } catch (ChannelFinishedException e) {
            LOGGER.info("The reading end has ended, possibly because the data from the source end has not been " +
                    "used");
        } catch (WriterFinishException e) {
            try {
                sender.terminate();
                receivers.forEach((id, receiver) -> receiver.terminate());
            } catch (Exception e1) {
                // do nothing
            }
            LOGGER.info("Writer has been voluntarily finished, python transform finish as well.");
        } catch (Throwable t) {
            taskWriter.destroy();
            sender.terminate();
            receivers.forEach((id, receiver) -> receiver.terminate());
            infoErrorToDP(stepId, t);
            LOGGER.error("TransformRunner send exception terminate record!");
            LOGGER.error("TransformRunner Received Exceptions:", t);
            super.markFail(t);
        } finally {
            // Runs after every branch, so waiters on the condition are released on success and
            // failure alike.
            lock.lock();
            try {
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void shutdown() {
        // The sender is shut down first, then each receiver.
        sender.shutdown();
        receivers.forEach((id, receiver) -> receiver.shutdown());
    }
}
