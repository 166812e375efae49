/*
 * Enumerates the Spark and event-log configuration keys, pairing each property name with a default
 * value that is stored as a string. The constructor turns whatever default is given into its
 * string form and keeps null as null, so 7077 becomes "7077", true becomes "true" and 0.1 becomes
 * "0.1". Numeric, boolean and string defaults therefore all reach callers the same way through
 * getDefaultValue. toString returns the property name rather than the constant name, so printing
 * or concatenating a key gives its lookup name.
 */
package com.fr.dp.etl.conf;

public enum SparkKey implements ConfigKey {
    //sparkConf参数
    SPARK_MASTER_HOST("spark_master_host", null),
    /**
     * The int default is stored as "7077" by the constructor, the same form a string default would
     * take.
     */
    SPARK_MASTER_PORT("spark_master_port", 7077),

    SPARK_EXECUTOR_MEMORY("spark_executor_memory", "4g"),
    SPARK_EXECUTOR_CORES("spark_executor_cores", 12),
    SPARK_SCHEDULER_MODE("spark_scheduler_mode", "CAPACITY"),
    SPARK_SCHEDULER_ALLOCATION_FILE("spark_scheduler_allocation_file", null),
    SPARK_DRIVER_HOST("spark_driver_host", null),
    SPARK_DRIVER_PORT("spark_driver_port", 17777),
    SPARK_BLOCK_MANAGER_PORT("spark_blockManager_port", 17778),

    SPARK_LOCAL_DIR("spark_local_dir", null),
    SPARK_DRIVER_MAX_RESULT_SIZE("spark_driver_maxResultSize", "1g"),

    SPARK_CORES_MAX("spark_cores_max", 36),
    SPARK_LOCALITY_WAIT("spark_locality_wait", 600000),

    SPARK_APP_NAME("spark_app_name", "SpiderSQL"),
    SPARK_JARS("spark_jars", null),

    //spark任务通信，如果抽取的数据过多，内部通信会出现超出缓存的异常
    SPARK_RPC_MESSAGE_MAX_SIZE("spark_rpc_message_maxSize", null),

    SPARK_SQL_WAREHOUSE_DIR("spark_sql_warehouse_dir", "spark_warehouse"),
    SPARK_SQL_SHUFFLE_PARTITIONS("spark_sql_shuffle_partitions", null),

    // （java参数，包括yarn.site）
    SPARK_SHUFFLE_SERVICE_ENABLED("spark_shuffle_service_enabled", true),
    SPARK_SHUFFLE_DETECT_CORRUPT("spark_shuffle_detectCorrupt", false),

    SPARK_SQL_ADAPTIVE("spark_sql_adaptive_enabled", true),
    SPARK_SQL_ADAPTIVE_PARTITION_SIZE("spark_sql_adaptive_shuffle_targetPostShuffleInputSize","200M"),

    //内部参数
    SPARK_SQL_RETAIN_GROUP_COLUMNS("spark_sql_retainGroupColumns", false),
    SPARK_SQL_SORT_MERGE_JOIN_BUFFER_IN_MEMORY_THRESHOLD("spark_sql_sortMergeJoinExec_buffer_in_memory_threshold", "100000"),
    SPARK_SQL_SORT_MERGE_JOIN_BUFFER_SPILL_THRESHOLD("spark_sql_sortMergeJoinExec_buffer_spill_threshold", "100000"),
    SPARK_SQL_BROADCAST_TIMEOUT("spark_sql_broadcastTimeout", "12000"),
    SPARK_SQL_VARIABLE_SUBSTITUTE("spark_sql_variable_substitute", false),

    SPARK_MAX_REMOTE_BLOCK_SIZE_FETCH_TO_MEM("spark_network_maxRemoteBlockSizeFetchToMem", "2000m"),

    //双流join打断任务
    SPARK_N2N_INTERRUPT_ENABLED("spark_sql_join_n2n_interrupt_enabled", "true"),
    SPARK_N2N_INTERRUPT_BASE_ROW("spark_sql_join_n2n_interrupt_baseRow", "10000000"),
    SPARK_N2N_INTERRUPT_FACTOR("spark_sql_join_n2n_interrupt_factor", "5"),

    //coalesce小文件合并的最小分区数
    SPARK_SQL_ADAPTIVE_COALESCE_PARTITIONS_MIN_PARTITION_NUM("spark_sql_adaptive_coalescePartitions_minPartitionNum", "1"),

    SPARK_UI_ENABLED("spark_ui_enabled", false),
    SPARK_EVENTLOG_ENABLED("spark_eventLog_enabled", false),
    SPARK_EVENTLOG_DIR("spark_eventLog_dir", null),
    SPARK_EVENTLOG_ROLLING_ENABLED("spark_eventLog_rolling_enabled", true),
    SPARK_EVENTLOG_COMPRESS("spark_eventLog_compress", true),
    SPARK_EVENTLOG_ROLLING_MAXFILESIZE("spark_eventLog_rolling_maxFileSize", "200m"),

    // WARNING: 注意，这里配置的不是spark.eventLog.rolling.maxFilesToRetain
    EVENT_LOG_ROLLING_MAX_FILES_TO_RETAIN("spider_eventLog_rolling_maxFilesToRetain", 1),

    // 检测最后修改时间离现在超过指定时间的event log
    EVENT_LOG_EXPIRE("spider_event_log_expire", 5),
    EVENT_LOG_RECORD_EXPIRE("spider_event_log_record_expire", 1),
    EVENT_LOG_CLEAN_TIME("spider_event_log_clean_time", "00:00:00"),
    /**
     * The double converts through Double.toString, giving "0.1".
     */
    EVENT_LOG_COMPACTION_SCORE_THRESHOLD("spider_event_log_compaction_score_threshold", 0.1),

    SPARK_NETWORK_TIMEOUT("spark_network_timeout", "36000s"),
    // 任务执行内存配置
    SPARK_MEMORY_FRACTION("spark_memory_fraction", 0.3),
    /**
     * 开启join广播表阈值
     */
    SPARK_JOIN("spark_sql_autoBroadcastJoinThreshold", "20m");

    /**
     * This is the lookup name, for example "spark_master_port" for SPARK_MASTER_PORT.
     */
    private final String propertyName;
    private final String defaultValue;


    /**
     * A null default stays null, so callers must treat null from getDefaultValue as "no default"
     * and not as a string.
     */
    SparkKey(String property, Object defaultValue) {
        this.propertyName = property;
        if (defaultValue == null) {
            this.defaultValue = null;
        } else {
            this.defaultValue = defaultValue.toString();
        }
    }


    /**
     * This returns the property name instead of the enum name, so String.valueOf(SPARK_APP_NAME)
     * yields "spark_app_name".
     */
    public String toString() {
        return propertyName;
    }

    /**
     * This is the string made in the constructor, or null for keys such as SPARK_MASTER_HOST.
     */
    @Override
    public String getDefaultValue() {
        return defaultValue;
    }
}
