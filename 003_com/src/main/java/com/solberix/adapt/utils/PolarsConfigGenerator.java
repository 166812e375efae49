/*
 * Builds the Properties handed to the Polars engine: one method copies polars-prefixed JVM system
 * properties, the other assembles defaults from fixed values, ClientConfig, SystemConfigManager
 * and the machine's core count. The four numeric limits at the top are read from ClientConfig
 * once, when the class is initialised, so later changes to those client settings do not reach
 * them. Besides filling the returned object, the defaults method changes global state: it switches
 * on dictionary auto-conversion and, when the spider source limit is closed, raises
 * Constants.EDIT_PRE_SOURCE_LIMIT. DYNAMIC_CONFIG holds suppliers that recompute the text sort
 * rule and first day of week from the current ClientConfig on every call, using the same logic the
 * defaults use for those two keys.
 */
package com.solberix.adapt.utils;

import com.lorbenex.polars.bi.BIModule;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreClientFactory;
import com.solberix.adapt.env.PolarsEnv;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.config.SparkKey;
import com.solberix.config.SystemConfigManager;
import com.solberix.environment.Environments;
import com.solberix.utils.StringUtils;
import com.fr.config.DayOfWeek;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

public class PolarsConfigGenerator {

    /**
     * Read once during class initialisation; getParallelExecuteMaxSize caps it further by core
     * count before it reaches the engine.
     */
    public static final int PARALLEL_EXECUTE_MAX_SIZE = ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_PARALLEL_EXECUTE_MAX_SIZE);

    public static final int POLARS_TASK_SCHEDULE_MAX_WAIT_SIZE = ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_TASK_SCHEDULE_MAX_WAIT_SIZE);

    public static final int POLARS_PLANNODE_OPTIMIZER_TIME_OUT = ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_PLANNODE_OPTIMIZER_TIME_OUT);

    public static final int POLARS_CONSTANT_FOLDING_LIMIT = ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_CONSTANT_FOLDING_LIMIT);

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, written as the S3V2 output default size; the buffer count
     * below is written next to it.
     */
    public static final int S3V2_OUTPUT_DEFAULT_SIZE = 5 * 1024 * 1024;

    public static final int S3V2_OUTPUT_BUFFER_COUNT = 2;

    public static final String SPIDER_CACHE_ROLE = "Spider";

    public static final String SINGLETON_ROLE = "Singleton";

    public static final String DIRECT = "Direct";

    /**
     * Collects every JVM system property whose key starts with "polars" and whose value is a
     * String into a new Properties; properties with non-String values are skipped. Example:
     * -Dpolars.x=1 is copied, -Dother.y=2 is not.
     */
    public static Properties getFromEnvProperties() {
        Properties properties = new Properties();
        for (Map.Entry<Object, Object> entry : System.getProperties().entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (key.startsWith("polars") && value instanceof String) {
                properties.put(key, value);
            }
        }
        return properties;
    }

    /**
     * Returns a fresh Properties on each call. Keys are written in sequence, so where a key is set
     * twice (the text sort rule, the duplicated-check flag) the later write is what remains.
     */
    public static Properties getFromDefaultProperties() {
        Properties destination = new Properties();
        //这俩先默认值
        destination.setProperty(Keys.FINEDB_USE_PROPERTIES.getName(), PolarsEnv.useFinedbFile());
        destination.setProperty(Keys.FINEDB_PROPERTIES_PATH.getName(), PolarsEnv.getFinedbPropertiesPath());
        // 1000 * 60 * 30 = 1,800,000 ms, that is thirty minutes for table analysis.
        int analyzeTableTimeoutMills = 1000 * 60 * 30;
        destination.setProperty(Keys.ANALYZE_TIMEOUT.getName(), String.valueOf(analyzeTableTimeoutMills));
        //有这个值S3V2InputStream个数才有上限
        int s3V2MaxConnections = 100;
        destination.setProperty(Keys.S3V2_MAX_CONNECTIONS.getName(), String.valueOf(s3V2MaxConnections));
        destination.setProperty(Keys.S3V2_OUTPUT_DEFAULT_SIZE.getName(), String.valueOf(S3V2_OUTPUT_DEFAULT_SIZE));
        destination.setProperty(Keys.S3V2_OUTPUT_BUFFER_COUNT.getName(), String.valueOf(S3V2_OUTPUT_BUFFER_COUNT));
        //S3V2预读取块大小阈值与并行度表达式
        destination.setProperty(Keys.S3V2_INPUT_PREREAD_THRESHOLD_SIZE_CONCURRENCY_EXPRESSION.getName(), "1:1,2;160000000,4;320000000,8");
        //关闭dc缓存
        destination.setProperty(Keys.CORE_DC_CACHE_TURN_ON.getName(), String.valueOf(false));
        destination.setProperty(Keys.FORMULA_SUPPORT_FUNCTION_AT.getName(), "TRUE");
        destination.setProperty(Keys.FORMULA_DUPLICATED_CHECK.getName(), String.valueOf(false));
        // These limits come from the static fields, so they reflect ClientConfig as it stood at
        // class load. The parallel size written below is recomputed on each call, and the consumer
        // size is twice it: a parallel size of 16 gives 32 consumers.
        destination.setProperty(Keys.TASK_SCHEDULE_MAX_WAIT_SIZE.getName(), String.valueOf(POLARS_TASK_SCHEDULE_MAX_WAIT_SIZE));
        destination.setProperty(Keys.PLANNODE_OPTIMIZER_TIME_OUT.getName(), String.valueOf(POLARS_PLANNODE_OPTIMIZER_TIME_OUT));
        //并行执行task数,配置上限
        destination.setProperty(Keys.TASK_PARALLEL_EXECUTE_MAX_SIZE.getName(), String.valueOf(getParallelExecuteMaxSize()));
        //消费者线程数/消费队列大小
        destination.setProperty(Keys.TASK_CONSUMER_SIZE.getName(), String.valueOf(getParallelExecuteMaxSize() * 2));
        //常量折叠字符串拼接的限制
        destination.setProperty(Keys.CONSTANT_FOLDING_LIMIT.getName(), String.valueOf(POLARS_CONSTANT_FOLDING_LIMIT));
        destination.setProperty(Keys.SUPPORT_SPECIAL_FOR_SPLIT_BLOCK_CALCULATOR_COMPILER.getName(), "TRUE");
        destination.setProperty(Keys.USE_TOPN_SORT.getName(), "TRUE");
        destination.setProperty(Keys.TOPN_SORT_LIMIT.getName(), String.valueOf(25000));
        // Sort-merge join is written only when the Constants flag is set; otherwise the key is
        // left absent rather than written as false.
        if (Constants.SUPPORT_SORT_MERGE_JOIN) {
            destination.setProperty(Keys.SUPPORT_SORT_MERGE_JOIN.getName(), "TRUE");
        }

        // The extension module is passed as the canonical class name string of BIModule.
        destination.setProperty(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), BIModule.class.getCanonicalName());

        // CTE 最大嵌套层级
        destination.setProperty(Keys.CTE_MAX_DEPTH.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.CTE_MAX_DEPTH));
        // 开启字典自动转换
        DictionaryStoreClientFactory.turnOnAutoConvert();

        //文字放入字典树的排序规则
        destination.setProperty(Keys.CORE_TEXT_SORT_RULE.getName(), "chars");
        // "chars" is written first as the fallback and is overwritten with "pinyin" only when the
        // client setting is true.
        boolean usePinYinSort = ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.USE_PIN_YIN_SORT);
        if (usePinYinSort) {
            destination.setProperty(Keys.CORE_TEXT_SORT_RULE.getName(), "pinyin");
        }

        //设置每周第一天
        int firstDayOfWeekValue = ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK);
        // Only a value that DayOfWeek.of maps to SUNDAY yields "sunday"; every other configured
        // value yields "monday".
        if (DayOfWeek.SUNDAY.equals(com.fr.config.DayOfWeek.of(firstDayOfWeekValue))) {
            destination.setProperty(Keys.FORMULA_WEEK_FIRST_DAY.getName(), DayOfWeek.SUNDAY.name().toLowerCase());
        } else {
            destination.setProperty(Keys.FORMULA_WEEK_FIRST_DAY.getName(), DayOfWeek.MONDAY.name().toLowerCase());
        }
        destination.setProperty(Keys.FORMULA_DUPLICATED_CHECK.getName(), "false");
        destination.setProperty(Keys.FORMULA_TRANSLATOR.getName(), SystemConfigManager.getSystemConfig().funcTranslatorName());
        Object dcCachePercent = destination.get(Keys.CORE_DC_CACHE_PERCENT.getName());
        if (dcCachePercent == null) {
            destination.setProperty(Keys.CORE_DC_CACHE_PERCENT.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_DC_CACHE_RATIO));
        }
        destination.setProperty(Keys.POLARS_LOG_TEMPLATE_PATTERN.getName(), "polars.log.home");
        destination.setProperty(Keys.POLARS_LOG_TEMPLATE_NAME.getName(), "polars_spider_log.xml.template");

        //增加IFS公式参数限制
        destination.setProperty(Keys.POLARS_IFS_PARA_LIMIT.getName(), String.valueOf(500));

        // Closing the spider source limit writes Long.MAX_VALUE both to the engine key and to the
        // shared Constants field, so the two limits match; when the flag is off, neither is
        // touched.
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.SPIDER_SOURCE_LIMIT_CLOSE)) {
            destination.setProperty(Keys.SPIDER_SOURCE_LIMIT.getName(), String.valueOf(Long.MAX_VALUE));
            Constants.EDIT_PRE_SOURCE_LIMIT = Long.MAX_VALUE;
        }

        //设置多表连接分割
        destination.setProperty(Keys.CORE_MULTI_JOIN.getName(), "true");

        // Both client flags must be true for the spider dictionary keys to be "true"; if either is
        // false, both keys are written as "false", so the two keys always agree.
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_SPIDER_TABLE_DICTIONARY)
                && ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_USE_SPIDER_TABLE_DICTIONARY)) {
            destination.setProperty(Keys.POLARS_USE_SPIDER_DIC.getName(), "true");
            destination.setProperty(Keys.POLARS_USE_SPIDER_TABLE_DIC.getName(), "true");
        } else {
            destination.setProperty(Keys.POLARS_USE_SPIDER_DIC.getName(), "false");
            destination.setProperty(Keys.POLARS_USE_SPIDER_TABLE_DIC.getName(), "false");
        }
        // spark需要的配置
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_STORAGE)) {
            // Spark support is written only when POLARS_STORAGE is on; the Spark keys that follow
            // are written whatever its value, mostly copied as they stand from the SparkKey
            // entries of ClientConfig.
            destination.setProperty(Keys.SPARK_SUPPORTED.getName(), "true");
        }
        destination.setProperty(Keys.SPARK_CLEAR_TEMP_WHEN_START.getName(), "true");
        //spark时间处理
        destination.setProperty("polars.spark.sql.legacy.timeParserPolicy", "LEGACY");
        //spark自定义的配置
        destination.setProperty("polars.spark.executor.cores", ClientConfig.INSTANCE.get(SparkKey.SPARK_EXECUTOR_CORES));
        destination.setProperty(Keys.SPARK_SQL_VARIABLE_SUBSTITUTE.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_SQL_VARIABLE_SUBSTITUTE));
        destination.setProperty(Keys.SPARK_SQL_JOIN_N2N_INTERRUPT_ENABLED.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_N2N_INTERRUPT_ENABLED));
        destination.setProperty(Keys.SPARK_SQL_JOIN_N2N_INTERRUPT_BASEROW.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_N2N_INTERRUPT_BASE_ROW));
        destination.setProperty(Keys.SPARK_SQL_JOIN_N2N_INTERRUPT_FACTOR.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_N2N_INTERRUPT_FACTOR));
        destination.setProperty(Keys.SPARK_SQL_RETAIN_GROUP_COLUMNS.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_SQL_RETAIN_GROUP_COLUMNS));
        destination.setProperty(Keys.SPARK_SQL_ADAPTIVE_ADVISORY_PARTITION_SIZE_INBYTES.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_SQL_ADAPTIVE_PARTITION_SIZE));
        destination.setProperty(Keys.SPARK_EXECUTOR_KILL_ON_FATAL_ERROR_DEPTH.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_EXECUTOR_KILL_ON_FATAL_ERROR_DEPTH));
        destination.setProperty(Keys.SPARK_SQL_SHUFFLE_PARTITIONS.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_SQL_SHUFFLE_PARTITIONS));
        destination.setProperty(Keys.SPARK_SQL_BROADCASTEXCHANGE_MAXTHREADTHRESHOLD.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_SQL_BROADCASTEXCHANGE_MAXTHREADTHRESHOLD));
        // spark事件日志
        destination.setProperty(Keys.SPARK_EVENTLOG_ENABLED.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_EVENTLOG_ENABLED));
        destination.setProperty(Keys.SPARK_EVENTLOG_ROLLING_MAXFILESIZE.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_EVENTLOG_ROLLING_MAXFILESIZE));
        destination.setProperty(Keys.SPARK_EVENTLOG_COMPRESS.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_EVENTLOG_COMPRESS));
        // 滚动生成日志
        destination.setProperty(Keys.SPARK_EVENTLOG_ROLLING_ENABLED.getName(), ClientConfig.INSTANCE.get(SparkKey.SPARK_EVENTLOG_ROLLING_ENABLED));
        //spark数据写入版本
        destination.setProperty("polars.spark.data.writer.version", "V2");

        //集群计算关系节点深度上限
        destination.setProperty(Keys.RELATIONNODE_DEPTH_LIMIT.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_RELATION_NODE_DEPTH_LIMIT));
        // The local thread size is written only when the client value is not blank, so an empty
        // setting leaves the key absent from the result.
        if (!StringUtils.isBlank(ClientConfig.INSTANCE.get(ClientPropertyKey.SPARK_LOCAL_THREADS))) {
            destination.setProperty(Keys.SPARK_LOCAL_THREAD_SIZE.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.SPARK_LOCAL_THREADS));
        }
        destination.setProperty("polars.spark.ui.enabled", ClientConfig.INSTANCE.get(SparkKey.SPARK_UI_ENABLED));
        destination.setProperty("polars.spark.sql.constraintPropagation.enabled", "false");
        destination.setProperty(Keys.SPARK_FILL_CHAR_LIMIT.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.RESTRICTIONS_COLUMN_LONG_TEXT));

        //集群参数补充
        //集群扣减
        destination.setProperty(Keys.CLUSTER_UBS_TIERS.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_CLUSTER_UBS_TIERS));
        //集群回传
        destination.setProperty(Keys.CLUSTER_UBS_S3_ENDPOINT.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_CLUSTER_UBS_S3_ENDPOINT));
        // The endpoint, access key, secret key and bucket are copied unchanged from client config
        // into the returned Properties.
        destination.setProperty(Keys.CLUSTER_UBS_S3_ACCESS_KEY.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_CLUSTER_UBS_S3_ACCESS_KEY));
        destination.setProperty(Keys.CLUSTER_UBS_S3_SECRET_KEY.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_CLUSTER_UBS_S3_SECRET_KEY));
        destination.setProperty(Keys.CLUSTER_UBS_S3_BUCKET_NAME.getName(), ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_CLUSTER_UBS_S3_BUCKET_NAME));
        destination.setProperty(PdlConfKey.PDL_READ_THREAD_SIZE.getKey(), "16");
        // 数据转换中内连接数据分割
        if (SystemConfigManager.getSystemConfig().useInnerJoinSplit()) {
            destination.setProperty(Keys.INNER_JOIN_SPLIT.getName(), "TRUE");
        }
        // 远程或者本地使用默认值
        destination.setProperty(Keys.TERMINATE_TASK_IN_MEMORY_SIZE.getName(), "5000");
        destination.setProperty(Keys.SYSTEM_TABLE_BLOCK_ROW_SIZE.getName(), "1024");

        destination.setProperty(Keys.STORAGE_GC_PARALLEL.getName(), "4");

        // By the time this returns, dictionary auto-conversion has been switched on, and
        // Constants.EDIT_PRE_SOURCE_LIMIT may have changed.
        return destination;
    }

    /**
     * Suppliers keyed by engine property name. Each one reads ClientConfig afresh when called, so
     * unlike the defaults these values follow later changes to the client settings. The map is
     * filled once, in the static block below.
     */
    public static final Map<String, Supplier<String>> DYNAMIC_CONFIG = new HashMap<>();

    static {
        //动态配置——文字放入字典树的排序规则
        DYNAMIC_CONFIG.put(Keys.CORE_TEXT_SORT_RULE.getName(), () -> {
            // Same rule as in getFromDefaultProperties: true gives "pinyin", false gives "chars".
            boolean usePinYinSort = ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.USE_PIN_YIN_SORT);
            if (usePinYinSort) {
                return "pinyin";
            } else {
                return "chars";
            }
        });
        //动态配置——设置每周第一天
        DYNAMIC_CONFIG.put(Keys.FORMULA_WEEK_FIRST_DAY.getName(), () -> {
            // Same mapping as the defaults: only SUNDAY gives "sunday", and any other value gives
            // "monday".
            int firstDayOfWeekValue = ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK);
            if (DayOfWeek.SUNDAY.equals(com.fr.config.DayOfWeek.of(firstDayOfWeekValue))) {
                return DayOfWeek.SUNDAY.name().toLowerCase();
            } else {
                return DayOfWeek.MONDAY.name().toLowerCase();
            }
        });
    }

    /**
     * Takes the smaller of the configured maximum and twice the core count. Example: a configured
     * 32 on 8 cores gives min(32, 16) = 16; a configured 10 on the same machine gives 10.
     */
    private static int getParallelExecuteMaxSize() {
        return Math.min(PolarsConfigGenerator.PARALLEL_EXECUTE_MAX_SIZE, Environments.DEFAULT.getSystemCoreCount() * 2);
    }

}
