/*
 * String constants naming the statistic kinds and the JSON type names of job logs.
 */
package com.fr.dp.monitor.constants;

public interface LogConstant {

    interface Statistic {
        String SYNC = "sync";
        String LOOP = "loop";
    }

    interface JobLog {
        String JOB = "job";
        String LOOP = "loop";
    }

}
