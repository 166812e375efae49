/*
 * Holds the engine's process-wide settings as public static fields that any code reads directly,
 * with built-in defaults that `update` overwrites from a `Configuration`. A first call through
 * `update(Configuration)` loads the values and prints them all once. Each later call loads them
 * again and sends any printed output to the logger instead. `showAll` uses reflection to list
 * every public field by name and value in a two-column ASCII table. Because the fields are plain
 * mutable statics with no locking, readers see whatever the most recent `update` wrote.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.tools.display.ASCIITable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Global Configuration
 * <p>
 * Value initialization is done by reading the configuration file.
 */
public class Constants {
    /**
     * Shared zero-length arrays; `showAll` prints each of them as "[]" because the join loop runs
     * zero times.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    /**
     * 块ID无效
     */
    public static final int BLOCK_ID_NULL = -1;

    /**
     * 一些固定的量
     */
    public static final int KB = 1024;
    /**
     * MB is 1024 * 1024 = 1,048,576.
     */
    public static final int MB = KB * KB;
    /**
     * GB is 1,073,741,824, which still fits in an int (max 2,147,483,647); doubling it would
     * overflow, which is why `TASK_MEM_CAPACITY` multiplies with `2L`.
     */
    public static final int GB = MB * KB;

    /**
     * 在View Repository中使用，VFS是典型的Unix文件系统，用的是斜杠/分隔路径，不用判断当前运行环境
     */
    public static final String BACK_SLASH = "/";

    /**
     * chunk file的相关限制
     */
    public static final int VFS_FILE_CHUNK_LIMIT = 1024;
    /**
     * 默认的Table头部目录
     */
    public static final String DEFAULT_TABLE_SPACE = "default_ts";
    /**
     * 默认的schema
     */
    public static final String DEFAULT_SCHEMA = "default_schema";
    /**
     * 默认的cache的schema
     */
    public static final String DEFAULT_CACHE_SCHEMA = "default_schema_cache";
    /**
     * 默认的res space
     */
    public static final String DEFAULT_RES_SPACE = "default_rs";

    //元数据存放在单独的table space中
    public static final String RELATION_TABLE_SPACE = "relation_ts";

    /**
     * 空的快照表的名字
     */
    public static final String EMPTY_SNAP_TABLE_NAME = "";


    /**
     * 没有改动过的快照表的名字
     */
    public static final String UNMODIFIED_SNAP_TABLE_NAME = "";

    /**
     * 字典存储根目录
     */
    public static final String DICTIONARY_STORAGE_ROOT = "pdic";


    /**
     * 索引存储根目录
     */
    public static final String INDEX_STORAGE_ROOT = "pindex";
    /**
     * Private, so `getFields` in `showAll` never returns it; it receives the output of `show`
     * after the first update and any reflection failures.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Constants.class);
    //以下内容为配置文件中的内容

    /**
     * 窗口函数排序是否稳定
     */
    public static boolean WINDOW_SORT_STABLE = false;
    /**
     * Consumed by `update(Configuration)`: it is true only for the first call through that
     * overload, so the settings table is printed once. It is on the `showAll` skip list so the
     * table never lists it.
     */
    public static boolean FIRST_SHOW = true;

    /**
     * 默认虚拟文件系统所占比例
     */
    public static double VFS_PERCENT = (1.0d / 16);
    /**
     * 默认的字典Cache所占比例
     */
    public static double DC_PERCENT = 0.25;
    /**
     * 默认的预留内存所占的比例
     */
    public static double DEFAULT_RS_PERCENT = 0.6;

    /**
     * 默认的计算直接内存使用比例
     */
    public static double CALCULATE_MEMORY_RATIO = 0.9;

    /**
     * 最大堆内存大小
     */
    public static long SYSTEM_MAX_MEMORY_SIZE = Runtime.getRuntime().maxMemory();
    /**
     * 系统预留内存比例
     */
    public static double SYSTEM_RESERVE_MEMORY_SIZE_RADIO = 0.12;
    /**
     * 默认表空间预留内存
     */
    public static long DEFAULT_RES_MEM = 0;
    /**
     * 是否开启VFS
     */
    public static boolean VFS_CACHE_ON;
    /**
     * 是否开启字典Cache
     */
    public static boolean DC_CACHE_ON;
    /**
     * 是否开启多表Join
     */
    public static boolean MULTI_JOIN;
    /**
     * meta table store类型
     */
    public static String META_STORE_TYPE = "rocksdb";
    /**
     * RocksDB日志级别
     **/
    public static String ROCKS_DB_LOG_LEVEL = "default";
    /**
     * 使用FineDB默认属性
     **/
    public static boolean FINEDB_USE_PROPERTIES = false;
    /**
     * 使用相关字段缓存
     **/
    public static boolean USE_RELATED_VALUE_CACHE = false;

