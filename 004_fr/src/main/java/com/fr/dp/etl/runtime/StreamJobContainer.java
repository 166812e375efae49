/*
 * Lifecycle contract for a stream job: start it, retry or restart it, and close it normally or
 * after a runtime error.
 */
package com.fr.dp.etl.runtime;

import com.fr.dp.etl.runtime.job.StreamJobResult;

public interface StreamJobContainer {


    StreamJobResult start();

    void try2Restart(Exception exception);


    void retryStart(int delayMinute);

    void close();

    /**
     * 运行时发生异常
     */
    void closeByRunningError(Exception e, boolean reachedRetryThreshold, int retryInterval);
}
