/*
 * Shared names for the Spark SQL operator: the dialect, temporary relation names, fragments used
 * when building SQL text, helper column names, and string codes that select a query mode.
 */
package com.fr.dp.etl.common;

/**
 * @Description Sql算子相关的一些常量
 **/
public class SqlConstants {
    /**
     * Spark SQL方言
     */
    public static final String DIALECT = "Spark";
    /**
     * 加载临时表时使用
     */
    public static final String RELATION_NAME = "relation";
    /**
     * 加载store临时表时使用
     */
    public static final String RELATION_STORE_NAME = "relation_store";
    /**
     * from节点拼接sql的前缀
     */
    public static final String LOAD_TYPE = "load";

    /**
     * Helper column names; any change must match every place that adds or reads these columns.
     */
    public static final String ORDER_NAME = "__order";

    public static final String PARTITION_NAME = "__partition";

    public static final String ROW_INDEX_FIELD_NAME = "__row_index__";
    /**
     * sql转义
     */
    public static final String FIELD_ESCAPE = "`";

    /**
     * Ends with an underscore so that an identifier can be appended directly.
     */
    public static final String LEFT_LOAD = "left_load_";

    /**
     * A lowercase keyword phrase meant to be joined into SQL text; it needs surrounding spaces
     * when concatenated.
     */
    public static final String LEFT_OUT_JOIN = "left outer join";

    /**
     * The query mode codes are distinct strings, so a new mode needs a value not already used
     * here.
     */
    public static final String QUERY_NORMAL = "1";

    public static final String QUERY_RELATION = "2";

    public static final String CREATE_RELATION = "3";

        public static final String QUERY_STREAMING = "5";

    public static final String QUERY_PREVIEW = "6";

    public static final String QUERY_RELATION_STREAMING = "7";

    public static final String QUERY_RELATION_PREVIEW = "8";
    public static final String RELATION_WITH_ROW_INDEX = "9";
    public static final String CREATE_JOIN_CACHE_RELATION = "10";

}
