/*
 * Runs a preview as a Callable on a thread pool and blocks the caller for its result. preview()
 * first computes the id. Reusable types then go through ReusablePreviewExecuteService, which
 * shares one task per id, while other types get a fresh task on PreviewPool. call() logs, runs
 * previewAction, and for reusable types clears the id's shared entry afterwards.
 */
package com.fr.dp.executor.preview;

import com.fr.dp.log.DPLogger;
import com.fr.dp.param.DPParam;

import java.util.Collection;
import java.util.concurrent.Callable;

public abstract class PreviewExecutor implements Callable<Object> {

    protected String previewId;

    protected PreviewType previewType;

    protected Collection<DPParam> previewParams;

    public Object preview() throws Exception {
        // The id must be set before submitting, because ReusablePreviewExecuteService keys tasks
        // by getPreviewId(); previewType must also be set, or the next line throws
        // NullPointerException.
        previewId = calPreviewId();
        if (previewType.isReusable()) {
            return internalReusablePreview();
        }
        return internalPreview();
    }

    protected Object internalReusablePreview() throws Exception {
        PreviewFutureTask futureTask = ReusablePreviewExecuteService.submit(this);
        // Blocks until the shared task finishes; an exception thrown by previewAction comes back
        // wrapped in ExecutionException.
        return futureTask.get();
    }

    protected Object internalPreview() throws Exception {
        PreviewFutureTask futureTask = new PreviewFutureTask(this);
        PreviewPool.get().submit(futureTask);
        return futureTask.get();
    }

    @Override
    public final Object call() throws Exception {
        try {
            DPLogger.getLogger().info(previewLog());
            return previewAction();
        } finally {
            // Running this in finally removes the map entry even when the action fails, so a later
            // request with the same id starts a new task instead of getting the finished future.
            if (previewType.isReusable()) {
                ReusablePreviewExecuteService.finish(previewId);
            }
        }
    }

    String getPreviewId() {
        return previewId;
    }

    protected void setPreviewParams(Collection<DPParam> previewParams) {
        this.previewParams = previewParams;
    }

    protected Collection<DPParam> getPreviewParams() {
        return previewParams;
    }

    protected abstract String calPreviewId();

    public void setPreviewType(PreviewType previewType) {
        this.previewType = previewType;
    }

    protected abstract Object previewAction() throws Exception;

    protected abstract String previewLog();
}
