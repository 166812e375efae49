/*
 * Enumerates every catalog setting with its full property key, its default value and whether
 * PdlConfig should load that default at startup. Each key is PdlConfig.PDL_PREFIX plus a name from
 * PdlCatalogProperties. Some defaults are computed once when the enum initializes, such as the
 * temp directory and processor counts. PdlConfig walks values() in its static block and registers
 * only entries whose autoImport flag is true.
 */
package com.lorbenex.polars.conf.pdl;

/**
 * The third constructor argument is autoImport; entries with false still expose their default
 * through getValue, but PdlConfig never registers it.
 */
public enum PdlConfKey {
    // 是否把配置自动添加到PDL properties中
    // catalog
    PDL_CATALOG_IMP(PdlConfKey.formatKey(PdlCatalogProperties.CATALOG_IMPL), "org.apache.iceberg.hadoop.HadoopCatalog", true),

    //io-impl file io
    PDL_CATALOG_FILE_IO_IMP(PdlConfKey.formatKey(PdlCatalogProperties.FILE_IO_IMPL), "org.apache.iceberg.hadoop.HadoopFileIO", true),

    PDL_CATALOG_MODULE_NAME(PdlConfKey.formatKey(PdlCatalogProperties.PDL_MODULE_MAME), "system_tables", true),

    PDL_CATALOG_LIST_ALL_TABLES(PdlConfKey.formatKey(PdlCatalogProperties.LIST_ALL_TABLES), "false", true),

    PDL_CATALOG_FDB_PATH(PdlConfKey.formatKey(PdlCatalogProperties.FDB_CONFIG_PATH), "", true),

    /**
     * The default is whatever java.io.tmpdir holds when the enum class initializes, and later
     * changes to that system property are not seen.
     */
    PDL_CATALOG_WAREHOUSE_LOCATION(PdlConfKey.formatKey(PdlCatalogProperties.WAREHOUSE_LOCATION), getTempPath(), true),

    PDL_CATALOG_DATABASE_NAME(PdlConfKey.formatKey(PdlCatalogProperties.DATABASE_NAME), "default_db", true),

    PDL_CATALOG_METADATA_REFRESH_MAX_RETRIES(PdlConfKey.formatKey(PdlCatalogProperties.METADATA_REFRESH_MAX_RETRIES), "3", true),

    //while buffer data size
    PDL_APPENDER_MEMORY_SIZE(PdlConfKey.formatKey(PdlCatalogProperties.APPENDER_MEMORY_SIZE), String.valueOf(1024 * 1024 * 1024), true),

    /**
     * The processor count is sampled once at class initialization, for example 8 on an eight-core
     * host.
     */
    PDL_APPEND_TASK_EATER_SIZE(PdlConfKey.formatKey(PdlCatalogProperties.APPEND_TASK_EATER_SIZE), String.valueOf(Runtime.getRuntime().availableProcessors()), true),

    //commit callback for lake back
    PDL_BI_LAKE_TABLE_ALTER_CALLBACK_HTTP_URL(PdlConfKey.formatKey(PdlCatalogProperties.BI_LAKE_TABLE_ALTER_CALLBACK_HTTP_URL), "", false),
    /**
     * 10 * 1024 = 10240 by default.
     */
    PDL_BI_LAKE_TABLE_ALTER_CALLBACK_MESSAGE_WAIT_QUEUE_SIZE(PdlConfKey.formatKey(PdlCatalogProperties.BI_LAKE_TABLE_ALTER_CALLBACK_MESSAGE_WAIT_QUEUE_SIZE), String.valueOf(10 * 1024), false),

    /**
     * 60 * 1000 = 60000 ms.
     */
    PDL_BI_LAKE_TABLE_ALTER_CALLBACK_HTTP_CONNECTION_TIMEOUT_MS(PdlConfKey.formatKey(PdlCatalogProperties.BI_LAKE_TABLE_ALTER_CALLBACK_HTTP_CONNECTION_TIMEOUT_MS), String.valueOf(60 * 1000), false),

    //common callback
    PDL_COMMIT_CALLBACK_ENABLE(PdlConfKey.formatKey(PdlCatalogProperties.COMMIT_CALLBACK_ENABLE), String.valueOf(false), true),

