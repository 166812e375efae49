/*
 * Defines the program's client settings as enum constants. Each constant pairs an external key
 * string with a default value. The key strings live as constants in the nested Name class, and
 * each enum constant passes its key and a literal default to the constructor. The constructor
 * keeps the key and turns every non-null default into a String. A null default stays null. After
 * that, toString hands out the key and getDefaultValue hands out the stored string, so typed
 * literals such as 8, 1.0 or true reach callers only as text like "8", "1.0" or "true".
 */
package com.solberix.config;

import com.fr.config.DayOfWeek;

/**
 * Defaults are written as mixed literals (int, long, double, boolean, String, an enum constant or
 * null) because the constructor takes Object. The type is dropped when the value is stored, so
 * whoever reads a default must parse the string form. For example, REDUCE_ROW_KEY_RATIO's 1.0 is
 * stored as "1.0", and Integer.parseInt on it would throw NumberFormatException.
 */
public enum ClientPropertyKey implements ConfigKey {
    /**
     * Two small int defaults, 8 threads and a queue size of 16, stored as "8" and "16".
     */
    COMPRESS_SLICE_THREAD_COUNT(Name.COMPRESS_SLICE_THREAD_COUNT, 8),
    COMPRESS_SLICE_QUEUE_SIZE(Name.COMPRESS_SLICE_QUEUE_SIZE, 16),
    /**
     * The arithmetic is constant int math: 1000 * 100 gives "100000" here, and 1000 * 5 on the
     * next line gives "5000".
     */
    COMPRESS_SLICE_SIZE(Name.COMPRESS_SLICE_SIZE, 1000 * 100),
    PARTITION_SLICE_SIZE(Name.PARTITION_SLICE_SIZE, 1000 * 5),
    NUMBER_SET_DICTIONARY_MAX_KEY_SIZE(Name.NUMBER_SET_DICTIONARY_MAX_KEY_SIZE, Boolean.TRUE.booleanValue()),
    /**
     * Every 1000 * 10 default from here to COLUMN_MAX_LOAD_DICTIONARY_KEY_SIZE is 10000. Each one
     * still has its own key, so the int, float, long and double limits can be set apart from one
     * another.
     */
    INT_DICTIONARY_MAX_KEY_SIZE(Name.INT_DICTIONARY_MAX_KEY_SIZE, 1000 * 10),
    FLOAT_DICTIONARY_MAX_KEY_SIZE(Name.FLOAT_DICTIONARY_MAX_KEY_SIZE, 1000 * 10),
    LONG_DICTIONARY_MAX_KEY_SIZE(Name.LONG_DICTIONARY_MAX_KEY_SIZE, 1000 * 10),
    DOUBLE_DICTIONARY_MAX_KEY_SIZE(Name.DOUBLE_DICTIONARY_MAX_KEY_SIZE, 1000 * 10),
    STREAM_MAX_LOAD_DICTIONARY_KEY_SIZE(Name.STREAM_MAX_LOAD_DICTIONARY_KEY_SIZE, 1000 * 10),
    COLUMN_MAX_LOAD_DICTIONARY_KEY_SIZE(Name.COLUMN_MAX_LOAD_DICTIONARY_KEY_SIZE, 1000 * 10),
    /**
     * The double 1.0 is stored through Double.toString as "1.0", with the decimal point kept.
     */
    REDUCE_ROW_KEY_RATIO(Name.REDUCE_ROW_KEY_RATIO, 1.0),//row key 比例计算的降维
    /**
     * 1000 * 10000 gives 10,000,000 rows. This is well inside int range, so no long suffix is
     * needed.
     */
    PARTITION_ROW_SIZE(Name.PARTITION_ROW_SIZE, 1000 * 10000),//每个partition的行数
    UPDATED_PARTITION_NUM(Name.UPDATED_PARTITION_NUM, 2),//更新索引的文件个数
    UPDATED_BACKGROUND(Name.UPDATED_BACKGROUND, false),//后台更新索引文件
    CLUSTER_MODE(Name.CLUSTER_MODE, false),//集群模式
    /**
     * 1000 * 5 gives "5000". The code gives no unit for this number.
     */
    SPARK_INIT_EXECUTOR_WAIT(Name.SPARK_INIT_EXECUTOR_WAIT, 1000 * 5),//初始化executor时的等待时间
    SPARK_LOG_LEVEL(Name.SPARK_LOG_LEVEL, "INFO"),//执行日志级别
    /**
     * Passing null here gives the constructor's null branch, so getDefaultValue returns null and
     * not the four-letter string "null".
     */
    LOCAL_COMPUTE_CORES(Name.LOCAL_COMPUTE_CORES, null),//用于单机运算的核数
    GROUP_SUMMARY_CORES(Name.GROUP_SUMMARY_CORES, null),//聚合计算的核数
    BUILD_INDEX_CORES(Name.BUILD_INDEX_CORES, 4),//加载数据建索引的核数
    BUILD_FIELD_INDEX_CORES(Name.BUILD_FIELD_INDEX_CORES, 8),//字段建索引的核数
    /**
     * System.getProperty is read once, when the enum class is initialized. Changing the user.dir
     * property later does not change this stored default.
     */
    LOCAL_BASE_PATH(Name.LOCAL_BASE_PATH, System.getProperty("user.dir")),//本地的基础路径
    LOCAL_ROOT_PATH(Name.LOCAL_ROOT_PATH, "spider"),//本地根路径
    LOCAL_DEFAULT_DB(Name.LOCAL_DEFAULT_DB, "db"),
    LOCK_WAIT_TIME(Name.LOCK_WAIT_TIME, 1000),//编辑数据时最大的锁等待时间

    JOIN_USE_RELATION(Name.JOIN_USE_RELATION, true),//启用关联关系表
    JOIN_BUILD_INDEX(Name.JOIN_BUILD_INDEX, true),//启用关联并建索引
    JOIN_HUGE_TABLE_SIZE(Name.JOIN_HUGE_TABLE_SIZE, 0),//超大表的行数
    JOIN_NAME_SIMPLE(Name.JOIN_NAME_SIMPLE, false),
    /**
     * The six JOIN_*_CONSTANT defaults are single-character strings. They are kept exactly as
     * written because String.toString returns the same text.
     */
    JOIN_DOT_CONSTANT(Name.JOIN_DOT_CONSTANT, "."),//关联桶目录连接符
    JOIN_LEFT_SQUARE_BRACKET_CONSTANT(Name.JOIN_LEFT_SQUARE_BRACKET_CONSTANT, "["),//关联桶目录字段连接符
    JOIN_RIGHT_SQUARE_BRACKET_CONSTANT(Name.JOIN_RIGHT_SQUARE_BRACKET_CONSTANT, "]"),//关联桶目录字段连接符
    JOIN_EQUAL_CONSTANT(Name.JOIN_EQUAL_CONSTANT, "="),//关联桶目录字段相等符
    JOIN_LEFT_BRACKET_CONSTANT(Name.JOIN_LEFT_BRACKET_CONSTANT, "("),//join聚合目录左括号
    JOIN_RIGHT_BRACKET_CONSTANT(Name.JOIN_RIGHT_BRACKET_CONSTANT, ")"),
    JOIN_ALWAYS_USE_SQL(Name.JOIN_ALWAYS_USE_SQL, false),
    JOIN_CACHE_DELETE_DIRECT(Name.JOIN_CACHE_DELETE_DIRECT, true),//有分区的关联数据缓存，更新时直接删不先合并

    MAX_PARTITION_LIMIT(Name.MAX_PARTITION_LIMIT, 1000),//最大的partition数
    /**
     * 1000 * 10000L is computed as a long, 10,000,000. Its stored text "10000000" is the same as
     * an int of equal value would give, so the L suffix changes only the arithmetic type.
     */
    SATELLITE_CREATION_STEP(Name.SATELLITE_CREATION_STEP, 1000 * 10000L),//创建伴生表的步长

    TEMP_FOLDER_PATH_FOR_SPARK(Name.TEMP_FOLDER_PATH_FOR_SPARK, "temp/spark"),//spark运行时的临时目录
    BUILD_BITMAP_EXTERNAL(Name.BUILD_BITMAP_EXTERNAL, true),//创建倒排索引时第一步排序时，使用外部排序，避免OOM
    BUILD_BITMAP_DATASET(Name.BUILD_BITMAP_DATASET, false),//读写文件的dataframe使用解析块
    /**
     * 10 * 1000 * 1000 gives 10,000,000, stored as "10000000".
     */
    BUILD_BITMAP_EXTERNAL_BUFFER_SIZE(Name.BUILD_BITMAP_EXTERNAL_BUFFER_SIZE, 10 * 1000 * 1000),//外部排序时，临时文件的块大小
    BUILD_BITMAP_EXTERNAL_TEMP_PATH(Name.BUILD_BITMAP_EXTERNAL_TEMP_PATH, "temp/bitmap"),

