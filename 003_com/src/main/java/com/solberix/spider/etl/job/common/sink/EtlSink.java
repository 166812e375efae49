package com.solberix.spider.etl.job.common.sink;

/**
 * Last step of an ETL job: runs the job and hands back its result; stop cancels a running job.
 *
 * @param <T> the result type
 */
public interface EtlSink<T> {

    T execute();

    void stop();
}