    /**
     * 单个Block的大小，默认的为2 ^ 16
     */
    public static int BLOCK_ROW_SIZE = (1 << 16);
    public static int JOIN_FILTER_ROW_SIZE = (1 << 16);

    /**
     * SingleKey Hash Join限制条件，主表大小需要小于这个值
     */
    public static int SINGLE_KEY_HASH_JOIN_SIZE_LIMIT = (1 << 20);

    /**
     * 打印优化规则变化
     */
    public static boolean RULE_TRANSFORM_PRINT = false;

    /**
     * 最大的直接内存优先,默认无限制
     */
    public static long DIRECT_MEM_MAX = Long.MAX_VALUE;

    /**
     * 默认的计算线程的设置，聚合使用Heavy线程池，极光芯使用Aurora线程池，普通计算使用Light线程池
     */
    public static int HEAVY_POOL_SIZE = (Runtime.getRuntime().availableProcessors() + 2) / 3;
    /**
     * (n + 2) / 3 is n / 3 rounded up, so 8 processors give 10 / 3 = 3 threads and 1 processor
     * gives 1, never 0. `update` replaces all three pool sizes with configured values.
     */
    public static int LIGHT_POOL_SIZE = (Runtime.getRuntime().availableProcessors() + 2) / 3;
    public static int AURORA_POOL_SIZE = (Runtime.getRuntime().availableProcessors() + 2) / 3;

    /**
     * 一个Task可以使用的最大的堆内存容量，基本目的是内存共享
     */
    public static long TASK_MEM_CAPACITY = 2L * GB;

    /**
     * 使用的TASK MEM容量的预留空间,
     * 最终可用的堆内存空间百分比为
     * (TASK_MEM_CAPACITY * TASK.SIZE - DIRECT_MEM) * (100 - TASK_SAFE_PERCENT%)
     */
    public static double TASK_SAFE_PERCENT = 1.4;

    /**
     * 超大块内存的使用分配
     */
    public static double SUPER_MEM_PERCENT = 0.6;

    /**
     * 单用户内存预留堆占比
     */
    public static double DEFAULT_USER_MEM_PERCENT = 0.6;

    /**
     * 单个页面在切分Block时默认的最大等待时间毫秒
     */
    public static int MAX_MAP_BLOCK_LOOP_TIME_MS = 1000;

    /**
     * 单个母版一次shuffle的时候，最大的等待时候
     */
    public static int MAX_SHUFFLE_BLOCK_LOOP_TIME_MS = 15 * 1000;

    /**
     * 锁的根目录
     */
    public static String LOCK_ROOT_PATH = "/XDB_LOCK";

    /**
     * Lock的轮询时间
     */
    public static int LOCK_SLEEP_TIME = 1000;

    /**
     * 是否设置独立盘
     */
    public static boolean AURORA_DISK_PATH_STANDALONE = false;
    /**
     * Stays null until `update` assigns it, and `showAll` leaves null-valued fields out of the
     * table.
     */
    public static String AURORA_DISK_PATH;

    /**
     * 任务消费者的线程池,值越大，系统最大的响应能力越强，当然会倾向于满负载运行
     */
    public static int TASK_CONSUMER_SIZE = Runtime.getRuntime().availableProcessors() * 4;

    /**
     * 后台调度任务的最大等待容量的大小，默认值无限制
     */
    public static int TASK_SCHEDULE_MAX_WAIT_SIZE = Integer.MAX_VALUE;

    /**
     * 任务并发执行的最大线程数,默认为CPU核数的2倍
     */
    public static int TASK_PARALLEL_EXECUTE_MAX_SIZE = Runtime.getRuntime().availableProcessors() * 2;

    /**
     * Spark任务并发执行的最大线程数,默认为CPU核数的2倍
     */
    public static int SPARK_TASK_PARALLEL_EXECUTE_MAX_SIZE = Runtime.getRuntime().availableProcessors() * 2;
    /**
     * 是否支持集成Spark
     */
    public static boolean SPARK_SUPPORTED;

    /**
     * 多节点分布式架构 是否开启
     */
    public static boolean POLARS_MPP_MODULE_ENABLE;

    /**
     * 生产模式 是否多node模式
     */
    public static boolean POLARS_MULTI_NODE_EXECUTE;

    /**
     * Spark内存设置，给Spark任务独占的内存比例
     */
    public static double SPARK_MEMORY_RATIO;
    /**
     * 默认spark local方式运行时，local[N]
     */
    public static int SPARK_LOCAL_THREAD_SIZE;

    /**
     * 是否在启动时清空temp所有的Spark任务文件，默认false
     */
    public static boolean SPARK_CLEAR_TEMP_WHEN_START;

    /**
     * 广播 Join 是否允许中止sql
     */
    public static boolean SPARK_SQL_JOIN_N2N_INTERRUPT_ENABLED;

