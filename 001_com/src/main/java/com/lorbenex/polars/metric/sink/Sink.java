package com.lorbenex.polars.metric.sink;

/**
 * A metrics destination with start, stop and report hooks; each implementation decides what they
 * do.
 */
public interface Sink {
    /**
     * Starts the sink.
     */
    void start();

    /**
     * Stops the sink
     */
    void stop();

    /**
     * Report data to sink
     */
    void report();
}
