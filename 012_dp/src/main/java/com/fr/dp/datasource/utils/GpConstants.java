/*
 * Holds string constants for Greenplum: property key names, a database identifier, catalog query
 * templates that report a table's distribution policy and partition keys, a query that lists a
 * schema's tables, and format pieces for DISTRIBUTED BY and range-partition clauses. The query
 * templates take their values through String.format placeholders that sit inside single quotes, so
 * a caller must double any quote in a schema or table name before formatting. The catalog queries
 * come in variants because the catalog columns differ: attrnums versus distkey for distribution,
 * and pg_partition versus pg_partitioned_table for partitioning. Of these constants, only the two
 * EVERY templates are used in the shown code, through
 * GreenPlumAdvancedCreateTableUtils.getIntervalPart.
 */
package com.fr.dp.datasource.utils;

/**
 * greenplum常量
 *
 */
public class GpConstants {
    public static final String REUSE_TABLE = "reuseTable";
    public static final String IPS = "ips";
    public static final String MAX_LINE_LIMIT = "maxLineLimit";
    public static final String MAX_FILE_LIMIT = "maxFileLimit";

    public static final String GP_DATABASE_NAME = "pivotal-greenplum-database";

    /**
     * Takes two placeholders: schema name first, then table name. The LEFT JOIN on pa.attnum = ANY
     * (gdp.attrnums) gives one row for each distribution key column, all labelled HASH. A table
     * with no key columns still gives a single row whose attname is NULL, and that row is labelled
     * RANDOMLY.
     */
    public static final String GP_5_GET_DISTRIBUTION_TYPE_AND_KEYS_SQL = "SELECT pn.nspname AS schema_name,\n" +
            "       pc.relname AS table_name,\n" +
            "       CASE\n" +
            "           WHEN attname IS NULL THEN 'RANDOMLY'\n" +
            "           ELSE 'HASH'\n" +
            "           END    AS distribute_policy,\n" +
            "       pa.attname AS distribute_key\n" +
            "FROM gp_distribution_policy gdp\n" +
            "         LEFT JOIN pg_class pc ON gdp.localoid = pc.oid\n" +
            "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
            "         LEFT JOIN pg_attribute pa ON pa.attrelid = pc.oid AND pa.attnum = ANY (gdp.attrnums)\n" +
            "WHERE pn.nspname = '%s'\n" +
            "AND pc.relname = '%s'";

    /**
     * Takes the same two placeholders as the GP_5 variant, schema then table, but reads distkey
     * and policytype. Policytype 'r' gives REPLICATED. Policytype 'p' gives RANDOMLY when distkey
     * has length 0 and HASH otherwise. Any other policytype also falls back to REPLICATED. The
     * first column is not aliased, so it comes back named nspname rather than schema_name, and a
     * reader that looks up columns by name must use that name.
     */
    public static final String GP_6_AND_7_GET_DISTRIBUTION_TYPE_AND_KEYS_SQL = "SELECT pn.nspname,\n" +
            "       pc.relname AS table_name,\n" +
            "       CASE gdp.policytype\n" +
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
     * Takes schema then table, and gives one row for each partition column of the top partition
     * level only (parlevel = 0), so subpartition keys are left out. A parkind of 'r' or 'l' maps
     * to RANGE or LIST; any other kind gives a NULL partition_strategy.
     */
    public static final String GP_5_AND_6_GET_PARTITION_KEY_SQL = "SELECT pn.nspname AS schema_name,\n" +
            "       pc.relname AS table_name,\n" +
            "       CASE pp.parkind\n" +
            "           WHEN 'r' THEN 'RANGE'\n" +
            "           WHEN 'l' THEN 'LIST'\n" +
            "           END    AS partition_strategy,\n" +
            "       pa.attname AS partition_column_name\n" +
            "FROM pg_partition pp\n" +
            "         LEFT JOIN pg_class pc ON pp.parrelid = pc.oid\n" +
            "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
            "         LEFT JOIN pg_attribute pa ON pc.oid = pa.attrelid AND pa.attnum = ANY (pp.paratts)\n" +
            "WHERE parlevel = 0\n" +
            "  AND pn.nspname = '%s'\n" +
            "  AND pc.relname = '%s'";

    /**
     * The placeholders are, in order, a relkind list and a schema name. The relkind list is
     * inserted raw into IN (...), so it must already be quoted and comma-separated, for example
     * 'r','p'. Relations listed in pg_inherits as children are excluded, so partition children are
     * hidden and only the parents are listed. An ordinary 'r' table that other tables inherit from
     * is reported as PARTITIONED TABLE rather than TABLE. Rows are sorted by relation name.
     */
    public static final String GET_ONLY_ORDINARY_TABLE_AND_PARTITIONED_TABLE_SQL = "SELECT pc.relname        AS table_name,\n" +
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
     * Takes schema then table. The LATERAL UNNEST over partattrs gives one row for each partition
     * key column, in key order. Partstrat 'r', 'h' and 'l' map to RANGE, HASH and LIST.
     */
    public static final String GP_7_GET_PARTITION_KEY_SQL =
            "SELECT pn.nspname AS schema_name,\n" +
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
     * The leading space lets this be appended straight after a column list. The placeholder takes
     * the already quoted, comma-separated key columns.
     */
    public static final String DISTRIBUTED_BY_CLAUSE_TEMPLATE = " DISTRIBUTED BY (%s)";

    /**
     * Filled by getIntervalPart with the count and unit name: 1 and DAY give EVERY (INTERVAL '1
     * DAY').
     */
    public static final String PARTITION_RANGE_EVERY_INTERVAL_PART = "EVERY (INTERVAL '%s %s')";

    /**
     * Used for unit NONE, where the step is a bare value: 5 gives EVERY ('5').
     */
    public static final String PARTITION_RANGE_EVERY_PART = "EVERY ('%s')";

    /**
     * The placeholder takes a partition name that is already quoted; this template adds no quoting
     * of its own.
     */
    public static final String PARTITION_NAME_PART_TEMPLATE = "PARTITION %s";

    /**
     * The second placeholder is the bound keyword INCLUSIVE or EXCLUSIVE. The value goes inside
     * quotes, so it must have its quotes escaped first.
     */
    public static final String PARTITION_START_PART_TEMPLATE = "START ('%s') %s";

    /**
     * The same shape as the START piece, for the upper bound of a range partition.
     */
    public static final String PARTITION_END_PART_TEMPLATE = "END ('%s') %s";

    /**
     * The four placeholders are, in order: start value, start bound keyword, end value, end bound
     * keyword. handleRangePartition builds this same string inline for its BETWEEN case.
     */
    public static final String PARTITION_BY_RANGE_PART_TEMPLATE = "START ('%s') %s END ('%s') %s";
}
