/*
 * Lists the scalar operator kinds as an OperatorKind, from arithmetic and comparison through sort
 * directions, date parts, casts and string tests. Each constant carries a display name that
 * getName returns. That name is the constant's own name unless one is given explicitly.
 */
package com.lorbenex.polars.api.relation.expresion;

public enum ScalarKind implements OperatorKind {
    PLUS,
    MINUS,
    MULTIPLY,
    DIVIDE,
    MOD,
    OR,
    AND,
    NOT,
    EQUALS,
    NOT_EQUALS,
    LESS_THAN,
    GREATER_THAN,
    LESS_THAN_OR_EQUAL,
    GREATER_THAN_OR_EQUAL,
    IS_NULL,
    IS_NOT_NULL,
    IF,
    IS_DISTINCT_FROM,
    IS_NOT_DISTINCT_FROM,
    ASC_NULL_FIRST,
    ASC_NULL_LAST,
    DESC_NULL_FIRST,
    DESC_NULL_LAST,
    EXTRACT_YEAR,
    EXTRACT_QUARTER,
    EXTRACT_MONTH,
    EXTRACT_WEEK_OF_YEAR,
    EXTRACT_DAY_OF_YEAR,
    EXTRACT_DAY_OF_MONTH,
    EXTRACT_DAY_OF_WEEK,
    EXTRACT_HOUR,
    EXTRACT_MINUTE,
    EXTRACT_SECOND,
    TRUNC_YEAR,
    TRUNC_QUARTER,
    TRUNC_MONTH,
    TRUNC_WEEK,
    TRUNC_DAY,
    TRUNC_HOUR,
    TRUNC_MINUTE,
    TRUNC_SECOND,
    MONTH_DAY,
    FORMAT_DATE,
    CURRENT_TIME,
    YEAR_DIFF,
    QUARTER_DIFF,
    MONTH_DIFF,
    WEEK_DIFF,
    DAY_DIFF,
    HOUR_DIFF,
    MINUTE_DIFF,
    SECOND_DIFF,
    IN,
    NOT_IN,
    END_WITH,
    NOT_END_WITH,
    BEGIN_WITH,
    NOT_BEGIN_WITH,
    CONTAINS,
    NOT_CONTAINS,
    IFS,
    INTERVAL_NUM_GROUP,
    CAST_INT,
    CAST_LONG,
    CAST_DOUBLE,
    CAST_BOOL,
    CAST_DATE,
    CAST_TIME,
    CAST_TIMESTAMP,
    CAST_STRING,
    CAST_TO_UDF,
    TO_NULL,
    CREATE_ARRAY("@createarray"),
    AUTO_INCREMENT,
    PERIOD_RATE,
    JSY_JOIN_CODE,
    EQUALS_WITH_JSY_JOIN_CODE,
    OTHER;

    private final String name;

    ScalarKind(String name) {
        this.name = name;
    }

    /**
     * Every other constant uses this constructor. name() is already set by the enum machinery when
     * it runs, so PLUS stores "PLUS".
     */
    private ScalarKind() {
        this.name = this.name();
    }

    public String getName() {
        return this.name;
    }
}
