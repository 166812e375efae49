/*
 * Builds the operator objects used by row expressions. create turns a kind name into a new scalar,
 * aggregate or window function by looking only at how the name starts. The static constants give
 * one prebuilt instance for each kind the rest of the code names directly. The constants are built
 * once, when the class first loads, and every caller shares them. create and
 * createCustomScalarFunction build a fresh object on each call. Scalar kinds come from ScalarKind,
 * aggregate kinds from AggregateKind and window kinds from WindowBIKind.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.WindowBIKind;

/**
 * Every member is static, so the class carries no per-instance state; callers use it only as a
 * namespace for the factory methods and shared constants.
 */
public class Operators {

    /**
     * The family is chosen by prefix alone, and the whole name, prefix included, is handed to
     * valueOf, so the string must be the kind's own constant name. Example: AGG_SUM gives an
     * AggregateFunction of AggregateKind.AGG_SUM, WINDOW_BI_SUM gives a WindowBIFunction of
     * WindowBIKind.WINDOW_BI_SUM, and PLUS gives a ScalarFunction of ScalarKind.PLUS. A null name
     * throws NullPointerException at startsWith.
     */
    public static Operator create(String name) {
        // Because a WINDOW prefix commits the name to WindowBIKind, such a name can never fall
        // through to the scalar branch, even when WindowBIKind has no constant of that name.
        if (name.startsWith("WINDOW")) {
            return new WindowBIFunction(WindowBIKind.valueOf(name));
        } else if (name.startsWith("AGG")) {
            return new AggregateFunction(AggregateKind.valueOf(name));
        } else {
            // Fallback for every name without either prefix. startsWith is case-sensitive, so a
            // lowercase name such as agg_sum also lands here and is looked up in ScalarKind.
            return new ScalarFunction(ScalarKind.valueOf(name));
        }
    }

    /**
     * 创建自定义的标量函数
     */
    public static ScalarFunction createCustomScalarFunction(String name) {
        // No kind lookup happens here, unlike in create; the raw name goes straight to the
        // ScalarFunction constructor, so at this point it is not checked against ScalarKind.
        return new ScalarFunction(name);
    }

    /**
     * Each constant wraps the kind of the same name, except the CAST2, AGGREGATE and deprecated
     * aliases further down. None of the scalar kind names used in this class starts with WINDOW or
     * AGG, so passing any of them to create reaches the scalar branch. create still builds a new
     * instance there rather than returning the constant.
     */
    public static final ScalarFunction AND = new ScalarFunction(ScalarKind.AND);
    public static final ScalarFunction OR = new ScalarFunction(ScalarKind.OR);
    public static final ScalarFunction NOT = new ScalarFunction(ScalarKind.NOT);

    public static final ScalarFunction EQUALS = new ScalarFunction(ScalarKind.EQUALS);
    public static final ScalarFunction NOT_EQUALS = new ScalarFunction(ScalarKind.NOT_EQUALS);
    public static final ScalarFunction GREATER_THAN = new ScalarFunction(ScalarKind.GREATER_THAN);
    public static final ScalarFunction GREATER_THAN_OR_EQUAL = new ScalarFunction(ScalarKind.GREATER_THAN_OR_EQUAL);
    public static final ScalarFunction LESS_THAN = new ScalarFunction(ScalarKind.LESS_THAN);
    public static final ScalarFunction LESS_THAN_OR_EQUAL = new ScalarFunction(ScalarKind.LESS_THAN_OR_EQUAL);
    public static final ScalarFunction IS_DISTINCT_FROM = new ScalarFunction(ScalarKind.IS_DISTINCT_FROM);
    /**
     * EQUALS_WITH_NULL near the end wraps this same kind in a second, separate instance.
     */
    public static final ScalarFunction IS_NOT_DISTINCT_FROM = new ScalarFunction(ScalarKind.IS_NOT_DISTINCT_FROM);

    public static final ScalarFunction IS_NOT_NULL = new ScalarFunction(ScalarKind.IS_NOT_NULL);
    public static final ScalarFunction IS_NULL = new ScalarFunction(ScalarKind.IS_NULL);

    public static final ScalarFunction IF = new ScalarFunction(ScalarKind.IF);

