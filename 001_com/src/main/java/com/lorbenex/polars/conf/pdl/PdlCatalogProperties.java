/*
 * Holds the property-name suffixes for the catalog settings as plain string constants with no
 * behavior. PdlConfKey prepends PdlConfig.PDL_PREFIX to these names, so CATALOG_IMPL becomes
 * "polars.pdl.catalog.catalog-impl". PdlConfig keeps only server properties that carry that
 * prefix.
 */
package com.lorbenex.polars.conf.pdl;

public class PdlCatalogProperties {
    /**
     * Defaults to the Hadoop catalog class through PdlConfKey.PDL_CATALOG_IMP.
     */
    public static final String CATALOG_IMPL = "catalog-impl";

    public static final String FILE_IO_IMPL = "io-impl";

    /**
     * Its PdlConfKey default is the JVM's java.io.tmpdir, read when the enum is initialized.
     */
    public static final String WAREHOUSE_LOCATION = "warehouse";

    public static final String LIST_ALL_TABLES = "list-all-tables";

    /**
     * Defaults to an empty string, yet is still auto-imported into PdlConfig.
     */
    public static final String FDB_CONFIG_PATH = "fdb-config-path";

    public static final String PDL_MODULE_MAME = "pdl-module-name";

    public static final String DATABASE_NAME = "database-name";

    public static final String METADATA_REFRESH_MAX_RETRIES = "metadata-refresh-max-retries";

    /**
     * The PdlConfKey default is 1024 * 1024 * 1024 = 1073741824.
     */
    public static final String APPENDER_MEMORY_SIZE = "appender.memory.size";

    /**
     * Defaults to the number of available processors at enum initialization.
     */
    public static final String APPEND_TASK_EATER_SIZE = "append.task.eater.size";

    /**
     * The three bi.lake settings are not auto-imported, so they appear in PdlConfig only if a
     * server property or env mapping supplies them.
     */
    public static final String BI_LAKE_TABLE_ALTER_CALLBACK_HTTP_URL = "bi.lake.table.alter.callback.http.url";

    public static final String BI_LAKE_TABLE_ALTER_CALLBACK_MESSAGE_WAIT_QUEUE_SIZE = "bi.lake.table.alter.callback.message.wait.queue.size";

    public static final String BI_LAKE_TABLE_ALTER_CALLBACK_HTTP_CONNECTION_TIMEOUT_MS = "bi.lake.table.alter.callback.http.connection.timeout.ms";

    public static final String COMMIT_CALLBACK_ENABLE = "commit.callback.enable";

    public static final String COMMIT_CALLBACK_MESSAGE_WAIT_QUEUE_SIZE = "commit.callback.message.wait.queue.size";

    public static final String COMMIT_MESSAGE_CALLBACK_THREAD_SIZE = "commit.callback.message.thread.size";

    public static final String COMMIT_CALLBACK_TYPE = "commit.callback.type";

    public static final String COMMIT_CALLBACK_HTTP_URL = "commit.callback.http.url";

    public static final String COMMIT_CALLBACK_HTTP_CONNECTION_TIMEOUT_MS = "commit.callback.http.connection.timeout.ms";

    /**
     * Defaults to "ALL"; the assign-scope range below defaults to "default_db.default_schema".
     */
    public static final String COMMIT_CALLBACK_SCOPE_MODE = "commit.callback.scope.mode";

    public static final String COMMIT_CALLBACK_ASSIGN_SCOPE_RANGE = "commit.callback.assign.scope.range";

    /**
     * This name and the next end with a dot, unlike the others, and no PdlConfKey entry is built
     * from either.
     */
    public static final String TABLE_DEFAULT_PREFIX = "table-default.";

    public static final String TABLE_OVERRIDE_PREFIX = "table-override.";

    /**
     * APP_ID and USER have no PdlConfKey entry either.
     */
    public static final String APP_ID = "app-id";

    public static final String USER = "user";

    public static final String READ_THREAD_SIZE = "read.thread.size";

    /**
     * The S3 and region settings are not auto-imported.
     */
    public static final String S3FILEIO_ENDPOINT = "s3.endpoint";

    public static final String S3FILEIO_ACCESS_KEY_ID = "s3.access-key-id";

    public static final String S3FILEIO_SECRET_ACCESS_KEY = "s3.secret-access-key";

    public static final String AWS_REGION = "aws.region";

    /**
     * Optimizer defaults live in PdlConfKey, for example 60000 for this timeout and 600000 for the
     * minimum scan interval.
     */
    public static final String TASK_TIME_OUT = "table.optimizer.task.timeout";

    public static final String MAX_TASK_WAIT_NUM = "table.optimizer.task.max.wait.num";

    public static final String MIN_SCAN_TABLE_INTERVAL = "table.optimizer.task.min.scan.interval";

    public static final String SCAN_TIME_OUT_TASK_INTERVAL = "table.optimizer.task.scan.timeout.interval";

    public static final String TASK_PULL_INTERVAL = "table.optimizer.task.pull.interval";

    public static final String TASK_EXPIRE_SNAPSHOT_AT_LEAST_NUM = "table.optimizer.task.expire.snapshot.at.least.num";

    public static final String TASK_EXPIRE_SNAPSHOT_MILLS_AGO = "table.optimizer.task.expire.snapshot.mills.age";

    public static final String TABLE_OPTIMIZER_TASK_QUEUE_SIZE = "table.optimizer.task.queue.size";

    public static final String TABLE_OPTIMIZER_TASK_EATER_SIZE = "table.optimizer.task.eater.size";

    public static final String TABLE_OPTIMIZER_SCAN_ALL_TABLE_INTERVAL = "table.optimizer.scan.interval";

    public static final String TABLE_OPTIMIZER_DEFAULT_COMPACT_INTERVAL = "table.optimizer.default.compact.interval";

    public static final String TASK_WORKER_PER_APPLY_TASK_NUMBER = "table.optimizer.task.worker.per.apply.number";

    public static final String ENABLE_TABLE_OPTIMIZER = "table.optimizer.enable";

    public static final String ENABLE_CACHE = "cache-enabled";

    public static final String OSS_ENDPOINT = "oss.endpoint";

    /**
     * The two OSS credentials are filled from the OSS_ID and OSS_SECRET environment variables by
     * PdlConfig.
     */
    public static final String OSS_CLIENT_ACCESS_KEY_ID = "client.access-key-id";

    public static final String OSS_CLIENT_ACCESS_KEY_SECRET = "client.access-key-secret";

    public static final String OSS_ENABLE_CRC_64 = "oss.enable.crc";

    public static final String OSS_IDLE_CONNECTION_TIME = "oss.idle.connection.time";

    /**
     * Defaults to port 13757, and the UI is disabled by default.
     */
    public static final String RESTFUL_UI_PORT = "restful.ui.port";

    public static final String RESTFUL_UI_ENABLE = "restful.ui.enable";
}
