/*
 * Holds SQL templates and a regex used when working with PostgreSQL system catalogs. They cover
 * primary-key lookup per schema, schemas the current user can use, replication-slot lookup, table
 * listings per schema and the partition keys of one table. Templates with %s are filled by
 * String.format in argument order; for example, GET_PARTITION_KEYS_SQL takes the schema and then
 * the table. Values are placed as given: CHECK_PK_SQL_TEMPLATE's IN (%s) has no quotes of its own,
 * so the caller must pass quoted names such as 'public','sales'. GET_PARTITION_KEYS_SQL returns
 * one row per partition column, because it unnests partattrs.
 */
package com.fr.dp.datasource.utils;

/**
 * Of the two table-listing templates, the pipeline one takes only the schema and keeps relkind
 * 'r'. It drops every table that is a child in pg_inherits and keeps only tables the user can
 * SELECT. The other takes a relkind list first and the schema second, for example String.format(t,
 * "'r','p'", "public"). It drops only children of partitioned parents and labels an 'r' table
 * found in pg_partitioned_table as PARTITIONED TABLE. GET_READABLE_SCHEMA_SQL has no placeholders,
 * but its LIKE patterns contain '%', so it must run as-is, since String.format would reject those
 * sequences.
 */
public class PostgreSQLConstants {
    /**
     * PostgreSQL的数据库产品名称，需要排除类pg的数据库
     */
    public static  final String DATABASE_PRODUCT_NAME_REGEX = "(MatrixDB|Greenplum|GaussDB|KingbaseES|SeaboxSQL|Redshift)";
    /**
     * 检查 schema 和 pk 语句的模板。
     */
    public static  final String CHECK_PK_SQL_TEMPLATE =
            "SELECT pn.nspname AS \"SCHEMA_NAME\", pcl.relname AS \"TABLE_NAME\"\n" +
                    "FROM pg_constraint pc\n" +
                    "         JOIN pg_namespace pn ON pc.connamespace = pn.oid\n" +
                    "         JOIN pg_class pcl ON pc.conrelid = pcl.oid\n" +
                    "WHERE pc.contype = 'p'\n" +
                    "AND pn.nspname IN (%s)";



    /**
     * 查询当前用户有 USAGE 权限的 schema（排除临时 schema）
     */

    public static final String GET_READABLE_SCHEMA_SQL =
            "SELECT nspname AS schema_name\n" +
                    "FROM pg_namespace\n" +
                    "WHERE HAS_SCHEMA_PRIVILEGE(nspname, 'USAGE')\n" +
                    "  AND nspname NOT LIKE 'pg_temp_%'\n" +
                    "  AND nspname NOT LIKE 'pg_toast_temp_%'" +
                    "ORDER BY nspname";


    /**
     * Has no placeholders and filters pg_settings by the parameter name rds.extensions. An empty
     * result means the server defines no parameter of that name; otherwise the single row holds
     * its setting value.
     */
    public static final String CHECK_AWS_SQL = "SELECT setting\n" +
            "FROM pg_settings\n" +
            "WHERE name = 'rds.extensions';";

    /**
     * 查询 slot 信息的 SQL 模板
     * [slot 名称]
     */
    public static final String GET_SLOT_INFO_SQL = "SELECT * FROM pg_replication_slots where slot_name = '%s'";

    /**
     * 查询 [schema]查询表结构信息语句
     * [schema name]
     */
    public static final String PIPELINE_GET_ONLY_SELECTABLE_ORDINARY_TABLE_SQL =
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
                    "                               WHEN 'r' THEN 'TABLE'\n" +
                    "                               WHEN 'p' THEN 'PARTITIONED TABLE'\n" +
                    "                               WHEN 'i' THEN 'INDEX'\n" +
                    "                               WHEN 'P' THEN 'PARTITIONED INDEX'\n" +
                    "                               WHEN 'S' THEN 'SEQUENCE'\n" +
                    "                               WHEN 'v' THEN 'VIEW'\n" +
                    "                               WHEN 'c' THEN 'TYPE'\n" +
                    "                               WHEN 'f' THEN 'FOREIGN TABLE'\n" +
                    "                               WHEN 'm' THEN 'MATERIALIZED VIEW'\n" +
                    "                               ELSE NULL END\n" +
                    "           ELSE NULL END AS table_name\n" +
                    "FROM pg_class pc\n" +
                    "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                    "WHERE pc.relkind IN ('r')\n" +
                    "  AND pc.oid NOT IN (SELECT inhrelid FROM pg_inherits)\n" +
                    "  AND pn.nspname = '%s'\n" +
                    "  AND HAS_TABLE_PRIVILEGE(pc.oid, 'SELECT')\n" +
                    "ORDER BY pc.relname";

    /**
     * 查询 [schema]查询表结构信息语句
     * [schema name]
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
                    "                                       WHEN (SELECT partrelid FROM pg_partitioned_table WHERE pc.oid = partrelid) IS NULL\n" +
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
                    "  AND pc.oid NOT IN (SELECT inhrelid\n" +
                    "                                 FROM pg_inherits\n" +
                    "                                 WHERE inhparent IN (SELECT partrelid\n" +
                    "                                                     FROM pg_partitioned_table))\n" +
                    "  AND pn.nspname = '%s'\n" +
                    "ORDER BY pc.relname";

    /**
     * [schema]
     * [table]
     * 获取指定表的分区键
     */
    public static final String GET_PARTITION_KEYS_SQL = "SELECT pn.nspname AS schema_name,\n" +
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
}
