/*
 * Runs one transformer task: init and prepare, then startTransform on the frame given by
 * setEtlFrame, then terminate the record sender and post. Only the transform phase is timed. Both
 * the sender and the frame must be set before run. A ChannelFinishedException counts as success;
 * any other failure shuts the sender down before it is marked. destroy and signalFinish run on
 * every path.
 */
package com.fr.dp.integration.core.taskgroup.runner;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.common.spi.Transformer;
import com.fr.dp.integration.common.statistics.PerfRecord;
import com.fr.dp.integration.core.channel.ChannelFinishedException;
import com.fr.dp.integration.core.exchanger.BufferedRecordExchanger;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;

/**
 * Runs a transformer task: the plugin writes the step's result frame, whose rows reach the
 * children through the sender registered for the step.
 */
public class TransformRunner extends AbstractRunner {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    private BufferedRecordExchanger recordSender;

    private ETLFrame<?> etlFrame;

    public TransformRunner(AbstractTaskPlugin taskPlugin, LogChangeListener logChangeListener) {
        super(taskPlugin, logChangeListener);
    }

    public void setRecordSender(BufferedRecordExchanger recordSender) {
        this.recordSender = recordSender;
    }

    public void setEtlFrame(ETLFrame<?> etlFrame) {
        this.etlFrame = etlFrame;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        Transformer.Task<ETLFrame<?>> taskTransformer = (Transformer.Task<ETLFrame<?>>) this.getPlugin();
        // The step id is used only when reporting errors and is null without a collector.
        String stepId = taskTransformer.getTaskPluginCollector() == null ? null : taskTransformer.getTaskPluginCollector().getStepId();
        try {
            LOGGER.debug("task transformer starts to do init ...");
            taskTransformer.init();
            taskTransformer.prepare();

            LOGGER.debug("task transformer starts to transform ...");
            PerfRecord dataPerfRecord = new PerfRecord(getTaskGroupId(), getTaskId(), PerfRecord.PHASE.TRANSFORMER_TIME);
            dataPerfRecord.start();
            // The same frame object is handed to the plugin, and the sender carries on whatever
            // reaches the children.
            taskTransformer.startTransform(etlFrame);
            // the frame is fully written, no more records follow
            recordSender.terminate();
            dataPerfRecord.end();

            taskTransformer.post();
            super.markSuccess();
        } catch (ChannelFinishedException e) {
            LOGGER.info("The reading end has ended, possibly because the data from the source end has not been used");
            // The sender is not shut down here, unlike on a failure.
            super.markSuccess();
        } catch (FineDPException e) {
            recordSender.shutdown();
            infoErrorToDP(stepId, e);
            super.markFail(e);
        } catch (Throwable t) {
            recordSender.shutdown();
            infoErrorToDP(stepId, t);
            LOGGER.error("TransformRunner Received Exceptions:", t);
            super.markFail(t);
        } finally {
            taskTransformer.destroy();
            signalFinish();
        }
    }

    @Override
    public void shutdown() {
        // The null check lets the container shut down a runner whose sender was never set.
        if (recordSender != null) {
            recordSender.shutdown();
        }
    }
}
