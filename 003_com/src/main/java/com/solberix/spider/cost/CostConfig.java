/*
 * Names each tunable weight of the cost estimate with its default, kept as a string so
 * CostConfigProvider can hand back either the default or a configured value. Defaults are stored
 * in their toString form, so integer ones such as 50 read back with getInt or getDouble, while
 * ones such as 0.0 or 0.45 parse only with getDouble, and COMPLEX_FUNCTIONS is a comma-separated
 * list read as a raw string.
 */
package com.solberix.spider.cost;

public enum CostConfig {

    /**
     * 取字段值
     */
    FIELD_PROJECTION(0),

    /**
     * 多分支处理的系数因子
     */
    CASE_WHEN_FACTOR(1),

    /**
     * 聚合函数基本代价
     */
    BASIC_AGGREGATE_FUNCTION(0),

    /**
     * 聚合函数复杂代价
     */
    COMPLEX_AGGREGATE_FUNCTION(0.0),


    /**
     * 非聚合函数基本代价
     */
    BASIC_FUNCTION(0),

    /**
     * 单条件处理基本代价
     */
    CONDITION(0),

    /**
     * 单个公式计算代价
     */
    BASIC_FORMULA(1.0),

    /**
     * 公式
     */
    COMPLEX_FORMULA(6.0),

    /**
     * like
     */
    LIKE_COUNT(50),

    /**
     * like 系数
     */
    LIKE_REFACTOR(0.01),

    /**
     * 字符原始like
     */
    LIKE_PRIMITIVE_REFACTOR(0.002),


    /**
     * 计算group代价
     */
    GROUP(0),

    /**
     * 参数柜子占位符系数
     */
    PARAM_FACTOR(0.45),
    /**
     * 复杂公式函数列表
     */
   COMPLEX_FUNCTIONS("OLD_IF, IF, SWITCH, YEAR, FACT, TODATE, FORMAT, DAYS360, CONCATENATE, LEFT, RIGHT, DAYSOFMONTH, ROUND, FIND, TRUNC, DATESUBDATE, LOG, DATEDIF, DAYSOFQUARTER, SQRT, RAND, EXP, DAYSOFYEAR, RANDBETWEEN, MONTH, CEILING, RANK_ANLS, REGEXP");

    private final String defaultValue;

    /**
     * A null argument leaves the default null; no constant here passes one.
     */
    CostConfig(final Object defaultValue) {
        if (defaultValue == null) {
            this.defaultValue = null;
        } else {
            this.defaultValue = defaultValue.toString();
        }
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