    LOAD_USE_BITMAP(Name.LOAD_USE_BITMAP, true),//编辑等操作触发的数据加载，是否有倒排索引

    SPIDER_LOW_PERFORMANCE_SMALL_POOL_SIZE(Name.SPIDER_LOW_PERFORMANCE_SMALL_POOL_SIZE, 4),//spider 低优线程池 small 池大小
    SPIDER_LOW_PERFORMANCE_BACKGROUND_POOL_SIZE(Name.SPIDER_LOW_PERFORMANCE_BACKGROUND_POOL_SIZE, 4),//spider 低优线程池 chunk-build池大小，用于分区数据更新
    SPIDER_HIGH_PERFORMANCE_POOL_SIZE(Name.SPIDER_HIGH_PERFORMANCE_POOL_SIZE, 1000),//spider 高优线程池大小
    ETL_OUTPUT_USE_BITMAP(Name.ETL_OUTPUT_USE_BITMAP, true),//etl 计算结果是否外部倒排
    ENGINE_USE_PAGE(Name.ENGINE_USE_PAGE, true),//引擎可以充分利用本地简单介质的partition
    CREATE_SATELLITE_ASYNC(Name.CREATE_SATELLITE_ASYNC, true),//是否异步创建伴生表
    USE_PIN_YIN_SORT(Name.USE_PIN_YIN_SORT, false),//拼音排序
    USE_STD_FUNCTION(Name.USE_STD_FUNCTION, false),//启用标准函数
    EDIT_CACHE_CLOSE(Name.EDIT_CACHE_CLOSE, false),
    /**
     * The default is whatever DayOfWeek.MONDAY.toString() returns. A reader that rebuilds the day
     * from this string has to accept that form.
     */
    FIRST_DAY_OF_WEEK(Name.FIRST_DAY_OF_WEEK, DayOfWeek.MONDAY),
    /**
     * PARTITION_MERGE_POLICY has a null default, while SECTION_MERGE_POLICY below has the literal
     * "grouping". Only the first one makes getDefaultValue return null.
     */
    PARTITION_MERGE_POLICY(Name.PARTITION_MERGE_POLICY, null),//快速采集表，合并段方式
    SECTION_MERGE_POLICY(Name.SECTION_MERGE_POLICY, "grouping"),//快速采集表，分区合并段方式
    /**
     * 1000 * 1000 gives 1,000,000. The key string for this constant ends in
     * "_row_threshold_factor", not "_row_count_threshold".
     */
    SECTION_MERGE_ROW_COUNT_THRESHOLD(Name.SECTION_MERGE_ROW_COUNT_THRESHOLD, 1000 * 1000),//分区合并段时，认为的标准合并段时的最少行数，真实行数为这里乘0.5,1,1.5，与段数和阈值乘积
    /**
     * The large and small section counts default to 6 and 4, a 6:4 pair. They are two separate
     * keys, so changing one does not change the other.
     */
    SECTION_MERGE_LARGE_SECTION_COUNT(Name.SECTION_MERGE_LARGE_SECTION_COUNT, 6),//分区合并段时，抽取的大表合并：小表合并的比例
    SECTION_MERGE_SMALL_SECTION_COUNT(Name.SECTION_MERGE_SMALL_SECTION_COUNT, 4),//分区合并段时，抽取的大表合并：小表合并的比例
    MERGE_FORBIDDEN_TIME(Name.MERGE_FORBIDDEN_TIME, null),//禁止合并时间点，同时是高优资源释放时间点
    SPIDER_HIGH_PERFORMANCE_RESOURCE_TIME(Name.SPIDER_HIGH_PERFORMANCE_RESOURCE_TIME, null),//高优资源释放时间点，没写表示资源一直释放
    /**
     * "128m" is kept as text with its size suffix. Turning it into bytes is left to whoever reads
     * it.
     */
    DELETION_CRITERIA_SIZE_PER_EXECUTION(Name.DELETION_CRITERIA_SIZE_PER_EXECUTION, "128m"),//分区合并段时，仅删除操作的执行阈值
    LOAD_DATA_BUFFER_QUEUE_SIZE(Name.LOAD_DATA_BUFFER_QUEUE_SIZE, 25),//加载数据缓冲队列大小
    LOAD_DATA_BUFFER_ROW_SIZE(Name.LOAD_DATA_BUFFER_ROW_SIZE, 1000),//单行写入的行数限制
    /**
     * Integer.MAX_VALUE / 2 uses integer division: 2147483647 / 2 truncates to 1073741823. The
     * next line keeps the full 2147483647.
     */
    FILE_MMAP_BYTES(Name.FILE_MMAP_BYTES, Integer.MAX_VALUE / 2),//默认mmap大小 ,1073741823byte ~1024MB
    FILE_MAX_MMAP_BYTES(Name.FILE_MAX_MMAP_BYTES, Integer.MAX_VALUE),//最大mmap大小
    PAGE_SUMMARY_CONCURRENT_THREADS(Name.PAGE_SUMMARY_CONCURRENT_THREADS, null),//允许聚合过程多线程执行
    /**
     * The fraction is passed as the String "0.67", so it is stored unchanged and not reformatted
     * the way a double would be.
     */
    SPARK_CORE_LIMIT_FRACTION(Name.SPARK_CORE_LIMIT_FRACTION, "0.67"),//spark可用资源的比例
    ETL_CORE_LIMIT(Name.ETL_CORE_LIMIT, false),//etl计算对spark资源的限制
    ETL_SAVE_COALESCE_SIZE(Name.ETL_SAVE_COALESCE_SIZE, 10),//部分etl计算结果落地后的合并行数
    ETL_ITERATOR_REPARTITION_SIZE(Name.ETL_ITERATOR_REPARTITION_SIZE, 20),//存在单行数据迭代的
    /**
     * 2 * (1000 * 1000 * 1000) gives 2,000,000,000. That is below the int maximum of
     * 2,147,483,647, so it does not overflow. A factor of 3 would wrap silently to -1,294,967,296.
     */
    STREAM_PARTITION_ESTIMATED_BYTE(Name.STREAM_PARTITION_ESTIMATED_BYTE, 2 * (1000 * 1000 * 1000)),//根据行式存储字节数预估，流式分区比 大/小
    /**
     * 2.1 * 1e9 is computed as a double and cast to int 2,100,000,000. A Java double-to-int cast
     * saturates, so a factor of 2.2 would be clamped to 2,147,483,647 instead of wrapping.
     */
    STREAM_PARTITION_TABLE_UNIT(Name.STREAM_PARTITION_TABLE_UNIT, (int) (2.1 * (1000 * 1000 * 1000))),//默认21亿
    FAST_ETL_CACHE(Name.FAST_ETL_CACHE, true),
    SPARK_LOCAL_THREADS(Name.SPARK_LOCAL_THREADS, null),//spark运行的线程数
    GEN_JOIN_CACHE_IN_QUERY(Name.GEN_JOIN_CACHE_IN_QUERY, true),//查询时是否生成关联缓存
    /**
     * Two numbers share one string, separated by a space. Whoever reads this key has to split the
     * text before parsing each part.
     */
    ETL_PREVIEW_ROW(Name.ETL_PREVIEW_ROW, "5000 5000"),//第一个是分页计算,第二个是最多返回预览行
    SPIDER_SQL_MERGE_TABLE(Name.SPIDER_SQL_MERGE_TABLE, true),//是否启用仅调用引擎的单表SQL相关功能
    ETL_NO_ORDER(Name.ETL_NO_ORDER, false),//是否禁止排序
    /**
     * 60 * 1000 gives 60000. This matches the one-minute note only if the value is read as
     * milliseconds.
     */
    ETL_WRITER_LOCK_WAIT(Name.ETL_WRITER_LOCK_WAIT, 60 * 1000),//写入ETL目标表时最大的锁等待时间,默认一分钟
    SPIDER_DATE_COLUMN_SIMPLE_LOAD_MODE(Name.SPIDER_DATE_COLUMN_SIMPLE_LOAD_MODE, false),//时间列是否精简模式读取
    SPIDER_RETRY_MAX_TIMES(Name.SPIDER_RETRY_MAX_TIMES, 2),//执行并捕获到外部异常时重试的次数
    /**
     * 5 * 100_000_000 gives 500,000,000. It is still an int literal product, safely below the int
     * maximum.
     */
    SPIDER_FAST_COMPUTE_LIMIT_MEMORY(Name.SPIDER_FAST_COMPUTE_LIMIT_MEMORY, 5 * 100_000_000),//是否单机运算可用内存阈值,默认5亿字节
    /**
     * Both this row limit and the next unit default to 10,000,000. The underscores are only digit
     * separators.
     */
    SPIDER_FAST_COMPUTE_LIMIT_ROW(Name.SPIDER_FAST_COMPUTE_LIMIT_ROW, 10_000_000),//是否单机运算可用行数阈值,默认1k万行
    SPIDER_FAST_COMPUTE_LIMIT_UNIT(Name.SPIDER_FAST_COMPUTE_LIMIT_UNIT, 10_000_000),//是否单机运算可用获取数据时分页大小单元
    /**
     * The strategy and policy defaults on these three lines are plain words ("SectionShrink",
     * "SAMPLE", "HeadTail"). They are stored exactly, so comparisons against them depend on case.
     */
    SPIDER_RELATION_COLUMN_STRATEGY(Name.SPIDER_RELATION_COLUMN_STRATEGY, "SectionShrink"),//若关联列相关信息未计算出来，取不取
    SPIDER_TABLE_ESTIMATE_STRATEGY(Name.SPIDER_TABLE_ESTIMATE_STRATEGY, "SAMPLE"),//表星级评估方式
    SPIDER_RELATION_MATCHER_POLICY(Name.SPIDER_RELATION_MATCHER_POLICY, "HeadTail"),//简单模式：表关联关系的匹配方式
    SPIDER_SPARK_DRIVER_USE_RANDOM_PORT(Name.SPIDER_SPARK_DRIVER_USE_RANDOM_PORT, false),//spark driver是否使用随机端口
    /**
     * 5_000_000 for the array grouping threshold and, next, 100_000 for the group memory-check
     * frequency.
     */
    SPIDER_ARRAY_GROUP_MAP_FUNCTION_THRESHOLD(Name.SPIDER_ARRAY_GROUP_MAP_FUNCTION_THRESHOLD, 5_000_000),//数组分组映射函数的阈值
    SPIDER_MEMORY_CHECK_FREQUENCY_GROUP(Name.SPIDER_MEMORY_CHECK_FREQUENCY_GROUP, 100_000),//聚合时内存检查频率
    /**
     * 100_000_000 is one hundred million, stored as "100000000".
     */
    SPIDER_UPDATE_FAST_COMPUTE_LIMIT_CELL(Name.SPIDER_UPDATE_FAST_COMPUTE_LIMIT_CELL, 100_000_000),
    /**
     * 50 * 1024 * 1024 gives 52,428,800. The row-stream limit on the next line has the same value.
     */
    MAX_SLICE_MEMORY_SIZE(Name.MAX_SLICE_MEMORY_SIZE, 50 * 1024 * 1024),
    MAX_ROWSTREAM_MEMORY_SIZE(Name.MAX_ROWSTREAM_MEMORY_SIZE, 50 * 1024 * 1024),
    /**
     * 50_000_000 is fifty million, as the note beside it says.
     */
    SPIDER_ETL_COMPUTE_LIMIT_UNIT(Name.SPIDER_ETL_COMPUTE_LIMIT_UNIT, 50_000_000),//ETL单机运算限制单元,默认5千万

