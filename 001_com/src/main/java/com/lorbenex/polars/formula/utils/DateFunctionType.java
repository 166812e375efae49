/*
 * Lists date function kinds and tags each constant with one of four Type categories through the
 * constructor, so callers can group constants with getType instead of matching each one by name.
 */
package com.lorbenex.polars.formula.utils;

/**
 * Declaration order sets ordinal() and values() order, so inserting a constant shifts the ordinals
 * of every constant after it.
 */
public enum DateFunctionType {
    YEAR(Type.EXTRACT),
    QUARTER(Type.EXTRACT),
    MONTH(Type.EXTRACT),
    HOUR(Type.EXTRACT),
    MINUTE(Type.EXTRACT),
    SECOND(Type.EXTRACT),
    WEEK_OF_YEAR(Type.EXTRACT),
    ISOWEEK_OF_YEAR(Type.EXTRACT),
    ISOWEEKYEAR(Type.EXTRACT),
    DAY_OF_YEAR(Type.EXTRACT),
    DAY_OF_MONTH(Type.EXTRACT),
    DAY_OF_WEEK(Type.EXTRACT),

    TRUNC_YEAR(Type.TRUNCATE),
    TRUNC_MONTH(Type.TRUNCATE),
    TRUNC_DAY(Type.TRUNCATE),
    TRUNC_HOUR(Type.TRUNCATE),
    TRUNC_MINUTE(Type.TRUNCATE),
    TRUNC_SECOND(Type.TRUNCATE),
    TRUNC_WEEK(Type.TRUNCATE),
    TRUNC_QUARTER(Type.TRUNCATE),

    UTF8_YEAR(Type.FORMAT),
    UTF8_YEAR_MONTH_DAY(Type.FORMAT),
    UTF8_YEAR_MONTH_DAY_HOUR(Type.FORMAT),
    UTF8_YEAR_MONTH_DAY_HOUR_MINUTE(Type.FORMAT),
    UTF8_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND(Type.FORMAT),
    UTF8_MONTH_DAY(Type.FORMAT),
    UTF8_YEAR_MONTH(Type.FORMAT),
    UTF8_YEAR_QUARTER(Type.FORMAT),
    UTF8_YEAR_ISO_WEEK(Type.FORMAT),

    PERIOD_YEAR(Type.PERIOD), // 期间年
    PERIOD_WEEK(Type.PERIOD), // 期间周
    PERIOD_MONTH(Type.PERIOD), // 期间月
    PERIOD_QUARTER(Type.PERIOD), // 期间季
    PERIOD_DAY(Type.PERIOD), // 期间天
    PERIOD_DAY_OF_MONTH(Type.PERIOD), //期间某天在月的位置
    PERIOD_DAY_OF_QUARTER(Type.PERIOD), //期间某天在季的位置
    PERIOD_DAY_OF_YEAR(Type.PERIOD), //期间某天在年的位置
    PERIOD_DAY_OF_WEEK(Type.PERIOD), //期间某天在周的位置
    PERIOD_WEEK_OF_WEEK(Type.PERIOD), //期间某周在周的位置
    PERIOD_WEEK_OF_YEAR(Type.PERIOD), //期间某周在年的位置
    PERIOD_ISOWEEK_OF_YEAR(Type.PERIOD), //期间某ISO周在年的位置
    PERIOD_MONTH_OF_YEAR(Type.PERIOD), //期间某月在年的位置
    PERIOD_QUARTER_OF_YEAR(Type.PERIOD), //期间某季在年的位置
    PERIOD_YEAR_OF_YEAR(Type.PERIOD), //期间某年在年的位置

    /**
     * Declared after the PERIOD constants but tagged FORMAT, so getType groups these two with the
     * UTF8 constants above.
     */
    UTF8_YEAR_ISO_WEEK_RANGE(Type.FORMAT), //期间某年某周的格式
    UTF8_YEAR_WEEK_RANGE(Type.FORMAT);

    /**
     * Set once per constant and never null, because each constant passes a Type literal.
     */
    private final Type type;

    private DateFunctionType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * Every constant above maps to exactly one of these four categories.
     */
    public enum Type {
        TRUNCATE, FORMAT, EXTRACT, PERIOD
    }

}
