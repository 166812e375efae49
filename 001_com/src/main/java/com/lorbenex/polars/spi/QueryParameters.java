/*
 * Holds the text keys of query and engine settings as string constants. The class has no behavior,
 * and each value is the exact key text, so a changed string names a different setting.
 */
package com.lorbenex.polars.spi;

public class QueryParameters {
    public static final String AGGREGATE_MAP_THRESHOLD = "aggregate.map.threshold";
    public static final String JOIN_MAP_THRESHOLD = "join.map.threshold";
    public static final String JOIN_PROBE_FILTER = "join.probe.filter";
    public static final String WINDOW_MAP_THRESHOLD = "window.map.threshold";
    public static final String MAX_ROW_SIZE_OF_EACH_BLOCK = "max.row.size.of.each.block";
    public static final String SPARK_SQL = "spark.sql";
    public static final String SPARK_EXTERNAL_NAME = "spark.external.name";
    // true:让spark计算, false: 不让spark计算我们自行计算
    public static final String SPARK_ENFORCE_EXEC = "spark.enforce.exec";
    //保存Spark的TempView名字和对应我们的表名字
    public static final String SPARK_SQL_VIEW_MAPPING = "spark.sql.view.mapping";
    /**
     * fix me, POLARS_ENFORCE_EXEC, SPARK_ENFORCE_EXEC
     * true:让plars计算, false: 不让plars计算我们自行计算
     */
    public static final String POLARS_ENFORCE_EXEC = "polars.enforce.exec";
    public static final String SPARK_ITERATOR_VIEW_LOAD_MEMORY = "spark.iterator.view.load.memory";
    public static final String OUTPUT_REORGANIZE_BLOCK = "output.reorganize.block";
    public static final String RELATION_NODE_JSON_SIZE = "relation.node.json.size";
    /**
     * This key mixes an underscore and a dot, unlike the purely dotted keys above.
     */
    public static final String ROW_RESTRICT_VALUE = "row_restrict.value";
    /**
     * 写入单次导入的最大行数上限
     */
    public static final String POLARS_WRITE_MAX_ROWS = "polars.write.max.import.size";
    public static final String POLARS_WRITE_MAX_ROWS_DATA_LIMIT = "polars.write.max.import.data.limit";
    public static final String POLARS_WRITE_MAX_ROWS_CHAR_LENGTH = "polars.write.max.import.char.length";
    public static final String FUNCTION_TRANSLATOR_TYPE = "function.translator.type";

    //字符串长度限制
    public static final String STRING_COLUMN_RESTRICTIONS = "string_column_restrictions.value";

    //字符串輸入‘’=選擇null開關
    public static final String EMPTY_STRING_NULL_EQUAL = "empty_string_null_equal_value";

    /**
     * Like the string-column and empty-string keys above, this key uses underscores only, with no
     * dots.
     */
    public static final String NEW_CALCULATE_ROUTE = "new_calculate_route";

}