    /**
     * 1_000_000 result-set rows, followed by 1000 for the long-text column limit.
     */
    RESTRICTIONS_RESULT_SET_ROW_LIMIT(Name.RESTRICTIONS_RESULT_SET_ROW_LIMIT, 1_000_000),//结果集的行数限制
    RESTRICTIONS_COLUMN_LONG_TEXT(Name.RESTRICTIONS_COLUMN_LONG_TEXT, 1000),//长文本列的限制
    IGNORE_BASE_UPDATE(Name.IGNORE_BASE_UPDATE, false),
    IGNORE_ALL_UPDATE(Name.IGNORE_ALL_UPDATE, false),
    /**
     * An int 0 is stored as "0", not as null, so getDefaultValue still returns a value here.
     */
    IGNORE_ALL_UPDATE_SLEEP(Name.IGNORE_ALL_UPDATE_SLEEP, 0),
    SUBMIT_SPARK_THREAD_COUNT(Name.SUBMIT_SPARK_THREAD_COUNT, 5),//可同时提交spark的线程数
    BASE_UPDATE_THREAD_PROPORTION(Name.BASE_UPDATE_THREAD_PROPORTION, 30),
    LOCAL_FILE_DELETE_RETRY_MODE(Name.LOCAL_FILE_DELETE_RETRY_MODE, true),
    LOCAL_FILE_DELETE_RETRY_TIME(Name.LOCAL_FILE_DELETE_RETRY_TIME, 3),
    LOCAL_FILE_DELETE_RETRY_PERIOD(Name.LOCAL_FILE_DELETE_RETRY_PERIOD, 10),
    /**
     * -1 is stored as the text "-1". Only callers that parse it give it any meaning.
     */
    ENGINE_QUEUE_SIZE_LIMIT(Name.ENGINE_QUEUE_SIZE_LIMIT, -1),//brain try queue的队列长度限制
    ENGINE_QUEUE_TRY_WAIT(Name.ENGINE_QUEUE_TRY_WAIT, 500),//brain try queue的等待超时时间单位ms
    ENGINE_QUEUE_REFUSE_MSG(Name.ENGINE_QUEUE_REFUSE_MSG, "spider engine overload"),//brain try queue的队列超长后返回的消息
    SPIDER_INT_DISTINCT_STRUCTURE(Name.SPIDER_INT_DISTINCT_STRUCTURE, 0),//位图去重结构上限
    /**
     * 60 << 20L gives an int, not a long, because a Java shift takes its type from the left
     * operand. The result is 62,914,560 (60 MiB), and the next line's 10 << 20L gives 10,485,760.
     */
    FAST_JOIN_FILTER_QUERY_MEMORY_BYTES(Name.FAST_JOIN_FILTER_QUERY_MEMORY_BYTES, 60 << 20L),//join快速过滤条件占内存阈值
    FAST_JOIN_FILTER_ONCE_MEMORY_BYTES(Name.FAST_JOIN_FILTER_ONCE_MEMORY_BYTES, 10 << 20L),//join快速过滤单次条件占内存阈值
    QUERY_CONDITION_COUNT_RESTRICTION(Name.QUERY_CONDITION_COUNT_RESTRICTION, -1),//查询条件个数限制
    DATE_CAST_FUNCTION_MILLS(Name.DATE_CAST_FUNCTION_MILLS, true),//日期转换函数使用毫秒
    FAST_MULTITHREADING(Name.FAST_MULTITHREADING, true),//快速模式下的多线程控制
    /**
     * 200_000_000 is the cost threshold. The 0.25 factor on the next line is stored as "0.25".
     */
    LONG_QUERY_COST(Name.LONG_QUERY_COST, 200_000_000),//认定为长查询的cost阈值
    LONG_QUERY_THREAD_FACTOR(Name.LONG_QUERY_THREAD_FACTOR, 0.25),//长查询时用 线程数*系数 的线程数运行
    POLARS_BLOCK_ROW_LIMIT(Name.POLARS_BLOCK_ROW_LIMIT, 65536),
    /**
     * 100 << 20 gives 104,857,600 bytes, which is 100 MiB.
     */
    POLARS_BLOCK_SIZE_LIMIT(Name.POLARS_BLOCK_SIZE_LIMIT, 100 << 20),
    CACHE_ENTRIES(Name.CACHE_ENTRIES, 100),
    /**
     * 60L * 5 gives the long 300, stored as "300", the same text an int would give.
     */
    CACHE_IDLE_SECONDS(Name.CACHE_IDLE_SECONDS, 60L * 5),
    /**
     * The three memory percentages 0.01, 0.05 and 0.2 are stored through Double.toString as
     * "0.01", "0.05" and "0.2".
     */
    CACHE_SMALL_MEM_PERCENT(Name.CACHE_SMALL_MEM_PERCENT, 0.01),
    CACHE_MIDDLE_MEM_PERCENT(Name.CACHE_MIDDLE_MEM_PERCENT, 0.05),
    CACHE_LARGE_MEM_PERCENT(Name.CACHE_LARGE_MEM_PERCENT, 0.2),
    FAST_TABLE_DYNAMIC_THREAD_CORE_SIZE_STR(Name.FAST_TABLE_DYNAMIC_THREAD_CORE_SIZE_STR, ""),
    BASE_TABLE_DYNAMIC_THREAD_CORE_SIZE_STR(Name.BASE_TABLE_DYNAMIC_THREAD_CORE_SIZE_STR, ""),
    //etl
    LOG_LEVEL(Name.LOG_LEVEL, "OFF"),
    ENGINE_MODE(Name.ENGINE_MODE, "InProcess"),
    /**
     * Heap and direct memory limits are kept as "2g" text with a unit suffix, not as byte counts.
     */
    SERVER_MAX_HEAP_MEMORY(Name.SERVER_MAX_HEAP_MEMORY, "2g"),
    SERVER_MAX_DIRECT_MEMORY(Name.SERVER_MAX_DIRECT_MEMORY, "2g"),
    /**
     * The client and server RPC ports have different defaults, 50050 and 50051.
     */
    CLIENT_RPC_PORT(Name.CLIENT_RPC_PORT, 50050),
    SERVER_RPC_PORT(Name.SERVER_RPC_PORT, 50051),
    /**
     * A null default, so getDefaultValue returns null for the extra JVM options.
     */
    SERVER_EXTRA_JVM_OPTIONS(Name.SERVER_EXTRA_JVM_OPTIONS, null),
    SERVER_EXTRA_CLASSPATH(Name.SERVER_EXTRA_CLASSPATH, ""),
    ETL_EDIT_SOURCE_LIMIT_OPEN(Name.ETL_EDIT_SOURCE_LIMIT_OPEN, true),//单机etl编辑是否开启资源限制
    TABLE_LOAD_DATA_LIMIT(Name.TABLE_LOAD_DATA_LIMIT, -1),
    /**
     * 1000 * 60 * 30L gives 1,800,000, which is thirty minutes only if read as milliseconds.
     */
    TABLE_RENAME_TIMEOUT_TIME(Name.TABLE_RENAME_TIMEOUT_TIME, 1000 * 60 * 30L),//表重命名超时时间，默认30分钟
    ETL_OPERATOR_OPTIMIZE_BLACK_LIST(Name.ETL_OPERATOR_OPTIMIZE_BLACK_LIST, ""),//单机etl编辑过程优化不启用的算子
    ETL_CACHE_CLEAN(Name.ETL_CACHE_CLEAN, false),//单机etl编辑结果缓存启用
    /**
     * 1000 * 60 * 60 * 2L gives 7,200,000, two hours in milliseconds.
     */
    ETL_CACHE_EXPIRED_TIME(Name.ETL_CACHE_EXPIRED_TIME, 1000 * 60 * 60 * 2L),//单机etl编辑结果缓存清理时间
    /**
     * 1000 * 1000 * 10 gives 10,000,000.
     */
    ETL_CACHE_RESULT_LIMIT(Name.ETL_CACHE_RESULT_LIMIT, 1000 * 1000 * 10),//单机etl编辑结果缓存阈值
    POLARS_DC_CACHE_RATIO(Name.POLARS_DC_CACHE_RATIO, 0.05),//polars dc缓存比例
    /**
     * 1024L * 1024L * 1024L * 50L gives 53,687,091,200, which is larger than any int. The L
     * suffixes keep the math in long. With plain ints, 1073741824 * 50 would wrap.
     */
    ETL_CACHE_DISK_LIMIT(Name.ETL_CACHE_DISK_LIMIT, 1024L * 1024L * 1024L * 50L),//单机etl编辑结果缓存磁盘阈值
    WORKING_CONTEXT_LOG_OPEN(Name.WORKING_CONTEXT_LOG_OPEN, false),//是否开启working context日志
    /**
     * 2000_000 is 2,000,000. The underscore position does not change the value.
     */
    SPIDER_IN_CONDITION_VALUE_LIMIT(Name.SPIDER_IN_CONDITION_VALUE_LIMIT, 2000_000),//in条件的值个数限制
    POLARS_PARALLEL_EXECUTE_MAX_SIZE(Name.POLARS_PARALLEL_EXECUTE_MAX_SIZE, 32),//异步执行最大的队列长度
    POLARS_TASK_SCHEDULE_MAX_WAIT_SIZE(Name.POLARS_TASK_SCHEDULE_MAX_WAIT_SIZE, 128),//任务调度最大的等待长度
    /**
     * 1000 * 10 gives 10000.
     */
    POLARS_PLANNODE_OPTIMIZER_TIME_OUT(Name.POLARS_PLANNODE_OPTIMIZER_TIME_OUT, 1000 * 10),//PlanNode优化的超时时间
    POLARS_CONSTANT_FOLDING_LIMIT(Name.POLARS_CONSTANT_FOLDING_LIMIT, 100),//常量折叠执行任务量限制
    SPIDER_EDIT_FORMULA_FILTER_PUSH(Name.SPIDER_EDIT_FORMULA_FILTER_PUSH, false),//是否执行计算列filter_push优化
    SPIDER_EDIT_FILTER_PUSH_LIMIT(Name.SPIDER_EDIT_FILTER_PUSH_LIMIT, 100_000),//filter_push优化的阈值
    SPIDER_QUERY_TIMEOUT_OPEN(Name.SPIDER_QUERY_TIMEOUT_OPEN, false),//查询时是否开启超时限制
    SPIDER_QUERY_TIMEOUT_LIMIT(Name.SPIDER_QUERY_TIMEOUT_LIMIT, 60),//查询超时时长
    SPIDER_SOURCE_LIMIT_CLOSE(Name.SPIDER_SOURCE_LIMIT_CLOSE, true),//查询时是否开启单机资源限制优化

