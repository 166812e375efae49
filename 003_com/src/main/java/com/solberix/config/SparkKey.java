/*
 * Lists Spark and event-log settings, each pairing a property name with a default. The constructor
 * turns any default, whether number, boolean or string, into its toString form and keeps null as
 * null, so getDefaultValue returns a String or null. toString returns the property name rather
 * than the constant name.
 */
package com.solberix.config;

/**
 * Spark相关配置
 */
public enum SparkKey implements ConfigKey {
	/**
	 * A null default, as here and for the driver host, local dir, jars and event-log dir, means
	 * the enum supplies no value.
	 */
	SPARK_MASTER_HOST("spark_master_host", null),
	SPARK_MASTER_PORT("spark_master_port", 7077),
	SPARK_EXECUTOR_MEMORY("spark_executor_memory", "6g"),
	SPARK_EXECUTOR_CORES("spark_executor_cores", 12),
	SPARK_SCHEDULER_MODE("spark_scheduler_mode", "CAPACITY"),
	SPARK_SCHEDULER_ALLOCATION_FILE("spark_scheduler_allocation_file", null),
	SPARK_DRIVER_HOST("spark_driver_host", null),
	SPARK_DRIVER_PORT("spark_driver_port", 17777),
	SPARK_BLOCK_MANAGER_PORT("spark_blockManager_port", 17778),
	SPARK_LOCAL_DIR("spark_local_dir", null),
	SPARK_DRIVER_MAX_RESULT_SIZE("spark_driver_maxResultSize", "1g"),
	SPARK_CORES_MAX("spark_cores_max", 36),
	/**
	 * Stored as the string "600000"; the enum attaches no unit to it.
	 */
	SPARK_LOCALITY_WAIT("spark_locality_wait", 600000),
	SPARK_APP_NAME("spark_app_name", "SpiderSQL"),
	SPARK_JARS("spark_jars", null),
	SPARK_RPC_MESSAGE_MAX_SIZE("spark_rpc_message_maxSize", null),
	SPARK_SQL_WAREHOUSE_DIR("spark_sql_warehouse_dir", "spark_warehouse"),
	SPARK_SQL_SHUFFLE_PARTITIONS("spark_sql_shuffle_partitions", 50),
	SPARK_SHUFFLE_SERVICE_ENABLED("spark_shuffle_service_enabled", true),
	SPARK_SHUFFLE_DETECT_CORRUPT("spark_shuffle_detectCorrupt", false),
	SPARK_SQL_ADAPTIVE("spark_sql_adaptive_enabled", true),
	/**
	 * Size defaults such as "200M", "1g" and "2000m" keep their unit suffix inside the string.
	 */
	SPARK_SQL_ADAPTIVE_PARTITION_SIZE("spark_sql_adaptive_advisoryPartitionSizeInBytes", "200M"),
	
	/**
	 * 当count()中如果出现几个相同列且列名相同，spark3会对其执行去重的操作，同步执行结果出错。
	 * ex: select count(id), id, id as id2, id as id3 from (select 1 as id) t group by id
	 * 需要把该属性设置为true，不执行对列的去重操作。
	 */
	SPARK_SQL_RETAIN_GROUP_COLUMNS("spark_sql_retainGroupColumns", true),
	
	/**
	 * 辅助设置SortMergeJoinExec方法内参数值
	 * spark.sql.sortMergeJoinExec.buffer.in.memory.threshold
	 * spark.sql.sortMergeJoinExec.buffer.spill.threshold
	 */
	SPARK_SQL_SORT_MERGE_JOIN_BUFFER_IN_MEMORY_THRESHOLD("spark_sql_sortMergeJoinExec_buffer_in_memory_threshold", "100000"),
	SPARK_SQL_SORT_MERGE_JOIN_BUFFER_SPILL_THRESHOLD("spark_sql_sortMergeJoinExec_buffer_spill_threshold", "100000"),
	/**
	 * Some defaults are written as quoted strings and others as numbers; after the constructor the
	 * two forms are the same, so 12000 and "12000" both become "12000".
	 */
	SPARK_SQL_BROADCAST_TIMEOUT("spark_sql_broadcastTimeout", "12000"),
	// config.xml中该配置无效, 在applicationConf.conf中配置
	SPARK_SQL_VARIABLE_SUBSTITUTE("spark_sql_variable_substitute", false),
	SPARK_MAX_REMOTE_BLOCK_SIZE_FETCH_TO_MEM("spark_network_maxRemoteBlockSizeFetchToMem", "2000m"),
	