    public static final ScalarFunction PLUS = new ScalarFunction(ScalarKind.PLUS);
    public static final ScalarFunction MINUS = new ScalarFunction(ScalarKind.MINUS);
    public static final ScalarFunction MULTIPLY = new ScalarFunction(ScalarKind.MULTIPLY);
    public static final ScalarFunction DIVIDE = new ScalarFunction(ScalarKind.DIVIDE);
    public static final ScalarFunction MOD = new ScalarFunction(ScalarKind.MOD);

    /**
     * These ordering kinds are plain ScalarFunction constants, so create resolves their names
     * through ScalarKind like any other scalar.
     */
    public static final ScalarFunction ASC_NULL_FIRST = new ScalarFunction(ScalarKind.ASC_NULL_FIRST);
    public static final ScalarFunction ASC_NULL_LAST = new ScalarFunction(ScalarKind.ASC_NULL_LAST);
    public static final ScalarFunction DESC_NULL_FIRST = new ScalarFunction(ScalarKind.DESC_NULL_FIRST);
    public static final ScalarFunction DESC_NULL_LAST = new ScalarFunction(ScalarKind.DESC_NULL_LAST);

    //date extract
    public static final ScalarFunction EXTRACT_YEAR = new ScalarFunction(ScalarKind.EXTRACT_YEAR);
    public static final ScalarFunction EXTRACT_MONTH = new ScalarFunction(ScalarKind.EXTRACT_MONTH);
    public static final ScalarFunction EXTRACT_DAY_OF_YEAR = new ScalarFunction(ScalarKind.EXTRACT_DAY_OF_YEAR);
    public static final ScalarFunction EXTRACT_DAY_OF_MONTH = new ScalarFunction(ScalarKind.EXTRACT_DAY_OF_MONTH);
    public static final ScalarFunction EXTRACT_HOUR = new ScalarFunction(ScalarKind.EXTRACT_HOUR);
    public static final ScalarFunction EXTRACT_MINUTE = new ScalarFunction(ScalarKind.EXTRACT_MINUTE);
    public static final ScalarFunction EXTRACT_SECOND = new ScalarFunction(ScalarKind.EXTRACT_SECOND);
    public static final ScalarFunction EXTRACT_QUARTER = new ScalarFunction(ScalarKind.EXTRACT_QUARTER);
    public static final ScalarFunction EXTRACT_DAY_OF_WEEK = new ScalarFunction(ScalarKind.EXTRACT_DAY_OF_WEEK);
    public static final ScalarFunction EXTRACT_WEEK_OF_YEAR = new ScalarFunction(ScalarKind.EXTRACT_WEEK_OF_YEAR);

    //date trunc
    public static final ScalarFunction TRUNC_YEAR = new ScalarFunction(ScalarKind.TRUNC_YEAR);
    public static final ScalarFunction TRUNC_MONTH = new ScalarFunction(ScalarKind.TRUNC_MONTH);
    public static final ScalarFunction TRUNC_HOUR = new ScalarFunction(ScalarKind.TRUNC_HOUR);
    public static final ScalarFunction TRUNC_MINUTE = new ScalarFunction(ScalarKind.TRUNC_MINUTE);
    public static final ScalarFunction TRUNC_SECOND = new ScalarFunction(ScalarKind.TRUNC_SECOND);
    public static final ScalarFunction TRUNC_QUARTER = new ScalarFunction(ScalarKind.TRUNC_QUARTER);
    public static final ScalarFunction TRUNC_WEEK = new ScalarFunction(ScalarKind.TRUNC_WEEK);
    public static final ScalarFunction TRUNC_DAY = new ScalarFunction(ScalarKind.TRUNC_DAY);

    public static final ScalarFunction MONTH_DAY = new ScalarFunction(ScalarKind.MONTH_DAY);
    public static final ScalarFunction FORMAT_DATE = new ScalarFunction(ScalarKind.FORMAT_DATE);

    public static final ScalarFunction CURRENT_TIME = new ScalarFunction(ScalarKind.CURRENT_TIME);

    public static final ScalarFunction YEAR_DIFF = new ScalarFunction(ScalarKind.YEAR_DIFF);
    public static final ScalarFunction QUARTER_DIFF = new ScalarFunction(ScalarKind.QUARTER_DIFF);
    public static final ScalarFunction MONTH_DIFF = new ScalarFunction(ScalarKind.MONTH_DIFF);
    public static final ScalarFunction WEEK_DIFF = new ScalarFunction(ScalarKind.WEEK_DIFF);
    public static final ScalarFunction DAY_DIFF = new ScalarFunction(ScalarKind.DAY_DIFF);
    public static final ScalarFunction HOUR_DIFF = new ScalarFunction(ScalarKind.HOUR_DIFF);
    public static final ScalarFunction MINUTE_DIFF = new ScalarFunction(ScalarKind.MINUTE_DIFF);
    public static final ScalarFunction SECOND_DIFF = new ScalarFunction(ScalarKind.SECOND_DIFF);

