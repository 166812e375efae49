/*
 * Catalogue of ETL error codes. Each constant pairs a code string with a short English
 * description, and both are exposed through the ErrorCode interface so callers can report a
 * failure by constant. The constants cover operator support, JSON and XML parsing, Spark SQL,
 * pivot, split, calculated columns and value substitution.
 */
package com.fr.dp.etl.exception;

import com.fr.dp.exception.ErrorCode;

public enum ETLErrorCode implements ErrorCode {
    UNSUPPORTED_ETL_OPERATOR("ETL-001", "Unsupported etl operator."),

    JSON_PARSE_CONFIG_ERROR("ETL-002", "Json parse config error."),

    JSON_PARSE_ROW_MISMATCH_ERROR("ETL-003", "Json parsed result row count mismatch."),

    PREVIEW_COMMON_ERROR("ETL-004", "Common preview error."),

    SPARK_SQL_SYNTAX_ERROR("ETL-005", "Spark SQL syntax error."),
    SPARK_SQL_TABLE_MISMATCH_ERROR("ETL-006", "Spark SQL table name occur more than one time."),
    SPARK_COMMON_ERROR("ETL-007", "Spark common error."),

    XML_PARSE_CONFIG_ERROR("ETL-008", "xml parse config error"),

    PIVOT_TARGET_COLUMN_NAME_CONFLICT("ETL-009", "pivot target column name conflict with existing column names"),

    PIVOT_COLUMN_OR_VALUE_COLUMN_NOT_FOUND_IN_INPUT_COLUMNS("ETL-010", "pivot column or value columns invalid"),

    PIVOT_VALUE_INVALID("ETL-011", "one of the pivot values is invalid"),

    PIVOT_DUPLICATE_DATA("ETL-012", "there are duplicate values without value columns"),

    /**
     * The limit of 100 is stated only in the message text; nothing in this enum enforces it.
     */
    PIVOT_TARGET_COLUMN_NUMBER_EXCEED_LIMIT("ETL-013", "target columns exceed the maximum number of target columns(which is 100)"),

    PIVOT_COLUMN_TYPE_NOT_SUPPORTED("ETL-014", "the datatype of pivot column is not supported"),

    PIVOT_COLUMN_TYPE_NOT_MATCH("ETL-015", "the datatype of pivot column does not match pivot config"),

    PIVOT_INPUT_DATA_EMPTY("ETL-016", "the input data set is empty, sampling failed"),

    PREVIOUS_NODE_LESS_THAN_TWO("ETL-017", "previous node less than two"),

    PREVIOUS_NODE_IS_SAME("ETL-018", "previous node cannot be the same"),

    LOGICAL_PRIMARY_KEY_NULL("ETL-019", "logical primary key cannot be null"),

    FILTER_COLUMN_NOT_IN_INPUT_COLUMNS("FDL_DataDev_ETL-020", "Filter field is not in source field"),

    COLUMN_NOT_FOUND("ETL-020", "column not found"),


    JSON_CREATE_CONFIG_NOT_EMPTY("ETL-021", "json config not empty"),
    JSON_CREATE_FIELD_NOT_EMPTY("ETL-022", "json config not empty"),

    ADD_CALCULATE_COLUMN_CHECK_ERROR("ETL-023","formula check error"),
    SPLIT_COLUMN_TYPE_ERROR("ETL-024","the datatype of split column is not supported"),
    SPLIT_CONFIG_ERROR("ETL-025","split config error"),

    MEMORY_COMPUTE_PROCESS_ERROR("ETL-026","Memory compute process error"),

    VALUE_SUBSTITUTION_CONF_ERROR("ETL-027","value substitution conf error"),
    SPARK_COLUMN_REPEAT("ETL-028", "Spark column repeat"),
    SPARK_COLUMN_EMPTY("ETL-029", "Spark column empty");

    private final String code;

    private final String describe;

    /**
     * Enum constructors are implicitly private, so the set of codes is fixed to the constants
     * declared above, and both fields are final once set.
     */
    ETLErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    /**
     * Returns the first constructor argument, the identifier string callers show or compare.
     */
    @Override
    public String getCode() {
        return code;
    }

    /**
     * Returns the second constructor argument, the fixed English text shown beside the code.
     */
    @Override
    public String getDescription() {
        return describe;
    }
}
