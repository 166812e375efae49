/*
 * Zipkin span reporter that writes every reported span, whatever its duration, to the application
 * log at info level.
 */
package com.lorbenex.polars.grpc.trace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zipkin2.Span;
import zipkin2.reporter.Reporter;

public class LoggerReporter implements Reporter<Span> {
    private static final Logger LOGGER = LoggerFactory.getLogger(LoggerReporter.class);
    private final int traceThreshold;

    public LoggerReporter(int traceThreshold) {

        this.traceThreshold = traceThreshold;
    }

    @Override
    public void report(Span span) {
        LOGGER.info(span.toString());
    }
}