    GENERATE_SPIDER_TABLE_DICTIONARY(Name.GENERATE_SPIDER_TABLE_DICTIONARY, false),
    GENERATE_POLARS_TABLE_DICTIONARY(Name.GENERATE_POLARS_TABLE_DICTIONARY, true),
    GENERATE_POLARS_DATE_ACCESSORY_COLUMN(Name.GENERATE_POLARS_DATE_ACCESSORY_COLUMN, true),
    GENERATE_POLARS_ALL_DATE_ACCESSORY_COLUMN(Name.GENERATE_POLARS_ALL_DATE_ACCESSORY_COLUMN, false),
    /**
     * Integer.MAX_VALUE is stored as "2147483647".
     */
    GENERATE_SPIDER_TABLE_DICTIONARY_MAX_SIZE(Name.GENERATE_SPIDER_TABLE_DICTIONARY_MAX_SIZE, Integer.MAX_VALUE),
    /**
     * 100_000 for the polars dictionary size, against the spider dictionary's Integer.MAX_VALUE on
     * the line above.
     */
    GENERATE_POLARS_TABLE_DICTIONARY_MAX_SIZE(Name.GENERATE_POLARS_TABLE_DICTIONARY_MAX_SIZE, 100_000),
    /**
     * 8 * 1024 * 1024 gives 8,388,608 bytes.
     */
    GENERATE_SPIDER_TABLE_DICTIONARY_MAPPER_MAX_BYTES(Name.GENERATE_SPIDER_TABLE_DICTIONARY_MAPPER_MAX_BYTES, 8 * 1024 * 1024),
    POLARS_STORAGE(Name.POLARS_STORAGE, true),
    POLARS_META_TYPE(Name.POLARS_META_TYPE, "rocksdb"),
    MIN_DICTIONARY_ROW_COUNT(Name.MIN_DICTIONARY_ROW_COUNT, 1000),
    MAX_DICTIONARY_LOAD_ROW_COUNT(Name.MAX_DICTIONARY_LOAD_ROW_COUNT, 500),
    MAX_DISTINCT_PERCENT(Name.MAX_DISTINCT_PERCENT, 100),//最大去重百分比
    CTE_MAX_DEPTH(Name.CTE_MAX_DEPTH, 100),//最大递归深度
    POLARS_USE_SPIDER_TABLE_DICTIONARY(Name.POLARS_USE_SPIDER_TABLE_DICTIONARY, false),//polars使用spider表生成的列字典
    /**
     * 1000 * 60 * 60 * 2 gives 7,200,000 in int math, which is within range, so no long suffix is
     * needed here.
     */
    POLARS_CONNECTION_TIMEOUT(Name.POLARS_CONNECTION_TIMEOUT, 1000 * 60 * 60 * 2),//实例连接表超时时间默认2小时
    SPIDER_COMPUTE_USE_BITMAP(Name.SPIDER_COMPUTE_USE_BITMAP, true),//计算时是否使用倒排索引
    GENERATE_POLARS_JOIN_CACHE(Name.GENERATE_POLARS_JOIN_CACHE, false),//生成polars_join_cache
    /**
     * Both join-cache row bounds default to -1, stored as "-1".
     */
    GENERATE_POLARS_JOIN_CACHE_RIGHT_MIN_ROW(Name.GENERATE_POLARS_JOIN_CACHE_RIGHT_MIN_ROW, -1),//生成polars_join_cache_right_min_row
    GENERATE_POLARS_JOIN_CACHE_LEFT_MAX_ROW(Name.GENERATE_POLARS_JOIN_CACHE_LEFT_MAX_ROW, -1),//生成polars_join_cache_left_max_row