    /**
     * Same processor-count default as the append task eater size.
     */
    PDL_COMMIT_MESSAGE_CALLBACK_THREAD_SIZE(PdlConfKey.formatKey(PdlCatalogProperties.COMMIT_MESSAGE_CALLBACK_THREAD_SIZE),
            String.valueOf(Runtime.getRuntime().availableProcessors()), true),

    PDL_COMMIT_CALLBACK_MESSAGE_WAIT_QUEUE_SIZE(PdlConfKey.formatKey(PdlCatalogProperties.COMMIT_CALLBACK_MESSAGE_WAIT_QUEUE_SIZE), String.valueOf(10 * 1024), true),

    PDL_COMMIT_CALLBACK_TYPE(PdlConfKey.formatKey(PdlCatalogProperties.COMMIT_CALLBACK_TYPE), "http", true),

    PDL_COMMIT_CALLBACK_HTTP_URL(PdlConfKey.formatKey(PdlCatalogProperties.COMMIT_CALLBACK_HTTP_URL), "", true),

    /**
     * 60000 ms, the same timeout as the lake callback.
     */
    PDL_COMMIT_CALLBACK_HTTP_CONNECTION_TIMEOUT_MS(PdlConfKey.formatKey(PdlCatalogProperties.COMMIT_CALLBACK_HTTP_CONNECTION_TIMEOUT_MS), String.valueOf(60 * 1000), true),

    PDL_COMMIT_CALLBACK_SCOPE_MODE(PdlConfKey.formatKey(PdlCatalogProperties.COMMIT_CALLBACK_SCOPE_MODE), "ALL", true),

    PDL_COMMIT_COMMIT_CALLBACK_ASSIGN_SCOPE_RANGE(PdlConfKey.formatKey(PdlCatalogProperties.COMMIT_CALLBACK_ASSIGN_SCOPE_RANGE), "default_db.default_schema", true),

    /**
     * Every default is text, parsed, if at all, by whoever reads the property.
     */
    PDL_ENABLE_CACHE(PdlConfKey.formatKey(PdlCatalogProperties.ENABLE_CACHE), "false", true),

    PDL_READ_THREAD_SIZE(PdlConfKey.formatKey(PdlCatalogProperties.READ_THREAD_SIZE), "4", true),


    //aws s3file io
    PDL_S3_FILE_IO_ENDPOINT(PdlConfKey.formatKey(PdlCatalogProperties.S3FILEIO_ENDPOINT), "", false),

    PDL_S3_FILE_IO_ACCESS_KEY_ID(PdlConfKey.formatKey(PdlCatalogProperties.S3FILEIO_ACCESS_KEY_ID), "", false),

    PDL_S3_FILE_IO_SECRET_ACCESS_KEY(PdlConfKey.formatKey(PdlCatalogProperties.S3FILEIO_SECRET_ACCESS_KEY), "", false),

    /**
     * Not auto-imported, and its default is the literal text "aws.region".
     */
    PDL_AWS_REGION(PdlConfKey.formatKey(PdlCatalogProperties.AWS_REGION), "aws.region", false),

