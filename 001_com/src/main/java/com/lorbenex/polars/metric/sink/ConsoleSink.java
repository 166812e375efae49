/*
 * Prints the whole registry to standard output on a timer, with rates per second and durations in
 * milliseconds.
 */
package com.lorbenex.polars.metric.sink;

import com.codahale.metrics.ConsoleReporter;
import com.codahale.metrics.MetricRegistry;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Prints all metrics to standard output every {@code period} seconds (default 10).
 */
public class ConsoleSink implements Sink {

    private final ConsoleReporter reporter;
    private final long period;

    public ConsoleSink(Properties properties, MetricRegistry registry) {
        // A non-numeric period throws NumberFormatException here, at construction, before the
        // reporter is built.
        this.period = Long.parseLong(properties.getProperty("period", "10"));
        this.reporter = ConsoleReporter.forRegistry(registry)
                .convertRatesTo(TimeUnit.SECONDS)
                .convertDurationsTo(TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public void start() {
        // Schedules a report every period seconds; report below prints one at once, as used just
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
