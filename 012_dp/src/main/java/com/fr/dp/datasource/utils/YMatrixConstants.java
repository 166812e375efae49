/*
 * Holds string constants shared by the datasource utilities: a few property keys, catalog query
 * templates and DDL fragment templates. The query templates are filled with String.format. The
 * distribution and partition-key queries take the schema name, then the table name, and put both
 * inside single quotes. The table-list query takes a relkind list and a schema. The fragment
 * templates are the START, END, EVERY, PARTITION and DISTRIBUTED BY pieces that the create-table
 * code formats and joins with spaces.
 */
package com.fr.dp.datasource.utils;

/**
 * Holds only static final strings; nothing here holds state.
 */
public class YMatrixConstants {
    public static final String MAX_LINE_LIMIT = "maxLineLimit";

    public static final String MAX_FILE_LIMIT = "maxFileLimit";

    public static final String IP = "ip";

    /**
     * 获取YMatrix表的分布键策略和分布键
     */
    public static final String YMATRIX_DISTRIBUTION_TYPE_AND_KEYS_SQL = "SELECT pn.nspname,\n " +
            "      pc.relname AS table_name,\n " +
            "      CASE gdp.policytype\n" +
            "           WHEN 'r' THEN 'REPLICATED'\n" +
            "           WHEN 'p' THEN\n" +
            "               CASE\n" +
            "                   WHEN ARRAY_LENGTH(distkey, 1) = 0 THEN 'RANDOMLY'\n" +
            "                   ELSE 'HASH'\n" +
            "                   END\n" +
            "           ELSE 'REPLICATED'\n" +
            "           END    AS distribute_policy,\n" +
            "       pa.attname AS distribute_key\n" +
            "FROM gp_distribution_policy gdp\n" +
            "         LEFT JOIN pg_class pc ON gdp.localoid = pc.oid\n" +
            "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
            "         LEFT JOIN pg_attribute pa ON pa.attrelid = pc.oid AND pa.attnum = ANY (gdp.distkey)\n" +
            "WHERE pn.nspname = '%s'\n" +
            "AND pc.relname = '%s'";


    /**
     * Returns one row per partition column by unnesting pg_partitioned_table.partattrs and joining
     * each attribute number to pg_attribute. partstrat codes r, h and l map to RANGE, HASH and
     * LIST, and any other code gives NULL. The schema is the first placeholder and the table the
     * second.
     */
    public static final String YMATRIX_GET_PARTITION_KEY_SQL = "SELECT pn.nspname AS schema_name,\n" +
            "       pc.relname AS table_name,\n" +
            "       CASE ppt.partstrat\n" +
            "           WHEN 'r' THEN 'RANGE'\n" +
            "           WHEN 'h' THEN 'HASH'\n" +
            "           WHEN 'l' THEN 'LIST'\n" +
            "           END    AS partition_strategy,\n" +
            "       pa.attname AS partition_column_name\n" +
            "FROM pg_partitioned_table ppt\n" +
            "         LEFT JOIN pg_class pc ON ppt.partrelid = pc.oid\n" +
            "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
            "         LEFT JOIN LATERAL UNNEST(ppt.partattrs) u_attnum ON TRUE\n" +
            "         LEFT JOIN pg_attribute pa ON pc.oid = pa.attrelid AND u_attnum = pa.attnum\n" +
            "WHERE pn.nspname = '%s'\n" +
            "  AND pc.relname = '%s'";

