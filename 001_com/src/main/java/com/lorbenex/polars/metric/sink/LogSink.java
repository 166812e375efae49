/*
 * Writes the whole registry to the logger named after this class on a timer, with rates per second
 * and durations in milliseconds.
 */
package com.lorbenex.polars.metric.sink;

import com.codahale.metrics.Slf4jReporter;
import com.codahale.metrics.MetricRegistry;

import org.slf4j.LoggerFactory;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Writes all metrics to the log every {@code period} seconds (default 10).
 */
public class LogSink implements Sink {

    private final Slf4jReporter reporter;
    private final long period;

    public LogSink(Properties properties, MetricRegistry registry) {
        // A non-numeric period throws NumberFormatException here, at construction, before the
        // reporter is built.
        this.period = Long.parseLong(properties.getProperty("period", "10"));
        this.reporter = Slf4jReporter.forRegistry(registry)
                .outputTo(LoggerFactory.getLogger(LogSink.class))
                .convertRatesTo(TimeUnit.SECONDS)
                .convertDurationsTo(TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public void start() {
        // Schedules a report every period seconds; report below writes one at once, as used just
        // before stop.
        reporter.start(period, TimeUnit.SECONDS);
    }

    @Override
    public void stop() {
        reporter.stop();
    }

    @Override
    public void report() {
        reporter.report();
    }
}
