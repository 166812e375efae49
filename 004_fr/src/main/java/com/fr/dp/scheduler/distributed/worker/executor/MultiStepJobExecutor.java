/*
 * Runs a job in steps; each StepCompleteResult says whether the job is done or how to resume it.
 */
package com.fr.dp.scheduler.distributed.worker.executor;

import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.util.Configuration;

public interface MultiStepJobExecutor extends JobConfigurator {

    StepCompleteResult executeStep(Configuration jobConf, ParamGroup params, JobContext context) throws InterruptedException;

}
