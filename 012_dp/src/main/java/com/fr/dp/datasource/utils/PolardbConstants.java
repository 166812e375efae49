/*
 * Extends the PostgreSQL SQL constants with PolarDB text: a partition-count fragment, a pattern
 * whose two groups capture the major and minor version, and a two-part anonymous block that drops
 * every child table of a named parent.
 */
package com.fr.dp.datasource.utils;

public class PolardbConstants extends PostgreSQLConstants {

    /**
     * 分区语句：[num]分区
     */
    public static final String POLAR_DB_PARTITION_SIZE = "PARTITIONS %s";

    public static final String POLAR_DB_DETAIL_VERSION_REGEX = "PostgreSQL (\\d+)\\.(\\d+).*";


    /**
     * 刪除polardb的默认分区
     * [table] 表名
     *
     */
    public static final String DROP_SYSTEM_DEFUALT_PARTITION = "DO $$\n" +
            "DECLARE partition_name text;\n" +
            "BEGIN FOR partition_name IN (\n" +
            "SELECT DISTINCT child.relname AS partition_name\n" +
            "FROM pg_inherits\n" +
            "JOIN pg_class parent ON pg_inherits.inhparent = parent.oid\n" +
            "JOIN pg_class child ON pg_inherits.inhrelid = child.oid\n" +
            " WHERE parent.relname = '%s'\n";

    public static final String LOOP_DROP_SYSTEM_DEFUALT_PARTITION = ") LOOP EXECUTE format('DROP TABLE IF EXISTS %I', partition_name);\n" +
            "END LOOP;\n" +
            "END$$ ;\n";



}