    //polars
    POLARS_SERVER_MODE(Name.POLARS_SERVER_MODE, "miniCluster"),
    /**
     * The subprocess ports default to 8000, 8001 and 8002. POLARS_MASTER_PORT further down also
     * defaults to 8000.
     */
    POLARS_SUBPROCESS_MASTER_PORT(Name.POLARS_SUBPROCESS_MASTER_PORT, 8000),
    POLARS_SUBPROCESS_MONITOR_PORT(Name.POLARS_SUBPROCESS_MONITOR_PORT, 8001),
    POLARS_SUBPROCESS_WORKER_PORT(Name.POLARS_SUBPROCESS_WORKER_PORT, 8002),
    POLARS_SUBPROCESS_MASTER_ROLE_NAME(Name.POLARS_SUBPROCESS_MASTER_ROLE_NAME, "Master"),
    POLARS_SUBPROCESS_MONITOR_ROLE_NAME(Name.POLARS_SUBPROCESS_MONITOR_ROLE_NAME, "Monitor"),
    POLARS_SUBPROCESS_WORKER_ROLE_NAME(Name.POLARS_SUBPROCESS_WORKER_ROLE_NAME, "Worker"),
    /**
     * The constant name says ALIVE_OPEN but it uses Name.POLARS_SUBPROCESS_OPEN_ALIVE_DETECT,
     * whose key string is "polars_subprocess_alive_open_detect". Search by the key string.
     */
    POLARS_SUBPROCESS_ALIVE_OPEN_DETECT(Name.POLARS_SUBPROCESS_OPEN_ALIVE_DETECT, true),
    /**
     * Two ports are packed into one comma-separated string, "25010,26000". They must be split
     * before use.
     */
    POLARS_SUBPROCESS_ALIVE_DETECT_PORT(Name.POLARS_SUBPROCESS_ALIVE_DETECT_PORT, "25010,26000"),
    POLARS_SUBPROCESS_MASTER_VM_OPTIONS(Name.POLARS_SUBPROCESS_MASTER_VM_OPTIONS, "-Xmx2g"),
    POLARS_SUBPROCESS_MONITOR_VM_OPTIONS(Name.POLARS_SUBPROCESS_MONITOR_VM_OPTIONS, "-Xmx256M"),
    /**
     * JVM flags are kept as one space-separated string. Splitting them into separate arguments is
     * up to the reader.
     */
    POLARS_SUBPROCESS_WORKER_VM_OPTIONS(Name.POLARS_SUBPROCESS_WORKER_VM_OPTIONS, "-Xmx12g -XX:MaxDirectMemorySize=4g -XX:ReservedCodeCacheSize=512m"),
    POLARS_SUBPROCESS_MASTER_VM_OPTIONS_EXTRA(Name.POLARS_SUBPROCESS_MASTER_VM_OPTIONS_EXTRA, ""),
    POLARS_SUBPROCESS_MONITOR_VM_OPTIONS_EXTRA(Name.POLARS_SUBPROCESS_MONITOR_VM_OPTIONS_EXTRA, ""),
    POLARS_SUBPROCESS_WORKER_VM_OPTIONS_EXTRA(Name.POLARS_SUBPROCESS_WORKER_VM_OPTIONS_EXTRA, ""),
    POLARS_SUBPROCESS_WORKER_VM_OPTIONS_STABLE(Name.POLARS_SUBPROCESS_WORKER_VM_OPTIONS_STABLE, "-XX:PerBytecodeRecompilationCutoff=-1 -XX:PerMethodRecompilationCutoff=-1 -XX:MaxMetaspaceSize=512m -XX:MetaspaceSize=128m"),
    /**
     * String.valueOf(1) gives "1", the same text that passing the int 1 would give.
     */
    POLARS_INRROCESS_WORKER_MEM_FRACTION(Name.POLARS_INPROCESS_WORKER_MEM_FRACTION, String.valueOf(1)),
    /**
     * String.valueOf(0.3) gives "0.3".
     */
    POLARS_INPROCESS_WORKER_SPARK_MEM_FRACTION(Name.POLARS_INPROCESS_WORKER_SPARK_MEM_FRACTION, String.valueOf(0.3)),
    POLARS_MASTER_HOST(Name.POLARS_MASTER_HOST, "master"),
    POLARS_MASTER_PORT(Name.POLARS_MASTER_PORT, 8000),
    /**
     * "sync" is the default tier text. The S3 settings on the next four lines are strings with no
     * built-in value.
     */
    POLARS_CLUSTER_UBS_TIERS(Name.POLARS_CLUSTER_UBS_TIERS, "sync"),
    POLARS_CLUSTER_UBS_S3_ENDPOINT(Name.POLARS_CLUSTER_UBS_S3_ENDPOINT, ""),
    POLARS_CLUSTER_UBS_S3_ACCESS_KEY(Name.POLARS_CLUSTER_UBS_S3_ACCESS_KEY, ""),
    POLARS_CLUSTER_UBS_S3_SECRET_KEY(Name.POLARS_CLUSTER_UBS_S3_SECRET_KEY, ""),
    POLARS_CLUSTER_UBS_S3_BUCKET_NAME(Name.POLARS_CLUSTER_UBS_S3_BUCKET_NAME, ""),
    /**
     * The depth limit is given as the String "10000", not as an int, though the stored text is the
     * same either way.
     */
    POLARS_RELATION_NODE_DEPTH_LIMIT(Name.POLARS_RELATION_NODE_DEPTH_LIMIT, "10000"),
    POLARS_OPEN_RECORD_PID(Name.POLARS_OPEN_RECORD_PID, false),
    //异步更新模块
    EDIT_CACHE_TASK_TIMEOUT_LIMIT(Name.EDIT_CACHE_TASK_TIMEOUT_LIMIT, 600),
    CACHE_TASK_CORE_SIZE(Name.CACHE_TASK_CORE_SIZE, 20),
    DASHBOARD_CACHE_TASK_TIMEOUT_LIMIT(Name.DASHBOARD_CACHE_TASK_TIMEOUT_LIMIT, 300),
    CACHE_TASK_STATUS_PERIOD_CLEAN_TIME(Name.CACHE_TASK_STATUS_PERIOD_CLEAN_TIME, 1000),
    CACHE_TASK_MAX_SIZE(Name.CACHE_TASK_MAX_SIZE, 100),

    /**
     * 32L << 20 gives 33,554,432, turned to a String before it reaches the constructor. SPLIT_SIZE
     * on the next line has the same value.
     */
    PARQUET_ROW_GROUP_SIZE_BYTES(Name.PARQUET_ROW_GROUP_SIZE_BYTES, String.valueOf(32L << 20)),
    SPLIT_SIZE(Name.SPLIT_SIZE, String.valueOf(32L << 20)),
    /**
     * String.valueOf(0.1) gives "0.1".
     */
    MAX_DROP_ROW_RATIO(Name.MAX_DROP_ROW_RATIO,  String.valueOf(0.1)),
    /**
     * The lone semicolon closes the constant list. The trailing comma before it lets a new
     * constant be added without touching the previous line.
     */
    ;


    /**
     * The key string, set once in the constructor and returned by toString.
     */
    private final String mName;
    /**
     * The default as text, or null when the constant was given null.
     */
    private final String mDefaultValue;

