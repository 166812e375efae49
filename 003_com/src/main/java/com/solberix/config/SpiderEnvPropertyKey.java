/*
 * Each constant binds one lowercase property key from Name to a default value, kept as a string,
 * for the spider environment checks. The constructor converts whatever default it gets into text.
 * toString yields the key rather than the constant name, and getDefaultValue yields that text
 * through the ConfigKey contract.
 */
package com.solberix.config;

public enum SpiderEnvPropertyKey implements ConfigKey {
    /**
     * Key：spider_alluxio_hdd_threshold
     * Description：spider alluxio磁盘空间阈值
     */
    ALLUXIO_HDD_THRESHOLD(SpiderEnvPropertyKey.Name.ALLUXIO_HDD_THRESHOLD, 0.90D),
    /**
     * Key：spider_alluxio_ssd_threshold
     * Description：spider alluxio ssd空间阈值
     */
    ALLUXIO_SSD_THRESHOLD(SpiderEnvPropertyKey.Name.ALLUXIO_SSD_THRESHOLD, 0.90D),
    /**
     * Key：spider_alluxio_mem_threshold
     * Description：spider alluxio内存空间阈值
     */
    ALLUXIO_MEM_THRESHOLD(SpiderEnvPropertyKey.Name.ALLUXIO_MEM_THRESHOLD, 0.90D),

    /**
     * Key：spider_hdfs_hdd_threshold
     * Description：spider hdfs磁盘空间阈值
     */
    HDFS_HDD_THRESHOLD(SpiderEnvPropertyKey.Name.HDFS_HDD_THRESHOLD, 0.90D),

    /**
     * Key：spider_worker_lost_tolerance
     * Description：spider worker节点丢失容忍值
     */
    WORKER_LOST_TOLERANCE(SpiderEnvPropertyKey.Name.WORKER_LOST_TOLERANCE, 0),

    /**
     * The key is the Name string exactly as spelled there; a reader must use that spelling to find
     * it. The defaults are 60 and 300, and their unit is set by whatever reads them.
     */
    SPIDER_ENV_CHECK_INITIAL_DELAY(SpiderEnvPropertyKey.Name.SPIDER_ENV_CHECK_INITIAL_DELAY, 60),
    SPIDER_ENV_CHECK_PERIOD(SpiderEnvPropertyKey.Name.SPIDER_ENV_CHECK_PERIOD, 300),
    /**
     * 是否开启检测
     */
    SPIDER_ENV_CHECK_ENABLE(SpiderEnvPropertyKey.Name.SPIDER_ENV_CHECK_ENABLE, true),
    /**
     * alluxio web ui 端口
     */
    ALLUXIO_WEBUI_PORT(SpiderEnvPropertyKey.Name.ALLUXIO_WEBUI_PORT, 19999),
    /**
     * hdfs web ui 端口
     */
    HDFS_WEBUI_PORT(SpiderEnvPropertyKey.Name.HDFS_WEBUI_PORT, 50070),
    /**
     * spark web ui 端口
     */
    SPARK_WEBUI_PORT(SpiderEnvPropertyKey.Name.SPARK_WEBUI_PORT, 7877),
    /**
     * webui 端口 查询超时时间
     */
    WEBUI_PORT_REUERY_TIMEOUT(SpiderEnvPropertyKey.Name.WEBUI_PORT_REUERY_TIMEOUT, 5000);

    /**
     * These are compile-time constants, so they can go where Java needs a constant expression,
     * such as annotation values or switch labels.
     */
    public static final class Name {
        public static final String ALLUXIO_HDD_THRESHOLD = "spider_alluxio_hdd_threshold";
        public static final String ALLUXIO_SSD_THRESHOLD = "spider_alluxio_ssd_threshold";
        public static final String ALLUXIO_MEM_THRESHOLD = "spider_alluxio_mem_threshold";
        public static final String HDFS_HDD_THRESHOLD = "spider_hdfs_hdd_threshold";
        public static final String WORKER_LOST_TOLERANCE = "spider_worker_lost_tolerance";
        public static final String SPIDER_ENV_CHECK_INITIAL_DELAY = "spider_env_check_intial_delay";
        public static final String SPIDER_ENV_CHECK_PERIOD = "spider_env_check_period";
        public static final String SPIDER_ENV_CHECK_ENABLE = "spider_env_check_enable";
        public static final String ALLUXIO_WEBUI_PORT = "spider_alluxio_webui_port";
        public static final String HDFS_WEBUI_PORT = "spider_hdfs_webui_port";
        public static final String SPARK_WEBUI_PORT = "spider_spark_webui_port";
        public static final String SPARK_TEMP_EXPIRED_TIME = "spark_temp_expired_time";
        public static final String SPARK_TEMP_FILTER = "spark_temp_filter";
        public static final String WEBUI_PORT_REUERY_TIMEOUT = "spider_webui_port_query_timeout";
    }

    private final String propertyName;
    /**
     * This is null only when the constant was built with a null default; otherwise it holds the
     * toString form, for example "0.9" for 0.90D.
     */
    private final String defaultValue;

    /**
     * The Object parameter lets Double, Integer and Boolean defaults share one constructor: 0.90D
     * becomes "0.9", 0 becomes "0" and true becomes "true". A null default stays null instead of
     * becoming the text "null".
     */
    SpiderEnvPropertyKey(String property, Object defaultValue) {
        propertyName = property;
        if (defaultValue == null) {
            this.defaultValue = null;
        } else {
            this.defaultValue = defaultValue.toString();
        }
    }

    /**
     * This returns the property key, so concatenating ALLUXIO_HDD_THRESHOLD gives
     * "spider_alluxio_hdd_threshold"; name() still gives the constant name.
     */
    @Override
    public String toString() {
        return propertyName;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }
}
