/*
 * Runs a whole job in one call; CompatibleMultiStepJobExecutor adapts it to step-based execution.
 */
package com.fr.dp.scheduler.distributed.worker.executor;

import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.util.Configuration;

public interface JobExecutor extends JobConfigurator {

    void execute(Configuration jobConf, ParamGroup params, JobContext context) throws InterruptedException;

}