    /**
     * Enum constructors are implicitly private, so only the constants above can create instances.
     * Accepting Object lets each constant pass its default in whatever literal type is handiest.
     */
    ClientPropertyKey(String property, Object defaultValue) {
        mName = property;
        // This null check is needed because calling toString on a null default would throw
        // NullPointerException while the enum class loads. It also keeps "no default" apart from
        // the string "null".
        if (defaultValue == null) {
            mDefaultValue = null;
        } else {
            // Boxed literals become text here. For example, 1000 * 100 arrives as Integer 100000
            // and becomes "100000", 1.0 becomes "1.0", and false becomes "false".
            mDefaultValue = defaultValue.toString();
        }
    }

    /**
     * Overriding toString makes printing or concatenating a constant show its key, such as
     * "spider_compress_slice_thread_count". name() still gives "COMPRESS_SLICE_THREAD_COUNT", and
     * valueOf(String) matches by constant name, not by key.
     */
    @Override
    public String toString() {
        return mName;
    }

    /**
     * Implements the ConfigKey method by returning the text stored at construction, or null.
     */
    @Override
    public String getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * Holds the external key strings as public constants, so they can be used without an enum
     * constant. Editing a string here changes what toString returns for the enum constant that
     * references it.
     */
    public static final class Name {
        /**
         * Many keys start with "spider_", but others start with "polars_", "local_", "generate_"
         * or nothing shared. Search by the exact string.
         */
        public static final String COMPRESS_SLICE_THREAD_COUNT = "spider_compress_slice_thread_count";
        public static final String COMPRESS_SLICE_QUEUE_SIZE = "spider_compress_slice_queue_size";
        public static final String COMPRESS_SLICE_SIZE = "spider_compress_slice_size";
        public static final String PARTITION_SLICE_SIZE = "spider_partition_slice_size";
        public static final String NUMBER_SET_DICTIONARY_MAX_KEY_SIZE = "spider_number_set_dictionary_max_key_size";
        public static final String INT_DICTIONARY_MAX_KEY_SIZE = "spider_int_dictionary_max_key_size";
        public static final String FLOAT_DICTIONARY_MAX_KEY_SIZE = "spider_float_dictionary_max_key_size";
        public static final String LONG_DICTIONARY_MAX_KEY_SIZE = "spider_long_dictionary_max_key_size";
        public static final String DOUBLE_DICTIONARY_MAX_KEY_SIZE = "spider_double_dictionary_max_key_size";
        public static final String STREAM_MAX_LOAD_DICTIONARY_KEY_SIZE = "spider_stream_max_load_dictionary_key_size";
        public static final String COLUMN_MAX_LOAD_DICTIONARY_KEY_SIZE = "spider_column_max_load_dictionary_key_size";
        public static final String REDUCE_ROW_KEY_RATIO = "spider_reduce_row_key_ratio";
        public static final String PARTITION_ROW_SIZE = "spider_partition_row_size";
        public static final String UPDATED_PARTITION_NUM = "spider_updated_partition_num";
        public static final String UPDATED_BACKGROUND = "spider_updated_background";
        public static final String CLUSTER_MODE = "spider_cluster_mode";
        public static final String SPARK_LOG_LEVEL = "spider_spark_log_level";
        public static final String SPARK_INIT_EXECUTOR_WAIT = "spider_spark_init_executor_wait";
        public static final String LOCAL_COMPUTE_CORES = "spider_local_compute_cores";
        public static final String GROUP_SUMMARY_CORES = "spider_group_summary_cores";
        public static final String BUILD_INDEX_CORES = "spider_build_index_cores";
        public static final String BUILD_FIELD_INDEX_CORES = "spider_build_field_index_cores";
        public static final String LOCAL_BASE_PATH = "spider_local_base_path";
        public static final String LOCAL_ROOT_PATH = "spider_local_root_path";
        public static final String LOCAL_DEFAULT_DB = "spider_local_default_db";
        public static final String LOCK_WAIT_TIME = "spider_lock_wait_time";
        public static final String JOIN_USE_RELATION = "spider_join_use_relation";
        public static final String JOIN_BUILD_INDEX = "spider_join_build_index";
        public static final String JOIN_ALWAYS_USE_SQL = "spider_join_always_use_sql";
        public static final String JOIN_HUGE_TABLE_SIZE = "spider_join_huge_table_size";
        public static final String JOIN_CACHE_DELETE_DIRECT = "spider_join_cache_delete_direct";
        public static final String JOIN_NAME_SIMPLE = "spider_join_name_simple";
        public static final String JOIN_DOT_CONSTANT = "spider_join_dot_constant";
        public static final String JOIN_LEFT_SQUARE_BRACKET_CONSTANT = "spider_join_left_square_bracket_constant";
        public static final String JOIN_RIGHT_SQUARE_BRACKET_CONSTANT = "spider_join_right_square_bracket_constant";
        public static final String JOIN_EQUAL_CONSTANT = "spider_join_equal_constant";
        public static final String JOIN_LEFT_BRACKET_CONSTANT = "spider_join_left_bracket_constant";
        public static final String JOIN_RIGHT_BRACKET_CONSTANT = "spider_join_right_bracket_constant";
        /**
         * The key is "spider_partition_limitation" and does not mirror the MAX_PARTITION_LIMIT
         * name.
         */
        public static final String MAX_PARTITION_LIMIT = "spider_partition_limitation";
        public static final String SATELLITE_CREATION_STEP = "spider_satellite_creation_step";
        public static final String TEMP_FOLDER_PATH_FOR_SPARK = "spider_temp_folder_path_for_spark";
        public static final String CREATE_SATELLITE_ASYNC = "spider_create_satellite_async";
        public static final String BUILD_BITMAP_EXTERNAL = "spider_index_build_bitmap_external";
        public static final String BUILD_BITMAP_DATASET = "spider_index_build_bitmap_dataset";
        public static final String BUILD_BITMAP_EXTERNAL_BUFFER_SIZE = "spider_index_build_bitmap_external_buffer_size";
        /**
         * The temp-path key ends in "_buffer_path" rather than "_temp_path".
         */
        public static final String BUILD_BITMAP_EXTERNAL_TEMP_PATH = "spider_index_build_bitmap_external_buffer_path";
        public static final String LOAD_USE_BITMAP = "spider_load_use_bitmap";
        public static final String SPIDER_LOW_PERFORMANCE_SMALL_POOL_SIZE = "spider_low_performance_small_pool_size";
        public static final String SPIDER_LOW_PERFORMANCE_BACKGROUND_POOL_SIZE = "spider_low_performance_background_pool_size";
        public static final String SPIDER_HIGH_PERFORMANCE_POOL_SIZE = "spider_high_performance_pool_size";
        public static final String ETL_OUTPUT_USE_BITMAP = "spider_etl_output_use_bitmap";
        public static final String ENGINE_USE_PAGE = "spider_engine_use_page";
        public static final String USE_PIN_YIN_SORT = "spider_use_pin_yin_sort";
        public static final String USE_STD_FUNCTION = "spider_use_std_function";
        public static final String EDIT_CACHE_CLOSE = "spider_edit_cache_close";
        public static final String FIRST_DAY_OF_WEEK = "spider_first_day_of_week";

        public static final String PARTITION_MERGE_POLICY = "spider_partition_merge_policy";
        public static final String SECTION_MERGE_POLICY = "spider_section_merge_policy";
        public static final String SECTION_MERGE_ROW_COUNT_THRESHOLD = "spider_section_merge_row_threshold_factor";
        public static final String SECTION_MERGE_SMALL_SECTION_COUNT = "spider_section_merge_small_section_count";
        public static final String SECTION_MERGE_LARGE_SECTION_COUNT = "spider_section_merge_large_section_count";
        public static final String MERGE_FORBIDDEN_TIME = "spider_merge_forbidden_time";//前时分 至 后时分
        public static final String SPIDER_HIGH_PERFORMANCE_RESOURCE_TIME = "spider_high_performance_resource_time";
        public static final String DELETION_CRITERIA_SIZE_PER_EXECUTION = "spider_deletion_criteria_size_per_execution";
        public static final String LOAD_DATA_BUFFER_QUEUE_SIZE = "spider_load_data_buffer_queue_size";
        public static final String LOAD_DATA_BUFFER_ROW_SIZE = "spider_load_data_buffer_row_size";
        /**
         * These two byte settings use keys ending in "_mmap_size", not "_mmap_bytes".
         */
        public static final String FILE_MMAP_BYTES = "spider_file_mmap_size";
        public static final String FILE_MAX_MMAP_BYTES = "spider_file_max_mmap_size";
        public static final String PAGE_SUMMARY_CONCURRENT_THREADS = "spider_page_summary_concurrent_threads";