    public static final ScalarFunction END_WITH = new ScalarFunction(ScalarKind.END_WITH);
    public static final ScalarFunction NOT_END_WITH = new ScalarFunction(ScalarKind.NOT_END_WITH);
    public static final ScalarFunction CONTAINS = new ScalarFunction(ScalarKind.CONTAINS);
    public static final ScalarFunction NOT_CONTAINS = new ScalarFunction(ScalarKind.NOT_CONTAINS);
    public static final ScalarFunction BEGIN_WITH = new ScalarFunction(ScalarKind.BEGIN_WITH);
    public static final ScalarFunction NOT_BEGIN_WITH = new ScalarFunction(ScalarKind.NOT_BEGIN_WITH);

    public static final ScalarFunction IN = new ScalarFunction(ScalarKind.IN);
    public static final ScalarFunction NOT_IN = new ScalarFunction(ScalarKind.NOT_IN);

    public static final ScalarFunction IFS = new ScalarFunction(ScalarKind.IFS);
    public static final ScalarFunction INTERVAL_NUM_GROUP = new ScalarFunction(ScalarKind.INTERVAL_NUM_GROUP);

    /**
     * The field names use CAST2 while the kind names use CAST_. create therefore needs CAST_INT,
     * not CAST2INT; the latter matches no prefix and would be looked up in ScalarKind under that
     * exact spelling.
     */
    public static final ScalarFunction CAST2INT = new ScalarFunction(ScalarKind.CAST_INT);
    public static final ScalarFunction CAST2LONG = new ScalarFunction(ScalarKind.CAST_LONG);
    public static final ScalarFunction CAST2DOUBLE = new ScalarFunction(ScalarKind.CAST_DOUBLE);
    public static final ScalarFunction CAST2BOOL = new ScalarFunction(ScalarKind.CAST_BOOL);
    public static final ScalarFunction CAST2DATE = new ScalarFunction(ScalarKind.CAST_DATE);
    public static final ScalarFunction CAST2TIME = new ScalarFunction(ScalarKind.CAST_TIME);
    public static final ScalarFunction CAST2TIMESTAMP = new ScalarFunction(ScalarKind.CAST_TIMESTAMP);
    public static final ScalarFunction CAST2STRING = new ScalarFunction(ScalarKind.CAST_STRING);
    /**
     * Breaks the cast naming pattern: CAST2UDF wraps CAST_TO_UDF, not CAST_UDF.
     */
    public static final ScalarFunction CAST2UDF = new ScalarFunction(ScalarKind.CAST_TO_UDF);
    public static final ScalarFunction TO_NULL = new ScalarFunction(ScalarKind.TO_NULL);
    
    public static final ScalarFunction AUTO_INCREMENT = new ScalarFunction(ScalarKind.AUTO_INCREMENT);

    public static final ScalarFunction PERIOD_RATE = new ScalarFunction(ScalarKind.PERIOD_RATE);

    //array
    public static final ScalarFunction CREATE_ARRAY = new ScalarFunction(ScalarKind.CREATE_ARRAY);

    /************************ aggregate function **************************/
    public static final AggregateFunction AGGREGATE_SUM = new AggregateFunction(AggregateKind.AGG_SUM);
    /**
     * The fields are named AGGREGATE_ while their kinds start with AGG_. Example:
     * create("AGG_MAX") builds an AggregateFunction of AGG_MAX. create("AGGREGATE_MAX") also
     * starts with AGG, so it too goes to the aggregate branch, but there it is looked up under
     * that exact spelling, which is not the kind AGG_MAX.
     */
    public static final AggregateFunction AGGREGATE_MAX = new AggregateFunction(AggregateKind.AGG_MAX);
    public static final AggregateFunction AGGREGATE_MIN = new AggregateFunction(AggregateKind.AGG_MIN);
    public static final AggregateFunction AGGREGATE_AVG = new AggregateFunction(AggregateKind.AGG_AVG);
    public static final AggregateFunction AGGREGATE_COUNT = new AggregateFunction(AggregateKind.AGG_COUNT);
    public static final AggregateFunction AGGREGATE_DISTINCT_COUNT = new AggregateFunction(AggregateKind.AGG_DISTINCT_COUNT);
    /**
     * A kind of its own, distinct from AGG_DISTINCT_COUNT, so the two constants are not
     * interchangeable anywhere kinds are compared; the same holds for the DISTINCT_VALUES pair.
     */
    public static final AggregateFunction AGGREGATE_DISTINCT_COUNT_UNSAFE = new AggregateFunction(AggregateKind.AGG_DISTINCT_COUNT_UNSAFE);