    //table optimizer
    PDL_TASK_TIME_OUT(PdlConfKey.formatKey(PdlCatalogProperties.TASK_TIME_OUT), "60000", true),
    PDL_MAX_TASK_WAIT_NUM(PdlConfKey.formatKey(PdlCatalogProperties.MAX_TASK_WAIT_NUM), "1024", true),
    PDL_MIN_SCAN_TABLE_INTERVAL(PdlConfKey.formatKey(PdlCatalogProperties.MIN_SCAN_TABLE_INTERVAL), "600000", true),
    PDL_SCAN_TIME_OUT_TASK_INTERVAL(PdlConfKey.formatKey(PdlCatalogProperties.SCAN_TIME_OUT_TASK_INTERVAL), "30000", true),
    PDL_TASK_PULL_INTERVAL(PdlConfKey.formatKey(PdlCatalogProperties.TASK_PULL_INTERVAL), "240000", true),
    PDL_TASK_EXPIRE_SNAPSHOT_AT_LEAST_NUM(PdlConfKey.formatKey(PdlCatalogProperties.TASK_EXPIRE_SNAPSHOT_AT_LEAST_NUM), "20", true),
    /**
     * 7200000 milliseconds is two hours.
     */
    PDL_TASK_EXPIRE_SNAPSHOT_MILLS_AGO(PdlConfKey.formatKey(PdlCatalogProperties.TASK_EXPIRE_SNAPSHOT_MILLS_AGO), "7200000", true),
    PDL_OPTIMIZER_TASK_QUEUE_SIZE(PdlConfKey.formatKey(PdlCatalogProperties.TABLE_OPTIMIZER_TASK_QUEUE_SIZE), "2", true),
    PDL_OPTIMIZER_TASK_EATER_SIZE(PdlConfKey.formatKey(PdlCatalogProperties.TABLE_OPTIMIZER_TASK_EATER_SIZE), "1", true),
    PDL_OPTIMIZER_SCAN_ALL_TABLE_INTERVAL(PdlConfKey.formatKey(PdlCatalogProperties.TABLE_OPTIMIZER_SCAN_ALL_TABLE_INTERVAL), "60000", true),
    /**
     * 60 * 60 * 1000 = 3600000, one hour in milliseconds.
     */
    PDL_OPTIMIZER_DEFAULT_COMPACT_INTERVAL(PdlConfKey.formatKey(PdlCatalogProperties.TABLE_OPTIMIZER_DEFAULT_COMPACT_INTERVAL), String.valueOf(60 * 60 * 1000), true),
    PDL_TASK_WORKER_PER_APPLY_TASK_NUMBER(PdlConfKey.formatKey(PdlCatalogProperties.TASK_WORKER_PER_APPLY_TASK_NUMBER), "2", true),
    //if enable table optimizer
    PDL_TABLE_OPTIMIZER_ENABLE(PdlConfKey.formatKey(PdlCatalogProperties.ENABLE_TABLE_OPTIMIZER), "false", true),


    //aliyun ossfileIo
    PDL_OSS_FILE_IO_ENDPOINT(PdlConfKey.formatKey(PdlCatalogProperties.OSS_ENDPOINT), "", false),

    /**
     * PdlConfig maps the OSS_ID and OSS_SECRET environment variables to the keys of this entry and
     * the next, so env values land in properties even though these defaults are not imported.
     */
    PDL_OSS_FILE_IO_ACCESS_KEY_ID(PdlConfKey.formatKey(PdlCatalogProperties.OSS_CLIENT_ACCESS_KEY_ID), "", false),

    PDL_OSS_FILE_IO_SECRET_ACCESS_KEY(PdlConfKey.formatKey(PdlCatalogProperties.OSS_CLIENT_ACCESS_KEY_SECRET), "", false),

    /**
     * Not imported, so this setting stays unset in PdlConfig unless something supplies it.
     */
    PDL_OSS_ENABLE_CRC_64(PdlConfKey.formatKey(PdlCatalogProperties.OSS_ENABLE_CRC_64), "true", false),

    /**
     * 120 * 1000 = 120000.
     */
    PDL_OSS_IDLE_CONNECTION_TIME(PdlConfKey.formatKey(PdlCatalogProperties.OSS_IDLE_CONNECTION_TIME), String.valueOf(120 * 1000), false),

    //table restful ui
    PDL_RESTFUL_UI_PORT(PdlConfKey.formatKey(PdlCatalogProperties.RESTFUL_UI_PORT), "13757", true),

    PDL_RESTFUL_UI_ENABLE(PdlConfKey.formatKey(PdlCatalogProperties.RESTFUL_UI_ENABLE), "false", true);

    /**
     * Full prefixed property key, for example "polars.pdl.catalog.warehouse".
     */
    private final String key;
    /**
     * Default value as text, which may be an empty string.
     */
    private final String value;

    private final boolean autoImport;

    PdlConfKey(String key, String value, boolean autoImport) {
        this.key = key;
        this.value = value;
        this.autoImport = autoImport;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Read by PdlConfig.registerDefaultValue to decide which defaults enter its properties.
     */
    public boolean autoImport() {
        return autoImport;
    }

    /**
     * PDL_PREFIX is a compile-time constant, so reading it while the enum initializes does not
     * trigger PdlConfig's static block, which itself calls values().
     */
    private static String formatKey(String key) {
        return PdlConfig.PDL_PREFIX + key;
    }

    /**
     * Read once per constant, during enum initialization.
     */
    private static String getTempPath() {
        return System.getProperty("java.io.tmpdir");
    }
}
