/*
 * Per-job retry policy that StreamJobManager consults after a runtime error.
 */
package com.fr.dp.etl.runtime.job;

public interface StreamJobRetryStrategy {
    boolean needRetry();

    boolean enableRetry();

    void interval();

    void incRetryCount();

    int getRetryCount();
}