    public static final AggregateFunction AGGREGATE_ARRAY_AGG = new AggregateFunction(AggregateKind.AGG_ARRAY_AGG);

    public static final AggregateFunction AGGREGATE_VALUES = new AggregateFunction(AggregateKind.AGG_VALUES);
    public static final AggregateFunction AGGREGATE_DISTINCT_VALUES_UNSAFE = new AggregateFunction(AggregateKind.AGG_DISTINCT_VALUES_UNSAFE);

    public static final AggregateFunction AGGREGATE_AVG_DETAIL = new AggregateFunction(AggregateKind.AGG_AVG_DETAIL);
    /**
     * The DETAIL variants are separate kinds from AGG_VARIANCE, AGG_STANDARD_DEVIATION and AGG_AVG
     * below and above, not flags on them.
     */
    public static final AggregateFunction AGGREGATE_VARIANCE_DETAIL = new AggregateFunction(AggregateKind.AGG_VARIANCE_DETAIL);
    public static final AggregateFunction AGGREGATE_STANDARD_DEVIATION_DETAIL = new AggregateFunction(AggregateKind.AGG_STANDARD_DEVIATION_DETAIL);

    public static final AggregateFunction AGGREGATE_DISTINCT_VALUES = new AggregateFunction(AggregateKind.AGG_DISTINCT_VALUES);
    public static final AggregateFunction AGGREGATE_SUM_SQUARE = new AggregateFunction(AggregateKind.AGG_SUM_SQUARE);
    public static final AggregateFunction AGGREGATE_VARIANCE = new AggregateFunction(AggregateKind.AGG_VARIANCE);

    public static final AggregateFunction AGGREGATE_MEDIAN = new AggregateFunction(AggregateKind.AGG_MEDIAN);
    public static final AggregateFunction AGGREGATE_STANDARD_DEVIATION = new AggregateFunction(AggregateKind.AGG_STANDARD_DEVIATION);
    public static final AggregateFunction AGGREGATE_STRING_DISTINCT_APPEND = new AggregateFunction(AggregateKind.AGG_STRING_DISTINCT_APPEND);

    public static final AggregateFunction AGGREGATE_FIRST = new AggregateFunction(AggregateKind.AGG_FIRST);
    public static final AggregateFunction AGGREGATE_LAST = new AggregateFunction(AggregateKind.AGG_LAST);

    //分组集中使用过的
    public static final AggregateFunction AGGREGATE_GROUPING_ID = new AggregateFunction(AggregateKind.AGG_GROUPING_ID);
    public static final AggregateFunction AGGREGATE_GROUPING_ROW_NUMBER = new AggregateFunction(AggregateKind.AGG_GROUPING_ROW_NUMBER);

    public static final AggregateFunction AGGREGATE_PERCENTILE = new AggregateFunction(AggregateKind.AGG_PERCENTILE);
    public static final AggregateFunction AGGREGATE_PERCENTILE_ARRAY = new AggregateFunction(AggregateKind.AGG_PERCENTILE_ARRAY);

    /******************************************** window functions *********************************************/
    public static final WindowBIFunction WINDOW_BI_RANK = new WindowBIFunction(WindowBIKind.WINDOW_BI_RANK);
    /**
     * Every window kind name here starts with WINDOW_BI_. That matches the WINDOW prefix create
     * tests first, so these names always resolve through WindowBIKind.
     */
    public static final WindowBIFunction WINDOW_BI_RANK_LIMIT = new WindowBIFunction(WindowBIKind.WINDOW_BI_RANK_LIMIT);

    public static final WindowBIFunction WINDOW_BI_DENSE_RANK_LIMIT = new WindowBIFunction(WindowBIKind.WINDOW_BI_DENSE_RANK_LIMIT);