    /**
     * 广播join中止判断的基准行数,默认是1千万行
     */
    public static long SPARK_SQL_JOIN_N2N_INTERRUPT_BASEROW = 10000000;

    /**
     * 因子递增
     */
    public static long SPARK_SQL_JOIN_N2N_INTERRUPT_FACTOR = 5;


    /**
     * Incremented at the start of every `update(Configuration, boolean)`; `show(String)` checks it
     * to choose between standard output and the logger.
     */
    public static int COUNT_UPDATE = 0;

    /**
     * append 日志地址
     */
    public static String JOURNAL_PATH;
    /**
     * Loaded by `update` from the experimental unstable-rules key.
     */
    public static boolean USING_UNSTABLE_RULES = false;

    /**
     * Join和Cross Join自动调整优化参数
     */
    public static boolean REORDER_JOIN_ENABLED;
    /**
     * Join和Cross Join自动翻转优化参数
     */
    public static boolean FLIP_JOIN_ENABLED;

    /**
     * No initializer, so it is false until `update` reads it.
     */
    public static boolean ELIMINATE_CROSS_JOIN_ENABLED;

    /**
     * `update` does not assign this one, so it keeps 7 for the life of the process unless other
     * code writes it.
     */
    public static int REORDER_JOIN_LIMIT = 7;
    /**
     * 系统环境监控周期
     */
    public static int ENV_MONITOR_PERIOD_SECOND = 480;
    /**
     * 极光芯模块安装日志
     */
    public static String CORE_ARM_MODULE_INSTALL = "";
    /**
     * 极光芯模块类路径
     */
    public static String POLARS_EXTEND_MODULE_CLASS = "";

    //完美哈希分组限制,限制在10M
    public static int PERFECT_HASH_ARRAY_LIMIT = 10 * MB;

    /**
     * 20,000,000 rows by default; the underscores are only digit separators. `update` overwrites
     * it.
     */
    public static int GROUP_SORT_LIMIT_ROW_LIMIT = 20_000_000;

    //中文排序规则
    public static String TEXT_SORT_RULE = "";


    //字段排序规则
    public static String TEXT_SORT_PATH = "";

    /**
     * 节点ID
     */
    public static String NODE_ID = "__node0__";

    /**
     * 配置文件
     */
    public static Properties PROPERTIES = null;

    /**
     * Nested class, so its constant is not among `Constants.class.getFields()` and `showAll` never
     * lists it.
     */
    public static class STATUS_CODE {
        /**
         * Negative, so it cannot collide with a count or index that starts at 0.
         */
        public static final int LOG_MISSING = -2;
    }

    /**
     * 聚合函数最大限制
     */
    public static int AGGREGATE_FUNCTION_LIMIT = 100;
    /**
     * 单笔Grouping set聚合中,所包含的grouping set个数限制
     */
    public static int AGGREGATE_GROUPING_SET_LIMIT = 1 << 12;

    /**
     * GROUP数据默认是否忽略null值
     */
    public static boolean AGGREGATE_DEFAULT_IGNORENULLS = true;
    /**
     * 任务终止的输出的默认行
     */
    public static int TERMINATE_TASK_IN_MEMORY_SIZE = KB * 64;

    /**
     * 性能优化在相关超限情况是否继续
     */
    public static boolean OPTIMIZE_TIMEOUT_STOP = true;

    /**
     * 默认从同步线程池最大大小
     */
    public static int SLAVE_THEAD_SIZE = 16;
    /**
     * CTE最大的递归深度
     */
    public static int CTE_MAX_DEPTH = 10;
    /**
     * 任务最大状态检测值
     */
    public static int TASK_STATUS_CHECK_STEP = 1 << 13;

    /**
     * 字符串聚合最大拼接大小
     */
    public static int AGGREGATE_STRING_APPEND_MAXSIZE = 1_000_000;

    /**
     * 是否支持极光芯
     */
    public static boolean POLARS_NATIVE_SUPPORTED;

    /**
     * window是否转成WindowBI
     */
    public static boolean WINDOW_TO_WINDOWBI = true;

    /**
     * 非压缩数据直接读取
     */
    public static boolean UNCOMPRESS_DATA_DIRECT_READ = true;

    /**
     * 是否打印磁盘占用信息
     */
    public static boolean USE_SPACE_INFO_PRINTER = false;

    /**
     * 是否监测表达式是否被重用
     */
    public static boolean FORMULA_DUPLICATED_CHECK = true;

    /**
     * 是否触发内存同步
     */
    public static boolean MEM_SYNC_REPORT = true;

    /**
     * 任务调度模式
     */
    public static String TASK_SCHEDULE_MODEL = "common";
    /**
     * 默认的字典最大大小
     */
    public static int DICTIONARY_MAX_SIZE = 10 * MB;

