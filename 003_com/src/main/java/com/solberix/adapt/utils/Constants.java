/*
 * Holds process-wide settings. Most are read once at class load from JVM system properties with
 * string defaults, and some come from ClientConfig or the system config. The fields are public
 * static and mostly not final, so other code can reassign them at run time. Nested classes group
 * resource limits, result recording and update settings. Each nested class loads its values when
 * it is first used.
 */
package com.solberix.adapt.utils;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.conf.Keys;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.config.SystemConfigManager;
import com.solberix.spider.client.TableOperateFactory;
import com.solberix.utils.ByteUtils;
import com.solberix.utils.SecurityUtils;

public class Constants {

    /**
     * The drop-row column name is a fixed prefix followed by the MD5_16 digest of that same
     * prefix. Both parts are computed once when the class loads.
     */
    public static final String DEFAULT_DROP_ROW_COLUMN_HOLDER = SecurityUtils.MD5_16("__ac_drop_row");
    public static final String DEFAULT_DROP_ROW_COLUMN_NAME = "__ac_drop_row" + DEFAULT_DROP_ROW_COLUMN_HOLDER;


    public static final String ETL_EDIT_EMPTY_STATUS = "";

    /**
     * The factory call is the default argument, so it is evaluated before getProperty runs, even
     * when the property is set.
     */
    public static String POLARS_SPIDER_ROOT_PATH = System.getProperty("polars.spider.root.path", TableOperateFactory.create().getRootPath());
    // 一个block的最大行数
    public static int BLOCK_ROW_SIZE = ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_BLOCK_ROW_LIMIT);
    /**
     * Read from client config at class load, alongside the block row limit above it.
     */
    public static int BLOCK_MAX_SIZE = ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_BLOCK_SIZE_LIMIT);
    public static Config.ServerMode SERVER_MODE = Config.ServerMode.DEBUG;
    public static TableInfo.StorageType STORAGE_TYPE = TableInfo.StorageType.VIRTUAL;
    public static long CURING_STRING_UNIT = 500000;
    /**
     * 60 * 60 * 24 = 86400, the number of seconds in one day.
     */
    public static long CACHE_TIME_TO_LIVE = 60 * 60 * 24;
    /**
     * 1000 * 2 = 2000.
     */
    public static long CACHE_DELAY_TIME = 1000 * 2;
    public static long EDIT_CACHE_TASK_TIMEOUT_LIMIT = ClientConfig.INSTANCE.getLong(ClientPropertyKey.EDIT_CACHE_TASK_TIMEOUT_LIMIT);
    public static int RELATIONNODE_LIMIT = 20000;
    public static int BLOCK_NO_LIMIT = -1;
    public static String BLOCK_CACHE_NODE_NAME = "BlockCache";
    public static String CACHE_BLOCK_NODE_NAME = "CacheBlock";
    public static String TABLE_SPACE = "default_ts";
    public static String SPIDER_SCHEMA = "spider_schema";
    public static String DIRECT_SCHEMA = "direct_schema";
    public static String ETL_CACHE_SCHEMA = "etl_edit_schema";
    public static String TABLE_PREFIX = "T_";
    private static final String POLARS_HOME = "polars";
    /**
     * All six home paths read the same CORE_HOME property, so once it is set they resolve to one
     * path. Only the defaults differ, as subfolders of "polars" relative to the working directory.
     */
    public static String POLARS_SPIDER_CACHE_HOME = System.getProperty(Keys.CORE_HOME.getName(), POLARS_HOME + "/spider_cache");
    public static String POLARS_SINGLETON_HOME = System.getProperty(Keys.CORE_HOME.getName(), POLARS_HOME + "/singleton");
    public static String POLARS_MASTER_HOME = System.getProperty(Keys.CORE_HOME.getName(), POLARS_HOME + "/master");
    public static String POLARS_MONITOR_HOME = System.getProperty(Keys.CORE_HOME.getName(), POLARS_HOME + "/monitor");
    public static String POLARS_WORKER_HOME = System.getProperty(Keys.CORE_HOME.getName(), POLARS_HOME + "/worker");
    public static String POLARS_METRIC_HOME = System.getProperty(Keys.CORE_HOME.getName(), POLARS_HOME + "/metric");
    public static String DEFAULT_RESOURCE_SPACE = "default_rs";
    /**
     * A property value that is not a number throws NumberFormatException here, which makes the
     * whole Constants class fail to initialise.
     */
    public static int JDBC_THREAD_POOL_SIZE = Integer.parseInt(System.getProperty("bi.jdbc.thread.pool.size", "30"));

    public static long COMPUTE_TIME_OUT = Long.parseLong(System.getProperty("bi.etl.compute.timeout", "7000"));
    public static long EDIT_PRE_SOURCE_LIMIT = Long.parseLong(System.getProperty("bi.etl.edit.compute.pre.limit", "10000000"));
    /**
     * Boolean.parseBoolean gives false for anything other than a case-insensitive "true", so a
     * misspelt value turns the flag off.
     */
    public static boolean OPEN_EDIT_PRE_SOURCE_LIMIT = Boolean.parseBoolean(System.getProperty("bi.open.etl.edit.compute.pre.limit", "true"));

    public static boolean SUPPORT_SORT_MERGE_JOIN = Boolean.parseBoolean(System.getProperty("polars.support.sort.merge.join", "false"));
    // jdbc block 超时时间
    public static long JDBC_BLOCK_TIME_OUT = Long.parseLong(System.getProperty("bi.update.jdbc.block.timeout", "60000"));
    /**
     * The defaults are 1800000 and 600000, which are 30 and 10 minutes when read as milliseconds.
     */
    public static long POLARS_INPUT_TIME_OUT = Long.parseLong(System.getProperty("polars.update.input.block.timeout", "1800000"));
    public static long POLARS_EXECUTION_TIME_OUT = Long.parseLong(System.getProperty("polars.update.execution.timeout", "600000"));
    /**
     * The default is Integer.MAX_VALUE written as text and parsed as a long, which is 2147483647.
     */
    public static long POLARS_UPDATE_MEMORY_LIMIT = Long.parseLong(System.getProperty("polars.update.memory.limit", String.valueOf(Integer.MAX_VALUE)));
    public static boolean POLARS_UPDATE_RETRY_ENABLE = Boolean.parseBoolean(System.getProperty("polars.update.retry.enable", "true"));
    public static boolean EDIT_CACHE_CLOSE = ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.EDIT_CACHE_CLOSE);
    public static boolean POLARS_CLOSE = Boolean.parseBoolean(System.getProperty("bi.polars.engine.close", "false"));

    public static boolean EDIT_CACHE_VERSION_CHECK = Boolean.parseBoolean(System.getProperty("bi.edit.cache.version.check", "false"));
    public static boolean EDIT_CACHE_INIT_CLEAN = Boolean.parseBoolean(System.getProperty("bi.edit.cache.init.clean", "true"));

    public static boolean USE_UNSAFE_DISTINCT_COUNT = Boolean.parseBoolean(System.getProperty("bi.use.unsafe.distinct", "false"));

    @Deprecated
    public static boolean RELATION_DESC_INIT_CLEAN = Boolean.parseBoolean(System.getProperty("bi.relation.desc.init.clean", "false"));

    /** 是否在事务未关闭时打印堆栈信息 **/
    public static boolean TXN_OPEN_STACK_PRINT_OPEN = Boolean.parseBoolean(System.getProperty("bi.txn.open.stack.print.open", "false"));
    /** 打印栈深度 **/
    public static int TXN_OPEN_STACK_PRINT_SIZE = Integer.parseInt(System.getProperty("bi.txn.open.stack.print.size", "10"));

    public static class POLARS_RESOURCE_LIMIT {
        /**
         * Byte sizes are parsed from strings with a unit, such as the defaults "2G" and "4G".
         */
        public static long POLARS_CORE_TASK_MEM_CAP = ByteUtils.parseStringToBytesSize(System.getProperty("bi.polars.task.mem.capacity", "2G"));
        public static long POLARS_CACHE_TASK_MEM_CAP = ByteUtils.parseStringToBytesSize(System.getProperty("bi.polars.cache.task.mem.capacity", "4G"));
        public static int POLARS_RESOURCE_DEFAULT_THREAD_LIMIT = Integer.parseInt(System.getProperty("bi.polars.resource.query.threadlimit", "8"));
        /**
         * Parsed as a double from the property; the default ratio is 0.9.
         */
        public static double POLARS_RESOURCE_DEFAULT_MEM_RATIO = Double.parseDouble(System.getProperty("bi.polars.resource.default.mem.ratio", "0.9"));
    }

    public static class BI_RECORD {
        public static boolean RECORD_TEST_DATA_OPEN = Boolean.parseBoolean(System.getProperty("bi.record.compute.result.open", "false"));
        public static String RECORD_TEST_FOLDER = System.getProperty("bi.record.compute.folder", "./");
        public static String RECORD_TEST_QUERY_FOLDER = System.getProperty("bi.record.query.folder", "query");
        public static String RECORD_TEST_FILE_SUFFIX = System.getProperty("bi.record.file.suffix", ".bqr");
    }

    public static class Update {
        /**
         * 1000 * 60 * 5 = 300000, which is five minutes in milliseconds.
         */
        public static final int CHECK_TASK_EXPIRE_TIME = 1000 * 60 * 5;
        //更新时，是否采用spark计算
        public static final boolean UPDATE_USE_SPARK = SystemConfigManager.getSystemConfig().updateUseSpark();
    }

}
