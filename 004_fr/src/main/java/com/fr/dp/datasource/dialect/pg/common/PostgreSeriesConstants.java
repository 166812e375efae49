package com.fr.dp.datasource.dialect.pg.common;

public class PostgreSeriesConstants {
    /**
     * Filled in order with child table, parent table, then one of the FOR VALUES clauses below as
     * the bound.
     */
    public static final String CREATE_PARTITION_TABLE_SQL_TEMPLATE = "CREATE TABLE %s PARTITION OF %s %s";
    //%s(%s)---分区方式 和 分区字段
    public static final String PARTITION_BY_CLAUSE = "PARTITION BY %s (%s)";
    //FOR VALUES FROM (%s) TO (%s) 下界 上界
    public static final String RANGE_PARTITION_CLAUSE = "FOR VALUES FROM (%s) TO (%s)";
    //FOR VALUES IN (%s) 值列表
    public static final String LIST_PARTITION_CLAUSE = "FOR VALUES IN (%s)";
    //FOR VALUES WITH ( MODULUS numeric_literal, REMAINDER numeric_literal )
    public static final String HASH_PARTITION_CLAUSE = "FOR VALUES WITH (MODULUS %s, REMAINDER %s)";
}
