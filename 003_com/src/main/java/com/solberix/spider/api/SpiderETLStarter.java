package com.solberix.spider.api;

import com.solberix.spider.cluster.spark.ContextManager;

/**
 * Readies the engine for ETL work, which runs on Spark: the Spark context is made at engine start
 * rather than by the first ETL job, and is stopped with the engine.
 */
public class SpiderETLStarter {

    private SpiderETLStarter() {
    }

    public static void init() {
        ContextManager.INSTANCE.init();
    }

    public static void destroy() {
        ContextManager.INSTANCE.stop();
    }
}
