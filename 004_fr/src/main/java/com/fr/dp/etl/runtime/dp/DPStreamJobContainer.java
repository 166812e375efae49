/*
 * Runs one stream job inside DP through a DPStreamJobExecutor built from the job graph and the
 * runtime context. start launches the executor and wraps any failure in a FineDPException with
 * JOB_START_ERROR, while close shuts the executor down. Running failures are reported back through
 * the context's onTaskRunningError, either as a retry notice or, after closing, as an error that
 * may end retrying.
 */
package com.fr.dp.etl.runtime.dp;

import com.fr.dp.etl.exeception.StreamErrorCode;
import com.fr.dp.etl.runtime.StreamJobContainer;
import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeContext;
import com.fr.dp.etl.runtime.job.StreamJobResult;
import com.fr.dp.etl.runtime.job.jobgraph.StreamJobGraph;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;

/**
 * 对应分布式版Stream ,在DP中负责运行Container
 */
public class DPStreamJobContainer implements StreamJobContainer {

    private final String workId;
    private final String instanceId;
    private final DPStreamJobExecutor executor;
    private final StreamTaskRuntimeContext context;

    public DPStreamJobContainer(StreamJobGraph jobGraph, StreamTaskRuntimeContext context) {
        this.workId = jobGraph.getId();
        // The instance id is the context's record id and goes with the work id into each
        // StreamJobResult.
        this.instanceId = context.getRecordId();
        this.context = context;
        this.executor = new DPStreamJobExecutor(jobGraph, context);
    }

    @Override
    public StreamJobResult start() {
        try {
            this.executor.execute();
            DPLogger.getLogger().info("Stream task[{}] start successful!!!", this.workId);
            return new StreamJobResult(workId, instanceId).success();
        } catch (Exception e) {
            throw FineDPException.asException(StreamErrorCode.JOB_START_ERROR, e);
        }
    }

    @Override
    public void try2Restart(Exception e) {
        String retryInfo = I18nUtil.getUserLocaleText("Dec-Fdl_Stream_Log_Task_Prepare_For_Retry");
        // The localized retry notice is appended on a new line after the exception message; this
        // report passes needRetry and showFailed both as false.
        String info = String.format("%s\n%s", e.getMessage(), retryInfo);
        this.context.onTaskRunningError(info, false, false);
    }

    @Override
    public void retryStart(int retryCount) {
        // The restart runs on a new thread, so this call returns without waiting for it;
        // retryCount is passed to the context's delayMinute parameter.
        new Thread(() -> context.retryStart(retryCount)).start();
    }

    @Override
    public void close() {
        executor.close();
    }

    @Override
    public void closeByRunningError(Exception e, boolean hasReachedRetryThreshold, int retryCount) {
        close();
        // Retry is requested only while the threshold has not been reached.
        context.onTaskRunningError(e.getMessage(), !hasReachedRetryThreshold, false);
        if (hasReachedRetryThreshold) {
            String info = I18nUtil.getUserLocaleText("Dec-Fdl_Stream_Log_Task_Retry_Reached_Threshold");
            // The localized threshold text is a format string filled with retryCount, then sent as
            // a second report with both flags true.
            info = String.format(info, retryCount);
            context.onTaskRunningError(info, true, true);
        }
    }
}