    public static final WindowBIFunction WINDOW_BI_SUM = new WindowBIFunction(WindowBIKind.WINDOW_BI_SUM);
    public static final WindowBIFunction WINDOW_BI_MIN = new WindowBIFunction(WindowBIKind.WINDOW_BI_MIN);
    public static final WindowBIFunction WINDOW_BI_MAX = new WindowBIFunction(WindowBIKind.WINDOW_BI_MAX);
    public static final WindowBIFunction WINDOW_BI_AVG = new WindowBIFunction(WindowBIKind.WINDOW_BI_AVG);
    public static final WindowBIFunction WINDOW_BI_CUMULATIVE = new WindowBIFunction(WindowBIKind.WINDOW_BI_CUMULATIVE);
    public static final WindowBIFunction WINDOW_BI_NTH = new WindowBIFunction(WindowBIKind.WINDOW_BI_NTH);
    public static final WindowBIFunction WINDOW_BI_COUNT = new WindowBIFunction(WindowBIKind.WINDOW_BI_COUNT);
    public static final WindowBIFunction WINDOW_BI_DISTINCT_COUNT = new WindowBIFunction(WindowBIKind.WINDOW_BI_DISTINCT_COUNT);
    public static final WindowBIFunction WINDOW_BI_VARIANCE = new WindowBIFunction(WindowBIKind.WINDOW_BI_VARIANCE);

    public static final WindowBIFunction WINDOW_BI_MEDIAN = new WindowBIFunction(WindowBIKind.WINDOW_BI_MEDIAN);
    public static final WindowBIFunction WINDOW_BI_STANDARD_DEVIATION = new WindowBIFunction(WindowBIKind.WINDOW_BI_STANDARD_DEVIATION);

    public static final WindowBIFunction WINDOW_BI_CUMULATIVE_AVG = new WindowBIFunction(WindowBIKind.WINDOW_BI_CUMULATIVE_AVG);
    public static final WindowBIFunction WINDOW_BI_CUMULATIVE_MAX = new WindowBIFunction(WindowBIKind.WINDOW_BI_CUMULATIVE_MAX);
    public static final WindowBIFunction WINDOW_BI_CUMULATIVE_MIN = new WindowBIFunction(WindowBIKind.WINDOW_BI_CUMULATIVE_MIN);

    public static final WindowBIFunction WINDOW_BI_CUMULATIVE_COUNT = new WindowBIFunction(WindowBIKind.WINDOW_BI_CUMULATIVE_COUNT);
    public static final WindowBIFunction WINDOW_BI_CUMULATIVE_DISTINCT_COUNT = new WindowBIFunction(WindowBIKind.WINDOW_BI_CUMULATIVE_DISTINCT_COUNT);
    public static final WindowBIFunction WINDOW_BI_STRING_DISTINCT_APPEND = new WindowBIFunction(WindowBIKind.WINDOW_BI_STRING_DISTINCT_APPEND);
    public static final WindowBIFunction WINDOW_BI_CUMULATIVE_VARIANCE = new WindowBIFunction(WindowBIKind.WINDOW_BI_CUMULATIVE_VARIANCE);
    public static final WindowBIFunction WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION = new WindowBIFunction(WindowBIKind.WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION);

    //join code
    public static final ScalarFunction JSY_JOIN_CODE = new ScalarFunction(ScalarKind.JSY_JOIN_CODE);
    /**
     * Listed under the join code heading but an aggregate. Its kind starts with AGG_, so create
     * sends this name to AggregateKind, while JSY_JOIN_CODE just above goes to ScalarKind.
     */
    public static final AggregateFunction AGGREGATE_REPEAT_ERROR = new AggregateFunction(AggregateKind.AGG_REPEAT_ERROR);

    //bitmap agg
    public static final AggregateFunction AGGREGATE_BITMAP_AGG = new AggregateFunction(AggregateKind.AGG_BITMAP_AGG);

    /**
     * Wraps the same IS_NOT_DISTINCT_FROM kind as the IS_NOT_DISTINCT_FROM constant but is a
     * separate object, so a reference comparison between the two is false; whether equals matches
     * depends on ScalarFunction.
     */
    @Deprecated
    public static final ScalarFunction EQUALS_WITH_NULL =  new ScalarFunction(ScalarKind.IS_NOT_DISTINCT_FROM);

    /**
     * Has its own kind, separate from both EQUALS and JSY_JOIN_CODE.
     */
    public static final ScalarFunction EQUALS_WITH_JSY_JOIN_CODE =  new ScalarFunction(ScalarKind.EQUALS_WITH_JSY_JOIN_CODE);
}
