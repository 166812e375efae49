package com.lorbenex.polars.spark.conf;

/**
 * Spark conf keys the engine reads or sets, each with the default put into SparkConfig (null means
 * no default).
 */
public enum SparkKey {
    SPARK_APP_NAME("spark.app.name", "polars"),
    SPARK_LOCAL_DIR("spark.local.dir", null),
    SPARK_MEMORY_FRACTION("spark.memory.fraction", null),
    SPARK_UI_ENABLED("spark.ui.enabled", "false"),
    SPARK_EVENT_LOG_ENABLED("spark.eventLog.enabled", "false"),
    SPARK_EVENT_LOG_DIR("spark.eventLog.dir", null),
    SPARK_SQL_CASE_SENSITIVE("spark.sql.caseSensitive", "true");

    private final String key;
    private final String value;

    SparkKey(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
