/*
 * Holds default names for table spaces, schemas, the lake database and the resource space, plus
 * connection and cache-worker defaults.
 */
package com.lorbenex.polars.spi.data.utils;

import java.util.concurrent.TimeUnit;

public class PolarsConstants {
    public static final String DEFAULT_TABLE_SPACE = "default_ts";
    public static final String DEFAULT_SCHEMA = "default_schema";
    public static final String DEFAULT_LAKE_DB = "default_db";
    @Deprecated
    public static final String DATA_LAKE_SCHEMA = "data_lake_schema";
    public static final String DEFAULT_LAKE_SCHEMA = "default_lake_schema";
    public static final String DEFAULT_CACHE_SCHEMA = "default_schema_cache";
    public static final String DEFAULT_RES_SPACE = "default_rs";
    public static final String SYS_TABLE_SPACE = "sys_ts";

    /**
     * These three are neither final nor constant, so other code can reassign them at run time; the
     * timeout is 60000 ms and the reconnection interval is 600000 ms.
     */
    public static long DEFAULT_CONNECTION_TIMEOUT = TimeUnit.MINUTES.toMillis(1);
    public static int DEFAULT_CONNECTION_MESSAGE_SIZE = 1600000000;
    public static int CACHE_WORKER_RECONNECTION_INTERVAL = (int) TimeUnit.MINUTES.toMillis(10);
}