    /**
     * 默认的字典Cache大小
     */
    public static long DICTIONARY_STORE_CACHE_SIZE = MB * 100;

    /**
     * 执行计划优化器超时时间
     */
    public static long PLANNODE_OPTIMIZER_TIME_OUT = 2000;

    /**
     * 是否使用值域编码子表聚合
     */
    public static boolean POLARS_USE_SPIDER_DIC = false;

    /**
     * 是否使用值域编码原始表聚合
     */
    public static boolean POLARS_USE_SPIDER_TABLE_DIC = false;

    /**
     * 是否使用子表聚合
     */
    public static boolean POLARS_USE_SPIDER_AGG = false;

    /**
     * 同步async任务 等待超时时间
     */
    public static long TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS = 600000L;

    /**
     * Default 300; `update` replaces it with the configured depth limit.
     */
    public static int RELATIONNODE_DEPTH_LIMIT = 300;

    /**
     * polars_use_spider_agg配置后的分布规模下限
     */
    public static long SPIDER_SOURCE_LIMIT = 10000000;
    /**
     * 100 * MB = 104,857,600; `update` does not assign it, so this initializer is the value in
     * effect.
     */
    public static long INDEX_STORE_CACHE_SIZE = MB * 100;

    /**
     * 自由拼表自动合并组件大小上限
     */
    public static int CROSS_JOIN_AUTO_MERGE_THRESHOLD = 10000;

    /**
     * Default 100; `update` overwrites it from the configuration.
     */
    public static int OUTPUT_REORGANIZE_BLOCK_MAX_MEMORY = 100;
    /**
     * These three stay at zero until `update` loads them, so code reading them before the first
     * update sees 0 and 0.0.
     */
    public static long LAKE_WRITER_MEMORY_SIZE = 0;
    public static double LAKE_WRITER_MEMORY_RATIO = 0.0;
    public static double LAKE_WRITE_BLOCK_QUEUE_MEMORY_RATIO = 0.0;

    /**
     * Metrics Exporter的端口
     */
    public static int PROMETHEUS_EXPORTER_PORT = 13777;

    /**
     * False until `update` reads the configured flag; `TOPN_SORT_LIMIT` is loaded in the same
     * step.
     */
    public static boolean USE_TOPN_SORT = false;

    /**
     * 使用topn排序的行数上限
     */
    public static int TOPN_SORT_LIMIT = 10000;

    /**
     * 允许执行计算的最大计算公式数
     */
    public static int EXPRESSION_NUMBER_LIMIT = 3000;

    /**
     * 采用预计算方案
     */
    public static boolean ENABLE_PRE_CAL = true;

    /**
     * 特殊化高级计算公式控制开关
     */
    public static boolean SUPPORT_SPECIAL_FOR_SPLIT_BLOCK_CALCULATOR_COMPILER = false;

    /**
     * 常量折叠限制
     */
    public static int CONSTANT_FOLDING_LIMIT = 100;

    /**
     * match 语法开关
     */
    public static boolean MATCH_TRANSFORM_ENABLE = true;

    /**
     * 结果缓存开关
     */
    public static boolean RESULT_CACHE_ENABLE = false;

    /**
     * 分析超时时间
     */
    public static long ANALYZE_TIMEOUT = 60 * 1000;

    /**
     * CTE内联时最大的乘积行数
     */
    public static int CTE_LIMIT_INLINE = 10_000;

    /**
     * 值域编码SQL长度限制
     */
    public static int TRANSFORM_UPPER_LIMIT = MB * 3;

    /**
     * 子表聚合缓存大小
     */
    public static long CACHE_SIZE_LIMIT = MB * 3;

    /**
     * 子表聚合最小缓存
     */
    public static long CACHE_CALC_COST = 3000;

    /**
     * KB * 32 = 32,768 until `update` replaces it.
     */
    public static int FDB_ITERATOR_PER_SCAN_LIMIT = KB * 32;

    /**
     * 是否支持排序归并联接
     */
    public static boolean SUPPORT_SORT_MERGE_JOIN = false;

    /**
     * `update` fills this from the key for the disk-space monitor limit in GB.
     */
    public static int ENV_DISK_LIMIT = 16;

    /**
     * Starts at -1 and is overwritten in `update` from the configured fill-char limit key.
     */
    public static int RESTRICTIONS_COLUMN_LIMIT = -1;

    /**
     * Default "simple" until `update` reads the metric format string.
     */
    public static String METRIC_FORMAT = "simple";

    /**
     * 事务超时时间，单位分钟
     */
    public static int TXN_TIMEOUT_MINUTE = 24 * 60;

