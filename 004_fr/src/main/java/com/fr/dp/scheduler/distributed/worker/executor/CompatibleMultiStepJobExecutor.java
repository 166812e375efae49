/*
 * Adapts a one-call JobExecutor to the MultiStepJobExecutor interface. Name, accept and preferPool
 * pass straight through to the wrapped executor. executeStep runs the wrapped executor once and,
 * if that call returns normally, reports the job complete, so no resume key ever comes from this
 * adapter.
 */
package com.fr.dp.scheduler.distributed.worker.executor;

import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.util.Configuration;

public class CompatibleMultiStepJobExecutor implements MultiStepJobExecutor {

    private final JobExecutor executor;

    public CompatibleMultiStepJobExecutor(JobExecutor executor) {
        this.executor = executor;
    }

    @Override
    public String name() {
        return executor.name();
    }

    @Override
    public boolean accept(Configuration jobConf) {
        return executor.accept(jobConf);
    }

    @Override
    public String preferPool() {
        return executor.preferPool();
    }

    @Override
    public StepCompleteResult executeStep(Configuration jobConf, ParamGroup params, JobContext context) throws InterruptedException {
        // Any exception thrown here, including InterruptedException, propagates before a result is
        // built.
        executor.execute(jobConf, params, context);
        return StepCompleteResult.complete();
    }
}
