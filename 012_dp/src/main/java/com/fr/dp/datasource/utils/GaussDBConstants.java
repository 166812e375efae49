/*
 * Holds SQL text and clause templates for GaussDB. The catalog queries read a table's distribution
 * policy and keys, its partition keys, and the ordinary or partitioned tables of a schema. The
 * clause fragments are filled by GaussDBAdvancedCreateTableUtils with String.format to build
 * partition definitions. The queries take schema and table names through %s placeholders, while
 * the table listing first takes a relkind list and sorts by name; it reports a plain table as
 * partitioned when pg_partition names it as a parent. Each partition template produces one piece,
 * such as VALUES LESS THAN(10) or EVERY (INTERVAL '1 MONTH').
 */
package com.fr.dp.datasource.utils;

/**
 * Every %s is filled positionally by String.format, so adding a literal percent sign to any of
 * these strings would need it written as %%.
 */
public class GaussDBConstants {

    /**
     * Returns one row per distribution column of a table. It joins pgxc_class to the table, its
     * schema and each attribute whose number appears in pcattnum, so a table hashed on two columns
     * gives two rows. The locator letter maps H to HASH, M to MODULO, N to ROUNDROBIN and R to
     * REPLICATED, and any other letter gives NULL. Format arguments are the schema name, then the
     * table name, each placed inside single quotes.
     */
    public static final String GAUSS_DB_GET_DISTRIBUTION_TYPE_AND_KEYS_SQL = "SELECT pn.nspname AS schema_name,\n" +
            "       pc.relname AS table_name,\n" +
            "       CASE pclocatortype\n" +
            "           WHEN 'H' THEN 'HASH'\n" +
            "           WHEN 'M' THEN 'MODULO'\n" +
            "           WHEN 'N' THEN 'ROUNDROBIN'\n" +
            "           WHEN 'R' THEN 'REPLICATED'\n" +
            "           END    AS distribute_policy,\n" +
            "       pa.attname AS distribute_key\n" +
            "FROM pgxc_class pxc\n" +
            "         LEFT JOIN pg_class pc ON pxc.pcrelid = pc.oid\n" +
            "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
            "         LEFT JOIN pg_attribute pa ON pa.attrelid = pc.oid AND pa.attnum = ANY (pxc.pcattnum)\n" +
            "WHERE pn.nspname = '%s'\n" +
            "AND pc.relname = '%s'";

    /**
     * Lists the partition key columns of a table. It keeps pg_partition rows with parttype 'r',
     * links them to their parent table through parentid, and yields one row per attribute number
     * in partkey. The strategy letter maps r to RANGE, l to LIST and v to VALUE, and other letters
     * give NULL. Format arguments are the schema name, then the table name.
     */
    public static final String GET_PARTITION_KEY_SQL = "SELECT pn.nspname AS schema_name,\n" +
            "       pc.relname AS table_name,\n" +
            "       CASE pp.partstrategy\n" +
            "           WHEN 'r' THEN 'RANGE'\n" +
            "           WHEN 'l' THEN 'LIST'\n" +
            "           WHEN 'v' THEN 'VALUE'\n" +
            "           END    AS partition_strategy,\n" +
            "       pa.attname AS partition_column_name\n" +
            "FROM pg_partition pp\n" +
            "         LEFT JOIN pg_class pc ON pp.parentid = pc.oid\n" +
            "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
            "         LEFT JOIN pg_attribute pa ON pc.oid = pa.attrelid AND pa.attnum = ANY (pp.partkey)\n" +
            "WHERE pp.parttype = 'r'\n" +
            "AND pn.nspname = '%s'\n" +
            "AND pc.relname = '%s'";

    /**
     * 分区名称子句
     */
    public static final String PARTITION_NAME_PART_TEMPLATE = "PARTITION %s";

    /**
     * 小于某值
     */
    public static final String PARTITION_LESS_THAN_PART_TEMPLATE = "VALUES LESS THAN(%s)";



    /**
     * 范围分区子句模版
     */
    public static final String PARTITION_BY_RANGE_PART_TEMPLATE = "START ('%s') END ('%s')";

    /**
     * 范围分区间隔子句 每interval月day年
     */
    public static final String PARTITION_RANGE_EVERY_INTERVAL_PART = "EVERY (INTERVAL '%s %s')";

    /**
     * 范围分区间隔子句 每interval
     */
    public static final String PARTITION_RANGE_EVERY_PART = "EVERY ('%s')";


    /**
     * Has a leading space so it can be appended directly to the preceding statement text;
     * formatting with "id, name" gives " DISTRIBUTE BY HASH (id, name)".
     */
    public static final String DISTRIBUTE_CLAUSE_TEMPLATE = " DISTRIBUTE BY HASH (%s)";


    /**
     * 只得到TABLE & PARTITIONED TABLE
     *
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
            "                                       WHEN (SELECT DISTINCT parentid FROM pg_partition WHERE pc.oid = parentid) IS NULL\n" +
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
            "  AND pn.nspname = '%s'\n" +
            "ORDER BY pc.relname";
}