    /**
     * 3L makes the whole product long: 3 * 64 * 1024 * 5 = 983,040.
     */
    public static long LAKE_WRITE_MEMORY_REPORT_CELL_NUMBER_INTERVAL = 3L * 64 * 1024 * 5;
    /**
     * 类型推断时，根据lambda function去推断参数类型
     */
    public static boolean LAMBDA_OPTIMIZER = false;

    /**
     * S3V2 partial block, store in the data bucket(might be local ssd)
     */
    public static double S3V2_DATA_CACHE_PERCENT = 0.0;


    /**
     * Passes the current `FIRST_SHOW` and then clears it, so only the first call through this
     * overload prints the table. Calls to the two-argument overload do not change the flag.
     */
    public static void update(Configuration configuration) {
        update(configuration, FIRST_SHOW);
        FIRST_SHOW = false;
    }

    /**
     * Overwrites each listed field from the configuration, so a field's initializer only holds
     * until the first call, unless `update` never assigns that field. Values come from the
     * `Configuration` getters, so any defaults for missing keys are decided there. Calling it
     * again reloads everything.
     */
    public static void update(Configuration configuration, boolean show) {
        // Counted before anything is printed, so during the first call `COUNT_UPDATE` is 1 and
        // `show(String)` writes to standard output.
        COUNT_UPDATE++;

        //内存相关设置
        TASK_MEM_CAPACITY = configuration.getLongValue(Keys.CORE_TASK_MEM_CAPACITY);
        TASK_SAFE_PERCENT = configuration.getDoubleValue(Keys.CORE_TASK_SAFE_PERCENT);
        SUPER_MEM_PERCENT = configuration.getDoubleValue(Keys.CORE_SUPER_MEM_PERCENT);
        VFS_CACHE_ON = configuration.getBoolValue(Keys.CORE_VFS_CACHE_TURN_ON);
        DC_CACHE_ON = configuration.getBoolValue(Keys.CORE_DC_CACHE_TURN_ON);
        DC_PERCENT = configuration.getDoubleValue(Keys.CORE_DC_CACHE_PERCENT);

        //计算和数据存储层
        HEAVY_POOL_SIZE = configuration.getIntValue(Keys.HEAVY_CORE_SIZE);
        // All three pool sizes are replaced here, so the processor-based defaults only apply
        // before the first update.
        AURORA_POOL_SIZE = configuration.getIntValue(Keys.AURORA_CORE_SIZE);
        LIGHT_POOL_SIZE = configuration.getIntValue(Keys.LIGHT_CORE_SIZE);

        // Replaces the 1 << 16 = 65,536 default with the configured block row count.
        BLOCK_ROW_SIZE = configuration.getIntValue(Keys.CORE_BLOCK_ROW_SIZE);
        DICTIONARY_STORE_CACHE_SIZE = configuration.getLongValue(Keys.CORE_DICTIONARY_STORE_CACHE_SIZE);

        SYSTEM_RESERVE_MEMORY_SIZE_RADIO = configuration.getDoubleValue(Keys.CORE_SYSTEM_RESERVE_MEMORY_RADIO);
        // Replaces the JVM `Runtime.maxMemory()` default with the configured maximum, so memory
        // sizing after this step uses the configured figure.
        SYSTEM_MAX_MEMORY_SIZE = configuration.getLongValue(Keys.CORE_SYSTEM_MAX_MEMORY_SIE);

        CROSS_JOIN_AUTO_MERGE_THRESHOLD = configuration.getIntValue(Keys.CROSS_JOIN_AUTO_MERGE_THRESHOLD);
        OUTPUT_REORGANIZE_BLOCK_MAX_MEMORY = configuration.getIntValue(Keys.OUTPUT_REORGANIZE_BLOCK_MAX_MEMORY);

        AURORA_DISK_PATH_STANDALONE = configuration.getBoolValue(Keys.CORE_AURORA_DISK_PATH_STANDALONE);
        // Can be null when the configuration has no string for it; `showAll` then leaves it out of
        // the table.
        AURORA_DISK_PATH = configuration.getStringValue(Keys.CORE_AURORA_DISK_PATH);
        JOURNAL_PATH = configuration.getStringValue(Keys.CORE_JOURNAL_DIR);


        SPARK_SUPPORTED = configuration.getBoolValue(Keys.SPARK_SUPPORTED);
        POLARS_MPP_MODULE_ENABLE = configuration.getBoolValue(Keys.POLARS_MPP_MODULE_ENABLE);
        CTE_MAX_DEPTH = configuration.getIntValue(Keys.CTE_MAX_DEPTH);
        MULTI_JOIN = configuration.getBoolValue(Keys.CORE_MULTI_JOIN);
        SPARK_MEMORY_RATIO = configuration.getDoubleValue(Keys.SPARK_MEMORY_RATIO);
        SPARK_LOCAL_THREAD_SIZE = configuration.getIntValue(Keys.SPARK_LOCAL_THREAD_SIZE);
        SPARK_CLEAR_TEMP_WHEN_START = configuration.getBoolValue(Keys.SPARK_CLEAR_TEMP_WHEN_START);
        SPARK_SQL_JOIN_N2N_INTERRUPT_ENABLED = configuration.getBoolValue(Keys.SPARK_SQL_JOIN_N2N_INTERRUPT_ENABLED);
        SPARK_SQL_JOIN_N2N_INTERRUPT_BASEROW = configuration.getLongValue(Keys.SPARK_SQL_JOIN_N2N_INTERRUPT_BASEROW);
        SPARK_SQL_JOIN_N2N_INTERRUPT_FACTOR = configuration.getLongValue(Keys.SPARK_SQL_JOIN_N2N_INTERRUPT_FACTOR);

        OPTIMIZE_TIMEOUT_STOP = configuration.getBoolValue(Keys.OPTIMIZE_TIMEOUT_STOP);
        SLAVE_THEAD_SIZE = configuration.getIntValue(Keys.SLAVE_THREAD_SIZE);
        POLARS_NATIVE_SUPPORTED = configuration.getBoolValue(Keys.POLARS_NATIVE_SUPPORTED);
        USING_UNSTABLE_RULES = configuration.getBoolValue(Keys.EXPERIMENTAL_USING_UNSTABLE_RULES);
        CORE_ARM_MODULE_INSTALL = configuration.getStringValue(Keys.CORE_ARM_MODULE_INSTALL);
        POLARS_EXTEND_MODULE_CLASS = configuration.getStringValue(Keys.POLARS_EXTEND_MODULE_CLASS);
        TEXT_SORT_RULE = configuration.getStringValue(Keys.CORE_TEXT_SORT_RULE);
        TEXT_SORT_PATH = configuration.getStringValue(Keys.CORE_TEXT_SORT_PATH);
        NODE_ID = configuration.getStringValue(Keys.CORE_NODE_ID);

        // Replaces the `Long.MAX_VALUE` default, under which direct memory is unbounded.
        DIRECT_MEM_MAX = configuration.getLongValue(Keys.CORE_DIRECT_MEM_MAX);

        DEFAULT_RES_MEM = configuration.getLongValue(Keys.CORE_DEFAULT_RES_MEM);
        REORDER_JOIN_ENABLED = configuration.getBoolValue(Keys.CORE_REORDER_JOINS_ENABLED);
        FLIP_JOIN_ENABLED = configuration.getBoolValue(Keys.CORE_REORDER_JOINS_ENABLED);
        ELIMINATE_CROSS_JOIN_ENABLED = configuration.getBoolValue(Keys.CORE_ELIMINATE_CROSS_JOIN_ENABLED);

        TASK_CONSUMER_SIZE = configuration.getIntValue(Keys.TASK_CONSUMER_SIZE);
        TASK_SCHEDULE_MAX_WAIT_SIZE = configuration.getIntValue(Keys.TASK_SCHEDULE_MAX_WAIT_SIZE);
        TASK_PARALLEL_EXECUTE_MAX_SIZE = configuration.getIntValue(Keys.TASK_PARALLEL_EXECUTE_MAX_SIZE);
        SPARK_TASK_PARALLEL_EXECUTE_MAX_SIZE = configuration.getIntValue(Keys.SPARK_TASK_PARALLEL_EXECUTE_MAX_SIZE);
        TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS = configuration.getIntValue(Keys.TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS);
        PLANNODE_OPTIMIZER_TIME_OUT = configuration.getLongValue(Keys.PLANNODE_OPTIMIZER_TIME_OUT);
        RELATIONNODE_DEPTH_LIMIT = configuration.getIntValue(Keys.RELATIONNODE_DEPTH_LIMIT);
        TASK_STATUS_CHECK_STEP = configuration.getIntValue(Keys.TASK_STATUS_CHECK_STEP);
        WINDOW_TO_WINDOWBI = configuration.getBoolValue(Keys.WINDOW_TO_WINDOWBI_ENABLE);
        SUPPORT_SPECIAL_FOR_SPLIT_BLOCK_CALCULATOR_COMPILER = configuration.getBoolValue(Keys.SUPPORT_SPECIAL_FOR_SPLIT_BLOCK_CALCULATOR_COMPILER);
        CONSTANT_FOLDING_LIMIT = configuration.getIntValue(Keys.CONSTANT_FOLDING_LIMIT);
        META_STORE_TYPE = configuration.getStringValue(Keys.META_STORE_TYPE);
        ROCKS_DB_LOG_LEVEL = configuration.getStringValue(Keys.ROCKS_DB_LOG_LEVEL);
        FINEDB_USE_PROPERTIES = configuration.getBoolValue(Keys.FINEDB_USE_PROPERTIES);
        USE_RELATED_VALUE_CACHE = configuration.getBoolValue(Keys.USE_RELATED_VALUE_CACHE);
        TASK_SCHEDULE_MODEL = configuration.getStringValue(Keys.TASK_SCHEDULE_MODEL);
        AGGREGATE_FUNCTION_LIMIT = configuration.getIntValue(Keys.AGGREGATE_FUNCTION_LIMIT);
        AGGREGATE_STRING_APPEND_MAXSIZE = configuration.getIntValue(Keys.AGGREGATE_STRING_APPEND_MAXSIZE);
        AGGREGATE_GROUPING_SET_LIMIT = configuration.getIntValue(Keys.AGGREGATE_GROUPING_SET_LIMIT);
        AGGREGATE_DEFAULT_IGNORENULLS = configuration.getBoolValue(Keys.AGGREGATE_DEFAULT_IGNORENULLS);
        USE_SPACE_INFO_PRINTER = configuration.getBoolValue(Keys.USE_SPACE_INFO_PRINTER);
        FORMULA_DUPLICATED_CHECK = configuration.getBoolValue(Keys.FORMULA_DUPLICATED_CHECK);
        TERMINATE_TASK_IN_MEMORY_SIZE = configuration.getIntValue(Keys.TERMINATE_TASK_IN_MEMORY_SIZE);
        MEM_SYNC_REPORT = configuration.getBoolValue(Keys.MEM_SYNC_REPORT);
        SPIDER_SOURCE_LIMIT = configuration.getLongValue(Keys.SPIDER_SOURCE_LIMIT);

        POLARS_USE_SPIDER_DIC = configuration.getBoolValue(Keys.POLARS_USE_SPIDER_DIC);
        POLARS_USE_SPIDER_TABLE_DIC = configuration.getBoolValue(Keys.POLARS_USE_SPIDER_TABLE_DIC);
        POLARS_USE_SPIDER_AGG = configuration.getBoolValue(Keys.POLARS_USE_SPIDER_AGG);

        POLARS_USE_SPIDER_DIC = configuration.getBoolValue(Keys.POLARS_USE_SPIDER_DIC);
        POLARS_USE_SPIDER_TABLE_DIC = configuration.getBoolValue(Keys.POLARS_USE_SPIDER_TABLE_DIC);
        USE_TOPN_SORT = configuration.getBoolValue(Keys.USE_TOPN_SORT);
        TOPN_SORT_LIMIT = configuration.getIntValue(Keys.TOPN_SORT_LIMIT);

        SUPPORT_SORT_MERGE_JOIN = configuration.getBoolValue(Keys.SUPPORT_SORT_MERGE_JOIN);

        LAKE_WRITER_MEMORY_SIZE = configuration.getLongValue(Keys.LAKE_WRITER_MEMORY_SIZE);
        LAKE_WRITER_MEMORY_RATIO = configuration.getDoubleValue(Keys.LAKE_WRITER_MEMORY_RATIO);
        LAKE_WRITE_BLOCK_QUEUE_MEMORY_RATIO = configuration.getDoubleValue(Keys.LAKE_WRITE_BLOCK_QUEUE_MEMORY_RATIO);
        PROMETHEUS_EXPORTER_PORT = configuration.getIntValue(Keys.PROMETHEUS_EXPORTER_PORT);
        ENABLE_PRE_CAL = configuration.getBoolValue(Keys.ENABLE_PRE_CALCULATOR);

        GROUP_SORT_LIMIT_ROW_LIMIT = configuration.getIntValue(Keys.GROUP_SORT_LIMIT_ROW_LIMIT);
        MATCH_TRANSFORM_ENABLE = configuration.getBoolValue(Keys.MATCH_TRANSFORM_ENABLE);
        RESULT_CACHE_ENABLE = configuration.getBoolValue(Keys.RESULT_CACHE_ENABLE);

        ANALYZE_TIMEOUT = configuration.getLongValue(Keys.ANALYZE_TIMEOUT);
        ENV_DISK_LIMIT = configuration.getIntValue(Keys.ENV_DISK_SPACE_MONITOR_LIMIT_GB);
        RESTRICTIONS_COLUMN_LIMIT = configuration.getIntValue(Keys.SPARK_FILL_CHAR_LIMIT);
        FDB_ITERATOR_PER_SCAN_LIMIT = configuration.getIntValue(Keys.FDB_ITERATOR_PER_SCAN_LIMIT);
        LAMBDA_OPTIMIZER = configuration.getBoolValue(Keys.LAMBDA_OPTIMIZER);
        TXN_TIMEOUT_MINUTE = configuration.getIntValue(Keys.TXN_TIMEOUT_MINUTE);
        METRIC_FORMAT = configuration.getStringValue(Keys.METRIC_FORMAT);
        LAKE_WRITE_MEMORY_REPORT_CELL_NUMBER_INTERVAL = configuration.getLongValue(Keys.LAKE_WRITE_MEMORY_REPORT_CELL_NUMBER_INTERVAL);
        WINDOW_SORT_STABLE = configuration.getBoolValue(Keys.WINDOW_SORT_STABLE);
        // The literal goes first, so a null tier string yields false instead of throwing. "S3V2",
        // "s3v2" and "S3v2" all match.
        boolean isLocalCache = "s3v2".equalsIgnoreCase(configuration.getStringValue(Keys.CLUSTER_UBS_TIERS));
        // The cache percent is read only when the tier matches; for any other tier, for example
        // "local", it is forced to 0.0 whatever the configured percent.
        S3V2_DATA_CACHE_PERCENT = isLocalCache ? configuration.getDoubleValue(Keys.S3V2_DATA_CACHE_PERCENT) : 0.0;
        RULE_TRANSFORM_PRINT = configuration.getBoolValue(Keys.RULE_TRANSFORM_PRINT);

        /**
         * 展示全部的参数
         */
        if (show) {
            // Printed after every assignment, so the table shows the freshly loaded values.
            showAll();
        }
    }