	/**
	 * 大表n:n Join解决
	 * 开关
	 * 防OOM强制触发阈值
	 */
	SPARK_N2N_INTERRUPT_ENABLED("spark_sql_join_n2n_interrupt_enabled", "true"),
	/**
	 * The base row count and the factor are held as the separate strings "10000000" and "5";
	 * nothing in this enum combines them.
	 */
	SPARK_N2N_INTERRUPT_BASE_ROW("spark_sql_join_n2n_interrupt_baseRow", "10000000"),
	SPARK_N2N_INTERRUPT_FACTOR("spark_sql_join_n2n_interrupt_factor", "5"),
	
	/**
	 * spark自适应分区数
	 */
	SPARK_SQL_ADAPTIVE_COALESCE_PARTITIONS_MIN_PARTITION_NUM("spark_sql_adaptive_coalescePartitions_minPartitionNum", "1"),
	SPARK_UI_ENABLED("spark_ui_enabled", false),
	SPARK_EVENTLOG_ENABLED("spark_eventLog_enabled", true),
	/**
	 * 不能和fanruan.home一样,不然会被清理掉
	 */
	SPARK_EVENTLOG_DIR("spark_eventLog_dir", null),
	SPARK_EVENTLOG_ROLLING_ENABLED("spark_eventLog_rolling_enabled", true),
	SPARK_EVENTLOG_COMPRESS("spark_eventLog_compress", true),
	SPARK_EVENTLOG_ROLLING_MAXFILESIZE("spark_eventLog_rolling_maxFileSize", "200m"),
	/**
	 * These event-log property names start with spider_ rather than spark_, which changes the keys
	 * their toString returns.
	 */
	EVENT_LOG_ROLLING_MAX_FILES_TO_RETAIN("spider_eventLog_rolling_maxFilesToRetain", 1),
	EVENT_LOG_EXPIRE("spider_event_log_expire", 5),
	EVENT_LOG_RECORD_EXPIRE("spider_event_log_record_expire", 1),
	EVENT_LOG_CLEAN_TIME("spider_event_log_clean_time", "00:00:00"),
	/**
	 * A double default, stored as "0.1" through Double.toString.
	 */
	EVENT_LOG_COMPACTION_SCORE_THRESHOLD("spider_event_log_compaction_score_threshold", 0.1),
	SPARK_NETWORK_TIMEOUT("spark_network_timeout", "36000s"),
	
	/**
	 * 该项在applicationConf中配置
	 */
	SPARK_MEMORY_FRACTION("spark_memory_fraction", 0.5),
	/**
	 * 该项在applicationConf中配置
	 */
	SPARK_MEMORY_MAX_FRACTION("spark_memory_max_fraction", 0.5),
	
	/**
	 * 比如当前exception 是StackOverflowError e1, 且e1.get Cause = e2, e2.get Cause = null, 那么e1的depth为1，e2为0
	 * 在Spark.conf中配置，0为默认值，必须 >= 1 才有作用
	 */
	SPARK_EXECUTOR_KILL_ON_FATAL_ERROR_DEPTH("spark_executor_killOnFatalError_depth", 0),
	
	/**
	 * 单位：天
	 * 在测试中，减少日夜切换周期，用于回归性能相关测试
	 */
	DAY_NIGHT_INTERVAL_TEST("day_night_interval_test", -1),
	
	/**
	 * SPARK_SQL_BROADCASTEXCHANGE_MAXTHREADTHRESHOLD
	 */
	SPARK_SQL_BROADCASTEXCHANGE_MAXTHREADTHRESHOLD("spark_sql_broadcastExchange_maxThreadThreshold", 32);
	
	/**
	 * Key text returned by toString.
	 */
	private final String propertyName;
	/**
	 * Default already converted to text, or null.
	 */
	private final String defaultValue;
	
	/**
	 * Every default is normalised here: 7077 becomes "7077", true becomes "true", 0.5 becomes
	 * "0.5" and -1 becomes "-1".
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
	 * Because toString returns the property name, a constant can be used directly wherever the key
	 * string is expected.
	 */
	@Override
	public String toString() {
		return propertyName;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}
}
