/*
 * Holds the process-wide MetricOut. getMetricOut lazily installs a default that logs each report
 * at INFO level through this class's logger, and setMetricOut replaces it.
 */
package com.lorbenex.polars.metric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricOuts {
    private static final Logger LOGGER = LoggerFactory.getLogger(MetricOuts.class);
    private static MetricOut out;

    public static MetricOut getMetricOut() {

        // Skips locking once a sink exists; the synchronized block creates only one default when
        // several threads arrive first.
        if (MetricOuts.out != null) {
            return MetricOuts.out;
        }
        synchronized (MetricOuts.class) {
            if (MetricOuts.out == null) {
                MetricOuts.out = new MetricOut() {
                    @Override
                    public void append(String info) {
                        LOGGER.info(info);
                    }
                };
            }
            return out;
        }
    }

    public static void setMetricOut(MetricOut out) {
        // Passing null makes the next getMetricOut call install the logging default again.
        MetricOuts.out = out;
    }
}
