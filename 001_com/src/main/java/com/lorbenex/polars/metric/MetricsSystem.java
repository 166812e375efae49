/*
 * Holds one static Dropwizard metric registry for the whole process and the sinks reporting from
 * it. Each metric getter returns the metric registered under that name, creating it on first use.
 * startSinks groups the sink properties by sink name, builds each sink by reflection and starts
 * it; stopSinks reports once, stops every sink and empties the list, so a later startSinks begins
 * from nothing.
 */
package com.lorbenex.polars.metric;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Timer;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.metric.sink.Sink;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The process-wide metric registry and its sinks. Sinks are configured as
 * {@code sink.<name>.class} plus {@code sink.<name>.<key>} entries; each sink class takes
 * (Properties, MetricRegistry) and gets the keys with the {@code sink.<name>.} prefix removed.
 */
public class MetricsSystem {

    private static final Logger LOGGER = LoggerFactory.getLogger(MetricsSystem.class);

    private static final String SINK_PREFIX = "sink.";
    private static final String WORKER = "worker";

    private static final MetricRegistry REGISTRY = new MetricRegistry();
    private static final List<Sink> SINKS = new ArrayList<>();

    public static String getWorkerMetricName(String name) {
        // Joins with a dot: "scan" becomes "worker.scan".
        return MetricRegistry.name(WORKER, name);
    }

    public static Meter meter(String name) {
        return REGISTRY.meter(name);
    }

    public static Counter counter(String name) {
        return REGISTRY.counter(name);
    }

    public static Counter counter(XPath resource, String name) {
        // The name is the resource's string form, a dot, then the given name.
        return REGISTRY.counter(MetricRegistry.name(resource.toString(), name));
    }

    public static Histogram histogram(String name) {
        return REGISTRY.histogram(name);
    }

    public static Timer timer(String name) {
        return REGISTRY.timer(name);
    }

    public static synchronized void startSinks(Properties properties) {
        Map<String, Properties> sinkProperties = new LinkedHashMap<>();
        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith(SINK_PREFIX)) {
                continue;
            }
            // Example: "sink.console.period" gives rest "console.period", sink name "console" and
            // key "period"; "sink.console" (no dot) and "sink..x" (dot at 0) are skipped.
            String rest = key.substring(SINK_PREFIX.length());
            int dot = rest.indexOf('.');
            if (dot <= 0) {
                continue;
            }
            sinkProperties.computeIfAbsent(rest.substring(0, dot), k -> new Properties())
                    .setProperty(rest.substring(dot + 1), properties.getProperty(key));
        }
        // A sink with no class key is skipped without a log entry; the class key itself stays in
        // the properties handed to the sink.
        for (Map.Entry<String, Properties> entry : sinkProperties.entrySet()) {
            String className = entry.getValue().getProperty("class");
            if (className == null) {
                continue;
            }
            try {
                Sink sink = (Sink) Class.forName(className)
                        .getConstructor(Properties.class, MetricRegistry.class)
                        .newInstance(entry.getValue(), REGISTRY);
                sink.start();
                SINKS.add(sink);
            } catch (ReflectiveOperationException | ClassCastException e) {
                LOGGER.error("can not start metric sink {} of class {}", entry.getKey(), className, e);
            }
        }
    }

    public static synchronized void stopSinks() {
        for (Sink sink : SINKS) {
            // report runs before stop so the latest values go out once more; a failure in one sink
            // is logged and the rest still stop.
            try {
                sink.report();
                sink.stop();
            } catch (RuntimeException e) {
                LOGGER.warn("stop metric sink failed", e);
            }
        }
        SINKS.clear();
    }
}
