/*
 * Holds the keys the gpfdist loader reads from the connection properties, plus a fixed database
 * name string.
 */
package com.fr.dp.datasource.loader.impl.gpfdist;

/**
 * GPLoadWriter参数
 */
public class GPLoadConstants {
    public static final String REUSE_TABLE = "reuseTable";
    public static final String IPS = "ips";
    public static final String MAX_LINE_LIMIT = "maxLineLimit";
    public static final String MAX_FILE_LIMIT = "maxFileLimit";
    public static final String GP_DATABASE_NAME = "pivotal-greenplum-database";
}
