package com.solberix.spider.cluster.spark;

import com.solberix.config.ClientConfig;
import com.solberix.config.SparkKey;
import com.fr.log.FineLoggerFactory;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;

/**
 * The Spark session of the engine process, made on first use from the Spark settings of the
 * client config: local on all cores unless a master host is set, with the configured application
 * name, local dir, result size limit, shuffle partitions and UI switch.
 */
public enum ContextManager {
    INSTANCE;

    private static final String POOL_PROPERTY = "spark.scheduler.pool";

    private volatile SparkSession sparkSession;
    private volatile JavaSparkContext sc;

    public synchronized void init() {
        if (sparkSession != null) {
            return;
        }
        SparkConf conf = new SparkConf();
        String masterHost = ClientConfig.INSTANCE.get(SparkKey.SPARK_MASTER_HOST);
        if (masterHost == null || masterHost.isEmpty()) {
            conf.setMaster("local[*]");
        } else {
            conf.setMaster("spark://" + masterHost + ":" + ClientConfig.INSTANCE.get(SparkKey.SPARK_MASTER_PORT));
        }
        conf.setAppName(valueOr(SparkKey.SPARK_APP_NAME, "SpiderSQL"));
        setIfPresent(conf, "spark.local.dir", SparkKey.SPARK_LOCAL_DIR);
        setIfPresent(conf, "spark.driver.maxResultSize", SparkKey.SPARK_DRIVER_MAX_RESULT_SIZE);
        setIfPresent(conf, "spark.sql.shuffle.partitions", SparkKey.SPARK_SQL_SHUFFLE_PARTITIONS);
        setIfPresent(conf, "spark.ui.enabled", SparkKey.SPARK_UI_ENABLED);
        setIfPresent(conf, "spark.sql.warehouse.dir", SparkKey.SPARK_SQL_WAREHOUSE_DIR);
        String schedulerMode = ClientConfig.INSTANCE.get(SparkKey.SPARK_SCHEDULER_MODE);
        // Spark itself schedules only FIFO or FAIR; any other mode keeps Spark's default.
        if ("FAIR".equalsIgnoreCase(schedulerMode) || "FIFO".equalsIgnoreCase(schedulerMode)) {
            conf.set("spark.scheduler.mode", schedulerMode.toUpperCase());
        }
        // Older date patterns are parsed as before.
        conf.set("spark.sql.legacy.timeParserPolicy", "LEGACY");
        SparkSession session = SparkSession.builder().config(conf).getOrCreate();
        session.sql("set spark.sql.caseSensitive=true");
        sc = new JavaSparkContext(session.sparkContext());
        sparkSession = session;
        FineLoggerFactory.getLogger().info("spark context started, master {}", conf.get("spark.master"));
    }

    private static String valueOr(SparkKey key, String defaultValue) {
        String value = ClientConfig.INSTANCE.get(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    private static void setIfPresent(SparkConf conf, String sparkProperty, SparkKey key) {
        String value = ClientConfig.INSTANCE.get(key);
        if (value != null && !value.isEmpty()) {
            conf.set(sparkProperty, value);
        }
    }

    /**
     * The session, made first if needed, and set active for the calling thread.
     */
    public SparkSession getSparkSession() {
        if (sparkSession == null) {
            init();
        }
        SparkSession session = sparkSession;
        SparkSession.setActiveSession(session);
        return session;
    }

    public JavaSparkContext getSc() {
        if (sc == null) {
            init();
        }
        return sc;
    }

    /**
     * Drops the temporary view if there is one; failures are only logged.
     */
    public void tryDropView(String viewName) {
        try {
            getSparkSession().catalog().dropTempView(viewName);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().warn("drop view {} failed: {}", viewName, e.getMessage());
        }
    }

    /**
     * Runs the calling thread's Spark jobs in the scheduler pool of the task kind.
     */
    public void setPriorityForThread(TaskTag taskTag) {
        getSc().setLocalProperty(POOL_PROPERTY, taskTag.name());
    }

    public synchronized void restart() {
        stop();
        init();
    }

    public synchronized void stop() {
        SparkSession session = sparkSession;
        sparkSession = null;
        sc = null;
        if (session != null) {
            session.stop();
            FineLoggerFactory.getLogger().info("spark context stopped");
        }
    }
}