        public static final String STREAM_PARTITION_ESTIMATED_BYTE = "spider_stream_partition_estimated_byte";
        public static final String STREAM_PARTITION_TABLE_UNIT = "spider_stream_partition_table_unit";
        /**
         * The key "spider_core_limit_fraction" leaves out "spark", unlike the constant name.
         */
        public static final String SPARK_CORE_LIMIT_FRACTION = "spider_core_limit_fraction";
        public static final String ETL_CORE_LIMIT = "spider_etl_core_limit";

        public static final String ETL_SAVE_COALESCE_SIZE = "spider_etl_coalesce_size";
        public static final String ETL_ITERATOR_REPARTITION_SIZE = "spider_etl_iterator_repartition_size";
        public static final String FAST_ETL_CACHE = "spider_fast_etl_cache";
        public static final String SPARK_LOCAL_THREADS = "spider_spark_local_threads";
        public static final String GEN_JOIN_CACHE_IN_QUERY = "spider_generate_join_cache_in_query";//查询时是否生成联机缓存
        public static final String ETL_PREVIEW_ROW = "spider_etl_preview_row_count";//分页大小限制
        public static final String SPIDER_SQL_MERGE_TABLE = "spider_sql_merge_table";
        public static final String ETL_NO_ORDER = "spider_etl_no_order";
        public static final String ETL_WRITER_LOCK_WAIT = "spider_etl_writer_lock_wait";

        public static final String SPIDER_RETRY_MAX_TIMES = "spider_retry_max_times";
        public static final String SPIDER_FAST_COMPUTE_LIMIT_MEMORY = "spider_fast_compute_limit_memory";
        public static final String SPIDER_FAST_COMPUTE_LIMIT_ROW = "spider_fast_compute_limit_row";
        public static final String SPIDER_FAST_COMPUTE_LIMIT_UNIT = "spider_fast_compute_limit_unit";
        public static final String SPIDER_DATE_COLUMN_SIMPLE_LOAD_MODE = "spider_date_column_simple_load_mode";
        public static final String SPIDER_RELATION_COLUMN_STRATEGY = "spider_relation_column_strategy";
        public static final String SPIDER_TABLE_ESTIMATE_STRATEGY = "spider_table_estimate_strategy";
        public static final String SPIDER_RELATION_MATCHER_POLICY = "spider_relation_matcher_policy";
        public static final String SPIDER_SPARK_DRIVER_USE_RANDOM_PORT = "spider_spark_driver_use_random_port";
        public static final String SPIDER_ARRAY_GROUP_MAP_FUNCTION_THRESHOLD = "spider_array_group_map_function_threshold";
        public static final String SPIDER_MEMORY_CHECK_FREQUENCY_GROUP = "spider_memory_check_frequency_group";
        public static final String SPIDER_UPDATE_FAST_COMPUTE_LIMIT_CELL = "spider_update_fast_compute_limit_cell";

        /**
         * This key has no "spider_" prefix, unlike MAX_ROWSTREAM_MEMORY_SIZE on the next line.
         */
        public static final String MAX_SLICE_MEMORY_SIZE = "max_slice_memory_size";
        public static final String MAX_ROWSTREAM_MEMORY_SIZE = "spider_max_rowstream_memory_size";
        public static final String SPIDER_ETL_COMPUTE_LIMIT_UNIT = "spider_etl_compute_limit_unit";

        public static final String RESTRICTIONS_RESULT_SET_ROW_LIMIT = "spider_restrictions_result_set_row_limit";
        public static final String RESTRICTIONS_COLUMN_LONG_TEXT = "spider_restrictions_column_long_text";
        public static final String IGNORE_BASE_UPDATE = "spider_ignore_base_update";
        public static final String IGNORE_ALL_UPDATE = "spider_ignore_all_update";
        public static final String IGNORE_ALL_UPDATE_SLEEP = "spider_ignore_all_update_sleep";
        public static final String BASE_UPDATE_THREAD_PROPORTION = "spider_base_update_thread_proportion";
        /**
         * The three local-file-delete keys start with "local_", not "spider_".
         */
        public static final String LOCAL_FILE_DELETE_RETRY_MODE = "local_file_delete_retry_mode";
        public static final String LOCAL_FILE_DELETE_RETRY_TIME = "local_file_delete_retry_time";
        public static final String LOCAL_FILE_DELETE_RETRY_PERIOD = "local_file_delete_retry_period";
        public static final String SUBMIT_SPARK_THREAD_COUNT = "spider_submit_spark_thread_count";
        public static final String ENGINE_QUEUE_SIZE_LIMIT = "spider_engine_queue_size_limit";
        public static final String ENGINE_QUEUE_TRY_WAIT = "spider_engine_queue_try_wait";
        public static final String ENGINE_QUEUE_REFUSE_MSG = "spider_engine_queue_refuse_msg";
        public static final String SPIDER_INT_DISTINCT_STRUCTURE = "spider_int_distinct_structure";
        public static final String QUERY_CONDITION_COUNT_RESTRICTION = "spider_query_condition_count_restriction";
        public static final String DATE_CAST_FUNCTION_MILLS = "spider_date_cast_function_millis";

        public static final String FAST_JOIN_FILTER_ONCE_MEMORY_BYTES = "spider_fast_join_filter_once_memory_bytes";
        public static final String FAST_JOIN_FILTER_QUERY_MEMORY_BYTES = "spider_fast_join_filter_query_memory_bytes";

        public static final String FAST_MULTITHREADING = "spider_fast_multithreading";
        public static final String USE_NEW_FORMULA = "spider_use_new_formula";
        public static final String LONG_QUERY_COST = "spider_long_query_cost";
        public static final String LONG_QUERY_THREAD_FACTOR = "spider_long_query_thread_factor";
        public static final String POLARS_BLOCK_ROW_LIMIT = "polars_block_row_limit";
        public static final String POLARS_BLOCK_SIZE_LIMIT = "polars_block_size_limit";
        public static final String CACHE_ENTRIES = "spider_cache_entries";
        public static final String CACHE_IDLE_SECONDS = "spider_cache_idle_seconds";
        public static final String CACHE_SMALL_MEM_PERCENT = "spider_cache_small_mem_percent";
        public static final String CACHE_MIDDLE_MEM_PERCENT = "spider_cache_middle_mem_percent";
        public static final String CACHE_LARGE_MEM_PERCENT = "spider_cache_large_mem_percent";
        public static final String FAST_TABLE_DYNAMIC_THREAD_CORE_SIZE_STR = "spider_fast_table_dynamic_thread_core_str";
        public static final String BASE_TABLE_DYNAMIC_THREAD_CORE_SIZE_STR = "spider_base_table_dynamic_thread_core_str";

        public static final String LOG_LEVEL = "spider_log_level";
        public static final String ENGINE_MODE = "spider_engine_mode";
        public static final String SERVER_MAX_HEAP_MEMORY = "spider_server_max_heap_memory";
        public static final String SERVER_MAX_DIRECT_MEMORY = "spider_server_max_direct_memory";
        public static final String CLIENT_RPC_PORT = "spider_client_rpc_port";
        public static final String SERVER_RPC_PORT = "spider_server_rpc_port";
        public static final String SERVER_EXTRA_JVM_OPTIONS = "spider_server_extra_jvm_options";
        public static final String SERVER_EXTRA_CLASSPATH = "spider_server_extra_classpath";
        public static final String ETL_EDIT_SOURCE_LIMIT_OPEN = "spider_etl_edit_source_limit_open";
        public static final String TABLE_LOAD_DATA_LIMIT = "spider_table_load_data_limit";
        public static final String TABLE_RENAME_TIMEOUT_TIME = "spider_table_rename_timeout_time";
        public static final String ETL_OPERATOR_OPTIMIZE_BLACK_LIST = "spider_etl_operator_optimize_black_list";
        public static final String ETL_CACHE_CLEAN = "spider_etl_cache_clean";
        public static final String ETL_CACHE_EXPIRED_TIME = "spider_etl_cache_expired_time";
        public static final String ETL_CACHE_RESULT_LIMIT = "spider_etl_cache_result_limit";
        public static final String POLARS_DC_CACHE_RATIO = "spider_polars_dc_cache_ratio";

