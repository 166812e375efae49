/*
 * Builds jOOQ fields for date truncation and for the seconds between two times, and picks the SQL
 * text for the dialect family only when the query is rendered. Each public method returns an
 * anonymous CustomField whose accept switches on ctx.family(). It writes hand-made SQL for MySQL
 * and MariaDB, Oracle and PostgreSQL, and falls back to jOOQ's own trunc or dateDiff for other
 * families. The private helpers supply the MySQL format pattern and the Oracle trunc format.
 */
package com.fr.engine.translate.formula.function.handler;

import java.util.Date;

import org.jooq.Context;
import org.jooq.DatePart;
import org.jooq.Field;
import org.jooq.impl.CustomField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;

/**
 * 日期截断到年, 季度前的月, 日, 时, 分, 秒. 各库写法不同.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class JooqDates {

    private JooqDates() {
    }

    public static Field<Date> trunc(Field<?> date, DatePart part) {
        // Declared as TIMESTAMP whatever the input type is, so callers can cast the result to
        // DATE, as DateFunctionHandler does.
        return new CustomField<Date>("trunc", (org.jooq.DataType) SQLDataType.TIMESTAMP) {
            private static final long serialVersionUID = 1L;

            @Override
            public void accept(Context<?> ctx) {
                switch (ctx.family()) {
                    case MYSQL:
                    case MARIADB:
                        ctx.visit(mysql(date, part));
                        break;
                    case ORACLE:
                        // The SECOND unit is handled by casting to DATE, which keeps whole seconds
                        // and drops fractions.
                        if (part == DatePart.SECOND) {
                            ctx.visit(date.cast(SQLDataType.DATE));
                        } else {
                            // Oracle trunc takes a format text; only YEAR, MONTH, DAY and HOUR
                            // have their own format, so MINUTE and any other unit use MI.
                            ctx.visit(DSL.field("trunc({0}, {1})", date.getDataType(), date, DSL.inline(oracleFormat(part))));
                        }
                        break;
                    case POSTGRES:
                        // PostgreSQL takes the unit as lower-case text first, e.g. DatePart.MONTH
                        // becomes 'month'.
                        ctx.visit(DSL.field("date_trunc({0}, {1})", date.getDataType(), DSL.inline(part.name().toLowerCase()), date));
                        break;
                    default:
                        ctx.visit(DSL.trunc((Field) date, part));
                        break;
                }
            }
        };
    }

    /**
     * 时间 a 减时间 b 的秒数
     */
    public static Field<Long> secondsBetween(Field<?> a, Field<?> b) {
        return new CustomField<Long>("seconds_between", SQLDataType.BIGINT) {
            private static final long serialVersionUID = 1L;

            @Override
            public void accept(Context<?> ctx) {
                switch (ctx.family()) {
                    case MYSQL:
                    case MARIADB:
                        // timestampdiff subtracts its second argument from its third, so b goes
                        // before a to get a minus b.
                        ctx.visit(DSL.field("timestampdiff(SECOND, {0}, {1})", SQLDataType.BIGINT, b, a));
                        break;
                    case POSTGRES:
                        // Both sides are cast to TIMESTAMP so the subtraction yields an interval
                        // whose epoch is a count of seconds, e.g. one hour apart gives 3600.
                        ctx.visit(DSL.field("extract(epoch from ({0} - {1}))", SQLDataType.BIGINT,
                                a.cast(SQLDataType.TIMESTAMP), b.cast(SQLDataType.TIMESTAMP)));
                        break;
                    case ORACLE:
                        // Oracle date subtraction yields days, so multiplying by 86400 turns 0.5
                        // days into 43200 seconds.
                        ctx.visit(DSL.field("((cast({0} as date) - cast({1} as date)) * 86400)", SQLDataType.BIGINT, a, b));
                        break;
                    default:
                        // The fallback counts whole days between the DATE parts and multiplies by
                        // 86400, so the time of day is lost: 10:00 and 11:00 on the same day give
                        // 0.
                        ctx.visit(DSL.dateDiff((Field) a.cast(SQLDataType.DATE), (Field) b.cast(SQLDataType.DATE)).mul(86400));
                        break;
                }
            }
        };
    }

    // Truncates by formatting with the kept fields and fixed zeros or ones for the rest, then
    // parsing the text back. For MONTH, a time of 13:45:10 on the 17th becomes the 1st at
    // 00:00:00.
    private static Field<?> mysql(Field<?> date, DatePart part) {
        String format;
        switch (part) {
            case YEAR:
                format = "%Y-01-01 00:00:00";
                break;
            case MONTH:
                format = "%Y-%m-01 00:00:00";
                break;
            case DAY:
                format = "%Y-%m-%d 00:00:00";
                break;
            case HOUR:
                format = "%Y-%m-%d %H:00:00";
                break;
            case MINUTE:
                format = "%Y-%m-%d %H:%i:00";
                break;
            default:
                // SECOND and any unlisted unit keep every field, so only fractional seconds are
                // dropped.
                format = "%Y-%m-%d %H:%i:%s";
                break;
        }
        return DSL.field("str_to_date(date_format({0}, {1}), {2})", SQLDataType.TIMESTAMP, date, DSL.inline(format), DSL.inline("%Y-%m-%d %H:%i:%s"));
    }

    // Any unit other than the four listed, such as MINUTE, maps to MI.
    private static String oracleFormat(DatePart part) {
        switch (part) {
            case YEAR:
                return "YYYY";
            case MONTH:
                return "MM";
            case DAY:
                return "DD";
            case HOUR:
                return "HH";
            default:
                return "MI";
        }
    }
}