    /**
     * Stores the reference as given; `showAll` skips `PROPERTIES`, so its entries are never
     * printed.
     */
    public static void setProperties(Properties properties) {
        PROPERTIES = properties;
    }

    /**
     * 打印相关信息
     */
    public static void show() {
        // Prints only four memory and module values, each through `show(String)`, so they follow
        // the same stdout-or-log rule.
        show("TASK_MEM_CAPACITY:" + TASK_MEM_CAPACITY);
        show("TASK_SAFE_PERCENT:" + TASK_SAFE_PERCENT);
        show("SUPER_MEM_PERCENT:" + SUPER_MEM_PERCENT);
        show("CORE_ARM_MODULE_INSTALL:" + CORE_ARM_MODULE_INSTALL);
    }

    public static void show(String item) {
        // Only when exactly one update has run does output go to standard output. Before any
        // update (count 0, for example from `main`) and after the second update, output goes to
        // the logger at info level.
        if (COUNT_UPDATE == 1) {
            System.out.println(item);
        } else {
            LOGGER.info(item);
        }
    }

    /**
     * No update has run here, so the table shows the initializer defaults and goes to the logger,
     * because `COUNT_UPDATE` is 0.
     */
    public static void main(String[] args) {
        showAll();
    }

    public static void showAll() {
        //log用来打印
        show("Polars Global Constant Values");
        // One {name, value} pair per printed field, in the order `getFields` returns them.
        List<String[]> rows = new ArrayList<>();
        //利用反射查看所有的变量
        Set<String> blackName = new HashSet<>();
        // Fields whose names appear in this set are skipped: the size units, the first-show flag
        // and the properties object.
        blackName.add("KB");
        blackName.add("GB");
        blackName.add("MB");
        blackName.add("FIRST_SHOW");
        blackName.add("PROPERTIES");
        blackName.add("REPEAT_ERROR_CODE");

        // Returns only public fields, both final and mutable; the private logger is excluded. The
        // JDK does not promise any particular order, so table row order can vary.
        Field[] fields = Constants.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                if (!blackName.contains(fields[i].getName())) {
                    // The fields are static, so the object passed to `get` is ignored.
                    Object value = fields[i].get("");
                    // Null values, such as path strings not yet loaded, produce no row.
                    if (value != null) {
                        // Arrays are joined by hand because an array's own `toString` gives a
                        // type-and-hash string rather than the elements.
                        if (value.getClass().isArray()) {
                            int length = Array.getLength(value);
                            StringBuilder stringBuffer = new StringBuilder("[");
                            for (int k = 0; k < length; k++) {
                                // `Array.get` boxes primitive elements, so `toString` works for
                                // both object and primitive arrays.
                                stringBuffer.append(Array.get(value, k).toString());
                                // A comma goes between elements but not after the last, so three
                                // elements print as "[a,b,c]".
                                if (k != length - 1) {
                                    stringBuffer.append(",");
                                }
                            }
                            stringBuffer.append("]");
                            rows.add(new String[]{fields[i].getName(), stringBuffer.toString()});
                        } else {
                            // Scalar values use their own `toString`; for example, `BLOCK_ID_NULL`
                            // prints as "-1".
                            rows.add(new String[]{fields[i].getName(), value.toString()});
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                // Logged and skipped, so one unreadable field does not stop the rest of the table.
                LOGGER.info("Init failed", e);
            }
        }
        // The leading newline puts the table below the log prefix; the rows are converted to a
        // String[][] for `ASCIITable` under the headers VAR and VAL.
        show("\n" + ASCIITable.getInstance().getTable(new String[]{"VAR", "VAL"}, rows.toArray(new String[0][])));
    }

}
