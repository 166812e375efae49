/*
 * Registers a Spark module with SparkModuleManager, which stores the session it receives in
 * SparkSessionFactory and clears it when the module is unregistered.
 */
package com.lorbenex.polars.lake;

import com.lorbenex.polars.spark.SparkModuleManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data lake with spark module
 */
public class SparkModule {

    public static String MODULE_NAME = "DataLakeWithSparkModule";
    private static final Logger LOGGER = LoggerFactory.getLogger(SparkModule.class);

    static {
        // Loading the class registers the module; calling register() again repeats the
        // registration.
        register();
    }

    public static void register() {
        SparkModuleManager.registerOperation(
                MODULE_NAME,
                (dbManagerService, session) -> SparkSessionFactory.registerSparkSession(session),
                SparkSessionFactory::unregisterSparkSession);
    }

}
