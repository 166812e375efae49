/*
 * Identity, job-matching test and preferred pool, shared by both executor interfaces.
 */
package com.fr.dp.scheduler.distributed.worker.executor;

import com.fr.dp.util.Configuration;

public interface JobConfigurator {

    String name();

    boolean accept(Configuration jobConf);

    String preferPool();
}
