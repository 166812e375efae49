/*
 * Lists the table calculations a calculated target can carry, each paired with a lowercase text
 * name. BITableCalSingleTarget sends every constant except CURRENT_DIMENSION_PERCENT to its own
 * visitor method. BITableCalMultiTarget handles only CURRENT_DIMENSION_PERCENT. Each of them
 * throws RuntimeEngineException for the constants it does not handle.
 */
package com.solberix.impl.bicriteria.bitargets.tablecal;

public enum BITableCalFunction {
    /**
     * 原指标
     */
    ORIGIN_SUMMARY("origin_summary"),
    MOM_VALUE("mom_value"),
    MOM_D_VALUE("mom_d_value"),
    MOM_RATE("mom_rate"),
    YOY_VALUE("yoy_value"),
    YOY_RATE("yoy_rate"),
    ALL_SUM("all_sum"),
    ALL_MAX("all_max"),
    ALL_MIN("all_min"),
    ALL_AVG("all_avg"),
    TOTAL("total"),
    RANK_ASC("rank_asc"),
    RANK_DESC("rank_desc"),
    GROUP_SUM("group_sum"),
    GROUP_MAX("group_max"),
    GROUP_MIN("group_min"),
    GROUP_AVG("group_avg"),
    GROUP_TOTAL("group_total"),
    GROUP_RANK_ASC("group_rank_asc"),
    GROUP_RANK_DESC("group_rank_desc"),
    GROUP_CURRENT_TARGET_PERCENT("group_current_target_percent"),
    CURRENT_DIMENSION_PERCENT("current_dimension_percent"),
    CURRENT_TARGET_PERCENT("current_target_percent"),
    YOY_YEAR_VALUE("yoy_year_value"),
    YOY_QUARTER_VALUE("yoy_quarter_value"),
    YOY_MONTH_VALUE("yoy_month_value"),
    YOY_WEEK_VALUE("yoy_week_value"),
    YOY_WEEKDAY_VALUE("yoy_weekday_value"),
    YOY_YEAR_D_VALUE("yoy_year_d_value"),
    YOY_QUARTER_D_VALUE("yoy_quarter_d_value"),
    YOY_MONTH_D_VALUE("yoy_month_d_value"),
    YOY_WEEK_D_VALUE("yoy_week_d_value"),
    YOY_WEEKDAY_D_VALUE("yoy_weekday_d_value"),
    YOY_YEAR_RATE("yoy_year_rate"),
    YOY_QUARTER_RATE("yoy_quarter_rate"),
    YOY_MONTH_RATE("yoy_month_rate"),
    YOY_WEEK_RATE("yoy_week_rate"),
    YOY_WEEKDAY_RATE("yoy_weekday_rate"),
    LAST_YEAR_END("last_year_end"),
    LAST_MONTH_END("last_month_end"),
    LAST_WEEK_END("last_week_end");

    private String functionName;

    BITableCalFunction(String functionName) {
        this.functionName = functionName;
    }

    /**
     * Returns the lowercase name given at construction, unless setFunctionName has replaced it.
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * An enum constant is a single shared object, so a call to this method changes the name that
     * every user of that constant sees from then on.
     */
    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
