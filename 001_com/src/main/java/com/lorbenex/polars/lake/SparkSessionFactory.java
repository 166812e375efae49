/*
 * Holds one process-wide Spark session in a static slot, which SparkModule fills and clears and
 * the table optimizer reads.
 */
package com.lorbenex.polars.lake;

import com.lorbenex.polars.spi.data.utils.Utils;

import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SparkSessionFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(SparkSessionFactory.class);

    private static SparkSession sparkSession;

    public static void registerSparkSession(SparkSession session) {
        // The caller's stack trace is logged to show which code path registered the session.
        LOGGER.info("Register spark session, stack : {}", Utils.printStackTrace(Thread.currentThread().getStackTrace()));
        // Each registration replaces the previous session, so the last one registered wins.
        sparkSession = session;
    }

    public static void unregisterSparkSession() {
        sparkSession = null;
    }

    /**
     * Returns null when no session is registered or after unregisterSparkSession runs.
     */
    public static SparkSession getSparkSession() {
        return sparkSession;
    }

}