    /**
     * The first placeholder is put raw inside IN (...), so the caller supplies already-quoted
     * relkind letters such as 'r','p'; the second is the schema name. Relations listed as inhrelid
     * in pg_inherits are excluded, so child partitions and inheriting tables never appear. In
     * schemas matching ^pg_ or information_schema, rows get SYSTEM or TEMPORARY labels. Elsewhere,
     * an 'r' table that is some row's inhparent is labelled PARTITIONED TABLE, otherwise TABLE.
     * Rows are sorted by relname.
     */
    public static final String GET_ONLY_ORDINARY_TABLE_AND_PARTITIONED_TABLE_SQL =
    "SELECT pc.relname        AS table_name,\n" +
            "       CASE pn.nspname ~ '^pg_' OR pn.nspname = 'information_schema'\n" +
            "           WHEN TRUE THEN CASE\n" +
            "                              WHEN pn.nspname = 'pg_catalog' OR pn.nspname = 'information_schema' THEN CASE pc.relkind\n" +
            "                                                                                                           WHEN 'r'\n" +
            "                                                                                                               THEN 'SYSTEM TABLE'\n" +
            "                                                                                                           WHEN 'v'\n" +
            "                                                                                                               THEN 'SYSTEM VIEW'\n" +
            "                                                                                                           WHEN 'i'\n" +
            "                                                                                                               THEN 'SYSTEM INDEX'\n" +
            "                                                                                                           ELSE NULL END\n" +
            "                              WHEN pn.nspname = 'pg_toast' THEN CASE pc.relkind\n" +
            "                                                                    WHEN 'r' THEN 'SYSTEM TOAST TABLE'\n" +
            "                                                                    WHEN 'i' THEN 'SYSTEM TOAST INDEX'\n" +
            "                                                                    ELSE NULL END\n" +
            "                              ELSE CASE pc.relkind\n" +
            "                                       WHEN 'r' THEN 'TEMPORARY TABLE'\n" +
            "                                       WHEN 'p' THEN 'TEMPORARY TABLE'\n" +
            "                                       WHEN 'i' THEN 'TEMPORARY INDEX'\n" +
            "                                       WHEN 'S' THEN 'TEMPORARY SEQUENCE'\n" +
            "                                       WHEN 'v' THEN 'TEMPORARY VIEW'\n" +
            "                                       ELSE NULL END END\n" +
            "           WHEN FALSE THEN CASE pc.relkind\n" +
            "                               WHEN 'r' THEN\n" +
            "                                   CASE\n" +
            "                                       WHEN (SELECT DISTINCT inhparent FROM pg_inherits WHERE pc.oid = inhparent) IS NULL\n" +
            "                                           THEN 'TABLE'\n" +
            "                                       ELSE 'PARTITIONED TABLE' END\n" +
            "                               WHEN 'p' THEN 'PARTITIONED TABLE'\n" +
            "                               WHEN 'i' THEN 'INDEX'\n" +
            "                               WHEN 'P' THEN 'PARTITIONED INDEX'\n" +
            "                               WHEN 'S' THEN 'SEQUENCE'\n" +
            "                               WHEN 'v' THEN 'VIEW'\n" +
            "                               WHEN 'c' THEN 'TYPE'\n" +
            "                               WHEN 'f' THEN 'FOREIGN TABLE'\n" +
            "                               WHEN 'm' THEN 'MATERIALIZED VIEW'\n" +
            "                               ELSE NULL END\n" +
            "           ELSE NULL END AS table_type\n" +
            "FROM pg_class pc\n" +
            "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
            "WHERE pc.relkind IN (%s)\n" +
            "  AND pc.oid NOT IN (SELECT inhrelid FROM pg_inherits)\n" +
            "  AND pn.nspname = '%s'\n" +
            "ORDER BY pc.relname";



    /**
     * The leading space lets the fragment be appended straight after the closing column list; %s
     * receives the already formatted distribution column list.
     */
    public static final String DISTRIBUTED_BY_CLAUSE_TEMPLATE = " DISTRIBUTED BY (%s)";

    // 日期时间间隔格式
    public static final String PARTITION_RANGE_EVERY_INTERVAL_PART = "EVERY (INTERVAL '%s %s')";

    // 无间隔单位时的间隔格式
    public static final String PARTITION_RANGE_EVERY_PART = "EVERY ('%s')";

    // 分区名称格式
    public static final String PARTITION_NAME_PART_TEMPLATE = "PARTITION %s";

    // 分区START格式
    public static final String PARTITION_START_PART_TEMPLATE = "START ('%s') %s";

    // 分区END格式
    public static final String PARTITION_END_PART_TEMPLATE = "END ('%s') %s";

    // 分区BETWEEN格式
    public static final String PARTITION_BY_RANGE_PART_TEMPLATE = "START ('%s') %s END ('%s') %s";
}