        /**
         * The ETL cache disk key is "spider_cache_disk_limit", without "etl".
         */
        public static final String ETL_CACHE_DISK_LIMIT = "spider_cache_disk_limit";
        public static final String WORKING_CONTEXT_LOG_OPEN = "working_context_log_open";
        public static final String SPIDER_IN_CONDITION_VALUE_LIMIT = "spider_in_condition_value_limit";
        public static final String POLARS_PARALLEL_EXECUTE_MAX_SIZE = "polars_parallel_execute_max_size";
        public static final String POLARS_TASK_SCHEDULE_MAX_WAIT_SIZE = "polars_task_schedule_max_wait_size";
        public static final String POLARS_PLANNODE_OPTIMIZER_TIME_OUT = "polars_plannode_optimizer_timeout";
        public static final String POLARS_CONSTANT_FOLDING_LIMIT = "polars_constant_folding_limit";
        public static final String SPIDER_EDIT_FORMULA_FILTER_PUSH = "spider_edit_formula_filter_push";
        public static final String SPIDER_EDIT_FILTER_PUSH_LIMIT = "spider_edit_filter_push_limit";
        public static final String SPIDER_QUERY_TIMEOUT_OPEN = "spider_query_timeout_open";
        public static final String SPIDER_QUERY_TIMEOUT_LIMIT = "spider_query_timeout_limit";
        public static final String GENERATE_SPIDER_TABLE_DICTIONARY = "generate_spider_table_dictionary";
        public static final String GENERATE_POLARS_TABLE_DICTIONARY = "generate_polars_table_dictionary";
        /**
         * These two keys spell "data_accessory" where the constant names say DATE_ACCESSORY.
         */
        public static final String GENERATE_POLARS_DATE_ACCESSORY_COLUMN = "generate_polars_data_accessory_column";
        public static final String GENERATE_POLARS_ALL_DATE_ACCESSORY_COLUMN = "generate_polars_all_data_accessory_column";
        public static final String POLARS_USE_SPIDER_TABLE_DICTIONARY = "polars_use_spider_table_dictionary";//使用spider的字典内容
        public static final String GENERATE_SPIDER_TABLE_DICTIONARY_MAX_SIZE = "spider_table_dictionary_max_size";
        public static final String GENERATE_POLARS_TABLE_DICTIONARY_MAX_SIZE = "polars_table_dictionary_max_size";
        public static final String GENERATE_SPIDER_TABLE_DICTIONARY_MAPPER_MAX_BYTES = "spider_table_dictionary_mapper_max_bytes";
        public static final String POLARS_CONNECTION_TIMEOUT = "polars_connection_timeout";
        public static final String MIN_DICTIONARY_ROW_COUNT = "min_dictionary_row_count";
        public static final String MAX_DICTIONARY_LOAD_ROW_COUNT = "max_dictionary_load_row_count";
        public static final String MAX_DISTINCT_PERCENT = "max_distinct_percent";
        public static final String CTE_MAX_DEPTH = "cte_max_depth";
        public static final String SPIDER_SOURCE_LIMIT_CLOSE = "spider_source_limit_close";


        /**
         * POLARS_STORAGE maps to the key "open_polars_update".
         */
        public static final String POLARS_STORAGE = "open_polars_update";
        public static final String POLARS_META_TYPE = "polars_meta_type";
        public static final String SPIDER_COMPUTE_USE_BITMAP = "spider_compute_use_bitmap";
        public static final String GENERATE_POLARS_JOIN_CACHE = "generate_polars_join_cache";
        public static final String GENERATE_POLARS_JOIN_CACHE_RIGHT_MIN_ROW = "generate_polars_join_cache_right_min_row";
        public static final String GENERATE_POLARS_JOIN_CACHE_LEFT_MAX_ROW = "generate_polars_join_cache_left_max_row";
        public static final String POLARS_SERVER_MODE = "polars_server_mode";
        public static final String POLARS_SUBPROCESS_MASTER_PORT = "polars_subprocess_master_port";
        public static final String POLARS_SUBPROCESS_MONITOR_PORT = "polars_subprocess_monitor_port";
        public static final String POLARS_SUBPROCESS_WORKER_PORT = "polars_subprocess_worker_port";
        public static final String POLARS_SUBPROCESS_MASTER_ROLE_NAME = "polars_subprocess_master_role_name";
        public static final String POLARS_SUBPROCESS_MONITOR_ROLE_NAME = "polars_subprocess_monitor_role_name";
        public static final String POLARS_SUBPROCESS_WORKER_ROLE_NAME = "polars_subprocess_worker_role_name";
        /**
         * The words in this field name are swapped compared with its enum constant,
         * POLARS_SUBPROCESS_ALIVE_OPEN_DETECT. The key follows the constant's word order.
         */
        public static final String POLARS_SUBPROCESS_OPEN_ALIVE_DETECT = "polars_subprocess_alive_open_detect";
        public static final String POLARS_SUBPROCESS_ALIVE_DETECT_PORT = "polars_subprocess_alive_detect_port";
        public static final String POLARS_SUBPROCESS_MASTER_VM_OPTIONS = "polars_master_vm_options";
        public static final String POLARS_SUBPROCESS_MONITOR_VM_OPTIONS = "polars_monitor_vm_options";
        public static final String POLARS_SUBPROCESS_WORKER_VM_OPTIONS = "polars_worker_vm_options";
        public static final String POLARS_SUBPROCESS_MASTER_VM_OPTIONS_EXTRA = "polars_master_vm_options_extra";
        public static final String POLARS_SUBPROCESS_MONITOR_VM_OPTIONS_EXTRA = "polars_monitor_vm_options_extra";

        public static final String POLARS_SUBPROCESS_WORKER_VM_OPTIONS_EXTRA = "polars_worker_vm_options_extra";
        public static final String POLARS_SUBPROCESS_WORKER_VM_OPTIONS_STABLE = "polars_worker_vm_options_stable";
        /**
         * The enum constant POLARS_INRROCESS_WORKER_MEM_FRACTION refers to this field.
         */
        public static final String POLARS_INPROCESS_WORKER_MEM_FRACTION = "polars_inprocess_worker_mem_fraction";
        public static final String POLARS_INPROCESS_WORKER_SPARK_MEM_FRACTION = "polars_inprocess_worker_spark_mem_fraction";
        public static final String POLARS_MASTER_HOST = "polars_master_host";
        public static final String POLARS_MASTER_PORT = "polars_master_port";
        public static final String POLARS_CLUSTER_UBS_TIERS = "polars_cluster_ubs_tiers";
        public static final String POLARS_CLUSTER_UBS_S3_ENDPOINT = "polars_cluster_ubs_s3_endpoint";
        /**
         * These S3 keys switch to camelCase endings ("accessKey", "secretKey", "bucketName"), so
         * lookups must match that case.
         */
        public static final String POLARS_CLUSTER_UBS_S3_ACCESS_KEY = "polars_cluster_ubs_s3_accessKey";
        public static final String POLARS_CLUSTER_UBS_S3_SECRET_KEY = "polars_cluster_ubs_s3_secretKey";
        public static final String POLARS_CLUSTER_UBS_S3_BUCKET_NAME = "polars_cluster_ubs_s3_bucketName";
        public static final String POLARS_OPEN_RECORD_PID = "polars_open_record_pid";
        /**
         * This key uses dots rather than underscores.
         */
        public static final String POLARS_RELATION_NODE_DEPTH_LIMIT = "polars.relationnode.depth.limit";
        //异步更新模块
        public static final String EDIT_CACHE_TASK_TIMEOUT_LIMIT = "edit_cache_task_timeout_limit";
        public static final String DASHBOARD_CACHE_TASK_TIMEOUT_LIMIT = "dashboard_cache_task_timeout_limit";
        public static final String CACHE_TASK_CORE_SIZE = "cache_task_core_size";
        public static final String CACHE_TASK_MAX_SIZE = "cache_task_max_size";
        public static final String CACHE_TASK_STATUS_PERIOD_CLEAN_TIME = "cache_task_status_period_clean_time";

        /**
         * These two keys use dotted, hyphenated names instead of underscores. 32L << 20 gives
         * 33,554,432 bytes for each.
         */
        public static final String PARQUET_ROW_GROUP_SIZE_BYTES = "write.parquet.row-group-size-bytes";//32M
        public static final String SPLIT_SIZE = "read.split.target-size";//32M
        /**
         * The matching enum default is "0.1".
         */
        public static final String MAX_DROP_ROW_RATIO = "max_drop_row_ratio";//ETL运算比例，默认10%
    }
}
